import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Panel;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Template maintenance: the template types of the system (JDPTmpType) in a tree, each with its
 * template groups (JDPTmpGrp) beneath. New Group and Remove Group show a JDPGroupMaint beside the
 * tree with an insert or a delete request for the selected type or group, and its Apply carries
 * the request out. A module parameter of "Inquiry" shows the tree only.
 */
public class JDPDatabaseMaint extends JDPClassLayout {

	/**
	 * The root, then one branch per template type named templtype + " - " + typedesc (thisObject the
	 * templtype), then one branch per group named by its groupdesc (thisObject a String[] of
	 * templtype, groupname and groupdesc).
	 */
	JDPTreePicker tree;
	/**
	 * The object that reloads the groups of the tree after JDPGroupMaint has changed them.
	 */
	JDPDatabaseMaint templateMaint;
	JDPGroupMaint groupMaint;
	JDPCardPanel cardPanel;
	JDPPopupMessage popuppanel;
	String mode;
	// the branch selected when the current request was made
	JDPTreeBranch requestBranch;

	static final String ROOTNAME = "Template Types";

	public void InitClass(JDPUser puser, Panel panel, String modeRequest) {
		Panel mainPanel, treePanel, helpPanel;

		user = puser;
		mode = modeRequest;
		templateMaint = this;

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, panel);
		panel.add(popuppanel);

		mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout());
		treePanel = new Panel();
		treePanel.setLayout(new BorderLayout());

		// root, type and group icons: database, folder and document
		int[] icons = {5, 0, 3};
		tree = new JDPTreePicker(user);
		tree.setIcons(icons);
		tree.setMinWidth(240);
		treePanel.add("Center", tree);

		cardPanel = new JDPCardPanel();
		helpPanel = new Panel();
		helpPanel.setLayout(new BorderLayout());
		cardPanel.add("Help", helpPanel);

		// In inquiry mode there is nothing to request, so there are no buttons and no group panel.
		if (mode.compareTo("Inquiry") == 0) {
			helpPanel.add("North", new JDPWrapLabel(user, "The template types with their groups.", Color.black));
		}
		else {
			helpPanel.add("North", new JDPWrapLabel(user, "Select a template type and press New Group, or a group and press Remove Group.", Color.black));
			String[] buttonLabels = {"New Group", "Remove Group"};
			int[] buttonIcons = {9, 8};
			JDPButtons groupButtons = new JDPButtons(user, buttonLabels, buttonIcons, JDPButtons.HORIZONTAL);
			treePanel.add("South", groupButtons);
			popuppanel.addComponent(groupButtons.button[0], "New Group",
				"Add a group to the selected template type");
			popuppanel.addComponent(groupButtons.button[1], "Remove Group",
				"Remove the selected group");

			groupMaint = new JDPGroupMaint(user, cardPanel, mode, this);
			cardPanel.add("Group", groupMaint);
		}

		mainPanel.add("West", treePanel);
		mainPanel.add("Center", cardPanel);
		add("Center", new JDPChiselFramePanel(user, "Template Maintenance", mainPanel, "North"));

		reloadTree();

		panel.paintAll(panel.getGraphics());

		user.gParm.addElement(this);
	}


	public boolean handleEvent(Event evt) {

		switch (evt.id) {
		case Event.WINDOW_EXPOSE:
			// The types may have been changed on the Template Type Maintenance tab meanwhile.
			if (evt.target instanceof JDPTabSelectPanel) {
				reloadTree();
			}
			return false;

		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
		case Event.MOUSE_MOVE:
			popuppanel.postEvent(evt);
			return false;

		case Event.LIST_SELECT:
			// A request belongs to the branch it was made for, so selecting another one drops it.
			if (evt.target.equals(tree)) {
				if (requestBranch != null && tree.getCurrentBranch() != requestBranch) {
					endRequest();
				}
				return true;
			}
			return false;

		case Event.ACTION_EVENT:
			if (evt.target instanceof Button) {
				String buttonLabel = (String)evt.arg;
				if (buttonLabel.compareTo("New Group") == 0) {
					newGroup();
					return true;
				}
				if (buttonLabel.compareTo("Remove Group") == 0) {
					removeGroup();
					return true;
				}
			}
			return false;
		}
		return false;
	}


	/**
	 * Shows the group panel with an insert request under the type of the selected branch.
	 */
	void newGroup() {
		String[] branch = tree.getSelectedBranch();
		if (branch == null || branch.length < 2) {
			user.mainmsg.setStatusMsg("Please select the template type of the new group", 5);
			return;
		}
		// JDPGroupMaint stores the first character of the type branch as the group's templtype.
		JDPTreeBranch[] path = tree.getTreeBranch(tree.getCurrentBranch());
		if (((String)path[1].thisObject).length() != 1) {
			user.mainmsg.setStatusMsg("Groups can only be added to a template type of one character", 10);
			return;
		}
		groupMaint.clearFields();
		groupMaint.groupname.setEditable(true);
		groupMaint.groupdesc.setEditable(true);
		groupMaint.deleteRequested = false;
		groupMaint.insertRequested = true;
		groupMaint.itemIndex = tree.getSelectedIndex();
		showRequest();
		user.mainmsg.setStatusMsg("Enter the name and description of the new group, then press Apply.", 10);
		user.u.cursor(groupMaint.groupname);
	}


	/**
	 * Shows the selected group in the group panel with a delete request.
	 */
	void removeGroup() {
		String[] branch = tree.getSelectedBranch();
		if (branch == null || branch.length < 3) {
			user.mainmsg.setStatusMsg("Please select the group to remove", 5);
			return;
		}
		String[] group = (String[])tree.getCurrentBranch().thisObject;
		groupMaint.groupname.setText(group[1]);
		groupMaint.groupdesc.setText(group[2]);
		// The delete is keyed on the tree selection, so the fields only show what goes.
		groupMaint.groupname.setEditable(false);
		groupMaint.groupdesc.setEditable(false);
		groupMaint.insertRequested = false;
		groupMaint.deleteRequested = true;
		groupMaint.itemIndex = tree.getSelectedIndex();
		showRequest();
		user.mainmsg.setStatusMsg("Press Apply to remove this group.", 10);
	}


	void showRequest() {
		requestBranch = tree.getCurrentBranch();
		cardPanel.setSelectedComp("Group");
		cardPanel.validate();
	}


	/**
	 * Drops the request of the group panel and puts the panel away, so that its Apply, which has
	 * nothing to do without a request, cannot be pressed.
	 */
	void endRequest() {
		requestBranch = null;
		if (groupMaint != null) {
			groupMaint.insertRequested = false;
			groupMaint.deleteRequested = false;
		}
		cardPanel.setSelectedComp("Help");
	}


	/**
	 * Reloads the groups after JDPGroupMaint has added or removed one. That request is then done.
	 */
	void loadGroups() {
		reloadTree();
		endRequest();
	}


	/**
	 * Loads the template types and their groups into the tree. The branch that was selected stays
	 * selected (or its type, when it is gone), and its type is opened.
	 */
	void reloadTree() {
		int rc;
		String sql, entry, templtype;
		String sep = user.jaggSQL.getSEP();
		// the system id for the ? mark of each query
		Vector system = new Vector();
		system.addElement(user.JDPSystem);
		StringTokenizer t;
		Vector rows;
		Hashtable types = new Hashtable();
		Vector opened = new Vector();
		JDPTreeBranch b;

		String[] selected = tree.getSelectedBranch();
		if (tree.treeRoot != null && tree.treeRoot.leaves != null) {
			for (int i = 0; i < tree.treeRoot.leaves.size(); i++) {
				b = (JDPTreeBranch)tree.treeRoot.leaves.elementAt(i);
				if (b.expanded) opened.addElement(b.thisObject);
			}
		}

		tree.setRoot(ROOTNAME, true);

		sql = "SELECT templtype,typedesc FROM JDPTmpType WHERE JDPSystem = ? ORDER BY templtype";
		rows = new Vector();
		user.jaggSQL.setSQLP(system);
		rc = user.jaggSQL.execSQL(sql, rows);
		if (rc == -1) {
			user.u.setSqlMessage(user.jaggSQL, sql);
			return;
		}
		for (int i = 0; i < rows.size(); i++) {
			entry = (String)rows.elementAt(i);
			if (entry == null || entry.trim().length() == 0) continue;
			t = new StringTokenizer(entry);
			templtype = t.nextToken(sep).trim();
			String typedesc = t.hasMoreTokens() ? t.nextToken(sep).trim() : "";
			tree.addBranch(tree.treeRoot, templtype + " - " + typedesc, 0, opened.contains(templtype), templtype, null, false);
			types.put(templtype, tree.getLastAddedBranch());
		}

		sql = "SELECT templtype,groupname,groupdesc FROM JDPTmpGrp WHERE JDPSystem = ? ORDER BY templtype,groupdesc";
		rows = new Vector();
		user.jaggSQL.setSQLP(system);
		rc = user.jaggSQL.execSQL(sql, rows);
		if (rc == -1) {
			user.u.setSqlMessage(user.jaggSQL, sql);
			return;
		}
		for (int i = 0; i < rows.size(); i++) {
			entry = (String)rows.elementAt(i);
			if (entry == null || entry.trim().length() == 0) continue;
			t = new StringTokenizer(entry);
			String[] group = new String[3];
			group[0] = t.nextToken(sep).trim();
			group[1] = t.nextToken(sep).trim();
			group[2] = t.nextToken(sep).trim();
			// Groups of a type that no longer exists are not shown.
			b = (JDPTreeBranch)types.get(group[0]);
			if (b != null) {
				tree.addBranch(b, group[2], 3, false, group, null, false);
			}
		}

		int found = 0;
		if (selected != null) {
			for (int n = selected.length; n > 0 && found == 0; n--) {
				b = tree.findPath(selected, n);
				if (b != null) {
					JDPTreeBranch[] path = tree.getTreeBranch(b);
					if (path.length > 1) path[1].expanded = true;
					tree.select(b);
					found = n;
				}
			}
		}
		// A request made for a branch that is gone is dropped; otherwise it follows the new branch.
		if (requestBranch != null) {
			if (selected != null && found == selected.length) requestBranch = tree.getCurrentBranch();
			else endRequest();
		}
		tree.reDraw();
	}

}
