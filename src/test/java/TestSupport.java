import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * What the tests share, as static methods (the test classes extend it to call them by their plain names): a
 * JaggServer of their own, a user logged in through the login window or built as the login leaves one, the frame
 * that stands for the main window, screens loaded as the menu loads them, the user's clicks on the AWT thread, a
 * status line that keeps its messages, rows put back after a test, and queries on the database.
 */
class TestSupport {

	// ---------------------------------------------------------------- JaggServer and waiting

	static int freePort() throws IOException {
		try (ServerSocket probe = new ServerSocket(0)) {
			return probe.getLocalPort();
		}
	}

	/**
	 * Starts a JaggServer in a daemon thread on a free port, with these arguments after the port, and waits until
	 * it listens.
	 * @return its port.
	 */
	static int startJaggServer(String... more) throws Exception {
		int port = freePort();
		String[] args = new String[more.length + 1];
		args[0] = Integer.toString(port);
		System.arraycopy(more, 0, args, 1, more.length);
		Thread t = new Thread(() -> JaggServer.main(args));
		t.setDaemon(true);
		t.start();
		waitUntil(() -> listening(port), "JaggServer listens on " + port);
		return port;
	}

	static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("localhost", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Waits up to a minute for a value that is neither null nor false.
	 */
	static <T> T await(Supplier<T> s, String what) {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
			T v = s.get();
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			sleep(50);
		}
		return fail("timed out waiting: " + what);
	}

	static <T> T await(Supplier<T> s) {
		return await(s, "");
	}

	static void waitUntil(BooleanSupplier done, String what) {
		await(() -> done.getAsBoolean(), what);
	}

	static void waitUntil(BooleanSupplier done) {
		waitUntil(done, "");
	}

	// ---------------------------------------------------------------- the user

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

