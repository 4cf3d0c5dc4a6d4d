import java.awt.Choice;
import java.awt.List;
import java.util.Hashtable;
import java.util.Vector;

/**
* The JDPLoadChoice class fills pull-down lists from a database table.
* <P>Built with a target component (a java.awt.List, a Choice or JDPChoice, or a JDPComboBox),
* it runs SELECT displayColumn, valueColumn FROM table WHERE whereClause ORDER BY 1 through the
* given JDPJagg, which already holds the data source and the row limit. Each row adds the
* display text to the component and, when a values Vector is given, the value to the Vector, so
* that position i of the component has value i of the Vector. Rows that repeat an entry (the same
* display text and value) add nothing, so that a column such as a city lists each value once.
* <P>Built with the type code form (target null, -1) it runs no query; loadChoice then fills
* the label and value lists of a JDPWhereClause field.
*/
public class JDPLoadChoice {

	JDPUser user;
	JDPJagg jaggSQL;

	/**
* Fills a component from a table.
* @param user the JDPUser object.
* @param jaggSQL the connection to the database.
* @param target the component to fill: a java.awt.List, a Choice (JDPChoice included) or a
* JDPComboBox; null fills only the values.
* @param displayColumn the column or expression shown, for instance "title" or "DISTINCT menuname".
* @param valueColumn the column whose value belongs to each entry.
* @param table the table, or the tables of a join.
* @param whereClause the condition, for instance "(1=1)"; empty for none.
* @param values receives the value of each entry, or null.
*/
	public JDPLoadChoice(JDPUser user, JDPJagg jaggSQL, Object target, String displayColumn, String valueColumn, String table, String whereClause, Vector values) {
		this.user = user;
		this.jaggSQL = jaggSQL;
		if (target == null && values == null) return;
		Vector labels = new Vector();
		Vector raw = new Vector();
		if (!load(displayColumn, valueColumn, table, whereClause, labels, raw)) return;
		for (int i=0; i<labels.size(); i++) {
			String label = (String)labels.elementAt(i);
			if (target instanceof JDPComboBox) ((JDPComboBox)target).addItem(label);
			else if (target instanceof Choice) ((Choice)target).addItem(label);
			else if (target instanceof List) ((List)target).addItem(label);
			if (values != null) values.addElement(raw.elementAt(i));
		}
	}

	/**
* Makes a loader that runs no query by itself; its loadChoice method does the loading.
* @param user the JDPUser object.
* @param jaggSQL the connection to the database.
* @param target not used; the callers pass null.
* @param displayColumn not used.
* @param valueColumn not used.
* @param table not used.
* @param whereClause not used.
* @param type not used; the callers pass -1.
*/
	public JDPLoadChoice(JDPUser user, JDPJagg jaggSQL, Object target, String displayColumn, String valueColumn, String table, String whereClause, int type) {
		this.user = user;
		this.jaggSQL = jaggSQL;
	}

	/**
* Loads the choices of a search field. Each row adds its display text to labels and, to
* values, an operator with the value as an SQL literal, for instance "= 4" or "= '0736'":
* JDPWhereClause puts such a value straight after the column name.
* @param labels receives the display texts.
* @param displayColumn the column or expression shown.
* @param valueColumn the column compared.
* @param table the table, or the tables of a join.
* @param whereClause the condition; empty for none.
* @param values receives the operator and literal of each entry.
* @param sqlType the java.sql.Types code of valueColumn: numbers go without quotes.
*/
	public void loadChoice(Vector labels, String displayColumn, String valueColumn, String table, String whereClause, Vector values, int sqlType) {
		Vector found = new Vector();
		Vector raw = new Vector();
		if (!load(displayColumn, valueColumn, table, whereClause, found, raw)) return;
		for (int i=0; i<found.size(); i++) {
			if (labels != null) labels.addElement(found.elementAt(i));
			if (values != null) values.addElement(JDPUtils.isOdbcNum(sqlType) && ((String)raw.elementAt(i)).length() == 0 ? "IS NULL" : "= " + literal((String)raw.elementAt(i), sqlType));
		}
	}

	/**
	 * The value as an SQL literal: a number as it is, anything else quoted with its quotes
	 * doubled. A number column with no value gives NULL.
	 */
	String literal(String value, int sqlType) {
		if (JDPUtils.isOdbcNum(sqlType)) {
			if (value.length() == 0) return "NULL";
			return value;
		}
		return "'" + replace(value, "'", "''") + "'";
	}

	/**
	 * Runs the query and puts the display text and the value of each row into the two Vectors.
	 * @return false when there is nothing to run or the query failed (the error is reported).
	 */
	boolean load(String displayColumn, String valueColumn, String table, String whereClause, Vector labels, Vector raw) {
		if (jaggSQL == null || displayColumn == null || displayColumn.trim().length() == 0
		||  table == null || table.trim().length() == 0) return false;
		if (valueColumn == null || valueColumn.trim().length() == 0) valueColumn = displayColumn;
		String sql = "SELECT " + displayColumn.trim() + ", " + valueColumn.trim() + " FROM " + table.trim();
		if (whereClause != null && whereClause.trim().length() > 0) sql += " WHERE " + whereClause.trim();
		sql += " ORDER BY 1";

		Vector rows = new Vector();
		if (user != null && user.mainmsg != null) user.mainmsg.setStatusMsg("Accessing database...", 0);
		int rc = jaggSQL.execSQL(sql, rows);
		if (rc < 0) {
			if (user != null && user.u != null) user.u.setSqlMessage(jaggSQL, sql);
			else System.out.println("JDPLoadChoice: " + jaggSQL.getError() + " in " + sql);
			return false;
		}
		if (user != null && user.mainmsg != null) user.mainmsg.clearStatusMsg();

		String sep = jaggSQL.getSEP();
		Hashtable seen = new Hashtable();
		for (int i=0; i<rows.size(); i++) {
			String row = (String)rows.elementAt(i);
			int cut = row.indexOf(sep);
			String label = row;
			String value = "";
			if (cut >= 0) {
				label = row.substring(0, cut);
				value = row.substring(cut + sep.length());
			}
			// an entry the table holds more than once (the same text and value) is listed once
			if (seen.put(label.trim() + sep + value.trim(), label) != null) continue;
			labels.addElement(label.trim());
			raw.addElement(value.trim());
		}
		return true;
	}

	String replace(String s, String from, String to) {
		if (user != null && user.u != null) return user.u.replace(s, from, to);
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int i;
		while ((i = s.indexOf(from, start)) >= 0) {
			sb.append(s.substring(start, i)).append(to);
			start = i + from.length();
		}
		sb.append(s.substring(start));
		return sb.toString();
	}

}
