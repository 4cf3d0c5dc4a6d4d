import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;

/**
* The JDPButton class mimics the look and layout 
* of native operating system buttons.
* @see Button
* @see Panel
*/
public class JDPButton extends Panel {

	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int SAVE = 0;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int LOAD = 1;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int COMPILE = 2;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int BUILD = 3;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int SEARCH = 4;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int GO = 5;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int UNDO = 6;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int PLUS = 7;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int DELETE = 8;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int NEW = 9;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int COPY = 10;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int CHECK = 11;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int ARROW = 12;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int PICTURE = 13;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int LABEL = 14;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int TEXTFIELD = 15;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int CHISELFRAME = 16;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int BUTTON = 17;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int CHECKBOX = 18;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int RADIO = 19;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int CHOICE = 20;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int LIST = 21;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int SCROLLSOUTH = 22;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int SCROLLEAST = 23;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int PANEL = 24;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int TAB = 25;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int TREE = 26;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int GRID = 27;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int HOTKEY = 28;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int SLIDER = 29;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int PROGRESS = 30;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int SPINNER = 31;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int CUSTOM = 32;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int CHART = 33;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int REPORT = 34;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int EMAIL = 35;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int DEFINE = 36;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int HELPBOOK = 37;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int APIBOOK = 38;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int LAYOUT = 39;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int CIRCULAR = 40;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int BUILDERRORS = 41;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int VIEW = 42;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int DOCUMENTS = 43;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int PAGER = 44;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int NEWFOLDER = 45;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int DEBUGBUILD = 46;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int PRINTER = 47;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int SEARCHFWD = 48;
	
	/**
* Value for drawing an icon in the JDPButton.
*/
	public final static int SEARCHBACK = 49;

	
	/**
* Value for text alignment.
*/
	public final static int CENTER = 0;
	
	/**
* Value for text alignment.
*/
	public final static int LEFT = 1;
	
	/**
* Value for text alignment.
*/
	public final static int RIGHT = 2;

	/**
* Value for arrow direction.
*/
	public final static int UP = 3;
	
	/**
* Value for arrow direction.
*/
	public final static int DOWN = 4;
	
	/**
* Value for arrow direction.
*/
	public final static int PULLDOWN = 5;

	/**
	 * Index 0 is an empty entry, so the name at index i stands for icon value i-1. "Save" at index
	 * 1 is SAVE (0), and "" gives -1, which means no icon.
	 */
	final static String[] iconNames = {"",
		"Save",
		"Load",
		"Compile",
		"Build",
		"Search",
		"Go",
		"Undo",
		"Plus",
		"Delete",
		"New",
		"Copy",
		"Check",
		"Arrow",
		"Picture",
		"Label",
		"TextField",
		"ChiselFrame",
		"Button",
		"Checkbox",
		"RadioButton",
		"Choice",
		"List",
		"ScrollSouth",
		"ScrollEast",
		"Panel",
		"TabPanel",
		"Tree",
		"Grid",
		"HotKey",
		"Slider",
		"Progress",
		"Spinner",
		"Custom",
		"Chart",
		"Report",
		"Email",
		"Define",
		"Helpbook",
		"APIbook",
		"Layout",
		"Circular",
		"BuildErrors",
		"View",
		"Documents",
		"Pager",
		"NewFolder",
		"DebugBuild",
		"Printer",
		"SearchFwd",
		"SearchBack",
	};
	/**
	 * Positions match CENTER, LEFT and RIGHT, so getAlignmentValue can return the index directly.
	 */
	static String[] alignmentValues = {"Center", "Left", "Right"};
	static boolean activated;
	Image offscreen;
	Rectangle offscreensize;
	Graphics gr;
	/**
	 * Shared by all buttons as the starting icon strip. Each instance copies the reference into
	 * iconImage when it is built.
	 */
	static Image defaultIconImage;
	Image iconImage;
	Image iconImages;
	Graphics grI;
	Rectangle Bounds;
	String buttonText;
	int buttonIcon;
	int alignment;
	String returnValue;
	int arrowDirection;
	private boolean iconOnly = false;

