import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Wire protocol between JDPJagg (client) and JaggServerCxn (server)
 *
 * TCP, text in UTF-8. SEP = "\u0003", NL = "\n", EOT = "\u0004". Every request value and reply record is
 * escaped: "\" as "\\", LF as "\n", CR as "\r"; EOT characters are dropped.
 * Request: one "NAME=value" line per field, then a line holding only EOT. Fields (missing ones are ""):
 *   K (access key), SERV (host name the client used), VER, DSN, CSTR, UID, PWD, JDBCDRIVER, JDBCPREFIX,
 *   JDBCSUFFIX, MRW (max rows, 0 = all), TOUT (query timeout in seconds, 0 = none), NULL (text for SQL NULL
 *   and '', blank or "space" = " "), FCTN (function name, blank = run SQL), FCTNP (";"-terminated
 *   parameters), SQLP (the values of the SQL's ? marks, each followed by SEP, a NUL character alone for
 *   SQL NULL; blank = none, the SQL runs as it is), SQL.
 * Reply: records, each followed by NL, then EOT. The first record is "JAGG_OK" SEP rc SEP columnCount, or
 *   "JAGG_ERROR:" text. Then one record per row (columns joined by SEP) or per function output line.
 *   rc is the rows returned (SELECT), the update count (columnCount 0) or the function's integer
 *   (columnCount 0). A wrong K gets "JAGG_ERROR:ACCESS_VIOLATION" and the socket is closed; otherwise
 *   requests are read until the client closes the socket.
 * Rows: NULL and '' as the NULL text, a SEP inside a value as a space, DATE/TIME/TIMESTAMP as epoch
 *   milliseconds, integer types as plain integers, anything else as getString.
 * Connection: URL = JDBCPREFIX (else JaggServer.connectionString) + (JDBCSUFFIX, else DSN). Empty fields are
 *   taken from CSTR ("DSN=x;UID=y;..."). Connections are pooled in JaggServer.dbConnection.
 * Functions: GetPlatform, CheckLicense, CheckDevelopers, System (SQL is a command line), GetDataSources
 *   (odbc.ini sections), GetDSNType, GetTables, GetColumns, GetPrimaryKeys (the catalog of the request's
 *   data source, see loadTables), JavaBeanGetConstructors, JavaBeanGetMethods, JavaBeanGetEvents and
 *   JavaBeanGetParameterTypes (classes from the server's class path, the working directory, Temp/ and
 *   Applications/Wizard/).
 */

/**
 * Serves one client socket of JaggServer on its own thread.
 */
class JaggServerCxn extends Thread {

	static final String NL = "\n";
	static final String EOT = "\u0004";
	static final String SEP = "\u0003";

	JaggServer server;
	Socket thisSocket;
	String K = "";
	String SERV = "";

	BufferedReader in;
	Writer out;
	Hashtable request = new Hashtable();

	JaggServerCxn(JaggServer server, Socket socket) {
		this.server = server;
		this.thisSocket = socket;
		setDaemon(true);
		start();
	}

	public void run() {
		try {
			in = new BufferedReader(new InputStreamReader(thisSocket.getInputStream(), "UTF-8"));
			out = new BufferedWriter(new OutputStreamWriter(thisSocket.getOutputStream(), "UTF-8"));
			while (readRequest()) {
				K = field("K");
				SERV = field("SERV");
				if (!server.checkKey(this)) break;
				if (field("FCTN").length() > 0) {
					runFunction(field("FCTN"));
				}
				else {
					runSQL();
				}
			}
		}
		catch (Exception e) {
			// the client closed the socket or it failed; nothing left to answer
		}
		try {
			thisSocket.close();
		}
		catch (Exception e) {}
	}

	// Read the fields of one request. False when the client closed the socket.
	boolean readRequest() throws IOException {
		request.clear();
		String line;
		while ((line = in.readLine()) != null) {
			if (line.equals(EOT)) return true;
			int i = line.indexOf("=");
			if (i > 0) request.put(line.substring(0, i), unescape(line.substring(i + 1)));
		}
		return false;
	}

	String field(String name) {
		String value = (String)request.get(name);
		if (value == null) return "";
		return value;
	}

	// A connection field from the request, or else from the "NAME=value;" list in CSTR.
	String setting(String name) {
		String value = field(name);
		if (value.length() > 0) return value;
		StringTokenizer tok = new StringTokenizer(field("CSTR"), ";");
		while (tok.hasMoreTokens()) {
			String pair = tok.nextToken().trim();
			if (pair.toUpperCase().startsWith(name + "=")) return pair.substring(name.length() + 1);
		}
		return "";
	}

