import java.awt.Event;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

/**
 * Accepts sockets on one port and hands each to a JaggServerCxn. dbConnection is static, so every
 * session shares the pooled connections.
 */
class JaggServer {
	//
	// This is the Jave Application Gateway Server that supports the Jave Network Gateway Client
	// which are used to connect to Servers for various protocols (including JDBC with this gateway)
	//
	private static final int DEFAULTPORT = 4899;
	private static String DEFAULTJDBC = "sun.jdbc.odbc.JdbcOdbcDriver";
	private static String DEFAULTCXN = "jdbc:odbc:";

	// available connections (shared across server sessions)
	static Vector dbConnection = new Vector(5,5);

	private ServerSocket serverSocket;
	private int port;
	String connectionString;
	private static boolean licensed = true; //indicates if licensed to run
	/**
	 * This is in seconds and is compared with the current epoch time in seconds.
	 */
	private static long closeAfterSeconds = 600;  //default is 10 minutes to keep unused connections alive
	static boolean JaggServerRunning = false;
	
	private static final String version = "2.2";
        static final boolean JDP = true;
	static final boolean JAGG_REL_TRIAL = true;  //defines the type of release of this application
	static final boolean JAGG_REL_INTERNAL = false;
	static final boolean JAGG_REL_EXTERNAL = false;
	static final boolean localDeveloperOnly = false;  //indicates if developers may connect to this jagg server installation, leave off
	static final int DEVELOPERS = 1;  //number of developers to support
	static final String JAGG_LICENSE0 = "";  //license key 0
	static final int JAGG_LICENSEDUSER0 = 50;  //number of computers authorized for this key
	static final String JAGG_LICENSE1 = "";  //license key 1
	static final int JAGG_LICENSEDUSER1 = 0;  //number of computers authorized for this key
	static final String JAGG_LICENSE2 = "";  //license key 2
	static final int JAGG_LICENSEDUSER2 = 0;  //number of computers authorized for this key
	static final String JAGG_LICENSE3 = "";  //license key 3
	static final int JAGG_LICENSEDUSER3 = 0;  //number of computers authorized for this key
	static final String JAGG_LICENSE4 = "";  //license key 4
	static final int JAGG_LICENSEDUSER4 = 0;  //number of computers authorized for this key
	static final String JAGG_LICENSE5 = "";  //license key 5
	static final int JAGG_LICENSEDUSER5 = 0;  //number of computers authorized for this key
	static final String JAGG_LICENSE6 = "";  //license key 6
	static final int JAGG_LICENSEDUSER6 = 0;  //number of computers authorized for this key
	static final String JAGG_LICENSE7 = "";  //license key 7
	static final int JAGG_LICENSEDUSER7 = 0;  //number of computers authorized for this key
	static final String JAGG_LICENSE8 = "";  //license key 8
	static final int JAGG_LICENSEDUSER8 = 0;  //number of computers authorized for this key
	static final String JAGG_LICENSE9 = "licensee.example";  //customer domain name
	static final int JAGG_LICENSEDUSER9 = 50;  //number of computers authorized for this key for this customer
	String K = "";

	JDPScheduler scheduler;
	Vector cusips;
	Vector cusipData;
	int lastDate;

