/**
 * Stand-in for sun.tools.debug.RemoteDebugger, the client of the JDK 1.1 remote debugger, which later
 * JDKs dropped. It is built on the JDK's own debugger interface JDI (module jdk.jdi): it starts the
 * program to debug in a new Java VM and controls it, and reports to a DebuggerCallback.
 * <p>
 * Only what JDPDebugMgr uses is here: the constructor that starts the program, findClass, cont and
 * close; RemoteClass, RemoteThread, RemoteStackFrame, RemoteStackVariable and RemoteValue do the rest.
 * <p>
 * The program stops, as a whole, at a breakpoint, at the end of a step and when it throws an exception
 * that nothing catches; it then stays stopped until cont, RemoteThread.next or RemoteThread.step. What
 * it writes to its standard output and error comes back a line at a time through printToConsole. A
 * class that is not loaded yet is found all the same: its breakpoints are kept and set as soon as the
 * program loads it. Local variables can only be read in classes compiled with -g.
 */
package sun.tools.debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ExceptionRequest;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.ThreadDeathRequest;

public class RemoteDebugger {

	// steps do not stop in the classes of the JDK
	static final String		SKIPPED[] = {"java.*","javax.*","sun.*","com.sun.*","jdk.*"};

	DebuggerCallback		client;
	boolean					verbose;
	VirtualMachine			vm;
	EventRequestManager		erm;
	Process					process;
	Thread					outputPump;
	Thread					errorPump;
	Thread					shutdownHook;
	// RemoteClass by class name and RemoteThread by ThreadReference, so that a class or thread is
	// always the same object
	Hashtable				classes = new Hashtable();
	Hashtable				threads = new Hashtable();
	// the stops (event sets that suspended the whole program) that are not continued yet
	int						suspended;
	boolean					closed;

	/**
	 * Starts a program in a new Java VM under the debugger.
	 * @param javaArgs the java command line without "java": VM options, the class whose main method
	 * runs, and its arguments, separated by white space. A part in double quotes is one argument, so
	 * "" is an empty one. Without -classpath (-cp) the program runs with this VM's class path.
	 * @param client what the debugger reports to.
	 * @param verbose true to report what the debugger itself does as well.
	 * @exception Exception when the VM cannot be started.
	 */
	public RemoteDebugger(String javaArgs, DebuggerCallback client, boolean verbose) throws Exception {
		this.client = client;
		this.verbose = verbose;

		// VM options come first, then the class and its arguments
		Vector args = splitArgs(javaArgs);
		String classPath = System.getProperty("java.class.path");
		StringBuffer options = new StringBuffer();
		int x = 0;
		while (x < args.size() && ((String)args.elementAt(x)).startsWith("-")) {
			String option = (String)args.elementAt(x++);
			if ((option.equals("-classpath") || option.equals("-cp") || option.equals("--class-path")) && x < args.size()) {
				classPath = (String)args.elementAt(x++);
			}
			else {
				options.append(" ").append(quote(option));
			}
		}
		if (x >= args.size()) {
			throw new IllegalArgumentException("No class to debug in: " + javaArgs);
		}
		StringBuffer main = new StringBuffer();
		for (; x < args.size(); x++) {
			if (main.length() > 0) main.append(" ");
			main.append(quote((String)args.elementAt(x)));
		}

		LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
		Map arguments = connector.defaultArguments();
		((Connector.Argument)arguments.get("options")).setValue("-classpath " + quote(classPath) + options.toString());
		((Connector.Argument)arguments.get("main")).setValue(main.toString());
		((Connector.Argument)arguments.get("suspend")).setValue("true");
		if (verbose) {
			print("Starting java -classpath " + quote(classPath) + options.toString() + " " + main.toString());
		}
		vm = connector.launch(arguments);
		process = vm.process();
		outputPump = pump(process.getInputStream());
		errorPump = pump(process.getErrorStream());
		// the program is ended with this VM, since nothing else would end it
		shutdownHook = new Thread() {
			public void run() {
				process.destroy();
			}
		};
		Runtime.getRuntime().addShutdownHook(shutdownHook);

		erm = vm.eventRequestManager();
		ExceptionRequest exceptions = erm.createExceptionRequest(null, false, true);
		exceptions.setSuspendPolicy(EventRequest.SUSPEND_ALL);
		exceptions.enable();
		ThreadDeathRequest deaths = erm.createThreadDeathRequest();
		deaths.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
		deaths.enable();

		// the VM waits at its start until the event loop lets it go
		Thread events = new Thread("RemoteDebugger events") {
			public void run() {
				eventLoop();
			}
		};
		events.setDaemon(true);
		events.start();
	}

