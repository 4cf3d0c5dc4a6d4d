import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.util.Vector;

/**
* The JDPTreePicker class draws a tree of JDPTreeBranch objects, with an expand box, an icon and
* the name of each branch, and lets the user open, close and select the branches.
* <p>
* Events posted, with this picker as the target:
* <ul>
* <li>LIST_SELECT with the arg "BranchOpen" when a branch is opened, by its expand box or by the
* second click of a double click; the opened branch is then the current one. Closing a branch
* posts nothing.
* <li>ACTION_EVENT with the branch name as arg when the user picks a branch: a click released on the
* row it pressed (clickCount 1), or Enter. The branch is then the current one.
* <li>LIST_SELECT with the arg "BranchSelect" (the branch has leaves) or "LeafSelect" when the user
* selects a branch: after the ACTION_EVENT of a click, or by keyboard. x and y give the position in
* this picker.
* </ul>
* The events of a click carry the modifiers of its press (META_MASK for the right button). A double
* click picks once, on its first click. A press released off its row changes nothing. The select
* methods post nothing.
* <p>
* A picker with a drag item (setDragPanel) passes it its MOUSE_DOWN, MOUSE_DRAG and MOUSE_UP
* events first, so that its branches can be dragged and dropped as the drop keys allow; the
* events of a drag are not the picker's own.
*/
public class JDPTreePicker extends Panel {

	/**
	 * The icon strip used when iconImage is null: cells 20 pixels wide, the enabled icons in the
	 * row at y 0 and the grayed ones in the row at y 20.
	 */
	static Image defaultIconImage;

	JDPUser user;
	/**
	 * The root of the tree. Callers may assign another root at any time; the picker always works
	 * from the current value.
	 */
	JDPTreeBranch treeRoot;
	/**
	 * The icon strip of this picker; defaultIconImage is used while it is null.
	 */
	Image iconImage;
	/**
	 * When true, selecting a branch through select or selectLastAddedBranch scrolls it into view.
	 */
	boolean autoScrollOn = true;
	/**
	 * False forces the next paint to draw the tree again instead of copying the last drawing.
	 */
	boolean nothingChanged = false;

	JDPTreeBranch currentBranch;
	JDPTreeBranch lastAddedBranch;
	int[] levelIcons;
	boolean[] levelExpanded;
	int minWidth;
	int minHeight;
	Object[] dropKeys;
	Object[] dragKeys;
	String[] dropMessages;
	/**
	 * The drag item that drags this picker's branches, or null.
	 */
	JDPDragItem dragPanel;

	// The rows on screen: the branches in tree order, skipping those below closed branches.
	JDPTreeBranch[] rowBranch = new JDPTreeBranch[0];
	int[] rowLevel = new int[0];
	int[] rowParent = new int[0];
	int rowCount;
	int rowHeight = 19;
	// the branch under the last press and its modifiers, picked on the release
	JDPTreeBranch pressedBranch;
	int pressedModifiers;
	int contentWidth;
	int firstRow;
	int leftOffset;
	int viewWidth;
	int viewHeight;
	boolean scrollPending = false;

	Scrollbar vScroll;
	Scrollbar hScroll;
	Image offscreen;
	Graphics gr;
	Dimension offscreensize;
	FontMetrics fm;
	long lastDrawn;

	static final int INDENT = 18;
	static final int SCROLLWIDTH = 16;

	/**
	 * The names of the cells of the icon strip; the index is the icon number. Cells 14 and up hold
	 * the component icons, in the order of JDPButton's icons.
	 */
	static final String[] ownIconNames = {"Folder", "Open Folder", "Page", "Document", "Computer",
		"Database", "Table", "Function", "Column", "Event", "Method", "Line", "Breakpoint", "Value"};

	/**
	 * Creates an empty tree picker.
	 * @param user the object containing JDesignerPro user information.
	 */
	public JDPTreePicker(JDPUser user) {
		this.user = user;
		setLayout(null);
		vScroll = new Scrollbar(Scrollbar.VERTICAL);
		hScroll = new Scrollbar(Scrollbar.HORIZONTAL);
		add(vScroll);
		add(hScroll);
		vScroll.hide();
		hScroll.hide();
		// Tab must reach handleEvent so that the screens can move the focus themselves.
		setFocusTraversalKeysEnabled(false);
	}

	/**
	 * Creates an empty tree picker whose branches are dragged by a drag item.
	 * @param user the object containing JDesignerPro user information.
	 * @param target the screen the picker belongs to. The drag item knows the panel it works
	 * in, so the picker keeps nothing of it.
	 * @param dragPanel the drag item, or null.
	 */
	public JDPTreePicker(JDPUser user, Panel target, JDPDragItem dragPanel) {
		this(user);
		setDragPanel(dragPanel);
	}

	/**
	 * Returns the names of the icons of the tree icon strip, indexed by icon number.
	 * @return the icon names.
	 */
	static String[] getTreeIconList() {
		String[] buttonNames = JDPButton.getButtonIconList();
		int count = Math.max(37, buttonNames.length - 1);
		String[] names = new String[count];
		for (int i=0; i<count; i++) {
			if (i < ownIconNames.length) names[i] = ownIconNames[i];
			else if (i+1 < buttonNames.length) names[i] = buttonNames[i+1];
			else names[i] = "Icon " + Integer.toString(i);
		}
		return names;
	}