	/**
	 * thisEvent targets the hidden AWT Button and thisEvent1 targets this panel. A click sets
	 * both, and the next update posts them to the parent.
	 */
	Event thisEvent;
	Event thisEvent1;
	boolean buttonPressed = false;
	/**
	 * Records whether the last frame copied to the screen showed the pressed bevel. update uses it
	 * to decide whether a pending click still needs a pressed frame.
	 */
	boolean drawnPressed = false;
	boolean stayOn = false;
	Rectangle buttonRect;
	Font lastFont;
	FontMetrics fm;
	int[] widths;
	/**
	 * Never added to the panel; it serves only as the target of thisEvent.
	 */
	Button Button;

	/**
* Constructs a Button.
*/
	public JDPButton() {
		drawButton(null, -1, 0, "", -1);
	}

	/**
* Constructs a Button with the specified text in the center.
* @param buttonText the text to set as the default.
*/
	public JDPButton(String buttonText) {
		drawButton(buttonText, -1, 0, buttonText, -1);
	}

	/**
* Creates a new instance of JDPButton with the specified text and text alignment.
* @param buttonText the text to set as the default.
* @param alignment the text alignment to apply.
*/
	public JDPButton(String buttonText, int alignment) {
		drawButton(buttonText, -1, alignment, buttonText, -1);
	}

	/**
* Creates a new instance of JDPButton with the provided text, icon and text alignments.
* @param buttonText the text to set as the default.
* @param buttonIcon the icon to display.
* @param alignment the text alignment to apply.
*/
	public JDPButton(String buttonText, int buttonIcon, int alignment) {
		drawButton(buttonText, buttonIcon, alignment, buttonText, -1);
	}

	/**
* Creates a new instance of JDPButton with the provided icon, return value and alignment and no text.
* @param buttonIcon the icon to display.
* @param returnValue the value to assign to this button object.
* @param alignment the alignment to apply.
*/
	public JDPButton(int buttonIcon, String returnValue, int alignment) {
		drawButton(null, buttonIcon, alignment, returnValue, -1);
	}

	/**
* Creates a new instance of JDPButton with a center text alignment, the provided return value and displaying the provided icon.
* @param buttonIcon the icon to display.
* @param returnValue the value to assign to this button object.
*/
	public JDPButton(int buttonIcon, String returnValue) {
		drawButton(null, buttonIcon, 0, returnValue, -1);
	}

	/**
* Creates a new instance of JDPButton that draws an arrow in the given direction.
* @param arrowDirection the direction of the arrow.
*/
	public JDPButton(int arrowDirection) {
		drawButton(null, -1, -1, null, arrowDirection);
	}

	/**
	 * Shared setup for every constructor and for setIconOnly, which rebuilds the button in place.
	 * A null buttonText makes the button icon-only, buttonIcon -1 means no icon, and
	 * arrowDirection -1 means no arrow.
	 */
	private void drawButton(String buttonText, int buttonIcon, int alignment, String returnValue, int arrowDirection) {
		// When the flag is false, only a message is printed and none of the fields below are set.
		activated = JDPUser.classactivated;
		if (!activated) {
			System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
			return;
		}
		iconImage = defaultIconImage;
		Button = new Button();
		this.buttonText = buttonText;
		this.buttonIcon = buttonIcon;
		this.alignment = alignment;
		this.returnValue = returnValue;
		this.arrowDirection = arrowDirection;
		iconOnly = false;
		if (buttonText == null) iconOnly = true;
		show();
		repaint();
	}

	/**
* Determines whether this JDPButton remains pressed (stay on) or not.
* @param stayOn True to remain pressed.
*/
	public void setStayOn(boolean stayOn) {
		this.stayOn = stayOn;
	}

