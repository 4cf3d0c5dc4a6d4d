import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The shared screen components and the screens that show them. Each screen is loaded as the menu loads it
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

	// on the event thread, as the peer posts it, so a repaint cannot change the rows under it
	static void mouse(Component c, int id, Point p) {
		onEdt(() -> c.postEvent(new Event(c, System.currentTimeMillis(), id, p.x, p.y, 0, 0)));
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
		select(tree, tree.getBranch("TreePopupMenu"));
		assertTrue(s.TreePopupMenu1.isVisible());
		// pressed on one row and released on another: nothing is picked
		mouse(tree, Event.MOUSE_DOWN, rowPoint(tree, tree.getBranch("SimpleEmail")));
		mouse(tree, Event.MOUSE_UP, rowPoint(tree, tree.getBranch("SalesOrder")));
		assertTrue(s.TreePopupMenu1.isVisible());
		select(tree, tree.getBranch("SimpleEmail"));
		assertTrue(s.SimpleEmail1.isVisible());
		assertFalse(s.TreePopupMenu1.isVisible());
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
		assertSame(upper.getBranch("John"), upper.getCurrentBranch(), "a drag takes the pressed row");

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
}
