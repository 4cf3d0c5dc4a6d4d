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
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The visual application designer. JDPLayoutMgr is loaded as the menu loads it (JDPPanelLoader) into a
 * frame and driven through its own event handling: the events the user's clicks would post. A JaggServer runs on a
 * free port for the JavaBean functions the events and instances use and for the menu rows. The JDesignerPro
 * directory of the tests is target/test-classes/, which is on the class path, so that a built application can be
 * loaded; the compiler is the one JDesignerPro.ini names. The tests need a display (xvfb-run).
 */
class DesignerTest extends TestSupport {

	static final String DIR = "target/test-classes/";
	static JDesignerPro jdp;
	static int iniPort;
	static String separator;

	JDPUser user;
	Frame frame;
	JDPLayoutMgr lm;

	@BeforeAll
	static void startServer() throws Exception {
		int port = startJaggServer();
		jdp = new JDesignerPro();
		// the compiler, classes and system line of JDesignerPro.ini
		String system = jdp.loadIniFile("file:" + new File("").getAbsolutePath() + "/", "JDP01");
		assertTrue(system.indexOf("DSN=") > 0, "the system line of JDesignerPro.ini");
		iniPort = JDPJagg.defaultPort;
		separator = JDesignerPro.serverSeparator;
		JDPJagg.setDefaultPort(port);
		jdp.JDPDirectory = DIR;
		JDesignerPro.serverSeparator = File.separator;
		new File(DIR + "Temp").mkdirs();
	}

	@AfterAll
	static void cleanUp() {
		JDPJagg.cleanUp();
		JDPJagg.setDefaultPort(iniPort);
		JDesignerPro.serverSeparator = separator;
	}

	@BeforeEach
	void openDesigner() {
		user = user(jdp);
		user.saveProperties = new JDPSaveProps(user);
		frame = frame(user, "DesignerTest");
		frame.setSize(1300, 900);
		lm = open(frame, user, "JDPLayoutMgr", "");
	}

	@AfterEach
	void closeDesigner() {
		frame.dispose();
	}

	// ---------------------------------------------------------------- the user's actions

	void action(String label) {
		for (JDPButton b : lm.actionButtons.button) if (b.getLabel().equals(label)) click(b);
	}

	void card(String label) {
		for (JDPButton b : lm.buttonPanel.button) if (b.getLabel().equals(label)) click(b);
	}

	// a click on the expand box of a branch
	static void expand(JDPTreePicker tree, JDPTreeBranch b) {
		onEdt(() -> {
			tree.select(b);
			b.expanded = true;
			tree.postEvent(new Event(tree, Event.LIST_SELECT, "BranchOpen"));
		});
	}

	// a component of the layout tree, wherever it is
	static JDPTreeBranch component(JDPTreePicker tree, String name) {
		JDPTreeBranch[] path = tree.getTreeBranch(name);
		assertNotNull(path, name + " in the tree");
		return path[path.length - 1];
	}

	// the user types into a field and presses Enter
	static void type(TextField f, String text) {
		onEdt(() -> {
			f.setText(text);
			f.postEvent(new Event(f, Event.ACTION_EVENT, text));
		});
	}

	// the user picks an item of a Choice
	static void pick(Choice c, String item) {
		onEdt(() -> {
			c.select(item);
			c.postEvent(new Event(c, Event.ACTION_EVENT, item));
		});
	}

	void newApplication(String name) {
		type(lm.appNameField, name);
		action("New");
		assertEquals(name, lm.appName);
	}