	//--------------------------------------------------------------------------
	// Building the tree

	/**
	 * Makes the tree a single root with the given name. The root object stays the same, so that
	 * references to treeRoot remain valid.
	 * @param name the name of the root.
	 * @param expanded true to show the branches below the root.
	 */
	void setRoot(String name, boolean expanded) {
		if (treeRoot == null) treeRoot = new JDPTreeBranch();
		treeRoot.name = name;
		treeRoot.leaves = new Vector();
		treeRoot.expanded = expanded;
		if (levelIcons != null && levelIcons.length > 0) treeRoot.icon = levelIcons[0];
		currentBranch = null;
		lastAddedBranch = null;
		firstRow = 0;
		leftOffset = 0;
		reDraw();
	}

	/**
	 * Sets the icon of each level for the branches added later; element 0 is the root.
	 * @param icons the icon numbers by level.
	 */
	void setIcons(int[] icons) {
		if (icons == null) levelIcons = null;
		else {
			levelIcons = new int[icons.length];
			System.arraycopy(icons, 0, levelIcons, 0, icons.length);
			if (treeRoot != null && icons.length > 0) treeRoot.icon = icons[0];
		}
	}

	/**
	 * Sets whether the branches added later at each level start open; element 0 is the root.
	 * @param expanded the open state by level.
	 */
	void setExpanded(boolean[] expanded) {
		if (expanded == null) levelExpanded = null;
		else {
			levelExpanded = new boolean[expanded.length];
			System.arraycopy(expanded, 0, levelExpanded, 0, expanded.length);
		}
	}

	/**
	 * Adds a path below the root, one name per level, with the icons and open states set by
	 * setIcons and setExpanded. Existing branches of the path are reused.
	 * @param path the names, root not included; the path ends at the first null.
	 * @return true when the whole path existed already, so that nothing was added.
	 */
	boolean addEntry(String[] path) {
		return addPath(path, null, null);
	}

	/**
	 * Adds a path below the root. Existing branches of the path are reused.
	 * @param path the names, root not included; the path ends at the first null.
	 * @param icons the icon of each level, element 0 being the root.
	 * @param compType stored as compType of the deepest branch when it is new.
	 * @return true when the whole path existed already, so that nothing was added.
	 */
	boolean addEntry(String[] path, int[] icons, String compType) {
		return addPath(path, icons, compType);
	}

	boolean addPath(String[] path, int[] icons, String compType) {
		if (treeRoot == null) setRoot("", true);
		if (icons != null && icons.length > 0) treeRoot.icon = icons[0];
		JDPTreeBranch cur = treeRoot;
		boolean existed = true;
		for (int i=0; path != null && i<path.length && path[i] != null; i++) {
			JDPTreeBranch next = findLeaf(cur, path[i]);
			if (next == null) {
				next = new JDPTreeBranch();
				next.name = path[i];
				next.leaves = new Vector();
				next.icon = levelIcon(icons, i+1);
				next.expanded = levelExpanded(i+1);
				if (cur.leaves == null) cur.leaves = new Vector();
				cur.leaves.addElement(next);
				existed = false;
			}
			cur = next;
		}
		if (!existed) cur.compType = compType;
		lastAddedBranch = cur;
		nothingChanged = false;
		return existed;
	}

	/**
	 * Adds a new branch below parent, open or closed as setExpanded gives for its level.
	 * @param parent the branch to add to; the root when null.
	 * @param name the name of the new branch.
	 * @param icon the icon of the new branch.
	 */
	void addBranch(JDPTreeBranch parent, String name, int icon) {
		if (parent == null) parent = treeRoot;
		JDPTreeBranch[] path = getTreeBranch(parent);
		int level = 1;
		if (path != null) level = path.length;
		addBranch(parent, name, icon, levelExpanded(level), null, null, false);
	}

	/**
	 * Adds a new branch below parent.
	 * @param parent the branch to add to; the root when null.
	 * @param name the name of the new branch.
	 * @param icon the icon of the new branch.
	 * @param expanded true when the new branch starts open.
	 * @param thisObject the object attached to the new branch.
	 * @param compType the type name of that object.
	 * @param select true to make the new branch the current one.
	 */
	void addBranch(JDPTreeBranch parent, String name, int icon, boolean expanded, Object thisObject, String compType, boolean select) {
		if (treeRoot == null) setRoot("", true);
		if (parent == null) parent = treeRoot;
		JDPTreeBranch b = new JDPTreeBranch();
		b.name = name;
		b.icon = icon;
		b.expanded = expanded;
		b.thisObject = thisObject;
		b.compType = compType;
		b.leaves = new Vector();
		if (parent.leaves == null) parent.leaves = new Vector();
		parent.leaves.addElement(b);
		lastAddedBranch = b;
		if (select) select(b);
		reDraw();
	}

	/**
	 * Returns the deepest branch of the last addEntry or addBranch, whether new or not.
	 * @return the branch, or null.
	 */
	JDPTreeBranch getLastAddedBranch() {
		return lastAddedBranch;
	}