		boolean said(String msg) {
			return lines.contains(msg);
		}
	}

	static StatusLog status(JDPUser user) {
		return (StatusLog) user.mainmsg;
	}

	// the bytes of a file, none when it cannot be read
	static byte[] bytes(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			return new byte[0];
		}
	}

	// how many times the screens went to the database while a job ran
	static int accesses(JDPUser user, Runnable job) {
		int n = status(user).lines.size();
		job.run();
		return Collections.frequency(status(user).lines.subList(n, status(user).lines.size()), "Accessing database...");
	}

	/**
	 * Logs in as the login window does when it is given the user and password (the program's command line), through
	 * the licence check and the menus of the user; the main window that follows is not built.
	 * @return the program, whose user[0] is the logged-in user, or whose user is null when the login failed.
	 */
	static JDesignerPro login(String name, String password) {
		JDesignerPro jdp = new JDesignerPro() {
			void validLogin() {
			}
		};
		// set by JDesignerPro.init, which reads these settings from JDesignerPro.ini
		JDPUser.classactivated = true;
		jdp.JDPSystem = "JDP01";
		jdp.JDPSystemDesc = "JDesignerPro";
		jdp.JDPCompiler = "/usr/bin/javac";
		jdp.versionnum = Float.parseFloat(JDesignerPro.actualversion);
		jdp.plainFontName = jdp.boldFontName = "Helvetica";
		jdp.plainFontSize = jdp.boldFontSize = 11;
		jdp.language = "en";
		jdp.autoUsername = name;
		jdp.autoPassword = password;
		jdp.jaggSQL = new JDPJagg("");
		jdp.jaggSQL.setDSN("jdesignerpro");
		jdp.jaggSQL.setJdbcDriver("org.postgresql.Driver");
		jdp.jaggSQL.setJdbcPrefix("jdbc:postgresql://localhost/");
		jdp.jaggSQL.setUID("jdp");
		jdp.jaggSQL.setPWD("jdp");
		// the program started from its command line, not an applet in a page
		boolean executable = JDesignerPro.executable;
		JDesignerPro.executable = true;
		try {
			new JDPLogin(jdp, "Login").dispose();
		} finally {
			JDesignerPro.executable = executable;
		}
		return jdp;
	}

	/**
	 * The administrator as the login leaves him in system JDP01 of JDesignerPro.ini, with a status line that keeps its
	 * messages and the gateway settings of the system's database, jdesignerpro.
	 */
	static JDPUser user(JDesignerPro jdp) {
		JDPUser.classactivated = true;
		JDPUser user = new JDPUser();
		user.JDesignerPro = jdp;
		user.u = new JDPUtils(user);
		user.plainFont = new Font("Helvetica", Font.PLAIN, 11);
		user.boldFont = new Font("Helvetica", Font.BOLD, 11);
		user.mainmsg = new StatusLog(user);
		user.gParm = new Vector();
		user.JDPSystem = "JDP01";
		user.JDPSystemDesc = "JDesignerPro";
		user.cust = new JDPCustomer();
		user.cust.userid = 1;
		user.cust.username = "admin";
		user.cust.password = "admin";
		user.jaggPath = "http://localhost/";
		user.jaggDSN = "jdesignerpro";
		user.jaggCSTR = "";
		user.jdbcDriver = "org.postgresql.Driver";
		user.jdbcPrefix = "jdbc:postgresql://localhost/";
		user.jdbcSuffix = "";
		user.jdbcUserid = "jdp";
		user.jdbcPassword = "jdp";
		user.jaggSQL = new JDPJagg(user.jaggPath);
		user.jaggSQL.loadSettings(user);
		return user;
	}

	// ---------------------------------------------------------------- the main window and its screens

	/**
	 * A frame laid out as the main window: the popup layer that holds the pull-downs, the status line at the bottom.
	 */
	static Frame frame(JDPUser user, String title) {
		Frame frame = new Frame(title);
		frame.setLayout(new BorderLayout());
		user.popup = new JDPPopupComponent(user, frame);
		frame.add(user.popup);
		frame.add("South", user.mainmsg);
		frame.setSize(1100, 750);
		return frame;
	}

	/**
	 * Loads a screen as the menu loads it (JDPPanelLoader) into the middle of the frame, in place of the one shown,
	 * and shows the frame.
	 */
	static JDPPanelLoader load(Frame frame, JDPUser user, String className, String parameter) {
		JDPPanelLoader loader = new JDPPanelLoader(user, className, parameter, null, 0);
		assertNotNull(loader.loadedPanel, className + " loads: " + status(user).last());
		onEdt(() -> {
			Component shown = ((BorderLayout) frame.getLayout()).getLayoutComponent(BorderLayout.CENTER);
			if (shown != null && shown != user.popup) frame.remove(shown);
			frame.add("Center", loader);
			frame.show();
			frame.validate();
		});
		settle();
		return loader;
	}

	@SuppressWarnings("unchecked")
	static <T> T open(Frame frame, JDPUser user, String className, String parameter) {
		return (T) load(frame, user, className, parameter).loadedPanel;
	}

	/**
	 * The screen of a menu entry, loaded as its tab loads it.
	 */
	@SuppressWarnings("unchecked")
	static <T> T openMenu(Frame frame, JDPUser user, String menuname, String menudesc) {
		for (int i = 0; i < user.menu.menuname.length; i++) {
			if (user.menu.menuname[i].equals(menuname) && user.menu.menudesc[i].equals(menudesc)) {
				assertEquals("P", user.menu.menutype[i], menudesc + " is an entry that loads a screen");
				return (T) load(frame, user, user.menu.menuobject[i], user.menu.menuparm[i]).loadedPanel;
			}
		}
		return fail("no entry " + menudesc + " in menu " + menuname);
	}

	// ---------------------------------------------------------------- the user's actions, on the AWT thread

	// runs r on the event dispatch thread, where AWT delivers the user's events, and hands on what it throws
	static void onEdt(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T fromEdt(Supplier<T> s) {
		Object[] r = {null};
		onEdt(() -> r[0] = s.get());
		return (T) r[0];
	}

	// lets the events queued so far, and those they queue, be handled, and the window be drawn
	static void settle() {
		for (int i = 0; i < 3; i++) {
			onEdt(() -> {});
			sleep(50);
		}
	}

	// lets the events that handling an event queued be handled
	static void flush() {
		onEdt(() -> {});
		sleep(10);
		onEdt(() -> {});
	}

	// whether a thread is still in the run method of a screen that handles its events on threads of its own
	static boolean busy(Object screen) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack) if (e.getClassName().equals(screen.getClass().getName()) && e.getMethodName().equals("run")) return true;
		return false;
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	// an event as AWT delivers it: on the event thread, the components below the window seeing it first
	static void post(Component c, Event e) {
		onEdt(() -> c.postEvent(e));
		flush();
	}

	// a click on a JDPButton, as it posts it to its parent: for its hidden Button, then for itself
	static void click(JDPButton b) {
		onEdt(() -> {
			b.getParent().postEvent(new Event(b.Button, Event.ACTION_EVENT, b.returnValue));
			b.getParent().postEvent(new Event(b, Event.ACTION_EVENT, b.returnValue));
		});
		flush();
	}

	// a click on the button of a JDPButtons bar (or a lone JDPButton) in c with this label
	static void click(Container c, String label) {
		JDPButton b = button(c, label);
		assertNotNull(b, "button " + label);
		click(b);
	}

	static JDPButton button(Container c, String label) {
		for (Component k : c.getComponents()) {
			if (k instanceof JDPButton && label.equals(String.valueOf(((JDPButton) k).returnValue).trim())) return (JDPButton) k;
			if (k instanceof Container) {
				JDPButton b = button((Container) k, label);
				if (b != null) return b;
			}
		}
		return null;
	}

	// a search on a search panel: the field and the match picked in their boxes, then the value typed and Enter, or
	// with no value the button
	static void search(JDPWhereClause panel, String field, String match, String value, JDPButton button) {
		onEdt(() -> {
			panel.chooseFrom.pick(panel.chooseFrom.items.indexOf(field));
			panel.matchUsing.pick(panel.matchUsing.items.indexOf(match));
		});
		settle();
		if (value == null) {
			click(button);
			return;
		}
		onEdt(() -> panel.matchConstant.setText(value));
		post(panel.matchConstant, new Event(panel.matchConstant, Event.ACTION_EVENT, value));
	}

	static void search(JDPWhereClause panel, String field, String match, String value) {
		search(panel, field, match, value, panel.b1);
	}

	// the branch of a tree at these names below the root
	static JDPTreeBranch branch(JDPTreePicker tree, String... path) {
		JDPTreeBranch b = tree.treeRoot;
		for (String name : path) {
			JDPTreeBranch next = null;
			if (b.leaves != null) for (Object o : b.leaves) if (((JDPTreeBranch) o).name.trim().equals(name)) next = (JDPTreeBranch) o;
			assertNotNull(next, name + " is in the tree " + tree.treeRoot.name);
			b = next;
		}
		return b;
	}

	// a click on a branch of a tree as the user makes it: the branches above it opened, its row scrolled into view,
	// then pressed and released there
	static void select(JDPTreePicker tree, JDPTreeBranch b) {
		click(tree, b, 1, 0);
	}

	// a double click on a branch: a click, then a second press and release with clickCount 2
	static void doubleClick(JDPTreePicker tree, JDPTreeBranch b) {
		click(tree, b, 1, 0);
		click(tree, b, 2, 0);
	}

	static void rightClick(JDPTreePicker tree, JDPTreeBranch b) {
		click(tree, b, 1, Event.META_MASK);
	}

	static void click(JDPTreePicker tree, JDPTreeBranch b, int clickCount, int modifiers) {
		onEdt(() -> {
			JDPTreeBranch[] path = tree.getTreeBranch(b);
			for (int i = 0; i < path.length - 1; i++) path[i].expanded = true;
			tree.measure();
			int r = tree.rowOf(b);
			if (r < tree.firstRow || r >= tree.firstRow + tree.viewHeight / tree.rowHeight) tree.firstRow = r;
		});
		Point p = rowPoint(tree, b);
		press(tree, p, p, clickCount, modifiers);
	}

	// a press at one point of a component and its release at another, as the peer posts them on the event thread
	static void press(Component c, Point down, Point up, int clickCount, int modifiers) {
		onEdt(() -> {
			Event e = new Event(c, System.currentTimeMillis(), Event.MOUSE_DOWN, down.x, down.y, 0, modifiers);
			e.clickCount = clickCount;
			c.postEvent(e);
			e = new Event(c, System.currentTimeMillis(), Event.MOUSE_UP, up.x, up.y, 0, modifiers);
			e.clickCount = clickCount;
			c.postEvent(e);
		});
		flush();
	}

	// the middle of the row of a branch, in the tree's coordinates
	static Point rowPoint(JDPTreePicker t, JDPTreeBranch b) {
		// on the event thread, where the tree measures its rows as it draws them
		Point p = fromEdt(() -> {
			t.measure();
			int r = t.rowOf(b);
			return r < 0 ? null : new Point(t.textX(r) + 4, (r - t.firstRow) * t.rowHeight + t.rowHeight / 2);
		});
		assertNotNull(p, b.name + " is shown");
		return p;
	}

	// the names of the branches below a branch of a tree
	static List<String> names(JDPTreeBranch b) {
		List<String> names = new ArrayList<String>();
		if (b.leaves != null) for (Object o : b.leaves) names.add(((JDPTreeBranch) o).name);
		return names;
	}

	static List<String> items(java.awt.List list) {
		return Arrays.asList(list.getItems());
	}

	static List<String> items(Choice c) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < c.getItemCount(); i++) items.add(c.getItem(i));
		return items;
	}

	// ---------------------------------------------------------------- the database

	static Connection db(String database) throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://localhost/" + database, "jdp", "jdp");
	}

	static Connection db() throws Exception {
		return db("jdesignerpro");
	}

	// statements run as they are in a database: a script, or SQL whose names change
	static void sqlIn(String database, String statements) throws Exception {
		try (Connection c = db(database)) {
			c.createStatement().execute(statements);
		}
	}

	// a statement in jdesignerpro, with its values bound in place of its marks
	static void sql(String statement, Object... values) throws Exception {
		try (Connection c = db(); PreparedStatement p = prepare(c, statement, values)) {
			p.execute();
		}
	}

	static PreparedStatement prepare(Connection c, String statement, Object... values) throws Exception {
		PreparedStatement p = c.prepareStatement(statement);
		for (int i = 0; i < values.length; i++) p.setObject(i + 1, values[i]);
		return p;
	}

	/**
	 * The rows of a query, each as its values joined by "|", every value trimmed and an empty one for NULL.
	 */
	static List<String> rowsIn(String database, String select, Object... values) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = db(database); PreparedStatement p = prepare(c, select, values); ResultSet r = p.executeQuery()) {
			int n = r.getMetaData().getColumnCount();
			while (r.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= n; i++) row.append(i > 1 ? "|" : "").append(r.getString(i) == null ? "" : r.getString(i).trim());
				rows.add(row.toString());
			}
		}
		return rows;
	}

	static List<String> rows(String select, Object... values) throws Exception {
		return rowsIn("jdesignerpro", select, values);
	}

	// the first row of a query, or null when there is none
	static String value(String select, Object... values) throws Exception {
		List<String> rows = rows(select, values);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * The rows of a table that a test may change, as they were; restore puts them back.
	 */
	static class Snapshot {
		String table, where;
		List<Object[]> rows = new ArrayList<Object[]>();
		String[] columns;

		Snapshot(String table, String where) throws Exception {
			this.table = table;
			this.where = where;
			try (Connection c = db(); ResultSet r = c.createStatement().executeQuery("SELECT * FROM " + table + " WHERE " + where)) {
				ResultSetMetaData m = r.getMetaData();
				columns = new String[m.getColumnCount()];
				for (int i = 0; i < columns.length; i++) columns[i] = m.getColumnName(i + 1);
				while (r.next()) {
					Object[] row = new Object[columns.length];
					for (int i = 0; i < columns.length; i++) row[i] = r.getObject(i + 1);
					rows.add(row);
				}
			}
		}

		void restore() throws Exception {
			try (Connection c = db()) {
				c.setAutoCommit(false);
				c.createStatement().executeUpdate("DELETE FROM " + table + " WHERE " + where);
				String marks = "?" + ",?".repeat(columns.length - 1);
				try (PreparedStatement p = c.prepareStatement("INSERT INTO " + table + " (" + String.join(",", columns) + ") VALUES (" + marks + ")")) {
					for (Object[] row : rows) {
						for (int i = 0; i < row.length; i++) p.setObject(i + 1, row[i]);
						p.executeUpdate();
					}
				}
				c.commit();
			}
		}
	}

}
