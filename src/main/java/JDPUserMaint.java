/*
 * Builds a user-maintenance screen over the JDPUser table, limited to users tied to the current
 * system. InitClass lays out an edit form beside a search panel and fills the result list.
 * newSearch joins the base system filter with the search criteria and reloads that list. Picking a
 * row calls loadUser, which fills the form from that row's key. Apply, Remove and New all lead to
 * saveUser, which uses the shared insertRequested flag to choose between INSERT and UPDATE; an
 * UPDATE needs itemIndex to still match the list selection.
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

public class JDPUserMaint extends JDPClassLayout {
JDPWhereClause  jdpWhereClause;
JDPSearchResults searchResults;
/**
 * Set by New and cleared by loadUser, Remove and every save that affects exactly one row; while
 * true, saveUser builds an INSERT instead of an UPDATE.
 */
boolean insertRequested=false;
JDPPopupMessage popuppanel;

/**
 * Position in the result list of the record loaded into the form, or -1 when none is loaded;
 * newSearch resets it, so a fresh search forces a new pick before an update.
 */
int itemIndex=-1;
TextField username,password;
TextField firstname,lastname,address1,address2,city,state,zipcode,country,emailaddr,phonenum,alphsvcph,alphpgrnum;
Choice userstatus;
/**
 * Base FROM/WHERE text that newSearch extends with " AND " plus the search criteria.
 */
String pfromWhereClause;
String[] psortChoice;
String[] pdisplayChoice;

