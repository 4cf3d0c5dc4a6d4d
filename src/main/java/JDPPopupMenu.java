import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

/**
* The JDPPopupMenu class is a pop-up menu. Its entries are the branches below the root of a
* JDPTreeBranch, the menu tree; an entry with an empty name is drawn as a separator line.
* <P>The screen adds the menu to one of its panels and calls display with a point, usually the
* position of a tree selection; the menu places and sizes itself there, and layout managers do
* not move it. When the user chooses an entry the menu hides and an ACTION_EVENT with this menu
* as the target and the entry as arg goes to the target panel given to the constructor, which
* need not be the panel the menu was added to. Moving the pointer out of the menu closes it.
* @see Panel
*/
public class JDPPopupMenu extends Panel {

	JDPUser user;
	Panel target;
	JDPTreeBranch menuTree;
	/**
	 * The names of the chosen entry from below the root, or null before any choice.
	 */
	String[] selectedBranch;
	int highlighted = -1;
	boolean entered;
	boolean placing;

	static final int MARGIN = 12;
	static final int SEPARATOR = 8;

	/**
* Creates an empty pop-up menu.
* @param user the JDPUser object.
* @param target the panel that gets the ACTION_EVENT of a choice, and whose coordinates
* display takes.
*/
	public JDPPopupMenu(JDPUser user, Panel target) {
		this.user = user;
		this.target = target;
		setLayout(null);
		if (user != null && user.plainFont != null) setFont(user.plainFont);
		menuTree = newRoot();
		hide();
	}

	JDPTreeBranch newRoot() {
		JDPTreeBranch root = new JDPTreeBranch();
		root.name = "";
		root.leaves = new Vector();
		root.expanded = true;
		return root;
	}

	//--------------------------------------------------------------------------
	// The entries

	/**
* Adds an entry at the end of the menu.
* @param entry the text of the entry; "" adds a separator line.
*/
	public void addEntry(String entry) {
		JDPTreeBranch b = new JDPTreeBranch();
		b.name = entry == null ? "" : entry;
		if (menuTree.leaves == null) menuTree.leaves = new Vector();
		menuTree.leaves.addElement(b);
		if (isVisible()) repaint();
	}

	/**
* Starts a new, empty menu. The previous menu tree is left as it was, so a menu kept with
* getMenuTree can be shown again later with setMenuTree.
*/
	public void clear() {
		menuTree = newRoot();
		highlighted = -1;
		if (isVisible()) repaint();
	}

	/**
* Returns the menu tree.
* @return the root, whose leaves are the entries.
*/
	public JDPTreeBranch getMenuTree() {
		return menuTree;
	}

	/**
* Makes a menu tree the current menu.
* @param tree the root, whose leaves are the entries.
*/
	public void setMenuTree(JDPTreeBranch tree) {
		menuTree = tree == null ? newRoot() : tree;
		highlighted = -1;
		if (isVisible()) repaint();
	}

	/**
* Returns the entry chosen last.
* @return the names from below the root down to the entry, or null when nothing was chosen.
*/
	public String[] getSelectedBranch() {
		return selectedBranch;
	}

	/**
* Returns one level of the entry chosen last.
* @param level 0 for the entry of the menu itself.
* @return the name at that level, or null.
*/
	public String getSelectedMenu(int level) {
		if (selectedBranch == null || level < 0 || level >= selectedBranch.length) return null;
		return selectedBranch[level];
	}

	//--------------------------------------------------------------------------
	// Showing and hiding

	/**
* Shows the menu with its top left corner at a point, moved left or up as far as needed to stay
* inside the panel it was added to.
* @param x the x of the point in the coordinates of the target panel.
* @param y the y of the point in the coordinates of the target panel.
*/
	public void display(int x, int y) {
		Container parent = getParent();
		if (parent == null) return;
		// from the target's coordinates to those of the panel holding the menu
		Dimension off = offsetIn(target, parent);
		if (off != null) {
			x += off.width;
			y += off.height;
		}
		else {
			off = offsetIn(parent, target);
			if (off != null) {
				x -= off.width;
				y -= off.height;
			}
		}
		Dimension d = menuSize();
		Dimension p = parent.size();
		if (x + d.width > p.width) x = p.width - d.width;
		if (y + d.height > p.height) y = p.height - d.height;
		if (x < 0) x = 0;
		if (y < 0) y = 0;
		highlighted = -1;
		entered = false;
		placing = true;
		reshape(x, y, d.width, d.height);
		placing = false;
		// over every other component of the parent
		if (parent.getComponent(0) != this) parent.setComponentZOrder(this, 0);
		show();
		repaint();
	}

	// where c lies inside a, or null when a does not hold c
	Dimension offsetIn(Component c, Component a) {
		if (c == null || a == null) return null;
		int x = 0;
		int y = 0;
		Component p = c;
		while (p != null && p != a) {
			x += p.location().x;
			y += p.location().y;
			p = p.getParent();
		}
		if (p == null) return null;
		return new Dimension(x, y);
	}

	/**
* Hides the menu.
*/
	public void hideMenu() {
		highlighted = -1;
		entered = false;
		if (isVisible()) hide();
	}

