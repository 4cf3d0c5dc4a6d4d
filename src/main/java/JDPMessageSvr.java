import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <b>JDPMessageSvr</b> sends messages to be delivered via Email or
 * one-way alphanumeric paging services.
 */

public class JDPMessageSvr extends JDPServerJob {

	public void runJob() {

		String messageFunction = (String) params.restoreObject("messageFunction", "");

		if (messageFunction.equals("sendBulkMail")) {
			sendBulkMail();
		} else if (messageFunction.equals("sendSingleMessage")) {
			sendSingleMessage();
		} else if (messageFunction.equals("sendBulkAlphaPage")) {
			sendBulkAlphaPage();
		} else if (messageFunction.equals("sendLoadedAlphaPages")) {
			sendLoadedAlphaPages();
		} else if (messageFunction.equals("sendSingleAlphaPage")) {
			sendSingleAlphaPage();
		} else {
			user.mainmsg.setStatusMsg("Unsupported function: " + messageFunction, 30);
		}
	}

	/**
	 * Send a single standalone message. The following parameters are required in
	 * the param table:
	 * @param mailServer The name of the mail server.
	 * @param returnAddress The return address for the message.
	 * @param messageSubject The subject line for the message.
	 * @param message The text of the message. Place codes in the text that will be used to insert data from each record.
	 * @param toAddress The address of the recipient.
	 * @param attachment An file to be attached to the mail message.
	 */
	void sendSingleMessage() {

		String mailServer = (String) params.restoreObject("mailServer", "");
		String returnAddress = (String) params.restoreObject("returnAddress", "");
		String messageSubject = (String) params.restoreObject("messageSubject", "");
		String message = (String) params.restoreObject("message", "");
		String toAddress = (String) params.restoreObject("toAddress", "");
		String attachment = (String) params.restoreObject("attachment", "");
		String[] columns = {};

		if ((mailServer == null) || mailServer.equals("")) {
			paramReqd("mailServer");
			return;
		}

		if ((returnAddress == null) || returnAddress.equals("")) {
			paramReqd("returnAddress");
			return;
		}

		if ((messageSubject == null) || messageSubject.equals("")) {
			paramReqd("messageSubject");
			return;
		}

		if ((message == null) || message.equals("")) {
			paramReqd("message");
			return;
		}

		if ((toAddress == null) || toAddress.equals("")) {
			paramReqd("toAddress");
			return;
		} else {
			Vector messageTo = new Vector();
			messageTo.addElement(toAddress);
			
			if (attachment != null && attachment.equals(""))
			    attachment = "";
			sendMail(mailServer, returnAddress, messageSubject, message, columns, messageTo, attachment);
			System.runFinalization();
       		System.gc();
			return;
		}
	}

	/**
	 * Send a set of standalone messages to Email addresses identified in a table. The following
	 * parameters are required in the param table:
	 * @param mailServer The name of the mail server.
	 * @param returnAddress The return address for the message.
	 * @param messageSubject The subject line for the message.
	 * @param message The text of the message. Place codes in the text that will be used to insert data from each record.
	 * @param SQL SQL to select the messages to be delivered.
	 * @param whereClause An optional where clause to be appended to the SQL.
	 * @param columns A list of columns in the SQL containing the replacement data.
	 * @param attachment An file to be attached to the mail message.
	 */
	void sendBulkMail() {

		String mailServer = (String) params.restoreObject("mailServer", "");
		String returnAddress = (String) params.restoreObject("returnAddress", "");
		String messageSubject = (String) params.restoreObject("messageSubject", "");
		String message = (String) params.restoreObject("message", "");
		String attachment = (String) params.restoreObject("attachment", "");
		String SQL = (String) params.restoreObject("SQL", "");
		String whereClause = (String) params.restoreObject("whereClause", "");
		String[] arrayDefault = {};
		String[] columns = (String[]) params.restoreObject("columns", arrayDefault);

		if ((mailServer == null) || mailServer.equals("")) {
			paramReqd("mailServer");
			return;
		}

		if ((returnAddress == null) || returnAddress.equals("")) {
			paramReqd("returnAddress");
			return;
		}

		if ((messageSubject == null) || messageSubject.equals("")) {
			paramReqd("messageSubject");
			return;
		}

		if ((message == null) || message.equals("")) {
			paramReqd("message");
			return;
		}

		if ((SQL == null)) {
			paramReqd("SQL");
			return;
		}

		if ((columns == null)) {
			paramReqd("columns");
			return;
		}

		if (attachment != null && attachment.equals(""))
			attachment = "";
		
		user.mainmsg.setStatusMsg("Extracting names from database...", 0);
		Vector messageTo = new Vector();
		jaggSQL.execSQL(SQL + whereClause, messageTo);
		sendMail(mailServer, returnAddress, messageSubject, message, columns, messageTo, attachment);
		System.runFinalization();
   		System.gc();
	}