	// a double click on a palette entry adds it to the container selected in the layout tree
	JDPTreeBranch add(String paletteEntry, String container) {
		select(lm.layoutTree, component(lm.layoutTree, container));
		doubleClick(lm.palette, branch(lm.palette, paletteEntry));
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
		dragAndDrop(lm.palette, branch(lm.palette, "TextField"), lm.layoutTree, panel);
		JDPTreeBranch field = component(lm.layoutTree, "TextField1");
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
		JDPTreeBranch event = branch(im.eventTree, "ACTION_BTN_0");

		// TextField1's setText(String) goes to the button's event
		expand(im.methodTree, branch(im.methodTree, "TextField1"));
		JDPTreeBranch setText = branch(im.methodTree, "TextField1", "java.awt.TextComponent", "setText(String)");
		settle();
		dragAndDrop(im.methodTree, setText, im.eventTree, event);
		JDPTreeBranch method = branch(im.eventTree, "ACTION_BTN_0", "TextField1", "setText(String)");
		assertEquals("TextField1.setText(\"\");", im.eventSource.getText());

		// its String parameter takes Label1.getText()
		JDPTreeBranch param = branch(im.parameterTree, "String");
		select(im.parameterTree, param);
		expand(im.methodPropertyTree, branch(im.methodPropertyTree, "Label1"));
		doubleClick(im.methodPropertyTree, branch(im.methodPropertyTree, "Label1", "Methods", "getText()"));
		branch(im.parameterTree, "String", "Label1", "getText()");
		assertEquals("TextField1.setText(Label1.getText());", im.eventSource.getText());

		// a second event: a click on each event shows its own code, a click back and a double click keep both
		// (the event tree takes one drop each time it is loaded for the component)
		select(lm.layoutTree, buttons);
		card("Events");
		onEdt(() -> im.TabPanel1.select(0));
		expand(im.methodTree, branch(im.methodTree, "Label1"));
		settle();
		dragAndDrop(im.methodTree, branch(im.methodTree, "Label1", "java.awt.Label", "setText(String)"), im.eventTree, branch(im.eventTree, "KEY_PRESS"));
		JDPTreeBranch keyPress = branch(im.eventTree, "KEY_PRESS", "Label1", "setText(String)");
		assertEquals("Label1.setText(\"\");", im.eventSource.getText());
		method = branch(im.eventTree, "ACTION_BTN_0", "TextField1", "setText(String)");
		select(im.eventTree, method);
		assertEquals("TextField1.setText(Label1.getText());", im.eventSource.getText());
		select(im.eventTree, keyPress);
		assertEquals("Label1.setText(\"\");", im.eventSource.getText());
		doubleClick(im.eventTree, method);
		assertEquals("TextField1.setText(Label1.getText());", im.eventSource.getText());

		// a click on an event's row shows the code of the method it selects, and what is typed edits that method
		select(im.eventTree, branch(im.eventTree, "KEY_PRESS"));
		assertSame(keyPress, im.eventTree.getCurrentBranch());
		assertEquals("Label1.setText(\"\");", im.eventSource.getText());
		onEdt(() -> im.eventSource.setText("Label1.setText(\"typed\");"));
		post(im.eventSource, new Event(im.eventSource, Event.KEY_PRESS, null));

		card("Source");
		String source = lm.sourceArea.getText();
		int x = source.indexOf("if (evt.target.equals(JDPButtons1.button[0]))");
		assertTrue(x > 0, source);
		assertTrue(source.indexOf("TextField1.setText(Label1.getText());", x) > x, source);
		assertTrue(source.indexOf("Label1.setText(\"typed\");") > 0, source);
	}

	@Test
	void instancesOfAnyClassFromTypedValuesAndOtherObjects() throws Exception {
		newApplication("InstanceJob");

		// a java.awt.TextField made with the String offered and a typed int, the first component after New
		JDPTreeBranch custom = add("Custom", "Main");
		assertEquals("Custom1", custom.name);
		type(lm.className, "java.awt.TextField");
		JDPInstanceMgr page = (JDPInstanceMgr) custom.relatedComps[0];
		doubleClick(page.Constructors, branch(page.Constructors, "(String,int)"));
		select(page.Parameters, branch(page.Parameters, "String"));
		select(page.Objects, branch(page.Objects, "String (\"String\")"));
		select(page.Parameters, branch(page.Parameters, "int"));
		select(page.Objects, branch(page.Objects, "int (0)"));
		type(page.constantValue, "5");
		click(page.JDPButtons1.button[0]);
		assertTrue(custom.thisObject instanceof TextField, "the instance is made");
		assertEquals("String", ((TextField) custom.thisObject).getText());
		assertEquals(5, ((TextField) custom.thisObject).getColumns());
		assertSame(lm.compTree.thisObject, ((Component) custom.thisObject).getParent());

		// a java.awt.Label made with the text of Label1
		add("Label", "Main");
		type((TextField) editor("Text"), "From Label1");
		JDPTreeBranch other = add("Custom", "Main");
		type(lm.className, "java.awt.Label");
		page = (JDPInstanceMgr) other.relatedComps[0];
		doubleClick(page.Constructors, branch(page.Constructors, "(String)"));
		select(page.Parameters, branch(page.Parameters, "String"));
		expand(page.Objects, branch(page.Objects, "Label1"));
		select(page.Objects, branch(page.Objects, "Label1", "Methods", "getText()"));
		click(page.JDPButtons1.button[0]);
		assertTrue(other.thisObject instanceof Label, "the instance is made");
		assertEquals("From Label1", ((Label) other.thisObject).getText());

		card("Source");
		String source = lm.sourceArea.getText();
		assertTrue(source.indexOf("Custom1 = new TextField(\"String\", 5);") > 0, source);
		assertTrue(source.indexOf("Custom2 = new Label(Label1.getText());") > 0, source);
	}

