/*
 * Runs the Events panel of the layout designer. It lists the events a chosen component can raise,
 * attaches component methods to those events, assigns a value to each method parameter, and keeps
 * the generated event source text in sync. A west-side event tree and three tabs (method picker,
 * parameter/value picker, source editor with a method builder) share one piece of state: the event
 * branch being edited. That branch's text[0] mirrors the eventSource text area, and its treeVector
 * element 0 holds its parameter tree root. Method and event lists per class come from the Jagg
 * server once and are cached in classMethods, which returnMethods and returnTypeVector index so
 * the builder can offer methods by return type. InitClass must run first because it creates every
 * tree.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPInteractionMgr extends JDPClassLayout
{
	/**
	 * Layout manager that owns the target panel, drag panel, component tree and source generator
	 * used throughout this class.
	 */
	JDPLayoutMgr target;
	/**
	 * Own Jagg connection, created in InitClass with the user's data source; its separator is used
	 * to split every method record read here.
	 */
	JDPJagg jaggSQL;

	/**
	 * Receives the mouse move, enter and exit events that handleEvent passes on.
	 */
	JDPPopupMessage popuppanel;
	Panel targetPanel;
	/**
	 * Drag panel shared with target; handleEvent forwards mouse down, drag and (while visible)
	 * mouse up to it.
	 */
	JDPDragItem dragPanel;

	Panel Main;
	JDPTabSelectPanel TabPanel1;
	Panel Panel1;
	JDPTreePicker methodTree;
	Panel Panel2;
	JDPTreePicker parameterTree;
	JDPTreePicker methodPropertyTree;
	/**
	 * Text area holding the source of the selected event; its contents are copied back into the
	 * event branch's text[0] on most events.
	 */
	TextArea eventSource;

	JDPTreePicker eventTree;
	/**
	 * Event-tree branch whose text[0] receives the text area contents; null when no event is being
	 * edited, so those saves are skipped.
	 */
	JDPTreeBranch lastSelectedEvent;
	JDPTreeBranch lastSelectedParameter;
	String prevCompTypes;
	
	JDPTreePicker sourceBuilderTree;
	JDPTreePicker sourceEditorTree;
	/**
	 * Last text selection used to filter sourceBuilderTree; comparing against it avoids reloading
	 * the tree on every mouse move.
	 */
	String	sourceSelected;

	/**
	 * One String[] per component: {class type, component name, icon number as text}, built by
	 * loadComponents.
	 */
	Vector components;

	/**
	 * Cache of per-class data; each element is a Vector {className, method records, event
	 * records}. returnMethods stores positions in it and entries are only ever appended, so those
	 * positions stay valid.
	 */
	Vector classMethods;
	/**
	 * Strings of the form name, separator, icon, separator, classMethods index, with one entry per
	 * class found for a component.
	 */
	Vector returnMethods;
	/**
	 * Entries {component name, icon, return types}; each return type is followed by one space,
	 * which the "type " lookup in loadSourceBuilderParameterTree depends on.
	 */
	Vector returnTypeVector;

	/**
	 * Builds the three tabs and five trees, wires them into this panel and the target's source
	 * panel, and registers this manager in user.gParm.
	 */
	public void InitClass(JDPUser user, JDPLayoutMgr target, String applicationName)
	{
		this.user = user;
		this.target = target;
		targetPanel = target.targetPanel;
		dragPanel = target.dragPanel;

		// A separate Jagg instance on the same data source, so the function names and parameters
		// set here live only in this object.
		jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setDSN(user.jaggSQL.getDSN());

		classMethods = new Vector();
		returnMethods = new Vector();
		returnTypeVector = new Vector();

		setLayout(new BorderLayout());

		// The popup is added to the target panel rather than to this panel.
		popuppanel = new JDPPopupMessage(user, targetPanel);
		targetPanel.add(popuppanel);

		Main = new Panel();

		String[] panelNames = new String[3];
		Panel[] panels = new Panel[3];

		panels[0] = new Panel();
		panels[0].setLayout(new BorderLayout());
		panelNames[0] = "Add New Event";

		panels[1] = new Panel();
		panels[1].setLayout(new BorderLayout());
		panelNames[1] = "Parameters";

		panels[2] = new Panel();
		panels[2].setLayout(new BorderLayout());
		panelNames[2] = "Source";

		// Tabs are addressed by index elsewhere: 0 Add New Event, 1 Parameters, 2 Source.
		TabPanel1 = new JDPTabSelectPanel(user, panelNames, panels, "North");

		Panel1 = new Panel();
		methodTree = new JDPTreePicker(user, target, dragPanel);
		methodTree.autoScrollOn = false;
		// Trees get a minimum width of the panel width divided by 4.5, so a 900-pixel panel gives
		// 200; before layout the width is 0 and one sixth of the screen width is used, 320 on a
		// 1920-pixel screen.
		int oneQuarter = (int)(targetPanel.bounds().width/4.5);
		if(oneQuarter == 0)
			oneQuarter = (int)(Toolkit.getDefaultToolkit().getScreenSize().width/6.0);
		methodTree.setMinWidth(oneQuarter);

		Panel2 = new Panel();
		parameterTree = new JDPTreePicker(user, target, dragPanel);
		parameterTree.setRoot("parameterTree", true);
		parameterTree.setMinWidth(oneQuarter);

		methodPropertyTree = new JDPTreePicker(user, target, dragPanel);
		methodPropertyTree.autoScrollOn = false;
		clearMethodPropertyTree();

		eventSource = new TextArea("", 3, 20);
		eventSource.setFont(new Font("Courier", 0, 12));

		eventTree = new JDPTreePicker(user, targetPanel, dragPanel);
		eventTree.setMinWidth(oneQuarter);

		sourceBuilderTree = new JDPTreePicker(user, target, dragPanel);
		// A second builder tree, hidden and placed at the bottom of the target's source panel;
		// clearMethodTree empties it together with sourceBuilderTree.
		sourceEditorTree = new JDPTreePicker(user, target, dragPanel);
		sourceEditorTree.setMinHeight(140);
		sourceEditorTree.hide();
		target.sourceMainPanel1.add("South", sourceEditorTree);

		// Must follow creation of both builder trees, since clearMethodTree loads them.
		clearMethodTree();

		Main.setLayout(new BorderLayout());
		Main.setFont(new Font("Helvetica", 0, 11));
		Main.setForeground(user.u._cvtcolor("Black"));

		add("Center", Main);
		Main.add("Center", TabPanel1);

		panels[0].add("Center", Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("Center", methodTree);

		panels[1].add("Center", Panel2);
		Panel2.setLayout(new BorderLayout());
		Panel2.add("West", parameterTree);
		Panel2.add("Center", methodPropertyTree);

		// The Source tab splits vertically: the text area on top, the method builder below.
		Container temp = new Panel();
		temp.setLayout(new GridLayout(2,1));
		temp.add(eventSource);
		temp.add(sourceBuilderTree);
		panels[2].add("Center", temp);

		Main.add("West", eventTree);

		methodTree.setBackground(user.u._cvtcolor("White"));
		parameterTree.setBackground(user.u._cvtcolor("White"));
		methodPropertyTree.setBackground(user.u._cvtcolor("White"));
		eventTree.setBackground(user.u._cvtcolor("White"));

		user.gParm.addElement(this);

		user.JDesignerPro.gc();
	}

	/**
	 * Routes AWT 1.0 events from the trees and text area; returning true marks an event as
	 * consumed, and false lets it reach the parent.
	 */
	public boolean handleEvent(Event evt)
	{
		switch (evt.id)
		{
		case Event.WINDOW_EXPOSE: // 202
			return false;

    	// Before acting on a tree action, the text area is saved into the previously edited event
    	// so that switching selection does not lose edits.
    	case Event.ACTION_EVENT: // 1001 The user selected an item in one of the trees.
				{
					if(lastSelectedEvent != null)
					{
						if(lastSelectedEvent.text == null)
							lastSelectedEvent.text = new String[1];
                		lastSelectedEvent.text[0] = eventSource.getText();
						target.appChanged = true;
					}

					// Level 3 of the event tree is a method under event/component, as added by
					// dragAndDrop.
					if(evt.target.equals(eventTree) && eventTree.getSelectedLvl() == 3) // Events
					{
						return loadEventSource();
					}

					// Picking a method without dragging attaches it to the first existing of
					// ACTION_EVENT, LIST_SELECT or ACTION_BTN_0; if none exists, the target path
					// is null and dragAndDrop does nothing. lastSelectedEvent is cleared because
					// dragAndDrop sets it to the new branch.
					if(evt.target.equals(methodTree) && methodTree.getSelectedLvl() == 3) // Methods
					{
						lastSelectedEvent = null;

						JDPTreeBranch[] to = eventTree.getTreeBranch("ACTION_EVENT");

						if(to == null)
							to = eventTree.getTreeBranch("LIST_SELECT");
						if(to == null)
							to = eventTree.getTreeBranch("ACTION_BTN_0");

						dragAndDrop("Methods", methodTree.getTreeBranch(methodTree.getCurrentBranch()), to);
						return true;
					}

					if(evt.target.equals(parameterTree) && parameterTree.getSelectedLvl() == 1) // Parameters
					{
						clearMethodPropertyTree();
						// This local shadows the field; the field is updated only after the
						// comparison, so the result is false when the same parameter is picked
						// again.
						JDPTreeBranch lastSelectedParameter = parameterTree.getCurrentBranch();

						loadMethodPropertyTree(lastSelectedParameter);
						if(this.lastSelectedParameter != null && this.lastSelectedParameter.equals(lastSelectedParameter))
							return false;

						this.lastSelectedParameter = lastSelectedParameter;
						return true;
					}

					// A level-3 entry is a method of a component, assigned to the selected level-1
					// parameter.
					if(evt.target.equals(methodPropertyTree) && methodPropertyTree.getSelectedLvl() == 3 && parameterTree.getSelectedLvl() == 1) // Method Property or Parameters
					{
						dragAndDrop("MethodProperty", methodPropertyTree.getTreeBranch(methodPropertyTree.getCurrentBranch()), parameterTree.getTreeBranch(parameterTree.getCurrentBranch()));
						return true;
					}

					// A level-1 entry is the component itself, assigned as a variable to the
					// selected parameter.
					if(evt.target.equals(methodPropertyTree) && methodPropertyTree.getSelectedLvl() == 1 && parameterTree.getSelectedLvl() == 1) // Method Property or Parameters
					{
						dragAndDrop("MethodPropertyVar", methodPropertyTree.getTreeBranch(methodPropertyTree.getCurrentBranch()), parameterTree.getTreeBranch(parameterTree.getCurrentBranch()));
						return true;
					}

					if(evt.target.equals(sourceBuilderTree) && (sourceBuilderTree.getSelectedLvl() == 1 || sourceBuilderTree.getSelectedLvl() == 3)) // Source
					{
						// The chosen builder item replaces the current selection in the text area,
						// or is inserted at the cursor when nothing is selected.
						int x1 = eventSource.getSelectionStart();
						int x2 = eventSource.getSelectionEnd();

						// On 1.1 runtimes from Sun the offsets are treated as counting each line
						// break twice. One is subtracted per newline before the start, then one
						// per newline inside the selection. For text "a\nbc" with reported
						// selection 3..5, one newline precedes it, giving 2..4, which indexes
						// "bc".
						if(System.getProperty("java.version").startsWith("1.1") && System.getProperty("java.vendor").startsWith("Sun"))
						{
							String s = eventSource.getText().substring(0, x1);
							int x = s.indexOf("\n");

							while(x >= 0)
							{
								x1--;
								x2--;
								x = s.indexOf("\n",x+1);
							}

							s = eventSource.getText().substring(x1, x2);
							x = s.indexOf("\n");

							while(x >= 0)
							{
								x2--;
								x = s.indexOf("\n",x+1);
							}
						}

						// Level 1 inserts the component name; level 3 builds a call snippet using
						// a parameter tree loaded for that method.
						String source = sourceBuilderTree.getCurrentBranch().name.trim();
						if(sourceBuilderTree.getSelectedLvl() == 3)
						{
							JDPTreeBranch cur = sourceBuilderTree.getCurrentBranch();
							JDPTreeBranch par = getMethodParameters(cur, sourceBuilderTree);
							source = target.gSource.createSourceSnippet(sourceBuilderTree.getTreeBranch(cur), par, 3);
						}
						eventSource.replaceText(source, x1, x2);
						target.appChanged = true;
					}
      		return false;
				}

    	case Event.LIST_SELECT: // 701 A tree branch was selected or opened.
    		{
    		// The argument is a string; "BranchOpen" marks a branch being expanded.
    		String selected = (String)evt.arg;

				// Selecting an event or component drills down to its last child, then that child's
				// last child, and loads the source if a method was reached. For example, selecting
				// an event whose single component has two methods selects the second method.
				if(evt.target.equals(eventTree) && eventTree.getSelectedLvl() < 3)
				{
					JDPTreeBranch cur = eventTree.getCurrentBranch();

					if(cur.leaves != null && cur.leaves.size() > 0)
					{
						JDPTreeBranch to = (JDPTreeBranch)cur.leaves.elementAt(cur.leaves.size()-1);
						eventTree.select(to);
						if(to.leaves != null && to.leaves.size() > 0)
						{
							to = (JDPTreeBranch)to.leaves.elementAt(to.leaves.size()-1);
							eventTree.select(to);
						}
						if(eventTree.getSelectedLvl() == 3)
							loadEventSource();
					}
					return true;
				}

				if(evt.target.equals(parameterTree) && parameterTree.getSelectedLvl() == 1) // Parameters
				{
					clearMethodPropertyTree();
					JDPTreeBranch lastSelectedParameter = parameterTree.getCurrentBranch();

					loadMethodPropertyTree(lastSelectedParameter, null);
					return true;
				}

				// A component branch with two or fewer leaves is treated as not yet loaded, and
				// its methods are fetched on expansion; the two checks below use the same rule.
				if(evt.target.equals(methodTree) && methodTree.getSelectedLvl() == 1 && selected.equals("BranchOpen"))
				{
					JDPTreeBranch cur = methodTree.getCurrentBranch();
					if(cur.leaves.size() <= 2)
						loadMethodTree(cur, true);
					return true;
				}

				if(evt.target.equals(methodPropertyTree) && methodPropertyTree.getSelectedLvl() == 1 && selected.equals("BranchOpen"))
				{
					JDPTreeBranch cur = methodPropertyTree.getCurrentBranch();
					if(cur.leaves.size() <= 2)
						loadMethodPropertyTree(parameterTree.getCurrentBranch(), cur);
					return true;
				}

				if(evt.target.equals(sourceBuilderTree) && sourceBuilderTree.getSelectedLvl() == 1 && selected.equals("BranchOpen"))
				{
					JDPTreeBranch cur = sourceBuilderTree.getCurrentBranch();
					if(cur.leaves.size() <= 2)
						loadSourceBuilderTree(sourceBuilderTree, sourceSelected, cur);
					return true;
				}

				// Any other selection just records the current event and parameter branches.
				lastSelectedEvent = eventTree.getCurrentBranch();
				lastSelectedParameter = parameterTree.getCurrentBranch();

			return false;
    		}

    // Each key press copies the text into the current event branch and marks the application
    // changed.
    case Event.KEY_PRESS: // 401 The user typed a key.
   		if(eventTree.getCurrentBranch() != null)
   		{
				if(eventTree.getCurrentBranch().text == null)
				{
					eventTree.getCurrentBranch().text = new String[1];
			   }
				target.appChanged = true;
    		eventTree.getCurrentBranch().text[0] = eventSource.getText();
    	}
    	return false;

		// Losing focus saves the text into the event last edited.
		case Event.LOST_FOCUS:  // 1005 The focus was taken away from this object.
			if(lastSelectedEvent != null)
			{
				if(lastSelectedEvent.text == null)
				{
					lastSelectedEvent.text = new String[1];
				}
				target.appChanged = true;
				lastSelectedEvent.text[0] = eventSource.getText();
    	}
    	return false;

		// Forwarded so the drag panel can start a drag, but not consumed.
		case Event.MOUSE_DOWN: // 501 The user pressed the mouse button inside this panel
			{
			// pass the event on to the drag panel
			dragPanel.postEvent(evt);
			return false;
			}

		// Consumed only while a drag is in progress, which is shown by a visible drag panel.
		case Event.MOUSE_UP: // 502 The user releases the mouse button
			if(dragPanel.isVisible())
			{
				// pass the event on to the drag panel
				dragPanel.postEvent(evt);
				return true;
			}
			return false;

		// Hovering over the builder tree uses the text area selection as a return type filter. On
		// 1.1 Sun runtimes, newlines become two spaces so that the raw offsets line up; elsewhere
		// the filter is "". Selecting "String" reloads the tree with methods returning String.
		case Event.MOUSE_MOVE: // 503 The user moves the mouse
		case Event.MOUSE_ENTER: // 504 The user moves the mouse into a component.
		case Event.MOUSE_EXIT: // 505 The user moves the mouse out of the component
			if(evt.target.equals(sourceBuilderTree)) // Source
			{
				String source = "";
				if(System.getProperty("java.version").startsWith("1.1") && System.getProperty("java.vendor").startsWith("Sun"))
				{
					source = user.u.replace(eventSource.getText(), "\n", "  ");
					source = source.substring(eventSource.getSelectionStart(), eventSource.getSelectionEnd());
				}

				if(sourceSelected == null || !source.equals(sourceSelected))
				{
					loadSourceBuilderTree(sourceBuilderTree, source);
				}
				sourceSelected = source;
			}
			popuppanel.postEvent(evt);
			return false;

		case Event.MOUSE_DRAG: // 506 The user presses the mouse button and moves the mouse
			{
			// pass the event on to the drag panel
			dragPanel.postEvent(evt);
			return true;
			}

		// Other events save the text without flagging a change.
		default:
			if(lastSelectedEvent != null)
			{
				if(lastSelectedEvent.text == null)
					lastSelectedEvent.text = new String[1];
    		lastSelectedEvent.text[0] = eventSource.getText();
			}
			return false;
		}
	}

	/**
	 * Applies a drop or pick. Both arrays are branch paths from the root: for a method-tree
	 * method, the indexes length-3, -2 and -1 are the component, its class or "Local Methods"
	 * level, and the method; to[1] is the event or parameter being targeted. A null argument does
	 * nothing.
	 */
	void dragAndDrop(String type, JDPTreeBranch[] dragSource, JDPTreeBranch[] to)
	{
		if(dragSource == null || to == null || type == null)
			return;

		// Adds event/component/method under to[1], keyed by the class level name, then selects it,
		// switches to the Parameters tab, builds its parameter tree and regenerates the source.
		if(type.equals("Methods"))
		{
			eventTree.setDropKeys(null);
			eventTree.setDragAndDrop(null);

			// Per-level icon numbers and expandability; the last level is a leaf.
			int iconS[] = {4, 1, 2, 1};
			String members[] = {"", null, null, null};
			boolean expandable[] = {true, true, true, false};

    		eventTree.setIcons(iconS);
			eventTree.setExpanded(expandable);

			members[0] = to[1].name;
			members[1] = dragSource[dragSource.length-3].name;
			members[2] = dragSource[dragSource.length-1].name;
			iconS[2] = dragSource[dragSource.length-3].icon;

			iconS[3] = 1;
			to[1].expanded = true;

			eventTree.addEntry(members, iconS, dragSource[dragSource.length-2].name);
			eventTree.select(members);
			eventTree.reDraw();
			lastSelectedEvent = eventTree.getLastAddedBranch();
			TabPanel1.select(1);

			// load this method's parameters into the Parameters tab.
			JDPTreeBranch cur = eventTree.getCurrentBranch();
			JDPTreeBranch treeRoot = loadParameterTree(parameterTree, cur, eventTree.getTreeBranch(cur));
			// Methods found in component source are grouped under "Local Methods", and the event
			// entry records this for the source generator.
			if(dragSource[2].name.equals("Local Methods"))
				cur.compPosition = "Local Methods";

			// loadParameterTree has already created treeVector if it was missing, so element 0
			// exists here.
			cur.treeVector.setElementAt(treeRoot, 0);

   		eventSource.setText(target.gSource.constructEventSource(eventTree.getTreeBranch(eventTree.getCurrentBranch())));
			clearMethodPropertyTree();

			target.appChanged = true;
		}

		// Assigns a component method to a parameter, but only when the drop target is the
		// parameter currently selected.
		if(type.equals("MethodProperty"))
		{
			if(!to[to.length-1].equals(parameterTree.getCurrentBranch()))
				return;

			parameterTree.setDropKeys(null);
			parameterTree.setDragAndDrop(null);

			int iconS[] = {4, 1, 2, 1};
			String members[] = {"", null, null, null};
			boolean expandable[] = {true, true, true, false};

    		parameterTree.setIcons(iconS);
			parameterTree.setExpanded(expandable);

			members[0] = to[1].name;
			members[1] = dragSource[dragSource.length-3].name;
			members[2] = dragSource[dragSource.length-1].name;
			iconS[2] = dragSource[dragSource.length-3].icon;

			iconS[3] = 1;
			to[1].expanded = true;
			// Replacing the parameter's leaves with an empty Vector drops any earlier assignment,
			// so each parameter keeps a single value.
			to[1].leaves = null;
			to[1].leaves = new Vector();

			parameterTree.addEntry(members, iconS, dragSource[dragSource.length-2].name);
			parameterTree.reDraw();
			JDPTreeBranch curBranch = parameterTree.getLastAddedBranch();
			// The class name and origin, such as "Local Methods" set by extractReturnValues, are
			// kept for source generation.
			curBranch.compType = dragSource[dragSource.length-2].name;
			curBranch.compPosition = dragSource[dragSource.length-1].compPosition;

   		eventSource.setText(target.gSource.constructEventSource(eventTree.getTreeBranch(eventTree.getCurrentBranch())));
			target.appChanged = true;
		}

		// Assigns the component itself as the parameter value, with a two-level
		// parameter/component entry.
		if(type.equals("MethodPropertyVar"))
		{
			if(!to[to.length-1].equals(parameterTree.getCurrentBranch()))
				return;

			parameterTree.setDropKeys(null);
			parameterTree.setDragAndDrop(null);

			int iconS[] = {4, 1, 2, 1};
			String members[] = {"", null, null};
			boolean expandable[] = {true, true, false};

    		parameterTree.setIcons(iconS);
			parameterTree.setExpanded(expandable);

			members[0] = to[1].name;
			members[1] = dragSource[dragSource.length-1].name;
			iconS[2] = dragSource[dragSource.length-1].icon;

			to[1].expanded = true;
			to[1].leaves = null;
			to[1].leaves = new Vector();

			parameterTree.addEntry(members, iconS, dragSource[dragSource.length-1].name);
			parameterTree.reDraw();
			JDPTreeBranch curBranch = parameterTree.getLastAddedBranch();
			curBranch.compType = dragSource[dragSource.length-1].name;
			curBranch.compPosition = dragSource[dragSource.length-1].compPosition;

   		eventSource.setText(target.gSource.constructEventSource(eventTree.getTreeBranch(eventTree.getCurrentBranch())));
			target.appChanged = true;
		}
	}

	/**
	*	Loads the event tree of the given component while the Events button is pressed and
	*	selects the "Parameters" tab if it has events attached, otherwise the "Add New Event" tab.
	*/
	void setProperties(JDPTreeBranch cur)
	{
		// Returns quietly unless the Events button is pressed and a component is given.
		if(target.buttonPanel == null || target.buttonPanel.getPressed() == null)
			return;
		if(!target.buttonPanel.getPressed().equals("Events") || cur == null)
			return;

		// A component without stored trees gets one with an empty root; element 0 always holds its
		// event tree root.
		if(cur.treeVector == null)
		{
			cur.treeVector = new Vector();
			JDPTreeBranch treeRoot = new JDPTreeBranch();
			cur.treeVector.addElement(treeRoot);
		}

		JDPTreeBranch treeRoot = loadEventTree((JDPTreeBranch)cur.treeVector.elementAt(0), cur);
		cur.treeVector.setElementAt(treeRoot, 0);

		// Any missing or empty level in this chain counts as "no events" and shows tab 0.
		if(treeRoot == null || treeRoot.leaves == null || treeRoot.leaves.size() == 0 || treeRoot.leaves.elementAt(0) == null || ((JDPTreeBranch)treeRoot.leaves.elementAt(0)).leaves == null || ((JDPTreeBranch)treeRoot.leaves.elementAt(0)).leaves.size() == 0)
		{
			// if the event tree does not have any Events in it, show the "Add New Event" tab.
			TabPanel1.select(0);
		}
		else
		{
			// if the event tree has Events in it, show the "Parameters" tab.
			if(TabPanel1.getSelectedIndex() == 0) // Methods
			{
				TabPanel1.select(1);
				clearMethodPropertyTree();
			}
		}
	}

	/**
	 * Loads the parameters and source of the method selected in the event tree. Returns true only
	 * when the selection differs from the last one, and false when nothing is selected.
	 */
	boolean loadEventSource()
	{
		if(TabPanel1.getSelectedIndex() == 0) // Methods
		{
			TabPanel1.select(1);
			clearMethodPropertyTree();
		}

		// Clearing the parameter tree also blanks the text area, which is refilled at the end.
		clearParameterTree();
		JDPTreeBranch lastSelectedEvent = eventTree.getCurrentBranch();
		if(lastSelectedEvent == null)
			return false;

		// The root built or reused for this method is stored back so later visits reuse it.
		JDPTreeBranch treeRoot = loadParameterTree(parameterTree, lastSelectedEvent, eventTree.getTreeBranch(lastSelectedEvent));
	   	lastSelectedEvent.treeVector.setElementAt(treeRoot, 0);

	   	// If this is a new source, construct it.
		if(lastSelectedEvent.text == null || lastSelectedEvent.text[0] == null)
		{
			lastSelectedEvent.text = new String[1];
			lastSelectedEvent.text[0] = target.gSource.constructEventSource(eventTree.getTreeBranch(eventTree.getCurrentBranch()));
		}

		// A method without parameters goes straight to the Source tab.
		if(parameterTree.treeRoot.leaves == null || parameterTree.treeRoot.leaves.size() == 0)
			TabPanel1.select(2); // show the Source tab

		eventSource.setText(lastSelectedEvent.text[0]);
		if(this.lastSelectedEvent != null && this.lastSelectedEvent.equals(lastSelectedEvent))
			return false;

		this.lastSelectedEvent = lastSelectedEvent;
		return true;
	}

	/**
	 * Resets the event tree and the dependent trees. Forgetting lastSelectedEvent stops later
	 * saves from writing into a branch that is no longer shown.
	 */
	void clearEventTree()
	{
		JDPTreeBranch treeRoot = new JDPTreeBranch();
		eventTree.treeRoot = treeRoot;

		int iconS[] = {4, 1, 2, 1};
		eventTree.setIcons(iconS);
		eventTree.setRoot("Component Events", true);

		methodTree.resetSelections(methodTree.treeRoot);
		clearParameterTree();
		clearMethodPropertyTree();

		lastSelectedEvent = null;
		eventSource.setText("");
	}

	/**
	 * The selected path is root/event/component/method. The component is removed as well once its
	 * last method is gone, and the view returns to the Add New Event tab.
	 */
	void removeSelectedMethod()
	{
		JDPTreeBranch methodBranch[] = eventTree.getTreeBranch(eventTree.getCurrentBranch());

		eventTree.removeTreeBranch(eventTree.getCurrentBranch());
		if(methodBranch[2].leaves.size() == 0)
		{
			eventTree.removeTreeBranch(methodBranch[2]);
			TabPanel1.select(0);
		}

		clearParameterTree();
		clearMethodPropertyTree();
	}

	/**
	*	Loads the events that the given component supports into the event tree.
	*/
	JDPTreeBranch loadEventTree(JDPTreeBranch treeRoot, JDPTreeBranch cur)
	{
		// clearEventTree replaces the root, then the component's saved root is reinstalled, so
		// methods already attached to its events are kept.
		clearEventTree();
		eventTree.treeRoot = treeRoot;
		eventTree.resetSelections(eventTree.treeRoot);

		// Only level 1 (the events) accepts drops of the "Methods" kind.
		Object dropKeys[] = {null, "Methods"};
		String dropMessages[] = new String[2];
		dropMessages[1] = "Drop here to attach this component/method to this Event";

    	eventTree.setDropKeys(dropKeys);
    	eventTree.setDragAndDrop(null);
    	eventTree.setDropMessages(dropMessages);

    	int iconS[] = {4, 1, 2, 1};
    	eventTree.setIcons(iconS);

		boolean expandable[] = {true, true, true, false};
		eventTree.setExpanded(expandable);

		// A fresh labelled root is created only when the saved tree is empty.
		if(eventTree.treeRoot == null || eventTree.treeRoot.leaves == null || eventTree.treeRoot.leaves.size() == 0)
			eventTree.setRoot("Component Events", true);
		// Button bars get one ACTION_BTN_n event per button (3 buttons give ACTION_BTN_0 to
		// ACTION_BTN_2) and no ACTION_EVENT.
		if(cur.compType != null && cur.compType.equals("JDPButtons"))
		{
			int numButtons = ((JDPButtons)cur.thisObject).getButtonCount();
			for(int i = 0; i < numButtons; i++)
			{
				String members[] = {"ACTION_BTN_" + Integer.toString(i), null, null, null};
				eventTree.addEntry(members, iconS, "ACTION_BTN_" + Integer.toString(i));
			}
		}

		String members[] = {null, null, null, null};

		// Keyboard and action events are offered to AWT components and to JDPRichText.
		if(cur.compType.equals("JDPRichText") || cur.thisObject instanceof Component)
		{
			if(!cur.compType.equals("JDPButtons"))
			{
				members[0] = "ACTION_EVENT";
				eventTree.addEntry(members, iconS, members[0]);
			}
			members[0] = "KEY_PRESS";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "KEY_RELEASE";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "KEY_ACTION";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "KEY_ACTION_RELEASE";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "HOME";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "END";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "PGUP";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "PGDN";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "UP";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "DOWN";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "LEFT";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "RIGHT";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F1";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F2";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F3";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F4";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F5";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F6";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F7";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F8";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F9";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F10";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F11";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "F12";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "ESC";
			eventTree.addEntry(members, iconS, members[0]);
		}

		// Selection events are offered to lists, grids, tree pickers and search results.
		if(cur.compType.equals("List") || cur.compType.equals("JDPGridDetail") || cur.thisObject instanceof JDPList || cur.thisObject instanceof JDPTreePicker || cur.thisObject instanceof JDPTextGrid || cur.thisObject instanceof JDPSearchResults)
		{
			members[0] = "LIST_SELECT";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "LIST_DESELECT";
			eventTree.addEntry(members, iconS, members[0]);
		}

		if(cur.compType.equals("Scrollbar"))
		{
			members[0] = "SCROLL_ABSOLUTE";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "SCROLL_LINE_DOWN";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "SCROLL_LINE_UP";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "SCROLL_PAGE_DOWN";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "SCROLL_PAGE_UP";
			eventTree.addEntry(members, iconS, members[0]);
		}

		// Mouse, window and focus events are offered to every AWT component.
		if(cur.thisObject instanceof Component)
		{
			members[0] = "MOUSE_DOWN";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "MOUSE_UP";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "MOUSE_DRAG";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "WINDOW_EXPOSE";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "WINDOW_DESTROY";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "LOST_FOCUS";
			eventTree.addEntry(members, iconS, members[0]);
			members[0] = "GOT_FOCUS";
			eventTree.addEntry(members, iconS, members[0]);
		}

		// Adds the events reported by the server for the component's class hierarchy.
		loadListenerEvents(treeRoot, cur);

		JDPTreeBranch retVal = eventTree.treeRoot;
		eventTree.reDraw();
		return retVal;
	}

	/**
	 * Adds one level-1 entry per listener event name found in the cached event records of each
	 * class in the component's hierarchy.
	 */
	void loadListenerEvents(JDPTreeBranch treeRoot, JDPTreeBranch cur)
	{
		String members[] = {null, null, null, null};
    	int iconS[] = {4, 1, 2, 1};

    	// The class name comes from the live object's toString when there is one, else from
    	// compType; layout wrapper names map to their component classes, and the text is cut at
    	// the first space or "@", so "Foo@12ab" becomes "Foo".
    	String classToFind = "";
    	if(cur.thisObject != null && !(cur.thisObject instanceof String))
    	{
    		classToFind = cur.thisObject.toString();
    	}
    	else
    	{
    		classToFind = cur.compType;
    	}
    	if(classToFind.equals("JDPGridLayout"))
    		classToFind = "JDPTextGrid";
    	if(classToFind.equals("JDPChartLayout"))
    		classToFind = "JDPChart";
		if(classToFind.indexOf(" ") > 0)
    		classToFind = classToFind.substring(0, classToFind.indexOf(" "));
		if(classToFind.indexOf("@") > 0)
    		classToFind = classToFind.substring(0, classToFind.indexOf("@"));

		String[] compInfo = {classToFind, cur.name, Integer.toString(cur.icon)};
		Vector methodVectorVector = getClassMethods(compInfo);
		String sep = user.jaggSQL.getSEP();
		for(int j = 0; j < methodVectorVector.size(); j++)
		{
			// Element 2 of each cached class entry holds the event records.
			Vector methodVector = (Vector)((Vector)methodVectorVector.elementAt(j)).elementAt(2);
			for(int i = 0; i < methodVector.size(); i++)
			{
				String methodString = (String)methodVector.elementAt(i);
				if(!methodString.equals(" "))
				{
					// Records hold the class file, package and method name, then one token per
					// event name.
					StringTokenizer st = new StringTokenizer(methodString, sep);

					String classFileName = st.nextToken();
					String packageName = st.nextToken();
					String methodName = st.nextToken();

					String[] values = new String[st.countTokens()];
					for(int k = 0; k < values.length; k++)
						values[k] = st.nextToken();

					// Each event name becomes an entry keyed by the method name, and every new
					// branch's text points to the same array of all event names in that record.
					for(int k = 0; k < values.length; k++)
					{
						members[0] = values[k];
						eventTree.addEntry(members, iconS, methodName);
						JDPTreeBranch thisMethodBranch = eventTree.getLastAddedBranch();
						if(thisMethodBranch != null)
							thisMethodBranch.text = values;
					}
				}
			}
		}
	}

    /**
     * Resets the method tree root and empties both builder trees and the remembered selection,
     * here and in target.
     */
    void clearMethodTree()
    {
		int iconS[] = {4, 0, 2, 1};
    	methodTree.setIcons(iconS);
    	methodTree.setRoot("Select or drag a method to the Event tree", true);

		loadSourceBuilderTree(sourceBuilderTree, "");
		loadSourceBuilderTree(sourceEditorTree, "");
		sourceSelected = "";
		target.sourceSelected = "";
    }

	/**
	 * Removes a component and, recursively, its children from the method tree, then drops their
	 * index entries. When the component is not in the method tree, nothing at all is removed.
	 */
	void removeMethod(JDPTreeBranch cur)
	{
		// remove the component from the methodTree
		JDPTreeBranch methodBranch[] = methodTree.getTreeBranch(cur.name);
		if(methodBranch == null)
			return;
		methodTree.removeTreeBranch(methodBranch[methodBranch.length-1]);

		if(cur.leaves != null)
		{
			for(int i = 0; i < cur.leaves.size(); i++)
			{
				removeMethod((JDPTreeBranch)cur.leaves.elementAt(i));
			}
		}

		// remove its return method entries
		String proc = "";
		String sep = jaggSQL.getSEP();
		if(returnMethods != null)
		{
			int count = returnMethods.size();
			for(int i = 0; i < count; i++)
			{
				proc = (String)returnMethods.elementAt(i);

				// Each entry of a component starts with its name and separator and is removed.
				if(proc.startsWith(cur.name + sep))
				{
					// Stepping the index and count back keeps the loop from skipping the element
					// that slides into this slot.
					returnMethods.removeElementAt(i);
					i--;
					count--;
				}
			}
		}

		if(returnTypeVector != null)
		{
			int count = returnTypeVector.size();
			for(int i = 0; i < count; i++)
			{
				if(((String[]) returnTypeVector.elementAt(i))[0].equals(cur.name))
				{
					returnTypeVector.removeElementAt(i);
					i--;
					count--;
				}

			}
		}
	}

	/**
	 * Loads components into the method tree. With upToFirstValue false, only components and their
	 * local public methods are listed, while class data is still fetched and cached. With true,
	 * every server-reported method of each class is also listed as
	 * component/package/method(params).
	 */
	void loadMethodTree(JDPTreeBranch cur, boolean upToFirstValue)
	{
		Vector vector;
		// The list always starts with the four user objects, followed by cur and its descendants.
		components = loadComponents(cur, null);

		// Only level 3, the methods, can be dragged as "Methods".
		Object dropKeys[] = {null, null, null, "Methods"};
		methodTree.setDropKeys(dropKeys);
   		methodTree.setDragAndDrop(null);

		int iconS[] = {4, 0, 2, 1};
		String members[] = {"", null, null, null};

    	methodTree.setIcons(iconS);

		boolean expandable[] = {true, upToFirstValue, true, false};
    	methodTree.setExpanded(expandable);

		// Local methods are removed and re-read from the source text, so edits to the source show
		// up; recursion is used only when cur is the root component tree.
		if(!upToFirstValue)
		{
			removeLocalMethodNames(cur);
			extractMethodNames(methodTree, cur, cur.equals(target.compTree));
		}

		for(int i = 0; i < components.size(); i++)
		{
			members[0] = ((String[])components.elementAt(i))[1];
			members[1] = "";
			iconS[1] = Integer.parseInt(((String[])components.elementAt(i))[2]);
			iconS[2] = 2;
			iconS[3] = 1;

			methodTree.addEntry(members, iconS, ((String[])components.elementAt(i))[0]);
			methodTree.getTreeBranch(methodTree.getLastAddedBranch())[1].compType = ((String[])components.elementAt(i))[0];
		}

		if(upToFirstValue)
		{
			int level = 1;
			String proc = "";
			String sep = jaggSQL.getSEP();
			for(int i = 0; i < components.size(); i++)
			{
				// Fetching also fills returnMethods and returnTypeVector for this component.
				vector = getClassMethods((String[]) components.elementAt(i));

				for(int j = 0; j < vector.size(); j++)
				{
					Vector vector2 = (Vector) ((Vector)vector.elementAt(j)).elementAt(level);
					String returnType = "";
					String methodVal = "";

					for(int k = 0; k < vector2.size(); k++)
					{
						proc = (String)vector2.elementAt(k);

						if(!proc.equals(" "))
						{
							// Tokens are class file, package, method name, return type, then
							// parameter types, each converted by convertParm.
							StringTokenizer st = new StringTokenizer(proc, sep);

							members[0] = ((String[]) components.elementAt(i))[1];
							iconS[1] = Integer.parseInt(((String[]) components.elementAt(i))[2]);
							String classFileName = st.nextToken();
							members[1] = st.nextToken(); // does not differentiate between return classes
							members[2] = st.nextToken();

							iconS[2] = 2;
							iconS[3] = 1;

							String className = st.nextToken();

							// Standard library packages, JDPClassLayout and dotted package names
							// are added with level 2 not expandable.
							if(members[1].startsWith("java") || members[1].equals("JDPClassLayout") || members[1].indexOf(".") > 0)
							{
								boolean expandable2[] = {true, false, false, false};
						    	methodTree.setExpanded(expandable2);
						    }
							else
							{
								boolean expandable2[] = {true, false, true, false};
						    	methodTree.setExpanded(expandable2);
							}

							members[2] += "(";
							boolean first = true;
							while(st.hasMoreTokens())
							{
								if(first == false)
									members[2] += ",";
								first = false;
								className = st.nextToken();
								members[2] += convertParm(className);
							}
							members[2] += ")";

							// The loop treats a true result from addEntry as a name clash and
							// appends spaces until the label is unique, so a method listed twice
							// under the same package gets a trailing space.
							while(methodTree.addEntry(members, iconS, classFileName))
								members[2] += " ";
						}
					}
				}
				user.mainmsg.clearStatusMsg();
			}
		}
		else
		{
			// Only fills the class cache and return indexes; the result is not used.
			for(int i = 0; i < components.size(); i++)
			{
				vector = getClassMethods((String[]) components.elementAt(i));
			}
		}

		boolean expandable2[] = new boolean[2];
		expandable2[1] = true;
    	methodTree.sortTree(methodTree.treeRoot, expandable2);
		methodTree.reDraw();
    }

	/**
	 * Returns the list of {type, name, icon} entries for cur and its descendants, appended to
	 * vector or to a new list seeded with the four user objects.
	 */
	Vector loadComponents(JDPTreeBranch cur, Vector vector)
	{
		if(vector == null)
		{
			vector = new Vector();
			boolean found = false;
			if(!found)
			{
				vector.addElement(new String[] {"JDPUser", "user", Integer.toString(5)});
				vector.addElement(new String[] {"JDPCustomer", "user.cust", Integer.toString(5)});
				vector.addElement(new String[] {"JDPStatusMessage", "user.mainmsg", Integer.toString(34)});
				vector.addElement(new String[] {"JDPUtils", "user.u", Integer.toString(2)});
			}
		}

		// An unnamed branch adds nothing, so the list is returned as it stands.
		if(cur == null || cur.name == null || cur.name.equals(""))
			return vector;

		// Type names are normalised the same way as in loadListenerEvents.
		String compType = "";
		if(cur.thisObject != null && !(cur.thisObject instanceof String))
		{
			compType = cur.thisObject.toString();
		}
		else
		{
			compType = cur.compType;
		}

		if(compType.equals("JDPGridLayout"))
			compType = "JDPTextGrid";
		if(compType.equals("JDPChartLayout"))
    		compType = "JDPChart";
		if(compType.indexOf(" ") > 0)
    		compType = compType.substring(0, compType.indexOf(" "));
		if(compType.indexOf("@") > 0)
    		compType = compType.substring(0, compType.indexOf("@"));

		vector.addElement(new String[] {compType, cur.name, Integer.toString(cur.icon)});

		// A branch without a live object adds itself but its children are not visited.
		if(cur.thisObject == null)
			return vector;

		for(int i = 0; i < cur.leaves.size(); i++)
		{
			vector = loadComponents((JDPTreeBranch)cur.leaves.elementAt(i), vector);
		}

		return vector;
	}

	/**
	 * Resets the parameter tree and also clears the property tree and the text area.
	 */
	void clearParameterTree()
	{
		JDPTreeBranch treeRoot = new JDPTreeBranch();
		parameterTree.treeRoot = treeRoot;

		int iconS[] = {4, 1, 2, 1};
    	parameterTree.setIcons(iconS);
    	parameterTree.setRoot("Method Parameters", true);

		clearMethodPropertyTree();
		eventSource.setText("");
	}

	void removeSelectedParameter()
	{
		// The path is root/parameter/component/method; the component level is removed once empty,
		// and the source is regenerated.
		JDPTreeBranch methodBranch[] = parameterTree.getTreeBranch(parameterTree.getCurrentBranch());

		parameterTree.removeTreeBranch(parameterTree.getCurrentBranch());
		if(methodBranch[2].leaves.size() == 0)
		{
			parameterTree.removeTreeBranch(methodBranch[2]);
		}
		eventSource.setText(target.gSource.constructEventSource(eventTree.getTreeBranch(eventTree.getCurrentBranch())));
	}

	/**
	 *	Loads the parameters of an event method into the given tree.
	 */
	synchronized JDPTreeBranch loadParameterTree(JDPTreePicker localTree, JDPTreeBranch cur, JDPTreeBranch methodBranchArray[])
	{
		// For a null branch nothing is loaded and null is returned; otherwise treeVector element 0
		// is created if missing and used as the tree root.
		if(cur == null)
			return null;

		if(cur.treeVector == null)
		{
			cur.treeVector = new Vector();
			JDPTreeBranch treeRoot = new JDPTreeBranch();
			cur.treeVector.addElement(treeRoot);
		}

		localTree.treeRoot = (JDPTreeBranch)cur.treeVector.elementAt(0);
		localTree.resetSelections(localTree.treeRoot);

		// A root that already has parameters is reused as is; only an empty one is filled.
		if(localTree.treeRoot == null || localTree.treeRoot.leaves == null || localTree.treeRoot.leaves.size() == 0)
		{
			localTree.setRoot("Method Parameters", true);

			// Level 1, the parameters, accepts drops of the "MethodProperty" kind.
			Object dropKeys[] = {null, "MethodProperty"};
			String dropMessages[] = new String[2];
			dropMessages[1] = "Drop here to assign this method to this Parameter";

	    	localTree.setDropKeys(dropKeys);
	    	localTree.setDragAndDrop(null);
    		localTree.setDropMessages(dropMessages);

    		int iconS[] = {4, 1, 2, 1};
			String members[] = {"", null, null, null};
			boolean expandable[] = {true, false, true, false};

    		localTree.setIcons(iconS);
			localTree.setExpanded(expandable);

			// Parameters are taken first from the parent component's source text, then from a
			// parenthesised list in the method name, then from the server.
			if(extractParameterNames(cur, methodBranchArray) == 0)
			{
				// No parameters were found in the source, so take them from the method name or the server.
				int count = 0;
				// "setData(int,int)" is split on commas and parentheses into "int" and, after the
				// clash loop, "int ".
				int x = cur.name.indexOf("(");
				if(x > 0)
				{
					String names = cur.name.substring(x);

					StringTokenizer st = new StringTokenizer(names, ",()");
					while(st.hasMoreTokens())
					{
						count++;
						members[0] = st.nextToken();
						iconS[1] = 1;
						while(localTree.addEntry(members, iconS, members[0]))
							members[0] += " ";
					}
				}
				else
				{
					// Server parameters are "*ALL;method;class;", where the class is the compType
					// of the path's last branch.
					String fctnParms = "*ALL;" + cur.name + ";";
					fctnParms += methodBranchArray[methodBranchArray.length-1].compType + ";";

					Vector vector = new Vector();
					jaggSQL.setFCTN("JavaBeanGetParameterTypes");
					jaggSQL.setFCTNP(fctnParms);
					// Without a Jagg server the vector stays empty and no parameters are added.
					if(JDPJagg.useJaggServer)
						jaggSQL.execSQL("", vector);
					String sep = jaggSQL.getSEP();
					int skipped = 0;
					String proc = "";
					for(int i = 0; i < vector.size(); i++)
					{
						proc = (String)vector.elementAt(i);
						if(!proc.equals(" "))
						{
							// Each record starts with the class file and the method name, followed
							// by the parameter types.
							StringTokenizer st = new StringTokenizer(proc, sep);
							st.nextToken(); // ClassFileName
							st.nextToken(); // Method
							while(st.hasMoreTokens())
							{
								count++;
								members[0] = convertParm(st.nextToken());
								iconS[1] = 1;
								while(localTree.addEntry(members, iconS, members[0]))
									members[0] += " ";
							}
						}
						else
						{
							skipped++;
						}
					}
				}
				// Only for the visible parameter tree does an empty result show a message and
				// return to the Add New Event tab.
				if(count == 0 && localTree.equals(parameterTree))
				{
					user.mainmsg.setStatusMsg("No parameters exist for this method.", 6);
					TabPanel1.select(0);
				}
				else
					user.mainmsg.clearStatusMsg();
			}
	    }
		JDPTreeBranch retVal = localTree.treeRoot;
   		localTree.reDraw();
   		return retVal;
	}

	synchronized void clearReturnValues()
	{
		// The indexes are rebuilt by addReturnMethods as classes are requested again through
		// getClassMethodVector.
		returnMethods = null;
		returnTypeVector = null;
	}

    void clearMethodPropertyTree()
    {
		JDPTreeBranch treeRoot = new JDPTreeBranch();
		methodPropertyTree.treeRoot = treeRoot;

    	int iconS[] = {4, 2, 0, 1};
    	methodPropertyTree.setIcons(iconS);

    	methodPropertyTree.setRoot("Select a method", true);
    }

    void loadMethodPropertyTree(JDPTreeBranch cur)
    {
		loadMethodPropertyTree(cur, null);
    }

    /**
     * cur1 is the selected parameter; its trimmed name, without any trailing spaces added for
     * uniqueness, is the return type used to filter. cur2 is a component branch being expanded, or
     * null.
     */
    void loadMethodPropertyTree(JDPTreeBranch cur1, JDPTreeBranch cur2)
    {
		Object dropKeys[] = {null, null, null, "MethodProperty"};
		methodPropertyTree.setDropKeys(dropKeys);
   		methodPropertyTree.setDragAndDrop(null);
   		String methodName = cur1.name.trim();

		loadSourceBuilderParameterTree(methodPropertyTree, methodName, cur2);
    }

	void removeLocalMethodNames(JDPTreeBranch cur)
	{
		// The path root/component/"Local Methods" matches where extractMethodNames adds entries.
		String basePath[] = {methodTree.treeRoot.name, cur.name, "Local Methods"};
		methodTree.removeBranch(basePath);
	}

    /**
     * Adds component/"Local Methods"/name for each text line of treeRoot that declares a public
     * method, and optionally for all descendants.
     */
    void extractMethodNames(JDPTreePicker localTree, JDPTreeBranch treeRoot, boolean recurse)
    {
		// add the public methods found in the component's source text

		if(localTree == null)
			return;

		if(treeRoot.text != null && treeRoot.text.length > 0)
		{
			String[] members = new String[3];
			int[] iconS = new int[4];
			boolean expandable[] = {true, false, true, false};
    		localTree.setExpanded(expandable);

			for(int j = 0; j < treeRoot.text.length; j++)
			{
    			String str = treeRoot.text[j];
				if(str == null)
					continue;

				// Lines have the form name|declaration. For "getTotal|public int getTotal() {" the
				// text between "|" and "(" contains "public", so "getTotal" is added.
				int x = str.indexOf("|");
				if(x > 0)
				{
					members[0] = treeRoot.name;
					members[1] = treeRoot.compType;

					members[1] = "Local Methods";
					members[2] = str.substring(0, x);
					iconS[1] = treeRoot.icon;
					iconS[2] = 2;
					iconS[3] = 1;

					// The class key comes from the live object's toString, cut at "[", with layout
					// wrappers mapped to their component classes.
					String className = treeRoot.compType;
					if(treeRoot.thisObject != null)
					{
						className = treeRoot.thisObject.toString();
						int x2 = className.indexOf("[");
						if(x2 > 0)
							className = className.substring(0, x2);
					}
					if(className.equals("JDPGridLayout"))
						className = "JDPTextGrid";
					if(className.equals("JDPChartLayout"))
    					className = "JDPChart";

					int x2 = str.indexOf("(");
					if(x2 > x)
					{
						String segment = str.substring(x, x2);
						if(segment.indexOf("public") >= 0)
						{
							localTree.addEntry(members, iconS, className);
						}
					}
				}
			}
		}
		if(recurse && treeRoot.leaves != null)
		{
			for(int i = 0; i < treeRoot.leaves.size(); i++)
			{
				extractMethodNames(localTree, (JDPTreeBranch)treeRoot.leaves.elementAt(i), recurse);
			}
		}
		return;
    }

    /**
     *	Loads the local parameter names from the source code.
     */
    int extractParameterNames(JDPTreeBranch cur, JDPTreeBranch[] methodBranchArray)
    {
    	// Returns the number of parameters added, always to the visible parameter tree.
    	int count = 0;
    	// parse the parent component's text for parameters after this method.
		int[] iconS = {4, 1, 2, 1};
		String members[] = {"", null, null, null};

		// The component owning the method is level 2 of the event-tree path, and is looked up by
		// name in the layout view tree.
		String parent = methodBranchArray[2].name;

		JDPTreeBranch[] parentBranchArray = target.lView.tree.getTreeBranch(parent);

		// With no such component, or with no source text, nothing is added and 0 is returned.
		if(parentBranchArray == null || parentBranchArray[parentBranchArray.length-1].text == null || parentBranchArray[parentBranchArray.length-1].text.length <= 0)
			return count;

		String str = "";
		for(int j = 0; j < parentBranchArray[parentBranchArray.length-1].text.length; j++)
		{
    		str = parentBranchArray[parentBranchArray.length-1].text[j];
			if(str == null)
				continue;

			// Only lines whose name before "|" equals this method's name are parsed.
			int x = str.indexOf("|");
			if(x > 0 && str.substring(0, x).equals(cur.name))
			{
    			int x2 = str.indexOf("(");
    			int x3 = str.indexOf(")");

    			// Lines lacking either parenthesis are skipped.
    			if(x2 <= 0 || x3 <= 0)
    				continue;

				// The text between the parentheses is split on whitespace and commas.
				StringTokenizer st = new StringTokenizer(str.substring(x2+1, x3), " ,\n\t\r");
				String token = "";

				// Tokens are taken in pairs: the type becomes an entry and the name is consumed.
				// "calc|public int calc(int a, String b)" adds "int" and "String" and counts 2.
				while(st.hasMoreTokens())
				{
					count++;
					members[0] = st.nextToken();
					token = st.nextToken();
					iconS[1] = 1;
					parameterTree.addEntry(members, iconS, members[0]);
				}
			}
		}
		return count;
    }

    /**
     *	Adds the public local methods whose return type matches returnType, for this component and its children.
     */
    void extractReturnValues(JDPTreeBranch cur, String returnType, JDPTreePicker localTree)
    {
		// Adds component/"Methods"/name, marked as "Local Methods", for each public method in
		// cur's source whose return type matches, then repeats for every descendant.
		if(cur == null)
			return;

		if(cur.text != null && cur.text.length > 0)
		{
			String members[] = new String[3];
			int[] iconS = new int[4];
			for(int j = 0; j < cur.text.length; j++)
			{
    			String str = cur.text[j];
				if(str == null)
					continue;
    			int x2 = str.indexOf("(");
    			if(x2 > 0)
    			{
    				// The return type is the second-to-last word before "(": "calc|public int
    				// calc(" splits into "calc|public", "int", "calc", one word is skipped, and
    				// "int" is taken.
    				StringTokenizer st = new StringTokenizer(str.substring(0, x2), " \n\r\t");
    				int count = st.countTokens()-2;
    				while(count-- > 0)
    					st.nextToken(); // skip to return type
    				String token = st.nextToken(); // return type

					int x = str.indexOf("|");
					if(x2 > x && str.substring(x, x2).indexOf("public") >= 0)
					{
						// A match is an exact name or a suffix, so "java.lang.String" matches a
						// declared "String".
						if(!token.equals(returnType) && !returnType.endsWith(token))
							continue;
					}
					else
						continue;

					members[0] = cur.name;
					iconS[1] = cur.icon;
					String className = cur.compType;
					members[1] = "Methods";
					iconS[2] = 2;
					members[2] = str.substring(0, str.indexOf("|"));
					iconS[3] = 1;

					localTree.addEntry(members, iconS, className);
					localTree.getLastAddedBranch().compPosition = "Local Methods";
				}
			}
		}
		if(cur.leaves != null)
		{
			for(int i = 0; i < cur.leaves.size(); i++)
				extractReturnValues((JDPTreeBranch)cur.leaves.elementAt(i), returnType, localTree);
		}
    }

	/**
	 * Propagates a component rename through the method and property trees, the return indexes and
	 * the text area, and redraws all four trees.
	 */
	void replaceName(String oldName, String newName)
	{
		if(oldName == null || newName == null)
			return;

		eventTree.reDraw();

		replaceName(methodTree.treeRoot, oldName, newName);
		methodTree.reDraw();

		parameterTree.reDraw();

		methodPropertyTree.reDraw();

		String proc = "";
		String sep = jaggSQL.getSEP();
		if(returnMethods != null)
		{
			for(int i = 0; i < returnMethods.size(); i++)
			{
				proc = (String)returnMethods.elementAt(i);
				if(proc.startsWith(oldName + sep))
				{
                	// Only entries starting with the old name and a separator belong to the
                	// component, and their prefix is rewritten.
                	String temp = user.u.replace(proc, oldName+sep, newName+sep);
					returnMethods.setElementAt(temp, i);
				}
			}
		}
		if(returnTypeVector != null)
		{
			for(int i = 0; i < returnTypeVector.size(); i++)
			{
				String st[] = (String[])returnTypeVector.elementAt(i);
				if(st[0].equals(oldName))
				{
					st[0] = newName;
					returnTypeVector.setElementAt(st, i);
				}
			}
		}
		replaceName(methodPropertyTree.treeRoot, oldName, newName);

		eventSource.setText(user.u.replace(eventSource.getText(), oldName, newName));
	}

	/**
	 * Renames branches named exactly oldName or oldName + "Method" (so "btn1Method" becomes
	 * "okMethod" when btn1 becomes ok), rewrites their text, and recurses into stored trees and
	 * leaves.
	 */
	void replaceName(JDPTreeBranch cur, String oldName, String newName)
	{
		if(cur.name != null)
		{
			if(cur.name.equals(oldName))
				cur.name = newName;
			if(cur.name.equals(oldName + "Method"))
				cur.name = newName + "Method";
		}
		if(cur.text != null)
		{
			for(int i = 0; i < cur.text.length; i++)
				if(cur.text[i] != null)
					cur.text[i] = user.u.replace(cur.text[i], oldName, newName);
		}
		if(cur.treeVector != null)
		{
			for(int i = 0; i < cur.treeVector.size(); i++)
			{
				if(cur.treeVector.elementAt(i) instanceof JDPTreeBranch)
					replaceName((JDPTreeBranch)cur.treeVector.elementAt(i), oldName, newName);
			}
		}
		if(cur.leaves != null)
		{
			for(int i = 0; i < cur.leaves.size(); i++)
				replaceName((JDPTreeBranch)cur.leaves.elementAt(i), oldName, newName);
		}
	}

    /**
     * Returns the name of the class and of each superclass, most specific first; "java.awt.Button"
     * gives java.awt.Button, java.awt.Component and java.lang.Object.
     */
    Vector getClassNames(String className)
    {
		Vector vector = new Vector();
		// Text from "[" on is dropped, and layout wrappers map to their component classes. An
		// empty name gives an empty list.
		int x = className.indexOf("[");
		if(x >= 0)
			className = className.substring(0, x);
		if(className.equals("JDPGridLayout"))
			className = "JDPTextGrid";
		if(className.equals("JDPChartLayout"))
    		className = "JDPChart";
    	if(className.length() == 0)
    		return vector;
    	try
    	{
    		Class clazz = null;
    		// Primitive names map to their TYPE objects, which have no superclass, so the list has
    		// a single entry.
    		if(className.equals("int"))
    			clazz = Integer.TYPE;
    		if(className.equals("boolean"))
    			clazz = Boolean.TYPE;
    		if(className.equals("char"))
    			clazz = Character.TYPE;
    		if(className.equals("byte"))
    			clazz = Byte.TYPE;
    		if(className.equals("short"))
    			clazz = Short.TYPE;
    		if(className.equals("long"))
    			clazz = Long.TYPE;
    		if(className.equals("float"))
    			clazz = Float.TYPE;
    		if(className.equals("double"))
    			clazz = Double.TYPE;
    		if(className.equals("void"))
    			clazz = Void.TYPE;

    		if(clazz == null)
    			clazz = Class.forName(className);

			vector.addElement(clazz.getName());

    		while(clazz != null)
    		{
				clazz = clazz.getSuperclass();
				if(clazz != null)
    				vector.addElement(clazz.getName());
			}
		}
		catch(Exception obj)
		{
			// An unknown class is printed and the list returned as it stands, which is empty when
			// the lookup fails.
			obj.printStackTrace();
		}
		return vector;
 	}

	Vector getClassMethodVector(String className, String[] compInfo)
	{
		// Returns the cached entry for className, or loads it from the server on a miss.
		for(int i = 0; i < classMethods.size(); i++)
		{
			Vector vector = (Vector)classMethods.elementAt(i);
			if(className.equals((String)vector.elementAt(0)))
			{
				// On a cache hit the requesting component is still indexed, since the cached entry
				// may have been fetched for a different component.
				addReturnMethods(className, compInfo); // a new return method may have been added since the last call to this routine.
				return vector;
			}
		}
		return loadClassMethodVector(className, compInfo);
	}

	/**
	 * Fetches method and event records for one class, caches them as {className, methods, events},
	 * and indexes them for the component.
	 */
	synchronized Vector loadClassMethodVector(String className, String[] compInfo)
	{
		String sep = jaggSQL.getSEP();
		Vector methods = new Vector();
		Vector events = new Vector();
		user.mainmsg.setStatusMsg("Retrieving class information...", 0);
		String fctnParms = "";

		// "*SUPER;class;" is set once and reused by the events call; without a Jagg server both
		// lists stay empty but an entry is still cached.
		jaggSQL.setFCTN("JavaBeanGetMethods");
		fctnParms = "*SUPER";
		fctnParms += ";" + className + ";";
		jaggSQL.setFCTNP(fctnParms);
		if(JDPJagg.useJaggServer)
			jaggSQL.execSQL("", methods);

		jaggSQL.setFCTN("JavaBeanGetEvents");
		if(JDPJagg.useJaggServer)
			jaggSQL.execSQL("", events);

		Vector vector2 = new Vector(3);
		vector2.addElement(className);

		vector2.addElement(methods);
		vector2.addElement(events);

		classMethods.addElement(vector2);

		addReturnMethods(className, compInfo);
		user.mainmsg.clearStatusMsg();
		return vector2;
	}

	Vector getClassMethods(String[] compInfo)
	{
		// One cached entry per class in the hierarchy, in the order getClassNames returns them.
		Vector classNames = getClassNames(compInfo[0]);
		Vector vector = new Vector();
		for(int i = 0; i < classNames.size(); i++)
		{
			vector.addElement(getClassMethodVector((String)classNames.elementAt(i), compInfo));
		}
		return vector;
	}

	/**
	 *	Records the classMethods entries of "className" for a component in returnMethods and
	 *	the return types of their methods in returnTypeVector.
	 *	compInfo[0] = className
	 *	compInfo[1] = Component Name
	 *	compInfo[2] = Component Icon
	 */
    void addReturnMethods(String className, String[] compInfo)
    {
		// Either list may have been cleared by clearReturnValues and is recreated here.
		if(returnMethods == null)
			returnMethods = new Vector();
		if(returnTypeVector == null)
			returnTypeVector = new Vector();

		String sep = jaggSQL.getSEP();
		Vector vector = null;
		Vector vector2 = null;
		String proc = "";
		String returnClassNames = "";

		for(int i = 0; i < classMethods.size(); i++)
		{
			vector = (Vector)classMethods.elementAt(i);

			// The index i recorded below is the cache position that loadSourceBuilderParameterTree
			// reads back.
			if(className.equals((String)vector.elementAt(0)))
			{
				vector2 = (Vector)vector.elementAt(1);
				StringTokenizer st;
				for(int j = 0; j < vector2.size(); j++)
				{
					proc = (String)vector2.elementAt(j);

					if(!proc.equals(" "))
					{
						st = new StringTokenizer(proc, sep);
						// Records with more than three tokens carry a return type as the fourth
						// token; each distinct converted type is added once, followed by a space.
						if(st.countTokens() > 3)
						{
							st.nextToken(); // Class File Name
							st.nextToken(); // Package Name
							st.nextToken(); // Method Name

							String temp = convertParm(st.nextToken()) + " ";
							if(returnClassNames.indexOf(temp) < 0)
								returnClassNames += temp;
						}
					}
				}
				returnMethods.addElement(compInfo[1] + sep + compInfo[2] + sep + Integer.toString(i));
			}
		}
		// Added even when className is not cached, in which case the type list is empty.
		String[] strArr = {compInfo[1], compInfo[2], returnClassNames};
		returnTypeVector.addElement(strArr);
    }

	void loadSourceBuilderTree(JDPTreePicker localTree, String returnType)
	{
		loadSourceBuilderTree(localTree, returnType, null);
	}

	/**
	 *	This loads all of the current methods that match the returnType into the given tree.
	 */
	void loadSourceBuilderTree(JDPTreePicker localTree, String returnType, JDPTreeBranch parentMethod)
	{
		// Angle brackets are removed from the selected text, so "<String>" becomes "String".
		returnType = user.u.replace(returnType, "<", "");
		returnType = user.u.replace(returnType, ">", "");

		localTree.setDropKeys(null);
   		localTree.setDragAndDrop(null);

		loadSourceBuilderParameterTree(localTree, returnType, parentMethod);
	}

	/**
	 * With no parentMethod, resets the tree to entries matching returnType: local public methods,
	 * objects of that type, then components whose return types include it. With a parentMethod,
	 * adds that component's cached methods whose converted return type ends with returnType, or
	 * all of them for "", labelled "name(params)".
	 */
	void loadSourceBuilderParameterTree(JDPTreePicker localTree, String returnType, JDPTreeBranch parentMethod)
	{
		int iconS[] = {4, 0, 2, 1};
		String members[] = {"", null, null, null};
    	localTree.setIcons(iconS);

		boolean expandable[] = {true, false, true, false};
    	localTree.setExpanded(expandable);

		if(parentMethod == null)
		{
			// An empty type leaves only the placeholder root, and the hint is shown only when the
			// tree is visible.
			if(returnType.equals(""))
			{
		    	localTree.setRoot("Click on a method to add to source", true);
		    	if(localTree.isShowing())
	   	 			user.mainmsg.setStatusMsg("Please select a Return type by selecting the text with the mouse", 7);
				return;
			}

    		localTree.setRoot("Click on a method to add to source", true);
    		extractReturnValues(target.compTree, returnType, localTree);
		}

    	loadObjectsIntoMethodTree(localTree, target.compTree, returnType);

		String proc = "";
		int level = 1;
		String sep = jaggSQL.getSEP();
		String methodName = "";
		String className = "";
		int entryCount = 0;

		if(parentMethod == null)
		{
			for(int z = 0; z < returnTypeVector.size(); z++)
			{
				String str[] = (String[]) returnTypeVector.elementAt(z);

				// The trailing space in the stored list keeps "int" from matching the start of a
				// longer type name.
				if(returnType.equals("") || str[2].indexOf(returnType+" ") >= 0)
				{
					members[0] = str[0];
					iconS[1] = Integer.parseInt(str[1]);
					members[1] = "";
					iconS[2] = 2;

					localTree.addEntry(members, iconS, str[0]);
				}
			}
		}
		else
		{
			for(int z = 0; z < returnMethods.size(); z++)
			{
				proc = (String)returnMethods.elementAt(z);

				if(!proc.equals(" ") && proc.startsWith(parentMethod.name + sep))
				{
					StringTokenizer st = new StringTokenizer(proc, sep);

					// Entries need a name, an icon and a cache index.
					if(st.countTokens() <= 2)
						continue;

					members[0] = st.nextToken();
					iconS[1] = Integer.parseInt(st.nextToken());
					// The stored index points into classMethods, whose element 1 is the method
					// record list.
					int methodIndex = Integer.parseInt(st.nextToken());
					Vector methodsVector = ((Vector)((Vector)classMethods.elementAt(methodIndex)).elementAt(1));
					StringTokenizer st2;
					for(int j = 0; j < methodsVector.size(); j++)
					{
						proc = (String)methodsVector.elementAt(j);
						if(!proc.equals(" "))
						{
							st2 = new StringTokenizer(proc, sep);

							if(st2.countTokens() <= 3)
								continue;
							className = st2.nextToken(); // Class File Name
							st2.nextToken(); // Package Name

							members[1] = "Methods";
							iconS[2] = 2;
							members[2] = st2.nextToken();
							iconS[3] = 1;
							String tempReturnType = convertParm(st2.nextToken());
							// convertParm turns "java.lang.String" into "String", which then
							// matches a returnType of "String".
							if(tempReturnType.endsWith(returnType) || returnType.equals(""))
							{
								members[2] += "(";
								boolean first = true;
								while(st2.hasMoreTokens())
								{
									if(first == false)
										members[2] += ",";
									first = false;
									String temp = st2.nextToken();
									members[2] += convertParm(temp);
								}
								members[2] += ")";

								localTree.addEntry(members, iconS, className);
								entryCount++;
							}
						}
					}
				}
			}
		}

    	// Sorts, redraws and reports whether anything matched.
    	localTree.sortTree(localTree.treeRoot);
		localTree.reDraw();
		if(localTree.treeRoot.leaves.size() == 0)
   	 		user.mainmsg.setStatusMsg("No methods were found that match the selected return type", 7);
   	 	else
			user.mainmsg.clearStatusMsg();
	}

	/**
	 *	This recursive routine cycles through all the application objects and adds those of the given type to the tree.
	 */
	public void loadObjectsIntoMethodTree(JDPTreePicker localTree, JDPTreeBranch cur, String method)
	{
		// Adds each component of the given type, with a trailing space on its label. A component
		// matches when its compType equals the type or, for java types not "Create from other
		// object", ends with it; otherwise its runtime class and superclasses are tested. Then the
		// same is done for every descendant.
		int iconS[] = {4, 8, 1};
		String members[] = {"", null, null, null};
		boolean expandable[] = {true, false, true, false};
    	localTree.setIcons(iconS);
    	localTree.setExpanded(expandable);

		if(cur.compType.equals(method) || cur.compType.startsWith("java") && cur.compType.endsWith(method) && !method.equals("Create from other object"))
		{
			members[0] = cur.name + " ";
			iconS[1] = cur.icon;
			localTree.addEntry(members, iconS, members[0]);
			localTree.getLastAddedBranch().thisObject = cur.thisObject;
		}
		else if(cur.thisObject != null)
		{
			try
			{
				Class compClass = cur.thisObject.getClass();
				if(compClass == null)
					compClass = Class.forName(cur.compType);

				// A component is added once per matching class in its hierarchy.
				while(compClass != null)
				{
					if(compClass.getName().equals(method) || compClass.getName().startsWith("java") && compClass.getName().endsWith(method))
					{
						members[0] = cur.name + " ";
						iconS[1] = cur.icon;
						localTree.addEntry(members, iconS, members[0]);
					}
					compClass = compClass.getSuperclass();
				}
			}
			catch(Exception obj)
			{
				obj.printStackTrace();
			}
		}

		if(cur.leaves != null)
		{
			for(int i = 0; i < cur.leaves.size(); i++)
			{
				loadObjectsIntoMethodTree(localTree, (JDPTreeBranch)cur.leaves.elementAt(i), method);
			}
		}
	}

	JDPTreeBranch getMethodParameters(JDPTreeBranch cur1, JDPTreePicker localTree)
	{
		// A throwaway picker keeps the visible parameter tree's root unchanged while a call
		// snippet is built.
		JDPTreePicker tempTree = new JDPTreePicker(user, targetPanel, dragPanel);
		return loadParameterTree(tempTree, cur1, localTree.getTreeBranch(cur1));
	}

	/**
	 * Turns class descriptors into source names. "[[Ljava.lang.String;" becomes
	 * "java.lang.String[][]", then "String[][]"; "[I" becomes "int[]"; "[Ljava.awt.Point;" becomes
	 * "Point[]"; "java.util.Vector" becomes "Vector". Names outside java packages keep their
	 * package.
	 */
	static String convertParm(String str)
	{
		try
		{
			// The two-dimensional check comes first so such names are not cut as one-dimensional
			// arrays.
			if(str.indexOf("[[L") >= 0)
			{
				str = str.substring(3, str.length()-1) + "[][]";
			}
			else if(str.indexOf("[I") >= 0)
				str = "int[]";
			else if(str.indexOf("[Z") >= 0)
				str = "boolean[]";
			else if(str.indexOf("[C") >= 0)
				str = "char[]";
			else if(str.indexOf("[B") >= 0)
				str = "byte[]";
			else if(str.indexOf("[") >= 0)
				str = str.substring(2, str.length()-1) + "[]";
			// For a string too short to cut, the exception is printed and the text returned as it
			// stood.
			if(str.startsWith("java"))
			{
				int x = str.lastIndexOf(".");
				if(x > 0)
	 				str = str.substring(x+1);
			}
		}
		catch(Exception obj)
		{
			System.out.println("Parm value: " + str);
			obj.printStackTrace();
		}
		return str;
	}

	/**
	 * Builds a standalone event tree holding one event, appends its root to cur1's stored trees,
	 * and returns the picker so addEventEntry can fill it.
	 */
	JDPTreePicker addEvent(JDPTreeBranch cur1, String eventName)
	{
		if(cur1.treeVector == null)
		{
			cur1.treeVector = new Vector();
		}

		JDPTreePicker localPicker = new JDPTreePicker(user, target, target.dragPanel);
		int[] iconS = {4, 1, 2, 1};
    	localPicker.setIcons(iconS);
    	localPicker.setRoot("Component Events", true);
   	 	JDPTreeBranch treeRoot = localPicker.treeRoot;

		Object dropKeys[] = {null, "Methods"};
		String dropMessages[] = new String[2];
		dropMessages[1] = "Drop here to attach this component/method to this Event";

    	localPicker.setDropKeys(dropKeys);
    	localPicker.setDragAndDrop(null);
    	localPicker.setDropMessages(dropMessages);

		String members[] = {null, null, null, null};
		members[0] = eventName;
		boolean expandable[] = {true, true, true, false};
		localPicker.setIcons(iconS);
		localPicker.setExpanded(expandable);
		localPicker.addEntry(members, iconS, members[0]);

		cur1.treeVector.addElement(treeRoot);
		return localPicker;
	}

	/**
	 * Adds methodName/className/className2, with level as the third icon, stores the source text
	 * on the new branch, and gives it a parameter tree built from internalName.
	 */
	void addEventEntry(JDPTreePicker localPicker, String methodName, String className, int level, String className2, String internalName[], String source)
	{
		String members[] = {methodName, className, className2, null};
		int[] iconS = {4, 1, level, 1};
		localPicker.addEntry(members, iconS, members[2]);

		JDPTreeBranch cur2 = localPicker.getLastAddedBranch();
		cur2.text = new String[1];
		cur2.text[0] = source;
		loadParameterTree(cur2, internalName);
	}

	/**
	 * Replaces cur's stored trees with one parameter tree holding one level-1 entry per name, so
	 * {"int","int"} gives "int" and "int ".
	 */
	void loadParameterTree(JDPTreeBranch cur, String internalName[])
	{
		cur.treeVector = new Vector();

		JDPTreePicker localPicker = new JDPTreePicker(user, target, target.dragPanel);
		int[] iconS = {4, 1, 2, 1};
    	localPicker.setIcons(iconS);
    	localPicker.setRoot("Method Parameters", true);
   	 	JDPTreeBranch treeRoot = localPicker.treeRoot;

		Object dropKeys[] = {null, "MethodProperty"};
		String dropMessages[] = new String[2];
		dropMessages[1] = "Drop here to assign this method/property to this Parameter";

    	localPicker.setDropKeys(dropKeys);
    	localPicker.setDragAndDrop(null);
    	localPicker.setDropMessages(dropMessages);

		boolean expandable[] = {true, false, true, false};
		localPicker.setExpanded(expandable);

		String members[] = {null, null, null, null};
		for(int j = 0; j < internalName.length; j++)
		{
			members[0] = internalName[j];
			while(localPicker.addEntry(members, iconS, members[0]))
				members[0] += " ";
		}

		cur.treeVector.addElement(treeRoot);
	}
}
