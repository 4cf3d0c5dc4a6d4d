import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Issue 4, the shared screen components and the screens that show them. Each screen is loaded as the menu loads it
 * (JDPPanelLoader) into a frame and driven through the events the user's clicks and keys post. A JaggServer runs on
 * a free port for the tutorial data. The tests read the data they expect straight from the database and change no
 * rows. They need a display (xvfb-run).
 */
class ComponentsTest extends TestSupport {

	static JDesignerPro jdp;

	JDPUser user;
	Frame frame;

	@BeforeAll
	static void startServer() throws Exception {
		JDPJagg.setDefaultPort(startJaggServer());
		jdp = new JDesignerPro();
	}

	@AfterAll
	static void cleanUp() {
		JDPJagg.cleanUp();
	}

	@BeforeEach
	void logIn() {
		user = user(jdp);
		frame = frame(user, "ComponentsTest");
		frame.setBounds(0, 0, 900, 650);
	}

	@AfterEach
	void close() {
		frame.dispose();
	}

	// ---------------------------------------------------------------- helpers

	// the screen of a menu entry, shown in the frame
	<T> T open(String className) {
		return open(frame, user, className, "");
	}

	static void post(Component c, int id, Object arg) {
		post(c, new Event(c, id, arg));
	}

	static void mouse(Component c, int id, Point p) {
		c.postEvent(new Event(c, System.currentTimeMillis(), id, p.x, p.y, 0, 0));
	}

	static void key(Component c, int id, int key) {
		c.postEvent(new Event(c, System.currentTimeMillis(), id, 0, 0, key, 0));
	}

	// keys typed into a text field: each goes in at the caret, then the field posts KEY_RELEASE
	static String type(TextField f, String keys) {
		for (char k : keys.toCharArray()) {
			String t = f.getText();
			int a = Math.min(f.getSelectionStart(), t.length());
			int b = Math.max(a, Math.min(f.getSelectionEnd(), t.length()));
			f.setText(t.substring(0, a) + k + t.substring(b));
			f.select(a + 1, a + 1);
			key(f, Event.KEY_RELEASE, k);
		}
		return f.getText();
	}

	// text typed into a field, then Enter
	static void enter(TextField f, String text) {
		f.setText(text);
		post(f, Event.ACTION_EVENT, text);
	}

	// a branch pressed, dragged onto a branch of another tree and let go there: the pressed tree gets
	// every event, in its own coordinates
	static void drag(JDPTreePicker from, String name, JDPTreePicker to, String target) {
		Point a = rowPoint(from, from.getBranch(name));
		Point b = rowPoint(to, target.equals(to.treeRoot.name) ? to.treeRoot : to.getBranch(target));
		Point f = from.getLocationOnScreen();
		Point t = to.getLocationOnScreen();
		Point over = new Point(b.x + t.x - f.x, b.y + t.y - f.y);
		mouse(from, Event.MOUSE_DOWN, a);
		mouse(from, Event.MOUSE_DRAG, new Point(a.x + 10, a.y + 10));
		mouse(from, Event.MOUSE_DRAG, over);
		mouse(from, Event.MOUSE_UP, over);
	}

	// the middle of a day of the month a calendar shows
	static Point dayPoint(JDPCalendarPicker c, int day) {
		c.geometry();
		int i = c.firstColumn() + day - 1;
		return new Point(c.gridLeft + (i % 7) * c.cellWidth + c.cellWidth / 2, c.gridTop + (i / 7) * c.cellHeight + c.cellHeight / 2);
	}

	static void pickDay(JDPCalendarPicker c, int day) {
		Point p = dayPoint(c, day);
		mouse(c, Event.MOUSE_DOWN, p);
		mouse(c, Event.MOUSE_UP, p);
	}

	// the texts of the labels inside a container
	static List<String> labels(Container c) {
		List<String> found = new ArrayList<String>();
		for (Component k : c.getComponents()) {
			if (k instanceof Label) found.add(((Label) k).getText());
			if (k instanceof Container) found.addAll(labels((Container) k));
		}
		return found;
	}

