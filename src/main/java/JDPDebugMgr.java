/*
 * Runs a source-level debugger panel that starts a built application in a separate VM through the
 * sun.tools.debug RemoteDebugger API and shows its source with breakpoint icons, a console list
 * and a grid of local variables. Each button or picker action is queued in eventVector by
 * handleEvent and taken off by run() on a new thread. Breakpoints are kept as "module:line"
 * strings in breakPoints and disabledBreakPoints, which outlive a session and are reapplied to the
 * remote classes by restoreBreakPoints after startRemoteProcess. The debugger callback reports
 * stops through breakpointEvent and exceptionEvent, which set currentThread; the Go, step and Run
 * To actions need that thread. retrieveHandle reloads the source whenever the layout manager in
 * user.gParm reports a newly built application.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteDebugger;
import sun.tools.debug.RemoteStackFrame;
import sun.tools.debug.RemoteStackVariable;
import sun.tools.debug.RemoteThread;
import sun.tools.debug.RemoteValue;

public class JDPDebugMgr extends JDPClassLayout implements Runnable {
	JDPUser						user;
	JDPJagg						jaggSQL;
	JDPPopupMessage				popuppanel;
	Panel						Main;
	String						moduleName;
	String						sourceLocation="";
	/**
	 * Last application name seen on the layout manager; starting empty means the first non-empty
	 * name triggers a load.
	 */
	String						lastBuiltName="";
	Panel						Panel3;
	JDPDebuggerCallback			JDPDebuggerCallback1;
	RemoteDebugger				Debugger1;
	Panel						Panel1;
	JDPList						sourcePanel;
	Panel						Panel2;
	JDPList						consolePanel;
	JDPTextGrid					watchPanel;
	JDPButtons					JDPButtons1;
	JDPButtons					JDPButtons2;
	JDPButtons					JDPButtons3;
	JDPButtons					JDPButtons4;
	TextField					searchFor;
	JDPButtons					JDPButtons5;
	
	Panel						cardPanel;
	JDPFilePicker				filePicker1;
	/**
	 * Thread suspended at the last breakpoint or exception; null while the program runs, which
	 * makes the Go action report that nothing is suspended.
	 */
	RemoteThread				currentThread;
	/**
	 * Enabled breakpoints as "module:line" strings, e.g. "Foo:42"; an entry is never in both this
	 * list and disabledBreakPoints.
	 */
	Vector						breakPoints;
	Vector						disabledBreakPoints;
	/**
	 * Row index where the next forward search starts; searchForText also derives the backward
	 * start from it.
	 */
	int							lastSourceLine;
	/**
	 * Queue of action events filled by handleEvent and drained one per thread by run().
	 */
	Vector						eventVector;
	long						lastEventTime;
	/**
	 * Set by Step Out; while true, breakpointEvent keeps stepping over until the top frame leaves
	 * the method stored in lastClass and lastMethod.
	 */
	boolean						stepOutRequested=false;
	String						lastClass;
	String						lastMethod;
	/**
	 * Set by Run To so breakpointEvent removes the temporary breakpoint at runToLine on the next
	 * stop.
	 */
	boolean						runToRequested=false;
	int							runToLine;
	/**
	 * True means the next Enable/Disable All press disables everything; false means it re-enables.
	 */
	boolean						lastEnableAllAction=true;
	
	public JDPDebugMgr() {
	}
	
	/**
	 * The lists are created before the version and executable checks, so they exist even when
	 * those checks return early with only the popup panel added and the other components left
	 * null.
	 */
	public void InitClass(JDPUser user,Panel panel,String Xjdp) {
		this.user=user;
		breakPoints = new Vector();
		disabledBreakPoints = new Vector();
		eventVector = new Vector();
		
	    setLayout(new BorderLayout());
	    popuppanel = new JDPPopupMessage(user,this);
		add(popuppanel);

		if (user.JDesignerPro.versionnum < 2.2) {
			user.mainmsg.setStatusMsg("This module will only run with JDP 2.2 or greater.",30);
			return;
		}
		
		if (JDesignerPro.executable == false) {
			user.mainmsg.setStatusMsg("This module will not run through a browser. To run it you must run JDP locally.",30);
			return;
		}
		
		this.Main = new Panel();
		moduleName = new String();
		Panel3 = new Panel();
		Panel1 = new Panel();
		sourcePanelMain();
		Panel2 = new Panel();
		consolePanelMain();
		watchPanel = new JDPTextGrid(user);
	
		// CREATE THE GO, RESTART, STOP BUTTON
		String items0[] = {"Go","Restart","Stop"};
		// These action codes are passed to JDPButtons; run() identifies buttons by comparing the
		// event target with each button, not by these codes.
		int actions0[] = {0, 1, 2};
		JDPButtons1 = new JDPButtons(user,actions0,items0,JDPButtons.getAlignmentValue("Horizontal"));
		JDPButtons1.setIconImagePath("Images/JDPDEBUG.gif");

		// CREATE THE breakpoint BUTTON
		String items1[] = {"Insert/Remove Breakpoint","Remove All Breakpoint","Disable Breakpoint","Disable All Breakpoints"};
		int actions1[] = {3, 4, 5, 6};
		JDPButtons2 = new JDPButtons(user,actions1,items1,JDPButtons.getAlignmentValue("Horizontal"));
		JDPButtons2.setIconImagePath("Images/JDPDEBUG.gif");

		// CREATE THE STEP INTO, STEP OVER, STEP OUT, RUN TO BUTTON
		String items3[] = {"Step Into","Step Over","Step Out","Run To"};
		int actions3[] = {7, 8, 9, 10};
		JDPButtons3 = new JDPButtons(user,actions3,items3,JDPButtons.getAlignmentValue("Horizontal"));
		JDPButtons3.setIconImagePath("Images/JDPDEBUG.gif");

		// CREATE THE OPEN BUTTON
		String items4[] = {"Open Class"};
		int actions4[] = {1};
		JDPButtons4 = new JDPButtons(user,actions4,items4,JDPButtons.getAlignmentValue("Horizontal"));

		// BUILD POPUP PANEL
		popuppanel.addComponent(JDPButtons1.button[0],"Start/Continue","Starts or continues the program");
		popuppanel.addComponent(JDPButtons1.button[1],"Restart","Restarts the program");
		popuppanel.addComponent(JDPButtons1.button[2],"Stop","Stops debugging the program");
		popuppanel.addComponent(JDPButtons2.button[0],"Insert/Remove Breakpoint","Inserts or removes a breakpoint");
		popuppanel.addComponent(JDPButtons2.button[1],"Remove All","Removes all breakpoints");
		popuppanel.addComponent(JDPButtons2.button[2],"Enable/Disable breakpoint","Enables or disables a breakpoint");
		popuppanel.addComponent(JDPButtons2.button[3],"Enable/Disable All","Enables or Disables all breakpoints");
		popuppanel.addComponent(JDPButtons3.button[0],"Step Into","Steps into the next statement");
		popuppanel.addComponent(JDPButtons3.button[1],"Step Over","Steps over the next statement");
		popuppanel.addComponent(JDPButtons3.button[2],"Step Out","Steps out of the current function");
		popuppanel.addComponent(JDPButtons3.button[3],"Run To Line","Runs the program to the line containing the cursor");
		popuppanel.addComponent(JDPButtons4.button[0],"Open Java Source","Opens a Java source file to debug");
		searchFor = new TextField("",20);
		popuppanel.addComponent(searchFor,"Search","Search for the text in the currently displayed source");
		String items5[] = {"SearchFwd","SearchBack"};
		int actions5[] = {48,49};
		JDPButtons5 = new JDPButtons(user,actions5,items5,JDPButtons.getAlignmentValue("Horizontal"));
		popuppanel.addComponent(JDPButtons5.button[0],"Search Forward","Search for the text in the currently displayed source");
		popuppanel.addComponent(JDPButtons5.button[1],"Search Backward","Search backwards for the text in the currently displayed source");
	
		this.Main.setLayout(new BorderLayout());
		this.Main.add("East",Panel3);
		Panel3.setLayout(new BorderLayout());
		this.Main.add("Center",Panel1);		
			// BUILD THE FILE PICKER
			Panel1.setLayout(new BorderLayout());
			filePicker1 = new JDPFilePicker();
			filePicker1.InitClass(user,this,"");
			filePicker1.addFilter("Java Source Files","*.java");
			filePicker1.setMode(FileDialog.LOAD);
			filePicker1.setMultipleSelections(false);
			// The picker starts in the Applications folder under the JDP directory.
			filePicker1.loadFiles(((JDesignerPro)user.JDesignerPro).JDPDirectory + JDesignerPro.serverSeparator + "Applications",false);
			JDPChiselFramePanel JDPJDPChiselFramePanelpicker = new JDPChiselFramePanel(user,"Select a Java source to debug",filePicker1,"North");
			cardPanel = new Panel();
			// "Source" is added first, so the source list shows initially; the Open action flips
			// to the picker card and the picker's completion event flips back.
			cardPanel.setLayout(new CardLayout());
			cardPanel.add("Source",sourcePanel);
			cardPanel.add("Open",JDPJDPChiselFramePanelpicker);
			Panel1.add("Center",cardPanel);
			Panel1.add("South",Panel2);			
				// BUILD THE CONSOLE AND WATCH
				Panel2.setLayout(new GridLayout(2,1));
				Panel2.add("Center",consolePanel);
				Panel2.add(watchPanel);
		
		// BUILD THE BUTTON
		Container ToolsPanel;
		ToolsPanel = new Panel();
		ToolsPanel.setLayout(new JDPLineLayout(3));
		ToolsPanel.add("Left",JDPButtons1);
		Container ButtonLabel = new Panel();
		ButtonLabel.setLayout(new JDPLineLayout());
		ButtonLabel.add("Left",new Label("Search:",Label.LEFT));
		ButtonLabel.add("Left",searchFor);
		ButtonLabel.add("Left",JDPButtons5);
		ToolsPanel.add("Left",ButtonLabel);
		ToolsPanel.add("Left",JDPButtons2);
		ToolsPanel.add("Left",JDPButtons3);
		ToolsPanel.add("Left",JDPButtons4);
		this.Main.add("North",ToolsPanel);
		
		// BUILD THE FORM
		JDPChiselFramePanel JDPJDPChiselFramePanel1 = new JDPChiselFramePanel(user,"Application Debugger",this.Main,"North");
		add("Center",JDPJDPChiselFramePanel1);

		// INITIALIZE THE VARIABLE LISTING
		watchPanel.setRowHeaderOn(false);
		// Two columns and 100 rows; addWatchPanel fills the first empty row, so at most 100
		// variables can be shown.
		watchPanel.setTableDimensions(2, 100);
        watchPanel.setColumnHeader(0,"Name");
        watchPanel.setColumnHeader(1,"Value");
        watchPanel.setColumnWidth(0,200);
        watchPanel.setColumnWidth(1,1000);
        watchPanel.setColumnProtected(0,true);
        watchPanel.setColumnProtected(1,true);
        watchPanel.setMinimumHeight(120);
		watchPanel.setColumnHeaderHeight(10);
		watchPanel.newTable();

		panel.layout();
		panel.paintAll(panel.getGraphics());
	
		
		// FINALIZE MODULE
		InitComponents();
		user.gParm.addElement(this);
	}
	
	/**
	 * WINDOW_EXPOSE from the tab panel and GOT_FOCUS on Main both recheck for a newly built
	 * application; mouse events are passed to the popup panel and return false so they keep
	 * propagating.
	 */
	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.WINDOW_EXPOSE:
				if (evt.target instanceof JDPTabSelectPanel) {
					retrieveHandle();
					return true;
				}
				return false;
				
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;
				
			case Event.ACTION_EVENT:
				// actions are processed on a separate thread by run()
				this.eventVector.addElement(evt);
				(new Thread(this)).start();
				return true;
				
			case Event.GOT_FOCUS:
				if (evt.target.equals(Main)) {
					retrieveHandle();
					return true;
				}
				return false;
				
			default:
				return false;
		}
	}
	
	public void InitComponents() {
		retrieveHandle();
	}
	
	/**
	 * Synchronized, so queued actions run one at a time; each thread removes the oldest event, so
	 * events are handled in arrival order.
	 */
	public synchronized void run() {
		Event evt;
		
		evt = (Event)eventVector.remove(0);
		this.lastEventTime = evt.when;
		
		// RUN METHODS ASSOCIATED WITH THE ACTION_EVENT
		
		if (evt.target.equals((JDPButtons1.button[0].Button))) {
			// GO ACTION
			if (Debugger1 == null) {
				clearConsole();
				clearWatchPanel();
				startRemoteProcess();
				restoreBreakPoints();
			}
			else {
				if (currentThread != null) {
						try {
							currentThread.resume();
							addConsole("Continuing...");
							// Clearing currentThread marks the program running, so step actions do
							// nothing until the next stop.
							currentThread = null;
							sourcePanel.resetSelections();
							Debugger1.cont();
						}
						catch (Exception e) {
							user.mainmsg.setStatusMsg("Could not continue.",10);
							e.printStackTrace();
						}						
				}
				else {
					user.mainmsg.setStatusMsg("No thread is currently suspended.",10);
				}
			}
		} 
		else if (evt.target.equals((JDPButtons1.button[1].Button))) {
			// RESTART ACTION
			Vector tBreak = breakPoints;
			Vector dBreak = disabledBreakPoints;
			stopRemoteProcess();
			clearConsole();
			clearWatchPanel();
			startRemoteProcess();
			breakPoints = tBreak;
			disabledBreakPoints = dBreak;
			restoreBreakPoints();
		} 
		else if (evt.target.equals((JDPButtons1.button[2].Button))) {
			// STOP ACTION
			stopRemoteProcess();
		}
		else if (evt.target.equals((JDPButtons2.button[0].Button))) {
			// SET/REMOVE BREAKPOINT ACTION
			int curLine  = sourcePanel.getSelectedIndex()+1;
			if (curLine > 0) {
				try {
					RemoteClass rClass;
					int lineNumbers[];
					rClass= null;
					lineNumbers=null;
					// Without a session lineNumbers stays null and the breakpoint is recorded
					// unchecked; it is checked when restoreBreakPoints applies it to the started
					// class.
					if (Debugger1 != null) {
						rClass = (RemoteClass)Debugger1.findClass(moduleName);
						lineNumbers = rClass.getLineNumbers();
					}
					// Pressing the button on a line that already has an enabled breakpoint removes
					// it instead of adding one.
					for (int x=0; x<breakPoints.size(); x++) {
						if (curLine == getBreakPointLine(breakPoints.elementAt(x))) {
							breakPoints.removeElementAt(x);
							if (rClass != null) {
								rClass.clearBreakpointLine(curLine);
							}
							sourcePanel.setIcon(curLine-1,0);
							user.mainmsg.setStatusMsg("Breakpoint removed.",4);
							return;
						}
					}
					if (lineNumbers == null) {
						sourcePanel.setIcon(curLine-1,1);
						user.mainmsg.setStatusMsg("Breakpoint set at " + moduleName + ":" + Integer.toString(curLine) + ".",4);
						breakPoints.addElement(moduleName + ":" + Integer.toString(curLine));
					}
					else {
						// Only lines the class reports as having code accept a breakpoint; icon 1
						// marks an active breakpoint, 2 a disabled one and 0 clears the mark.
						for (int x=0; x<lineNumbers.length; x++) {
							if (curLine == lineNumbers[x]) {
								if (rClass != null) {
									rClass.setBreakpointLine(curLine);
								}
								sourcePanel.setIcon(curLine-1,1);
								user.mainmsg.setStatusMsg("Breakpoint set at "+ moduleName + ":" + Integer.toString(curLine) + ".",4);
								breakPoints.addElement(moduleName + ":" + Integer.toString(curLine));
								return;
							}
						}
						user.mainmsg.setStatusMsg("Not a valid breakpoint position.",5);
					}
				}
				catch(Exception e) {
					user.mainmsg.setStatusMsg("Breakpoint could not be set/removed from requested position.",7);
				}
			}
			else {
				user.mainmsg.setStatusMsg("You must first select a source line before you can set or remove a breakpoint.",7);
			}
		}
		else if (evt.target.equals((JDPButtons2.button[1].Button))) {
			// REMOVE ALL ACTION
			clearAllBreakPoints(false);
		}
		else if (evt.target.equals((JDPButtons2.button[2].Button))) {
			// ENABLE/DISABLE BREAKPOINT ACTION
			int curLine  = sourcePanel.getSelectedIndex()+1;
			if (curLine > 0) {
				try {
					RemoteClass rClass;
					rClass = null;
					if (Debugger1 != null) {
						rClass = (RemoteClass)Debugger1.findClass(moduleName);
					}
					for (int x=0; x<breakPoints.size(); x++) {
						if (curLine == getBreakPointLine(breakPoints.elementAt(x))) {
							breakPoints.removeElementAt(x);
							disabledBreakPoints.addElement(moduleName + ":" + Integer.toString(curLine));
							if (rClass != null) {
								rClass.clearBreakpointLine(curLine);
							}
							sourcePanel.setIcon(curLine-1,2);
							user.mainmsg.setStatusMsg("Breakpoint disabled.",4);
							return;
						}
					} 
					for (int x=0; x<disabledBreakPoints.size(); x++) {
						if (curLine == getBreakPointLine(disabledBreakPoints.elementAt(x))) {
							disabledBreakPoints.removeElementAt(x);
							try {
								if (rClass != null) {
									rClass.setBreakpointLine(curLine);
								}
								sourcePanel.setIcon(curLine-1,1);
								user.mainmsg.setStatusMsg("Breakpoint enabled at "+ moduleName + ":" + Integer.toString(curLine) + ".",4);
								breakPoints.addElement(moduleName + ":" + Integer.toString(curLine));
								return;
							}
							catch (Exception e) {
								user.mainmsg.setStatusMsg("Invalid breakpoint.",4);
								return;
							}
						}
					}
				}
				catch(Exception e) {
					user.mainmsg.setStatusMsg("Breakpoint could not be enabled/disabled.",7);
				}
			}
			else {
				user.mainmsg.setStatusMsg("You must first select a source line before you can enable or disable a breakpoint.",7);
			}
		}
		else if (evt.target.equals((JDPButtons2.button[3].Button))) {
			// ENABLE/DISABLE ALL BREAKPOINT ACTION
			disableAllBreakPoints();
			if (lastEnableAllAction) {
				user.mainmsg.setStatusMsg("All breakpoints disabled.",5);
				lastEnableAllAction = false;
			} 
			else {
				user.mainmsg.setStatusMsg("All breakpoints enabled.",5);
				lastEnableAllAction = true;
			}
		}
		else if (evt.target.equals((JDPButtons3.button[0].Button))) {
			// STEP INTO ACTION
			if (currentThread != null) {
				try {
					// Step Into passes true to step, while Step Over and Step Out use next.
					currentThread.step(true);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (evt.target.equals((JDPButtons3.button[1].Button))) {
			// STEP OVER ACTION
			if (currentThread != null) {
				try {
					currentThread.next();
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if (evt.target.equals((JDPButtons3.button[2].Button))) {
			// STEP OUT ACTION
			if (currentThread != null) {
				// Step Out is carried out in breakpointEvent, which keeps calling next while
				// execution stays in the current method.
				stepOutRequested = true;
				user.mainmsg.setStatusMsg("Stepping out...",0);
				try {
					currentThread.next();
				}
				catch (Exception e) {
					e.printStackTrace();
				}						
			}
		}
		else if (evt.target.equals((JDPButtons3.button[3].Button))) {
			// RUN TO ACTION
			int curLine  = sourcePanel.getSelectedIndex() + 1;
			if (curLine > 0) {
				try {
					RemoteClass rClass = (RemoteClass) Debugger1.findClass(moduleName);
					int lineNumbers[] = rClass.getLineNumbers();
					if (lineNumbers != null) {
						for (int x=0; x<lineNumbers.length; x++) {
							if (curLine == lineNumbers[x]) {
								rClass.setBreakpointLine(curLine);
								runToRequested = true;
								runToLine = curLine;
								try {
									currentThread.resume();
									addConsole("Continuing...");
									currentThread = null;
									sourcePanel.resetSelections();
									Debugger1.cont();
								}
								catch (Exception e) {
									user.mainmsg.setStatusMsg("Could not continue.",10);
									e.printStackTrace();
								}						
								break;
							}
						}
					}
				}
				catch (Exception e) {
					user.mainmsg.setStatusMsg("Line requested is not a valid line to run to.",7);
				}
			}
			else {
				user.mainmsg.setStatusMsg("You must first select a line to run to.",7);
			}
		}
		else if (evt.target.equals((JDPButtons4.button[0].Button))) {
			// OPEN ACTION
			((CardLayout)cardPanel.getLayout()).show(cardPanel,"Open");
		}
		else if (evt.target.equals((searchFor))) {
			// SEARCH ACTION
			searchForText(searchFor.getText(),true);
		}
		else if (evt.target.equals((JDPButtons5.button[0]))) {
			// SEARCHFWD ACTION
			searchForText(searchFor.getText(),true);
		}
		else if (evt.target.equals((JDPButtons5.button[1]))) {
			// SEARCHBACK ACTION
			searchForText(searchFor.getText(),false);
		}
		else if (evt.target.equals((filePicker1))) {
			// FILE PICKER OK
			if (!((String)evt.arg).equals("Cancel")) {
				stopRemoteProcess();
				clearConsole();
				clearWatchPanel();
				moduleName = filePicker1.getSelectedFile();
				moduleName = moduleName.substring(0,moduleName.indexOf("."));
				addConsole(moduleName + " loaded.");
				loadSource(filePicker1.getSelectedFullPath());
			}
			((CardLayout)cardPanel.getLayout()).show(cardPanel,"Source");
		}
		
		return;
	}
	
	/**
	 * Builds the command "JDesignerPro <wwwroot> <system> <user> <password> <module>" and hands it
	 * to RemoteDebugger to start the application under debugging; if that throws, Debugger1 keeps
	 * its null value.
	 */
	void startRemoteProcess() {
		String command;
		
		command = "JDesignerPro " + user.getWWWroot() + " " + user.getJDPSystem() + " " + user.cust.getUsername() + " ";
		// With an empty password the quoted empty argument keeps the module name in the same
		// argument position.
		if (user.cust.password.equals("")) {
			command = command + "\"\" ";
		}
		else {
			command = command + user.cust.password + " ";
		}
		command = command + moduleName;
		addConsole("Starting " + moduleName + "...");
		JDPDebuggerCallback1 = new JDPDebuggerCallback(this);
		try {
			Debugger1 = new RemoteDebugger(command,JDPDebuggerCallback1,false);
		}
		catch (Exception e) {
			user.mainmsg.setStatusMsg("Failed to load requested class.",10);
			e.printStackTrace();
		}
	}
	
	void retrieveHandle() {
		int x;
		
		for (x=0; x<user.gParm.size(); x++) {
			if (user.gParm.elementAt(x) instanceof JDPLayoutMgr) {
				JDPLayoutMgr jo;
				
				jo = (JDPLayoutMgr)user.gParm.elementAt(x);
				// Only the first JDPLayoutMgr in gParm is consulted, and the source is reloaded
				// only when its last built application changed since the last look.
				if (!jo.lastBuiltAppName.equals(lastBuiltName)) {
					lastBuiltName = jo.lastBuiltAppName;
					stopRemoteProcess();
					clearConsole();
					clearWatchPanel();
					moduleName = jo.lastBuiltAppName;
					if (!moduleName.equals("")) {
						addConsole(moduleName + " loaded.");
						// The source path is taken from the second picker if it contains the
						// module name, else from the first; when found, its last four characters
						// are dropped and ".java" appended, and when not, the Temp folder under
						// the JDP directory is used.
						sourceLocation = jo.filePicker2.getSelectedFullPath();
						if (sourceLocation.indexOf(moduleName)<0) {
							sourceLocation = jo.filePicker1.getSelectedFullPath();
						}
						if (sourceLocation.indexOf(moduleName)>=0) {
							sourceLocation = sourceLocation.substring(0,sourceLocation.length()-4);
							sourceLocation = sourceLocation + ".java";
							loadSource(sourceLocation);
						}
						else {
							sourceLocation = ((JDesignerPro)user.JDesignerPro).JDPDirectory + JDesignerPro.serverSeparator + "Temp" + JDesignerPro.serverSeparator + moduleName + ".java";
								loadSource(sourceLocation);
						}
					}
				}
				break;
			}
		}
	}

	
	/**
	 * Called by the debugger callback when a thread stops; it handles a pending step-out or run-to
	 * before making the thread current and showing its location and locals.
	 */
	public void breakpointEvent(RemoteThread thread) {
		try {
			int curLine;
			RemoteStackFrame rStack[] = thread.dumpStack();
			
			if (stepOutRequested) {
				// Keeps stepping while the top frame is in the same class and method as the
				// previous stop (or none is recorded), returning without showing the stop; the
				// first frame elsewhere ends the step-out.
				if (lastClass==null || lastMethod==null || (rStack[0].getRemoteClass().getName().equals(lastClass) && rStack[0].getMethodName().equals(lastMethod))) {
					lastClass = rStack[0].getRemoteClass().getName();
					lastMethod = rStack[0].getMethodName();
					try {
						thread.next();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				else {
					user.mainmsg.clearStatusMsg();
				}
			}
			if (runToRequested) {
				try {
					RemoteClass rClass = (RemoteClass) Debugger1.findClass(moduleName);
					// The temporary Run To breakpoint is removed unless the user also has a
					// breakpoint on that line, which must stay.
					if (!breakPoints.contains(moduleName + ":" + Integer.toString(runToLine))) rClass.clearBreakpointLine(runToLine);
				}
				catch (Exception e) {
				}
			}
			lastClass = rStack[0].getRemoteClass().getName();
			lastMethod = rStack[0].getMethodName();
			stepOutRequested = false;
			runToRequested = false;
			if (rStack.length > 0) {
				currentThread = thread;
				curLine = rStack[0].getLineNumber();
				addConsole("Breakpoint reached at " + rStack[0].getRemoteClass().getName() + ":" + rStack[0].getMethodName() + ":" + Integer.toString(curLine));
				// Only the module's own source is loaded, so the pointer moves only when the stop
				// is in that class.
				if (rStack[0].getRemoteClass().getName().equals(moduleName)) {
					positionSourcePointer(curLine);
				}
				loadStackVariables(thread);
			}
			else {
				addConsole("Invalid thread specified in breakpoint.");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void printToConsole(String line) {
		addConsoleVerbatim(line);
	}
	
	/**
	 * Splits the exception text into console lines with tabs widened to four spaces, then makes
	 * the thread current from its top frame so Go and the step actions work from the exception.
	 */
	public void exceptionEvent(RemoteThread thread,String except) {
		StringTokenizer st;
		
		addConsole("exception caught");
		st = new StringTokenizer(except,"\r\n");
		while (st.hasMoreTokens()) {
			addConsole(user.u.replace(st.nextToken(),"\t","    "));
		}
		thread.setCurrentFrameIndex(0);
		currentThread = thread;
	}
	
	public void threadDeathEvent(RemoteThread thread) {
		addConsole("thread death event");
		try {
			addConsole(thread.getName() + " died.");
		}
		catch (Exception e) {
		}
		// Forgets the current thread only if it is the one that died, so later resume calls are
		// not made on it.
		if (thread == currentThread) {
			currentThread = null;
		}
	}
	
	public void quitEvent() {
		stopRemoteProcess();
	}
	
	public boolean shutDown() {
		stopRemoteProcess();
		return true;
	}
	
	/**
	 * Remote breakpoints are cleared with stopping set, which keeps both lists and their icons for
	 * a later restart; a suspended thread is continued, given two seconds, then stopped, and
	 * errors there are ignored so the debugger is still closed.
	 */
	public void stopRemoteProcess() {
		if (Debugger1 == null) {
			return;
		}
		clearAllBreakPoints(true);
		if (currentThread != null) {
			try {
				Debugger1.cont();
				Thread.sleep(2000);
				currentThread.stop();
			}
			catch (Exception e) {
			}
		}
		if (Debugger1 != null) {
			Debugger1.close();
		}
		Debugger1 = null;
		addConsole(moduleName + " stopped.");
		user.JDesignerPro.gc();
	}

	/**
	 * With stopping false, icons are cleared and both lists emptied; with stopping true only the
	 * remote breakpoints are removed. Each icon is reset before its remote call, so icons clear
	 * even when there is no session and findClass fails.
	 */
	public void clearAllBreakPoints(boolean stopping) {
		int x;
		String breakModule;
		int breakLine;
		
		try {
			for (x=0; x<breakPoints.size(); x++) {
				breakModule = getBreakPointModule(breakPoints.elementAt(x));
				breakLine = getBreakPointLine(breakPoints.elementAt(x));
				try {
					if (breakModule.equals(moduleName) && !stopping) {
						sourcePanel.setIcon(breakLine-1,0);
					}
					RemoteClass rClass = (RemoteClass)Debugger1.findClass(breakModule);
					rClass.clearBreakpointLine(breakLine);
				}
				catch (Exception e) {
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (!stopping) {
			breakPoints = new Vector();
			for (x=0; x<disabledBreakPoints.size(); x++) {
				breakModule = getBreakPointModule(disabledBreakPoints.elementAt(x));
				breakLine = getBreakPointLine(disabledBreakPoints.elementAt(x));
				if (breakModule.equals(moduleName)) {
					sourcePanel.setIcon(breakLine-1,0);
				}
			}
			disabledBreakPoints = new Vector();
			user.mainmsg.setStatusMsg("All breakpoints removed.",5);
		}
	}
		
	/**
	 * Moves every entry from one list to the other in the direction chosen by lastEnableAllAction,
	 * updating icons for the loaded module and then the remote class; a failing remote call is
	 * ignored per entry.
	 */
	public void disableAllBreakPoints() {
		int x;
		String breakModule;
		int breakLine;
		
		try {
			if (lastEnableAllAction) {
				for (x=0; x<breakPoints.size(); x++) {
					breakModule = getBreakPointModule(breakPoints.elementAt(x));
					breakLine = getBreakPointLine(breakPoints.elementAt(x));
					try {
						if (breakModule.equals(moduleName)) {
							sourcePanel.setIcon(breakLine-1,2);
						}
						disabledBreakPoints.addElement(breakModule + ":" + Integer.toString(breakLine));
						RemoteClass rClass = (RemoteClass)Debugger1.findClass(breakModule);
						rClass.clearBreakpointLine(breakLine);
					}
					catch (Exception e) {
					}
				}
				breakPoints = new Vector();
			}
			else {
				for (x=0; x<disabledBreakPoints.size(); x++) {
					breakModule = getBreakPointModule(disabledBreakPoints.elementAt(x));
					breakLine = getBreakPointLine(disabledBreakPoints.elementAt(x));
					try {
						if (breakModule.equals(moduleName)) {
							sourcePanel.setIcon(breakLine-1,1);
						}
						breakPoints.addElement(breakModule + ":" + Integer.toString(breakLine));
						RemoteClass rClass = (RemoteClass)Debugger1.findClass(breakModule);
						rClass.setBreakpointLine(breakLine);
					}
					catch (Exception e) {
					}
				}
				disabledBreakPoints = new Vector();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Up to four passes (tries 0 to 3 pass the check) separated by three-second pauses; a failure
	 * outside setBreakpointLine, such as findClass failing, restarts the whole pass.
	 */
	public void restoreBreakPoints() {
		int x;
		String breakModule;
		int breakLine;
		boolean retry;
		int tries;
		
		retry = true;
		tries = 0;
		while (retry && tries++ < 4) {
			try {
				for (x=0; x<breakPoints.size(); x++) {
					breakModule = getBreakPointModule(breakPoints.elementAt(x));
					breakLine = getBreakPointLine(breakPoints.elementAt(x));
					RemoteClass rClass = (RemoteClass)Debugger1.findClass(breakModule);
					try {
						rClass.setBreakpointLine(breakLine);
						if (breakModule.equals(moduleName)) {
							sourcePanel.setIcon(breakLine-1,1);
						}
					}
					catch (Exception e) {
						// A breakpoint the class rejects is dropped, and x is decremented so the
						// element shifted into this index is not skipped.
						breakPoints.removeElementAt(x);
						x--;
					}
				}
				retry = false;
			}
			catch (Exception e) {
				try {
					Thread.sleep(3000);
				}
				catch (Exception e2) {
				}
			}
		}
		if (breakPoints.size() > 0) {
			user.mainmsg.setStatusMsg("Breakpoints restored.",4);
		}
		// After four failed passes the failure message replaces the earlier one and disabled icons
		// are not redrawn.
		if (retry) {
			user.mainmsg.setStatusMsg("Failed to restore breakpoints.",7);
			return;
		}	

		for (x=0; x<disabledBreakPoints.size(); x++) {
			breakModule = getBreakPointModule(disabledBreakPoints.elementAt(x));
			breakLine = getBreakPointLine(disabledBreakPoints.elementAt(x));
			if (breakModule.equals(moduleName)) {
				sourcePanel.setIcon(breakLine-1,2);
			}
		}
	}
	
	/**
	 * Returns the text before the first colon, e.g. "Foo:42" gives "Foo".
	 */
	public String getBreakPointModule(Object breakPoint) {
		String breakString;
		
		breakString = (String)breakPoint;
		return breakString.substring(0,breakString.indexOf(":"));
	}
	
	/**
	 * Parses the text after the first colon, e.g. "Foo:42" gives 42.
	 */
	public int getBreakPointLine(Object breakPoint) {
		String breakString;
		
		breakString = (String)breakPoint;
		return Integer.parseInt(breakString.substring(breakString.indexOf(":")+1));
	}
	
	/**
	 * Converts the 1-based line to a 0-based row, selects only that row and scrolls it into view.
	 */
	public void positionSourcePointer(int curLine) {		
		sourcePanel.resetSelections();
		sourcePanel.select(curLine-1);
		sourcePanel.makeVisible(curLine-1);
	}
		
	/**
	 * The grid's vertical offset and horizontal scroll value are saved before clearing and
	 * restored after refilling, so the view stays where the user left it; variables are added from
	 * last to first and null values show as "null".
	 */
	public void loadStackVariables(RemoteThread thread) {
		int scrollvalue;
		int yOffset;

		yOffset = watchPanel.yOffset;
		if (watchPanel.scrollEast != null) {
			scrollvalue = watchPanel.scrollEast.getValue();
		}
		else {
			scrollvalue = 0;
		}
		clearWatchPanel();
		try {
			RemoteValue rValue = null;
			RemoteStackVariable rStack[] = thread.getStackVariables();
			for (int x=rStack.length-1; x>=0; x--) {
				if (rStack[x] != null) {
					rValue = rStack[x].getValue();
					addWatchPanel(rStack[x].getName(),rValue==null?"null":rValue.toString());
				}
			}
			if (rStack.length == 0) {
				addWatchPanel("","No local variables exist. Class may not have been compiled with the -g option");
			}
			watchPanel.yOffset = yOffset;
			if (watchPanel.scrollEast != null) {
				watchPanel.scrollEast.setValue(scrollvalue);
			}
			watchPanel.reDraw();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sourcePanelMain() {
		if (sourcePanel == null) {
			sourcePanel = new JDPList(user);
			sourcePanel.setIconImagePath("Images/JDPDBSRC.gif");
			sourcePanel.setFont(new Font("Courier",Font.PLAIN,12));
		}
	}
	
	public void consolePanelMain() {
		if (consolePanel == null) {
			consolePanel = new JDPList(user);
		}
	}
	
	/**
	 * Resets selections so only the newest row is highlighted, then scrolls to it.
	 */
	public void addConsole(String textString) {
		consolePanel.addItem(textString);
		consolePanel.resetSelections();
		consolePanel.select(consolePanel.countItems()-1);
		consolePanel.makeVisible(consolePanel.countItems()-1);
	}
	
	public void clearConsole() {
		consolePanel.clear();
	}

	/**
	 * Unlike addConsole, keeps earlier selections, so program output adds to the highlighted rows.
	 */
	public void addConsoleVerbatim(String textString) {
		consolePanel.addItem(textString);
		consolePanel.select(consolePanel.countItems()-1);
		consolePanel.makeVisible(consolePanel.countItems()-1);
	}
	
	/**
	 * Writes into the first row whose name cell is null or empty; when all rows are used the pair
	 * is dropped.
	 */
	public void addWatchPanel(String name,String value) {
		int x;
		
		for (x=0; x<watchPanel.getTableRows(); x++) {
			if (watchPanel.getText(0,x) == null || watchPanel.getText(0,x).equals("")) {
				watchPanel.setText(name,0,x);
				watchPanel.setText(value,1,x);
				watchPanel.reDraw();
				break;
			}
		}
	}

	public void clearWatchPanel() {
		// A fresh array of nulls sized columns by rows makes every row count as empty for
		// addWatchPanel.
		watchPanel.currentText = new String[watchPanel.getTableColumns()][watchPanel.getTableRows()];
		watchPanel.newTable();
	}
	
	/**
	 * The tokenizer also returns the "\n" delimiters, so a "\n" following another "\n" is an empty
	 * line and gets its own numbered row. For "a\n\nb" the tokens are "a", "\n", "\n", "b", giving
	 * row 1 "a", row 2 blank and row 3 "b"; filePrev starts as "\n" so a leading newline yields a
	 * blank first row.
	 */
	public void loadSource(String Xfilename) {
		String filePrev;
		String Xtext;
		StringTokenizer st;
		int linex;
		String data;
		
		user.mainmsg.setStatusMsg("Loading source file...",0);
		Xtext = user.u.readFromFile(Xfilename);
		sourcePanel.clear();
		filePrev = "\n";
		data = "";
		linex=1;
		Xtext = user.u.replace(Xtext,"\r\n","\n");
		st = new StringTokenizer(Xtext,"\n",true);
		while (st.hasMoreTokens()) {
			String dataInd;
			String dataTok;
			
			dataTok = st.nextToken();
			if (dataTok.equals("\n") && filePrev.equals("\n")) {
				dataInd = user.u.str(linex++,5,0);
				sourcePanel.addItem(dataInd + "   ",11);
			}
			else if (!dataTok.equals("\r") && !dataTok.equals("\n")) {
				dataInd = user.u.str(linex++,5,0);
				sourcePanel.addItem(dataInd + "  " + user.u.replace(dataTok,"\t","    "),11);
			}
			filePrev = dataTok;
		}
		sourcePanel.reDraw();
	}

	public void searchForText(String text,boolean forward) {
		int startpos;
		
		if (forward) {
			// lastSourceLine is the row a forward search starts from. After a match at row 10, in
			// either direction, it becomes 11, so a forward search finds the next match and a
			// backward one the match before. An empty search text matches every row.
			startpos = lastSourceLine;
			for (int x=startpos; x<sourcePanel.countItems(); x++) {
				if (sourcePanel.getItem(x).indexOf(text) >= 0) {
					sourcePanel.select(x);
					sourcePanel.makeVisible(x);
					lastSourceLine = x+1;
					return;
				}
			}
			user.mainmsg.setStatusMsg("Search string not found",5);
			lastSourceLine = 0;
		}
		else {
			// A backward search starts one row before the last match, which sits at
			// lastSourceLine-1.
			startpos = lastSourceLine-2;
			for (int x=startpos; x>=0; x--) {
				if (sourcePanel.getItem(x).indexOf(text) >= 0) {
					sourcePanel.select(x);
					sourcePanel.makeVisible(x);
					lastSourceLine = x+1;
					return;
				}
			}
			user.mainmsg.setStatusMsg("Search string not found",5);
			// A failed backward search sets the start past the end so the next backward search
			// begins at the last row, as a failed forward search restarts at row 0.
			lastSourceLine = sourcePanel.countItems()+1;
		}
	}
	
}