	/**
	 * Makes the branch of the last addEntry or addBranch the current one.
	 */
	void selectLastAddedBranch() {
		if (lastAddedBranch != null) select(lastAddedBranch);
	}

	/**
	 * Removes a branch and everything below it.
	 * @param branch the branch to remove. The root cannot be removed.
	 */
	void removeTreeBranch(JDPTreeBranch branch) {
		JDPTreeBranch[] path = getTreeBranch(branch);
		if (path == null || path.length < 2) return;
		path[path.length-2].leaves.removeElement(branch);
		if (currentBranch != null && isBelow(branch, currentBranch)) currentBranch = null;
		if (lastAddedBranch != null && isBelow(branch, lastAddedBranch)) lastAddedBranch = null;
		reDraw();
	}

	/**
	 * Removes the branch at the end of a path.
	 * @param path the names from the root down; a path without the root name is also accepted.
	 */
	void removeBranch(String[] path) {
		if (path == null) return;
		JDPTreeBranch b = findPath(path, path.length);
		if (b != null && b != treeRoot) removeTreeBranch(b);
	}

	/**
	 * Sorts all the branches of the tree by name.
	 */
	void sortTree() {
		sortTree(treeRoot, null);
	}

	/**
	 * Sorts all the branches below a branch by name.
	 * @param branch the branch whose leaves are sorted, at every depth.
	 */
	void sortTree(JDPTreeBranch branch) {
		sortTree(branch, null);
	}

	/**
	 * Sorts the branches below a branch by name, level by level.
	 * @param branch the branch to start at.
	 * @param levels element i true sorts the leaves of the branches i levels below branch
	 * (element 0 sorts the leaves of branch itself). Levels beyond the array are not sorted.
	 */
	void sortTree(JDPTreeBranch branch, boolean[] levels) {
		sortBranch(branch, levels, 0);
		reDraw();
	}

	void sortBranch(JDPTreeBranch branch, boolean[] levels, int depth) {
		if (branch == null || branch.leaves == null) return;
		if (levels == null || (depth < levels.length && levels[depth])) {
			Vector v = branch.leaves;
			// An insertion sort keeps branches with equal names in their order.
			for (int i=1; i<v.size(); i++) {
				Object o = v.elementAt(i);
				int j = i-1;
				while (j >= 0 && compareNames(v.elementAt(j), o) > 0) {
					v.setElementAt(v.elementAt(j), j+1);
					j--;
				}
				v.setElementAt(o, j+1);
			}
		}
		for (int i=0; i<branch.leaves.size(); i++) {
			if (branch.leaves.elementAt(i) instanceof JDPTreeBranch)
				sortBranch((JDPTreeBranch)branch.leaves.elementAt(i), levels, depth+1);
		}
	}

	int compareNames(Object a, Object b) {
		String s1 = "";
		String s2 = "";
		if (a instanceof JDPTreeBranch && ((JDPTreeBranch)a).name != null) s1 = ((JDPTreeBranch)a).name;
		if (b instanceof JDPTreeBranch && ((JDPTreeBranch)b).name != null) s2 = ((JDPTreeBranch)b).name;
		int c = s1.compareToIgnoreCase(s2);
		if (c == 0) c = s1.compareTo(s2);
		return c;
	}

	/**
	 * Draws the tree again after changes.
	 */
	void reDraw() {
		nothingChanged = false;
		repaint();
	}

	/**
	 * Sets the width this picker asks for.
	 * @param width the width in pixels.
	 */
	void setMinWidth(int width) {
		minWidth = width;
	}

	/**
	 * Sets the height this picker asks for.
	 * @param height the height in pixels.
	 */
	void setMinHeight(int height) {
		minHeight = height;
	}

	/**
	 * Sets the drop key of each level (element 0 is the root; null for none). A branch whose
	 * level has a key may be dragged, and it may be dropped on a branch whose level has the same
	 * key. The dragging itself is done by the drag item the screens place (JDPDragItem), which
	 * reads these settings.
	 * @param keys the keys by level, or null for no dragging and dropping.
	 */
	void setDropKeys(Object[] keys) {
		dropKeys = keys;
	}

	/**
	 * Sets the keys for dragging by level, where they differ from the drop keys.
	 * @param keys the keys by level, or null to drag with the drop keys.
	 */
	void setDragAndDrop(Object[] keys) {
		dragKeys = keys;
	}

	/**
	 * Sets the drag item that drags the branches of this picker. The picker passes it its mouse
	 * events; the drag item reads the drop keys, drag keys and drop messages.
	 * @param dragPanel the drag item, or null for none.
	 */
	void setDragPanel(JDPDragItem dragPanel) {
		this.dragPanel = dragPanel;
	}

	/**
	 * Sets the message shown while a dragged branch is over a branch of each level that takes it.
	 * @param messages the messages by level, or null for none.
	 */
	void setDropMessages(String[] messages) {
		dropMessages = messages;
	}

	//--------------------------------------------------------------------------
	// Looking up branches

