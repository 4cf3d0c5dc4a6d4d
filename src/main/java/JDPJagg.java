import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Vector;

/**
 * Client of the JaggServer database gateway.
 * Each call to execSQL sends one request (the connection settings, an optional function name,
 * the SQL and the values of its ? marks) over a TCP socket to JaggServer and reads back the
 * return code and the rows.
 * A row is one String with its columns joined by getSEP(). Only the JaggServer route
 * (useJaggServer true) exists; the old CGI route (JDPJagg.exe behind a web server) does not.
 */
public class JDPJagg
{

	// true: talk to JaggServer over a socket; false: the CGI route, which is not available
	static boolean useJaggServer = true;
	// set once JDesignerPro.ini has been read
	static boolean activated = false;
	// version of the client, sent with every request
	static String version;
	// names of the data sources the server knows, filled by loadJdbcDataSources
	static Vector jdbcDataSources = new Vector();

	// database types, as DatabaseMetaData.getDatabaseProductName() names them
	static final String ORACLE = "Oracle";
	static final String MSSQLSERVER = "Microsoft SQL Server";
	static final String DB2 = "DB2";
	static final String SOLIDSERVER = "SOLID";
	static final String ANYWHERE = "Anywhere";
	static final String VFOXPRO = "Visual FoxPro";
	static final String FOXPRO = "FoxPro";
	static final String POLITE = "POLITE";
	static final String RDB = "Rdb";

	// wire protocol
	static final String SEP = "\u0003";
	static final String NL = "\n";
	static final String EOT = "\u0004";
	static final String KEY = "ACCESS_KEY_PLACEHOLDER";
	static final int CONNECTTIMEOUT = 10000;

	static int defaultPort = 4899;
	// sockets kept open between calls, closed by cleanUp
	static Vector openSockets = new Vector();

	String jaggPath;
	String host;

	// connection settings
	String DSN = "";
	String CSTR = "";
	String UID = "";
	String PWD = "";
	String jdbcDriver = "";
	String jdbcPrefix = "";
	String jdbcSuffix = "";
	String MRW = "";
	String TOUT = "";
	String nullText = " ";
	String FCTN = "";
	String FCTNP = "";
	// the values of the ? marks of the next SQL, null when it has none
	Vector SQLP;
	boolean keepConnectionOpen = true;

	// result of the last call
	String error = "";
	int rowCount = 0;
	int columnCount = 0;

	Socket socket;
	Writer out;
	Reader in;


//-------------------------------------------------
//---------------------JDPJagg---------------------
//-------------------------------------------------

	public JDPJagg(String jaggPath)
	{
		this.jaggPath = jaggPath;
		host = "localhost";
		if (jaggPath != null)
		{
			try
			{
				String h = new URL(jaggPath.trim()).getHost();
				if (h != null && h.length() > 0) host = h;
			}
			catch (Exception e)
			{
				//not a URL: the server runs on this machine
			}
		}
	}

//-------------------------------------------------
//-------------------static calls------------------
//-------------------------------------------------

	public static void setDefaultPort(int port)
	{
		if (port > 0) defaultPort = port;
	}

	// close every connection that was kept open
	public static void cleanUp()
	{
		synchronized (openSockets)
		{
			for (int i = 0; i < openSockets.size(); i++)
			{
				try
				{
					((Socket)openSockets.elementAt(i)).close();
				}
				catch (Exception e) {}
			}
			openSockets.removeAllElements();
		}
	}

//-------------------------------------------------
//----------------------setters--------------------
//-------------------------------------------------

	public void setDSN(String value) { DSN = clean(value); }

	public void setCSTR(String value) { CSTR = clean(value).trim(); }

	public void setUID(String value) { UID = clean(value); }

	public void setPWD(String value) { PWD = clean(value); }

	public void setJdbcDriver(String value) { jdbcDriver = clean(value).trim(); }

	public void setJdbcPrefix(String value) { jdbcPrefix = clean(value).trim(); }

	public void setJdbcSuffix(String value) { jdbcSuffix = clean(value); }

	// maximum rows; blank, 0 or anything not a number means unlimited
	public void setMRW(String value) { MRW = positiveNumber(value); }

	// timeout in seconds; blank, 0 or anything not a number means none
	public void setTOUT(String value) { TOUT = positiveNumber(value); }

	// the text sent back for SQL NULL and empty values; "space" means " "
	public void setNULL(String value)
	{
		nullText = clean(value);
		if (nullText.trim().length() == 0 || nullText.trim().equalsIgnoreCase("space")) nullText = " ";
	}

	// function request; stays set until the caller resets it with setFCTN("")
	public void setFCTN(String value) { FCTN = clean(value).trim(); }

	public void setFCTNP(String value) { FCTNP = clean(value); }

	// the values of the ? marks of the next execSQL, in order (a null element is SQL NULL); they
	// go with that one request only
	public void setSQLP(Vector values) { SQLP = values; }

