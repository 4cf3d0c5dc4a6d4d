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
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Installs a new system after the licence is accepted: asks for its id, description and data
 * source, creates the system tables and seed rows from Sql/JDPSystem.sql, writes the system's
 * line into JDesignerPro.ini and goes on to the login.
 */
public class JDPSetup extends Frame implements Runnable  {

	JDesignerPro target;
	JDPUser user;
	JDPStatusMessage mainmsg;
	String ini, jaggPath;
	TextField systemid, systemdesc, dsn, jdbcdriver, jdbcprefix, jdbcsuffix, userid, password;
	JDPButton okButton;

    JDPSetup(JDesignerPro topframe, String IniContents)	{

        super("JDesignerPro Setup");

        target = topframe;
        setBackground(Color.lightGray);
		try {
		if (!System.getProperty("java.vendor").startsWith("Netscape") &&
		    !System.getProperty("os.name").startsWith("Mac") &&
		    !System.getProperty("java.version").startsWith("1.0"))
            setBackground(JDPSystemColor.getSystemColor());
		}
		catch (Exception e) {}

		user = new JDPUser();
		user.JDesignerPro = topframe;
		user.u = new JDPUtils(user);
		user.plainFont = new Font("Helvetica", Font.PLAIN, 11);
		user.boldFont = new Font("Helvetica", Font.BOLD, 11);
		mainmsg = new JDPStatusMessage(null);
		user.mainmsg = mainmsg;

		setFont(user.plainFont);
		setLayout(new BorderLayout(1,1));

		// The defaults come from the system line already in the ini
		ini = user.u.readFromFile("JDesignerPro.ini");
		if (ini == null) ini = "";
		if (!ini.endsWith("\n")) ini = ini + "\n";
		// (a line of this form when there is none)
		String line = "00000http://localhost/ ";
		StringTokenizer lines = new StringTokenizer(ini, "\r\n");
		while (lines.hasMoreTokens())
		  {
			String s = lines.nextToken();
			if (s.indexOf(" DSN=") > 5) line = s;
		  }
		jaggPath = line.substring(5, line.indexOf(" "));

		Container mainpanel = new Panel();
		Container miscpanel = new Panel();
		Container buttonpanel = new Panel();

		JDPButton.activated = true;
		JDPRowLayout.activated = true;
		mainpanel.setLayout(new JDPRowLayout(1,1));
		miscpanel.setLayout(new BorderLayout(2,2));
		buttonpanel.setLayout(new GridLayout(3,1));

		mainpanel.add("Left", new Label("System id (5 characters):", Label.LEFT));
		mainpanel.add("Left", new Label("Description:", Label.LEFT));
		mainpanel.add("Left", new Label("Data source name (DSN):", Label.LEFT));
		mainpanel.add("Left", new Label("JDBC driver:", Label.LEFT));
		mainpanel.add("Left", new Label("JDBC prefix:", Label.LEFT));
		mainpanel.add("Left", new Label("JDBC suffix:", Label.LEFT));
		mainpanel.add("Left", new Label("User id:", Label.LEFT));
		mainpanel.add("Left", new Label("Password:", Label.LEFT));

		systemid = new TextField(topframe.JDPSystem, 30);
		systemdesc = new TextField("JDesignerPro", 30);
		dsn = new TextField(value(line, "DSN="), 30);
		jdbcdriver = new TextField(value(line, "JDBCDRIVER="), 30);
		jdbcprefix = new TextField(value(line, "JDBCPREFIX="), 30);
		jdbcsuffix = new TextField(value(line, "JDBCSUFFIX="), 30);
		userid = new TextField(value(line, "UID="), 30);
		password = new TextField(value(line, "PWD="), 30);
		password.setEchoCharacter('*');

		mainpanel.add("Right", systemid);
		mainpanel.add("Right", systemdesc);
		mainpanel.add("Right", dsn);
		mainpanel.add("Right", jdbcdriver);
		mainpanel.add("Right", jdbcprefix);
		mainpanel.add("Right", jdbcsuffix);
		mainpanel.add("Right", userid);
		mainpanel.add("Right", password);

		okButton = new JDPButton("Install", JDPButton.GO, JDPButton.LEFT);
		buttonpanel.add(okButton);
		buttonpanel.add(new JDPButton("Cancel", JDPButton.DELETE, JDPButton.LEFT));
		miscpanel.add("West", buttonpanel);

		Container subpanel = new Panel();
		subpanel.setLayout(new BorderLayout(1,1));
		subpanel.add("West", new JDPChiselFramePanel(user, "New system", mainpanel, "North"));
		subpanel.add("East", miscpanel);

        add("North", subpanel);
        add("South", mainmsg);
	    pack();
        move (60,70);
        show();
        systemid.requestFocus();
    }

