import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program's start: JDesignerPro started as the README says, in this JVM, or in a
 * child JVM (StartTest$Child) for the jobs that end the program. Clicks are posted as the
 * components post them. The jobs that only read use the jdesignerpro database (the logins' own
 * updates of JDPUser are put back at the end); the others use a scratch database loaded from
 * Sql/JDPSystem.sql, reached through a system line given to getSystem or a JDesignerPro.ini in a
 * temporary directory.
 */
class StartTest extends TestSupport {

	static final String ROOT = System.getProperty("user.dir");
	static final String WWW = "file:" + ROOT + "/";
	static final Path INI = Path.of("JDesignerPro.ini");
	static final String SCRATCH = "shelltest_" + ProcessHandle.current().pid();
	// the real streams: the program sends System.out and System.err to its console after a login
	static PrintStream OUT, ERR;
	static Snapshot users;

	@BeforeAll
	static void setUp() throws Exception {
		OUT = System.out;
		ERR = System.err;
		users = new Snapshot("JDPUser", "userid <= 2");
		sqlIn("jdesignerpro", "DROP DATABASE IF EXISTS " + SCRATCH + " WITH (FORCE)");
		sqlIn("jdesignerpro", "CREATE DATABASE " + SCRATCH);
		sqlIn(SCRATCH, Files.readString(Path.of("Sql/JDPSystem.sql")));
		sqlIn(SCRATCH, "UPDATE JDPSystemDef SET JDPSystemD = 'Shell test scratch'");
		// the JaggServer of the ini's port: the program's own in-process one when none listens
		program("JDP01");
		if (!listening(JDPJagg.defaultPort)) {
			Thread t = new Thread(new JDesignerPro());
			t.setDaemon(true);
			t.start();
			await(() -> listening(JDPJagg.defaultPort));
		}
	}

	@AfterAll
	static void tearDown() throws Exception {
		users.restore();
		sqlIn("jdesignerpro", "DROP DATABASE IF EXISTS " + SCRATCH + " WITH (FORCE)");
	}

	@AfterEach
	void closeWindows() {
		onEdt(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
		System.setOut(OUT);
		System.setErr(ERR);
		JDPJagg.useJaggServer = true;
	}

	// ---- helpers ----

	// the program as main starts it, from the repository root: system [user [password [class]]]
	static JDesignerPro start(String... args) {
		JDesignerPro jdp = new JDesignerPro();
		jdp.setParms(concat(WWW, args));
		jdp.init();
		return jdp;
	}

	// the program up to the ini read; the test then hands getSystem a system line
	static JDesignerPro program(String... args) {
		JDesignerPro jdp = new JDesignerPro();
		jdp.setParms(concat(WWW, args));
		JDPUser.classactivated = true;
		jdp.loadImages();
		jdp.loadIniFile(WWW, args[0]);
		return jdp;
	}

	static String line(String db) {
		return "http://localhost/ DSN=" + db + ";JDBCDRIVER=org.postgresql.Driver;JDBCPREFIX=jdbc:postgresql://localhost/;JDBCSUFFIX=;UID=jdp;PWD=jdp;";
	}

	static String[] concat(String first, String... rest) {
		String[] all = new String[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

	static void assertSoon(Object want, Supplier<Object> got) {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !want.equals(got.get()); ) {
			try { Thread.sleep(50); } catch (InterruptedException e) {}
		}
		assertEquals(want, got.get());
	}

	static <T extends Frame> T showing(Class<T> c) {
		for (Frame f : Frame.getFrames()) if (c.isInstance(f) && f.isShowing()) return c.cast(f);
		return null;
	}

	static JDPMainWindow mainWindow(JDesignerPro jdp) {
		return await(() -> jdp.userCount > 0 && jdp.user[0].jdpMainWindow.isShowing() ? jdp.user[0].jdpMainWindow : null);
	}

	static void menu(Frame f, String key) {
		String label = JDPLang.get(key);
		MenuBar mb = f.getMenuBar();
		for (int m = 0; m < mb.getMenuCount(); m++) {
			for (int i = 0; i < mb.getMenu(m).getItemCount(); i++) {
				MenuItem item = mb.getMenu(m).getItem(i);
				if (item.getLabel().equals(label)) {
					onEdt(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label)));
					return;
				}
			}
		}
		fail("no menu item " + label);
	}

