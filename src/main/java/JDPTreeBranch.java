import java.awt.Panel;
import java.util.Vector;

/**
* The JDPTreeBranch class holds one branch of a tree: its name, icon and state, the branches below
* it, and whatever object the designer attaches to it. JDPTreePicker draws trees of these, and the
* designer keeps its layout, events and parameters in them.
*/
public class JDPTreeBranch {

	/**
	 * The text shown for this branch. An empty name is a placeholder that the tree draws grayed.
	 */
	String name;
	/**
	 * Free text attached to the branch, such as generated source.
	 */
	String[] text;
	/**
	 * The cell of the icon strip drawn in front of the name.
	 */
	int icon;
	/**
	 * The JDPTreeBranch objects below this one, or null when there are none.
	 */
	Vector leaves;
	/**
	 * True when the branches below this one are shown.
	 */
	boolean expanded;
	/**
	 * The live object of this branch. Saved trees do not carry live objects.
	 */
	Object thisObject;
	/**
	 * The class name or type label of the object.
	 */
	String compType;
	/**
	 * The layout constraint of the object within its container.
	 */
	String compPosition;
	/**
	 * Property names and values of the object.
	 */
	String[][] properties;
	/**
	 * Panels that belong to the object.
	 */
	Panel[] relatedComps;
	/**
	 * Further trees that belong to this branch, such as the event tree of a component.
	 */
	Vector treeVector;

	/**
	 * A new branch has no name, no leaves and icon 0, and is collapsed.
	 */
	public JDPTreeBranch() {
	}

}
