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
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Installs a new system. JDPLicense opens it after the licence is accepted, when
 * JDesignerPro.ini has no line for the system id. It asks for the 5-character system id, its
 * description and the data source of the system tables, creates the tables and their seed rows
 * by running Sql/JDPSystem.sql statement by statement through JaggServer (with the literal
 * 'JDP01' replaced by the new id), writes the system's line into JDesignerPro.ini and goes on
 * to the login.
 * The static routines at the end read the shipped SQL file; JDPVersionUpdate and JDPSetupJedi
 * use them too.
 */
public class JDPSetup extends Frame implements Runnable
{

	// the system id the shipped SQL uses
	static final String SQLSYSTEM = "JDP01";
	// the shipped schema and seed rows, under the JDesignerPro directory
	static final String SQLFILE = "Sql/JDPSystem.sql";
	static final String INIFILE = "JDesignerPro.ini";

	JDesignerPro target;
	String IniContents;
	JDPUser user;
	JDPStatusMessage mainmsg;
	Vector eventVector;
	boolean working = false;
	String jaggPath;

	TextField systemid, systemdesc, dsn, jdbcdriver, jdbcprefix, jdbcsuffix, userid, password;
	TextField fields[];
	JDPButton okButton;

//-------------------------------------------------
//---------------------JDPSetup--------------------
//-------------------------------------------------

	JDPSetup(JDesignerPro target, String iniContents)
	{
		super("JDesignerPro Setup");

		this.target = target;
		IniContents = iniContents;
		eventVector = new Vector();

		setBackground(Color.lightGray);
		try
		{
			if (!System.getProperty("java.vendor").startsWith("Netscape") &&
			    !System.getProperty("os.name").startsWith("Mac") &&
			    !System.getProperty("java.version").startsWith("1.0"))
				setBackground(JDPSystemColor.getSystemColor());
		}
		catch (Exception e) {}

		// a user for this window: fonts for the frame panels, utilities for the quoting
		user = new JDPUser();
		user.JDesignerPro = target;
		user.wwwroot = target.wwwroot;
		user.plainFont = new Font("Helvetica", Font.PLAIN, 11);
		user.boldFont = new Font("Helvetica", Font.BOLD, 11);
		user.u = new JDPUtils(user);
		JDPUser.classactivated = true;

		setFont(user.plainFont);
		setLayout(new BorderLayout(1,1));

		mainmsg = new JDPStatusMessage(user);
		user.mainmsg = mainmsg;

		// the defaults: the settings of a system line of the ini
		String defaults[] = iniDefaults();
		jaggPath = defaults[0];

		String sysid = target.JDPSystem;
		if (sysid == null || sysid.trim().length() != 5) sysid = SQLSYSTEM;

		Container mainpanel = new Panel();
		Container miscpanel = new Panel();
		Container buttonpanel = new Panel();

		JDPButton.activated = true;
		JDPRowLayout.activated = true;
		mainpanel.setLayout(new JDPRowLayout(1,1));
		miscpanel.setLayout(new BorderLayout(2,2));
		buttonpanel.setLayout(new GridLayout(2,1,1,1));

		mainpanel.add("Left", new Label("System id (5 characters):", Label.LEFT));
		mainpanel.add("Left", new Label("Description:", Label.LEFT));
		mainpanel.add("Left", new Label("Data source name (DSN):", Label.LEFT));
		mainpanel.add("Left", new Label("JDBC driver:", Label.LEFT));
		mainpanel.add("Left", new Label("JDBC URL prefix:", Label.LEFT));
		mainpanel.add("Left", new Label("JDBC URL suffix:", Label.LEFT));
		mainpanel.add("Left", new Label("User id:", Label.LEFT));
		mainpanel.add("Left", new Label("Password:", Label.LEFT));

		systemid = new TextField(sysid.trim(), 30);
		systemdesc = new TextField("JDesignerPro", 30);
		dsn = new TextField(defaults[1], 30);
		jdbcdriver = new TextField(defaults[2], 30);
		jdbcprefix = new TextField(defaults[3], 30);
		jdbcsuffix = new TextField(defaults[4], 30);
		userid = new TextField(defaults[5], 30);
		password = new TextField(defaults[6], 30);
		password.setEchoCharacter('*');

		TextField f[] = {systemid, systemdesc, dsn, jdbcdriver, jdbcprefix, jdbcsuffix, userid, password};
		fields = f;
		for (int i = 0; i < fields.length; i++)
		{
			mainpanel.add("Right", fields[i]);
		}

		okButton = new JDPButton("Install", JDPButton.GO, JDPButton.LEFT);
		buttonpanel.add(okButton);
		buttonpanel.add(new JDPButton("Cancel", JDPButton.DELETE, JDPButton.LEFT));
		miscpanel.add("North", buttonpanel);

		JDPChiselFramePanel mainchisPanel =
				new JDPChiselFramePanel(user, "New system", mainpanel, "North");
		Container subpanel = new Panel();
		subpanel.setLayout(new BorderLayout(1,1));
		subpanel.add("West", mainchisPanel);
		subpanel.add("East", miscpanel);

		add("North", subpanel);
		add("South", mainmsg);
		pack();
		move(60,70);
		show();
		systemid.requestFocus();
		systemid.selectAll();
		mainmsg.setStatusMsg("Enter the new system and the database of its tables, then press Install.", 0);
	}

//-------------------------------------------------
//--------------------handleEvent------------------
//-------------------------------------------------

	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.ACTION_EVENT)
		{
			// JDPButton posts a second event aimed at itself: only the one aimed at its Button counts
			if (evt.target instanceof JDPButton) return true;
			if (evt.target instanceof TextField && evt.target != password)
			{
				nextField((TextField)evt.target, false);
				return true;
			}
			eventVector.addElement(evt);
			new Thread(this).start();
			return true;
		}
		else if (evt.id == Event.WINDOW_DESTROY)
		{
			if (working) return true;
			cancel();
			return true;
		}
		else if (evt.id == Event.KEY_PRESS && evt.key == 9 && evt.target instanceof TextField)		// TAB
		{
			nextField((TextField)evt.target, evt.shiftDown());
			return true;
		}
		return false;
	}

	// move the caret to the next (or previous) field
	void nextField(TextField field, boolean back)
	{
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] == field)
			{
				int n = back ? (i + fields.length - 1) % fields.length : (i + 1) % fields.length;
				fields[n].requestFocus();
				fields[n].selectAll();
				return;
			}
		}
	}

	void cancel()
	{
		dispose();
		JDPJagg.cleanUp();
		if (JDesignerPro.executable) System.exit(0);
	}

