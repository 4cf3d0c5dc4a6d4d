/*
 * Builds a maintenance screen for the template types stored in JDPTmpType for the user's current
 * system. A search-results list on the west shows each row's type and description, and two text
 * fields with Apply, Reset, New, Copy and Remove buttons edit the selected row. Picking a row in
 * the list or tree runs loadData, which fetches the row by its two record keys and fills the
 * fields. Buttons set the insertRequested and deleteRequested flags, which saveData reads to
 * choose INSERT, DELETE or UPDATE; newSearch then reloads the list when a row was added or
 * removed. InitClass must run first, because it creates the fields and searchResults that every
 * other method uses.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPTemplTypeMaint extends JDPClassLayout {
  /**
   * Stays null here because whereFields is empty, so the null checks in newSearch and handleEvent
   * are what keep those paths working.
   */
  JDPWhereClause jdpWhereClause;
  JDPSearchResults searchResults;
  String[] psortChoice;
  String[] pdisplayChoice;
  /**
   * Row index of the current selection in searchResults, refreshed by loadData and saveData before
   * it indexes recordKey0 and recordKey1.
   */
  int itemIndex;
  /**
   * Together these pick the statement saveData builds: insert wins over delete, and neither set
   * means update.
   */
  boolean insertRequested = false, deleteRequested = false;
  /**
   * Base FROM/WHERE text limiting the list to the user's system; newSearch appends any
   * where-clause condition to a copy of it.
   */
  String pfromWhereClause;
  TextField templtype, typedesc;

  public void InitClass(JDPUser puser, Panel ppanel, String modeRequest) {
    Panel panel, mainPanel, tQPanel, tqSortPanel;
    Panel wherePanel;

    user = puser;

    setLayout(new java.awt.BorderLayout());
    setFont(user.plainFont);

    mainPanel = new Panel();
    mainPanel.setLayout(new java.awt.BorderLayout());

    tqSortPanel = new Panel();
    tqSortPanel.setLayout(new java.awt.BorderLayout());

    tQPanel = new Panel();
    tQPanel.setLayout(new java.awt.BorderLayout());

    panel = new JDPScrollPanel();

    wherePanel = new Panel();
    wherePanel.setLayout(new java.awt.BorderLayout());

    // The code reads recordKey0 as the JDPSystem value and recordKey1 as the templtype value of
    // each listed row, in the order these keys are named.
    final String KEYS = "JDPSystem,templtype";
    final String[] KEYVALUES = {};
    final boolean linkForm = false;

    // For a system value of HR this yields FROM JDPTmpType WHERE JDPSystem = 'HR'.
    pfromWhereClause = new StringBuffer("FROM JDPTmpType WHERE JDPSystem = '").append(user.JDPSystem).append("'").toString();
    psortChoice = new String[2];
    psortChoice[0] = "templtype";
    psortChoice[1] = "typedesc";
    String[] pDisplayLabels = {"Template type",
                              "Description"};
    // Shares the same array, so the list displays exactly the columns it sorts by.
    pdisplayChoice = psortChoice;
    final boolean showTotal = true;
    final String totalLabel = "Total Types:";

    templtype = new TextField("", 3);
    typedesc = new TextField("", 52);

    loadChoices();

    // data entry fields
    panel.add("Left", new JDPWrapLabel(user, "Type:", Color.black));
    panel.add("Left", new JDPWrapLabel(user, "Description:", Color.black));
    Panel p;
    p = new Panel();
    p.setLayout(new JDPLineLayout());
    p.add("Left", templtype);
    panel.add("Right", p);
    p = new Panel();
    p.setLayout(new JDPLineLayout());
    p.add("Left", typedesc);
    panel.add("Right", p);
    tQPanel.add("Center", panel);

    templtype.setForeground(Color.black);
    typedesc.setForeground(Color.black);
    templtype.setBackground(Color.white);
    typedesc.setBackground(Color.white);
    // The match is exact and case-sensitive. In Inquiry mode both fields are read-only and the
    // button bar gets a single blank label, so it offers no edit actions.
    if (modeRequest.compareTo("Inquiry") == 0) {
      templtype.setEditable(false);
      typedesc.setEditable(false);
      String[] jdpButtonDescriptors = {""};
      tQPanel.add("South", new JDPButtons(user, jdpButtonDescriptors, JDPButtons.HORIZONTAL));
    }
    else {
      String[] jdpButtonDescriptors = {"   Apply   ", "   Reset   ",
        "   New   ", "   Copy  ", " Remove "};
      tQPanel.add("South", new JDPButtons(user, jdpButtonDescriptors, JDPButtons.HORIZONTAL));
    }
    mainPanel.add("Center", tQPanel);

    final String[] whereFields = new String[0];
    final String[] whereLabels = new String[0];
    final String[][] whereOpChoice = new String[0][0];
    final String[][] whereValChoice = new String[0][0];
    final boolean[] whereDesc = new boolean[0];
    final int[] whereLengths = new int[0];
    // All the where arrays are empty, so this is skipped and no where-clause panel is built.
    if (whereFields.length > 0) {
      jdpWhereClause = new JDPWhereClause(user, ppanel, "JDPTemplTypeMait",
        true, " ", whereFields, whereLabels, whereOpChoice,
        whereValChoice, null, null, whereLengths, whereDesc);
      wherePanel.add("North", jdpWhereClause);
    }

    // psortChoice always holds two names here, so the results list is always created.
    if (psortChoice.length > 0) {
      searchResults = new JDPSearchResults(user, ppanel, linkForm,
        user.jaggSQL, false, KEYS, KEYVALUES,
        pfromWhereClause, pDisplayLabels, psortChoice, pdisplayChoice,
        "",
        showTotal, totalLabel);
      wherePanel.add("Center", searchResults);
      mainPanel.add("West", wherePanel);
    }

    add("Center", new JDPChiselFramePanel(user,
      "Template Type Maintenance", mainPanel, "North"));

    if (psortChoice.length > 0) {
      // Fills the list as soon as the screen opens.
      newSearch();
    }

    // Repaints the host panel so the newly added components appear at once.
    ppanel.paintAll(ppanel.getGraphics());

    // Registers this screen in the user's shared gParm vector.
    user.gParm.addElement(this);
  } // InitClass


  public boolean handleEvent(Event evt) {
    String buf;

    switch (evt.id) {
    case Event.WINDOW_EXPOSE:
      if (evt.target instanceof JDPTabSelectTopPanel) {
        return true;
      }
      return false;

    case Event.ACTION_EVENT:
      // A selection in either the result list or its tree view loads that row into the fields.
      if ((evt.target instanceof List)
          && evt.target.equals(searchResults.resultList)) {
        loadData();
        return true;
      }
      else if ((evt.target instanceof JDPTreePicker) &&
          evt.target.equals(searchResults.tree)) {
        loadData();
        return true;
      }
      else if (evt.target instanceof Button) {
        // Button labels are padded with spaces, so each comparison is made on the trimmed text.
        buf = (String)evt.arg;
        if (buf.trim().compareTo("Apply") == 0) {
          if (checkFields()) {
            // Only an insert re-runs the search so the new row shows in the list. An update leaves
            // the list as it was.
            if (insertRequested) {
              saveData();
              newSearch();
            }
            else {
              saveData();
            }
          }
        }
        else if (buf.trim().compareTo("Reset") == 0) {
          loadData();
        }
        else if (buf.trim().compareTo("New") == 0) {
          // New empties the fields and enters insert mode; the following Apply inserts what was
          // typed.
          insertRequested = true;
          clearFields();
          return true;
        }
        else if (buf.trim().compareTo("Submit") == 0) {
          insertRequested = true;
          if (checkFields()) {
            saveData();
          }
          return true;
        }
        else if (buf.trim().compareTo("Copy") == 0) {
          // Copy keeps the current field contents but switches to insert mode, so the next Apply
          // adds them as a new row.
          insertRequested = true;
        }
        else if (buf.trim().compareTo("Remove") == 0) {
          // Forces the delete path, clears the flag right after so a later Apply updates again,
          // and then reloads the list.
          insertRequested = false;
          deleteRequested = true;
          saveData();
          deleteRequested = false;
          newSearch();
        }
        else if (buf.trim().compareTo("Search") == 0) {
          insertRequested = false;
          deleteRequested = false;
          newSearch();
        }
        return true;
      }
      else if (evt.target instanceof Choice) {
        return true;
      }
      else if (evt.target instanceof TextField) {
        // Enter in the where-clause constant field runs a new search. Enter in any other text
        // field only calls checkFields, which always returns true.
        if ((jdpWhereClause != null) &&
            evt.target.equals(jdpWhereClause.matchConstant)) {
          insertRequested = false;
          deleteRequested = false;
          newSearch();
          return true;
        }
        else {
          checkFields();
          return true;
        }
      }
      return false;

    case Event.KEY_PRESS:
      // Key 9 is Tab. With or without Shift it toggles focus between the two fields, and on any
      // other target the key is swallowed.
      if (evt.key == 9) {
        if (evt.modifiers == evt.SHIFT_MASK) {
          if (evt.target.equals(typedesc)) {
            user.u.cursor(templtype);
            return true;
          }
          else if (evt.target.equals(templtype)) {
            user.u.cursor(typedesc);
            return true;
          }
          else {
            return true;
          }
        }
        else {
          if (evt.target.equals(templtype)) {
            user.u.cursor(typedesc);
            return true;
          }
          else if (evt.target.equals(typedesc)) {
            user.u.cursor(templtype);
            return true;
          }
          else {
            return true;
          }
        }
      }
      break;
    } // switch (evt.id)
    return false;
  } // handleEvent


  void retrieveHandle() {
    for (int i = 0; i < user.gParm.size(); i++) {
    }
  }


  void newSearch() {
    // Works on a local copy so the stored base clause never grows across repeated searches.
    String pfromWhereClause = this.pfromWhereClause;

    if (jdpWhereClause != null) {
      pfromWhereClause += (" AND " + jdpWhereClause.whereClause);
    }

    searchResults.setFromWhereClause(pfromWhereClause);
    searchResults.clearList();
    searchResults.loadList();
  }


  // doubles single quotes so the value can be embedded in an SQL string literal
  String sqlQuote(String value) {
    // Null is returned unchanged. For example, O'Brien becomes O''Brien.
    if (value == null) {
      return value;
    }
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\'') {
        out.append('\'');
      }
      out.append(c);
    }
    return out.toString();
  }


  void loadData() {
    int rc = 0;
    String selectSQL;
    Vector rowset = new Vector();
    String entry, sep = user.jaggSQL.getSEP();
    StringTokenizer t;

    // With no selection (index -1) the fields are cleared instead of queried.
    if ((itemIndex = searchResults.getSelectedIndex()) < 0) {
      clearFields();
      return;
    }

    // For keys HR and AB this reads SELECT templtype,typedesc FROM JDPTmpType WHERE JDPSystem='HR'
    // AND templtype='AB'.
    selectSQL = new StringBuffer("SELECT templtype,typedesc FROM JDPTmpType WHERE JDPSystem='")
         .append(sqlQuote(searchResults.recordKey0[itemIndex])).append("'")
         .append(" AND templtype='")
         .append(sqlQuote(searchResults.recordKey1[itemIndex])).append("'")
         .toString();
    user.mainmsg.setStatusMsg("Accessing database...", 0);
    // The code treats -1 as an error and any other value as the row count. Each row comes back as
    // one string whose columns are split on the driver's separator.
    rc = user.jaggSQL.execSQL(selectSQL, rowset);
    if (rc == -1) {
      user.u.setSqlMessage(user.jaggSQL, selectSQL);
      return;
    }
    else if (rc >= 1) {
      entry = (String) rowset.elementAt(0);
      // A blank first row leaves the fields as they were.
      if ((entry != null) && (entry.trim().compareTo("") != 0)) {
        t = new StringTokenizer(entry);
        templtype.setText(t.nextToken(sep).trim());
        typedesc.setText(t.nextToken(sep).trim());
      }

      // Only the first row is shown when the keys match more than one.
      if (rc > 1) {
        user.mainmsg.setStatusMsg("Multiple records found - first match only displayed.", 10);
      }
      else {
        user.mainmsg.clearStatusMsg();
      }
    }
    else {
      user.mainmsg.setStatusMsg("Requested entry does not exist.", 10);
      clearFields();
    }
  }


  /**
   * Returns false only when nothing is selected for an update or delete, or when execSQL returns
   * -1. Any other row count still returns true after the message is shown.
   */
  boolean saveData() {
    int rc = 0;
    String tableName = "JDPTmpType";
    String modSQL;
    Vector rowset = new Vector();

    String sep = user.jaggSQL.getSEP();

    String buf = "";
    if (insertRequested) {
      // The key comes from the Type field and the user's system, so an insert does not depend on
      // any list selection.
      modSQL = new StringBuffer("INSERT INTO ")
             .append(tableName)
             .append(" (JDPSystem, templtype, typedesc) ")
             .append("VALUES('")
             .append(user.JDPSystem).append("','")
             .append(sqlQuote(templtype.getText())).append("', ")
             .append("'")
             .append(sqlQuote(typedesc.getText())).append("')")
             .toString();
    }
    else {
      // Updates and deletes address the selected list row, never the typed key.
      itemIndex = searchResults.getSelectedIndex();
      if (itemIndex < 0) {
        user.mainmsg.setStatusMsg("You must first make a selection", 5);
        return false;
      }

      if (deleteRequested) {
        modSQL = new StringBuffer("DELETE FROM ").append(tableName)
             .append(" WHERE JDPSystem='")
             .append(sqlQuote(searchResults.recordKey0[itemIndex])).append("'")
             .append(" AND templtype='")
             .append(sqlQuote(searchResults.recordKey1[itemIndex])).append("'")
             .toString();
      }
      else {
        // Only typedesc changes. templtype in the WHERE clause comes from the selected row, so
        // editing the Type field of an existing row does not rename it.
        modSQL = new StringBuffer("UPDATE ").append(tableName)
             .append(" SET typedesc = '")
             .append(sqlQuote(typedesc.getText())).append("'")
             .append(" WHERE JDPSystem='")
             .append(sqlQuote(searchResults.recordKey0[itemIndex])).append("'")
             .append(" AND templtype='")
             .append(sqlQuote(searchResults.recordKey1[itemIndex])).append("'")
             .toString();
      }
    }
    user.mainmsg.setStatusMsg("Accessing database...", 0);
    rc = user.jaggSQL.execSQL(modSQL, rowset);
    if (rc == -1) {
      user.u.setSqlMessage(user.jaggSQL, modSQL);
      return false;
    }
    else if (rc == 1) {
      if (insertRequested) {
        user.mainmsg.setStatusMsg("Record successfully added.", 3);
      }
      else if (deleteRequested) {
        user.mainmsg.setStatusMsg("Record successfully removed.", 3);
      }
      else {
        user.mainmsg.setStatusMsg("Record successfully updated.", 3);
      }
    }
    else {
      user.u.setSqlMessage(user.jaggSQL, modSQL);
    }

    // When execSQL returns -1 the method has already returned; Remove clears deleteRequested
    // itself, and insertRequested keeps its value for the next Apply.
    insertRequested = false;
    deleteRequested = false;
    return true;
  }


  void clearFields() {
    templtype.setText("");
    typedesc.setText("");
  }


  void loadChoices() {
  }


  /**
   * Validation hook that always returns true, so every Apply goes on to saveData.
   */
  boolean checkFields() {
    return true;
  }

}
