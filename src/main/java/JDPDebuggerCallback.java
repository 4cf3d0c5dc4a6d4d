import sun.tools.debug.DebuggerCallback;
import sun.tools.debug.RemoteThread;

/**
 * The JDPDebuggerCallback class is what JDPDebugMgr hands the remote debugger: it passes each report
 * of the debugged program on to the debugger screen, which shows it. The reports come on the
 * debugger's own thread.
 */
public class JDPDebuggerCallback implements DebuggerCallback {

	JDPDebugMgr debugMgr;

	/**
	 * @param debugMgr the debugger screen that shows the reports.
	 */
	public JDPDebuggerCallback(JDPDebugMgr debugMgr) {
		this.debugMgr = debugMgr;
	}

	/**
	 * A line the debugged program printed: it is added to the console.
	 */
	public void printToConsole(String text) {
		debugMgr.printToConsole(text);
	}

	/**
	 * The program stopped at a breakpoint or after a step: the line is marked and the local
	 * variables are shown.
	 */
	public void breakpointEvent(RemoteThread t) {
		debugMgr.breakpointEvent(t);
	}

	/**
	 * The program threw an exception that nothing catches: it is shown in the console.
	 */
	public void exceptionEvent(RemoteThread t, String errorText) {
		debugMgr.exceptionEvent(t, errorText);
	}

	/**
	 * A thread of the program ended.
	 */
	public void threadDeathEvent(RemoteThread t) {
		debugMgr.threadDeathEvent(t);
	}

	/**
	 * The program ended: the session is closed.
	 */
	public void quitEvent() {
		debugMgr.quitEvent();
	}
}
