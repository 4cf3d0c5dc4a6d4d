/*
 * Defines an AWT label that shows left-aligned text in the user's bold font, with an optional
 * foreground colour, and an insets() method that returns zero on all four sides.
 */
import java.awt.Color;
import java.awt.Insets;
import java.awt.Label;

public class JDPWrapLabel extends Label {

    // ---------------------------------------------------------------------------------------------
	public JDPWrapLabel(JDPUser user, String _labeltext)
	{
		super();
		
		// simple constructor
		this.setText(_labeltext);
		this.setAlignment(Label.LEFT);
		// Reads boldFont from the passed user, so that user must not be null.
		this.setFont(user.boldFont);
		
	}

    // ---------------------------------------------------------------------------------------------
	public JDPWrapLabel(JDPUser user, String _labeltext, Color _labelcolor) 
	{
		super();
		
		// simple constructor
		this.setText(_labeltext);
		this.setAlignment(Label.LEFT);
		this.setFont(user.boldFont);
		// Only this constructor sets a foreground; the other leaves the label's default colour.
		this.setForeground(_labelcolor);
		
	}

    // ---------------------------------------------------------------------------------------------
	// remove white space from outside the component so these labels can squeeze into tight spaces
	public Insets insets() {
		return new Insets(0,0,0,0);
	}
    // ---------------------------------------------------------------------------------------------

	
}
