/*
 * Shows a form for adding or removing template groups, with one field for the group name and one
 * for its description. The constructor lays out labelled fields and, unless the mode is Inquiry,
 * an Apply button. Pressing Apply validates both fields through checkFields and then calls
 * saveData. saveData picks an INSERT or a DELETE on JDPTmpGrp from the insertRequested and
 * deleteRequested flags, keys it on the tree branch selected in the target JDPDatabaseMaint, then
 * reloads the groups and clears both flags.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

public class JDPGroupMaint extends Panel {

   JDPUser user;
   JDPDatabaseMaint target;
   /**
    * saveData refuses any non-insert request while this is negative.
    */
   int itemIndex;
   boolean insertRequested = false;
   boolean deleteRequested = false;

   TextField groupname;
   TextField groupdesc;

   public JDPGroupMaint (JDPUser pUser, Panel card, String mode, JDPDatabaseMaint pTarget) {
      user = pUser;
      target = pTarget;
      setLayout(new BorderLayout());
      this.setFont(user.plainFont);

      Panel single = new Panel();
      single.setLayout(new BorderLayout());
      Panel findScroll = new Panel();
      findScroll.setLayout(new BorderLayout());
      Panel scroll2 = new Panel();
      scroll2.setLayout(new BorderLayout());
      Panel scroll3 = new JDPScrollPanel();
      Panel buttons = new Panel();

      buttons.setLayout(new BorderLayout());
      groupname  = new TextField("", 20);
      groupdesc  = new TextField("", 40);

      // Labels and field panels are added in the same order, name before description.
      scroll3.add("Left", new JDPWrapLabel(user, "Group Name:", Color.black));
      scroll3.add("Left", new JDPWrapLabel(user, "Description:", Color.black));

      Panel aPanel = new Panel();
      aPanel.setLayout(new JDPLineLayout());
      aPanel.add("Left", groupname);
      scroll3.add("Right", aPanel);
      aPanel = new Panel();
      aPanel.setLayout(new JDPLineLayout());
      aPanel.add("Left", groupdesc);
      scroll3.add("Right", aPanel);

      scroll2.add("Center", scroll3);

      groupname.setForeground(Color.black);
      groupdesc.setForeground(Color.black);

      groupname.setBackground(Color.white);
      groupdesc.setBackground(Color.white);

      // In Inquiry mode the fields are read-only and no Apply button is added, so nothing on this
      // panel can trigger saveData.
      if (mode.compareTo("Inquiry") == 0) {
         groupname.setEditable(false);
         groupdesc.setEditable(false);
      } else {
         String[] bNames = { "Apply" };
         int[] bId = { 0 };
         add("South", new JDPButtons(user, bNames, bId, JDPButtons.HORIZONTAL));
      }


      single.add("Center", scroll2);

      String[] fieldNames = new String[2];
      fieldNames[0] = "Group Name";
      fieldNames[1] = "Description";

      String[] sqlNames = new String[2];
      sqlNames[0] = "groupname";
      sqlNames[1] = "groupdesc";

      String[][] qualDescriptors = new String[2][8];
      qualDescriptors[0][0] = "Begins with";
      qualDescriptors[0][1] = "Contains";
      qualDescriptors[1][0] = "Begins with";
      qualDescriptors[1][1] = "Contains";

      String[][] qualValues = new String[2][8];
      qualValues[0][0] = "like";
      qualValues[0][1] = "like";
      qualValues[1][0] = "like";
      qualValues[1][1] = "like";

      boolean[] isCharacter = new boolean[2];
      isCharacter[0]=true;
      isCharacter[1]=true;

      int[] length = new int[2];
      length[0] = 24;
      length[1] = 54;

      add("Center", new JDPChiselFramePanel(user, "Template Group Maintenance", single, "North"));

      // Repaints the card so the new panel shows at once, then registers this panel in the shared
      // user.gParm list.
      card.paintAll(card.getGraphics());
      user.gParm.addElement(this);
   }

   /* handles tab navigation and the Apply button */
   public boolean handleEvent(Event evt) {

      switch (evt.id) {
         case Event.KEY_PRESS:
            if (evt.key == evt.TAB) {
               // AWT sets modifiers to 1 for Shift alone, so this branch is a plain Tab and the
               // other is Shift+Tab; with only two fields, both directions just switch to the
               // other field.
               if (evt.modifiers != 1) {
                  if (evt.target.equals(groupname)) {
                     user.u.cursor(groupdesc);
                     return true;
                  } else if (evt.target.equals(groupdesc)) {
                     user.u.cursor(groupname);
                     return true;
                  }
               } else {
                  if (evt.target.equals(groupdesc)) {
                     user.u.cursor(groupname);
                     return true;
                  } else if (evt.target.equals(groupname)) {
                     user.u.cursor(groupdesc);
                     return true;
                  }
               }
               // A Tab from any other component is still consumed, so focus never leaves through
               // the default handling.
               return true;
            }
            return false;

         case Event.ACTION_EVENT:
            if (evt.target instanceof Button) {
               // Saving happens only when both fields pass checkFields.
               if (((String)evt.arg).trim().compareTo("Apply") == 0) {
                  if (checkFields()) {
                     if (insertRequested) {
                        saveData();
                     } else {
                        saveData();
                     }
                  }
                  return true;
               }
               return true;
            } else if (evt.target instanceof TextField) {
               checkFields();
               return true;
            } else return false;

         default:
            return false;
      }
   }

   void retrieveHandle() {
      for (int x = 0; x < user.gParm.size(); x++) {
      }
   }

   /* doubles single quotes so a value can be placed inside an SQL string literal */
   static String sqlText(String value) {
      // For example, O'Brien becomes O''Brien, so the quote stays inside the literal instead of
      // ending it.
      if (value == null) {
         return null;
      }
      return value.replace("'", "''");
   }

   boolean saveData() {

      int rtn;
      Vector recordsToSelect = new Vector();

      String sep = user.jaggSQL.getSEP();
      String sqlStatement = "";

      // Element 1 of the selected branch gives templtype from its first character, so a branch
      // named "Report" gives 'R'; element 2 is the group description that the delete matches on.
      String[] tmpGrp = target.tree.getSelectedBranch();

      // Insert is tested before itemIndex, so adding a group needs no selected item.
      if (insertRequested) {
        sqlStatement = 
                    "INSERT INTO JDPTmpGrp (JDPSystem, templtype, groupname, groupdesc)"
                  + " VALUES('" 
                  + user.JDPSystem
                  + "'," 
                  + "'" + tmpGrp[1].substring(0,1) + "',"
                  + "'" + sqlText(groupname.getText()) + "', " 
                  + "'" + sqlText(groupdesc.getText()) + "')"; 

      } else if (itemIndex < 0) {
         user.mainmsg.setStatusMsg("You must first make a selection",5);
         return false;

      } else if (deleteRequested) {
        // The delete matches the description from the selected tree branch, not the text typed in
        // groupdesc.
        sqlStatement = "DELETE FROM JDPTmpGrp"
                     + " WHERE JDPSystem='" + user.JDPSystem
                     + "' AND templtype='" + tmpGrp[1].substring(0,1)
                     + "' AND groupdesc='" + sqlText(tmpGrp[2]) + "'" ;
      }

      user.mainmsg.setStatusMsg("Accessing database...",0);
      rtn = user.jaggSQL.execSQL(sqlStatement, recordsToSelect);
      // A result of -1 returns before the reload and before the flags are cleared; a count other
      // than 1 shows the SQL message but still reloads.
      if (rtn == -1) {
         user.u.setSqlMessage(user.jaggSQL, sqlStatement);
         return false;
      } else if (rtn == 1) {
         if (insertRequested) {
            user.mainmsg.setStatusMsg("Record successfully added.",3);
         } else if (deleteRequested) {
            user.mainmsg.setStatusMsg("Record successfully removed.",3);
         } 
      } else {
         user.u.setSqlMessage(user.jaggSQL, sqlStatement);
      }
      // Reloads the groups after any result that is not -1, so the tree matches the table.
      target.templateMaint.loadGroups();
      if (insertRequested) {
         target.tree.nothingChanged = false;
         target.tree.repaint();
      }

            // Both flags are cleared only when the statement ran without returning -1; the early
            // returns leave them set.
            insertRequested = false;
            deleteRequested = false;

      return true;
   }

   void clearFields() {

      groupname.setText("");
      groupdesc.setText("");
   }

   /**
    * The name is checked first, so when both fields are empty only the name prompt appears.
    */
   boolean checkFields() {
      if (!user.u.ischaracter(groupname,user.mainmsg, "Please enter a group name")) {
         return false;
      }
      if (!user.u.ischaracter(groupdesc,user.mainmsg, "Please enter a group description")) {
         return false;
      }
      return true;
   }
}