	public synchronized void setKeepConnectionOpen(boolean keep)
	{
		keepConnectionOpen = keep;
		if (!keep) closeConnection();
	}

	// take the connection settings of the user's system database
	public void loadSettings(JDPUser user)
	{
		setDSN(user.jaggDSN);
		setCSTR(user.jaggCSTR);
		setJdbcDriver(user.jdbcDriver);
		setJdbcPrefix(user.jdbcPrefix);
		setJdbcSuffix(user.jdbcSuffix);
		setUID(user.jdbcUserid);
		setPWD(user.jdbcPassword);
	}

	// take the connection settings chosen on a data source page of the designer
	public void loadSettings(JDPSelectDSN dsn)
	{
		if (dsn == null) return;
		setDSN(dsn.datasource.getText());
		setCSTR(dsn.connectstring.getText());
		setJdbcDriver(dsn.jdbcdriver.getText());
		setJdbcPrefix(dsn.jdbcprefix.getText());
		setJdbcSuffix(dsn.jdbcsuffix.getText());
		setUID(dsn.userid.getText());
		setPWD(dsn.password.getText());
	}

//-------------------------------------------------
//----------------------getters--------------------
//-------------------------------------------------

	public String getSEP() { return SEP; }

	public int getRowCount() { return rowCount; }

	public int getColumnCount() { return columnCount; }

	public String getError() { return error == null ? "" : error; }

	public String getDSN() { return DSN; }

//-------------------------------------------------
//-----------------loadJdbcDataSources-------------
//-------------------------------------------------

	// ask the server for the data sources it knows and keep their names
	public synchronized void loadJdbcDataSources()
	{
		String saveFCTN = FCTN;
		String saveFCTNP = FCTNP;
		FCTN = "GetDataSources";
		FCTNP = "";
		Vector v = new Vector();
		int rc = execSQL("", v);
		FCTN = saveFCTN;
		FCTNP = saveFCTNP;
		if (rc < 0) return;

		synchronized (jdbcDataSources)
		{
			jdbcDataSources.removeAllElements();
			for (int i = 0; i < v.size(); i++)
			{
				String name = ((String)v.elementAt(i)).trim();
				if (name.length() > 0) jdbcDataSources.addElement(name);
			}
		}
	}

//-------------------------------------------------
//-----------------------execSQL-------------------
//-------------------------------------------------

	/**
	 * Run sql (or the function set by setFCTN) on the server. The rows are put in the vector,
	 * one String each. Returns the row count of a SELECT, the update count of other statements,
	 * the function's own value, or -1 with the reason in getError().
	 */
	public synchronized int execSQL(String sql, Vector rows)
	{
		if (rows == null) rows = new Vector();
		rows.removeAllElements();
		error = "";
		rowCount = 0;
		columnCount = 0;

		if (!useJaggServer)
		{
			error = "The CGI gateway is not available. Set JAGGSERVER=Server in JDesignerPro.ini.";
			return -1;
		}

		String request = buildRequest(sql == null ? "" : sql);
		String reply = null;
		int port = defaultPort;

		//a kept connection may have been closed meanwhile: then try once more on a new one
		for (int attempt = 0; attempt < 2 && reply == null; attempt++)
		{
			boolean reused = isOpen();
			if (!reused)
			{
				try
				{
					open(port);
				}
				catch (Exception e)
				{
					closeConnection();
					error = "Could not connect to JaggServer on " + host + ":" + port + " (" + e.getMessage() + ")";
					return -1;
				}
			}
			try
			{
				socket.setSoTimeout(readTimeout());
				reply = exchange(request);
			}
			catch (SocketTimeoutException e)
			{
				closeConnection();
				error = "JaggServer on " + host + ":" + port + " did not answer in time";
				return -1;
			}
			catch (IOException e)
			{
				closeConnection();
				error = "Lost the connection to JaggServer on " + host + ":" + port + " (" + e.getMessage() + ")";
				return -1;
			}
			if (reply == null)
			{
				closeConnection();
				if (!reused)
				{
					error = "JaggServer on " + host + ":" + port + " closed the connection without answering";
					return -1;
				}
			}
		}

		if (!keepConnectionOpen) closeConnection();

		Vector records = splitRecords(reply);
		String head = records.size() > 0 ? (String)records.elementAt(0) : "";

		if (head.startsWith("JAGG_ERROR:"))
		{
			error = head.substring(11);
			if (error.trim().equals("ACCESS_VIOLATION")) closeConnection();
			if (error.trim().length() == 0) error = "JaggServer reported an error";
			return -1;
		}

		int rc;
		try
		{
			if (!head.startsWith("JAGG_OK" + SEP)) throw new NumberFormatException(head);
			int ind = head.indexOf(SEP, 8);
			if (ind < 0)
			{
				rc = Integer.parseInt(head.substring(8).trim());
			}
			else
			{
				rc = Integer.parseInt(head.substring(8, ind).trim());
				columnCount = Integer.parseInt(head.substring(ind + 1).trim());
			}
		}
		catch (NumberFormatException e)
		{
			closeConnection();
			columnCount = 0;
			error = "Unexpected answer from JaggServer: " + head;
			return -1;
		}

		for (int i = 1; i < records.size(); i++)
		{
			rows.addElement(records.elementAt(i));
		}
		rowCount = records.size() - 1;

		return rc;
	}

//-------------------------------------------------
//----------------------protocol-------------------
//-------------------------------------------------