	@Test
	void sourceEditsAreKeptWhenTheLayoutIsGeneratedAgain() throws Exception {
		newApplication("SourceJob");
		add("Label", "Main");
		card("Source");
		String source = lm.sourceArea.getText();
		String head = "public void InitComponents()\r\n\t{\r\n";
		assertTrue(source.indexOf(head) > 0, source);
		source = source.replace(head, head + "\t\tLabel1.setText(\"Edited\");\r\n");
		source = source.substring(0, source.lastIndexOf('}')) + "\tint twice(int x)\r\n\t{\r\n\t\treturn 2 * x;\r\n\t}\r\n}\r\n";
		lm.sourceArea.setText(source);
		card("Layout");
		add("TextField", "Main");
		card("Source");
		source = lm.sourceArea.getText();
		assertTrue(source.indexOf("Label1.setText(\"Edited\");") > 0, source);
		assertTrue(source.indexOf("return 2 * x;") > 0, source);
		assertTrue(source.indexOf("Main.add(\"West\", TextField1);") > 0, source);
	}

	@Test
	void sourceBuilderPutsThePickedMethodInPlaceOfTheSelection() throws Exception {
		newApplication("SnippetJob");
		add("Label", "Main");
		add("Button", "Main");
		card("Source");
		int at = lm.sourceArea.getText().indexOf("String localLabel_1");
		onEdt(() -> lm.sourceArea.select(at, at + 6));
		post(lm.sourceArea, new Event(lm.sourceArea, Event.KEY_RELEASE, null));
		JDPTreePicker tree = lm.interactionMgr.sourceEditorTree;
		expand(tree, branch(tree, "Label1"));
		doubleClick(tree, branch(tree, "Label1", "Methods", "getName()"));
		assertTrue(lm.sourceArea.getText().contains("\tLabel1.getName() localLabel_1"), lm.sourceArea.getText());
	}

	@Test
	void saveAndOpenGiveBackTheApplication() throws Exception {
		newApplication("SaveJob");
		JDPTreeBranch panel = add("ScrollPanel", "Main");
		JDPTreeBranch label = add("Label", "ScrollPanel1");
		type((TextField) editor("Text"), "Saved text");
		add("TextField", "ScrollPanel1");
		JDPTreeBranch buttons = add("Button", "Main");
		attachSetText(buttons);
		drop("EMail1Ctl", "JDPEmailSender", "Main", null);
		// an instance made with the text of Label1
		JDPTreeBranch custom = add("Custom", "Main");
		type(lm.className, "java.awt.Label");
		JDPInstanceMgr page = (JDPInstanceMgr) custom.relatedComps[0];
		doubleClick(page.Constructors, branch(page.Constructors, "(String)"));
		select(page.Parameters, branch(page.Parameters, "String"));
		expand(page.Objects, branch(page.Objects, "Label1"));
		select(page.Objects, branch(page.Objects, "Label1", "Methods", "getText()"));
		click(page.JDPButtons1.button[0]);
		String before = describe(lm.compTree);

		action("Save As");
		type(lm.filePicker2.fileName, "SaveJob.jdp");
		File saved = new File(lm.appDir() + "SaveJob.jdp");
		assertTrue(saved.exists(), "saved in " + saved);
		try {
			newApplication("Empty");
			assertEquals(0, lm.compTree.leaves.size());

			action("Open");
			type(lm.filePicker1.fileName, "SaveJob.jdp");
			assertEquals("SaveJob", lm.appName);
			assertEquals(before, describe(lm.compTree));
			assertFalse(lm.projectLoading);
			label = component(lm.layoutTree, "Label1");
			assertEquals("Saved text", ((Label) label.thisObject).getText());
			assertEquals("Left", label.compPosition);
			assertEquals("Right", component(lm.layoutTree, "TextField1").compPosition);
			assertSame(component(lm.layoutTree, "ScrollPanel1").thisObject, ((Component) label.thisObject).getParent());
			buttons = component(lm.layoutTree, "JDPButtons1");
			assertEquals("West", buttons.compPosition);
			JDPTreeBranch events = (JDPTreeBranch) buttons.treeVector.elementAt(0);
			assertEquals("TextField1.setText(Label1.getText());", eventMethod(events).text[0]);
			custom = component(lm.layoutTree, "Custom1");
			assertEquals("Saved text", ((Label) custom.thisObject).getText());
			assertTrue(custom.relatedComps[0] instanceof JDPInstanceMgr, "the instance has its page again");
		} finally {
			saved.delete();
		}
	}