	static void logIn(JDPLogin login, String name, String password) {
		onEdt(() -> {
			login.username.setText(name);
			login.password.setText(password);
		});
		click(login.okButton);
	}

	static List<String> titles(JDPTabSelectPanel p) {
		return fromEdt(() -> p.titles == null ? null : Arrays.asList(p.titles));
	}

	// a click on the tab with this text, "back" for the way back, once the strip has drawn it
	static void clickTab(JDPTabSelectPanel p, String text) {
		JDPTabSelectTopPanel t = p.tabPanel;
		await(() -> fromEdt(() -> {
			for (int i = t.firsttab; t.tabs != null && i < t.totaltabs; i++) {
				// below the top level the back tab comes first
				boolean back = text.equals("back") && t.currentlevel > 0;
				Rectangle r = t.tabs[back ? t.firsttab : t.currentlevel > 0 ? i + 1 : i];
				if (r != null && (back || t.menu.menudesc[t.menuindex[i]].equals(text))) {
					t.postEvent(new Event(t, 0, Event.MOUSE_UP, r.x + r.width / 2, r.y + r.height / 2, 0, 0));
					return true;
				}
			}
			return false;
		}));
	}

	// a JDesignerPro directory whose ini names the scratch database for JDP01 and this JaggServer port
	static File scratchDir(int port) throws Exception {
		File dir = Files.createTempDirectory("shelltest").toFile();
		File ini = new File(dir, "JDesignerPro.ini");
		dir.deleteOnExit();
		ini.deleteOnExit();
		Files.writeString(ini.toPath(), Files.readString(INI).replaceAll("(?m)^JAGGSERVERPORT=.*$", "JAGGSERVERPORT=" + port)
			.replaceAll("(?m)^JDP01.*$", "JDP01" + line(SCRATCH)));
		return dir;
	}