	/**
* Only this class moves or sizes the menu; a layout manager of the parent cannot.
*/
	public void reshape(int x, int y, int width, int height) {
		if (placing || getParent() == null) super.reshape(x, y, width, height);
	}

	/**
* The menu asks its parent's layout for no room; display sizes it.
*/
	public Dimension preferredSize() {
		return new Dimension(0, 0);
	}

	public Dimension minimumSize() {
		return new Dimension(0, 0);
	}

	//--------------------------------------------------------------------------
	// Drawing

	Font menuFont() {
		Font f = getFont();
		if (f == null) f = new Font("Dialog", Font.PLAIN, 12);
		return f;
	}

	int entryCount() {
		if (menuTree == null || menuTree.leaves == null) return 0;
		return menuTree.leaves.size();
	}

	String entryName(int i) {
		Object o = menuTree.leaves.elementAt(i);
		if (!(o instanceof JDPTreeBranch) || ((JDPTreeBranch)o).name == null) return "";
		return ((JDPTreeBranch)o).name;
	}

	int entryHeight(int i, FontMetrics fm) {
		if (entryName(i).length() == 0) return SEPARATOR;
		return fm.getHeight() + 4;
	}

	Dimension menuSize() {
		FontMetrics fm = getFontMetrics(menuFont());
		int w = 60;
		int h = 4;
		for (int i=0; i<entryCount(); i++) {
			w = Math.max(w, fm.stringWidth(entryName(i)) + 2 * MARGIN);
			h += entryHeight(i, fm);
		}
		return new Dimension(w + 4, h);
	}

	// the entry at y, or -1 for none or a separator
	int entryAt(int y) {
		FontMetrics fm = getFontMetrics(menuFont());
		int top = 2;
		for (int i=0; i<entryCount(); i++) {
			int h = entryHeight(i, fm);
			if (y >= top && y < top + h) return entryName(i).length() == 0 ? -1 : i;
			top += h;
		}
		return -1;
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Dimension d = size();
		Color back = getBackground();
		if (back == null) back = Color.lightGray;
		g.setColor(back);
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(Color.white);
		g.drawLine(0, 0, d.width-2, 0);
		g.drawLine(0, 0, 0, d.height-2);
		g.setColor(Color.gray);
		g.drawLine(1, d.height-2, d.width-2, d.height-2);
		g.drawLine(d.width-2, 1, d.width-2, d.height-2);
		g.setColor(Color.black);
		g.drawLine(0, d.height-1, d.width-1, d.height-1);
		g.drawLine(d.width-1, 0, d.width-1, d.height-1);

		g.setFont(menuFont());
		FontMetrics fm = g.getFontMetrics();
		int top = 2;
		for (int i=0; i<entryCount(); i++) {
			int h = entryHeight(i, fm);
			String name = entryName(i);
			if (name.length() == 0) {
				g.setColor(Color.gray);
				g.drawLine(4, top + h/2 - 1, d.width-6, top + h/2 - 1);
				g.setColor(Color.white);
				g.drawLine(4, top + h/2, d.width-6, top + h/2);
			}
			else {
				if (i == highlighted) {
					g.setColor(new Color(0, 0, 128));
					g.fillRect(2, top, d.width-5, h);
					g.setColor(Color.white);
				}
				else g.setColor(Color.black);
				g.drawString(name, MARGIN, top + 2 + fm.getAscent());
			}
			top += h;
		}
	}

	//--------------------------------------------------------------------------
	// Events

	/**
* Takes the menu's own mouse events: the pointer lights up the entry under it, a click chooses
* the entry, and leaving the menu closes it. None of them go on to the parent.
*/
	public boolean handleEvent(Event evt) {
		if (evt.target != this) return false;
		switch (evt.id) {
			case Event.MOUSE_ENTER:
				entered = true;
				return true;
			case Event.MOUSE_MOVE:
			case Event.MOUSE_DRAG:
				entered = true;
				int i = entryAt(evt.y);
				if (evt.x < 0 || evt.x >= size().width) i = -1;
				if (i != highlighted) {
					highlighted = i;
					repaint();
				}
				return true;
			case Event.MOUSE_EXIT:
				if (entered) hideMenu();
				return true;
			case Event.MOUSE_DOWN:
				return true;
			case Event.MOUSE_UP:
				int chosen = entryAt(evt.y);
				if (chosen >= 0 && evt.x >= 0 && evt.x < size().width) choose(chosen);
				return true;
			case Event.KEY_PRESS:
				if (evt.key == 27) {
					hideMenu();
					return true;
				}
				return false;
		}
		return false;
	}

	/**
	 * The user chose an entry: the menu hides and the target panel gets an ACTION_EVENT.
	 */
	void choose(int i) {
		String name = entryName(i);
		selectedBranch = new String[1];
		selectedBranch[0] = name;
		hideMenu();
		Event e = new Event(this, System.currentTimeMillis(), Event.ACTION_EVENT, location().x, location().y, 0, 0, name);
		if (target != null) target.postEvent(e);
		else if (getParent() != null) getParent().postEvent(e);
	}

}
