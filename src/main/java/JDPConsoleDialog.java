import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;

/**
 * The Java console of a standalone JDesignerPro: after the login System.out and System.err go
 * to JDesignerPro.SystemOutStream, and this window shows what they received. Refresh reads
 * it again, Clear empties it, Close hides the window.
 */
public class JDPConsoleDialog extends Dialog
{

	// at most this much of the end of the output is shown
	static final int MAXTEXT = 200000;

	JDPUser user;
	JDPMainWindow mainWindow;
	TextArea output;
	Button refreshButton;
	Button clearButton;
	Button closeButton;


	public JDPConsoleDialog(JDPUser user, JDPMainWindow mainWindow)
	{
		super(mainWindow, JDPLang.get("Menu5"), false);
		this.user = user;
		this.mainWindow = mainWindow;

		setLayout(new BorderLayout());
		setBackground(Color.lightGray);
		if (user.plainFont != null) setFont(user.plainFont);

		output = new TextArea("", 20, 80);
		output.setEditable(false);
		output.setBackground(Color.white);
		int size = (user.plainFont != null) ? user.plainFont.getSize() : 12;
		output.setFont(new Font("Courier", Font.PLAIN, size));
		add("Center", output);

		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		refreshButton = new Button("Refresh");
		clearButton = new Button("Clear");
		closeButton = new Button("Close");
		buttons.add(refreshButton);
		buttons.add(clearButton);
		buttons.add(closeButton);
		add("South", buttons);
	}

	// show the console over the middle of the window bounds given, with the output up to now
	public void showAt(Rectangle windowBounds)
	{
		int w = Math.max(400, windowBounds.width * 3 / 4);
		int h = Math.max(300, windowBounds.height * 3 / 4);
		reshape(windowBounds.x + (windowBounds.width - w) / 2,
			windowBounds.y + (windowBounds.height - h) / 2, w, h);
		refresh();
		show();
		toFront();
	}

	// read the redirected output again and scroll to its end
	void refresh()
	{
		String text = "";
		if (JDesignerPro.SystemOutStream != null)
		{
			System.out.flush();
			System.err.flush();
			text = JDesignerPro.SystemOutStream.toString();
		}
		if (text.length() > MAXTEXT)
		{
			text = "(earlier output not shown)\n" + text.substring(text.length() - MAXTEXT);
		}
		output.setText(text);
		output.select(text.length(), text.length());
	}

	// throw the output collected so far away
	void clear()
	{
		if (JDesignerPro.SystemOutStream != null)
		{
			System.out.flush();
			System.err.flush();
			JDesignerPro.SystemOutStream.reset();
		}
		refresh();
	}

	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.WINDOW_DESTROY)
		{
			hide();
			return true;
		}
		if (evt.id == Event.ACTION_EVENT)
		{
			if (evt.target == refreshButton)
			{
				refresh();
				return true;
			}
			if (evt.target == clearButton)
			{
				clear();
				return true;
			}
			if (evt.target == closeButton)
			{
				hide();
				return true;
			}
		}
		return super.handleEvent(evt);
	}

}