	// a modal dialog opened by a button: the press runs in a thread of its own, which the dialog holds
	static Thread press(Component button, java.awt.Dialog dialog) throws Exception {
		Thread t = new Thread(() -> onEdt(() -> button.postEvent(new Event(button, Event.ACTION_EVENT, null))));
		t.start();
		waitUntil(() -> dialog.isShowing());
		return t;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	void maskEditDemoReformatsAsTypedAndDropsWhatTheMaskRefuses() throws Exception {
		MaskEditDemo s = open("MaskEditDemo");
		assertEquals("123-45-6789", type(s.TextField1, "12a3456789x0"));
		assertEquals("$1,234,567.89", type(s.TextField2, "1234567.891"));
		assertEquals("12.34%", type(s.TextField3, "12.345"));
		assertEquals("12,345,678", type(s.TextField4, "12345q678"));
	}

	@Test
	void popupDatePicksDayFromCalendar() throws Exception {
		PopupDate s = open("PopupDate");
		post(s.Date1, Event.GOT_FOCUS, null);
		settle();
		assertTrue(s.PopupComponent1.isVisible());
		pickDay(s.Calendar1, 15);
		assertFalse(s.PopupComponent1.isVisible());
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(JDPDate.format(c.getTime()), s.Date1.getText());

		key(s.Date1, Event.KEY_PRESS, '1');
		assertTrue(s.PopupComponent1.isVisible());
		post(s.Calendar1, Event.LOST_FOCUS, null);
		assertFalse(s.PopupComponent1.isVisible());
	}

	@Test
	void cardDemoButtonsBringTheirCardsForward() throws Exception {
		CardDemo s = open("CardDemo");
		assertTrue(s.Label1.isVisible());
		post(s.Button2, Event.ACTION_EVENT, "Button2");
		assertTrue(s.Label2.isVisible());
		assertFalse(s.Label1.isVisible());
		post(s.Button1, Event.ACTION_EVENT, "Button1");
		assertTrue(s.Label1.isVisible());
		assertFalse(s.Label2.isVisible());
	}

	@Test
	void dialogExampleClosesByItsButtonAndByTheCloseBox() throws Exception {
		DialogExample s = open("DialogExample");
		Thread t = press(s.Button2, s.JDPDialog1);
		post(s.Button1, Event.ACTION_EVENT, "Close Dialog");
		t.join(5000);
		assertFalse(s.JDPDialog1.isShowing());

		t = press(s.Button2, s.JDPDialog1);
		post(s.JDPDialog1, Event.WINDOW_DESTROY, null);
		t.join(5000);
		assertFalse(s.JDPDialog1.isShowing());
	}

	@Test
	void messageBoxesTellWhichButtonWasPressed() throws Exception {
		MessageBoxExample one = open("MessageBoxExample");
		Thread t = press(one.Button2, one.MessageBox1);
		assertEquals(Arrays.asList("This is the message box text"), labels(one.MessageBox1));
		click(one.MessageBox1.b.button[0]);
		t.join(5000);
		assertEquals("Button 0 was pressed", status(user).last());

		MessageBoxExample2 two = open("MessageBoxExample2");
		t = press(two.Button2, two.MessageBox1);
		assertEquals(Arrays.asList("This is the message box text", "with two lines", "and this is line 3"), labels(two.MessageBox1));
		click(two.MessageBox1.b.button[1]);
		t.join(5000);
		assertFalse(two.MessageBox1.isShowing());
		assertEquals("Button 1 was pressed", status(user).last());
	}

	// a press and release of the mouse on a JDPButton: it posts its click when it draws itself released
	@Test
	void buttonPostsOneClickAlsoWhenTheScreenDisablesItOnTheClick() {
		JDPButton b = new JDPButton("Install", JDPButton.GO, JDPButton.LEFT);
		int[] clicks = {0};
		Frame f = new Frame() {
			public boolean handleEvent(Event evt) {
				if (evt.id == Event.ACTION_EVENT && evt.target == b.Button) {
					clicks[0]++;
					b.disable();
					return true;
				}
				return false;
			}
		};
		try {
			onEdt(() -> {
				f.add("North", b);
				f.setBounds(0, 0, 200, 100);
				f.show();
			});
			settle();
			Point p = new Point(b.size().width / 2, b.size().height / 2);
			onEdt(() -> {
				mouse(b, Event.MOUSE_DOWN, p);
				mouse(b, Event.MOUSE_UP, p);
			});
			settle();
			assertEquals(1, clicks[0]);
		} finally {
			f.dispose();
		}
	}

	// a click picks the row it was pressed on: the card of that row shows
	@Test
	void treeCardDemoShowsTheCardOfTheRowClicked() throws Exception {
		TreeCardDemo s = open("TreeCardDemo");
		JDPTreePicker tree = s.TreeStructure1;
		// pressed on one row and released on another: nothing is picked
		mouse(tree, Event.MOUSE_DOWN, rowPoint(tree, tree.getBranch("SimpleEmail")));
		mouse(tree, Event.MOUSE_UP, rowPoint(tree, tree.getBranch("SalesOrder")));
		assertTrue(s.SalesOrder1.isVisible());
		select(tree, tree.getBranch("SimpleEmail"));
		assertTrue(s.SimpleEmail1.isVisible());
		assertFalse(s.SalesOrder1.isVisible());
	}

	@Test
	void treePopupMenuEntryOnPickedEmployee() throws Exception {
		TreePopupMenu s = open("TreePopupMenu");
		JDPTreePicker tree = s.TreeStructure1;
		Point p = rowPoint(tree, tree.getBranch("Mary"));
		mouse(tree, Event.MOUSE_DOWN, p);
		mouse(tree, Event.MOUSE_UP, p);
		JDPPopupMenu menu = s.PopupMenu1;
		assertTrue(menu.isVisible());
		// beside the picked row
		int rowY = tree.getLocationOnScreen().y + p.y;
		assertTrue(Math.abs(menu.getLocationOnScreen().y - rowY) < 30);

		// the last entry, Remove
		Point remove = new Point(10, menu.size().height - 5);
		mouse(menu, Event.MOUSE_DOWN, remove);
		mouse(menu, Event.MOUSE_UP, remove);
		assertFalse(menu.isVisible());
		assertEquals("Remove on Mary selected.", status(user).last());
	}

	@Test
	void treeDragAndDropAddsWhereLowerTreeTakesIt() throws Exception {
		TreeDragAndDrop s = open("TreeDragAndDrop");
		JDPTreePicker upper = s.TreeStructure1;
		JDPTreePicker lower = s.TreeStructure2;
		drag(upper, "John", lower, "Marketing");
		assertFalse(s.DragAndDrop1.isVisible());
		assertEquals(Arrays.asList("John"), names(lower.getBranch("Marketing")));
		assertEquals(Arrays.asList("John", "Mary", "Steven", "Joe", "Andrew"), names(upper.treeRoot));

		// the root (key null) and the added branch (level 2, no key) take nothing
		settle();
		drag(upper, "Mary", lower, "Positions");
		drag(upper, "Steven", lower, "John");
		assertEquals(5, lower.treeRoot.leaves.size());
		assertEquals(0, lower.getBranch("John").leaves.size());
	}

	@Test
	void loadTreeAddsDroppedBranchToLowerTree() throws Exception {
		LoadTree s = open("LoadTree");
		drag(s.TreeStructure1, "Branch2", s.TreeStructure2, "Positions");
		assertEquals(Arrays.asList("Branch2"), names(s.TreeStructure2.treeRoot));
		assertTrue(s.TreeStructure2.treeRoot.expanded);
		// a leaf of level 2 has no drag key
		drag(s.TreeStructure1, "Leaf1", s.TreeStructure2, "Branch2");
		assertEquals(0, s.TreeStructure2.getBranch("Branch2").leaves.size());
	}

	@Test
	void compDragAndDropWritesButtonLabelIntoTextArea() throws Exception {
		CompDragAndDrop s = open("CompDragAndDrop");
		Button b = s.Button3;
		Point a = b.getLocationOnScreen();
		Point t = s.TextArea1.getLocationOnScreen();
		int[][] path = {{5, 5}, {15, 15}, {t.x - a.x + 40, t.y - a.y + 40}};
		int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED};
		for (int i = 0; i < ids.length; i++) {
			int[] p = path[Math.min(i, 2)];
			b.dispatchEvent(new MouseEvent(b, ids[i], System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, p[0], p[1], 1, false, MouseEvent.BUTTON1));
		}
		assertEquals("Button3", s.TextArea1.getText());
		assertFalse(s.DragAndDrop1.isVisible());
	}

