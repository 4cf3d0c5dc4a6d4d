/**
 * The pager control of a screen (the "Ctl" the designer's Pager component generates, see
 * JDPAlphaLayout), the paging twin of JDPEmailSender. Its setters gather what a paging run
 * needs; sendMultipleMessage hands that to a JDPMessageSvr job (function sendBulkAlphaPage) that
 * runs on a thread of its own, so the screen stays free. The job writes the pages to a paging
 * file and runs the paging program, Bin/JDPAlphaPage, on the modem at the comm port.
 * The data source setters set up the JDPJagg through which the job reads its rows: the SQL plus
 * the from/where clause, the service provider in the first column, the pager PIN in the second,
 * then one column for each name given to setMergeColumns. A message field "@NAME" is replaced by
 * that column's value.
 */
public class JDPAlphaSender {

	JDPUser user;
	JDPJagg jaggSQL;

	int commPort = 0;
	int baudRate = 0;
	String message = "";
	String SQL = "";
	String whereClause = "";
	String[] columns = {};

	// the last job started, to refuse a second paging run while it is still sending
	JDPMessageSvr job;

	public JDPAlphaSender(JDPUser user) {
		this.user = user;
		jaggSQL = new JDPJagg(user.jaggPath);
		// empty columns must come back as a blank, or the merge values after them shift
		jaggSQL.setNULL("space");
	}

	public void setDSN(String DSN) {
		jaggSQL.setDSN(DSN);
	}

	public void setCSTR(String CSTR) {
		jaggSQL.setCSTR(CSTR);
	}

	public void setJdbcDriver(String jdbcDriver) {
		jaggSQL.setJdbcDriver(jdbcDriver);
	}

	public void setJdbcPrefix(String jdbcPrefix) {
		jaggSQL.setJdbcPrefix(jdbcPrefix);
	}

	public void setJdbcSuffix(String jdbcSuffix) {
		jaggSQL.setJdbcSuffix(jdbcSuffix);
	}

	public void setUID(String UID) {
		jaggSQL.setUID(UID);
	}

	public void setPWD(String PWD) {
		jaggSQL.setPWD(PWD);
	}

	/**
	 * The number of the serial port the modem is on.
	 */
	public void setCommPort(int commPort) {
		this.commPort = commPort;
	}

	/**
	 * The speed of that serial port.
	 */
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	/**
	 * The select list: "SELECT provider, PIN, column1, column2... ".
	 */
	public void setSQL(String SQL) {
		this.SQL = SQL;
	}

	/**
	 * The rest of the query: " FROM table WHERE ...".
	 */
	public void setFromWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	/**
	 * The merge field names of the columns after the provider and the PIN, in the order of the SQL.
	 */
	public void setMergeColumns(String[] columns) {
		if (columns == null) {
			this.columns = null;
			return;
		}
		this.columns = new String[columns.length];
		System.arraycopy(columns, 0, this.columns, 0, columns.length);
	}

	/**
	 * The text of the page, which may hold "@NAME" fields.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Pages every row the query returns, each with its own values merged into the message.
	 */
	public void sendMultipleMessage() {
		JDPMessageSvr newJob = new JDPMessageSvr();
		newJob.user = user;
		newJob.jaggSQL = jaggSQL;
		newJob.params.saveObject("messageFunction", "sendBulkAlphaPage");
		newJob.params.saveObject("commPort", commPort);
		newJob.params.saveObject("baudRate", baudRate);
		newJob.params.saveObject("message", message);
		newJob.params.saveObject("SQL", SQL);
		newJob.params.saveObject("whereClause", whereClause);
		newJob.params.saveObject("columns", columns);
		if (job != null && job.isRunning()) {
			user.mainmsg.setStatusMsg("The previous pages are still being sent.", 10);
			return;
		}
		job = newJob;
		job.start();
	}
}
