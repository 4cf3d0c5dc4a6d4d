import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Designer page: the tables of a component. The main table is picked in tables; secondary
 * tables are checked in stables, each with an alias (stableAlias, parallel to the stables items),
 * and joined by the conditions in joinConditions, such as "a.stor_id = b.stor_id". The main table
 * is "a" once secondary tables are chosen. "*=" marks a left and "=*" a right outer join; only
 * one condition may be an outer join.
 * <p>
 * The tables come from the data source page through the JaggServer function GetTables. The page
 * registers in user.gParm as "SelectTable" plus componentName (index 1) and saves under
 * "JDPSelectTable" plus componentName.
 */
public class JDPSelectTable extends JDPClassLayout {

	JDPSelectDSN targetDSN;
	JDPPopupMessage popuppanel;
	JDPJagg jaggSQL;
	/**
	 * The name of the chosen data source; empty when none is chosen.
	 */
	TextField datasource;
	JDPList tables;
	JDPList stables;
	String[] stableAlias = new String[0];
	TextField alias;
	JDPList joinConditions;
	JDPComboBox leftColumn, joinType, rightColumn;
	int currentStable = -1;
	/**
	 * The connection settings the lists were read with.
	 */
	String loadedSource = "";
	/**
	 * Column names of each table read so far, by table name.
	 */
	Hashtable tableColumns = new Hashtable();

	static final String[] JOINTYPES = {"=", "*=", "=*"};

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		moduleName = "SelectTable";
		if (moduleParameter != null && moduleParameter.startsWith("JDPLayoutMgr:")) {
			componentName = moduleParameter.substring(13);
		}

