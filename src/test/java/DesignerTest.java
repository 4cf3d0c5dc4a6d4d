import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Issue 9, the visual application designer. JDPLayoutMgr is loaded as the menu loads it (JDPPanelLoader) into a
 * frame and driven through its own event handling: the events the user's clicks would post. A JaggServer runs on a
 * free port for the JavaBean functions the events and instances use and for the menu rows. The JDesignerPro
 * directory of the tests is target/test-classes/, which is on the class path, so that a built application can be
 * loaded; the compiler is the one JDesignerPro.ini names. The tests need a display (xvfb-run).
 */
class DesignerTest {

	static final String DIR = "target/test-classes/";
	static int port;
	static JDesignerPro jdp;
	static String system;

	JDPUser user;
	Frame frame;
	JDPLayoutMgr lm;

	/**
	 * The status line of a test user; it keeps every message it was given.
	 */
	static class StatusLog extends JDPStatusMessage {
		Vector<String> lines = new Vector<String>();

		StatusLog(JDPUser user) {
			super(user);
		}

		public void setStatusMsg(String msg, int seconds) {
			lines.addElement(msg);
			super.setStatusMsg(msg, seconds);
		}

		String last() {
			return lines.isEmpty() ? null : lines.lastElement();
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		ServerSocket probe = new ServerSocket(0);
		port = probe.getLocalPort();
		probe.close();
		Thread t = new Thread(() -> JaggServer.main(new String[] {Integer.toString(port)}));
		t.setDaemon(true);
		t.start();
		for (int i = 0; i < 100 && !listening(port); i++) Thread.sleep(100);
		assertTrue(listening(port), "JaggServer listens");

		JDPUser.classactivated = true;
		jdp = new JDesignerPro();
		// the compiler, classes and system line of JDesignerPro.ini
		system = jdp.loadIniFile("file:" + new File("").getAbsolutePath() + "/", "JDP01");
		assertTrue(system.indexOf("DSN=") > 0, "the system line of JDesignerPro.ini");
		JDPJagg.setDefaultPort(port);
		jdp.JDPDirectory = DIR;
		JDesignerPro.serverSeparator = File.separator;
		new File(DIR + "Temp").mkdirs();
	}

	@AfterAll
	static void cleanUp() {
		JDPJagg.cleanUp();
	}

