/*
 * Shows two trees and lets the user drag a node from the upper tree onto a node of the lower one,
 * which then gets a new child copied from the dragged node's name and icon. InitClass lays out a
 * JDPDragItem beside a two-row grid of framed tree pickers. InitComponents fills the first tree
 * with sample branches and leaves and hands both trees the shared drag panel. handleEvent forwards
 * mouse drags on the tree panel to the drag item and, on the drag item's action event, performs
 * the copy.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;

public class LoadTree extends JDPClassLayout {

	JDPUser user;
	JDPJagg jaggSQL; 
	JDPPopupMessage popuppanel;

	JDPMaskEdit JDPMaskEditMain;

	String moduleParameter;
	Panel Main;
	JDPDragItem DragAndDrop1;
	Panel Panel1;
	JDPChiselFramePanel ChiselPanel1;
	JDPTreePicker TreeStructure1;
	JDPChiselFramePanel ChiselPanel2;
	JDPTreePicker TreeStructure2;

	// Set up LoadTree
	public void InitClass (JDPUser jdpuser, Panel panel,  String module_parameter) {

		// Init global objects
		user=jdpuser;
		moduleParameter=module_parameter;
		jaggSQL = new JDPJagg(user.jaggPath);

		this.setLayout(new BorderLayout());

		// Init popup panel
		popuppanel = new JDPPopupMessage(user, this); 
		add(popuppanel);

		// Create as many objects as possible first
		// Yes, this means you cannot refer to an object not yet created
		JDPMaskEditMain= new JDPMaskEdit();
		CheckboxGroup TempCheckboxGroup = new CheckboxGroup();

		Main = new Panel();
		// The drag item is created over Main so it can track drags across both trees.
		DragAndDrop1 = new JDPDragItem(user.getJDPUser(), Main);
		Panel1 = new Panel();
		ChiselPanel1 = new JDPChiselFramePanel(user, "Drag a branch from this tree to the lower one");
		TreeStructure1 = new JDPTreePicker(user); 
		TreeStructure1.setRoot("My Tree Structure",true);
		ChiselPanel2 = new JDPChiselFramePanel(user, "Drop the branch on this tree");
		TreeStructure2 = new JDPTreePicker(user); 
		TreeStructure2.setRoot("My Other Tree Structure",true);

		Main.setLayout(new BorderLayout());
		this.add( "Center", Main);

		// CONTAINERS ==> CONTAINERS
		Main.add("West", DragAndDrop1);
		Main.add("Center", Panel1);
		Panel1.setLayout(new GridLayout(2,2));

		// CONTAINERS ==> communication
		Panel1.add(ChiselPanel1);

		// communication ==> communication
		ChiselPanel1.add("Center", TreeStructure1);

		// CONTAINERS ==> communication
		Panel1.add(ChiselPanel2);

		// communication ==> communication
		ChiselPanel2.add("Center", TreeStructure2);

		InitComponents();

		user.gParm.addElement(this);
    }

	public boolean handleEvent(Event e) {

		switch (e.id) {

			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:

					popuppanel.postEvent(e);
				break;

			case Event.MOUSE_DRAG:

				// Drags over the tree panel are passed to the drag item so it can follow the
				// pointer.
				if (e.target.equals(Panel1)) {
					DragAndDrop1.postEvent(e);
					return true;
				}

				break;

			case Event.ACTION_EVENT:

				if (e.target.equals(DragAndDrop1)) {

					// Each call returns a branch path whose last element is the branch itself; the
					// copy happens only when the drag started in TreeStructure1 and ended on
					// TreeStructure2.
					JDPTreeBranch[] br1 = DragAndDrop1.getDraggedBranch (TreeStructure1);
					JDPTreeBranch[] br2 = DragAndDrop1.getDroppedBranch (TreeStructure2);
					if (br1!=null && br2!=null) {
						JDPTreeBranch br3=br2[br2.length-1];
						String name=br1[br1.length-1].name;
						int icon=br1[br1.length-1].icon;
						// Only the name and icon are copied, e.g. dropping Leaf1 on Positions adds
						// a Leaf1 child under Positions without any children of its own.
						TreeStructure2.addBranch (br3, name, icon, false, null, null, false);
						// Expanding the target before redrawing makes the new child visible at
						// once.
						br3.expanded=true;
						TreeStructure2.reDraw();
					}
					return true;
				}
				break;
		}

		return false;
	}

	public void InitComponents() {

		int[] TreeIcons= {4,5,0,8};
		boolean[] Expanded= {true,true,true,true,true};
		TreeStructure1.setIcons(TreeIcons);
		TreeStructure1.setExpanded(Expanded);
		// Both trees use the same drag panel, which lets a branch dragged from one be dropped on
		// the other.
		TreeStructure1.setDragPanel(DragAndDrop1);
		Object DropKeys[]= 
		{"TreeItem","TreeItem"};
		String DropMessages[]=new String [2];
		DropMessages[1]="Drop here";
		TreeStructure1.setDropKeys(DropKeys);
		TreeStructure1.setDragAndDrop (null);
		TreeStructure1.setDropMessages (null);
		TreeStructure1.setRoot ("Employees",true);
		JDPTreeBranch br;
		JDPTreeBranch br1;
		br= TreeStructure1.treeRoot;

		// Add branches
		TreeStructure1.addBranch(br,"Branch1",0);
		// The branch just added, Branch1, is the parent for Leaf1.
		br1=TreeStructure1.getLastAddedBranch();

		// Add leaves
		TreeStructure1.addBranch(br1,"Leaf1",8);
		// Looking Branch1 up by name gives the parent for Leaf2.
		br= TreeStructure1.getBranch("Branch1");
		TreeStructure1.addBranch(br,"Leaf2",8);
		br= TreeStructure1.treeRoot;

		// Add branches
		TreeStructure1.addBranch(br,"Branch2",0);
		TreeStructure1.reDraw();
		int[] TreeIcons2= {0,8};
		boolean[] Expanded2= {true,true,true};
		TreeStructure2.setIcons(TreeIcons2);
		TreeStructure2.setExpanded(Expanded2);
		TreeStructure2.setDragPanel(DragAndDrop1);
		Object DropKeys2[]= 
		{"TreeItem", "TreeItem"};
		String DropMessages2[]=new String [2];
		DropMessages2[1]="Drop here";
		TreeStructure2.setDropKeys(DropKeys2);
		TreeStructure2.setDragAndDrop (null);
		// Only the lower tree gets the drop messages; element 0 of that array stays null.
		TreeStructure2.setDropMessages (DropMessages2);
		TreeStructure2.setRoot ("Positions",true);
		TreeStructure2.reDraw();

	}

}
