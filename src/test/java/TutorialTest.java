import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The tutorial data screens on the tutorial tables of the jdesignerpro database (the DSN
 * "JDP Tutorial" of odbc.ini), through a JaggServer of their own on a free port. Each screen is
 * loaded as the menu loads it (JDPPanelLoader) into a frame whose popup layer holds the grids'
 * pull-downs, for the administrator, and driven by the events the user's clicks and keys post.
 * Every row a test changes is put back afterwards. The screens are AWT components, so the tests
 * need a display (xvfb-run).
 */
class TutorialTest extends TestSupport {

	static JDesignerPro jdp;
	JDPUser user;
	Frame frame;

	/**
	 * The gateway of a screen, keeping the statements it sends.
	 */
	static class Recorder extends JDPJagg {
		List<String> sent = new ArrayList<String>();

		Recorder(String jaggPath) {
			super(jaggPath);
		}

		public synchronized int execSQL(String sql, Vector rows) {
			sent.add(sql);
			return super.execSQL(sql, rows);
		}

		String last(String verb) {
			for (int i = sent.size() - 1; i >= 0; i--) if (sent.get(i).startsWith(verb)) return sent.get(i);
			return null;
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		JDPJagg.setDefaultPort(startJaggServer());
		jdp = new JDesignerPro();
	}

	// the administrator as the login leaves him: system JDP01 through the gateway of JDesignerPro.ini
	@BeforeEach
	void logIn() {
		user = user(jdp);
		frame = frame(user, "TutorialTest");
	}

	@AfterEach
	void close() {
		frame.dispose();
	}

	// ---------------------------------------------------------------- the program's actions

	// the screen of a menu tab, loaded as the tab panel loads it
	<T> T open(String className) {
		return open(frame, user, className, "");
	}

	// a click on the branch at this path below the root, then a second click when double
	static void click(JDPTreePicker tree, boolean twice, String... path) {
		if (twice) doubleClick(tree, branch(tree, path));
		else select(tree, branch(tree, path));
	}

