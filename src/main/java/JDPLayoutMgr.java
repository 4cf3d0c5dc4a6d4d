import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
* The JDPLayoutMgr class is the visual application designer of JDesignerPro. It is loaded from
* the menu like any screen.
* <p>
* The user names the application (appName), drags components from the palette onto the
* containers of the layout tree, where each gets a unique numbered name and shows in the live
* design at its place in its container, sets their properties, attaches events to methods of
* other components (the "Events" card, JDPInteractionMgr), creates instances of any class
* (JDPInstanceMgr), sees and edits the generated class, saves and opens the application in its
* ".jdp" file, and builds it: the class is generated, compiled with the compiler of
* JDesignerPro.ini and loaded into the test card.
* <p>
* The data components (form, grid, report, chart, e-mail, pager) are configured on their settings
* pages, which JDPLayoutMgr creates by class name from the component type.
* <p>
* Its partners find it in user.gParm: JDPDebugMgr reads lastBuiltAppName and the file pickers,
* JDPMenuAddOption reads appName.
*/
public class JDPLayoutMgr extends JDPClassLayout {

	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;

	/**
	 * The class name of the designed application.
	 */
	String appName = "";
	/**
	 * The class name of the last application built successfully.
	 */
	String lastBuiltAppName = "";
	/**
	 * True while an application is being restored, or while a page drops several components in
	 * a row: no source is generated and nothing is redrawn.
	 */
	boolean projectLoading = false;
	/**
	 * True when the application has changes that are not saved.
	 */
	boolean appChanged = false;
	/**
	 * The name the next checkDragNDrop gives its branch; null for a new unique name.
	 */
	String saveBranchName;
	/**
	 * The text last selected in the source view, for which the source builder was loaded.
	 */
	String sourceSelected = "";

	/**
	 * The root of the designed components: the Main panel of the application.
	 */
	JDPTreeBranch compTree;
	/**
	 * The selected branch of the layout tree.
	 */
	JDPTreeBranch currentBranch;
	/**
	 * The layout tree; the same picker as lView.tree.
	 */
	JDPTreePicker layoutTree;
	JDPTreePicker palette;
	JDPLayoutView lView;
	JDPComponentMgr cMgr;
	JDPSourceGenerator gSource;
	JDPInteractionMgr interactionMgr;
	JDPDragItem dragPanel;
	JDPButtons buttonPanel;
	JDPButtons actionButtons;
	JDPFilePicker filePicker1;
	JDPFilePicker filePicker2;

	Panel Main;
	Panel cardPanel;
	String currentCard = "Layout";
	TextField appNameField;
	Panel settingsPanel;
	Panel classPanel;
	TextField className;
	Button loadClassButton;
	Panel sourceMainPanel1;
	TextArea sourceArea;
	Panel testHolder;
	TextArea compileResults;
	JDPPanelLoader testPanel;

	/**
	 * The generated class as the user sees and edits it.
	 */
	String sourceText = "";
	/**
	 * The class as it was generated last; sourceText was made from it.
	 */
	String generatedText = "";
	/**
	 * The .jdp file the application was last opened from or saved to, "" for none.
	 */
	String appFile = "";
	// the branch whose settings the settings card shows
	JDPTreeBranch settingsBranch;

	// names the generated class uses itself
	static final String[] reservedNames = {"Main", "user", "jaggSQL", "popuppanel", "JDPMaskEditMain", "moduleParameter",
		"evt", "parentPanel"};
	// the places of a container with a BorderLayout, in the order they are given out
	static final String[] borderPlaces = {"Center", "West", "South", "North", "East"};
	// the classes loaded into the test card in this session; a class is loaded only once
	static Vector loadedBuilds = new Vector();
	// the group of the radio buttons of each container (by its object)
	Hashtable radioGroups = new Hashtable();

	/**
	 * The palette: label, component type, icon (JDPButton's icon constants), base name of the
	 * components and a preset property.
	 */
	static final String[][] paletteEntries = {
		{"Label", "Label", "14", "Label", ""},
		{"TextField", "TextField", "15", "TextField", ""},
		{"TextArea", "TextArea", "15", "TextArea", ""},
		{"ChiselFrame", "JDPChiselFramePanel", "16", "ChiselPanel", ""},
		{"Button", "JDPButtons", "17", "JDPButtons", ""},
		{"Checkbox", "Checkbox", "18", "Checkbox", ""},
		{"RadioButton", "RadioButton", "19", "Radio", ""},
		{"Choice", "Choice", "20", "Choice", ""},
		{"List", "JDPList", "21", "List", ""},
		{"ScrollSouth", "Scrollbar", "22", "Scrollbar", "Horizontal"},
		{"ScrollEast", "Scrollbar", "23", "Scrollbar", "Vertical"},
		{"Panel", "Panel", "24", "Panel", ""},
		{"ScrollPanel", "JDPScrollPanel", "24", "ScrollPanel", ""},
		{"Tree", "JDPTreePicker", "26", "Tree", ""},
		{"Spinner", "JDPSpinner", "31", "Spinner", ""},
		{"Custom", "Custom", "32", "Custom", ""},
		{"Form", "JDPWizForm", "36", "Form", ""},
		{"Grid", "JDPWizGrid", "27", "Grid", ""},
		{"Report", "JDPWizReport", "34", "Report", ""},
		{"Chart", "JDPWizChart", "33", "Chart", ""},
		{"Email", "JDPWizEmail", "35", "EMail", ""},
		{"Pager", "JDPWizPager", "44", "Pager", ""}
	};

	/**
	 * The settings pages of the data components: the component type, then each page as
	 * "class|mode|part". A page without part works on the component; a part is a branch below
	 * it, name + part, whose object the page builds: SP1 the search panel at North, RL1 the
	 * result list at West, GL1 and CL1 the grid or chart page itself at Center.
	 */
	static final String[][] compositePages = {
		{"JDPWizForm", "JDPSelectDSN||", "JDPSelectTable||", "JDPSelectColumns||", "JDPScreenSettings||", "JDPScreenLayout||",
			"JDPSearchLayout||SP1", "JDPListLayout||RL1"},
		{"JDPWizGrid", "JDPSelectDSN||", "JDPSelectTable||", "JDPSelectColumns||", "JDPGridSettings||", "JDPGridLayout||GL1",
			"JDPSearchLayout||SP1"},
		{"JDPWizReport", "JDPSelectDSN||", "JDPSelectTable||", "JDPSelectColumns||", "JDPSelectReportDef||",
			"JDPGridSettings|Report|", "JDPGridLayout|Report|GL1", "JDPSearchLayout||SP1"},
		{"JDPWizChart", "JDPSelectDSN||", "JDPSelectTable||", "JDPSelectColumns||", "JDPSelectChartDef||", "JDPChartLayout||CL1",
			"JDPSearchLayout||SP1"},
		{"JDPWizEmail", "JDPSelectDSN||", "JDPSelectTable||", "JDPSelectColumns||", "JDPEmailLayout||"},
		{"JDPWizPager", "JDPSelectDSN||", "JDPSelectTable||", "JDPSelectColumns||", "JDPAlphaLayout||"}
	};

	//--------------------------------------------------------------------------
	// Building the screen

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		// the interaction manager puts its pop-up messages on the target panel
		this.targetPanel = targetPanel;
		moduleName = "JDPLayoutMgr";

		jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.loadSettings(user);

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);
		dragPanel = new JDPDragItem(user, this);
		add("West", dragPanel);

		gSource = new JDPSourceGenerator(user, this);
		lView = new JDPLayoutView(user, this, dragPanel);
		layoutTree = lView.tree;
		compTree = layoutTree.treeRoot;
		compTree.compType = "Panel";
		compTree.icon = 24;
		compTree.compPosition = "Center";
		compTree.leaves = new Vector();
		Panel designMain = new Panel();
		designMain.setLayout(new BorderLayout());
		compTree.thisObject = designMain;
		lView.showDesign(designMain);
		cMgr = new JDPComponentMgr(user, this);

		Main = new Panel();
		Main.setLayout(new BorderLayout());
		Main.setFont(new Font("Helvetica", Font.PLAIN, 11));
		Main.setForeground(user.u._cvtcolor("Black"));
		add("Center", Main);

		/**** the tool bar ****/
		Panel toolPanel = new Panel();
		toolPanel.setLayout(new BorderLayout());
		Panel namePanel = new Panel();
		namePanel.setLayout(new BorderLayout());
		namePanel.add("West", new Label("Application:", Label.LEFT));
		appNameField = new TextField("", 20);
		namePanel.add("Center", appNameField);
		toolPanel.add("West", namePanel);
		String[] actions = {"New", "Open", "Save", "Save As", "Remove", "Build"};
		int[] actionIcons = {JDPButton.NEW, JDPButton.LOAD, JDPButton.SAVE, JDPButton.SAVE, JDPButton.DELETE, JDPButton.BUILD};
		actionButtons = new JDPButtons(user, actions, actionIcons, JDPButtons.HORIZONTAL);
		toolPanel.add("Center", actionButtons);
		Main.add("North", toolPanel);

		/**** the palette and the layout tree ****/
		palette = new JDPTreePicker(user, this, dragPanel);
		int[] paletteIcons = {24, 14};
		palette.setIcons(paletteIcons);
		palette.setRoot("Components", true);
		for (int i=0; i<paletteEntries.length; i++) {
			String[] path = {paletteEntries[i][0]};
			int[] icons = {24, Integer.parseInt(paletteEntries[i][2])};
			palette.addEntry(path, icons, paletteEntries[i][1]);
		}
		palette.setDropKeys(null);
		Object[] dragKeys = {null, "Layout"};
		palette.setDragAndDrop(dragKeys);
		palette.setBackground(user.u._cvtcolor("White"));
		Panel westPanel = new Panel();
		westPanel.setLayout(new GridLayout(2, 1));
		westPanel.add(new JDPChiselFramePanel(user, "Components", palette, "North"));
		westPanel.add(new JDPChiselFramePanel(user, "Layout", layoutTree, "North"));
		Main.add("West", westPanel);

		/**** the cards ****/
		Panel centerPanel = new Panel();
		centerPanel.setLayout(new BorderLayout());
		String[] cards = {"Layout", "Properties", "Settings", "Events", "Source", "Test"};
		int[] cardIcons = {JDPButton.LAYOUT, JDPButton.DEFINE, JDPButton.CUSTOM, JDPButton.GO, JDPButton.DOCUMENTS, JDPButton.VIEW};
		buttonPanel = new JDPButtons(user, cards, cardIcons, JDPButtons.HORIZONTAL);
		buttonPanel.setStayOn(true);
		centerPanel.add("North", buttonPanel);
		cardPanel = new Panel();
		cardPanel.setLayout(new CardLayout());
		centerPanel.add("Center", cardPanel);
		Main.add("Center", centerPanel);

		cardPanel.add("Layout", lView);
		cardPanel.add("Properties", cMgr);

		settingsPanel = new Panel();
		settingsPanel.setLayout(new BorderLayout());
		classPanel = new Panel();
		classPanel.setLayout(new BorderLayout());
		classPanel.add("West", new Label("Class of the instance:", Label.LEFT));
		className = new TextField("", 30);
		classPanel.add("Center", className);
		loadClassButton = new Button("Load Constructors");
		classPanel.add("East", loadClassButton);
		cardPanel.add("Settings", settingsPanel);

		// the source view; the interaction manager puts its source builder tree at South
		sourceMainPanel1 = new Panel();
		sourceMainPanel1.setLayout(new BorderLayout());
		sourceArea = new TextArea("", 20, 80);
		sourceArea.setFont(new Font("Courier", Font.PLAIN, 12));
		sourceMainPanel1.add("Center", sourceArea);

		interactionMgr = new JDPInteractionMgr();
		interactionMgr.InitClass(user, this, appName);
		interactionMgr.sourceEditorTree.setBackground(user.u._cvtcolor("White"));
		cardPanel.add("Events", interactionMgr);
		cardPanel.add("Source", sourceMainPanel1);

		Panel testPanelMain = new Panel();
		testPanelMain.setLayout(new BorderLayout());
		testHolder = new Panel();
		testHolder.setLayout(new BorderLayout());
		compileResults = new TextArea("", 5, 80);
		compileResults.setEditable(false);
		compileResults.setFont(new Font("Courier", Font.PLAIN, 12));
		testPanelMain.add("Center", testHolder);
		testPanelMain.add("South", compileResults);
		cardPanel.add("Test", testPanelMain);

		/**** the file pickers: Open (filePicker1) and Save As (filePicker2) ****/
		new File(appDir()).mkdirs();
		filePicker1 = new JDPFilePicker();
		filePicker1.InitClass(user, this, "");
		filePicker1.addFilter("JDesignerPro Applications", "*.jdp");
		filePicker1.setMode(FileDialog.LOAD);
		filePicker1.setMultipleSelections(false);
		filePicker1.loadFiles(appDir(), false);
		cardPanel.add("Open", new JDPChiselFramePanel(user, "Open an application", filePicker1, "North"));
		filePicker2 = new JDPFilePicker();
		filePicker2.InitClass(user, this, "");
		filePicker2.addFilter("JDesignerPro Applications", "*.jdp");
		filePicker2.setMode(FileDialog.SAVE);
		filePicker2.setMultipleSelections(false);
		filePicker2.loadFiles(appDir(), false);
		cardPanel.add("Save", new JDPChiselFramePanel(user, "Save the application as", filePicker2, "North"));

		popuppanel.addComponent(appNameField, "Application name", "The class name of the application; press Enter to take it");
		popuppanel.addComponent(palette, "Components", "Drag a component onto a container of the layout tree, or double click it to add it to the selected container");
		popuppanel.addComponent(layoutTree, "Layout", "The components of the application; select one to see its properties, drag one to move it");
		popuppanel.addComponent(actionButtons.button[0], "New", "Start a new application with the name typed");
		popuppanel.addComponent(actionButtons.button[1], "Open", "Open a saved application");
		popuppanel.addComponent(actionButtons.button[2], "Save", "Save the application");
		popuppanel.addComponent(actionButtons.button[3], "Save As", "Save the application in a file you choose");
		popuppanel.addComponent(actionButtons.button[4], "Remove", "Remove the selected component");
		popuppanel.addComponent(actionButtons.button[5], "Build", "Generate, compile and test the application");

		layoutTree.select(compTree);
		setProperties(compTree);
		setTitle();

		user.gParm.addElement(this);
	}

	/**
	 * The directory of the saved applications: Applications/Wizard of the JDesignerPro directory.
	 */
	String appDir() {
		String dir = "";
		if (user.JDesignerPro != null && user.JDesignerPro.JDPDirectory != null) dir = user.JDesignerPro.JDPDirectory;
		return dir + "Applications" + File.separator + "Wizard" + File.separator;
	}

	void setTitle() {
		lView.setTitle("Design of " + (appName.length() == 0 ? "a new application" : appName));
	}

	//--------------------------------------------------------------------------
	// Events

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				// the source builder follows the text selected in the source, as the interaction
				// manager's does
				if (interactionMgr != null && evt.target == interactionMgr.sourceEditorTree && evt.id != Event.MOUSE_EXIT) sourceSelection();
				popuppanel.postEvent(evt);
				return false;

			case Event.MOUSE_DOWN:
				// the second press of a double click on the palette or the layout tree
				if ((evt.target == palette || evt.target == layoutTree) && evt.clickCount == 2) return action(evt);
				dragPanel.postEvent(evt);
				return false;

			case Event.MOUSE_DRAG:
				dragPanel.postEvent(evt);
				return true;

			case Event.MOUSE_UP:
				if (dragPanel.isVisible()) {
					dragPanel.postEvent(evt);
					return true;
				}
				return false;

			case Event.KEY_RELEASE:
				if (evt.target == sourceArea) {
					sourceSelection();
					return false;
				}
				return false;

			case Event.LIST_SELECT:
				if (interactionMgr != null && evt.target == interactionMgr.sourceEditorTree && "BranchOpen".equals(evt.arg)) {
					// the methods of a component are loaded when it is opened
					JDPTreeBranch cur = interactionMgr.sourceEditorTree.getCurrentBranch();
					if (interactionMgr.sourceEditorTree.getSelectedLvl() == 1 && cur.leaves.size() <= 2)
						interactionMgr.loadSourceBuilderTree(interactionMgr.sourceEditorTree, sourceSelected, cur);
					return true;
				}
				if (evt.target == layoutTree) {
					JDPTreeBranch b = layoutTree.getCurrentBranch();
					if (b != null) setProperties(b);
					return true;
				}
				return false;

			case Event.LOST_FOCUS:
				if (evt.target == appNameField) {
					takeAppName();
					return false;
				}
				return false;

			case Event.ACTION_EVENT:
				return action(evt);
		}
		return false;
	}

	boolean action(Event evt) {
		if (evt.target == dragPanel) {
			drop();
			return true;
		}
		// a single click on the palette or the layout tree only selects (the picker's clickCount 1)
		if ((evt.target == palette || evt.target == layoutTree) && evt.clickCount == 1) return true;
		if (evt.target == palette) {
			// a double click (or Enter) adds the component to the selected container
			JDPTreeBranch p = palette.getCurrentBranch();
			if (p == null || p == palette.treeRoot) return true;
			JDPTreeBranch[] to = layoutTree.getTreeBranch(currentBranch == null ? compTree : currentBranch);
			if (to == null) to = layoutTree.getTreeBranch(compTree);
			addFromPalette(p, to);
			return true;
		}
		if (evt.target == layoutTree) {
			JDPTreeBranch b = layoutTree.getCurrentBranch();
			if (b != null && b.relatedComps != null) setButton("Settings");
			else if (b != null) setButton("Properties");
			return true;
		}
		if (evt.target == appNameField) {
			takeAppName();
			return true;
		}
		if (evt.target == filePicker1) {
			if (!"Cancel".equals(evt.arg)) openApplication(filePicker1.getSelectedFullPath());
			setButton("Layout");
			return true;
		}
		if (evt.target == filePicker2) {
			if (!"Cancel".equals(evt.arg)) {
				String path = filePicker2.getSelectedFullPath();
				if (!path.endsWith(".jdp")) path += ".jdp";
				saveApplication(path);
			}
			setButton("Layout");
			return true;
		}
		if (evt.target == loadClassButton || evt.target == className) {
			loadInstanceClass();
			return true;
		}
		if (interactionMgr != null && evt.target == interactionMgr.sourceEditorTree) {
			insertSnippet();
			return true;
		}
		for (int i=0; i<buttonPanel.button.length; i++) {
			if (evt.target == buttonPanel.button[i]) {
				showCard(buttonPanel.button[i].getLabel());
				return true;
			}
			if (evt.target == buttonPanel.button[i].Button) return true;
		}
		for (int i=0; i<actionButtons.button.length; i++) {
			if (evt.target == actionButtons.button[i]) {
				String a = actionButtons.button[i].getLabel();
				if (a.equals("New")) newApplication(appNameField.getText().trim());
				else if (a.equals("Open")) setButton("Open");
				else if (a.equals("Save")) {
					if (appFile.length() > 0) saveApplication(appFile);
					else saveApplication(appDir() + appName + ".jdp");
				}
				else if (a.equals("Save As")) {
					if (appName.length() > 0 && filePicker2.getSelectedFile().length() == 0) filePicker2.fileName.setText(appName + ".jdp");
					setButton("Save");
				}
				else if (a.equals("Remove")) removeSelected();
				else if (a.equals("Build")) build();
				return true;
			}
			if (evt.target == actionButtons.button[i].Button) return true;
		}
		return false;
	}

	/**
	 * A drop of the drag item: a component from the palette or the layout tree onto the layout
	 * tree, or a method or object onto the event or parameter trees.
	 */
	void drop() {
		JDPTreeBranch[] to = dragPanel.getDroppedBranch(layoutTree);
		if (to != null) {
			JDPTreeBranch[] from = dragPanel.getDraggedBranch(palette);
			if (from != null) {
				addFromPalette(from[from.length-1], to);
				return;
			}
			from = dragPanel.getDraggedBranch(layoutTree);
			if (from != null && from.length > 1) {
				saveBranchName = from[from.length-1].name;
				checkDragNDrop(new JDPTreeBranch[] {from[from.length-1]}, to, from[from.length-1].thisObject);
			}
			return;
		}
		if (interactionMgr == null) return;
		to = dragPanel.getDroppedBranch(interactionMgr.eventTree);
		JDPTreeBranch[] from = dragPanel.getDraggedBranch(interactionMgr.methodTree);
		if (to != null && from != null) {
			interactionMgr.dragAndDrop("Methods", from, to);
			return;
		}
		to = dragPanel.getDroppedBranch(interactionMgr.parameterTree);
		from = dragPanel.getDraggedBranch(interactionMgr.methodPropertyTree);
		if (to != null && from != null) {
			interactionMgr.dragAndDrop(from.length == 2 ? "MethodPropertyVar" : "MethodProperty", from, to);
		}
	}

	/**
	 * Adds a component of the palette to a container of the layout tree.
	 * @param p the palette branch.
	 * @param to the path of the container.
	 */
	boolean addFromPalette(JDPTreeBranch p, JDPTreeBranch[] to) {
		String[] entry = null;
		for (int i=0; i<paletteEntries.length; i++) {
			if (paletteEntries[i][0].equals(p.name)) entry = paletteEntries[i];
		}
		if (entry == null) return false;
		JDPTreeBranch b = new JDPTreeBranch();
		b.name = entry[3];
		b.compType = entry[1];
		b.icon = Integer.parseInt(entry[2]);
		if (entry[4].length() > 0) b.properties = new String[][] {{"Orientation", entry[4]}};
		saveBranchName = null;
		return checkDragNDrop(new JDPTreeBranch[] {b}, to, null);
	}

	//--------------------------------------------------------------------------
	// Placing components

	/**
	 * Whether components of a type are shown in a container.
	 */
	static boolean isVisualType(String compType) {
		if (compType == null || compType.equals("Custom")) return false;
		for (int i=0; i<paletteEntries.length; i++) {
			if (paletteEntries[i][1].equals(compType)) return true;
		}
		return compType.equals("TextArea") || compType.equals("List") || compType.startsWith("JDPWiz");
	}

	static String[] pagesOf(String compType) {
		for (int i=0; i<compositePages.length; i++) {
			if (compositePages[i][0].equals(compType)) return compositePages[i];
		}
		return null;
	}

	/**
	 * Whether a branch is a container that takes components: Main, a panel, a scroll panel, a
	 * chisel frame or a data component.
	 */
	boolean isContainer(JDPTreeBranch b) {
		if (b == compTree) return true;
		if (!(b.thisObject instanceof Container) || b.compType == null) return false;
		return b.compType.equals("Panel") || b.compType.equals("JDPScrollPanel") || b.compType.equals("JDPChiselFramePanel")
			|| pagesOf(b.compType) != null;
	}

	// whether a branch takes a place in its container: it has one, and its object is a component
	// or is not made yet (an instance)
	static boolean isVisual(JDPTreeBranch b) {
		return b.compPosition != null && b.compPosition.length() > 0 && (b.thisObject instanceof Component || b.thisObject == null);
	}

	/**
	 * Returns the next free place in a container for a component: Left and Right in turn in a
	 * scroll panel, Center in a chisel frame, and Center, West, South, North, East in a panel.
	 * @param parent the container.
	 * @param b the component, which does not count as a brother; null for a new one.
	 * @return the place, or null when the container is full.
	 */
	String nextPosition(JDPTreeBranch parent, JDPTreeBranch b) {
		Vector used = new Vector();
		if (parent.leaves != null) {
			for (int i=0; i<parent.leaves.size(); i++) {
				JDPTreeBranch k = (JDPTreeBranch)parent.leaves.elementAt(i);
				if (k != b && isVisual(k)) used.addElement(k.compPosition);
			}
		}
		if (parent.thisObject instanceof JDPScrollPanel) return used.size() % 2 == 0 ? "Left" : "Right";
		if (parent.thisObject instanceof JDPChiselFramePanel) return used.contains("Center") ? null : "Center";
		for (int i=0; i<borderPlaces.length; i++) {
			if (!used.contains(borderPlaces[i])) return borderPlaces[i];
		}
		return null;
	}

	/**
	 * Returns the places a component may take in its container: its own and the free ones.
	 * @return the places, or null when the component has no place (not shown, or Main).
	 */
	String[] positionChoices(JDPTreeBranch b) {
		if (b == null || b == compTree || b.compPosition == null || b.compPosition.length() == 0) return null;
		JDPTreeBranch[] path = layoutTree.getTreeBranch(b);
		if (path == null || path.length < 2) return null;
		JDPTreeBranch parent = path[path.length-2];
		if (parent.thisObject instanceof JDPScrollPanel) return new String[] {"Left", "Right"};
		if (parent.thisObject instanceof JDPChiselFramePanel) return new String[] {"Center"};
		Vector v = new Vector();
		for (int i=0; i<borderPlaces.length; i++) {
			boolean taken = false;
			for (int k=0; k<parent.leaves.size(); k++) {
				JDPTreeBranch o = (JDPTreeBranch)parent.leaves.elementAt(k);
				if (o != b && isVisual(o) && borderPlaces[i].equals(o.compPosition)) taken = true;
			}
			if (!taken) v.addElement(borderPlaces[i]);
		}
		String[] s = new String[v.size()];
		v.copyInto(s);
		return s;
	}

	/**
	 * Adds the object of a branch to a container at its place.
	 */
	void placeComponent(Container c, JDPTreeBranch b) {
		Component comp = (Component)b.thisObject;
		// the radio buttons of one container are one group
		if ("RadioButton".equals(b.compType) && comp instanceof Checkbox) {
			CheckboxGroup group = (CheckboxGroup)radioGroups.get(c);
			if (group == null) {
				group = new CheckboxGroup();
				radioGroups.put(c, group);
			}
			((Checkbox)comp).setCheckboxGroup(group);
		}
		if (comp.getParent() != null && comp.getParent() != c) comp.getParent().remove(comp);
		c.add(b.compPosition, comp);
	}

	/**
	 * Moves a component to another place in its container.
	 */
	void changePosition(JDPTreeBranch b, String position) {
		String[] choices = positionChoices(b);
		boolean ok = false;
		for (int i=0; choices != null && i<choices.length; i++) ok |= choices[i].equals(position);
		if (!ok) {
			user.mainmsg.setStatusMsg(position + " is not free in the container of " + b.name + ".", 10);
			cMgr.setProperties(b);
			return;
		}
		b.compPosition = position;
		JDPTreeBranch[] path = layoutTree.getTreeBranch(b);
		reLoadComponents(path[path.length-2]);
		appChanged = true;
		reDraw();
	}

	/**
	 * Whether a name is taken by a component, by the application or by the generated class.
	 */
	boolean nameTaken(String name) {
		for (int i=0; i<reservedNames.length; i++) {
			if (reservedNames[i].equals(name)) return true;
		}
		if (name.equals(appName)) return true;
		return layoutTree.getTreeBranch(name) != null;
	}

	/**
	 * Returns base followed by the smallest number from 1 that no component has: Label1,
	 * Label2...
	 */
	String uniqueName(String base) {
		if (base == null || base.length() == 0) base = "Component";
		int n = 1;
		while (nameTaken(base + n)) n++;
		return base + n;
	}

	static boolean isIdentifier(String name) {
		if (name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0)) || name.charAt(0) == '$') return false;
		for (int i=1; i<name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c) || c == '$') return false;
		}
		return true;
	}

	/**
	 * Places a dropped component in a container of the layout tree. A new component gets a unique
	 * numbered name (saveBranchName when it is set) and the next free place of the container; a
	 * component already in the tree is moved there with its name.
	 * @param dropped the dropped branch, last; a new one has its base name, type and icon set.
	 * @param targetPath the path of the branch dropped on; a drop on a component goes to the
	 * container holding it.
	 * @param comp the object of the component, or null to create it from its type.
	 * @return true when the component was placed.
	 */
	boolean checkDragNDrop(JDPTreeBranch[] dropped, JDPTreeBranch[] targetPath, Object comp) {
		String keepName = saveBranchName;
		saveBranchName = null;
		if (dropped == null || dropped.length == 0 || targetPath == null || targetPath.length == 0) return false;
		JDPTreeBranch nb = dropped[dropped.length-1];
		int p = targetPath.length - 1;
		while (p > 0 && !isContainer(targetPath[p])) p--;
		JDPTreeBranch parent = targetPath[p];
		if (!isContainer(parent)) {
			user.mainmsg.setStatusMsg(parent.name + " does not take components.", 10);
			return false;
		}

		/**** a component of the tree moves ****/
		JDPTreeBranch[] oldPath = layoutTree.getTreeBranch(nb);
		if (oldPath != null) return moveBranch(oldPath, parent);

		/**** a new component ****/
		String name = keepName != null && !nameTaken(keepName) ? keepName : uniqueName(nb.name);
		Object obj = comp;
		if (obj == null) obj = createObject(nb.compType, name, nb.properties);
		String position = "";
		if (obj instanceof Component || (obj == null && "Custom".equals(nb.compType))) {
			position = nextPosition(parent, null);
			if (position == null) {
				user.mainmsg.setStatusMsg(parent.name + " is full; drop the component into a panel inside it.", 10);
				return false;
			}
		}
		layoutTree.addBranch(parent, name, nb.icon, isContainerType(nb.compType), obj, nb.compType, false);
		JDPTreeBranch b = layoutTree.getLastAddedBranch();
		b.compPosition = position;
		b.text = nb.text;
		b.treeVector = nb.treeVector;
		b.relatedComps = nb.relatedComps;
		parent.expanded = true;
		if (obj != null) {
			String[][] preset = nb.properties;
			b.properties = cMgr.defaultProperties(b);
			for (int i=0; preset != null && i<preset.length; i++) JDPComponentMgr.setProperty(b, preset[i][0], preset[i][1]);
			cMgr.applyProperties(b);
		}
		if (obj instanceof Component && parent.thisObject instanceof Container) placeComponent((Container)parent.thisObject, b);

		if (pagesOf(b.compType) != null) {
			createPages(b);
			// the parts the pages added are not the branch of this drop
			layoutTree.lastAddedBranch = b;
		}
		if (!projectLoading) {
			appChanged = true;
			layoutTree.select(b);
			setProperties(b);
			// an instance gets its methods when it is made
			if (interactionMgr != null && !"Custom".equals(b.compType)) interactionMgr.loadMethodTree(compTree, false);
			if (b.relatedComps != null || "Custom".equals(b.compType)) setButton("Settings");
			reDraw();
		}
		return true;
	}

	static boolean isContainerType(String compType) {
		return "Panel".equals(compType) || "JDPScrollPanel".equals(compType) || "JDPChiselFramePanel".equals(compType)
			|| pagesOf(compType) != null;
	}

	/**
	 * Moves a component of the tree into another container.
	 */
	boolean moveBranch(JDPTreeBranch[] oldPath, JDPTreeBranch parent) {
		JDPTreeBranch b = oldPath[oldPath.length-1];
		JDPTreeBranch oldParent = oldPath[oldPath.length-2];
		JDPTreeBranch[] newPath = layoutTree.getTreeBranch(parent);
		for (int i=0; i<newPath.length; i++) {
			if (newPath[i] == b) {
				user.mainmsg.setStatusMsg(b.name + " cannot go inside itself.", 10);
				return false;
			}
		}
		if (oldParent == parent) return false;
		String position = "";
		if (isVisual(b)) {
			position = nextPosition(parent, b);
			if (position == null) {
				user.mainmsg.setStatusMsg(parent.name + " is full; drop the component into a panel inside it.", 10);
				return false;
			}
		}
		if (b.thisObject instanceof Component && ((Component)b.thisObject).getParent() != null) ((Component)b.thisObject).getParent().remove((Component)b.thisObject);
		oldParent.leaves.removeElement(b);
		parent.leaves.addElement(b);
		parent.expanded = true;
		b.compPosition = position;
		if (b.thisObject instanceof Component && parent.thisObject instanceof Container) placeComponent((Container)parent.thisObject, b);
		reLoadComponents(oldParent);
		if (!projectLoading) {
			appChanged = true;
			layoutTree.select(b);
			setProperties(b);
			reDraw();
		}
		return true;
	}

	/**
	 * Creates the object of a component type.
	 * @param compType the type.
	 * @param name the name of the component, the text of labels and the like.
	 * @param preset properties given with the drop, or null.
	 * @return the object, or null for an instance not yet defined.
	 */
	Object createObject(String compType, String name, String[][] preset) {
		if (compType == null || compType.equals("Custom")) return null;
		if (compType.equals("Label")) return new Label(name, Label.LEFT);
		if (compType.equals("TextField")) return new TextField("", 20);
		if (compType.equals("TextArea")) return new TextArea("", 4, 30);
		if (compType.equals("JDPChiselFramePanel")) return new JDPChiselFramePanel(user, name);
		if (compType.equals("JDPButtons")) {
			String[] labels = {"OK"};
			int[] icons = {JDPButton.CHECK};
			return new JDPButtons(user, labels, icons, JDPButtons.HORIZONTAL);
		}
		if (compType.equals("Checkbox") || compType.equals("RadioButton")) return new Checkbox(name);
		if (compType.equals("Choice")) return new Choice();
		if (compType.equals("JDPList")) return new JDPList(user);
		if (compType.equals("Scrollbar")) {
			boolean vertical = false;
			for (int i=0; preset != null && i<preset.length; i++) vertical |= preset[i][0].equals("Orientation") && preset[i][1].equals("Vertical");
			return new Scrollbar(vertical ? Scrollbar.VERTICAL : Scrollbar.HORIZONTAL);
		}
		if (compType.equals("Panel") || pagesOf(compType) != null) {
			Panel panel = new Panel();
			panel.setLayout(new BorderLayout());
			return panel;
		}
		if (compType.equals("JDPScrollPanel")) return new JDPScrollPanel();
		if (compType.equals("JDPTreePicker")) {
			JDPTreePicker t = new JDPTreePicker(user);
			t.setRoot(name, true);
			return t;
		}
		if (compType.equals("JDPSpinner")) return new JDPSpinner(user, "", 5);
		// any other class: with the user, or without arguments
		try {
			Class c = Class.forName(compType);
			try {
				return c.getConstructor(new Class[] {JDPUser.class}).newInstance(new Object[] {user});
			}
			catch (NoSuchMethodException e) {
				return c.getConstructor(new Class[0]).newInstance(new Object[0]);
			}
		}
		catch (Throwable e) {
			user.mainmsg.setStatusMsg("Could not create a " + compType + ": " + e, 10);
			return null;
		}
	}

	//--------------------------------------------------------------------------
	// Settings pages

	/**
	 * Creates the settings pages of a data component by class name, in a tab panel that the
	 * settings card shows, and the parts of the component that pages build.
	 */
	void createPages(JDPTreeBranch b) {
		String[] pages = pagesOf(b.compType);
		if (pages == null) return;
		Vector titles = new Vector();
		Vector panels = new Vector();
		Vector all = new Vector();
		for (int i=1; i<pages.length; i++) {
			String[] def = splitPage(pages[i]);
			String cls = def[0];
			String mode = def[1];
			String part = def[2];
			JDPTreeBranch pageBranch = b;
			if (part.length() > 0) pageBranch = partBranch(b, part);
			boolean live = part.equals("GL1") || part.equals("CL1");
			JDPClassLayout page = null;
			Panel holder = new Panel();
			holder.setLayout(new BorderLayout());
			try {
				page = (JDPClassLayout)Class.forName(cls).getDeclaredConstructor().newInstance();
				page.setThisBranch(pageBranch);
				// the grid and chart pages take their part's name (they cut GL1 and CL1 off), the search
				// panel and result list pages the component's
				String param = mode + "JDPLayoutMgr:" + (live ? pageBranch.name : b.name);
				if (live) {
					page.InitClass(user, targetPanel, param);
					pageBranch.thisObject = page;
					if (b.thisObject instanceof Container) placeComponent((Container)b.thisObject, pageBranch);
				}
				else {
					page.InitClass(user, holder, param);
					holder.add("Center", page);
				}
			}
			catch (Throwable e) {
				user.mainmsg.setStatusMsg("The settings page " + cls + " is not available: " + e, 10);
				page = null;
			}
			if (page == null) continue;
			all.addElement(page);
			if (!live) {
				titles.addElement(pageTitle(cls));
				panels.addElement(holder);
			}
		}
		if (all.size() == 0) return;
		String[] t = new String[titles.size()];
		titles.copyInto(t);
		Panel[] p = new Panel[panels.size()];
		panels.copyInto(p);
		Panel[] related = new Panel[all.size() + 1];
		related[0] = new JDPTabSelectPanel(user, t, p, "North");
		for (int i=0; i<all.size(); i++) related[i+1] = (Panel)all.elementAt(i);
		b.relatedComps = related;
		if (b.leaves != null) {
			for (int i=0; i<b.leaves.size(); i++) {
				JDPTreeBranch k = (JDPTreeBranch)b.leaves.elementAt(i);
				if (k.name.startsWith(b.name) && k.relatedComps == null && isPart(k.name.substring(b.name.length()))) k.relatedComps = related;
			}
		}
	}

	static String[] splitPage(String def) {
		int x = def.indexOf('|');
		int y = def.indexOf('|', x + 1);
		return new String[] {def.substring(0, x), def.substring(x + 1, y), def.substring(y + 1)};
	}

	static boolean isPart(String suffix) {
		return suffix.equals("SP1") || suffix.equals("RL1") || suffix.equals("GL1") || suffix.equals("CL1");
	}

	static String pageTitle(String cls) {
		String[][] titles = {{"JDPSelectDSN", "Data source"}, {"JDPSelectTable", "Tables"}, {"JDPSelectColumns", "Columns"},
			{"JDPScreenSettings", "Fields"}, {"JDPScreenLayout", "Screen layout"}, {"JDPSearchLayout", "Search panel"},
			{"JDPListLayout", "Result list"}, {"JDPGridSettings", "Column settings"}, {"JDPSelectReportDef", "Report"},
			{"JDPSelectChartDef", "Chart"}, {"JDPEmailLayout", "E-mail"}, {"JDPAlphaLayout", "Pager"}};
		for (int i=0; i<titles.length; i++) {
			if (titles[i][0].equals(cls)) return titles[i][1];
		}
		return cls;
	}

	/**
	 * Returns the part branch of a data component, creating it when it is missing: the search
	 * panel (SP1) at North, the result list (RL1) at West, the grid (GL1) or chart (CL1) page at
	 * Center.
	 */
	JDPTreeBranch partBranch(JDPTreeBranch b, String part) {
		String name = b.name + part;
		if (b.leaves != null) {
			for (int i=0; i<b.leaves.size(); i++) {
				JDPTreeBranch k = (JDPTreeBranch)b.leaves.elementAt(i);
				if (name.equals(k.name)) return k;
			}
		}
		String type;
		String position;
		int icon;
		Object obj = null;
		boolean form = b.compType.equals("JDPWizForm");
		if (part.equals("SP1")) {
			type = form ? "JDPWizFormSearch" : "JDPWhereClause";
			position = "North";
			icon = JDPButton.SEARCH;
		}
		else if (part.equals("RL1")) {
			type = form ? "JDPWizFormList" : "JDPSearchResults";
			position = "West";
			icon = JDPButton.TREE;
		}
		else if (part.equals("GL1")) {
			type = "JDPGridLayout";
			position = "Center";
			icon = JDPButton.GRID;
		}
		else {
			type = "JDPChartLayout";
			position = "Center";
			icon = JDPButton.CHART;
		}
		if (part.equals("SP1") || part.equals("RL1")) {
			// a place holder until the page builds the component
			Panel holder = new Panel();
			holder.setLayout(new BorderLayout());
			obj = holder;
		}
		boolean loading = projectLoading;
		projectLoading = true;
		layoutTree.addBranch(b, name, icon, false, obj, type, false);
		projectLoading = loading;
		JDPTreeBranch k = layoutTree.getLastAddedBranch();
		k.compPosition = position;
		if (obj instanceof Component && b.thisObject instanceof Container) placeComponent((Container)b.thisObject, k);
		return k;
	}

	// the settings pages of a branch
	static Vector pages(JDPTreeBranch b) {
		Vector v = new Vector();
		if (b.relatedComps == null) return v;
		for (int i=0; i<b.relatedComps.length; i++) {
			if (b.relatedComps[i] instanceof JDPClassLayout && !v.contains(b.relatedComps[i])) v.addElement(b.relatedComps[i]);
		}
		return v;
	}

	/**
	 * Shows the settings of a branch on the settings card: the tab panel of the pages of a data
	 * component, or for an instance the class field and its instance page.
	 */
	void showSettings(JDPTreeBranch b) {
		boolean changed = b != settingsBranch;
		settingsBranch = b;
		settingsPanel.removeAll();
		if (b == null) {
			settingsPanel.validate();
			return;
		}
		boolean instance = "Custom".equals(b.compType) || (b.relatedComps != null && b.relatedComps.length > 0 && b.relatedComps[0] instanceof JDPInstanceMgr);
		if (instance) {
			className.setText("Custom".equals(b.compType) ? "" : b.compType);
			settingsPanel.add("North", classPanel);
		}
		if (b.relatedComps != null && b.relatedComps.length > 0 && b.relatedComps[0] != null) {
			settingsPanel.add("Center", b.relatedComps[0]);
			// the instance page reads the selected branch again when it is shown for another one
			if (changed && b.relatedComps[0] instanceof JDPInstanceMgr) ((JDPInstanceMgr)b.relatedComps[0]).refresh();
		}
		else if (!instance) settingsPanel.add("Center", new Label(b.name + " has no settings.", Label.CENTER));
		settingsPanel.validate();
	}

	/**
	 * Loads the constructors of the class typed for an instance into its instance page,
	 * creating the page when the branch has none.
	 */
	void loadInstanceClass() {
		JDPTreeBranch b = settingsBranch;
		String cls = className.getText().trim();
		if (b == null || cls.length() == 0) return;
		try {
			Class.forName(cls);
		}
		catch (Throwable e) {
			user.mainmsg.setStatusMsg("There is no class " + cls + " on the class path.", 10);
			return;
		}
		b.compType = cls;
		JDPInstanceMgr page;
		if (b.relatedComps != null && b.relatedComps.length > 0 && b.relatedComps[0] instanceof JDPInstanceMgr) page = (JDPInstanceMgr)b.relatedComps[0];
		else {
			page = new JDPInstanceMgr();
			page.InitClass(user, this, "JDPLayoutMgr:" + b.name);
			b.relatedComps = new Panel[] {page};
		}
		page.setThisBranch(b);
		layoutTree.select(b);
		cMgr.currentBranch = b;
		page.refresh();
		settingsBranch = null;
		showSettings(b);
		appChanged = true;
	}

	//--------------------------------------------------------------------------
	// Partners

	/**
	 * Makes a branch the current one: its properties, its events while the Events card shows,
	 * and its settings.
	 * @param b the branch.
	 */
	void setProperties(JDPTreeBranch b) {
		currentBranch = b;
		cMgr.setProperties(b);
		if (interactionMgr != null) interactionMgr.setProperties(b);
		if (currentCard.equals("Settings")) showSettings(b);
	}

	/**
	 * Presses a button of the card buttons and shows its card.
	 * @param label the label: "Layout", "Properties", "Settings", "Events", "Source", "Test",
	 * or "Open" and "Save" for the file pickers.
	 */
	void setButton(String label) {
		buttonPanel.setPressed(label);
		showCard(label);
	}

	void showCard(String label) {
		if (currentCard.equals("Source") && !label.equals("Source")) takeSourceEdits();
		if (label.equals("Source")) {
			regenerateSource();
			sourceArea.setText(sourceText);
			if (interactionMgr != null) interactionMgr.sourceEditorTree.show();
		}
		if (label.equals("Events") && interactionMgr != null && currentBranch != null) {
			currentCard = label;
			interactionMgr.setProperties(currentBranch);
		}
		if (label.equals("Settings")) showSettings(currentBranch);
		if (label.equals("Properties")) cMgr.setProperties(currentBranch);
		if (label.equals("Open")) filePicker1.loadFiles(filePicker1.directory.length() > 0 ? filePicker1.directory : appDir(), false);
		if (label.equals("Save")) filePicker2.loadFiles(filePicker2.directory.length() > 0 ? filePicker2.directory : appDir(), false);
		currentCard = label;
		((CardLayout)cardPanel.getLayout()).show(cardPanel, label);
		cardPanel.validate();
	}

	/**
	 * Draws the layout tree and the design again.
	 */
	void reDraw() {
		if (projectLoading) return;
		lView.reDraw();
		layoutTree.reDraw();
	}

	/**
	 * Builds the live design again from the tree: the components of each container are added
	 * again in tree order at their places.
	 * @param b the branch to start at.
	 */
	void reLoadComponents(JDPTreeBranch b) {
		if (b == null) return;
		if (b.thisObject instanceof Container && b.leaves != null && isContainer(b)) {
			Container c = (Container)b.thisObject;
			for (int i=0; i<b.leaves.size(); i++) {
				JDPTreeBranch k = (JDPTreeBranch)b.leaves.elementAt(i);
				if (k.thisObject instanceof Component && ((Component)k.thisObject).getParent() == c) c.remove((Component)k.thisObject);
			}
			for (int i=0; i<b.leaves.size(); i++) {
				JDPTreeBranch k = (JDPTreeBranch)b.leaves.elementAt(i);
				if (k.thisObject instanceof Component && k.compPosition != null && k.compPosition.length() > 0) placeComponent(c, k);
			}
		}
		if (b.leaves != null) {
			for (int i=0; i<b.leaves.size(); i++) {
				JDPTreeBranch k = (JDPTreeBranch)b.leaves.elementAt(i);
				if (k.properties != null) cMgr.applyProperties(k);
				reLoadComponents(k);
			}
		}
		if (b == compTree && !projectLoading) {
			if (interactionMgr != null) interactionMgr.loadMethodTree(compTree, false);
			reDraw();
		}
	}

	/**
	 * Takes the objects of a branch and of the branches below it out of the design, with their
	 * settings pages, their methods and the events that call them. The branches stay.
	 */
	void removeBranchObjects(JDPTreeBranch b) {
		Vector all = new Vector();
		JDPSourceGenerator.branches(b, all);
		for (int i=0; i<all.size(); i++) {
			JDPTreeBranch k = (JDPTreeBranch)all.elementAt(i);
			if (k.thisObject instanceof Component && ((Component)k.thisObject).getParent() != null) ((Component)k.thisObject).getParent().remove((Component)k.thisObject);
			// an instance page creating its instance again while a project loads stays
			if (!projectLoading) removePages(k);
			if (interactionMgr != null && !projectLoading) interactionMgr.removeMethod(k);
			if (!projectLoading) removeEvents(compTree, k.name);
		}
		if (settingsBranch != null && all.contains(settingsBranch)) showSettings(null);
	}

	void removePages(JDPTreeBranch b) {
		Vector v = pages(b);
		for (int i=0; i<v.size(); i++) {
			JDPClassLayout page = (JDPClassLayout)v.elementAt(i);
			page.removeSelections();
			for (int j=user.gParm.size()-1; j>=0; j--) {
				Object o = user.gParm.elementAt(j);
				if (o == page || (o instanceof Vector && ((Vector)o).contains(page))) user.gParm.removeElementAt(j);
			}
		}
		b.relatedComps = null;
	}

	// removes from the event trees below b the calls of methods of the named component
	void removeEvents(JDPTreeBranch b, String name) {
		if (b.treeVector != null && b.treeVector.size() > 0 && b.treeVector.elementAt(0) instanceof JDPTreeBranch) {
			JDPTreeBranch root = (JDPTreeBranch)b.treeVector.elementAt(0);
			for (int e=0; root.leaves != null && e<root.leaves.size(); e++) {
				JDPTreeBranch ev = (JDPTreeBranch)root.leaves.elementAt(e);
				for (int c=ev.leaves == null ? -1 : ev.leaves.size()-1; c>=0; c--) {
					JDPTreeBranch comp = (JDPTreeBranch)ev.leaves.elementAt(c);
					if (comp.name != null && comp.name.trim().equals(name)) ev.leaves.removeElementAt(c);
				}
			}
		}
		if (b.leaves == null) return;
		for (int i=0; i<b.leaves.size(); i++) removeEvents((JDPTreeBranch)b.leaves.elementAt(i), name);
	}

	/**
	 * Removes the selected component.
	 */
	void removeSelected() {
		JDPTreeBranch b = layoutTree.getCurrentBranch();
		if (b == null || b == compTree) {
			user.mainmsg.setStatusMsg("Select the component to remove in the layout tree.", 7);
			return;
		}
		lView.removeSelectedLeaf();
		appChanged = true;
		layoutTree.select(compTree);
		setProperties(compTree);
		if (interactionMgr != null) interactionMgr.loadMethodTree(compTree, false);
		reDraw();
	}

	/**
	 * Gives a component another name.
	 * @return false when the name is not a Java name or is taken.
	 */
	boolean renameBranch(JDPTreeBranch b, String name) {
		if (!isIdentifier(name)) {
			user.mainmsg.setStatusMsg(name + " is not a Java name.", 10);
			return false;
		}
		if (nameTaken(name)) {
			user.mainmsg.setStatusMsg("The name " + name + " is taken.", 10);
			return false;
		}
		String old = b.name;
		b.name = name;
		// the parts of a data component carry its name
		for (int i=0; pagesOf(b.compType) != null && b.leaves != null && i<b.leaves.size(); i++) {
			JDPTreeBranch k = (JDPTreeBranch)b.leaves.elementAt(i);
			if (k.name.startsWith(old) && isPart(k.name.substring(old.length()))) k.name = name + k.name.substring(old.length());
		}
		if (b.text != null) {
			for (int i=0; i<b.text.length; i++) {
				if (b.text[i] != null) b.text[i] = replaceWord(b.text[i], old, name);
			}
		}
		if (interactionMgr != null) interactionMgr.replaceName(old, name);
		replaceName(compTree, old, name);
		sourceText = replaceWord(sourceText, old, name);
		generatedText = replaceWord(generatedText, old, name);
		appChanged = true;
		reDraw();
		return true;
	}

	// renames the calls in the event trees below b
	void replaceName(JDPTreeBranch b, String old, String name) {
		if (b.treeVector != null && interactionMgr != null) {
			for (int i=0; i<b.treeVector.size(); i++) {
				if (b.treeVector.elementAt(i) instanceof JDPTreeBranch) interactionMgr.replaceName((JDPTreeBranch)b.treeVector.elementAt(i), old, name);
			}
		}
		if (b.leaves == null) return;
		for (int i=0; i<b.leaves.size(); i++) replaceName((JDPTreeBranch)b.leaves.elementAt(i), old, name);
	}

	/**
	 * Replaces a whole word (a Java name) in a text.
	 */
	static String replaceWord(String s, String old, String name) {
		if (s == null || old == null || old.length() == 0) return s;
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (true) {
			int x = s.indexOf(old, i);
			if (x < 0) break;
			boolean before = x > 0 && Character.isJavaIdentifierPart(s.charAt(x-1));
			boolean after = x + old.length() < s.length() && Character.isJavaIdentifierPart(s.charAt(x + old.length()));
			sb.append(s, i, x);
			sb.append(before || after ? old : name);
			i = x + old.length();
		}
		sb.append(s.substring(i));
		return sb.toString();
	}

	//--------------------------------------------------------------------------
	// The source

	/**
	 * Generates the class again, keeping the changes the user made to the source.
	 */
	void regenerateSource() {
		// the event source shown on the Events card belongs to the event the interaction manager
		// selected last, as its own handlers keep it
		if (interactionMgr != null && interactionMgr.lastSelectedEvent != null) {
			if (interactionMgr.lastSelectedEvent.text == null) interactionMgr.lastSelectedEvent.text = new String[1];
			interactionMgr.lastSelectedEvent.text[0] = interactionMgr.eventSource.getText();
		}
		String name = appName.length() > 0 ? appName : "NewApplication";
		String generated = gSource.generateClass(name);
		sourceText = JDPSourceGenerator.merge(sourceText, generatedText, generated);
		generatedText = generated;
	}

	// takes what the user typed in the source view
	void takeSourceEdits() {
		String s = sourceArea.getText();
		if (!s.equals(sourceText)) {
			sourceText = s;
			appChanged = true;
		}
	}

	// loads the source builder with the methods that return the type selected in the source view
	void sourceSelection() {
		if (interactionMgr == null) return;
		String s = sourceArea.getSelectedText();
		if (s == null) s = "";
		s = s.trim();
		if (s.length() == 0 || s.equals(sourceSelected)) return;
		sourceSelected = s;
		interactionMgr.loadSourceBuilderTree(interactionMgr.sourceEditorTree, s);
	}

	// puts the expression picked in the source builder in place of the selection of the source
	void insertSnippet() {
		JDPTreePicker tree = interactionMgr.sourceEditorTree;
		JDPTreeBranch cur = tree.getCurrentBranch();
		int lvl = tree.getSelectedLvl();
		if (cur == null || (lvl != 1 && lvl != 3)) return;
		String snippet = cur.name.trim();
		if (lvl == 3) snippet = gSource.createSourceSnippet(tree.getTreeBranch(cur), interactionMgr.getMethodParameters(cur, tree), 3);
		sourceArea.replaceRange(snippet, sourceArea.getSelectionStart(), sourceArea.getSelectionEnd());
		takeSourceEdits();
	}

	//--------------------------------------------------------------------------
	// New, open and save

	boolean takeAppName() {
		String name = appNameField.getText().trim();
		if (name.equals(appName)) return true;
		if (!isIdentifier(name)) {
			user.mainmsg.setStatusMsg("The application name must be a Java name.", 10);
			appNameField.setText(appName);
			return false;
		}
		if (layoutTree.getTreeBranch(name) != null) {
			user.mainmsg.setStatusMsg("A component is named " + name + ".", 10);
			appNameField.setText(appName);
			return false;
		}
		String old = appName;
		appName = name;
		if (old.length() > 0) {
			sourceText = replaceWord(sourceText, old, name);
			generatedText = replaceWord(generatedText, old, name);
		}
		appChanged = true;
		setTitle();
		return true;
	}

	/**
	 * Starts a new, empty application.
	 * @param name its class name.
	 * @return false when the name is not a Java name.
	 */
	boolean newApplication(String name) {
		if (!isIdentifier(name)) {
			user.mainmsg.setStatusMsg("Type the name of the new application first; it must be a Java name.", 10);
			return false;
		}
		clearDesign();
		appName = name;
		appNameField.setText(name);
		appFile = "";
		sourceText = "";
		generatedText = "";
		appChanged = false;
		setTitle();
		setButton("Layout");
		user.mainmsg.setStatusMsg("New application " + name + ".", 5);
		return true;
	}

	// removes every component, with its pages and saved settings
	void clearDesign() {
		boolean loading = projectLoading;
		projectLoading = false;
		Object[] kids = compTree.leaves.toArray();
		for (int i=0; i<kids.length; i++) {
			removeBranchObjects((JDPTreeBranch)kids[i]);
			layoutTree.removeTreeBranch((JDPTreeBranch)kids[i]);
		}
		projectLoading = loading;
		compTree.text = null;
		compTree.treeVector = null;
		compTree.properties = null;
		((Container)compTree.thisObject).removeAll();
		currentBranch = null;
		settingsBranch = null;
		removeSelections();
		if (interactionMgr != null) {
			interactionMgr.clearEventTree();
			// emptied, not cleared: the source builder reads them before a component's methods load
			interactionMgr.returnMethods = new Vector();
			interactionMgr.returnTypeVector = new Vector();
		}
		layoutTree.select(compTree);
		setProperties(compTree);
		lView.reDraw();
	}

	/**
	 * Saves the application into the user's properties: its name, its tree (with methods,
	 * properties and events), its source, and the settings of every page.
	 */
	boolean saveSelections() {
		if (currentCard.equals("Source")) takeSourceEdits();
		JDPSaveProps saver = user.saveProperties;
		saver.saveObject(appName, moduleName, "appName");
		saver.saveObject(compTree, moduleName, "layoutTree");
		saver.saveObject(sourceText, moduleName, "source");
		saver.saveObject(generatedText, moduleName, "generated");
		Vector all = new Vector();
		JDPSourceGenerator.branches(compTree, all);
		Vector done = new Vector();
		for (int i=0; i<all.size(); i++) {
			Vector v = pages((JDPTreeBranch)all.elementAt(i));
			for (int j=0; j<v.size(); j++) {
				if (done.contains(v.elementAt(j))) continue;
				done.addElement(v.elementAt(j));
				((JDPClassLayout)v.elementAt(j)).saveSelections();
			}
		}
		return true;
	}

	boolean removeSelections() {
		JDPSaveProps saver = user.saveProperties;
		saver.removeObject(null, moduleName, "appName");
		saver.removeObject(null, moduleName, "layoutTree");
		saver.removeObject(null, moduleName, "source");
		saver.removeObject(null, moduleName, "generated");
		return true;
	}

	/**
	 * Saves the application in a .jdp file.
	 * @param path the file.
	 */
	boolean saveApplication(String path) {
		if (appName.length() == 0 && !takeAppName()) return false;
		if (appName.length() == 0) {
			user.mainmsg.setStatusMsg("Type the name of the application first.", 10);
			return false;
		}
		regenerateSource();
		saveSelections();
		if (!user.saveProperties.save(path)) return false;
		appFile = path;
		appChanged = false;
		user.mainmsg.setStatusMsg(appName + " saved in " + path + ".", 5);
		return true;
	}

	/**
	 * Opens an application from its .jdp file.
	 * @param path the file.
	 */
	boolean openApplication(String path) {
		JDPSaveProps loaded = new JDPSaveProps(user);
		if (!loaded.load(path) || loaded.get(moduleName, "layoutTree", "T") == null) {
			user.mainmsg.setStatusMsg(path + " is not an application of the designer.", 10);
			return false;
		}
		// the pages of the design before remove their settings before the file's are loaded
		clearDesign();
		user.saveProperties.load(path);
		restoreSelections();
		appFile = path;
		user.mainmsg.setStatusMsg(appName + " opened.", 5);
		return true;
	}

	/**
	 * Builds the design again from the user's properties, as saveSelections stored it: the tree,
	 * the live objects, the settings pages and the instances.
	 */
	boolean restoreSelections() {
		JDPSaveProps saver = user.saveProperties;
		if (user.prevProperties != null) saver = user.prevProperties;
		if (saver.get(moduleName, "layoutTree", "T") == null) return true;

		JDPTreeBranch root = new JDPTreeBranch();
		saver.restoreObject(root, moduleName, "layoutTree");
		String name = saver.restoreObject("", moduleName, "appName");
		String source = saver.restoreObject("", moduleName, "source");
		String generated = saver.restoreObject("", moduleName, "generated");
		// the components of the design before go, with their pages and the settings of those
		clearDesign();
		projectLoading = true;
		try {
			appName = name;
			appNameField.setText(appName);
			sourceText = source;
			generatedText = generated;
			compTree.text = root.text;
			compTree.treeVector = root.treeVector;
			compTree.properties = root.properties;
			if (root.leaves != null) {
				for (int i=0; i<root.leaves.size(); i++) restoreBranch((JDPTreeBranch)root.leaves.elementAt(i), compTree);
			}
		}
		finally {
			projectLoading = false;
		}
		cMgr.applyProperties(compTree);
		reLoadComponents(compTree);
		if (interactionMgr != null) interactionMgr.clearEventTree();
		layoutTree.select(compTree);
		setProperties(compTree);
		appChanged = false;
		setTitle();
		reDraw();
		return true;
	}

	/**
	 * Puts a restored branch below its parent and creates its object, its pages or its instance,
	 * then does the same for the branches below it.
	 */
	void restoreBranch(JDPTreeBranch b, JDPTreeBranch parent) {
		Vector kids = b.leaves;
		b.leaves = new Vector();
		b.thisObject = null;
		b.relatedComps = null;
		if (parent.leaves == null) parent.leaves = new Vector();
		parent.leaves.addElement(b);

		if (b.icon == JDPButton.CUSTOM && !"Custom".equals(b.compType)) {
			b = restoreInstance(b, parent);
		}
		else if (!"JDPGridLayout".equals(b.compType) && !"JDPChartLayout".equals(b.compType)) {
			b.thisObject = createObject(b.compType, b.name, b.properties);
			if (b.thisObject instanceof Component && parent.thisObject instanceof Container && b.compPosition != null && b.compPosition.length() > 0) {
				placeComponent((Container)parent.thisObject, b);
			}
			cMgr.applyProperties(b);
		}
		if (kids != null) {
			for (int i=0; i<kids.size(); i++) {
				JDPTreeBranch k = (JDPTreeBranch)kids.elementAt(i);
				// parts are built by the pages of their data component
				if (pagesOf(b.compType) != null && k.name.startsWith(b.name) && isPart(k.name.substring(b.name.length()))) continue;
				restoreBranch(k, b);
			}
		}
		if (pagesOf(b.compType) != null) {
			createPages(b);
			Vector v = pages(b);
			for (int i=0; i<v.size(); i++) ((JDPClassLayout)v.elementAt(i)).restoreSelections();
			for (int i=0; i<v.size(); i++) ((JDPClassLayout)v.elementAt(i)).loadLayoutComponent();
		}
	}

	/**
	 * Creates an instance again through its instance page (JDPInstanceMgr), which replaces the
	 * branch by a new one holding the instance.
	 * @return the branch of the instance.
	 */
	JDPTreeBranch restoreInstance(JDPTreeBranch b, JDPTreeBranch parent) {
		JDPInstanceMgr page = new JDPInstanceMgr();
		page.InitClass(user, this, "JDPLayoutMgr:" + b.name);
		b.relatedComps = new Panel[] {page};
		page.setThisBranch(b);
		layoutTree.select(b);
		String[] names = layoutTree.getTreeBranchNames(b);
		String[] path = new String[names.length - 1];
		System.arraycopy(names, 1, path, 0, path.length);
		JDPTreeBranch[] bp = layoutTree.getTreeBranch(b);
		int[] icons = new int[bp.length];
		for (int i=0; i<bp.length; i++) icons[i] = bp[i].icon;
		Component base = parent.thisObject instanceof Component ? (Component)parent.thisObject : null;
		page.addEntry(path, icons, base, null, b.compType, b.compPosition, b.text, b.properties, b.treeVector);
		page.refresh();
		JDPTreeBranch nb = layoutTree.getLastAddedBranch();
		if (nb != null && nb != b && nb.name.equals(b.name) && layoutTree.getTreeBranch(nb) != null) {
			nb.relatedComps = new Panel[] {page};
			page.setThisBranch(nb);
			return nb;
		}
		return b;
	}

	//--------------------------------------------------------------------------
	// Build

	/**
	 * Where JDPDebugMgr.retrieveHandle looks for the source: a file picker's path that holds the
	 * application's name, less its last four characters, with .java; otherwise Temp/ of the
	 * JDesignerPro directory.
	 */
	String debugPath() {
		String path = filePicker2.getSelectedFullPath();
		if (path.indexOf(appName) < 0) path = filePicker1.getSelectedFullPath();
		if (path.indexOf(appName) >= 0 && path.length() > 4) return path.substring(0, path.length() - 4) + ".java";
		return tempPath();
	}

	// the source's file in Temp/ of the JDesignerPro directory
	String tempPath() {
		return user.JDesignerPro.JDPDirectory + "Temp" + File.separator + appName + ".java";
	}

	/**
	 * The file the source is compiled from, which javac wants named after the class: beside the
	 * .jdp file chosen in a file picker when it is named after the application, otherwise Temp/.
	 */
	String sourcePath() {
		String path = debugPath();
		if (new File(path).getName().equals(appName + ".java")) return path;
		return tempPath();
	}

	/**
	 * Whether appName may be built: a class of that name that the designer did not build into
	 * the JDesignerPro directory would be replaced.
	 */
	boolean buildable() {
		URL found = JDPLayoutMgr.class.getClassLoader().getResource(appName + ".class");
		if (found == null) return true;
		File own = new File(user.JDesignerPro.JDPDirectory, appName + ".class");
		try {
			return new File(found.toURI()).getCanonicalFile().equals(own.getCanonicalFile());
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Generates the class, writes it, compiles it with the compiler of JDesignerPro.ini and loads
	 * it into the test card. When the compile fails, the compiler's messages show there.
	 * @return true when the application was built and loaded.
	 */
	boolean build() {
		if (appName.length() == 0 || !isIdentifier(appName)) {
			if (!takeAppName() || appName.length() == 0) {
				user.mainmsg.setStatusMsg("Type the name of the application first.", 10);
				return false;
			}
		}
		if (!buildable()) {
			user.mainmsg.setStatusMsg("A class named " + appName + " exists already; give the application another name.", 10);
			return false;
		}
		if (currentCard.equals("Source")) takeSourceEdits();
		regenerateSource();
		if (currentCard.equals("Source")) sourceArea.setText(sourceText);
		String path = sourcePath();
		if (!compile(path, sourceText)) return false;
		lastBuiltAppName = appName;
		// The debugger looks for this source where the file pickers name it when its tab is shown,
		// which an Open or Save As may change since: the other of the two places gets a copy, and
		// so does the place the pickers name now.
		String temp = tempPath();
		user.u.writeToFile(path.equals(temp) ? appDir() + appName + ".java" : temp, sourceText, "w+");
		if (!debugPath().equals(path)) user.u.writeToFile(debugPath(), sourceText, "w+");

		// a class is loaded once in a session: a new build is tested under a new name
		String testName = appName;
		if (loadedBuilds.contains(appName)) {
			String t = Long.toString(System.currentTimeMillis());
			testName = "Prelim" + t.substring(t.length() - 6);
			String testPath = user.JDesignerPro.JDPDirectory + "Temp" + File.separator + testName + ".java";
			if (!compile(testPath, replaceWord(sourceText, appName, testName))) return false;
		}
		loadedBuilds.addElement(testName);
		if (testPanel != null) {
			testHolder.remove(testPanel);
			testPanel.removeAll();
		}
		testPanel = new JDPPanelLoader(user, testName);
		testHolder.add("Center", testPanel);
		compileResults.setText(appName + " built: " + path);
		setButton("Test");
		testHolder.validate();
		user.mainmsg.setStatusMsg(appName + " built and loaded.", 10);
		return true;
	}

	// writes and compiles a source; the compiler's messages go to the test card when it fails
	boolean compile(String path, String source) {
		if (!user.u.writeToFile(path, source, "w+")) {
			user.mainmsg.setStatusMsg("Could not write " + path + ".", 10);
			return false;
		}
		JDesignerPro jdp = user.JDesignerPro;
		// with -g, so that the debugger shows the variables of a designed class
		String cmd = jdp.JDPCompiler + " -g -classpath " + jdp.JDPClasses + JDesignerPro.pathDelimiter + jdp.JDPDirectory
			+ " -d " + jdp.JDPDirectory + " " + path;
		JDPCommandExecuter compiler = new JDPCommandExecuter(user, cmd, "Compiling " + path + "...", "", "Compile failed.");
		if (compiler.success) return true;
		String results = "";
		for (int i=0; i<compiler.results.size(); i++) results += compiler.results.elementAt(i) + "\n";
		compileResults.setText(results);
		setButton("Test");
		return false;
	}

}
