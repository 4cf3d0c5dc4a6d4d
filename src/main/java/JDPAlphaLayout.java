/*
 * Builds a settings panel for an alpha-message sender component inside a layout designer. The
 * panel collects a comm port, a baud rate, two columns and a default message. InitClass builds the
 * form, registers the panel in the shared user.gParm registry and calls refresh. refresh finds the
 * DSN, column and table panels, and the layout manager, in that same registry, fills the column
 * lists and restores saved choices. On Accept, handleEvent saves the choices and then
 * loadLayoutComponent drops a set of components into the layout tree. It attaches generated code
 * snippets for their events to those components.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.Vector;

/**
 * Uses the inherited fields user, moduleName, componentName and thisBranch, so those must be set
 * before the other methods run.
 */
public class JDPAlphaLayout extends JDPClassLayout {

/**
 * Used only in loadLayoutComponent, which sets its DSN so user.u.sqlRequiresChange can decide
 * whether to add column aliases to the generated SELECT.
 */
JDPJagg				jaggSQL;

JDPPopupMessage 	popuppanel; 

/**
 * These four links are filled by retrieveColumns from user.gParm, and each stays null when no
 * matching entry exists.
 */
JDPSelectDSN		targetDSN;
JDPSelectColumns 	target;
JDPSelectTable 		tableTarget;
JDPLayoutMgr  		targetLayoutMgr;

Panel Main; 
JDPChiselFramePanel ChiselPanel1;
Panel Panel1;

JDPScrollPanel 	ScrollPanel1; 

Label commPortLabel;
Label baudRateLabel;
Label serviceProviderLabel;

JDPComboBox commPort;
JDPComboBox baudRate;
JDPComboBox serviceProviderColumn;
JDPComboBox pagerPINColumn;

Label pagerPINLabel;
Label messageLabel;

TextArea message;

JDPButtons JDPButtons1;

public void InitClass(JDPUser u, Panel dPanel, String pClassName) {
	
	user = u;
	moduleName = "AlphaLayout";
	
	// The prefix "JDPLayoutMgr:" is 13 characters long, so "JDPLayoutMgr:Alpha1" gives
	// componentName "Alpha1". Any other class name leaves the inherited componentName unchanged.
	if (pClassName.startsWith("JDPLayoutMgr:")) {
		componentName = pClassName.substring(13);
	}
	
	jaggSQL = new JDPJagg(user.jaggPath);
	
  	setLayout(new BorderLayout());
	
	// Popup Message Panel
	popuppanel = new JDPPopupMessage(user, dPanel);
	// The popup is added to the caller's panel rather than to this one.
	dPanel.add(popuppanel);
	
	Main = new Panel(); 
	ChiselPanel1 = new JDPChiselFramePanel(user, "Define Alpha column and default settings");
	Panel1 = new Panel();
	ScrollPanel1 = new JDPScrollPanel(); 
	commPortLabel = new Label("Modem Comm Port:",Label.LEFT);
	
	commPort = new JDPComboBox(user, "",5);
	commPort.setEditable(false);
	
	// Offers ports "1" to "16" with "3" preselected, though restoreSelections in refresh may then
	// select a saved value instead.
	for (int iComPort = 1; iComPort <= 16; iComPort++) {
		commPort.addItem(Integer.toString(iComPort));
	}
	commPort.select("3");
	
	baudRateLabel = new Label("Default Baud Rate:",Label.LEFT);
	baudRate = new JDPComboBox(user, "",10);
	baudRate.setEditable(false);
	
	baudRate.addItem("300");
	baudRate.addItem("600");
	baudRate.addItem("1200");
	baudRate.addItem("2400");
	baudRate.addItem("9600");
	baudRate.addItem("14400");
	baudRate.addItem("19200");
	baudRate.addItem("38400");
	baudRate.addItem("56000");
	baudRate.addItem("128000");
	baudRate.addItem("256000");
	
	serviceProviderLabel = new Label("Service Provider:",Label.LEFT);
	serviceProviderColumn = new JDPComboBox(user, "",20);
	serviceProviderColumn.setEditable(false);
	
	pagerPINLabel = new Label("Pager PIN:",Label.LEFT);
	pagerPINColumn = new JDPComboBox(user, "",20);
	pagerPINColumn.setEditable(false);
	
	messageLabel = new Label("Default Message:",Label.LEFT);
	message = new TextArea("", 6, 40);
	
	// The two arrays are parallel, pairing each label with an icon. handleEvent acts on the
	// "Accept" label only.
	String[] buttons1 = new String[2];
	int[] btnIcons1 = new int[2];
	buttons1[0] = "Accept";
	btnIcons1[0] = JDPButton.getIconValue("Go");
	buttons1[1] = "Reset";
	btnIcons1[1] = JDPButton.getIconValue("Undo");
	JDPButtons1 = new JDPButtons(user, buttons1, btnIcons1, JDPButtons.getAlignmentValue("Horizontal"));
	
	Main.setLayout(new BorderLayout());
	Main.setFont(new Font("Helvetica", Font.PLAIN, 11));
	Main.setForeground(user.u._cvtcolor("Black"));
	add("Center",Main);
	(Main).add("Center",ChiselPanel1);
	ChiselPanel1.add("Center",Panel1);
	Panel1.setLayout(new BorderLayout());
	(Panel1).add("Center",ScrollPanel1);
	// Labels and fields are added as alternating Left/Right pairs, so the order of these calls
	// sets the order of the form's rows.
	ScrollPanel1.add("Left",commPortLabel);
	ScrollPanel1.add("Right",commPort);
	ScrollPanel1.add("Left",baudRateLabel);
	ScrollPanel1.add("Right",baudRate);
	ScrollPanel1.add("Left",serviceProviderLabel);
	ScrollPanel1.add("Right",serviceProviderColumn);
	ScrollPanel1.add("Left",pagerPINLabel);
	ScrollPanel1.add("Right",pagerPINColumn);
	ScrollPanel1.add("Left",messageLabel);
	ScrollPanel1.add("Right",message);
	(Panel1).add("South",JDPButtons1);
	
	commPortLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
	// Each registration gives the popup a title and help text for one field, and handleEvent
	// forwards mouse moves to the popup.
	popuppanel.addComponent(commPort, "Comm Port", "Choose the comm port that your server modem is on");
	baudRateLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
	popuppanel.addComponent(baudRate, "Default Baud Rate", "Choose the default baud rate for modem connections to the service provider");
	serviceProviderLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
	popuppanel.addComponent(serviceProviderColumn, "Service Provider column", "Choose the column from the tables that contains the Service Provider name or phone number");
	pagerPINLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
	popuppanel.addComponent(pagerPINColumn, "Pager PIN Number", "Choose the column from the tables that contains the Pager PIN number");
	messageLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
	popuppanel.addComponent(message, "Default message", "Enter the default message to be sent (Optional)");
	
	// target is still null at this point, so this call only clears the two column lists. refresh
	// fills them later.
	InitComponents();
	
	// The entry is a two-element Vector, key then this panel, in the same form that
	// retrieveColumns uses to find sibling panels.
	Vector newIV = new Vector();
	newIV.addElement("" + moduleName + componentName);
	newIV.addElement(this);
	user.gParm.addElement(newIV);
	
	refresh();
}

/**
 * Returns true only for a WINDOW_EXPOSE from a JDPTabSelectPanel. Every other event, Accept
 * included, returns false. Accept saves the selections before it rebuilds the layout, and "Reset"
 * has no handling here.
 */
public boolean handleEvent(Event event) {
	boolean rc = false;
	switch (event.id) {
		case Event.WINDOW_EXPOSE:
			if (event.target instanceof JDPTabSelectPanel) {
				rc = true;
			}
			break;
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			popuppanel.postEvent(event);
			break;
		case Event.ACTION_EVENT:
			if (event.target instanceof JDPButton) {
				if (((String)event.arg).equals("Accept")) {
					saveSelections();
					loadLayoutComponent();
				}
			}
			break;
	}
	return rc;
}

/**
 * The order matters: columns must be found before the lists are loaded, and saved choices can only
 * select items that are already loaded.
 */
void refresh() {

	retrieveColumns();
	InitComponents();
	restoreSelections();
}

/**
 * Scans the whole registry without stopping early, so a later matching entry overwrites an earlier
 * one.
 */
void retrieveColumns() {

	// Retrieve Layout Controls and Objects
	for(int iArr = 0; iArr < user.gParm.size(); iArr++) {
		if (user.gParm.elementAt(iArr) instanceof Vector) {
			Vector iV = (Vector)user.gParm.elementAt(iArr);
			// The DSN panel is read from element 3 of its entry, while the column and table panels
			// come from element 1.
			if (((String)iV.elementAt(0)).compareTo("SelectDSN" + componentName) == 0) {
				targetDSN = (JDPSelectDSN)iV.elementAt(3);
			}
			if (((String)iV.elementAt(0)).compareTo("SelectColumns" + componentName) == 0) {
				target = (JDPSelectColumns)iV.elementAt(1);
			}
			if (((String)iV.elementAt(0)).compareTo("SelectTable" + componentName) == 0) {
				tableTarget = (JDPSelectTable)iV.elementAt(1);
			}
		}
		// Layout managers are stored in the registry directly, not wrapped in a Vector. One is
		// taken only when componentName is non-empty, so otherwise targetLayoutMgr stays null and
		// loadLayoutComponent returns at once.
		if (user.gParm.elementAt(iArr) instanceof JDPLayoutMgr) {
			if (!componentName.equals(""))
				targetLayoutMgr = (JDPLayoutMgr)user.gParm.elementAt(iArr);
		}
	}
}

void InitComponents() {

	// Both lists receive the selected column names as their display items and their values alike.
	if(target != null) {
		String [] targetItems = target.columns.getSelectedItems();
		serviceProviderColumn.loadChoice(targetItems, targetItems);
		pagerPINColumn.loadChoice(targetItems, targetItems);
	}
	else {
		serviceProviderColumn.clear();
		pagerPINColumn.clear();
	}
}

/**
 * Each drop goes through checkDragNDrop with a one-element dropBranch and the path to this
 * component's branch. getLastAddedBranch then fetches the new branch so code text and event trees
 * can be attached to it.
 */
void loadLayoutComponent() {

	// Nothing to do without a layout manager or while a project is loading
	if (targetLayoutMgr == null || targetLayoutMgr.projectLoading) {
		return;
	}

	// If necessary, remove old component controls
	if (thisBranch.leaves.size() > 0) {
		targetLayoutMgr.lView.removeSelectedBranch();
	}

	// Nothing is generated until at least one column is selected in the column panel.
	if (target != null && target.columns.countItems() > 0) {
		JDPTreeBranch nBranch = null;
		JDPTreeBranch[] dropBranch = new JDPTreeBranch[1];
		JDPTreeBranch[] currentBranch = targetLayoutMgr.layoutTree.getTreeBranch(thisBranch.thisObject);

		// projectLoading stays true while components are added and is set back to this saved value
		// once they are all in place.
		boolean preState = targetLayoutMgr.projectLoading;	// Restored once all components are added
		targetLayoutMgr.projectLoading = true;

		nBranch = new JDPTreeBranch();
		dropBranch[0] = nBranch;
		// Child names are this branch's name plus a suffix. Generated code later refers to the
		// name plus Ctl1, Msg1 and Merge1, so a suffix changed here must be changed there too.
		nBranch.name = thisBranch.name + "Ctl";
		nBranch.compType = "JDPAlphaSender";
		nBranch.icon = 36;
		Object dropComp = null;

		targetLayoutMgr.saveBranchName = null;
		targetLayoutMgr.checkDragNDrop(dropBranch, currentBranch, dropComp);

		nBranch = new JDPTreeBranch();
		dropBranch[0] = nBranch;
		nBranch.name = thisBranch.name + "Msg";
		nBranch.compType = "TextArea";
		nBranch.icon = 15;
		// The generated text area starts out holding the default message typed into this form.
		TextArea nMessage = new TextArea(message.getText(), 4, 30);

		targetLayoutMgr.saveBranchName = null;
		targetLayoutMgr.checkDragNDrop(dropBranch, currentBranch, nMessage);

		nBranch = new JDPTreeBranch();
		dropBranch[0] = nBranch;
		nBranch.name = thisBranch.name + "Pnl";
		nBranch.compType = "Panel";
		nBranch.icon = 24;
		Panel invisPanel = new Panel();

		targetLayoutMgr.saveBranchName = null;
		targetLayoutMgr.checkDragNDrop(dropBranch, currentBranch, invisPanel);
		// The panel branches are kept so that their leaves can be removed after every drop is
		// done.
		JDPTreeBranch panelBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();

		nBranch = new JDPTreeBranch();
		dropBranch[0] = nBranch;
		nBranch.name = thisBranch.name + "Btns";
		nBranch.compType = "JDPButtons";
		nBranch.icon = 17;
		String[] buttons2 = new String[1];
		int[] btnIcons2 = new int[1];
		buttons2[0] = "Send";
		btnIcons2[0] = 44;
		JDPButtons preDefButtons = new JDPButtons(user, buttons2, btnIcons2, JDPButtons.HORIZONTAL);

		targetLayoutMgr.saveBranchName = null;
		targetLayoutMgr.checkDragNDrop(dropBranch, currentBranch, preDefButtons);

		JDPTreeBranch buttonBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();

		nBranch = new JDPTreeBranch();
		dropBranch[0] = nBranch;
		nBranch.name = thisBranch.name + "Pnl1";
		nBranch.compType = "Panel";
		nBranch.icon = 24;
		Panel nUtilPanel1 = new Panel();

		targetLayoutMgr.saveBranchName = null;
		targetLayoutMgr.checkDragNDrop(dropBranch, currentBranch, nUtilPanel1);
		JDPTreeBranch pBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();

		nBranch = new JDPTreeBranch();
		dropBranch[0] = nBranch;
		nBranch.name = thisBranch.name + "Merge";
		nBranch.compType = "JDPList";
		nBranch.icon = 21;
		JDPList mergeList1 = new JDPList(user);
		if(target != null) {
			String [] targetItems = target.columns.getSelectedItems();
			mergeList1.loadList(targetItems, targetItems);
		}
		else {
			mergeList1.removeAll();
		}

		targetLayoutMgr.saveBranchName = null;
		targetLayoutMgr.checkDragNDrop(dropBranch, currentBranch, mergeList1);

		// The text takes the form name + "Main|R|" followed by a comment and a method body. For
		// selected columns NAME and PIN the body contains: String[] columns = {"NAME","PIN"};
		JDPTreeBranch mBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
		mBranch.text = new String[1];
		mBranch.text[0] = mBranch.name + "Main|R|";

		mBranch.text[0] += targetLayoutMgr.gSource.createComment("Load Merge List");
		mBranch.text[0] +=	"\tpublic void "+mBranch.name+"Main() {\r\n"+
			"\r\n"+
			"\t\t"+mBranch.name+" = new JDPList(user);\r\n";
		mBranch.text[0] += "\t\tString[] columns = {\"";

		String[] alphaColumns = target.columns.getSelectedItems();
		// A separator goes before every column except the first, so quotes and commas come out
		// balanced.
		for (int iCol = 0; iCol < alphaColumns.length; iCol++) {
			if (iCol > 0) {
				mBranch.text[0] += "\",\"";
			}
			mBranch.text[0] += alphaColumns[iCol];
		}

		mBranch.text[0] +=	"\"};\r\n"+
			"\t\t"+mBranch.name+".loadList(columns, columns);\r\n"+
			"\r\n"+
			"\t}\r\n";

		// Builds the Send button's event tree. The root "Component Events" gets an ACTION_BTN_0
		// node, and method-call nodes on the Ctl1 component are added under it.
		buttonBranch.treeVector = new Vector();
		JDPTreePicker tp = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);
		int[] tmpIcons = {4, 1, 2, 1};
		tp.setIcons(tmpIcons);
		tp.setRoot("Component Events", true);
		JDPTreeBranch rootBranch = tp.treeRoot;
		Object[] dragKeys = {null, "Methods"};
		String[] dragMessages = {null, "Drop here to attach this component/method to this Event"};
		tp.setDropKeys(dragKeys);
		tp.setDragAndDrop(null);
		tp.setDropMessages(dragMessages);

		String[] attribs = {null, null, null, null};
		// Add Action Button Click Methods
		for (int iBtn = 0; iBtn < 1; iBtn++) {
			attribs[0] = "ACTION_BTN_"+Integer.toString(iBtn);
			boolean[] exps = {true, true, true, false};
			tp.setIcons(tmpIcons);
			tp.setExpanded(exps);
			tp.addEntry(attribs, tmpIcons, "ACTION_BTN_"+Integer.toString(iBtn));
		}

		buttonBranch.treeVector.addElement(rootBranch);

		// attribs is reused. Slot 1 names the component being called and slot 2 the method
		// signature, and each addEntry adds one node below the event.
		tmpIcons[2] = 36;
		attribs[1] = thisBranch.name+"Ctl1";

		// When JDPJagg.useJaggServer is set, seven connection setters are emitted, from setDSN
		// through setCSTR. Otherwise only setDSN and setCSTR are emitted. The values are read from
		// the DSN panel at Accept time and written in as string literals.
		if (JDPJagg.useJaggServer) {
			attribs[2] = "setDSN(String)";
			tp.addEntry(attribs, tmpIcons, attribs[2]);
			JDPTreeBranch lBranch = tp.getLastAddedBranch();
			lBranch.text = new String[1];
			lBranch.text[0] = attribs[1] + ".setDSN(\"" + targetDSN.datasource.getText() + "\");";
			String[] attType = {"String"};
			loadParameters(lBranch, attType);

			attribs[2] = "setJdbcDriver(String)";
			tp.addEntry(attribs, tmpIcons, attribs[2]);
			lBranch = tp.getLastAddedBranch();
			lBranch.text = new String[1];
			lBranch.text[0] = attribs[1] + ".setJdbcDriver(\"" + targetDSN.jdbcdriver.getText() + "\");";
			loadParameters(lBranch, attType);

			attribs[2] = "setJdbcPrefix(String)";
			tp.addEntry(attribs, tmpIcons, attribs[2]);
			lBranch = tp.getLastAddedBranch();
			lBranch.text = new String[1];
			lBranch.text[0] = attribs[1] + ".setJdbcPrefix(\"" + targetDSN.jdbcprefix.getText() + "\");";
			loadParameters(lBranch, attType);

			attribs[2] = "setJdbcSuffix(String)";
			tp.addEntry(attribs, tmpIcons, attribs[2]);
			lBranch = tp.getLastAddedBranch();
			lBranch.text = new String[1];
			lBranch.text[0] = attribs[1] + ".setJdbcSuffix(\"" + targetDSN.jdbcsuffix.getText() + "\");";
			loadParameters(lBranch, attType);

			attribs[2] = "setUID(String)";
			tp.addEntry(attribs, tmpIcons, attribs[2]);
			lBranch = tp.getLastAddedBranch();
			lBranch.text = new String[1];
			lBranch.text[0] = attribs[1] + ".setUID(\""+targetDSN.userid.getText()+"\");";
			loadParameters(lBranch, attType);

			attribs[2] = "setPWD(String)";
			tp.addEntry(attribs, tmpIcons, attribs[2]);
			lBranch = tp.getLastAddedBranch();
			lBranch.text = new String[1];
			lBranch.text[0] = attribs[1] + ".setPWD(\""+targetDSN.password.getText()+"\");";
			loadParameters(lBranch, attType);

			attribs[2] = "setCSTR(String)";
			tp.addEntry(attribs, tmpIcons, attribs[2]);
			lBranch = tp.getLastAddedBranch();
			lBranch.text = new String[1];
			lBranch.text[0] = attribs[1] + ".setCSTR(\"" + targetDSN.connectstring.getText() + "\");";
			loadParameters(lBranch, attType);
		}
		else {
			attribs[2] = "setDSN(String)";
			tp.addEntry(attribs, tmpIcons, attribs[2]);
			JDPTreeBranch lBranch = tp.getLastAddedBranch();
			lBranch.text = new String[1];
			lBranch.text[0] = attribs[1] + ".setDSN(\"" + targetDSN.datasource.getText() + "\");";
			String[] attType = {"String"};
			loadParameters(lBranch, attType);

			attribs[2] = "setCSTR(String)";
			tp.addEntry(attribs, tmpIcons, attribs[2]);
			lBranch = tp.getLastAddedBranch();
			lBranch.text = new String[1];
			lBranch.text[0] = attribs[1] + ".setCSTR(\"" + targetDSN.connectstring.getText() + "\");";
			loadParameters(lBranch, attType);
		}

		attribs[2] = "setCommPort(String)";
		tp.addEntry(attribs, tmpIcons, attribs[2]);
		JDPTreeBranch lBranch = tp.getLastAddedBranch();
		lBranch.text = new String[1];
		// The selected port goes in without quotes, so "3" becomes setCommPort(3), which matches
		// the int parameter type.
		lBranch.text[0] = attribs[1] + ".setCommPort(" + commPort.getSelectedItem() + ");";
		String[] attType = {"int"};
		loadParameters(lBranch, attType);

		attribs[2] = "setBaudRate(String)";
		tp.addEntry(attribs, tmpIcons, attribs[2]);
		lBranch = tp.getLastAddedBranch();
		lBranch.text = new String[1];
		lBranch.text[0] = attribs[1] + ".setBaudRate(" + baudRate.getSelectedItem() + ");";
		attType[0] = "int";
		loadParameters(lBranch, attType);

		attribs[2] = "setSQL(String)";
		tp.addEntry(attribs, tmpIcons, attribs[2]);
		lBranch = tp.getLastAddedBranch();
		lBranch.text = new String[1];
		// Example: provider PROV, PIN column PIN, columns A and B, with sqlRequiresChange true,
		// give setSQL("SELECT PROV aa, PIN ab,A,B ").
		String serviceProviderName = serviceProviderColumn.getSelectedItem();
		// The DSN is set before the check so that the check applies to the selected datasource.
		jaggSQL.setDSN(targetDSN.datasource.getText());
		if (user.u.sqlRequiresChange(jaggSQL, 0)) {
			serviceProviderName += " aa";
		}
		String selectString = serviceProviderName + ", " + pagerPINColumn.getSelectedItem();
		if (user.u.sqlRequiresChange(jaggSQL, 0)) {
			selectString += " ab";
		}
		for (int i = 0; i < alphaColumns.length; i++) {
			selectString += ",";
			selectString += alphaColumns[i];
		}
		lBranch.text[0] = attribs[1] + ".setSQL(" + "\"SELECT " + selectString + " \"" + ");";
		attType[0] = "String";
		loadParameters(lBranch, attType);

		attribs[2] = "setFromWhereClause(String)";
		tp.addEntry(attribs, tmpIcons, attribs[2]);
		lBranch = tp.getLastAddedBranch();
		lBranch.text = new String[1];
		// The FROM/WHERE text comes from gSource, built from the DSN, table and column panels.
		String fromTableSQL = targetLayoutMgr.gSource.createFromWhereClause(targetDSN, tableTarget, target);
		lBranch.text[0] = attribs[1] + ".setFromWhereClause(\"" + fromTableSQL + "\");";
		loadParameters(lBranch, attType);

		attribs[2] = "setMergeColumns(String)";
		tp.addEntry(attribs, tmpIcons, attribs[2]);
		lBranch = tp.getLastAddedBranch();
		lBranch.text = new String[1];
		// The snippet declares the columns array itself, right before the call that uses it.
		lBranch.text[0] = "String[] columns = {\"";
		for (int i = 0; i < alphaColumns.length; i++) {
			if (i > 0) {
				lBranch.text[0] += "\",\"";
			}
			lBranch.text[0] += alphaColumns[i];
		}
		lBranch.text[0] += "\"};\r\n";
		lBranch.text[0] += attribs[1] + ".setMergeColumns(columns);";
		loadParameters(lBranch, attType);

		attribs[2] = "setMessage(String)";
		tp.addEntry(attribs, tmpIcons, attribs[2]);
		lBranch = tp.getLastAddedBranch();
		lBranch.text = new String[1];
		// The generated call reads the Msg1 text area's text when it runs, not the default message
		// saved here.
		lBranch.text[0] = attribs[1] + ".setMessage(" + thisBranch.name + "Msg1.getText());";
		loadParameters(lBranch, attType);

		attribs[2] = "sendMultipleMessage()";
		tp.addEntry(attribs, tmpIcons, attribs[2]);
		lBranch = tp.getLastAddedBranch();
		lBranch.text = new String[1];
		// No parameter tree is loaded here, since this call takes no arguments.
		lBranch.text[0] = attribs[1] + ".sendMultipleMessage();";

		// A second event tree on the merge list. On LIST_SELECT it replaces the current selection
		// in Msg1 with "@" plus the chosen column, so picking PIN inserts "@PIN".
		mBranch.treeVector = new Vector();
		tp = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);
		tp.setIcons(tmpIcons);
		tp.setRoot("Component Events", true);
		rootBranch = tp.treeRoot;
		tp.setDropKeys(dragKeys);
		tp.setDragAndDrop(null);
		tp.setDropMessages(dragMessages);