	// Create the server with the specified port, bring in related properties
	public JaggServer(int port,String jdbc,String cxn) {
		this.port = port;
		this.connectionString = cxn;
		try { Class.forName(jdbc); } catch (Exception e) {}  //register the default JDBC driver

		this.K = "ACCESS_KEY_PLACEHOLDER";
		// Create the server socket, bind to port
		try
		{
			serverSocket = new ServerSocket(port);
			JaggServerRunning = true;							
		}
		catch (Exception e) {
			System.err.println (e);
			// The bind error stays on the console for 20 seconds before the process exits with
			// status 1.
			delay(20000);
			System.exit(1);
		}
		System.out.println("Jagg Server Running on port:"+Integer.toString(port) + "   (Press Ctrl-C to close)");

		// populate static vars for scheduler to access
		this.scheduler = new JDPScheduler(this);

		// ************************************************************
		// CHECK TO BE SURE A VLID LICENSE IS SUPPLIED OR MACHINE
		// ************************************************************
		licensed = true;
		// ************************************************************

		int j1=0;
		// licensed is set true just above, so this loop keeps accepting.
		while (licensed == true)
		{

			try {
				//wait for someone to connect
				Socket socket=serverSocket.accept();
				if (socket != null) {

					//create a new connection
					new JaggServerCxn(this,socket);

					//wipe out unused connections about every 50 connection attempts
					if (j1++ > 50) {
						// j1 is compared before it is incremented, so cleanup runs on every 52nd
						// accepted socket.
						j1 = 0;
						System.gc();  //wipe out garbage

						//close connections not used in the last 10 minutes (by default, from closeAfterSeconds)
						closeUnusedConnections();
					}
				}
			}
			catch (Exception e) {
				// Accept or setup errors are printed and the loop keeps accepting.
				e.printStackTrace();
			}

		}

	}

	void closeUnusedConnections()
	{
		long t = (new Date()).getTime()/1000;

		for(int i = JaggServer.dbConnection.size() - 1; i >= 0; i--) {  //backwards, so a removal skips no entry
			// Each entry holds: 0 connection string, 1 status, 2 Connection, 3 last-use time in
			// seconds as a String.
			Vector parms1 = (Vector)JaggServer.dbConnection.elementAt(i);
			long lastUsed = Long.parseLong((String)parms1.elementAt(3));
			String isActive = (String)parms1.elementAt(1);
			// "Active" is never closed here. "Close" is closed at once, and any other status after
			// closeAfterSeconds idle, for example 601 > 600.
			if(!isActive.equals("Active")) {
				if(t-lastUsed > closeAfterSeconds || isActive.equals("Close")) {
					Connection con;
					con = (Connection)parms1.elementAt(2);
					try {
						con.close(); //close it
					}
					catch (Exception e1) {}
					String cxnName = (String)parms1.elementAt(0);
					// j > 0 keeps a match at position 0. For "DSN=x;UID=y", the first cut is
					// skipped and the ";" cut leaves "DSN=x".
					int j = cxnName.indexOf("DSN=");  //clean up string for display
					if(j>0) cxnName = cxnName.substring(0,j);
					j = cxnName.indexOf(";");
					if(j>0) cxnName = cxnName.substring(0,j);
					j = cxnName.indexOf("UID");
					if(j>0) cxnName = cxnName.substring(0,j);
					if(isActive.equals("Close")) {
						System.out.println("Closed connection to " + cxnName + " due to previous error");
					}
					else {
						System.out.println("Closed connection to " + cxnName + " due to inactivity");
					}
					JaggServer.dbConnection.removeElement(parms1);  //remove this object
					parms1 = null;  //clear it
					con = null;
				}
			}
		}
	}

	// Main entry point, start server using defaults or command line to supply port and db
	public static void main(String[] args) {
		int port = DEFAULTPORT;
		String jdbc = DEFAULTJDBC;
		String cxn = DEFAULTCXN;
		if(args.length > 0 && (args[0].equals("-h") || args[0].equals("/?") || args[0].equals("-help"))) {
			displayHelp();
			return;
                }
		// A numeric first argument is the port. If the second is numeric too, it is the idle limit
		// and jdbc and cxn follow; otherwise jdbc and cxn follow the port. A non-numeric first
		// argument starts jdbc and cxn directly.
		try {
			// With no arguments, args[0] throws, the catch changes nothing, and all defaults stay.
			port = Integer.parseInt(args[0],10);
			// get the seconds after which unused connections are closed
			try
			{
				closeAfterSeconds = Long.parseLong(args[1],10);
                                if (args.length > 2) jdbc = args[2];
				if (args.length > 3) cxn = args[3];
			}
			catch(Exception e)
			{
				closeAfterSeconds = 600;
				if (args.length > 1) jdbc = args[1];
				if (args.length > 2) cxn = args[2];
			}
		}
		catch(Exception e) {
		    if (args.length > 0) jdbc = args[0];
			if (args.length > 1) cxn = args[1];
		}
		new JaggServer(port,jdbc,cxn);
	}

