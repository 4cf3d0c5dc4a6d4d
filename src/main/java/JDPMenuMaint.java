/*
 * Maintains the option rows of the JDPMenu table for the user's JDPSystem, using a search list on
 * the west and an edit form beside it. InitClass builds the form, buttons and list, then loads the
 * distinct menu names. handleEvent sends list selections to loadOption, which fills the form, or
 * to traverseList, which moves between menu levels; buttons go to saveOption, which runs an
 * UPDATE, INSERT or DELETE. menuStack and stackIndex record the chain of opened menus. While
 * stackIndex is above zero, row 0 of the list is a "..." return entry, so list positions run one
 * above the record-array indexes.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Event;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPMenuMaint extends JDPClassLayout {
    /**
     * The code reads recordKey0..recordKey4 as menuname, menutype, menuobject, menuparm and
     * menunum, in the order given to setTableKey, and reads recordName as the displayed menudesc.
     */
    JDPSearchResults searchResults;
    
    // Define class variables
    String[] psortChoice;
    /**
     * Both one-element arrays are reused: traverseList rewrites element 0 and hands the same array
     * back to searchResults on every level change.
     */
    String[] pdisplayChoice;
    /**
     * Holds up to 50 opened menu names; menuStack[stackIndex - 1] is the menu whose options are
     * listed, and stackIndex 0 means the list of distinct names.
     */
    String[] menuStack;
    // Depth of the menu stack and index to matching row in ResultList
    int stackIndex;
    /**
     * Record-array index of the selected row, already shifted past the "..." row when stackIndex
     * is above zero.
     */
    int itemIndex;
    // Request flags
    boolean insertRequested = false;
    /**
     * Chooses the statement saveOption builds: delete wins over insert, and with neither set it
     * runs an UPDATE.
     */
    boolean deleteRequested = false;
    // Popup help messages
    JDPPopupMessage popuppanel;
    // SQL object
    JDPJagg jaggSQL;
    Label lbl4;
    TextField menuname;
    TextField menunum;
    TextField menudesc;
    Choice menutextcolor;
    Choice menutabcolor;
    TextField menuobject;
    TextField menuparm;
    Choice menutype;
    Choice menustatus;
    TextField menuauth1;
    TextField menuauth2;
    TextField menuauth3;
    TextField menuauth4;
    TextField menuauth5;
    TextField menuauthlvl1;
    TextField menuauthlvl2;
    TextField menuauthlvl3;
    TextField menuauthlvl4;
    TextField menuauthlvl5;
    /**
     * lastEventTime debounces LIST_SELECT events; lastEventTime1 debounces list ACTION_EVENTs
     * (double-clicks).
     */
    long lastEventTime;
    long lastEventTime1;

    /**
     * Call once before events arrive: it creates every field read by the other methods and leaves
     * the list at the top level with stackIndex 0.
     */
    public void InitClass(JDPUser juser, Panel mainpanel, String appParm) {
	user = juser;

	// ** Create SQL object **
	if (jaggSQL == null)
	    jaggSQL = user.jaggSQL;

	// ** Build the panel interface **
	setLayout(new BorderLayout());
	setFont(user.plainFont);

	// Create Menu Popup Panel
	popuppanel = new JDPPopupMessage(user, mainpanel);
	mainpanel.add(popuppanel);

	Container modulepanel, centerpanel, eastpanel, framepanel;

	// ** Create main panels **
	framepanel = new Panel();
	framepanel.setLayout(new BorderLayout());
	eastpanel = new Panel();
	eastpanel.setLayout(new BorderLayout());

	// Create Content Panel
	modulepanel = new Panel();
	modulepanel.setLayout(new BorderLayout());
	centerpanel = new JDPScrollPanel();

	menuStack = new String[50];
	// DISTINCT menuname makes the first list show each menu name once, whatever number of options
	// it has.
	String displayKey = "DISTINCT menuname";
	String fromWhere = "FROM JDPMenu " + "WHERE JDPSystem = '" + user.JDPSystem + "'";
	psortChoice = new String[1];
	psortChoice[0] = "menuname";
	pdisplayChoice = new String[1];
	pdisplayChoice[0] = "menuname";
	String[] fieldRStext = { "" };
	String searchText = fieldRStext[0];
	boolean searchHits = true;
	String totalMessage = "Total Entries:";

	// Create entry fields
	menuname = new TextField("", 20);
	menunum = new TextField("", 3);
	// The key fields menuname and menunum stay read-only except during New or Copy, because UPDATE
	// and DELETE use them in the WHERE clause.
	menuname.setEditable(false);
	menunum.setEditable(false);
	menuobject = new TextField("", 20);
	menuparm = new TextField("", 35);
	menudesc = new TextField("", 30);
	// The colour name itself is stored in menutxtclr and menutabclr, and loadOption selects the
	// choice by that same name.
	menutextcolor = new Choice();
	menutextcolor.addItem("Black");
	menutextcolor.addItem("Gray");
	menutextcolor.addItem("Blue");
	menutextcolor.addItem("Cyan");
	menutextcolor.addItem("DarkGray");
	menutextcolor.addItem("Green");
	menutextcolor.addItem("LightGray");
	menutextcolor.addItem("Magenta");
	menutextcolor.addItem("Orange");
	menutextcolor.addItem("Pink");
	menutextcolor.addItem("Red");
	menutextcolor.addItem("White");
	menutextcolor.addItem("Yellow");
	menutabcolor = new Choice();
	menutabcolor.addItem("Black");
	menutabcolor.addItem("Gray");
	menutabcolor.addItem("Blue");
	menutabcolor.addItem("Cyan");
	menutabcolor.addItem("DarkGray");
	menutabcolor.addItem("Green");
	menutabcolor.addItem("LightGray");
	menutabcolor.addItem("Magenta");
	menutabcolor.addItem("Orange");
	menutabcolor.addItem("Pink");
	menutabcolor.addItem("Red");
	menutabcolor.addItem("White");
	menutabcolor.addItem("Yellow");
	// Item order matters: toggleTypeDisplay tests indexes 0, 1 and 2, and saveOption stores the
	// first letter, M, P or B.
	menutype = new Choice();
	menutype.addItem("Menu");
	menutype.addItem("Program Module");
	menutype.addItem("Build Test Panel");
	// saveOption stores the first letter, A or I, and loadOption maps the letter back.
	menustatus = new Choice();
	menustatus.addItem("Active");
	menustatus.addItem("Inactive");
	menuauth1 = new TextField("", 11);
	menuauth2 = new TextField("", 11);
	menuauth3 = new TextField("", 11);
	menuauth4 = new TextField("", 11);
	menuauth5 = new TextField("", 11);
	menuauthlvl1 = new TextField("", 3);
	menuauthlvl2 = new TextField("", 3);
	menuauthlvl3 = new TextField("", 3);
	menuauthlvl4 = new TextField("", 3);
	menuauthlvl5 = new TextField("", 3);

	// Add fields to line layout panel
	centerpanel.add("Left", new JDPWrapLabel(user, "Menu:"));
	centerpanel.add("Right", menuname);
	centerpanel.add("Left", new JDPWrapLabel(user, "Option Number:"));
	centerpanel.add("Right", menunum);
	centerpanel.add("Left", new JDPWrapLabel(user, "Menu Option Type:"));
	centerpanel.add("Right", menutype);
	// lbl4 is a field so toggleTypeDisplay and loadOption can relabel or hide it together with
	// menuobject.
	lbl4 = new JDPWrapLabel(user, "Points to Menu:");
	centerpanel.add("Left", lbl4);
	centerpanel.add("Right", menuobject);
	centerpanel.add("Left", new JDPWrapLabel(user, "Module Parameter:"));
	centerpanel.add("Right", menuparm);
	centerpanel.add("Left", new JDPWrapLabel(user, "Description on Menu Tab:"));
	centerpanel.add("Right", menudesc);
	centerpanel.add("Left", new JDPWrapLabel(user, "Color of Menu Text/Tab:"));
	Container colorpanel = new Panel();
	colorpanel.setLayout(new JDPLineLayout(1));
	colorpanel.add("Left", menutextcolor);
	colorpanel.add("Left", menutabcolor);
	centerpanel.add("Right", colorpanel);
	centerpanel.add("Left", new JDPWrapLabel(user, "Status:"));
	centerpanel.add("Right", menustatus);
	centerpanel.add("Left", new JDPWrapLabel(user, "Authorization Codes/Levels:"));
	Container authlinepanel = new Panel();
	authlinepanel.setLayout(new JDPLineLayout(1));
	authlinepanel.add("Left", menuauth1);
	authlinepanel.add("Left", menuauthlvl1);
	authlinepanel.add("Left", menuauth2);
	authlinepanel.add("Left", menuauthlvl2);
	centerpanel.add("Right", authlinepanel);
	// The empty label fills the Left slot beside each further row of authorization code and level
	// fields.
	centerpanel.add("Left", new JDPWrapLabel(user, ""));
	authlinepanel = new Panel();
	authlinepanel.setLayout(new JDPLineLayout(1));
	authlinepanel.add("Left", menuauth3);
	authlinepanel.add("Left", menuauthlvl3);
	authlinepanel.add("Left", menuauth4);
	authlinepanel.add("Left", menuauthlvl4);
	centerpanel.add("Right", authlinepanel);
	centerpanel.add("Left", new JDPWrapLabel(user, ""));
	authlinepanel = new Panel();
	authlinepanel.setLayout(new JDPLineLayout(1));
	authlinepanel.add("Left", menuauth5);
	authlinepanel.add("Left", menuauthlvl5);
	centerpanel.add("Right", authlinepanel);
	modulepanel.add("Center", centerpanel);

	// handleEvent matches buttons by these labels, so a label change needs the same change in its
	// compareTo tests.
	String commands[] = { "Apply", "Reset", "Remove", "New", "Copy" };
	int tags[] = { 0, 6, 8, 9, 10 };
	JDPButtons mainbuttons = new JDPButtons(user, commands, tags, JDPButtons.HORIZONTAL);

	// Add panels to options panel
	modulepanel.add("South", mainbuttons);

	// Setup popup help messages
	popuppanel.addComponent(mainbuttons.button[0], "Apply Changes",
		"Save changes to the database");
	popuppanel.addComponent(mainbuttons.button[1], "Undo Changes",
		"Undo changes by reloading the record");
	popuppanel.addComponent(mainbuttons.button[2], "Remove record",
		"Remove the current menu option from the database");
	popuppanel.addComponent(mainbuttons.button[3], "New Option", "Create a new menu option");
	popuppanel.addComponent(mainbuttons.button[4], "Copy Option", "Copy this menu option");

	framepanel.add("Center", modulepanel);
	// Create a new query result object
	searchResults = new JDPSearchResults(user, (Container) mainpanel, false, jaggSQL, false, displayKey,
		(String[]) null, fromWhere, fieldRStext, psortChoice, pdisplayChoice, searchText, searchHits,
		totalMessage);

	// Enable Search List Events
	searchResults.setListEvents(true);
	// The search list itself becomes the west panel.
	eastpanel = searchResults;
	framepanel.add("West", eastpanel);

	// Create Framed panel GUI
	add("Center", new JDPChiselFramePanel(user, "Menu Maintenance", framepanel, "North"));

	// Load the result list
	searchResults.loadList();

	// Force a repaint
	mainpanel.paintAll(mainpanel.getGraphics());
    }

    /**
     * Returns true when the event is consumed here, and false so that unhandled events pass on.
     */
    public boolean handleEvent(Event evt) {
	// ** ==========================================================
	// ** Handle GUI events
	// ** ==========================================================

	// ** What type of event? **
	switch (evt.id) {
	case Event.KEY_PRESS:
	    // ** component events **
	    // ** keyboard tab handler **
	    if (evt.key == 9) {
		if (evt.target.equals(menuname)) {
		    user.u.cursor(menunum);
		    return true;
		}
		if (evt.target.equals(menunum)) {
		    user.u.cursor(menutype);
		    return true;
		}
		if (evt.target.equals(menutype)) {
		    user.u.cursor(menuparm);
		    return true;
		}
		if (evt.target.equals(menuparm)) {
		    user.u.cursor(menudesc);
		    return true;
		}
		if (evt.target.equals(menuobject)) {
		    user.u.cursor(menudesc);
		    return true;
		}
		if (evt.target.equals(menudesc)) {
		    user.u.cursor(menutextcolor);
		    return true;
		}
		if (evt.target.equals(menutextcolor)) {
		    user.u.cursor(menutabcolor);
		    return true;
		}
		if (evt.target.equals(menutabcolor)) {
		    user.u.cursor(menustatus);
		    return true;
		}
		if (evt.target.equals(menustatus)) {
		    user.u.cursor(menuauth1);
		    return true;
		}
		if (evt.target.equals(menuauth1)) {
		    user.u.cursor(menuauthlvl1);
		    return true;
		}
		if (evt.target.equals(menuauthlvl1)) {
		    user.u.cursor(menuauth2);
		    return true;
		}
		if (evt.target.equals(menuauth2)) {
		    user.u.cursor(menuauthlvl2);
		    return true;
		}
		if (evt.target.equals(menuauthlvl2)) {
		    user.u.cursor(menuauth3);
		    return true;
		}
		if (evt.target.equals(menuauth3)) {
		    user.u.cursor(menuauthlvl3);
		    return true;
		}
		if (evt.target.equals(menuauthlvl3)) {
		    user.u.cursor(menuauth4);
		    return true;
		}
		if (evt.target.equals(menuauth4)) {
		    user.u.cursor(menuauthlvl4);
		    return true;
		}
		if (evt.target.equals(menuauthlvl4)) {
		    user.u.cursor(menuauth5);
		    return true;
		}
		if (evt.target.equals(menuauth5)) {
		    user.u.cursor(menuauthlvl5);
		    return true;
		}
		if (evt.target.equals(menuauthlvl5)) {
		    user.u.cursor(menuname);
		    return true;
		}
		return true;
	    }
	    break;
	case Event.LIST_SELECT:
	    if (evt.target.equals(searchResults.resultList)) {
		// Debounce list select events
		long eventTime = (new Date()).getTime();
		// Selections within 500 ms of the last accepted one are dropped.
		if (eventTime - lastEventTime < 500)
		    return true;
		lastEventTime = eventTime;
		int listIndex = ((Integer) evt.arg).intValue();
		// Get the selected item
		String listItem = (String) searchResults.resultList.getItem(listIndex);
		// Check if traversing an internal list
		if (stackIndex > 0 && listItem != null && listItem.equals("...") == false) {
		    // Load the selected item
		    loadOption(listIndex);
		}
		// Move through the menu lists
		if (listItem != null && (stackIndex == 0 || listItem.equals("..."))) {
		    // Reset add option
		    insertRequested = false;
		    menuname.setEditable(false);
		    menunum.setEditable(false);
		    // Process menu list change
		    traverseList(false);
		}
	    }
	    return true;
	case Event.MOUSE_ENTER:
	case Event.MOUSE_EXIT:
	case Event.MOUSE_MOVE:
	    // Send event to popup help panel
	    popuppanel.postEvent(evt);
	    break;
	case Event.ACTION_EVENT:
	    // Pressing Enter in a text field runs the numeric checks only to show messages; the result
	    // is ignored here.
	    if (evt.target instanceof TextField) {
		// Check keyed fields
		checkFields();
	    }
	    if (evt.target instanceof List) {
		// Menu List Events
		long eventTime = (new Date()).getTime();
		// Setting lastEventTime here makes any LIST_SELECT within 500 ms after a double-click be
		// dropped.
		lastEventTime = eventTime;
		if (eventTime - lastEventTime1 < 500)
		    return true;
		lastEventTime1 = eventTime;
		// A double-click on an option opens the menu named in its menuobject, while a double-click
		// on "..." goes back one level.
		if (evt.target.equals(searchResults.resultList)) {
		    // Reset add option
		    insertRequested = false;
		    menuname.setEditable(false);
		    menunum.setEditable(false);
		    // Process menu list change
		    traverseList(false);
		    return true;
		}
	    }
	    if (evt.target instanceof Button) {
		String buttonLabel = (String) evt.arg;
		if (buttonLabel.compareTo("Apply") == 0) {
		    // On a successful save the current level is reloaded in place, with stackIndex
		    // unchanged.
		    if (checkFields())
			if (saveOption())
			    traverseList(true);
		    return true;
		}
		if (buttonLabel.compareTo("Reset") == 0) {
		    // Reset add option
		    insertRequested = false;
		    menuname.setEditable(false);
		    menunum.setEditable(false);
		    loadOption(searchResults.resultList.getSelectedIndex());
		    return true;
		}
		if (buttonLabel.compareTo("Remove") == 0) {
		    // The flag must be set before saveOption so that it builds the DELETE; the flag is
		    // reset afterwards whether or not the removal succeeded.
		    deleteRequested = true;
		    if (user.u.isnumeric(menunum, user.mainmsg) && saveOption()) {
			clearFields();
			traverseList(true);
		    }
		    // Clear the request if the removal did not go through
		    deleteRequested = false;
		    return true;
		}
		if (buttonLabel.compareTo("New") == 0) {
		    // New unlocks the key fields and fills them with the defaults from clearFields.
		    insertRequested = true;
		    menuname.setEditable(true);
		    menunum.setEditable(true);
		    clearFields();
		    return true;
		}
		if (buttonLabel.compareTo("Copy") == 0) {
		    // Copy keeps every other value but blanks the number, so the user keys a new one,
		    // which saveOption then checks for duplicates.
		    menunum.setText("");
		    // Set add option
		    insertRequested = true;
		    menuname.setEditable(true);
		    menunum.setEditable(true);
		    return true;
		}
	    }
	    // All Choice events are consumed, but only a change to menutype changes the form.
	    if (evt.target instanceof Choice) {
		if (evt.target.equals(menutype)) {
		    toggleTypeDisplay();
		}
		return true;
	    }
	    break;
	}

	// ** If event not handled, return false **
	return false;
    }

    /**
     * With refreshList true the current level is reloaded. With false it goes back on a selected
     * "...", otherwise it opens the selected entry and pushes it onto menuStack.
     */
    void traverseList(boolean refreshList) {
	String fromWhere, type;

	// Index the current result list position
	if (refreshList || searchResults.resultList.getSelectedItem().compareTo("...") == 0) {
	    if (refreshList == false)
		stackIndex--;
	    // Level 0 restores the distinct-name query, and no "..." row is added there.
	    if (stackIndex == 0) {
		// Build the search and database loader
		searchResults.setTableKey("DISTINCT menuname");
		fromWhere = "FROM JDPMenu WHERE JDPSystem = '" + user.JDPSystem + "'";
		searchResults.setFromWhereClause(fromWhere);
		psortChoice[0] = "menuname";
		pdisplayChoice[0] = "menuname";
		searchResults.setSortChoice(psortChoice);
		searchResults.setDisplayChoice(pdisplayChoice);
		// Clear the results list
		searchResults.clearList();
		// Load the results list
		searchResults.loadList();
		return;
	    } else {
		// This column order fixes which record array gets which column.
		searchResults.setTableKey("menuname,menutype,menuobject,menuparm,menunum");
		fromWhere = "FROM JDPMenu " + "WHERE JDPSystem = '" + user.JDPSystem + "'"
			+ " AND menuname = '" + sqlText(menuStack[stackIndex - 1]) + "'";
		// Update the search
		searchResults.setFromWhereClause(fromWhere);
		psortChoice[0] = "menunum";
		pdisplayChoice[0] = "menudesc";
		searchResults.setSortChoice(psortChoice);
		searchResults.setDisplayChoice(pdisplayChoice);
		// Clear the results list
		searchResults.clearList();
		// Place the return choice at the top of the list
		searchResults.resultList.addItem("...");
		// Load the list
		searchResults.loadList();
		return;
	    }
	} else {
	    itemIndex = searchResults.resultList.getSelectedIndex();
	    if (stackIndex > 0) {
		// Skips the "..." row; the menu opened is the option's menuobject, the menu it points to.
		itemIndex--;
		// Program modules have no sub menu to open
		if (searchResults.recordKey1[itemIndex].compareTo("P") == 0)
		    return;
		fromWhere = "FROM JDPMenu " + "WHERE JDPSystem = '" + user.JDPSystem + "'"
			+ " AND menuname = '" + sqlText(searchResults.recordKey2[itemIndex]) + "'";
		// Push, then increment, so stackIndex always equals the number of opened menus.
		menuStack[stackIndex++] = searchResults.recordKey2[itemIndex];
	    } else {
		type = "M";
		fromWhere = "FROM JDPMenu " + "WHERE JDPSystem = '" + user.JDPSystem + "'"
			+ " AND menuname = '" + sqlText(searchResults.recordKey0[itemIndex]) + "'";
		menuStack[stackIndex++] = searchResults.recordKey0[itemIndex];
	    }
	}
	// Update the search
	searchResults.setTableKey("menuname,menutype,menuobject,menuparm,menunum");
	searchResults.setFromWhereClause(fromWhere);
	psortChoice[0] = "menunum";
	pdisplayChoice[0] = "menudesc";
	searchResults.setSortChoice(psortChoice);
	searchResults.setDisplayChoice(pdisplayChoice);
	// Clear the results list
	searchResults.clearList();
	// Place the return choice at the top of the list
	searchResults.resultList.addItem("...");
	// Load the list
	searchResults.loadList();
    }

    /**
     * Index 2 only hides lbl4 and menuobject; their text is kept and saveOption still writes it.
     */
    void toggleTypeDisplay() {
	int eventIndex = menutype.getSelectedIndex();

	if (eventIndex == 0) {
	    lbl4.setText("Points to Menu:");
	    lbl4.show();
	    menuobject.show();
	}
	if (eventIndex == 1) {
	    lbl4.setText("Module to load:");
	    lbl4.show();
	    menuobject.show();
	}
	if (eventIndex == 2) {
	    lbl4.hide();
	    menuobject.hide();
	}
    }

    /**
     * Columns already held by searchResults are copied into the form, and the remaining columns
     * are read with one SELECT keyed by menu name and number.
     */
    void loadOption(int listIndex) {
	String sql, type, status, atln1, atln2, atln3, atln4, atln5;
	StringTokenizer stk;
	int cnt;
	// Create a result vector
	Vector reserved = new Vector();
	// Get the column separator character
	String sep = jaggSQL.getSEP();

	// Skip the return entry at the top of the list
	if (stackIndex > 0) {
	    // Example: with stackIndex 1, list row 3 is record 2. A Reset with "..." or with nothing
	    // selected gives a negative index and only shows a message.
	    listIndex--;
	}
	if (listIndex < 0) {
	    user.mainmsg.setStatusMsg("You must first make a selection", 5);
	    return;
	}

	String menun = searchResults.recordKey0[listIndex];
	String curvalue = searchResults.recordKey4[listIndex];
	menuname.setText(menun);
	menunum.setText(curvalue);
	menuobject.setText(searchResults.recordKey2[listIndex]);
	menuparm.setText(searchResults.recordKey3[listIndex]);
	menudesc.setText(searchResults.recordName[listIndex]);
	type = searchResults.recordKey1[listIndex];
	// A type letter other than M, P or B leaves the earlier choice and label as they were.
	if (type.compareTo("M") == 0) {
	    menutype.select("Menu");
	    lbl4.setText("Points to Menu:");
	    lbl4.show();
	    menuobject.show();
	}
	if (type.compareTo("P") == 0) {
	    menutype.select("Program Module");
	    lbl4.setText("Module to load:");
	    lbl4.show();
	    menuobject.show();
	}
	if (type.compareTo("B") == 0) {
	    menutype.select("Build Test Panel");
	    lbl4.hide();
	    menuobject.hide();
	}

	// The menu number is placed unquoted, as a number, while the name goes through sqlText.
	sql = "SELECT menustatus,menutxtclr,menutabclr,menuauth1,menuauth2,menuauth3,"
		+ "menuauth4,menuauth5,menulvl1,menulvl2,menulvl3,menulvl4,menulvl5 " + "FROM JDPMenu "
		+ "WHERE JDPSystem = '" + user.JDPSystem + "' " + "AND menuname = '" + sqlText(menun)
		+ "' AND menunum = " + curvalue;

	// Display the SQL
	if (user.DEBUG)
	    System.out.println("JDPMenuMaint/loadOption SQL: " + sql);

	// Read the option details
	user.mainmsg.setStatusMsg("Accessing database...", 0);
	// Returns the row count or -1 on failure; each returned row comes back in reserved as one
	// string split by the separator from getSEP.
	cnt = jaggSQL.execSQL(sql, reserved);

	// Display returned count
	if (user.DEBUG)
	    System.out.println("JDPMenuMaint/loadOption CNT: " + Integer.toString(cnt));

	// Check for method failure
	if (cnt == -1) {
	    user.u.setSqlMessage(jaggSQL, sql);
	    return;
	}

	// Check returned rows
	if (cnt == 1) {
	    String resultLine = (String) reserved.elementAt(0);
	    // A blank row leaves the status, colours and authorization fields showing the values of
	    // the previous option.
	    if (resultLine == null || resultLine.trim().compareTo("") == 0)
		;
	    else {
		// Tokens are read in SELECT column order: status, text colour, tab colour, five codes,
		// then five levels.
		stk = new StringTokenizer(resultLine);
		status = stk.nextToken(sep).trim();
		if (status.compareTo("A") == 0)
		    menustatus.select("Active");
		if (status.compareTo("I") == 0)
		    menustatus.select("Inactive");
		menutextcolor.select(stk.nextToken(sep).trim());
		menutabcolor.select(stk.nextToken(sep).trim());
		atln1 = stk.nextToken(sep).trim();
		menuauth1.setText(atln1);
		atln2 = stk.nextToken(sep).trim();
		menuauth2.setText(atln2);
		atln3 = stk.nextToken(sep).trim();
		menuauth3.setText(atln3);
		atln4 = stk.nextToken(sep).trim();
		menuauth4.setText(atln4);
		atln5 = stk.nextToken(sep).trim();
		menuauth5.setText(atln5);
		atln1 = stk.nextToken(sep).trim();
		menuauthlvl1.setText(atln1);
		atln2 = stk.nextToken(sep).trim();
		menuauthlvl2.setText(atln2);
		atln3 = stk.nextToken(sep).trim();
		menuauthlvl3.setText(atln3);
		atln4 = stk.nextToken(sep).trim();
		menuauthlvl4.setText(atln4);
		atln5 = stk.nextToken(sep).trim();
		menuauthlvl5.setText(atln5);
	    }
	    user.mainmsg.clearStatusMsg();
	} else {
	    // This covers zero rows and also more than one row.
	    user.mainmsg.setStatusMsg("Menu option not found in the database", 10);
	}
    }

    /**
     * Returns false when nothing is selected for an update or delete, when a duplicate blocks an
     * insert, or when the statement fails with -1. Otherwise it returns true, even when the row
     * count is not 1, so Apply still reloads the list.
     */
    boolean saveOption() {
	String sql;
	int cnt;
	// Create a result vector
	Vector reserved = new Vector();

	jaggSQL.getSEP();

	// Check for a selected option
	itemIndex = searchResults.resultList.getSelectedIndex();
	// An insert needs no list selection.
	if (itemIndex < 0 && insertRequested == false) {
	    user.mainmsg.setStatusMsg("You must first make a selection", 5);
	    return false;
	}
	if (stackIndex > 0) {
	    itemIndex--;
	}

	String menun = menuname.getText();
	String curvalue = menunum.getText().trim();
	// First letters of the choice labels: Menu gives M, Program Module gives P, Build Test Panel
	// gives B, and Active or Inactive give A or I.
	String type = menutype.getSelectedItem().substring(0, 1);
	String status = menustatus.getSelectedItem().substring(0, 1);
	String baseobj = "";
	// Update fields

	if (deleteRequested) {
	    // A row is identified by JDPSystem, menuname and menunum together.
	    sql = "DELETE FROM JDPMenu " + "WHERE JDPSystem = '" + user.JDPSystem + "' " + "AND menuname = '"
		    + sqlText(menun) + "' AND menunum = " + curvalue;
	} else if (insertRequested) {
	    // Check for duplicates
	    sql = "SELECT menuname FROM JDPMenu " + "WHERE JDPSystem = '" + user.JDPSystem + "' "
		    + "AND menuname = '" + sqlText(menun) + "' AND menunum = " + curvalue;
	    // Check the database for an existing option
	    user.mainmsg.setStatusMsg("Accessing database...", 0);
	    // Any existing row with the same name and number blocks the insert before it runs.
	    if (jaggSQL.execSQL(sql, reserved) > 0) {
		user.mainmsg.setStatusMsg("A menu option with this number already exists.", 15);
		return false;
	    }
	    // A new vector keeps the rows of the duplicate check apart from the insert's result.
	    reserved = new Vector();
	    // Text values go through sqlText, colours come from the fixed choice lists, and the five
	    // levels and the number are placed unquoted, which is why checkFields must pass first.
	    sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,"
		    + "menudesc,menustatus,menutxtclr, menutabclr,menuauth1,menuauth2,menuauth3,"
		    + "menuauth4,menuauth5,menulvl1, menulvl2,menulvl3,menulvl4,menulvl5" + ") VALUES('"
		    + user.JDPSystem + "','" + sqlText(menun) + "'," + curvalue + "," + "'" + type + "','"
		    + sqlText(menuobject.getText()) + "','" + sqlText(menuparm.getText()) + "', " + "'"
		    + sqlText(menudesc.getText()) + "',"
		    + "'" + status + "'," + "'" + menutextcolor.getSelectedItem() + "', " + "'"
		    + menutabcolor.getSelectedItem() + "'," + "'" + sqlText(menuauth1.getText()) + "','"
		    + sqlText(menuauth2.getText()) + "', " + "'" + sqlText(menuauth3.getText()) + "','"
		    + sqlText(menuauth4.getText())
		    + "', " + "'" + sqlText(menuauth5.getText()) + "'," + menuauthlvl1.getText() + ", "
		    + menuauthlvl2.getText() + "," + menuauthlvl3.getText() + ", " + menuauthlvl4.getText()
		    + "," + menuauthlvl5.getText() + ")";
	} else {
	    // menuname and menunum are not changed here; they only pick the row to update.
	    sql = "UPDATE JDPMenu SET menutype = '" + type + "',menuobject = '" + sqlText(menuobject.getText())
		    + "',menuparm = '" + sqlText(menuparm.getText()) + "', " + "menustatus = '" + status
		    + "', menudesc = '" + sqlText(menudesc.getText()) + "', " + "menutxtclr = '"
		    + menutextcolor.getSelectedItem() + "', " + "menutabclr = '" + menutabcolor.getSelectedItem()
		    + "'," + "menuauth1 = '" + sqlText(menuauth1.getText()) + "',menuauth2 = '"
		    + sqlText(menuauth2.getText())
		    + "', " + "menuauth3 = '" + sqlText(menuauth3.getText()) + "',menuauth4 = '"
		    + sqlText(menuauth4.getText())
		    + "', " + "menuauth5 = '" + sqlText(menuauth5.getText()) + "',menulvl1 = " + menuauthlvl1.getText()
		    + ", " + "menulvl2 = " + menuauthlvl2.getText() + ",menulvl3 = " + menuauthlvl3.getText()
		    + ", " + "menulvl4 = " + menuauthlvl4.getText() + ",menulvl5 = " + menuauthlvl5.getText()
		    + " " + "WHERE JDPSystem = '" + user.JDPSystem + "' " + "AND menuname = '" + sqlText(menun)
		    + "' AND menunum = " + curvalue;
	}
	// Display the SQL
	if (user.DEBUG)
	    System.out.println("JDPMenuMaint/saveOption SQL: " + sql);
	// Update the table
	user.mainmsg.setStatusMsg("Accessing database...", 0);
	cnt = jaggSQL.execSQL(sql, reserved);

	// Display returned count
	if (user.DEBUG)
	    System.out.println("JDPMenuMaint/saveOption CNT: " + Integer.toString(cnt));

	// Check for method failure
	if (cnt == -1) {
	    user.u.setSqlMessage(jaggSQL, sql);
	    return false;
	}
	// Check returned rows
	if (cnt == 1) {
	    // Display update message
	    if (deleteRequested)
		user.mainmsg.setStatusMsg("Menu option successfully removed.", 3);
	    else if (insertRequested)
		user.mainmsg.setStatusMsg("Menu option successfully added.", 3);
	    else
		user.mainmsg.setStatusMsg("Menu option successfully updated.", 3);
	    menuname.setEditable(false);
	    menunum.setEditable(false);
	} else
	    user.mainmsg.setStatusMsg("Menu option update failed", 10);

	// The flags are cleared here on any completed attempt, so the next Apply defaults to an
	// update.
	deleteRequested = false;
	insertRequested = false;
	return true;
    }

    /**
     * A programmatic select fires no event, so toggleTypeDisplay is called directly to match the
     * label to Program Module.
     */
    void clearFields() {
	// Load values into fields
	menuname.setText("");
	// The number and the levels get numeric defaults because they are placed unquoted in the SQL.
	menunum.setText("0");
	menutype.select("Program Module");
	toggleTypeDisplay();
	menuobject.setText("");
	menuparm.setText("");
	menustatus.select("Active");
	menudesc.setText("");
	menutextcolor.select("Black");
	menutabcolor.select("LightGray");
	// A new option starts with the code *ALL at level 0 and the other codes empty.
	menuauth1.setText("*ALL");
	menuauth2.setText("");
	menuauth3.setText("");
	menuauth4.setText("");
	menuauth5.setText("");
	menuauthlvl1.setText("0");
	menuauthlvl2.setText("0");
	menuauthlvl3.setText("0");
	menuauthlvl4.setText("0");
	menuauthlvl5.setText("0");
    }

    /**
     * Validates, in order, the number and the five levels that saveOption places unquoted into
     * SQL; it stops at the first failure, and each check is given user.mainmsg.
     */
    boolean checkFields() {
	if (user.u.isnumeric(menunum, user.mainmsg) == false)
	    return false;
	if (user.u.isnumeric(menuauthlvl1, user.mainmsg) == false)
	    return false;
	if (user.u.isnumeric(menuauthlvl2, user.mainmsg) == false)
	    return false;
	if (user.u.isnumeric(menuauthlvl3, user.mainmsg) == false)
	    return false;
	if (user.u.isnumeric(menuauthlvl4, user.mainmsg) == false)
	    return false;
	if (user.u.isnumeric(menuauthlvl5, user.mainmsg) == false)
	    return false;
	return true;
    }

    // Double single quotes so text values stay inside their SQL literals
    String sqlText(String value) {
	// A null value is returned unchanged; otherwise "Bob's Menu" becomes "Bob''s Menu".
	if (value == null)
	    return value;
	return value.replace("'", "''");
    }
}
