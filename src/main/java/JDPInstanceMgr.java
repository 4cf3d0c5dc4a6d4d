/*
 * Lets a user choose a constructor for a component's class, bind each constructor argument to a
 * literal, an existing object or a method's result, and then builds the instance by reflection.
 * Three tree pickers are used in order: choosing a Constructors entry fills Parameters with its
 * argument types, choosing a parameter fills Objects with candidates of that type, and choosing a
 * candidate copies it under that parameter. Accept saves the Parameters tree under
 * moduleName+componentName and calls createNewInstance, which walks Parameters to collect the
 * arguments and stores the result on the layout tree. The panel puts itself in the branch's
 * relatedComps[0], and refresh and loadConstructors test for that before they rebuild anything.
 */
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as both the view and the controller: the AWT 1.0 handleEvent method routes each tree,
 * button and editor event to the loader methods below.
 */
public class JDPInstanceMgr extends JDPClassLayout {

	/**
	 * Owning layout manager; its compTree, layoutTree, lView, cMgr and interactionMgr are read and
	 * updated here.
	 */
	JDPLayoutMgr target;
	JDPJagg jaggSQL;
	/**
	 * Shows hover help for the components registered in InitClass; handleEvent forwards mouse
	 * movement to it.
	 */
	JDPPopupMessage popuppanel;
	Panel targetPanel;
	JDPDragItem dragPanel;
	
	Panel             Main;
	JDPChiselFramePanel      ChiselPanel1;
	Panel             Panel2;
	Panel             Panel1;
	/**
	 * Constructors level 1 holds signatures such as "(int,String)" under a root named after the
	 * class. In Parameters, level 1 is a constructor argument type, level 2 the bound object,
	 * level 3 a chosen method and level 4 that method's argument types.
	 */
	JDPTreePicker            Constructors;
	JDPTreePicker            Parameters;
	JDPTreePicker            Objects;
	Panel ParametersPanel;
	JDPButtons             JDPButtons1;
	
	/**
	 * Editor placed below Parameters when a parameter's only child is a literal; it holds the
	 * label plus either the text field or the true/false choice.
	 */
	JDPScrollPanel constantPanel;
	Label constantLabel;
	TextField constantValue;
	Choice constantChoice;
	
	/**
	 * Position chosen in the sorted Constructors tree, saved as "conIdx"; restoreSelections starts
	 * it at -1 before restoring.
	 */
	int constructorIndex;
	
	/**
	 * Copy of the component's layout tree entry, set by addEntry or refresh, used to re-add the
	 * component when a project is loading.
	 */
	String layoutEntry[];
	int icons[];
	Component baseComponent;
	Object thisComponent;
	String compType, compPosition;
	String text[];
	String properties[][];
	Vector treeVector;
	
	/**
	 * Static, so shared by every instance: a list of [class name, Vector of constructor rows]
	 * pairs that is never cleared.
	 */
	static Vector constructorCache;
	/**
	 * Set by refresh so that the next createNewInstance copies the saved text and properties back
	 * onto the new branch.
	 */
	boolean justReloaded = false;
	
	public void InitClass(JDPUser u, JDPLayoutMgr t, String windowName) {
		user = u;
		target = t;
		targetPanel = this;
		dragPanel = t.dragPanel;
		
		moduleName = "JDPInstanceMgr";
		    
		// "JDPLayoutMgr:" is 13 characters, so "JDPLayoutMgr:Button1" gives componentName
		// "Button1"; any other window name leaves componentName unchanged.
		if (windowName.startsWith("JDPLayoutMgr:"))
			componentName = windowName.substring(13);
		
		jaggSQL = new JDPJagg(u.jaggPath);
		
		setLayout(new BorderLayout());
		
		popuppanel = new JDPPopupMessage(user, targetPanel);
		
		targetPanel.add(popuppanel);

		Main = new Panel();
		ChiselPanel1 = new JDPChiselFramePanel(user,"Define a new Instance");
		Panel2 = new Panel();
		Panel1 = new Panel();
		Constructors = new JDPTreePicker(user);
		// This local shadows the icons field; the same array is used for the Constructors and
		// Objects trees.
		int[] icons = {4,8};
		Constructors.setIcons(icons);
		Constructors.setRoot("Constructors", true);
		Parameters = new JDPTreePicker(user);
		int[] icons1 = {8,1,2,1};
		Parameters.setIcons(icons1);
		Parameters.setRoot("Parameters", true);
		
		ParametersPanel = new Panel();
		ParametersPanel.setLayout(new BorderLayout());
		
		Objects = new JDPTreePicker(user);
		Objects.setIcons(icons);
		Objects.setRoot("Objects", true);
		
		constantPanel = new JDPScrollPanel();
		constantLabel = new Label("String value:   ", Label.LEFT);
		constantPanel.add("Left",constantLabel);
		constantValue = new TextField("",10);
		constantChoice = new Choice();
		constantChoice.addItem("true");
		constantChoice.addItem("false");
		 
		String[] buttonStrings = {"Accept","Cancel"};
		int[] buttonIcons = {JDPButton.getIconValue("Save"),JDPButton.getIconValue("Undo")};
		JDPButtons1 = new JDPButtons(user,buttonStrings, buttonIcons, JDPButtons.getAlignmentValue("Horizontal"));

		Main.setLayout(new GridLayout(1,3));
		Main.setFont(new Font("Helvetica", Font.PLAIN, 11));
		Main.setForeground(u.u._cvtcolor("Black"));
		add("Center", Main);
		Main.add(ChiselPanel1);
		ChiselPanel1.add("Center", Panel2);
		Panel2.setLayout(new BorderLayout());
		Panel2.add("Center", Panel1);
		Panel1.setLayout(new GridLayout(1,3));
		Panel1.add(Constructors);
		ParametersPanel.add("Center",Parameters);
		Panel1.add(ParametersPanel);
		Panel1.add(Objects);
		Panel2.add("South", JDPButtons1);
		
		Constructors.setBackground(u.u._cvtcolor("White"));
		popuppanel.addComponent(Constructors,
			"Choose a constructor",
			"Choose a contructor to use to "+
			"create an instance of this Object");

		Parameters.setBackground(u.u._cvtcolor("White"));
		popuppanel.addComponent(Parameters,
			"Select each parameter",
			"Select each parameter and "+
			"choose the Object to use to "+
			"create the instance");
			
		Objects.setBackground(u.u._cvtcolor("White"));
		popuppanel.addComponent(Objects,
			"Choose an Object",
			"Select the Object to pass "+
			"for this parameter to create "+
			"the new Instance");

		popuppanel.addComponent(JDPButtons1.button[0],
		"Accept Definition",
		"Accept this definition and "+
		"create the new Instance");

		popuppanel.addComponent(JDPButtons1.button[1],
		"Cancel",
		"Cancel the creation of the "+
		"instance of the new Object");

		// This local shadows the treeVector field, which only addEntry sets. It registers the pair
		// [moduleName+componentName, this] in user.gParm, using the same key that saveSelections
		// uses.
		Vector treeVector = new Vector();

		treeVector.addElement(moduleName+componentName);
		treeVector.addElement(this);
		u.gParm.addElement(treeVector);

	}
	
