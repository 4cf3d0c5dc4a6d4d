import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
* The JDPPopupMessage class shows hover help. Components are registered with a title and a
* message; while the mouse pointer is over one of them, the title shows in a small box below
* it and the message, when there is one, on the status bar.
* <P>The screen adds this panel to itself (or to its target panel) and passes it the
* MOUSE_MOVE, MOUSE_ENTER and MOUSE_EXIT events it receives, with the coordinates of the
* panel that holds the popup. The popup places and sizes itself; layout managers do not move it.
* <P>Text fields, labels, buttons, choices and check boxes pass no mouse events on to handleEvent,
* so while the popup is in a window it also watches the mouse over the registered components of
* those kinds itself.
* @see Panel
*/
public class JDPPopupMessage extends Panel implements AWTEventListener {

	JDPUser user;
	Panel target;
	Vector comps = new Vector();
	Vector titles = new Vector();
	Vector messages = new Vector();
	Component current;		// the component whose tip shows, or null
	boolean statusShown;	// a message of ours is on the status bar
	boolean placing;		// true while this class itself moves the popup
	Color tipColor = new Color(255, 255, 225);

	/**
* Creates a hover help popup.
* @param user the JDPUser object.
* @param target the panel the popup shows in; may be null and set later with setTarget.
*/
	public JDPPopupMessage(JDPUser user, Panel target) {
		this.user = user;
		this.target = target;
		setLayout(null);
		if (user != null && user.plainFont != null) setFont(user.plainFont);
		hide();
	}

	/**
* Sets the panel the popup shows in.
* @param target the panel.
*/
	public void setTarget(Panel target) {
		this.target = target;
	}

	/**
* Registers a component for hover help. Registering it again replaces its texts.
* @param c the component.
* @param title the text shown beside the mouse pointer.
* @param message the text shown on the status bar, or "" for none.
*/
	public void addComponent(Component c, String title, String message) {
		if (c == null) return;
		int i = comps.indexOf(c);
		if (i < 0) {
			comps.addElement(c);
			titles.addElement(title == null ? "" : title);
			messages.addElement(message == null ? "" : message);
		} else {
			titles.setElementAt(title == null ? "" : title, i);
			messages.setElementAt(message == null ? "" : message, i);
		}
	}

	/**
* Takes the mouse events passed on by the screen and always consumes them, so that they do
* not travel back up to the screen that passed them on.
*/
	public boolean handleEvent(Event e) {
		switch (e.id) {
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
		case Event.MOUSE_DRAG:
			if (e.target == this) {
				hideTip();
			} else {
				mouseAt(e);
			}
			return true;
		case Event.MOUSE_DOWN:
		case Event.MOUSE_UP:
			hideTip();
			return true;
		default:
			return false;
		}
	}

