import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * The window shown while JDesignerPro starts: Images/JDPSPLSH.gif in the middle of the screen,
 * or the program's name and version when the picture cannot be read. JDPImageLoader shows it
 * once the picture has loaded; it closes itself after a few seconds or at a click.
 */
public class JDPSplash extends Window implements Runnable
{

	static final int SECONDS = 4;

	Image thisImage;
	Frame owner;
	boolean closed = false;
	Thread closer;
	Object lock = new Object();


	public JDPSplash()
	{
		this(new Frame());
	}

	JDPSplash(Frame owner)
	{
		super(owner);
		this.owner = owner;
		setBackground(Color.white);
		setForeground(Color.black);
		new Thread(new JDPImageLoader(null, this, "Images/JDPSPLSH.gif")).start();
	}

	boolean imageReady()
	{
		return thisImage != null && thisImage.getWidth(this) > 0 && thisImage.getHeight(this) > 0;
	}

	// sized to the picture (or the text), centred on the screen; the closing time starts now
	public void show()
	{
		synchronized (lock)
		{
			if (closed) return;
		}
		Dimension d = imageReady() ? new Dimension(thisImage.getWidth(this), thisImage.getHeight(this))
			: new Dimension(360, 160);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		reshape((screen.width - d.width) / 2, (screen.height - d.height) / 2, d.width, d.height);
		super.show();
		toFront();
		synchronized (lock)
		{
			if (closer == null)
			{
				closer = new Thread(this, "JDPSplash");
				closer.setDaemon(true);
				closer.start();
			}
		}
	}

	public void run()
	{
		try
		{
			Thread.sleep(SECONDS * 1000L);
		}
		catch (InterruptedException e)
		{
		}
		close();
	}

	void close()
	{
		synchronized (lock)
		{
			if (closed) return;
			closed = true;
		}
		dispose();
		owner.dispose();
	}

	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.MOUSE_DOWN || evt.id == Event.WINDOW_DESTROY)
		{
			close();
			return true;
		}
		return super.handleEvent(evt);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension d = size();
		if (imageReady())
		{
			g.drawImage(thisImage, 0, 0, this);
			return;
		}
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(Color.gray);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.drawRect(3, 3, d.width - 7, d.height - 7);

		g.setColor(getForeground());
		g.setFont(new Font("Helvetica", Font.BOLD, 28));
		FontMetrics fm = g.getFontMetrics();
		String title = "JDesignerPro";
		g.drawString(title, (d.width - fm.stringWidth(title)) / 2, d.height / 2);

		g.setFont(new Font("Helvetica", Font.PLAIN, 12));
		fm = g.getFontMetrics();
		String line = "Version " + JDesignerPro.actualversion + "   Loading...";
		g.drawString(line, (d.width - fm.stringWidth(line)) / 2, d.height / 2 + fm.getHeight() + 8);
	}

}
