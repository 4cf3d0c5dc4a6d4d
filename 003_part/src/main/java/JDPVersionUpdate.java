import java.util.Vector;

/**
 * Brings the system tables of an older system up to the version of the program.
 * JDesignerPro.getSystem runs it with (0,0) when the JDPSystemDef query of version 2.5 fails
 * (its columns jlanguage, country and dateformat are missing): then it only adds what is
 * missing. JDPLogin.loadMenus runs it with (versionnum, 2.5) when the system's versionnum
 * differs: then it also sets versionnum, so the next login does not run it again.
 * What version 2.5 holds is read from the shipped Sql/JDPSystem.sql: every table and column of
 * its CREATE TABLE statements. A missing table is created, a missing column added.
 */
public class JDPVersionUpdate
{

	JDPUser user;
	float fromVersion;
	float toVersion;
	// tables and columns ("table.column") added by this update
	Vector added = new Vector();
	// true when the tables are complete and the version is set
	boolean success = false;

	// the columns of JDPSystemDef that version 2.5 added, with their values for an existing system;
	// used when Sql/JDPSystem.sql cannot be read
	static final String newColumns[][] = {
		{"jlanguage", "text", "'en'"},
		{"country", "text", "' '"},
		{"dateformat", "text", "'mm/dd/yy'"}
	};

//-------------------------------------------------
//------------------JDPVersionUpdate---------------
//-------------------------------------------------

	JDPVersionUpdate(JDPUser user, float fromVersion, float toVersion)
	{
		this.user = user;
		this.fromVersion = fromVersion;
		this.toVersion = toVersion;

		JDesignerPro target = user.JDesignerPro;
		String sys = user.JDPSystem;
		if (sys == null && target != null) sys = target.JDPSystem;
		if (sys == null) return;
		String qsys = "'" + quote(sys) + "'";

		JDPStatusMessage msg = user.mainmsg;
		if (msg == null) msg = user.loginMessage;

		JDPJagg jagg = user.jaggSQL;
		if (jagg == null)
		{
			jagg = new JDPJagg(user.jaggPath);
			jagg.loadSettings(user);
		}
		jagg.setFCTN("");

		String version = toVersion > 0 ? Float.toString(toVersion) : JDesignerPro.actualversion;
		if (msg != null) msg.setStatusMsg("Updating the system tables to version " + version + "...", 0);

		Vector results = new Vector();
		boolean complete;
		String seed[][] = null;
		String sql = JDPSetup.loadSystemSql(target);
		if (sql != null)
		{
			Vector statements = JDPSetup.splitStatements(sql);
			complete = updateTables(jagg, statements, added);
			seed = seedRow(statements, "JDPSystemDef");
		}
		else
		{
			// without the file: at least the columns the start-up query needs
			complete = true;
			String SQLstmt = "SELECT jlanguage, country, dateformat FROM JDPSystemDef WHERE 1 = 0";
			if (jagg.execSQL(SQLstmt, results) < 0)
			{
				for (int i = 0; i < newColumns.length; i++)
				{
					SQLstmt = "SELECT " + newColumns[i][0] + " FROM JDPSystemDef WHERE 1 = 0";
					if (jagg.execSQL(SQLstmt, results) >= 0) continue;
					SQLstmt = "ALTER TABLE JDPSystemDef ADD " + newColumns[i][0] + " " + newColumns[i][1];
					if (jagg.execSQL(SQLstmt, results) >= 0)
					{
						added.addElement("JDPSystemDef." + newColumns[i][0]);
					}
					else
					{
						user.u.setSqlMessage(jagg, SQLstmt);
						complete = false;
					}
				}
			}
		}

		// the system's row gets values in the columns just added
		for (int i = 0; i < added.size(); i++)
		{
			String name = (String)added.elementAt(i);
			if (!name.regionMatches(true, 0, "JDPSystemDef.", 0, 13)) continue;
			String column = name.substring(13);
			String value = null;
			if (seed != null)
			{
				int c = JDPSetup.indexOf(seed[0], column);
				if (c >= 0 && c < seed[1].length) value = seed[1][c];
			}
			for (int k = 0; value == null && k < newColumns.length; k++)
			{
				if (newColumns[k][0].equalsIgnoreCase(column)) value = newColumns[k][2];
			}
			if (value == null || value.trim().equalsIgnoreCase("NULL")) continue;
			if (value.indexOf("'" + JDPSetup.SQLSYSTEM + "'") >= 0) value = qsys;
			String SQLstmt = "UPDATE JDPSystemDef SET " + column + " = " + value +
							 " WHERE JDPSystem = " + qsys + " AND " + column + " IS NULL";
			if (jagg.execSQL(SQLstmt, results) < 0) user.u.setSqlMessage(jagg, SQLstmt);
		}

		if (!complete)
		{
			if (msg != null) msg.setStatusMsg("The system tables could not be updated to version " + version + ".", 10);
			return;
		}

		// the new version, so the next login does not update again
		if (toVersion > 0)
		{
			String SQLstmt = "UPDATE JDPSystemDef SET versionnum = '" + version + "'" +
							 " WHERE JDPSystem = " + qsys;
			if (jagg.execSQL(SQLstmt, results) < 0)
			{
				user.u.setSqlMessage(jagg, SQLstmt);
				return;
			}
			if (target != null) target.versionnum = toVersion;
		}
		success = true;

		if (added.size() > 0)
		{
			System.out.println("System " + sys + " updated to version " + version + ": added " + added.toString());
		}
		if (msg != null) msg.setStatusMsg("System tables updated to version " + version + ".", 5);
	}