	public void addNotify() {
		super.addNotify();
		Toolkit.getDefaultToolkit().addAWTEventListener(this,
			AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void removeNotify() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		hideTip();
		super.removeNotify();
	}

	/**
* Watches the mouse over registered components that pass no mouse events on to handleEvent
* (all but panels and canvases).
*/
	public void eventDispatched(AWTEvent ae) {
		if (!(ae instanceof MouseEvent)) return;
		Object source = ae.getSource();
		if (!(source instanceof Component) || source instanceof Container || source instanceof Canvas) return;
		Component c = (Component)source;
		Container parent = getParent();
		if (parent == null) return;
		MouseEvent me = (MouseEvent)ae;
		int id = me.getID();
		if (id == MouseEvent.MOUSE_ENTERED || id == MouseEvent.MOUSE_MOVED) {
			// only for a registered component or one inside a registered component
			Component t = c;
			while (t != null && t != parent && !comps.contains(t)) t = t.getParent();
			if (t == null || t == parent) return;
			Rectangle r = boundsIn(c, parent);
			if (r == null) return;
			int oldId = (id == MouseEvent.MOUSE_ENTERED) ? Event.MOUSE_ENTER : Event.MOUSE_MOVE;
			mouseAt(new Event(c, me.getWhen(), oldId, r.x + me.getX(), r.y + me.getY(), 0, 0));
		} else if (id == MouseEvent.MOUSE_EXITED || id == MouseEvent.MOUSE_PRESSED) {
			// leaving or clicking the component whose tip shows
			Component t = c;
			while (t != null && t != current) t = t.getParent();
			if (current != null && t == current) hideTip();
		}
	}

	// finds the registered component under the pointer and shows or hides its tip
	void mouseAt(Event e) {
		Container parent = getParent();
		if (parent == null && target != null) {
			target.add(this);
			parent = target;
		}
		if (parent == null) return;

		Component found = null;
		int foundArea = 0;
		for (int i = 0; i < comps.size(); i++) {
			Component c = (Component)comps.elementAt(i);
			if (!c.isShowing()) continue;
			Rectangle r = boundsIn(c, parent);
			if (r != null && r.inside(e.x, e.y)) {
				// of nested components take the innermost
				int area = r.width * r.height;
				if (found == null || area < foundArea) {
					found = c;
					foundArea = area;
				}
			}
		}
		// the pointer left the event's target, so the target only counts for enter and move
		if (found == null && e.id != Event.MOUSE_EXIT && e.target instanceof Component) {
			Component t = (Component)e.target;
			while (t != null && t != parent && found == null) {
				if (comps.contains(t) && t.isShowing()) found = t;
				t = t.getParent();
			}
		}
		if (found == null) {
			hideTip();
		} else if (found != current) {
			showTip(found, e.x, e.y);
		}
	}

	// the bounds of c in the coordinates of p, or null when c is not inside p
	Rectangle boundsIn(Component c, Container p) {
		Rectangle r = c.bounds();
		Component a = c.getParent();
		while (a != null && a != p) {
			Rectangle ar = a.bounds();
			r.x += ar.x;
			r.y += ar.y;
			a = a.getParent();
		}
		if (a != p) return null;
		return r;
	}

	void showTip(Component c, int mx, int my) {
		int i = comps.indexOf(c);
		String title = (String)titles.elementAt(i);
		String message = (String)messages.elementAt(i);
		current = c;

		if (statusShown) {
			clearStatus();
		}
		if (message.length() > 0 && user != null && user.mainmsg != null) {
			user.mainmsg.setStatusMsg(message, 0);
			statusShown = true;
		}
		if (title.trim().length() == 0) {
			if (isVisible()) hide();
			return;
		}

		Container parent = getParent();
		FontMetrics fm = getFontMetrics(tipFont());
		int w = fm.stringWidth(title) + 8;
		int h = fm.getHeight() + 4;
		Dimension ps = parent.size();
		Rectangle r = boundsIn(c, parent);
		int x = mx + 4;
		int y = my + 20;
		if (r != null) {
			y = r.y + r.height + 2;
			// above the component when there is no room below it
			if (y + h > ps.height && r.y - h - 2 >= 0) y = r.y - h - 2;
		}
		if (x + w > ps.width) x = ps.width - w;
		if (x < 0) x = 0;
		if (y + h > ps.height) y = ps.height - h;
		if (y < 0) y = 0;

		placing = true;
		reshape(x, y, w, h);
		placing = false;
		// over every other component of the parent, where the order of the components does not
		// decide their place
		LayoutManager lm = parent.getLayout();
		if (parent.getComponent(0) != this && (lm == null || lm instanceof BorderLayout)) {
			parent.setComponentZOrder(this, 0);
		}
		show();
		repaint();
	}

	void hideTip() {
		if (current != null || isVisible()) {
			current = null;
			if (isVisible()) hide();
		}
		if (statusShown) {
			clearStatus();
		}
	}

	void clearStatus() {
		statusShown = false;
		if (user != null && user.mainmsg != null) {
			user.mainmsg.clearStatusMsg();
		}
	}

	Font tipFont() {
		Font f = getFont();
		if (f == null) f = new Font("Dialog", Font.PLAIN, 12);
		return f;
	}

	/**
* Only this class moves or sizes the popup; a layout manager of the parent cannot.
*/
	public void reshape(int x, int y, int width, int height) {
		if (placing || getParent() == null) {
			super.reshape(x, y, width, height);
		}
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		if (current == null) return;
		int i = comps.indexOf(current);
		if (i < 0) return;
		String title = (String)titles.elementAt(i);
		Dimension d = size();
		g.setColor(tipColor);
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(Color.black);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.setFont(tipFont());
		FontMetrics fm = g.getFontMetrics();
		g.drawString(title, 4, 2 + fm.getAscent());
	}
}