	public boolean handleEvent(Event ev) {
		switch (ev.id) {
		case Event.KEY_PRESS : {
			// Key 9 is Tab. Forward focus order is Constructors, Parameters, Objects, buttons,
			// then back to Constructors; any modifier state other than exactly Shift counts as
			// forward.
			if (ev.key == 9 && ev.modifiers != Event.SHIFT_MASK) {
				if (ev.target.equals(Constructors)) {
					user.u.cursor(Parameters);
					return true;
				} else if (ev.target.equals(Parameters)) {
					user.u.cursor(Objects);
					return true;
				} else if (ev.target.equals(Objects)) {
					user.u.cursor(JDPButtons1);
					return true;
				} else if (ev.target.equals(JDPButtons1)) {
					user.u.cursor(Constructors);
					return true;
				}
			}
			// Shift+Tab walks the same cycle in reverse; a Tab from any other component falls
			// through and returns false.
			if (ev.key == 9 && ev.modifiers == Event.SHIFT_MASK) {
				if (ev.target.equals(Constructors)) {
					user.u.cursor(Objects);
					return true;
				} else if (ev.target.equals(Parameters)) {
					user.u.cursor(Constructors);
					return true;
				} else if (ev.target.equals(Objects)) {
					user.u.cursor(Parameters);
					return true;
				} else if (ev.target.equals(JDPButtons1)) {
					user.u.cursor(Objects);
					return true;
				}
			}
			
			return false;
		}
		case Event.MOUSE_MOVE :
		case Event.MOUSE_ENTER :
		case Event.MOUSE_EXIT : {
			// Hover events go to the popup help and are left unconsumed, so other handlers still
			// receive them.
			popuppanel.postEvent(ev);
			return false;
		}
		
		//gets the selected object from the objects tree
		case Event.LIST_SELECT : {
			// For list events the argument is a String; "BranchOpen" marks the expansion of a
			// branch as opposed to its selection.
			String msg = (String)ev.arg;
			
			//finds parameter
			if (ev.target.equals(Parameters) &&
			(Parameters.getSelectedLvl() == 1 || Parameters.getSelectedLvl() == 4)) { // click of parameter must be viewing either simple or complex parameter level
				
				// A parameter at level 1 or level 4 shows its literal editor, if it has one, and
				// refills Objects. The trimmed name is used because duplicate types are padded
				// with trailing spaces.
				setConstantDisplay(Parameters.getCurrentBranch());
				loadObjectTree(target.compTree,Parameters.getSelectedItem().trim());
												
				return true;
				
			} else if (ev.target.equals(Objects) && Objects.getSelectedLvl() == 1 && msg.equals("BranchOpen")){
			
				// Expanding an object at level 1 loads its members from the interaction manager.
				// This happens only while it has at most two leaves, so an object that is already
				// filled is not loaded again.
				JDPTreeBranch selectedBranch = Objects.getCurrentBranch();
				
				String parmSelect = Parameters.getSelectedItem().trim();
				
				//check for reflective instantiation
				if (parmSelect.equals("Create from other object")) {
					// "Create from other object" has no type of its own, so the target class name
					// held at the Constructors root is used instead.
					parmSelect = Constructors.treeRoot.name;
				}
				
				if (selectedBranch.leaves.size() <= 2) { //remove only those layers which are grayed
					target.interactionMgr.loadSourceBuilderTree(Objects,parmSelect,selectedBranch);
				}
									
				return true;
			//finds object selected
			} else if (ev.target.equals(Objects) && 
			(Parameters.getSelectedLvl() == 1 || Parameters.getSelectedLvl() == 4)  &&
			(Objects.getSelectedLvl() == 1 || Objects.getSelectedLvl() == 3) && !msg.equals("BranchOpen")) {				
				// Choosing an object (level 1) or a method (level 3) while a parameter is selected
				// binds it under that parameter.
				setParameterObject(	Objects.getTreeBranch(Objects.getCurrentBranch()),
									Parameters.getTreeBranch(Parameters.getCurrentBranch()),
									Objects.getSelectedLvl(), Parameters.getSelectedLvl());				
				return true;

			} else {
				return false;
			}
		} 
		case Event.ACTION_EVENT : {
			
			if (ev.target.equals(Constructors) &&
			Constructors.getSelectedLvl() == 1 ) {
				// This is the index in the sorted tree, not in getConstructors(); constructorFor
				// uses it only when no signature matches.
				constructorIndex = Constructors.getSelectedIndex();
				loadParameterTree(Constructors.getSelectedItem()); // load parameter tree by calling constuctors
				
				// Marks the project as modified.
				target.appChanged = true;
				return true;
				
			} else if (ev.target.equals(Parameters) &&
			(Parameters.getSelectedLvl() == 1 || Parameters.getSelectedLvl() == 4)) { // click of parameter must be viewing either simple or complex parameter level
				
				setConstantDisplay(Parameters.getCurrentBranch());
				loadObjectTree(target.compTree,Parameters.getSelectedItem().trim());
								
				target.appChanged = true;
				return true;
				
			} else if (ev.target.equals(Objects) &&
			(Parameters.getSelectedLvl() == 1 || Parameters.getSelectedLvl() == 4)  &&
			(Objects.getSelectedLvl() == 1 || Objects.getSelectedLvl() == 3) ) {
			
				setParameterObject(	Objects.getTreeBranch(Objects.getCurrentBranch()),
									Parameters.getTreeBranch(Parameters.getCurrentBranch()),
									Objects.getSelectedLvl(), Parameters.getSelectedLvl());
									
				target.appChanged = true;
				return true;
					
			} else if (ev.target.equals(JDPButtons1.button[0])) { //add a new component
				
				// reset any constant values
				if (constantPanel.isVisible()) {
					// Commits any value still pending in the editor, because typed text otherwise
					// commits only on Enter or on loss of focus.
					setConstantValue(Parameters.getTreeBranch(Parameters.getCurrentBranch()), Parameters.getSelectedLvl());
				}
				
				// Saving comes before creation, so the stored Parameters tree holds the user's
				// choices even when creation fails.
				saveSelections();
				
				createNewInstance();
				
				target.appChanged = true;
				return true;
				
			} else if (ev.target.equals(JDPButtons1.button[1])) {
				
				// Cancel removes the selected layout leaf and switches the manager back to its
				// Layout view.
				target.lView.removeSelectedLeaf();
				target.setButton("Layout");
				return true;
				
			} else if (ev.target.equals(constantChoice)) {
				
				// Picking true or false in the choice rewrites the bound boolean literal straight
				// away.
				setConstantValue(Parameters.getTreeBranch(Parameters.getCurrentBranch()), Parameters.getSelectedLvl());
				target.appChanged = true;
				return true;
				
			} else if (ev.target.equals(constantValue)) {
				
				setConstantValue(Parameters.getTreeBranch(Parameters.getCurrentBranch()), Parameters.getSelectedLvl());
				target.appChanged = true;
				return true;
			
			} else
				return false;
		}
		case Event.LOST_FOCUS : {
			if (ev.target.equals(constantValue)) {
				// Commits typed text when the field loses focus. Every other LOST_FOCUS also
				// returns true, so those events are consumed here as well.
				setConstantValue(Parameters.getTreeBranch(Parameters.getCurrentBranch()), Parameters.getSelectedLvl());
				target.appChanged = true;
				return true;
			}

			return true;
		}
		
		default:
			return false;
		}
	}