//-------------------------------------------------
//------------------------run----------------------
//-------------------------------------------------

	public void run()
	{
		Event evt;
		synchronized (eventVector)
		{
			if (eventVector.size() == 0) return;
			evt = (Event)eventVector.elementAt(0);
			eventVector.removeElementAt(0);
		}
		if (working) return;

		if (evt.target instanceof Button && ((String)evt.arg).trim().equals("Cancel"))
		{
			cancel();
			return;
		}

		working = true;
		okButton.disable();
		try
		{
			if (install())
			{
				// the system exists now: go on to its login
				dispose();
				target.JDPSystem = systemid.getText().trim();
				target.checkSetup(target.JDPSystem, null, target.wwwroot);
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mainmsg.setStatusMsg("Setup failed: " + e.toString(), 0);
		}
		working = false;
		okButton.enable();
	}

//-------------------------------------------------
//----------------------install--------------------
//-------------------------------------------------

	// check the entries, create the tables and seed rows, write the ini line. True when done.
	boolean install()
	{
		String id = systemid.getText().trim();
		String desc = systemdesc.getText().trim();
		String sDSN = dsn.getText().trim();
		String sDriver = jdbcdriver.getText().trim();
		String sPrefix = jdbcprefix.getText().trim();
		String sSuffix = jdbcsuffix.getText().trim();
		String sUID = userid.getText().trim();
		String sPWD = password.getText().trim();

		if (!checkEntries(id, desc, sDSN, sDriver, sPrefix, sSuffix, sUID, sPWD)) return false;

		String line = id + jaggPath + " " + connectString(sDSN, sDriver, sPrefix, sSuffix, sUID, sPWD);
		String ini = null;
		if (JDesignerPro.executable)
		{
			ini = user.u.readFromFile(INIFILE);
			if (ini == null)
			{
				mainmsg.setStatusMsg("Could not read " + INIFILE + ". Check the JDesignerPro directory.", 0);
				return false;
			}
			if (systemLine(ini, id) != null)
			{
				mainmsg.setStatusMsg("System " + id + " already has a line in " + INIFILE + ".", 0);
				cursorTo(systemid);
				return false;
			}
		}

		// connect to the data source through JaggServer
		mainmsg.setStatusMsg("Connecting to the database...", 0);
		JDPJagg jagg = new JDPJagg(jaggPath);
		jagg.setDSN(sDSN);
		if (sDriver.length() == 0)
			jagg.setCSTR("DSN=" + sDSN + ";UID=" + sUID + ";PWD=" + sPWD + ";");
		else
			jagg.setCSTR("");
		jagg.setJdbcDriver(sDriver);
		jagg.setJdbcPrefix(sPrefix);
		jagg.setJdbcSuffix(sSuffix);
		jagg.setUID(sUID);
		jagg.setPWD(sPWD);
		jagg.loadJdbcDataSources();

		// standalone without a running JaggServer: start one inside this program, as getSystem does
		if (JDesignerPro.executable && jagg.getError().indexOf("Could not connect to JaggServer") >= 0)
		{
			mainmsg.setStatusMsg("Starting JaggServer...", 0);
			Thread jdp = new Thread(target);
			jdp.start();
			try {Thread.sleep(1000);} catch(Exception e) {}
			jagg.loadJdbcDataSources();
		}

		Vector results = new Vector();
		jagg.setFCTN("GetDSNType");
		jagg.setFCTNP("");
		int rc = jagg.execSQL("", results);
		jagg.setFCTN("");
		if (rc < 0)
		{
			mainmsg.setStatusMsg("Could not connect to the database: " + jagg.getError(), 0);
			System.out.println("Could not connect to the database: " + jagg.getError());
			return false;
		}

		// the shipped tables and seed rows
		String sql = loadSystemSql(target);
		if (sql == null)
		{
			mainmsg.setStatusMsg("Could not read " + SQLFILE + ".", 0);
			return false;
		}
		String qid = "'" + user.u.replace(id, "'", "''") + "'";
		sql = user.u.replace(sql, "'" + SQLSYSTEM + "'", qid);
		Vector statements = splitStatements(sql);

		String firstError = null;
		boolean existing = false;
		int count = statements.size();
		for (int i = 0; i < count; i++)
		{
			String stmt = (String)statements.elementAt(i);
			// never drop what is already there: the tables may hold other systems
			if (startsWith(stmt, "DROP")) continue;

			// tables that existed already get the columns of this version before the rows go in
			if (existing && startsWith(stmt, "INSERT"))
			{
				mainmsg.setStatusMsg("Updating the existing system tables...", 0);
				JDPVersionUpdate.updateTables(jagg, statements, new Vector());
				existing = false;
			}

			mainmsg.setStatusMsg("Creating the system tables (" + (i+1) + " of " + count + ")...", 0);
			rc = jagg.execSQL(stmt, results);
			if (rc >= 0) continue;
			String error = jagg.getError();

			// a table that exists already is used as it is
			if (startsWith(stmt, "CREATE"))
			{
				existing = true;
				continue;
			}
			if (startsWith(stmt, "SET")) continue;

			// rows that exist already: insert the others one at a time
			if (startsWith(stmt, "INSERT"))
			{
				if (insertRows(jagg, stmt, id) && firstError == null) firstError = error;
				continue;
			}
			if (firstError == null) firstError = error;
			System.out.println("Setup: " + error);
			System.out.println("SQL statement: " + stmt);
		}

		// the system is there when it has its definition row and a user
		String userwhere = "";
		for (int i = 0; i < 10; i++)
		{
			userwhere = userwhere + (i > 0 ? " OR " : "") + "jdpsystem" + i + " = " + qid;
		}
		int sysrc = jagg.execSQL("SELECT JDPSystem FROM JDPSystemDef WHERE JDPSystem = " + qid, results);
		int userrc = jagg.execSQL("SELECT userid FROM JDPUser WHERE " + userwhere, results);
		if (sysrc != 1 || userrc < 1)
		{
			if (firstError == null) firstError = jagg.getError();
			mainmsg.setStatusMsg("The system tables could not be set up: " + firstError, 0);
			return false;
		}

		String SQLstmt = "UPDATE JDPSystemDef SET JDPSystemD = '" + user.u.replace(desc, "'", "''") + "'" +
						 " WHERE JDPSystem = " + qid;
		rc = jagg.execSQL(SQLstmt, results);
		if (rc < 0) user.u.setSqlMessage(jagg, SQLstmt);

		// the system's line in JDesignerPro.ini
		if (!JDesignerPro.executable)
		{
			mainmsg.setStatusMsg("Add this line to " + INIFILE + " on the web server: " + line, 0);
			System.out.println(line);
			return false;
		}
		mainmsg.setStatusMsg("Writing " + INIFILE + "...", 0);
		if (ini.length() > 0 && !ini.endsWith("\n")) ini = ini + "\n";
		if (!user.u.writeToFile(INIFILE, ini + line + "\n", "w+"))
		{
			mainmsg.setStatusMsg("Could not write " + INIFILE + ". Add this line to it: " + line, 0);
			return false;
		}
		mainmsg.setStatusMsg("System " + id + " installed.", 0);
		return true;
	}

	// the entries must fit the ini format: a 5-character id, values without ";"
	boolean checkEntries(String id, String desc, String sDSN, String sDriver, String sPrefix,
						 String sSuffix, String sUID, String sPWD)
	{
		if (id.length() != 5)
		{
			mainmsg.setStatusMsg("The system id must be exactly 5 characters.", 0);
			cursorTo(systemid);
			return false;
		}
		for (int i = 0; i < id.length(); i++)
		{
			char c = id.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_')
			{
				mainmsg.setStatusMsg("The system id may only hold letters, digits and _.", 0);
				cursorTo(systemid);
				return false;
			}
		}
		if (desc.length() == 0)
		{
			mainmsg.setStatusMsg("Enter a description of the system.", 0);
			cursorTo(systemdesc);
			return false;
		}
		if (sDSN.length() == 0)
		{
			mainmsg.setStatusMsg("Enter the data source name.", 0);
			cursorTo(dsn);
			return false;
		}
		String values[] = {sDSN, sDriver, sPrefix, sSuffix, sUID, sPWD};
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].indexOf(';') >= 0)
			{
				mainmsg.setStatusMsg("The data source settings may not contain ;", 0);
				cursorTo(fields[i+2]);
				return false;
			}
		}
		if (sDriver.length() > 0 && sPrefix.length() == 0)
		{
			mainmsg.setStatusMsg("Enter the JDBC URL prefix of the driver.", 0);
			cursorTo(jdbcprefix);
			return false;
		}
		if (jaggPath.length() == 0 || jaggPath.indexOf(' ') >= 0)
		{
			jaggPath = "http://localhost/";
		}
		return true;
	}

	void cursorTo(TextField field)
	{
		field.requestFocus();
		field.selectAll();
	}

	// the part of a system line after the server path, as JDesignerPro.getSystem reads it
	String connectString(String sDSN, String sDriver, String sPrefix, String sSuffix, String sUID, String sPWD)
	{
		if (sDriver.length() == 0)
			return "DSN=" + sDSN + ";UID=" + sUID + ";PWD=" + sPWD + ";";
		return "DSN=" + sDSN + ";JDBCDRIVER=" + sDriver + ";JDBCPREFIX=" + sPrefix +
			   ";JDBCSUFFIX=" + sSuffix + ";UID=" + sUID + ";PWD=" + sPWD + ";";
	}

	/**
	 * A seed INSERT failed: some of its rows exist already (the tables hold another system,
	 * or this system was loaded before). Insert its rows one at a time; a seed user that exists
	 * gets the new system in a free jdpsystem column, so the seed logins reach the new system.
	 * True when a row could neither be inserted nor found.
	 */
	boolean insertRows(JDPJagg jagg, String stmt, String id)
	{
		String table = tableOf(stmt);
		String rows[][] = parseInsert(stmt);
		if (table == null || rows == null) return true;
		String cols = "";
		for (int c = 0; c < rows[0].length; c++)
		{
			cols = cols + (c > 0 ? ", " : "") + rows[0][c];
		}
		int useridcol = indexOf(rows[0], "userid");
		boolean failed = false;
		Vector results = new Vector();
		for (int r = 1; r < rows.length; r++)
		{
			String values = "";
			for (int c = 0; c < rows[r].length; c++)
			{
				values = values + (c > 0 ? ", " : "") + rows[r][c];
			}
			String SQLstmt = "INSERT INTO " + table + (cols.length() > 0 ? " (" + cols + ")" : "") +
							 " VALUES (" + values + ")";
			if (jagg.execSQL(SQLstmt, results) >= 0) continue;
			if (table.equalsIgnoreCase("JDPUser") && useridcol >= 0 && useridcol < rows[r].length)
			{
				if (!grantSystem(jagg, rows[r][useridcol].trim(), id)) failed = true;
			}
			else if (table.equalsIgnoreCase("JDPUser") || table.equalsIgnoreCase("JDPSystemDef"))
			{
				failed = true;
			}
			// rows of the other tables that exist already stay as they are
		}
		return failed;
	}

	// give the existing user useridvalue the system id in a free jdpsystem column
	boolean grantSystem(JDPJagg jagg, String useridvalue, String id)
	{
		if (!isNumber(useridvalue)) return false;
		Vector results = new Vector();
		String SQLstmt = "SELECT jdpsystem0, jdpsystem1, jdpsystem2, jdpsystem3, jdpsystem4, " +
						 "jdpsystem5, jdpsystem6, jdpsystem7, jdpsystem8, jdpsystem9 FROM JDPUser WHERE userid = " + useridvalue;
		if (jagg.execSQL(SQLstmt, results) != 1) return false;
		StringTokenizer stok = new StringTokenizer((String)results.elementAt(0), jagg.getSEP(), true);
		String sys[] = new String[10];
		int n = 0;
		boolean lastsep = true;
		while (stok.hasMoreTokens() && n < 10)
		{
			String tok = stok.nextToken();
			if (tok.equals(jagg.getSEP()))
			{
				if (lastsep) sys[n++] = "";
				lastsep = true;
			}
			else
			{
				sys[n++] = tok.trim();
				lastsep = false;
			}
		}
		int free = -1;
		for (int i = 0; i < 10; i++)
		{
			if (sys[i] == null) sys[i] = "";
			if (sys[i].equals(id)) return true;
			if (free < 0 && sys[i].length() == 0) free = i;
		}
		if (free < 0) return false;
		SQLstmt = "UPDATE JDPUser SET jdpsystem" + free + " = '" + user.u.replace(id, "'", "''") + "'" +
				  " WHERE userid = " + useridvalue;
		return jagg.execSQL(SQLstmt, results) >= 0;
	}