	@Test
	void searchPanelListsMatchingStoresSorted() throws Exception {
		SearchPanel s = open("SearchPanel");
		JDPSearchResults list = s.ResultList1;
		JDPWhereClause where = s.SearchPanel1;
		assertEquals(rows("SELECT stor_name FROM dbo_stores ORDER BY stor_name"), Arrays.asList(list.recordName));

		// City, Begins with B
		key(where.chooseFrom.text, Event.KEY_ACTION, Event.DOWN);
		key(where.chooseFrom.text, Event.KEY_ACTION, Event.DOWN);
		assertEquals("City", where.chooseFrom.getText());
		enter(where.matchConstant, "B");
		assertEquals(rows("SELECT stor_name FROM dbo_stores WHERE city LIKE 'B%' ORDER BY stor_name"), Arrays.asList(list.recordName));

		// sorted by address, which the list then shows
		list.sortChooser.select(1);
		post(list.sortChooser, Event.ACTION_EVENT, "Stor Address");
		assertEquals(rows("SELECT stor_address FROM dbo_stores WHERE city LIKE 'B%' ORDER BY stor_address"), Arrays.asList(list.recordName));

		// Contains
		key(where.matchUsing.text, Event.KEY_ACTION, Event.DOWN);
		enter(where.matchConstant, "ll");
		assertEquals(rows("SELECT stor_address FROM dbo_stores WHERE city LIKE '%ll%' ORDER BY stor_address"), Arrays.asList(list.recordName));

		enter(where.matchConstant, "");
		assertEquals(rows("SELECT stor_address FROM dbo_stores ORDER BY stor_address"), Arrays.asList(list.recordName));
	}