	String buildRequest(String sql)
	{
		StringBuffer sb = new StringBuffer();
		addField(sb, "K", KEY);
		addField(sb, "SERV", host);
		addField(sb, "VER", version);
		addField(sb, "DSN", DSN);
		addField(sb, "CSTR", CSTR);
		addField(sb, "UID", UID);
		addField(sb, "PWD", PWD);
		addField(sb, "JDBCDRIVER", jdbcDriver);
		addField(sb, "JDBCPREFIX", jdbcPrefix);
		addField(sb, "JDBCSUFFIX", jdbcSuffix);
		addField(sb, "MRW", MRW);
		addField(sb, "TOUT", TOUT);
		addField(sb, "NULL", nullText);
		addField(sb, "FCTN", FCTN);
		addField(sb, "FCTNP", FCTNP);
		String values = "";
		for (int i = 0; SQLP != null && i < SQLP.size(); i++)
			values += (SQLP.elementAt(i) == null ? "\u0000" : SQLP.elementAt(i).toString()) + SEP;
		SQLP = null;
		addField(sb, "SQLP", values);
		addField(sb, "SQL", sql);
		sb.append(EOT);
		sb.append(NL);
		return sb.toString();
	}

	void addField(StringBuffer sb, String name, String value)
	{
		sb.append(name);
		sb.append('=');
		sb.append(escape(value == null ? "" : value));
		sb.append(NL);
	}

	// send the request and read the answer up to EOT; null when the connection broke before
	// any part of an answer arrived
	String exchange(String request) throws IOException
	{
		try
		{
			out.write(request);
			out.flush();
		}
		catch (IOException e)
		{
			return null;
		}

		StringBuffer sb = new StringBuffer();
		int c;
		try
		{
			while ((c = in.read()) != -1)
			{
				if (c == EOT.charAt(0)) return sb.toString();
				sb.append((char)c);
			}
		}
		catch (SocketTimeoutException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			if (sb.length() == 0) return null;
			throw e;
		}
		if (sb.length() == 0) return null;
		throw new EOFException("the answer ended early");
	}

	// each record is followed by a newline; records are escaped
	static Vector splitRecords(String reply)
	{
		Vector v = new Vector();
		int start = 0;
		int ind;
		while ((ind = reply.indexOf('\n', start)) >= 0)
		{
			v.addElement(unescape(reply.substring(start, ind)));
			start = ind + 1;
		}
		if (start < reply.length()) v.addElement(unescape(reply.substring(start)));
		return v;
	}

	static String escape(String s)
	{
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\') sb.append("\\\\");
			else if (c == '\n') sb.append("\\n");
			else if (c == '\r') sb.append("\\r");
			else if (c != EOT.charAt(0)) sb.append(c);
		}
		return sb.toString();
	}

	static String unescape(String s)
	{
		if (s.indexOf('\\') < 0) return s;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length())
			{
				char n = s.charAt(++i);
				if (n == 'n') sb.append('\n');
				else if (n == 'r') sb.append('\r');
				else sb.append(n);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

//-------------------------------------------------
//---------------------connection------------------
//-------------------------------------------------

	boolean isOpen()
	{
		return socket != null && !socket.isClosed();
	}

	void open(int port) throws IOException
	{
		closeConnection();
		Socket s = new Socket();
		try
		{
			s.connect(new InetSocketAddress(host, port), CONNECTTIMEOUT);
			s.setTcpNoDelay(true);
			out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
		}
		catch (IOException e)
		{
			try { s.close(); } catch (IOException e1) {}
			throw e;
		}
		socket = s;
		openSockets.addElement(s);
	}

	void closeConnection()
	{
		if (socket != null)
		{
			openSockets.removeElement(socket);
			try
			{
				socket.close();
			}
			catch (IOException e) {}
		}
		socket = null;
		out = null;
		in = null;
	}

	// the query timeout plus time for the answer to travel; 0 waits for ever
	int readTimeout()
	{
		if (TOUT.length() == 0) return 0;
		return (int)Math.min(Integer.MAX_VALUE, (Long.parseLong(TOUT) + 30) * 1000);
	}

	static String clean(String value)
	{
		return value == null ? "" : value;
	}

	static String positiveNumber(String value)
	{
		try
		{
			int n = Integer.parseInt(clean(value).trim());
			if (n > 0) return Integer.toString(n);
		}
		catch (NumberFormatException e) {}
		return "";
	}

}