	static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("localhost", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@BeforeEach
	void openDesigner() throws Exception {
		user = new JDPUser();
		user.JDesignerPro = jdp;
		user.u = new JDPUtils(user);
		user.plainFont = new Font("Helvetica", Font.PLAIN, 11);
		user.boldFont = new Font("Helvetica", Font.BOLD, 11);
		user.mainmsg = new StatusLog(user);
		user.gParm = new Vector();
		user.saveProperties = new JDPSaveProps(user);
		user.JDPSystem = "JDP01";
		user.jaggPath = system.substring(0, system.indexOf(' '));
		user.jaggCSTR = system.substring(system.indexOf(' ') + 1);
		user.jaggDSN = setting("DSN");
		user.jdbcDriver = setting("JDBCDRIVER");
		user.jdbcPrefix = setting("JDBCPREFIX");
		user.jdbcSuffix = setting("JDBCSUFFIX");
		user.jdbcUserid = setting("UID");
		user.jdbcPassword = setting("PWD");
		user.jaggSQL = new JDPJagg(user.jaggPath);
		user.jaggSQL.loadSettings(user);

		frame = new Frame("DesignerTest");
		frame.setLayout(new java.awt.BorderLayout());
		frame.add("South", user.mainmsg);
		JDPPanelLoader loader = new JDPPanelLoader(user, "JDPLayoutMgr", "", null, 0);
		frame.add("Center", loader);
		frame.setSize(1300, 900);
		frame.show();
		lm = (JDPLayoutMgr) loader.loadedPanel;
		assertNotNull(lm, "the designer loads from the menu");
		settle();
	}

	// a setting of the system line, such as DSN=jdesignerpro;
	static String setting(String name) {
		int i = system.indexOf(name + "=") + name.length() + 1;
		return system.substring(i, system.indexOf(';', i));
	}

	@AfterEach
	void closeDesigner() {
		frame.dispose();
	}

	static void settle() throws Exception {
		EventQueue.invokeAndWait(() -> {});
		Thread.sleep(100);
		EventQueue.invokeAndWait(() -> {});
	}

	StatusLog status() {
		return (StatusLog) user.mainmsg;
	}

	// ---------------------------------------------------------------- the user's actions

	// a click on a JDPButtons button, as JDPButton posts it
	static void click(JDPButton b) {
		b.getParent().postEvent(new Event(b, Event.ACTION_EVENT, b.getLabel()));
	}

	void action(String label) {
		for (JDPButton b : lm.actionButtons.button) if (b.getLabel().equals(label)) click(b);
	}

	void card(String label) {
		for (JDPButton b : lm.buttonPanel.button) if (b.getLabel().equals(label)) click(b);
	}

	// a click on a branch of a tree: the picker selects it and posts LIST_SELECT
	static void select(JDPTreePicker tree, JDPTreeBranch b) {
		tree.select(b);
		tree.postEvent(new Event(tree, Event.LIST_SELECT, b.leaves != null && b.leaves.size() > 0 ? "BranchSelect" : "LeafSelect"));
	}

	// a double click on a branch
	static void doubleClick(JDPTreePicker tree, JDPTreeBranch b) {
		tree.select(b);
		tree.postEvent(new Event(tree, Event.ACTION_EVENT, b.name));
	}

	// a click on the expand box of a branch
	static void open(JDPTreePicker tree, JDPTreeBranch b) {
		tree.select(b);
		b.expanded = true;
		tree.postEvent(new Event(tree, Event.LIST_SELECT, "BranchOpen"));
	}

	static JDPTreeBranch find(JDPTreePicker tree, String... path) {
		JDPTreeBranch b = tree.treeRoot;
		for (String name : path) {
			JDPTreeBranch next = null;
			for (Object o : b.leaves) if (((JDPTreeBranch) o).name.trim().equals(name)) next = (JDPTreeBranch) o;
			assertNotNull(next, name + " in " + tree.treeRoot.name);
			b = next;
		}
		return b;
	}

	static JDPTreeBranch branch(JDPTreePicker tree, String name) {
		JDPTreeBranch[] path = tree.getTreeBranch(name);
		assertNotNull(path, name + " in the tree");
		return path[path.length - 1];
	}

	// the user types into a field and presses Enter
	static void type(TextField f, String text) {
		f.setText(text);
		f.postEvent(new Event(f, Event.ACTION_EVENT, text));
	}

	// the user picks an item of a Choice
	static void pick(Choice c, String item) {
		c.select(item);
		c.postEvent(new Event(c, Event.ACTION_EVENT, item));
	}

	void newApplication(String name) {
		type(lm.appNameField, name);
		action("New");
		assertEquals(name, lm.appName);
	}

	// a double click on a palette entry adds it to the container selected in the layout tree
	JDPTreeBranch add(String paletteEntry, String container) {
		select(lm.layoutTree, branch(lm.layoutTree, container));
		doubleClick(lm.palette, find(lm.palette, paletteEntry));
		return lm.layoutTree.getLastAddedBranch();
	}

	Component editor(String property) {
		int i = lm.cMgr.rowNames.indexOf(property);
		assertTrue(i >= 0, property + " is shown");
		return (Component) lm.cMgr.editors.elementAt(i);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	void startAnApplicationAndBuildItsLayout() throws Exception {
		newApplication("LayoutJob");
		JDPTreeBranch label = add("Label", "Main");
		assertEquals("Label1", label.name);
		assertEquals("Center", label.compPosition);
		Container main = (Container) lm.compTree.thisObject;
		assertSame(main, ((Component) label.thisObject).getParent());
		JDPTreeBranch panel = add("Panel", "Main");
		assertEquals("Panel1", panel.name);
		assertEquals("West", panel.compPosition);

		// a drag from the palette onto Panel1 of the layout tree
		settle();
		dragAndDrop(lm.palette, find(lm.palette, "TextField"), lm.layoutTree, panel);
		JDPTreeBranch field = branch(lm.layoutTree, "TextField1");
		assertSame(panel, lm.layoutTree.getTreeBranch(field)[1]);
		assertSame(panel.thisObject, ((Component) field.thisObject).getParent());

		// moving Label1 into Panel1 by dragging it in the tree
		dragAndDrop(lm.layoutTree, label, lm.layoutTree, panel);
		assertSame(panel, lm.layoutTree.getTreeBranch(label)[1]);
		assertSame(panel.thisObject, ((Component) label.thisObject).getParent());
		assertEquals("West", label.compPosition);

		// removing TextField1
		select(lm.layoutTree, field);
		action("Remove");
		assertNull(lm.layoutTree.getTreeBranch("TextField1"));
		assertNull(((Component) field.thisObject).getParent());
	}

	@Test
	void propertiesChangeTheLiveComponent() throws Exception {
		newApplication("PropertiesJob");
		JDPTreeBranch label = add("Label", "Main");
		select(lm.layoutTree, label);
		card("Properties");
		type((TextField) editor("Text"), "Hello");
		assertEquals("Hello", ((Label) label.thisObject).getText());
		pick((Choice) editor("Foreground"), "Red");
		assertEquals(Color.red, ((Label) label.thisObject).getForeground());
		type((TextField) editor("Font Size"), "14");
		assertEquals(14, ((Label) label.thisObject).getFont().getSize());
		assertEquals("Hello", JDPComponentMgr.getProperty(label, "Text"));
	}

	@Test
	void eventsAttachAMethodWithItsParameters() throws Exception {
		newApplication("EventsJob");
		JDPTreeBranch label = add("Label", "Main");
		add("TextField", "Main");
		JDPTreeBranch buttons = add("Button", "Main");
		select(lm.layoutTree, buttons);
		card("Events");
		JDPInteractionMgr im = lm.interactionMgr;
		JDPTreeBranch event = find(im.eventTree, "ACTION_BTN_0");

		// TextField1's setText(String) goes to the button's event
		open(im.methodTree, find(im.methodTree, "TextField1"));
		JDPTreeBranch setText = find(im.methodTree, "TextField1", "java.awt.TextComponent", "setText(String)");
		settle();
		dragAndDrop(im.methodTree, setText, im.eventTree, event);
		JDPTreeBranch method = find(im.eventTree, "ACTION_BTN_0", "TextField1", "setText(String)");
		assertEquals("TextField1.setText(\"\");", im.eventSource.getText());

		// its String parameter takes Label1.getText()
		JDPTreeBranch param = find(im.parameterTree, "String");
		select(im.parameterTree, param);
		open(im.methodPropertyTree, find(im.methodPropertyTree, "Label1"));
		doubleClick(im.methodPropertyTree, find(im.methodPropertyTree, "Label1", "Methods", "getText()"));
		find(im.parameterTree, "String", "Label1", "getText()");
		assertEquals("TextField1.setText(Label1.getText());", im.eventSource.getText());

		card("Source");
		String source = lm.sourceArea.getText();
		int x = source.indexOf("if (evt.target.equals(JDPButtons1.button[0]))");
		assertTrue(x > 0, source);
		assertTrue(source.indexOf("TextField1.setText(Label1.getText());", x) > x, source);
	}

	// drags a branch of one tree onto a branch of another, with the mouse events of the trees
	void dragAndDrop(JDPTreePicker from, JDPTreeBranch b, JDPTreePicker to, JDPTreeBranch target) throws Exception {
		from.measure();
		to.measure();
		int fy = from.rowOf(b) * from.rowHeight + from.rowHeight / 2;
		int ty = to.rowOf(target) * to.rowHeight + to.rowHeight / 2;
		int fx = from.textX(from.rowOf(b)) + 5;
		int tx = to.textX(to.rowOf(target)) + 5;
		java.awt.Point f = from.getLocationOnScreen();
		java.awt.Point t = to.getLocationOnScreen();
		lm.dragPanel.dragTree(from, new Event(from, 0, Event.MOUSE_DOWN, fx, fy, 0, 0));
		lm.dragPanel.dragTree(from, new Event(from, 0, Event.MOUSE_DRAG, fx + 10, fy + 10, 0, 0));
		int x = tx + t.x - f.x;
		int y = ty + t.y - f.y;
		lm.dragPanel.dragTree(from, new Event(from, 0, Event.MOUSE_DRAG, x, y, 0, 0));
		lm.dragPanel.dragTree(from, new Event(from, 0, Event.MOUSE_UP, x, y, 0, 0));
	}

}