	/**
* Determines whether or not this JDPButton is set to be pressed.
* @param buttonPressed True if the JDPButton has been pressed.
*/
	public void setPressed(boolean buttonPressed) {
		this.buttonPressed = buttonPressed;
		repaint();
	}

	/**
* Determines if this JDPButton is pressed or not at present.
* @return Returns True if the JDPButton has been pressed.
*/
	public boolean isPressed() {
		return buttonPressed;
	}

	/**
* Determines the text assigned to this JDPButton.
* @return Returns the string associated with this JDPButton.
*/
	public String getLabel() {
		return buttonText;
	}

	/**
* Resets the return value and text for this JDPButton to a new value.
* @param returnValue the value to assign to this button object.
*/
	public void setLabel(String returnValue) {
		this.returnValue = returnValue;
		// An icon-only button keeps buttonText null, so only the value sent with clicks changes.
		if (!iconOnly) buttonText = returnValue;
		repaint();
	}

	/**
* Returns the names of the available icons.
* @return An array containing the icon names.
*/
	public static String[] getButtonIconList() {
		return iconNames;
	}

	/**
* Loads an external icon image for this JDPButton in a separate thread.
* @param user the JDPUser object.
* @param iconImagePath the path to the image file containing the button icons.
*/
	public void setIconImagePath(JDPUser user, String iconImagePath) {
		// Loading runs on a new thread, so this method returns before the image is available.
		JDPImageLoader newImage = new JDPImageLoader(user, this, iconImagePath);
		new Thread(newImage).start();
	}

	/**
* Determines the icon assigned to this JDPButton.
* @return Returns the integer value of the icon.
*/
	public int getIcon() {
		return buttonIcon;
	}

	/**
* Determines the image integer value (constant) assigned to a given icon descriptive name.
* @param iconName the name of the value to decode.
* @return Returns the integer value of the icon.
*/
	public static int getIconValue(String iconName) {
		// The name at index i gives i-1, so "" and unknown names both give -1. A null name throws
		// NullPointerException.
		for (int i=0; i<iconNames.length; i++) {
			if (iconName.equals(iconNames[i]))
				return i-1;
		}
		return -1;
	}

	/**
* Sets a new image icon to display on this JDPButton.
* @param buttonIcon the integer value of the icon.
*/
	public void setIcon(int buttonIcon) {
		this.buttonIcon = buttonIcon;
		repaint();
	}

	/**
* Sets a new image icon to display on this JDPButton.
* @param buttonIcon the name of the icon.
*/
	public void setIcon(String buttonIcon) {
		// A null or unknown name leaves the button without an icon.
		this.buttonIcon = -1;
		if (buttonIcon != null) {
			for (int i=0; i<iconNames.length; i++) {
				if (buttonIcon.equals(iconNames[i]))
					this.buttonIcon = i-1;
			}
		}
		repaint();
	}

	/**
* Reports whether this JDPButton is displaying icon(s) only or not.
* @return True if set to display only the icon(s).
*/
	public boolean isIconOnly() {
		return iconOnly;
	}

	/**
* Sets this JDPButton to display the current icon(s) only or to display icon(s) and the associated text.
* @param iconOnly True to display only the icon(s).
*/
	public void setIconOnly(boolean iconOnly) {
		if (this.iconOnly == iconOnly) return;
		// Rebuilding through drawButton also resets arrowDirection to -1. When text is shown
		// again, it is taken from returnValue.
		if (iconOnly) 
			drawButton(null, buttonIcon, alignment, returnValue, -1);
		else 
			drawButton(returnValue, buttonIcon, alignment, returnValue, -1);
	}

	/**
* Gets this JDPButton text alignment value.
* @return Returns the value of the text alignment (constant).
*/
	public int getAlignment() {
		return alignment;
	}

	/**
* Sets this JDPButton text alignment value.
* @param alignment sets the text alignment integer (constant) value.
*/
	public void setAlignment(int alignment) {
		if (this.alignment == alignment) return;
		this.alignment = alignment;
		repaint();
	}

