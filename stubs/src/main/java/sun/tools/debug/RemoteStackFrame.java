/**
 * Stand-in for sun.tools.debug.RemoteStackFrame of the JDK 1.1 remote debugger API: one frame of a
 * stopped thread's stack, as RemoteThread.dumpStack gives it. It keeps where the frame was when the
 * stack was read (JDI's own frames are no longer valid once the program runs on). Only the members
 * JDPDebugMgr uses: the class, the method and the source line.
 */
package sun.tools.debug;

public class RemoteStackFrame {

	RemoteClass		remoteClass;
	String			methodName;
	int				lineNumber;

	RemoteStackFrame(RemoteClass remoteClass, String methodName, int lineNumber) {
		this.remoteClass = remoteClass;
		this.methodName = methodName;
		this.lineNumber = lineNumber;
	}

	/**
	 * Returns the class of the method this frame runs.
	 */
	public RemoteClass getRemoteClass() {
		return remoteClass;
	}

	/**
	 * Returns the name of the method this frame runs.
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * Returns the source line the frame is at, or -1 when the class has no line numbers.
	 */
	public int getLineNumber() {
		return lineNumber;
	}
}
