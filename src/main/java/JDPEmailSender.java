/**
 * The mail control of a screen (the "Ctl" the designer's Email component generates, and the one
 * EmailMerge and EmailMyFriend use). Its setters gather what a mailing needs; sendSingleMessage
 * and sendMultipleMessage hand that to a JDPMessageSvr job (functions sendSingleMessage and
 * sendBulkMail) that runs on a thread of its own, so the screen stays free while the mail goes
 * out. The job reports its progress and result on the user's status line.
 * The data source setters set up the JDPJagg through which a merge mailing reads its rows: the
 * SQL plus the from/where clause, the address in the first column, then one column for each
 * name given to setMergeColumns. A message field "@NAME" is replaced by that column's value.
 */
public class JDPEmailSender {

	JDPUser user;
	JDPJagg jaggSQL;

	String mailServer = "";
	String returnAddress = "";
	String messageSubject = "";
	String message = "";
	String toAddress = "";
	String SQL = "";
	String whereClause = "";
	String[] columns = {};

	// the last job started, to refuse a second mailing while it is still sending
	JDPMessageSvr job;

	public JDPEmailSender(JDPUser user) {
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
	 * The SMTP host the mail is handed to (port 25).
	 */
	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}

	public void setReturnAddress(String returnAddress) {
		this.returnAddress = returnAddress;
	}

	public void setMessageSubject(String messageSubject) {
		this.messageSubject = messageSubject;
	}

	/**
	 * The text of the message; for a merge mailing it may hold "@NAME" fields.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The recipient of sendSingleMessage; several addresses are separated by commas.
	 */
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	/**
	 * The select list of a merge mailing: "SELECT address, column1, column2... ".
	 */
	public void setSQL(String SQL) {
		this.SQL = SQL;
	}

	/**
	 * The rest of the merge mailing's query: " FROM table WHERE ...".
	 */
	public void setFromWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	/**
	 * The merge field names of the columns after the address, in the order of the SQL.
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
	 * Sends the message to the to address.
	 */
	public void sendSingleMessage() {
		JDPMessageSvr newJob = createJob("sendSingleMessage");
		newJob.params.saveObject("toAddress", toAddress);
		startJob(newJob);
	}

	/**
	 * Sends one copy of the message, its fields merged, to every address the query returns.
	 */
	public void sendMultipleMessage() {
		JDPMessageSvr newJob = createJob("sendBulkMail");
		newJob.params.saveObject("SQL", SQL);
		newJob.params.saveObject("whereClause", whereClause);
		newJob.params.saveObject("columns", columns);
		startJob(newJob);
	}

	/**
	 * A mail job for function, holding the parameters both functions share.
	 */
	JDPMessageSvr createJob(String function) {
		JDPMessageSvr newJob = new JDPMessageSvr();
		newJob.user = user;
		newJob.jaggSQL = jaggSQL;
		newJob.params.saveObject("messageFunction", function);
		newJob.params.saveObject("mailServer", mailServer);
		newJob.params.saveObject("returnAddress", returnAddress);
		newJob.params.saveObject("messageSubject", messageSubject);
		newJob.params.saveObject("message", message);
		return newJob;
	}

	/**
	 * Starts newJob on its own thread, unless the previous mailing is still being sent.
	 */
	void startJob(JDPMessageSvr newJob) {
		if (job != null && job.isRunning()) {
			user.mainmsg.setStatusMsg("The previous messages are still being sent.", 10);
			return;
		}
		job = newJob;
		job.start();
	}
}