	/**
* Determines the value of the text alignment assigned to a given text alignment name.
* @param alignmentName the name of the text alignment.
* @return Returns the integer value of the text alignment.
*/
	public static int getAlignmentValue(String alignmentName) {
		// A null name throws NullPointerException; an unknown name gives -1.
		for (int i=0; i<alignmentValues.length; i++) {
			if (alignmentName.equals(alignmentValues[i]))
				return i;
		}
		return -1;
	}

	/**
* Directs this JDPButton to reposition itself.
*/
	public void layout() {
		repaint();
	}

	/**
* Draws this JDPButton.
* @param g the graphics context.
*/
	public void paint(Graphics g) {
		// Routing paint through update keeps all drawing on the off-screen buffer.
		update(g);
	}

	/**
* Draws this JDPButton.
* @param g the graphics context.
*/
	public void update(Graphics g) {
		int x, y;
		boolean drawn;
		int totalWidth;

		// The buffer is rebuilt only when it is missing or its size changes. Sizes below 10 are
		// raised to 10 so the image is never empty.
		Rectangle r = bounds();
		if ((offscreen == null) || (r.width != offscreensize.width) || (r.height != offscreensize.height)) {
			if (r.width < 10)
				r.width = 10;
			if (r.height < 10)
				r.height = 10;
			offscreen = createImage(r.width, r.height);
			offscreensize = r;
			gr = offscreen.getGraphics();
		}
		gr.setFont(getFont());
		// A click queued by MOUSE_UP that has not yet been shown pressed is forced to draw pressed
		// first, so even a quick click gives visible feedback.
		if (thisEvent != null && drawnPressed == false) buttonPressed = true;
		drawn = drawnPressed;
		// A pending click is drawn pressed first, then redrawn released
		boolean done = false;
		// Runs once normally. With a pending click and stayOn off, it runs twice: first pressed,
		// then released, and each frame is copied to the screen.
		do {
			Bounds = bounds();
			gr.setColor(getBackground());
			gr.fillRect(0, 0, Bounds.width, Bounds.height);
			buttonRect = new Rectangle(0, 0, Bounds.width, Bounds.height);
			gr.setColor(getForeground());
			x = 1;
			// The baseline sits a third of the font height below the middle. A 22-pixel button
			// with a 15-pixel font puts it at 11+5=16.
			y = Bounds.height/2+StringHeight()/3;
			// Icons are 20 pixels square and centred vertically, never closer than 1 pixel to the
			// top. A height of 22 gives 1.
			int yI = (Bounds.height-20)/2;
			if (yI < 1) yI = 1;
			int xD = 0;
			// Pressed content moves one pixel right and down so it looks pushed in.
			if (buttonPressed) {
				xD = 1;
				y++;
				yI++;
			}
			// LEFT keeps x at 1. CENTER and RIGHT place the content by totalWidth, and RIGHT
			// leaves a 3-pixel margin.
			if (alignment == CENTER) {
				totalWidth = totalWidth();
				x = (Bounds.width-totalWidth)/2;
			}
			else if (alignment == RIGHT) {
				totalWidth = totalWidth();
				x = Bounds.width-totalWidth-3;
			}
			x+=xD;
			if (buttonIcon >= 0) {
				drawIcon(buttonIcon, x+1, yI);
				// 20 pixels of icon plus a 2-pixel gap before the text.
				x+=22;
			}
			else if (alignment == LEFT || alignment == CENTER) x+=5;
			if (buttonText != null) {
				if (isEnabled()) 
					gr.drawString(buttonText, x, y);
				else {
					// Disabled text is drawn embossed, with a white copy offset by one pixel under
					// the gray text.
					gr.setColor(Color.white);
					gr.drawString(buttonText, x+1, y+1);
					gr.setColor(Color.gray);
					gr.drawString(buttonText, x, y);
				}
			}
			// Centre point for the arrow glyph.
			x = (Bounds.width-3)/2+1;
			y = (Bounds.height-3)/2+1;
			xD = 0;
			// A pull-down arrow insets the bevel so the sunken outer frame drawn below has room.
			if (arrowDirection == PULLDOWN) xD = 1;
			if (buttonPressed) {
				// Sunken bevel: dark on the top and left, white on the bottom and right.
				gr.setColor(Color.black);
				gr.drawLine(xD*2, xD*2, Bounds.width-1-xD, xD*2);
				gr.drawLine(xD*2, xD*2, xD*2, Bounds.height-1-xD);
				gr.setColor(Color.gray);
				gr.drawLine(1+xD*2, 1+xD*2, Bounds.width-2-xD, 1+xD*2);
				gr.drawLine(1+xD*2, 1+xD*2, 1+xD*2, Bounds.height-2-xD);
				gr.setColor(Color.white);
				gr.drawLine(1+xD*2, Bounds.height-1-xD, Bounds.width-1-xD, Bounds.height-1-xD);
				gr.drawLine(Bounds.width-1-xD, 1+xD*2, Bounds.width-1-xD, Bounds.height-1-xD);
				drawn = true;
				gr.setColor(Color.black);
				x++;
				y++;
			}
			else {
				// Raised bevel: white on the top and left, gray and black on the bottom and right.
				gr.setColor(Color.white);
				gr.drawLine(xD*2, xD*2, Bounds.width-1-xD, xD*2);
				gr.drawLine(xD*2, xD*2, xD*2, Bounds.height-1-xD);
				gr.setColor(Color.gray);
				gr.drawLine(xD*2, Bounds.height-1-xD, xD*2, Bounds.height-1-xD);
				gr.drawLine(Bounds.width-1-xD, xD*2, Bounds.width-1-xD, xD*2);
				gr.drawLine(1+xD*2, Bounds.height-2-xD, Bounds.width-2-xD, Bounds.height-2-xD);
				gr.drawLine(Bounds.width-2-xD, 1+xD*2, Bounds.width-2-xD, Bounds.height-2-xD);
				gr.setColor(Color.black);
				gr.drawLine(1+xD*2, Bounds.height-1-xD, Bounds.width-1-xD, Bounds.height-1-xD);
				gr.drawLine(Bounds.width-1-xD, 1+xD*2, Bounds.width-1-xD, Bounds.height-1-xD);
				drawn = false;
			}
			if (arrowDirection == PULLDOWN) {
				gr.setColor(Color.white);
				gr.drawLine(0, Bounds.height-1, Bounds.width-1, Bounds.height-1);
				gr.drawLine(Bounds.width-1, 1, Bounds.width-1, Bounds.height-1);
				gr.setColor(Color.gray);
				gr.drawLine(0, 0, 0, Bounds.height-2);
				gr.drawLine(0, 0, Bounds.width-1, 0);
				gr.setColor(Color.black);
				gr.drawLine(1, 1, 1, Bounds.height-2);
				gr.drawLine(1, 1, Bounds.width-2, 1);
			}
			// Disabled arrows take two passes: a white copy shifted by one pixel (k=1), then a
			// gray one (k=0). Enabled arrows take one pass in the foreground colour.
			int k = 0;
			if (isEnabled()) 
				gr.setColor(getForeground());
			else {
				gr.setColor(Color.white);
				k = 1;
			}
			for (; k>=0; k--) {
				int i = x+k;
				int j = y+k;
				// LEFT and RIGHT double as arrow directions alongside UP, DOWN and PULLDOWN. Only
				// the first three points of each array are filled.
				if (arrowDirection == RIGHT)  {
					int[] arrowX1 = {i-1, i+2, i-1, i-1};
					int[] arrowY1 = {j-3, j, j+3, j-2};
					gr.fillPolygon(arrowX1, arrowY1, 3);
				}
				if (arrowDirection == LEFT)  {
					int[] arrowX1 = {i+2, i-1, i+2, i+2};
					int[] arrowY1 = {j-3, j, j+3, j-3};
					gr.fillPolygon(arrowX1, arrowY1, 3);
				}
				if (arrowDirection == UP)  {
					int[] arrowX1 = {i-3, i, i+3, i-3};
					int[] arrowY1 = {j+2, j-2, j+2, j+2};
					gr.fillPolygon(arrowX1, arrowY1, 3);
				}
				if (arrowDirection == DOWN || arrowDirection == PULLDOWN)  {
					int[] arrowX1 = {i-2, i, i+3, i-2};
					int[] arrowY1 = {j-1, j+2, j-1, j-1};
					gr.fillPolygon(arrowX1, arrowY1, 3);
				}
				x = i-k;
				y = j-k;
				if (k == 1) gr.setColor(Color.gray);
			}
			// Copying inside the loop is what makes the pressed frame reach the screen before the
			// released one.
			g.drawImage(offscreen, 0, 0, null);
			// Stops when there is no click to finish or the frame just drawn was released. stayOn
			// also stops after the pressed frame and keeps the button down.
			if (thisEvent == null || !drawn) done = true;
			if (stayOn) done = true;
			else if (thisEvent != null) buttonPressed = false;
		} while (!done);
		g.drawImage(offscreen, 0, 0, null);
		// Clicks are posted only here, after drawing, and are cleared before they are posted so each
		// is posted once, also when a screen disables the button and so repaints it while it handles
		// the click. The event aimed at the hidden Button goes first, then the one aimed at this panel.
		if (thisEvent != null) {
			Event click = thisEvent;
			thisEvent = null;
			getParent().postEvent(click);
			if (!stayOn) buttonPressed = false;
		}
		if (thisEvent1 != null) {
			Event click = thisEvent1;
			thisEvent1 = null;
			getParent().postEvent(click);
		}
		drawnPressed = drawn;
	}

