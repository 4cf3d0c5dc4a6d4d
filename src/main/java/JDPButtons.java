import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
* The JDPButtons class defaults to displaying a panel
* with buttons on it that may be laid out horizontally
* or vertically.
**/
public class JDPButtons extends Panel
{
	/**
	 * These values equal the indexes in alignmentValues, so getAlignmentValue("Vertical") returns
	 * VERTICAL.
	 */
	public static int VERTICAL   = 0;
	public static int HORIZONTAL = 1;

	public static String[] alignmentValues =
	{
		"Vertical", "Horizontal"
	};

	private JDPUser user;
	private String[] buttons;
	private int[] icons;
	private String[] returnValue;
	// Alignment passed to each JDPButton.
	private int balignment;
	private int alignment;
	private String layout;
	private boolean iconsOnly = false;

	Panel		mainPanel;
	Panel		mainCenterPanel;

	public 		JDPButton button[];
	boolean		stayOn    = false;

	public JDPButtons(JDPUser user,
										String[] buttons,
										int alignment)
	{
		// Label-only constructors fill icons with -1 and pass balignment 0. Icon constructors pass
		// 1, and the arrow constructor passes -1.
		int[] icons = new int[buttons.length];

		for (int x=0; x<icons.length; x++)
            icons[x] = -1;

		// The labels double as return values.
		drawButtons(user, buttons, icons, buttons, 0, alignment, null);
	}
	public JDPButtons(JDPUser user,
										String[] buttons,
					  		int[] icons,
					  		int alignment)
	{
		drawButtons(user, buttons, icons, buttons, 1, alignment, null);
	}
	public JDPButtons(JDPUser user,
										int[] icons,
					  		String[] returnValue,
					  		int alignment)
	{
		// Passing null labels makes drawButtons set iconsOnly. The returnValue array fixes the
		// button count.
		drawButtons(user, null, icons, returnValue, 1, alignment, null);
	}

	public JDPButtons(JDPUser user,
					  					String[] buttons,
					  					int alignment,
					  					String inlayout)
	{
		int[] icons = new int[buttons.length];

		for (int x=0; x<icons.length; x++)
            icons[x] = -1;

		drawButtons(user, buttons, icons, buttons, 0, alignment, inlayout);
	}
	public JDPButtons(JDPUser user,
										String[] buttons,
					  		int[] icons,
					  		int alignment,
					  		String inlayout)
	{
		drawButtons(user, buttons, icons, buttons, 1, alignment, inlayout);
	}
	public JDPButtons(JDPUser user,
										int[] icons,
					  		String[] returnValue,
					  		int alignment,
					  		String inlayout)
	{
		drawButtons(user, null, icons, returnValue, 1, alignment, inlayout);
	}


