/**
 * Runs JaggServer's sweep of pooled connections on a daemon thread every ten seconds, so connections
 * idle longer than closeAfterSeconds, or marked "Close" after an error, are closed even when no new
 * socket arrives (the accept loop sweeps only on every 52nd socket).
 */
class JDPScheduler extends Thread {

	static final int SWEEPMILLIS = 10000;

	JaggServer server;

	JDPScheduler(JaggServer server) {
		this.server = server;
		setDaemon(true);
		start();
	}

	public void run() {
		while (true) {
			try {
				sleep(SWEEPMILLIS);
			}
			catch (InterruptedException e) {
				return;
			}
			try {
				// JaggServerCxn takes and releases pool entries under the same lock
				synchronized (JaggServer.dbConnection) {
					server.closeUnusedConnections();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
