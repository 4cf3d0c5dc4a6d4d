/*
 * Builds an AWT screen for editing a user's menu authorization within the current system. The left
 * side holds a search form and a result list of users linked to that system; the right side shows
 * the selected user's read-only name and status plus an editable initial menu and five code/level
 * pairs. Double-clicking a list entry or pressing Reset runs loadUser, which fills the fields from
 * the list row and from JDPMenuAuth; if no row exists it fills defaults and sets insertRequested.
 * Apply runs checkFields and then saveUser, which issues an INSERT or an UPDATE depending on that
 * flag. InitClass must run before any event arrives, because it creates every component that
 * handleEvent and the other methods touch.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPUserAuth extends JDPClassLayout {

    // instance variables
	JDPWhereClause	 jdpWhereClause;
    /**
     * Supplies the user list; loadUser and saveUser read the parallel recordKey0..recordKey4
     * arrays at itemIndex.
     */
    JDPSearchResults searchResults;
  	/**
  	 * psortChoice holds the column names to sort on; pdisplayChoice is set to the very same array
  	 * object in InitClass.
  	 */
  	String []		 psortChoice,
					 pdisplayChoice;
  	/**
  	 * Index of the list row whose data is in the fields, or -1 when none is loaded; saveUser
  	 * refuses to write unless this still equals the list's current selection.
  	 */
  	int				 itemIndex = -1;
  	/**
  	 * True when the loaded user has no JDPMenuAuth row, so the next save must INSERT; cleared by a
  	 * successful save and at the start of every loadUser.
  	 */
  	boolean 		 insertRequested = false;
  	/**
  	 * Added to mp in InitClass; it gets the mouse events from handleEvent and the tooltip text for
  	 * both buttons.
  	 */
  	JDPPopupMessage  popuppanel;
    TextField   	 username,
                	 firstname,
                	 lastname,
                	 userstatus,
                	 initmenu,
                	 menuauth1,
                	 menuauth2,
                	 menuauth3,
                	 menuauth4,
                	 menuauth5,
                	 menuauthlvl1,
                	 menuauthlvl2,
                	 menuauthlvl3,
                	 menuauthlvl4,
                	 menuauthlvl5,
                	 jdpsystem0; 
    /**
     * Base filter for the user list: with system S it reads FROM JDPUser WHERE (jdpsystem0 = 'S'
     * OR ... OR jdpsystem9 = 'S'), so a user matches if any of the ten system columns names the
     * current system; newSearch appends the search form's condition to it.
     */
    String			 pfromWhereClause;

    // methods

    public void InitClass(JDPUser u, Panel mp, String applHelpTopic) {

    	// pass in parameters
        user = u;

        // set up layout
        setLayout(new BorderLayout());
        setFont(user.plainFont);

        // popup panel
        popuppanel = new JDPPopupMessage(user, mp);
		// The popup goes into mp rather than into this panel's own BorderLayout.
		mp.add(popuppanel);

        // set up panels
        Panel   	centerpanel    	 = new Panel();
        centerpanel.setLayout(new BorderLayout());
        Panel   	li 				 = new Panel();
        li.setLayout(new BorderLayout());
        Panel   	content    		 = new Panel();
        content.setLayout(new BorderLayout());
        Container 	scrollli    	 = new JDPScrollPanel();

        // set up other local variables
        String recordKey = "userid,username,firstname,lastname,status";
        // set up sql phrase to get records
        pfromWhereClause = new StringBuffer("FROM JDPUser WHERE ").
                append("(jdpsystem0 = '").
                append(user.JDPSystem).append("' OR ").
                append("jdpsystem1 = '").
                append(user.JDPSystem).append("' OR ").
                append("jdpsystem2 = '").
                append(user.JDPSystem).append("' OR ").
                append("jdpsystem3 = '").
                append(user.JDPSystem).append("' OR ").
                append("jdpsystem4 = '").
                append(user.JDPSystem).append("' OR ").
                append("jdpsystem5 = '").
                append(user.JDPSystem).append("' OR ").
                append("jdpsystem6 = '").
                append(user.JDPSystem).append("' OR ").
                append("jdpsystem7 = '").
                append(user.JDPSystem).append("' OR ").
                append("jdpsystem8 = '").
                append(user.JDPSystem).append("' OR ").
                append("jdpsystem9 = '").
                append(user.JDPSystem).append("')").toString();

        // Display List Panel for selecting records
        psortChoice = new String[3];
        // pdisplayLabel[i] is the list label for sort column psortChoice[i], so both arrays must
        // keep the same order and length.
        psortChoice[0] = "username";
        psortChoice[1] = "firstname";
        psortChoice[2] = "lastname";
        String[] pdisplayLabel = {"Sort by User Name",
            "Sort by First Name",
            "Sort by Last Name"};
        // Same array object, not a copy, so a change to one shows in the other.
        pdisplayChoice = psortChoice;
        // The default sort is passed as a display label, not as a column name.
        String defaultSort = pdisplayLabel[0];
        boolean descending = true;
        String displayTotalsLabel = "Total Entries:";

        // User information is shown in a scrolling panel
        // create fields
        username = new TextField("", 20);
        firstname = new TextField("", 20);
        lastname = new TextField("", 20);
        userstatus = new TextField("", 10);
        initmenu = new TextField("", 20);
        username.setEditable(false);
        firstname.setEditable(false);
        lastname.setEditable(false);
        userstatus.setEditable(false);
        // Code fields are 13 columns wide and level fields 3; code N pairs with level N
        // throughout.
        menuauth1 = new TextField("", 13);
        menuauth2 = new TextField("", 13);
        menuauth3 = new TextField("", 13);
        menuauth4 = new TextField("", 13);
        menuauth5 = new TextField("", 13);
        menuauthlvl1 = new TextField("", 3);
        menuauthlvl2 = new TextField("", 3);
        menuauthlvl3 = new TextField("", 3);
        menuauthlvl4 = new TextField("", 3);
        menuauthlvl5 = new TextField("", 3);
        // add fields
        scrollli.add("Left", new JDPWrapLabel(user, "Username:"));
        scrollli.add("Right", username);
        scrollli.add("Left", new JDPWrapLabel(user, "First Name:"));
        scrollli.add("Right", firstname);
        scrollli.add("Left", new JDPWrapLabel(user, "Last Name:"));
        scrollli.add("Right", lastname);
        scrollli.add("Left", new JDPWrapLabel(user, "Status:"));
        scrollli.add("Right", userstatus);
        scrollli.add("Left", new JDPWrapLabel(user, "Initial Menu:"));
        scrollli.add("Right", initmenu);
        scrollli.add("Left", new JDPWrapLabel(user, "Authorization Codes/Levels:"));
        // Each code/level pair gets its own one-row panel, which then fills one Right slot beside
        // the single "Authorization Codes/Levels:" label.
        li = new Panel();
        li.setLayout(new JDPLineLayout(1));
        li.add("Left", menuauth1);
        li.add("Left", menuauthlvl1);
        scrollli.add("Right", li);
        li = new Panel();
        li.setLayout(new JDPLineLayout(1));
        li.add("Left", menuauth2);
        li.add("Left", menuauthlvl2);
        scrollli.add("Right", li);
        li = new Panel();
        li.setLayout(new JDPLineLayout(1));
        li.add("Left", menuauth3);
        li.add("Left", menuauthlvl3);
        scrollli.add("Right", li);
        li = new Panel();
        li.setLayout(new JDPLineLayout(1));
        li.add("Left", menuauth4);
        li.add("Left", menuauthlvl4);
        scrollli.add("Right", li);
        li = new Panel();
        li.setLayout(new JDPLineLayout(1));
        li.add("Left", menuauth5);
        li.add("Left", menuauthlvl5);
        scrollli.add("Right", li);

        // add panel to main panel
        content.add("Center", scrollli);

        // add command buttons to main panel
        String buttonList[] = {"Apply", "Reset"};
        // The ids run parallel to buttonList; handleEvent tells the buttons apart by label text,
        // not by these ids.
        int idbuttonList[] = {0, 6};
        JDPButtons jdpButtons = new JDPButtons(u, buttonList, idbuttonList,
                                               JDPButtons.HORIZONTAL);
        content.add("South", jdpButtons);
        // button[0] and button[1] follow buttonList order, so Apply and Reset get these tooltips.
        popuppanel.addComponent(jdpButtons.button[0],
                                "Apply Changes", "Save changes to the database");
        popuppanel.addComponent(jdpButtons.button[1],
                                "Undo Changes", "Undo changes by reloading the record");

        // add center panel
        centerpanel.add("Center", content);

        // setup panel arrays for dual list panel
        String[] displayFieldPrompt = new String[4];
		 // The four search arrays are parallel: index i of each describes one field, giving its
		 // prompt, column, operators, SQL fragments, whether a text box shows and its width.
		 displayFieldPrompt[0] ="Account Name";
		 displayFieldPrompt[1] = "First Name";
		 displayFieldPrompt[2] = "Last Name";
		 displayFieldPrompt[3] = "User Status";
        String[] selectFields = new String[4];
        selectFields[0] = "username";
        selectFields[1] = "firstname";
        selectFields[2] = "lastname";
        selectFields[3] = "status";
        // Rows are sized for the seven status choices; the three name rows fill only indexes 0 and
        // 1 and leave the rest null.
        String[][]   whereclauseroperator = new String[4][7];
        whereclauseroperator[0][0] = "Begins with";
        whereclauseroperator[0][1] = "Contains";
        whereclauseroperator[1][0] = "Begins with";
        whereclauseroperator[1][1] = "Contains";
        whereclauseroperator[2][0] = "Begins with";
        whereclauseroperator[2][1] = "Contains";
        whereclauseroperator[3][0] = "is Active";
        whereclauseroperator[3][1] = "is Pending";
        whereclauseroperator[3][2] = "is Suspended";
        whereclauseroperator[3][3] = "is Cancelled";
        whereclauseroperator[3][4] = "is Deleted";
        whereclauseroperator[3][5] = "is Free";
        whereclauseroperator[3][6] = "is a Guest";
        // For name fields the fragment is " like " and needs typed text; for status the fragment
        // is the whole comparison, for example "='A'" for Active, which is why showTextField[3] is
        // false and its size is 0.
        String[][]   whereclauseroperatorsql = new String[4][7];
        whereclauseroperatorsql[0][0] = " like ";
        whereclauseroperatorsql[0][1] = " like ";
        whereclauseroperatorsql[1][0] = " like ";
        whereclauseroperatorsql[1][1] = " like ";
        whereclauseroperatorsql[2][0] = " like ";
        whereclauseroperatorsql[2][1] = " like ";
        whereclauseroperatorsql[3][0] = "='A'";
        whereclauseroperatorsql[3][1] = "='P'";
        whereclauseroperatorsql[3][2] = "='S'";
        whereclauseroperatorsql[3][3] = "='C'";
        whereclauseroperatorsql[3][4] = "='X'";
        whereclauseroperatorsql[3][5] = "='F'";
        whereclauseroperatorsql[3][6] = "='G'";
        // No drop-down choices are used for any search field.
        String[][] dropDownPrompt = null;
        String[][] dropDownSql = null;
        // whereclause fields
        boolean[] showTextField = new boolean[4];
        showTextField[0] = true;
        showTextField[1] = true;
        showTextField[2] = true;
        showTextField[3] = false;
        int[] whereclausefieldSize = new int[4];
        whereclausefieldSize[0] = 20;
        whereclausefieldSize[1] = 20;
        whereclausefieldSize[2] = 20;
        whereclausefieldSize[3] = 0;

        // Search panel for searching on users in the system
		// create where clause
		jdpWhereClause = new JDPWhereClause(u, mp, "UserAuth", true, displayFieldPrompt[0], 
			                                displayFieldPrompt, selectFields, 
			                                whereclauseroperator,
			                                whereclauseroperatorsql, 
			                                dropDownPrompt, 
			                                dropDownSql, whereclausefieldSize,
			                                showTextField);		
        // create dual list panel
        searchResults = new JDPSearchResults(u, (Container) mp, false, user.jaggSQL, false, recordKey,
                                      (String[]) null,
                                      pfromWhereClause, pdisplayLabel, psortChoice, pdisplayChoice,
                                      defaultSort, descending, displayTotalsLabel);
        // add to left panel
        Panel   leftsidepanel = new Panel();
        // The search form sits above the result list in the left panel.
        leftsidepanel.setLayout(new BorderLayout());
        leftsidepanel.add("North", jdpWhereClause);
        leftsidepanel.add("Center", searchResults);  // search for users

        // Main panel
        centerpanel.add("West", leftsidepanel);
        // setup chisel panel around centerpanel
        add("Center", new JDPChiselFramePanel(user, "User Menu Authorization",
                                centerpanel, "North")); // add chisel to main panel
        // populate list
        searchResults.loadList();

        // update screen
        mp.paintAll(mp.getGraphics());

    }

    /**
     * Returning true consumes an event; returning false passes it on under the AWT 1.0 event
     * model.
     */
    public boolean handleEvent(Event evt) {

        switch (evt.id) {
            // pass mouse movement to the popup panel
            case Event.MOUSE_MOVE:
            case Event.MOUSE_ENTER:
            case Event.MOUSE_EXIT:
                // Mouse events are forwarded to the popup yet still reported as unhandled, so
                // other components see them too.
                popuppanel.postEvent(evt);
                return false;
                // handle a key pressed

            case Event.KEY_PRESS:
                // Tab cycles initmenu, code 1, level 1, code 2 and so on to level 5, then back to
                // initmenu; each field names its successor to user.u.cursor.
                if (evt.key == '\t') { // tab forward
                    if (evt.target.equals(initmenu)) {
                        user.u.cursor(menuauth1);
                        return true;
                    } else if (evt.target.equals(menuauth1)) {
                        user.u.cursor(menuauthlvl1);
                        return true;
                    } else if (evt.target.equals(menuauthlvl1)) {
                        user.u.cursor(menuauth2);
                        return true;
                    } else if (evt.target.equals(menuauth2)) {
                        user.u.cursor(menuauthlvl2);
                        return true;
                    } else if (evt.target.equals(menuauthlvl2)) {
                        user.u.cursor(menuauth3);
                        return true;
                    } else if (evt.target.equals(menuauth3)) {
                        user.u.cursor(menuauthlvl3);
                        return true;
                    } else if (evt.target.equals(menuauthlvl3)) {
                        user.u.cursor(menuauth4);
                        return true;
                    } else if (evt.target.equals(menuauth4)) {
                        user.u.cursor(menuauthlvl4);
                        return true;
                    } else if (evt.target.equals(menuauthlvl4)) {
                        user.u.cursor(menuauth5);
                        return true;
                    } else if (evt.target.equals(menuauth5)) {
                        user.u.cursor(menuauthlvl5);
                        return true;
                    } else if (evt.target.equals(menuauthlvl5)) {
                        user.u.cursor(initmenu);
                        return true;
                    }
                    // A Tab on any other component is also consumed, without a cursor call.
                    return true;
                }
                // Keys other than Tab are left to default handling.
                return false;
            case Event.ACTION_EVENT:
                // An action on the result list, which AWT sends on a double-click, loads that user
                // into the fields.
                if ((evt.target instanceof List)
                    && (evt.target.equals(searchResults.resultList))) {
                    loadUser();
                    return true;
                } else if ((evt.target instanceof Button)) {
                    // Only "Apply" is compared after trim; "Reset" and "Search" must match
                    // exactly.
                    String lab = (String) evt.arg;
                    if (lab.trim().compareTo("Apply") == 0) {
                        // A save is attempted only if all five levels pass checkFields; the event
                        // counts as handled either way.
                        if (checkFields()) saveUser();
                        return true;
                    }
                    if (lab.compareTo("Reset") == 0) {
                        loadUser();
                        return true;
                    }
                    // Search rebuilds the list from the search form's current condition.
                    if (lab.compareTo("Search") == 0) {
                       newSearch();
                        return true;
                    }
                } else if (evt.target instanceof Choice) {
                    // Choice actions are consumed with no further work.
                    return true;
                } else if (evt.target instanceof TextField) {
                    // The result is ignored; execution then falls into default and returns false,
                    // as it also does for a button with any other label.
                    checkFields();
                }
            default:
                return false;
        }
    }

    /**
     * Each search starts from pfromWhereClause, so conditions never pile up across searches;
     * resetting itemIndex makes saveUser refuse until a user is loaded again.
     */
    void newSearch() {
        String fromWhereClause = new StringBuffer(pfromWhereClause).append(" AND ").append(jdpWhereClause.whereClause).toString();
        searchResults.setFromWhereClause(fromWhereClause);
        searchResults.clearList();
        searchResults.loadList();
        itemIndex = -1;
    }

    /**
     * Fills the form from the selected list row and then from its JDPMenuAuth row for the current
     * system.
     */
    void loadUser() {
        String  rs;
        Vector  result = new Vector();
        String SEP = user.jaggSQL.getSEP();
        // Cleared first so a failed or aborted load does not leave an earlier insert request
        // pending.
        insertRequested = false;
        itemIndex = searchResults.resultList.getSelectedIndex();
        if (itemIndex < 0) {
            user.mainmsg.setStatusMsg("You must first make a selection", 5);
            return;
        }
        // The userid comes from the list row and goes into the SQL unquoted, as a number.
        String userid = searchResults.recordKey0[itemIndex];
        username.setText(searchResults.recordKey1[itemIndex]);
        firstname.setText(searchResults.recordKey2[itemIndex]);
        lastname.setText(searchResults.recordKey3[itemIndex]);
        rs = searchResults.recordKey4[itemIndex];
        // Maps the one-letter status codes used in the search operators to words; any other code
        // leaves userstatus showing its previous text.
        if (rs.compareTo("A") == 0) userstatus.setText("Active");
        if (rs.compareTo("P") == 0) userstatus.setText("Pending");
        if (rs.compareTo("S") == 0) userstatus.setText("Suspended");
        if (rs.compareTo("C") == 0) userstatus.setText("Cancelled");
        if (rs.compareTo("X") == 0) userstatus.setText("Deleted");
        if (rs.compareTo("F") == 0) userstatus.setText("Free");
        if (rs.compareTo("G") == 0) userstatus.setText("Guest");
        String sqlPhrase = new StringBuffer("SELECT ").
                append("initmenu,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,").
                append("menulvl1,menulvl2,menulvl3,menulvl4,menulvl5 FROM JDPMenuAuth WHERE ").
                append("JDPSystem = '").
                append(user.JDPSystem).append("' ").
                append("AND userid = ").
                append(userid).toString();
        if (user.DEBUG) {
            System.out.println("JDPUserAuth/loadUser SQL: " + sqlPhrase);
        }
        user.mainmsg.setStatusMsg("Accessing database...", 0);
        // The code treats -1 as an error and 1 as exactly one row found; each row is one string in
        // result.
        int cnt = user.jaggSQL.execSQL(sqlPhrase, result);
        if (user.DEBUG) {
            System.out.println("JDPUserAuth/loadUser CNT: " + Integer.toString(cnt));
        }
        if (cnt == -1) { // problem loading record
            user.u.setSqlMessage(user.jaggSQL, sqlPhrase);
            return;
        }
        // Exactly one row: its text is split into fields.
        if (cnt == 1) { // found record
            StringTokenizer  flds;
            String  fieldInfo = (String) result.elementAt(0);
            // An empty row text leaves the code and level fields holding the previous user's
            // values.
            if ((fieldInfo != null) && (fieldInfo.trim()).compareTo("") != 0) {
                // Tokens are read in SELECT order, initmenu, then codes 1 to 5, then levels 1 to
                // 5, so this sequence must match the column list; fewer than eleven tokens makes
                // nextToken throw NoSuchElementException.
                flds = new StringTokenizer(fieldInfo);
                initmenu.setText(flds.nextToken(SEP).trim());
                menuauth1.setText(flds.nextToken(SEP).trim());
                menuauth2.setText(flds.nextToken(SEP).trim());
                menuauth3.setText(flds.nextToken(SEP).trim());
                menuauth4.setText(flds.nextToken(SEP).trim());
                menuauth5.setText(flds.nextToken(SEP).trim());
                menuauthlvl1.setText(flds.nextToken(SEP).trim());
                menuauthlvl2.setText(flds.nextToken(SEP).trim());
                menuauthlvl3.setText(flds.nextToken(SEP).trim());
                menuauthlvl4.setText(flds.nextToken(SEP).trim());
                menuauthlvl5.setText(flds.nextToken(SEP).trim());
            }
            user.mainmsg.clearStatusMsg();
        } else {  // did not find a JDPMenuAuth record for this user
            user.mainmsg.setStatusMsg("No authorities exist for this user.", 10);
            initmenu.setText("Main");
            menuauth1.setText("");
            menuauth2.setText("");
            menuauth3.setText("");
            menuauth4.setText("");
            menuauth5.setText("");
            menuauthlvl1.setText("0");
            menuauthlvl2.setText("0");
            menuauthlvl3.setText("0");
            menuauthlvl4.setText("0");
            menuauthlvl5.setText("0");
            insertRequested = true;
        }

    }

    /**
     * Writes the form to JDPMenuAuth for the loaded user and returns false only when nothing was
     * sent or the SQL reported an error.
     */
    boolean saveUser() {
        String sqlPhrase, fValue;
        Vector  result = new Vector();
        user.jaggSQL.getSEP();
		// A single click changes the list selection without reloading, so this check stops fields
		// loaded for row 2 from being saved under row 5's userid.
		if (itemIndex < 0 || searchResults.resultList.getSelectedIndex() != itemIndex) {
		    user.mainmsg.setStatusMsg("You must first make a selection", 5);
		    return false;
		}
		String userid = searchResults.recordKey0[itemIndex];
        // Only the initial menu is trimmed; codes are quoted as typed.
        fValue = sqlQuote(initmenu.getText().trim());
        // Column order in the INSERT must match the VALUES order: system, userid, initial menu,
        // five codes, five levels; levels are appended unquoted as numbers.
        if (insertRequested) { // no record exists yet 
            sqlPhrase = new StringBuffer("INSERT INTO JDPMenuAuth ").
                append("(JDPSystem,").
                append("userid,").
                append("initmenu,").
                append("menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,").
                append("menulvl1, menulvl2,menulvl3,menulvl4,menulvl5)").
                append(" VALUES(").
                append("'").append(user.JDPSystem).append("',").
                append(userid).append(",").
                append("'").append(fValue).append("',").
                append("'").append(sqlQuote(menuauth1.getText())).append("',").
                append("'").append(sqlQuote(menuauth2.getText())).append("', ").
                append("'").append(sqlQuote(menuauth3.getText())).append("',").
                append("'").append(sqlQuote(menuauth4.getText())).append("', ").
                append("'").append(sqlQuote(menuauth5.getText())).append("',").
                append(menuauthlvl1.getText()).append(", ").
                append(menuauthlvl2.getText()).append(",").
                append(menuauthlvl3.getText()).append(", ").
                append(menuauthlvl4.getText()).append(",").
                append(menuauthlvl5.getText()).append(")").toString();
        } else { // record exists - UPDATE
            // The UPDATE targets the row for this system and userid, the same key loadUser
            // queried.
            sqlPhrase = new StringBuffer("UPDATE JDPMenuAuth SET ").
                append("initmenu = '").append(fValue).append("', ").
                append("menuauth1 = '").append(sqlQuote(menuauth1.getText())).append("',").
                append("menuauth2 = '").append(sqlQuote(menuauth2.getText())).append("', ").
                append("menuauth3 = '").append(sqlQuote(menuauth3.getText())).append("',").
                append("menuauth4 = '").append(sqlQuote(menuauth4.getText())).append("', ").
                append("menuauth5 = '").append(sqlQuote(menuauth5.getText())).append("',").
                append("menulvl1 = ").append(menuauthlvl1.getText()).append(", ").
                append("menulvl2 = ").append(menuauthlvl2.getText()).append(",").
                append("menulvl3 = ").append(menuauthlvl3.getText()).append(", ").
                append("menulvl4 = ").append(menuauthlvl4.getText()).append(",").
                append("menulvl5 = ").append(menuauthlvl5.getText()).append(" ").
                append("WHERE ").
                append("JDPSystem = '").append(user.JDPSystem).append("' ").
                append("AND userid = ").
                append(userid).toString();
        }

        if (user.DEBUG) {
            System.out.println("JDPUserAuth/saveUser SQL: " + sqlPhrase);
        }
        user.mainmsg.setStatusMsg("Accessing database...", 0);
        int cnt = user.jaggSQL.execSQL(sqlPhrase, result);
        if (user.DEBUG) {
            System.out.println("JDPUserAuth/saveUser CNT: " + Integer.toString(cnt));
        }
        // On error the SQL is passed to setSqlMessage and insertRequested is left as it was, so a
        // retry repeats the same kind of statement.
        if (cnt == -1) {
            user.u.setSqlMessage(user.jaggSQL, sqlPhrase);
            return false;
        }
        // One affected row means success; clearing insertRequested makes the next Apply run an
        // UPDATE on the row just added.
        if (cnt == 1) {
            if (insertRequested)
                user.mainmsg.setStatusMsg("User authorities " +
                                           "successfully added.", 3);
            else
                user.mainmsg.setStatusMsg("User authorities " +
                                           "successfully updated.", 3);
            insertRequested = false;
        } else
            user.mainmsg.setStatusMsg("User authority update failed", 10);

        // Also returns true when the count was not 1; handleEvent ignores the result anyway.
        return true;
    }

    // double single quotes so text can be placed inside a quoted SQL literal
    static String sqlQuote(String value) {
        return value.replace("'", "''");
    }

    /**
     * Checks levels 1 to 5 in order and stops at the first that user.u.isnumeric rejects, passing
     * user.mainmsg along with it; codes and the initial menu are not checked.
     */
    boolean checkFields() {
        if (!user.u.isnumeric(menuauthlvl1, user.mainmsg)) return false;
        if (!user.u.isnumeric(menuauthlvl2, user.mainmsg)) return false;
        if (!user.u.isnumeric(menuauthlvl3, user.mainmsg)) return false;
        if (!user.u.isnumeric(menuauthlvl4, user.mainmsg)) return false;
        if (!user.u.isnumeric(menuauthlvl5, user.mainmsg)) return false;
        return true;
    }

}