	/**
	 * Finds a class of the program. A class the program has not loaded yet is returned as well: its
	 * breakpoints are set when the program loads it, and until then it knows no line numbers.
	 * @param name the full name of the class.
	 * @return the class; the same object for every call with the same name.
	 * @exception Exception when the program has ended.
	 */
	public RemoteClass findClass(String name) throws Exception {
		if (closed) throw new Exception("The debugged program has ended.");
		RemoteClass rClass;
		synchronized (classes) {
			rClass = (RemoteClass)classes.get(name);
			if (rClass == null) {
				rClass = new RemoteClass(this, name);
				classes.put(name, rClass);
			}
		}
		if (!rClass.isLoaded()) {
			// watch for the loading first, then look, so that a class loaded in between is not missed
			rClass.watchLoading();
			List types = vm.classesByName(name);
			for (int x=0; x<types.size(); x++) {
				ReferenceType type = (ReferenceType)types.get(x);
				if (type.isPrepared()) {
					rClass.bind(type);
					break;
				}
			}
		}
		return rClass;
	}

	/**
	 * Continues the stopped program.
	 * @exception Exception when the program has ended.
	 */
	public void cont() throws Exception {
		resumeProgram();
	}

	/**
	 * Ends the debugged program and the session. Calling it again does nothing.
	 */
	public void close() {
		synchronized (this) {
			if (closed) return;
			closed = true;
		}
		try {
			vm.exit(0);
		}
		catch (VMDisconnectedException e) {
			// the program has ended already
		}
		try {
			if (!process.waitFor(5, TimeUnit.SECONDS)) {
				process.destroy();
			}
		}
		catch (InterruptedException e) {
			process.destroy();
		}
		try {
			Runtime.getRuntime().removeShutdownHook(shutdownHook);
		}
		catch (IllegalStateException e) {
			// this VM is shutting down itself
		}
	}

	//--------------------------------------------------------------------------
	// What RemoteClass and RemoteThread use

	RemoteClass classFor(ReferenceType type) {
		RemoteClass rClass;
		synchronized (classes) {
			rClass = (RemoteClass)classes.get(type.name());
			if (rClass == null) {
				rClass = new RemoteClass(this, type.name());
				classes.put(type.name(), rClass);
			}
		}
		rClass.bind(type);
		return rClass;
	}

	RemoteThread threadFor(ThreadReference thread) {
		synchronized (threads) {
			RemoteThread rThread = (RemoteThread)threads.get(thread);
			if (rThread == null) {
				rThread = new RemoteThread(this, thread);
				threads.put(thread, rThread);
			}
			return rThread;
		}
	}

	/**
	 * Lets the stopped program run until the thread reaches another line.
	 * @param depth StepRequest.STEP_INTO to stop in a method the line calls, STEP_OVER to run it.
	 */
	void step(ThreadReference thread, int size, int depth) throws Exception {
		// a thread can have only one step request
		List requests = erm.stepRequests();
		for (int x=0; x<requests.size(); x++) {
			StepRequest old = (StepRequest)requests.get(x);
			if (old.thread().equals(thread)) erm.deleteEventRequest(old);
		}
		StepRequest request = erm.createStepRequest(thread, size, depth);
		for (int x=0; x<SKIPPED.length; x++) {
			request.addClassExclusionFilter(SKIPPED[x]);
		}
		request.addCountFilter(1);
		request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
		request.enable();
		resumeProgram();
	}

	synchronized int stops() {
		return suspended;
	}

	void resumeProgram() {
		int stops;
		synchronized (this) {
			stops = suspended;
			suspended = 0;
		}
		for (int x=0; x<stops; x++) {
			vm.resume();
		}
	}

