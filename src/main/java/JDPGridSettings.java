import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * Designer page: the columns of a grid or a report. Each chosen column is a row of columns,
 * with whether the grid shows it (its icon is then the column icon), its header, SQL, type, edit mask, width, alignment, font
 * styles, colours, whether it can be edited, whether the report totals it, and for pull-down
 * columns (type "Choice") its values in thisChoicePanel. JDPGridLayout draws the grid from these
 * arrays, which follow the rows of columns.
 * <p>
 * In Report mode the group columns of the report definition come first, in their order, because
 * the report layout treats its first columns as the group columns.
 * <p>
 * The page registers in user.gParm as "GridSettings" plus componentName (index 1) and saves under
 * "JDPGridSettings" plus componentName. The parameter is [mode] or [mode]"JDPLayoutMgr:"name,
 * the mode being "" or "Report".
 */
public class JDPGridSettings extends JDPClassLayout {

	JDPSelectColumns target;
	JDPSelectReportDef targetDefinition;
	JDPGridLayout targetGrid;
	String moduleParameter = "";
	JDPPopupMessage popuppanel;
	JDPChoiceLayout thisChoicePanel;

	JDPList columns;
	Label listCount;
	Panel cardPanel;
	TextField fieldltext, fieldsql, fieldwidth;
	JDPComboBox fieldactive, fieldtype, fieldeditmask, fieldalignment, fieldlstyle, fieldstyle, fieldlabelcolor,
		fieldtextcolor, fieldbackcolor, fieldeditable, fieldtotal;

	/**
	 * Parallel arrays, one entry a row of columns.
	 */
	boolean[] fieldActive;
	String[] fieldSql;
	/**
	 * The index of the row's column in the arrays of JDPSelectColumns.
	 */
	int[] columnIndexes;
	String[] fieldLText;
	String[] fieldType;
	String[] fieldEditMask;
	boolean[] fieldTotal;
	int[] fieldLStyle, fieldStyle;
	Color[] fieldLabelColor, fieldTextColor, fieldBackColor;
	boolean[] fieldEditable;
	String[] fieldAlignment;
	int[] fieldWidth;

	int currentSelection = -1;