	/**
	 * Returns the path from the root to a branch.
	 * @param branch the branch to find.
	 * @return the branches from the root (element 0) to branch, or null when it is not in the tree.
	 */
	JDPTreeBranch[] getTreeBranch(JDPTreeBranch branch) {
		if (branch == null) return null;
		return search(branch, null, null);
	}

	/**
	 * Returns the path from the root to the first branch, depth first, with the given name.
	 * @param name the name to find.
	 * @return the branches from the root (element 0) to the branch found, or null.
	 */
	JDPTreeBranch[] getTreeBranch(String name) {
		if (name == null) return null;
		return search(null, name, null);
	}

	/**
	 * Returns the path from the root to the first branch, depth first, whose thisObject is the
	 * given object.
	 * @param thisObject the object to find.
	 * @return the branches from the root (element 0) to the branch found, or null.
	 */
	JDPTreeBranch[] getTreeBranch(Object thisObject) {
		if (thisObject == null) return null;
		return search(null, null, thisObject);
	}

	/**
	 * Returns the branch shown on the row at a point of this picker, as the tree is now.
	 * @param x the x position in this picker.
	 * @param y the y position in this picker.
	 * @return the branch, or null when no row is there.
	 */
	JDPTreeBranch getBranchAt(int x, int y) {
		Dimension d = size();
		if (x < 0 || y < 0 || x >= d.width || y >= d.height) return null;
		if ((viewWidth > 0 && x >= viewWidth) || (viewHeight > 0 && y >= viewHeight)) return null;
		// the rows as the tree is now, as callers may have changed the branches since it was drawn
		measure();
		int r = firstRow + y / rowHeight;
		if (r < 0 || r >= rowCount) return null;
		return rowBranch[r];
	}

	/**
	 * Returns the names of the branches from the root to a branch.
	 * @param branch the branch.
	 * @return the names, root first, or null when the branch is not in the tree.
	 */
	String[] getTreeBranchNames(JDPTreeBranch branch) {
		return names(getTreeBranch(branch));
	}

	/**
	 * Returns the first branch, depth first, with the given name.
	 * @param name the name to find.
	 * @return the branch, or null.
	 */
	JDPTreeBranch getBranch(String name) {
		JDPTreeBranch[] path = getTreeBranch(name);
		if (path == null) return null;
		return path[path.length-1];
	}

	JDPTreeBranch[] search(JDPTreeBranch branch, String name, Object thisObject) {
		if (treeRoot == null) return null;
		Vector path = new Vector();
		if (!search(treeRoot, path, branch, name, thisObject)) return null;
		JDPTreeBranch[] result = new JDPTreeBranch[path.size()];
		path.copyInto(result);
		return result;
	}

	boolean search(JDPTreeBranch cur, Vector path, JDPTreeBranch branch, String name, Object thisObject) {
		path.addElement(cur);
		if ((branch != null && cur == branch)
		||  (name != null && name.equals(cur.name))
		||  (thisObject != null && cur.thisObject == thisObject)) return true;
		if (cur.leaves != null) {
			for (int i=0; i<cur.leaves.size(); i++) {
				Object o = cur.leaves.elementAt(i);
				if (o instanceof JDPTreeBranch && search((JDPTreeBranch)o, path, branch, name, thisObject)) return true;
			}
		}
		path.removeElementAt(path.size()-1);
		return false;
	}

	/**
	 * Finds the branch at the end of a path of names. The path may start with the root name or
	 * with a name below the root.
	 */
	JDPTreeBranch findPath(String[] path, int n) {
		if (treeRoot == null || path == null) return null;
		if (n > path.length) n = path.length;
		JDPTreeBranch b = null;
		if (n > 0 && path[0] != null && path[0].equals(treeRoot.name)) b = walk(path, 1, n);
		if (b == null) b = walk(path, 0, n);
		return b;
	}

	JDPTreeBranch walk(String[] path, int start, int n) {
		JDPTreeBranch cur = treeRoot;
		for (int i=start; i<n && path[i] != null; i++) {
			cur = findLeaf(cur, path[i]);
			if (cur == null) return null;
		}
		return cur;
	}

	JDPTreeBranch findLeaf(JDPTreeBranch parent, String name) {
		if (parent.leaves == null) return null;
		for (int i=0; i<parent.leaves.size(); i++) {
			Object o = parent.leaves.elementAt(i);
			if (o instanceof JDPTreeBranch && name.equals(((JDPTreeBranch)o).name)) return (JDPTreeBranch)o;
		}
		return null;
	}

	boolean isBelow(JDPTreeBranch top, JDPTreeBranch b) {
		JDPTreeBranch[] path = getTreeBranch(b);
		if (path == null) return true;
		for (int i=0; i<path.length; i++) {
			if (path[i] == top) return true;
		}
		return false;
	}

	String[] names(JDPTreeBranch[] path) {
		if (path == null) return null;
		String[] n = new String[path.length];
		for (int i=0; i<path.length; i++) n[i] = path[i].name;
		return n;
	}

	int levelIcon(int[] icons, int level) {
		if (icons != null && icons.length > level) return icons[level];
		if (levelIcons != null && levelIcons.length > level) return levelIcons[level];
		return 0;
	}