	void refresh() {
		// Runs only when this panel owns the current branch through relatedComps[0]; the inner
		// null test repeats the outer one. It reloads the constructors, restores the saved choices
		// and then copies the layout entry.
		if (thisBranch != null
		&&  thisBranch.relatedComps != null
		&&  thisBranch.relatedComps[0] == (Panel)this) {
			
			if (thisBranch != null)
				loadConstructors(thisBranch.compType);
			
			restoreSelections();
			
			//Reload tree with current selected component info from tree
			String[] selectedBranch = target.lView.tree.getSelectedBranch();
			
			//Strip component name off of layout entry
			if (selectedBranch != null) {
				// The first element of the selected path is dropped, so a path of three names
				// gives a layoutEntry made of the last two.
				layoutEntry = new String[selectedBranch.length - 1];
				for (int idx = 0;idx < selectedBranch.length-1;idx++) {
					layoutEntry[idx] = selectedBranch[idx+1];
				}
				icons = target.lView.tree.getSelectedBranchIcons();
				JDPTreeBranch selectedTreeBranch = target.lView.tree.getCurrentBranch();			
				compType = selectedTreeBranch.compType;
				text = selectedTreeBranch.text;
				properties = selectedTreeBranch.properties;
				// Makes the next createNewInstance restore text and properties instead of leaving
				// the defaults.
				justReloaded = true;
			}
		}
		
	}
	
	//loads the constructors of the given class
	public boolean loadConstructors(String classString) {
		// The tree is rebuilt only when this panel owns the branch. Otherwise the method only
		// reports whether a no-argument constructor exists.
		boolean noArgConstructor = false;
		boolean refreshing = false;
		
		if (thisBranch != null
		&&  thisBranch.relatedComps != null
		&&  thisBranch.relatedComps[0] == (Panel)this)
			refreshing = true;
		
		Vector constructors = retrieveConstructors(classString);
		
		if (refreshing)
			Constructors.setRoot(classString,true);
		
		int[] icons = {4,8};
		String[] text = new String[1];
		for (int idx = 0; idx < constructors.size();idx++) {
			// Rows that are a single space are skipped.
			if (!((String)constructors.elementAt(idx)).equals(" ")) {
			
				// Each row is split on the SEP separator. The first token is skipped and the rest
				// are parameter types, so a row "A<SEP>B<SEP>C" gives cElements 2 and the text "("
				// + convertParm("B") + "," + convertParm("C") + ")".
				StringTokenizer tok = new StringTokenizer((String)constructors.elementAt(idx),jaggSQL.getSEP());
			
				text[0] = "(";
				int cElements = tok.countTokens() - 1; // the first token is skipped
			
				tok.nextToken();
				for (int i = 0;i < cElements;i++) {
					if (i > 0) text[0] = text[0] + ",";
					text[0] = text[0] + JDPInteractionMgr.convertParm(tok.nextToken());
				}
				text[0] = text[0] + ")";
				
				// This is computed even when not refreshing, because it is the method's return
				// value.
				if (text[0].equals("()")) noArgConstructor = true;
						
				if (refreshing) Constructors.addEntry(text,icons,text[0]);
				
			}
		}
		
		if (refreshing) {
			// This extra entry lets the user take the instance from another object or from a
			// method's result instead of from a constructor.
			text[0] = "Create from other object";
			Constructors.addEntry(text,icons,text[0]);
			if (text[0].equals("()")) Constructors.selectLastAddedBranch();
			Constructors.sortTree();
			Constructors.reDraw();
			
			//Set tree roots
			Parameters.setRoot("Constructor Parameters",true);
			Objects.setRoot("Choose an Object or method",true);
		}
		
		return noArgConstructor;
	}
	
