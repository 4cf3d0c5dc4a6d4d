/**
 * Stand-in for the interface sun.tools.debug.DebuggerCallback of the JDK 1.1 remote debugger API,
 * which later JDKs dropped. A RemoteDebugger reports what happens in the debugged program through it.
 * Every method is called on the debugger's event thread; a breakpoint, step or exception report comes
 * while the debugged program is stopped, and the program stays stopped until the client continues it
 * (RemoteDebugger.cont, RemoteThread.next or step).
 */
package sun.tools.debug;

public interface DebuggerCallback {

	/**
	 * A line the debugged program wrote to its standard output or error, or a message of the debugger.
	 */
	public void printToConsole(String text) throws Exception;

	/**
	 * The thread stopped at a breakpoint or at the end of a step.
	 */
	public void breakpointEvent(RemoteThread t) throws Exception;

	/**
	 * The thread threw an exception that nothing catches; errorText is the exception and its stack,
	 * one frame a line.
	 */
	public void exceptionEvent(RemoteThread t, String errorText) throws Exception;

	/**
	 * The thread has ended.
	 */
	public void threadDeathEvent(RemoteThread t) throws Exception;

	/**
	 * The debugged program has ended on its own.
	 */
	public void quitEvent() throws Exception;
}
