/**
 * The pager control of a screen (the "Ctl" the designer's Pager component generates, see
 * JDPAlphaLayout), the paging twin of JDPEmailSender, whose data source, SQL, merge and message
 * setters it shares. Its setters gather what a paging run
 * needs; sendMultipleMessage hands that to a JDPMessageSvr job (function sendBulkAlphaPage) that
 * runs on a thread of its own, so the screen stays free. The job writes the pages to a paging
 * file and runs the paging program, Bin/JDPAlphaPage, on the modem at the comm port.
 * The data source setters set up the JDPJagg through which the job reads its rows: the SQL plus
 * the from/where clause, the service provider in the first column, the pager PIN in the second,
 * then one column for each name given to setMergeColumns. A message field "@NAME" is replaced by
 * that column's value.
 */
public class JDPAlphaSender extends JDPEmailSender {

	int commPort = 0;
	int baudRate = 0;

	public JDPAlphaSender(JDPUser user) {
		super(user);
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
	 * Pages every row the query returns (provider, PIN, then the merge columns), each with its own
	 * values merged into the message.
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
		startJob(newJob);
	}
}
