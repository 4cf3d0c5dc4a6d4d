import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Designer page: the arrangement of the fields of a form. The fields are those of the field
 * settings page (JDPScreenSettings, one row a field); here they are put in order, several on one
 * line where wanted, and on the tabs the settings page names. The preview shows the form as it
 * will look, with the choices of the fields read from their tables.
 * <p>
 * The arrangement, by settings row: layoutOrder holds the rows in the order they are shown,
 * fieldTab the tab of each row (an index into tabNames()), fieldLine its line on that tab,
 * counted from 0; fields of one line are shown in layoutOrder order. lastLine is the highest line
 * used, or -1 when the settings changed and the arrangement must be read again (refresh).
 * <p>
 * The page registers in user.gParm as "ScreenLayout" plus componentName (index 1) and saves under
 * "JDPScreenLayout" plus componentName.
 */
public class JDPScreenLayout extends JDPClassLayout {

	JDPScreenSettings targetSettings;
	JDPSelectDSN targetDSN;
	JDPSelectColumns target;
	JDPPopupMessage popuppanel;
	JDPJagg jaggSQL;

	JDPList fields;
	JDPComboBox fieldtab;
	Panel previewPanel;

	int lastLine = -1;
	String[] tabList = {"Main"};
	/**
	 * The settings rows in the order they are shown.
	 */
	int[] layoutOrder = new int[0];
	/**
	 * By position in layoutOrder: true when the field shares the line of the field before it.
	 */
	boolean[] joinLine = new boolean[0];
	/**
	 * By settings row: the tab and the line on it.
	 */
	int[] fieldTab = new int[0];
	int[] fieldLine = new int[0];
	/**
	 * The SQL of each row the arrangement was made for.
	 */
	String[] rowSql = new String[0];
	/**
	 * The position in layoutOrder of the field selected, -1 when none is.
	 */
	int currentSelection = -1;

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		moduleName = "ScreenLayout";
		if (moduleParameter != null && moduleParameter.startsWith("JDPLayoutMgr:")) {
			componentName = moduleParameter.substring(13);
		}
		if (user.saveProperties == null) user.saveProperties = new JDPSaveProps(user);
		jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setMRW("100");

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, targetPanel);
		targetPanel.add(popuppanel);

		fields = new JDPList(user);
		fields.setMinWidth(180);
		fields.setMinHeight(200);
		fieldtab = new JDPComboBox(user, "", 12);
		fieldtab.setEditable(false);

		Panel movePanel = new Panel();
		movePanel.setLayout(new GridLayout(2, 2, 2, 2));
		movePanel.add(new JDPButton("Up"));
		movePanel.add(new JDPButton("Down"));
		movePanel.add(new JDPButton("Same line"));
		movePanel.add(new JDPButton("New line"));

		Panel controls = new Panel();
		controls.setLayout(new BorderLayout(0, 2));
		controls.add("North", JDPChoiceLayout.line(new Label("Tab:", Label.LEFT), fieldtab));
		controls.add("Center", movePanel);

		Panel fieldsPanel = new Panel();
		fieldsPanel.setLayout(new BorderLayout(0, 2));
		fieldsPanel.add("North", new Label("Fields:", Label.LEFT));
		fieldsPanel.add("Center", fields);
		fieldsPanel.add("South", controls);

		previewPanel = new Panel();
		previewPanel.setLayout(new BorderLayout());

		JDPButtons buttons = JDPUtils.acceptButtons(user, popuppanel, "Put every field on a line of its own, in the order of the columns");

		Panel mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout(4, 0));
		mainPanel.add("West", fieldsPanel);
		mainPanel.add("Center", new JDPChiselFramePanel(user, "Preview", previewPanel, "North"));
		mainPanel.add("South", buttons);
		add("Center", new JDPChiselFramePanel(user, "Arrange the fields of the screen", mainPanel, "North"));

		popuppanel.addComponent(fields, "Fields", "The fields in the order they are shown; + marks a field on the line of the one above");
		popuppanel.addComponent(fieldtab, "Tab", "The tab the selected field is shown on");

		JDPUtils.addPage(this);

		refresh();

		targetPanel.paintAll(targetPanel.getGraphics());
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.WINDOW_EXPOSE:
				// the field settings may have changed since the preview was made
				if (evt.target instanceof JDPTabSelectPanel) {
					if (rowsChanged()) refresh();
					else {
						setupTabs();
						buildPreview();
					}
					return true;
				}
				return false;

			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;

			case Event.LIST_SELECT:
				if (evt.target.equals(fields)) {
					currentSelection = ((Integer)evt.arg).intValue();
					fieldtab.select(fieldTab[layoutOrder[currentSelection]]);
					return true;
				}
				return false;

			case Event.ACTION_EVENT:
				if (evt.target.equals(fieldtab)) {
					moveToTab(fieldtab.getSelectedIndex());
					return true;
				}
				if (evt.target instanceof Button) {
					String arg = ((String)evt.arg).trim();
					if (arg.equals("Up")) move(-1);
					else if (arg.equals("Down")) move(1);
					else if (arg.equals("Same line")) setJoin(true);
					else if (arg.equals("New line")) setJoin(false);
					else if (arg.equals("Accept")) accept();
					else if (arg.equals("Reset")) resetSelections();
					return true;
				}
				return false;
		}
		return false;
	}

	void accept() {
		if (layoutOrder.length == 0) {
			user.mainmsg.setStatusMsg("You must first define the field settings.", 5);
			return;
		}
		saveSelections();
		JDPUtils.showNextTab(this);
	}

	/**
	 * Re-reads the settings page and the saved arrangement, and shows the preview again.
	 */
	void refresh() {
		retrieveColumns();
		setupTabs();
		if (rowsChanged()) arrangeDefault();
		restoreSelections();
		buildPreview();
	}

	void retrieveColumns() {
		targetSettings = (JDPScreenSettings)JDPUtils.getPage(user, "ScreenSettings" + componentName, 1, targetSettings);
		targetDSN = (JDPSelectDSN)JDPUtils.getPage(user, "SelectDSN" + componentName, 3, targetDSN);
		target = (JDPSelectColumns)JDPUtils.getPage(user, "SelectColumns" + componentName, 1, target);
	}

	/**
	 * The rows of the settings page; an empty array before it has any.
	 */
	String[] settingsRows() {
		if (targetSettings == null || targetSettings.fieldSql == null || targetSettings.fieldType == null) return new String[0];
		return targetSettings.fieldSql;
	}

	boolean rowsChanged() {
		retrieveColumns();
		return !JDPSelectColumns.same(rowSql, settingsRows());
	}

	/**
	 * The tabs the settings page names when it uses tabs, otherwise the one tab "Main". Fields on
	 * a tab that no longer exists go to the last one.
	 */
	void setupTabs() {
		Vector v = new Vector();
		if (targetSettings != null && targetSettings.useTabs.getSelectedItem().equals("Yes")) {
			StringTokenizer tok = new StringTokenizer(targetSettings.tabNames.getText(), "\r\n");
			while (tok.hasMoreTokens()) {
				String t = tok.nextToken().trim();
				if (t.length() > 0) v.addElement(t);
			}
		}
		if (v.size() == 0) v.addElement("Main");
		tabList = new String[v.size()];
		v.copyInto(tabList);
		fieldtab.clear();
		for (int i=0; i<tabList.length; i++) fieldtab.addItem(tabList[i]);
		for (int i=0; i<fieldTab.length; i++) {
			if (fieldTab[i] >= tabList.length) fieldTab[i] = tabList.length - 1;
		}
		normalize();
	}

	String[] tabNames() {
		return tabList;
	}

	/**
	 * Every field on a line of its own on the first tab, in the order of the settings rows, and the
	 * preview made again.
	 */
	void resetSelections() {
		retrieveColumns();
		arrangeDefault();
		buildPreview();
	}

	void arrangeDefault() {
		String[] rows = settingsRows();
		int n = rows.length;
		rowSql = (String[])rows.clone();
		layoutOrder = new int[n];
		joinLine = new boolean[n];
		fieldTab = new int[n];
		fieldLine = new int[n];
		for (int i=0; i<n; i++) layoutOrder[i] = i;
		currentSelection = -1;
		normalize();
	}

	/**
	 * Keeps the fields of a tab together, in tab order, makes the first field of each tab start a
	 * line, and counts the lines.
	 */
	void normalize() {
		int n = layoutOrder.length;
		int[] order = new int[n];
		boolean[] join = new boolean[n];
		int k = 0;
		for (int t=0; t<tabList.length; t++) {
			for (int p=0; p<n; p++) {
				if (fieldTab[layoutOrder[p]] == t) {
					order[k] = layoutOrder[p];
					join[k] = joinLine[p];
					k++;
				}
			}
		}
		layoutOrder = order;
		joinLine = join;
		lastLine = n == 0 ? -1 : 0;
		int line = 0;
		for (int p=0; p<n; p++) {
			int row = layoutOrder[p];
			if (p == 0 || fieldTab[layoutOrder[p-1]] != fieldTab[row]) {
				joinLine[p] = false;
				line = 0;
			}
			else if (!joinLine[p]) line++;
			fieldLine[row] = line;
			if (line > lastLine) lastLine = line;
		}
		loadFields();
	}

	void loadFields() {
		fields.clear();
		for (int p=0; p<layoutOrder.length; p++) {
			String text = label(layoutOrder[p]);
			if (joinLine[p]) text = "  + " + text;
			if (tabList.length > 1) text = tabList[fieldTab[layoutOrder[p]]] + ": " + text;
			fields.addItem(text);
		}
		if (currentSelection >= 0 && currentSelection < layoutOrder.length) {
			fields.select(currentSelection);
			fields.makeVisible(currentSelection);
		}
		fields.reDraw();
	}

	String label(int row) {
		if (targetSettings != null && targetSettings.mousePtrText != null && row < targetSettings.mousePtrText.length) {
			return targetSettings.mousePtrText[row];
		}
		return rowSql[row];
	}

	/**
	 * Moves the selected field one place up or down within its tab.
	 */
	void move(int step) {
		int p = currentSelection;
		int q = p + step;
		if (p < 0 || q < 0 || q >= layoutOrder.length) return;
		if (fieldTab[layoutOrder[p]] != fieldTab[layoutOrder[q]]) return;
		int row = layoutOrder[p];
		layoutOrder[p] = layoutOrder[q];
		layoutOrder[q] = row;
		currentSelection = q;
		normalize();
		buildPreview();
	}

	/**
	 * Puts the selected field on the line of the field before it, or on a line of its own.
	 */
	void setJoin(boolean join) {
		int p = currentSelection;
		if (p < 0 || p >= layoutOrder.length) return;
		joinLine[p] = join;
		normalize();
		buildPreview();
	}

	/**
	 * Puts the selected field at the end of another tab.
	 */
	void moveToTab(int tab) {
		int p = currentSelection;
		if (p < 0 || p >= layoutOrder.length || tab < 0 || tab >= tabList.length) return;
		int row = layoutOrder[p];
		if (fieldTab[row] == tab) return;
		// to the end of the order, so it ends up last of its new tab
		for (int i=p; i<layoutOrder.length-1; i++) {
			layoutOrder[i] = layoutOrder[i+1];
			joinLine[i] = joinLine[i+1];
		}
		layoutOrder[layoutOrder.length-1] = row;
		joinLine[layoutOrder.length-1] = false;
		fieldTab[row] = tab;
		normalize();
		for (int i=0; i<layoutOrder.length; i++) {
			if (layoutOrder[i] == row) currentSelection = i;
		}
		loadFields();
		buildPreview();
	}

	/**
	 * Shows the form: on each tab its lines, the label of a line's first field on the left and the
	 * fields of the line on the right, each field after the first with its own label.
	 */
	void buildPreview() {
		previewPanel.removeAll();
		if (targetSettings == null || layoutOrder.length == 0 || !JDPSelectColumns.same(rowSql, settingsRows())) {
			previewPanel.add("Center", new Label("The fields are defined on the field settings page.", Label.CENTER));
			previewPanel.validate();
			return;
		}
		if (targetDSN != null) jaggSQL.loadSettings(targetDSN);
		Panel[] tabs = new Panel[tabList.length];
		for (int t=0; t<tabList.length; t++) {
			JDPScrollPanel scroll = new JDPScrollPanel();
			int p = 0;
			while (p < layoutOrder.length) {
				int row = layoutOrder[p];
				if (fieldTab[row] != t) {
					p++;
					continue;
				}
				scroll.add("Left", label(row, true));
				int q = p + 1;
				while (q < layoutOrder.length && joinLine[q] && fieldTab[layoutOrder[q]] == t) q++;
				if (q == p + 1) {
					scroll.add("Right", field(row));
				}
				else {
					Panel line = new Panel();
					line.setLayout(new JDPLineLayout(4));
					line.add("Left", field(row));
					for (int i=p+1; i<q; i++) {
						line.add("Left", label(layoutOrder[i], false));
						line.add("Left", field(layoutOrder[i]));
					}
					scroll.add("Right", line);
				}
				p = q;
			}
			tabs[t] = new Panel();
			tabs[t].setLayout(new BorderLayout());
			tabs[t].add("Center", scroll);
		}
		if (tabs.length == 1) previewPanel.add("Center", tabs[0]);
		else previewPanel.add("Center", new JDPTabSelectPanel(user, tabList, tabs, "North"));
		previewPanel.validate();
		previewPanel.repaint();
	}

	Component label(int row, boolean first) {
		String text = targetSettings.fieldType[row].equals("Checkbox") ? "" : label(row);
		Label l = new Label(first ? text : " " + text, Label.LEFT);
		l.setFont(user.boldFont);
		l.setForeground(user.u._cvtcolor(targetSettings.fieldLabelColor[row]));
		return l;
	}

	/**
	 * A component like the one the field will have, with its choices.
	 */
	Component field(int row) {
		JDPScreenSettings s = targetSettings;
		String type = s.fieldType[row];
		int size = 20;
		if (target != null && s.columnIndexes != null && row < s.columnIndexes.length && s.columnIndexes[row] < target.columnLength.length) {
			size = JDPSelectColumns.number(target.columnLength[s.columnIndexes[row]]);
		}
		if (size <= 0) size = 20;
		if (size > 60) size = 60;
		Color text = user.u._cvtcolor(s.fieldTextColor[row]);
		Color back = user.u._cvtcolor(s.fieldBackColor[row]);
		boolean editable = s.fieldEditable[row].equals("Yes");
		Component c;
		if (type.equals("TextArea")) {
			int rows = JDPSelectColumns.number(s.textAreaRows[row]);
			c = new TextArea("", rows > 0 ? rows : 3, size);
		}
		else if (type.equals("JDPChoice")) {
			JDPChoice choice = new JDPChoice();
			Vector v = choices(row);
			for (int i=0; i<v.size(); i++) choice.addItem((String)v.elementAt(i));
			c = choice;
		}
		else if (type.equals("JDPComboBox")) {
			JDPComboBox combo = new JDPComboBox(user, "", size);
			Vector v = choices(row);
			for (int i=0; i<v.size(); i++) combo.addItem((String)v.elementAt(i));
			c = combo;
		}
		else if (type.equals("RadioButtons")) {
			Panel radios = new Panel();
			radios.setLayout(new JDPLineLayout(4));
			CheckboxGroup group = new CheckboxGroup();
			Vector v = choices(row);
			for (int i=0; i<v.size(); i++) radios.add("Left", new Checkbox((String)v.elementAt(i), group, i == 0));
			c = radios;
		}
		else if (type.equals("Checkbox")) {
			c = new Checkbox(s.checkboxLabel[row]);
		}
		else if (type.equals("JDPSpinner")) {
			c = new JDPSpinner(user, "", size);
		}
		else if (type.equals("JDPDate")) {
			c = new JDPDate(user, "", 10);
		}
		else {
			c = new TextField("", size);
		}
		c.setForeground(text);
		if (c instanceof TextComponent) {
			c.setBackground(back);
			((TextComponent)c).setEditable(editable);
		}
		else if (!editable) c.disable();
		return c;
	}

	/**
	 * The texts a choice field offers: typed in, or read from its table.
	 */
	Vector choices(int row) {
		Vector v = new Vector();
		JDPChoiceLayout c = targetSettings.thisChoicePanel;
		if (c == null || c.valuesFrom == null || row >= c.valuesFrom.length) return v;
		if (c.valuesFrom[row].equals(JDPChoiceLayout.TABLE)) {
			new JDPLoadChoice(user, jaggSQL, null, "", "", "", "", -1).loadChoice(v, c.textChoiceSql[row],
				c.columnActualList[row], c.tableList[row], c.tableWhereClause[row], null, Types.VARCHAR);
		}
		else {
			for (int k=0; k<JDPChoiceLayout.maxChoices; k++) {
				if (c.textChoiceValue[row][k] != null && c.textChoiceValue[row][k].trim().length() > 0) v.addElement(c.textChoiceValue[row][k]);
			}
		}
		return v;
	}

	boolean saveSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPScreenLayout" + componentName;
		sp.saveObject(rowSql, key, "rows");
		sp.saveObject(layoutOrder, key, "layoutOrder");
		sp.saveObject(joinLine, key, "joinLine");
		sp.saveObject(fieldTab, key, "fieldTab");
		return true;
	}

	boolean removeSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPScreenLayout" + componentName;
		sp.removeObject(rowSql, key, "rows");
		sp.removeObject(layoutOrder, key, "layoutOrder");
		sp.removeObject(joinLine, key, "joinLine");
		sp.removeObject(fieldTab, key, "fieldTab");
		return true;
	}

	/**
	 * The saved arrangement is used when it was made for the same fields.
	 */
	boolean restoreSelections() {
		JDPSaveProps sp = user.saveProperties;
		if (user.prevProperties != null) sp = user.prevProperties;
		String key = "JDPScreenLayout" + componentName;
		String[] rows = (String[])sp.restoreObject(rowSql, key, "rows");
		int[] order = (int[])sp.restoreObject(layoutOrder, key, "layoutOrder");
		boolean[] join = (boolean[])sp.restoreObject(joinLine, key, "joinLine");
		int[] tab = (int[])sp.restoreObject(fieldTab, key, "fieldTab");
		if (rows == null || order == null || join == null || tab == null) return true;
		if (!JDPSelectColumns.same(rows, rowSql) || order.length != rows.length || join.length != rows.length || tab.length != rows.length) return true;
		layoutOrder = order;
		joinLine = join;
		for (int i=0; i<tab.length; i++) fieldTab[i] = Math.min(Math.max(tab[i], 0), tabList.length - 1);
		normalize();
		return true;
	}

}
