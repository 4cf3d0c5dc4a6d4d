import java.awt.Panel;
import java.util.Properties;
import java.util.Vector;

/**
* The JDPClassLayout class defines the actions and processes available to all classes
* that are used through the JDesignerPro application.
* @see Panel
*/
public class JDPClassLayout extends Panel implements Runnable {

	JDPUser user;
	Panel targetPanel;
	Properties parameters;
	String moduleName = "";
	String componentName = "";
	JDPTreeBranch thisBranch;

	/**
	 * Parameters start empty. user, targetPanel and thisBranch stay null until they are set.
	 */
	JDPClassLayout() {
		parameters = new Properties();
	}

	/**
* Initializes this class; does nothing here.
* @param user the object containing JDesignerPro user information.
* @param targetPanel the panel container object for the current application.
* @param moduleName an identifier for the current application object.
*/
	public void InitClass(JDPUser user, Panel targetPanel, String moduleName) {

	}

	/**
* Does nothing here.
*/
	public void run() {
	}

	/**
* Does nothing here.
*/
	void refresh() {
	}

	/**
* Does nothing here.
*/
	void loadLayoutComponent() {
	}

	/**
* Maintains the global object array of all objects and variables passed into JDesignerPro.
* An entry is not added if one with the same name already exists.
* @param parm the Vector that contains a predefined object to add to the global object array.
*/
	void addGlobalParm(Vector parm) {
		// Element 0 must be the String name; further elements carry the value.
		String pName = (String)parm.elementAt(0);

		// Nothing is added without a user or a global list. Non-Vector entries are skipped, and
		// the first entry with a given name wins.
		if (user != null) {
			if (user.gParm == null) return;
			for (int i=0; i<user.gParm.size(); i++) {
				if (!(user.gParm.elementAt(i) instanceof Vector)) continue;
				Vector v = (Vector)user.gParm.elementAt(i);
				if (((String)v.elementAt(0)).equals(pName)) return;
			}
			user.gParm.addElement(parm);
		}
	}

	/**
* Determines the internal hierarchical name, as used by JDesignerPro, of this JDPClassLayout.
* @return the internal JDesignerPro name for this JDPClassLayout.
*/
	String getComponentName() {
		return componentName;
	}

	/**
* Resets the internal hierarchical name used by JDesignerPro for this JDPClassLayout.
* @param componentName the internal JDesignerPro name for this JDPClassLayout.
*/
	void setComponentName(String componentName) {
		this.componentName = componentName;
		Vector gV = new Vector();
		// Registered under the module name joined to the component name, so "Main" and "Grid" give
		// "MainGrid". Renaming adds a new entry and leaves the old one in place. An existing entry
		// with the same combined name keeps its object.
		gV.addElement(moduleName+componentName);
		gV.addElement(this);
		addGlobalParm(gV);
	}

	/**
* Identifies this object to its corresponding class tree object within
* the ClassTree visual component organizer.
* @param thisBranch the associated JDPTreeBranch object for this JDPClassLayout object.
*/
	void setThisBranch(JDPTreeBranch thisBranch) {
		this.thisBranch = thisBranch;
	}

	/**
* Saves the current selections; does nothing here.
* @return Always true.
*/
	boolean saveSelections() {
	return true;
	}

	/**
* Removes the current selections; does nothing here.
* @return Always true.
*/
	boolean removeSelections() {
	return true;
	}

	/**
* Restores the saved selections; does nothing here.
* @return Always true.
*/
	boolean restoreSelections() {
	return true;
	}

	/**
* Shuts down or closes an application; does nothing here.
* @return Always true.
*/
	public boolean shutDown() {
		return true;
	}

}
