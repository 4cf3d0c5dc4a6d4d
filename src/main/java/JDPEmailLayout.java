/*
 * Provides the property page that sets up an email-sending component inside the layout manager.
 * InitClass builds the form (email column, mail server, return address, subject, message),
 * registers the page in user.gParm, and restores saved values. Through the same list,
 * retrieveColumns finds the sibling DSN, table and column pages and the layout manager. Pressing
 * Accept saves the fields and then calls loadLayoutComponent, which adds a sender controller, a
 * message text area, a Send button, optional input fields and a merge-column list under this
 * component's tree branch. It also attaches generated method calls to the button and list events.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Vector;

public class JDPEmailLayout extends JDPClassLayout {

     /**
      * Used only to carry the data source name into user.u.sqlRequiresChange when the SELECT text
      * is built.
      */
     JDPJagg jaggSQL;
     JDPPopupMessage popuppanel;

     /**
      * Looked up by retrieveColumns in user.gParm. Its datasource, driver, prefix, suffix, user
      * id, password and connect string texts are copied into the generated controller calls.
      */
     JDPSelectDSN targetDSN;
     /**
      * The column page whose selected items fill the email combo box, the merge list and the
      * generated SELECT and merge-column code. While it is null, loadLayoutComponent adds nothing.
      */
     JDPSelectColumns target;
     /**
      * Passed with targetDSN and target to gSource.createFromWhereClause to produce the FROM/WHERE
      * text of the generated query.
      */
     JDPSelectTable tableTarget;

     /**
      * The layout manager whose tree receives the generated components. It is set only when
      * componentName is non-empty, and loadLayoutComponent does nothing while it is null.
      */
     JDPLayoutMgr targetLayoutMgr;

     Panel Main;
     JDPChiselFramePanel ChiselPanel1;
     Panel Panel1;    
      JDPScrollPanel ScrollPanel1;     
     Label Label1;
     JDPComboBox emailColumn;
     Vector valueemailColumn;
     Label Label2;
     TextField mailServer;
     Label Label3;
     TextField returnAddress;
     Label Label4;
     TextField messageSubject;
     Label Label5;
     TextArea  message;
     JDPButtons JDPButtons1;
     

      /**
       * Builds and wires the form, then registers this page and restores saved settings. CompName
       * is expected to be "JDPLayoutMgr:" followed by the component name. For example
       * "JDPLayoutMgr:Form1" leaves componentName as "Form1", because substring(13) drops the
       * 13-character prefix. Any other form leaves componentName unchanged.
       */
      public void InitClass(JDPUser user, Panel thisForm, String CompName) {

          this.user = user;  
          moduleName = "EmailLayout";

          if (CompName.startsWith("JDPLayoutMgr:"))
               componentName = CompName.substring(13);

          jaggSQL = new JDPJagg(user.jaggPath);

          setLayout(new BorderLayout());
          // The popup panel is added to the outer form rather than to this page, so the help texts
          // registered below can appear over the whole form.
          popuppanel = new JDPPopupMessage(user, thisForm);
          thisForm.add(popuppanel);

          
          Main = new Panel();
          ChiselPanel1 = new JDPChiselFramePanel(user, "Define Email column and default settings");
          Panel1 = new Panel();
          ScrollPanel1 = new JDPScrollPanel();
          Label1 = new Label("Email Address:",Label.LEFT);
          // The combo box is not editable, so the email column can only be one of the columns
          // loaded by InitComponents.
          emailColumn = new JDPComboBox(user, "", 20);
          emailColumn.setEditable(false);
          Label2 = new Label("Mail server address:",Label.LEFT);
          mailServer = new TextField("",25);
          Label3 = new Label("Return Address:",Label.LEFT);
          returnAddress = new TextField("",25);
          Label4 = new Label("Default Subject:",Label.LEFT);
          messageSubject = new TextField("",40);
          Label5 = new Label("Default Message:",Label.LEFT);
          message = new TextArea("",6,40);
     
          // The labels must stay in step with handleEvent, which reacts only to the "Accept"
          // label; "Reset" gets no handling in this class.
          String[] labels = {"Accept", "Reset"};
          int[] buttonicons = {JDPButton.getIconValue("Go"), JDPButton.getIconValue("Undo")};
          JDPButtons1 = new JDPButtons( user, labels, buttonicons, JDPButtons.getAlignmentValue("Horizontal") );
         
          // set component properties

          Main.setLayout(new BorderLayout());
          Main.setFont(new Font("Helvetica", Font.PLAIN, 11));
          Main.setForeground(user.u._cvtcolor("Black"));

          // visually associate components together

          add("Center", Main);
          // Nesting: Main holds the chiseled frame, the frame holds Panel1, and Panel1 holds the
          // scroll panel in the centre with the buttons below. Each label goes to the scroll
          // panel's "Left" side and its input field to the "Right".
          Main.add("Center", ChiselPanel1);
           ChiselPanel1.add("Center", Panel1); 
          Panel1.setLayout(new BorderLayout());
          Panel1.add("Center", ScrollPanel1);
              ScrollPanel1.add("Left", Label1);
              ScrollPanel1.add("Right", emailColumn);
              ScrollPanel1.add("Left", Label2);
              ScrollPanel1.add("Right", mailServer);
              ScrollPanel1.add("Left", Label3);
              ScrollPanel1.add("Right", returnAddress);
              ScrollPanel1.add("Left", Label4);
              ScrollPanel1.add("Right", messageSubject);
              ScrollPanel1.add("Left", Label5);
              ScrollPanel1.add("Right", message);
          Panel1.add("South", JDPButtons1);

          Label1.setFont(new Font("Helvetica", Font.BOLD, 11));
          // Each addComponent call pairs an input with a title and help text in the popup panel.
          // handleEvent forwards mouse movement to that panel.
          popuppanel.addComponent(emailColumn, "Email column", "Choose the column from the tables that contains the Send To email address");
          Label2.setFont(new Font("Helvetica", Font.BOLD, 11));
          popuppanel.addComponent(mailServer, "Mail Server Domain Name", "Enter the domain name of the mailserver that will handle the email");
          Label3.setFont(new Font("Helvetica", Font.BOLD, 11));
          popuppanel.addComponent(returnAddress, "Default return address", "Enter the default return address for sending email");
          Label4.setFont(new Font("Helvetica", Font.BOLD, 11));
          popuppanel.addComponent(messageSubject, "Default message subject", "Enter the default message subject");
          Label5.setFont(new Font("Helvetica", Font.BOLD, 11));
          popuppanel.addComponent(message, "Default message", "Enter the default message to be sent (Optional)");


          // This first call runs before retrieveColumns has set target, so the combo starts out
          // cleared; refresh fills it again later.
          InitComponents();
           // Registers this page in user.gParm as a two-element Vector: the key "EmailLayout" plus
           // componentName, and the page itself. retrieveColumns uses the same key-plus-object
           // layout to find the sibling pages.
           Vector objName = new Vector();
           objName.addElement(moduleName + componentName);
           objName.addElement(this);
           user.gParm.addElement(objName);

            // Try and restore any saved parameters
            refresh();
      }

      // Event Handling code
      public boolean handleEvent(Event event) {
          // Returns false on every path except an expose from a JDPTabSelectPanel, so other events
          // still reach the rest of the handling chain.
          switch (event.id) {
               case Event.WINDOW_EXPOSE:
                    if (event.target instanceof JDPTabSelectPanel) {
                         return true;
                    }
                    return false;
              case Event.MOUSE_MOVE:
              case Event.MOUSE_ENTER:
              case Event.MOUSE_EXIT:
                    // Mouse movement is passed to the popup panel so it can show or hide the help
                    // text of the component under the pointer.
                    popuppanel.postEvent(event);
                    return false;
               case Event.ACTION_EVENT:
                    // Accept saves the field values before the layout is rebuilt. A later
                    // restoreSelections then sees the same values that the generated code was
                    // built from.
                    if (event.target instanceof JDPButton && ((String)event.arg).equals("Accept") ) {
                         saveSelections();
                         loadLayoutComponent();
                    }
                    return false;
              default:
                    return false;
          }
     }

     /**
      * The order matters. The sibling pages must be found first so InitComponents can load the
      * column choices, and only then can restoreSelections pick the saved column from those
      * choices.
      */
     void refresh() {
          retrieveColumns();
          InitComponents();
          restoreSelections();
     }

     /**
      * Scans user.gParm for registration Vectors keyed by page type plus this componentName. The
      * DSN page object is read from element 3, while the column and table pages are read from
      * element 1. Any JDPLayoutMgr entry in the list becomes targetLayoutMgr. Because the loop
      * never stops early, a later match replaces an earlier one.
      */
     void retrieveColumns() {
          int row = 0;
          Vector objName;
          for(row=0; row < user.gParm.size(); row++) {
               if (user.gParm.elementAt(row) instanceof Vector) {
                    objName = (Vector)user.gParm.elementAt(row);
                    if ( ((String)objName.elementAt(0)).compareTo("SelectDSN"+componentName) == 0 )
                         targetDSN = (JDPSelectDSN)objName.elementAt(3);                             
                    if ( ((String)objName.elementAt(0)).compareTo("SelectColumns"+componentName) == 0 )
                         target = (JDPSelectColumns)objName.elementAt(1);
                    if ( ((String)objName.elementAt(0)).compareTo("SelectTable"+componentName) == 0 )
                         tableTarget = (JDPSelectTable)objName.elementAt(1);
               }
               if (user.gParm.elementAt(row) instanceof JDPLayoutMgr) {
               		// With an empty componentName no layout manager is taken, which leaves
               		// loadLayoutComponent inactive.
               		if (!componentName.equals(""))
                        targetLayoutMgr = (JDPLayoutMgr)user.gParm.elementAt(row);
               }
          }
     }

     /**
      * Fills the email combo with the items selected on the column page, using the same array for
      * display text and values. With no column page the combo is emptied.
      */
     void InitComponents() {
          if (target != null) {
               String[] columnList;
               columnList= target.columns.getSelectedItems();
               emailColumn.loadChoice(columnList, columnList);
          }
          else
               emailColumn.clear();
     }

     /**
      * Rebuilds the generated email components under thisBranch. A previously built branch is
      * removed first, and the method returns early when there are no columns. projectLoading is
      * held true while components are added through checkDragNDrop and is restored before the
      * final tree selection and redraw.
      */
     void loadLayoutComponent() {

          // don't reload during project reload
          if (targetLayoutMgr == null || targetLayoutMgr.projectLoading == true)
               return;
          JDPTreePicker tree;

          // if previously built....clear
          if (thisBranch.leaves.size() > 0) {
              // Removing the earlier build first keeps a second Accept from adding a second copy
              // of the components.
              targetLayoutMgr.lView.removeSelectedBranch();
          }

          // if no columns available, leave
          if (target == null || target.columns.countItems() <= 0)
               return;

            JDPTreeBranch[] expanded;
            JDPTreeBranch[] scrollExpanded;
            JDPTreeBranch parent;
           JDPTreeBranch[] wrkbranches = new JDPTreeBranch[1];

          // The tree path to this component's branch. New components are dropped at its end, and
          // its last element is the container that gets collapsed and refreshed at the end of the
          // method.
          expanded = targetLayoutMgr.layoutTree.getTreeBranch(thisBranch.thisObject);
          // Save project loading condition!
          boolean origProjectLoading = targetLayoutMgr.projectLoading;
          // The original flag is restored only after all components and event trees have been
          // created.
          targetLayoutMgr.projectLoading = true;

          // create controller
          wrkbranches[0] = new JDPTreeBranch();
          wrkbranches[0].name = thisBranch.name + "Ctl";
          wrkbranches[0].compType = "JDPEmailSender";
          wrkbranches[0].icon = 35;

          Object dObject = null;
          // saveBranchName is cleared before every checkDragNDrop call in this method.
          targetLayoutMgr.saveBranchName = null;
          targetLayoutMgr.checkDragNDrop(wrkbranches, expanded, dObject);

          // create email message textarea
          wrkbranches[0] = new JDPTreeBranch();
          wrkbranches[0].name = thisBranch.name + "Msg";
          wrkbranches[0].compType = "TextArea";
          wrkbranches[0].icon = 15;
          // The generated text area starts with the default message typed on this page.
          TextArea dMsg = new TextArea(message.getText(), 4, 30);
          targetLayoutMgr.saveBranchName = null;
          targetLayoutMgr.checkDragNDrop(wrkbranches, expanded, dMsg);

          // create message panel
          wrkbranches[0] = new JDPTreeBranch();
          wrkbranches[0].name = thisBranch.name + "Pnl";
          wrkbranches[0].compType = "Panel";
          wrkbranches[0].icon = 24;
          Panel dMsgPnl = new Panel();
          targetLayoutMgr.saveBranchName = null;
          targetLayoutMgr.checkDragNDrop(wrkbranches, expanded, dMsgPnl);

          // getLastAddedBranch is read immediately after the drop, so this is the message panel's
          // branch. That branch is selected near the end of the method.
          JDPTreeBranch panelBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();


          // create controller buttons!
          wrkbranches[0] = new JDPTreeBranch();
          wrkbranches[0].name = thisBranch.name + "Btns";
          wrkbranches[0].compType = "JDPButtons";
          wrkbranches[0].icon = 17;
          String[] labels = {"Send"};
          int[] buttonicons = {35};
          JDPButtons dButtons = new JDPButtons(user, labels, buttonicons, JDPButtons.HORIZONTAL);
          targetLayoutMgr.saveBranchName = null;
          targetLayoutMgr.checkDragNDrop(wrkbranches, expanded, dButtons);

          // This is the Send button's branch; the controller event tree built below is attached to
          // it.
          JDPTreeBranch buttonsBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();

          // The scroll panel with input fields is generated only when the return address or the
          // subject was left blank. The finished application then asks for whichever value has no
          // default.
          if (returnAddress.getText().equals("") || messageSubject.getText().equals("") ) {
               // create scroll panel
               wrkbranches[0] = new JDPTreeBranch();
               wrkbranches[0].name = thisBranch.name + "Scroll";
               wrkbranches[0].compType = "JDPScrollPanel";
               wrkbranches[0].icon = 24;
               JDPScrollPanel dPnl = new JDPScrollPanel(true);
               targetLayoutMgr.saveBranchName = null;
               targetLayoutMgr.checkDragNDrop(wrkbranches, expanded, dPnl);

               parent = targetLayoutMgr.layoutTree.getLastAddedBranch();

               // The input fields are dropped into the scroll panel's path rather than into
               // expanded, so they end up inside the panel.
               scrollExpanded = targetLayoutMgr.layoutTree.getTreeBranch(parent);
               
               if (returnAddress.getText().equals("")) {
                    // create return address label
                    wrkbranches[0] = new JDPTreeBranch();
                    wrkbranches[0].name = thisBranch.name + "Lbl";
                    wrkbranches[0].compType = "Label";
                    wrkbranches[0].icon = 14;
                    Label dlbl = new Label("Return Address:",Label.LEFT);
                    targetLayoutMgr.saveBranchName = null;
                    targetLayoutMgr.checkDragNDrop(wrkbranches, scrollExpanded, dlbl);
     
                    // create return address field
                    wrkbranches[0] = new JDPTreeBranch();
                    wrkbranches[0].name = thisBranch.name + "Rtn";
                    wrkbranches[0].compType = "TextField";
                    wrkbranches[0].icon = 15;
                    TextField dTF = new TextField("",30);
                    targetLayoutMgr.saveBranchName = null;
                    targetLayoutMgr.checkDragNDrop(wrkbranches, scrollExpanded, dTF);
               }
               
               // With both defaults blank, both label/field pairs are added to the same scroll
               // panel.
               if (messageSubject.getText().equals("") ) {
                    // create subject label
                    wrkbranches[0] = new JDPTreeBranch();
                    wrkbranches[0].name = thisBranch.name + "Lbl";
                    wrkbranches[0].compType = "Label";
                    wrkbranches[0].icon = 14;
                    Label dlbl = new Label("Subject:",Label.LEFT);
                    targetLayoutMgr.saveBranchName = null;
                    targetLayoutMgr.checkDragNDrop(wrkbranches, scrollExpanded, dlbl);
     
                    // create subject field
                    wrkbranches[0] = new JDPTreeBranch();
                    wrkbranches[0].name = thisBranch.name + "Sbj";
                    wrkbranches[0].compType = "TextField";
                    wrkbranches[0].icon = 15;
                    TextField dTF = new TextField("",30);
                    targetLayoutMgr.saveBranchName = null;
                    targetLayoutMgr.checkDragNDrop(wrkbranches, scrollExpanded, dTF);
               }
          }

          // create merge list component
          wrkbranches[0] = new JDPTreeBranch();
          wrkbranches[0].name = thisBranch.name + "Merge";
          wrkbranches[0].compType = "JDPList";
          wrkbranches[0].icon = 21;
          // The merge list shows the selected column names. Choosing one later inserts that name
          // into the message, as set up by the LIST_SELECT entry below.
          JDPList dList = new JDPList(user);
          String[] columnList;
          // target is not null here: the method returned above without it.
          if (target != null) {
               columnList= target.columns.getSelectedItems();
               dList.loadList(columnList, columnList);
          }
          else {
               dList.removeAll();
          }
          targetLayoutMgr.saveBranchName = null;
          targetLayoutMgr.checkDragNDrop(wrkbranches, expanded, dList);

          parent = targetLayoutMgr.layoutTree.getLastAddedBranch();

          // create load method for the merge list
          parent.text = new String[1];
          parent.text[0] = parent.name + "Main|R|";
          parent.text[0] += targetLayoutMgr.gSource.createComment("Load Merge List");
          parent.text[0] += ("\tpublic void " + parent.name + "Main() {\r\n\r\n");

          parent.text[0] += ("\t\t" + parent.name + " = new JDPList(user);\r\n");
          parent.text[0] += ("\t\tString[] columns = {\"" );
          columnList = target.columns.getSelectedItems();
          for (int j=0; j < columnList.length; j++) {
               // The quote-comma-quote separator goes only between names, so the closing quote and
               // brace written after the loop finish the array literal.
               if (j > 0)
                    parent.text[0] += "\",\"";
               parent.text[0] += columnList[j];
          }
          parent.text[0] += ("\"};\r\n");
          parent.text[0] += ("\t\t" + parent.name + ".loadList(columns, columns);\r\n");
          parent.text[0] += ("\r\n\t}\r\n");


          // currbranch keeps the merge list branch, because parent is reused later for the
          // container.
          JDPTreeBranch currbranch = parent;

          // create Controller Methods tree
          int idx;
          JDPTreeBranch dbranch;
          // The controller's event tree is built with its own JDPTreePicker. Its root is stored in
          // the buttons branch's treeVector after the loop.
          buttonsBranch.treeVector = new Vector();

          tree = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);
          Object[] objs = {null, "Methods"};
          String[] valueStrings = new String[2];
          String[] paramTypes = new String[1];

          // This icons array is passed to setIcons and addEntry. Element 2 is changed to 35 for
          // the controller methods and later to 15 for the text area method.
          int[] icons = {4, 1, 2, 1};
          tree.setIcons(icons);
          tree.setRoot("Component Events", true);
          JDPTreeBranch controllerRoot = tree.treeRoot;
          valueStrings[1] = "Drop here to attach this component/method to this Event";
          tree.setDropKeys(objs);
          tree.setDragAndDrop(null);
          tree.setDropMessages(valueStrings);

          // set name keys
          String[] eventKeys = {null, null, null, null};

          idx = 0;
          // create action method options for the buttons
          for (int iter1=0; iter1< 1; iter1++) {
               eventKeys[0] = "ACTION_BTN_" + Integer.toString(iter1);
               boolean[] wrkbool2 = {true, true, true, false};

               tree.setIcons(icons);
               tree.setExpanded(wrkbool2);
               tree.addEntry(eventKeys, icons, "ACTION_BTN_" + Integer.toString(iter1));
     
               // The controller is referred to by its branch name plus (idx + 1). With idx 0 and a
               // branch named Em, the generated calls go to EmCtl1.
               eventKeys[1] = thisBranch.name + "Ctl" + (idx + 1);
     
               // load the methods of the email controller
               icons[2] = 35;
               eventKeys[2] = "setDSN(String)";
               // When the JAGG server is in use, the controller receives DSN, driver, prefix,
               // suffix, user id, password and connect string. Otherwise it receives only the DSN
               // and the connect string.
               if (JDPJagg.useJaggServer == true) {
                    tree.addEntry(eventKeys, icons, eventKeys[2]);
                    dbranch = tree.getLastAddedBranch();
                    dbranch.text = new String[1];
                    dbranch.text[0] = eventKeys[1] + ".setDSN(\"" + targetDSN.datasource.getText() + "\");";
                    paramTypes[0] = "String";
                    // Each setter entry gets a parameter tree from its type list, here one String.
                    loadParameters(dbranch, paramTypes);

                    eventKeys[2] = "setJdbcDriver(String)";
                    tree.addEntry(eventKeys, icons, eventKeys[2]);
                    dbranch = tree.getLastAddedBranch();
                    dbranch.text = new String[1];
                    dbranch.text[0] = eventKeys[1] + ".setJdbcDriver(\"" + targetDSN.jdbcdriver.getText() + "\");";
                    loadParameters(dbranch, paramTypes);

                    eventKeys[2] = "setJdbcPrefix(String)";
                    tree.addEntry(eventKeys, icons, eventKeys[2]);
                    dbranch = tree.getLastAddedBranch();
                    dbranch.text = new String[1];
                    dbranch.text[0] = eventKeys[1] + ".setJdbcPrefix(\"" + targetDSN.jdbcprefix.getText() + "\");";
                    loadParameters(dbranch, paramTypes);

                    eventKeys[2] = "setJdbcSuffix(String)";
                    tree.addEntry(eventKeys, icons, eventKeys[2]);
                    dbranch = tree.getLastAddedBranch();
                    dbranch.text = new String[1];
                    dbranch.text[0] = eventKeys[1] + ".setJdbcSuffix(\"" + targetDSN.jdbcsuffix.getText() + "\");";
                    loadParameters(dbranch, paramTypes);

                    eventKeys[2] = "setUID(String)";
                    tree.addEntry(eventKeys, icons, eventKeys[2]);
                    dbranch = tree.getLastAddedBranch();
                    dbranch.text = new String[1];
                    dbranch.text[0] = eventKeys[1] + ".setUID(\"" + targetDSN.userid.getText() + "\");";
                    loadParameters(dbranch, paramTypes);

                    eventKeys[2] = "setPWD(String)";
                    tree.addEntry(eventKeys, icons, eventKeys[2]);
                    dbranch = tree.getLastAddedBranch();
                    dbranch.text = new String[1];
                    dbranch.text[0] = eventKeys[1] + ".setPWD(\"" + targetDSN.password.getText() + "\");";
                    loadParameters(dbranch, paramTypes);

                    eventKeys[2] = "setCSTR(String)";
                    tree.addEntry(eventKeys, icons, eventKeys[2]);
                    dbranch = tree.getLastAddedBranch();
                    dbranch.text = new String[1];
                    dbranch.text[0] = eventKeys[1] + ".setCSTR(\"" + targetDSN.connectstring.getText() + "\");";
                    loadParameters(dbranch, paramTypes);
               }
               else {
                    tree.addEntry(eventKeys, icons, eventKeys[2]);
                    dbranch = tree.getLastAddedBranch();
                    dbranch.text = new String[1];
                    dbranch.text[0] = eventKeys[1] + ".setDSN(\"" + targetDSN.datasource.getText() + "\");";
                    paramTypes[0] = "String";
                    loadParameters(dbranch, paramTypes);

                    eventKeys[2] = "setCSTR(String)";
                    tree.addEntry(eventKeys, icons, eventKeys[2]);
                    dbranch = tree.getLastAddedBranch();
                    dbranch.text = new String[1];
                    dbranch.text[0] = eventKeys[1] + ".setCSTR(\"" + targetDSN.connectstring.getText() + "\");";
                    loadParameters(dbranch, paramTypes);
               }

               eventKeys[2] = "setMailServer(String)";
               tree.addEntry(eventKeys, icons, eventKeys[2]);
               dbranch = tree.getLastAddedBranch();
               dbranch.text = new String[1];
               dbranch.text[0] = eventKeys[1] + ".setMailServer(\"" + mailServer.getText() + "\");";
               paramTypes[0] = "String";
               loadParameters(dbranch, paramTypes);

               eventKeys[2] = "setSQL(String)";
               tree.addEntry(eventKeys, icons, eventKeys[2]);
               dbranch = tree.getLastAddedBranch();
               dbranch.text = new String[1];
               // Builds the select list as the chosen email column followed by every selected
               // column. For email column EMAIL and columns NAME and CITY, the result is
               // setSQL("SELECT EMAIL,NAME,CITY "). When sqlRequiresChange is true for this DSN, "
               // aa" is added right after the email column.
               String sql = emailColumn.getSelectedItem();
               jaggSQL.setDSN(targetDSN.datasource.getText());
               if (user.u.sqlRequiresChange(jaggSQL, 0))
                    sql = sql + " aa";

               for (int i=0; i < columnList.length; i++) {
               	sql += ",";
                    sql += columnList[i];
               }
                    
               dbranch.text[0] = eventKeys[1] + ".setSQL(\"SELECT " + sql + " \");";
               paramTypes[0] = "String";
               loadParameters(dbranch, paramTypes);

               eventKeys[2] = "setFromWhereClause(String)";
               tree.addEntry(eventKeys, icons, eventKeys[2]);
               dbranch = tree.getLastAddedBranch();
               dbranch.text = new String[1];
               
               // The FROM/WHERE text is generated from the DSN, table and column pages together.
               dbranch.text[0] = eventKeys[1] + ".setFromWhereClause(\"" + targetLayoutMgr.gSource.createFromWhereClause(targetDSN, tableTarget, target) + "\");";
               loadParameters(dbranch, paramTypes);

               eventKeys[2] = "setReturnAddress(String)";
               tree.addEntry(eventKeys, icons, eventKeys[2]);
               dbranch = tree.getLastAddedBranch();
               dbranch.text = new String[1];
               // A blank default makes the generated call read the scroll-panel field named with
               // the suffix Rtn1 instead of a string literal. The subject call below works the
               // same way with Sbj1.
               if (returnAddress.getText().equals("")) {
                    dbranch.text[0] = eventKeys[1] + ".setReturnAddress(" + thisBranch.name + "Rtn1.getText());";
               }
               else {
                    dbranch.text[0] = eventKeys[1] + ".setReturnAddress(\"" + returnAddress.getText() + "\");";
               }
               loadParameters(dbranch, paramTypes);

               eventKeys[2] = "setMessageSubject(String)";
               tree.addEntry(eventKeys, icons, eventKeys[2]);
               dbranch = tree.getLastAddedBranch();
               dbranch.text = new String[1];
               if (messageSubject.getText().equals("")) {
                    dbranch.text[0] = eventKeys[1] + ".setMessageSubject(" + thisBranch.name + "Sbj1.getText());";
               }
               else {
                    dbranch.text[0] = eventKeys[1] + ".setMessageSubject(\"" + messageSubject.getText() + "\");";
               }
               loadParameters(dbranch, paramTypes);

               eventKeys[2] = "setMergeColumns(String)";
               tree.addEntry(eventKeys, icons, eventKeys[2]);
               dbranch = tree.getLastAddedBranch();
               dbranch.text = new String[1];
               // The generated code declares a column-name array literal and then passes it to
               // setMergeColumns. Its form matches the merge list loader above.
               dbranch.text[0] = "String[] columns = {\"";
               for (int i=0; i < columnList.length; i++) {
                    if (i > 0)
                         dbranch.text[0] += "\",\"";
                    dbranch.text[0] += columnList[i];
               }
               dbranch.text[0] += ("\"};\r\n");
               dbranch.text[0] += (eventKeys[1] + ".setMergeColumns(columns);");
               loadParameters(dbranch, paramTypes);

               eventKeys[2] = "setMessage(String)";
               tree.addEntry(eventKeys, icons, eventKeys[2]);
               dbranch = tree.getLastAddedBranch();
               dbranch.text = new String[1];
               // The message is always read from the generated text area at run time, not from
               // this page's default text.
               dbranch.text[0] = eventKeys[1] + ".setMessage(" + thisBranch.name + "Msg1.getText()" + ");";
               loadParameters(dbranch, paramTypes);

               // sendMultipleMessage takes no arguments, so no parameter tree is loaded for this
               // entry. It is the last entry under the Send event.
               eventKeys[2] = "sendMultipleMessage()";
               tree.addEntry(eventKeys, icons, eventKeys[2]);
               dbranch = tree.getLastAddedBranch();
               dbranch.text = new String[1];
               dbranch.text[0] = eventKeys[1] + ".sendMultipleMessage();";

               idx++;
          }          // for creating methods for each button component

          // Attaching the root to the buttons branch makes the Send button's action event carry
          // all of the controller calls above.
          buttonsBranch.treeVector.addElement(controllerRoot);

          // create email message methods tree
          currbranch.treeVector = new Vector();
          tree = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);
          tree.setIcons(icons);
          tree.setRoot("Component Events", true);
          dbranch = tree.treeRoot;
          tree.setDropKeys(objs);
          tree.setDragAndDrop(null);
          tree.setDropMessages(valueStrings);

          // set name keys
          String[] keys = {null, null, null, null};

          boolean[] wrkbool2 = {true, true, true, false};
          tree.setExpanded(wrkbool2);

          currbranch.treeVector.addElement(dbranch);

          keys[0] = "LIST_SELECT";
          icons[2] = 15;
          keys[1] = thisBranch.name + "Msg1";

          // load the methods of the message textarea
          keys[2] = "replaceText(String,int,int)";
          tree.addEntry(keys, icons, keys[2]);
          dbranch = tree.getLastAddedBranch();
          dbranch.text = new String[1];
          // On a list selection, the generated code replaces the text area's current selection
          // with "@" plus the chosen column name. With nothing selected, this inserts the name at
          // the cursor.
          dbranch.text[0] = keys[1] + ".replaceText(\"@\" + " + thisBranch.name + "Merge1.getSelectedItem()," + thisBranch.name + "Msg1.getSelectionStart()," + thisBranch.name + "Msg1.getSelectionEnd());";
          String[] valueStrings2 = {"String", "int", "int"};
          loadParameters(dbranch, valueStrings2);
          // select the message panel and remove the selected leaf
          targetLayoutMgr.layoutTree.select(targetLayoutMgr.layoutTree.getTreeBranchNames(panelBranch));
          targetLayoutMgr.lView.removeSelectedLeaf();

          targetLayoutMgr.reDraw();

          targetLayoutMgr.projectLoading = origProjectLoading;

          // collapse and set properties on the container branch
          parent = expanded[expanded.length - 1];
          parent.expanded = false;
          targetLayoutMgr.setProperties(parent);

          // reload methods for this component
          targetLayoutMgr.interactionMgr.loadMethodTree(parent, false);

          // The final selection and redraw happen only when the restored flag shows no project is
          // being loaded.
          if (targetLayoutMgr.projectLoading == false) {
               targetLayoutMgr.layoutTree.select(targetLayoutMgr.layoutTree.getTreeBranchNames(parent));
               targetLayoutMgr.setButton("Layout");
               targetLayoutMgr.reDraw();
          }
     }

     /**
      * Delegates to the interaction manager, which builds the parameter tree for a method branch
      * from the given type names.
      */
     void loadParameters(JDPTreeBranch branch, String[] renameArray) {
          targetLayoutMgr.interactionMgr.loadParameterTree(branch, renameArray);
     }

     /**
      * Stores the five inputs in user.saveProperties under "JDPEmailLayout" plus componentName.
      * The key and field names must match restoreSelections.
      */
     boolean saveSelections() {
          JDPSaveProps persistData;
          persistData = user.saveProperties;
          String targetComponent;

          targetComponent = "JDPEmailLayout" + componentName;
          persistData.saveObject(emailColumn, targetComponent, "emailColumn");
          persistData.saveObject(mailServer, targetComponent, "mailServer");
          persistData.saveObject(returnAddress, targetComponent, "returnAddress");
          persistData.saveObject(messageSubject, targetComponent, "messageSubject");
          persistData.saveObject(message, targetComponent, "message");
          return true;
     }

     /**
      * Reads the same five inputs back, preferring user.prevProperties when it is set. Because the
      * email combo is restored last in refresh, its saved choice can match only a column that
      * InitComponents has already loaded.
      */
     boolean restoreSelections() {
          JDPSaveProps persistData;
          persistData = user.saveProperties;

          String targetComponent;

          // use temporary instance of restore if available
          if (user.prevProperties != null)
               persistData = user.prevProperties;

          targetComponent = "JDPEmailLayout" + componentName;
          persistData.restoreObject(emailColumn, targetComponent, "emailColumn");
          persistData.restoreObject(mailServer, targetComponent, "mailServer");
          persistData.restoreObject(returnAddress, targetComponent, "returnAddress");
          persistData.restoreObject(messageSubject, targetComponent, "messageSubject");
          persistData.restoreObject(message, targetComponent, "message");
          return true;
     }

}          // JDPEmailLayout Class
