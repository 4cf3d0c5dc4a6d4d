import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
* The JDPDragItem class drags components and tree branches of a screen and drops them on
* other components and tree branches.
* <P>The screen adds the drag item to its host panel (the second constructor argument) and passes
* it the MOUSE_DOWN, MOUSE_DRAG and MOUSE_UP events it gets, in the coordinates of the host
* panel. The drag item always consumes the mouse events it is given, so they never travel back
* up to the screen that passed them on. It is visible only while a drag is under way: it then
* floats beside the pointer with the text of what is dragged and, over a place that takes the
* drop, the drop message of that place.
* <P>Drop keys decide what may go where:
* <UL>
* <LI>A component registered with addDragComponent may be dropped on a component registered with
* addDropComponent under the same key.
* <LI>A tree branch may be dragged when the drop key of its level in its tree is not null (the
* tree's drag keys, set with setDragAndDrop, take the place of the drop keys when given). It may
* be dropped on a branch of a tree whose drop key for that branch's level equals it (level 0 is
* the root), and not on itself or a branch below it.
* </UL>
* A tree drives its drag item itself: it passes its own mouse events, in its own coordinates, to
* dragTree. Events of a tree that reach the drag item through postEvent, in the host panel's
* coordinates, are taken the same way, unless the tree passed that very event already.
* A drag component that passes no mouse events to its container, such as a Button, is watched
* by the drag item itself, and enabled, as a disabled one gets no mouse events at all.
* <P>A drop on a place that takes it hides the drag item and posts an ACTION_EVENT with this drag
* item as the target and the drop key as arg; getDraggedComponent, getDraggedBranch and
* getDroppedBranch then tell what was dropped where. A drop anywhere else only hides it.
* @see Panel
*/
public class JDPDragItem extends Panel {

	JDPUser user;
	Panel host;

	// the components registered for dragging and for dropping
	Vector dragComps = new Vector();
	Vector dragContainers = new Vector();
	Vector dragCompKeys = new Vector();
	Vector dropComps = new Vector();
	Vector dropContainers = new Vector();
	Vector dropCompKeys = new Vector();
	Vector dropCompMessages = new Vector();

	// the drag under way, or pressed on a source
	boolean pressed;
	boolean dragging;
	int startX;
	int startY;
	Component sourceComp;
	JDPTreePicker sourceTree;
	JDPTreeBranch[] sourcePath;
	Object dragKey;
	String dragText = "";
	int dragIcon = -1;
	Event lastTreeEvent;

	// the place under the pointer that takes the drop
	Component targetComp;
	JDPTreePicker targetTree;
	JDPTreeBranch[] targetPath;
	String dropMessage;

	// the last drop
	Component draggedComponent;
	JDPTreePicker draggedTree;
	JDPTreeBranch[] draggedBranch;
	Component droppedComponent;
	JDPTreePicker droppedTree;
	JDPTreeBranch[] droppedBranch;

	boolean placing;