public void InitClass(
				JDPUser puser,
				Panel panel,
				String acontainer){
		String lkeyfield="userid";
		String[][] llabels0 = null;
		this.user=puser;	// capture the pointer
		this.setLayout(new BorderLayout());
		this.setFont(user.plainFont);
		popuppanel=new JDPPopupMessage(user,panel);
		panel.add(popuppanel);
		Panel northpanel=new Panel();
		northpanel.setLayout(new BorderLayout());
		Panel westpanel=new Panel();
		westpanel.setLayout(new BorderLayout());
		Panel centerpanel=new Panel();
		centerpanel.setLayout(new BorderLayout());
		Panel clpanel=new JDPScrollPanel();
		// Matches a user whose jdpsystem0 through jdpsystem9 column, any one of the ten, equals
		// the current system.
		pfromWhereClause="FROM JDPUser WHERE (jdpsystem0 = "+
		"'"+user.JDPSystem+"' "+
		"OR jdpsystem1 = "+
		"'"+user.JDPSystem+"' "+
		"OR jdpsystem2 = "+
		"'"+user.JDPSystem+"' "+
		"OR jdpsystem3 = "+
		"'"+user.JDPSystem+"' "+
		"OR jdpsystem4 = "+
		"'"+user.JDPSystem+"' "+
		"OR jdpsystem5 = "+
		"'"+user.JDPSystem+"' "+
		"OR jdpsystem6 = "+
		"'"+user.JDPSystem+"' "+
		"OR jdpsystem7 = "+
		"'"+user.JDPSystem+"' "+
		"OR jdpsystem8 = "+
		"'"+user.JDPSystem+"' "+
		"OR jdpsystem9 = "+
		"'"+user.JDPSystem+"')";

		// Column names listed in the same order as the lsortchoice labels, so index 0 pairs
		// "username" with "Sort by User Name".
		psortChoice=new String[4]; 
		psortChoice[0]="username";
		psortChoice[1]="userid";
		psortChoice[2]="firstname";
		psortChoice[3]="lastname";
		String[]lsortchoice={
		"Sort by User Name",
		"Sort by User ID Number",
		"Sort by First Name",
		"Sort by Last Name"};
		// Display and sort names share one array, so changing either changes both.
		pdisplayChoice=psortChoice;
		String pcurrentchoice=lsortchoice[0];
		boolean pascending=true;
		String ptotalentries="Total Entries:";

		username=new TextField("",20);
		password=new TextField("",20);
		firstname=new TextField("",20);
		lastname=new TextField("",20);
		// loadUser, clearFields and saveUser all depend on these exact labels; saveUser stores the
		// first letter of the label, except for Deleted.
		userstatus=new Choice();
		userstatus.addItem("Active");
		userstatus.addItem("Pending");
		userstatus.addItem("Suspended");
		userstatus.addItem("Cancelled");
		userstatus.addItem("Deleted");
		userstatus.addItem("Free");
		userstatus.addItem("Guest");
		address1=new TextField("",35);
		address2=new TextField("",35);
		city=new TextField("",20);
		state=new TextField("",3);
		zipcode=new TextField("",11);
		country=new TextField("",15);
		emailaddr=new TextField("",35);
		phonenum=new TextField("",20);
		alphsvcph=new TextField("",20);
		alphpgrnum=new TextField("",20);
		clpanel.add("Left",new JDPWrapLabel(user,"Username:"));
		clpanel.add("Right",username);
		clpanel.add("Left",new JDPWrapLabel(user,"Password:"));
		clpanel.add("Right",password);
		clpanel.add("Left",new JDPWrapLabel(user,"Status:"));
		clpanel.add("Right",userstatus);

		clpanel.add("Left",new JDPWrapLabel(user,"First Name:"));
		clpanel.add("Right",firstname);
		clpanel.add("Left",new JDPWrapLabel(user,"Last Name:"));
		clpanel.add("Right",lastname);
		clpanel.add("Left",new JDPWrapLabel(user,"Address:"));
		clpanel.add("Right",address1);
		clpanel.add("Left",new JDPWrapLabel(user,""));
		clpanel.add("Right",address2);
		clpanel.add("Left",new JDPWrapLabel(user,"City/State/Zip:"));
		// Puts city, state and zip on one line to the right of a single label.
		Panel lcszpanel=new Panel();
		lcszpanel.setLayout(new JDPLineLayout(1));
		lcszpanel.add("Left",city);
		lcszpanel.add("Left",state);
		lcszpanel.add("Left",zipcode);
		clpanel.add("Right",lcszpanel);

		clpanel.add("Left",new JDPWrapLabel(user,"Country:"));
		clpanel.add("Right",country);
		clpanel.add("Left",new JDPWrapLabel(user,"Email Address:"));
		clpanel.add("Right",emailaddr);
		clpanel.add("Left",new JDPWrapLabel(user,"Phone Number:"));
		clpanel.add("Right",phonenum);
		clpanel.add("Left",new JDPWrapLabel(user,"Alpha Provider:"));
		clpanel.add("Right",alphsvcph);
		clpanel.add("Left",new JDPWrapLabel(user,"PIN Number:"));
		clpanel.add("Right",alphpgrnum);
		centerpanel.add("Center",clpanel);
		String[] buttonlabel={"Apply","Reset","Remove","New"};
		// IDs pair with the labels by position: Apply 0, Reset 6, Remove 8, New 9.
		int[] buttonid={0,6,8,9};
		JDPButtons methodButtons=new JDPButtons(user,buttonlabel,buttonid,
			JDPButtons.HORIZONTAL);
		centerpanel.add("South",methodButtons);
		// button[0] to button[3] follow the label order, so each tooltip has to stay in step with
		// buttonlabel.
		popuppanel.addComponent(methodButtons.button[0],"Apply Changes",
			"Save changes to the database");
		popuppanel.addComponent(methodButtons.button[1],"Undo Changes",
			"Undo changes by reloading the record");
		popuppanel.addComponent(methodButtons.button[2],"Remove record",
			"Set the current user to deleted status");
		popuppanel.addComponent(methodButtons.button[3],"New User",
			"Create a new user");
		northpanel.add("Center",centerpanel);
		String[]pfieldchoice0=new String[4]; 
		pfieldchoice0[0]="Account Name";
		pfieldchoice0[1]="First Name";
		pfieldchoice0[2]="Last Name";

		pfieldchoice0[3]="User Status";
		String[]pfieldchoice1=new String[4]; 
		pfieldchoice1[0]="username";
		pfieldchoice1[1]="firstname";
		pfieldchoice1[2]="lastname";
		pfieldchoice1[3]="status";
		// Four searchable fields with room for up to seven clause choices each; the text fields
		// use only the first two slots.
		String[][]pclauses=new String[4][7]; 
		String[][]psqlequ=new String[4][7]; 

		boolean[] bNumeric=new boolean[4];
		int[] psqllen=new int[4];
		// Rows 0 to 2 (account, first and last name) each offer "Begins with" and "Contains", and
		// both map to " like ".
		for(int i0=0;i0<=2;i0++){
		pclauses[i0][0]="Begins with";
		pclauses[i0][1]="Contains";
		psqlequ[i0][0]=" like ";
		psqlequ[i0][1]=" like ";
		bNumeric[i0]=true;
		psqllen[i0]=20;
		}
		pclauses[3][0]="is Active";
		pclauses[3][1]="is Pending";
		pclauses[3][2]="is Suspended";
		pclauses[3][3]="is Cancelled";
		pclauses[3][4]="is Deleted";
		pclauses[3][5]="is Free";
		pclauses[3][6]="is a Guest";

		// These one-letter status codes are the same ones saveUser writes and loadUser maps back
		// to Choice labels.
		psqlequ[3][0]="='A'";
		psqlequ[3][1]="='P'";
		psqlequ[3][2]="='S'";
		psqlequ[3][3]="='C'";
		psqlequ[3][4]="='X'";
		psqlequ[3][5]="='F'";
		psqlequ[3][6]="='G'";

		bNumeric[3]=false;
		psqllen[3]=0;

		// Passes llabels0, which is null, for both label arrays.
		jdpWhereClause=new JDPWhereClause(
								user,
								panel,
								"UserMaint",
								true,
								pfieldchoice0[0],
								pfieldchoice0,
								pfieldchoice1,
								pclauses,
								psqlequ,
								llabels0,
								llabels0,
								psqllen,
								bNumeric);



		String[] listColumns=null;
		searchResults=new JDPSearchResults(
			user,
			panel,
			false,		// bReadOnly
			user.jaggSQL,
			false,		// display ChoiceBox otherwise lists
			lkeyfield, 	// first or default returned field
			listColumns, 	// array of returned keys
			pfromWhereClause,			// from where clause
			lsortchoice, 	// sort choices
			psortChoice,	// sort names array
			pdisplayChoice,	// display array
			pcurrentchoice, // default sort field
			pascending, 	// ascending
			ptotalentries);
		westpanel.add("North",jdpWhereClause);
		westpanel.add("Center",searchResults);
		northpanel.add("West",westpanel);
		this.add("Center",new JDPChiselFramePanel(user,"User Maintenance",northpanel,"North"));
		// The first load uses only the base system clause, because no search criteria have been
		// joined to it yet.
		searchResults.loadList();
		panel.paintAll(panel.getGraphics());		
		// Adds a ("UserMaint", searchResults) pair to user.gParm.
		Vector lclass0=new Vector();
		lclass0.addElement("UserMaint");
		lclass0.addElement(searchResults);
		user.gParm.addElement(lclass0);
}
	public boolean handleEvent(Event evt) {

   	 // Unmatched paths reach the final return false through a break or the default case.
   	 switch(evt.id) {
         case Event.KEY_PRESS:
            // Tab moves focus through the form in layout order and wraps from PIN Number back to
            // Username; a Tab on any other component is still consumed.
            if(evt.key!=Event.TAB)break;
			if(evt.target.equals(username)){
			user.u.cursor(password);
			return true;
			}
			if(evt.target.equals(password)){
	   		user.u.cursor(userstatus);
			return true;
			}
			if(evt.target.equals(userstatus)){
	   		user.u.cursor(firstname);
			return true;
			}
			if(evt.target.equals(firstname)){
	   		user.u.cursor(lastname);
			return true;
			}
			if(evt.target.equals(lastname)){
	   		user.u.cursor(address1);
			return true;
			}
			if(evt.target.equals(address1)){
	   		user.u.cursor(address2);
			return true;
			}
			if(evt.target.equals(address2)){
	   		user.u.cursor(city);
			return true;
			}
			if(evt.target.equals(city)){
	   		user.u.cursor(state);
			return true;
			}
			if(evt.target.equals(state)){
	   		user.u.cursor(zipcode);
			return true;
			}
			if(evt.target.equals(zipcode)){
	   		user.u.cursor(country);
			return true;
			}
			if(evt.target.equals(country)){
	   		user.u.cursor(emailaddr);
			return true;
			}
			if(evt.target.equals(emailaddr)){
	   		user.u.cursor(phonenum);
			return true;
			}
			if(evt.target.equals(phonenum)){
	   		user.u.cursor(alphsvcph);
			return true;
			}
			if(evt.target.equals(alphsvcph)){
	   		user.u.cursor(alphpgrnum);
			return true;
			}
			if(evt.target.equals(alphpgrnum)){
	   		user.u.cursor(username);
			return true;
			}
			return true;
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
		// Mouse movement is sent on to the popup panel so it can show the tooltips for the
		// buttons, then falls through to return false.
		case Event.MOUSE_MOVE: {
			popuppanel.postEvent(evt);
			break;							     
		}			
		case Event.ACTION_EVENT:
		// Only a selection in the search result list loads a user; other list actions go on to the
		// checks below.
		if(evt.target instanceof List)
		if(evt.target.equals(searchResults.resultList)){
			loadUser();
			return true;
		}
		if(evt.target instanceof Button){
			String payload=(String)evt.arg;
			// Only the Apply label is trimmed before the compare; the others must match exactly.
			if(payload.trim().compareTo("Apply")==0){
				if(checkFields()){
				saveUser();
				// The list is reloaded after the save attempt, which also sets itemIndex back to
				// -1.
				newSearch();
				}
			return true;
			}
			if(payload.compareTo("Reset")==0){
			loadUser();
			return true;
			}
			// Removal is a soft delete: the status is set to Deleted and saved as an UPDATE, which
			// needs a loaded row that is still selected.
			if(payload.compareTo("Remove")==0){
			userstatus.select("Deleted");
			insertRequested=false;
			if(saveUser()){
				clearFields();
				newSearch();
			}
			return true;
			}
			if(payload.compareTo("New")==0){
			// The form is cleared for entry only while the licence check passes; otherwise the
			// fields keep their current contents.
			if(CheckUsers()){
				insertRequested=true;
				clearFields();
			}else
			user.mainmsg.setStatusMsg("You must purchase extra user licences from ExampleSoft to add another user.",10);
			return true;
			}
			if(payload.compareTo("Search")==0){
			newSearch();
			return true;
			}
		}
		// Choice changes are consumed here and do not fall through.
		if(evt.target instanceof Choice){
			return true;

		}
		// Text field actions run the field check and return false, so the event is passed on.
		if(evt.target instanceof TextField){
			checkFields();
			return false;
		}
	default:		
		return false;
	}
	return false;
}


