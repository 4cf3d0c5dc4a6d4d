/*
 * Builds an AWT screen for browsing and editing rows of the dbo_authors table. InitClass creates
 * the widgets and lays them out. A search panel and a results list sit on the west side. On the
 * right is a two-tab form, with name and address fields on one tab and the contract field on the
 * other, above Apply, Add and Remove buttons. handleEvent sends a search to the results list and a
 * list pick to Form1Load, which fills the form from one SELECT. Each button goes to Form1Save,
 * which builds an INSERT, UPDATE or DELETE from the form text and the list's selected key.
 * Form1Load and Form1Save share the jaggSQL handle, while the results list queries through a
 * handle of its own.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

public class AuthorInquiry extends JDPClassLayout
{
    JDPUser user;
    /**
     * Query handle shared by Form1Load and Form1Save; the same connection settings are applied to
     * it again before each of their queries.
     */
    JDPJagg jaggSQL;
    /**
     * Gets every mouse move, enter and exit event from handleEvent, and has each input field
     * registered with a display name in InitClass.
     */
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    JDPChiselFramePanel ChiselPanel1;
    Panel Form1;
    Panel Panel1;
    Panel Panel2;
    JDPTabSelectPanel TabPanel1;
    JDPScrollPanel ScrollPanel1;
    Label au_idLabel1;
    TextField au_id1;
    Label au_lnameLabel1;
    TextField au_lname1;
    Label au_fnameLabel1;
    TextField au_fname1;
    Label addressLabel1;
    TextField address1;
    Label cityLabel1;
    /**
     * Holds city, state and zip side by side on the row whose label, cityLabel1, has no text.
     */
    Panel cityLine1;
    TextField city1;
    TextField state1;
    TextField zip1;
    Label phoneLabel1;
    TextField phone1;
    JDPScrollPanel ScrollPanel2;
    Label contractLabel1;
    TextField contract1;
    JDPButtons JDPButtons1;
    Panel Panel3;
    /**
     * Search panel created in Form1WhereClauseMain; its action event makes handleEvent reload
     * Form1RL1 with the panel's FROM/WHERE clause.
     */
    JDPWhereClause Form1SP1;
    /**
     * Results list created in Form1SearchResultsMain; its selected key is what Load and Save act
     * on, with key[0] used as the au_id value.
     */
    JDPSearchResults Form1RL1;

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   I n i t C l a s s ( )
    //
    //      Parameters:     (JDPUser, Panel, String)
    //
    //////////////////////////////////////////////////////////////////

    public void InitClass(JDPUser u, Panel p, String m)
    {
        // Every widget is constructed first, then wired together, then styled; the wiring and
        // popup registrations below assume all fields already exist.
        user = u;
        moduleParameter = m;
        jaggSQL = new JDPJagg(u.jaggPath);
        setLayout(new BorderLayout());
        popuppanel = new JDPPopupMessage(u,this);
        add(popuppanel);
        JDPMaskEditMain = new JDPMaskEdit();
        Main = new Panel();
        ChiselPanel1 = new JDPChiselFramePanel(u,"Author Inquiry");
        Form1 = new Panel();
        Panel1 = new Panel();
        Panel2 = new Panel();
        // Parallel arrays: s[i] is the tab title for panel q[i], so index 0 is the Name tab
        // holding ScrollPanel1 and index 1 is the Contract tab holding ScrollPanel2.
        String[] s = new String[2]; Panel[] q = new Panel[2]; 
        q[0] = new Panel();
        q[0].setLayout(new BorderLayout());
        s[0] = "Name";
        q[1] = new Panel();
        q[1].setLayout(new BorderLayout());
        s[1] = "Contract";
        TabPanel1 = new JDPTabSelectPanel(u,s,q,"North");
        ScrollPanel1 = new JDPScrollPanel();
        au_idLabel1 = new Label("Id:",Label.LEFT);
        au_id1 = new TextField("au_id",11);
        au_lnameLabel1 = new Label("Last name:",Label.LEFT);
        au_lname1 = new TextField("au_lname",40);
        au_fnameLabel1 = new Label("First name:",Label.LEFT);
        au_fname1 = new TextField("au_fname",20);
        addressLabel1 = new Label("Address:",Label.LEFT);
        address1 = new TextField("address",40);
        cityLabel1 = new Label("",Label.LEFT);
        cityLine1 = new Panel();
        city1 = new TextField("city",20);
        state1 = new TextField("state",2);
        zip1 = new TextField("zip",5);
        phoneLabel1 = new Label("Phone:",Label.LEFT);
        phone1 = new TextField("phone",12);
        ScrollPanel2 = new JDPScrollPanel();
        contractLabel1 = new Label("Contract:",Label.LEFT);
        contract1 = new TextField("contract",1);
        // Labels and icon values are index-aligned, and handleEvent relies on that order:
        // button[0] is Apply, button[1] is Add, button[2] is Remove.
        JDPButtons1 = new JDPButtons(u,new String[]{"Apply","Add","Remove"},new int[]{JDPButton.getIconValue("Save"),JDPButton.getIconValue("New"),JDPButton.getIconValue("Delete")},JDPButtons.getAlignmentValue("Horizontal"));
        Panel3 = new Panel();

        Main.setLayout(new BorderLayout());
        add("Center",Main);
        Main.add("Center",ChiselPanel1);
        ChiselPanel1.add("Center",Form1);
        Form1.setLayout(new BorderLayout());
        // Must run before Panel3 is filled below, because Form1Main is where Form1SP1 and Form1RL1
        // are created; it also clears the text fields, which already exist from the constructor
        // calls above.
        Form1Main();
        Form1.add("Center",Panel1);
        Panel1.setLayout(new BorderLayout());
        Panel1.add("Center",Panel2);
        Panel2.setLayout(new BorderLayout());
        Panel2.add("Center",TabPanel1);
        q[0].add("Center",ScrollPanel1);
        // Each Left/Right pair puts a label beside its input, one pair per row of the scroll
        // panel.
        ScrollPanel1.add("Left",au_idLabel1);
        ScrollPanel1.add("Right",au_id1);
        ScrollPanel1.add("Left",au_lnameLabel1);
        ScrollPanel1.add("Right",au_lname1);
        ScrollPanel1.add("Left",au_fnameLabel1);
        ScrollPanel1.add("Right",au_fname1);
        ScrollPanel1.add("Left",addressLabel1);
        ScrollPanel1.add("Right",address1);
        ScrollPanel1.add("Left",cityLabel1);
        ScrollPanel1.add("Right",cityLine1);
        cityLine1.setLayout(new JDPLineLayout());
        cityLine1.add("Left",city1);
        cityLine1.add("Left",state1);
        cityLine1.add("Left",zip1);
        ScrollPanel1.add("Left",phoneLabel1);
        ScrollPanel1.add("Right",phone1);
        q[1].add("Center",ScrollPanel2);
        ScrollPanel2.add("Left",contractLabel1);
        ScrollPanel2.add("Right",contract1);
        Panel1.add("South",JDPButtons1);
        // The search panel sits above the results list on the west side, beside the tabbed form in
        // the center.
        Form1.add("West",Panel3);
        Panel3.setLayout(new BorderLayout());
        Panel3.add("North",Form1SP1);
        Panel3.add("Center",Form1RL1);

        // Tab indexes match the s/q arrays: 0 is Name, 1 is Contract.
        TabPanel1.setTabcolor(0,u.u._cvtcolor("Black"),u.u._cvtcolor("LightGray"));
        TabPanel1.setTabcolor(1,u.u._cvtcolor("Black"),u.u._cvtcolor("LightGray"));
        ScrollPanel1.setFont(new Font("Helvetica",0,11));
        ScrollPanel1.setForeground(u.u._cvtcolor("Black"));
        ScrollPanel1.setBackground(u.u._cvtcolor("LightGray"));
        au_idLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
        // Each input is registered under a display name; the city row's three fields are
        // registered separately, since they share one label.
        popuppanel.addComponent(au_id1,"Au Id","");
        au_lnameLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
        popuppanel.addComponent(au_lname1,"Au L name","");
        au_fnameLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
        popuppanel.addComponent(au_fname1,"Au F name","");
        addressLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
        popuppanel.addComponent(address1,"Address","");
        cityLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
        popuppanel.addComponent(city1,"City","");
        popuppanel.addComponent(state1,"State","");
        popuppanel.addComponent(zip1,"Zip","");
        phoneLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
        popuppanel.addComponent(phone1,"Phone","");
        ScrollPanel2.setFont(new Font("Helvetica",0,11));
        ScrollPanel2.setForeground(u.u._cvtcolor("Black"));
        ScrollPanel2.setBackground(u.u._cvtcolor("LightGray"));
        contractLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
        popuppanel.addComponent(contract1,"Contract","");
        // Runs after Form1Main, which makes no query on jaggSQL; jaggSQL is first queried later,
        // from Form1Load or Form1Save.
        InitComponents();
        // Adds this screen to the user's gParm vector once it is fully built.
        u.gParm.addElement(this);
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   h a n d l e E v e n t ( )
    //
    //      Parameters:     (Event)
    //
    //      Return value:   (boolean) handled?, true or false
    //
    //////////////////////////////////////////////////////////////////

    public boolean handleEvent(Event ev)
    {
    // Returning true marks an event as consumed; every branch that does not act on the event
    // returns false.
    switch (ev.id)
    {
        case Event.KEY_PRESS:
            // Tab and Shift-Tab cycle through the fields
            if (ev.key == 9 && ev.modifiers != Event.SHIFT_MASK)
            {
                // Forward ring, wrapping back to au_id: au_id, last name, first name, address,
                // city, state, zip, phone, then the Contract tab's field. Any modifier set other
                // than Shift alone, such as Ctrl+Tab, also takes this forward branch.
                if (ev.target.equals(au_id1))
                {
                    user.u.cursor(au_lname1);
                    return true;
                }
                if (ev.target.equals(au_lname1))
                {
                    user.u.cursor(au_fname1);
                    return true;
                }
                if (ev.target.equals(au_fname1))
                {
                    user.u.cursor(address1);
                    return true;
                }
                if (ev.target.equals(address1))
                {
                    user.u.cursor(city1);
                    return true;
                }
                if (ev.target.equals(city1))
                {
                    user.u.cursor(state1);
                    return true;
                }
                if (ev.target.equals(state1))
                {
                    user.u.cursor(zip1);
                    return true;
                }
                if (ev.target.equals(zip1))
                {
                    user.u.cursor(phone1);
                    return true;
                }
                if (ev.target.equals(phone1))
                {
                    user.u.cursor(contract1);
                    return true;
                }
                if (ev.target.equals(contract1))
                {
                    user.u.cursor(au_id1);
                    return true;
                }
            }
            // Reverse of the same ring, taken only when Shift is the sole modifier; for example,
            // Shift-Tab in au_id jumps back to contract.
            if (ev.key == 9 && ev.modifiers == Event.SHIFT_MASK)
            {
                if (ev.target.equals(au_id1))
                {
                    user.u.cursor(contract1);
                    return true;
                }
                if (ev.target.equals(au_lname1))
                {
                    user.u.cursor(au_id1);
                    return true;
                }
                if (ev.target.equals(au_fname1))
                {
                    user.u.cursor(au_lname1);
                    return true;
                }
                if (ev.target.equals(address1))
                {
                    user.u.cursor(au_fname1);
                    return true;
                }
                if (ev.target.equals(city1))
                {
                    user.u.cursor(address1);
                    return true;
                }
                if (ev.target.equals(state1))
                {
                    user.u.cursor(city1);
                    return true;
                }
                if (ev.target.equals(zip1))
                {
                    user.u.cursor(state1);
                    return true;
                }
                if (ev.target.equals(phone1))
                {
                    user.u.cursor(zip1);
                    return true;
                }
                if (ev.target.equals(contract1))
                {
                    user.u.cursor(phone1);
                    return true;
                }
            }
            // Reached for other keys, and for Tab in a component outside the ring, leaving the
            // event to default handling.
            return false;
        // Mouse movement is forwarded to popuppanel but still reported as unhandled, so normal
        // processing continues.
        case Event.MOUSE_MOVE:
        case Event.MOUSE_ENTER:
        case Event.MOUSE_EXIT:
                    popuppanel.postEvent(ev);
                    return false;
        case Event.ACTION_EVENT:
            if (ev.target.equals(JDPButtons1.button[0])) {

                // Apply saves the form as an UPDATE of the row selected in the results list, not
                // of the au_id typed into the form.
                Form1updateRow(Form1RL1.getSelectedKey());
    
                return true;
            }
    
            if (ev.target.equals(JDPButtons1.button[1])) {
                // Add builds its INSERT from the form text alone; the selected key is passed but
                // plays no part in an insert.
                Form1insertRow(Form1RL1.getSelectedKey());
    
                return true;
            }
            if (ev.target.equals(JDPButtons1.button[2])) {
                // Remove deletes the selected list row; the form contents are not used.
                Form1removeRow(Form1RL1.getSelectedKey());
    
                return true;
            }
    
            if (ev.target.equals(Form1SP1)) {
                // Clear, set the new clause, then load; loading before setting would query with
                // the previous search.
                Form1RL1.clearList();
                Form1RL1.setFromWhereClause(Form1SP1.getFromWhereClause());
                Form1RL1.loadList();
                return true;
            }
    
            if (ev.target.equals(Form1RL1)) {
                // Picking a list entry fills the form with that author's row.
                Form1Load(Form1RL1.getSelectedKey());
    
                return true;
            }
    
            return false;
        default:    
            return false;
        }
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   I n i t C o m p o n e n t s()
    //
    //      Parameters:     none
    //
    //      Return value:   none
    //
    //////////////////////////////////////////////////////////////////

    public void InitComponents()
    {
        // Only jaggSQL is affected; the results list's separate handle from Form1SearchResultsMain
        // is not touched here.
        jaggSQL.setKeepConnectionOpen(false);
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 M a i n ( )
    //
    //////////////////////////////////////////////////////////////////

    public void Form1Main()
    {
        // Order matters: connection settings come first, then a blank form, then the search panel
        // and the results list, which runs its first query at once.
        Form1LoadChoices();
        Form1ClearFields();
        Form1WhereClauseMain();
        Form1SearchResultsMain();
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 L o a d ( )
    //
    //      Parameters:     (String[])key
    //
    //////////////////////////////////////////////////////////////////

    public void Form1Load(String[] key)
    {
        int r,i;
        String s;
        StringTokenizer cols;
        String sSQL;
        Vector ParseFields = new Vector();
        String sfields;
        // Column separator used to split each row string that execSQL puts into ParseFields.
        sfields = jaggSQL.getSEP();
        
        if (key != null && key.length >= 0) {
            // The (1=1) base lets the key condition be appended with a plain AND; with a null
            // first key element or an empty key array, the query has no filter and returns every
            // author.
            sSQL = "SELECT au_id,au_lname,au_fname,phone,address,city,state,zip,contract FROM dbo_authors WHERE (1=1)";
            if (key.length > 0 && key[0] != null)
                sSQL += " AND au_id='"+user.u.replace(key[0],"'","''")+"'";
            // Reapplies the same settings as Form1LoadChoices, so this query does not rely on an
            // earlier call having set them.
            jaggSQL.setDSN("JDP Tutorial");
            jaggSQL.setUID("");
            jaggSQL.setPWD("");
            jaggSQL.setMRW("1000");
            jaggSQL.setTOUT("60");

            user.mainmsg.setStatusMsg(JDPLang.get("Message0"),0);
            // A result of -1 means failure and is reported through setSqlMessage together with the
            // SQL text; any other value is treated as a row count.
            r = jaggSQL.execSQL(sSQL,ParseFields);
            i = 0;
            if (r == -1) {
                user.u.setSqlMessage(jaggSQL,sSQL);
            } else {        
                if (r >= 1) {
                    // Only the first row is shown, even when several rows match.
                    s = (String)ParseFields.elementAt(0);
                    if (s != null && s.trim().compareTo("") != 0)
                    {
                        // Tokens are read in SELECT column order, which puts phone fourth, before
                        // address; reordering the column list requires reordering these setText
                        // calls to match.
                        cols = new StringTokenizer(s,sfields);
                        au_id1.setText(cols.nextToken().trim());
                        au_lname1.setText(cols.nextToken().trim());
                        au_fname1.setText(cols.nextToken().trim());
                        phone1.setText(cols.nextToken().trim());
                        address1.setText(cols.nextToken().trim());
                        city1.setText(cols.nextToken().trim());
                        state1.setText(cols.nextToken().trim());
                        zip1.setText(cols.nextToken().trim());
                        contract1.setText(cols.nextToken().trim());
                    }
                    // Example: a null key returns all rows, so r is above 1; the first author is
                    // shown and the Message1 status is posted.
                    if (r > 1) {
                        user.mainmsg.setStatusMsg(JDPLang.get("Message1"),10);
                    }
                    else
                        user.mainmsg.clearStatusMsg();
                }
                else {
                    // No matching row: post the Message2 status and blank the form, so values from
                    // a previously loaded author do not stay on screen.
                    user.mainmsg.setStatusMsg(JDPLang.get("Message2"),10);
                    Form1ClearFields();
                }
            }
        } else 
            Form1ClearFields();
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 u p d a t e R o w ( )
    //
    //      Parameters:     (String[])key
    //
    //      Return value:   (boolean) success?, true or false
    //
    //////////////////////////////////////////////////////////////////
    
    public boolean Form1updateRow(String[] key)
    {
        // Validation gate shared with insert; removal skips it.
        if (!Form1CheckFields())
            return false;
        return Form1Save(key,"U");
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 i n s e r t R o w ( )
    //
    //      Parameters:     (String[])key
    //
    //      Return value:   (boolean) success?, true or false
    //
    //////////////////////////////////////////////////////////////////
    
    public boolean Form1insertRow(String[] key)
    {
        if (!Form1CheckFields())
            return false;
        return Form1Save(key,"I");
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 r e m o v e R o w ( )
    //
    //      Parameters:     (String[])key
    //
    //      Return value:   (boolean) success?, true or false
    //
    //////////////////////////////////////////////////////////////////
    
    public boolean Form1removeRow(String[] key)
    {
        // No field check here, since removal uses only the key.
        return Form1Save(key,"D");
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 S a v e ( )
    //
    //      Parameters:     (String[])key, (String)save action:
    //                              U)pdate
    //                              I)nsert
    //                              D)elete
    //
    //      Return value:   (boolean) success?, true or false
    //
    //////////////////////////////////////////////////////////////////
    
    boolean Form1Save(String[] key, String saveOperation)
    {
        int r;
        JDPMessageDialog jdpDialog;
        String[] buttons;
        int[] buttonCodes;
        Vector dummy = new Vector();
        String sSQL;
        String sRSQL=null;
        String sfields;
        sfields = jaggSQL.getSEP();

        // Insert takes all nine values, au_id included, from the form fields; the key argument
        // plays no part.
        if (saveOperation.equals("I")) {
            sSQL  = "INSERT INTO dbo_authors (au_id, au_lname, au_fname, phone, address, city, state, zip, contract)";
            sSQL += " VALUES('" + user.u.replace(au_id1.getText(),"'","''") + "', ";
            sSQL += "'" + user.u.replace(au_lname1.getText(),"'","''") + "', ";
            sSQL += "'" + user.u.replace(au_fname1.getText(),"'","''") + "', ";
            sSQL += "'" + user.u.replace(phone1.getText(),"'","''") + "', ";
            sSQL += "'" + user.u.replace(address1.getText(),"'","''") + "', ";
            sSQL += "'" + user.u.replace(city1.getText(),"'","''") + "', ";
            sSQL += "'" + user.u.replace(state1.getText(),"'","''") + "', ";
            sSQL += "'" + user.u.replace(zip1.getText(),"'","''") + "', ";
            sSQL += "'" + user.u.replace(contract1.getText(),"'","''") + "')";
        }
        else {
            // Update and delete need a selected row: with a null or empty key array, the Message3
            // status is posted, false is returned and no SQL runs.
            if (key == null || key.length == 0) {
                user.mainmsg.setStatusMsg(JDPLang.get("Message3"),5);
                return false;
            }
            String keyValue = key[0] == null ? null : user.u.replace(key[0],"'","''");
            if (saveOperation.equals("D")) {
                sSQL  = "DELETE FROM dbo_authors";
                sSQL += " WHERE au_id='"+keyValue+"'";
            }
            else {
                // au_id is not in the SET list, so an update keeps the row's key; the WHERE clause
                // matches the list selection.
                sSQL  = "UPDATE dbo_authors SET au_lname = '" + user.u.replace(au_lname1.getText(),"'","''") + "', ";
                sSQL += "au_fname = '" + user.u.replace(au_fname1.getText(),"'","''") + "', ";
                sSQL += "phone = '" + user.u.replace(phone1.getText(),"'","''") + "', ";
                sSQL += "address = '" + user.u.replace(address1.getText(),"'","''") + "', ";
                sSQL += "city = '" + user.u.replace(city1.getText(),"'","''") + "', ";
                sSQL += "state = '" + user.u.replace(state1.getText(),"'","''") + "', ";
                sSQL += "zip = '" + user.u.replace(zip1.getText(),"'","''") + "', ";
                sSQL += "contract = '" + user.u.replace(contract1.getText(),"'","''") +"'";
                sSQL += " WHERE au_id='"+keyValue+"'";
            }
        }
        // Same five settings as Form1LoadChoices, reapplied before this statement runs.
        jaggSQL.setDSN("JDP Tutorial");
        jaggSQL.setUID("");
        jaggSQL.setPWD("");
        jaggSQL.setMRW("1000");
        jaggSQL.setTOUT("60");

        user.mainmsg.setStatusMsg(JDPLang.get("Message0"),0);
        // dummy only receives any result rows the call returns; nothing here reads them.
        r = jaggSQL.execSQL(sSQL,dummy);

        if (r == 0 && sRSQL != null) {
            buttons = new String[] {JDPLang.get("Reload"),JDPLang.get("Update")};
            buttonCodes = new int[] {6,0};
            jdpDialog = new JDPMessageDialog(user,
                            user.jdpMainWindow,
                            JDPLang.get("Dialog0"), 
                            JDPLang.get("Dialog1"),
                            buttons,buttonCodes);
            jdpDialog.display();
            if (jdpDialog.getPressedButton() == 1)
                r = jaggSQL.execSQL(sRSQL,new Vector());
            else {
                Form1Load(key);
                return true;
            }
        }
        // Only -1 yields false. A count of 1 posts the success status for the operation, and any
        // other count is reported through setSqlMessage while the method still returns true.
        if (r == -1) {
            user.u.setSqlMessage(jaggSQL,sSQL);
            return false;
        }
        else if (r == 1) {
            if (saveOperation.equals("I"))
                user.mainmsg.setStatusMsg(JDPLang.get("Message4"),3);
            else if (saveOperation.equals("D"))
                user.mainmsg.setStatusMsg(JDPLang.get("Message5"),3);
            else
                user.mainmsg.setStatusMsg(JDPLang.get("Message6"),3);
        }
        else user.u.setSqlMessage(jaggSQL,sSQL);

        if (sRSQL != null) {
            Form1Load(key);
        }
        return true;
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 C l e a r F i e l d s ( )
    //
    //      Description:    Clear all fields in form.
    //
    //      Parameters:     none
    //
    //      Return value:   none
    //
    //////////////////////////////////////////////////////////////////
    
    public void Form1ClearFields()
    {
        // Called from Form1Main at startup, and from Form1Load when no key is given or no row
        // matches.
        au_id1.setText("");
        au_lname1.setText("");
        au_fname1.setText("");
        phone1.setText("");
        address1.setText("");
        city1.setText("");
        state1.setText("");
        zip1.setText("");
        contract1.setText("");
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 L o a d C h o i c e s ( )
    //
    //      Description:    Set the connection parameters for the form.
    //
    //      Parameters:     none
    //
    //      Return value:   none
    //
    //////////////////////////////////////////////////////////////////

    void Form1LoadChoices()
    {
        // Runs first in Form1Main; Form1Load and Form1Save repeat these five setters before each
        // of their queries.
        jaggSQL.setDSN("JDP Tutorial");
        jaggSQL.setUID("");
        jaggSQL.setPWD("");
        jaggSQL.setMRW("1000");
        jaggSQL.setTOUT("60");
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 C h e c k F i e l d s ( )
    //
    //      Description:    Validate fields; every input is accepted.
    //
    //      Parameters:     none
    //
    //      Return value:   (boolean)success
    //
    //////////////////////////////////////////////////////////////////
    
    public boolean Form1CheckFields()
    {
        // Form1updateRow and Form1insertRow abort their save when this returns false, so checks
        // added here would block those two operations but not removal.
        return true;
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 W h e r e C l a u s e M a i n ( )
    //
    //////////////////////////////////////////////////////////////////
    
    public void Form1WhereClauseMain ()
    {
        // orList and orListFields are parallel: each search label maps to the column at the same
        // index, giving four searchable columns.
        String[] orList = new String[4];
        String[] orListFields = new String[4];
        Vector orWhere = new Vector();
        Vector orWhereFields = new Vector();
        orList[0] = "Last name";
        orListFields[0] = "au_lname";
        orList[1] = "First name";
        orListFields[1] = "au_fname";
        orList[2] = "Address";
        orListFields[2] = "address";
        orList[3] = "City";
        orListFields[3] = "city";
        // One operator list per searchable column, in orList order. orWhere holds the choices
        // shown and orWhereFields the SQL operator at the same position, so both Begins with and
        // Contains map to like.
        orWhere.addElement(new Vector());
        orWhereFields.addElement(new Vector());
        orWhere.addElement(new Vector());
        orWhereFields.addElement(new Vector());
        orWhere.addElement(new Vector());
        orWhereFields.addElement(new Vector());
        orWhere.addElement(new Vector());
        orWhereFields.addElement(new Vector());
        ((Vector)orWhere.elementAt(0)).addElement("Begins with");
        ((Vector)orWhereFields.elementAt(0)).addElement("like");
        ((Vector)orWhere.elementAt(0)).addElement("Contains");
        ((Vector)orWhereFields.elementAt(0)).addElement("like");
        ((Vector)orWhere.elementAt(1)).addElement("Begins with");
        ((Vector)orWhereFields.elementAt(1)).addElement("like");
        ((Vector)orWhere.elementAt(1)).addElement("Contains");
        ((Vector)orWhereFields.elementAt(1)).addElement("like");
        ((Vector)orWhere.elementAt(2)).addElement("Begins with");
        ((Vector)orWhereFields.elementAt(2)).addElement("like");
        ((Vector)orWhere.elementAt(2)).addElement("Contains");
        ((Vector)orWhereFields.elementAt(2)).addElement("like");
        ((Vector)orWhere.elementAt(3)).addElement("Begins with");
        ((Vector)orWhereFields.elementAt(3)).addElement("like");
        ((Vector)orWhere.elementAt(3)).addElement("Contains");
        ((Vector)orWhereFields.elementAt(3)).addElement("like");
        // Per-column widths and enable flags, again index-aligned with orList; all four columns
        // are enabled.
        int[] lwidths = new int[4];
        boolean[] functionsEnabled = new boolean[4];
        lwidths[0] = 42;
        functionsEnabled[0] = true;
        lwidths[1] = 22;
        functionsEnabled[1] = true;
        lwidths[2] = 42;
        functionsEnabled[2] = true;
        lwidths[3] = 22;
        functionsEnabled[3] = true;
        
        // The base clause passed last is the same one Form1SearchResultsMain gives the results
        // list, so a search and the unfiltered list start from the same table.
        Form1SP1 = new JDPWhereClause(user,targetPanel,"",true,"",orList,
                                     orListFields,orWhere,orWhereFields,null,null,
                                     lwidths,functionsEnabled,"FROM dbo_authors WHERE (1=1)");

        Form1SP1.setDSNType("ACCESS");
        // All four searchable columns are declared VARCHAR, by index in orList order.
        Form1SP1.setDataType(0,Types.VARCHAR);
        Form1SP1.setDataType(1,Types.VARCHAR);
        Form1SP1.setDataType(2,Types.VARCHAR);
        Form1SP1.setDataType(3,Types.VARCHAR);
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   F o r m 1 S e a r c h R e s u l t s M a i n ( )
    //
    //////////////////////////////////////////////////////////////////
    
    public void Form1SearchResultsMain()
    {
        // au_id is the key column, and Form1Load and Form1Save use key[0] of the selected key as
        // the au_id value.
        String pkeys = "au_id";
        String[] akeys = {};
        String dd = "(1=1)";
        // ll holds the displayed column titles and oo the matching column names, index-aligned; oo
        // is passed twice to the constructor below.
        String[] ll = {"Last name","First name"};
        String[] oo = {"au_lname","au_fname"};
        JDPJagg jdb;
        // The list gets its own JDPJagg, set up with the same settings that jaggSQL receives, so
        // its queries do not go through the handle that Form1Load and Form1Save use.
        jdb = new JDPJagg(user.jaggPath);
        jdb.setDSN("JDP Tutorial");
        jdb.setUID("");
        jdb.setPWD("");
        jdb.setMRW("1000");
        jdb.setTOUT("60");
        Form1RL1 = new JDPSearchResults(user,targetPanel,true,jdb,false,pkeys,akeys,dd,ll,oo,oo,"",true,"Total Entries:");
        int[] iconIDs = new int[11];
        iconIDs[0] = 3;
        iconIDs[1] = 5;
        Form1RL1.setMinWidth(160);
        Form1RL1.setIcons(iconIDs);
        // The initial clause has no filter, so the first load lists every author; handleEvent
        // later replaces it with the search panel's clause.
        Form1RL1.setFromWhereClause(" FROM dbo_authors WHERE (1=1)");

        // clearList comes before loadList, the same order as in handleEvent's search branch.
        Form1RL1.clearList("Authors");
        Form1RL1.loadList();
    }
}
