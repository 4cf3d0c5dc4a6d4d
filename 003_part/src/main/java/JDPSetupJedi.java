import java.util.Vector;

/**
 * Installs or refreshes the designer's own menu entries of a system. JDPLogin.loadMenus runs it
 * after JDPVersionUpdate when a system of an older version logs in. The entries are those that
 * the shipped Sql/JDPSystem.sql seeds for the program's own screens: every JDPMenu row that
 * opens a JDP class or a build test panel, with the sub-menu rows that lead to them. A row is
 * inserted when its menu has no entry for the same screen (an existing entry, also an inactive
 * one, is left as it is); its number moves to the end of the menu when the seed number is
 * taken. The seed JDPMenuAuth rows are inserted for the users that exist and have none.
 */
public class JDPSetupJedi
{

	JDPUser user;
	// the number of menu and authority rows inserted
	int added = 0;

//-------------------------------------------------
//--------------------JDPSetupJedi-----------------
//-------------------------------------------------

	JDPSetupJedi(JDPUser user)
	{
		this.user = user;

		JDesignerPro target = user.JDesignerPro;
		String sys = user.JDPSystem;
		if (sys == null && target != null) sys = target.JDPSystem;
		if (sys == null) return;

		JDPStatusMessage msg = user.mainmsg;
		if (msg == null) msg = user.loginMessage;

		JDPJagg jagg = user.jaggSQL;
		if (jagg == null)
		{
			jagg = new JDPJagg(user.jaggPath);
			jagg.loadSettings(user);
		}
		jagg.setFCTN("");

		String sql = JDPSetup.loadSystemSql(target);
		if (sql == null)
		{
			if (msg != null) msg.setStatusMsg("Could not read " + JDPSetup.SQLFILE + ": the designer menus were not refreshed.", 10);
			return;
		}
		if (msg != null) msg.setStatusMsg("Installing the designer menus...", 0);

		Vector statements = JDPSetup.splitStatements(sql);
		String qsys = "'" + quote(sys) + "'";
		String seedsys = "'" + JDPSetup.SQLSYSTEM + "'";

		installMenus(jagg, statements, qsys, seedsys);
		installMenuAuth(jagg, statements, qsys, seedsys);

		if (added > 0) System.out.println("System " + sys + ": " + added + " designer menu rows installed.");
		if (msg != null) msg.clearStatusMsg();
	}

	String quote(String s)
	{
		if (user.u != null) return user.u.replace(s, "'", "''");
		return s.replace("'", "''");
	}

//-------------------------------------------------
//--------------------installMenus-----------------
//-------------------------------------------------

	void installMenus(JDPJagg jagg, Vector statements, String qsys, String seedsys)
	{
		// the seed menu rows: columns of their statement and their values
		Vector rowColumns = new Vector();
		Vector rowValues = new Vector();
		seedRows(statements, "JDPMenu", rowColumns, rowValues);
		int n = rowValues.size();
		if (n == 0) return;

		String menuname[] = new String[n];
		String menutype[] = new String[n];
		String menuobject[] = new String[n];
		boolean designer[] = new boolean[n];
		for (int i = 0; i < n; i++)
		{
			String cols[] = (String[])rowColumns.elementAt(i);
			String vals[] = (String[])rowValues.elementAt(i);
			menuname[i] = value(cols, vals, "menuname");
			menutype[i] = value(cols, vals, "menutype").toUpperCase();
			menuobject[i] = value(cols, vals, "menuobject");
			// the program's own screens and the build test panels
			designer[i] = (menutype[i].equals("P") && menuobject[i].startsWith("JDP")) || menutype[i].equals("B");
		}

		// and the sub-menu rows that lead to them
		boolean more = true;
		while (more)
		{
			more = false;
			for (int i = 0; i < n; i++)
			{
				if (designer[i] || !menutype[i].equals("M")) continue;
				for (int k = 0; k < n; k++)
				{
					if (designer[k] && menuname[k].equals(menuobject[i]))
					{
						designer[i] = true;
						more = true;
						break;
					}
				}
			}
		}

		Vector results = new Vector();
		for (int i = 0; i < n; i++)
		{
			if (!designer[i] || menuname[i].length() == 0) continue;
			String cols[] = (String[])rowColumns.elementAt(i);
			String vals[] = (String[])rowValues.elementAt(i);

			// is the screen in its menu already?
			String where = " WHERE JDPSystem = " + qsys +
						   " AND menuname = '" + quote(menuname[i]) + "'";
			String SQLstmt = "SELECT menunum FROM JDPMenu" + where +
							 " AND menutype = '" + quote(menutype[i]) + "'";
			if (menuobject[i].length() > 0) SQLstmt = SQLstmt + " AND menuobject = '" + quote(menuobject[i]) + "'";
			int rc = jagg.execSQL(SQLstmt, results);
			if (rc < 0)
			{
				user.u.setSqlMessage(jagg, SQLstmt);
				return;
			}
			if (rc > 0) continue;

			// its number, or the next free one of the menu
			int numcol = JDPSetup.indexOf(cols, "menunum");
			if (numcol >= 0)
			{
				SQLstmt = "SELECT menunum FROM JDPMenu" + where;
				rc = jagg.execSQL(SQLstmt, results);
				if (rc < 0)
				{
					user.u.setSqlMessage(jagg, SQLstmt);
					return;
				}
				int num = toInt(vals[numcol]);
				int max = 0;
				boolean taken = false;
				for (int r = 0; r < results.size(); r++)
				{
					int used = toInt((String)results.elementAt(r));
					if (used == num) taken = true;
					if (used > max) max = used;
				}
				if (taken) vals[numcol] = Integer.toString(max + 1);
			}

			if (insertRow(jagg, "JDPMenu", cols, vals, qsys, seedsys)) added++;
		}
	}

//-------------------------------------------------
//------------------installMenuAuth----------------
//-------------------------------------------------