/**
 * For example, criteria "username like 'a%'" give the base clause followed by " AND username like
 * 'a%'".
 */
void newSearch(){
	String	pfromWhereClause0=pfromWhereClause+
		" AND "+jdpWhereClause.whereClause;
	searchResults.setFromWhereClause(pfromWhereClause0);
	searchResults.clearList();
	searchResults.loadList();
	itemIndex=-1;
}

/**
 * Counts users whose status is Active, Pending, Guest or Free and compares that count with the
 * licence limit. Suspended, Cancelled and Deleted users are not counted.
 */
boolean CheckUsers(){
	user.mainmsg.setStatusMsg("Checking Licenses...",0);

	int iSQLCnt=0;
	String sSEP=user.jaggSQL.getSEP();
	String getSQL1="SELECT count(*) from JDPUser "+
	"WHERE status in ('A','P','G','F')";
	Vector results1=new Vector();
	iSQLCnt=user.jaggSQL.execSQL(getSQL1,results1);
	// With no row returned, the check fails and New is refused.
	if(iSQLCnt<1) return false;
	String getToken1=new StringTokenizer(
		((String)results1.elementAt(0))).nextToken(sSEP).trim();
	// Drops any decimal part the driver returns, so "12.0" becomes "12" before parseInt.
	int lidx=getToken1.indexOf(".");
	if(lidx>=0) getToken1=getToken1.substring(0,lidx);
	int iCurrentUsers=Integer.parseInt(getToken1);
	user.mainmsg.clearStatusMsg();
	// With a limit of 10, a count of 10 refuses the new user, while a count of 9 allows it.
	if(iCurrentUsers >= JDesignerPro.JDPLicenses){
		return false;
	}
	return true;
}

