/**
 * Stand-in for the JDBC-ODBC bridge sun.jdbc.odbc.JdbcOdbcDriver, which the JDK dropped in Java 8.
 * It accepts "jdbc:odbc:<DSN>" and connects to the JDBC URL that the "[<DSN>]" section of odbc.ini in
 * the working directory names (keys URL, UID, PWD). A user or password given by the caller wins over
 * the file's when it is not empty.
 */
package sun.jdbc.odbc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

	static final String PREFIX = "jdbc:odbc:";
	static final String INIFILE = "odbc.ini";

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		String dsn = url.substring(PREFIX.length());
		int i = dsn.indexOf(";");  // ODBC attributes after the DSN are ignored
		if (i >= 0) dsn = dsn.substring(0, i);
		Properties source = readDataSource(dsn.trim());
		if (source == null) throw new SQLException("Data source name not found in " + INIFILE + ": " + dsn, "IM002");
		String target = source.getProperty("URL", "");
		if (target.length() == 0 || acceptsURL(target)) throw new SQLException("No JDBC URL for data source " + dsn + " in " + INIFILE, "IM002");

		Properties props = new Properties();
		if (info != null) props.putAll(info);
		String user = props.getProperty("user", "");
		if (user.length() == 0) user = source.getProperty("UID", "");
		String password = props.getProperty("password", "");
		if (password.length() == 0) password = source.getProperty("PWD", "");
		props.remove("user");
		props.remove("password");
		if (user.length() > 0) props.setProperty("user", user);
		if (password.length() > 0) props.setProperty("password", password);
		return DriverManager.getConnection(target, props);
	}

	// The keys of the [dsn] section (name matched without regard to case), or null when there is none.
	static Properties readDataSource(String dsn) throws SQLException {
		Properties source = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader(INIFILE));
			try {
				boolean inSection = false;
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.startsWith("[") && line.endsWith("]")) {
						inSection = line.substring(1, line.length() - 1).trim().equalsIgnoreCase(dsn);
						if (inSection && source == null) source = new Properties();
					}
					else if (inSection && line.indexOf("=") > 0 && !line.startsWith(";") && !line.startsWith("#")) {
						int i = line.indexOf("=");
						source.setProperty(line.substring(0, i).trim().toUpperCase(), line.substring(i + 1).trim());
					}
				}
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			throw new SQLException("Cannot read " + INIFILE + ": " + e.getMessage(), "IM002");
		}
		return source;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 1;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

}
