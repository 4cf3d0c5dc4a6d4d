/*
 * Shows a message with an optional row of buttons and reports which button closed it. The message
 * is split on newline or pipe into centered labels. Each setter stores its value and rebuilds all
 * content through createDialog, which first removes the old children so rebuilds never stack. A
 * button click records its index and disposes the dialog, and callers then read that index through
 * getPressedButton.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

/***************************************************************
* This class is a dialog box for messages with optional buttons.
****************************************************************
*/

public class JDPMessageDialog extends JDPDialog
{
JDPUser user;
Container parent;
String title;
String message;
String[] buttons;
int[] icons;
/**
 * Stays -1 until a button is clicked, so a dialog closed from the window frame still reports -1.
 */
int button = -1;
JDPButtons b;


public JDPMessageDialog(JDPUser user, Container parent)
{
	super(user,"",parent);
	createDialog(user,parent,"","",null,null);
}


public JDPMessageDialog(JDPUser user, Container parent, String title, 
	String message, String[] buttons)
{
	super(user,title,parent);
	createDialog(user,parent,title,message,buttons,null);
}


public JDPMessageDialog(JDPUser user, Container parent, String title, 
	String message, String[] buttons, int[] icons)
{
	super(user,title,parent);
	createDialog(user,parent,title,message,buttons,icons);
}


void createDialog(JDPUser user, Container parent, String title, 
	String message, String[] buttons, int[] icons)
{
	// just in case we're calling again
	removeAll();

	// set our members
	this.user = user;
	this.parent = parent;
	this.title = title;
	this.message = message;
	this.buttons = buttons;
	this.icons = icons;

	// our main panel
	Panel p = new Panel();
	p.setLayout(new BorderLayout(20,2));
	add("Center",p);

	// split the message into lines
	StringTokenizer st = new StringTokenizer(message,"\n|");
	// A message of two or more tokens, such as "Saved|Exit now", becomes one label per line in a
	// scroll panel; a single token or an empty message becomes one label.
	if (st.countTokens() > 1)
	{
		// our message lines panel
		Container panel2 = new JDPScrollPanel();

		while (st.hasMoreTokens())
		{
			// add each line
			panel2.add("Left",new Label(st.nextToken(),Label.CENTER));
		}

		// finish it up
		p.add("North",panel2);
	}
	else
	{
		// finish it up
		p.add("North",new Label(message,Label.CENTER));
	}

	// our buttons
	if (buttons != null)
	{
		// Icons are used only when the first entry is not -1, so the -1 defaults from
		// setButtonCount give text-only buttons until index 0 gets an icon.
		if (icons == null || icons.length == 0 || icons[0] == -1)
		{
			b = new JDPButtons(user,buttons,JDPButtons.HORIZONTAL);
		}
		else
		{
			b = new JDPButtons(user,buttons,icons,JDPButtons.HORIZONTAL);
		}

		Container p2 = new Panel();
		p2.setLayout(new FlowLayout());
		p2.add(b);
		p.add("South",p2);
	}
}


public void setTitle(String title)
{
	this.title = title;
	createDialog(user,parent,this.title,message,buttons,icons);
}


public void setMessage(String message)
{
	this.message = message;
	createDialog(user,parent,title,this.message,buttons,icons);
}


/**
 * Replaces any earlier button texts and icons, labelling the buttons "0", "1" and so on up to
 * count-1.
 */
public void setButtonCount(int count)
{
	buttons = new String[count];
	icons = new int[count];
	for (int i=0;i<count;i++)
	{
		buttons[i] = Integer.toString(i);
		icons[i] = -1;
	}
	createDialog(user,parent,title,message,buttons,icons);
}


public void setButtonText(int index, String text)
{
	// An index past the end leaves the array unchanged, but the dialog is still rebuilt.
	if (index < buttons.length)
	{
		buttons[index] = text;
	}
	createDialog(user,parent,title,message,buttons,icons);
}


public void setButtonIcon(int index, int icon)
{
	if (index < icons.length)
	{
		icons[index] = icon;
	}
	createDialog(user,parent,title,message,buttons,icons);
}


public int getPressedButton()
{
	return(button);
}


public boolean handleEvent(Event event)
{
	switch (event.id)
	{
		case Event.WINDOW_DESTROY:
			dispose();
			return(true);

		case Event.ACTION_EVENT:
			if (!(event.target instanceof JDPButton))
				return(true);

	        	// Maps the clicked component to its position in the button array, which becomes
	        	// the value returned by getPressedButton.
	        	for (int i=0;i<b.button.length;i++)
			{
	            		if (event.target.equals(b.button[i]))
				{
	                		button = i;
				}
			}

			dispose();
			return(true);
	}

	// let the parent handle it
	if (parent != null)
	{
		// The parent's result is ignored, and this method still returns false.
		parent.handleEvent(event);
	}
	return(false);
}
}