	/**
	 * iconImage is a strip of 20-pixel cells, with the column chosen by icon value and the row by
	 * state (0 enabled, 1 disabled). Icon 3 disabled is read from offset (-60, -20). Bounds must
	 * already be set by update.
	 */
	void drawIcon(int icon, int x, int y) {
		if (iconImages == null) {
			iconImages = createImage(20, 20);
		}
		int row = 0;
		if (!isEnabled()) row = 1;
		// The scratch image is cleared to the background each time so transparent parts of the
		// icon do not show the previous one.
		grI = iconImages.getGraphics();
		grI.setColor(getBackground());
		grI.fillRect(0, 0, Bounds.width, Bounds.height);
		grI.drawImage(iconImage, -icon*20, -row*20, null);
		gr.drawImage(iconImages, x, y, null);
	}

	/**
	 * Measures from the font's width table, so layout works before the first paint. Returns 0
	 * while no image can be created.
	 */
	int StringWidth(String s) {
		if (iconImages == null) {
			iconImages = createImage(20, 20);
			if (iconImages == null) return 0;
		}
		if (gr == null) {
			gr = iconImages.getGraphics();
			if (gr == null) return 0;
			gr.setFont(getFont());
		}
		if (s == null || s.length() == 0)  return 0;
		// The width table is cached and refreshed only when a different Font object is set.
		if (gr.getFont() != lastFont) {
			getWidths();
			lastFont = gr.getFont();
		}
		int width = 0;
		byte chars[] = new byte[s.length()];
		// Each char is narrowed to its low byte. Bytes 128 to 255 come out negative and add no
		// width.
		s.getBytes(0, s.length(), chars, 0);
		for (int i=0; i<s.length(); i++) {
			int j = chars[i];
			if (j < 0 || j >= widths.length) continue;
			width+=widths[j];
		}
		return width;
	}

