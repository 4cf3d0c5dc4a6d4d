/*
 * Shows a login window, looks up the entered user in the JDPUser table through the main frame's
 * SQL connection, and on success hands a filled-in user and its filtered menu structure to the
 * main frame. The constructor builds the form and runs licenseCheck unless the frame is expired.
 * It then either shows the form or, when an automatic username is set, logs in at once. Action
 * events are queued in eventVector and handled by run on a new thread, which calls loginNow.
 * loginNow fills a JDPCustomer from the returned row, records the access, builds target.user[0],
 * calls loadMenus and then validLogin; closing or cancelling calls invalidLogin instead.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPLogin extends Frame implements Runnable  {

	int msgindex;
	TextField username, password;
	/**
	 * Main frame: it owns the shared jaggSQL connection and settings, and it receives validLogin
	 * or invalidLogin when the login ends.
	 */
	JDesignerPro target;
	/**
	 * Built in the constructor and handed to the main frame as target.user[0] after a successful
	 * login.
	 */
	JDPUser user;
	JDPCustomer cust;
	JDPStatusMessage mainmsg;
	Font plainFont, boldFont;
	/**
	 * When false, loginNow only lets users with userid 2 or lower log in.
	 */
	boolean licenseValid = true;
	/**
	 * Queue of pending action events: handleEvent appends one per action and starts one thread,
	 * and each run removes the head.
	 */
	Vector	eventVector;
	JDPButton	okButton;

    /**
     * Builds the form from the frame's fonts and language settings, checks the license, then
     * either shows the form or starts an automatic login.
     */
    JDPLogin(JDesignerPro topframe, String title)	{
	
        super(title);

        target = topframe;
		// The window icon is only set on Windows with a Java version other than 1.0.
		if (!System.getProperty("java.version").startsWith("1.0") &&
		    System.getProperty("os.name").startsWith("Win"))
	      setIconImage(target.JDPIconImage);
        setBackground(Color.lightGray);
		// The system colour replaces light grey only outside Netscape, Mac and Java 1.0; any
		// exception keeps light grey.
		try {
		if (!System.getProperty("java.vendor").startsWith("Netscape") &&
		    !System.getProperty("os.name").startsWith("Mac") &&
		    !System.getProperty("java.version").startsWith("1.0"))
            setBackground(JDPSystemColor.getSystemColor());
		}
		catch (Exception e) {}

		
		// Make the user available to this window
		user = new JDPUser();
		user.JDesignerPro = topframe;
		// This private connection is used until loginNow swaps in the frame's jaggSQL connection.
		user.jaggSQL = new JDPJagg(topframe.JDPJaggPath);
		user.u = new JDPUtils(user);
		JDPLang.load(user, topframe.language, topframe.country);
		
		// Grab the font info from the topframe
		plainFont = new Font(topframe.plainFontName,
                             Font.PLAIN,
							 topframe.plainFontSize);
        boldFont  = new Font(topframe.boldFontName,
                             Font.BOLD,
							 topframe.boldFontSize	);

		user.plainFont = plainFont;
		user.boldFont = boldFont;
		
		setFont(plainFont);
		setLayout(new BorderLayout(1,1));
		
		mainmsg = new JDPStatusMessage(null);
		eventVector = new Vector();
		
		// Create the Login screen
		Container mainpanel = new Panel();
		Container centerpanel = new Panel();
		Container miscpanel = new Panel();
		Container buttonpanel = new Panel();
		
		// These static flags are set before the row layout and buttons below are created.
		JDPButton.activated = true;
		JDPRowLayout.activated = true;
		mainpanel.setLayout(new JDPRowLayout(1,1));
		centerpanel.setLayout(new BorderLayout(1,1));
		miscpanel.setLayout(new BorderLayout(2,2));
		buttonpanel.setLayout(new GridLayout(3,1));

		/*
		**	Login Fields
		*/
		mainpanel.add("Left", new Label(JDPLang.get("JDPLogin1"), Label.LEFT));
		mainpanel.add("Left", new Label(JDPLang.get("JDPLogin2"), Label.LEFT));
		
		username = new TextField("", 20);
		password = new TextField("", 20);
		
		// Default username and password parameters are read only when not running as an
		// executable; otherwise the username field is filled with the guest name text.
		if (!JDesignerPro.executable &&
		    topframe.getParameter("JDPDftUsername") != null)
		  username.setText(topframe.getParameter("JDPDftUsername"));
		else
		  username.setText(JDPLang.get("JDPLoginG"));
		
		if (!JDesignerPro.executable &&
		    topframe.getParameter("JDPDftPassword") != null)
		  password.setText(topframe.getParameter("JDPDftPassword"));
		password.setEchoCharacter('*');
		
		mainpanel.add("Right", username);
		mainpanel.add("Right", password);
		
		okButton = new JDPButton(JDPLang.get("OK"));
		buttonpanel.add(okButton);
		buttonpanel.add(new JDPButton(JDPLang.get("Cancel")));
		miscpanel.add("West", buttonpanel);
		miscpanel.add("North", new Panel());

		JDPChiselFramePanel mainchis750Panel = 
				new JDPChiselFramePanel(user, JDPLang.get("JDPLogin0"), mainpanel,"North");
		Container subpanel = new Panel();
		subpanel.setLayout(new BorderLayout(1,1));

		Container toppanel = new Panel();
		toppanel.setLayout(new BorderLayout(1,1));

		
		toppanel.add("East",subpanel);
		subpanel.add("West",mainchis750Panel);
		subpanel.add("East",miscpanel);

		// If the frame is already expired, licenseValid stays true, but run rejects every action
		// anyway.
		if (!topframe.expired)
		  licenseValid = licenseCheck();
		
		// Now put all the panels together
		
		if (topframe.autoUsername == null)
		  {
	        add("North", toppanel);
	        add("South", mainmsg);
		    pack();
	        move (60,70);
	        username.requestFocus();
	        username.selectAll();
	        show();
	        // The password field is sized after show(), once the username field has real bounds.
	        password.resize(username.bounds().width, password.bounds().height);
		  }
		else
			{
	        add("Center", mainmsg);
		    pack();
	        move (90,100);
	        show();
	        // Both values are lowercased and trimmed before the automatic login.
	        loginNow(topframe.autoUsername.toLowerCase().trim(), topframe.autoPassword.toLowerCase().trim());
		  }
    }

    /**
     * Action events are not handled here: they are queued and run on a new thread, so the database
     * calls in loginNow run off the thread that delivered the event.
     */
    public boolean handleEvent(Event evt) {
	
			if (evt.id == Event.ACTION_EVENT) {
				eventVector.addElement(evt);
				new Thread(this).start();
	        	return true;
			}
			else if (evt.id == Event.WINDOW_DESTROY)	{
				target.invalidLogin();
				dispose();
				JDPJagg.cleanUp();
				if (JDesignerPro.executable) System.exit(0);
				return true;
			}
			else if (evt.key == 9 && evt.id == Event.KEY_PRESS)	{		// TAB
				if (evt.target.equals(username))	{
					password.requestFocus();
					password.selectAll();
					return true;
				}
				else if (evt.target.equals(password))	{
					username.requestFocus();
					username.selectAll();
					return true;
				}
				else 	
					return true;
				
			}

		return false;
	}
	
	/**
	 * Takes the oldest queued event; one thread is started per queued event, so each run consumes
	 * exactly one.
	 */
	public void run() {
	
      Event evt = (Event)eventVector.elementAt(0);
	  eventVector.removeElementAt(0);
	  
	  if (target.expired)
	    {
		  target.invalidLogin();
		  dispose();
		  if (JDesignerPro.executable) System.exit(0);
		  return;
		}
	  
	  String buttonlabel = (String)evt.arg;
	  // A button whose label equals the localized OK text logs in; any other button acts as Cancel
	  // and closes the login.
	  if (evt.target instanceof Button)
	    if (buttonlabel.compareTo(JDPLang.get("OK")) == 0)
	      {
		    String Luser = username.getText().trim();
		    String Lpassword = "";
		    // Only a non-guest name reads the password, which is lowercased, so stored passwords
		    // are compared in lower case.
		    if (Luser.compareTo(JDPLang.get("JDPLoginG").toLowerCase()) != 0)
		      Lpassword = password.getText().toLowerCase().trim();

			// Disable OK button
			okButton.disable();

			// Let's now try to log in
			loginNow(Luser, Lpassword);
			return;
	      }
		else 
		  {		    
			target.invalidLogin();
			dispose();
			JDPJagg.cleanUp();
			if (JDesignerPro.executable) System.exit(0);
			return;
		  }
	  else if (evt.target instanceof TextField)
		{
		  // Enter in either text field logs in like OK. Unlike the button path, the name is
		  // lowercased before the guest comparison.
		  String Luser = username.getText().trim();
		  String Lpassword = "";
		  if (Luser.toLowerCase().compareTo(JDPLang.get("JDPLoginG").toLowerCase()) != 0)
			Lpassword = password.getText().toLowerCase().trim();
		  
		  // Disable OK button
		  okButton.disable();
		  
		  // Let's now try to log in
		  loginNow(Luser, Lpassword);
		  return;
		}
	  else
		return;
	  
	}

	// Log the user in
	
	void loginNow(String Luser, String Lpassword)	{

		// Holds the row count from execSQL: 1 means success, 0 means no match, and anything else
		// is reported as an error.
		int rc;
		Vector vdata = new Vector();
		
		String SQL = "";
		// A guest login needs no password clause and always looks up the user named "Guest".
		if (Luser.toLowerCase().compareTo(JDPLang.get("JDPLoginG").toLowerCase()) != 0)
		  {
	        mainmsg.setStatusMsg(JDPLang.get("JDPLogin3"), 0);
			// Single quotes are doubled to keep the literal intact, so O'Brien becomes O''Brien.
			SQL = SQL + " AND password = '" + Lpassword.replace("'", "''") + "'";
		  }
		else
		  {
	        mainmsg.setStatusMsg(JDPLang.get("JDPLogin4"), 0);
			Luser = "Guest";
		  }
	
		if (licenseValid == false)	SQL = SQL + " AND userid <= 2 ";

		// The row must match the name as typed or in lower case, and the current JDPSystem must
		// appear in at least one of the ten jdpsystem columns.
		SQL = "SELECT status,firstname,userid,username,password,lastname,address1,address2,city,state,zipcode,country,cardnum,cardexpiry,cardname,phonenum,emailaddr,alphsvcph,alphpgrnum,winx1,winy1,winx2,winy2,jdpsystem0,jdpsystem1, jdpsystem2,jdpsystem3,jdpsystem4,jdpsystem5,jdpsystem6,jdpsystem7,jdpsystem8,jdpsystem9 FROM JDPUser WHERE (username = '" +
			   Luser.replace("'", "''") + "' OR username = '" + Luser.toLowerCase().replace("'", "''") + "') " +
		       SQL + " " +
		       "AND (" +
			   "jdpsystem0 = '" +((JDesignerPro)target).JDPSystem + "' " +
			   "OR  jdpsystem1 = '" +((JDesignerPro)target).JDPSystem + "' " +
			   "OR  jdpsystem2 = '" +((JDesignerPro)target).JDPSystem + "' " +
			   "OR  jdpsystem3 = '" +((JDesignerPro)target).JDPSystem + "' " +
			   "OR  jdpsystem4 = '" +((JDesignerPro)target).JDPSystem + "' " +
			   "OR  jdpsystem5 = '" +((JDesignerPro)target).JDPSystem + "' " +
			   "OR  jdpsystem6 = '" +((JDesignerPro)target).JDPSystem + "' " +
			   "OR  jdpsystem7 = '" +((JDesignerPro)target).JDPSystem + "' " +
			   "OR  jdpsystem8 = '" +((JDesignerPro)target).JDPSystem + "' " +
			   "OR  jdpsystem9 = '" +((JDesignerPro)target).JDPSystem + "') ";

	   	// Each returned row arrives in vdata as one string whose columns are joined by the
	   	// connection's separator.
	   	rc = ((JDesignerPro)target).jaggSQL.execSQL(SQL,vdata);
		
		// Now we should have the user data
	
		if (rc == 1)
		  {
		    String sep = new String(((JDesignerPro)target).jaggSQL.getSEP());
		    // Each nextToken(sep) call switches the delimiter to the separator, so the default
		    // whitespace delimiters never split a field.
		    StringTokenizer stok = new StringTokenizer((String)vdata.elementAt(0));
			
		    String Lstatus = stok.nextToken(sep).trim();
		    String Lfirstname = stok.nextToken(sep).trim();
			
			// Only the statuses A, P, F, D and G may log in; any other status shows an error and
			// enables OK again.
			if (Lstatus.compareTo("A") != 0 &&
				Lstatus.compareTo("P") != 0 &&
				Lstatus.compareTo("F") != 0 &&
				Lstatus.compareTo("D") != 0 &&
				Lstatus.compareTo("G") != 0)
		      {		    
			    okButton.enable();				                
				mainmsg.setStatusMsg(JDPLang.get("JDPLogin9"), 0);
				return;
		      }

			// In single mode no greeting is shown. Otherwise status D or G, or an empty first
			// name, gets the plain message, and everyone else is greeted by first name.
			if (!((JDesignerPro)target).singlemode)
			  if (Lstatus.compareTo("D") == 0 || Lstatus.compareTo("G") == 0 ||
			      Lfirstname.length() <= 0)
			    mainmsg.setStatusMsg(JDPLang.get("JDPLogin6"), 0);
			  else	                
				mainmsg.setStatusMsg(JDPLang.get("JDPLogin5",Lfirstname), 0);

			// Create and populate the JDPCustomer object
			
			cust = new JDPCustomer();
			user.cust = cust;
			user.jaggSQL = ((JDesignerPro)target).jaggSQL;
			cust.firstname = Lfirstname;
			cust.status = Lstatus;
			// Tokens are read in the order of the SELECT column list, so adding or moving a column
			// means changing this sequence too.
			cust.userid = Integer.parseInt(stok.nextToken(sep).trim());
			cust.suserid = Integer.toString(cust.userid);
			cust.username = stok.nextToken(sep).trim();
			cust.password = stok.nextToken(sep).trim();
			cust.lastname = stok.nextToken(sep).trim();
			cust.address1 = stok.nextToken(sep).trim();
			cust.address2 = stok.nextToken(sep).trim();
			cust.city = stok.nextToken(sep).trim();
			cust.state = stok.nextToken(sep).trim();
			cust.zipcode = stok.nextToken(sep).trim();
			cust.country = stok.nextToken(sep).trim();
			cust.cardnum = stok.nextToken(sep).trim();
			cust.cardexpiry = stok.nextToken(sep).trim();
			cust.cardname = stok.nextToken(sep).trim();
			cust.phonenum = stok.nextToken(sep).trim();
			cust.emailaddr = stok.nextToken(sep).trim();
			cust.alphsvcph = stok.nextToken(sep).trim();
			cust.alphpgrnum = stok.nextToken(sep).trim();
			// Window coordinates must be numeric, or parseInt throws NumberFormatException.
			cust.winx1 = Integer.parseInt(stok.nextToken(sep).trim());
			cust.winy1 = Integer.parseInt(stok.nextToken(sep).trim());
			cust.winx2 = Integer.parseInt(stok.nextToken(sep).trim());
			cust.winy2 = Integer.parseInt(stok.nextToken(sep).trim());
			cust.jdpsystem0 = stok.nextToken(sep).trim();
			cust.jdpsystem1 = stok.nextToken(sep).trim();
			cust.jdpsystem2 = stok.nextToken(sep).trim();
			cust.jdpsystem3 = stok.nextToken(sep).trim();
			cust.jdpsystem4 = stok.nextToken(sep).trim();
			cust.jdpsystem5 = stok.nextToken(sep).trim();
			cust.jdpsystem6 = stok.nextToken(sep).trim();
			cust.jdpsystem7 = stok.nextToken(sep).trim();
			cust.jdpsystem8 = stok.nextToken(sep).trim();
			cust.jdpsystem9 = stok.nextToken(sep).trim();
			
			user.loginMessage = mainmsg;
			
			user.DSNType = user.u.getDataSourceType(user.jaggSQL);

			// Build today's date literal in the format of the data source
			Date now = new Date();
			// Date months start at 0 and years count from 1900, so 5 March 2024 gives month 2+1=3,
			// day 5 and year 124%100=24.
			String SQLDate = "'" + user.u.str(now.getMonth()+1,2, 0).trim() + "/" + 
								   user.u.str(now.getDate(),2, 0).trim() + "/" +
								   user.u.str(now.getYear()%100,2, 0).trim() +"'";
			
			// These checks are independent, so a type string that matches several of them takes
			// the format of the last match.
			if (user.DSNType != null &&	
				(user.DSNType.indexOf(JDPJagg.ORACLE) >= 0 ||
			    user.DSNType.indexOf(JDPJagg.POLITE) >= 0) )
			  SQLDate = "to_date(" + SQLDate + ",'mm/dd/yy')";

			if (user.DSNType != null &&	
				user.DSNType.indexOf(JDPJagg.DB2) >= 0)
			  {
				// DB2 needs a four-digit year: 124+1900 gives 2024.
				SQLDate = "'" + user.u.str(now.getMonth()+1,2, 0).trim() + "/" + 
							    user.u.str(now.getDate(),2, 0).trim() + "/" +
							    user.u.str(now.getYear()+1900,4, 0).trim() + "'";
			    SQLDate = "DATE(" + SQLDate + ")";
			  }

			if (user.DSNType != null &&	
				(user.DSNType.indexOf(JDPJagg.SOLIDSERVER) >= 0 ||
				user.DSNType.indexOf(JDPJagg.ANYWHERE) >= 0) )
			  {
				// Year-month-day form for these sources, for example '2024-03-05' when str pads to
				// two digits.
				SQLDate = "'" + user.u.str(now.getYear()+1900,4, 0).trim() + "-" + 
							    user.u.str(now.getMonth()+1,2, 0).trim() + "-" +
							    user.u.str(now.getDate(),2, 0).trim() + "'";
			  }

			if (user.DSNType != null &&	
				(user.DSNType.indexOf(JDPJagg.VFOXPRO) >= 0))
			  {
				SQLDate = "'" + user.u.str(now.getMonth()+1,2, 0).trim() + "/" + 
							    user.u.str(now.getDate(),2, 0).trim() + "/" +
							    user.u.str(now.getYear()+1900,4, 0).trim() + "'";
			    SQLDate = "CTOD(" + SQLDate + ")";
			  }


	        mainmsg.setStatusMsg("Loading user preferences...", 0);

			// Records the access date and adds one to the login count; a failure is only reported,
			// and the login continues.
			String SQLstmt = "UPDATE JDPUser SET lastaccess = " + SQLDate + ", totallogin=totallogin+1 WHERE userid = " + cust.suserid;
			rc = ((JDesignerPro)target).jaggSQL.execSQL(SQLstmt,vdata);
			if (rc < 0) user.u.setSqlMessage(((JDesignerPro)target).jaggSQL, SQLstmt);

	        mainmsg.setStatusMsg(JDPLang.get("JDPLogin7"), 0);

			// Hand the logged-in user over to the main frame
			
			target.user = new JDPUser[50];
			target.user[0] = user;
			target.user[0].JDesignerPro = target;
			target.user[0].cust = cust;
			target.user[0].JDPSystem = ((JDesignerPro)target).JDPSystem;
			target.user[0].JDPSystemDesc = ((JDesignerPro)target).JDPSystemDesc;
			target.user[0].boldFontName = ((JDesignerPro)target).boldFontName;
 			target.user[0].boldFontSize = ((JDesignerPro)target).boldFontSize;
 			target.user[0].plainFontName = ((JDesignerPro)target).plainFontName;
 			target.user[0].plainFontSize = ((JDesignerPro)target).plainFontSize;
			target.user[0].boldFont = boldFont;
			target.user[0].plainFont = plainFont;
			target.user[0].gParm = new Vector();
			target.user[0].loginMessage = mainmsg;
			target.user[0].saveProperties = new JDPSaveProps(target.user[0]);

	        mainmsg.setStatusMsg(JDPLang.get("JDPLogin8"), 0);

			// Build the menus from the database
			String initJDPSystem = ((JDesignerPro)target).JDPSystem;
			// Menus are loaded before validLogin, so the frame has them when it takes control.
			loadMenus(target.user[0], initJDPSystem);
			
			target.validLogin();
			dispose();
			return;
		  }
		else if (rc == 0)
		  {		    
			okButton.enable();				                
	        mainmsg.setStatusMsg(JDPLang.get("JDPLogin10"), 0);
	        username.requestFocus();
		    username.selectAll();
			return;
		  }
		else
		  {		    
			okButton.enable();				                
	        mainmsg.setStatusMsg(JDPLang.get("JDPLogin11"), 0);
			return;
		  }
	}	
	
	/**
	 * Asks the server for the licensed user count, then compares it with the number of users who
	 * may log in. Returns false when there are too many users or the count query fails.
	 */
	boolean licenseCheck()
	  {
		  
		int rc, max;
		String SQLstmt, counttext;
		int pos;
		String sep = ((JDesignerPro)target).jaggSQL.getSEP();
		Vector vdata;
		
		((JDesignerPro)target).jaggSQL.setFCTN("CheckLicense");
		((JDesignerPro)target).jaggSQL.setFCTNP("");
	  
		vdata = new Vector();
		// With the function set to CheckLicense, the empty statement runs that function, and the
		// returned count is the number of licenses; the function is cleared afterwards so later
		// calls run plain SQL.
		rc = ((JDesignerPro)target).jaggSQL.execSQL("", vdata);

		((JDesignerPro)target).jaggSQL.setFCTN("");

		// A result of 0 or less means unlicensed: the limit is 100 users, or 2 when the Jagg
		// server is used and the compiler path contains "/".
		if (rc <= 0)
		  {
			max = 100;
			String sepchar = "\\";
			if (((JDesignerPro)target).JDPCompiler.indexOf("/") >= 0)
			  sepchar = "/";
			if (JDPJagg.useJaggServer	&& sepchar.equals("/"))
			  max = 2;
			JDesignerPro.JDPLicensed = false;
		  }
		else
		  {
			max = rc;
			JDesignerPro.JDPLicensed = true;
		  }
		  
		// Status D is not counted here, although D users may still log in.
		SQLstmt = "SELECT count(*) from JDPUser " +
				  "WHERE status in ('A','P','G','F')";
		vdata = new Vector();
		rc = ((JDesignerPro)target).jaggSQL.execSQL(SQLstmt,vdata);
		if (rc > 0)
		  {
			StringTokenizer stok = new StringTokenizer((String)vdata.elementAt(0));
			counttext = stok.nextToken(sep).trim();
			// Drops any decimal part, so "12.0" becomes 12 before parseInt.
			pos = counttext.indexOf(".");
			if (pos >= 0)
			  counttext = counttext.substring(0,pos);
			rc = Integer.parseInt(counttext);
			// JDPLicenses is set only when the count query succeeds.
			JDesignerPro.JDPLicenses = max;
			if (rc > max)
			  return false;
			else
			  return true;
		  }
		else
		  mainmsg.setStatusMsg(JDPLang.get("JDPLogin12"), 0);
		
		System.out.println(JDPLang.get("JDPLogin13"));
		return false;
	  }
	
	/**
	 * Reads the user's start menu and menu authorities from JDPMenuAuth, loads the active menu
	 * items for the system and keeps only those the user may use. The result is stored in
	 * user.menu and user.cust.
	 */
	void loadMenus(JDPUser user, String topJDPSystem)
	{
		int rc;
		StringTokenizer stok;
		
		String [] menuauth = new String [5];
		int    [] menulvl = new int [5];
		String userlist = "";

		String [] menuauth2 = new String [5];
		int [] menulvl2 = new int [5];
		
		String menuwhere = "";

		// A 'b' in the version string becomes '0' so it parses as a number, for example "3.1b2"
		// gives 3.102; a mismatch with the frame's version runs the update and setup classes.
		float jaguarVersion = Float.valueOf(JDesignerPro.actualversion.trim().replace('b','0'));
		if (target.versionnum != jaguarVersion)
		  {
			new JDPVersionUpdate(user, target.versionnum, jaguarVersion);
			new JDPSetupJedi(user);
		  }

		user.menu = new JDPMenuStruct();

		// Get which menu to start with

		Vector vInit = new Vector();
		String SQLinit = "SELECT initmenu, menuauth1, menuauth2, menuauth3, menuauth4, menuauth5, menulvl1, menulvl2, menulvl3, menulvl4, menulvl5  FROM JDPMenuAuth " +
					 "WHERE JDPSystem = '" + topJDPSystem + "' " +
					 " AND userid = " + user.cust.suserid;

		if(user.DEBUG)
		   System.out.println("JDPLogin/loadMenus SQL: " + SQLinit);

		rc = ((JDesignerPro)target).jaggSQL.execSQL(SQLinit,vInit);
		
		if(user.DEBUG)
		   System.out.println("JDPLogin/loadMenus CNT: " + Integer.toString(rc));

		// Without exactly one authority row, the user only gets items marked *ALL and starts at
		// the "Main" menu.
		if (rc == 1)
		  {
			String sep = new String(((JDesignerPro)target).jaggSQL.getSEP());
			stok = new StringTokenizer((String)vInit.elementAt(0));
			
			user.menu.initmenu = stok.nextToken(sep).trim();
			menuauth[0] = stok.nextToken(sep).trim();
			menuauth[1] = stok.nextToken(sep).trim();
			menuauth[2] = stok.nextToken(sep).trim();
			menuauth[3] = stok.nextToken(sep).trim();
			menuauth[4] = stok.nextToken(sep).trim();
			menulvl[0] = Integer.parseInt(stok.nextToken(sep).trim());
			menulvl[1] = Integer.parseInt(stok.nextToken(sep).trim());
			menulvl[2] = Integer.parseInt(stok.nextToken(sep).trim());
			menulvl[3] = Integer.parseInt(stok.nextToken(sep).trim());
			menulvl[4] = Integer.parseInt(stok.nextToken(sep).trim());

		    user.cust.initmenu      = user.menu.initmenu;
		    user.cust.menuauth1  = menuauth[0];
		    user.cust.menuauth2  = menuauth[1];
		    user.cust.menuauth3  = menuauth[2];
		    user.cust.menuauth4  = menuauth[3];
		    user.cust.menuauth5  = menuauth[4];
		    user.cust.menulvl1 = menulvl[0];
		    user.cust.menulvl2 = menulvl[1];
		    user.cust.menulvl3 = menulvl[2];
		    user.cust.menulvl4 = menulvl[3];
		    user.cust.menulvl5 = menulvl[4];

			// Builds a quoted list of the user's non-empty authorities, for example 'ADM','SALES'.
			for (int i = 0; i < 5; i++)
			  if (menuauth[i].length() > 0)
				if (userlist.length() > 0)
				  userlist = userlist + "," + "'" + menuauth[i].trim() + "'";
				else
				  userlist = "'" + menuauth[i].trim() + "'";

			// The *ALL clause is used only when the user has no authorities; otherwise an item is
			// selected if any of its five authority columns is in the user's list.
			if (userlist.length() == 0)
			  menuwhere = " (menuauth1 = '*ALL') ";
			else
			  {
				menuwhere = " (";
				for (int i = 0; i < 5; i++)
				  if (i > 0)
					menuwhere = menuwhere + " OR menuauth" + Integer.toString(i+1).trim() + 
			   	 				" in (" + userlist + ")";
		  		  else
					menuwhere = menuwhere + "menuauth" + Integer.toString(i+1).trim() + 
			   	 				" in (" + userlist + ")";
				menuwhere = menuwhere + ") ";
			  }
		  }
		else
		  {
			menuwhere = " (menuauth1 = '*ALL') ";
			user.menu.initmenu = "Main";
		  }

		// Get the active menu items of the menu system that match the user's menu authorities

		Vector vData = new Vector();
		String SQLselect = "SELECT menuname, menunum, menutype, menuobject, menuparm, menudesc, menutxtclr, menutabclr, menuauth1, menuauth2, menuauth3, menuauth4, menuauth5, menulvl1, menulvl2, menulvl3, menulvl4, menulvl5 FROM JDPMenu " +
					 "WHERE JDPSystem = '" + topJDPSystem + "'" + 
					 " AND menustatus = 'A' AND " + menuwhere +
					 " ORDER BY menuname, menunum";

		if(user.DEBUG)
		   System.out.println("JDPLogin/loadMenus SQL: " + SQLselect);

		rc = ((JDesignerPro)target).jaggSQL.execSQL(SQLselect,vData);
		
		if(user.DEBUG)
		   System.out.println("JDPLogin/loadMenus CNT: " + Integer.toString(rc));

		// The arrays are sized for every returned row, and count tracks how many rows are kept.
		if (rc >= 1)
		  {
			int count = 0;
			String tempmenuname[] = new String [rc];
			user.menu.menunum = new int[rc];
			user.menu.menutype = new String[rc];
			user.menu.menuobject = new String[rc];
			user.menu.menuparm = new String[rc];
			user.menu.menudesc = new String[rc];
			user.menu.menutextcolor = new String[rc];
			user.menu.menutabcolor = new String[rc];
			String sep = new String(((JDesignerPro)target).jaggSQL.getSEP());
			for (int i = 0; i < rc; i++)
			  {
				stok = new StringTokenizer((String)vData.elementAt(i));

				// Each row is written at index count, so a dropped row's slot is overwritten by
				// the next row.
				tempmenuname[count] = stok.nextToken(sep).trim();
				user.menu.menunum[count] = Integer.parseInt(stok.nextToken(sep).trim());
				user.menu.menutype[count] = stok.nextToken(sep).trim();
				user.menu.menuobject[count] = stok.nextToken(sep).trim();
				user.menu.menuparm[count] = stok.nextToken(sep).trim();
				user.menu.menudesc[count] = stok.nextToken(sep).trim();
				user.menu.menutextcolor[count] = stok.nextToken(sep).trim();
				user.menu.menutabcolor[count] = stok.nextToken(sep).trim();
				menuauth2[0] = stok.nextToken(sep).trim();
				menuauth2[1] = stok.nextToken(sep).trim();
				menuauth2[2] = stok.nextToken(sep).trim();
				menuauth2[3] = stok.nextToken(sep).trim();
				menuauth2[4] = stok.nextToken(sep).trim();
				menulvl2[0] = Integer.parseInt(stok.nextToken(sep).trim());
				menulvl2[1] = Integer.parseInt(stok.nextToken(sep).trim());
				menulvl2[2] = Integer.parseInt(stok.nextToken(sep).trim());
				menulvl2[3] = Integer.parseInt(stok.nextToken(sep).trim());
				menulvl2[4] = Integer.parseInt(stok.nextToken(sep).trim());

				// Items whose first authority is *ALL are kept without a level check.
				if (menuauth2[0].compareTo("*ALL") != 0)
				  {
					boolean found = false;
					// An item is kept if one of the user's non-empty authorities equals one of its
					// own and the user's level is at most the item's level. For example, user ADM
					// level 3 and item ADM level 5 is kept, but item ADM level 2 is dropped.
					for (int iii = 0; iii < 5; iii++)
					  for (int jjj = 0; jjj < 5; jjj++)
						if (!menuauth[iii].equals("") &&
						     menuauth[iii].equals(menuauth2[jjj]) &&
						    (menulvl[iii] <= menulvl2[jjj]))
						  found = true;
						    
					// Drop the item if none of the user's authorities allows it
					if (!found)
					  {
						tempmenuname[count] = null;
						user.menu.menunum[count] = 0;
						user.menu.menutype[count] = null;
						user.menu.menuobject[count] = null;
						user.menu.menuparm[count] = null;
						user.menu.menudesc[count] = null;
						// The count-- here cancels the count++ below, so the next row reuses this
						// slot.
						count--;
					  }
				  }

			    
				count++;
			  }
			
			// Copies the first count kept entries into arrays of exact length.
			user.menu.menuname = new String[count];
			System.arraycopy(tempmenuname, 0, user.menu.menuname, 0, count);
			
			int tempmenunum[] = user.menu.menunum;
			user.menu.menunum = new int[count];
			System.arraycopy(tempmenunum, 0, user.menu.menunum, 0, count);

			String tempmenutype[] = user.menu.menutype;
			user.menu.menutype = new String[count];
			System.arraycopy(tempmenutype, 0, user.menu.menutype, 0, count);

			String tempmenuobject[] = user.menu.menuobject;
			user.menu.menuobject = new String[count];
			System.arraycopy(tempmenuobject, 0, user.menu.menuobject, 0, count);

			String tempmenuparm[] = user.menu.menuparm;
			user.menu.menuparm = new String[count];
			System.arraycopy(tempmenuparm, 0, user.menu.menuparm, 0, count);

			String tempmenudesc[] = user.menu.menudesc;
			user.menu.menudesc = new String[count];
			System.arraycopy(tempmenudesc, 0, user.menu.menudesc, 0, count);
		  }

		// In debug mode, prints the start menu and then one line for each kept item.
		if(user.DEBUG)
		  {
		    System.out.println("JDPLogin/loadMenus INI: " + user.menu.initmenu);
		    for(int k=0; k < user.menu.menuname.length; k++)
			  System.out.println("JDPLogin/loadMenus MNU: " + 
			  					user.menu.menuname[k]   + " " +
			  					Integer.toString(user.menu.menunum[k]) + " " +
			  					user.menu.menutype[k]   + " " +
			  					user.menu.menuobject[k] + " " +
			  					user.menu.menuparm[k]   + " " +
			  					user.menu.menudesc[k]);
		  }

	  }
}
