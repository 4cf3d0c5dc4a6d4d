/*
 * Pairs a tree of application names with a card panel holding three sample screens, and shows the
 * matching screen when a tree entry is picked. InitClass initializes each sample screen with the
 * same user, container and parameter, and adds it as a card named after it with 1 appended.
 * InitComponents then fills the tree with the bare names.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Panel;

public class TreeCardDemo extends JDPClassLayout {
  JDPUser user;
  JDPJagg jaggSQL;
  JDPPopupMessage popuppanel;
  JDPMaskEdit JDPMaskEditMain;
  String moduleParameter;
  Panel Main;
  JDPChiselFramePanel ChiselPanel1;
  JDPTreePicker TreeStructure1;
  JDPCardPanel CardPanel1;
  SalesOrder SalesOrder1;
  SimpleEmail SimpleEmail1;
  TreePopupMenu TreePopupMenu1;


  public void InitClass(JDPUser user, Panel container, String moduleParameter) {
    this.user = user;
    this.moduleParameter = moduleParameter;

    jaggSQL = new JDPJagg(user.jaggPath);
    setLayout(new BorderLayout());
    popuppanel = new JDPPopupMessage(user, this);
    add(popuppanel);
    JDPMaskEditMain = new JDPMaskEdit();

    Main = new Panel();
    ChiselPanel1 = new JDPChiselFramePanel(user, "Select the Application");
    TreeStructure1 = new JDPTreePicker(user);
    TreeStructure1.setRoot("My Tree Structure", true);
    CardPanel1 = new JDPCardPanel();
    SalesOrder1 = new SalesOrder();
    SalesOrder1.InitClass(user, container, moduleParameter);
    SimpleEmail1 = new SimpleEmail();
    SimpleEmail1.InitClass(user, container, moduleParameter);
    TreePopupMenu1 = new TreePopupMenu();
    TreePopupMenu1.InitClass(user, container, moduleParameter);

    Main.setLayout(new BorderLayout());
    add("Center", Main);
    Main.add("West", ChiselPanel1);
    ChiselPanel1.add("Center", TreeStructure1);
    Main.add("Center", CardPanel1);
    CardPanel1.add("SalesOrder1", SalesOrder1);
    CardPanel1.add("SimpleEmail1", SimpleEmail1);
    CardPanel1.add("TreePopupMenu1", TreePopupMenu1);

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
    case 1001:
      if (evt.target.equals(TreeStructure1)) {
        // Shows the card named after the selected entry plus 1; selecting SalesOrder shows the
        // card added as SalesOrder1, so tree entry names and card names must stay in step.
        CardPanel1.setSelectedComp(TreeStructure1.getSelectedItem() + "1");
        return true;
      }
    default:
      return false;
    }
  }

  public void InitComponents() {
    int[] tree_icons = { 4, 1};
    boolean[] expans = { true, true};
    TreeStructure1.setIcons(tree_icons);
    TreeStructure1.setExpanded(expans);
    // Sets the root label again, after the one given in InitClass.
    TreeStructure1.setRoot("Example Applications", true);
    String[] entry = new String[1];
    entry[0] = "SalesOrder";
    TreeStructure1.addEntry(entry);
    entry[0] = "SimpleEmail";
    TreeStructure1.addEntry(entry);
    entry[0] = "TreePopupMenu";
    TreeStructure1.addEntry(entry);
    TreeStructure1.reDraw();
  }
}// End of TreeCardDemo class