	@Test
	void sampleQueryShowsRowsTabSeparated() throws Exception {
		SampleQuery s = open("SampleQuery");
		s.TextField1.setText("SELECT stor_name, state FROM dbo_stores WHERE state = 'OR' ORDER BY stor_name");
		click(s.JDPButtons1.button[0]);
		StringBuffer text = new StringBuffer();
		for (String name : rows("SELECT stor_name FROM dbo_stores WHERE state = 'OR' ORDER BY stor_name")) text.append(name + "\tOR\t\r\n");
		assertEquals(text.toString(), s.TextArea1.getText());
		assertEquals(rows("SELECT count(*) FROM dbo_stores WHERE state = 'OR'").get(0) + " records retrieved.", status(user).last());
	}

	// ---------------------------------------------------------------- rules

	@Test
	void maskFormatsOfEveryMaskTheScreensUse() {
		JDPMaskEdit m = new JDPMaskEdit();
		assertEquals("$1,234.50", m.formatFloat("1234.5", "$999,999,999,999.99"));
		assertEquals("$1,234.50", m.formatFloat("$1,234.5", "$999,999,999,999.00"));
		assertEquals("-$5.25", m.formatFloat(-5.25f, "$999,999,999,999.00"));
		assertEquals("$1,235", m.formatFloat(1234.5, "$999,999,999,999"));
		assertEquals("12.50%", m.formatFloat("12.5", "99.99%"));
		assertEquals("12.50%", m.formatFloat(12.5f, "99.00%"));
		assertEquals("12%", m.formatFloat(12.4, "99%"));
		assertEquals("1,234,568", m.formatFloat("1234567.5", "999,999,999"));
		assertEquals("1,234,567,890", m.formatFloat(1234567890.0, "999,999,999,999"));
		assertEquals("1,234.00", m.formatFloat(1234f, "999,999,999,999.00"));
		// what is no number, and an empty or missing mask, leave the text as it is
		assertEquals("abc", m.formatFloat("abc", "$999,999,999,999.99"));
		assertEquals("", m.formatFloat("", "99.99%"));
		assertEquals("12.5", m.formatFloat("12.5", ""));
		assertEquals("12.5", m.formatFloat("12.5", null));
		assertEquals("1234.50", m.stripFloat("$1,234.50"));
		assertEquals("12.5", m.stripFloat("12.5%"));

		assertEquals("123-45-6789", m.formatString("123456789", "___-__-____"));
		assertEquals("123-45-6789", m.formatString("123-45-6789", "___-__-____"));
		assertEquals("123-4", m.formatString("1234", "___-__-____"));
		assertEquals("123-45-6789", m.formatString("12a3456789x0", "___-__-____"));
		assertEquals("(555)123-4567", m.formatString("5551234567", "(___)___-____"));
		assertEquals("(555)12", m.formatString("55512", "(___)___-____"));
		assertEquals("", m.formatString("abc", "(___)___-____"));

		// while typing: digits past the mask's places and a second point are dropped
		TextField f = new TextField("123.4.56");
		m.formatFloat(f, "99.99%");
		assertEquals("12.45%", f.getText());
		f.setText("9876543210");
		m.formatFloat(f, "999,999,999");
		assertEquals("987,654,321", f.getText());
	}