		boolean[] exps = {true, true, true, false};
		tp.setExpanded(exps);

		mBranch.treeVector.addElement(rootBranch);

		attribs[0] = "LIST_SELECT";
		tmpIcons[2] = 15;
		attribs[1] = thisBranch.name+"Msg1";
		attribs[2] = "replaceText(String,int,int)";
		tp.addEntry(attribs, tmpIcons, attribs[2]);
		lBranch = tp.getLastAddedBranch();
		lBranch.text = new String[1];
		lBranch.text[0] = attribs[1] + ".replaceText(\"@\" + "
				+ thisBranch.name + "Merge1.getSelectedItem()," + thisBranch.name + "Msg1.getSelectionStart(),"
				+ thisBranch.name + "Msg1.getSelectionEnd());";
		// A new three-element array is needed because replaceText takes a String and two ints.
		attType = new String[3];
		attType[0] = "String";
		attType[1] = "int";
		attType[2] = "int";
		loadParameters(lBranch, attType);

		// Remove the leaves of both panels
		targetLayoutMgr.layoutTree.select(targetLayoutMgr.layoutTree.getTreeBranchNames(panelBranch));
		targetLayoutMgr.lView.removeSelectedLeaf();
		targetLayoutMgr.layoutTree.select(targetLayoutMgr.layoutTree.getTreeBranchNames(pBranch));
		targetLayoutMgr.lView.removeSelectedLeaf();

