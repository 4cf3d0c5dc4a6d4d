import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The choice values of the fields of a settings page (JDPScreenSettings, JDPSearchLayout,
 * JDPGridSettings), one row a field: either values typed in here, a displayed text and the actual
 * value stored for each, or the rows of a database table (a display column, a value column, the
 * table and a where clause, as JDPLoadChoice reads them).
 * <p>
 * The page that holds it calls initList, loadList for each row, loadTableList, then loadItem and
 * updateArrays as its own row changes. The ACTION_EVENT of valuesfrom goes on to that page. The
 * values are saved under saveKey(componentName, owner), where the owner is the page that holds
 * this panel, so that the choice panels of several pages do not overwrite each other.
 */
public class JDPChoiceLayout extends JDPClassLayout {

	/**
	 * The choice values a field can have.
	 */
	static int maxChoices = 10;

	static final String TYPED = "Fields entered here";
	static final String TABLE = "Database table/columns";

	JDPSelectDSN targetDSN;
	JDPSelectTable targetTable;
	JDPJagg jaggSQL;
	/**
	 * The row shown, -1 when none is.
	 */
	int currentSelection = -1;
	/**
	 * Given after ":" in the InitClass parameter, such as "SS1"; kept apart from componentName.
	 */
	String choiceSuffix = "";

	String[] valuesFrom;
	String[][] textChoiceValue, actualChoiceValue;
	String[] textChoiceSql, columnActualList, tableList, tableWhereClause;

	JDPComboBox valuesfrom;
	JDPComboBox tablelist, textchoicesql, actualcolumn;
	/**
	 * The value column with its label; hidden for fields that store what they show.
	 */
	Panel columnactuallist;
	TextField tablewhereclause;
	Label actualLabel;
	TextField[] textchoicevalue, actualchoicevalue;
	Panel vlPanel, cardPanel;
	JDPList valuesPreview;
	/**
	 * Column names of each lookup table read so far, by table name.
	 */
	Hashtable tableColumns = new Hashtable();

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		moduleName = "ChoiceLayout";
		if (moduleParameter == null) moduleParameter = "";
		if (moduleParameter.startsWith("JDPLayoutMgr:")) {
			String name = moduleParameter.substring(13);
			int i = name.indexOf(":");
			if (i >= 0) {
				choiceSuffix = name.substring(i + 1);
				name = name.substring(0, i);
			}
			componentName = name;
		}
		jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setMRW("100");

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		valuesfrom = new JDPComboBox(user, "", 20);
		valuesfrom.setEditable(false);
		valuesfrom.addItem(TYPED);
		valuesfrom.addItem(TABLE);
		vlPanel = line(new JDPWrapLabel(user, "Values from:"), valuesfrom);

		// the values typed in
		Panel typedPanel = new Panel();
		typedPanel.setLayout(new GridLayout(maxChoices + 1, 2, 4, 1));
		typedPanel.add(new Label("Displayed value", Label.LEFT));
		actualLabel = new Label("Actual value", Label.LEFT);
		typedPanel.add(actualLabel);
		textchoicevalue = new TextField[maxChoices];
		actualchoicevalue = new TextField[maxChoices];
		for (int k=0; k<maxChoices; k++) {
			textchoicevalue[k] = new TextField("", 15);
			actualchoicevalue[k] = new TextField("", 15);
			typedPanel.add(textchoicevalue[k]);
			typedPanel.add(actualchoicevalue[k]);
		}
		Panel typedOuter = new Panel();
		typedOuter.setLayout(new BorderLayout());
		typedOuter.add("North", typedPanel);

		// the values of a table
		tablelist = new JDPComboBox(user, "", 20);
		textchoicesql = new JDPComboBox(user, "", 20);
		actualcolumn = new JDPComboBox(user, "", 20);
		tablewhereclause = new TextField("(1=1)", 30);
		valuesPreview = new JDPList(user);
		valuesPreview.setMinHeight(60);

		Panel tablePanel = new Panel();
		tablePanel.setLayout(new GridLayout(5, 1, 0, 1));
		tablePanel.add(line(new JDPWrapLabel(user, "Table:"), tablelist));
		tablePanel.add(line(new JDPWrapLabel(user, "Display column:"), textchoicesql));
		columnactuallist = line(new JDPWrapLabel(user, "Value column:"), actualcolumn);
		tablePanel.add(columnactuallist);
		tablePanel.add(line(new JDPWrapLabel(user, "Where clause:"), tablewhereclause));
		tablePanel.add(line(new JDPButton("Show values"), new Label("", Label.LEFT)));
		Panel tableOuter = new Panel();
		tableOuter.setLayout(new BorderLayout());
		tableOuter.add("North", tablePanel);
		tableOuter.add("Center", valuesPreview);

		cardPanel = new Panel();
		cardPanel.setLayout(new CardLayout());
		cardPanel.add(TYPED, typedOuter);
		cardPanel.add(TABLE, tableOuter);

		add("North", vlPanel);
		add("Center", cardPanel);