	@Test
	void openOverADesignWithTheSameFormKeepsTheFormsSettings() throws Exception {
		newApplication("FormJob");
		JDPTreeBranch form = add("Form", "Main");
		assertEquals("Form1", form.name);
		JDPSelectDSN dsn = (JDPSelectDSN) form.relatedComps[1];
		onEdt(() -> dsn.sources.userSelect(dsn.indexOf("JDP Tutorial"), true));
		click(dsn, "Accept");
		assertEquals("JDP Tutorial", dsn.datasource.getText());

		action("Save As");
		type(lm.filePicker2.fileName, "FormJob.jdp");
		File saved = new File(lm.appDir() + "FormJob.jdp");
		assertTrue(saved.exists(), "saved in " + saved);
		try {
			// opened while the design with its Form1 is still loaded
			action("Open");
			type(lm.filePicker1.fileName, "FormJob.jdp");
			assertEquals("FormJob", lm.appName);
			JDPSelectDSN opened = (JDPSelectDSN) component(lm.layoutTree, "Form1").relatedComps[1];
			assertEquals("JDP Tutorial", opened.datasource.getText(), "the opened Form1 keeps its data source");
		} finally {
			saved.delete();
		}
	}

	// the debugger's tab, as the program starts it: the lines of the source it shows
	int debuggerLines() {
		Frame debug = frame(user, "Debug");
		jdp.versionnum = 2.5f;
		JDesignerPro.executable = true;	// the program as started from the command line
		try {
			JDPDebugMgr debugger = (JDPDebugMgr) load(debug, user, "JDPDebugMgr", "").loadedPanel;
			assertEquals("BuildJob", debugger.moduleName);
			return debugger.sourcePanel.countItems();
		} finally {
			JDesignerPro.executable = false;
			debug.dispose();
		}
	}

	@Test
	void buildCompilesLoadsAndRunsTheApplication() throws Exception {
		// (no source of an earlier run beside the .jdp that is saved below)
		new File(lm.appDir() + "BuildJob.java").delete();
		newApplication("BuildJob");
		add("Label", "Main");
		type((TextField) editor("Text"), "Built");
		add("TextField", "Main");
		attachSetText(add("Button", "Main"));
		// saved under another name first: javac is given a file named after the class all the same
		action("Save As");
		type(lm.filePicker2.fileName, "BuildJob2");

		action("Build");
		assertEquals("BuildJob", lm.lastBuiltAppName);
		assertTrue(new File(DIR + "Temp/BuildJob.java").exists());
		assertEquals(lm.sourceText.split("\n").length, debuggerLines());
		JDPClassLayout app = lm.testPanel.loadedPanel;
		assertEquals("BuildJob", app.getClass().getName());
		settle();
		Label label = (Label) field(app, "Label1");
		assertEquals("Built", label.getText());
		assertTrue(label.isShowing(), "the built application shows");
		JDPButtons buttons = (JDPButtons) field(app, "JDPButtons1");
		click(buttons.button[0]);
		assertEquals("Built", ((TextField) field(app, "TextField1")).getText());
		// compiled with the variables the debugger shows
		assertTrue(new String(Files.readAllBytes(new File(DIR + "BuildJob.class").toPath()), StandardCharsets.ISO_8859_1).contains("LocalVariableTable"));

		// saved after the build, then the debugger's tab: it shows the built source
		action("Save As");
		type(lm.filePicker2.fileName, "BuildJob.jdp");
		assertEquals(lm.sourceText.split("\n").length, debuggerLines());

		// a compile error shows the compiler's messages
		card("Source");
		lm.sourceArea.setText(lm.sourceArea.getText().replace("\t\tInitComponents();", "\t\tInitComponents() x;"));
		action("Build");
		assertEquals("Compile failed.", status(user).last());
		assertTrue(lm.compileResults.getText().indexOf("BuildJob.java") >= 0, lm.compileResults.getText());

		// built again, the class loaded already is tested under a new name
		card("Source");
		lm.sourceArea.setText(lm.sourceArea.getText().replace("InitComponents() x;", "InitComponents();"));
		action("Build");
		assertTrue(lm.testPanel.loadedPanel.getClass().getName().startsWith("Prelim"), lm.compileResults.getText());
	}