//-------------------------------------------------
//---------------------ini file--------------------
//-------------------------------------------------

	/**
	 * Defaults for the entries: {server path, DSN, driver, prefix, suffix, user, password}, taken
	 * from the ini contents handed over or else from the first system line of JDesignerPro.ini.
	 */
	String[] iniDefaults()
	{
		String rest = null;
		if (IniContents != null && IniContents.trim().length() > 0)
		{
			rest = IniContents.trim();
		}
		else
		{
			String ini = readIni();
			if (ini != null) rest = systemLine(ini, null);
		}

		String path = target.JDPDomain;
		if (path == null || path.length() == 0) path = "http://localhost/";
		String d[] = {path, "", "", "", "", "", ""};
		if (rest == null || rest.indexOf(' ') <= 0) return d;

		d[0] = rest.substring(0, rest.indexOf(' '));
		String cstr = rest.substring(rest.indexOf(' ') + 1);
		d[1] = iniValue(cstr, "DSN=");
		d[2] = iniValue(cstr, "JDBCDRIVER=");
		d[3] = iniValue(cstr, "JDBCPREFIX=");
		d[4] = iniValue(cstr, "JDBCSUFFIX=");
		d[5] = iniValue(cstr, "UID=");
		d[6] = iniValue(cstr, "PWD=");
		return d;
	}

	// the ini contents, read where JDesignerPro.loadIniFile reads them
	String readIni()
	{
		if (JDesignerPro.executable) return user.u.readFromFile(INIFILE);
		return readText(target.wwwroot + INIFILE, false);
	}

	/**
	 * The rest of the system line of id (after its first 5 characters) in the ini contents, as
	 * JDesignerPro.loadIniFile finds it; with id null, the first system line. Null when none.
	 */
	static String systemLine(String ini, String id)
	{
		String keys[] = {"DOMAIN=", "JDPDIR=", "JAGGDIR=", "COMPILER=", "CLASSES=", "JAGGSERVER"};
		String found = null;
		StringTokenizer st = new StringTokenizer(ini, "\r\n");
		while (st.hasMoreTokens())
		{
			String s = st.nextToken();
			if (s.length() <= 10) continue;
			if (id != null)
			{
				if (s.substring(0,5).equals(id)) found = s.substring(5);
				continue;
			}
			boolean key = false;
			for (int i = 0; i < keys.length; i++)
			{
				if (s.startsWith(keys[i])) key = true;
			}
			if (!key && s.indexOf(' ') > 5 && s.indexOf("DSN=") > 0) return s.substring(5);
		}
		return found;
	}

	// the value of key in a connect string, up to the next ";"
	static String iniValue(String cstr, String key)
	{
		int start = -1;
		int ind = cstr.indexOf(key);
		while (ind >= 0)
		{
			if (ind == 0 || cstr.charAt(ind-1) == ';' || cstr.charAt(ind-1) == ' ')
			{
				start = ind + key.length();
				break;
			}
			ind = cstr.indexOf(key, ind + 1);
		}
		if (start < 0) return "";
		int end = cstr.indexOf(';', start);
		if (end < 0) end = cstr.length();
		return cstr.substring(start, end).trim();
	}