	int StringHeight() {
		// Returns 0 until a graphics context exists, which is before the first paint or width
		// measurement.
		if (gr == null) return 0;
		if (gr.getFont() != lastFont) {
			getWidths();
			lastFont = gr.getFont();
		}
		return fm.getHeight();
	}

	int[] getWidths() {
		fm = gr.getFontMetrics();
		widths = fm.getWidths();
		return widths;
	}

	public Dimension preferredSize() {
		return minimumSize();
	}

	/**
	 * Text and icon buttons are at least 21 wide by 22 high. Arrow buttons ignore content: 12x12
	 * for arrowDirection 0 to 2, 9x9 for UP and DOWN, 15x9 for PULLDOWN. Later checks override
	 * earlier ones, and a hidden button asks for no space.
	 */
	public Dimension minimumSize() {
		int height = 22;
		if (StringHeight() > height) height = StringHeight();
		int width = 21;
		if (totalWidth() > width) width = totalWidth();
		Dimension d = new Dimension(width, height);
		if (arrowDirection >= 0) d = new Dimension(12, 12);
		if (arrowDirection >= UP) d = new Dimension(9, 9);
		if (arrowDirection == PULLDOWN) d = new Dimension(15, 9);
		if (!isVisible()) d = new Dimension(0, 0);
		return d;
	}

