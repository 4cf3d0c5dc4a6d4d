import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;

/**
 * The status line at the bottom of a window. The message is drawn at once, also when the call
 * comes from a worker thread or while the event thread is busy; a message set for a number of
 * seconds is cleared after them unless another message replaced it. eastMessage, at the right,
 * holds a lasting note such as "(Unlicensed)".
 */
public class JDPStatusMessage extends Panel implements Runnable
{

	JDPUser user;
	Label eastMessage;
	String message = "";
	long clearTime = 0;      // when the message is to be cleared; 0 = never
	Thread clearThread;


	public JDPStatusMessage(JDPUser user)
	{
		this.user = user;
		setLayout(new BorderLayout(0,0));
		if (user != null && user.plainFont != null) setFont(user.plainFont);
		eastMessage = new Label("", Label.RIGHT);
		add("East", eastMessage);
	}

//-------------------------------------------------
//--------------------setStatusMsg-----------------
//-------------------------------------------------

	// show msg; after seconds > 0 it is cleared, with 0 it stays until replaced
	public void setStatusMsg(String msg, int seconds)
	{
		synchronized (this)
		{
			message = (msg == null) ? "" : msg;
			if (seconds > 0)
			{
				clearTime = System.currentTimeMillis() + 1000L * seconds;
				if (clearThread == null)
				{
					clearThread = new Thread(this, "JDPStatusMessage");
					clearThread.setDaemon(true);
					clearThread.start();
				}
			}
			else
			{
				clearTime = 0;
			}
			notifyAll();
		}
		showMessage();
	}

	public void clearStatusMsg()
	{
		setStatusMsg("", 0);
	}

	// clears the message when its time has come
	public void run()
	{
		while (true)
		{
			boolean cleared = false;
			synchronized (this)
			{
				if (clearTime == 0)
				{
					clearThread = null;
					return;
				}
				long wait = clearTime - System.currentTimeMillis();
				if (wait > 0)
				{
					try
					{
						wait(wait);
					}
					catch (InterruptedException e)
					{
						clearThread = null;
						return;
					}
				}
				else
				{
					message = "";
					clearTime = 0;
					cleared = true;
				}
			}
			if (cleared) showMessage();
		}
	}

//-------------------------------------------------
//-----------------------painting------------------
//-------------------------------------------------

	// draw now when displayed (never while holding this object's lock)
	void showMessage()
	{
		Graphics g = getGraphics();
		if (g == null) return;
		try
		{
			paint(g);
		}
		finally
		{
			g.dispose();
		}
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension d = size();
		int w = d.width;
		if (eastMessage.isVisible()) w -= eastMessage.size().width;
		if (w <= 0 || d.height <= 0) return;

		Graphics gc = g.create();
		try
		{
			gc.clipRect(0, 0, w, d.height);
			Color bg = getBackground();
			gc.setColor(bg == null ? Color.lightGray : bg);
			gc.fillRect(0, 0, w, d.height);

			//sunken frame
			gc.setColor(Color.gray);
			gc.drawLine(1, 1, w - 3, 1);
			gc.drawLine(1, 1, 1, d.height - 2);
			gc.setColor(Color.white);
			gc.drawLine(2, d.height - 2, w - 3, d.height - 2);
			gc.drawLine(w - 3, 2, w - 3, d.height - 2);

			Font f = getFont();
			if (f != null) gc.setFont(f);
			Color fg = getForeground();
			gc.setColor(fg == null ? Color.black : fg);
			FontMetrics fm = gc.getFontMetrics();
			int y = (d.height - fm.getHeight()) / 2 + fm.getAscent();
			String text = message;
			gc.drawString(text, 6, y);
		}
		finally
		{
			gc.dispose();
		}
	}

	public Dimension preferredSize()
	{
		int h = 20;
		Font f = getFont();
		if (f != null) h = getFontMetrics(f).getHeight() + 8;
		Dimension e = eastMessage.preferredSize();
		return new Dimension(Math.max(300, e.width + 100), Math.max(h, e.height));
	}

	public Dimension minimumSize()
	{
		Dimension p = preferredSize();
		return new Dimension(100, p.height);
	}

}