	// a key pressed and let go, as the keyboard sends it to the component with the focus
	void key(int code, char ch, int modifiers) throws Exception {
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		Component c = frame.getFocusOwner();
		long when = System.currentTimeMillis();
		q.postEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, when, modifiers, code, ch));
		q.postEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, when, modifiers, KeyEvent.VK_UNDEFINED, ch));
		q.postEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, when, modifiers, code, ch));
		settle();
	}

	// an event as AWT delivers it, then the time the grid takes to draw and post the events it queued
	static void send(Component c, Event e) {
		post(c, e);
		settle();
	}

	static void type(Component c, int key, int modifiers) throws Exception {
		send(c, new Event(c, System.currentTimeMillis(), Event.KEY_PRESS, 0, 0, key, modifiers));
	}

	static void type(Component c, String text) throws Exception {
		for (char ch : text.toCharArray()) type(c, ch, 0);
	}

	// a click on a cell of a grid, or on the button of a row when col is -1
	static void click(JDPTextGrid grid, int col, int row) throws Exception {
		click(grid, col, row, 0);
	}

	static void click(JDPTextGrid grid, int col, int row, int modifiers) throws Exception {
		settle();
		Rectangle r = col < 0 ? grid.rowButton[row - grid.yOffset] : grid.mouseRect[col - grid.xOffset][row - grid.yOffset];
		long when = System.currentTimeMillis();
		send(grid, new Event(grid, when, Event.MOUSE_DOWN, r.x + 4, r.y + r.height / 2, 0, modifiers));
		send(grid, new Event(grid, when, Event.MOUSE_UP, r.x + 4, r.y + r.height / 2, 0, modifiers));
	}

	// a date picked in the calendar of a date cell: Down opens it at the cell's date, the arrow
	// and page keys move the day, Enter takes it
	static void pickDate(JDPTextGrid grid, int col, int row, int... keys) throws Exception {
		click(grid, col, row);
		send(grid, new Event(grid, System.currentTimeMillis(), Event.KEY_ACTION, 0, 0, Event.DOWN, 0));
		assertTrue(grid.calendar != null && grid.calendar.isShowing(), "the calendar of column " + col + " opens");
		for (int key : keys) send(grid.calendar, new Event(grid.calendar, System.currentTimeMillis(), Event.KEY_ACTION, 0, 0, key, 0));
		type(grid.calendar, 10, 0);
	}

	// the row of a grid whose first column shows this text
	static int rowOf(JDPTextGrid grid, String text) {
		int row = java.util.Arrays.asList(grid.currentText[0]).indexOf(text);
		assertTrue(row >= 0, text + " is in the grid");
		return row;
	}

	// a cell typed over: the click selects its text, the keys replace it
	static void enter(JDPTextGrid grid, int col, int row, String text) throws Exception {
		click(grid, col, row);
		type(grid, text);
	}

	// an entry of a pull-down cell picked: the click opens the list, the first letters find the
	// entry, Enter takes it
	static void pick(JDPTextGrid grid, int col, int row, String text) throws Exception {
		click(grid, col, row);
		assertTrue(grid.isPulledDown, "the pull-down of column " + col + " opens");
		type(grid, text);
		type(grid, 10, 0);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	void authorInquirySearchesShowsSavesAddsRemovesAndTabs() throws Exception {
		Snapshot authors = new Snapshot("dbo_authors", "au_id IN ('402-31-1002', '499-00-0001')");
		try {
			AuthorInquiry s = open("AuthorInquiry");
			JDPTreePicker tree = s.Form1RL1.tree;
			assertEquals(10, names(tree.treeRoot).size());

			search(s.Form1SP1, "City", "Begins with", "San");
			assertEquals(List.of("Delacroix", "Lindqvist", "Nakamura"), names(tree.treeRoot));
			search(s.Form1SP1, "Address", "Contains", "Pine");
			assertEquals(List.of("Okafor"), names(tree.treeRoot));

			// a double click loads the author once
			assertEquals(1, accesses(user, () -> click(tree, true, "Okafor")));
			assertEquals("402-31-1002", s.au_id1.getText());
			assertEquals("Daniel", s.au_fname1.getText());
			assertEquals("902 Pine Row", s.address1.getText());
			assertEquals("Seattle", s.city1.getText());
			assertEquals("WA", s.state1.getText());
			assertEquals("98101", s.zip1.getText());
			assertEquals("206 555-0117", s.phone1.getText());
			assertEquals("Y", s.contract1.getText());

			// Tab and Shift-Tab, as the keyboard sends them, walk the fields from tab to tab
			EventQueue.invokeAndWait(() -> s.phone1.requestFocus());
			waitUntil(() -> frame.getFocusOwner() == s.phone1);
			key(KeyEvent.VK_TAB, '\t', 0);
			assertSame(s.contract1, frame.getFocusOwner());
			assertTrue(s.contract1.isShowing(), "the Contract tab is shown");
			key(KeyEvent.VK_TAB, '\t', InputEvent.SHIFT_DOWN_MASK);
			assertSame(s.phone1, frame.getFocusOwner());
			assertTrue(s.phone1.isShowing(), "the Name tab is shown");

			s.address1.setText("14 O'Hara Lane");
			s.contract1.setText("N");
			click(s.JDPButtons1.button[0]);
			assertTrue(status(user).said("Record successfully updated."));
			assertEquals(List.of("Okafor|14 O'Hara Lane|N"), rows("SELECT au_lname, address, contract FROM dbo_authors WHERE au_id = '402-31-1002'"));

			s.au_id1.setText("499-00-0001");
			s.au_lname1.setText("D'Arcy");
			click(s.JDPButtons1.button[1]);
			assertTrue(status(user).said("Record successfully added."));
			assertEquals(List.of("D'Arcy|Daniel|Seattle"), rows("SELECT au_lname, au_fname, city FROM dbo_authors WHERE au_id = '499-00-0001'"));

			search(s.Form1SP1, "Last name", "Begins with", "D'A");
			assertEquals(List.of("D'Arcy"), names(tree.treeRoot));
			click(tree, true, "D'Arcy");
			click(s.JDPButtons1.button[2]);
			assertTrue(status(user).said("Record successfully removed."));
			assertEquals(List.of(), rows("SELECT au_id FROM dbo_authors WHERE au_id = '499-00-0001'"));
		}
		finally {
			authors.restore();
		}
	}

	@Test
	void authorInquiryApplyWithNothingSelectedSaysSo() throws Exception {
		AuthorInquiry s = open("AuthorInquiry");
		s.au_lname1.setText("Nobody");
		click(s.JDPButtons1.button[0]);
		assertTrue(status(user).said("You must first make a selection"));
	}

	@Test
	void storeInquiryShowsTheStorePickedAndItsCallsSaveAddAndRemoveIt() throws Exception {
		Snapshot stores = new Snapshot("dbo_stores", "stor_id IN ('5103', '5199')");
		try {
			StoreInquiry s = open("StoreInquiry");
			click(s.ResultList1.tree, true, "Cascade Booksellers");
			assertEquals("5103", s.stor_id1.getText());
			assertEquals("300 Summit Avenue", s.stor_address1.getText());
			assertEquals("Tacoma", s.city1.getSelectedItem());
			assertTrue(s.state11.getState());
			assertFalse(s.state1.getState() || s.state12.getState());
			assertEquals("98402", s.zip1.getText());

			s.stor_name1.setText("Cascade Books & Maps");
			s.city1.select("Bend");
			s.state12.setState(true);
			assertTrue(s.Columns1updateRow(s.ResultList1.getSelectedKey()));
			assertEquals(List.of("Cascade Books & Maps|Bend|OR|98402"), rows("SELECT stor_name, city, state, zip FROM dbo_stores WHERE stor_id = '5103'"));

			s.stor_id1.setText("5199");
			s.stor_name1.setText("O'Neill's Books");
			s.zip1.setText("97702");
			assertTrue(s.Columns1insertRow(null));
			assertEquals(List.of("O'Neill's Books|Bend|OR|97702"), rows("SELECT stor_name, city, state, zip FROM dbo_stores WHERE stor_id = '5199'"));
			assertTrue(s.Columns1removeRow(new String[] {"5199"}));
			assertTrue(status(user).said("Record successfully removed."));
			assertEquals(List.of(), rows("SELECT stor_id FROM dbo_stores WHERE stor_id = '5199'"));
			assertFalse(s.Columns1removeRow(new String[0]));
			assertTrue(status(user).said("You must first make a selection"));

			// two stores in Bend now: the city is listed once
			StoreInquiry t = (StoreInquiry) new JDPPanelLoader(user, "StoreInquiry", "", null, 0).loadedPanel;
			assertEquals(List.of("Bellingham", "Bend", "Corvallis", "Monterey", "Sacramento"), items(t.city1));
		}
		finally {
			stores.restore();
		}
	}

	@Test
	void salesOrderFindsAnOrderAndSavesDeletesAndResetsItsLines() throws Exception {
		Snapshot sales = new Snapshot("dbo_sales", "stor_id = '5104'");
		try {
			SalesOrder s = open("SalesOrder");
			assertEquals("Store name", s.SearchPanel1.chooseFrom.getSelectedItem());
			search(s.SearchPanel1, "Quantity", "Less than", "4");
			JDPTreePicker tree = s.ResultList1.tree;
			assertEquals(List.of("The Reading Nook"), names(tree.treeRoot));
			assertEquals(List.of("A-24010"), names((JDPTreeBranch) tree.treeRoot.leaves.elementAt(0)));
			search(s.SearchPanel1, "City", "Begins with", "Bell");
			assertEquals(List.of("Puget Page Turners"), names(tree.treeRoot));

			click(tree, true, "Puget Page Turners", "A-24005");
			assertEquals("5104", s.stor_id1.getText());
			assertEquals("Bellingham", s.city1.getText());
			assertEquals("WA", s.state1.getText());
			JDPTextGrid g = s.DetailGrid1;
			assertEquals(2, g.totalDataRows);
			int cloud = rowOf(g, "A Field Guide to Cloud Shapes");
			assertEquals("25", g.currentText[1][cloud]);
			assertEquals("Net 60", g.currentText[2][cloud]);

			enter(g, 1, cloud, "26");
			pick(g, 0, 2, "Tides");
			enter(g, 1, 2, "4");
			pick(g, 2, 2, "ON");
			click(s.JDPButtons1.button[0]);
			assertEquals(List.of("CK1002|7|Net 60", "SC4001|4|ON invoice", "SC4002|26|Net 60"),
				rows("SELECT title_id, qty, payterms FROM dbo_sales WHERE ord_num = 'A-24005' ORDER BY 1"));
			assertEquals(3, g.totalDataRows);

			// a row picked by its button, then Delete
			int row = rowOf(g, "Tides, Moons and Clocks");
			click(g, -1, row);
			assertTrue(g.rowSelected[row]);
			click(s.JDPButtons1.button[1]);
			assertEquals(List.of("CK1002", "SC4002"), rows("SELECT title_id FROM dbo_sales WHERE ord_num = 'A-24005' ORDER BY 1"));
			assertEquals(2, g.totalDataRows);

			// Reset gives back the lines as stored
			cloud = rowOf(g, "A Field Guide to Cloud Shapes");
			enter(g, 1, cloud, "99");
			click(s.JDPButtons1.button[2]);
			assertEquals("26", g.currentText[1][rowOf(g, "A Field Guide to Cloud Shapes")]);
		}
		finally {
			sales.restore();
		}
	}

	@Test
	void salesOrderChecksTheQuantityOfANewLineFirst() throws Exception {
		Snapshot sales = new Snapshot("dbo_sales", "ord_num = 'A-24002'");
		try {
			SalesOrder s = open("SalesOrder");
			click(s.ResultList1.tree, true, "Cascade Booksellers", "A-24002");
			JDPTextGrid g = s.DetailGrid1;
			pick(g, 0, 1, "Bread");
			enter(g, 1, 1, "12a");
			pick(g, 2, 1, "Net 30");
			click(s.JDPButtons1.button[0]);
			assertTrue(status(user).said("Qty must be a number."));
			assertEquals(List.of("SC4001"), rows("SELECT title_id FROM dbo_sales WHERE ord_num = 'A-24002'"));
		}
		finally {
			sales.restore();
		}
	}

	@Test
	void salesMasterDetailShowsAnOrderAndAppliesRemovesAndRefreshesItsLines() throws Exception {
		Snapshot sales = new Snapshot("dbo_sales", "ord_num = 'A-24003'");
		try {
			SalesMasterDetail s = open("SalesMasterDetail");
			search(s.MasterDetail1SP1, "Store name", "Begins with", "Will");
			JDPTreePicker tree = s.MasterDetail1RL1.tree;
			assertEquals(List.of("Willamette Word Shop"), names(tree.treeRoot));
			click(tree, true, "Willamette Word Shop", "A-24003");
			assertEquals("A-24003", s.a_ord_num1.getText());
			assertEquals("02/03/24", s.a_ord_date1.text.getText());
			assertEquals("5105", s.b_stor_id1.getText());
			assertEquals("1400 Oak Street", s.b_stor_address1.getText());
			assertEquals("Corvallis", s.b_city1.getText());
			JDPTextGrid g = s.MasterDetail1GL1;
			assertEquals(3, g.totalDataRows);
			int lanterns = rowOf(g, "Lanterns and Ledgers");
			assertEquals("8", g.currentText[1][lanterns]);
			assertEquals("ON invoice", g.currentText[2][lanterns]);

			enter(g, 1, lanterns, "9");
			pick(g, 2, lanterns, "Net 3");
			pick(g, 0, 3, "Coastal");
			enter(g, 1, 3, "2");
			pick(g, 2, 3, "Net 6");
			click(s.JDPButtons1.button[0]);
			assertEquals(List.of("BU5001|10|ON invoice|f", "HS3001|9|Net 30|f", "HS3002|6|ON invoice|f", "TR2001|2|Net 60|t"),
				rows("SELECT title_id, qty, payterms, ord_date = current_date FROM dbo_sales WHERE ord_num = 'A-24003' ORDER BY 1"));
			assertEquals(4, g.totalDataRows);

			click(g, -1, rowOf(g, "Coastal Roads of the Pacific"));
			click(g, -1, rowOf(g, "The Mapmaker's Apprentice"), Event.CTRL_MASK);
			click(s.JDPButtons1.button[2]);
			assertEquals(List.of("BU5001", "HS3001"), rows("SELECT title_id FROM dbo_sales WHERE ord_num = 'A-24003' ORDER BY 1"));

			enter(g, 1, rowOf(g, "Lanterns and Ledgers"), "50");
			click(s.JDPButtons1.button[1]);
			assertEquals("9", g.currentText[1][rowOf(g, "Lanterns and Ledgers")]);
		}
		finally {
			sales.restore();
		}
	}

	@Test
	void employeeSummarySearchesAndAppliesRefreshesAndRemovesRows() throws Exception {
		Snapshot employees = new Snapshot("dbo_employee", "emp_id IN ('EMP-00102', 'EMP-00109', 'EMP-00199')");
		try {
			EmployeeSummary s = open("EmployeeSummary");
			assertEquals("Job Description", s.Grid1SP1.chooseFrom.getSelectedItem());
			JDPTextGrid g = s.Grid1GL1;
			search(s.Grid1SP1, "Publisher", "Quillstone Books", null);
			assertEquals(2, g.totalDataRows);
			search(s.Grid1SP1, "Job Description", "Editor", null);
			assertEquals(2, g.totalDataRows);
			search(s.Grid1SP1, "Last Name", "Begins with", "M");
			assertEquals(2, g.totalDataRows);
			int marsh = java.util.Arrays.asList(g.currentText[3]).indexOf("Marsh");
			assertEquals("EMP-00102", g.currentText[0][marsh]);
			assertEquals("Editor", g.currentText[4][marsh]);
			assertEquals("140", g.currentText[5][marsh]);
			assertEquals("Harbor Lane Press", g.currentText[6][marsh]);
			assertEquals("08/03/15", g.currentText[7][marsh]);

			enter(g, 5, marsh, "145");
			pick(g, 6, marsh, "Quill");
			pickDate(g, 7, marsh, Event.PGDN, Event.LEFT, Event.LEFT);
			assertEquals("09/01/15", g.currentText[7][marsh]);
			enter(g, 0, 2, "EMP-00199");
			enter(g, 1, 2, "Liam");
			enter(g, 3, 2, "O'Brien");
			pick(g, 4, 2, "Acc");
			enter(g, 5, 2, "75");
			pick(g, 6, 2, "Red");
			// the calendar of an empty cell opens at the date picked last
			pickDate(g, 7, 2, Event.PGDN);
			assertEquals("10/01/15", g.currentText[7][2]);
			click(s.JDPButtons1.button[0]);
			assertEquals(List.of("EMP-00102|Marsh|2|145|2102|2015-09-01 00:00:00", "EMP-00199|O'Brien|6|75|2104|2015-10-01 00:00:00"),
				rows("SELECT emp_id, lname, job_id, job_lvl, pub_id, hire_date FROM dbo_employee WHERE emp_id IN ('EMP-00102', 'EMP-00199') ORDER BY 1"));
			// the rows of the search again, as saved
			assertEquals(2, g.totalDataRows);
			assertEquals("Quillstone Books", g.currentText[6][java.util.Arrays.asList(g.currentText[3]).indexOf("Marsh")]);

			click(g, -1, java.util.Arrays.asList(g.currentText[3]).indexOf("Mbeki"));
			click(s.JDPButtons1.button[2]);
			assertEquals(List.of(), rows("SELECT emp_id FROM dbo_employee WHERE emp_id = 'EMP-00109'"));
			assertEquals(1, g.totalDataRows);

			enter(g, 1, 0, "Olly");
			click(s.JDPButtons1.button[1]);
			assertEquals("Oliver", g.currentText[1][0]);
		}
		finally {
			employees.restore();
		}
	}

	@Test
	void loadGridPriceFillsInThePriceOfTheTitlePicked() throws Exception {
		LoadGridPrice s = open("LoadGridPrice");
		JDPTextGrid g = s.DetailGrid1;
		pick(g, 1, 0, "Lant");
		assertEquals("Lanterns and Ledgers", g.currentText[1][0]);
		assertEquals("$27.50", g.currentText[2][0]);
	}

	@Test
	void copyGridRowsCopiesTheSelectedSalesIntoTheBlankRows() throws Exception {
		CopyGridRows s = open("CopyGridRows");
		click(s.ResultList1.tree, true, "Paper Lantern Books");
		JDPTextGrid g = s.DetailGrid1;
		assertEquals(5, g.totalDataRows);
		assertEquals("5101", g.currentText[0][0]);
		assertTrue(g.currentText[2][0].matches("0[1-5]/[0-3][0-9]/24"), g.currentText[2][0]);
		click(g, -1, 1);
		click(g, -1, 3, Event.CTRL_MASK);
		click(s.JDPButtons1.button[0]);
		for (int c = 0; c < 6; c++) {
			assertEquals(g.currentText[c][1], g.currentText[c][5]);
			assertEquals(g.currentText[c][3], g.currentText[c][6]);
		}
		assertTrue(g.currentText[0][7] == null || g.currentText[0][7].isEmpty());
		// each copy goes below the last; when the blank rows run out the copy stops and says so
		for (int n = 0; n < 10; n++) click(s.JDPButtons1.button[0]);
		assertEquals(g.currentText[1][1], g.currentText[1][7]);
		assertEquals(g.currentText[1][3], g.currentText[1][24]);
		assertTrue(status(user).said("No blank rows left to copy into."));
	}

	@Test
	void partialKeyResultListShowsTheSalesOfAStoreAnOrderOrATitle() throws Exception {
		PartialKeyResultList s = open("PartialKeyResultList");
		JDPTreePicker tree = s.ResultList1.tree;
		assertEquals(List.of("5101", "5102", "5103", "5104", "5105", "5106"), names(tree.treeRoot));
		JDPTextGrid g = s.DetailGrid1;
		click(tree, false, "5101");
		assertEquals(5, g.totalDataRows);
		click(tree, false, "5101", "A-24007");
		assertEquals(2, g.totalDataRows);
		assertEquals("A-24007", g.currentText[1][1]);
		assertEquals("03/19/24", g.currentText[2][1]);
		click(tree, false, "5101", "A-24007", "SC4001");
		assertEquals(1, g.totalDataRows);
		assertEquals("11", g.currentText[3][0]);
		assertEquals("SC4001", g.currentText[5][0]);
	}

	// ---------------------------------------------------------------- rules

	@Test
	void gridSavesQuoteTextAndWritePullDownValuesNumbersAndDatesAsSqlReadsThem() throws Exception {
		Snapshot rows = new Snapshot("dbo_employee", "emp_id = 'EMP-00104'");
		Snapshot sales = new Snapshot("dbo_sales", "ord_num = 'A-24005'");
		try {
			EmployeeSummary e = open("EmployeeSummary");
			Recorder sent = new Recorder(user.jaggPath);
			e.jaggSQL = sent;
			JDPTextGrid g = e.Grid1GL1;
			e.Grid1LoadGrid(new String[] {"EMP-00104"});
			// the date comes as milliseconds and shows in the date format; job and publisher by name
			assertEquals("06/11/18", g.currentText[7][0]);
			assertEquals("Sales representative", g.currentText[4][0]);
			assertEquals("Quillstone Books", g.currentText[6][0]);
			g.currentText[3][0] = "O'Duya";
			g.currentText[4][0] = "Book designer";
			g.currentText[5][0] = " 95 ";
			g.currentText[6][0] = "Northgate Publishing";
			g.currentText[7][0] = "6/12/18";
			e.Grid1SaveData(0, "U");
			assertEquals("UPDATE dbo_employee SET fname = 'Samuel', minit = 'T', lname = 'O''Duya', job_id = 3, job_lvl = 95, "
				+ "pub_id = '2103', hire_date = '2018/06/12' WHERE emp_id='EMP-00104'", sent.last("UPDATE"));
			e.Grid1LoadGrid(new String[] {"EMP-00104"});
			assertEquals(List.of("O'Duya", "Book designer", "95", "Northgate Publishing", "06/12/18"),
				List.of(g.currentText[3][0], g.currentText[4][0], g.currentText[5][0], g.currentText[6][0], g.currentText[7][0]));

			SalesOrder o = (SalesOrder) new JDPPanelLoader(user, "SalesOrder", "", null, 0).loadedPanel;
			o.jaggSQL = sent;
			o.DetailGrid1LoadGrid(new String[] {"5104", "A-24005"});
			o.DetailGrid1.currentText[0][2] = "Tides, Moons and Clocks";
			o.DetailGrid1.currentText[1][2] = " 4 ";
			o.DetailGrid1.currentText[2][2] = "ON invoice";
			assertTrue(o.DetailGrid1SaveData(2, "I"));
			assertEquals("INSERT INTO dbo_sales (stor_id, ord_num, title_id, qty, payterms) VALUES('5104', 'A-24005', 'SC4001', 4, 'ON invoice')",
				sent.last("INSERT"));
		}
		finally {
			rows.restore();
			sales.restore();
		}
	}

	@Test
	void aRowSomeoneElseRemovedAsksToReloadOrUpdate() throws Exception {
		Snapshot rows = new Snapshot("dbo_employee", "emp_id IN ('EMP-00102', 'EMP-00109')");
		try {
			EmployeeSummary s = open("EmployeeSummary");
			Recorder sent = new Recorder(user.jaggPath);
			s.jaggSQL = sent;
			search(s.Grid1SP1, "Last Name", "Begins with", "M");
			JDPTextGrid g = s.Grid1GL1;
			assertEquals(2, g.totalDataRows);
			// both rows as read, then taken away by another user
			String first = g.currentText[0][0];
			String second = g.currentText[0][1];
			g.recordLockValue[0] = first;
			g.recordLockValue[1] = second;
			sql("DELETE FROM dbo_employee WHERE emp_id IN ('EMP-00102', 'EMP-00109')");
			enter(g, 5, 0, "1");
			enter(g, 5, 1, "2");
			// Apply, from the event thread, where the dialog waits for its answer
			EventQueue.invokeLater(() -> s.postEvent(new Event(s.JDPButtons1.button[0], Event.ACTION_EVENT, "Apply")));
			answer("Reload");
			answer("Update");
			waitUntil(() -> g.totalDataRows == 0);
			// Reload leaves the row, Update sends its statement again
			assertEquals(1, sent.sent.stream().filter(q -> q.startsWith("UPDATE") && q.endsWith("'" + first + "'")).count());
			assertEquals(2, sent.sent.stream().filter(q -> q.startsWith("UPDATE") && q.endsWith("'" + second + "'")).count());
		}
		finally {
			rows.restore();
		}
	}

	// the lock dialog, answered with one of its buttons
	void answer(String button) throws Exception {
		JDPMessageDialog[] shown = new JDPMessageDialog[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows()) if (w instanceof JDPMessageDialog && w.isShowing()) shown[0] = (JDPMessageDialog) w;
			return shown[0] != null;
		});
		JDPMessageDialog d = shown[0];
		assertEquals("Update failed...", d.getTitle());
		assertEquals("The record has been changed by another user...", d.message);
		for (JDPButton b : d.b.button) if (button.equals(b.returnValue)) post(d, new Event(b, Event.ACTION_EVENT, button));
		waitUntil(() -> !d.isShowing());
	}

}