	public JDPButtons(JDPUser user, int alignment)
	{
	    String[] buttons = new String[2];
        // Any alignment other than HORIZONTAL or VERTICAL leaves both entries null, so both slots
        // become empty Panels.
        if(alignment == HORIZONTAL)
        {
            buttons[0] = "Left";
            buttons[1] = "Right";
        }
        if(alignment == VERTICAL)
        {
            buttons[0] = "Up";
            buttons[1] = "Down";
        }
		// With no labels or icons, blank JDPButtons get 3 and 4 when vertical, and 1 and 2 when
		// horizontal.
		drawButtons(user, null, null, buttons, -1, alignment, null);
	}
	/**
	* Draw buttons that match the length of the returnValue array.
	*
	* buttons and icons arrays must be of equal length.
	*
	* buttons = array of button labels.
	* icons = array of icon values.
	* balignment is passed on to each button.
	*
	*
	*/
	void drawButtons(JDPUser user, String []buttons, int[] icons, String[] returnValue, int balignment, int alignment, String inlayout)
	{
		// The arguments are kept in fields so setAlignment and setIconsOnly can redraw from them.
		// returnValue length sets the button count.
		this.user     = user;
		this.buttons  = buttons;
		this.icons    = icons;
		this.returnValue = returnValue;
		this.balignment  = balignment;
		this.alignment   = alignment;
		this.layout   = inlayout;

		iconsOnly = false;
		if (buttons==null && icons!=null)
			iconsOnly = true;

		// The local copy shadows the field, so the field keeps null and a redraw recomputes the
		// default. That default is North when vertical and West when horizontal.
		String layout = inlayout;
		if (alignment==VERTICAL && inlayout==null)
			layout = "North";
		if (alignment==HORIZONTAL && inlayout==null)
			layout = "West";

		mainPanel           = new Panel();
		mainCenterPanel     = new Panel();
		int length = returnValue.length;

		if (alignment==VERTICAL)
		{
			setLayout(new BorderLayout());
			mainPanel.setLayout(new BorderLayout(2,2));
			// A vertical set is one column of length rows. The else branch builds one row.
			mainCenterPanel.setLayout(new GridLayout(length, 1));
		}
		else
		{
			setLayout(new BorderLayout());
			mainPanel.setLayout(new BorderLayout(2,2));
			mainCenterPanel.setLayout(new GridLayout(1, length, 0, 0));
		}

		// Buttons are created only on the first call. Later redraws re-add the existing objects to
		// fresh panels.
		if(button == null)
		{
			button = new JDPButton[length];
			this.returnValue = returnValue;

			for (int x=0; x<length; x++)
			{
				// A null or empty return value leaves an empty Panel in the grid, and button[x]
				// stays null.
				if (returnValue[x]==null || returnValue[x].length()<=0)
				{
					mainCenterPanel.add(new Panel());
				}
				else
				{
					if (buttons!=null)
					{
						// For labelled buttons the return value becomes the label.
						this.returnValue[x] = buttons[x];
						button[x] = new JDPButton(buttons[x], icons[x], balignment );
						button[x].setIconOnly(iconsOnly);
					}
					else if (icons!=null)
					{
						button[x] = new JDPButton(icons[x], returnValue[x], balignment);
						button[x].setIconOnly(iconsOnly);
					}
					else
					{
						// blank buttons.
						if(alignment == VERTICAL)
							button[x] = new JDPButton(3+x);
						else
							button[x] = new JDPButton(1+x);

					}

					mainCenterPanel.add(button[x]);
				}
			}
		}
		else		// skip creating the button objects if exist.
		{
			// On reuse only the icon-only flag is reapplied. The labels and icons passed in are
			// not.
			for (int x=0; x<length; x++)
			{
				if (button[x]!=null)
					button[x].setIconOnly(iconsOnly);
				if (returnValue[x]==null || returnValue[x].length()<=0)
				{
					mainCenterPanel.add(new Panel());
				}
				else
				{
					mainCenterPanel.add(button[x]);
				}
			}
		}

		mainPanel.add(layout, mainCenterPanel);
		add("Center", mainPanel);
		setFont(user.plainFont);

		// These calls make the new panels visible and painted at once.
		show();
		paintAll(getGraphics());

	}
	/**
	* Leaves a small horizontal margin around the buttons.
	**/
	public Insets insets()
	{
		// 3 pixels on the left and right, none on the top and bottom.
		return new Insets(0,3,0,3);
	}
	/**
	* If true, then we treat the buttons as Radio buttons instead of Push buttons.
	*
	* First button becomes the selected one, and we do a setPressed()
	* to have initial state visually set.
	**/
	public void setStayOn(boolean newValue)
	{
		stayOn = newValue;
		for (int x=0; x<button.length; x++)
		{
			if (button[x]!=null)
				button[x].setStayOn(newValue);
		}
		// The first button's label becomes the pressed one, so at least one button must exist.
		setPressed(button[0].getLabel());
	}

	/**
	* Set a button to appear pressed (sunk in)
	**/

    public void setPressed(String label)
    {
        // A button matches by label or by return value. A null label unpresses every button.
        for (int x=0; x<button.length; x++)
        {
            if (button[x]==null)
                continue;
            if (	(label!=null && button[x]!=null && button[x].getLabel()!=null && button[x].getLabel().equals(label))
                ||  (label!=null && returnValue[x]!=null && returnValue[x].equals(label))           )
                button[x].setPressed(true);
            else
                button[x].setPressed(false);
        }
    }
	/**
	* Get the label of the pressed button, or its return value
	* if it has no label.
	**/

	public String getPressed()
	{
		// The first pressed button wins. Returns null when none is pressed.
		for (int x=0; x<button.length; x++)
		{
			if(button[x]!=null && button[x].isPressed())
			{
				if(button[x].getLabel()!=null)
					return button[x].getLabel();
				else
					return returnValue[x];
			}
		}
		return null;
	}
	/**
	 * The font goes to the buttons only. Before buttons exist this does nothing.
	 */
	public void setFont(Font f)
	{
		if(button==null)
			return;

		for (int x=0; x<button.length; x++)
		{
		    if(button[x]!=null)
				button[x].setFont(f);
		}
	}

