import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Brings the system tables up to the version of the program: the tables and columns of the
 * CREATE TABLE statements of Sql/JDPSystem.sql that the database lacks are added. With a
 * toVersion, the system's versionnum is then set to it, so the next login does not update again.
 */
public class JDPVersionUpdate  {

    JDPVersionUpdate(JDPUser user, float fromVersion, float toVersion)	{

		JDPJagg jaggSQL = user.jaggSQL;
		String JDPSystem = user.JDesignerPro.JDPSystem;
		Vector statements;
		try {
			statements = JDPSetup.loadSql();
		}
		catch (IOException e) {
			System.out.println("Could not read Sql/JDPSystem.sql: " + e);
			return;
		}

		Vector results = new Vector();
		for (int i = 0; i < statements.size(); i++)
		  {
			String SQLstmt = (String)statements.elementAt(i);
			if (!SQLstmt.startsWith("CREATE TABLE IF NOT EXISTS")) continue;
			if (jaggSQL.execSQL(SQLstmt, results) < 0)
			  {
				user.u.setSqlMessage(jaggSQL, SQLstmt);
				return;
			  }

			// the file writes one column to a line
			String table = SQLstmt.substring("CREATE TABLE IF NOT EXISTS".length(), SQLstmt.indexOf("(")).trim();
			StringTokenizer lines = new StringTokenizer(SQLstmt.substring(SQLstmt.indexOf("(") + 1, SQLstmt.lastIndexOf(")")), "\n");
			while (lines.hasMoreTokens())
			  {
				String column = lines.nextToken().trim();
				if (column.endsWith(",")) column = column.substring(0, column.length() - 1);
				if (column.length() == 0 || column.startsWith("PRIMARY KEY")) continue;
				String SQLalter = "ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + column;
				if (jaggSQL.execSQL(SQLalter, results) < 0)
				  {
					user.u.setSqlMessage(jaggSQL, SQLalter);
					return;
				  }
			  }
		  }

		if (toVersion > 0)
		  {
			String SQLstmt = "UPDATE JDPSystemDef SET versionnum = ? WHERE JDPSystem = ?";
			Vector values = new Vector();
			values.addElement(Float.toString(toVersion));
			values.addElement(JDPSystem);
			jaggSQL.setSQLP(values);
			if (jaggSQL.execSQL(SQLstmt, results) < 0)
			  {
				user.u.setSqlMessage(jaggSQL, SQLstmt);
				return;
			  }
			user.JDesignerPro.versionnum = toVersion;
		  }
	}
}
