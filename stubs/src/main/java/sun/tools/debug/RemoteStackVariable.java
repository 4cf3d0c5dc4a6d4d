/**
 * Stand-in for sun.tools.debug.RemoteStackVariable of the JDK 1.1 remote debugger API: a local
 * variable of a stopped thread's frame and its value at the time it was read, as
 * RemoteThread.getStackVariables gives it. Only the members JDPDebugMgr uses: the name and the value.
 */
package sun.tools.debug;

public class RemoteStackVariable {

	String			name;
	RemoteValue		value;

	RemoteStackVariable(String name, RemoteValue value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Returns the name of the variable.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the value of the variable, or null when it holds null.
	 */
	public RemoteValue getValue() {
		return value;
	}
}