	/**
	 * Watches the mouse on the drag components that pass no mouse events to their containers.
	 */
	MouseAdapter watcher = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			watched(e, Event.MOUSE_DOWN);
		}
		public void mouseDragged(MouseEvent e) {
			watched(e, Event.MOUSE_DRAG);
		}
		public void mouseReleased(MouseEvent e) {
			watched(e, Event.MOUSE_UP);
		}
	};

	static final int THRESHOLD = 3;

	/**
* Creates a drag item.
* @param user the JDPUser object.
* @param host the panel the drag item is added to, whose coordinates the mouse events have.
*/
	public JDPDragItem(JDPUser user, Panel host) {
		this.user = user;
		this.host = host;
		setLayout(null);
		if (user != null && user.plainFont != null) setFont(user.plainFont);
		hide();
	}

	//--------------------------------------------------------------------------
	// Registration and results

	/**
* Registers a component that may be dragged.
* @param c the component.
* @param container the panel holding it, whose mouse events the screen passes on.
* @param key the drop key; it may be dropped on drop components with the same key.
*/
	public void addDragComponent(Component c, Panel container, String key) {
		if (c == null) return;
		dragComps.addElement(c);
		dragContainers.addElement(container == null ? (Object)c.getParent() : container);
		dragCompKeys.addElement(key == null ? "" : key);
		if (!(c instanceof Container) && !(c instanceof Canvas)) {
			// A Button or another native component passes no mouse events to its container, and
			// gets none at all while it is disabled (screens disable them so that the mouse goes
			// to the container, as it did on the platform they were written for). So it is
			// enabled and the drag item watches its mouse itself.
			c.enable();
			c.addMouseListener(watcher);
			c.addMouseMotionListener(watcher);
		}
	}

	/**
* Registers a component that takes drops.
* @param c the component.
* @param container the panel holding it.
* @param key the drop key of the components it takes.
* @param message the text shown while a component that it takes is over it.
*/
	public void addDropComponent(Component c, Panel container, String key, String message) {
		if (c == null) return;
		dropComps.addElement(c);
		dropContainers.addElement(container == null ? (Object)c.getParent() : container);
		dropCompKeys.addElement(key == null ? "" : key);
		dropCompMessages.addElement(message == null ? "" : message);
	}

	/**
* Returns the component of the last drop: the registered component dragged, or the tree a
* branch was dragged from.
* @return the component, or null.
*/
	public Component getDraggedComponent() {
		return draggedComponent;
	}

	/**
* Returns the branch of the last drop when it was dragged from the given tree.
* @param tree the tree.
* @return the path from the root (element 0) to the dragged branch, or null when the last drop
* did not come from that tree.
*/
	public JDPTreeBranch[] getDraggedBranch(JDPTreePicker tree) {
		if (tree == null || tree != draggedTree) return null;
		return draggedBranch;
	}

	/**
* Returns the branch the last drop landed on when it landed on the given tree.
* @param tree the tree.
* @return the path from the root (element 0) to the branch dropped on, or null when the last
* drop did not land on that tree.
*/
	public JDPTreeBranch[] getDroppedBranch(JDPTreePicker tree) {
		if (tree == null || tree != droppedTree) return null;
		return droppedBranch;
	}

	//--------------------------------------------------------------------------
	// Events

	/**
* Takes the mouse events the screen passes on, in the host panel's coordinates, and consumes
* every mouse event.
*/
	public boolean handleEvent(Event evt) {
		if (evt.target == this && evt.id == Event.ACTION_EVENT) return false;
		switch (evt.id) {
			case Event.MOUSE_DOWN:
			case Event.MOUSE_DRAG:
			case Event.MOUSE_UP:
				if (evt.target instanceof JDPTreePicker) {
					// a tree that has passed this event to dragTree already is not served twice
					if (evt != lastTreeEvent) {
						JDPTreePicker t = (JDPTreePicker)evt.target;
						Point p = fromHost(t, evt.x, evt.y);
						treeMouse(t, evt.id, p.x, p.y, evt.clickCount);
					}
				}
				else if (evt.target != this) {
					componentMouse(evt.id, evt.x, evt.y);
				}
				return true;
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				return true;
		}
		return false;
	}

	/**
* A tree passes its own mouse events here.
* @param tree the tree.
* @param evt a MOUSE_DOWN, MOUSE_DRAG or MOUSE_UP event, in the tree's coordinates.
* @return true when the event belongs to a drag, so the tree should not act on it itself.
*/
	public boolean dragTree(JDPTreePicker tree, Event evt) {
		lastTreeEvent = evt;
		return treeMouse(tree, evt.id, evt.x, evt.y, evt.clickCount);
	}

	boolean treeMouse(JDPTreePicker tree, int id, int x, int y, int clickCount) {
		Point h = toHost(tree, x, y);
		switch (id) {
			case Event.MOUSE_DOWN:
				cancel();
				if (clickCount > 1) return false;
				JDPTreeBranch b = tree.getBranchAt(x, y);
				JDPTreeBranch[] path = tree.getTreeBranch(b);
				if (path == null) return false;
				Object key = dragKeyOf(tree, path.length-1);
				if (key == null) return false;
				pressed = true;
				startX = h.x;
				startY = h.y;
				sourceTree = tree;
				sourceComp = tree;
				sourcePath = path;
				dragKey = key;
				dragText = b.name == null ? "" : b.name;
				dragIcon = b.icon;
				return false;
			case Event.MOUSE_DRAG:
				if (sourceTree != tree) return dragging;
				return dragTo(h.x, h.y);
			case Event.MOUSE_UP:
				if (sourceTree != tree) return false;
				return dropAt(h.x, h.y);
		}
		return false;
	}

	// the mouse of a watched drag component, in the host panel's coordinates
	void watched(MouseEvent e, int id) {
		Point p = toHost(e.getComponent(), e.getX(), e.getY());
		componentMouse(id, p.x, p.y);
	}

	// MOUSE_DOWN, MOUSE_DRAG and MOUSE_UP that a screen passes on from its panels
	void componentMouse(int id, int x, int y) {
		switch (id) {
			case Event.MOUSE_DOWN:
				cancel();
				startComponent(x, y);
				break;
			case Event.MOUSE_DRAG:
				// A screen may pass on only the drags: the first one starts the drag.
				if (!pressed) {
					startComponent(x, y);
					if (pressed) startX = Integer.MIN_VALUE;
				}
				if (pressed && sourceTree == null) dragTo(x, y);
				break;
			case Event.MOUSE_UP:
				if (sourceTree == null) dropAt(x, y);
				break;
		}
	}

	// a press on a registered drag component
	void startComponent(int x, int y) {
		Component found = null;
		int area = 0;
		for (int i=0; i<dragComps.size(); i++) {
			Component c = (Component)dragComps.elementAt(i);
			Rectangle r = boundsInHost(c);
			if (r != null && r.contains(x, y) && c.isShowing() && (found == null || r.width * r.height < area)) {
				found = c;
				area = r.width * r.height;
				dragKey = dragCompKeys.elementAt(i);
			}
		}
		if (found == null) return;
		pressed = true;
		startX = x;
		startY = y;
		sourceComp = found;
		sourceTree = null;
		sourcePath = null;
		dragText = labelOf(found);
		dragIcon = -1;
	}

	// the pointer moves with the button down; true while a drag is under way
	boolean dragTo(int x, int y) {
		if (!pressed) return false;
		if (!dragging) {
			if (startX != Integer.MIN_VALUE && Math.abs(x - startX) <= THRESHOLD && Math.abs(y - startY) <= THRESHOLD) return false;
			dragging = true;
		}
		findTarget(x, y);
		place(x, y);
		return true;
	}

	// the button is released; true when a drag was under way
	boolean dropAt(int x, int y) {
		if (!dragging) {
			cancel();
			return false;
		}
		findTarget(x, y);
		boolean taken = targetComp != null || targetPath != null;
		if (taken) {
			draggedComponent = sourceComp;
			draggedTree = sourceTree;
			draggedBranch = sourcePath;
			droppedComponent = targetComp != null ? targetComp : targetTree;
			droppedTree = targetTree;
			droppedBranch = targetPath;
		}
		Object key = dragKey;
		cancel();
		if (taken) {
			postEvent(new Event(this, System.currentTimeMillis(), Event.ACTION_EVENT, x, y, 0, 0, key == null ? "" : key.toString()));
		}
		return true;
	}

	// ends the drag without a drop
	void cancel() {
		pressed = false;
		dragging = false;
		targetComp = null;
		targetTree = null;
		targetPath = null;
		dropMessage = null;
		if (isVisible()) hide();
	}

	//--------------------------------------------------------------------------
	// Drop keys

	// the place at x,y of the host that takes what is dragged, into targetComp or targetTree/targetPath
	void findTarget(int x, int y) {
		targetComp = null;
		targetTree = null;
		targetPath = null;
		dropMessage = null;

		int area = 0;
		for (int i=0; i<dropComps.size(); i++) {
			Component c = (Component)dropComps.elementAt(i);
			Rectangle r = boundsInHost(c);
			if (r == null || !r.contains(x, y) || !c.isShowing()) continue;
			if (!dropCompKeys.elementAt(i).equals(dragKey)) continue;
			if (targetComp == null || r.width * r.height < area) {
				targetComp = c;
				area = r.width * r.height;
				dropMessage = (String)dropCompMessages.elementAt(i);
			}
		}
		if (targetComp != null || sourceTree == null || host == null) return;

		JDPTreePicker t = treeAt(host, x, y);
		if (t == null) return;
		Point p = fromHost(t, x, y);
		JDPTreeBranch b = t.getBranchAt(p.x, p.y);
		JDPTreeBranch[] path = t.getTreeBranch(b);
		if (path == null || !takes(t, path.length-1, dragKey)) return;
		// not on the dragged branch itself or a branch below it
		if (t == sourceTree) {
			JDPTreeBranch dragged = sourcePath[sourcePath.length-1];
			for (int i=0; i<path.length; i++) {
				if (path[i] == dragged) return;
			}
		}
		targetTree = t;
		targetPath = path;
		dropMessage = (String)keyAt(t.dropMessages, path.length-1);
	}

	/**
* Whether a branch at a level of a tree takes a drop with a key: the tree's drop key for that
* level (0 is the root) must equal it.
*/
	static boolean takes(JDPTreePicker tree, int level, Object key) {
		if (key == null) return false;
		Object k = keyAt(tree.dropKeys, level);
		return k != null && k.equals(key);
	}

	/**
* The key a branch at a level of a tree is dragged with: the tree's drag key for that level
* when the tree has drag keys, its drop key otherwise; null when it may not be dragged.
*/
	static Object dragKeyOf(JDPTreePicker tree, int level) {
		if (tree.dragKeys != null) return keyAt(tree.dragKeys, level);
		return keyAt(tree.dropKeys, level);
	}

	static Object keyAt(Object[] keys, int level) {
		if (keys == null || level < 0 || level >= keys.length) return null;
		return keys[level];
	}

	//--------------------------------------------------------------------------
	// Places

	// the innermost showing tree at x,y of a container
	JDPTreePicker treeAt(Container c, int x, int y) {
		Component[] comps = c.getComponents();
		for (int i=0; i<comps.length; i++) {
			Component k = comps[i];
			if (k == this || !k.isVisible()) continue;
			Rectangle r = k.bounds();
			if (!r.contains(x, y)) continue;
			if (k instanceof JDPTreePicker) return (JDPTreePicker)k;
			if (k instanceof Container) {
				JDPTreePicker t = treeAt((Container)k, x - r.x, y - r.y);
				if (t != null) return t;
			}
		}
		return null;
	}

	// the bounds of c in the host's coordinates, or null when c is not inside the host
	Rectangle boundsInHost(Component c) {
		if (host == null) return null;
		Rectangle r = c.bounds();
		Component p = c.getParent();
		while (p != null && p != host) {
			r.x += p.location().x;
			r.y += p.location().y;
			p = p.getParent();
		}
		if (p == null) return null;
		return r;
	}

	// a point of c in the host's coordinates
	Point toHost(Component c, int x, int y) {
		if (host != null && c.isShowing() && host.isShowing()) {
			Point a = c.getLocationOnScreen();
			Point b = host.getLocationOnScreen();
			return new Point(x + a.x - b.x, y + a.y - b.y);
		}
		Rectangle r = boundsInHost(c);
		if (r == null) return new Point(x, y);
		return new Point(x + r.x, y + r.y);
	}

	// a point of the host in the coordinates of c
	Point fromHost(Component c, int x, int y) {
		Point zero = toHost(c, 0, 0);
		return new Point(x - zero.x, y - zero.y);
	}

	// the text shown for a dragged component
	static String labelOf(Component c) {
		if (c instanceof Button) return ((Button)c).getLabel();
		if (c instanceof JDPButton && ((JDPButton)c).getLabel() != null) return ((JDPButton)c).getLabel();
		if (c instanceof Label) return ((Label)c).getText();
		String name = c.getClass().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	//--------------------------------------------------------------------------
	// Showing

	// shows the drag item beside the pointer at x,y of the host
	void place(int x, int y) {
		Container parent = getParent();
		if (parent == null) return;
		Dimension d = itemSize();
		Point p = new Point(x + 12, y + 12);
		if (parent != host && host != null) {
			Point h = toHost(parent, 0, 0);
			p.x -= h.x;
			p.y -= h.y;
		}
		Dimension ps = parent.size();
		if (p.x + d.width > ps.width) p.x = ps.width - d.width;
		if (p.y + d.height > ps.height) p.y = p.y - d.height - 20;
		if (p.x < 0) p.x = 0;
		if (p.y < 0) p.y = 0;
		placing = true;
		reshape(p.x, p.y, d.width, d.height);
		placing = false;
		if (parent.getComponent(0) != this) parent.setComponentZOrder(this, 0);
		if (!isVisible()) show();
		repaint();
	}

	Font itemFont() {
		Font f = getFont();
		if (f == null) f = new Font("Dialog", Font.PLAIN, 12);
		return f;
	}

	Image iconStrip() {
		if (sourceTree == null) return null;
		if (sourceTree.iconImage != null) return sourceTree.iconImage;
		return JDPTreePicker.defaultIconImage;
	}

	Dimension itemSize() {
		FontMetrics fm = getFontMetrics(itemFont());
		int w = fm.stringWidth(dragText) + 8;
		if (dragIcon >= 0 && iconStrip() != null) w += 22;
		int h = Math.max(fm.getHeight(), 19) + 4;
		if (dropMessage != null && dropMessage.length() > 0) {
			w = Math.max(w, fm.stringWidth(dropMessage) + 8);
			h += fm.getHeight() + 2;
		}
		return new Dimension(w, h);
	}

	/**
* Only this class moves or sizes the drag item; a layout manager of the parent cannot.
*/
	public void reshape(int x, int y, int width, int height) {
		if (placing || getParent() == null) super.reshape(x, y, width, height);
	}

	/**
* The drag item asks its parent's layout for no room.
*/
	public Dimension preferredSize() {
		return new Dimension(0, 0);
	}

	public Dimension minimumSize() {
		return new Dimension(0, 0);
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Dimension d = size();
		g.setColor(Color.white);
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(Color.gray);
		g.drawRect(0, 0, d.width-1, d.height-1);
		g.setFont(itemFont());
		FontMetrics fm = g.getFontMetrics();
		int x = 4;
		int rowH = Math.max(fm.getHeight(), 19);
		Image icons = iconStrip();
		if (dragIcon >= 0 && icons != null) {
			g.drawImage(icons, x, 2, x+20, 21, dragIcon*20, 0, dragIcon*20+20, 19, this);
			x += 22;
		}
		g.setColor(Color.black);
		g.drawString(dragText, x, 2 + (rowH - fm.getHeight())/2 + fm.getAscent());
		if (dropMessage != null && dropMessage.length() > 0) {
			g.setColor(new Color(0, 0, 128));
			g.drawString(dropMessage, 4, rowH + 4 + fm.getAscent());
		}
	}

}