	// Pause the system for a set number of milliseconds
	void delay(int millis)
	{
		try {Thread.sleep(millis);}
		catch (Exception e) {}
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.WINDOW_DESTROY:
				System.exit(0);
				return true;
		}
		return false;
	}

	// Display help for the command line on the console
	static void displayHelp() {
		System.out.println("JaggServer Usage:");
		System.out.println("JaggServer <serverPort> <dropUnusedCxnAfter>");
	}

	// determine if this is a valid key using our internal key (from K) to begin
	boolean checkKey(JaggServerCxn cxn) {
		try
		{
			// On a key mismatch, the client receives the error, then NL, then EOT to end the
			// reply.
			if(!this.K.equals(cxn.K)) {
				System.out.println("ACCESS_VIOLATION" + ":" + cxn.thisSocket.getInetAddress());
				cxn.writeLn("JAGG_ERROR"+":"+"ACCESS_VIOLATION");
				cxn.writeLn(JaggServerCxn.NL);
				cxn.writeLn(JaggServerCxn.EOT);
				return false;
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Any exception while checking or replying denies access.
		return false;
	}

	// check if this is a customer
	int checkLicense(JaggServerCxn cxn) {
		int licensedUsers = 0;
		// if the key enabler is defined, and found in the server property, then license is OK
		if (JAGG_LICENSE0.length() > 0 && cxn.SERV.indexOf(JAGG_LICENSE0) >= 0) {
			licensedUsers = JAGG_LICENSEDUSER0;
		}
		if (JAGG_LICENSE1.length() > 0 && cxn.SERV.indexOf(JAGG_LICENSE1) >= 0) {
			licensedUsers = JAGG_LICENSEDUSER1;
		}
		if (JAGG_LICENSE2.length() > 0 && cxn.SERV.indexOf(JAGG_LICENSE2) >= 0) {
			licensedUsers = JAGG_LICENSEDUSER2;
		}
		if (JAGG_LICENSE3.length() > 0 && cxn.SERV.indexOf(JAGG_LICENSE3) >= 0) {
			licensedUsers = JAGG_LICENSEDUSER3;
		}
		if (JAGG_LICENSE4.length() > 0 && cxn.SERV.indexOf(JAGG_LICENSE4) >= 0) {
			licensedUsers = JAGG_LICENSEDUSER4;
		}
		if (JAGG_LICENSE5.length() > 0 && cxn.SERV.indexOf(JAGG_LICENSE5) >= 0) {
			licensedUsers = JAGG_LICENSEDUSER5;
		}
		if (JAGG_LICENSE6.length() > 0 && cxn.SERV.indexOf(JAGG_LICENSE6) >= 0) {
			licensedUsers = JAGG_LICENSEDUSER6;
		}
		if (JAGG_LICENSE7.length() > 0 && cxn.SERV.indexOf(JAGG_LICENSE7) >= 0) {
			licensedUsers = JAGG_LICENSEDUSER7;
		}
		if (JAGG_LICENSE8.length() > 0 && cxn.SERV.indexOf(JAGG_LICENSE8) >= 0) {
			licensedUsers = JAGG_LICENSEDUSER8;
		}
		if (JAGG_LICENSE9.length() > 0 && cxn.SERV.indexOf(JAGG_LICENSE9) >= 0) {
			licensedUsers = JAGG_LICENSEDUSER9;
		}
		// the licensed count is not used, no licenses are granted
		return 0;
	}

	// allow unlimited developers (used in JDP)
	int checkDevelopers(JaggServerCxn cxn) {
		// indicates this class is a developers-only class, return number of devs
		if(JAGG_REL_EXTERNAL == true) {
			// With the flags as set, the final branch returns DEVELOPERS, which is 1.
			return 0; // no devs for external customers
		}
		else if(localDeveloperOnly == true) {
			return 1;  //we support only this developer
		}
		else {
			return DEVELOPERS;  // return the number of devs supported
		}
	}

}
