/*
 * Shows one row of the dbo_stores table in an editable form beside a searchable result list, and
 * writes inserts, updates and deletes back through JDPJagg. InitClass builds the widgets, fills
 * the city and zip lists and the result list, then lays everything out. Picking an entry in the
 * list sends an action event, and handleEvent turns it into a Columns1Load call with the selected
 * key. The insert, update and remove entry points all lead to Columns1Save, which builds one SQL
 * statement from the form fields. valuecity1 is shared state: Columns1LoadChoices fills it, and
 * both the load and the save paths index into it.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

public class StoreInquiry extends JDPClassLayout {
  JDPUser user;
  JDPJagg jaggSQL;
  JDPPopupMessage popuppanel;
  JDPMaskEdit JDPMaskEditMain;
  String moduleParameter;
  Panel Main;
  Panel Columns1;
  JDPScrollPanel ScrollPanel1;
  Label stor_idLabel1;
  TextField stor_id1;
  Label stor_nameLabel1;
  TextField stor_name1;
  Label stor_addressLabel1;
  TextField stor_address1;
  Label cityLabel1;
  JDPChoice city1;
  /**
   * Column values for the city choice, filled by Columns1LoadChoices; loading looks a city up in
   * it, and saving reads the entry at the choice's selected index.
   */
  Vector valuecity1;
  Label stateLabel1;
  Panel stateLine1;
  /**
   * The three state checkboxes share one CheckboxGroup, so at most one is checked at a time; the
   * saved state value comes from whichever one is checked.
   */
  Checkbox state1;
  Checkbox state11;
  Checkbox state12;
  Label zipLabel1;
  JDPComboBox zip1;
  Vector valuezip1;
  JDPSearchResults ResultList1;


  /**
   * Builds the screen in a fixed order. Widgets are created first, and ResultList1Main makes the
   * result list before it is added to Main. Columns1Main then fills the choice values and clears
   * the form before the fields are placed, so valuecity1 exists before any record can be loaded.
   * Last, the tip texts are registered and the screen appends itself to user.gParm.
   */
  public void InitClass(JDPUser user, Panel container, String moduleParameter) {
    this.user = user;
    this.moduleParameter = moduleParameter;

    jaggSQL = new JDPJagg(user.jaggPath);
    setLayout(new BorderLayout());
    popuppanel = new JDPPopupMessage(user, this);
    add(popuppanel);
    JDPMaskEditMain = new JDPMaskEdit();
    CheckboxGroup grp = new CheckboxGroup();

    Main = new Panel();
    Columns1 = new Panel();
    ScrollPanel1 = new JDPScrollPanel();
    stor_idLabel1 = new Label("Stor Id:", Label.LEFT);
    // The column-name text these fields start with is replaced by Columns1ClearFields, which
    // Columns1Main runs further down.
    stor_id1 = new TextField("stor_id", 6);
    stor_nameLabel1 = new Label("Stor name:", Label.LEFT);
    stor_name1 = new TextField("stor_name", 42);
    stor_addressLabel1 = new Label("Stor Address:", Label.LEFT);
    stor_address1 = new TextField("stor_address", 42);
    cityLabel1 = new Label("City:", Label.LEFT);
    city1 = new JDPChoice();
    stateLabel1 = new Label("State:", Label.LEFT);
    stateLine1 = new Panel();
    state1 = new Checkbox("CA", grp, false);
    state11 = new Checkbox("WA", grp, false);
    state12 = new Checkbox("OR", grp, false);
    zipLabel1 = new Label("Zip:", Label.LEFT);
    zip1 = new JDPComboBox(user);
    ResultList1Main();

    Main.setLayout(new BorderLayout());
    add("Center", Main);
    Main.add("Center", Columns1);
    Columns1.setLayout(new BorderLayout());
    Columns1Main();
    Columns1.add("Center", ScrollPanel1);
    ScrollPanel1.add("Left", stor_idLabel1);
    ScrollPanel1.add("Right", stor_id1);
    ScrollPanel1.add("Left", stor_nameLabel1);
    ScrollPanel1.add("Right", stor_name1);
    ScrollPanel1.add("Left", stor_addressLabel1);
    ScrollPanel1.add("Right", stor_address1);
    ScrollPanel1.add("Left", cityLabel1);
    ScrollPanel1.add("Right", city1);
    ScrollPanel1.add("Left", stateLabel1);
    ScrollPanel1.add("Right", stateLine1);
    stateLine1.setLayout(new JDPLineLayout());
    stateLine1.add("Left", state1);
    stateLine1.add("Left", state11);
    stateLine1.add("Left", state12);
    ScrollPanel1.add("Left", zipLabel1);
    ScrollPanel1.add("Right", zip1);
    Main.add("West", ResultList1);

    /*
    Help Tip message assignments
    */
    popuppanel.addComponent(stor_id1, "Stor Id", "");
    popuppanel.addComponent(stor_name1, "Stor name", "");
    popuppanel.addComponent(stor_address1, "Stor Address", "");
    popuppanel.addComponent(city1, "City", "");
    popuppanel.addComponent(state1, "State", "");
    popuppanel.addComponent(state11, "State", "");
    popuppanel.addComponent(state12, "State", "");
    popuppanel.addComponent(zip1, "Zip", "");
    InitComponents();
    user.gParm.addElement(this);
  }

  /**
   * Mouse moves, enters and exits go to the popup panel for the tip messages, and return false so
   * normal handling goes on. Id 1001 is the AWT action event. When it comes from ResultList1, the
   * selected key is loaded into the form; from any other source it falls through to default and
   * returns false.
   */
  public boolean handleEvent(Event evt) {
    switch (evt.id) {
    case Event.MOUSE_MOVE:
    case Event.MOUSE_ENTER:
    case Event.MOUSE_EXIT:
      popuppanel.postEvent(evt);
      return false;
    case 1001:
      if (evt.target.equals(ResultList1)) {
        Columns1Load(ResultList1.getSelectedKey());
        return true;
      }
    default:
      return false;
    }
  }

  public void InitComponents() {}// Do not modify this procedure

  public void Columns1Main() {
    /*********************************************************
    User supplied code.
    Executes at initialization time after all the components
    have been loaded with the DataDesigner.
    *********************************************************/
    Columns1LoadChoices();
    Columns1ClearFields();
  }

  /**
   * Shows the first dbo_stores row whose stor_id matches keys[0]. When keys is empty or keys[0] is
   * null, only the (1=1) clause remains, so the first row of the table is shown. A null keys array
   * just clears the form.
   */
  public void Columns1Load(String[] keys) {
    /*********************************************************
    User supplied code.
    Executes when searching and populating the fields on the 
    screen are requested.
    *********************************************************/
    int rc = 0;
    Vector objdata = new Vector();
    // The separator JDPJagg puts between column values in each returned row string.
    String sSeparator = jaggSQL.getSEP();
    if (keys == null || keys.length < 0) {
      Columns1ClearFields();
      return;
    }
    String mySQL = "SELECT stor_id,stor_name,stor_address,city,state,zip FROM dbo_stores WHERE (1=1)";
    if (keys.length > 0 && keys[0] != null)
      mySQL = mySQL + " AND stor_id='" + escapeQuotes(keys[0]) + "'";
    // Connection settings are set again here, as in every method that calls execSQL, so a query
    // never depends on an earlier call having configured jaggSQL.
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
    jaggSQL.setJdbcPrefix("jdbc:odbc:");
    jaggSQL.setJdbcSuffix("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setCSTR(" ");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");
    user.mainmsg.setStatusMsg("Accessing database...", 0);
    // The code treats rc as -1 for an error and otherwise as the number of rows found, with each
    // row held in objdata as one separator-delimited string.
    rc = jaggSQL.execSQL(mySQL, objdata);
    if (rc == -1) {
      user.u.setSqlMessage(jaggSQL, mySQL);
      return;
    } else {
      if (rc >= 1) {
        // Only the first row is shown; a blank first row leaves the fields as they were.
        String SQLFldValue = (String)objdata.elementAt(0);
        if (SQLFldValue != null && SQLFldValue.trim().compareTo("") != 0) {
          // Each nextToken(sSeparator) call makes the separator the delimiter, and the tokens are
          // read in SELECT column order, each one trimmed.
          StringTokenizer tokens = new StringTokenizer(SQLFldValue);
          /*
          Component-Fields assignments
          */
          String stor_id1FieldValue = tokens.nextToken(sSeparator).trim();
          stor_id1.setText(stor_id1FieldValue);
          String stor_name1FieldValue = tokens.nextToken(sSeparator).trim();
          stor_name1.setText(stor_name1FieldValue);
          String stor_address1FieldValue = tokens.nextToken(sSeparator).trim();
          stor_address1.setText(stor_address1FieldValue);
          String city1FieldValue = tokens.nextToken(sSeparator).trim();
          // A city not found in valuecity1 leaves the choice's current selection unchanged.
          if (valuecity1.indexOf(city1FieldValue) >= 0)
            city1.select(valuecity1.indexOf(city1FieldValue));
          String state1FieldValue = tokens.nextToken(sSeparator).trim();
          // Each checkbox is set from the state text. A value of WA checks only state11, and any
          // value other than CA, WA or OR leaves all three cleared.
          state1.setState(state1FieldValue.equals("CA"));
          state11.setState(state1FieldValue.equals("WA"));
          state12.setState(state1FieldValue.equals("OR"));
          String zip1FieldValue = tokens.nextToken(sSeparator).trim();
          zip1.setText(zip1FieldValue);
        }
        if (rc > 1)
          user.mainmsg.setStatusMsg("Multiple records found - first match only displayed.", 10);
        else
          user.mainmsg.clearStatusMsg();
      } else {
        // A count of zero means no matching row, so the form is cleared rather than left showing
        // the previous record.
        user.mainmsg.setStatusMsg("Requested entry does not exist.", 10);
        Columns1ClearFields();
        return;
      }
    }
  }

  /**
   * Saves edits to the selected row as an UPDATE, but only when Columns1CheckFields accepts them;
   * otherwise it returns false without touching the database.
   */
  public boolean Columns1updateRow(String[] keys) {
    /*********************************************************
    User supplied code.
    Executes when the updating (save) of changes during edit 
    operation is requested.
    *********************************************************/
    if (Columns1CheckFields())
      return Columns1Save(keys, "U");
    return false;
  }

  /**
   * Inserts the form as a new row once Columns1CheckFields passes; the keys are passed on, but the
   * INSERT branch of Columns1Save does not read them.
   */
  public boolean Columns1insertRow(String[] keys) {
    /*********************************************************
    User supplied code.
    Executes when the insertion of a new record is requested.
    *********************************************************/
    if (Columns1CheckFields())
      return Columns1Save(keys, "I");
    return false;
  }

  /**
   * Deletes the row keyed by keys[0] without running Columns1CheckFields.
   */
  public boolean Columns1removeRow(String[] keys) {
    /*********************************************************
    User supplied code.
    Executes whenever the option to delete/remove a record is
    invoked.
    *********************************************************/
    return Columns1Save(keys, "D");
  }

  // Doubles single quotes so the value can be placed inside a SQL string literal.
  String escapeQuotes(String value) {
    // A null value comes back as null instead of being passed to replace.
    if (value == null)
      return null;
    // For example, O'Hare becomes O''Hare.
    return user.u.replace(value, "'", "''");
  }

  /**
   * Builds one statement, for option I (insert), D (delete) or any other value (update), and runs
   * it. It returns false only when keys are missing on an update or delete, or when execSQL gives
   * -1. A count of exactly 1 shows the matching success message; any other count passes the
   * statement to setSqlMessage and still returns true.
   */
  boolean Columns1Save(String[] keys, String option) {
    // SQL update processing.
    int rc = 0;
    Vector objdata = new Vector();
    String sSeparator = jaggSQL.getSEP();
    String mySQL = "";
    String sJagg = "";
    if (option.equals("I")) {// INSERT row
      sJagg = "INSERT INTO dbo_stores (stor_id, stor_name, stor_address, city, state, zip) VALUES(";
      sJagg += "'" + user.u.replace(stor_id1.getText(), "'", "''") + "', ";
      sJagg += "'" + user.u.replace(stor_name1.getText(), "'", "''") + "', ";
      sJagg += "'" + user.u.replace(stor_address1.getText(), "'", "''") + "', ";
      // The city written is the valuecity1 entry at the city choice's selected index.
      sJagg += "'" + escapeQuotes((String)valuecity1.elementAt(city1.getSelectedIndex())) + "', ";
      // The first checked box wins, in CA, WA, OR order; with none checked, a single space is
      // stored.
      sJagg += "'" + (state1.getState() ? "CA" : (state11.getState() ? "WA" : (state12.getState() ? "OR" : " "))) + "', ";
      sJagg += "'" + user.u.replace(zip1.getText(), "'", "''") + "'";
      sJagg += ")";
    } else {// UPDATING row
      // Update and delete need a selected key, while insert takes stor_id from the form instead.
      if (keys == null || keys.length == 0) {
        user.mainmsg.setStatusMsg("You must first make a selection", 5);
        return false;
      }
      if (option.equals("D")) {// DELETE row
        sJagg = "DELETE FROM dbo_stores WHERE stor_id='" + escapeQuotes(keys[0]) + "'";
      } else {
        // UPDATE row
        sJagg = "UPDATE dbo_stores SET ";
        // stor_id is not in the SET list and the row is found by keys[0], so editing the Stor Id
        // field does not change the key on update.
        sJagg += "stor_name = '" + user.u.replace(stor_name1.getText(), "'", "''") + "', ";
        sJagg += "stor_address = '" + user.u.replace(stor_address1.getText(), "'", "''") + "', ";
        sJagg += "city = '" + escapeQuotes((String)valuecity1.elementAt(city1.getSelectedIndex())) + "', ";
        sJagg += "state = '" + (state1.getState() ? "CA" : (state11.getState() ? "WA" : (state12.getState() ? "OR" : " "))) + "', ";
        sJagg += "zip = '" + user.u.replace(zip1.getText(), "'", "''") + "'";
        sJagg += " WHERE stor_id='" + escapeQuotes(keys[0]) + "'";
      }
    }
    mySQL = sJagg;
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
    jaggSQL.setJdbcPrefix("jdbc:odbc:");
    jaggSQL.setJdbcSuffix("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setCSTR(" ");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");
    user.mainmsg.setStatusMsg("Accessing database...", 0);
    rc = jaggSQL.execSQL(mySQL, objdata);
    if (rc == -1) {
      user.u.setSqlMessage(jaggSQL, mySQL);
      return false;
    } else if (rc == 1)
      if (option.equals("I"))
        user.mainmsg.setStatusMsg("Record successfully added.", 3);
      else if (option.equals("D"))
        user.mainmsg.setStatusMsg("Record successfully removed.", 3);
      else
        user.mainmsg.setStatusMsg("Record successfully updated.", 3);
    else
      user.u.setSqlMessage(jaggSQL, mySQL);
    return true;
  }

  /**
   * Resets the form for a new entry: texts emptied, the city choice moved to its first entry, and
   * every state box unchecked.
   */
  public void Columns1ClearFields() {
    /*********************************************************
    Automatically generated code.
    Clears the fields on the screen whenever the user choses
    to do so.
    *********************************************************/
    stor_id1.setText("");
    stor_name1.setText("");
    stor_address1.setText("");
    city1.select(0);
    state1.setState(false);
    state11.setState(false);
    state12.setState(false);
    zip1.setText("");
  }

  /**
   * Fills city1 and zip1 from the city and zip columns of dbo_stores through JDPLoadChoice. Only
   * the city load also records its values, into a fresh valuecity1 that replaces any earlier
   * vector.
   */
  void Columns1LoadChoices() {
    /*********************************************************
    Automatically generated code.
    Initializes the objects that need to be populated before
    the screen can be utilized.
    *********************************************************/
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
    jaggSQL.setJdbcPrefix("jdbc:odbc:");
    jaggSQL.setJdbcSuffix("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setCSTR(" ");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");
    /* Load choices & comboboxes values */
    valuecity1 = new Vector();
    new JDPLoadChoice(user, jaggSQL, city1, "city", "city", "dbo_stores", "(1=1)", valuecity1);
    new JDPLoadChoice(user, jaggSQL, zip1, "zip", "zip", "dbo_stores", "(1=1)", null);
  }

  /**
   * Validation hook for update and insert; as written it accepts every form.
   */
  public boolean Columns1CheckFields() {
    // Validate fields
    /*********************************************************
    User supplied code.
    Executes after the Save (update/insert) option is invoked
    but before the changes or insertion of records is actually
    performed.
    *********************************************************/
    return true;
  }

  /**
   * Creates ResultList1, a search list keyed on stor_id over dbo_stores that searches and orders
   * by stor_name. It uses its own JDPJagg instance, so its queries do not share jaggSQL's
   * settings. The list is then sized, given icons and its FROM/WHERE clause, cleared and loaded
   * once.
   */
  public void ResultList1Main() {
    /* Key field */
    String SearchString = "stor_id";
    
    /* Display fields array from select clause */
    String[] DisplayFields = { };

    /* WHERE clause */
    String WhereClause = "(1=1)";

    /* Search Criteria labels array */
    String[] SearchLabels = { "Stor name" };

    /* Search Criteria fields array from select clause */
    String[] SearchFields = {"stor_name"};

    /* ORDER BY fields array from select clause */
    String[] orderbyFields = {"stor_name"};

    /* Instantiate JDPJagg for this component */
    JDPJagg jagg = new JDPJagg(user.jaggPath);
    jagg.setDSN("JDP Tutorial");
    jagg.setUID("");
    jagg.setPWD("");
    jagg.setMRW("1000");
    jagg.setTOUT("60");

    /* Determine if a RETURNS SELECT CRITERIA will be displayed */
    boolean ViewCriteria = true;

    /* Determine a RETURNS CRITERIA Message */
    String CriteriaMessage = "Total Entries:";

    // targetPanel, passed just below, is inherited from JDPClassLayout.
    boolean DragableComponent = true;

    /* Instantiate a JDPSearchResults Component */
    ResultList1 = new JDPSearchResults(user, targetPanel, DragableComponent, jagg, false,
                              SearchString, DisplayFields, WhereClause, SearchLabels, SearchFields,
                              orderbyFields, "", ViewCriteria, CriteriaMessage);
    /* Determine Icons for Results */
    int[] JDPicons = new int[8];
    // Only the first two of the eight icon slots are set; the rest keep Java's default of 0.
    JDPicons[0] = 3;
    JDPicons[1] = 5;

    ResultList1.setMinWidth(130);
    ResultList1.setIcons(JDPicons);
    ResultList1.setFromWhereClause(" FROM dbo_stores WHERE (1=1)");
    // The list is cleared before loadList fills it using the FROM/WHERE clause set just above.
    ResultList1.clearList("");
    ResultList1.loadList();
  }
}// End of StoreInquiry class
