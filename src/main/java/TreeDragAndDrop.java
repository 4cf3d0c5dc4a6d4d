/*
 * Lets the user drag an entry from an Employees tree and drop it on a Positions tree, where a copy
 * is added under the drop target. Both trees use the JDPDragItem DragAndDrop1 as their drag panel.
 * handleEvent forwards mouse drags over Panel1 to it, and when it fires an action event, reads the
 * dragged and dropped branches and grows the second tree. InitComponents sets the icons, drop keys
 * and entries of both trees.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;

public class TreeDragAndDrop extends JDPClassLayout {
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


  public void InitClass(JDPUser user, Panel container, String moduleParameter) {
    this.user = user;
    this.moduleParameter = moduleParameter;

    jaggSQL = new JDPJagg(user.jaggPath);
    setLayout(new BorderLayout());
    popuppanel = new JDPPopupMessage(user, this);
    add(popuppanel);
    JDPMaskEditMain = new JDPMaskEdit();

    Main = new Panel();
    DragAndDrop1 = new JDPDragItem(user.getJDPUser(), Main);
    Panel1 = new Panel();
    ChiselPanel1 = new JDPChiselFramePanel(user, "Drag a branch from this tree to the lower one");
    TreeStructure1 = new JDPTreePicker(user);
    TreeStructure1.setRoot("My Tree Structure", true);
    ChiselPanel2 = new JDPChiselFramePanel(user, "Drop the branch on this tree");
    TreeStructure2 = new JDPTreePicker(user);
    TreeStructure2.setRoot("My Other Tree Structure", true);

    Main.setLayout(new BorderLayout());
    add("Center", Main);
    Main.add("West", DragAndDrop1);
    Main.add("Center", Panel1);
    // With rows set, GridLayout works out the column count from the component count: two
    // components in two rows give one column, so the second tree sits below the first.
    Panel1.setLayout(new GridLayout(2,2));
    Panel1.add(ChiselPanel1);
    ChiselPanel1.add("Center", TreeStructure1);
    Panel1.add(ChiselPanel2);
    ChiselPanel2.add("Center", TreeStructure2);

    InitComponents();
    user.gParm.addElement(this);
  }

  public boolean handleEvent(Event evt) {
    switch (evt.id) {
    case Event.MOUSE_MOVE:
    case Event.MOUSE_ENTER:
    case Event.MOUSE_EXIT:
      popuppanel.postEvent(evt);
      return false;
    // Drags over Panel1 are passed on to DragAndDrop1 and consumed; drags anywhere else return
    // false.
    case Event.MOUSE_DRAG:
      if (evt.target.equals(Panel1)) {
        DragAndDrop1.postEvent(evt);
        return true;
      }
      return false;
    case 1001:
      if (evt.target.equals(DragAndDrop1)) {
        // Each call gives an array of branches or null; only the last element of each is used, as
        // the dragged branch and the drop target.
        JDPTreeBranch[] draggedBranch = DragAndDrop1.getDraggedBranch(TreeStructure1);
        JDPTreeBranch[] droppedBranch = DragAndDrop1.getDroppedBranch(TreeStructure2);
        // If either array is null nothing is added, but the action is still consumed.
        if (draggedBranch != null && droppedBranch != null) {
          JDPTreeBranch branch = droppedBranch[droppedBranch.length - 1];
          String sName = draggedBranch[draggedBranch.length - 1].name;
          int iIcon = draggedBranch[draggedBranch.length - 1].icon;
          // A branch with the dragged name and icon is added under the drop target, which is then
          // expanded and redrawn so the new child shows.
          TreeStructure2.addBranch(branch, sName, iIcon, false, null, null, false);
          branch.expanded = true;
          TreeStructure2.reDraw();
        }
        return true;
      }
    default:
      return false;
    }
  }

  public void InitComponents() {
    int[] tree_icons = { 4, 5};
    boolean[] expans = { true, true, true};
    TreeStructure1.setIcons(tree_icons);
    TreeStructure1.setExpanded(expans);
    // Both trees get the same drag panel, so a drag started in one can end in the other.
    TreeStructure1.setDragPanel(DragAndDrop1);
    Object[] dropKeys = {"TreeItem", "TreeItem"};
    String[] dropMessages = new String[2];
    dropMessages[1] = "Drop here";
    TreeStructure1.setDropKeys(dropKeys);
    TreeStructure1.setDragAndDrop(null);
    TreeStructure1.setRoot("Employees", true);
    String[] entry = new String[1];
    entry[0] = "John";
    TreeStructure1.addEntry(entry);
    entry[0] = "Mary";
    TreeStructure1.addEntry(entry);
    entry[0] = "Steven";
    TreeStructure1.addEntry(entry);
    entry[0] = "Joe";
    TreeStructure1.addEntry(entry);
    entry[0] = "Andrew";
    TreeStructure1.addEntry(entry);
    TreeStructure1.reDraw();
    int[] tree_icons2 = { 0, 8};
    boolean[] expans2 = { true, true, true};
    TreeStructure2.setIcons(tree_icons2);
    TreeStructure2.setExpanded(expans2);
    TreeStructure2.setDragPanel(DragAndDrop1);
    // Unlike the first tree's keys, the first drop key here is null and only the second is
    // TreeItem; only this tree is given drop messages.
    Object[] dropKeys2 = {null, "TreeItem"};
    String[] dropMessages2 = new String[2];
    dropMessages2[1] = "Drop here";
    TreeStructure2.setDropKeys(dropKeys2);
    TreeStructure2.setDragAndDrop(null);
    TreeStructure2.setDropMessages(dropMessages2);
    TreeStructure2.setRoot("Positions", true);
    String[] entry2 = new String[1];
    entry2[0] = "Marketing";
    TreeStructure2.addEntry(entry2);
    entry2[0] = "Sales";
    TreeStructure2.addEntry(entry2);
    entry2[0] = "Managerment";
    TreeStructure2.addEntry(entry2);
    entry2[0] = "Technical";
    TreeStructure2.addEntry(entry2);
    entry2[0] = "Human Resources";
    TreeStructure2.addEntry(entry2);
    TreeStructure2.reDraw();
  }
}// End of TreeDragAndDrop class
