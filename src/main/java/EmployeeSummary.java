/*
 * Shows rows of dbo_employee in an editable text grid, with a search-clause builder above it and
 * Apply, Refresh and Remove buttons below, and writes edits back as SQL through one shared JDPJagg
 * object. InitClass builds the widgets, and through Grid1Main it sets up the grid columns, fills
 * the job and publisher pull-down lists, and creates the where-clause builder. Events send search
 * and Refresh to Grid1LoadGridMain, Apply to Grid1UpdateRowsMain and Remove to
 * Grid1DeleteRowsMain; the last two call Grid1SaveData once per row and then reload. Loading and
 * saving share the grid's arrays (currentText, rowKey, rowChanged, rowSelected) and totalDataRows:
 * rows below totalDataRows are fetched records keyed by emp_id, and later rows are blanks that
 * become INSERTs.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

public class EmployeeSummary extends JDPClassLayout
{
  JDPUser         user; 
  /**
   * One JDPJagg serves every query in this panel; each method that runs SQL sets the DSN, user,
   * password, MRW and timeout on it first, before execSQL.
   */
  JDPJagg         jaggSQL;
  JDPPopupMessage popuppanel;
  JDPMaskEdit     JDPMaskEditMain;
  String          moduleParameter;

  Panel Main;
  JDPChiselFramePanel ChiselPanel1;
  Panel Grid1;
  Panel Panel1;
  /**
   * Grid1SP1 is created inside Grid1WhereClauseMain rather than in InitClass, so it stays null
   * until Grid1Main has run.
   */
  JDPWhereClause      Grid1SP1;
  JDPTextGrid         Grid1GL1;
  JDPButtons          JDPButtons1;

  public void InitClass(JDPUser userparm, Panel p, String param)
  {
     user            = userparm;
     moduleParameter = param;
     jaggSQL         = new JDPJagg(user.jaggPath);
     setLayout(new BorderLayout());

     popuppanel      = new JDPPopupMessage(user, this);
     add(popuppanel);
     JDPMaskEditMain = new JDPMaskEdit();


     Main = new java.awt.Panel();
     ChiselPanel1 = new JDPChiselFramePanel(user, "Employee Summary");
     Grid1 = new java.awt.Panel();
     Panel1 = new java.awt.Panel();
     // The grid must exist before Grid1Main runs, because Grid1SetGridSettings writes its column
     // arrays directly.
     Grid1GL1 = new JDPTextGrid(user);
     // handleEvent tells the buttons apart only by index, so button[0] is Apply, button[1] is
     // Refresh and button[2] is Remove; reordering these names changes which action each button
     // runs.
     String[]  JDPButtons1Names = {"Apply", "Refresh", "Remove"};
     int[] JDPButtons1Values = {
       JDPButton.getIconValue("Save"),
       JDPButton.getIconValue("Undo"),
       JDPButton.getIconValue("Delete")
       };
     JDPButtons1 = new JDPButtons(user, JDPButtons1Names, JDPButtons1Values, JDPButtons.getAlignmentValue("Horizontal"));


    Main.setLayout(new BorderLayout());
    add("Center", Main);
    Main.add("Center", ChiselPanel1);
    ChiselPanel1.add("Center", Grid1);
    Grid1.setLayout(new BorderLayout());
    // Grid1Main must come before Grid1SP1 is added to Panel1 below, because Grid1Main is what
    // creates Grid1SP1.
    Grid1Main();
    Grid1.add("Center", Panel1);
    Panel1.setLayout(new BorderLayout());
    Panel1.add("North", Grid1SP1);
    Panel1.add("Center", Grid1GL1);
    Panel1.add("South", JDPButtons1);
    Grid1SP1.setHorizontalLayout(true);



    InitComponents();
    user.gParm.addElement(this);
  }

  /**
   * Mouse traffic goes to the popup panel. Action events are matched against the search builder
   * and the three buttons, and each match reruns a query or a save using the builder's current
   * FROM/WHERE text.
   */
  public boolean handleEvent(Event evt)
  {
    switch(evt.id)
    {
      case Event.MOUSE_MOVE:
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
        // Returning false leaves these mouse events unconsumed, so they still reach other handlers
        // after the popup sees them.
        popuppanel.postEvent(evt);
        return false;

      case Event.ACTION_EVENT:
        // An action from the where-clause builder runs a fresh query, the same as pressing
        // Refresh.
        if (evt.target.equals(Grid1SP1)){
           Grid1LoadGridFromWhereClause(Grid1SP1.getFromWhereClause());
           return true;
        } 
        if (evt.target.equals(JDPButtons1.button[0])){
           Grid1UpdateRowsFromWhereClause(Grid1SP1.getFromWhereClause());
           return true;
        } 
        if (evt.target.equals(JDPButtons1.button[1])){
           Grid1LoadGridFromWhereClause(Grid1SP1.getFromWhereClause());
           return true;
        } 
        if (evt.target.equals(JDPButtons1.button[2])){
           Grid1DeleteRowsFromWhereClause(Grid1SP1.getFromWhereClause());
           return true;
        } 
      // Action events from any other component fall through to here and return false as well.
      default:
        return false;
    }
  }

  public void InitComponents()
  {
    jaggSQL.setKeepConnectionOpen(false);
  }

  /**
   * Order matters: the column settings and pull-down lists are built first, and then the search
   * builder, which needs its own choice lists loaded.
   */
  public void Grid1Main()
  {
    Grid1SetGridSettings();
    Grid1WhereClauseMain();
    Grid1SearchResultsMain();
  }
  /**
   * Keeps everything after "WHERE" (including the space that follows it) and puts " AND" in front.
   * For example, "FROM dbo_employee WHERE (1=1) AND fname like 'A%'" becomes " AND (1=1) AND fname
   * like 'A%'", which is appended to a query that already ends in WHERE (1=1). The input needs to
   * contain "WHERE ".
   */
  public void Grid1LoadGridFromWhereClause(String currentWhereClause){
    int  i;
    String fromWhereClause;
    String[] selectedString = new String[0];

    i = currentWhereClause.indexOf("WHERE ");
    fromWhereClause = " AND"+currentWhereClause.substring(i + "WHERE".length());
    Grid1LoadGridMain(selectedString, fromWhereClause);
  }

  public void Grid1LoadGrid(String[] selectedString){
    Grid1LoadGridMain(selectedString, null);
  }

  /**
   * Rebuilds the whole grid from one SELECT. It resets the grid's arrays to the new row count and
   * then calls newTable, so any unsaved edits and change flags are dropped.
   */
  void Grid1LoadGridMain(String[] selectedString, String fromWhereClause){
    JDPTextGrid Grid1GL1lcl = Grid1GL1;

    int totalRows;
    Vector queryData = new Vector();
    String separator = jaggSQL.getSEP();
    int numKeyArgs = 0;
    // The query selects nine fields but the grid has eight columns: the first emp_id goes to
    // rowKey, and the other eight fill columns 0 through 7 in SELECT order.
    int numColumns = 8;
    String Query = null;
  Query = "SELECT emp_id, emp_id, fname, minit, lname, job_id, job_lvl, pub_id, hire_date FROM dbo_employee WHERE (1=1)  ";

    // A non-empty selectedString narrows the query to one emp_id, with single quotes doubled
    // inside the literal.
    if(selectedString.length > 0 && selectedString[0]!=null)Query = Query+" AND emp_id='"+user.u.replace(selectedString[0],"'","''")+"'";
    if(fromWhereClause!=null)Query = Query + fromWhereClause;
    user.mainmsg.setStatusMsg(JDPLang.get("Message0"), 0);
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");
    // On failure the error is shown and the method returns early, leaving the grid as it was.
    if(jaggSQL.execSQL(Query,queryData) == -1 ){
      user.u.setSqlMessage(jaggSQL,Query);
      return;
    }
    Grid1GL1lcl.totalDataRows = jaggSQL.getRowCount();
    // Twenty blank rows are added after the fetched data for new entries. For example, 5 fetched
    // rows give arrays of 25 rows, where rows 5 to 24 are blank and count as inserts on save.
    totalRows = jaggSQL.getRowCount()+20;
    Grid1GL1lcl.currentText = new String[numColumns][totalRows];
    Grid1GL1lcl.cellChanged = null;
    Grid1GL1lcl.rowChanged = null;
    Grid1GL1lcl.columnSelected = null;
    // numKeyArgs is 0, so each row holds a single key: the emp_id read first from the row.
    Grid1GL1lcl.rowKey = new String[totalRows][numKeyArgs+1];
    Grid1GL1lcl.recordLockValue = new String[totalRows];
    for(int col, row = 0; row< totalRows-20; row++) {
      String rowData = (String)queryData.elementAt(row);
      // A blank or empty result row is skipped, which leaves its cells and key null.
      if (!(rowData == null || rowData.trim().compareTo("")==0)){
        StringTokenizer dataStr = new StringTokenizer(rowData, separator);
        // The first selected field is the row key (emp_id)
        for(int i=0; i<numKeyArgs+1; i++){
          Grid1GL1lcl.rowKey[row][i] = dataStr.nextToken().trim();
        }
        for(col=0;col<numColumns;col++){
          Grid1GL1lcl.currentText[col][row] = dataStr.nextToken().trim();
          // Columns 4 and 6 arrive as job_id and pub_id. Each value's position in the value vector
          // picks the label at the same position in the pull-down list. When the id is not found,
          // the raw id is displayed instead.
          if(col==4 && Grid1GL1lcl.pullDownValue[(col)][0].
             indexOf(Grid1GL1lcl.currentText[col][row])>=0){
             Grid1GL1lcl.currentText[col][row] = Grid1GL1lcl.pullDownList[(col)][0].
                 getItem(Grid1GL1lcl.pullDownValue[(col)][0].
                 indexOf(Grid1GL1lcl.currentText[col][row]));
          }
          if(col==6 && Grid1GL1lcl.pullDownValue[(col)][0].
             indexOf(Grid1GL1lcl.currentText[col][row])>=0){
             Grid1GL1lcl.currentText[col][row] = Grid1GL1lcl.pullDownList[(col)][0].
                 getItem(Grid1GL1lcl.pullDownValue[(col)][0].
                 indexOf(Grid1GL1lcl.currentText[col][row]));
          }
          // The hire-date text has to parse as a long, and JDPDate.format turns it into display
          // text; if it does not parse, Long.valueOf throws NumberFormatException.
          if(col == 7 )Grid1GL1lcl.currentText[col][row] =
                                 JDPDate.format(Long.valueOf(Grid1GL1lcl.
                                 currentText[col][row]).longValue());
        }
      }
    }
    // The key slots of the blank rows are filled from selectedString; with the empty array used by
    // the where-clause paths, this loop does nothing.
    for(int row = totalRows-20; row< totalRows; row++){
      for(int i=0; i<selectedString.length; i++){
         Grid1GL1lcl.rowKey[row][i] = selectedString[i];
      }
    }
    Grid1GL1lcl.newTable();
    user.mainmsg.clearStatusMsg();
  }

  public void Grid1UpdateRowsFromWhereClause(String currentWhereClause){
    int  i;
    String fromWhereClause;
    String[] selectedString = new String[0];

    i = currentWhereClause.indexOf("WHERE ");
    fromWhereClause = " AND"+currentWhereClause.substring(i + "WHERE".length());
    Grid1UpdateRowsMain(selectedString, fromWhereClause);
  }

  public void Grid1UpdateRows(String[] selectedString){
    Grid1UpdateRowsMain(selectedString, null);
  }

  /**
   * The first pass counts changed rows so the progress messages can read "n of total". The second
   * pass saves each changed row and clears its flag. rowChanged must be non-null here.
   */
  void Grid1UpdateRowsMain(String[] selectedString, String fromWhereClause){
    JDPTextGrid Grid1GL1lcl = Grid1GL1;
    int i;
    int iUpd = 0;
    int iIns = 0;
    int iPrU = 1;
    int iPrI = 1;
    boolean reloadTable = false;
    for(i=0;i<Grid1GL1lcl.rowChanged.length; i++){
       if(Grid1GL1lcl.rowChanged[i]){
           // The row index alone decides the statement. For example, with totalDataRows 25,
           // changed rows 2 and 30 give one UPDATE and one INSERT, and both progress messages show
           // 1 of 1.
           if(i>= Grid1GL1lcl.totalDataRows)iIns+=1;
           else iUpd+=1;
       }
    }
    for(i=0;i<Grid1GL1lcl.rowChanged.length; i++){
       if(Grid1GL1lcl.rowChanged[i] ){
          if(i>= Grid1GL1lcl.totalDataRows){
              user.mainmsg.setStatusMsg(JDPLang.get("Message7",iPrI++,iIns),0);
              Grid1SaveData(i,"I");
          }
          else{
              user.mainmsg.setStatusMsg(JDPLang.get("Message8",iPrU++,iUpd),0);
              // An update asks for a reload only when Grid1SaveData returns true, which happens on
              // the locked-record path.
              if(Grid1SaveData(i,"U"))reloadTable = true;
          }
          // The flag is cleared whatever the outcome, so a failed row is not retried on the next
          // Apply unless it is edited again.
          Grid1GL1lcl.rowChanged[i]  = false;
       }
    }
    // Reloading after any insert replaces the blank rows with the stored data and gives the new
    // records their rowKey values.
    if(iIns>0 || reloadTable)Grid1LoadGridMain(selectedString, fromWhereClause);
  }
  public void Grid1DeleteRowsFromWhereClause(String currentWhereClause){
    int  i;
    String fromWhereClause;
    String[] selectedString = new String[0];

    i = currentWhereClause.indexOf("WHERE ");
    fromWhereClause = " AND"+currentWhereClause.substring(i + "WHERE".length());
    Grid1DeleteRowsMain(selectedString, fromWhereClause);
  }

  public void Grid1DeleteRows(String[] selectedString){
    Grid1DeleteRowsMain(selectedString, null);
  }

  /**
   * Deletes every row marked in rowSelected, showing progress, and then reloads. The loop length
   * comes from rowChanged, so rowSelected must be at least that long.
   */
  void Grid1DeleteRowsMain(String[] selectedString, String fromWhereClause){
    JDPTextGrid Grid1GL1lcl = Grid1GL1;

    int iDelete = 0;
    int iPrD    = 1;
    for(int i=0;i<Grid1GL1lcl.rowChanged.length; i++){
	if(Grid1GL1lcl.rowSelected[i]  )iDelete+=1;
    }
    for(int i=0;i<Grid1GL1lcl.rowChanged.length; i++){
      if(Grid1GL1lcl.rowSelected[i]){
         user.mainmsg.setStatusMsg(JDPLang.get("Message9",iPrD++,iDelete),0);
         Grid1SaveData(i,"D");
      }
    }
    if(iDelete>0)Grid1LoadGridMain(selectedString, fromWhereClause);
  }


  /**
   * Builds and runs one INSERT, UPDATE or DELETE for grid row index, where action "I" means
   * insert, "D" means delete and anything else means update. It returns true when the caller
   * should reload and false after an error or a plain save.
   */
  boolean Grid1SaveData(int index, String action) {
    JDPTextGrid Grid1GL1lcl = Grid1GL1;

   int  cnt;
   Vector  valueseq;
   String  separator;
   String  SQL = null;
   String  SQL2 = null;
    valueseq    = new Vector();
    separator   = jaggSQL.getSEP();
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");
    if(action.equals("I")) {
      // For an insert the key comes from the edited column 0 text, because a blank row has no
      // rowKey yet.
      SQL = "INSERT INTO dbo_employee (emp_id, fname, minit, lname, job_id, job_lvl, pub_id, hire_date) VALUES('"+
            user.u.replace(Grid1GL1lcl.currentText[0][index],"'","''")+"', "+
            "'"+user.u.replace(Grid1GL1lcl.currentText[1][index],"'","''")+"', "+
            "'"+user.u.replace(Grid1GL1lcl.currentText[2][index],"'","''")+"', "+
            "'"+user.u.replace(Grid1GL1lcl.currentText[3][index],"'","''")+"', "+
            "" + (String)Grid1GL1lcl.pullDownValue[(4)][0].
                 elementAt(user.u.listIndexOf(
                Grid1GL1lcl.pullDownList[(4)][0],
                Grid1GL1lcl.currentText[(4)][index])) + ", "+
            ""+ JDPUtils.tonum(Grid1GL1lcl.currentText[5][index])+", "+
            "'" + user.u.replace((String)Grid1GL1lcl.pullDownValue[(6)][0].
                 elementAt(user.u.listIndexOf(
                Grid1GL1lcl.pullDownList[(6)][0],
                Grid1GL1lcl.currentText[(6)][index])),"'","''") + "', "+
            "'"+ JDPDate.format(Grid1GL1lcl.currentText[7][index])+"')";  }
    else if(action.equals("D")) {
      // The delete matches on the emp_id loaded into rowKey, not on the column 0 text, so editing
      // that cell does not change which record is removed.
      SQL = "DELETE FROM dbo_employee WHERE emp_id='"+user.u.replace(Grid1GL1lcl.rowKey[index][0],"'","''")+"'";
      if (Grid1GL1lcl.recordLockValue[index] != null) {
        SQL2 = SQL;
      }
    }
    else {
      // The update also matches on rowKey and does not set emp_id, so an edit to the Employee ID
      // cell of an existing row is not saved.
      SQL = "UPDATE dbo_employee SET "+
            "fname = '"+user.u.replace(Grid1GL1lcl.currentText[1][index],"'","''")+"', "+
            "minit = '"+user.u.replace(Grid1GL1lcl.currentText[2][index],"'","''")+"', "+
            "lname = '"+user.u.replace(Grid1GL1lcl.currentText[3][index],"'","''")+"', "+
            "job_id = " + (String)Grid1GL1lcl.pullDownValue[(4)][0].
                         elementAt(user.u.listIndexOf(
                         Grid1GL1lcl.pullDownList[(4)][0],
                         Grid1GL1lcl.currentText[(4)][index])) + ", "+
            "job_lvl = "+ JDPUtils.tonum(Grid1GL1lcl.currentText[5][index])+", "+
            "pub_id = '" + user.u.replace((String)Grid1GL1lcl.pullDownValue[(6)][0].
                            elementAt(user.u.listIndexOf(
                            Grid1GL1lcl.pullDownList[(6)][0],
                            Grid1GL1lcl.currentText[(6)][index])),"'","''") + "', "+
            "hire_date = '"+JDPDate.format(Grid1GL1lcl.currentText[7][index])+"'"+
            " WHERE emp_id='"+user.u.replace(Grid1GL1lcl.rowKey[index][0],"'","''")+"'";
      if (Grid1GL1lcl.recordLockValue[index] != null) {
        SQL2 = SQL;
      }
    }
    // execSQL returns -1 on failure; otherwise the count is checked against 1 below as the number
    // of rows affected.
    cnt = jaggSQL.execSQL(SQL, valueseq);
    if (user.DEBUG)System.out.println("saveData CNT: "+Integer.toString(cnt));
    // Nothing changed on a locked record: ask whether to reload or to force the statement again
    if (cnt == 0 && SQL2 != null) {
      String[] buttons = {JDPLang.get("Reload"), JDPLang.get("Update")};
      int[] values = {6, 0};
      JDPMessageDialog dialog = new JDPMessageDialog(user,
				user.jdpMainWindow,
				JDPLang.get("Dialog0"),
				JDPLang.get("Dialog1"),
				buttons,
				values);
      dialog.display();
      // Unless getPressedButton reports 1, the method returns true without running the statement
      // again, so the caller reloads the grid.
      if (dialog.getPressedButton() != 1) {
         return true;
      }
      valueseq = new Vector();
      cnt = jaggSQL.execSQL(SQL2, valueseq);
    }
    // A failure reports the original SQL text and returns false, even on the locked-record retry
    // path, so no reload happens for that row.
    if (cnt == -1) {
      user.u.setSqlMessage(jaggSQL,SQL);
      return false;
    }
    else if(cnt == 1){
      // Only a count of exactly 1 shows the success message for its action; any other count, such
      // as 0, is reported through setSqlMessage.
      if(action.equals("I"))user.mainmsg.setStatusMsg(JDPLang.get("Message4"),3);
      else if(action.equals("D"))user.mainmsg.setStatusMsg(JDPLang.get("Message5"),3);
      else user.mainmsg.setStatusMsg(JDPLang.get("Message6"),3);
    }
    else user.u.setSqlMessage(jaggSQL,SQL);
      // After a successful or non-matching save, the return value depends only on whether the row
      // had a lock value.
      if (SQL2 != null) return true;
       else return false;

  }


  /**
   * Sets up 50 blank rows with one key slot each. totalDataRows is set to 0, so every row would be
   * saved as an INSERT.
   */
  public void Grid1LoadEmptyGrid(){
    JDPTextGrid Grid1GL1lcl = Grid1GL1;

    int numRows = 50;
    Grid1GL1lcl.currentText = new String[8][numRows];
    Grid1GL1lcl.cellChanged = null;
    Grid1GL1lcl.rowChanged = null;
    Grid1GL1lcl.columnSelected = null;
    Grid1GL1lcl.rowKey = new String[numRows][1];
    Grid1GL1lcl.newTable();
    Grid1GL1lcl.totalDataRows = 0;
   }

   /**
    * Gives all eight columns the same black-on-white style, then sets per-column protection,
    * widths, alignment and headers, then lays out an empty grid and loads the pull-down lists.
    */
   void Grid1SetGridSettings() {
    if (Grid1 == null) {
        Grid1 = new JDPTextGrid(user);
    }
    int numCols = 8;
    Grid1GL1.columnHeader = new String[numCols];
    Grid1GL1.columnHeaderStyle = new int[numCols];
    Grid1GL1.columnStyle = new int[numCols];
    Grid1GL1.columnHeaderColor = new java.awt.Color[numCols];
    Grid1GL1.columnColor = new java.awt.Color[numCols];
    Grid1GL1.columnBGColor = new java.awt.Color[numCols];
    Grid1GL1.columnProtected = new boolean[numCols];
    Grid1GL1.columnWidth = new int[numCols];
    Grid1GL1.rightJustify = new boolean[numCols];
    Grid1GL1.rowHeader = null;
    Grid1GL1.columnHeight = null;
    for(int i=0;i<numCols;i++){
      Grid1GL1.columnHeaderStyle[i] = 1;
      Grid1GL1.columnStyle[i] = 0;
      Grid1GL1.columnHeaderColor[i] = java.awt.Color.black;
      Grid1GL1.columnColor[i] = java.awt.Color.black;
      Grid1GL1.columnBGColor[i] = java.awt.Color.white;
      Grid1GL1.columnStyle[i] = 0;
    }
    // The Job Description and Publisher columns are protected; they are the pull-down columns set
    // up in Grid1LoadChoices.
    Grid1GL1.columnProtected[4] = true;
    Grid1GL1.columnProtected[6] = true;
    Grid1GL1.columnWidth[0] = 78;
    Grid1GL1.columnWidth[1] = 71;
    Grid1GL1.columnWidth[2] = 36;
    Grid1GL1.columnWidth[3] = 75;
    Grid1GL1.columnWidth[4] = 175;
    Grid1GL1.columnWidth[5] = 57;
    Grid1GL1.columnWidth[6] = 119;
    Grid1GL1.columnWidth[7] = 69;
    // Only Job Level is right-justified.
    Grid1GL1.rightJustify[5] = true;
    Grid1GL1.columnHeader[0] = "Employee ID";
    Grid1GL1.columnHeader[1] = "First Name";
    Grid1GL1.columnHeader[2] = "Initial";
    Grid1GL1.columnHeader[3] = "Last Name";
    Grid1GL1.columnHeader[4] = "Job Description";
    Grid1GL1.columnHeader[5] = "Job Level";
    Grid1GL1.columnHeader[6] = "Publisher";
    Grid1GL1.columnHeader[7] = "Hire Date";
    // The empty grid is created before the lists, so the grid has rows before the first query
    // runs.
    Grid1LoadEmptyGrid();
    Grid1LoadChoices();
  }

  /**
   * Marks columns 4 and 6 as list pull-downs and column 7 as type 1. Columns 4 and 6 get a display
   * list and a value vector filled in the same order, from dbo_jobs (job_desc and job_id) and
   * dbo_publishers (pub_name and pub_id).
   */
  void Grid1LoadChoices() {
    JDPTextGrid Grid1GL1lcl = Grid1GL1;

    int  numColumns = 8;
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");
    Grid1GL1lcl.isPullDownCol = new boolean[numColumns];
    Grid1GL1lcl.pullDownColType = new int[numColumns];
    Grid1GL1lcl.pullDownList = new java.awt.List[numColumns][1];
      Grid1GL1lcl.isPullDownCol[(4)] = true;
      Grid1GL1lcl.isPullDownCol[(6)] = true;
      Grid1GL1lcl.pullDownColType[(4)] = 0;
      Grid1GL1lcl.pullDownColType[(6)] = 0;
      Grid1GL1lcl.pullDownList[(4)][0] = new java.awt.List();
      Grid1GL1lcl.pullDownList[(6)][0] = new java.awt.List();
      // Column 7 is flagged as a pull-down of type 1 but gets no list or value vector here.
      Grid1GL1lcl.isPullDownCol[(7)] = true;
      Grid1GL1lcl.pullDownColType[(7)] = 1;
      // The value vector for each column is created before JDPLoadChoice fills it together with
      // the list, which keeps positions aligned so labels can be turned into ids and ids into
      // labels.
      Grid1GL1lcl.pullDownValue[(4)][0] = new java.util.Vector();
      new JDPLoadChoice(user, jaggSQL, Grid1GL1lcl.pullDownList[(4)][0],
                                          "job_desc", "job_id", "dbo_jobs", "(1=1)",
                                          Grid1GL1lcl.pullDownValue[(4)][0]);
      Grid1GL1lcl.pullDownValue[(6)][0] = new java.util.Vector();
      new JDPLoadChoice(user, jaggSQL, Grid1GL1lcl.pullDownList[(6)][0],
                                          "pub_name", "pub_id", "dbo_publishers", "(1=1)",
                                          Grid1GL1lcl.pullDownValue[(6)][0]);

  }

  /**
   * Sets up the search builder with four fields: each display name in ComboValues is paired with a
   * column name in Values, and with its own list of labels and values at the same index.
   */
  public void Grid1WhereClauseMain()  {
  String[] ComboValues = new String[4];
  String[] Values = new String[4];
  Vector labelLists = new Vector();
  Vector valueLists = new Vector();

  // The text fields, first and last name, get operator choices; "Begins with" and "Contains" both
  // map to like.
  ComboValues[0] = "First Name";
  Values[0] = "fname";
  ComboValues[1] = "Last Name";
  Values[1] = "lname";
  ComboValues[2] = "Job Description";
  Values[2] = "job_id";
  ComboValues[3] = "Publisher";
  Values[3] = "pub_id";
  labelLists.addElement(new Vector());
  valueLists.addElement(new Vector());
  labelLists.addElement(new Vector());
  valueLists.addElement(new Vector());
  labelLists.addElement(new Vector());
  valueLists.addElement(new Vector());
  labelLists.addElement(new Vector());
  valueLists.addElement(new Vector());
  ((Vector)labelLists.elementAt(0)).addElement("Begins with");
  ((Vector)valueLists.elementAt(0)).addElement((String)"like");
  ((Vector)labelLists.elementAt(0)).addElement("Contains");
  ((Vector)valueLists.elementAt(0)).addElement((String)"like");
  ((Vector)labelLists.elementAt(1)).addElement("Begins with");
  ((Vector)valueLists.elementAt(1)).addElement((String)"like");
  ((Vector)labelLists.elementAt(1)).addElement("Contains");
  ((Vector)valueLists.elementAt(1)).addElement((String)"like");
  // Job and publisher searches list the label and id pairs from the same tables the grid
  // pull-downs use.
  jaggSQL.setDSN("JDP Tutorial");
  jaggSQL.setUID("");
  jaggSQL.setPWD("");
  jaggSQL.setMRW("1000");
  jaggSQL.setTOUT("60");
  JDPLoadChoice j2 = new JDPLoadChoice(user, jaggSQL, null,"","","","",-1);
  j2.loadChoice((Vector)labelLists.elementAt(2), "job_desc", "job_id",
                "dbo_jobs", "(1=1)", (Vector)valueLists.elementAt(2), 4);  

  j2.loadChoice((Vector)labelLists.elementAt(3), "pub_name", "pub_id",
                "dbo_publishers", "(1=1)", (Vector)valueLists.elementAt(3), 12);  

    
  int[] colWidth = new int[4];
  boolean[] editColumn = new boolean[4];

  // There is one width and one edit flag per search field, in the same order as ComboValues.
  colWidth[0] = 22;editColumn[0]=true;
  colWidth[1] = 32;editColumn[1]=true;
  colWidth[2] = 0;editColumn[2]=false;
  colWidth[3] = 0;editColumn[3]=true;

  // The base clause contains "WHERE ", which the FromWhereClause methods look for when they cut
  // out the condition text.
  Grid1SP1 = new JDPWhereClause(user,
				targetPanel,
                                "",
				true,
				"Job Description",
				ComboValues,
				Values,
				labelLists,
				valueLists,
				null,
				null,
				colWidth,
				editColumn,
                                "FROM dbo_employee WHERE (1=1)");
  Grid1SP1.setDSNType("ACCESS");
  Grid1SP1.setDataType(0,12);
  Grid1SP1.setDataType(1,12);
  Grid1SP1.setDataType(2,5);
  Grid1SP1.setDataType(3,12);
  }
  public void Grid1SearchResultsMain()  {
  }
}