	boolean levelExpanded(int level) {
		if (levelExpanded != null && levelExpanded.length > level) return levelExpanded[level];
		return false;
	}

	boolean hasLeaves(JDPTreeBranch b) {
		return b.leaves != null && b.leaves.size() > 0;
	}

	// All the branches below the root in tree order, for the index of getSelectedIndex.
	void allBranches(JDPTreeBranch b, Vector v) {
		if (b.leaves == null) return;
		for (int i=0; i<b.leaves.size(); i++) {
			Object o = b.leaves.elementAt(i);
			if (o instanceof JDPTreeBranch) {
				v.addElement(o);
				allBranches((JDPTreeBranch)o, v);
			}
		}
	}

	//--------------------------------------------------------------------------
	// Selection

	/**
	 * Returns the current branch.
	 * @return the selected branch, or null when none is selected.
	 */
	JDPTreeBranch getCurrentBranch() {
		return currentBranch;
	}

	/**
	 * Returns the level of the current branch, the root being level 0.
	 * @return the level, or -1 when no branch is selected.
	 */
	int getSelectedLvl() {
		JDPTreeBranch[] path = getTreeBranch(currentBranch);
		if (path == null) return -1;
		return path.length-1;
	}

	/**
	 * Returns the name of the current branch.
	 * @return the name, or null when no branch is selected.
	 */
	String getSelectedItem() {
		if (currentBranch == null) return null;
		return currentBranch.name;
	}

	/**
	 * Returns the names of the branches from the root to the current branch.
	 * @return the names, root first, or null when no branch is selected.
	 */
	String[] getSelectedBranch() {
		return names(getTreeBranch(currentBranch));
	}

	/**
	 * Returns the icons of the branches from the root to the current branch.
	 * @return the icons, root first, or null when no branch is selected.
	 */
	int[] getSelectedBranchIcons() {
		JDPTreeBranch[] path = getTreeBranch(currentBranch);
		if (path == null) return null;
		int[] icons = new int[path.length];
		for (int i=0; i<path.length; i++) icons[i] = path[i].icon;
		return icons;
	}

	/**
	 * Returns the position of the current branch among all the branches below the root, counted
	 * in tree order from 0, whether shown or not. select(int) takes the same position.
	 * @return the position, or -1 when no branch below the root is selected.
	 */
	int getSelectedIndex() {
		if (treeRoot == null || currentBranch == null) return -1;
		Vector v = new Vector();
		allBranches(treeRoot, v);
		return v.indexOf(currentBranch);
	}

	/**
	 * Selects the branch at a position as given by getSelectedIndex.
	 * @param index the position.
	 */
	void select(int index) {
		if (treeRoot == null) return;
		Vector v = new Vector();
		allBranches(treeRoot, v);
		if (index >= 0 && index < v.size()) select((JDPTreeBranch)v.elementAt(index));
	}

	/**
	 * Makes a branch the current one and opens the branches above it.
	 * @param branch the branch to select.
	 */
	void select(JDPTreeBranch branch) {
		JDPTreeBranch[] path = getTreeBranch(branch);
		if (path == null) return;
		for (int i=0; i<path.length-1; i++) path[i].expanded = true;
		currentBranch = branch;
		if (autoScrollOn) scrollPending = true;
		reDraw();
	}

	/**
	 * Selects the branch at the end of a path of names.
	 * @param path the names, with or without the root name first.
	 */
	void select(String[] path) {
		if (path == null) return;
		select(path, path.length);
	}

	/**
	 * Selects the branch at the end of the first n names of a path.
	 * @param path the names, with or without the root name first.
	 * @param n the number of names to use.
	 */
	void select(String[] path, int n) {
		JDPTreeBranch b = findPath(path, n);
		if (b != null) select(b);
	}

	/**
	 * Clears the selection.
	 */
	void resetSelections() {
		currentBranch = null;
		reDraw();
	}

	/**
	 * Clears the selection when it lies at or below a branch, such as a newly assigned root, and
	 * scrolls back to the top when that branch is the root.
	 * @param branch the branch.
	 */
	void resetSelections(JDPTreeBranch branch) {
		if (currentBranch != null && (branch == null || isBelow(branch, currentBranch))) currentBranch = null;
		if (branch == null || branch == treeRoot) {
			firstRow = 0;
			leftOffset = 0;
		}
		reDraw();
	}

	//--------------------------------------------------------------------------
	// Size and drawing

	public Dimension minimumSize() {
		int w = 40;
		int h = 40;
		if (minWidth > 0) w = minWidth;
		if (minHeight > 0) h = minHeight;
		return new Dimension(w, h);
	}

	public Dimension preferredSize() {
		measure();
		int w = minWidth;
		int h = minHeight;
		if (w <= 0) w = Math.max(100, Math.min(250, contentWidth + SCROLLWIDTH + 4));
		if (h <= 0) h = Math.max(60, Math.min(300, rowCount * rowHeight + 4));
		return new Dimension(w, h);
	}