	// the value of key in the connect string of an ini system line
	static String value(String line, String key)	{

		StringTokenizer stok = new StringTokenizer(line.substring(line.indexOf(" ") + 1), ";");
		while (stok.hasMoreTokens())
		  {
			String s = stok.nextToken();
			if (s.startsWith(key)) return s.substring(key.length());
		  }
		return "";
	}

    public boolean handleEvent(Event evt) {

			if (evt.id == Event.ACTION_EVENT && evt.target instanceof Button) {
				if (((String)evt.arg).equals("Cancel")) exit();
				else {
					okButton.disable();
					new Thread(this).start();
				}
	        	return true;
			}
			else if (evt.id == Event.WINDOW_DESTROY)	{
				exit();
				return true;
			}

		return false;
	}

	void exit()	{

		dispose();
		JDPJagg.cleanUp();
		if (JDesignerPro.executable) System.exit(0);
	}

	// Create the system and go on to its login

	public void run() {

		String id = systemid.getText().trim();
		if (id.length() != 5)
		  {
			mainmsg.setStatusMsg("The system id must be 5 characters.", 0);
			okButton.enable();
			return;
		  }
		String sDSN = dsn.getText().trim();
		String sDriver = jdbcdriver.getText().trim();
		String sPrefix = jdbcprefix.getText().trim();
		String sSuffix = jdbcsuffix.getText().trim();
		String sUID = userid.getText().trim();
		String sPWD = password.getText().trim();

		JDPJagg jaggSQL = new JDPJagg(jaggPath);
		jaggSQL.setDSN(sDSN);
		jaggSQL.setJdbcDriver(sDriver);
		jaggSQL.setJdbcPrefix(sPrefix);
		jaggSQL.setJdbcSuffix(sSuffix);
		jaggSQL.setUID(sUID);
		jaggSQL.setPWD(sPWD);
		jaggSQL.loadJdbcDataSources();

		// Start JaggServer in this program when none answers, as getSystem does
		if (JDesignerPro.executable && jaggSQL.getError().indexOf("Could not connect to JaggServer") >= 0)
		  {
			new Thread(target).start();
			try{Thread.sleep(1000);}catch(Exception e){}
		  }

		mainmsg.setStatusMsg("Creating the system tables...", 0);
		Vector statements;
		try {
			statements = loadSql();
		}
		catch (IOException e) {
			mainmsg.setStatusMsg("Could not read Sql/JDPSystem.sql: " + e, 0);
			okButton.enable();
			return;
		}
		statements.addElement("UPDATE JDPSystemDef SET JDPSystemD = ? WHERE JDPSystem = ?");
		Vector results = new Vector();
		for (int i = 0; i < statements.size(); i++)
		  {
			String SQLstmt = (String)statements.elementAt(i);
			Vector values = ids(SQLstmt, id);
			// the last statement's first value is the description
			if (i == statements.size() - 1) values.setElementAt(systemdesc.getText().trim(), 0);
			jaggSQL.setSQLP(values);
			if (jaggSQL.execSQL(SQLstmt, results) < 0)
			  {
				user.u.setSqlMessage(jaggSQL, SQLstmt);
				okButton.enable();
				return;
			  }
		  }

		// The system's line as loadIniFile and getSystem read it
		String line = id + jaggPath + " DSN=" + sDSN + ";JDBCDRIVER=" + sDriver + ";JDBCPREFIX=" + sPrefix +
		              ";JDBCSUFFIX=" + sSuffix + ";UID=" + sUID + ";PWD=" + sPWD + ";";
		if (!user.u.writeToFile("JDesignerPro.ini", ini + line + "\n", "w"))
		  {
			mainmsg.setStatusMsg("Could not write JDesignerPro.ini.", 0);
			okButton.enable();
			return;
		  }

		dispose();
		target.JDPSystem = id;
		target.checkSetup(id, null, target.wwwroot);
	}

	// The statements of Sql/JDPSystem.sql: comment lines dropped, split on ";", the seed's system
	// id 'JDP01' made a ? mark for the id of the system (ids)

	static Vector loadSql() throws IOException	{

		String sql = "";
		for (String line : Files.readAllLines(Path.of("Sql/JDPSystem.sql")))
		  if (!line.trim().startsWith("--")) sql = sql + line + "\n";
		sql = sql.replace("'JDP01'", "?");

		Vector statements = new Vector();
		StringTokenizer stok = new StringTokenizer(sql, ";");
		while (stok.hasMoreTokens())
		  {
			String s = stok.nextToken().trim();
			if (s.length() > 0) statements.addElement(s);
		  }
		return statements;
	}

	// The values of a statement of loadSql: the system id for each ? mark
	static Vector ids(String SQLstmt, String JDPSystem)	{

		Vector values = new Vector();
		for (int x = SQLstmt.indexOf('?'); x >= 0; x = SQLstmt.indexOf('?', x + 1)) values.addElement(JDPSystem);
		return values;
	}
}