	Vector retrieveConstructors(String classString) {
		// The lookup scans the cache linearly by class name. On a miss it runs the server function
		// and caches the result without condition, so an empty list is also reused for the life of
		// the class.
		if (constructorCache == null) {
			constructorCache = new Vector();
		}
		
		for (int i = 0;i < constructorCache.size();i++) {
			Vector entry = (Vector)constructorCache.elementAt(i);
			if (((String)entry.elementAt(0)).equals(classString)) {
				return (Vector)entry.elementAt(1);
			}
		}
		
		Vector allConstructors = new Vector();
		// Settings are loaded before the function and its parameter are set on the query object.
		jaggSQL.loadSettings(user);
		jaggSQL.setFCTN("JavaBeanGetConstructors");
		jaggSQL.setFCTNP(classString+";");
		jaggSQL.execSQL("",allConstructors);
		
		//Cache constructor list
		Vector newcachedEntry = new Vector();
		newcachedEntry.addElement(classString);
		newcachedEntry.addElement(allConstructors);
		
		constructorCache.addElement(newcachedEntry);
		
		return allConstructors;
	}
	
	/**
	 * Fills Parameters from a signature. "(int,String)" splits on ",()" into "int" and "String",
	 * one entry each. "()" yields no tokens and so no parameters, which leads createNewInstance to
	 * the no-argument path.
	 */
	public void loadParameterTree(String constructorEntry) {
	
		Parameters.setRoot("Constructor Parameters",true);
		int[] parameterIcons = {8,1,2,1};	
		String[] parameterText = {"",null,null,null};	
		boolean[] expanded = {true,false,true,false};
		
		Parameters.setIcons(parameterIcons);
		Parameters.setExpanded(expanded);
		
		int count = 0;
		
		//Find constructor
		int sps = constructorEntry.indexOf("(");
			
		String constructor = constructorEntry;
		
		if (sps >= 0) {
			constructor = constructor.substring(sps);
			StringTokenizer tok = new StringTokenizer(constructor,",()");
				
			while (tok.hasMoreTokens()) {
				count++;
				parameterText[0] = tok.nextToken();
				parameterIcons[1] = 1;
				
				// Each retry appends a space, so a repeated type is added as a text such as "int "
				// that readers trim back to the type name.
				while (Parameters.addEntry(parameterText,parameterIcons,parameterText[0]))
					parameterText[0] = parameterText[0] + " ";
			}
		} else {
			// An entry without "(", such as "Create from other object", becomes one parameter
			// named by the whole text.
			parameterText[0] = constructorEntry;
			parameterIcons[1] = 1;
			
			Parameters.addEntry(parameterText,parameterIcons,parameterText[0]);
		}
		
		Parameters.reDraw();
		Objects.setRoot("Choose an Object or method",true);
	}
	
	public void loadObjectTree(JDPTreeBranch loadBranch, String type) {
		// Walks loadBranch and all its leaves recursively. Only the call on compTree resets the
		// tree and adds source builder entries and literals; every call adds matching components.
		int[] objectIcons = {4,8,1};	
		String[] objectText = {"",null,null,null};	
		boolean[] expanded = {true,false,true,false};
		Objects.setIcons(objectIcons);
		Objects.setExpanded(expanded);
		
		if (type.equals("Create from other object")) {
			type = Constructors.treeRoot.name;
		}
		
		if (loadBranch.equals(target.compTree)) {
			Objects.setRoot("Choose an Object or method",true);
			
			// Source builder candidates are offered only for constructor arguments (level 1), not
			// for method arguments at level 4.
			if (Parameters.getSelectedLvl() == 1) {
				target.interactionMgr.loadSourceBuilderTree(Objects,type);
			}
			Objects.treeRoot.name = "Choose an Object or method";
			// now add literals
			if (type.equals("String")) {
				objectText[0] = type+" (\"String\")";
				objectIcons[1] = 8;
				Objects.addEntry(objectText,objectIcons,objectText[0]);
			}
			if (type.equals("int")
			||  type.equals("short")
			||  type.equals("long")
			||  type.equals("float")
			||  type.equals("double")) {
				objectText[0] = type+" (0)";
				objectIcons[1] = 8;
				Objects.addEntry(objectText,objectIcons,objectText[0]);
			}
			if (type.equals("boolean")) {
				objectText[0] = type+" (true)";
				objectIcons[1] = 8;
				Objects.addEntry(objectText,objectIcons,objectText[0]);
			}
			if (type.equals("byte")) {
				objectText[0] = type+" (0)";
				objectIcons[1] = 8;
				Objects.addEntry(objectText,objectIcons,objectText[0]);
			}
			if (type.equals("char")) {
				objectText[0] = type+" (b)";
				objectIcons[1] = 8;
				Objects.addEntry(objectText,objectIcons,objectText[0]);
			}
		}
		// check to make sure it's not the currently selected tree item
		if (!loadBranch.equals(target.layoutTree.getCurrentBranch())) {
			//if it's of the same type add it, otherwise add it once for each matching class in its hierarchy
			if (loadBranch.compType.equals(type)
			||  (loadBranch.compType.startsWith("java") && loadBranch.compType.endsWith(type) && !type.equals("Create from other object"))) {
				
				// The trailing space is trimmed again by setParameterObject when the candidate is
				// bound.
				objectText[0] = loadBranch.name+" ";
				objectIcons[1] = loadBranch.icon;
		
				Objects.addEntry(objectText,objectIcons,objectText[0]);
				
				JDPTreeBranch newBranch = (JDPTreeBranch)Objects.getLastAddedBranch();
				// The live object is copied so that binding this candidate needs no lookup by
				// name.
				newBranch.thisObject = loadBranch.thisObject;
			} else if (loadBranch.thisObject != null) {
				try {
					// Otherwise the runtime class and each of its superclasses are tested, adding
					// one entry per match. These entries carry no object, so setParameterObject
					// resolves them by name later.
					Class testClass = loadBranch.thisObject.getClass();
					
					if (testClass == null) testClass = Class.forName(loadBranch.compType);
					
					while (testClass != null) {
						if (testClass.getName().equals(type) || (testClass.getName().startsWith("java") && testClass.getName().endsWith(type))) {	
							objectText[0] = loadBranch.name+" ";
							objectIcons[1] = loadBranch.icon;
							Objects.addEntry(objectText,objectIcons,objectText[0]);	
						}
						
						testClass = testClass.getSuperclass();
					}			
				} catch (Exception e) {
				}
			}
		}
		
		if (loadBranch.leaves != null) {
			for (int i = 0;i < loadBranch.leaves.size();i++) {
				loadObjectTree((JDPTreeBranch)loadBranch.leaves.elementAt(i), type);
			}
		}
		
		// Redraws after every recursive call, not only once at the root.
		Objects.reDraw();
	}
	
