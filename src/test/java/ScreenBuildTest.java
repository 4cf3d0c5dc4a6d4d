import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The screen builder: the wizard pages filled as a user fills them (JDP Tutorial of
 * odbc.ini, the tutorial tables), then the build tab (JDPScreenBuild) generates the class with
 * JDPLayoutGenerator, compiles it with javac (JDPCommandExecuter) and loads it into the build test
 * panel, where it is used on the data. The classes are compiled into the test classes folder, so
 * that JDPPanelLoader finds them as the program finds them in its own folder. Needs a display.
 */
class ScreenBuildTest extends TestSupport {

	static final String[] TABS = {"Projects", "Data source", "Tables", "Columns", "List", "Search", "Settings", "Layout",
		"Build", "Test"};

	static int port;
	static File home;

	JDPUser user;
	Frame frame;
	JDPTabSelectPanel menu;
	Panel[] tabs;

	@BeforeAll
	static void startServer() throws Exception {
		port = startJaggServer();
		JDPJagg.setDefaultPort(port);
		JDesignerPro.serverSeparator = File.separator;
		JDesignerPro.pathDelimiter = File.pathSeparator;
		home = new File(ScreenBuildTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	@BeforeEach
	void setUp() throws Exception {
		// The program's folder is the test classes folder: the classes compiled into it load.
		JDesignerPro program = new JDesignerPro();
		program.JDPDirectory = home.getAbsolutePath() + File.separator;
		program.JDPCompiler = new File(System.getProperty("java.home"), "bin" + File.separator + "javac").getPath();
		program.JDPClasses = new File("target", "classes").getAbsolutePath();
		user = user(program);
		user.saveProperties = new JDPSaveProps(user);
		for (int i = 0; i < user.JDPBuildTestPanel.length; i++) user.JDPBuildTestPanel[i] = new Panel();

		tabs = new Panel[TABS.length];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = new Panel();
			tabs[i].setLayout(new BorderLayout());
		}
		// the Test tab shows the build test panel, as a menu entry of that type does
		tabs[9].add("Center", user.JDPBuildTestPanel[0]);
		menu = new JDPTabSelectPanel(user, TABS, tabs, "North");
		user.jdpMenuPanel = menu;
		frame = new Frame("ScreenBuildTest");
		user.popup = new JDPPopupComponent(user, frame);
		frame.add("Center", menu);
		frame.setSize(1000, 700);
		frame.show();
		waitUntil(() -> menu.tabPanel.totaltabs > 0, "the tabs are drawn");
	}

	@AfterEach
	void tearDown() {
		frame.dispose();
		// the preliminary classes built
		File[] built = new File(home, "Temp").listFiles();
		for (int i = 0; built != null && i < built.length; i++) {
			String name = built[i].getName().replace(".java", "");
			new File(home, name + ".class").delete();
			built[i].delete();
		}
	}

	// ---- the user's actions ----

	@SuppressWarnings("unchecked")
	<T> T load(String cls, String parameter, int tab) {
		JDPPanelLoader loader = new JDPPanelLoader(user, cls, parameter, null, 0);
		assertNotNull(loader.loadedPanel, cls + " loads: " + lastMessage());
		tabs[tab].removeAll();
		tabs[tab].add("Center", loader);
		frame.validate();
		return (T)loader.loadedPanel;
	}

	static void select(JDPList list, String item) {
		for (int i = 0; i < list.countItems(); i++) {
			if (list.getItem(i).equals(item)) {
				list.userSelect(i, true);
				return;
			}
		}
		throw new AssertionError(item + " is not listed");
	}

	static void pick(JDPComboBox combo, String item) {
		int i = combo.items.indexOf(item);
		assertTrue(i >= 0, item + " is offered in " + combo.items);
		combo.pick(i);
	}

	/**
	 * Picks a record of the result list with a click on it.
	 */
	static void pickRecord(JDPSearchResults list, String... path) {
		select(list.tree, branch(list.tree, path));
	}

	/**
	 * Presses a button of the next message dialog that shows, as a click on it does.
	 */
	static void answer(String label) {
		Thread t = new Thread(() -> {
			for (int i = 0; i < 600; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDPMessageDialog && w.isShowing()) {
						click(w, label);
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	String lastMessage() {
		Vector<String> l = status(user).lines;
		return l.isEmpty() ? "" : l.lastElement();
	}

	static Object field(Object screen, String name) throws Exception {
		return screen.getClass().getDeclaredField(name).get(screen);
	}

	/**
	 * The data source, table, columns and result list pages: JDP Tutorial, the table, its columns
	 * with the key the database gives, and a result list sorted by the column given, whose key
	 * is the first key column.
	 */
	void chooseData(String table, String sortColumn) {
		chooseData(table, sortColumn, null);
	}

	/**
	 * The same with a second table b joined by its stor_id, and its column b.stor_name chosen.
	 */
	void chooseData(String table, String sortColumn, String secondTable) {
		JDPSelectDSN dsn = load("JDPSelectDSN", "", 1);
		select(dsn.sources, "JDP Tutorial");
		click(dsn, "Accept");
		JDPSelectTable tables = load("JDPSelectTable", "", 2);
		select(tables.tables, table);
		if (secondTable != null) {
			select(tables.stables, secondTable);
			pick(tables.leftColumn, "a.stor_id");
			pick(tables.joinType, "=");
			pick(tables.rightColumn, "b.stor_id");
			click(tables, "Add");
		}
		click(tables, "Accept");
		JDPSelectColumns columns = load("JDPSelectColumns", "", 3);
		if (secondTable != null) select(columns.columns, "b.stor_name");
		click(columns, "Accept");
		JDPListLayout list = load("JDPListLayout", "", 4);
		select(list.columns, sortColumn);
		while (list.uniqueTree.getSelectedIndexes().length > 1) list.uniqueTree.deselect(list.uniqueTree.getSelectedIndexes()[1]);
		click(list, "Accept");
	}

	/**
	 * Presses a build button of the build tab and waits for the build test panel.
	 */
	JDPScreenBuild build(String parameter, String button) throws Exception {
		JDPScreenBuild build = load("JDPScreenBuild", parameter, 8);
		menu.select(8);
		click(build, button);
		waitUntil(() -> menu.getSelectedIndex() == 9 || build.compileResults.getText().length() > 0
			|| lastMessage().startsWith("You must"), "the build ends: " + lastMessage());
		assertTrue(build.compileResults.getText().equals(""), build.compileResults.getText());
		assertNotNull(build.testPanel.loadedPanel, "the new class loads: " + lastMessage());
		assertTrue(user.JDPBuildTestPanel[0].getComponent(0) == build.testPanel, "the next tab shows it in the build test panel");
		return build;
	}

	// ---- the jobs ----

	@Test
	void formBuildShowsInsertsUpdatesAndDeletesRecords() throws Exception {
		try {
			chooseData("dbo_stores", "stor_name");
			load("JDPScreenSettings", "", 6);
			JDPScreenLayout layout = load("JDPScreenLayout", "", 7);
			select(layout.fields, "State");
			click(layout, "Same line");
			click(layout, "Accept");
			JDPScreenBuild build = build("1", "Build");
			assertTrue(build.blg.fileName.endsWith("Temp" + File.separator + build.className.getText() + ".java"), build.blg.fileName);
			JDPClassLayout screen = build.testPanel.loadedPanel;
			Panel cityLine = (Panel)field(screen, "cityLine1");
			assertTrue(cityLine.getComponent(2) == field(screen, "state1"), "state shares the line of city");

			JDPSearchResults list = (JDPSearchResults)field(screen, "ResultList1");
			// a click loads the record once
			assertEquals(1, accesses(user, () -> pickRecord(list, "Cascade Booksellers")));
			TextField name = (TextField)field(screen, "stor_name1");
			TextField id = (TextField)field(screen, "stor_id1");
			assertEquals("Cascade Booksellers", name.getText());
			assertEquals(value("SELECT stor_id FROM dbo_stores WHERE stor_name = 'Cascade Booksellers'"), id.getText());

			click(screen, "Clear");
			id.setText("T901");
			name.setText("Test's Books");
			click(screen, "Add");
			assertEquals("Test's Books", value("SELECT stor_name FROM dbo_stores WHERE stor_id = 'T901'"), lastMessage());
			pickRecord(list, "Test's Books");
			name.setText("Test Books");
			click(screen, "Update");
			assertEquals("Test Books", value("SELECT stor_name FROM dbo_stores WHERE stor_id = 'T901'"), lastMessage());
			pickRecord(list, "Test Books");
			answer("Delete");
			click(screen, "Delete");
			assertEquals(null, value("SELECT stor_name FROM dbo_stores WHERE stor_id = 'T901'"), lastMessage());
			assertEquals("", id.getText(), "the fields are cleared");
		}
		finally {
			sql("DELETE FROM dbo_stores WHERE stor_id = 'T901'");
		}
	}

	@Test
	void gridBuildLoadsAndSavesTheRowsOfARecord() throws Exception {
		String qty = value("SELECT qty FROM dbo_sales WHERE stor_id = '5103' AND ord_num = 'A-24014' AND title_id = 'BU5001'");
		try {
			chooseData("dbo_sales", "stor_id");
			load("JDPGridSettings", "", 6);
			click(load("JDPGridLayout", "", 7), "Accept");
			JDPClassLayout screen = build("2", "Build").testPanel.loadedPanel;
			pickRecord((JDPSearchResults)field(screen, "ResultList1"), "5103");
			JDPTextGrid grid = (JDPTextGrid)field(screen, "DetailGrid1");
			assertEquals(Integer.parseInt(value("SELECT count(*) FROM dbo_sales WHERE stor_id = '5103'")), grid.totalDataRows);
			int q = column(grid, "Qty");
			int o = column(grid, "Ord Num");
			int t = column(grid, "Title Id");
			int row = -1;
			for (int r = 0; r < grid.totalDataRows; r++) if (grid.currentText[t][r].equals("BU5001")) row = r;
			type(grid, q, row, "77");
			int blank = grid.totalDataRows;
			type(grid, o, blank, "T-1");
			type(grid, t, blank, "BU5001");
			type(grid, q, blank, "5");
			type(grid, column(grid, "Ord Date"), blank, "05/01/26");
			type(grid, column(grid, "Payterms"), blank, "O'Hara's");
			click(screen, "Save");
			assertEquals("77", value("SELECT qty FROM dbo_sales WHERE stor_id = '5103' AND ord_num = 'A-24014' AND title_id = 'BU5001'"));
			assertEquals("5", value("SELECT qty FROM dbo_sales WHERE stor_id = '5103' AND ord_num = 'T-1'"), "a new row takes the store of the record");
			assertEquals("O'Hara's 2026-05-01", value("SELECT payterms || ' ' || to_char(ord_date, 'YYYY-MM-DD') FROM dbo_sales WHERE ord_num = 'T-1'"), "as typed");

			for (int r = 0; r < grid.totalDataRows; r++) grid.setRowSelected(r, grid.currentText[o][r].equals("T-1"));
			answer("Delete");
			click(screen, "Delete");
			assertEquals(null, value("SELECT qty FROM dbo_sales WHERE ord_num = 'T-1'"));
		}
		finally {
			sql("DELETE FROM dbo_sales WHERE ord_num = 'T-1'");
			sql("UPDATE dbo_sales SET qty = ? WHERE stor_id = '5103' AND ord_num = 'A-24014' AND title_id = 'BU5001'", Integer.parseInt(qty));
		}
	}

	static int column(JDPTextGrid grid, String header) {
		for (int c = 0; c < grid.columnHeader.length; c++) if (grid.columnHeader[c].equals(header)) return c;
		throw new AssertionError("no column " + header);
	}

	/**
	 * What typing into a cell leaves: its text, and the cell and its row marked changed.
	 */
	static void type(JDPTextGrid grid, int column, int row, String text) {
		grid.setText(text, column, row);
		grid.setCellChanged(column, row, true);
		grid.rowChanged[row] = true;
	}

	@Test
	void masterDetailBuildShowsTheMasterFieldsOverItsRows() throws Exception {
		chooseData("dbo_sales", "a.stor_id", "dbo_stores");
		load("JDPScreenSettings", "Combo", 6);
		load("JDPGridSettings", "", 7);
		JDPClassLayout screen = build("3", "Build").testPanel.loadedPanel;
		pickRecord((JDPSearchResults)field(screen, "ResultList1"), "5103");
		assertEquals("Cascade Booksellers", ((TextField)field(screen, "b_stor_name1")).getText());
		assertEquals(Integer.parseInt(value("SELECT count(*) FROM dbo_sales WHERE stor_id = '5103'")),
			((JDPTextGrid)field(screen, "DetailGrid1")).totalDataRows);
	}

	@Test
	void reportBuildTotalsTheRowsOfARecord() throws Exception {
		chooseData("dbo_sales", "stor_id");
		JDPSelectReportDef report = load("JDPSelectReportDef", "", 5);
		select(report.columns, "stor_id");
		select(report.groupBy, "stor_id");
		pick(report.subtotal, "Yes");
		pick(report.grandtotal, "Yes");
		click(report, "Accept");
		click(load("JDPGridSettings", "Report", 6), "Accept");
		JDPClassLayout screen = build("4", "Build").testPanel.loadedPanel;
		pickRecord((JDPSearchResults)field(screen, "ResultList1"), "5103");
		String[][] text = ((JDPTextGrid)field(screen, "ReportLayout1")).currentText;
		int qty = -1;
		for (int c = 0; c < text.length; c++) if ("Qty".equals(text[c][3])) qty = c;
		String total = null;
		for (int r = 0; r < text[0].length; r++) if ("Total".equals(text[0][r])) total = text[qty][r];
		assertEquals(value("SELECT sum(qty) FROM dbo_sales WHERE stor_id = '5103'"), total.replace(",", ""));
	}

	@Test
	void chartBuildDrawsTheDataOfARecord() throws Exception {
		chooseData("dbo_sales", "stor_id");
		click(load("JDPSelectChartDef", "", 5), "Accept");
		JDPClassLayout screen = build("5", "Build").testPanel.loadedPanel;
		JDPChart chart = (JDPChart)field(screen, "ChartLayout1");
		assertEquals(Integer.parseInt(value("SELECT count(DISTINCT stor_id) FROM dbo_sales")), chart.p.xaxisLabel.length, "every store at first");
		pickRecord((JDPSearchResults)field(screen, "ResultList1"), "5103");
		assertEquals("5103", chart.p.xaxisLabel[0]);
		assertEquals(Float.parseFloat(value("SELECT sum(qty) FROM dbo_sales WHERE stor_id = '5103'")), chart.p.chartData[0][0]);
	}

	@Test
	void chartBuildDrawsASeriesForEachValueOfAColumn() throws Exception {
		chooseData("dbo_sales", "stor_id");
		JDPSelectChartDef def = load("JDPSelectChartDef", "", 5);
		select(def.multipleSeries, "title_id");
		click(def, "Accept");
		JDPClassLayout screen = build("5", "Build").testPanel.loadedPanel;
		pickRecord((JDPSearchResults)field(screen, "ResultList1"), "5103");
		JDPChart chart = (JDPChart)field(screen, "ChartLayout1");
		assertEquals("5103", chart.p.xaxisLabel[0]);
		assertEquals(Integer.parseInt(value("SELECT count(DISTINCT title_id) FROM dbo_sales WHERE stor_id = ?", "5103")), chart.p.elementLegend.length,
			"one series for each title");
		assertEquals(Float.parseFloat(value("SELECT sum(qty) FROM dbo_sales WHERE stor_id = ? AND title_id = ?", "5103", chart.p.elementLegend[0])),
			chart.p.chartData[0][0]);
	}

	@Test
	void searchPanelBuildNarrowsTheResultList() throws Exception {
		chooseData("dbo_stores", "stor_name");
		JDPSearchLayout search = load("JDPSearchLayout", "", 5);
		select(search.columns, "city");
		click(search, "Accept");
		JDPClassLayout screen = build("6", "Build").testPanel.loadedPanel;
		JDPSearchResults list = (JDPSearchResults)field(screen, "ResultList1");
		assertEquals(Integer.parseInt(value("SELECT count(*) FROM dbo_stores")), list.records.size());
		JDPWhereClause where = (JDPWhereClause)field(screen, "SearchPanel1");
		where.matchConstant.setText("B");
		where.matchConstant.postEvent(new Event(where.matchConstant, Event.ACTION_EVENT, "B"));
		assertEquals(Integer.parseInt(value("SELECT count(*) FROM dbo_stores WHERE city LIKE 'B%'")), list.records.size(), "cities that begin with B");
	}

	@Test
	void finalBuildWritesTheProjectClassIntoTheWizardFolder() throws Exception {
		String name = "BuildTest" + (System.currentTimeMillis() % 100000);
		File wizard = new File(home, "Applications" + File.separator + "Wizard");
		try {
			JDPProjectMgr projects = load("JDPProjectMgr", "W", 0);
			click(projects, "New");
			waitUntil(() -> projects.insertRequested && !busy(projects), "New starts a project and clears the fields");
			projects.ClassName.setText(name);
			projects.ClassDesc.setText("Stores");
			click(projects, "Apply");
			waitUntil(() -> new File(wizard, name + ".jdp").exists(), "Apply saves the project");
			chooseData("dbo_stores", "stor_name");
			load("JDPScreenSettings", "", 6);
			JDPScreenBuild build = build("1", "Final Build");
			assertEquals(name, build.className.getText());
			assertTrue(new File(wizard, name + ".java").exists(), "the source is in Applications/Wizard");
			assertEquals(name, build.testPanel.loadedPanel.getClass().getName());
			assertTrue(new String(Files.readAllBytes(new File(wizard, name + ".java").toPath())).contains(" * Stores"), "with the project's description");
		}
		finally {
			sql("DELETE FROM JDPClassDef WHERE ClassName = ?", name);
			new File(wizard, name + ".java").delete();
			new File(wizard, name + ".jdp").delete();
			new File(home, name + ".class").delete();
		}
	}

	@Test
	void sourceEditorLoadsSavesAndCompilesAProjectsSource() throws Exception {
		String name = "EditTest" + (System.currentTimeMillis() % 100000);
		File source = new File(home, "Applications" + File.separator + "Wizard" + File.separator + name + ".java");
		String text = "public class " + name + " extends JDPClassLayout {\n}\n";
		try {
			source.getParentFile().mkdirs();
			Files.write(source.toPath(), text.getBytes());
			sql("INSERT INTO JDPClassDef (JDPSystem, ClassName, ClassDesc, Status, projtype) VALUES ('JDP01', ?, 'Edit', 'A', 'W')", name);
			JDPScreenBuild editor = load("JDPScreenBuild", "1 IDE", 8);
			menu.select(8);
			JDPTreePicker tree = editor.searchResults.tree;
			String system = value("SELECT JDPSystemD FROM JDPSystemDef WHERE JDPSystem = 'JDP01'");
			select(tree, branch(tree, system, name));
			waitUntil(() -> editor.compileResults.getText().equals(text), "picking the project loads its source");

			editor.compileResults.setText(text.replace("}", "int broken = ;\n}"));
			click(editor, "Save");
			waitUntil(() -> new String(bytes(source)).contains("broken"), "Save writes the source");
			click(editor, "Compile");
			waitUntil(() -> editor.compileResults.getText().contains("error"), "a failed compile shows the compiler's messages");
			assertTrue(editor.compileResults.getText().contains(name + ".java:2"), editor.compileResults.getText());

			editor.compileResults.setText(text);
			click(editor, "Save");
			waitUntil(() -> lastMessage().equals("You must load the source before you can save it."), "compiler messages are not saved");
			select(tree, branch(tree, system, name));
			waitUntil(() -> editor.compileResults.getText().contains("broken"), "the source is loaded again");
			editor.compileResults.setText(text);
			click(editor, "Save");
			click(editor, "Compile");
			waitUntil(() -> editor.testPanel != null, "a good compile loads the class: " + editor.compileResults.getText());
			assertEquals(name, editor.testPanel.loadedPanel.getClass().getName());

			// the build screen's Load Source, with a trailing space typed after the class name
			JDPScreenBuild build = load("JDPScreenBuild", "1", 8);
			build.className.setText(name + " ");
			click(build, "Load Source");
			waitUntil(() -> build.compileResults.getText().equals(text), "Load Source with a trailing space in the class name shows the file");
		}
		finally {
			sql("DELETE FROM JDPClassDef WHERE ClassName = ?", name);
			source.delete();
			new File(home, name + ".class").delete();
		}
	}

	// ---- the rules ----

	@Test
	void noLeavesTheButtonsAndMethodsOfAnOptionOut() throws Exception {
		chooseData("dbo_stores", "stor_name");
		load("JDPScreenSettings", "", 6);
		JDPScreenBuild build = load("JDPScreenBuild", "1", 8);
		build.allowUpdates.select("No");
		build.allowInserts.select("No");
		String source = generate("JDPLayout1", "NoForm");
		assertTrue(source.contains("Columns1removeRow") && source.contains("\"Delete\"") && source.contains("DELETE FROM dbo_stores"), source);
		assertFalse(source.contains("Columns1updateRow") || source.contains("Columns1insertRow") || source.contains("\"Update\"")
			|| source.contains("\"Add\"") || source.contains("UPDATE dbo_stores") || source.contains("INSERT INTO"), "no update or insert");
		assertTrue(source.contains("stor_name1.setEditable(false);"), "the fields cannot be changed");
		build.confirmDeletes.select("No");
		assertFalse(generate("JDPLayout1", "NoForm").contains("JDPMessageDialog"), "no question before a delete");
		build.allowDeletes.select("No");
		source = generate("JDPLayout1", "NoForm");
		assertFalse(source.contains("JDPButtons1") || source.contains("Columns1Save") || source.contains("DELETE"), "no buttons and no save at all");

		load("JDPGridSettings", "", 7);
		build.allowInserts.select("Yes");
		source = generate("JDPLayout2", "NoGrid");
		assertTrue(source.contains("DetailGrid1UpdateRows") && source.contains("INSERT INTO dbo_stores"), source);
		assertFalse(source.contains("DetailGrid1DeleteRows") || source.contains("UPDATE dbo_stores"), "inserts only");
	}

	String generate(String layout, String className) {
		JDPLayoutGenerator g = new JDPLayoutGenerator(user, layout, className);
		assertTrue(g.readyToBuild(), lastMessage());
		assertTrue(g.buildJava(), lastMessage());
		new File(g.fileName).delete();
		return g.outputText;
	}

	@Test
	void missingPagesAreReported() throws Exception {
		JDPScreenBuild build = load("JDPScreenBuild", "1", 8);
		click(build, "Build");
		waitUntil(() -> lastMessage().equals("You must first select a Data Source."), "the build asks for the data source: " + lastMessage());
		assertTrue(build.testPanel == null && user.JDPBuildTestPanel[0].getComponentCount() == 0, "nothing is built");

		JDPSelectDSN dsn = load("JDPSelectDSN", "", 1);
		select(dsn.sources, "JDP Tutorial");
		click(dsn, "Accept");
		refused("JDPLayout1", "You must first select a Table.");
		JDPSelectTable tables = load("JDPSelectTable", "", 2);
		select(tables.tables, "dbo_stores");
		click(tables, "Accept");
		refused("JDPLayout1", "You must first select the Columns.");
		click(load("JDPSelectColumns", "", 3), "Accept");
		refused("JDPLayout1", "You must first define the Result List.");
		JDPListLayout list = load("JDPListLayout", "", 4);
		refused("JDPLayout1", "You must first select the columns by which to order your search results.");
		select(list.columns, "stor_name");
		refused("JDPLayout1", "You must first specify the Screen settings.");
		refused("JDPLayout2", "You must first specify Grid settings.");
		refused("JDPLayout4", "You must first specify Column settings.");
		refused("JDPLayout5", "You must first specify the Chart Definition.");
		refused("JDPLayout6", "You must first specify the Search Panel.");
		refused("JDPLayout7", "There is no screen layout JDPLayout7.");
	}

	void refused(String layout, String message) {
		assertFalse(new JDPLayoutGenerator(user, layout, "Refused").readyToBuild(), layout);
		assertEquals(message, lastMessage());
	}
}
