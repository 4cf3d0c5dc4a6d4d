import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Designer page: the columns of a component. It lists the columns of the main table and of the
 * secondary tables of the table page (prefixed with their alias, "a.stor_id", once secondary
 * tables are chosen) with their types and lengths; the user checks the columns the component
 * uses and selects its key columns in keys. The parallel arrays columnName, columnDatatype
 * (java.sql.Types), columnLength and columnIsIdentity follow the items of columns.
 * <p>
 * The columns come through the JaggServer functions GetColumns and GetPrimaryKeys. The page
 * registers in user.gParm as "SelectColumns" plus componentName (index 1) and saves under
 * "JDPSelectColumns" plus componentName.
 */
public class JDPSelectColumns extends JDPClassLayout {

	JDPSelectTable targetTable;
	JDPPopupMessage popuppanel;
	JDPJagg jaggSQL;
	/**
	 * The main table.
	 */
	TextField table;
	JDPList columns;
	/**
	 * The same items as columns; the selected ones are the key.
	 */
	List keys;
	Label columnInfo, listCount;
	/**
	 * The names without alias; null while no table is loaded.
	 */
	String[] columnName;
	int[] columnDatatype;
	/**
	 * The length of a field for the column, in characters.
	 */
	String[] columnLength;
	boolean[] columnIsIdentity;
	String[] columnTypeName;
	int[] columnSize;
	/**
	 * The tables, aliases and source the columns were read for.
	 */
	String loadedTables = "";

	/**
	 * Columns longer than this, or without a length (such as text), get DEFAULTLENGTH.
	 */
	static final int MAXLENGTH = 255;
	static final int DEFAULTLENGTH = 50;

	/**
	 * The pages that read the columns: refreshed in this order after a change in the menu, and
	 * their saved settings, which are kept row by row, are dropped when the chosen columns change.
	 */
	static final String[] FOLLOWING = {"SelectReportDef", "GridSettings", "GridLayout", "SelectChartDef",
		"ChartLayout", "ScreenSettings", "ScreenLayout", "ListLayout", "SearchLayout", "EmailLayout", "AlphaLayout"};
	static final String[] ROWSETTINGS = {"SelectReportDef", "GridSettings", "GridLayout", "SelectChartDef",
		"ScreenSettings", "ScreenLayout", "ListLayout", "SearchLayout"};

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		moduleName = "SelectColumns";
		if (moduleParameter != null && moduleParameter.startsWith("JDPLayoutMgr:")) {
			componentName = moduleParameter.substring(13);
		}