//-------------------------------------------------
//----------------the shipped SQL file-------------
//-------------------------------------------------

	/**
	 * Sql/JDPSystem.sql: the system tables and their seed rows for system 'JDP01'. Standalone it
	 * is read in the current directory (the JDesignerPro directory, where the ini is read too),
	 * in the applet under the code base. Null when it cannot be read.
	 */
	static String loadSystemSql(JDesignerPro target)
	{
		if (JDesignerPro.executable || target == null)
			return readText(SQLFILE.replace('/', File.separatorChar), true);
		return readText(target.wwwroot + SQLFILE, false);
	}

	// a text file (UTF-8) or URL; null when it cannot be read
	static String readText(String name, boolean file)
	{
		InputStream is = null;
		try
		{
			if (file)
				is = new FileInputStream(name);
			else
				is = new URL(name).openStream();
			byte data[] = is.readAllBytes();
			return new String(data, "UTF-8");
		}
		catch (Exception e)
		{
			System.out.println("Could not read " + name + ": " + e.getMessage());
			return null;
		}
		finally
		{
			try
			{
				if (is != null) is.close();
			}
			catch (Exception e) {}
		}
	}

	/**
	 * The statements of a SQL text: split on ";", leaving out "--" and block comments and psql
	 * commands (lines starting with a backslash). A ";" inside quotes does not split.
	 */
	static Vector splitStatements(String sql)
	{
		Vector statements = new Vector();
		StringBuffer stmt = new StringBuffer();
		int len = sql.length();
		boolean lineStart = true;
		int i = 0;
		while (i < len)
		{
			char c = sql.charAt(i);
			if (lineStart && c == '\\')
			{
				while (i < len && sql.charAt(i) != '\n') i++;
				continue;
			}
			if (c == '\n') lineStart = true;
			else if (c != ' ' && c != '\t' && c != '\r') lineStart = false;

			if (c == '-' && i + 1 < len && sql.charAt(i+1) == '-')
			{
				while (i < len && sql.charAt(i) != '\n') i++;
				continue;
			}
			if (c == '/' && i + 1 < len && sql.charAt(i+1) == '*')
			{
				int end = sql.indexOf("*/", i + 2);
				i = (end < 0) ? len : end + 2;
				stmt.append(' ');
				continue;
			}
			if (c == '\'' || c == '"')
			{
				int end = quoteEnd(sql, i);
				stmt.append(sql.substring(i, end));
				i = end;
				continue;
			}
			if (c == ';')
			{
				addStatement(statements, stmt.toString());
				stmt = new StringBuffer();
				i++;
				continue;
			}
			stmt.append(c);
			i++;
		}
		addStatement(statements, stmt.toString());
		return statements;
	}

	static void addStatement(Vector statements, String stmt)
	{
		stmt = stmt.trim();
		if (stmt.length() > 0) statements.addElement(stmt);
	}

	// the index after the quoted text that starts at i (a doubled quote stays inside)
	static int quoteEnd(String s, int i)
	{
		char q = s.charAt(i);
		int j = i + 1;
		while (j < s.length())
		{
			if (s.charAt(j) == q)
			{
				if (j + 1 < s.length() && s.charAt(j+1) == q)
				{
					j += 2;
					continue;
				}
				return j + 1;
			}
			j++;
		}
		return s.length();
	}

	// whether the statement starts with the keyword
	static boolean startsWith(String stmt, String keyword)
	{
		stmt = stmt.trim();
		if (!stmt.regionMatches(true, 0, keyword, 0, keyword.length())) return false;
		return stmt.length() == keyword.length() || !isNameChar(stmt.charAt(keyword.length()));
	}

	static boolean isNameChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.' || c == '"';
	}

	static boolean isNumber(String s)
	{
		if (s == null || s.length() == 0) return false;
		for (int i = 0; i < s.length(); i++)
		{
			if (!Character.isDigit(s.charAt(i)) && !(i == 0 && s.charAt(i) == '-')) return false;
		}
		return true;
	}

	// the position of name in list, ignoring case; -1 when absent
	static int indexOf(String list[], String name)
	{
		for (int i = 0; i < list.length; i++)
		{
			if (list[i].equalsIgnoreCase(name)) return i;
		}
		return -1;
	}

	// the word (name) at pos[0], skipping blanks before it; pos[0] moves past it
	static String nextWord(String s, int pos[])
	{
		int i = pos[0];
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		int start = i;
		while (i < s.length() && isNameChar(s.charAt(i))) i++;
		pos[0] = i;
		return s.substring(start, i);
	}

	// skip blanks; the character at the new position, or 0 at the end
	static char nextChar(String s, int pos[])
	{
		while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
		return pos[0] < s.length() ? s.charAt(pos[0]) : 0;
	}

	// the index of the ")" that closes the "(" at open (quotes and nested parentheses skipped)
	static int closing(String s, int open)
	{
		int depth = 0;
		int i = open;
		while (i < s.length())
		{
			char c = s.charAt(i);
			if (c == '\'' || c == '"')
			{
				i = quoteEnd(s, i);
				continue;
			}
			if (c == '(') depth++;
			if (c == ')')
			{
				depth--;
				if (depth == 0) return i;
			}
			i++;
		}
		return -1;
	}

	// the items of a comma-separated list (commas inside quotes or parentheses do not split)
	static String[] splitList(String s)
	{
		Vector items = new Vector();
		int depth = 0;
		int start = 0;
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			if (c == '\'' || c == '"')
			{
				i = quoteEnd(s, i);
				continue;
			}
			if (c == '(') depth++;
			if (c == ')') depth--;
			if (c == ',' && depth == 0)
			{
				items.addElement(s.substring(start, i).trim());
				start = i + 1;
			}
			i++;
		}
		if (s.substring(start).trim().length() > 0 || items.size() > 0) items.addElement(s.substring(start).trim());
		String list[] = new String[items.size()];
		items.copyInto(list);
		return list;
	}

	// the table of an INSERT INTO or CREATE TABLE statement; null for other statements
	static String tableOf(String stmt)
	{
		int pos[] = {0};
		String w = nextWord(stmt, pos);
		if (w.equalsIgnoreCase("INSERT"))
		{
			if (!nextWord(stmt, pos).equalsIgnoreCase("INTO")) return null;
		}
		else if (w.equalsIgnoreCase("CREATE"))
		{
			if (!nextWord(stmt, pos).equalsIgnoreCase("TABLE")) return null;
		}
		else return null;
		String table = nextWord(stmt, pos);
		if (table.equalsIgnoreCase("IF"))
		{
			nextWord(stmt, pos);		// NOT
			nextWord(stmt, pos);		// EXISTS
			table = nextWord(stmt, pos);
		}
		return table.length() > 0 ? table : null;
	}

	/**
	 * The rows of an INSERT INTO t (columns) VALUES (...), (...) statement: [0] the column names
	 * (empty when the statement names none), [1..] the values of each row as SQL literals.
	 * Null when the statement is not of that form.
	 */
	static String[][] parseInsert(String stmt)
	{
		if (tableOf(stmt) == null || !startsWith(stmt, "INSERT")) return null;
		int pos[] = {0};
		nextWord(stmt, pos);
		nextWord(stmt, pos);
		nextWord(stmt, pos);
		Vector rows = new Vector();
		String columns[] = new String[0];
		if (nextChar(stmt, pos) == '(')
		{
			int end = closing(stmt, pos[0]);
			if (end < 0) return null;
			columns = splitList(stmt.substring(pos[0] + 1, end));
			pos[0] = end + 1;
		}
		rows.addElement(columns);
		if (!nextWord(stmt, pos).equalsIgnoreCase("VALUES")) return null;
		while (nextChar(stmt, pos) == '(')
		{
			int end = closing(stmt, pos[0]);
			if (end < 0) return null;
			rows.addElement(splitList(stmt.substring(pos[0] + 1, end)));
			pos[0] = end + 1;
			if (nextChar(stmt, pos) != ',') break;
			pos[0]++;
		}
		String result[][] = new String[rows.size()][];
		rows.copyInto(result);
		return result;
	}

	/**
	 * The columns of a CREATE TABLE statement: one {name, definition} pair each, in order.
	 * Table constraints (PRIMARY KEY (...), UNIQUE, CONSTRAINT ...) are left out. Null when the
	 * statement is not a CREATE TABLE.
	 */
	static String[][] parseCreate(String stmt)
	{
		if (!startsWith(stmt, "CREATE") || tableOf(stmt) == null) return null;
		int open = stmt.indexOf('(');
		if (open < 0) return null;
		int end = closing(stmt, open);
		if (end < 0) return null;
		String items[] = splitList(stmt.substring(open + 1, end));
		Vector cols = new Vector();
		String constraints[] = {"PRIMARY", "UNIQUE", "CONSTRAINT", "FOREIGN", "CHECK", "KEY", "INDEX"};
		for (int i = 0; i < items.length; i++)
		{
			boolean constraint = false;
			for (int k = 0; k < constraints.length; k++)
			{
				if (startsWith(items[i], constraints[k])) constraint = true;
			}
			if (constraint) continue;
			int pos[] = {0};
			String name = nextWord(items[i], pos);
			if (name.length() == 0) continue;
			String def[] = {name, items[i].substring(pos[0]).trim()};
			cols.addElement(def);
		}
		String result[][] = new String[cols.size()][];
		cols.copyInto(result);
		return result;
	}

	// a SQL literal as its value: quotes removed, NULL as null
	static String unquote(String literal)
	{
		literal = literal.trim();
		if (literal.equalsIgnoreCase("NULL")) return null;
		if (literal.length() >= 2 && literal.charAt(0) == '\'' && literal.endsWith("'"))
		{
			String s = literal.substring(1, literal.length() - 1);
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < s.length(); i++)
			{
				b.append(s.charAt(i));
				if (s.charAt(i) == '\'' && i + 1 < s.length() && s.charAt(i+1) == '\'') i++;
			}
			return b.toString();
		}
		return literal;
	}

}