	/**
	 * Send a single message using a one-way alphanumeric paging service. The following
	 * parameters are required in the param table:
	 * @param commPort The comm port that the modem is attached to.
	 * @param baudRate The baud rate of the serial port used by the modem.
	 * @param serviceProvider
	 * @param pagerPINNumber
	 * @param message The text of the message. Place codes in the text that will be used to insert data from each record.
	 */
	void sendSingleAlphaPage() {

		int commPort = params.restoreObject("commPort", 0);
		int baudRate = params.restoreObject("baudRate", 0);
		String serviceProvider = (String) params.restoreObject("serviceProvider", "");
		String pagerPINNumber = (String) params.restoreObject("pagerPINNumber", "");
		String message = (String) params.restoreObject("message", "");

		if (commPort == 0) {
			paramReqd("commPort");
			return;
		}

		if (baudRate == 0) {
			paramReqd("baudRate");
			return;
		}

		if ((serviceProvider == null) || serviceProvider.equals("")) {
			paramReqd("serviceProvider");
			return;
		}

		if ((pagerPINNumber == null) || pagerPINNumber.equals("")) {
			paramReqd("pagerPINNumber");
			return;
		}

		if ((message == null) || message.equals("")) {
			paramReqd("message");
			return;
		} else {
			sendAlphaPage(
				commPort, 
				baudRate, 
				serviceProvider, 
				pagerPINNumber, 
				message, 
				null,
				null,
				null);

			return;
		}
	}

	/**
	 * Send a set of preloaded messages using a one-way alphanumeric paging service. The following
	 * parameters are required in the param table:
	 * @param commPort The comm port that the modem is attached to.
	 * @param baudRate The baud rate of the serial port used by the modem.
	 * @param messageArray An array containing the preloaded messages.
	 */
	void sendLoadedAlphaPages() {

		int commPort = params.restoreObject("commPort", 0);
		int baudRate = params.restoreObject("baudRate", 0);
		String[][] arrayDefault = null;
		String[][] messageArray;

		if (commPort == 0) {
			paramReqd("commPort");
			return;
		}

		if (baudRate == 0) {
			paramReqd("baudRate");
			return;
		}

		messageArray = (String[][]) params.restoreObject("messageArray", arrayDefault);

		if ((messageArray == null)) {
			paramReqd("messages");
			return;
		} else {
			sendAlphaPage(
				commPort, 
				baudRate, 
				null, 
				null, 
				null, 
				null,
				null,
				messageArray);

			return;
		}
	}

	/**
	 * Send a set of standalone messages to alphanumeric pagers identified in a table. The following
	 * parameters are required in the param table:
	 * @param commPort The comm port that the modem is attached to.
	 * @param baudRate The baud rate of the serial port used by the modem.
	 * @param message The text of the message. Place codes in the text that will be used to insert data from each record.
	 * @param SQL SQL to select the messages to be delivered.
	 * @param whereClause An optional where clause to be appended to the SQL.
	 * @param columns A list of columns in the SQL containing the replacement data.
	 */
	void sendBulkAlphaPage() {

		int commPort = params.restoreObject("commPort", 0);
		int baudRate = params.restoreObject("baudRate", 0);
		String message = (String) params.restoreObject("message", "");
		String SQL = (String) params.restoreObject("SQL", "");
		String whereClause = (String) params.restoreObject("whereClause", "");
		String[] arrayDefault = {};
		String[] columns = (String[]) params.restoreObject("columns", arrayDefault);
		
		if (commPort == 0) {
			paramReqd("commPort");
			return;
		}

		if (baudRate == 0) {
			paramReqd("baudRate");
			return;
		}

		if ((message == null) || message.equals("")) {
			paramReqd("message");
			return;
		}

		if ((SQL == null)) {
			paramReqd("SQL");
			return;
		}

		if ((columns == null)) {
			paramReqd("columns");
			return;
		}

		user.mainmsg.setStatusMsg("Extracting names from database...", 0);
		Vector messageTo = new Vector();
		jaggSQL.execSQL(SQL + whereClause, messageTo);
		sendAlphaPage(
			commPort, 
			baudRate, 
			null, 
			null, 
			message, 
			columns,
			messageTo,
			null);
	}