	public void setParameterObject(JDPTreeBranch objectBranch[], JDPTreeBranch paramBranch[], int objectLevel, int paramLevel) {
		// objectBranch and paramBranch are root-first paths, and paramLevel is the depth of the
		// selected parameter. paramText is the path of the entry to add, and its index i sits at
		// tree level i+1.
		int[] paramIcons = new int[21];
			paramIcons[0] = 8;
			paramIcons[1] = 1;
			paramIcons[2] = 2;
			paramIcons[3] = 1;
			
		String[] paramText = new String[20];
		boolean[] expanded = new boolean[21];
		for (int idx=0; idx < expanded.length;idx++)
			expanded[idx] = true;
		Parameters.setIcons(paramIcons);
		Parameters.setExpanded(expanded);
		
		// Copies the path down to the selected parameter: level 1 gives [param], level 4 gives
		// [param, object, method, argument type].
		for (int idx = 0; idx < paramLevel; idx++) {
		
			paramText[idx] = paramBranch[idx+1].name;
		}
		
		// Level 3 is a method. A name "getX(int)" gives paramList "(int)" and method "getX()", and
		// the object two levels above it is placed at paramLevel.
		if (objectLevel == 3) {
		
			String paramList = objectBranch[objectBranch.length-1].name;
			paramList = paramList.substring(paramList.indexOf("("));
			String method = objectBranch[objectBranch.length-1].name;
			method = method.substring(0,method.indexOf("("))+"()";
			
			// add new parameter
			paramText[paramLevel] = objectBranch[objectBranch.length-3].name.trim();
			
			// add method
			paramText[paramLevel + 1] = method;
			paramIcons[paramLevel + 1] = objectBranch[objectBranch.length-3].icon;
			paramIcons[paramLevel + 2] = 2;
			
			// clear any existing entries
			paramBranch[paramLevel].expanded = true;
			paramBranch[paramLevel].leaves = null;
			paramBranch[paramLevel].leaves = new Vector();
			
			// expand the method level when it takes arguments
			if (paramList.length() > 2) {
				expanded[paramLevel+2] = true;
				Parameters.setExpanded(expanded);
			}
			
			Parameters.addEntry(paramText,paramIcons,objectBranch[objectLevel].name);
				JDPTreeBranch currentBranch = Parameters.getLastAddedBranch();
				// The live receiver is found by the name of the top-level object in the Objects
				// path.
				currentBranch.thisObject = locateObject(objectBranch[1]);
						
			// Each argument type becomes a child of the method, forming level-4 parameters that
			// can in turn be bound.
			StringTokenizer tok = new StringTokenizer(paramList,"(),");
			
			// add new parameters
			while (tok.hasMoreTokens()) {
				paramText[paramLevel+2] = tok.nextToken();
				paramIcons[paramLevel+3] = 1;
				Parameters.addEntry(paramText,paramIcons,paramText[paramLevel+2]);	
			}
		} else if (objectLevel == 1) {
			
			// Level 1 binds an object or literal directly under the parameter.
			paramText[paramLevel] = objectBranch[objectBranch.length-1].name.trim();
			paramIcons[paramLevel+1] = objectBranch[objectBranch.length-1].icon;
					
			// clear any existing entries
			paramBranch[paramLevel].expanded = true;
			paramBranch[paramLevel].leaves = null;
			paramBranch[paramLevel].leaves = new Vector();
			
			Parameters.addEntry(paramText,paramIcons,objectBranch[1].name);
			
			// Pull object from object editor
				JDPTreeBranch currentBranch = Parameters.getLastAddedBranch();
				currentBranch.thisObject = objectBranch[1].thisObject;
				// Literals and entries from the hierarchy walk carry no object, so they are
				// rebuilt from the name, as in "int (0)" to Integer 0.
				if (currentBranch.thisObject == null) restoreBranchObjects(currentBranch);
				
				// The name "user" always binds the session user object.
				if (currentBranch.name.equals("user"))
					currentBranch.thisObject = user;
		}
		
		Parameters.reDraw();
		
		// Shows the editor if the newly bound child is a literal.
		setConstantDisplay(paramBranch[paramLevel]);
	}