	void installMenuAuth(JDPJagg jagg, Vector statements, String qsys, String seedsys)
	{
		Vector rowColumns = new Vector();
		Vector rowValues = new Vector();
		seedRows(statements, "JDPMenuAuth", rowColumns, rowValues);
		Vector results = new Vector();
		for (int i = 0; i < rowValues.size(); i++)
		{
			String cols[] = (String[])rowColumns.elementAt(i);
			String vals[] = (String[])rowValues.elementAt(i);
			String userid = value(cols, vals, "userid");
			if (!JDPSetup.isNumber(userid)) continue;

			// only for a user that exists and has no authorities in this system yet
			String SQLstmt = "SELECT userid FROM JDPMenuAuth WHERE JDPSystem = " + qsys + " AND userid = " + userid;
			int rc = jagg.execSQL(SQLstmt, results);
			if (rc != 0)
			{
				if (rc < 0) user.u.setSqlMessage(jagg, SQLstmt);
				continue;
			}
			SQLstmt = "SELECT userid FROM JDPUser WHERE userid = " + userid;
			rc = jagg.execSQL(SQLstmt, results);
			if (rc < 1) continue;

			if (insertRow(jagg, "JDPMenuAuth", cols, vals, qsys, seedsys)) added++;
		}
	}

//-------------------------------------------------
//-----------------------rows----------------------
//-------------------------------------------------

	// the rows the statements insert into table: their columns and their values (SQL literals)
	static void seedRows(Vector statements, String table, Vector rowColumns, Vector rowValues)
	{
		for (int s = 0; s < statements.size(); s++)
		{
			String stmt = (String)statements.elementAt(s);
			if (!JDPSetup.startsWith(stmt, "INSERT")) continue;
			String t = JDPSetup.tableOf(stmt);
			if (t == null || !t.equalsIgnoreCase(table)) continue;
			String rows[][] = JDPSetup.parseInsert(stmt);
			if (rows == null || rows[0].length == 0) continue;
			for (int r = 1; r < rows.length; r++)
			{
				if (rows[r].length != rows[0].length) continue;
				rowColumns.addElement(rows[0]);
				rowValues.addElement(rows[r]);
			}
		}
	}

	// the value of a column of a seed row ("" when absent or NULL)
	static String value(String cols[], String vals[], String column)
	{
		int c = JDPSetup.indexOf(cols, column);
		if (c < 0) return "";
		String v = JDPSetup.unquote(vals[c]);
		return v == null ? "" : v.trim();
	}

	static int toInt(String s)
	{
		s = s.trim();
		int pos = s.indexOf(".");
		if (pos >= 0) s = s.substring(0, pos);
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	// insert a seed row for this system: the seed system id replaced by the system's
	boolean insertRow(JDPJagg jagg, String table, String cols[], String vals[], String qsys, String seedsys)
	{
		String columns = "";
		String values = "";
		for (int c = 0; c < cols.length; c++)
		{
			String v = vals[c].trim();
			if (v.equals(seedsys)) v = qsys;
			columns = columns + (c > 0 ? ", " : "") + cols[c];
			values = values + (c > 0 ? ", " : "") + v;
		}
		String SQLstmt = "INSERT INTO " + table + " (" + columns + ") VALUES (" + values + ")";
		if (jagg.execSQL(SQLstmt, new Vector()) < 0)
		{
			user.u.setSqlMessage(jagg, SQLstmt);
			return false;
		}
		return true;
	}

}
