/**
 * Stand-in for sun.tools.debug.RemoteThread of the JDK 1.1 remote debugger API: a thread of the
 * debugged program, as the DebuggerCallback events give it, on JDI's ThreadReference. Only the members
 * JDPDebugMgr uses: its name and stack, the local variables of its current frame, stepping, resuming
 * and stopping it. The same thread is always the same RemoteThread object.
 */
package sun.tools.debug;

import java.util.List;
import java.util.Map;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.request.StepRequest;

public class RemoteThread {

	RemoteDebugger		debugger;
	ThreadReference		thread;
	// the frame getStackVariables reads; 0 is the one where the thread stopped
	int					currentFrame;

	RemoteThread(RemoteDebugger debugger, ThreadReference thread) {
		this.debugger = debugger;
		this.thread = thread;
	}

	/**
	 * Returns the name of the thread.
	 */
	public String getName() throws Exception {
		return thread.name();
	}

	/**
	 * Returns the stack of the stopped thread: element 0 is the frame where it stopped, then its
	 * callers.
	 * @exception Exception when the thread is running.
	 */
	public RemoteStackFrame[] dumpStack() throws Exception {
		List frames = thread.frames();
		RemoteStackFrame stack[] = new RemoteStackFrame[frames.size()];
		for (int x=0; x<stack.length; x++) {
			Location location = ((StackFrame)frames.get(x)).location();
			stack[x] = new RemoteStackFrame(debugger.classFor(location.declaringType()), location.method().name(), location.lineNumber());
		}
		return stack;
	}

	/**
	 * Makes a frame of the stack the current one, the one getStackVariables reads.
	 * @param index the index in dumpStack.
	 */
	public void setCurrentFrameIndex(int index) {
		currentFrame = index;
	}

	/**
	 * Returns the local variables visible in the current frame, with their values.
	 * @return the variables; an empty array when the class was compiled without -g.
	 * @exception Exception when the thread is running.
	 */
	public RemoteStackVariable[] getStackVariables() throws Exception {
		StackFrame frame = thread.frame(currentFrame);
		List variables;
		try {
			variables = frame.visibleVariables();
		}
		catch (AbsentInformationException e) {
			return new RemoteStackVariable[0];
		}
		Map values = frame.getValues(variables);
		RemoteStackVariable result[] = new RemoteStackVariable[variables.size()];
		for (int x=0; x<result.length; x++) {
			LocalVariable variable = (LocalVariable)variables.get(x);
			Value value = (Value)values.get(variable);
			result[x] = new RemoteStackVariable(variable.name(), value == null ? null : new RemoteValue(value));
		}
		return result;
	}

	/**
	 * Lets the stopped program run until this thread reaches another source line, stopping in the
	 * methods it calls. The stop is reported through DebuggerCallback.breakpointEvent.
	 * @param skipLine true to run to the next line, false to the next instruction.
	 */
	public void step(boolean skipLine) throws Exception {
		debugger.step(thread, skipLine ? StepRequest.STEP_LINE : StepRequest.STEP_MIN, StepRequest.STEP_INTO);
	}

	/**
	 * Lets the stopped program run until this thread reaches the next source line of this method, or
	 * of its caller when the method returns; the methods it calls run through. The stop is reported
	 * through DebuggerCallback.breakpointEvent.
	 */
	public void next() throws Exception {
		debugger.step(thread, StepRequest.STEP_LINE, StepRequest.STEP_OVER);
	}

	/**
	 * Lets this thread run. A thread stopped with the whole program, at a breakpoint, a step or an
	 * exception, goes on with the program at RemoteDebugger.cont: were it let go alone first, it could
	 * reach the next breakpoint before cont and have that stop undone.
	 */
	public void resume() throws Exception {
		if (thread.suspendCount() > debugger.stops()) thread.resume();
	}

	/**
	 * Stops the thread. JDI can throw into a thread only an exception object of the debugged program,
	 * which cannot be made while the thread runs; the thread is interrupted instead, and
	 * RemoteDebugger.close ends the program.
	 */
	public void stop() throws Exception {
		thread.interrupt();
	}
}