	String quote(String s)
	{
		if (user.u != null) return user.u.replace(s, "'", "''");
		return s.replace("'", "''");
	}

//-------------------------------------------------
//--------------------updateTables-----------------
//-------------------------------------------------

	/**
	 * Make the database hold every table and column of the CREATE TABLE statements: a missing
	 * table is created by its statement, a missing column added with its type and default.
	 * Each addition is noted in added as "table" or "table.column". True when nothing is
	 * missing any more.
	 */
	static boolean updateTables(JDPJagg jagg, Vector statements, Vector added)
	{
		boolean complete = true;
		Vector results = new Vector();
		for (int s = 0; s < statements.size(); s++)
		{
			String stmt = (String)statements.elementAt(s);
			String columns[][] = JDPSetup.parseCreate(stmt);
			if (columns == null || columns.length == 0) continue;
			String table = JDPSetup.tableOf(stmt);

			// all there?
			String list = "";
			for (int c = 0; c < columns.length; c++)
			{
				list = list + (c > 0 ? ", " : "") + columns[c][0];
			}
			if (jagg.execSQL("SELECT " + list + " FROM " + table + " WHERE 1 = 0", results) >= 0) continue;

			// no table at all: create it
			if (jagg.execSQL("SELECT * FROM " + table + " WHERE 1 = 0", results) < 0)
			{
				if (jagg.execSQL(stmt, results) >= 0)
				{
					added.addElement(table);
				}
				else
				{
					System.out.println("Could not create " + table + ": " + jagg.getError());
					complete = false;
				}
				continue;
			}

			// add the missing columns
			for (int c = 0; c < columns.length; c++)
			{
				if (jagg.execSQL("SELECT " + columns[c][0] + " FROM " + table + " WHERE 1 = 0", results) >= 0) continue;
				String SQLstmt = "ALTER TABLE " + table + " ADD " + columns[c][0] + " " + columnType(columns[c][1]);
				if (jagg.execSQL(SQLstmt, results) >= 0)
				{
					added.addElement(table + "." + columns[c][0]);
				}
				else
				{
					System.out.println("Could not add " + table + "." + columns[c][0] + ": " + jagg.getError());
					System.out.println("SQL statement: " + SQLstmt);
					complete = false;
				}
			}
		}
		return complete;
	}

	/**
	 * A column definition fit for adding to a table that has rows: the type and the default.
	 * PRIMARY KEY, UNIQUE and REFERENCES are left out, and NOT NULL is kept only with a default.
	 */
	static String columnType(String definition)
	{
		String words[] = splitWords(definition);
		StringBuffer type = new StringBuffer();
		String deflt = "";
		boolean notNull = false;
		int i = 0;
		while (i < words.length)
		{
			String w = words[i];
			if (w.equalsIgnoreCase("NOT") && i + 1 < words.length && words[i+1].equalsIgnoreCase("NULL"))
			{
				notNull = true;
				i += 2;
			}
			else if (w.equalsIgnoreCase("NULL"))
			{
				i++;
			}
			else if (w.equalsIgnoreCase("PRIMARY") || w.equalsIgnoreCase("KEY") || w.equalsIgnoreCase("UNIQUE"))
			{
				i++;
			}
			else if (w.equalsIgnoreCase("REFERENCES") || w.equalsIgnoreCase("CHECK") || w.equalsIgnoreCase("CONSTRAINT"))
			{
				break;
			}
			else if (w.equalsIgnoreCase("DEFAULT") && i + 1 < words.length)
			{
				deflt = " DEFAULT " + words[i+1];
				i += 2;
			}
			else
			{
				if (deflt.length() == 0) type.append(type.length() > 0 ? " " : "").append(w);
				i++;
			}
		}
		String result = type.toString() + deflt;
		if (notNull && deflt.length() > 0) result = result + " NOT NULL";
		return result;
	}

	// the words of a column definition; a quoted or parenthesised part stays one word
	static String[] splitWords(String s)
	{
		Vector words = new Vector();
		int i = 0;
		while (i < s.length())
		{
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
			if (i >= s.length()) break;
			int start = i;
			while (i < s.length() && !Character.isWhitespace(s.charAt(i)))
			{
				char c = s.charAt(i);
				if (c == '\'' || c == '"')
				{
					i = JDPSetup.quoteEnd(s, i);
				}
				else if (c == '(')
				{
					int end = JDPSetup.closing(s, i);
					i = (end < 0) ? s.length() : end + 1;
				}
				else i++;
			}
			words.addElement(s.substring(start, i));
		}
		String list[] = new String[words.size()];
		words.copyInto(list);
		return list;
	}

	/**
	 * The first seed row of the table in the statements: [0] its column names, [1] its values as
	 * SQL literals. Null when the statements insert no row into the table.
	 */
	static String[][] seedRow(Vector statements, String table)
	{
		for (int s = 0; s < statements.size(); s++)
		{
			String stmt = (String)statements.elementAt(s);
			if (!JDPSetup.startsWith(stmt, "INSERT")) continue;
			String t = JDPSetup.tableOf(stmt);
			if (t == null || !t.equalsIgnoreCase(table)) continue;
			String rows[][] = JDPSetup.parseInsert(stmt);
			if (rows == null || rows.length < 2 || rows[0].length == 0) continue;
			String row[][] = {rows[0], rows[1]};
			return row;
		}
		return null;
	}

}
