/**
 * A background process of one user, started by JDPUser.startProcess. It keeps its state in
 * the user's processStatus slot and reports on the status line it was given.
 * Process 1 is JDesignerPro's housekeeping: its gc routine, which frees unused memory.
 */
public class JDPProcessThread extends Thread
{

	// values of JDPUser.processStatus
	static final int IDLE = 0;
	static final int RUNNING = 1;
	static final int ENDED = 2;

	JDPUser user;
	int processNo;
	JDPStatusMessage msg;


	JDPProcessThread(JDPUser user, int processNo, JDPStatusMessage msg)
	{
		super("JDPProcess" + processNo);
		this.user = user;
		this.processNo = processNo;
		this.msg = msg;
		setDaemon(true);
	}

	public void run()
	{
		try
		{
			if (processNo == 1) housekeeping();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			report("Process " + processNo + " failed: " + e.getMessage(), 10);
		}
		finally
		{
			if (user.processStatus != null && processNo < user.processStatus.length)
				user.processStatus[processNo] = ENDED;
		}
	}

	// run JDesignerPro.gc and report the memory in use before and after
	void housekeeping()
	{
		report("Freeing unused memory...", 0);
		Runtime r = Runtime.getRuntime();
		long before = r.totalMemory() - r.freeMemory();

		JDesignerPro jdp = user.JDesignerPro;
		if (jdp != null)
		{
			// gc collects on every 51st call only: call it until it has collected once
			for (int i = 0; i <= 51; i++)
			{
				jdp.gc();
				if (jdp.counter == 0) break;
			}
		}
		else
		{
			r.gc();
		}

		long after = r.totalMemory() - r.freeMemory();
		report("Memory in use: " + (after / 1024) + " KB (before: " + (before / 1024) + " KB).", 10);
	}

	void report(String text, int seconds)
	{
		if (msg != null) msg.setStatusMsg(text, seconds);
	}

}