		retrieveColumns();
	}

	static Panel line(Component a, Component b) {
		Panel p = new Panel();
		p.setLayout(new JDPLineLayout(4));
		p.add("Left", a);
		p.add("Left", b);
		return p;
	}

	public boolean handleEvent(Event evt) {
		if (evt.id != Event.ACTION_EVENT) return false;
		if (evt.target.equals(valuesfrom)) {
			showCard();
			// the page that holds this panel acts on it as well
			return false;
		}
		if (evt.target.equals(tablelist)) {
			loadTableColumns(tablelist.getText().trim());
			return true;
		}
		if (evt.target instanceof Button && "Show values".equals(((String)evt.arg).trim())) {
			showValues();
			return true;
		}
		return false;
	}

	void showCard() {
		String card = valuesfrom.getSelectedIndex() == 1 ? TABLE : TYPED;
		((CardLayout)cardPanel.getLayout()).show(cardPanel, card);
	}

	/**
	 * Looks up the data pages of the component by its bare name.
	 */
	void retrieveColumns() {
		if (user == null || user.gParm == null) return;
		targetDSN = (JDPSelectDSN)JDPUtils.getPage(user, "SelectDSN" + componentName, 3, targetDSN);
		targetTable = (JDPSelectTable)JDPUtils.getPage(user, "SelectTable" + componentName, 1, targetTable);
	}

	/**
	 * Makes room for n rows, all empty.
	 */
	void initList(int n) {
		currentSelection = -1;
		valuesFrom = new String[n];
		textChoiceValue = new String[n][maxChoices];
		actualChoiceValue = new String[n][maxChoices];
		textChoiceSql = new String[n];
		columnActualList = new String[n];
		tableList = new String[n];
		tableWhereClause = new String[n];
		for (int i=0; i<n; i++) loadList(i);
	}

	/**
	 * The defaults of a row: no values, typed in.
	 */
	void loadList(int row) {
		if (valuesFrom == null || row < 0 || row >= valuesFrom.length) return;
		valuesFrom[row] = TYPED;
		for (int k=0; k<maxChoices; k++) {
			textChoiceValue[row][k] = "";
			actualChoiceValue[row][k] = "";
		}
		textChoiceSql[row] = "";
		columnActualList[row] = "";
		tableList[row] = "";
		tableWhereClause[row] = "(1=1)";
	}

	/**
	 * Offers the tables of the component's data source as lookup tables.
	 */
	void loadTableList() {
		retrieveColumns();
		String text = tablelist.getText();
		String[] names = new String[0];
		if (targetTable != null) {
			names = new String[targetTable.tables.countItems()];
			for (int i=0; i<names.length; i++) names[i] = targetTable.tables.getItem(i);
		}
		tablelist.loadChoice(names, names);
		tablelist.setText(text);
		tableColumns.clear();
	}

	/**
	 * Offers the columns of a lookup table as display and value columns.
	 */
	void loadTableColumns(String table) {
		String display = textchoicesql.getText();
		String actual = actualcolumn.getText();
		String[] names = new String[0];
		if (table.length() > 0 && targetDSN != null) {
			names = JDPSelectTable.columnNames(user, jaggSQL, targetDSN, tableColumns, table);
		}
		textchoicesql.loadChoice(names, names);
		actualcolumn.loadChoice(names, names);
		textchoicesql.setText(display);
		actualcolumn.setText(actual);
	}

	/**
	 * Shows the values the lookup of the fields reads now.
	 */
	void showValues() {
		valuesPreview.clear();
		if (targetDSN == null) retrieveColumns();
		if (targetDSN == null) return;
		jaggSQL.loadSettings(targetDSN);
		Vector labels = new Vector();
		new JDPLoadChoice(user, jaggSQL, null, "", "", "", "", -1).loadChoice(labels, textchoicesql.getText().trim(),
			actualcolumn.getText().trim(), tablelist.getText().trim(), tablewhereclause.getText().trim(), null, Types.VARCHAR);
		for (int i=0; i<labels.size(); i++) valuesPreview.addItem((String)labels.elementAt(i));
		valuesPreview.reDraw();
	}

	/**
	 * Shows a row.
	 */
	void loadItem(int row) {
		if (valuesFrom == null || row < 0 || row >= valuesFrom.length) return;
		currentSelection = row;
		valuesfrom.select(valuesFrom[row]);
		for (int k=0; k<maxChoices; k++) {
			textchoicevalue[k].setText(textChoiceValue[row][k]);
			actualchoicevalue[k].setText(actualChoiceValue[row][k]);
		}
		tablelist.setText(tableList[row]);
		if (valuesFrom[row].equals(TABLE)) loadTableColumns(tableList[row]);
		textchoicesql.setText(textChoiceSql[row]);
		actualcolumn.setText(columnActualList[row]);
		tablewhereclause.setText(tableWhereClause[row]);
		valuesPreview.clear();
		showCard();
	}

	/**
	 * Keeps what the panel shows as the values of a row.
	 */
	void updateArrays(int row) {
		if (valuesFrom == null || row < 0 || row >= valuesFrom.length) return;
		valuesFrom[row] = valuesfrom.getSelectedIndex() == 1 ? TABLE : TYPED;
		for (int k=0; k<maxChoices; k++) {
			textChoiceValue[row][k] = textchoicevalue[k].getText();
			actualChoiceValue[row][k] = actualchoicevalue[k].getText();
		}
		tableList[row] = tablelist.getText().trim();
		textChoiceSql[row] = textchoicesql.getText().trim();
		columnActualList[row] = actualcolumn.getText().trim();
		tableWhereClause[row] = tablewhereclause.getText().trim();
	}

	void clearFields() {
		valuesfrom.select(0);
		for (int k=0; k<maxChoices; k++) {
			textchoicevalue[k].setText("");
			actualchoicevalue[k].setText("");
		}
		tablelist.setText("");
		textchoicesql.setText("");
		actualcolumn.setText("");
		tablewhereclause.setText("(1=1)");
		valuesPreview.clear();
		showCard();
	}

	/**
	 * The holder sets the bare component name before it saves or restores; this panel is looked
	 * up by nobody, so it is not registered again.
	 */
	void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	static String saveKey(String componentName, String owner) {
		return "JDPChoiceLayout" + componentName + ":" + owner;
	}

	/**
	 * The module name of the page that holds this panel, with the suffix given at InitClass.
	 */
	String owner() {
		String name = "";
		for (Container c = getParent(); c != null; c = c.getParent()) {
			if (c instanceof JDPClassLayout) {
				name = ((JDPClassLayout)c).moduleName;
				break;
			}
		}
		return name + choiceSuffix;
	}

	boolean saveSelections() {
		if (valuesFrom == null) return true;
		JDPSaveProps sp = user.saveProperties;
		String key = saveKey(componentName, owner());
		sp.saveObject(valuesFrom, key, "valuesFrom");
		sp.saveObject(flatten(textChoiceValue), key, "textChoiceValue");
		sp.saveObject(flatten(actualChoiceValue), key, "actualChoiceValue");
		sp.saveObject(textChoiceSql, key, "textChoiceSql");
		sp.saveObject(columnActualList, key, "columnActualList");
		sp.saveObject(tableList, key, "tableList");
		sp.saveObject(tableWhereClause, key, "tableWhereClause");
		return true;
	}

	boolean removeSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = saveKey(componentName, owner());
		String[] props = {"valuesFrom", "textChoiceValue", "actualChoiceValue", "textChoiceSql",
			"columnActualList", "tableList", "tableWhereClause"};
		for (int i=0; i<props.length; i++) sp.removeObject(valuesFrom, key, props[i]);
		return true;
	}

	/**
	 * Rows are restored by position, as the page that holds this panel restores its own.
	 */
	boolean restoreSelections() {
		if (valuesFrom == null) return true;
		int[] map = new int[valuesFrom.length];
		for (int i=0; i<map.length; i++) map[i] = i;
		return restoreSelections(map);
	}

	/**
	 * Row i takes the saved row map[i]; -1 keeps its defaults.
	 */
	boolean restoreSelections(int[] map) {
		if (valuesFrom == null) return true;
		JDPSaveProps sp = user.saveProperties;
		if (user.prevProperties != null) sp = user.prevProperties;
		String key = saveKey(componentName, owner());
		String[] from = (String[])sp.restoreObject(valuesFrom, key, "valuesFrom");
		if (from == null) return true;
		String[] text = (String[])sp.restoreObject(valuesFrom, key, "textChoiceValue");
		String[] actual = (String[])sp.restoreObject(valuesFrom, key, "actualChoiceValue");
		String[] sql = (String[])sp.restoreObject(valuesFrom, key, "textChoiceSql");
		String[] column = (String[])sp.restoreObject(valuesFrom, key, "columnActualList");
		String[] table = (String[])sp.restoreObject(valuesFrom, key, "tableList");
		String[] where = (String[])sp.restoreObject(valuesFrom, key, "tableWhereClause");
		for (int i=0; i<map.length && i<valuesFrom.length; i++) {
			int j = map[i];
			if (j < 0 || j >= from.length) continue;
			valuesFrom[i] = from[j];
			textChoiceSql[i] = value(sql, j);
			columnActualList[i] = value(column, j);
			tableList[i] = value(table, j);
			tableWhereClause[i] = value(where, j);
			for (int k=0; k<maxChoices; k++) {
				textChoiceValue[i][k] = value(text, j * maxChoices + k);
				actualChoiceValue[i][k] = value(actual, j * maxChoices + k);
			}
		}
		return true;
	}

	static String value(String[] a, int i) {
		if (a == null || i >= a.length || a[i] == null) return "";
		return a[i];
	}

	static String[] flatten(String[][] a) {
		String[] f = new String[a.length * maxChoices];
		for (int i=0; i<a.length; i++) {
			for (int k=0; k<maxChoices; k++) f[i * maxChoices + k] = a[i][k] == null ? "" : a[i][k];
		}
		return f;
	}

}