	public Font getFont()
	{
		// Try and get parent's font first.
		// else ask one of the buttons.
		if(getParent()!=null)
			return getParent().getFont();
		else if(button!=null && button.length>=1 && button[0]!=null)
			return button[0].getFont();
		else if(getParent()!=null)
			return getParent().getFont();
		return null;
	}
	public JDPButton getButton(int index)
	{
		// An index at or past the end returns null.
		if(index < button.length)
			return button[index];
		else
			return null;
	}
	public int getButtonCount()
	{
		return button.length;
	}
	/**
	* Called to change the buttonCount after
	* objects have been drawn.
	**/
	public void setButtonCount(int newCount)
	{
		// When shrinking, the first newCount buttons are kept. Growing from 2 to 4 adds buttons
		// labelled JDPButtons3 and JDPButtons4.
		if (button.length == newCount)
			return;

		mainCenterPanel.removeAll();

		JDPButton[] oldbtn = button;
		button = new JDPButton[newCount];

		int copycount = newCount;
		if(oldbtn.length < newCount)
			copycount = oldbtn.length;
		// Copy the old button array.
		System.arraycopy(oldbtn, 0, button, 0, copycount);

		// Add any more.
		for (int x=copycount; x<button.length; x++)
		{
			button[x] = new JDPButton("JDPButtons" + Integer.toString(x+1), balignment);
		}
		// Return values are rebuilt from the button labels.
		returnValue = new String[button.length];

		// Attach buttons to mainCenter panel.
		for (int x=0; x<button.length; x++)
		{
			mainCenterPanel.add(button[x]);
			returnValue[x] = button[x].getLabel();
  		}
	}
	public String[] getLabels()
	{
		return returnValue;
	}
	public int getIcon(int index)
	{
		return button[index].getIcon();
	}
	public void setLabel(int index, String newValue)
	{
		// An out-of-range index or a null value is ignored. Otherwise the label and return value
		// are kept in step.
		if (index<0 || index >=button.length || newValue==null)
			return;

		button[index].setLabel(newValue);
		returnValue[index] = newValue;
	}
	public void setIcon(int index, int newValue)
	{
	    if(index < button.length)
			button[index].setIcon(newValue);
	}
	// Set Icon by String value.
	public void setIcon(int index, String newValue)
	{
	    if(index < button.length)
			button[index].setIcon(newValue);
	}
	public int getAlignment()
	{
		return alignment;
	}
	public void setAlignment(int value)
	{
		if(alignment==value)
			return;
        alignment = value;
        // The whole panel is cleared and rebuilt from the stored arrays.
        removeAll();

        drawButtons(user, buttons, icons, returnValue, balignment, alignment, layout);
	}
	/**
	* return IconsOnly setting
	**/
	public boolean isIconsOnly()
	{
		return iconsOnly;
	}
	/**
	* Redraws the buttons with or without their text labels.
	**/
	public void setIconsOnly(boolean newValue)
	{
		if(iconsOnly == newValue)
			return;

		removeAll();

		// true passes null labels, which forces icon-only. false reuses returnValue as the labels.
		if(newValue==true)
			drawButtons(user, null, icons, returnValue, balignment, alignment, layout);
		else
			drawButtons(user, returnValue, icons, returnValue, balignment, alignment, layout);
	}
	/**
	* Allow a buttons' path for user created Button icons to be set directly.
	*/
	public void setIconImagePath(String newValue)
	{
		for (int x=0; x<button.length; x++)
		{
			if (button[x]!=null)
				button[x].setIconImagePath(user, newValue);
		}
	}

	/**
	 * The match is exact and case-sensitive. An unknown name gives -1.
	 */
	public static int getAlignmentValue(String methodValue)
	{
		for(int i=0; i<alignmentValues.length; i++)
			if(methodValue.equals(alignmentValues[i]))
				return(i);
		return(-1);
	}

	public void setForeground(Color c)
	{
		if(button==null)
			return;

		for (int x=0; x<button.length; x++)
		{
		    if(button[x]!=null)
				button[x].setForeground(c);
		}
	}
	public void setBackground(Color c)
	{
		if(button==null)
			return;

		for (int x=0; x<button.length; x++)
		{
		    if(button[x]!=null)
				button[x].setBackground(c);
		}
	}
	/**
	 * Painting here only re-lays out each button.
	 */
	public void paint(Graphics g)
	{
		if(button==null)
			return;

		for (int x=0; x<button.length; x++)
		{
		    if(button[x]!=null)
				button[x].layout();
		}
	}
	public boolean handleEvent(Event evt)
	{
		switch(evt.id)
		{
			case Event.ACTION_EVENT:
			// With stayOn, the action argument is taken as the label to press. Returning false
			// still passes the action to the parent.
			if (evt.target instanceof Button && stayOn)
				setPressed((String)evt.arg);

			if (evt.target instanceof JDPButton && stayOn)
				setPressed((String)evt.arg);

			return false;
			default:
			return false;
		}
	}

}