/**
 * Fills the form from the selected list row and cancels any pending insert.
 */
void loadUser(){
	int iSQLCnt=0;
	Vector results=new Vector();
	String ltoken="";
	String sSEP=user.jaggSQL.getSEP();
	String lReturnedRecord="";
	insertRequested=false;
	itemIndex=searchResults.resultList.getSelectedIndex();
	if(itemIndex<0){
		user.mainmsg.setStatusMsg(
			"You must first make a selection",5);
		return;
	}
	// recordKey0 is indexed in step with the list rows and holds the userid used in the WHERE
	// clause.
	String rkey=searchResults.recordKey0[itemIndex];
    String loadSQL="SELECT "+
		"username,password,firstname,lastname,status,"+
		"address1,address2,city,state,zipcode,country,"+
		"emailaddr,phonenum,alphsvcph,alphpgrnum "+		
		"FROM JDPUser WHERE userid = "+rkey;
	if(user.DEBUG) 
		System.out.println("JDPUserMaint/loadUser SQL: "+loadSQL);
	user.mainmsg.setStatusMsg("Accessing database...",0);
	iSQLCnt=user.jaggSQL.execSQL(loadSQL,results);
	if(user.DEBUG) System.out.println("JDPUserMaint/loadUser CNT: "+
		Integer.toString(iSQLCnt));
	// -1 means the query failed; the SQL error is reported and the form is left as it was.
	if(iSQLCnt==-1 ){
		user.u.setSqlMessage(user.jaggSQL,loadSQL);
		return;
		}
	if(iSQLCnt==1){
	String pstatus="A";
	lReturnedRecord=(String)results.elementAt(0);
	if(lReturnedRecord!=null&&
		lReturnedRecord.trim().compareTo("")!=0){
		// Tokens come back in the SELECT column order, so each nextToken call must stay in step
		// with that column list.
		StringTokenizer results0=new StringTokenizer(lReturnedRecord);
		ltoken=results0.nextToken(sSEP).trim();
		username.setText(ltoken);
		ltoken=results0.nextToken(sSEP).trim();
		password.setText(ltoken);
		ltoken=results0.nextToken(sSEP).trim();
		firstname.setText(ltoken);
		ltoken=results0.nextToken(sSEP).trim();
		lastname.setText(ltoken);			
		ltoken=results0.nextToken(sSEP).trim();
		pstatus=ltoken;
		ltoken=results0.nextToken(sSEP).trim();
		address1.setText(ltoken);			
		ltoken=results0.nextToken(sSEP).trim();
		address2.setText(ltoken);			
		ltoken=results0.nextToken(sSEP).trim();
		city.setText(ltoken);
		ltoken=results0.nextToken(sSEP).trim();
		state.setText(ltoken);
		ltoken=results0.nextToken(sSEP).trim();
		zipcode.setText(ltoken);
		ltoken=results0.nextToken(sSEP).trim();
		country.setText(ltoken);
		ltoken=results0.nextToken(sSEP).trim();
		emailaddr.setText(ltoken);
		ltoken=results0.nextToken(sSEP).trim();
		phonenum.setText(ltoken);
		ltoken=results0.nextToken(sSEP).trim();
		alphsvcph.setText(ltoken);
		ltoken=results0.nextToken(sSEP).trim();
		alphpgrnum.setText(ltoken);
	}
	// pstatus stays "A" when the returned record is blank, so such a row shows as Active with its
	// other fields unchanged.
	if(pstatus.compareTo("A")==0) 	userstatus.select("Active");
	if(pstatus.compareTo("P")==0)	userstatus.select("Pending");
	if(pstatus.compareTo("S")==0)	userstatus.select("Suspended");
	if(pstatus.compareTo("C")==0)	userstatus.select("Cancelled");
	if(pstatus.compareTo("X")==0)	userstatus.select("Deleted");
	if(pstatus.compareTo("F")==0)	userstatus.select("Free");
	if(pstatus.compareTo("G")==0)	userstatus.select("Guest");
	user.mainmsg.clearStatusMsg();
	return;
	}
	// Any row count other than 1 or -1 is treated as a missing user and clears the form.
	user.mainmsg.setStatusMsg("Requested user does not exist.",10);
	clearFields();
	return;
}