	/**
	 * Send a mail message to each address in the list. Consecutive duplicate
	 * addresses and addresses without an @ are skipped.
	 */
	boolean sendMail(String mailServer, String returnAddress, String messageSubject, String message, String[] columns, Vector messageTo, String attachment) {
		int i;
		int attempted = 0;
		int duplicates = 0;
		String workingMessage = "";
		String lastAddress = "";
		int notSent = 0;
		int sinceLastStatus = 0;
		int recordCount;
		String toAddress;
		String mergedMessage;
		StringTokenizer messageData;
		JDPSendMail mail = new JDPSendMail(mailServer);

		recordCount = messageTo.size();
		if (recordCount > 1) {
			user.mainmsg.setStatusMsg("Preparing to send " + Integer.toString(recordCount) + " messages...", 10);
		} else {
			user.mainmsg.setStatusMsg("Preparing to send message...", 10);
		}

		for (i = 0; i < recordCount; i++) {
			messageData = new StringTokenizer((String) messageTo.elementAt(i), "\u0003");
			toAddress = messageData.nextToken().trim();

			if (toAddress.toUpperCase().equals(lastAddress) && !lastAddress.equals("")) {
				duplicates++;
				continue;
			}

			if (toAddress.indexOf("@") < 0) {
				user.mainmsg.setStatusMsg("Invalid Email address: " + toAddress, 10);
				attempted++;
				notSent++;
			} else {
				attempted++;
				mergedMessage = mailInsert(message, messageData, columns);

				// report progress every hundred messages
				if (sinceLastStatus++ >= 99) {
					user.mainmsg.setStatusMsg("Sending message " + Integer.toString(attempted) + " of " + Integer.toString(recordCount) + "...", 0);
					sinceLastStatus = 0;
				}

				if (!mail.mailMessage(toAddress, returnAddress, messageSubject, mergedMessage, attachment)) {
					user.mainmsg.setStatusMsg(mail.result, 10);
					notSent++;
				}
			}
			lastAddress = toAddress.toUpperCase();
		}

		user.mainmsg.setStatusMsg(Integer.toString(attempted - notSent) + " sent. " + Integer.toString(notSent) + " not sent. " + Integer.toString(duplicates) + " duplicates.", 0);
		mail.closePort();
		return true;
	}