		jaggSQL = new JDPJagg(user.jaggPath);
		if (user.saveProperties == null) user.saveProperties = new JDPSaveProps(user);

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, targetPanel);
		targetPanel.add(popuppanel);

		table = new TextField("", 25);
		table.setEditable(false);

		columns = new JDPList(user);
		columns.setSelectionsCheckboxes(true);
		columns.allowMultipleSelections(true);
		columns.setMinWidth(180);
		columns.setMinHeight(220);

		keys = new List(10, true);

		columnInfo = new Label("", Label.LEFT);
		listCount = new Label("0      ", Label.LEFT);

		Panel tablePanel = new Panel();
		tablePanel.setLayout(new JDPLineLayout(1));
		tablePanel.add("Left", new JDPWrapLabel(user, "Main table:"));
		tablePanel.add("Left", table);

		Panel countPanel = new Panel();
		countPanel.setLayout(new BorderLayout(4, 1));
		countPanel.add("West", new Label("Columns:", Label.LEFT));
		countPanel.add("Center", listCount);

		Panel columnsPanel = new Panel();
		columnsPanel.setLayout(new BorderLayout());
		columnsPanel.add("North", countPanel);
		columnsPanel.add("Center", columns);

		Panel keysPanel = new Panel();
		keysPanel.setLayout(new BorderLayout());
		keysPanel.add("North", new Label("Key columns:", Label.LEFT));
		keysPanel.add("Center", keys);

		Panel listsPanel = new Panel();
		listsPanel.setLayout(new GridLayout(1, 2, 6, 0));
		listsPanel.add(columnsPanel);
		listsPanel.add(keysPanel);

		Panel mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout(0, 4));
		mainPanel.add("North", tablePanel);
		mainPanel.add("Center", listsPanel);
		mainPanel.add("South", columnInfo);

		JDPButtons buttons = JDPUtils.acceptButtons(user, popuppanel, "Reset selections back to the saved settings");

		Panel outerPanel = new Panel();
		outerPanel.setLayout(new BorderLayout());
		outerPanel.add("Center", mainPanel);
		outerPanel.add("South", buttons);
		add("Center", new JDPChiselFramePanel(user, "Select the Columns and the Key", outerPanel, "North"));

		popuppanel.addComponent(columns, "Columns", "Check the columns the component shows; click one to see its type and length");
		popuppanel.addComponent(keys, "Key columns", "Select the columns that identify a row");

		JDPUtils.addPage(this);

		refresh();

		targetPanel.paintAll(targetPanel.getGraphics());
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;

			case Event.LIST_SELECT:
			case Event.LIST_DESELECT:
				if (evt.target.equals(columns)) {
					showInfo(((Integer)evt.arg).intValue());
					listCount.setText(Integer.toString(columns.getSelectedIndexes().length));
					return true;
				}
				if (evt.target.equals(keys)) {
					showInfo(((Integer)evt.arg).intValue());
					return true;
				}
				return false;

			case Event.ACTION_EVENT:
				if (evt.target instanceof Button) {
					String arg = ((String)evt.arg).trim();
					if (arg.equals("Accept")) {
						accept();
					}
					else if (arg.equals("Reset")) {
						restoreSelections();
					}
					return true;
				}
				return false;
		}
		return false;
	}

	void accept() {
		if (columnName == null) {
			user.mainmsg.setStatusMsg("You must first select a Table.", 5);
			return;
		}
		if (columns.getSelectedIndexes().length == 0) {
			user.mainmsg.setStatusMsg("You must select at least one column.", 5);
			return;
		}
		String[] before = savedColumns();
		saveSelections();
		if (before != null && !same(before, columns.getSelectedItems())) forgetRowSettings();
		refreshFollowing();
		JDPUtils.showNextTab(this);
	}

	void showInfo(int i) {
		if (columnName == null || i < 0 || i >= columnName.length) {
			columnInfo.setText("");
			return;
		}
		String length = columnSize[i] > 0 && columnSize[i] <= MAXLENGTH ? Integer.toString(columnSize[i]) : "no limit";
		columnInfo.setText(columns.getItem(i) + ": " + columnTypeName[i] + ", length " + length +
			(keys.isIndexSelected(i) ? ", key" : "") + (columnIsIdentity[i] ? ", identity" : ""));
	}

	/**
	 * Re-reads the table page and, when the tables changed, the columns; then shows the saved
	 * choices. In the menu the pages that read the columns are refreshed as well.
	 */
	void refresh() {
		retrieveColumns();
		String chosen = tablesKey();
		if (chosen.equals("")) {
			clearLists();
			loadedTables = "";
			if (componentName.equals("") && isShowing()) user.mainmsg.setStatusMsg("You must first select a Table.", 5);
		}
		else {
			if (!chosen.equals(loadedTables) || columnName == null) {
				loadColumns();
				loadedTables = chosen;
			}
			restoreSelections();
		}
		refreshFollowing();
	}

	void retrieveColumns() {
		targetTable = (JDPSelectTable)JDPUtils.getPage(user, "SelectTable" + componentName, 1, targetTable);
	}

	/**
	 * The source, main table and aliased secondary tables in one string; "" when no main table
	 * is chosen.
	 */
	String tablesKey() {
		if (targetTable == null || targetTable.targetDSN == null || targetTable.tables.getSelectedIndex() < 0) return "";
		String key = targetTable.sourceKey() + ";" + targetTable.tables.getSelectedItem();
		int[] s = targetTable.stables.getSelectedIndexes();
		for (int i=0; i<s.length; i++) key += ";" + targetTable.stables.getItem(s[i]) + " " + targetTable.stableAlias[s[i]];
		return key;
	}

	void clearLists() {
		columns.clear();
		keys.removeAll();
		table.setText("");
		columnInfo.setText("");
		listCount.setText("0");
		columnName = null;
		columnDatatype = new int[0];
		columnLength = new String[0];
		columnIsIdentity = new boolean[0];
		columnTypeName = new String[0];
		columnSize = new int[0];
	}

	/**
	 * Reads the columns of the main table and of each secondary table. Without saved choices the
	 * columns of the main table are checked and its primary key is the key.
	 */
	void loadColumns() {
		clearLists();
		jaggSQL.loadSettings(targetTable.targetDSN);
		String main = targetTable.tables.getSelectedItem();
		int[] s = targetTable.stables.getSelectedIndexes();
		Vector rows = new Vector();
		Vector prefixes = new Vector();
		user.mainmsg.setStatusMsg("Accessing database...", 0);
		if (!readColumns(main, rows)) return;
		String mainPrefix = s.length > 0 ? "a." : "";
		for (int i=0; i<rows.size(); i++) prefixes.addElement(mainPrefix);
		int mainCount = rows.size();
		for (int i=0; i<s.length; i++) {
			int before = rows.size();
			if (!readColumns(targetTable.stables.getItem(s[i]), rows)) return;
			for (int j=before; j<rows.size(); j++) prefixes.addElement(targetTable.stableAlias[s[i]] + ".");
		}
		Vector primary = new Vector();
		JDPSelectTable.catalog(user, jaggSQL, "GetPrimaryKeys", main, primary);
		user.mainmsg.clearStatusMsg();

		int n = rows.size();
		columnName = new String[n];
		columnDatatype = new int[n];
		columnLength = new String[n];
		columnIsIdentity = new boolean[n];
		columnTypeName = new String[n];
		columnSize = new int[n];
		String sep = jaggSQL.getSEP();
		for (int i=0; i<n; i++) {
			StringTokenizer tok = new StringTokenizer((String)rows.elementAt(i), sep);
			columnName[i] = tok.nextToken().trim();
			columnDatatype[i] = number(tok.nextToken());
			columnSize[i] = number(tok.nextToken());
			tok.nextToken();
			columnIsIdentity[i] = tok.nextToken().trim().equals("Y");
			columnTypeName[i] = tok.hasMoreTokens() ? tok.nextToken().trim() : "";
			columnLength[i] = Integer.toString(displayLength(columnDatatype[i], columnSize[i]));
			String item = (String)prefixes.elementAt(i) + columnName[i];
			columns.addItem(item, 8);
			keys.add(item);
			if (i < mainCount) {
				columns.select(i);
				for (int k=0; k<primary.size(); k++) {
					if (columnName[i].equalsIgnoreCase(((String)primary.elementAt(k)).trim())) keys.select(i);
				}
			}
		}
		table.setText(main);
		listCount.setText(Integer.toString(columns.getSelectedIndexes().length));
		columns.reDraw();
	}

	boolean readColumns(String name, Vector rows) {
		Vector v = new Vector();
		if (!JDPSelectTable.catalog(user, jaggSQL, "GetColumns", name, v)) {
			clearLists();
			return false;
		}
		for (int i=0; i<v.size(); i++) rows.addElement(v.elementAt(i));
		return true;
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The characters a field of the column needs: numbers get room for a sign and a decimal point,
	 * and columns without a usable length get DEFAULTLENGTH.
	 */
	static int displayLength(int sqlType, int size) {
		if (size <= 0 || size > MAXLENGTH) return DEFAULTLENGTH;
		if (JDPUtils.isOdbcNum(sqlType)) return size + 2;
		return size;
	}

	String[] savedColumns() {
		JDPSaveProps sp = user.saveProperties;
		return (String[])sp.restoreObject(new String[0], "JDPSelectColumns" + componentName, "columnNames");
	}

	static boolean same(String[] a, String[] b) {
		if (a.length != b.length) return false;
		for (int i=0; i<a.length; i++) {
			if (!a[i].equals(b[i])) return false;
		}
		return true;
	}

	/**
	 * The pages after this one keep their settings row by row, one row a chosen column. When the
	 * chosen columns change those rows no longer fit, so their saved settings are dropped and the
	 * pages start again from their defaults.
	 */
	void forgetRowSettings() {
		JDPSaveProps sp = user.saveProperties;
		synchronized (sp) {
			for (int i=0; i<ROWSETTINGS.length; i++) sp.store.remove("JDP" + ROWSETTINGS[i] + componentName);
			Vector choices = new Vector();
			for (Enumeration e=sp.store.keys(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				if (key.startsWith(JDPChoiceLayout.saveKey(componentName, ""))) choices.addElement(key);
			}
			for (int i=0; i<choices.size(); i++) sp.store.remove(choices.elementAt(i));
		}
	}

	/**
	 * In the menu the pages that read the columns (those loaded) are refreshed here.
	 */
	void refreshFollowing() {
		for (int k=0; k<FOLLOWING.length; k++) JDPUtils.refreshPages(user, FOLLOWING[k] + componentName);
	}

	boolean saveSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPSelectColumns" + componentName;
		sp.saveObject(columns, key, "columns");
		sp.saveObject(columns.getSelectedItems(), key, "columnNames");
		sp.saveObject(keys.getSelectedItems(), key, "keys");
		return true;
	}

	boolean removeSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPSelectColumns" + componentName;
		sp.removeObject(columns, key, "columns");
		sp.removeObject(columnName, key, "columnNames");
		sp.removeObject(columnName, key, "keys");
		return true;
	}

	/**
	 * Saved choices replace the defaults of loadColumns; without them the defaults stay.
	 */
	boolean restoreSelections() {
		JDPSaveProps sp = user.saveProperties;
		if (user.prevProperties != null) sp = user.prevProperties;
		if (sp == null || columnName == null) return true;
		String key = "JDPSelectColumns" + componentName;
		String[] chosen = (String[])sp.restoreObject(new String[0], key, "columnNames");
		String[] keyItems = (String[])sp.restoreObject(new String[0], key, "keys");
		if (chosen != null) {
			columns.resetSelections();
			for (int i=0; i<columns.countItems(); i++) {
				for (int j=0; j<chosen.length; j++) {
					if (columns.getItem(i).equals(chosen[j])) columns.select(i);
				}
			}
		}
		if (keyItems != null) {
			for (int i=0; i<keys.getItemCount(); i++) {
				keys.deselect(i);
				for (int j=0; j<keyItems.length; j++) {
					if (keys.getItem(i).equals(keyItems[j])) keys.select(i);
				}
			}
		}
		listCount.setText(Integer.toString(columns.getSelectedIndexes().length));
		columns.reDraw();
		return true;
	}

}