	// runs StartTest$Child in a new JVM in dir; answers its output after checking its exit code
	static String child(File dir, int exitCode, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), "StartTest$Child"));
		cmd.addAll(List.of(args));
		File out = File.createTempFile("shelltest", ".out");
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = p.waitFor(90, TimeUnit.SECONDS);
		if (!ended) p.destroyForcibly().waitFor();
		String text = Files.readString(out.toPath());
		out.delete();
		assertTrue(ended, "the child ended: " + text);
		assertEquals(exitCode, p.exitValue(), text);
		return text;
	}

	/** The jobs that end the JVM, run in a child: args are the job and the program's arguments. */
	public static class Child {
		public static void main(String[] a) throws Exception {
			PrintStream out = System.out;
			JDesignerPro.main(concat(new File("").getAbsoluteFile().toURI().toString(), Arrays.copyOfRange(a, 1, a.length)));
			if (a[0].equals("start")) {
				JDPLogin login = await(() -> showing(JDPLogin.class));
				out.println("TITLE=" + login.getTitle() + " SEP=" + JDesignerPro.serverSeparator);
				System.exit(0);
			}
			if (a[0].equals("exit")) {
				JDPMainWindow w = await(() -> {
					JDPMainWindow m = showing(JDPMainWindow.class);
					return m != null && m.user.jdpMainWindow == m ? m : null;
				});
				onEdt(() -> w.reshape(33, 44, 700, 500));
				menu(w, "Menu3");
			}
			if (a[0].equals("cancel")) {
				click(await(() -> showing(JDPLicense.class)).b2);
			}
			Thread.sleep(20000);
			System.exit(3);
		}
	}

	// ---- the jobs ----

	@Test
	void startShowsTheLoginOfTheSystemAndStartsItsOwnJaggServer() throws Exception {
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		String out = child(scratchDir(port), 0, "start", "JDP01");
		assertTrue(out.contains("Jagg Server Running on port:" + port), out);
		assertTrue(out.contains("TITLE=Shell test scratch SEP=" + File.separator), out);
	}

	@Test
	void adminLogsInToTheMainWindowWhereItWasLeft() throws Exception {
		sqlIn(SCRATCH, "UPDATE JDPUser SET winx1 = 10, winy1 = 20, winx2 = 600, winy2 = 400 WHERE userid = 1");
		JDesignerPro jdp = program("JDP01");
		jdp.getSystem("JDP01", line(SCRATCH));
		JDPLogin login = jdp.login;
		logIn(login, "admin", "admin");
		JDPMainWindow w = mainWindow(jdp);
		assertSoon(List.of("About", "Tutorial", "Designer", "Administration"), () -> titles(jdp.user[0].jdpMenuPanel));
		assertEquals("(Unlicensed)", jdp.user[0].mainmsg.eastMessage.getText());
		assertEquals(Color.red, jdp.user[0].mainmsg.eastMessage.getForeground());
		assertFalse(login.isDisplayable());
		// today's date, with a two-digit year
		assertEquals(List.of("t"), rowsIn(SCRATCH, "SELECT lastaccess BETWEEN current_date - 1 AND current_date + 1 FROM JDPUser WHERE userid = 1"));
		// Without a window manager the JDK's X toolkit now and then leaves a new frame at 0,0
		// (a stale configure event): the place is given three logins.
		Rectangle place = new Rectangle(10, 20, 600, 400);
		for (int i = 0; i < 3 && !place.equals(settled(w)); i++) {
			JDesignerPro again = program("JDP01", "admin", "admin");
			again.getSystem("JDP01", line(SCRATCH));
			w = mainWindow(again);
		}
		assertEquals(place, settled(w));
	}

	static Rectangle settled(Window w) {
		try { Thread.sleep(1000); } catch (InterruptedException e) {}
		return fromEdt(w::getBounds);
	}

	@Test
	void wrongPasswordKeepsTheLogin() {
		JDesignerPro jdp = start("JDP01");
		JDPLogin login = await(() -> jdp.login);
		logIn(login, "admin", "wrong");
		assertSoon(JDPLang.get("JDPLogin10"), () -> login.mainmsg.message);
		assertTrue(login.isShowing());
		assertNull(jdp.user);
	}

	@Test
	void guestLogsInWithoutPassword() {
		JDesignerPro jdp = start("JDP01");
		JDPLogin login = await(() -> jdp.login);
		assertEquals("Guest", login.username.getText());
		click(login.okButton);
		mainWindow(jdp);
		assertEquals(2, jdp.user[0].cust.userid);
		assertSoon(List.of("About", "Tutorial"), () -> titles(jdp.user[0].jdpMenuPanel));
	}

	@Test
	void commandLineLogsInWithoutTheLoginFields() {
		JDesignerPro jdp = start("JDP01", "admin", "admin");
		mainWindow(jdp);
		assertEquals(1, jdp.user[0].cust.userid);
		assertFalse(SwingUtilities.isDescendingFrom(jdp.login.username, jdp.login), "the fields were never shown");
		assertFalse(jdp.login.isDisplayable());
	}

	@Test
	void fifthArgumentShowsOnlyThatScreen() {
		JDesignerPro jdp = start("JDP01", "admin", "admin", "JDPBrowser");
		JDPMainWindow w = mainWindow(jdp);
		assertNull(w.getMenuBar());
		JDPPanelLoader loader = (JDPPanelLoader)((BorderLayout)w.getLayout()).getLayoutComponent("Center");
		assertTrue(loader.loadedPanel instanceof JDPBrowser);
		assertTrue(loader.loadedPanel.isShowing());
	}

	@Test
	void classThatCannotBeLoadedLeavesAStatusMessage() {
		JDesignerPro jdp = start("JDP01", "admin", "admin", "NoSuchScreen");
		mainWindow(jdp);
		assertTrue(jdp.user[0].mainmsg.message.contains("NoSuchScreen"), jdp.user[0].mainmsg.message);
	}

	@Test
	void tabsOpenScreensSubMenusAndBuildTestPanels() {
		JDesignerPro jdp = start("JDP01", "admin", "admin");
		JDPMainWindow w = mainWindow(jdp);
		onEdt(() -> {
			w.setBounds(0, 0, 1200, 800);
			w.validate();
		});
		JDPUser u = jdp.user[0];
		JDPTabSelectPanel p = u.jdpMenuPanel;
		int about = Arrays.asList(u.menu.menudesc).indexOf("About");
		// P: the first tab loads its class with menuparm and shows it
		JDPPanelLoader loader = await(() -> fromEdt(() -> p.placePanel[about].countComponents() > 0 ? (JDPPanelLoader)p.placePanel[about].getComponent(0) : null));
		JDPBrowser page = (JDPBrowser)loader.loadedPanel;
		assertEquals("Docs/JDPEvaluation.htm", page.getDocname());
		await(() -> p.placePanel[about].isVisible());
		// its link leads to the licence agreement here too
		followLink(page, "JDPLicense.htm");
		assertEquals("Docs" + File.separator + "JDPLicense.htm", page.currentDoc);
		// M: a sub-menu, and the way back
		clickTab(p, "Tutorial");
		assertSoon(List.of("Data entry", "Reports and charts", "Components", "E-mail"), () -> titles(p));
		clickTab(p, "back");
		assertSoon(List.of("About", "Tutorial", "Designer", "Administration"), () -> titles(p));
		// B: the next build test panel
		clickTab(p, "Designer");
		clickTab(p, "Screen wizard");
		clickTab(p, "Form");
		clickTab(p, "Test");
		int test = -1;
		for (int i = 0; i < u.menu.menuname.length; i++) if (u.menu.menuname[i].equals("WizForm") && u.menu.menutype[i].equals("B")) test = i;
		int t = test;
		await(() -> u.JDPBuildTestPanel[0].getParent() == p.placePanel[t] && p.placePanel[t].isVisible());
		assertEquals(1, u.JDPBuildTestPanelDisplay);
	}

	@Test
	void newWindowOpensASecondWindowAndCloseWindowClosesOne() {
		JDesignerPro jdp = start("JDP01", "admin", "admin");
		JDPMainWindow first = mainWindow(jdp);
		menu(first, "Menu1");
		JDPMainWindow second = jdp.user[1].jdpMainWindow;
		assertTrue(second.isShowing());
		assertEquals(first.getTitle(), second.getTitle());
		assertEquals(1, jdp.user[1].cust.userid);
		assertEquals(1, jdp.user[1].jaggSQL.execSQL("SELECT 1", new Vector()));
		assertSoon(List.of("About", "Tutorial", "Designer", "Administration"), () -> titles(jdp.user[1].jdpMenuPanel));
		menu(second, "Menu2");
		assertFalse(second.isDisplayable());
		assertNull(jdp.user[1]);
		assertTrue(first.isShowing());
	}

	@Test
	void exitSavesTheWindowPlaceAndEndsTheProgram() throws Exception {
		child(scratchDir(JDPJagg.defaultPort), 0, "exit", "JDP01", "admin", "admin");
		assertEquals(List.of("33|44|700|500"), rowsIn(SCRATCH, "SELECT winx1, winy1, winx2, winy2 FROM JDPUser WHERE userid = 1"));
	}

	@Test
	void consoleShowsWhatWasPrintedSinceTheLogin() {
		JDesignerPro jdp = start("JDP01", "admin", "admin");
		JDPMainWindow w = mainWindow(jdp);
		System.out.println("shelltest out");
		System.err.println("shelltest err");
		menu(w, "Menu5");
		assertTrue(jdp.consoleDialog.isShowing());
		String text = fromEdt(() -> jdp.consoleDialog.output.getText());
		assertTrue(text.contains("shelltest out") && text.contains("shelltest err"), text);
	}

	@Test
	void menu6RunsProcessOneTheHousekeeping() {
		JDesignerPro jdp = start("JDP01", "admin", "admin");
		JDPMainWindow w = mainWindow(jdp);
		jdp.counter = 7;
		menu(w, "Menu6");
		await(() -> jdp.user[0].processStatus[1] == JDPProcessThread.ENDED);
		assertEquals(0, jdp.counter, "JDesignerPro.gc collected");
	}

	@Test
	void withAThirdActiveUserOnlyUsersOneAndTwoLogIn() throws Exception {
		sqlIn(SCRATCH, "INSERT INTO JDPUser (userid, username, password, status, jdpsystem0, winx2, winy2) VALUES (3, 'clerk', 'clerk', 'A', 'JDP01', 640, 480)");
		try {
			JDesignerPro jdp = program("JDP01");
			jdp.getSystem("JDP01", line(SCRATCH));
			assertFalse(jdp.login.licenseValid);
			assertEquals(2, JDesignerPro.JDPLicenses);
			logIn(jdp.login, "clerk", "clerk");
			assertSoon(JDPLang.get("JDPLogin10"), () -> jdp.login.mainmsg.message);
			logIn(jdp.login, "admin", "admin");
			assertEquals(1, mainWindow(jdp).user.cust.userid);

			// the limit of two holds where the compiler path says Unix (a "/"); elsewhere it is 100
			JDesignerPro other = program("JDP01");
			other.getSystem("JDP01", line(SCRATCH));
			other.login.dispose();
			other.JDPCompiler = "C:\\jdk\\bin\\javac.exe";
			JDPLogin login = new JDPLogin(other, "windows");
			assertTrue(login.licenseValid);
			assertEquals(100, JDesignerPro.JDPLicenses);
			logIn(login, "clerk", "clerk");
			assertEquals(3, mainWindow(other).user.cust.userid);
		} finally {
			sqlIn(SCRATCH, "DELETE FROM JDPUser WHERE userid = 3");
		}
	}

	@Test
	void installWritesTheIniLineCreatesTheSystemAndGoesOnToItsLogin() throws Exception {
		String db = SCRATCH + "_new";
		sqlIn("jdesignerpro", "CREATE DATABASE " + db);
		sqlIn(db, Files.readString(Path.of("Sql/JDPSystem.sql")));
		byte[] ini = Files.readAllBytes(INI);
		try {
			JDesignerPro jdp = start("SHT01");
			click(await(() -> showing(JDPLicense.class)).b1);
			JDPSetup setup = await(() -> showing(JDPSetup.class));
			assertEquals("SHT01", setup.systemid.getText());
			onEdt(() -> {
				setup.systemdesc.setText("Shell install");
				setup.dsn.setText(db);
			});
			click(setup.okButton);
			JDPLogin login = await(() -> jdp.login != null && jdp.login.isShowing() ? jdp.login : null);
			assertEquals("Shell install", login.getTitle());
			assertTrue(Files.readString(INI).contains("\nSHT01" + line(db) + "\n"), Files.readString(INI));
			assertEquals(List.of("admin|JDP01|SHT01", "Guest|JDP01|SHT01"), rowsIn(db, "SELECT username, jdpsystem0, jdpsystem1 FROM JDPUser ORDER BY userid"));
			logIn(login, "admin", "admin");
			assertSoon(List.of("About", "Tutorial", "Designer", "Administration"), () -> titles(mainWindow(jdp).user.jdpMenuPanel));
		} finally {
			Files.write(INI, ini);
			sqlIn("jdesignerpro", "DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
		}
	}

	@Test
	void cancelOnTheLicenceEndsTheProgram() throws Exception {
		child(new File(ROOT), 0, "cancel", "SHT02");
	}

	@Test
	void upgradeBringsAnOlderSystemTo25() throws Exception {
		sqlIn(SCRATCH, "ALTER TABLE JDPSystemDef DROP COLUMN dateformat; UPDATE JDPSystemDef SET versionnum = '2.4'; "
			+ "DELETE FROM JDPMenu WHERE menuobject = 'JDPUserMaint'");
		JDesignerPro jdp = program("JDP01", "admin", "admin");
		jdp.getSystem("JDP01", line(SCRATCH));
		mainWindow(jdp);
		assertEquals(List.of("2.5|mm/dd/yy"), rowsIn(SCRATCH, "SELECT versionnum, dateformat FROM JDPSystemDef"));
		assertEquals(List.of("Admin"), rowsIn(SCRATCH, "SELECT menuname FROM JDPMenu WHERE menuobject = 'JDPUserMaint'"));
	}

	@Test
	void licencePageIsLaidOutScrollsAndFollowsALink() {
		start("SHT03");
		JDPLicense lic = await(() -> showing(JDPLicense.class));
		JDPBrowser b = lic.licensePanel;
		onEdt(() -> {
			lic.reshape(0, 0, 500, 300);
			lic.validate();
		});
		await(() -> b.scrollEast != null && b.scrollEast.isVisible());
		onEdt(() -> b.scrollEast.postEvent(new Event(b.scrollEast, Event.SCROLL_LINE_DOWN, null)));
		assertEquals(20, b.lastYpos);
		onEdt(() -> {
			lic.reshape(0, 0, 800, 700);
			lic.validate();
		});
		followLink(b, "JDPEvaluation.htm");
		assertEquals("Docs" + File.separator + "JDPEvaluation.htm", b.currentDoc);
		assertTrue(new String(b.docText, StandardCharsets.ISO_8859_1).contains("allows two active users in a system"));
	}

	// a click on the link to doc, once it has been drawn in sight
	static void followLink(JDPBrowser b, String doc) {
		await(() -> fromEdt(() -> {
			for (int i = 0; i < b.totalLinks; i++) {
				Rectangle r = (Rectangle)b.links.elementAt(i);
				if (b.linkDoc.elementAt(i).equals(doc) && r.y > 0 && r.y < b.size().height) {
					b.postEvent(new Event(b, 0, Event.MOUSE_UP, r.x + 2, r.y + 2, 0, 0));
					return true;
				}
			}
			return false;
		}));
	}

	// ---- the rules ----

	@Test
	void iniFileKeysAndSystemLine() throws Exception {
		Path dir = Files.createTempDirectory("shelltest");
		Files.writeString(dir.resolve("JDesignerPro.ini"), String.join("\n",
			"DOMAIN=http://example.org/jdp", "COMPILER=C:\\jdk\\bin\\javac.exe", "JDPDIR=C:\\jdp", "JAGGSERVER=CGI",
			// a line of 10 characters or fewer is passed over; of two system lines the last counts
			"JAGGSERVERPORT=5999", "JDP07short", "JDP07http://a/ DSN=a;", "JDP07http://h/ DSN=x;UID=u;PWD=p; JAGGSERVER=Server", "JDP08http://o/ DSN=o;", ""));
		int port = JDPJagg.defaultPort;
		String delimiter = JDesignerPro.pathDelimiter;
		JDesignerPro jdp = new JDesignerPro();
		JDesignerPro.executable = false;	// the applet reads the ini as a URL under wwwroot
		try {
			assertEquals("http://h/ DSN=x;UID=u;PWD=p; ", jdp.loadIniFile(dir.toUri().toString(), "JDP07"));
			assertTrue(JDPJagg.useJaggServer, "JAGGSERVER=Server in the system line");
			assertEquals(5999, JDPJagg.defaultPort);
			assertEquals(List.of("http://example.org/jdp/", "C:\\jdp\\", "C:\\jdk\\bin\\javac.exe", "CGI", ";"),
				List.of(jdp.JDPDomain, jdp.JDPDirectory, jdp.JDPCompiler, jdp.JDPJaggServer, JDesignerPro.pathDelimiter));
			assertEquals("", jdp.loadIniFile(dir.toUri().toString(), "JDP09"));
			assertNull(jdp.loadIniFile(dir.resolve("none").toUri() + "/", "JDP07"));
		} finally {
			JDesignerPro.executable = true;
			JDPJagg.setDefaultPort(port);
			JDesignerPro.pathDelimiter = delimiter;
			Files.delete(dir.resolve("JDesignerPro.ini"));
			Files.delete(dir);
		}
	}

	@Test
	void systemLineGivesTheConnectionSettings() {
		JDesignerPro jdbc = program("JDP01");
		jdbc.getSystem("JDP01", line(SCRATCH) + "CSTR=APP=1;");
		assertEquals(List.of("http://localhost/", SCRATCH, "org.postgresql.Driver", "jdbc:postgresql://localhost/", "", "jdp", "jdp", "APP=1;"),
			List.of(jdbc.JDPJaggPath, jdbc.JDPJaggDSN, jdbc.JDPJaggJdbcDriver, jdbc.JDPJaggJdbcPrefix, jdbc.JDPJaggJdbcSuffix,
				jdbc.JDPJaggJdbcUserid, jdbc.JDPJaggJdbcPassword, jdbc.JDPJaggCSTR));
		assertEquals("Shell test scratch", jdbc.login.getTitle());
		// the ODBC form keeps the whole connect string; JaggServer's bridge takes the DSN
		JDesignerPro odbc = program("JDP01");
		odbc.getSystem("JDP01", "http://localhost/ DSN=JDP Tutorial;UID=jdp;PWD=jdp;");
		assertEquals(List.of("JDP Tutorial", "DSN=JDP Tutorial;UID=jdp;PWD=jdp;", "jdp", "jdp"),
			List.of(odbc.JDPJaggDSN, odbc.JDPJaggCSTR, odbc.JDPJaggJdbcUserid, odbc.JDPJaggJdbcPassword));
		assertNull(odbc.JDPJaggJdbcDriver);
		assertEquals("JDesignerPro", odbc.login.getTitle());
	}

	@Test
	void menuAuthoritiesAndLevelsFilterTheMenu() throws Exception {
		sqlIn(SCRATCH, "INSERT INTO JDPMenuAuth (JDPSystem, userid, initmenu, menuauth1, menulvl1, menuauth2, menulvl2) VALUES ('JDP01', 7, 'Probe', 'SALES', 2, 'HR', 0);"
			+ "INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menudesc, menustatus, menuauth1, menulvl1, menuauth2, menulvl2) VALUES "
			+ "('JDP01', 'Probe', 1, 'P', 'X', 'everyone', 'A', '*ALL', 0, '', 0), ('JDP01', 'Probe', 2, 'P', 'X', 'sales3', 'A', 'SALES', 3, '', 0), "
			+ "('JDP01', 'Probe', 3, 'P', 'X', 'sales1', 'A', 'SALES', 1, '', 0), ('JDP01', 'Probe', 4, 'P', 'X', 'other-sales2', 'A', 'OTHER', 0, 'SALES', 2), "
			+ "('JDP01', 'Probe', 5, 'P', 'X', 'hr', 'A', 'HR', 0, '', 0), ('JDP01', 'Probe', 6, 'P', 'X', 'inactive', 'I', 'SALES', 9, '', 0), "
			+ "('JDP01', 'Probe', 7, 'P', 'X', 'other', 'A', 'OTHER', 9, '', 0)");
		try {
			JDesignerPro jdp = program("JDP01");
			jdp.getSystem("JDP01", line(SCRATCH));
			assertEquals(List.of("Probe", "sales3", "other-sales2", "hr"), probeMenu(jdp.login, "7"));
			assertEquals(List.of("Main", "everyone"), probeMenu(jdp.login, "8"));
		} finally {
			sqlIn(SCRATCH, "DELETE FROM JDPMenuAuth WHERE userid = 7; DELETE FROM JDPMenu WHERE menuname = 'Probe'");
		}
	}

	// initmenu and the Probe entries that loadMenus keeps for the user
	static List<String> probeMenu(JDPLogin login, String userid) {
		JDPUser u = new JDPUser();
		u.cust = new JDPCustomer();
		u.cust.suserid = userid;
		login.loadMenus(u, "JDP01");
		List<String> kept = new ArrayList<>(List.of(u.menu.initmenu));
		assertEquals(u.menu.menuname.length, u.menu.menudesc.length);
		for (int i = 0; i < u.menu.menuname.length; i++) if (u.menu.menuname[i].equals("Probe")) kept.add(u.menu.menudesc[i]);
		return kept;
	}
}
