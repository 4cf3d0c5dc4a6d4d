import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/****************************************************************************
* This handles adding a new menu option                                     *
*                                                                           *
****************************************************************************
*/
public class JDPMenuAddOption extends JDPClassLayout
{
boolean insertRequested = false;
boolean deleteRequested = false;
JDPJagg jaggSQL;
JDPPopupMessage popuppanel;
JDPLayoutMgr targetLayoutMgr;
String pfromWhereClause;
String psortChoice[];
String pdisplayChoice[];
int itemIndex;
Choice menuname;
Vector valuemenuname;
TextField menunum;
TextField menudesc;
String appName;


public void InitClass(JDPUser user, Panel mainPanel, String parm)
{
// we need the members to help us out

    this.user = user;
    jaggSQL = new JDPJagg(user.jaggPath);
    jaggSQL.setNULL("space");
    jaggSQL.setMRW("100");			// max rows
    jaggSQL.loadSettings(user);

// and pretty it up
	setLayout(new BorderLayout());
    setFont(user.plainFont);

// for our dialogs:
    popuppanel = new JDPPopupMessage(user,mainPanel);
    mainPanel.add(popuppanel);

// we need panels for the layout
    Panel framePanel = new Panel();
    framePanel.setLayout(new BorderLayout());

    Panel northPanel = new Panel();
    northPanel.setLayout(new BorderLayout());

    Panel centerPanel = new Panel();
    centerPanel.setLayout(new BorderLayout());

    Container centerPanel2 = new JDPScrollPanel();

// create and add the components to the panel
    menuname = new Choice();
    menunum = new TextField("",12);
    menudesc = new TextField("",32);

    // loadChoices must run before clearFields, which selects "Main" in this Choice. It also fills
    // valuemenuname, which checkFields and saveData read by the Choice's selected index, so the
    // list and the Choice must stay in the same order.
    loadChoices();
    centerPanel2.add("Left",new JDPWrapLabel(user,"Add to Menu:",Color.black));
    centerPanel2.add("Left",new JDPWrapLabel(user,"New option number:",Color.black));
    centerPanel2.add("Left",new JDPWrapLabel(user,"Tab description:",Color.black));

    Panel insertItem11 = new Panel();
    insertItem11.setLayout(new JDPLineLayout(3));
    insertItem11.add("Left",menuname);
    centerPanel2.add("Right",insertItem11);

    Panel insertItem1 = new Panel();
    insertItem1.setLayout(new JDPLineLayout(3));
    insertItem1.add("Left",menunum);
    centerPanel2.add("Right",insertItem1);

    Panel insertItem2 = new Panel();
    insertItem2.setLayout(new JDPLineLayout(3));
    insertItem2.add("Left",menudesc);
    centerPanel2.add("Right",insertItem2);

    centerPanel.add("Center",centerPanel2);

// add a popup for each component
    menuname.setForeground(Color.black);
    menunum.setForeground(Color.black);
    menudesc.setForeground(Color.black);

    popuppanel.addComponent(menuname,"Menu Name",
    "Name of the menu to which this new option will be added");
    popuppanel.addComponent(menunum,"Menu Option Number",
    "The option number for this new menu item");
    popuppanel.addComponent(menudesc,"Menu tab description",
    "Enter the description for the menu tab");

// for inquiry mode the fields are read-only
    if (parm.compareTo("Inquiry") == 0)
    {
        menunum.setEditable(false);
        menudesc.setEditable(false);
    }
// or we need our buttons for update or insert mode
    else
    {
    // our button array
    String[] buttonLabel = {"Add New Option"};
    int[] buttonIcon = {0};

        JDPButtons jdpButton = new JDPButtons(user,buttonLabel,buttonIcon,JDPButtons.HORIZONTAL);
        centerPanel.add("South",jdpButton);

        // The label text is matched in handleEvent, so renaming the button means changing that
        // comparison as well.
        popuppanel.addComponent(jdpButton.button[0],"Add option",
        "Add the new option to the menu");
        }

    framePanel.add("Center",centerPanel);

// frame it all up
JDPChiselFramePanel chiselPanel =
	new JDPChiselFramePanel(user,"Add a new Menu Option",framePanel,"North");
    add("Center",chiselPanel);
    mainPanel.paintAll(mainPanel.getGraphics());

// see if we have anything of interest for us from another app
retrieveHandle();

// okay, remember me
user.gParm.addElement((Object) this);

// in case we need to reuse this instance
clearFields();
}


public boolean handleEvent(Event event)
{
switch (event.id)
{
// TAB SELECTED
case Event.WINDOW_EXPOSE:
	// Any other expose event falls through. Re-reading the handle when our tab is selected picks
	// up a layout manager registered after this instance was built.
	if (!(event.target instanceof JDPTabSelectPanel))
		break;
	retrieveHandle();
	return(true);

// tab key moves between fields
case Event.KEY_PRESS:
        // done with this field
        if (event.key == 9)
        {
		// tab code by itself
		if (event.modifiers != Event.SHIFT_MASK)
		{
        		// Tab cycles menuname, menunum, menudesc and back to menuname; shift-tab runs the
        		// same ring in reverse. Only a plain Shift counts as reverse; any other modifier
        		// mix moves forward.
        		if (event.target.equals(menuname))
            		user.u.cursor(menunum);
        		else if (event.target.equals(menunum))
            		user.u.cursor(menudesc);
        		else if (event.target.equals(menudesc))
            		user.u.cursor(menuname);
		}
		// tab code with shift key
		else
		{
            	if (event.target.equals(menunum))
            		user.u.cursor(menuname);
            	else if (event.target.equals(menudesc))
            		user.u.cursor(menunum);
            	else if (event.target.equals(menuname))
            		user.u.cursor(menudesc);
		}
        return(true);
        }
    break;

// mouse movement goes to the popups
case Event.MOUSE_MOVE:
case Event.MOUSE_ENTER:
case Event.MOUSE_EXIT:
	// The popup panel shows the help text registered with addComponent, so it needs the mouse
	// movement.
	popuppanel.postEvent(event);
	break;

// for button/menu activity
case Event.ACTION_EVENT:
    // The button is identified by its trimmed label, not by reference.
    if (event.target instanceof Button)
    {
    // which button
        if (((String) event.arg).trim().compareTo("Add New Option") == 0)
        {
        insertRequested = true;
            // saveData only runs after checkFields passes, so menunum is numeric and has no
            // duplicate in the chosen menu.
            if (checkFields())
				saveData();
            return(true);
		}
		return(true);
	}
	if (event.target instanceof Choice)
	{
        return(true);
	}
	if (event.target instanceof TextField)
	{
	// Enter in a text field only runs the checks; it never saves.
	checkFields();
        return(true);
	}
	break;
}
// let the upper layers handle this event
return(false);
}


/****************************************************************************
* This looks for a layout manager among the shared objects                  *
*                                                                           *
****************************************************************************
*/
void retrieveHandle()
{
	// The first JDPLayoutMgr in the shared list wins. If none is found, targetLayoutMgr and
	// appName keep their earlier values, which are null on first use.
	for (int target=0;target<this.user.gParm.size();target++)
	{
		if (this.user.gParm.elementAt(target) instanceof JDPLayoutMgr)
		{
		// okay, we have a handle, lets do something with it
		targetLayoutMgr = (JDPLayoutMgr) this.user.gParm.elementAt(target);
		appName = targetLayoutMgr.appName;
		menudesc.setText(appName);
		return;
		}
	}
}


/****************************************************************************
* This attempts to update the table                                         *
*                                                                           *
*****************************************************************************
*/
boolean saveData()
{
// get our info
Vector buffer = new Vector();

jaggSQL.getSEP();

String deleteSQL = "";
String insertSQL;

    // Single quotes are doubled to stay inside the SQL literals, so Bob's becomes Bob''s. menunum
    // goes in unquoted because the column is numeric. String.valueOf turns a null appName into the
    // text null.
    insertSQL =
"INSERT INTO JDPMenu "
+ "(JDPSystem,menuname, menunum, menudesc, menutype, menuobject, menuparm, "
+ "menutxtclr, menutabclr, menustatus, "
+ "menuauth1, menulvl1, "
+ "menuauth2, menulvl2, "
+ "menuauth3, menulvl3, "
+ "menuauth4, menulvl4, "
+ "menuauth5, menulvl5) VALUES("
+ "'" + user.JDPSystem + "'"
+ ",'" + user.u.replace((String) valuemenuname.elementAt(menuname.getSelectedIndex()), "'", "''") + "'"
+ ", " + "" + menunum.getText()
+ ", " + "'" + user.u.replace(menudesc.getText(), "'", "''") + "'"
+ ", " + "'P'"
+ ", " + "'" + user.u.replace(String.valueOf(appName), "'", "''") + "'"
+ ", " + "'"
+ "','Black','LightGray'"	// menutxtclr, menutabclr
+ "," + "'A'"		// menustatus
+ "," + "'*ALL'"		// menuauth1
+ "," + 0		// menulvl1
+ "," + "''"		// menuauth2
+ "," + 0		// menulvl2
+ "," + "''"		// menuauth3
+ "," + 0		// menulvl3
+ "," + "''"		// menuauth4
+ "," + 0		// menulvl4
+ "," + "''"		// menuauth5
+ "," + 0		// menulvl5
+ ")"
;

// save changes to database
user.mainmsg.setStatusMsg("Accessing database...",0);
// A result of -1 is a failure. It is reported and the flag stays set.
int rc = jaggSQL.execSQL(insertSQL, buffer);
if (rc == -1)
    {
    user.u.setSqlMessage(jaggSQL,insertSQL);
    return(false);
    }
// Exactly one inserted row means success. Any other count is reported as an SQL message but still
// returns true.
if (rc == 1)
    user.mainmsg.setStatusMsg("You must now exit JDesignerPro and log in again for the changes to take effect.",20);
else
    user.u.setSqlMessage(jaggSQL,insertSQL);

// in case were run again without reloading
insertRequested = false;

return(true);
}


/****************************************************************************
* This verified if all required fields have been entered                    *
*                                                                           *
*****************************************************************************
*/
boolean checkFields()
{
// get our info
Vector buffer = new Vector();
String selectSQL;

// the option number must be numeric
if (!user.u.isfloat(menunum, user.mainmsg))
    return(false);

// verify no dups exist
selectSQL =
"SELECT *"
+ " FROM JDPMenu"
+ " WHERE JDPSystem = '" + user.JDPSystem + "' "
+ "AND menuname = '" + user.u.replace((String) valuemenuname.elementAt(menuname.getSelectedIndex()), "'", "''") + "' "
+ "AND menunum = " + menunum.getText();

user.mainmsg.setStatusMsg("Accessing database...",0);
// Any row returned means this system, menu and number are already taken.
if (jaggSQL.execSQL(selectSQL, buffer) > 0)
	{
        menunum.selectAll();
        menunum.requestFocus();
        user.mainmsg.setStatusMsg("A menu option with this number already exists.",20);
	return(false);
	}

user.mainmsg.clearStatusMsg();
return(true);
}


/****************************************************************************
* This clears all the data entry fields                                     *
*                                                                           *
*****************************************************************************
*/
void clearFields()
{
// If no "Main" entry exists, the current selection is left as it is.
menuname.select("Main");
menunum.setText("1");
menudesc.setText(appName);
menunum.selectAll();
menunum.requestFocus();
}


/****************************************************************************
* This loads up all the Choices                                             *
*                                                                           *
*****************************************************************************
*/
void loadChoices()
{
// load the menuname choice
valuemenuname = new Vector();
new JDPLoadChoice(user,jaggSQL,
menuname,"DISTINCT menuname",
"menuname","JDPMenu","JDPSystem = '" + user.JDPSystem + "'",
valuemenuname);
}

}