	void writeLn(String s) throws IOException {
		out.write(s);
		out.flush();
	}

	// Write the first record, the data records and EOT (one flush at the end).
	void reply(String first, Vector records) throws IOException {
		out.write(escape(first));
		out.write(NL);
		for (int i = 0; i < records.size(); i++) {
			out.write(escape((String)records.elementAt(i)));
			out.write(NL);
		}
		writeLn(EOT);
	}

	void replyError(String text) throws IOException {
		reply("JAGG_ERROR:" + text, new Vector());
	}

	static String escape(String s) {
		StringBuffer b = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') b.append("\\\\");
			else if (c == '\n') b.append("\\n");
			else if (c == '\r') b.append("\\r");
			else if (c != '\u0004') b.append(c);
		}
		return b.toString();
	}

	static String unescape(String s) {
		StringBuffer b = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				if (c == 'n') c = '\n';
				else if (c == 'r') c = '\r';
			}
			b.append(c);
		}
		return b.toString();
	}

	static String message(Throwable e) {
		if (e.getMessage() == null) return e.toString();
		return e.getMessage();
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		}
		catch (Exception e) {
			return 0;
		}
	}

	static String now() {
		return Long.toString(System.currentTimeMillis() / 1000);
	}

	// Take an idle pooled connection for this request's settings, or open a new one. The entry is
	// marked "Active" until releaseConnection.
	Vector openConnection() throws SQLException {
		String dsn = setting("DSN");
		String uid = setting("UID");
		String pwd = setting("PWD");
		String driver = setting("JDBCDRIVER");
		String prefix = setting("JDBCPREFIX");
		String suffix = setting("JDBCSUFFIX");
		if (prefix.length() == 0) prefix = server.connectionString;
		String url = prefix + (suffix.length() > 0 ? suffix : dsn);
		// the display in closeUnusedConnections keeps only "DSN=<dsn>"
		String key = "DSN=" + dsn + ";UID=" + uid + ";URL=" + url + ";PWD=" + Integer.toHexString(pwd.hashCode()) + ";";

		synchronized (JaggServer.dbConnection) {
			for (int i = 0; i < JaggServer.dbConnection.size(); i++) {
				Vector entry = (Vector)JaggServer.dbConnection.elementAt(i);
				if (key.equals(entry.elementAt(0)) && entry.elementAt(1).equals("Inactive")) {
					boolean closed = true;
					try {
						closed = ((Connection)entry.elementAt(2)).isClosed();
					}
					catch (SQLException e) {}
					if (closed) {
						entry.setElementAt("Close", 1);
						continue;
					}
					entry.setElementAt("Active", 1);
					entry.setElementAt(now(), 3);
					return entry;
				}
			}
		}

		if (driver.length() > 0) {
			try {
				Class.forName(driver);
			}
			catch (Exception e) {}  // a registered driver may still accept the URL
		}
		Connection con = DriverManager.getConnection(url, uid, pwd);
		con.setAutoCommit(true);
		Vector entry = new Vector(4);
		entry.addElement(key);
		entry.addElement("Active");
		entry.addElement(con);
		entry.addElement(now());
		JaggServer.dbConnection.addElement(entry);
		return entry;
	}

	// Give the entry back to the pool: idle, or "Close" when its connection is broken.
	void releaseConnection(Vector entry, boolean failed) {
		if (failed) {
			Connection con = (Connection)entry.elementAt(2);
			try {
				failed = con.isClosed() || !con.isValid(5);
			}
			catch (Exception e) {}
		}
		synchronized (JaggServer.dbConnection) {
			entry.setElementAt(failed ? "Close" : "Inactive", 1);
			entry.setElementAt(now(), 3);
		}
	}

	void runSQL() throws IOException {
		Vector entry;
		try {
			entry = openConnection();
		}
		catch (Exception e) {
			replyError(message(e));
			return;
		}
		Vector rows = new Vector();
		String first;
		boolean failed = false;
		Statement stmt = null;
		String SQLP = field("SQLP");
		try {
			if (SQLP.length() == 0) stmt = ((Connection)entry.elementAt(2)).createStatement();
			else {
				PreparedStatement ps = ((Connection)entry.elementAt(2)).prepareStatement(field("SQL"));
				stmt = ps;
				// Types.OTHER leaves the type to the database, so a value takes a number, date or text column
				int n = 0;
				for (int i = 0; i < SQLP.length(); i = SQLP.indexOf(SEP, i) + 1) {
					String value = SQLP.substring(i, SQLP.indexOf(SEP, i));
					ps.setObject(++n, value.equals("\u0000") ? null : value, Types.OTHER);
				}
			}
			int maxRows = number(field("MRW"));
			if (maxRows > 0) stmt.setMaxRows(maxRows);
			int timeout = number(field("TOUT"));
			if (timeout > 0) stmt.setQueryTimeout(timeout);
			if (SQLP.length() == 0 ? stmt.execute(field("SQL")) : ((PreparedStatement)stmt).execute()) {
				ResultSet rs = stmt.getResultSet();
				int cols = rs.getMetaData().getColumnCount();
				while ((maxRows <= 0 || rows.size() < maxRows) && rs.next()) {
					rows.addElement(renderRow(rs, cols));
				}
				rs.close();
				first = "JAGG_OK" + SEP + rows.size() + SEP + cols;
			}
			else {
				first = "JAGG_OK" + SEP + Math.max(stmt.getUpdateCount(), 0) + SEP + "0";
			}
		}
		catch (Exception e) {
			first = "JAGG_ERROR:" + message(e);
			rows.removeAllElements();
			failed = true;
		}
		finally {
			try {
				if (stmt != null) stmt.close();
			}
			catch (Exception e) {}
			releaseConnection(entry, failed);
		}
		reply(first, rows);
	}

	String renderRow(ResultSet rs, int cols) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		String nullText = field("NULL");
		if (nullText.length() == 0 || nullText.equals("space")) nullText = " ";
		StringBuffer row = new StringBuffer();
		for (int i = 1; i <= cols; i++) {
			String value;
			switch (md.getColumnType(i)) {
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
				case Types.TIME_WITH_TIMEZONE:
				case Types.TIMESTAMP_WITH_TIMEZONE:
					Timestamp ts = rs.getTimestamp(i);
					value = ts == null ? null : Long.toString(ts.getTime());
					break;
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
					long l = rs.getLong(i);
					value = rs.wasNull() ? null : Long.toString(l);
					break;
				default:
					value = rs.getString(i);
			}
			if (value == null || value.length() == 0) value = nullText;
			if (i > 1) row.append(SEP);
			row.append(value.replace(SEP, " "));
		}
		return row.toString();
	}

	void runFunction(String fctn) throws IOException {
		Vector records = new Vector();
		int rc;
		try {
			if (fctn.equals("GetPlatform")) {
				records.addElement(File.separator);
				rc = 1;
			}
			else if (fctn.equals("CheckLicense")) {
				rc = server.checkLicense(this);
			}
			else if (fctn.equals("CheckDevelopers")) {
				rc = server.checkDevelopers(this);
			}
			else if (fctn.equals("System")) {
				rc = runCommand(field("SQL"), records);
			}
			else if (fctn.equals("GetDataSources")) {
				rc = loadDataSources(records);
			}
			else if (fctn.equals("GetDSNType")) {
				rc = loadDSNType(records);
			}
			else if (fctn.equals("GetTables") || fctn.equals("GetColumns") || fctn.equals("GetPrimaryKeys")) {
				rc = loadCatalog(fctn, records);
			}
			else if (fctn.startsWith("JavaBeanGet")) {
				rc = loadJavaBean(fctn, records);
			}
			else {
				replyError("Unsupported function: " + fctn);
				return;
			}
		}
		catch (Exception e) {
			replyError(message(e));
			return;
		}
		catch (LinkageError e) {
			replyError(e.toString());
			return;
		}
		reply("JAGG_OK" + SEP + rc + SEP + "0", records);
	}

	// Run a command line through the shell; its output lines (stdout then stderr) are the records.
	int runCommand(String command, Vector records) throws Exception {
		String[] shell = {"/bin/sh", "-c", command};
		if (File.separator.equals("\\")) shell = new String[] {"cmd", "/c", command};
		File errors = File.createTempFile("jagg", ".err");
		try {
			ProcessBuilder pb = new ProcessBuilder(shell);
			pb.redirectError(errors);
			Process p = pb.start();
			p.getOutputStream().close();
			readLines(new BufferedReader(new InputStreamReader(p.getInputStream())), records);
			int rc = p.waitFor();
			readLines(new BufferedReader(new InputStreamReader(new FileInputStream(errors))), records);
			return rc;
		}
		finally {
			errors.delete();
		}
	}

	static void readLines(BufferedReader r, Vector records) throws IOException {
		try {
			String line;
			while ((line = r.readLine()) != null) records.addElement(line);
		}
		finally {
			r.close();
		}
	}

	// The data sources are the section names of odbc.ini in the working directory.
	int loadDataSources(Vector records) throws IOException {
		BufferedReader r = new BufferedReader(new FileReader("odbc.ini"));
		Vector lines = new Vector();
		readLines(r, lines);
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String)lines.elementAt(i)).trim();
			if (line.startsWith("[") && line.endsWith("]")) records.addElement(line.substring(1, line.length() - 1).trim());
		}
		return records.size();
	}

	int loadDSNType(Vector records) throws SQLException {
		Vector entry = openConnection();
		boolean failed = true;
		try {
			records.addElement(((Connection)entry.elementAt(2)).getMetaData().getDatabaseProductName());
			failed = false;
		}
		finally {
			releaseConnection(entry, failed);
		}
		return 1;
	}

	// The catalog of the request's data source, through DatabaseMetaData; rc is the row count.
	//   GetTables       FCTNP "" or "schema;"   rows: table (tables and views; "schema.table" outside the
	//                                           connection's own schema)
	//   GetColumns      FCTNP "table;"          rows: column SEP java.sql.Types SEP size SEP decimals SEP
	//                                           identity (Y/N) SEP type name, in column order
	//   GetPrimaryKeys  FCTNP "table;"          rows: column, in key order
	// The table may be "schema.table". Names are looked up as given, then in upper and in lower case.
	int loadCatalog(String fctn, Vector records) throws Exception {
		String parm = "";
		StringTokenizer tok = new StringTokenizer(field("FCTNP"), ";");
		if (tok.hasMoreTokens()) parm = tok.nextToken().trim();
		if (!fctn.equals("GetTables") && parm.length() == 0) throw new Exception("Missing table name");
		Vector entry = openConnection();
		boolean failed = true;
		try {
			Connection con = (Connection)entry.elementAt(2);
			DatabaseMetaData md = con.getMetaData();
			String current = null;
			try {
				current = con.getSchema();
			}
			catch (Throwable e) {}  // drivers before JDBC 4.1
			if (fctn.equals("GetTables")) loadTables(md, parm, current, records);
			else {
				String schema = null;
				String table = parm;
				int dot = parm.lastIndexOf('.');
				if (dot > 0) {
					schema = parm.substring(0, dot);
					table = parm.substring(dot + 1);
				}
				String[] names = {table, table.toUpperCase(), table.toLowerCase()};
				for (int i = 0; i < names.length && records.size() == 0; i++) {
					if (schema == null && current != null) loadColumns(fctn, md, current, names[i], records);
					if (records.size() == 0) loadColumns(fctn, md, schema, names[i], records);
				}
			}
			failed = false;
		}
		finally {
			releaseConnection(entry, failed);
		}
		return records.size();
	}

	void loadTables(DatabaseMetaData md, String schema, String current, Vector records) throws SQLException {
		ResultSet rs = md.getTables(null, schema.length() > 0 ? schema : null, "%", new String[] {"TABLE", "VIEW"});
		try {
			while (rs.next()) {
				String owner = rs.getString("TABLE_SCHEM");
				String name = rs.getString("TABLE_NAME");
				if (owner != null && owner.length() > 0 && !owner.equals(current)) name = owner + "." + name;
				records.addElement(name);
			}
		}
		finally {
			rs.close();
		}
	}

	// The columns or the key columns of one table; schema null means any.
	void loadColumns(String fctn, DatabaseMetaData md, String schema, String table, Vector records) throws SQLException {
		if (fctn.equals("GetPrimaryKeys")) {
			ResultSet rs = md.getPrimaryKeys(null, schema, table);
			String[] keys = new String[0];
			try {
				while (rs.next()) {
					int seq = rs.getInt("KEY_SEQ");
					if (seq > keys.length) {
						String[] k = new String[seq];
						System.arraycopy(keys, 0, k, 0, keys.length);
						keys = k;
					}
					keys[Math.max(seq, 1) - 1] = rs.getString("COLUMN_NAME");
				}
			}
			finally {
				rs.close();
			}
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] != null) records.addElement(keys[i]);
			}
			return;
		}
		// the names are patterns here, so their wildcards are escaped
		ResultSet rs = md.getColumns(null, pattern(md, schema), pattern(md, table), "%");
		try {
			while (rs.next()) {
				String identity = "N";
				try {
					if ("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))) identity = "Y";
				}
				catch (SQLException e) {}  // drivers before JDBC 4
				records.addElement(rs.getString("COLUMN_NAME") + SEP + rs.getInt("DATA_TYPE") + SEP + rs.getInt("COLUMN_SIZE")
					+ SEP + rs.getInt("DECIMAL_DIGITS") + SEP + identity + SEP + rs.getString("TYPE_NAME"));
			}
		}
		finally {
			rs.close();
		}
	}

	static String pattern(DatabaseMetaData md, String name) throws SQLException {
		if (name == null) return null;
		String esc = md.getSearchStringEscape();
		if (esc == null || esc.length() == 0) return name;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '_' || c == '%' || esc.indexOf(c) >= 0) b.append(esc);
			b.append(c);
		}
		return b.toString();
	}

	// Reflection rows for the designer (JDPInstanceMgr, JDPInteractionMgr); rc is the row count.
	//   JavaBeanGetConstructors   FCTNP "class;"                 rows: class SEP paramType...
	//   JavaBeanGetMethods        FCTNP "*SUPER;class;"          rows: class SEP declaringClass SEP method SEP returnType SEP paramType...
	//                             (public methods declared in the class; the client walks the superclasses)
	//   JavaBeanGetEvents         FCTNP "*SUPER;class;"          rows: class SEP listenerType SEP addListenerMethod SEP listenerMethod...
	//   JavaBeanGetParameterTypes FCTNP "*ALL;method;class;"     rows: class SEP method SEP paramType... (one per overload)
	// Types are in Class.getName() form.
	int loadJavaBean(String fctn, Vector records) throws Exception {
		Vector parms = new Vector();
		StringTokenizer tok = new StringTokenizer(field("FCTNP"), ";");
		while (tok.hasMoreTokens()) {
			String parm = tok.nextToken().trim();
			if (!parm.startsWith("*")) parms.addElement(parm);
		}
		if (fctn.equals("JavaBeanGetParameterTypes") && parms.size() < 2) throw new Exception("Missing method or class name");
		if (parms.size() < 1) throw new Exception("Missing class name");
		String className = (String)parms.elementAt(parms.size() - 1);

		URL[] folders = {folder(""), folder("Temp"), folder("Applications" + File.separator + "Wizard")};
		URLClassLoader loader = new URLClassLoader(folders, JaggServerCxn.class.getClassLoader());
		try {
			Class c = Class.forName(className, false, loader);
			String name = c.getName();
			if (fctn.equals("JavaBeanGetConstructors")) {
				Constructor[] cons = c.getConstructors();
				for (int i = 0; i < cons.length; i++) {
					records.addElement(name + typeList(cons[i].getParameterTypes()));
				}
			}
			else if (fctn.equals("JavaBeanGetMethods")) {
				Method[] methods = c.getDeclaredMethods();
				for (int i = 0; i < methods.length; i++) {
					if (!Modifier.isPublic(methods[i].getModifiers()) || methods[i].isSynthetic()) continue;
					records.addElement(name + SEP + methods[i].getDeclaringClass().getName() + SEP + methods[i].getName()
						+ SEP + methods[i].getReturnType().getName() + typeList(methods[i].getParameterTypes()));
				}
			}
			else if (fctn.equals("JavaBeanGetEvents")) {
				BeanInfo info = Introspector.getBeanInfo(c, c.getSuperclass());
				EventSetDescriptor[] events = info.getEventSetDescriptors();
				for (int i = 0; i < events.length; i++) {
					Method[] listenerMethods = events[i].getListenerMethods();
					String row = name + SEP + events[i].getListenerType().getName() + SEP + events[i].getAddListenerMethod().getName();
					for (int j = 0; j < listenerMethods.length; j++) row += SEP + listenerMethods[j].getName();
					records.addElement(row);
				}
				Introspector.flushFromCaches(c);
			}
			else if (fctn.equals("JavaBeanGetParameterTypes")) {
				String methodName = (String)parms.elementAt(0);
				Method[] methods = c.getMethods();
				for (int i = 0; i < methods.length; i++) {
					if (!methods[i].getName().equals(methodName) || methods[i].isSynthetic()) continue;
					records.addElement(name + SEP + methodName + typeList(methods[i].getParameterTypes()));
				}
			}
			else {
				throw new Exception("Unsupported function: " + fctn);
			}
		}
		finally {
			loader.close();
		}
		return records.size();
	}

	// A folder URL for the class loader; the ending "/" marks it as a folder even before it exists.
	static URL folder(String path) throws IOException {
		String url = new File(path).getAbsoluteFile().toURI().toString();
		if (!url.endsWith("/")) url += "/";
		return URI.create(url).toURL();
	}

	static String typeList(Class[] types) {
		String list = "";
		for (int i = 0; i < types.length; i++) list += SEP + types[i].getName();
		return list;
	}

}