	public void createNewInstance() {
	
		JDPTreeBranch paramBranch = null;
		JDPTreeBranch objectBranch = null;
		Object newInstance = null;
		
		try {
		
			Class objectClass = null;
			
			// The Constructors root holds the class name set by loadConstructors.
			objectClass = Class.forName((String)Constructors.treeRoot.name);
		
			if (System.getProperty("java.version").startsWith("1.0")) {
				// Under Java 1.0 only the no-argument constructor is used.
				newInstance = objectClass.newInstance();
			} else {
				
				//Specify parameter objects
				Constructor[] allConstructors = objectClass.getConstructors();
				int pSize = 0;
				// Each top-level parameter's first child supplies its argument; a parameter
				// without a child leaves null in that slot.
				pSize = Parameters.treeRoot.leaves.size();
				Object[] parameterObjects = new Object[pSize];
				for (int i = 0;i < pSize;i++) {
					paramBranch = (JDPTreeBranch)(Parameters.treeRoot.leaves.elementAt(i));
					if (paramBranch.leaves.size() > 0) {
						objectBranch = (JDPTreeBranch)(paramBranch.leaves.elementAt(0));
						parameterObjects[i] = objectBranch.thisObject;
						
						//Specify object creator method
						if (objectBranch.leaves != null && objectBranch.leaves.size() == 1) {
							JDPTreeBranch omethodBranch = (JDPTreeBranch)(objectBranch.leaves.elementAt(0));
							if (omethodBranch.thisObject == null)
								omethodBranch.thisObject = locateObject(objectBranch);
							
							Class[] omethodParameters = new Class[0];
							Object[] omethodArgs = new Object[0];
							Method omethod = null;
							if (omethodBranch.leaves != null && omethodBranch.leaves.size() >= 1) {
								omethodParameters = new Class[omethodBranch.leaves.size()];
								omethodArgs = new Object[omethodBranch.leaves.size()];
								for (int oindex = 0;oindex < omethodParameters.length;oindex++) {
									JDPTreeBranch oparamBranch = (JDPTreeBranch)(omethodBranch.leaves.elementAt(oindex));
									if (oparamBranch.leaves != null && oparamBranch.leaves.size() >= 1) {
										JDPTreeBranch oobjectBranch = (JDPTreeBranch)(oparamBranch.leaves.elementAt(0));
										omethodParameters[oindex] = getClass(oobjectBranch);
										omethodArgs[oindex] = oobjectBranch.thisObject;
									}
								}
							}
							if (omethodBranch.thisObject != null) {
								Class omClass = getClass(omethodBranch);
								// Method names are stored with "()" appended, so the last two
								// characters are dropped: "getX()" becomes "getX".
								omethod = omClass.getMethod(omethodBranch.name.substring(0,omethodBranch.name.length()-2),omethodParameters);
								parameterObjects[i] = omethod.invoke(omethodBranch.thisObject,omethodArgs);
							} else if (objectBranch.thisObject != null) {
								Class oClass = getClass(objectBranch);
								// Otherwise the object branch's own name is used as the method
								// name, with the same arguments.
								omethod = oClass.getMethod(objectBranch.name.substring(0,objectBranch.name.length()),omethodParameters);
								parameterObjects[i] = omethod.invoke(objectBranch.thisObject,omethodArgs);
							} else {
								user.mainmsg.setStatusMsg("Could not invoke method on Object to create new instance",20);
							}
						}
					}
				}
				
				// Zero parameters is tested first because paramBranch is still null then.
				// Otherwise paramBranch is the last parameter visited: "Create from other object"
				// or a null first argument returns the bound object itself, and anything else uses
				// the matching constructor.
				if (parameterObjects.length == 0) {
					newInstance = objectClass.newInstance();	
				} else if (paramBranch.name.equals("Create from other object")) {
					newInstance = objectBranch.thisObject;
				} else if (parameterObjects == null || parameterObjects.length <= 0 || parameterObjects[0] == null) {
					newInstance = objectBranch.thisObject;
				} else {
					newInstance = constructorFor(allConstructors).newInstance(parameterObjects);
				}
			}
		
		} catch (Exception e) {
			// Any failure reports a status message and returns before the layout tree is touched.
			user.mainmsg.setStatusMsg("Failed to create a new instance of the "+
			"selected object with the required parameters", 15);
			System.out.println("exception: "+e.getLocalizedMessage());
			String st = e.toString();
			e.printStackTrace();
			return;
		} 
	
		JDPTreeBranch newEntry = target.cMgr.currentBranch;

		if (target.projectLoading) {
			// Remove component just created and add current component
			target.lView.removeSelectedLeaf();
			// The saved layout fields from addEntry or refresh rebuild the entry around the new
			// instance.
			target.lView.addEntry(layoutEntry, icons, baseComponent, newInstance, compType, compPosition, text, properties, treeVector);
			
			//Select last entry added
			newEntry = target.lView.tree.getLastAddedBranch();
		} else {
			// In the interactive path the instance is attached to the current branch and its
			// method tree is rebuilt.
			newEntry.thisObject = newInstance;
			
			target.interactionMgr.loadMethodTree(newEntry, false);
		}
		
		// Ownership mark that refresh and loadConstructors test before they rebuild.
		newEntry.relatedComps = new Panel[1];
		newEntry.relatedComps[0] = (Panel)this;
		
		if (justReloaded && properties != null) {
			newEntry.text = text;
			newEntry.properties = properties;
			target.cMgr.updateProperties(-1);
		}
		
		// An instance that is not a Component cannot hold a layout position, so its position and
		// properties are cleared.
		if (!(newInstance instanceof Component) 
		&&  newEntry.compPosition != null && !newEntry.compPosition.equals("")) {
			newEntry.compPosition = "";
			newEntry.properties = null;
			target.cMgr.setProperties(newEntry);
		}
		
		justReloaded = false;
		if (!target.projectLoading)
			target.reLoadComponents(target.compTree);
	}
	
	// The constructor whose parameter types are those of the Parameters tree, since the
	// Constructors tree is sorted and its index is not that of getConstructors().
	Constructor constructorFor(Constructor[] all) {
		// Leaf names are trimmed because duplicate types carry padding spaces.
		Vector leaves = Parameters.treeRoot.leaves;
		for (int i = 0; i < all.length; i++) {
			Class[] types = all[i].getParameterTypes();
			boolean same = types.length == leaves.size();
			for (int j = 0; same && j < types.length; j++)
				same = JDPInteractionMgr.convertParm(types[j].getName()).equals(((JDPTreeBranch)leaves.elementAt(j)).name.trim());
			if (same) return all[i];
		}
		// When no signature matches, the sorted-tree index is used; a value of -1 throws, and
		// createNewInstance reports the failure.
		return all[constructorIndex];
	}
	
	Class getClass(JDPTreeBranch oBranch) {
		return getClass(oBranch.compType, oBranch.thisObject);
	}
	
	Class getClass(String className) {
		return getClass(className,null);
	}
	