	@Test
	void menuAddOptionAddsTheBuiltApplication() throws Exception {
		newApplication("DesignerMenuJob");
		add("Label", "Main");
		action("Build");
		assertEquals("DesignerMenuJob", lm.lastBuiltAppName);

		JDPPanelLoader[] loader = new JDPPanelLoader[1];
		onEdt(() -> {
			loader[0] = new JDPPanelLoader(user, "JDPMenuAddOption", "", null, 0);
			frame.add("North", loader[0]);
			frame.validate();
		});
		JDPMenuAddOption add = (JDPMenuAddOption) loader[0].loadedPanel;
		assertEquals("DesignerMenuJob", add.menudesc.getText());
		JDPButton addButton = button(add, "Add New Option");
		try (Connection c = db()) {
			try {
				add.menuname.select("Main");
				add.menunum.setText("3");
				onEdt(() -> addButton.getParent().postEvent(new Event(addButton.Button, Event.ACTION_EVENT, "Add New Option")));
				assertEquals("A menu option with this number already exists.", status(user).last());

				add.menunum.setText("97");
				onEdt(() -> addButton.getParent().postEvent(new Event(addButton.Button, Event.ACTION_EVENT, "Add New Option")));
				ResultSet r = c.createStatement().executeQuery(
					"SELECT menutype, menuobject, menuparm FROM JDPMenu WHERE JDPSystem = 'JDP01' AND menuname = 'Main' AND menunum = 97");
				assertTrue(r.next(), "the option is added");
				assertEquals("P", r.getString(1));
				// at the next login the tab loads the class named in the row
				JDPPanelLoader tab = new JDPPanelLoader(user, r.getString(2), r.getString(3), null, 0);
				assertEquals("DesignerMenuJob", tab.loadedPanel.getClass().getName());
			} finally {
				c.createStatement().executeUpdate("DELETE FROM JDPMenu WHERE JDPSystem = 'JDP01' AND menuname = 'Main' AND menunum = 97");
			}
		}
	}

	// the user attaches TextField1.setText(Label1.getText()) to the first button of a JDPButtons
	void attachSetText(JDPTreeBranch buttons) {
		select(lm.layoutTree, buttons);
		card("Events");
		JDPInteractionMgr im = lm.interactionMgr;
		expand(im.methodTree, branch(im.methodTree, "TextField1"));
		doubleClick(im.methodTree, branch(im.methodTree, "TextField1", "java.awt.TextComponent", "setText(String)"));
		select(im.parameterTree, branch(im.parameterTree, "String"));
		expand(im.methodPropertyTree, branch(im.methodPropertyTree, "Label1"));
		doubleClick(im.methodPropertyTree, branch(im.methodPropertyTree, "Label1", "Methods", "getText()"));
		card("Layout");
	}

