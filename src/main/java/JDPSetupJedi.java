import java.io.IOException;
import java.util.Vector;

/**
 * Installs the seed menu rows of Sql/JDPSystem.sql that an updated system lacks: each JDPMenu
 * row, and the JDPMenuAuth row of a seed user who has none. Existing rows stay as they are.
 */
public class JDPSetupJedi  {

    JDPSetupJedi(JDPUser user)	{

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
			// JDPMenu and JDPMenuAuth
			if (!SQLstmt.startsWith("INSERT INTO JDPMenu")) continue;
			SQLstmt = SQLstmt + " ON CONFLICT DO NOTHING";
			user.jaggSQL.setSQLP(JDPSetup.ids(SQLstmt, user.JDesignerPro.JDPSystem));
			if (user.jaggSQL.execSQL(SQLstmt, results) < 0) user.u.setSqlMessage(user.jaggSQL, SQLstmt);
		  }
	}
}