	/**
	 * Resolves a type name to a Class. Text after the first space is cut first, so "int (0)"
	 * becomes "int" and returns Integer.TYPE before the instance is looked at, which makes
	 * getMethod match primitive signatures.
	 */
	Class getClass(String className, Object objectInstance) {
		Class methodClass = null;
		if (className.indexOf(" ") > 0) className = className.substring(0,className.indexOf(" "));
		
		//Check primitives
		if (className.equals("int")) return Integer.TYPE;
		if (className.equals("boolean")) return Boolean.TYPE;
		if (className.equals("char")) return Character.TYPE;
		if (className.equals("byte")) return Byte.TYPE;
		if (className.equals("short")) return Short.TYPE;
		if (className.equals("long")) return Long.TYPE;
		if (className.equals("float")) return Float.TYPE;
		if (className.equals("double")) return Double.TYPE;
		if (className.equals("void")) return Void.TYPE;
		
		// Any other object's toString() replaces the name. The default form "pkg.Cls@1f" is cut at
		// "@" below to "pkg.Cls".
		if (objectInstance != null && !(objectInstance instanceof String)) {			
			className = objectInstance.toString();
		}
		if (className.equals("String")) className = "java.lang.String";
		if (objectInstance != null && objectInstance instanceof String) className = "java.lang.String";
		
		// These two layout names are mapped to the component classes that implement them.
		if (className.equals("JDPGridLayout")) className = "JDPTextGrid";
		if (className.equals("JDPChartLayout")) className = "JDPChart";
		
		// The tests use > 0, so a name that begins with one of these characters is left as it is.
		if (className.indexOf("[") > 0) className = className.substring(0,className.indexOf("["));	
		if (className.indexOf(" ") > 0) className = className.substring(0,className.indexOf(" "));
		if (className.indexOf("@") > 0) className = className.substring(0,className.indexOf("@"));	
		
		try {
			// An unknown name prints a trace and returns null.
			methodClass = Class.forName(className);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return(methodClass);
	}
	
	Object locateObject(JDPTreeBranch objectBranch) {
		// The layout tree is searched first, and the last element of the returned path is the
		// named branch itself; after that a few fixed session objects are checked; otherwise null
		// is returned.
		JDPTreeBranch currentObjects[] = target.layoutTree.getTreeBranch(objectBranch.name);
		
		if (currentObjects != null)
			return currentObjects[currentObjects.length-1].thisObject;

		if (objectBranch.name.equals("user"))
			return user;
		if (objectBranch.name.equals("user.cust"))
			return user.cust;
		if (objectBranch.name.equals("user.u"))
			return user.u;
		if (objectBranch.name.equals("user.mainmsg"))
			return user.mainmsg;
	
		return null;
	}
	
	void addEntry(String layoutEntry[], int icons[], Component baseComponent, 
	Object thisComponent, String compType, String compPosition, String text[], String properties[][], Vector treeVector) {
		// Keeps the pieces of the component's layout entry for createNewInstance during a project
		// load; the arrays are stored, not copied.
		this.layoutEntry = layoutEntry;
		this.icons = icons;
		this.baseComponent = baseComponent;
		this.thisComponent = thisComponent;
		this.compType = compType;
		this.compPosition = compPosition;
		this.text = text;
		this.properties = properties;
		this.treeVector = treeVector;
	}
	
	public void setConstantDisplay(JDPTreeBranch objectBranch) {
	
		// The editor is always removed first, so at most one of the field and the choice is ever
		// shown. It is shown again only when the branch has exactly one child whose name is a
		// literal.
		constantPanel.remove(constantValue);
		constantPanel.remove(constantChoice);
		ParametersPanel.remove(constantPanel);
		
		if (objectBranch == null) {
			Main.layout();
			Main.paintAll(Main.getGraphics());
			return;
		}
		
		String objectName = objectBranch.name.trim();
		String constantDesc = "";
		
		if (objectBranch.leaves != null && objectBranch.leaves.size() == 1) {
			String branchName = ((JDPTreeBranch)objectBranch.leaves.elementAt(0)).name.trim();
			// Index just after the opening parenthesis of the literal's name.
			int strStart = branchName.indexOf("(") +1 ;
			
			// "boolean (true)" selects "true" in the choice.
			if (branchName.startsWith("boolean (")) {
				String valueString = branchName.substring(strStart,branchName.length()-1);
				
				constantLabel.setText ("Boolean value:  ");
				constantChoice.select(valueString);
				constantPanel.add("Right",constantChoice);
				
				ParametersPanel.add("South",constantPanel);
				ParametersPanel.layout();
				ParametersPanel.paintAll(ParametersPanel.getGraphics());
				
				Main.layout();
				Main.paintAll(Main.getGraphics());
				
				constantChoice.requestFocus();
			} else if (branchName.startsWith("char (")) {
				// For a char only the single character after "(" is shown.
				String valueString = branchName.substring(strStart,strStart+1);
				
				constantLabel.setText ("Character value:  ");
				constantValue.setText(valueString);
				constantPanel.add("Right",constantValue);
				
				ParametersPanel.add("South",constantPanel);
				ParametersPanel.layout();
				ParametersPanel.paintAll(ParametersPanel.getGraphics());
				
				Main.layout();
				Main.paintAll(Main.getGraphics());
				
				constantChoice.requestFocus();
				constantValue.selectAll();
			} else if (branchName.startsWith("String (")) {
				// 'String ("abc")' has strStart 8, so substring(9, length-2) gives abc, and the
				// label becomes "S" + "tring" + " value:  ".
				String valueString = branchName.substring(strStart+1,branchName.length()-2);
				
				constantLabel.setText (branchName.substring(0,1).toUpperCase()+branchName.substring(1,strStart-2)+" value:  ");
				constantValue.setText(valueString);
				constantPanel.add("Right",constantValue);
				
				ParametersPanel.add("South",constantPanel);
				ParametersPanel.layout();
				ParametersPanel.paintAll(ParametersPanel.getGraphics());
				
				Main.layout();
				Main.paintAll(Main.getGraphics());
				
				constantChoice.requestFocus();
				constantValue.selectAll();
			} else if (branchName.startsWith("int (")
			||			branchName.startsWith("byte (")
			||			branchName.startsWith("short (")
			||			branchName.startsWith("long (")
			||			branchName.startsWith("float (")
			||			branchName.startsWith("double (")) {		
				
				// "int (5)" has strStart 5 and gives "5"; the label is "I" + "nt" + " value:  ".
				String valueString = branchName.substring(strStart,branchName.length()-1);
				
				constantLabel.setText (branchName.substring(0,1).toUpperCase()+branchName.substring(1,strStart-2)+" value:  ");
				constantValue.setText(valueString);
				constantPanel.add("Right",constantValue);
				
				ParametersPanel.add("South",constantPanel);
				ParametersPanel.layout();
				ParametersPanel.paintAll(ParametersPanel.getGraphics());
				
				Main.layout();
				Main.paintAll(Main.getGraphics());
				
				constantChoice.requestFocus();
				constantValue.selectAll();
			}
		}

	}
	
	public void setConstantValue(JDPTreeBranch selectedBranch[], int selectedLvl) {
		
		// Only parameter levels 1 and 4 can hold literals; any other level leaves everything
		// unchanged.
		if (selectedBranch == null
		|| selectedLvl != 1 && selectedLvl != 4) {
			return;
		}
 		
		// Rewrites both the object and the name of the parameter's first child. "int (0)" with
		// "42" typed becomes Integer 42 named "int (42)"; text that does not parse throws from the
		// wrapper constructor, and nothing here catches it.
		JDPTreeBranch oBranch = (JDPTreeBranch)selectedBranch[selectedLvl].leaves.elementAt(0);
		String currentValue = oBranch.name.trim();
		
		if (currentValue.startsWith ("String (")) {
		
			oBranch.thisObject = new String(constantValue.getText());
			oBranch.name = "String (\""+constantValue.getText()+"\")";
		
		} else if (currentValue.startsWith ("int (")) {
			oBranch.thisObject = new Integer(constantValue.getText());
			oBranch.name = "int ("+constantValue.getText()+")";
		
		} else if (currentValue.startsWith ("boolean (")) {
		
			if (constantChoice.getSelectedItem().equals("true")) {
				oBranch.thisObject = new Boolean(true);
			} else {
				oBranch.thisObject = new Boolean(false);
			}
			
			oBranch.name = "boolean ("+constantChoice.getSelectedItem()+")";
			
		} else if (currentValue.startsWith ("byte (")) {
		
			oBranch.thisObject = new Byte(constantValue.getText());
			oBranch.name = "byte ("+constantValue.getText()+")";
			
		} else if (currentValue.startsWith ("char (")) {
		
			// Only the first character becomes the object, and restoreBranchObjects also reads
			// only that character back.
			oBranch.thisObject = new Character(constantValue.getText().charAt(0));
			oBranch.name = "char ("+constantValue.getText()+")";
			
		} else if (currentValue.startsWith ("short (")) {
		
			oBranch.thisObject = new Short(constantValue.getText());
			oBranch.name = "short ("+constantValue.getText()+")";
			
		} else if (currentValue.startsWith ("long (")) {
		
			oBranch.thisObject = new Long(constantValue.getText());
			oBranch.name = "long ("+constantValue.getText()+")";
			
		} else if (currentValue.startsWith ("float (")) {
		
			oBranch.thisObject = new Float(constantValue.getText());
			oBranch.name = "float ("+constantValue.getText()+")";
			
		} else if (currentValue.startsWith ("double (")) {
		
			oBranch.thisObject = new Double(constantValue.getText());
			oBranch.name = "double ("+constantValue.getText()+")";
		}
		
		return;
	}
	
	//Restores reflexive object pointers that cannot be restored from a file
	public void restoreBranchObjects(JDPTreeBranch selectedBranch) {
		// The offsets are prefix lengths ("int (" is 5, "byte (" is 6); String uses 9 and length-2
		// to drop the quotes. "double (2.5)" gives 2.5, and names that are not literals are
		// resolved through locateObject.
		String branchText = selectedBranch.name.trim();
		
		if (branchText.startsWith("String (")) {
			String objectString = branchText.substring(9,branchText.length()-2);
			selectedBranch.thisObject = new String(objectString);
		} else if (branchText.startsWith("int (")) {
			String objectString = branchText.substring(5,branchText.length()-1);
			selectedBranch.thisObject = new Integer(objectString);
		} else if (branchText.startsWith("boolean (")) {
			String objectString = branchText.substring(9,branchText.length()-1);
			if (objectString.equals("true"))
				selectedBranch.thisObject = new Boolean(true);
			else
				selectedBranch.thisObject = new Boolean(false);
		} else if (branchText.startsWith("byte (")) {
			String objectString = branchText.substring(6,branchText.length()-1);
			selectedBranch.thisObject = new Byte(objectString);
		} else if (branchText.startsWith("char (")) {
			String objectString = branchText.substring(6,7);
			selectedBranch.thisObject = new Character(objectString.charAt(0));
		} else if (branchText.startsWith("short (")) {
			String objectString = branchText.substring(7,branchText.length()-1);
			selectedBranch.thisObject = new Short(objectString);
		} else if (branchText.startsWith("long (")) {
			String objectString = branchText.substring(6,branchText.length()-1);
			selectedBranch.thisObject = new Long(objectString);
		} else if (branchText.startsWith("float (")) {
			String objectString = branchText.substring(7,branchText.length()-1);
			selectedBranch.thisObject = new Float(objectString);
		} else if (branchText.startsWith("double (")) {
			String objectString = branchText.substring(8,branchText.length()-1);
			selectedBranch.thisObject = new Double(objectString);
		} else {
			selectedBranch.thisObject = locateObject(selectedBranch);
		}
		
		if (selectedBranch.leaves != null) {
			// Every leaf is rebuilt recursively, so a call on the root restores the whole
			// Parameters tree.
			for (int i = 0;i < selectedBranch.leaves.size();i++) {
				restoreBranchObjects((JDPTreeBranch)selectedBranch.leaves.elementAt(i));
			}
			return;
		}
	}
	
			
	boolean saveSelections() {
		JDPSaveProps saver = user.saveProperties;
		// Same key as the one registered in user.gParm; the index is saved with 0 as its default.
		String key = moduleName+componentName;
		
		//Save parameter tree
		saver.saveObject(Parameters.treeRoot,key,"Parms");
		saver.saveObject(constructorIndex,key,"conIdx",0);

		return(true);
	}
	
	boolean restoreSelections() {
		// Previous properties are preferred when they exist.
		JDPSaveProps saver = user.saveProperties;
		if (user.prevProperties != null)
			saver = user.prevProperties;
		
		String key = moduleName+componentName;

		//Restore parameter tree and Constructor
		constructorIndex = -1;
		// The root is emptied so the restored tree replaces the old one instead of being merged
		// into it.
		Parameters.setRoot("",false);
		saver.restoreObject(Parameters.treeRoot,key,"Parms");
		constructorIndex = (int)saver.restoreObject(constructorIndex,key,"conIdx",0);

		//Enable these selections
		Parameters.resetSelections();
		Parameters.reDraw();
		setConstantDisplay(null);
		
		// A negative index leaves Constructors with no selection.
		if (constructorIndex >= 0)
			Constructors.select(constructorIndex);
		
		// While a project loads, the objects are rebuilt from their branch names and the instance
		// is created at once, without waiting for Accept.
		if (target.projectLoading) {
			restoreBranchObjects(Parameters.treeRoot);
			
			createNewInstance();
		}
	
		return(true);
	}	
}