	void print(String text) {
		try {
			client.printToConsole(text);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	//--------------------------------------------------------------------------
	// The events of the program

	void eventLoop() {
		EventQueue queue = vm.eventQueue();
		boolean connected = true;
		while (connected) {
			EventSet set;
			try {
				set = queue.remove();
			}
			catch (InterruptedException e) {
				continue;
			}
			catch (VMDisconnectedException e) {
				break;
			}
			ThreadReference stopped = null;
			ExceptionEvent thrown = null;
			Vector died = new Vector();
			EventIterator it = set.eventIterator();
			while (it.hasNext()) {
				Event event = it.nextEvent();
				if (event instanceof BreakpointEvent || event instanceof StepEvent) {
					stopped = ((LocatableEvent)event).thread();
					if (event instanceof StepEvent) {
						erm.deleteEventRequest(event.request());
					}
				}
				else if (event instanceof ExceptionEvent) {
					thrown = (ExceptionEvent)event;
				}
				else if (event instanceof ClassPrepareEvent) {
					ReferenceType type = ((ClassPrepareEvent)event).referenceType();
					RemoteClass rClass = (RemoteClass)classes.get(type.name());
					if (rClass != null) {
						rClass.bind(type);
					}
				}
				else if (event instanceof ThreadDeathEvent) {
					died.addElement(((ThreadDeathEvent)event).thread());
				}
				else if (event instanceof VMDeathEvent || event instanceof VMDisconnectEvent) {
					connected = false;
				}
			}

			try {
				if (stopped != null || thrown != null) {
					// the program stays stopped until the client continues it
					if (set.suspendPolicy() == EventRequest.SUSPEND_ALL) {
						synchronized (this) {
							suspended++;
						}
					}
					if (stopped != null) {
						RemoteThread rThread = threadFor(stopped);
						rThread.setCurrentFrameIndex(0);
						if (verbose) print("Stopped in " + stopped.name());
						client.breakpointEvent(rThread);
					}
					else {
						RemoteThread rThread = threadFor(thrown.thread());
						rThread.setCurrentFrameIndex(0);
						client.exceptionEvent(rThread, exceptionText(thrown));
					}
				}
				else {
					for (int x=0; x<died.size(); x++) {
						ThreadReference thread = (ThreadReference)died.elementAt(x);
						client.threadDeathEvent(threadFor(thread));
						threads.remove(thread);
					}
					if (connected) set.resume();
				}
			}
			catch (VMDisconnectedException e) {
				connected = false;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// the last lines the program wrote come before the end
		try {
			outputPump.join(2000);
			errorPump.join(2000);
		}
		catch (InterruptedException e) {
		}
		synchronized (this) {
			if (closed) return;
		}
		try {
			client.quitEvent();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The exception and the stack of the thread that threw it, as Throwable.printStackTrace shows
	 * them.
	 */
	String exceptionText(ExceptionEvent event) {
		ObjectReference exception = event.exception();
		StringBuffer text = new StringBuffer(exception.referenceType().name());
		ReferenceType type = exception.referenceType();
		while (type instanceof ClassType && !type.name().equals("java.lang.Throwable")) {
			type = ((ClassType)type).superclass();
		}
		if (type != null) {
			Field field = type.fieldByName("detailMessage");
			if (field != null) {
				Value message = exception.getValue(field);
				if (message instanceof StringReference) {
					text.append(": ").append(((StringReference)message).value());
				}
			}
		}
		try {
			List frames = event.thread().frames();
			for (int x=0; x<frames.size(); x++) {
				Location location = ((StackFrame)frames.get(x)).location();
				text.append("\n\tat ").append(location.declaringType().name()).append(".").append(location.method().name()).append("(");
				try {
					text.append(location.sourceName());
					if (location.lineNumber() >= 0) text.append(":").append(location.lineNumber());
				}
				catch (AbsentInformationException e) {
					text.append("Unknown Source");
				}
				text.append(")");
			}
		}
		catch (Exception e) {
			// the stack is a help only
		}
		return text.toString();
	}

	//--------------------------------------------------------------------------
	// The program's process

	Thread pump(final InputStream in) {
		Thread t = new Thread("RemoteDebugger output") {
			public void run() {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						print(line);
					}
				}
				catch (IOException e) {
					// the program has ended
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * Splits a command line at white space. A part in double quotes is one argument, white space
	 * included; "" is an empty argument.
	 */
	static Vector splitArgs(String line) {
		Vector args = new Vector();
		StringBuffer arg = null;
		boolean quoted = false;
		for (int x=0; x<line.length(); x++) {
			char c = line.charAt(x);
			if (c == '"') {
				quoted = !quoted;
				if (arg == null) arg = new StringBuffer();
			}
			else if (!quoted && Character.isWhitespace(c)) {
				if (arg != null) args.addElement(arg.toString());
				arg = null;
			}
			else {
				if (arg == null) arg = new StringBuffer();
				arg.append(c);
			}
		}
		if (arg != null) args.addElement(arg.toString());
		return args;
	}

	/**
	 * An argument as the JDI launcher reads it back: in double quotes when it is empty or holds white
	 * space.
	 */
	static String quote(String arg) {
		for (int x=0; x<arg.length(); x++) {
			if (Character.isWhitespace(arg.charAt(x))) return "\"" + arg + "\"";
		}
		if (arg.length() == 0) return "\"\"";
		return arg;
	}
}