		jaggSQL = new JDPJagg(user.jaggPath);
		if (user.saveProperties == null) user.saveProperties = new JDPSaveProps(user);

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, targetPanel);
		targetPanel.add(popuppanel);

		datasource = new TextField("", 25);
		datasource.setEditable(false);

		tables = new JDPList(user);
		tables.setMinWidth(150);
		tables.setMinHeight(200);

		stables = new JDPList(user);
		stables.setSelectionsCheckboxes(true);
		stables.allowMultipleSelections(true);
		stables.setMinWidth(150);
		stables.setMinHeight(200);

		alias = new TextField("", 4);

		joinConditions = new JDPList(user);
		joinConditions.setMinWidth(220);
		joinConditions.setMinHeight(80);

		leftColumn = new JDPComboBox(user, "", 18);
		rightColumn = new JDPComboBox(user, "", 18);
		joinType = new JDPComboBox(user, "", 3);
		joinType.setEditable(false);
		for (int i=0; i<JOINTYPES.length; i++) joinType.addItem(JOINTYPES[i]);

		Panel tablesPanel = new Panel();
		tablesPanel.setLayout(new BorderLayout());
		tablesPanel.add("North", new Label("Main table:", Label.LEFT));
		tablesPanel.add("Center", tables);

		Panel aliasPanel = new Panel();
		aliasPanel.setLayout(new JDPLineLayout(1));
		aliasPanel.add("Left", new Label("Alias:", Label.LEFT));
		aliasPanel.add("Left", alias);

		Panel stablesPanel = new Panel();
		stablesPanel.setLayout(new BorderLayout());
		stablesPanel.add("North", new Label("Secondary tables:", Label.LEFT));
		stablesPanel.add("Center", stables);
		stablesPanel.add("South", aliasPanel);

		Panel listsPanel = new Panel();
		listsPanel.setLayout(new GridLayout(1, 2, 6, 0));
		listsPanel.add(tablesPanel);
		listsPanel.add(stablesPanel);

		Panel builderPanel = new Panel();
		builderPanel.setLayout(new JDPLineLayout(1));
		builderPanel.add("Left", leftColumn);
		builderPanel.add("Left", joinType);
		builderPanel.add("Left", rightColumn);
		builderPanel.add("Left", new JDPButton("Add"));
		builderPanel.add("Left", new JDPButton("Remove"));

		Panel joinPanel = new Panel();
		joinPanel.setLayout(new BorderLayout());
		joinPanel.add("North", new Label("Join conditions (*= left outer join, =* right outer join):", Label.LEFT));
		joinPanel.add("Center", joinConditions);
		joinPanel.add("South", builderPanel);

		Panel sourcePanel = new Panel();
		sourcePanel.setLayout(new JDPLineLayout(1));
		sourcePanel.add("Left", new JDPWrapLabel(user, "Data source:"));
		sourcePanel.add("Left", datasource);

		Panel mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout(0, 6));
		mainPanel.add("North", sourcePanel);
		mainPanel.add("Center", listsPanel);
		mainPanel.add("South", joinPanel);

		JDPButtons buttons = JDPUtils.acceptButtons(user, popuppanel, "Reset selections back to the saved settings");

		Panel outerPanel = new Panel();
		outerPanel.setLayout(new BorderLayout());
		outerPanel.add("Center", mainPanel);
		outerPanel.add("South", buttons);
		add("Center", new JDPChiselFramePanel(user, "Select the Tables and how they are joined", outerPanel, "North"));

		popuppanel.addComponent(tables, "Main table", "The table the component reads and updates");
		popuppanel.addComponent(stables, "Secondary tables", "Tables joined to the main table");
		popuppanel.addComponent(alias, "Alias", "The alias of the secondary table last clicked; press Enter to change it");
		popuppanel.addComponent(joinConditions, "Join conditions", "Conditions that join the tables; select one and press Remove to drop it");
		popuppanel.addComponent(leftColumn, "Column", "A column of one table");
		popuppanel.addComponent(joinType, "Join type", "= inner join, *= left outer join, =* right outer join");
		popuppanel.addComponent(rightColumn, "Column", "A column of another table");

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
				if (evt.target.equals(tables)) {
					loadJoinColumns();
					return true;
				}
				if (evt.target.equals(stables)) {
					updateAlias();
					currentStable = ((Integer)evt.arg).intValue();
					if (evt.id == Event.LIST_SELECT) {
						if (stableAlias[currentStable].equals("")) stableAlias[currentStable] = nextAlias();
					}
					else {
						// A table taken away takes its conditions with it.
						removeConditions(stableAlias[currentStable]);
						stableAlias[currentStable] = "";
					}
					alias.setText(stableAlias[currentStable]);
					loadJoinColumns();
					return true;
				}
				return evt.target.equals(joinConditions);

			case Event.ACTION_EVENT:
				if (evt.target.equals(alias)) {
					updateAlias();
					loadJoinColumns();
					return true;
				}
				if (evt.target instanceof Button) {
					String arg = ((String)evt.arg).trim();
					if (arg.equals("Add")) {
						addCondition();
					}
					else if (arg.equals("Remove")) {
						int i = joinConditions.getSelectedIndex();
						if (i >= 0) joinConditions.delItem(i);
						joinConditions.reDraw();
					}
					else if (arg.equals("Accept")) {
						accept();
					}
					else if (arg.equals("Reset")) {
						restoreSelections();
						loadJoinColumns();
					}
					return true;
				}
				// the combo boxes of the condition builder
				return evt.target instanceof JDPComboBox;
		}
		return false;
	}

	void accept() {
		updateAlias();
		if (datasource.getText().equals("")) {
			user.mainmsg.setStatusMsg("You must first select a Data Source.", 5);
			return;
		}
		String error = checkSelections();
		if (error != null) {
			user.mainmsg.setStatusMsg(error, 10);
			return;
		}
		saveSelections();
		refreshFollowing();
		JDPUtils.showNextTab(this);
	}

	/**
	 * What stops the choices from giving a query: null when they can be used.
	 */
	String checkSelections() {
		if (tables.getSelectedIndex() < 0) return "You must first select a Table.";
		int[] s = stables.getSelectedIndexes();
		Vector used = new Vector();
		used.addElement("a");
		for (int i=0; i<s.length; i++) {
			String a = stableAlias[s[i]];
			if (!isIdentifier(a)) return "The table " + stables.getItem(s[i]) + " needs an alias of letters and digits.";
			if (used.contains(a.toLowerCase())) return "The alias " + a + " is used twice (the main table is a).";
			used.addElement(a.toLowerCase());
		}
		int outer = 0;
		for (int i=0; i<joinConditions.countItems(); i++) {
			String c = joinConditions.getItem(i);
			if (c.indexOf("*=") > 0 || c.indexOf("=*") > 0) outer++;
		}
		if (outer > 1) return "Only one join condition can be an outer join.";
		return null;
	}

	static boolean isIdentifier(String s) {
		if (s == null || s.length() == 0 || !Character.isLetter(s.charAt(0))) return false;
		for (int i=1; i<s.length(); i++) {
			if (!Character.isLetterOrDigit(s.charAt(i)) && s.charAt(i) != '_') return false;
		}
		return true;
	}

	/**
	 * The first letter from b on that no chosen table uses as its alias.
	 */
	String nextAlias() {
		for (char c='b'; c<='z'; c++) {
			String a = String.valueOf(c);
			boolean used = false;
			for (int i=0; i<stableAlias.length; i++) {
				if (stableAlias[i].equalsIgnoreCase(a)) used = true;
			}
			if (!used) return a;
		}
		return "t" + stableAlias.length;
	}

	/**
	 * Takes the alias typed for the secondary table last clicked; the conditions follow the new
	 * name.
	 */
	void updateAlias() {
		if (currentStable < 0 || currentStable >= stableAlias.length) return;
		if (!stables.isSelected(currentStable)) return;
		String a = alias.getText().trim();
		String old = stableAlias[currentStable];
		if (a.equals(old) || a.equals("")) return;
		for (int i=0; i<joinConditions.countItems(); i++) {
			String c = renameAlias(joinConditions.getItem(i), old, a);
			if (!c.equals(joinConditions.getItem(i))) {
				joinConditions.delItem(i);
				insertCondition(i, c);
			}
		}
		stableAlias[currentStable] = a;
	}

	void insertCondition(int index, String c) {
		Vector v = new Vector();
		for (int i=0; i<joinConditions.countItems(); i++) v.addElement(joinConditions.getItem(i));
		v.insertElementAt(c, index);
		joinConditions.clear();
		for (int i=0; i<v.size(); i++) joinConditions.addItem((String)v.elementAt(i));
	}

	/**
	 * Whether a condition refers to the alias, as in "b.stor_id".
	 */
	static boolean refersTo(String condition, String a) {
		return !renameAlias(condition, a, "\u0001").equals(condition);
	}

	static String renameAlias(String condition, String from, String to) {
		if (from == null || from.length() == 0) return condition;
		StringBuffer b = new StringBuffer();
		int i = 0;
		while (i < condition.length()) {
			boolean start = i == 0 || !isNamePart(condition.charAt(i-1));
			if (start && condition.startsWith(from + ".", i)) {
				b.append(to).append('.');
				i += from.length() + 1;
			}
			else b.append(condition.charAt(i++));
		}
		return b.toString();
	}

	static boolean isNamePart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.';
	}

	void removeConditions(String a) {
		for (int i=joinConditions.countItems()-1; i>=0; i--) {
			if (refersTo(joinConditions.getItem(i), a)) joinConditions.delItem(i);
		}
		joinConditions.reDraw();
	}

	void addCondition() {
		String left = leftColumn.getText().trim();
		String right = rightColumn.getText().trim();
		if (left.equals("") || right.equals("")) {
			user.mainmsg.setStatusMsg("Choose a column on each side of the condition.", 5);
			return;
		}
		String c = left + " " + joinType.getSelectedItem() + " " + right;
		for (int i=0; i<joinConditions.countItems(); i++) {
			if (joinConditions.getItem(i).equals(c)) return;
		}
		joinConditions.addItem(c);
		joinConditions.reDraw();
	}

	/**
	 * Re-reads the data source page, and the tables when the source changed; then shows the saved
	 * choices. In the menu the column page is refreshed as well.
	 */
	void refresh() {
		retrieveColumns();
		String source = sourceKey();
		if (source.equals("")) {
			datasource.setText("");
			clearLists();
			loadedSource = "";
			if (componentName.equals("") && isShowing()) user.mainmsg.setStatusMsg("You must first select a Data Source.", 5);
		}
		else {
			datasource.setText(targetDSN.datasource.getText().trim());
			if (!source.equals(loadedSource) || tables.countItems() == 0) {
				loadTables();
				loadedSource = source;
			}
			restoreSelections();
			loadJoinColumns();
		}
		refreshFollowing();
	}

	void retrieveColumns() {
		targetDSN = (JDPSelectDSN)JDPUtils.getPage(user, "SelectDSN" + componentName, 3, targetDSN);
	}

	/**
	 * The settings of the chosen source in one string; "" when none is chosen.
	 */
	String sourceKey() {
		if (targetDSN == null || targetDSN.datasource.getText().trim().equals("")) return "";
		return targetDSN.datasource.getText() + ";" + targetDSN.connectstring.getText() + ";" +
			targetDSN.jdbcdriver.getText() + ";" + targetDSN.jdbcprefix.getText() + ";" +
			targetDSN.jdbcsuffix.getText() + ";" + targetDSN.userid.getText() + ";" + targetDSN.password.getText();
	}

	void clearLists() {
		tables.clear();
		stables.clear();
		stableAlias = new String[0];
		currentStable = -1;
		alias.setText("");
		joinConditions.clear();
		leftColumn.clear();
		rightColumn.clear();
		tableColumns.clear();
	}

	/**
	 * The tables and views of the source, through the JaggServer function GetTables.
	 */
	void loadTables() {
		clearLists();
		Vector rows = new Vector();
		jaggSQL.loadSettings(targetDSN);
		user.mainmsg.setStatusMsg("Accessing database...", 0);
		if (!catalog(user, jaggSQL, "GetTables", "", rows)) return;
		user.mainmsg.clearStatusMsg();
		stableAlias = new String[rows.size()];
		for (int i=0; i<rows.size(); i++) {
			String name = firstToken((String)rows.elementAt(i), jaggSQL.getSEP());
			tables.addItem(name, 6);
			stables.addItem(name, 6);
			stableAlias[i] = "";
		}
		tables.reDraw();
		stables.reDraw();
	}

	static String firstToken(String row, String sep) {
		int i = row.indexOf(sep);
		if (i >= 0) row = row.substring(0, i);
		return row.trim();
	}

	/**
	 * Runs a catalog function of the JaggServer (GetTables with table "", GetColumns or
	 * GetPrimaryKeys of a table) into rows; false, with the reason on the status line, when it
	 * fails.
	 */
	static boolean catalog(JDPUser user, JDPJagg jaggSQL, String function, String table, Vector rows) {
		jaggSQL.setFCTN(function);
		jaggSQL.setFCTNP(table.equals("") ? "" : table + ";");
		int rc = jaggSQL.execSQL("", rows);
		jaggSQL.setFCTN("");
		if (rc < 0) user.u.setSqlMessage(jaggSQL, table.equals("") ? function : function + " " + table);
		return rc >= 0;
	}

	/**
	 * The column names of a table, read through GetColumns from the source of the data source
	 * page once and then kept in cache by table name.
	 */
	static String[] columnNames(JDPUser user, JDPJagg jaggSQL, JDPSelectDSN dsn, Hashtable cache, String table) {
		String[] names = (String[])cache.get(table);
		if (names != null) return names;
		Vector rows = new Vector();
		jaggSQL.loadSettings(dsn);
		if (!catalog(user, jaggSQL, "GetColumns", table, rows)) return new String[0];
		names = new String[rows.size()];
		for (int i=0; i<rows.size(); i++) names[i] = firstToken((String)rows.elementAt(i), jaggSQL.getSEP());
		cache.put(table, names);
		return names;
	}

	/**
	 * Fills the condition builder with the columns of the chosen tables, each with its alias.
	 */
	void loadJoinColumns() {
		leftColumn.clear();
		rightColumn.clear();
		int[] s = stables.getSelectedIndexes();
		if (tables.getSelectedIndex() < 0 || s.length == 0) return;
		Vector items = new Vector();
		String[] main = columnNames(user, jaggSQL, targetDSN, tableColumns, tables.getSelectedItem());
		for (int i=0; i<main.length; i++) items.addElement("a." + main[i]);
		for (int i=0; i<s.length; i++) {
			if (stableAlias[s[i]].equals("")) continue;
			String[] cols = columnNames(user, jaggSQL, targetDSN, tableColumns, stables.getItem(s[i]));
			for (int j=0; j<cols.length; j++) items.addElement(stableAlias[s[i]] + "." + cols[j]);
		}
		String[] list = new String[items.size()];
		items.copyInto(list);
		leftColumn.loadChoice(list, list);
		rightColumn.loadChoice(list, list);
		leftColumn.setText("");
		rightColumn.setText("");
	}

	/**
	 * In the menu the column page (if it is loaded) is refreshed here.
	 */
	void refreshFollowing() {
		JDPUtils.refreshPages(user, "SelectColumns" + componentName);
	}

	/**
	 * The aliases are saved by table, so they survive a change in the list of tables.
	 */
	boolean saveSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPSelectTable" + componentName;
		int[] s = stables.getSelectedIndexes();
		String[] aliases = new String[s.length];
		for (int i=0; i<s.length; i++) aliases[i] = stableAlias[s[i]];
		sp.saveObject(tables, key, "tables");
		sp.saveObject(stables, key, "stables");
		sp.saveObject(stables.getSelectedItems(), key, "stableNames");
		sp.saveObject(aliases, key, "stableAlias");
		sp.saveObject(joinConditions, key, "joinConditions", 1);
		return true;
	}

	boolean removeSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPSelectTable" + componentName;
		sp.removeObject(tables, key, "tables");
		sp.removeObject(stables, key, "stables");
		sp.removeObject(stableAlias, key, "stableNames");
		sp.removeObject(stableAlias, key, "stableAlias");
		sp.removeObject(joinConditions, key, "joinConditions");
		return true;
	}

	/**
	 * Nothing chosen is the starting point, so a project without saved choices shows none.
	 */
	boolean restoreSelections() {
		JDPSaveProps sp = user.saveProperties;
		if (user.prevProperties != null) sp = user.prevProperties;
		if (sp == null) return true;
		String key = "JDPSelectTable" + componentName;
		tables.resetSelections();
		stables.resetSelections();
		joinConditions.clear();
		for (int i=0; i<stableAlias.length; i++) stableAlias[i] = "";
		currentStable = -1;
		alias.setText("");
		sp.restoreObject(tables, key, "tables");
		// a single selection list keeps one item only
		int t = tables.getSelectedIndex();
		tables.resetSelections();
		if (t >= 0) {
			tables.select(t);
			tables.makeVisible(t);
		}
		sp.restoreObject(stables, key, "stables");
		String[] saved = (String[])sp.restoreObject(new String[0], key, "stableAlias");
		String[] names = (String[])sp.restoreObject(new String[0], key, "stableNames");
		int[] s = stables.getSelectedIndexes();
		for (int i=0; i<s.length; i++) {
			// the saved aliases go with the saved tables, in their order
			String a = "";
			for (int j=0; saved != null && names != null && j<names.length && j<saved.length; j++) {
				if (stables.getItem(s[i]).equals(names[j])) a = saved[j];
			}
			stableAlias[s[i]] = a;
		}
		for (int i=0; i<s.length; i++) {
			if (stableAlias[s[i]] == null || stableAlias[s[i]].equals("")) stableAlias[s[i]] = nextAlias();
		}
		sp.restoreObject(joinConditions, key, "joinConditions", 1);
		tables.reDraw();
		stables.reDraw();
		joinConditions.reDraw();
		return true;
	}

}
