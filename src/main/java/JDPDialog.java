import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Rectangle;

/**
* The JDPDialog class is used for all types of dialog display within the JDesignerPro system, similar
* to the Dialog object in the AWT package.
* @see Dialog
*/
public class JDPDialog extends Dialog {
	Container parent;
	JDPUser user;

	/**
* Creates a new JDPDialog Frame component using default settings.
* @param user the JDPUser object.
* @param parent the parent Container object.
*/
	public JDPDialog(JDPUser user, Container parent) {
		// Modal. Owned by the main window, or by a new Frame when there is none.
		super(user.jdpMainWindow == null ? new Frame() : user.jdpMainWindow, "", true);
		this.user = user;
		this.parent = parent;
		int dX = 250;
		int dY = 250;
		Rectangle r = getBoundsValue();
		// Centres a 250x250 box in the main window's bounds. Bounds (0,0,800,600) give (275,175).
		reshape(r.x + (r.width-dX)/2, r.y + (r.height-dY)/2, dX, dY);
		setProperties();
	}

	/**
* Creates a new JDPDialog screen component using the title and parent settings provided by the client program or user.
* @param user the JDPUser object.
* @param strTitle the title assigned to the dialog box.
* @param parent the parent Container object.
*/
	public JDPDialog(JDPUser user, String strTitle, Container parent) {
		super(user.jdpMainWindow == null ? new Frame() : user.jdpMainWindow, strTitle, true);
		this.user = user;
		this.parent = parent;
		int dX = 250;
		int dY = 250;
		Rectangle r = getBoundsValue();
		reshape(r.x + (r.width-dX)/2, r.y + (r.height-dY)/2, dX, dY);
		setProperties();
	}

	/**
* Creates a new JDPDialog screen component using the title provided by the client program or user.
* @param user the JDPUser object.
* @param strTitle the title assigned to the dialog box.
*/
	public JDPDialog(JDPUser user, String strTitle) {
		super(user.jdpMainWindow == null ? new Frame() : user.jdpMainWindow, strTitle, true);
		this.user = user;
		this.parent = parent;
		// A fixed position, not centred on the main window.
		reshape(150, 150, 250, 250);
		setProperties();
	}

	/**
* Displays the JDPDialog object as previously defined by settings and actions
* defined by the client program or user.
*/
	public void display() {
		// Order matters: pack and layout settle the preferred size, which is then used to centre
		// the dialog again.
		pack();
		show();
		layout();
		paintAll(getGraphics());
		int dY = preferredSize().height;
		int dX = preferredSize().width;
		Rectangle r = getBoundsValue();
		reshape(r.x + (r.width-dX)/2, r.y + (r.height-dY)/2, dX, dY);
	}

	void setProperties() {
		setBackground(Color.lightGray);
		try {
			String vendorName = System.getProperty("java.vendor");
			// The system colour is used only off Netscape, off Mac and on versions other than 1.0.
			// A missing property or any exception leaves light gray.
			if (!vendorName.startsWith("Netscape")) {
				String operatingSysName = System.getProperty("os.name");
				if (!operatingSysName.startsWith("Mac")) {
					String versionName = System.getProperty("java.version");
					if (!versionName.startsWith("1.0")) setBackground(JDPSystemColor.getSystemColor());
				}
			}
		} catch (Exception e) {
		}
		setResizable(false);
		setFont(user.plainFont);
	}

	Rectangle getBoundsValue() {
		Rectangle bounds;
		// Without a main window, the JDesignerPro component's bounds are used.
		if (user.jdpMainWindow == null) {
			bounds = user.JDesignerPro.bounds();
		}
		else {
			bounds = user.jdpMainWindow.bounds();
		}
		return bounds;
	}

	public boolean handleEvent(Event e) {
		if (e.id == Event.WINDOW_DESTROY) {
			dispose();
			return true;
		}
		// Other events also go to the parent, but false is returned so default handling still
		// runs.
		if (parent != null) parent.handleEvent(e);
		return false;
	}

}
