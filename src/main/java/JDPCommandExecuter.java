import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
* The JDPCommandExecuter class runs a command line, such as a compile, and waits for it to end.
* When the constructor returns, success tells whether the command ran and ended normally (exit
* code 0) and results holds its output lines, what it wrote to its standard output and to its
* error output merged in the order written.
* <p>
* The command runs on this machine. A line is split into words at blanks; a word in double quotes
* may hold blanks. On Windows the line goes through "cmd /c", so that commands of the shell such
* as DEL work. When no process can be started here (an applet) and the JaggServer is used, the
* line is run by the server's System function instead.
* <p>
* The three messages are shown on the status line while the command runs, when it succeeded and
* when it failed; an empty message shows nothing.
*/
public class JDPCommandExecuter {

	JDPUser user;
	String command;
	/**
	 * True when the command ran and ended with exit code 0.
	 */
	boolean success = false;
	/**
	 * The output lines of the command (Strings).
	 */
	Vector results = new Vector();
	/**
	 * The exit code of the command, or -1 when it could not be run.
	 */
	int exitCode = -1;

	/**
	 * Runs a command line and waits for it to end.
	 * @param user the object containing JDesignerPro user information.
	 * @param command the command line.
	 * @param runningMsg the status message shown while the command runs, or "".
	 * @param successMsg the status message shown when it succeeded, or "".
	 * @param failureMsg the status message shown when it failed, or "".
	 */
	public JDPCommandExecuter(JDPUser user, String command, String runningMsg, String successMsg, String failureMsg) {
		this.user = user;
		this.command = command == null ? "" : command.trim();

		showMessage(runningMsg, 0);
		if (this.command.length() == 0) {
			results.addElement("No command to run.");
		}
		else {
			try {
				runHere();
			}
			catch (IOException e) {
				if (JDPJagg.useJaggServer && user != null && user.jaggPath != null) runOnServer();
				else results.addElement("Could not run " + this.command + ": " + e.getMessage());
			}
			catch (SecurityException e) {
				if (JDPJagg.useJaggServer && user != null && user.jaggPath != null) runOnServer();
				else results.addElement("Could not run " + this.command + ": " + e.getMessage());
			}
		}
		success = exitCode == 0;
		if (success) showMessage(successMsg, 10);
		else showMessage(failureMsg, 20);
	}

	void showMessage(String msg, int seconds) {
		if (msg == null || msg.length() == 0 || user == null || user.mainmsg == null) return;
		user.mainmsg.setStatusMsg(msg, seconds);
	}

	/**
	 * Splits the line into its words: blanks separate them, double quotes keep blanks inside one.
	 */
	static String[] words(String line) {
		Vector v = new Vector();
		StringBuffer w = new StringBuffer();
		boolean quoted = false;
		boolean any = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				any = true;
			}
			else if (!quoted && Character.isWhitespace(c)) {
				if (any) v.addElement(w.toString());
				w.setLength(0);
				any = false;
			}
			else {
				w.append(c);
				any = true;
			}
		}
		if (any) v.addElement(w.toString());
		String[] s = new String[v.size()];
		v.copyInto(s);
		return s;
	}

	void runHere() throws IOException {
		String[] cmd = words(command);
		if (System.getProperty("os.name").toUpperCase().startsWith("WIN")) {
			String[] c = new String[cmd.length + 2];
			c[0] = "cmd";
			c[1] = "/c";
			System.arraycopy(cmd, 0, c, 2, cmd.length);
			cmd = c;
		}
		ProcessBuilder pb = new ProcessBuilder(cmd);
		// the error output (where compilers write) comes with the standard output, in order
		pb.redirectErrorStream(true);
		Process p = pb.start();
		p.getOutputStream().close();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		try {
			String line;
			while ((line = in.readLine()) != null) results.addElement(line);
		}
		finally {
			in.close();
		}
		try {
			exitCode = p.waitFor();
		}
		catch (InterruptedException e) {
			p.destroy();
			results.addElement("Interrupted: " + command);
			exitCode = -1;
		}
	}

	void runOnServer() {
		JDPJagg jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.loadSettings(user);
		jaggSQL.setFCTN("System");
		jaggSQL.setFCTNP("");
		Vector lines = new Vector();
		int rc = jaggSQL.execSQL(command, lines);
		jaggSQL.setFCTN("");
		for (int i = 0; i < lines.size(); i++) results.addElement(lines.elementAt(i));
		if (rc == -1 && jaggSQL.getError().length() > 0) results.addElement(jaggSQL.getError());
		exitCode = rc;
	}

}