	/**
	 * An icon takes 24, plus 1 when there is text; without an icon the base is 8. Text adds its
	 * width plus 3, so an icon with 40-pixel text needs 24+1+43=68.
	 */
	int totalWidth() {
		int w = 0;
		if (buttonIcon >= 0) {
			w+=24;
			if (buttonText != null) w++;
		}
		else {
			w = 8;
		}
		if (buttonText != null) w+=StringWidth(buttonText)+3;
		return w;
	}

	public synchronized boolean handleEvent(Event event) {
		switch (event.id) {
		case Event.WINDOW_EXPOSE:
		case Event.WINDOW_MOVED:
			// Window changes release a pressed button unless stayOn holds it down.
			if (buttonPressed) {
				if (!stayOn) buttonPressed = false;
				repaint();
				return true;
			}
			return false;
		case Event.MOUSE_DOWN:
		case Event.MOUSE_DRAG:
			// Pressing or dragging inside shows the pressed state, and a disabled button swallows
			// the event. Dragging outside releases the button unless stayOn holds it.
			if (buttonRect.inside(event.x, event.y)) {
				if (!isEnabled()) return true;
				buttonPressed = true;
				requestFocus();
				repaint();
				return true;
			}
			else {
				if (buttonPressed) {
					if (!stayOn) buttonPressed = false;
					repaint();
					return true;
				}
			}
			return false;
		case Event.MOUSE_UP:
			// Releasing inside a pressed button only queues two ACTION_EVENTs. update posts them
			// on the repaint that follows.
			if (buttonRect.inside(event.x, event.y)) {
				if (!isEnabled()) return true;
				if (buttonPressed) {
					thisEvent = new Event(Button, event.when, Event.ACTION_EVENT, event.x, event.y, event.key, event.modifiers, returnValue);
					thisEvent.target = Button;
					thisEvent1 = new Event(this, event.when, Event.ACTION_EVENT, event.x, event.y, event.key, event.modifiers, returnValue);
					repaint();
					return true;
				}
			}
			return false;
		case Event.MOUSE_EXIT:
			if (!isEnabled()) return true;
			if (buttonPressed) {
				if (!stayOn) buttonPressed = false;
				repaint();
				return true;
			}
			return false;
		case Event.GOT_FOCUS:
			return false;
		case Event.LOST_FOCUS:
			if (buttonPressed) {
				if (!stayOn) buttonPressed = false;
				repaint();
				return true;
			}
			return false;
		default:
			// Any other event aimed at this button releases it unless stayOn holds it.
			if (event.target.equals(this) && !stayOn) buttonPressed = false;
			break;
		}
		return false;
	}

}