		targetLayoutMgr.reDraw();
		targetLayoutMgr.projectLoading = preState;

		// The last element of the path is this component's own branch. It is collapsed, and its
		// properties and method tree are reloaded to show the new children.
		nBranch = currentBranch[currentBranch.length - 1];
		nBranch.expanded = false;
		targetLayoutMgr.setProperties(nBranch);
		targetLayoutMgr.interactionMgr.loadMethodTree(nBranch, false);
		if (!targetLayoutMgr.projectLoading) {
			targetLayoutMgr.layoutTree.select(targetLayoutMgr.layoutTree.getTreeBranchNames(nBranch));
			targetLayoutMgr.setButton("Layout");
			targetLayoutMgr.reDraw();
		}
	}
}
/**
 * Passes the branch and its parameter types to the interaction manager, which builds the parameter
 * tree.
 */
void loadParameters(JDPTreeBranch lB, String[] attType) {

	targetLayoutMgr.interactionMgr.loadParameterTree(lB, attType);
}

/**
 * Saves the five fields under "JDPAlphaLayout" + componentName and returns true after the calls
 * complete.
 */
boolean saveSelections() {

	JDPSaveProps sp = user.saveProperties;
	String componentID = "JDPAlphaLayout" + componentName;
	sp.saveObject(commPort, componentID, "commPort");
	sp.saveObject(baudRate, componentID, "baudRate");
	sp.saveObject(serviceProviderColumn, componentID, "serviceProviderColumn");
	sp.saveObject(pagerPINColumn, componentID, "pagerPINColumn");
	sp.saveObject(message, componentID, "message");

	return true;
}
/**
 * Reads from prevProperties when it is set and otherwise from saveProperties. The key and field
 * names must match those in saveSelections, or the values are not found.
 */
boolean restoreSelections() {

	JDPSaveProps sp = user.saveProperties;
	if (user.prevProperties != null) {
		sp = user.prevProperties;
	}
	String componentID = "JDPAlphaLayout" + componentName;
	sp.restoreObject(commPort, componentID, "commPort");
	sp.restoreObject(baudRate, componentID, "baudRate");
	sp.restoreObject(serviceProviderColumn, componentID, "serviceProviderColumn");
	sp.restoreObject(pagerPINColumn, componentID, "pagerPINColumn");
	sp.restoreObject(message, componentID, "message");

	return true;
}
}
