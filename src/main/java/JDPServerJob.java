import java.util.Hashtable;

/**
 * A job done for a user, such as JDPMessageSvr's mailing and paging. The job reads its
 * parameters from params, reports on the status line of user (user.mainmsg), and sends its SQL
 * through jaggSQL, which the creator of the job sets up for the job's data source. A subclass
 * does the work in runJob; start() runs it on a thread of its own, so the screen that asked for
 * it stays free while it works.
 */
public abstract class JDPServerJob implements Runnable {

	JDPUser user;
	JDPJagg jaggSQL;
	Params params = new Params();
	Thread jobThread;

	/**
	 * Does the work of the job, taking what it needs from params.
	 */
	public abstract void runJob();

	/**
	 * Runs the job on a thread of its own and returns that thread.
	 */
	public Thread start() {
		jobThread = new Thread(this, getClass().getName());
		jobThread.start();
		return jobThread;
	}

	/**
	 * True while the thread started by start() is still working.
	 */
	public boolean isRunning() {
		return jobThread != null && jobThread.isAlive();
	}

	/**
	 * Runs the job. A failure the job does not catch itself is shown on the status line and
	 * printed on the console.
	 */
	public void run() {
		try {
			runJob();
		} catch (Exception e) {
			System.out.println(getClass().getName() + " failed:");
			e.printStackTrace();
			if (user != null && user.mainmsg != null) {
				user.mainmsg.setStatusMsg("Job failed: " + e.toString(), 20);
			}
		}
	}

	/**
	 * The named parameters of a job. saveObject stores a value under a name; restoreObject gives
	 * back the value stored under the name, or the default when there is none.
	 */
	static class Params {

		Hashtable values = new Hashtable();

		/**
		 * Stores value under name; null removes the name.
		 */
		public void saveObject(String name, Object value) {
			if (value == null) {
				values.remove(name);
			} else {
				values.put(name, value);
			}
		}

		/**
		 * Stores a number under name.
		 */
		public void saveObject(String name, int value) {
			values.put(name, Integer.valueOf(value));
		}

		/**
		 * The value stored under name, or dflt when there is none.
		 */
		public Object restoreObject(String name, Object dflt) {
			Object value = values.get(name);
			if (value == null) {
				return dflt;
			}
			return value;
		}

		/**
		 * The number stored under name (also when it was stored as text), or dflt when there is
		 * none or it is not a number.
		 */
		public int restoreObject(String name, int dflt) {
			Object value = values.get(name);
			if (value instanceof Number) {
				return ((Number) value).intValue();
			}
			if (value instanceof String) {
				try {
					return Integer.parseInt(((String) value).trim());
				} catch (NumberFormatException e) {
					return dflt;
				}
			}
			return dflt;
		}
	}
}