	public void layout() {
		adjustScrollbars();
		nothingChanged = false;
		repaint();
	}

	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
		// An icon strip that finishes loading must be drawn, not the copy without it.
		nothingChanged = false;
		return super.imageUpdate(img, flags, x, y, w, h);
	}

	Font treeFont() {
		Font f = getFont();
		if (f == null && user != null) f = user.plainFont;
		if (f == null) f = new Font("Helvetica", Font.PLAIN, 11);
		return f;
	}

	Image strip() {
		if (iconImage != null) return iconImage;
		return defaultIconImage;
	}

	// Works out the rows, the row height and the width of the widest row.
	void measure() {
		fm = getFontMetrics(treeFont());
		rowHeight = Math.max(fm.getHeight() + 2, strip() != null ? 19 : 0);
		Vector branches = new Vector();
		Vector levels = new Vector();
		Vector parents = new Vector();
		if (treeRoot != null) addRows(treeRoot, 0, -1, branches, levels, parents);
		rowCount = branches.size();
		rowBranch = new JDPTreeBranch[rowCount];
		rowLevel = new int[rowCount];
		rowParent = new int[rowCount];
		contentWidth = 0;
		for (int i=0; i<rowCount; i++) {
			rowBranch[i] = (JDPTreeBranch)branches.elementAt(i);
			rowLevel[i] = ((Integer)levels.elementAt(i)).intValue();
			rowParent[i] = ((Integer)parents.elementAt(i)).intValue();
			int w = textX(i) + leftOffset + 4;
			if (rowBranch[i].name != null) w += fm.stringWidth(rowBranch[i].name);
			if (w > contentWidth) contentWidth = w;
		}
	}

	void addRows(JDPTreeBranch b, int level, int parent, Vector branches, Vector levels, Vector parents) {
		int row = branches.size();
		branches.addElement(b);
		levels.addElement(Integer.valueOf(level));
		parents.addElement(Integer.valueOf(parent));
		if (b.expanded && b.leaves != null) {
			// A copy, since callers may be adding branches from another thread.
			Object[] leaves = b.leaves.toArray();
			for (int i=0; i<leaves.length; i++) {
				if (leaves[i] instanceof JDPTreeBranch) addRows((JDPTreeBranch)leaves[i], level+1, row, branches, levels, parents);
			}
		}
	}

	int boxX(int row) {
		return 4 + rowLevel[row] * INDENT - leftOffset;
	}

	int iconX(int row) {
		return boxX(row) + 12;
	}

	int textX(int row) {
		if (strip() != null && rowBranch[row].icon >= 0) return iconX(row) + 22;
		return iconX(row) + 2;
	}

	int rowOf(JDPTreeBranch b) {
		for (int i=0; i<rowCount; i++) {
			if (rowBranch[i] == b) return i;
		}
		return -1;
	}

	// The row of the current branch, or of its nearest shown ancestor when it is inside a closed
	// branch.
	int currentRow() {
		JDPTreeBranch[] path = getTreeBranch(currentBranch);
		if (path == null) return -1;
		for (int i=path.length-1; i>=0; i--) {
			int r = rowOf(path[i]);
			if (r >= 0) return r;
		}
		return -1;
	}

	void adjustScrollbars() {
		Dimension d = size();
		if (d.width <= 0 || d.height <= 0) return;
		measure();
		int contentHeight = rowCount * rowHeight;
		boolean needV = contentHeight > d.height;
		boolean needH = contentWidth > d.width - (needV ? SCROLLWIDTH : 0);
		if (needH && !needV) needV = contentHeight > d.height - SCROLLWIDTH;
		viewWidth = d.width - (needV ? SCROLLWIDTH : 0);
		viewHeight = d.height - (needH ? SCROLLWIDTH : 0);
		int visibleRows = Math.max(1, viewHeight / rowHeight);
		if (scrollPending) {
			int r = currentRow();
			if (r >= 0 && r < firstRow) firstRow = r;
			if (r >= 0 && r >= firstRow + visibleRows) firstRow = r - visibleRows + 1;
			scrollPending = false;
		}
		if (firstRow > rowCount - visibleRows) firstRow = rowCount - visibleRows;
		if (firstRow < 0) firstRow = 0;
		if (leftOffset > contentWidth - viewWidth) leftOffset = contentWidth - viewWidth;
		if (leftOffset < 0) leftOffset = 0;
		if (needV) {
			vScroll.reshape(viewWidth, 0, SCROLLWIDTH, viewHeight);
			vScroll.setValues(firstRow, visibleRows, 0, rowCount);
			vScroll.setPageIncrement(Math.max(1, visibleRows-1));
			if (!vScroll.isVisible()) vScroll.show();
		}
		else if (vScroll.isVisible()) vScroll.hide();
		if (needH) {
			hScroll.reshape(0, viewHeight, viewWidth, SCROLLWIDTH);
			hScroll.setValues(leftOffset, viewWidth, 0, contentWidth);
			hScroll.setLineIncrement(INDENT);
			hScroll.setPageIncrement(Math.max(1, viewWidth-INDENT));
			if (!hScroll.isVisible()) hScroll.show();
		}
		else if (hScroll.isVisible()) hScroll.hide();
		// The rows are measured again with the final horizontal offset.
		measure();
	}

	public void paint(Graphics g) {
		update(g);
	}

	public void update(Graphics g) {
		Dimension d = size();
		if (d.width <= 0 || d.height <= 0) return;
		adjustScrollbars();
		if (offscreen == null || offscreensize.width != d.width || offscreensize.height != d.height) {
			offscreen = createImage(d.width, d.height);
			if (offscreen == null) return;
			offscreensize = d;
			gr = offscreen.getGraphics();
			nothingChanged = false;
		}
		long state = drawState();
		if (!nothingChanged || state != lastDrawn) {
			drawTree(gr);
			lastDrawn = state;
			nothingChanged = true;
		}
		g.drawImage(offscreen, 0, 0, null);
	}

	// A summary of everything drawn, so that a paint with nothing changed only copies the last
	// drawing, while changes callers make to the branches directly are still seen.
	long drawState() {
		long h = firstRow * 31L + leftOffset;
		h = h * 31 + System.identityHashCode(currentBranch);
		h = h * 31 + getBackground().getRGB();
		h = h * 31 + getForeground().getRGB();
		h = h * 31 + treeFont().hashCode();
		h = h * 31 + (isEnabled() ? 1 : 0);
		h = h * 31 + System.identityHashCode(strip());
		for (int i=0; i<rowCount; i++) {
			JDPTreeBranch b = rowBranch[i];
			h = h * 31 + System.identityHashCode(b);
			h = h * 31 + (b.name == null ? 0 : b.name.hashCode());
			h = h * 31 + b.icon;
			h = h * 31 + (b.expanded ? 1 : 0) + (hasLeaves(b) ? 2 : 0);
		}
		return h;
	}

	void drawTree(Graphics g) {
		Dimension d = size();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		g.setFont(treeFont());
		int ascent = fm.getAscent();
		int curRow = -1;
		if (currentBranch != null) curRow = rowOf(currentBranch);
		Image icons = strip();
		int lastRow = Math.min(rowCount, firstRow + viewHeight / rowHeight + 1);
		for (int r=firstRow; r<lastRow; r++) {
			JDPTreeBranch b = rowBranch[r];
			int y = (r - firstRow) * rowHeight;
			int mid = y + rowHeight/2;
			int bx = boxX(r);

			/**** lines to the parent ****/
			g.setColor(Color.gray);
			if (rowParent[r] >= 0) {
				int px = boxX(rowParent[r]) + 4;
				int py = (rowParent[r] - firstRow) * rowHeight + rowHeight/2 + 5;
				if (py < 0) py = 0;
				g.drawLine(px, py, px, mid);
				g.drawLine(px, mid, bx + (hasLeaves(b) ? -1 : 8), mid);
			}

			/**** expand box ****/
			if (hasLeaves(b)) {
				g.setColor(getBackground());
				g.fillRect(bx, mid-4, 8, 8);
				g.setColor(Color.gray);
				g.drawRect(bx, mid-4, 8, 8);
				g.setColor(getForeground());
				g.drawLine(bx+2, mid, bx+6, mid);
				if (!b.expanded) g.drawLine(bx+4, mid-2, bx+4, mid+2);
			}

			/**** icon, grayed for an empty placeholder or a disabled picker ****/
			boolean gray = !isEnabled() || b.name == null || b.name.length() == 0;
			if (icons != null && b.icon >= 0) {
				int ix = iconX(r);
				int iy = y + (rowHeight - 19)/2;
				int m = gray ? 20 : 0;
				g.drawImage(icons, ix, iy, ix+20, iy+19, b.icon*20, m, b.icon*20+20, m+19, this);
			}

			/**** name ****/
			if (b.name != null && b.name.length() > 0) {
				int tx = textX(r);
				if (r == curRow) {
					g.setColor(new Color(0, 0, 128));
					g.fillRect(tx-2, y+1, fm.stringWidth(b.name)+4, rowHeight-2);
					g.setColor(Color.white);
				}
				else if (!isEnabled()) g.setColor(Color.gray);
				else g.setColor(getForeground());
				g.drawString(b.name, tx, y + (rowHeight - fm.getHeight())/2 + ascent);
			}
		}
	}

	//--------------------------------------------------------------------------
	// Events

	public boolean handleEvent(Event evt) {
		if (dragPanel != null && evt.target == this
		&& (evt.id == Event.MOUSE_DOWN || evt.id == Event.MOUSE_DRAG || evt.id == Event.MOUSE_UP)) {
			// the events of a drag belong to the drag item; a drag takes the pressed row
			if (dragPanel.dragTree(this, evt)) {
				if (pressedBranch != null) select(pressedBranch);
				pressedBranch = null;
				return true;
			}
		}
		if (evt.target == vScroll || evt.target == hScroll) {
			if (evt.id >= Event.SCROLL_LINE_UP && evt.id <= Event.SCROLL_END) {
				if (evt.target == vScroll) firstRow = vScroll.getValue();
				else leftOffset = hScroll.getValue();
				repaint();
				return true;
			}
			return false;
		}

		switch (evt.id) {
			case Event.MOUSE_DOWN:
				requestFocus();
				mouseDown(evt);
				return false;

			case Event.MOUSE_UP:
				mouseUp(evt);
				return false;

			case Event.MOUSE_MOVE:
				// callers open branches without drawing the tree again: the pointer finds it as it is
				repaint();
				return false;

			case Event.KEY_ACTION:
				return keyAction(evt.key);

			case Event.KEY_PRESS:
				if (evt.key == 10) {
					if (currentBranch != null) postTreeEvent(Event.ACTION_EVENT, currentBranch.name, currentRow());
					return true;
				}
				if (evt.key == 9) {
					// The screens handle Tab themselves; without a taker the focus moves on.
					if (!passToParent(evt)) {
						if ((evt.modifiers & Event.SHIFT_MASK) != 0) transferFocusBackward();
						else transferFocus();
					}
					return true;
				}
				return false;
		}
		return false;
	}

	void mouseDown(Event evt) {
		pressedBranch = null;
		// the rows as the tree is now, as callers may have opened branches since it was drawn
		measure();
		if (evt.y < 0 || evt.y >= viewHeight || evt.x >= viewWidth) return;
		int r = firstRow + evt.y / rowHeight;
		if (r < 0 || r >= rowCount) return;
		JDPTreeBranch b = rowBranch[r];
		int bx = boxX(r);

		/**** the expand box, and the second click of a double click, open or close the branch ****/
		if (hasLeaves(b) && evt.x >= bx-3 && (evt.x <= bx+10 || evt.clickCount >= 2)) {
			b.expanded = !b.expanded;
			if (b.expanded) {
				currentBranch = b;
				reDraw();
				postTreeEvent(Event.LIST_SELECT, "BranchOpen", evt.x, evt.y);
			}
			else reDraw();
			return;
		}
		// the first click of a double click picked the row already
		if (evt.x < bx-3 || evt.clickCount >= 2) return;
		pressedBranch = b;
		pressedModifiers = evt.modifiers;
	}

	// A release on the pressed row picks it: ACTION_EVENT first, then LIST_SELECT. A press that a
	// drag item took for a drop, or that ends on another row, picks nothing.
	void mouseUp(Event evt) {
		JDPTreeBranch b = pressedBranch;
		pressedBranch = null;
		if (b == null || b != getBranchAt(evt.x, evt.y)) return;
		currentBranch = b;
		reDraw();
		Event pick = new Event(this, System.currentTimeMillis(), Event.ACTION_EVENT, evt.x, evt.y, 0, pressedModifiers, b.name);
		pick.clickCount = 1;
		postEvent(pick);
		postEvent(new Event(this, System.currentTimeMillis(), Event.LIST_SELECT, evt.x, evt.y, 0, pressedModifiers, hasLeaves(b) ? "BranchSelect" : "LeafSelect"));
	}

	boolean keyAction(int key) {
		int r = currentRow();
		int visibleRows = Math.max(1, viewHeight / rowHeight);
		int to = r;
		if (rowCount == 0) return false;
		switch (key) {
			case Event.UP: to = r - 1; break;
			case Event.DOWN: to = r + 1; break;
			case Event.PGUP: to = r - visibleRows; break;
			case Event.PGDN: to = r + visibleRows; break;
			case Event.HOME: to = 0; break;
			case Event.END: to = rowCount - 1; break;
			case Event.RIGHT:
				if (r < 0) to = 0;
				else if (hasLeaves(rowBranch[r]) && !rowBranch[r].expanded) {
					rowBranch[r].expanded = true;
					currentBranch = rowBranch[r];
					scrollPending = true;
					reDraw();
					postTreeEvent(Event.LIST_SELECT, "BranchOpen", r);
					return true;
				}
				else if (hasLeaves(rowBranch[r])) to = r + 1;
				break;
			case Event.LEFT:
				if (r < 0) to = 0;
				else if (hasLeaves(rowBranch[r]) && rowBranch[r].expanded) {
					rowBranch[r].expanded = false;
					reDraw();
					return true;
				}
				else if (rowParent[r] >= 0) to = rowParent[r];
				break;
			default:
				return false;
		}
		if (r < 0 && to < 0) to = 0;
		if (to < 0) to = 0;
		if (to >= rowCount) to = rowCount - 1;
		if (to != r || rowBranch[to] != currentBranch) {
			currentBranch = rowBranch[to];
			scrollPending = true;
			reDraw();
			postTreeEvent(Event.LIST_SELECT, hasLeaves(currentBranch) ? "BranchSelect" : "LeafSelect", to);
		}
		return true;
	}

	void postTreeEvent(int id, Object arg, int row) {
		int x = 0;
		int y = 0;
		if (row >= 0) {
			x = textX(row);
			y = (row - firstRow) * rowHeight + rowHeight/2;
		}
		postTreeEvent(id, arg, x, y);
	}

	void postTreeEvent(int id, Object arg, int x, int y) {
		postEvent(new Event(this, System.currentTimeMillis(), id, x, y, 0, 0, arg));
	}

	// Offers a key event to the containers above; true when one of them took it.
	boolean passToParent(Event evt) {
		Container p = getParent();
		if (p == null) return false;
		Point loc = location();
		Event e = new Event(this, evt.when, evt.id, evt.x + loc.x, evt.y + loc.y, evt.key, evt.modifiers, evt.arg);
		return p.postEvent(e);
	}

}
