import java.awt.Color;
import java.awt.SystemColor;
import java.awt.Toolkit;

/**
 * Access to the desktop's colours. A class of its own so that a 1.0 runtime, which has no
 * SystemColor, never loads it unless asked.
 */
public class JDPSystemColor
{

	// background of windows and controls
	public static Color getSystemColor()
	{
		return SystemColor.control;
	}

	// bits per pixel of the screen
	public static int getNumColors()
	{
		return Toolkit.getDefaultToolkit().getColorModel().getPixelSize();
	}

}