	@Test
	void dateFormatsForDisplayAndSql() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.FEBRUARY, 7);
		assertEquals("02/07/24", JDPDate.format(c.getTime()));
		assertEquals("02/07/24", JDPDate.format(c.getTimeInMillis()));
		// for SQL: its own text, a timestamp, milliseconds; blank is today
		assertEquals("2024/02/07", JDPDate.format("02/07/24"));
		assertEquals("2024/02/07", JDPDate.format("2/7/2024"));
		assertEquals("2024/02/07", JDPDate.format("2024-02-07 00:00:00"));
		assertEquals("2024/02/07", JDPDate.format(Long.toString(c.getTimeInMillis())));
		Calendar today = Calendar.getInstance();
		assertEquals(String.format("%04d/%02d/%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
			JDPDate.format(""));
		// a two-digit year lies at most 20 years ahead
		int later = today.get(Calendar.YEAR) + 25;
		assertEquals(String.format("%04d/01/02", later - 100), JDPDate.format(String.format("01/02/%02d", later % 100)));
		// no date: given back, its quotes doubled
		assertEquals("02/30/24", JDPDate.format("02/30/24"));
		assertEquals("O''Brien", JDPDate.format("O'Brien"));

		String before = JDesignerPro.dateFormat;
		try {
			JDesignerPro.dateFormat = "dd.mm.yyyy";
			assertEquals("07.02.2024", JDPDate.format(c.getTime()));
			assertEquals("2024/02/07", JDPDate.format("07.02.2024"));
		}
		finally {
			JDesignerPro.dateFormat = before;
		}

		// the field puts a typed date into the format when it is left
		JDPDate field = new JDPDate(user, "", 10);
		field.text.setText("2/7/2024");
		post(field.text, Event.LOST_FOCUS, null);
		assertEquals("02/07/24", field.text.getText());
	}

	JDPJagg tutorial(String maxRows) {
		JDPJagg j = new JDPJagg(user.jaggPath);
		j.setDSN("JDP Tutorial");
		j.setCSTR("DSN=JDP Tutorial;UID=;PWD=;");
		j.setMRW(maxRows);
		j.setTOUT("60");
		return j;
	}

	@Test
	void searchResultsListSqlRowLimitKeysAndEvents() throws Exception {
		Vector<Event> seen = new Vector<Event>();
		java.awt.Panel screen = new java.awt.Panel() {
			public boolean handleEvent(Event e) {
				seen.add(e);
				return false;
			}
		};
		JDPSearchResults r = new JDPSearchResults(user, (Container) null, false, tutorial("3"), false, "stor_id,state", new String[] {},
			"(1=1)", new String[] {"Name", "City"}, new String[] {"stor_name DESC", "city"}, new String[] {"stor_name DESC", "city"}, "", true,
			"Total Entries:");
		screen.add(r);
		r.setFromWhereClause(" FROM dbo_stores WHERE state IN ('OR','WA')");
		assertEquals("SELECT stor_id, state, stor_name FROM dbo_stores WHERE state IN ('OR','WA') ORDER BY stor_name DESC", r.getSQL());
		r.clearList();
		r.loadList();
		List<String> names = rows("SELECT stor_name FROM dbo_stores WHERE state IN ('OR','WA') ORDER BY stor_name DESC LIMIT 3");
		assertEquals(names, Arrays.asList(r.resultList.getItems()));
		assertEquals(names, Arrays.asList(r.recordName));
		assertEquals("Total Entries: 3", r.countLabel.getText());

		// the second row: its keys; the list's events are copied with the results as the target
		r.resultList.select(1);
		String id = rows("SELECT stor_id FROM dbo_stores WHERE stor_name = '" + names.get(1) + "'").get(0);
		String state = rows("SELECT state FROM dbo_stores WHERE stor_id = '" + id + "'").get(0);
		assertEquals(Arrays.asList(id, state), Arrays.asList(r.getSelectedKey()));
		assertEquals(id, r.recordKey0[1]);
		assertEquals(state, r.recordKey1[1]);
		post(r.resultList, Event.LIST_SELECT, Integer.valueOf(1));
		assertEquals(0, seen.size());
		r.setListEvents(true);
		post(r.resultList, Event.LIST_SELECT, Integer.valueOf(1));
		post(r.resultList, Event.ACTION_EVENT, names.get(1));
		assertEquals(4, seen.size());
		assertTrue(seen.get(0).target == r && seen.get(1).target == r.resultList);
		assertTrue(seen.get(2).target == r && seen.get(2).id == Event.ACTION_EVENT && seen.get(3).target == r.resultList);

		// DISTINCT keys
		r.setTableKey("DISTINCT state");
		r.setFromWhereClause(" FROM dbo_stores WHERE (1=1)");
		assertEquals("SELECT DISTINCT state, stor_name FROM dbo_stores WHERE (1=1) ORDER BY stor_name DESC", r.getSQL());
	}

	@Test
	void searchResultsTreeOfKeyLevelsHandsBackKeysOfBranch() throws Exception {
		JDPSearchResults r = new JDPSearchResults(user, (Container) null, true, tutorial("1000"), false, "stor_id,ord_num,title_id",
			new String[] {"ord_num", "title_id"}, "(1=1)", new String[] {"Stor Id"}, new String[] {"stor_id"}, new String[] {"stor_id"}, "", true,
			"Total Entries:");
		r.setFromWhereClause(" FROM dbo_sales WHERE (1=1)");
		assertEquals("SELECT stor_id, ord_num, title_id, stor_id, ord_num, title_id FROM dbo_sales WHERE (1=1) ORDER BY stor_id, ord_num, title_id",
			r.getSQL());
		r.clearList("Sales");
		r.loadList();
		assertEquals("Sales", r.treeRoot.name);
		assertTrue(r.treeRoot == r.tree.treeRoot);
		assertEquals(rows("SELECT DISTINCT stor_id FROM dbo_sales ORDER BY 1"), names(r.treeRoot));
		assertEquals("Total Entries: " + rows("SELECT count(*) FROM dbo_sales").get(0), r.countLabel.getText());

		// a store gives the keys of its first sale, a title those of its sale, the root the first sale's
		JDPTreeBranch store = (JDPTreeBranch) r.treeRoot.leaves.elementAt(1);
		r.tree.select(store);
		assertEquals(rows("SELECT stor_id || ',' || ord_num || ',' || title_id FROM dbo_sales WHERE stor_id = '" + store.name
			+ "' ORDER BY ord_num, title_id").get(0), String.join(",", r.getSelectedKey()));
		assertEquals(1, r.tree.getSelectedLvl());
		JDPTreeBranch order = (JDPTreeBranch) store.leaves.lastElement();
		JDPTreeBranch title = (JDPTreeBranch) order.leaves.lastElement();
		r.tree.select(title);
		assertEquals(store.name + "," + order.name + "," + title.name, String.join(",", r.getSelectedKey()));
		r.tree.select(r.treeRoot);
		assertEquals(rows("SELECT stor_id || ',' || ord_num || ',' || title_id FROM dbo_sales ORDER BY 1").get(0),
			String.join(",", r.getSelectedKey()));
	}

	@Test
	void loadChoiceFillsEachEntryOnceAndGivesOperatorValues() throws Exception {
		JDPJagg j = tutorial("1000");
		JDPChoice city = new JDPChoice();
		Vector values = new Vector();
		new JDPLoadChoice(user, j, city, "city", "city", "dbo_stores", "state IN ('OR','WA')", values);
		List<String> cities = rows("SELECT DISTINCT city FROM dbo_stores WHERE state IN ('OR','WA') ORDER BY 1");
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < city.getItemCount(); i++) items.add(city.getItem(i));
		assertEquals(cities, items);
		assertEquals(cities, values);

		JDPComboBox zip = new JDPComboBox(user);
		new JDPLoadChoice(user, j, zip, "zip", "zip", "dbo_stores", "state = 'OR'", null);
		assertEquals(rows("SELECT zip FROM dbo_stores WHERE state = 'OR' ORDER BY 1"), zip.items);
		assertEquals(0, zip.getSelectedIndex());

		// values for a search field: the operator and the literal, a number without quotes
		JDPLoadChoice l = new JDPLoadChoice(user, j, null, "", "", "", "", -1);
		Vector labels = new Vector();
		Vector ops = new Vector();
		l.loadChoice(labels, "job_desc", "job_id", "dbo_jobs", "(1=1)", ops, 4);
		assertEquals(rows("SELECT job_desc FROM dbo_jobs ORDER BY 1"), labels);
		assertEquals(rows("SELECT '= ' || job_id FROM dbo_jobs ORDER BY job_desc"), ops);
		ops.clear();
		l.loadChoice(new Vector(), "pub_name", "pub_id", "dbo_publishers", "(1=1)", ops, 12);
		assertEquals(rows("SELECT '= ''' || pub_id || '''' FROM dbo_publishers ORDER BY pub_name"), ops);
	}

	@Test
	void dropKeysDecideWhatIsDraggedAndWhereItIsTaken() throws Exception {
		JDPTreePicker t = new JDPTreePicker(user);
		t.setDropKeys(new Object[] {null, "K"});
		assertFalse(JDPDragItem.takes(t, 0, "K"));
		assertTrue(JDPDragItem.takes(t, 1, "K"));
		assertFalse(JDPDragItem.takes(t, 1, "X"));
		assertFalse(JDPDragItem.takes(t, 2, "K"));
		assertEquals(null, JDPDragItem.dragKeyOf(t, 0));
		assertEquals("K", JDPDragItem.dragKeyOf(t, 1));
		// drag keys, where given, decide the dragging; the drop keys still decide the taking
		t.setDragAndDrop(new Object[] {"D"});
		assertEquals("D", JDPDragItem.dragKeyOf(t, 0));
		assertEquals(null, JDPDragItem.dragKeyOf(t, 1));
		assertTrue(JDPDragItem.takes(t, 1, "K"));

		// in a screen: not onto itself or a branch below it; a drop that is taken is reported
		Vector<Event> drops = new Vector<Event>();
		java.awt.Panel host = new java.awt.Panel() {
			public boolean handleEvent(Event e) {
				if (e.id == Event.ACTION_EVENT) drops.add(e);
				return false;
			}
		};
		host.setLayout(new BorderLayout());
		JDPDragItem item = new JDPDragItem(user, host);
		JDPTreePicker tree = new JDPTreePicker(user, host, item);
		host.add("West", item);
		host.add("Center", tree);
		tree.setExpanded(new boolean[] {true, true, true});
		tree.setRoot("Root", true);
		tree.addEntry(new String[] {"A", "A1"});
		tree.addEntry(new String[] {"B"});
		tree.setDropKeys(new Object[] {"K", "K", "K"});
		tree.setDropMessages(new String[] {null, "Drop here", null});
		frame.add("Center", host);
		frame.setBounds(0, 0, 300, 300);
		frame.show();
		settle();
		drag(tree, "A", tree, "A1");
		assertEquals(0, drops.size());
		assertFalse(item.isVisible());

		Point a = rowPoint(tree, tree.getBranch("A1"));
		Point b = rowPoint(tree, tree.getBranch("B"));
		mouse(tree, Event.MOUSE_DOWN, a);
		mouse(tree, Event.MOUSE_DRAG, b);
		assertTrue(item.isVisible());
		assertEquals("Drop here", item.dropMessage);
		mouse(tree, Event.MOUSE_UP, b);
		assertEquals(1, drops.size());
		assertTrue(drops.get(0).target == item);
		assertEquals("A1", item.getDraggedBranch(tree)[2].name);
		assertEquals("B", item.getDroppedBranch(tree)[1].name);
		assertEquals(null, item.getDraggedBranch(t));
		assertFalse(item.isVisible());
	}
}
