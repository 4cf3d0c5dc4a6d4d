import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.io.File;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data wizard pages: the project manager, the data source, table and column pages
 * and the settings pages of the form, grid, report, chart, result list and search panel, loaded
 * as the menu loads them (JDPPanelLoader) into the tabs of a menu panel, and driven by the events a
 * user's clicks post. Queries go through a JaggServer of the test's own, on the jdesignerpro
 * database; the data source chosen is "JDP Tutorial" of odbc.ini (the JDBC-ODBC bridge stand-in).
 * The pages are AWT components, so the tests need a display (xvfb-run).
 */
class WizardTest extends TestSupport {

	static final String[] TABS = {"Projects", "Data source", "Tables", "Columns", "Settings", "Layout", "More"};

	@TempDir
	File dir;

	JDPUser user;
	Frame frame;
	JDPTabSelectPanel menu;
	Panel[] tabs;

	@BeforeAll
	static void startServer() throws Exception {
		JDPJagg.setDefaultPort(startJaggServer());
		JDesignerPro.serverSeparator = File.separator;
	}

	@BeforeEach
	void setUp() throws Exception {
		JDesignerPro program = new JDesignerPro();
		program.JDPDirectory = dir.getAbsolutePath() + File.separator;
		program.JDPSystemDesc = "JDesignerPro";
		user = user(program);

		tabs = new Panel[TABS.length];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = new Panel();
			tabs[i].setLayout(new BorderLayout());
		}
		menu = new JDPTabSelectPanel(user, TABS, tabs, "North");
		user.jdpMenuPanel = menu;
		frame = frame(user, "WizardTest");
		frame.add("Center", menu);
		frame.setSize(1000, 700);
		frame.show();
		waitUntil(() -> menu.tabPanel.totaltabs > 0, "the tabs are drawn");
	}

	@AfterEach
	void tearDown() {
		frame.dispose();
	}

	// ---- the user's actions ----

	/**
	 * Loads a screen into a tab as the menu does.
	 */
	@SuppressWarnings("unchecked")
	<T> T load(String cls, String parameter, int tab) {
		JDPPanelLoader loader = new JDPPanelLoader(user, cls, parameter, null, 0);
		assertNotNull(loader.loadedPanel, cls + " loads: " + status(user).last());
		tabs[tab].removeAll();
		tabs[tab].add("Center", loader);
		frame.validate();
		return (T)loader.loadedPanel;
	}

	static void select(JDPList list, String item) {
		int i = items(list).indexOf(item);
		assertTrue(i >= 0, item + " is listed in " + items(list));
		list.userSelect(i, true);
	}

	static void pick(JDPComboBox combo, String item) {
		int i = combo.items.indexOf(item);
		assertTrue(i >= 0, item + " is offered in " + combo.items);
		combo.pick(i);
	}

	static Vector<String> items(JDPList list) {
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < list.countItems(); i++) v.addElement(list.getItem(i));
		return v;
	}

	static int count(String sql, Object... values) throws Exception {
		return Integer.parseInt(value(sql, values));
	}

	/**
	 * The data pages as a user fills them: JDP Tutorial, dbo_sales joined to dbo_stores (b) by the
	 * condition given, the columns of dbo_sales and b.stor_name.
	 */
	JDPSelectColumns chooseData(String join) {
		JDPSelectDSN dsn = load("JDPSelectDSN", "", 1);
		select(dsn.sources, "JDP Tutorial");
		click(dsn, "Accept");
		JDPSelectTable table = load("JDPSelectTable", "", 2);
		select(table.tables, "dbo_sales");
		select(table.stables, "dbo_stores");
		pick(table.leftColumn, "a.stor_id");
		pick(table.joinType, join);
		pick(table.rightColumn, "b.stor_id");
		click(table, "Add");
		click(table, "Accept");
		JDPSelectColumns columns = load("JDPSelectColumns", "", 3);
		select(columns.columns, "b.stor_name");
		click(columns, "Accept");
		return columns;
	}

	// ---- the jobs ----

	@Test
	void projectManagerCreatesEditsCopiesAndRemovesProjects() throws Exception {
		String name = "WizTest" + (System.currentTimeMillis() % 100000);
		File wizard = new File(dir, "Applications" + File.separator + "Wizard");
		try {
			JDPProjectMgr projects = load("JDPProjectMgr", "W", 0);
			click(projects, "New");
			waitUntil(() -> projects.insertRequested && !busy(projects), "New starts a project and clears the fields");
			projects.ClassName.setText(name);
			projects.ClassDesc.setText("Wizard test");
			click(projects, "Apply");
			waitUntil(() -> exists(name), "Apply adds the JDPClassDef row");
			assertTrue(new File(wizard, name + ".jdp").exists(), "Apply writes the .jdp file");

			// the pages' choices are saved with the project, and Edit brings them back on the next tab
			chooseData("=");
			JDPSelectDSN dsn = (JDPSelectDSN)page("SelectDSN");
			JDPSelectTable table = (JDPSelectTable)page("SelectTable");
			click(projects, "Apply");
			waitUntil(() -> new String(bytes(new File(wizard, name + ".jdp"))).contains("JDP Tutorial"), "Apply saves the pages");
			user.saveProperties.clear();
			dsn.refresh();
			assertEquals("", dsn.datasource.getText());
			assertEquals(0, table.joinConditions.countItems(), "an empty project clears the pages");
			menu.select(0);
			click(projects, "Edit");
			waitUntil(() -> dsn.datasource.getText().equals("JDP Tutorial"), "Edit restores the data source page");
			waitUntil(() -> table.joinConditions.countItems() == 1, "and the joins of the table page");
			assertEquals("a.stor_id = b.stor_id", table.joinConditions.getItem(0));
			assertEquals(1, menu.getSelectedIndex(), "Edit shows the next tab");

			click(projects, "Copy");
			waitUntil(() -> projects.copyRequested, "Copy starts a new project");
			projects.ClassName.setText(name + "c");
			projects.ClassDesc.setText("Wizard copy");
			click(projects, "Apply");
			waitUntil(() -> exists(name + "c") && !busy(projects), "the copy has its row");
			assertTrue(new String(bytes(new File(wizard, name + "c.jdp"))).contains("JDP Tutorial"), "and the settings");

			// a single click on a project loads it and leaves no menu, and Edit acts on it with its own fields
			JDPTreePicker tree = projects.searchResults.tree;
			select(tree, branch(tree, user.cust.username, name));
			waitUntil(() -> projects.ClassName.getText().equals(name) && !busy(projects), "the click loads the project");
			assertEquals("Wizard test", projects.ClassDesc.getText());
			assertFalse(projects.popup.isVisible(), "a left click opens no menu");
			menu.select(0);
			click(projects, "Edit");
			waitUntil(() -> menu.getSelectedIndex() == 1, "Edit opens the project");
			assertEquals("Wizard test", value("SELECT ClassDesc FROM JDPClassDef WHERE ClassName = ?", name));
			assertEquals("Wizard copy", value("SELECT ClassDesc FROM JDPClassDef WHERE ClassName = ?", name + "c"));

			// a right click loads the copy and opens the project menu, whose Remove Project... deletes it
			rightClick(tree, branch(tree, user.cust.username, name + "c"));
			waitUntil(() -> projects.ClassName.getText().equals(name + "c") && !busy(projects), "the right click loads the copy");
			JDPPopupMenu popup = projects.popup;
			assertTrue(popup.isVisible(), "a right click opens the menu");
			int y = 0;
			while (popup.entryAt(y) != 3) y++;
			assertEquals("Remove Project...", popup.entryName(3));
			press(popup, new Point(10, y), new Point(10, y), 1, 0);
			waitUntil(() -> !exists(name + "c") && !busy(projects), "Remove Project... deletes the row");
			assertTrue(exists(name));

			// the list loaded again opens its branch after the tree may have measured its rows: a click still
			// picks the row it lands on
			Point p = rowPoint(tree, branch(tree, user.cust.username, name));
			JDPTreeBranch owner = branch(tree, user.cust.username);
			onEdt(() -> {
				owner.expanded = false;
				tree.measure();
				owner.expanded = true;
			});
			press(tree, p, p, 1, 0);
			waitUntil(() -> projects.ClassName.getText().equals(name) && !busy(projects), "the click loads the project");

			// Remove right after New has nothing to remove, and leaves the next Apply an update of the chosen project
			click(projects, "New");
			waitUntil(() -> projects.insertRequested && !busy(projects), "New clears the fields");
			click(projects, "Remove");
			waitUntil(() -> status(user).said("You must first make a selection") && !busy(projects), "Remove asks for a project");
			select(tree, branch(tree, user.cust.username, name));
			waitUntil(() -> projects.ClassName.getText().equals(name) && !busy(projects), "the click loads the project");
			projects.ClassDesc.setText("Wizard test changed");
			click(projects, "Apply");
			waitUntil(() -> status(user).last().startsWith("Record successfully") && !busy(projects), "Apply saves the project");
			assertTrue(exists(name), "Apply keeps the project");
			assertEquals("Wizard test changed", value("SELECT ClassDesc FROM JDPClassDef WHERE ClassName = ?", name));

			click(projects, "Remove");
			waitUntil(() -> !exists(name), "Remove deletes the row");
		}
		finally {
			sql("DELETE FROM JDPClassDef WHERE ClassName LIKE ?", name + "%");
		}
	}

	static boolean exists(String name) {
		try {
			return count("SELECT count(*) FROM JDPClassDef WHERE JDPSystem = 'JDP01' AND ClassName = ?", name) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	void dataSourceTablesAndColumnsPages() throws Exception {
		JDPSelectDSN dsn = load("JDPSelectDSN", "", 1);
		assertEquals("jdesignerpro", dsn.sources.getItem(0), "the system's own source comes first");
		assertTrue(items(dsn.sources).containsAll(Arrays.asList("JDP Tutorial", "JDesignerPro DB")), "odbc.ini's sources follow");
		select(dsn.sources, "JDP Tutorial");
		assertEquals("jdbc:odbc:", dsn.jdbcprefix.getText());
		assertEquals("JDP Tutorial", dsn.jdbcsuffix.getText());
		assertEquals("PostgreSQL", dsn.dsnType, "the database of the source tells its type");
		click(dsn, "Accept");
		assertEquals(1, menu.getSelectedIndex(), "Accept goes on to the next tab");

		JDPSelectTable table = load("JDPSelectTable", "", 2);
		assertEquals("JDP Tutorial", table.datasource.getText());
		select(table.tables, "dbo_sales");
		select(table.stables, "dbo_stores");
		assertEquals("b", table.stableAlias[items(table.stables).indexOf("dbo_stores")], "a secondary table gets the next alias");
		pick(table.leftColumn, "a.stor_id");
		pick(table.joinType, "*=");
		pick(table.rightColumn, "b.stor_id");
		click(table, "Add");
		assertEquals("a.stor_id *= b.stor_id", table.joinConditions.getItem(0));
		click(table, "Accept");

		JDPSelectColumns columns = load("JDPSelectColumns", "", 3);
		assertEquals("dbo_sales", columns.table.getText());
		int qty = items(columns.columns).indexOf("a.qty");
		int stor = items(columns.columns).indexOf("b.stor_name");
		assertTrue(qty >= 0 && stor > qty, "the columns of both tables, with their aliases: " + items(columns.columns));
		assertEquals(Types.INTEGER, columns.columnDatatype[qty]);
		assertEquals("12", columns.columnLength[qty], "an integer of 10 digits with sign and point");
		assertEquals(Integer.toString(JDPSelectColumns.DEFAULTLENGTH), columns.columnLength[stor], "text has no length");
		assertArrayEquals(new String[] {"a.stor_id", "a.ord_num", "a.title_id"}, columns.keys.getSelectedItems(), "the primary key is the key");
		assertFalse(columns.columns.isSelected(stor), "the main table's columns are chosen first");
		select(columns.columns, "b.stor_name");
		click(columns, "Accept");
		assertEquals(7, ((String[])user.saveProperties.restoreObject(new String[0], "JDPSelectColumns", "columnNames")).length);
	}

	@Test
	void formFieldSettingsAndScreenLayout() throws Exception {
		chooseData("=");
		JDPScreenSettings settings = load("JDPScreenSettings", "", 4);
		assertEquals(7, settings.columns.countItems(), "one field a chosen column");
		select(settings.columns, "b.stor_name");
		settings.fieldsize.setText("8");
		select(settings.columns, "a.payterms");
		pick(settings.fieldtype, "JDPChoice");
		settings.thisChoicePanel.textchoicevalue[0].setText("Net 30");
		settings.thisChoicePanel.textchoicevalue[1].setText("Net 60");
		click(settings, "Accept");
		JDPSelectColumns columns = (JDPSelectColumns)page("SelectColumns");
		int store = items(columns.columns).indexOf("b.stor_name");
		columns.columnLength[store] = "50";
		settings.refresh();
		assertEquals("8", columns.columnLength[store], "the field size is restored to its own column");

		JDPScreenLayout layout = load("JDPScreenLayout", "", 5);
		JDPChoice payterms = (JDPChoice)find(layout.previewPanel, JDPChoice.class);
		assertNotNull(payterms, "the preview shows the choice field");
		assertEquals(2, payterms.getItemCount());
		assertEquals("Net 60", payterms.getItem(1));
		int qty = items(settings.columns).indexOf("a.qty");
		int date = items(settings.columns).indexOf("a.ord_date");
		select(layout.fields, "Qty");
		click(layout, "Same line");
		assertEquals(layout.fieldLine[date], layout.fieldLine[qty], "Same line puts the field on the line above");
		click(layout, "Accept");
		layout.fieldLine[qty] = -1;
		layout.refresh();
		assertEquals(layout.fieldLine[date], layout.fieldLine[qty], "the arrangement is kept");
	}

	static Component find(Container c, Class<?> cls) {
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k)) return k;
			if (k instanceof Container) {
				Component f = find((Container)k, cls);
				if (f != null) return f;
			}
		}
		return null;
	}

	@Test
	void gridSettingsAndLiveGrid() throws Exception {
		chooseData("=");
		JDPGridSettings settings = load("JDPGridSettings", "", 4);
		select(settings.columns, "a.qty");
		settings.fieldltext.setText("Quantity");
		select(settings.columns, "b.stor_name");
		pick(settings.fieldactive, "No");
		click(settings, "Accept");
		JDPGridLayout grid = load("JDPGridLayout", "", 5);
		assertEquals(6, grid.tableContents.columnHeader.length, "b.stor_name is not shown");
		assertEquals("Quantity", grid.tableContents.columnHeader[3]);
		assertEquals(count("SELECT count(*) FROM dbo_sales a, dbo_stores b WHERE a.stor_id = b.stor_id"),
			grid.tableContents.currentText[0].length, "the rows of the joined tables");
	}

	@Test
	void reportDefinitionSubtotalsAndTotals() throws Exception {
		chooseData("=");
		JDPSelectReportDef report = load("JDPSelectReportDef", "", 4);
		select(report.columns, "a.stor_id");
		select(report.groupBy, "a.stor_id");
		pick(report.subtotal, "Yes");
		pick(report.grandtotal, "Yes");
		click(report, "Accept");
		JDPGridSettings settings = load("JDPGridSettings", "Report", 5);
		assertEquals("a.stor_id", settings.columns.getItem(0), "the group column comes first");
		assertTrue(settings.fieldTotal[items(settings.columns).indexOf("a.qty")], "numbers are totalled");
		click(settings, "Accept");
		JDPGridLayout grid = load("JDPGridLayout", "Report", 6);
		String[][] text = grid.tableContents.currentText;
		int qty = -1;
		for (int c = 0; c < text.length; c++) if ("Qty".equals(text[c][3])) qty = c;
		int subtotals = 0;
		String total = null;
		for (int r = 0; r < text[0].length; r++) {
			if ("Subtotal".equals(text[0][r])) subtotals++;
			if ("Total".equals(text[0][r])) total = text[qty][r];
		}
		assertEquals(count("SELECT count(DISTINCT stor_id) FROM dbo_sales"), subtotals, "a subtotal for each store");
		assertEquals(count("SELECT sum(qty) FROM dbo_sales"), (int)Float.parseFloat(total.replace(",", "")), "the total of the column");
	}

	@Test
	void chartDefinitionDrawsTheDataGrouped() throws Exception {
		chooseData("=");
		JDPSelectChartDef chart = load("JDPSelectChartDef", "", 4);
		assertEquals("a.stor_id", chart.groupBySQL.getText(), "grouped by the first column that is not a number");
		pick(chart.chartType, "Bar");
		click(chart, "Accept");
		JDPChartLayout layout = load("JDPChartLayout", "", 5);
		assertEquals(JDPChart.BAR, layout.p.chartType);
		Map<String, Integer> sums = new HashMap<String, Integer>();
		for (String row : rows("SELECT stor_id, sum(qty) FROM dbo_sales GROUP BY stor_id")) {
			sums.put(row.substring(0, row.indexOf('|')), Integer.valueOf(row.substring(row.indexOf('|') + 1)));
		}
		assertEquals(sums.size(), layout.p.xaxisLabel.length);
		for (int i = 0; i < layout.p.xaxisLabel.length; i++) {
			assertEquals(sums.get(layout.p.xaxisLabel[i]).floatValue(), layout.p.chartData[0][i], layout.p.xaxisLabel[i]);
		}
	}

	@Test
	void resultListAndSearchPanelSettings() throws Exception {
		chooseData("=");
		JDPListLayout list = load("JDPListLayout", "", 4);
		assertEquals(7, list.columns.countItems());
		assertEquals(Arrays.asList("a.stor_id", "a.ord_num", "a.title_id"), Arrays.asList(list.uniqueTree.getSelectedItems()), "the key makes the branches unique");
		select(list.columns, "b.stor_name");
		click(list, "Accept");
		assertEquals("b.stor_name", ((String[])user.saveProperties.restoreObject(new String[0], "JDPListLayout", "psortChoiceSql"))[6]);

		JDPSearchLayout search = load("JDPSearchLayout", "", 5);
		int name = items(search.columns).indexOf("b.stor_name");
		int qty = items(search.columns).indexOf("a.qty");
		assertEquals("Begins with", search.thisChoicePanel.textChoiceValue[name][0], "text is matched from the start");
		assertEquals(">", search.thisChoicePanel.actualChoiceValue[qty][0], "numbers are compared");
		select(search.columns, "b.stor_name");
		search.pchoosefrom.setText("Store");
		click(search, "Accept");
		assertEquals("Store", ((String[])user.saveProperties.restoreObject(new String[0], "JDPSearchLayout", "pchooseFrom"))[name]);
	}

	// ---- the rules they rest on ----

	@Test
	void pagesFindThePagesOfTheirOwnComponent() throws Exception {
		JDPSelectDSN grid = load("JDPSelectDSN", "JDPLayoutMgr:Grid1", 1);
		JDPSelectDSN form = load("JDPSelectDSN", "JDPLayoutMgr:Form1", 2);
		select(grid.sources, "JDP Tutorial");
		click(grid, "Accept");
		Vector entry = null;
		for (Object o : user.gParm) if (((Vector)o).elementAt(0).equals("SelectDSNGrid1")) entry = (Vector)o;
		assertNotNull(entry, "Accept records the page of Grid1");
		assertTrue(entry.elementAt(3) == grid, "the page is element 3");
		JDPSelectTable table = load("JDPSelectTable", "JDPLayoutMgr:Form1", 3);
		assertEquals("", table.datasource.getText(), "Form1 has no source yet");
		select(form.sources, "jdesignerpro");
		click(form, "Accept");
		assertEquals("jdesignerpro", table.datasource.getText(), "Accept refreshes the table page of the component");
		assertTrue(table.targetDSN == form);
	}

	@Test
	void catalogFunctionsDescribeTheTables() {
		JDPJagg jagg = new JDPJagg("");
		jagg.loadSettings(user);
		Vector rows = new Vector();
		jagg.setFCTN("GetTables");
		assertTrue(jagg.execSQL("", rows) > 0);
		assertTrue(rows.contains("dbo_sales") && rows.contains("jdpuser"), "tables of the connection's schema without it: " + rows);

		jagg.setFCTN("GetColumns");
		jagg.setFCTNP("DBO_SALES;");
		assertEquals(6, jagg.execSQL("", rows), "a name in another case is found");
		assertEquals("qty\u00034\u000310\u00030\u0003N\u0003int4", rows.elementAt(3));
		jagg.setFCTNP("public.dbo_sales;");
		assertEquals(6, jagg.execSQL("", rows), "schema.table");
		jagg.setFCTNP("nosuchtable;");
		assertEquals(0, jagg.execSQL("", rows));
		jagg.setFCTNP("");
		assertEquals(-1, jagg.execSQL("", rows));
		assertEquals("Missing table name", jagg.getError());

		jagg.setFCTN("GetPrimaryKeys");
		jagg.setFCTNP("dbo_sales;");
		assertEquals(3, jagg.execSQL("", rows));
		assertEquals(Arrays.asList("stor_id", "ord_num", "title_id"), rows, "in key order");
	}

	@Test
	void fromWhereClauseOfTablesAliasesAndJoins() throws Exception {
		chooseData("*=");
		JDPGridSettings settings = load("JDPGridSettings", "", 4);
		click(settings, "Accept");
		JDPGridLayout grid = load("JDPGridLayout", "", 5);
		assertTrue(grid.prevSQL.endsWith(" FROM {oj dbo_sales a LEFT OUTER JOIN dbo_stores b ON a.stor_id = b.stor_id}"), grid.prevSQL);
		assertEquals(count("SELECT count(*) FROM dbo_sales"), grid.tableContents.currentText[0].length, "every sale, with or without its store");

		// the table page keeps its conditions in step with the aliases
		JDPSelectTable table = (JDPSelectTable)page("SelectTable");
		table.alias.setText("st");
		table.postEvent(new Event(table.alias, Event.ACTION_EVENT, "st"));
		assertEquals("a.stor_id *= st.stor_id", table.joinConditions.getItem(0));
		table.joinConditions.addItem("a.title_id =* st.stor_id");
		assertEquals("Only one join condition can be an outer join.", table.checkSelections());
		select(table.stables, "dbo_stores");
		assertEquals(0, table.joinConditions.countItems(), "a table taken away takes its conditions");
	}

	@Test
	void outerJoinWithTwoSecondaryTablesPreviewsEverySale() throws Exception {
		JDPSelectDSN dsn = load("JDPSelectDSN", "", 1);
		select(dsn.sources, "JDP Tutorial");
		click(dsn, "Accept");
		JDPSelectTable table = load("JDPSelectTable", "", 2);
		select(table.tables, "dbo_sales");
		select(table.stables, "dbo_stores");
		select(table.stables, "dbo_titles");
		pick(table.leftColumn, "a.stor_id");
		pick(table.joinType, "*=");
		pick(table.rightColumn, "b.stor_id");
		click(table, "Add");
		pick(table.leftColumn, "a.title_id");
		pick(table.joinType, "=");
		pick(table.rightColumn, "c.title_id");
		click(table, "Add");
		click(table, "Accept");
		click(load("JDPSelectColumns", "", 3), "Accept");
		click(load("JDPGridSettings", "", 4), "Accept");
		JDPGridLayout grid = load("JDPGridLayout", "", 5);
		assertEquals(count("SELECT count(*) FROM dbo_sales"), grid.tableContents.currentText[0].length, "every sale, in SQL that runs: " + grid.prevSQL);
	}

	JDPClassLayout page(String key) {
		for (Object o : user.gParm) {
			if (o instanceof Vector && ((Vector)o).elementAt(0).equals(key)) return (JDPClassLayout)((Vector)o).elementAt(1);
		}
		return null;
	}

	@Test
	void reportGroupsByItsColumnsWhenAColumnIsAnAggregate() throws Exception {
		chooseData("=");
		JDPSelectColumns columns = (JDPSelectColumns)page("SelectColumns");
		for (String c : new String[] {"a.ord_num", "a.ord_date", "a.payterms", "a.title_id"}) select(columns.columns, c);
		click(columns, "Accept");
		JDPSelectReportDef report = load("JDPSelectReportDef", "", 4);
		select(report.columns, "b.stor_name");
		click(report, "Accept");
		JDPGridSettings settings = load("JDPGridSettings", "Report", 5);
		select(settings.columns, "a.qty");
		settings.fieldsql.setText("SUM(a.qty)");
		select(settings.columns, "a.stor_id");
		pick(settings.fieldactive, "No");
		click(settings, "Accept");
		JDPGridLayout grid = load("JDPGridLayout", "Report", 6);
		assertTrue(grid.prevSQL.startsWith("SELECT b.stor_name,SUM(a.qty) FROM "), grid.prevSQL);
		assertTrue(grid.prevSQL.endsWith(" GROUP BY b.stor_name"), grid.prevSQL);
		assertEquals(count("SELECT count(DISTINCT stor_id) FROM dbo_sales"), rowsFrom(grid.tableContents.currentText, 4), "one line a store");
	}

	static int rowsFrom(String[][] text, int first) {
		int n = 0;
		for (int r = first; r < text[0].length; r++) if (text[0][r] != null && text[0][r].length() > 0) n++;
		return n;
	}

	@Test
	void changedColumnsStartTheFollowingPagesAgain() throws Exception {
		chooseData("=");
		JDPGridSettings settings = load("JDPGridSettings", "", 4);
		select(settings.columns, "a.qty");
		settings.fieldltext.setText("Quantity");
		click(settings, "Accept");
		JDPSelectColumns columns = (JDPSelectColumns)page("SelectColumns");
		click(columns, "Accept");
		assertEquals("Quantity", settings.fieldLText[items(settings.columns).indexOf("a.qty")], "the same columns keep the settings");
		select(columns.columns, "a.payterms");
		click(columns, "Accept");
		assertEquals(6, settings.columns.countItems(), "the page follows the columns");
		assertEquals("Qty", settings.fieldLText[items(settings.columns).indexOf("a.qty")], "and starts from its defaults");
		assertNull(user.saveProperties.restoreObject(new String[0], "JDPGridSettings", "rows"));
	}

}