	static final String[] TYPES = {"TextField", "Choice", "JDPDate"};
	static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		moduleName = "GridSettings";
		if (moduleParameter == null) moduleParameter = "";
		String choiceParameter = "";
		int marker = moduleParameter.indexOf("JDPLayoutMgr:");
		if (marker >= 0) {
			componentName = moduleParameter.substring(marker + 13);
			choiceParameter = "JDPLayoutMgr:" + componentName + ":GS1";
			this.moduleParameter = moduleParameter.substring(0, marker);
			if (marker == 0 && componentName.startsWith("Report")) this.moduleParameter = "Report";
		}
		else {
			this.moduleParameter = moduleParameter;
		}
		if (user.saveProperties == null) user.saveProperties = new JDPSaveProps(user);

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, targetPanel);
		targetPanel.add(popuppanel);

		fieldltext = new TextField("", 25);
		fieldsql = new TextField("", 30);
		fieldwidth = new TextField("", 5);
		fieldactive = combo(user, new String[] {"Yes", "No"}, 5);
		fieldtype = combo(user, TYPES, 10);
		fieldeditmask = new JDPComboBox(user, "", 20);
		fieldalignment = combo(user, new String[] {"Left", "Right"}, 6);
		fieldlstyle = combo(user, STYLES, 10);
		fieldstyle = combo(user, STYLES, 10);
		fieldlabelcolor = combo(user, JDPUtils.colorNames, 10);
		fieldtextcolor = combo(user, JDPUtils.colorNames, 10);
		fieldbackcolor = combo(user, JDPUtils.colorNames, 10);
		fieldeditable = combo(user, new String[] {"Yes", "No"}, 5);
		fieldtotal = combo(user, new String[] {"No", "Yes"}, 5);

		JDPScrollPanel settingsPanel = new JDPScrollPanel();
		settingsPanel.add("Left", new JDPWrapLabel(user, "Show the column:"));
		settingsPanel.add("Right", fieldactive);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Column heading:"));
		settingsPanel.add("Right", fieldltext);
		settingsPanel.add("Left", new JDPWrapLabel(user, "SQL Select:"));
		settingsPanel.add("Right", fieldsql);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Column type:"));
		settingsPanel.add("Right", fieldtype);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Edit mask:"));
		settingsPanel.add("Right", fieldeditmask);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Width (characters):"));
		settingsPanel.add("Right", fieldwidth);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Alignment:"));
		settingsPanel.add("Right", fieldalignment);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Heading style:"));
		settingsPanel.add("Right", fieldlstyle);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Text style:"));
		settingsPanel.add("Right", fieldstyle);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Heading color:"));
		settingsPanel.add("Right", fieldlabelcolor);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Text color:"));
		settingsPanel.add("Right", fieldtextcolor);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Background color:"));
		settingsPanel.add("Right", fieldbackcolor);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Editable:"));
		settingsPanel.add("Right", fieldeditable);
		settingsPanel.add("Left", new JDPWrapLabel(user, "Total in report:"));
		settingsPanel.add("Right", fieldtotal);

		thisChoicePanel = new JDPChoiceLayout();
		thisChoicePanel.InitClass(user, targetPanel, choiceParameter);

		cardPanel = new Panel();
		cardPanel.setLayout(new CardLayout());
		cardPanel.add("None", new Panel());
		cardPanel.add("Choice", thisChoicePanel);

		Panel editPanel = new Panel();
		editPanel.setLayout(new BorderLayout());
		editPanel.add("North", settingsPanel);
		editPanel.add("Center", new JDPChiselFramePanel(user, "Pull-down values", cardPanel, "North"));

		columns = new JDPList(user);
		columns.setMinWidth(160);
		listCount = new Label("0      ", Label.LEFT);
		Panel countPanel = new Panel();
		countPanel.setLayout(new BorderLayout(4, 1));
		countPanel.add("West", new Label("Columns:", Label.LEFT));
		countPanel.add("Center", listCount);
		Panel columnsPanel = new Panel();
		columnsPanel.setLayout(new BorderLayout());
		columnsPanel.add("North", countPanel);
		columnsPanel.add("Center", columns);

		JDPButtons buttons = JDPUtils.acceptButtons(user, popuppanel, "Reset selections back to default settings");

		Panel mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add("West", columnsPanel);
		mainPanel.add("Center", editPanel);
		mainPanel.add("South", buttons);
		String title = this.moduleParameter.equals("Report") ? "Report Column Settings" : "Grid Column Settings";
		add("Center", new JDPChiselFramePanel(user, title, mainPanel, "North"));

		popuppanel.addComponent(columns, "Columns", "Click a column to edit its settings; the columns shown have the column icon");
		popuppanel.addComponent(fieldsql, "SQL Select", "The expression selected for the column, e.g. SUM(qty) in a report");
		popuppanel.addComponent(fieldwidth, "Width", "The width of the column in characters");
		popuppanel.addComponent(fieldtotal, "Total", "Whether the report shows subtotals and totals of the column");

		JDPUtils.addPage(this);

		refresh();

		targetPanel.paintAll(targetPanel.getGraphics());
	}

	/**
	 * A combo box that offers only the items; the chart definition builds its own with it too.
	 */
	static JDPComboBox combo(JDPUser user, String[] items, int width) {
		JDPComboBox c = new JDPComboBox(user, "", width);
		c.setEditable(false);
		for (int i=0; i<items.length; i++) c.addItem(items[i]);
		return c;
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;

			case Event.LIST_SELECT:
				if (evt.target.equals(columns)) {
					// the row shown is stored before the clicked one is shown
					updateArrays();
					loadItem(((Integer)evt.arg).intValue());
					return true;
				}
				return false;

			case Event.ACTION_EVENT:
				if (evt.target instanceof Button) {
					String arg = ((String)evt.arg).trim();
					if (arg.equals("Accept")) {
						accept();
						return true;
					}
					if (arg.equals("Reset")) {
						clearFields();
						currentSelection = -1;
						loadList();
						return true;
					}
					return false;
				}
				if (evt.target instanceof TextField || evt.target instanceof JDPComboBox) {
					updateArrays();
					return true;
				}
				return false;
		}
		return false;
	}

	void accept() {
		updateArrays();
		if (count(fieldActive) == 0) {
			user.mainmsg.setStatusMsg("You must show at least one column.", 5);
			return;
		}
		saveSelections();
		retrieveColumns();
		if (targetGrid != null) targetGrid.refresh();
		// the last tab rebuilds the component in place
		if (!JDPUtils.showNextTab(this)) loadLayoutComponent();
	}

	/**
	 * The grid page builds the live component; this one only gives it new settings.
	 */
	void loadLayoutComponent() {
		if (targetGrid != null) targetGrid.loadLayoutComponent();
	}

	/**
	 * The order matters: the peers are found first, loadList builds the default rows, and the saved
	 * settings are put over them.
	 */
	void refresh() {
		clearFields();
		currentSelection = -1;
		retrieveColumns();
		loadList();
		restoreSelections();
		if (columns.countItems() > 0) {
			columns.select(0);
			loadItem(0);
		}
	}

	void retrieveColumns() {
		target = (JDPSelectColumns)JDPUtils.getPage(user, "SelectColumns" + componentName, 1, target);
		targetDefinition = (JDPSelectReportDef)JDPUtils.getPage(user, "SelectReportDef" + componentName, 1, targetDefinition);
		targetGrid = (JDPGridLayout)JDPUtils.getPage(user, "GridLayout" + componentName, 1, targetGrid);
		thisChoicePanel.retrieveColumns();
	}

	/**
	 * One row a chosen column, with its defaults; in Report mode the group columns first.
	 */
	void loadList() {
		columns.clear();
		fieldActive = null;
		if (target == null || target.columnName == null || target.columns.getSelectedIndexes().length == 0) {
			initArrays(0);
			thisChoicePanel.initList(0);
			listCount.setText("0");
			if (componentName.equals("") && isShowing()) user.mainmsg.setStatusMsg("You must first select a Table.", 5);
			return;
		}
		String[] items = target.columns.getSelectedItems();
		int[] indexes = target.columns.getSelectedIndexes();
		Vector order = new Vector();
		if (moduleParameter.equals("Report")) {
			if (targetDefinition == null) {
				if (componentName.equals("") && isShowing()) user.mainmsg.setStatusMsg("You must first specify the Report Definition.", 5);
			}
			else {
				for (int g=0; g<targetDefinition.groupBy.countItems(); g++) {
					for (int i=0; i<items.length; i++) {
						if (items[i].equals(targetDefinition.groupBy.getItem(g))) order.addElement(Integer.valueOf(i));
					}
				}
			}
		}
		for (int i=0; i<items.length; i++) {
			if (!order.contains(Integer.valueOf(i))) order.addElement(Integer.valueOf(i));
		}
		int n = order.size();
		initArrays(n);
		thisChoicePanel.initList(n);
		for (int row=0; row<n; row++) {
			int i = ((Integer)order.elementAt(row)).intValue();
			int col = indexes[i];
			int sqlType = target.columnDatatype[col];
			boolean joined = items[i].indexOf(".") > 0 && !items[i].startsWith("a.");
			fieldActive[row] = true;
			fieldSql[row] = items[i];
			columnIndexes[row] = col;
			fieldLText[row] = user.u.makeLabel(items[i]);
			fieldType[row] = JDPUtils.isOdbcDate(sqlType) ? "JDPDate" : "TextField";
			fieldEditMask[row] = "";
			fieldTotal[row] = moduleParameter.equals("Report") && JDPUtils.isOdbcNum(sqlType) && row >= groupCount();
			fieldLStyle[row] = Font.BOLD;
			fieldStyle[row] = Font.PLAIN;
			fieldLabelColor[row] = Color.black;
			fieldTextColor[row] = Color.black;
			fieldBackColor[row] = Color.white;
			fieldEditable[row] = !joined && !target.columnIsIdentity[col] && !moduleParameter.equals("Report");
			fieldAlignment[row] = JDPUtils.isOdbcNum(sqlType) ? "Right" : "Left";
			fieldWidth[row] = Math.min(JDPSelectColumns.number(target.columnLength[col]), 30);
			columns.addItem(items[i], 8);
			thisChoicePanel.loadList(row);
		}
		thisChoicePanel.loadTableList();
		showActive(columns, fieldActive, listCount);
	}

	/**
	 * How many are true; 0 for null.
	 */
	static int count(boolean[] active) {
		int n = 0;
		for (int i=0; active != null && i<active.length; i++) {
			if (active[i]) n++;
		}
		return n;
	}

	/**
	 * The icon of a row tells whether the column is used (shown in the grid, plotted in the
	 * chart); listCount counts those rows.
	 */
	static void showActive(JDPList columns, boolean[] active, Label listCount) {
		for (int i=0; i<columns.countItems(); i++) columns.setIcon(i, active[i] ? 8 : -1);
		listCount.setText(Integer.toString(count(active)));
		columns.reDraw();
	}

	/**
	 * The index of a row's column among the saved rows (the last one when it is there twice),
	 * -1 when it is not there.
	 */
	static int savedRow(String[] rows, String item) {
		for (int k=rows.length-1; k>=0; k--) {
			if (item.equals(rows[k])) return k;
		}
		return -1;
	}

	int groupCount() {
		if (!moduleParameter.equals("Report") || targetDefinition == null) return 0;
		return targetDefinition.groupBy.countItems();
	}

	void initArrays(int n) {
		fieldActive = new boolean[n];
		fieldSql = new String[n];
		columnIndexes = new int[n];
		fieldLText = new String[n];
		fieldType = new String[n];
		fieldEditMask = new String[n];
		fieldTotal = new boolean[n];
		fieldLStyle = new int[n];
		fieldStyle = new int[n];
		fieldLabelColor = new Color[n];
		fieldTextColor = new Color[n];
		fieldBackColor = new Color[n];
		fieldEditable = new boolean[n];
		fieldAlignment = new String[n];
		fieldWidth = new int[n];
	}

	/**
	 * Shows a row in the editor.
	 */
	void loadItem(int row) {
		if (fieldSql == null || row < 0 || row >= fieldSql.length) return;
		currentSelection = row;
		fieldactive.select(fieldActive[row] ? "Yes" : "No");
		fieldltext.setText(fieldLText[row]);
		fieldsql.setText(fieldSql[row]);
		fieldtype.select(fieldType[row]);
		int sqlType = target.columnDatatype[columnIndexes[row]];
		fieldeditmask.clear();
		if (JDPUtils.isOdbcInt(sqlType)) {
			fieldeditmask.addItem("999,999,999,999");
			fieldeditmask.addItem("$999,999,999,999");
		}
		if (JDPUtils.isOdbcFloat(sqlType)) {
			fieldeditmask.addItem("999,999,999,999.00");
			fieldeditmask.addItem("$999,999,999,999.00");
		}
		if (JDPUtils.isOdbcChar(sqlType)) {
			fieldeditmask.addItem("___-__-____");
			fieldeditmask.addItem("(___)___-____");
		}
		fieldeditmask.setText(fieldEditMask[row]);
		fieldwidth.setText(Integer.toString(fieldWidth[row]));
		fieldalignment.select(fieldAlignment[row]);
		fieldlstyle.select(STYLES[fieldLStyle[row] & 3]);
		fieldstyle.select(STYLES[fieldStyle[row] & 3]);
		fieldlabelcolor.select(colorName(fieldLabelColor[row]));
		fieldtextcolor.select(colorName(fieldTextColor[row]));
		fieldbackcolor.select(colorName(fieldBackColor[row]));
		fieldeditable.select(fieldEditable[row] ? "Yes" : "No");
		fieldtotal.select(fieldTotal[row] ? "Yes" : "No");
		thisChoicePanel.loadItem(row);
		showChoice();
	}

	/**
	 * Keeps what the editor shows as the settings of the row being edited.
	 */
	void updateArrays() {
		if (fieldSql == null || currentSelection < 0 || currentSelection >= fieldSql.length) return;
		int row = currentSelection;
		fieldActive[row] = fieldactive.getSelectedItem().equals("Yes");
		fieldLText[row] = fieldltext.getText();
		fieldSql[row] = fieldsql.getText().trim();
		fieldType[row] = fieldtype.getSelectedItem();
		fieldEditMask[row] = fieldeditmask.getText().trim();
		if (!user.u.isnumeric(fieldwidth, user.mainmsg)) fieldwidth.setText(Integer.toString(fieldWidth[row]));
		fieldWidth[row] = JDPSelectColumns.number(fieldwidth.getText());
		fieldAlignment[row] = fieldalignment.getSelectedItem();
		fieldLStyle[row] = fieldlstyle.getSelectedIndex();
		fieldStyle[row] = fieldstyle.getSelectedIndex();
		fieldLabelColor[row] = user.u._cvtcolor(fieldlabelcolor.getSelectedItem());
		fieldTextColor[row] = user.u._cvtcolor(fieldtextcolor.getSelectedItem());
		fieldBackColor[row] = user.u._cvtcolor(fieldbackcolor.getSelectedItem());
		fieldEditable[row] = fieldeditable.getSelectedItem().equals("Yes");
		fieldTotal[row] = fieldtotal.getSelectedItem().equals("Yes");
		thisChoicePanel.updateArrays(row);
		showChoice();
		showActive(columns, fieldActive, listCount);
	}

	void showChoice() {
		((CardLayout)cardPanel.getLayout()).show(cardPanel, fieldtype.getSelectedItem().equals("Choice") ? "Choice" : "None");
	}

	/**
	 * The name JDPUtils gives a colour, so the combo boxes can show it.
	 */
	static String colorName(Color c) {
		for (int i=0; i<JDPUtils.colorValues.length; i++) {
			if (JDPUtils.colorValues[i].equals(c)) return JDPUtils.colorNames[i];
		}
		return JDPUtils._cvtbcolor(c);
	}

	void clearFields() {
		fieldactive.select("Yes");
		fieldltext.setText("");
		fieldsql.setText("");
		fieldtype.select(0);
		fieldeditmask.clear();
		fieldwidth.setText("");
		fieldalignment.select(0);
		fieldlstyle.select(0);
		fieldstyle.select(0);
		fieldlabelcolor.select("Black");
		fieldtextcolor.select("Black");
		fieldbackcolor.select("White");
		fieldeditable.select("Yes");
		fieldtotal.select("No");
		thisChoicePanel.clearFields();
		showChoice();
	}

	static String[] colorNames(Color[] c) {
		String[] s = new String[c.length];
		for (int i=0; i<c.length; i++) s[i] = colorName(c[i]);
		return s;
	}

	boolean saveSelections() {
		if (fieldSql == null) return true;
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPGridSettings" + componentName;
		String[] rows = new String[columns.countItems()];
		for (int i=0; i<rows.length; i++) rows[i] = columns.getItem(i);
		sp.saveObject(rows, key, "rows");
		sp.saveObject(moduleParameter, key, "mode");
		sp.saveObject(fieldActive, key, "fieldActive");
		sp.saveObject(fieldSql, key, "fieldSql");
		sp.saveObject(fieldLText, key, "fieldLText");
		sp.saveObject(fieldType, key, "fieldType");
		sp.saveObject(fieldEditMask, key, "fieldEditMask");
		sp.saveObject(fieldTotal, key, "fieldTotal");
		sp.saveObject(fieldLStyle, key, "fieldLStyle");
		sp.saveObject(fieldStyle, key, "fieldStyle");
		sp.saveObject(colorNames(fieldLabelColor), key, "fieldLabelColor");
		sp.saveObject(colorNames(fieldTextColor), key, "fieldTextColor");
		sp.saveObject(colorNames(fieldBackColor), key, "fieldBackColor");
		sp.saveObject(fieldEditable, key, "fieldEditable");
		sp.saveObject(fieldAlignment, key, "fieldAlignment");
		sp.saveObject(fieldWidth, key, "fieldWidth");
		thisChoicePanel.setComponentName(componentName);
		thisChoicePanel.saveSelections();
		return true;
	}

	static final String[] PROPS = {"rows", "mode", "fieldActive", "fieldSql", "fieldLText", "fieldType", "fieldEditMask",
		"fieldTotal", "fieldLStyle", "fieldStyle", "fieldLabelColor", "fieldTextColor", "fieldBackColor",
		"fieldEditable", "fieldAlignment", "fieldWidth"};

	boolean removeSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPGridSettings" + componentName;
		for (int i=0; i<PROPS.length; i++) sp.removeObject(fieldSql, key, PROPS[i]);
		thisChoicePanel.setComponentName(componentName);
		thisChoicePanel.removeSelections();
		return true;
	}

	/**
	 * Saved rows are found by their column, so a new order of the group columns keeps the
	 * settings of each column. Settings saved for a grid do not fit a report, nor the other way.
	 */
	boolean restoreSelections() {
		if (fieldSql == null) return true;
		JDPSaveProps sp = user.saveProperties;
		if (user.prevProperties != null) sp = user.prevProperties;
		String key = "JDPGridSettings" + componentName;
		String[] rows = (String[])sp.restoreObject(new String[0], key, "rows");
		if (!moduleParameter.equals(sp.restoreObject("", key, "mode"))) rows = null;
		int[] map = new int[columns.countItems()];
		for (int row=0; row<map.length; row++) map[row] = -1;
		if (rows != null) {
			boolean[] active = (boolean[])sp.restoreObject(fieldActive, key, "fieldActive");
			String[] sql = (String[])sp.restoreObject(fieldSql, key, "fieldSql");
			String[] ltext = (String[])sp.restoreObject(fieldLText, key, "fieldLText");
			String[] type = (String[])sp.restoreObject(fieldType, key, "fieldType");
			String[] mask = (String[])sp.restoreObject(fieldEditMask, key, "fieldEditMask");
			boolean[] total = (boolean[])sp.restoreObject(fieldTotal, key, "fieldTotal");
			int[] lstyle = (int[])sp.restoreObject(fieldLStyle, key, "fieldLStyle");
			int[] style = (int[])sp.restoreObject(fieldStyle, key, "fieldStyle");
			String[] lcolor = (String[])sp.restoreObject(fieldSql, key, "fieldLabelColor");
			String[] tcolor = (String[])sp.restoreObject(fieldSql, key, "fieldTextColor");
			String[] bcolor = (String[])sp.restoreObject(fieldSql, key, "fieldBackColor");
			boolean[] editable = (boolean[])sp.restoreObject(fieldEditable, key, "fieldEditable");
			String[] alignment = (String[])sp.restoreObject(fieldAlignment, key, "fieldAlignment");
			int[] width = (int[])sp.restoreObject(fieldWidth, key, "fieldWidth");
			for (int row=0; row<columns.countItems(); row++) {
				int j = savedRow(rows, columns.getItem(row));
				if (j < 0 || sql == null || j >= sql.length) continue;
				map[row] = j;
				fieldActive[row] = active[j];
				fieldSql[row] = sql[j];
				fieldLText[row] = ltext[j];
				fieldType[row] = type[j];
				fieldEditMask[row] = mask[j];
				fieldTotal[row] = total[j];
				fieldLStyle[row] = lstyle[j];
				fieldStyle[row] = style[j];
				fieldLabelColor[row] = user.u._cvtcolor(lcolor[j]);
				fieldTextColor[row] = user.u._cvtcolor(tcolor[j]);
				fieldBackColor[row] = user.u._cvtcolor(bcolor[j]);
				fieldEditable[row] = editable[j];
				fieldAlignment[row] = alignment[j];
				fieldWidth[row] = width[j];
			}
		}
		showActive(columns, fieldActive, listCount);
		thisChoicePanel.setComponentName(componentName);
		thisChoicePanel.restoreSelections(map);
		return true;
	}

}
