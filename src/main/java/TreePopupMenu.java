/*
 * Shows a tree of employee names and pops up a small menu when an entry is selected, then reports
 * the chosen menu item and branch on the status line. The menu is rebuilt on every selection, and
 * when it fires, its choice is matched with the tree's current branch.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Panel;

public class TreePopupMenu extends JDPClassLayout {
  JDPUser user;
  JDPJagg jaggSQL;
  JDPPopupMessage popuppanel;
  JDPMaskEdit JDPMaskEditMain;
  String moduleParameter;
  Panel Main;
  JDPPopupMenu PopupMenu1;
  JDPChiselFramePanel ChiselPanel1;
  JDPTreePicker TreeStructure1;


  public void InitClass(JDPUser user, Panel container, String moduleParameter) {
    this.user = user;
    this.moduleParameter = moduleParameter;

    jaggSQL = new JDPJagg(user.jaggPath);
    setLayout(new BorderLayout());
    popuppanel = new JDPPopupMessage(user, this);
    add(popuppanel);
    JDPMaskEditMain = new JDPMaskEdit();

    Main = new Panel();
    PopupMenu1 = new JDPPopupMenu(user.getJDPUser(), Main);
    ChiselPanel1 = new JDPChiselFramePanel(user, "Tree Structure with Popup Menu Demo");
    TreeStructure1 = new JDPTreePicker(user);
    TreeStructure1.setRoot("My Tree Structure", true);

    Main.setLayout(new BorderLayout());
    add("Center", Main);
    Main.add("West", PopupMenu1);
    Main.add("Center", ChiselPanel1);
    ChiselPanel1.add("Center", TreeStructure1);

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
    // Each list select on the tree clears the menu, adds Send Email..., an empty entry and Remove,
    // and shows it at the event's coordinates; selects from other targets return false.
    case Event.LIST_SELECT:
      if (evt.target.equals(TreeStructure1)) {
        PopupMenu1.clear();
        PopupMenu1.addEntry("Send Email...");
          PopupMenu1.addEntry("");
          PopupMenu1.addEntry("Remove");
        PopupMenu1.display(evt.x, evt.y);
        return true;
      }
      else
          return false;
    case 1001:
      if (evt.target.equals(PopupMenu1)) {
        // The branch named is the tree's current branch when the menu fires; if getSelectedMenu(0)
        // gives Remove and the current branch is Mary, the message reads Remove on Mary selected.
        String treeItem = (TreeStructure1.getCurrentBranch()).name;
        user.mainmsg.setStatusMsg(PopupMenu1.getSelectedMenu(0) + " on " + 
                                    treeItem + " selected." , 5);
        return true;
      }
    default:
      return false;
    }
  }

  public void InitComponents() {
    int[] tree_icons = { 4, 5};
    boolean[] expans = { true, true};
    TreeStructure1.setIcons(tree_icons);
    TreeStructure1.setExpanded(expans);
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
  }
}// End of TreePopupMenu class