// Doubles single quotes so entered text cannot end an SQL string literal
static String sqlQuote(String text){
	if(text==null) return text;
	return text.replace("'","''");
}

/**
 * Returns false only when an update has no matching selection or the statement fails with -1. Any
 * other row count still returns true after a status message. Passwords are stored lowercased.
 */
boolean saveUser(){
	int iSQLCnt=0;
	Vector results=new Vector();
	String ltoken="";
	String sSEP=user.jaggSQL.getSEP();
	String saveString="";
	String pstatus="";	
	pstatus=userstatus.getSelectedItem();
	// Active becomes "A" and Guest becomes "G". Deleted would give "D", so it is replaced with "X"
	// below.
	pstatus=pstatus.substring(0,1);	//load the first character
	if(userstatus.getSelectedItem().compareTo("Deleted")==0){
	pstatus="X";}
	String ppassword="";
	// A new row is written with userid 0, with window bounds 0,0,640,480 and a login count of 0,
	// and is tied to the current system through jdpsystem0; a real id is assigned after the insert
	// succeeds.
	if(insertRequested){
		saveString=
			"INSERT INTO JDPUser "+
			"(userid,username,password,status,firstname,lastname,"+
			"address1,address2,city,state,zipcode,country,"+
			"emailaddr,phonenum,alphsvcph,alphpgrnum,"+
			"jdpsystem0,winx1,winy1,winx2,winy2,totallogin) "+
			"VALUES"+
			"(0,'"+
			sqlQuote(username.getText())+"','"+
			sqlQuote(password.getText().toLowerCase())+"',"+
			"'"+pstatus+"', "+
			"'"+sqlQuote(firstname.getText())+"','"+
			sqlQuote(lastname.getText())+"', "+
			"'"+sqlQuote(address1.getText())+"','"+sqlQuote(address2.getText())+"', "+
			"'"+sqlQuote(city.getText())+"','"+sqlQuote(state.getText())+"', "+
			"'"+sqlQuote(zipcode.getText())+"','"+sqlQuote(country.getText())+"', "+
			"'"+sqlQuote(emailaddr.getText())+"','"+sqlQuote(phonenum.getText())+"',"+
			"'"+sqlQuote(alphsvcph.getText())+"',"+
			"'"+sqlQuote(alphpgrnum.getText())+"',"+
			"'"+user.JDPSystem+"',"+
			"0,0,640,480,0)";
	}else{
		// Blocks an update when the list selection has moved since loadUser. Without this check,
		// the changes could be saved under a different row's key.
		if(itemIndex<0 || searchResults.resultList.getSelectedIndex()!=itemIndex){
			user.mainmsg.setStatusMsg(
				"You must first make a selection",5);
			return false;
		}
		String rkey=searchResults.recordKey0[itemIndex];
		saveString=
			"UPDATE JDPUser SET "+
			"username = '"+sqlQuote(username.getText())+"', "+
			"status = '"+pstatus+"', "+
			"password = '"+sqlQuote(password.getText().toLowerCase())+"',"+
			"firstname = '"+sqlQuote(firstname.getText())+"', "+
			"lastname = '"+sqlQuote(lastname.getText())+"',"+
			"address1 = '"+sqlQuote(address1.getText())+"', "+
			"address2 = '"+sqlQuote(address2.getText())+"',"+
			"city = '"+sqlQuote(city.getText())+"', "+
			"state = '"+sqlQuote(state.getText())+"',"+
			"zipcode = '"+sqlQuote(zipcode.getText())+"', "+
			"country = '"+sqlQuote(country.getText())+"',"+
			"emailaddr = '"+sqlQuote(emailaddr.getText())+"', "+
			"phonenum = '"+sqlQuote(phonenum.getText())+"', "+
			"alphsvcph = '"+sqlQuote(alphsvcph.getText())+"', "+
			"alphpgrnum = '"+sqlQuote(alphpgrnum.getText())+"' "+
		 	"WHERE userid = "+rkey;
	}
	if(user.DEBUG)
	System.out.println("JDPUserMaint/saveUser SQL: "+saveString);
	user.mainmsg.setStatusMsg("Accessing database...",0);
	iSQLCnt=user.jaggSQL.execSQL(saveString,results);
	if(user.DEBUG)
	System.out.println("JDPUserMaint/saveUser CNT: "+Integer.toString(iSQLCnt));
	if(iSQLCnt==-1 ){
		user.u.setSqlMessage(user.jaggSQL,saveString);
		return false;
	}
	if(iSQLCnt==1){
		if(insertRequested){
			// Only assigns an id when some row has a userid below 1.
			String qString0="SELECT * FROM JDPUser WHERE userid < 1";
			Vector results02=new Vector();	
			iSQLCnt=user.jaggSQL.execSQL(qString0,results02);
			if(iSQLCnt>=1){
			String qString1="SELECT MAX(userid) FROM JDPUser";
			Vector results01=new Vector();	
			iSQLCnt=user.jaggSQL.execSQL(qString1,results01);
			if(iSQLCnt==1){
			String idx=new StringTokenizer(
			((String)results01.elementAt(0))).
			nextToken(sSEP).trim();
			int lidx=idx.indexOf(".");
   			if(lidx>=0)idx=idx.substring(0,lidx);
			// If MAX(userid) comes back as "41.0", the decimal is dropped and the new id is 42.
			int iMax=Integer.parseInt(idx)+1;
			// Every row with a userid of 0 or NULL receives that same new id.
			qString1="UPDATE JDPUser "+
				"SET userid = "+
				Integer.toString(iMax)+
				" WHERE userid = 0 OR userid is NULL";
			Vector results010=new Vector();	
			iSQLCnt=user.jaggSQL.execSQL(qString1,results010);
			}
			}
			user.mainmsg.setStatusMsg("User successfully added.",3);
		}else{
			user.mainmsg.setStatusMsg("User successfully updated.",3);
		}
		// The pending insert is cleared only when exactly one row was affected; after a failed
		// insert, New stays in effect.
		insertRequested=false;
	}else{
		user.mainmsg.setStatusMsg("User update failed",10);
	}
	return true;
}
/**
 * Resets the form to an empty Active user; it does not change insertRequested or itemIndex.
 */
void clearFields(){
	username.setText("");
	password.setText("");
	userstatus.select("Active");
	firstname.setText("");
	lastname.setText("");
	address1.setText("");
	address2.setText("");
	city.setText("");
	state.setText("");
	zipcode.setText("");
	country.setText("");
	emailaddr.setText("");
	phonenum.setText("");
	alphsvcph.setText("");
	alphpgrnum.setText("");
}
/**
 * Always returns true, so Apply always goes on to saveUser.
 */
boolean checkFields(){
	return true;
}
}
