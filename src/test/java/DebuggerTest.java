import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Event;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The debugger: JDPDebugMgr loaded as the menu loads it, in a JDesignerPro started standalone, on the
 * sun.tools.debug stand-in. The program debugged is a second JDesignerPro that logs in as admin and opens
 * DebuggerSample, a small screen written to Applications/ (where the debugger's file picker looks) and compiled
 * with -g into target/test-classes, which is on the class path the second VM gets. It reaches the database through
 * the JaggServer that JDesignerPro.ini names (it starts its own when none answers); its logins' updates of JDPUser
 * (lastaccess, totallogin) are put back afterwards.
 */
class DebuggerTest extends TestSupport {

	static final String SAMPLE = "DebuggerSample";
	static final String SOURCE[] = {
		"import java.awt.Label;",
		"import java.awt.Panel;",
		"import java.io.FileDescriptor;",
		"import java.io.FileOutputStream;",
		"import java.io.PrintStream;",
		"",
		"public class DebuggerSample extends JDPClassLayout {",
		"\t// JDesignerPro keeps System.out for its own console window after the login; this is the",
		"\t// standard output of the process",
		"\tstatic PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true);",
		"",
		"\tpublic void InitClass(JDPUser user, Panel target, String parm) {",
		"\t\tint total = 0;",
		"\t\tfor (int i = 1; i <= 3; i++) {",
		"\t\t\ttotal = add(total, i);",
		"\t\t}",
		"\t\tString text = \"total \" + total;",
		"\t\tout.println(text);",
		"\t\tadd(new Label(text));",
		"\t}",
		"",
		"\tint add(int a, int b) {",
		"\t\tint sum = a + b;",
		"\t\treturn sum;",
		"\t}",
		"}"};
	static final int CALL = lineOf("total = add(total, i);");
	static final int SUM = lineOf("int sum = a + b;");
	static final int RETURN = lineOf("return sum;");
	static final int TEXT = lineOf("String text =");
	static final int BLANK = lineOf("");

	static File source = new File("Applications", SAMPLE + ".java");
	static File compiled = new File("target/test-classes", SAMPLE + ".class");
	static boolean executable;
	static String separator;
	static Snapshot users;

	JDPUser user;
	Frame frame;
	JDPPanelLoader loader;
	JDPDebugMgr screen;

	static int lineOf(String text) {
		for (int x = 0; x < SOURCE.length; x++) {
			if (text.length() == 0 ? SOURCE[x].length() == 0 : SOURCE[x].contains(text)) return x + 1;
		}
		throw new IllegalArgumentException(text);
	}

	@BeforeAll
	static void writeSample() throws Exception {
		source.getParentFile().mkdirs();
		Files.write(source.toPath(), (String.join("\n", SOURCE) + "\n").getBytes("ISO-8859-1"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-nowarn",
			"-classpath", "target/classes", "-d", "target/test-classes", source.getPath()));
		// the debugger runs only in a JDesignerPro started by JDesignerPro.main
		executable = JDesignerPro.executable;
		separator = JDesignerPro.serverSeparator;
		JDesignerPro.executable = true;
		JDesignerPro.serverSeparator = File.separator;
		users = new Snapshot("JDPUser", "true");
	}

	@AfterAll
	static void removeSample() throws Exception {
		source.delete();
		compiled.delete();
		JDesignerPro.executable = executable;
		JDesignerPro.serverSeparator = separator;
		users.restore();
	}

	@BeforeEach
	void openScreen() throws Exception {
		String root = new File(".").getCanonicalPath();
		JDesignerPro jdp = new JDesignerPro();
		jdp.versionnum = 2.5f;
		jdp.JDPDirectory = root + File.separator;
		user = user(jdp);
		user.wwwroot = "file:" + root + "/";
		frame = frame(user, "Debugger");
		frame.setSize(1000, 700);
		loader = load(frame, user, "JDPDebugMgr", "");
		screen = (JDPDebugMgr) loader.loadedPanel;
	}

	@AfterEach
	void closeScreen() {
		screen.shutDown();
		frame.dispose();
	}

	// ---------------------------------------------------------------- helpers

	void openSample() throws Exception {
		click(screen.JDPButtons4.button[0]);
		JDPFilePicker picker = screen.filePicker1;
		waitUntil(() -> picker.isShowing(), "the file picker is shown");
		int row = picker.entries.indexOf(SAMPLE + ".java");
		assertTrue(row >= 0, "the picker lists Applications/" + SAMPLE + ".java");
		picker.fileList.select(row);
		picker.fileList.postEvent(new Event(picker.fileList, Event.LIST_SELECT, Integer.valueOf(row)));
		click(picker.buttons.button[0]);
		waitUntil(() -> screen.sourcePanel.isShowing() && screen.sourcePanel.countItems() == SOURCE.length, "the source is listed");
	}

	int icon(int line) {
		return ((Integer) screen.sourcePanel.icons.elementAt(line - 1)).intValue();
	}

	void selectLine(int line) {
		screen.sourcePanel.resetSelections();
		screen.sourcePanel.select(line - 1);
	}

	void toggleBreakpoint(int line) throws Exception {
		int before = screen.breakPoints.size();
		selectLine(line);
		click(screen.JDPButtons2.button[0]);
		waitUntil(() -> screen.breakPoints.size() != before, "the breakpoint at " + line + " is toggled");
	}

	boolean console(String text) {
		for (int x = 0; x < screen.consolePanel.countItems(); x++) {
			if (text.equals(screen.consolePanel.getItem(x))) return true;
		}
		return false;
	}

	// the "Breakpoint reached at" lines of the console
	List<String> stops() {
		List<String> stops = new ArrayList<>();
		for (int x = 0; x < screen.consolePanel.countItems(); x++) {
			if (screen.consolePanel.getItem(x).startsWith("Breakpoint reached at ")) stops.add(screen.consolePanel.getItem(x));
		}
		return stops;
	}

	// clicks and waits for the next stop, which must be at method:line of the sample with the watch grid showing
	// the given names and values
	void stopAfter(JDPButton button, String label, String method, int line, String... watched) throws Exception {
		int before = stops().size();
		click(button);
		waitUntil(() -> {
			if (stops().size() <= before || screen.currentThread == null) return false;
			for (int x = 0; x < watched.length; x += 2) {
				if (!watched[x + 1].equals(watch(watched[x]))) return false;
			}
			return true;
		}, label + " stops again, the watch grid showing " + String.join(" ", watched));
		List<String> stops = stops();
		assertEquals("Breakpoint reached at " + SAMPLE + ":" + method + ":" + line, stops.get(stops.size() - 1));
		assertEquals(line - 1, screen.sourcePanel.getSelectedIndex(), "the marked line");
	}

	String watch(String name) {
		for (int x = 0; x < screen.watchPanel.getTableRows(); x++) {
			if (name.equals(screen.watchPanel.getText(0, x))) return screen.watchPanel.getText(1, x);
		}
		return null;
	}

	// the second JDesignerPro this VM started
	static long debuggedPrograms() {
		return ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains(SAMPLE)).count();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	void openedSourceIsListedWithLineNumbers() throws Exception {
		openSample();
		assertEquals(SAMPLE, screen.moduleName);
		assertTrue(console(SAMPLE + " loaded."));
		assertEquals(String.format("%5d", 1) + "  " + SOURCE[0], screen.sourcePanel.getItem(0));
		assertEquals(String.format("%5d", CALL) + "  " + SOURCE[CALL - 1].replace("\t", "    "), screen.sourcePanel.getItem(CALL - 1));
		assertEquals(String.format("%5d", BLANK) + "   ", screen.sourcePanel.getItem(BLANK - 1));
		assertEquals(String.format("%5d", SOURCE.length) + "  }", screen.sourcePanel.getItem(SOURCE.length - 1));
	}

	@Test
	void breakpointsAreKeptAsModuleAndLine() throws Exception {
		openSample();
		toggleBreakpoint(CALL);
		assertEquals(SAMPLE + ":" + CALL, screen.breakPoints.elementAt(0));
		assertEquals(1, icon(CALL), "the breakpoint mark is on its own line");
		assertEquals(11, icon(CALL + 1));

		click(screen.JDPButtons2.button[2]);
		waitUntil(() -> screen.disabledBreakPoints.size() == 1, "the breakpoint is disabled");
		assertTrue(screen.breakPoints.isEmpty());
		assertEquals(2, icon(CALL));
		click(screen.JDPButtons2.button[2]);
		waitUntil(() -> screen.breakPoints.size() == 1, "the breakpoint is enabled again");
		assertEquals(1, icon(CALL));

		toggleBreakpoint(CALL);
		assertEquals(0, icon(CALL));

		toggleBreakpoint(SUM);
		toggleBreakpoint(RETURN);
		click(screen.JDPButtons2.button[1]);
		waitUntil(() -> screen.breakPoints.isEmpty(), "all breakpoints are removed");
		assertEquals(0, icon(SUM));
		assertEquals(0, icon(RETURN));
		assertEquals("All breakpoints removed.", status(user).last());
	}

	@Test
	void goStopsTheSecondProgramAtABreakpointAndStepsMoveTheMarkedLine() throws Exception {
		openSample();
		toggleBreakpoint(CALL);
		stopAfter(screen.JDPButtons1.button[0], "Go", "InitClass", CALL, "total", "0", "i", "1");
		waitUntil(() -> debuggedPrograms() == 1, "one program is debugged");
		assertTrue(watch("user").startsWith("(JDPUser)0x"), watch("user"));
		stopAfter(screen.JDPButtons3.button[0], "Step Into", "add", SUM, "a", "0", "b", "1");
		stopAfter(screen.JDPButtons3.button[1], "Step Over", "add", RETURN, "sum", "1");
		stopAfter(screen.JDPButtons3.button[2], "Step Out", "InitClass", CALL, "i", "1");

		// without the breakpoint in the loop, Run To goes on to the line after it
		toggleBreakpoint(CALL);
		selectLine(TEXT);
		stopAfter(screen.JDPButtons3.button[3], "Run To", "InitClass", TEXT, "total", "6");
	}

	@Test
	void stopEndsTheProgramAndRestartRunsItAgain() throws Exception {
		openSample();
		toggleBreakpoint(CALL);
		stopAfter(screen.JDPButtons1.button[0], "Go", "InitClass", CALL, "i", "1");

		// Restart keeps the breakpoint and sets it in the new program; it clears the console, so the stops
		// are counted from an empty one
		screen.consolePanel.clear();
		stopAfter(screen.JDPButtons1.button[1], "Restart", "InitClass", CALL, "i", "1");
		assertTrue(console("Starting " + SAMPLE + "..."));
		waitUntil(() -> debuggedPrograms() == 1, "the first program has ended");

		// what the program prints shows in the console
		toggleBreakpoint(CALL);
		click(screen.JDPButtons1.button[0]);
		waitUntil(() -> console("total 6"), "the console shows the program's output");

		click(screen.JDPButtons1.button[2]);
		waitUntil(() -> console(SAMPLE + " stopped."), "the console shows the end");
		assertEquals(null, screen.Debugger1);
		waitUntil(() -> debuggedPrograms() == 0, "the program has ended");
	}

	@Test
	void searchFindsTextForwardAndBack() throws Exception {
		openSample();
		screen.searchFor.setText("sum");
		// Enter in the search field searches forward
		screen.searchFor.postEvent(new Event(screen.searchFor, Event.ACTION_EVENT, "sum"));
		waitUntil(() -> screen.sourcePanel.getSelectedIndex() == SUM - 1, "the first match");
		click(screen.JDPButtons5.button[0]);
		waitUntil(() -> screen.sourcePanel.getSelectedIndex() == RETURN - 1, "the next match");
		click(screen.JDPButtons5.button[1]);
		waitUntil(() -> screen.sourcePanel.getSelectedIndex() == SUM - 1, "back to the match before");
		click(screen.JDPButtons5.button[1]);
		waitUntil(() -> "Search string not found".equals(status(user).last()), "no match before the first");
	}

	// ---------------------------------------------------------------- rules

	@Test
	void anOpenedSourceStaysWhenTheTabIsShownAgain() throws Exception {
		// the designer is open but has built nothing yet
		user.gParm.addElement(new JDPLayoutMgr());
		openSample();
		// as the tab strip shows the debugger's tab again
		JDPTabSelectPanel tabs = new JDPTabSelectPanel(user, new String[] {"Debug"}, null, "North");
		loader.deliverEvent(new Event(tabs, Event.WINDOW_EXPOSE, "JDPTabSelectPanel"));
		assertEquals(SAMPLE, screen.moduleName);
		assertEquals(SOURCE.length, screen.sourcePanel.countItems());
		assertTrue(console(SAMPLE + " loaded."));
	}

	@Test
	void aLineWithoutCodeTakesNoBreakpointWhileTheProgramRuns() throws Exception {
		openSample();
		toggleBreakpoint(CALL);
		stopAfter(screen.JDPButtons1.button[0], "Go", "InitClass", CALL, "i", "1");
		selectLine(BLANK);
		click(screen.JDPButtons2.button[0]);
		waitUntil(() -> "Not a valid breakpoint position.".equals(status(user).last()), "the line is refused");
		assertEquals(1, screen.breakPoints.size());
		assertEquals(11, icon(BLANK));
	}

	@Test
	void runToALineWithABreakpointKeepsTheBreakpoint() throws Exception {
		openSample();
		toggleBreakpoint(CALL);
		stopAfter(screen.JDPButtons1.button[0], "Go", "InitClass", CALL, "i", "1");
		// Run To the breakpoint's own line: the next pass of the loop
		selectLine(CALL);
		stopAfter(screen.JDPButtons3.button[3], "Run To", "InitClass", CALL, "i", "2");
		// the breakpoint is still set: Go stops at it on the last pass
		stopAfter(screen.JDPButtons1.button[0], "Go", "InitClass", CALL, "i", "3");
	}

	@Test
	void stepOverTheLastLineLeavesTheMethod() throws Exception {
		openSample();
		toggleBreakpoint(RETURN);
		stopAfter(screen.JDPButtons1.button[0], "Go", "add", RETURN, "sum", "1");
		stopAfter(screen.JDPButtons3.button[1], "Step Over", "InitClass", CALL, "i", "1");
		assertEquals(null, watch("sum"));
	}
}