	static JDPTreeBranch eventMethod(JDPTreeBranch events) {
		JDPTreeBranch b = events;
		while (b.leaves != null && b.leaves.size() > 0) b = (JDPTreeBranch) b.leaves.elementAt(0);
		return b;
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// ---------------------------------------------------------------- rules

	// a drop as the data component pages make it: a new branch with a base name, a type and an icon
	boolean drop(String base, String type, String container, Object comp) {
		return drop(null, base, type, container, comp);
	}

	// a drop that keeps a name, as a move does
	boolean drop(String keep, String base, String type, String container, Object comp) {
		JDPTreeBranch b = new JDPTreeBranch();
		b.name = base;
		b.compType = type;
		b.icon = 15;
		boolean[] placed = new boolean[1];
		onEdt(() -> {
			lm.saveBranchName = keep;
			placed[0] = lm.checkDragNDrop(new JDPTreeBranch[] {b}, lm.layoutTree.getTreeBranch(container), comp);
		});
		return placed[0];
	}

	@Test
	void namesAreNumberedAndUnique() throws Exception {
		newApplication("Names");
		assertTrue(drop("EMail1Lbl", "Label", "Main", new Label("Return Address:")));
		assertTrue(drop("EMail1Lbl", "Label", "Main", new Label("Subject:")));
		assertEquals("EMail1Lbl2", lm.layoutTree.getLastAddedBranch().name);
		assertNotNull(lm.layoutTree.getTreeBranch("EMail1Lbl1"));
		// names the generated class uses, and the application's own, are skipped
		drop("user", "TextField", "Main", null);
		assertEquals("user1", lm.layoutTree.getLastAddedBranch().name);
		drop("Names", "Label", "Main", null);
		assertEquals("Names1", lm.layoutTree.getLastAddedBranch().name);
		// a name kept for the drop is used when it is free, a new one given when it is taken
		drop("Panel", "Panel", "Main", null);
		drop("Kept", "Label", "Label", "Panel1", null);
		assertEquals("Kept", lm.layoutTree.getLastAddedBranch().name);
		drop("Kept", "Label", "Label", "Panel1", null);
		assertEquals("Label1", lm.layoutTree.getLastAddedBranch().name);

		// renaming through the properties: a taken name and a name that is not Java are refused
		JDPTreeBranch label = component(lm.layoutTree, "EMail1Lbl1");
		select(lm.layoutTree, label);
		type((TextField) editor("Name"), "Kept");
		assertEquals("EMail1Lbl1", label.name);
		type((TextField) editor("Name"), "2nd");
		assertEquals("EMail1Lbl1", label.name);
		type((TextField) editor("Name"), "ReturnLabel");
		assertEquals("ReturnLabel", label.name);
		assertSame(label, component(lm.layoutTree, "ReturnLabel"));
	}

	@Test
	void componentsTakeTheNextPlaceOfTheirContainer() throws Exception {
		newApplication("Places");
		for (int i = 0; i < 5; i++) assertTrue(drop("Label", "Label", "Main", null));
		Vector<String> places = new Vector<String>();
		for (Object o : lm.compTree.leaves) places.add(((JDPTreeBranch) o).compPosition);
		assertEquals("[Center, West, South, North, East]", places.toString());
		assertFalse(drop("Label", "Label", "Main", null), "a full panel takes no more");
		assertEquals("Main is full; drop the component into a panel inside it.", status(user).last());
		// a component that is not shown takes no place and may still go in
		assertTrue(drop("EMail1Ctl", "JDPEmailSender", "Main", null));
		JDPTreeBranch ctl = lm.layoutTree.getLastAddedBranch();
		assertEquals("", ctl.compPosition);
		assertTrue(ctl.thisObject instanceof JDPEmailSender);

		// a scroll panel takes Left and Right in turn, a chisel frame one Center
		select(lm.layoutTree, component(lm.layoutTree, "Label2"));
		action("Remove");
		drop("Scroll", "JDPScrollPanel", "Main", null);
		assertEquals("West", component(lm.layoutTree, "Scroll1").compPosition);
		drop("Lbl", "Label", "Scroll1", null);
		drop("Fld", "TextField", "Scroll1", null);
		drop("Lbl", "Label", "Scroll1", null);
		assertEquals("Left", component(lm.layoutTree, "Lbl1").compPosition);
		assertEquals("Right", component(lm.layoutTree, "Fld1").compPosition);
		assertEquals("Left", component(lm.layoutTree, "Lbl2").compPosition);
		JDPScrollPanel scroll = (JDPScrollPanel) component(lm.layoutTree, "Scroll1").thisObject;
		assertSame(component(lm.layoutTree, "Fld1").thisObject, scroll.getRightComp(0));
		select(lm.layoutTree, component(lm.layoutTree, "Label3"));
		action("Remove");
		drop("Frame", "JDPChiselFramePanel", "Main", null);
		assertTrue(drop("Label", "Label", "Frame1", null));
		assertFalse(drop("Label", "Label", "Frame1", null), "a chisel frame holds one component");

		// a drop on a component goes into its container; nothing goes inside itself
		drop("Inner", "Label", "Lbl1", null);
		assertSame(component(lm.layoutTree, "Scroll1"), lm.layoutTree.getTreeBranch("Inner1")[1]);
		JDPTreeBranch scrollBranch = component(lm.layoutTree, "Scroll1");
		boolean[] moved = {true};
		onEdt(() -> {
			lm.saveBranchName = "Scroll1";
			moved[0] = lm.checkDragNDrop(new JDPTreeBranch[] {scrollBranch}, lm.layoutTree.getTreeBranch("Lbl1"), scrollBranch.thisObject);
		});
		assertFalse(moved[0]);
		assertEquals("Scroll1 cannot go inside itself.", status(user).last());

		// the Position property moves a component to a free place
		select(lm.layoutTree, component(lm.layoutTree, "Label4"));
		action("Remove");
		JDPTreeBranch center = component(lm.layoutTree, "Label1");
		select(lm.layoutTree, center);
		pick((Choice) editor("Position"), "North");
		assertEquals("North", center.compPosition);
		assertEquals("North", ((java.awt.BorderLayout) ((Container) lm.compTree.thisObject).getLayout()).getConstraints((Component) center.thisObject));
	}

	@Test
	void theSourceOfAnEventMethodWithParameters() throws Exception {
		newApplication("Sources");
		JDPSourceGenerator g = lm.gSource;
		JDPTreeBranch root = treeBranch("Component Events");
		JDPTreeBranch event = child(root, "ACTION_EVENT");
		JDPTreeBranch comp = child(event, "Window1 ");
		JDPTreeBranch method = child(comp, "setValues(String,int,Object,String,boolean)");
		JDPTreeBranch params = treeBranch("Method Parameters");
		method.treeVector = new Vector();
		method.treeVector.addElement(params);
		child(child(params, "String"), "String (\"say \"hi\"\")");
		child(child(params, "int "), "int (42)");
		child(child(params, "Object"), "TextField1 ");
		JDPTreeBranch call = child(child(child(params, "String "), "Label1"), "substring(int,int)");
		child(child(call, "int"), "int (1)");
		child(call, "int ");
		child(params, "boolean");
		JDPTreeBranch[] path = {root, event, comp, method};
		assertEquals("Window1.setValues(\"say \\\"hi\\\"\", 42, TextField1, Label1.substring(1, 0), false);", g.constructEventSource(path));
		// a method of the application itself has no object in front; one without a parameter tree
		// gets the default values of its types
		method.compPosition = "Local Methods";
		method.treeVector = null;
		method.name = "reset(char,Color)";
		assertEquals("reset(' ', (Color)null);", g.constructEventSource(path));

		// the events of handleEvent
		JDPTreeBranch buttons = lm.layoutTree.getLastAddedBranch();
		drop("Btns", "JDPButtons", "Main", null);
		buttons = lm.layoutTree.getLastAddedBranch();
		buttons.treeVector = new Vector();
		JDPTreeBranch events = treeBranch("Component Events");
		buttons.treeVector.addElement(events);
		child(child(child(events, "ACTION_BTN_1"), "user.mainmsg"), "clearStatusMsg()").text = new String[] {"user.mainmsg.clearStatusMsg();"};
		child(child(child(events, "HOME"), "user.mainmsg"), "clearStatusMsg()").text = new String[] {"a();\nb();"};
		child(child(child(events, "actionPerformed"), "user.mainmsg"), "clearStatusMsg()");
		String source = g.generateClass("Sources");
		assertTrue(source.indexOf("\t\t\tcase Event.ACTION_EVENT:\r\n\t\t\t\tif (evt.target.equals(Btns1.button[1]))\r\n\t\t\t\t{\r\n"
			+ "\t\t\t\t\tuser.mainmsg.clearStatusMsg();\r\n\t\t\t\t\treturn true;") > 0, source);
		assertTrue(source.indexOf("if (evt.target.equals(Btns1) && evt.key == Event.HOME)\r\n\t\t\t\t{\r\n\t\t\t\t\ta();\r\n\t\t\t\t\tb();\r\n") > 0, source);
		assertTrue(source.indexOf("// Btns1 actionPerformed is not an event of handleEvent") > 0, source);
	}

	static JDPTreeBranch treeBranch(String name) {
		JDPTreeBranch b = new JDPTreeBranch();
		b.name = name;
		b.leaves = new Vector();
		return b;
	}

	static JDPTreeBranch child(JDPTreeBranch parent, String name) {
		JDPTreeBranch b = treeBranch(name);
		parent.leaves.addElement(b);
		return b;
	}

	@Test
	void theGeneratedClassOfEveryComponentCompilesWithTheIniCompiler() throws Exception {
		newApplication("AllComponents");
		String[] entries = {"Label", "TextField", "TextArea", "ChiselFrame", "Button", "Checkbox", "RadioButton", "RadioButton",
			"Choice", "List", "ScrollSouth", "ScrollEast", "Tree", "Spinner"};
		add("ScrollPanel", "Main");
		for (String e : entries) {
			add(e, "ScrollPanel1");
			if (e.equals("Choice")) type((TextField) editor("Items"), "One,Two");
			if (e.equals("TextArea")) pick((Choice) editor("Editable"), "No");
			if (e.equals("Checkbox")) pick((Choice) editor("State"), "Yes");
			if (e.equals("Button")) type((TextField) editor("Labels"), "Go,Stop");
		}
		// the radio buttons of a container are one group
		java.awt.CheckboxGroup group = ((java.awt.Checkbox) component(lm.layoutTree, "Radio1").thisObject).getCheckboxGroup();
		assertNotNull(group);
		assertSame(group, ((java.awt.Checkbox) component(lm.layoutTree, "Radio2").thisObject).getCheckboxGroup());
		add("Panel", "Main");
		pick((Choice) editor("Font Style"), "Bold Italic");
		card("Source");
		String source = lm.sourceArea.getText();
		File file = new File(DIR + "Temp/AllComponents.java");
		Files.write(file.toPath(), source.getBytes(StandardCharsets.ISO_8859_1));
		JDPCommandExecuter compiler = new JDPCommandExecuter(user, jdp.JDPCompiler + " -classpath " + jdp.JDPClasses
			+ JDesignerPro.pathDelimiter + DIR + " -d " + DIR + " " + file.getPath(), "Compiling...", "Compiled.", "Compile failed.");
		assertTrue(compiler.success, compiler.results + "\n" + source);
		assertEquals("Compiled.", status(user).last());
		assertTrue(source.indexOf("Choice1.addItem(\"Two\");") > 0, source);
		assertTrue(source.indexOf("Panel1.setFont(new Font(\"Helvetica\", Font.BOLD + Font.ITALIC, 11));") > 0, source);

		// the compiler's error output comes back in order, and a failure is told
		Files.write(file.toPath(), "class AllComponents { int x = ; }".getBytes(StandardCharsets.ISO_8859_1));
		compiler = new JDPCommandExecuter(user, jdp.JDPCompiler + " -d " + DIR + " " + file.getPath(), "", "", "Compile failed.");
		assertFalse(compiler.success);
		assertTrue(compiler.results.elementAt(0).toString().startsWith(file.getPath() + ":1: error:"), compiler.results.toString());
		compiler = new JDPCommandExecuter(user, "no-such-program-here x", "", "", "");
		assertFalse(compiler.success);
	}

	// every branch below b with what is saved of it, its live object and the container holding that
	static String describe(JDPTreeBranch b) {
		Vector v = new Vector();
		JDPSourceGenerator.branches(b, v);
		StringBuilder sb = new StringBuilder();
		for (Object o : v) {
			JDPTreeBranch k = (JDPTreeBranch) o;
			JDPSaveProps p = new JDPSaveProps(null);
			JDPTreeBranch copy = new JDPTreeBranch();
			copy.name = k.name;
			copy.icon = k.icon;
			copy.compType = k.compType;
			copy.compPosition = k.compPosition;
			copy.text = k.text;
			copy.properties = k.properties;
			copy.treeVector = k.treeVector;
			p.saveObject(copy, "k", "k");
			sb.append(java.util.Arrays.toString(p.get("k", "k", "T")));
			sb.append(k.thisObject == null ? "null" : k.thisObject.getClass().getName());
			if (k.thisObject instanceof Component && ((Component) k.thisObject).getParent() != null) {
				Container parent = ((Component) k.thisObject).getParent();
				for (Object q : v) if (((JDPTreeBranch) q).thisObject == parent) sb.append(" in ").append(((JDPTreeBranch) q).name);
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	// drags a branch of one tree onto a branch of another, with the mouse events of the trees
	void dragAndDrop(JDPTreePicker from, JDPTreeBranch b, JDPTreePicker to, JDPTreeBranch target) throws Exception {
		onEdt(() -> drag(from, b, to, target));
	}

	void drag(JDPTreePicker from, JDPTreeBranch b, JDPTreePicker to, JDPTreeBranch target) {
		// the user opens the branches above what is dragged and sees both rows
		from.select(b);
		from.measure();
		to.measure();
		int fy = (from.rowOf(b) - from.firstRow) * from.rowHeight + from.rowHeight / 2;
		int ty = (to.rowOf(target) - to.firstRow) * to.rowHeight + to.rowHeight / 2;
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