	/**
	 * Build a temporary file containing information about the messages to be sent then
	 * pass the file to the JDPAlphaPage program.
	 */
	boolean sendAlphaPage(int commPort, int baudRate, String serviceProvider, String pagerPINNumber, String message, String[] columns, Vector messageTo, String[][] messages) {
		int i;
		int len;
		int ableToSend = 0;
		int notAbleToSend = 0;
		int recordCount;
		String workingString;
		String pgrServiceProvider;
		String pgrPINNumber;
		String TMPFileName = "pagingfile.txt";
		String msg = ("Bin" + java.io.File.separator + "JDPAlphaPage ");
		StringTokenizer messageToPager;
		String currentRecord = "";
		String lastRecord = "";
		String execPath = "";
		String command = "";
		String temp = "";
		FileOutputStream outStream;
		byte[] b;
		Object p = null;

		//build the command line
		msg = msg + TMPFileName + " ";
		msg = msg + Integer.toString(commPort) + " ";
		command = msg + Integer.toString(baudRate);

		if (message == null) {
			//send preloaded messages
			for (i = 0; i < messages.length; i++) {
				pgrServiceProvider = messages[i][0].trim();
				pgrPINNumber = user.u.replace(messages[i][1].trim(), " ", "");
				if (pgrServiceProvider.equals("") || pgrPINNumber.equals("")) {
					continue;
				} else {
					ableToSend++;
					workingString = pgrServiceProvider + "\u0002" + pgrPINNumber + "\u0002" + messages[i][2] + "\u0001";
					temp += workingString;
				}
			}
		} else if (messageTo != null) {
			//send bulk messages
			recordCount = messageTo.size();
			for (i = 0; i < recordCount; i++) {
				messageToPager = new StringTokenizer((String) messageTo.elementAt(i), "\u0003");
				pgrServiceProvider = messageToPager.nextToken().trim();
				pgrPINNumber = user.u.replace(messageToPager.nextToken().trim(), " ", "");
				currentRecord = pgrServiceProvider + "\u0002" + pgrPINNumber + "\u0002";
				
				//records without a service provider or pin number are counted and skipped
				if (pgrServiceProvider.equals("") || pgrPINNumber.equals("")) {
					notAbleToSend++;
				} else {
					if (currentRecord.toUpperCase().equals(lastRecord) && !lastRecord.equals("")) {
						continue;
					}

					lastRecord = currentRecord.toUpperCase();

					//send the message.
					ableToSend++;
					temp += currentRecord + mailInsert(message, messageToPager, columns) + "\u0001";
				}
			}
		} else {
			pgrServiceProvider = serviceProvider.trim();
			pgrPINNumber = user.u.replace(pagerPINNumber.trim(), " ", "");

			if (pgrServiceProvider.equals("") || pgrPINNumber.equals("")) {
				return true;
			} else {
				ableToSend++;
				workingString = pgrServiceProvider + "\u0002";
				workingString += pgrPINNumber + "\u0002";
				workingString += message + "\u0001";
				temp += workingString;
			}
		}

		if (temp.equals("") || ableToSend == 0) {
			return true;
		}

		try {
			//open the file to write to
			outStream = new FileOutputStream(TMPFileName);
			//write occures as a byte array
			len = temp.length();
			b = new byte[len];
			temp.getBytes(0, len, b, 0);
			outStream.write(b);
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (ableToSend > 1) {
			user.mainmsg.setStatusMsg("Preparing to send " + Integer.toString(ableToSend) + " messages.", 15);
		} else {
			user.mainmsg.setStatusMsg("Preparing to send 1 message.", 15);
		}

		execCommand(command);
		return true;
	}

	/**
	 * Inserts the data from the remaining tokens of the supplied record into a string of text
	 * at locations marked with the appropriate column name preceded with a @.
	 */
	String mailInsert(String message, StringTokenizer csvData, String[] columns) {
		int pos;
		int i;
		int numberOfTokens;
		int insertLen;
		String workingMessage = message;
		String value;
		String columnName;

		numberOfTokens = csvData.countTokens();

		for (i = 1; i <= numberOfTokens; i++) {
			pos = 0;	

			value = csvData.nextToken().trim();

			if (columns.length > (i - 1)) {
				if (columns[i - 1] == null) {
					continue;
				} else {
					columnName = columns[i - 1];
					insertLen = ("@" + columnName).length();
				}
			} else {
				continue;
			}

			while ((pos = workingMessage.indexOf("@" + columnName, pos)) >= 0) {
				workingMessage =
					workingMessage.substring(0, pos) + value + workingMessage.substring(pos + insertLen);
				pos += value.length();
			}
		}
		return workingMessage;
	}

	/**
	 * Display a warning message.
	 */
	void paramReqd(String paramName) {
		user.mainmsg.setStatusMsg("Required parameter not supplied: " + paramName, 20);
	}

	/**
	 * Execute a command.
	 */
	int execCommand(String command) {
		int rc = 0;
		String[] cmdarray = new String[1];
		cmdarray[0] = command;
		Process p = null;
		InputStream dis = null;
		InputStream der = null;

		// Retrieve output from the run.
		char[] theChars = null; // Array for characters.
		char[] tempArray = theChars;
		if (tempArray == null) {
			tempArray = theChars = new char[128];
		}
		int bytesRead = 0; // Byte read in.
		int bytesSoFar = 0; // Bytes read overall.
		int bytesLeft = tempArray.length;
		try {
			// Execute the program.
			p = Runtime.getRuntime().exec(command);

			// Obtain the output and error streams of the created process.
			dis = p.getInputStream();
			der = p.getErrorStream();

			// Read output from the run.
			if (dis != null) {
				while ((bytesRead = dis.read()) > -1) {
					if (--bytesLeft >= 0) {
						tempArray[bytesSoFar++] = (char) bytesRead;
					} else {
						// Copy tempArray into a bigger array.
						tempArray = new char[bytesSoFar + 128];
						bytesLeft = tempArray.length - bytesSoFar - 1;
						System.arraycopy(theChars, 0, tempArray, 0, bytesSoFar);
						theChars = tempArray;
						// Add this byte to the newbigger array.
						tempArray[bytesSoFar++] = (char) bytesRead;
					}
				}
				if (bytesSoFar > 0) {
					user.mainmsg.setStatusMsg(String.copyValueOf(tempArray, 0, bytesSoFar), 0);
					Thread.sleep(2);
				}
				// Ensure that the process stream is completely closed.
				dis.close();
			}
			if (der != null) {
				while ((bytesRead = der.read()) > -1) {
					if (--bytesLeft >= 0) {
						tempArray[bytesSoFar++] = (char) bytesRead;
					} else {
						// Copy tempArray into a bigger array.
						tempArray = new char[bytesSoFar + 128];
						bytesLeft = tempArray.length - bytesSoFar - 1;
						System.arraycopy(theChars, 0, tempArray, 0, bytesSoFar);
						theChars = tempArray;
						// Add this byte to the newbigger array.
						tempArray[bytesSoFar++] = (char) bytesRead;
					}
				}
				if (bytesSoFar > 0) {
					user.mainmsg.setStatusMsg(String.copyValueOf(tempArray, 0, bytesSoFar), 0);
					Thread.sleep(2);
				}
				// Ensure that the process stream is completely closed.
				der.close();
			}
			// Wait for run to finish (catch the return code).
			rc = p.waitFor();

			// Make sure the process is ended.
			p.destroy();
		} catch (Exception mfe) {
			user.mainmsg.setStatusMsg("Call to paging program failed. See JaggServer console.", 20);
			System.out.println("Call to paging program failed: " + command);
			mfe.printStackTrace();
			rc = -1;
		}
		return rc;
	}
}
