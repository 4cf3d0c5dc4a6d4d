/**
 * Stand-in for sun.tools.debug.RemoteClass of the JDK 1.1 remote debugger API: a class of the debugged
 * program, as RemoteDebugger.findClass and RemoteStackFrame.getRemoteClass give it, on JDI's
 * ReferenceType. Only the members JDPDebugMgr uses: the name, the lines that take a breakpoint, and
 * setting and clearing a breakpoint on a line.
 * <p>
 * A class the program has not loaded yet keeps the lines of its breakpoints and sets them when it is
 * loaded; until then it knows no line numbers.
 */
package sun.tools.debug;

import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;

public class RemoteClass {

	RemoteDebugger			debugger;
	String					name;
	// null until the program has loaded the class
	ReferenceType			type;
	ClassPrepareRequest		prepareRequest;
	// the lines that have a breakpoint, as Integers
	Vector					lines = new Vector();

	RemoteClass(RemoteDebugger debugger, String name) {
		this.debugger = debugger;
		this.name = name;
	}

	/**
	 * Returns the full name of the class.
	 */
	public String getName() throws Exception {
		return name;
	}

	/**
	 * Returns the source lines that hold code and so can take a breakpoint, in ascending order.
	 * @exception Exception when the program has not loaded the class yet, or the class was compiled
	 * without line numbers.
	 */
	public int[] getLineNumbers() throws Exception {
		ReferenceType t = type;
		if (t == null) throw new Exception("Class " + name + " is not loaded yet.");
		List locations = t.allLineLocations();
		TreeSet numbers = new TreeSet();
		for (int x=0; x<locations.size(); x++) {
			numbers.add(Integer.valueOf(((Location)locations.get(x)).lineNumber()));
		}
		Object all[] = numbers.toArray();
		int lineNumbers[] = new int[all.length];
		for (int x=0; x<all.length; x++) {
			lineNumbers[x] = ((Integer)all[x]).intValue();
		}
		return lineNumbers;
	}

	/**
	 * Sets a breakpoint: the program stops when a thread reaches the line. A class not loaded yet
	 * gets it when it is loaded.
	 * @param line the source line.
	 * @return "".
	 * @exception Exception when the line holds no code.
	 */
	public String setBreakpointLine(int line) throws Exception {
		Integer key = Integer.valueOf(line);
		synchronized (this) {
			if (lines.contains(key)) return "";
			if (type != null) install(line);
			lines.addElement(key);
		}
		return "";
	}

	/**
	 * Clears the breakpoint on a line.
	 * @param line the source line.
	 * @return "", or a message when the line had no breakpoint.
	 */
	public String clearBreakpointLine(int line) throws Exception {
		synchronized (this) {
			if (!lines.removeElement(Integer.valueOf(line))) {
				return "No breakpoint at " + name + ":" + line + ".";
			}
			if (type == null) return "";
			List requests = debugger.erm.breakpointRequests();
			Vector remove = new Vector();
			for (int x=0; x<requests.size(); x++) {
				Location location = ((BreakpointRequest)requests.get(x)).location();
				if (location.declaringType().equals(type) && location.lineNumber() == line) {
					remove.addElement(requests.get(x));
				}
			}
			debugger.erm.deleteEventRequests(remove);
		}
		return "";
	}

	//--------------------------------------------------------------------------

	boolean isLoaded() {
		return type != null;
	}

	/**
	 * Asks to hear when the program loads the class; the loading thread waits until the breakpoints
	 * are set.
	 */
	synchronized void watchLoading() {
		if (type != null || prepareRequest != null) return;
		prepareRequest = debugger.erm.createClassPrepareRequest();
		prepareRequest.addClassFilter(name);
		prepareRequest.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
		prepareRequest.enable();
	}

	/**
	 * The program has loaded the class: the breakpoints kept so far are set. One that finds no code
	 * on its line is dropped, with a message to the console.
	 */
	void bind(ReferenceType loaded) {
		Vector dropped = new Vector();
		synchronized (this) {
			if (type != null) return;
			type = loaded;
			if (prepareRequest != null) {
				debugger.erm.deleteEventRequest(prepareRequest);
				prepareRequest = null;
			}
			for (int x=0; x<lines.size(); x++) {
				try {
					install(((Integer)lines.elementAt(x)).intValue());
				}
				catch (Exception e) {
					dropped.addElement(lines.elementAt(x));
				}
			}
			for (int x=0; x<dropped.size(); x++) {
				lines.removeElement(dropped.elementAt(x));
			}
		}
		for (int x=0; x<dropped.size(); x++) {
			debugger.print("No code at " + name + ":" + dropped.elementAt(x) + "; the breakpoint there was not set.");
		}
	}

	void install(int line) throws Exception {
		List locations = type.locationsOfLine(line);
		if (locations.isEmpty()) throw new Exception("No code at " + name + ":" + line + ".");
		for (int x=0; x<locations.size(); x++) {
			BreakpointRequest request = debugger.erm.createBreakpointRequest((Location)locations.get(x));
			request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
			request.enable();
		}
	}
}
