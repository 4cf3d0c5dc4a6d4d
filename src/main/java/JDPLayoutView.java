import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.util.Vector;

/**
* The JDPLayoutView class is the layout view of the application designer (JDPLayoutMgr.lView):
* the layout tree of the designed application and the live design, where each component of the
* tree is shown in its container at its place (compPosition).
* <p>
* The root of the tree is the "Main" panel of the application (JDPLayoutMgr.compTree). Every
* branch below it is a component or another object of the application: its name is the name of
* the variable in the generated class and its thisObject the live object in the design.
*/
public class JDPLayoutView extends Panel {

	JDPUser user;
	JDPLayoutMgr target;
	/**
	 * The layout tree; the same picker as JDPLayoutMgr.layoutTree.
	 */
	JDPTreePicker tree;
	/**
	 * Holds the "Main" panel of the designed application.
	 */
	Panel designPanel;
	JDPChiselFramePanel designFrame;

	// where the last removeSelectedLeaf took its branch from, so that an entry added again for
	// it takes the same place among its brothers
	JDPTreeBranch lastRemovedParent;
	int lastRemovedIndex = -1;

	/**
	 * Creates the layout tree and the design view.
	 * @param user the object containing JDesignerPro user information.
	 * @param target the layout manager.
	 * @param dragPanel the drag item of the layout manager.
	 */
	JDPLayoutView(JDPUser user, JDPLayoutMgr target, JDPDragItem dragPanel) {
		this.user = user;
		this.target = target;
		setLayout(new BorderLayout());

		tree = new JDPTreePicker(user, target, dragPanel);
		int[] icons = {24, 24};
		tree.setIcons(icons);
		boolean[] expanded = new boolean[40];
		for (int i=0; i<expanded.length; i++) expanded[i] = true;
		tree.setExpanded(expanded);
		tree.setRoot("Main", true);
		// every branch may be dragged to another container and takes components dropped on it
		Object[] keys = new Object[40];
		for (int i=0; i<keys.length; i++) keys[i] = "Layout";
		String[] messages = new String[40];
		for (int i=0; i<messages.length; i++) messages[i] = "Drop here to place it in this container";
		tree.setDropKeys(keys);
		tree.setDragAndDrop(null);
		tree.setDropMessages(messages);
		tree.setBackground(user.u._cvtcolor("White"));

		designPanel = new Panel();
		designPanel.setLayout(new BorderLayout());
		designFrame = new JDPChiselFramePanel(user, "Design", designPanel, "North");
		add("Center", designFrame);
	}

	/**
	 * Shows the given panel, the Main panel of the application, in the design view.
	 * @param main the panel.
	 */
	void showDesign(Component main) {
		designPanel.removeAll();
		designPanel.add("Center", main);
		designPanel.validate();
	}

	/**
	 * Sets the title of the design view.
	 * @param title the title.
	 */
	void setTitle(String title) {
		designFrame.setTitle(title);
	}

	/**
	 * Adds a branch to the layout tree and places its object in the design. Used when an object
	 * is created again, as JDPInstanceMgr does for instances while a project loads.
	 * @param path the names from below the root down to the new branch.
	 * @param icons the icons of the levels, element 0 being the root.
	 * @param baseComponent the container the object goes in, or null for the object of the parent
	 * branch.
	 * @param thisObject the object.
	 * @param compType the type name of the object.
	 * @param compPosition the place of the object in its container, "" for none.
	 * @param text the methods of the object.
	 * @param properties the properties of the object.
	 * @param treeVector the event trees of the object.
	 */
	void addEntry(String[] path, int[] icons, Component baseComponent, Object thisObject, String compType,
			String compPosition, String[] text, String[][] properties, Vector treeVector) {
		if (path == null || path.length == 0) return;
		tree.addEntry(path, icons, compType);
		JDPTreeBranch b = tree.getLastAddedBranch();
		if (b == null) return;
		JDPTreeBranch[] bPath = tree.getTreeBranch(b);
		JDPTreeBranch parent = bPath[bPath.length-2];
		if (parent == lastRemovedParent && lastRemovedIndex >= 0 && lastRemovedIndex < parent.leaves.size()) {
			parent.leaves.removeElement(b);
			parent.leaves.insertElementAt(b, lastRemovedIndex);
		}
		lastRemovedParent = null;
		lastRemovedIndex = -1;

		b.thisObject = thisObject;
		b.compType = compType;
		b.compPosition = compPosition == null ? "" : compPosition;
		b.text = text;
		b.properties = properties;
		b.treeVector = treeVector;
		if (icons != null && icons.length >= bPath.length) b.icon = icons[bPath.length-1];
		if (b.leaves == null) b.leaves = new Vector();

		Object container = baseComponent;
		if (!(container instanceof Container)) container = parent.thisObject;
		if (thisObject instanceof Component && container instanceof Container && b.compPosition.length() > 0) {
			target.placeComponent((Container)container, b);
		}
		if (b.properties != null) target.cMgr.applyProperties(b);
		tree.select(b);
		reDraw();
	}

	/**
	 * Removes the selected branch, with the branches below it, from the tree and its objects
	 * from the design. The root is never removed.
	 */
	void removeSelectedLeaf() {
		JDPTreeBranch b = tree.getCurrentBranch();
		JDPTreeBranch[] path = tree.getTreeBranch(b);
		if (path == null || path.length < 2) return;
		JDPTreeBranch parent = path[path.length-2];
		lastRemovedParent = parent;
		lastRemovedIndex = parent.leaves.indexOf(b);
		target.removeBranchObjects(b);
		tree.removeTreeBranch(b);
		if (target.currentBranch == b) target.currentBranch = null;
		if (target.cMgr.currentBranch == b) target.cMgr.currentBranch = null;
		reDraw();
	}

	/**
	 * Removes the branches below the selected branch, and their objects, and keeps the branch.
	 */
	void removeSelectedBranch() {
		JDPTreeBranch b = tree.getCurrentBranch();
		if (b == null || b.leaves == null) return;
		Object[] kids = b.leaves.toArray();
		for (int i=0; i<kids.length; i++) {
			JDPTreeBranch k = (JDPTreeBranch)kids[i];
			target.removeBranchObjects(k);
			tree.removeTreeBranch(k);
		}
		// the selection may have been below the branch
		tree.select(b);
		reDraw();
	}

	/**
	 * Draws the tree again and lays out the design again.
	 */
	void reDraw() {
		tree.reDraw();
		designPanel.invalidate();
		validate();
		designPanel.repaint();
	}

}
