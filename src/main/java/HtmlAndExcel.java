/*
 * A store maintenance screen that lists stores from dbo_stores on the left, shows the selected
 * store in a form, and lists that store's dbo_sales rows in an editable grid. InitClass builds and
 * lays out every component. Selecting a list entry makes handleEvent reload the grid and then the
 * form with the selected key. The two buttons hand either the whole centre panel or only the grid
 * to the formatter, as HTML or Excel output. Every database method shares the one jaggSQL object:
 * it resets the connection settings, builds SQL text with single quotes doubled, calls execSQL,
 * and reports the outcome on user.mainmsg.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

//
//	HtmlAndExcel
//
//	Writes multi-record table content to Excel and into formatted HTML.
//
//	The output is handled by the JDPFormatDoc component, which builds the
//	document from the components handed to it.
//
public class HtmlAndExcel extends JDPClassLayout {

    
	// Application Object Constructs
    JDPUser user;					
    /**
     * Shared by every query in the class. The grid methods reset only DSN, UID, PWD, MRW and TOUT,
     * so the driver, prefix and suffix they use are the ones the store methods set earlier.
     */
    JDPJagg jaggSQL;				
    /**
     * Receives the mouse events forwarded by handleEvent and holds the hint text for the fields
     * registered at the end of InitClass.
     */
    JDPPopupMessage	popuppanel;		
    JDPMaskEdit JDPMaskEditMain;

    // Panel class paramters
    String moduleParameter;


    // User Interface Objects
    Panel Main;
    	/**
    	 * Store list keyed on stor_id; its action event carries the selected key that drives both
    	 * the grid load and the form load.
    	 */
    	JDPSearchResults ResultList1;
    JDPButtons JDPButtons1;
    JDPEmailSender EMail1;
    	/**
    	 * Centre panel: the store form sits at North, the grid at Center and the label panel at
    	 * South. The HTML button hands this whole panel to the formatter.
    	 */
    	Panel Panel1;
        	Panel Columns1;
            	JDPScrollPanel ScrollPanel1;
                	Label stor_idLabel1;
                	TextField stor_id1;
   					Label stor_nameLabel1;
                	TextField stor_name1;
					Label stor_addressLabel1;
                	TextField stor_address1;
					Label cityLabel1;
                	Panel cityLine1;
                		TextField city1;
                		TextField state1;
                		TextField zip1;
			Panel Panel2;
            	Label Label1;
            	Label Label2;
            	Label Label3;
            	Label Label4;
            	Label Label5;
            /**
             * Sales grid whose arrays run in parallel by row: currentText[col][row],
             * rowKey[row][k], rowChanged, rowSelected and recordLockValue. Rows at index
             * totalDataRows or above are blank rows for new entries.
             */
            JDPTextGrid DetailGrid1;


   /**
    * Builds the export document from the components added to it between initDocument and
    * finishOutput.
    */
   JDPFormatDoc Formatter1;


    /**
     * Creation order matters here. jaggSQL must exist before ResultList1Main configures it. The
     * form text fields must exist before Columns1Main clears them. DetailGrid1Main must run before
     * the grid is added to Panel1 and before its font and colours are set.
     */
    public void InitClass( JDPUser lsmain, Panel parent, String o )
    {

	  // Assign the global parameters
	  this.user = lsmain;

      // Store the module parameter
      this.moduleParameter = o;

	  // Initialize the Jagg Interface
      jaggSQL = new JDPJagg(lsmain.jaggPath);

      setLayout( new BorderLayout() );

	  // Create the popup message screen
      popuppanel = new JDPPopupMessage(lsmain,this);
      add(popuppanel);

      // Create the (separate) edit mask instance
      JDPMaskEditMain = new JDPMaskEdit();

      Main = new Panel();

      // Creates ResultList1 and runs its query at once, so the store list is filled during
      // construction.
      ResultList1Main();
      String bLabels[] = { "Create Html","Create Excel"};
      int bIcons[] = { JDPButton.getIconValue("New"),JDPButton.getIconValue("New") };
      // handleEvent tests button[0] for HTML and button[1] for Excel, so the order of bLabels
      // decides which action each button runs.
      JDPButtons1 = new JDPButtons( lsmain, bLabels, bIcons, JDPButtons.getAlignmentValue("Horizontal") );
      EMail1 = new JDPEmailSender(lsmain);

      Panel1 = new Panel();
      Columns1 = new Panel();
      ScrollPanel1 = new JDPScrollPanel();
      stor_idLabel1 = new Label("Stor Id:", Label.LEFT);
      stor_id1 = new TextField( "stor_id", 6 );
      stor_nameLabel1 = new Label("Stor name:", Label.LEFT);
      stor_name1 = new TextField( "stor_name", 42 );
      stor_addressLabel1 = new Label("Stor Address:", Label.LEFT);
      stor_address1 = new TextField( "stor_address", 42 );
      cityLabel1 = new Label("City:", Label.LEFT);
      cityLine1 = new Panel();
      city1 = new TextField( "city", 22 );
      state1 = new TextField( "state", 4 );
      zip1 = new TextField( "zip", 7 );
      Panel2 = new Panel();
      Label1 = new Label("Label1",  Label.LEFT  );
      Label2 = new Label("Label2",  Label.LEFT  );
      Label3 = new Label("Label3",  Label.LEFT  );
      Label4 = new Label("Label4",  Label.LEFT  );
      Label5 = new Label("Label5",  Label.LEFT  );
      // DetailGrid1 is still null at this point. DetailGrid1SetGridSettings creates it, sets up
      // its columns and leaves it empty.
      DetailGrid1Main();

      Formatter1 = new JDPFormatDoc(lsmain);

      Main.setLayout( new BorderLayout() );

	  // Add the main Panel to the class panel
	  add("Center", Main );

      Main.add("West",ResultList1);
      Main.add("South",JDPButtons1);
      Main.add("Center",Panel1);
      Panel1.setLayout( new BorderLayout() );
      Panel1.add("North",Columns1);
      Columns1.setLayout( new BorderLayout() );
      Columns1Main();
      Columns1.add("Center",ScrollPanel1);
      ScrollPanel1.add( "Left", stor_idLabel1 );
      ScrollPanel1.add( "Right", stor_id1 );
      ScrollPanel1.add( "Left", stor_nameLabel1 );
      ScrollPanel1.add( "Right", stor_name1 );
      ScrollPanel1.add( "Left", stor_addressLabel1 );
      ScrollPanel1.add( "Right", stor_address1 );
      ScrollPanel1.add( "Left", cityLabel1 );
      ScrollPanel1.add( "Right", cityLine1 );
      	cityLine1.setLayout( new JDPLineLayout() );
      	cityLine1.add("Left",city1 );
      	cityLine1.add("Left",state1 );
      	cityLine1.add("Left",zip1 );
      Panel1.add("South",Panel2);
      // With a fixed row count, AWT's GridLayout works out the columns from the component count.
      // Five labels over 4 rows give (5 + 3) / 4 = 2 columns.
      Panel2.setLayout( new GridLayout(4,3) );
      Panel2.add( Label1 );
      Panel2.add( Label2 );
      Panel2.add( Label3 );
      Panel2.add( Label4 );
      Panel2.add( Label5 );
      Panel1.add("Center",DetailGrid1);


      // Add fields that need pop-up messages to the popup class
      popuppanel.addComponent( stor_id1, "Stor Id", "" );
      popuppanel.addComponent( stor_name1, "Stor name", "" );
      popuppanel.addComponent( stor_address1, "Stor Address", "" );
      popuppanel.addComponent( city1, "City", "" );
      popuppanel.addComponent( state1, "State", "" );
      popuppanel.addComponent( zip1, "Zip", "" );


      // Set defaults for grid
      DetailGrid1.setFont( new Font("Helvetica", Font.PLAIN, 11) );

      // Colours are given by name and turned into Color objects through user.u._cvtcolor.
      DetailGrid1.setForeground(
			user.u._cvtcolor( "Black" ) );
      DetailGrid1.setBackground( user.u._cvtcolor( "LightGray" ) );

      // This method can be used to change field and other component parameters
      // after the component had been constructed
      InitComponents();


      // The component should always be added to the global parameters for
      // communication with other parts of the application
      //
      user.gParm.addElement(this);

	}

   /**
    * Uses the AWT 1.0 event model. Returning true stops further handling of the event; returning
    * false lets it propagate.
    */
   public boolean handleEvent( Event event )
   {

      switch( event.id )
      {

        // Forward mouse movement to the popup message panel
        case Event.MOUSE_MOVE:
        // Mouse events are passed on to the popup panel and still reported as unhandled, so normal
        // processing continues.
        case Event.MOUSE_ENTER:
        case Event.MOUSE_EXIT:
            popuppanel.postEvent(event);
            return false;
        case Event.ACTION_EVENT:
            if ( event.target.equals( ResultList1 ) )
            {
      					// The grid and the form get the same key array. The grid filters on its
      					// first element, and the form shows the first matching store.
      					DetailGrid1LoadGrid( ResultList1.getSelectedKey() );
                Columns1Load( ResultList1.getSelectedKey() );
                return true;
            }
     // HTML export: start a document, set its title, body and a header, add Panel1, then finish
     // and load it. The Excel branch follows the same init, add, finishOutput, loadDocument order.
     if ( event.target.equals( JDPButtons1.button[0]  )  )
     {
				Formatter1.initDocument( 0 );
				Formatter1.setTitle( "My first html report" );
        Formatter1.setBody( "" );
				Formatter1.addHeader( "My First Report", "h2" );
				Formatter1.addComponent( Panel1 );
				Formatter1.finishOutput();
				Formatter1.loadDocument();

		   return true;
     }
     if ( event.target.equals( JDPButtons1.button[1]  )  )
     {
				// Document type 3 writes the grid contents into Excel
				Formatter1.initDocument( 3 );
				Formatter1.addComponent( DetailGrid1 );
				Formatter1.finishOutput();
				Formatter1.loadDocument();

			return true;
     }
     // Any other action target falls through to the false return, so the event goes on to default
     // handling.
     break;
     }
     return false;
  }




    //
    //  Initialize or change component parameters after the panel has been created
    //
    public void InitComponents()
    {
    }

    /**
     * Sets up the connection and builds the store list. It lists stor_name from dbo_stores, keyed
     * on stor_id. The always-true "(1=1)" condition lets every store appear until a filter is
     * added.
     */
    public void ResultList1Main()
    {
      String keyColumn = "stor_id";
      String whereColumns[] = {};
      String whereClause = "(1=1)";
      String listColumns[] = {"stor_name"};
      String listColumnHeaders[] = {"Stor  name"};

      jaggSQL.setDSN("JDP Tutorial");
      jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
      jaggSQL.setJdbcPrefix("jdbc:odbc:");
      jaggSQL.setJdbcSuffix("JDP Tutorial");
      jaggSQL.setUID("");
      jaggSQL.setPWD("");
      jaggSQL.setCSTR(" ");
      jaggSQL.setMRW("1000");
      jaggSQL.setTOUT("60");

      ResultList1 = new JDPSearchResults( user, targetPanel, true, jaggSQL,
          false, keyColumn, whereColumns, whereClause, listColumnHeaders,
          listColumns, listColumns, "",
          true, "Total Entries:" );

      int allowCapabilities[] = { 3, 5, 0 };
      ResultList1.setMinWidth(130);
      ResultList1.setIcons( allowCapabilities );
      ResultList1.setFromWhereClause(" FROM dbo_stores WHERE (1=1)");
      // The list is cleared and then loaded, so it shows only this query's results.
      ResultList1.clearList("");
      ResultList1.loadList();
    }

  public void Columns1Main(){
     Columns1LoadChoices();
     Columns1ClearFields();
  }

  /**
   * Fills the form from the first dbo_stores row that matches the key. For example, a key {"7066"}
   * produces "... WHERE (1=1) AND stor_id='7066'". A null key array clears the fields instead of
   * querying.
   */
  public void Columns1Load( String entryKey[]  )
  {
  	// Initialize all variables
  	int cnt = 0;
  	Vector aResults = new Vector();
    String od = null;
    String sep = jaggSQL.getSEP();
    String sql = "";
    StringTokenizer st;

  	if (entryKey == null || entryKey.length < 0) {
			this.Columns1ClearFields();
  		return;
       }

    sql = "SELECT stor_id,stor_name,stor_address,city,state,zip FROM dbo_stores WHERE (1=1)";
  	// Single quotes are doubled, so O'Neil becomes 'O''Neil'. When the array is empty or its first
  	// entry is null, no filter is added: every store matches, and only the first one is shown.
  	if ( entryKey.length > 0 && entryKey[0] != null )  sql += " AND stor_id='" + user.u.replace( entryKey[0],"'","''" ) + "'";
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
    jaggSQL.setJdbcPrefix("jdbc:odbc:");
    jaggSQL.setJdbcSuffix("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setCSTR("");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");

  	user.mainmsg.setStatusMsg("Accessing database...",0 );
  	cnt = jaggSQL.execSQL( sql, aResults );
    // A count of -1 means execSQL failed. The error is reported and the form keeps its earlier
    // values.
    if ( cnt == -1 ) {
      user.u.setSqlMessage( jaggSQL, sql );
      return;
     }

  	if ( cnt >= 1 )
     {
    	od = (String)aResults.elementAt( 0 );
        if ( od != null && od.trim().compareTo("") != 0 ) {
    		// The tokenizer is built with default delimiters, but each nextToken(sep) call
    		// switches it to the separator. The six values are then read in the order of the
    		// SELECT list.
    		st = new StringTokenizer(od);


          stor_id1.setText( st.nextToken( sep ).trim()  );

          stor_name1.setText( st.nextToken( sep ).trim()  );

          stor_address1.setText( st.nextToken( sep ).trim()  );

          city1.setText( st.nextToken( sep ).trim()  );

          state1.setText( st.nextToken( sep ).trim()  );

          zip1.setText( st.nextToken( sep ).trim()  );
        }  // End if record not empty string
  	  	// More than one match keeps the first row on screen and warns for 10 status units. One
  	  	// match clears the status line.
  	  	if ( cnt > 1 )  {
        	user.mainmsg.setStatusMsg("Multiple records found - first match only displayed.",10 );
         }
  	  	else {
          user.mainmsg.clearStatusMsg();
  		}
      }   // End if cnt >= 1
  	else
     {
    	// Zero rows leave the form empty, so no store from an earlier selection stays on screen.
    	user.mainmsg.setStatusMsg("Requested entry does not exist.",10 );
    Columns1ClearFields();
      }   // End if cnt < 1
return;
  }

  // Update current entry
  public boolean Columns1updateRow( String keys[] )
  {
    boolean okUpdate = false;

    // The save runs only when the field check passes. Columns1CheckFields returns true as written,
    // so the check never blocks a save.
    if ( Columns1CheckFields() )
    {
      okUpdate = Columns1Save( keys, "U" );
    }
    return okUpdate;
  }

  public boolean Columns1insertRow( String keys[] )
  {
    boolean okInsert = false;

    if ( Columns1CheckFields() )
    {
      okInsert = Columns1Save( keys, "I" );
    }
    return okInsert;
  }

  public boolean Columns1removeRow( String keys[] )
  {
      // A delete skips the field check, because only the key is used.
      return Columns1Save( keys, "D" );
  }

  // Save current entry
  boolean Columns1Save( String key[], String actType )
  {
	// Initialize all variables
	  	int cnt = 0;
        Vector aResults = new Vector();
        String sql = "";
        jaggSQL.getSEP();

        // ------------------------------------------------------------------
        //  INSERT TABLE dbo_stores
        // ------------------------------------------------------------------

	if ( actType.equals("I") ) {
      // An insert takes all six values from the form fields in column order and ignores the key
      // array. Every value is quoted with its single quotes doubled.
      sql = "INSERT INTO dbo_stores (stor_id, stor_name, stor_address, city, state, zip)";
       sql += " VALUES('" + user.u.replace( stor_id1.getText(),"'","''" ) + "', ";

        sql += "'" + user.u.replace( stor_name1.getText(),"'","''" ) + "', ";

        sql += "'" + user.u.replace( stor_address1.getText(),"'","''" ) + "', ";

        sql += "'" + user.u.replace( city1.getText(),"'","''" ) + "', ";

        sql += "'" + user.u.replace( state1.getText(),"'","''" ) + "', ";

        sql += "'" + user.u.replace( zip1.getText(),"'","''" ) + "')";
     }
  // ------------------------------------------------------------------
  //   DELETE or UPDATE TABLE dbo_stores
  // ------------------------------------------------------------------
  else {
  		// An update or delete needs a key. With none, the user is told to select a store and the
  		// method returns false without running any SQL.
  		if (key == null || key.length == 0)  {

  		user.mainmsg.setStatusMsg("You must first make a selection",5  );
  		return false;
      }

      if (actType.equals("D"))  {
        // A delete removes the row matching key[0], not the value shown in the stor_id field.
        sql = "DELETE FROM dbo_stores WHERE stor_id='" + ( key[0] == null ? key[0] : user.u.replace( key[0],"'","''" ) ) + "'";
        }
      else {
  		// An update writes every form field except stor_id. The target row is chosen by key[0], so
  		// editing the stor_id field does not change which row is updated.
  		sql = "UPDATE dbo_stores SET stor_name = '" + user.u.replace( stor_name1.getText(),"'","''" ) + "', ";
        sql += "stor_address = '" + user.u.replace( stor_address1.getText(),"'","''" ) + "', ";
        sql += "city = '" + user.u.replace( city1.getText(),"'","''" ) + "', ";
        sql += "state = '" + user.u.replace( state1.getText(),"'","''" ) + "', ";
        sql += "zip = '" + user.u.replace( zip1.getText(),"'","''" ) + "'";
        sql += " WHERE stor_id='" + ( key[0] == null ? key[0] : user.u.replace( key[0],"'","''" ) ) + "'";;
      }
  }

   jaggSQL.setDSN("JDP Tutorial");
   jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
   jaggSQL.setJdbcPrefix("jdbc:odbc:");
   jaggSQL.setJdbcSuffix("JDP Tutorial");
   jaggSQL.setUID("");
   jaggSQL.setPWD("");
   jaggSQL.setCSTR("");
   jaggSQL.setMRW("1000");
   jaggSQL.setTOUT("60");

  // Execute the statement
  	user.mainmsg.setStatusMsg("Accessing database...",0 );
  cnt = jaggSQL.execSQL( sql, aResults );
  // On failure (-1) the SQL error is shown and false is returned. This is the only path after the
  // key check that returns false.
  if ( cnt == -1 ) {
    user.u.setSqlMessage( jaggSQL, sql );
  	return false;
   }

    // Exactly one affected row gives a success message that matches the action type. Any other
    // count, including 0, goes to setSqlMessage, yet the method still returns true.
    if ( cnt == 1 )  {
	    if ( actType.equals("I") ) user.mainmsg.setStatusMsg("Record successfully added.",3  );
  	    else if ( actType.equals("D") ) user.mainmsg.setStatusMsg("Record successfully removed.",3  );
   	    else user.mainmsg.setStatusMsg("Record successfully updated.",3  );
    }
  	else
	  user.u.setSqlMessage( jaggSQL, sql );

    return true;
  }

  /**
   * Blanks all six form fields. Called before the first load and when a lookup finds nothing.
   */
  public void Columns1ClearFields(){

    stor_id1.setText("" );

    stor_name1.setText("" );

    stor_address1.setText("" );

    city1.setText("" );

    state1.setText("" );

    zip1.setText("" );

  }

  /**
   * Only resets the connection settings on jaggSQL. It runs from Columns1Main before the fields
   * are cleared.
   */
  void Columns1LoadChoices()
  {
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
    jaggSQL.setJdbcPrefix("jdbc:odbc:");
    jaggSQL.setJdbcSuffix("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setCSTR("");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");

  }

    /**
     * Validation hook for insert and update. It accepts every input as written.
     */
    public boolean Columns1CheckFields( ){
    return true;
  }


    public void DetailGrid1Main() {
        DetailGrid1SetGridSettings();
    }

    /**
     * Loads the grid filtered on keys[0], with no extra WHERE text.
     */
    public void DetailGrid1LoadGrid( String keys[] ) {

		DetailGrid1LoadGridMain( keys, null );
   }
  // Saves the changed grid rows and reloads the grid when rows were inserted
  //
  public void DetailGrid1UpdateRows( String keys[] )
  {
      // Load info from local panel into class variables
      JDPTextGrid g = DetailGrid1;

      // Make sure all keyfields are filled before attempting to load grid

      if ( keys == null || keys.length < 0 ) {
			// A null key array resets the grid to its empty state, and nothing is saved.
			DetailGrid1LoadEmptyGrid();
      return;
       }

       // A first pass counts the changes so the status line can show progress as "n of total".
       int rowUpdCnt = 0;
       int rowInsCnt = 0;
       int rowUpdNum = 1;
       int rowInsNum = 1;
       for ( int r = 0; r < g.rowChanged.length; r++)
       {
          if ( g.rowChanged[r] ) {
            // Changed rows past the loaded data are inserts. For example, with totalDataRows 3 and
            // changes at rows 1 and 4, row 1 is an update and row 4 an insert, each shown as "1 of
            // 1".
            if ( r >= g.totalDataRows ) rowInsCnt++;
            else rowUpdCnt++;
        }
      }

      for ( int r = 0; r < g.rowChanged.length; r++)
      {
        if ( g.rowChanged[r] )
        {
      if ( r >= g.totalDataRows)
      {
        user.mainmsg.setStatusMsg( new StringBuffer( "Inserting row " ).append( Integer.toString( rowInsNum++ ) ).append( " of " ).append( Integer.toString( rowInsCnt ) ).append( "...").toString(), 0 );
        DetailGrid1SaveData( r, "I" );
      }
      else
      {
        user.mainmsg.setStatusMsg( new StringBuffer( "Updating row " ).append( Integer.toString( rowUpdNum++ ) ).append( " of " ).append( Integer.toString( rowUpdCnt ) ).append( "..." ).toString(), 0 );
        DetailGrid1SaveData(r, "U");
      }
        // The change flag is cleared after each save whatever the save returned, so a failed row
        // is not retried on the next call.
        g.rowChanged[r] = false;
        }
      }
      // Reload only after inserts, so the new rows are read back with their database keys and move
      // below totalDataRows.
      if ( rowInsCnt > 0 ) DetailGrid1LoadGrid( keys  );

    }

    public void DetailGrid1DeleteRows( String keys[] ) {

        // Load info from local panel into class variables
        JDPTextGrid g = DetailGrid1;
        int rowSelCnt = 0;
        int rowDelNum = 1;

        if ( keys == null || keys.length < 0 ) {
			DetailGrid1LoadEmptyGrid();
            return;
       }

        // rowSelected is walked with rowChanged.length as its bound, so both arrays must have the
        // same length.
        for ( int r = 0; r < g.rowChanged.length; r++)
        {
          if ( g.rowSelected[r] ) rowSelCnt++;
          }

        for ( int r = 0; r < g.rowChanged.length; r++)
        {
            if ( g.rowSelected[r] ) {
             user.mainmsg.setStatusMsg( new StringBuffer( "Deleting row " ).append( Integer.toString( rowDelNum++ ) ).append( " of " ).append( Integer.toString( rowSelCnt ) ).append( "..." ).toString(), 0  );
            // The delete uses rowKey for this row, so the row is matched on its loaded key values
            // even if its cells were edited.
            DetailGrid1SaveData(r, "D");
            }
        }

        // Reload only when something was selected, which also drops the deleted rows from the
        // arrays.
        if ( rowSelCnt > 0 ) DetailGrid1LoadGrid( keys  );

    }

  // Save current entry
boolean DetailGrid1SaveData( int row, String actType )
  {
	// Initialize all variables
  	JDPTextGrid g = DetailGrid1;
  	int cnt = 0;
  	Vector aResults = new Vector();
    jaggSQL.getSEP();

    // SQL vars
    String sql = "", sqlSafe = null;

    // Only some connection settings are reset here. The driver, prefix, suffix and connect string
    // stay as the last store method left them.
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");

  // ------------------------------------------------------------------
  // INSERT TABLE dbo_sales
  // ------------------------------------------------------------------
  if ( actType.equals("I") ) {

  // Create an insert string
  sql = "INSERT INTO dbo_sales (stor_id, ord_num, ord_date, qty, payterms, title_id)";
  	// Insert values come from currentText in grid column order: 0 stor_id, 1 ord_num, 2 ord_date,
  	// 3 qty, 4 payterms, 5 title_id. The date goes through JDPDate.format, and qty goes through
  	// JDPUtils.tonum and is written unquoted as a number.
  	sql += " VALUES('" + user.u.replace( g.currentText[0][row],"'","''" ) + "', ";

        sql += "'" + user.u.replace( g.currentText[1][row],"'","''" ) + "', ";

         sql += "'" + JDPDate.format( g.currentText[2][row]) + "', ";

         sql += "" + JDPUtils.tonum( g.currentText[3][row] ) + ", ";

        sql += "'" + user.u.replace( g.currentText[4][row],"'","''" ) + "', ";

        sql += "'" + user.u.replace( g.currentText[5][row],"'","''" ) + "')";

   }
    // ------------------------------------------------------------------
    // DELETE TABLE dbo_sales
    // ------------------------------------------------------------------
    else if ( actType.equals("D") ) {
      // The row is matched on stor_id, ord_num and title_id taken from rowKey, which holds the
      // three key values loaded by DetailGrid1LoadGridMain.
      sql = "DELETE FROM dbo_sales WHERE stor_id='" + ( g.rowKey[row][0] == null ? g.rowKey[row][0] : user.u.replace( g.rowKey[row][0],"'","''" ) ) + "'";
      sql += " AND ord_num='" + ( g.rowKey[row][1] == null ? g.rowKey[row][1] : user.u.replace( g.rowKey[row][1],"'","''" ) ) + "'";
      sql += " AND title_id='" + ( g.rowKey[row][2] == null ? g.rowKey[row][2] : user.u.replace( g.rowKey[row][2],"'","''" ) ) + "'";

    // A retry statement is kept only for rows that carry a record lock value.
    if ( g.recordLockValue[row] != null ) {
      sqlSafe = sql;
     }

  }

    // ------------------------------------------------------------------
    // UPDATE TABLE dbo_sales
    // ------------------------------------------------------------------
  else {

     // Create update string
     sql = "UPDATE dbo_sales SET ord_num = '" + user.u.replace( g.currentText[1][row],"'","''" ) + "', ";
    // An update rewrites every column except stor_id, and the WHERE clause uses the original keys
    // from rowKey. Editing ord_num or title_id in a cell therefore changes those key columns in
    // the database.
    sql += "ord_date = '" + JDPDate.format( g.currentText[2][row]) + "', ";
    sql += "qty = " + JDPUtils.tonum( g.currentText[3][row] ) + ", ";
    sql += "payterms = '" + user.u.replace( g.currentText[4][row],"'","''" ) + "', ";
    sql += "title_id = '" + user.u.replace( g.currentText[5][row],"'","''" ) + "'";

    sql += " WHERE stor_id='" + ( g.rowKey[row][0] == null ? g.rowKey[row][0] : user.u.replace( g.rowKey[row][0],"'","''" ) ) + "'";;
    sql += " AND ord_num='" + ( g.rowKey[row][1] == null ? g.rowKey[row][1] : user.u.replace( g.rowKey[row][1],"'","''" ) ) + "'";
    sql += " AND title_id='" + ( g.rowKey[row][2] == null ? g.rowKey[row][2] : user.u.replace( g.rowKey[row][2],"'","''" ) ) + "'";

    if ( g.recordLockValue[row] != null )  sqlSafe = sql;

  }

  // Execute the statement
  cnt = jaggSQL.execSQL( sql, aResults );

  // With debugging on, the affected-row count is printed to standard output.
  if ( user.DEBUG ) {
      System.out.println( new StringBuffer( "saveData CNT: " ).append( Integer.toString( cnt ) ).toString() );
   }

  // If nothing was modified (probably a critical record lock), then prompt
  // for recovery action
  if ( cnt == 0 && sqlSafe != null )
{
  // This prompt appears only when nothing was changed and a retry statement exists. Button index 1
  // is "Update"; any other choice returns true without running anything more.
  String labels[] = { "Reload", "Update" };
  int icons[] = { 6, 0 };
    JDPMessageDialog msgDlg = new JDPMessageDialog( user, user.jdpMainWindow, JDPLang.get("Dialog0"), JDPLang.get("Dialog1"), labels, icons );

    msgDlg.display();

   // Only "Update" runs the statement again
   if ( msgDlg.getPressedButton() != 1 ) return true;

  	// The retry runs the same statement again with a fresh result vector, and its count replaces
  	// the one from the first run.
  	aResults = new Vector();
  	cnt = jaggSQL.execSQL( sqlSafe, aResults );

}

  // The SQL text is reported whether the failure came from the first run or from the retry.
  if ( cnt == -1 ) {
    user.u.setSqlMessage( jaggSQL, sql );
    return false;
  }
    // As in Columns1Save, exactly one affected row counts as success. The message texts are looked
    // up through JDPLang.
    if ( cnt == 1 )  {
      if ( actType.equals("I") ) user.mainmsg.setStatusMsg( JDPLang.get("Message4"),3  );
      else if ( actType.equals("D") ) user.mainmsg.setStatusMsg( JDPLang.get("Message5"),3  );
      else user.mainmsg.setStatusMsg( JDPLang.get("Message6"),3 );
    }
    else
    user.u.setSqlMessage( jaggSQL, sql );
    // The return value tells whether a retry statement was set up, not whether the statement
    // succeeded. DetailGrid1UpdateRowsMain uses it to decide whether to reload.
    if ( sqlSafe != null ) return true;
    else return false;
  }

  /**
   * Resets the grid to 6 columns by 50 blank rows with one key slot per row. With totalDataRows at
   * 0, every row counts as an insert row.
   */
  public void DetailGrid1LoadEmptyGrid() {
      JDPTextGrid g = DetailGrid1;
      // Place an empty array for current grid contents
      g.currentText = new String[6][50];
      g.cellChanged = null;
      g.rowChanged = null;
      g.columnSelected = null;

    // Clear old keys
    g.rowKey = new String[50][1];

    g.newTable();
    g.totalDataRows = 0;
   return;
  }


  /**
   * Creates the grid if needed and allocates the per-column arrays for 6 columns. That count must
   * match iCols in DetailGrid1LoadGridMain and the column indexes used by DetailGrid1SaveData.
   */
  void DetailGrid1SetGridSettings() {

      if ( DetailGrid1 == null ) DetailGrid1 = new JDPTextGrid(user);

      JDPTextGrid g = DetailGrid1;
      int cols = 6;
      g.columnHeader = new String[cols];

      g.columnHeaderStyle = new int[ cols ];
      g.columnStyle = new int[ cols ];
      g.columnHeaderColor = new Color[ cols ];
      g.columnColor = new Color[ cols ];
      g.columnBGColor = new Color[ cols ];
      g.columnProtected = new boolean[ cols ];
      g.columnWidth = new int[ cols ];
      g.rightJustify = new boolean[ cols ];
      g.rowHeader = null;
      g.columnHeight = null;

    // Every column gets the same header style, black text and a white background. Widths,
    // justification and headers are then set one column at a time.
    for ( int n = 0; n < cols; n++ )
    {
      g.columnHeaderStyle[ n ] = 1;
      g.columnStyle[ n ] = 0;
      g.columnHeaderColor[ n ] = Color.black;
      g.columnColor[ n ] = Color.black;
      g.columnBGColor[n] = Color.white;
      g.columnStyle[n] = 0;
    }

	  // Define the column widths
	  g.columnWidth[0] = 46;;
	  g.columnWidth[1] = 150;;
	  g.columnWidth[2] = 126;;
	  g.columnWidth[3] = 32;;
	  g.columnWidth[4] = 98;;
	  g.columnWidth[5] = 56;;

	  // Only qty, column 3, is right-justified, since it holds the one numeric value.
	  g.rightJustify[3] = true;

	  // Define the column headers
	  g.columnHeader[0] = "Stor Id";
	  g.columnHeader[1] = "Ord Num";
	  g.columnHeader[2] = "Ord Date";
	  g.columnHeader[3] = "Qty";
	  g.columnHeader[4] = "Payterms";
	  g.columnHeader[5] = "Title Id";



    // The empty grid is set up before the pull-down arrays, so the grid has cell arrays before any
    // data is loaded.
    DetailGrid1LoadEmptyGrid();

    DetailGrid1LoadChoices();
	
  }


  /**
   * Allocates the pull-down arrays with one slot per column. Java initialises boolean arrays to
   * false, so no column is marked as a pull-down here.
   */
  void DetailGrid1LoadChoices() {

  	JDPTextGrid d = DetailGrid1;
  	int cmax = 6;

    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");

    d.isPullDownCol = new boolean[cmax];
    d.pullDownColType = new int[cmax];
    d.pullDownList = new List[cmax][1];

  }

  // Grid Load Step 1: Load information from whereClause and start processing
  public void DetailGrid1LoadGridFromWhereClause( String whereClause )
  {
      // Strip out "where " keyword from main "whereClause"
      int whereLoc = whereClause.indexOf("WHERE ");
      // "WHERE " is 6 characters long, so the substring from whereLoc+5 keeps the space after the
      // keyword. For example, " FROM dbo_sales WHERE qty > 5" becomes " AND qty > 5". Without
      // "WHERE ", indexOf returns -1 and the substring starts at index 4.
      String strWhere = " AND" + whereClause.substring(whereLoc+5);
      // An empty key array adds no stor_id filter, so only the passed condition narrows the rows.
      DetailGrid1LoadGridMain( new String[0], strWhere );
      return;
  }

  // This method will load SQL results into the current grid
  //
  void DetailGrid1LoadGridMain( String keys[], String wh )
  {

    // ---- Declare Variables: Begin ----
  	JDPTextGrid g = DetailGrid1;
  	int cnt = 0;
  	int iRows = 0;
  	Vector aResults = new Vector();
    String od = null;
    String ev;
    StringTokenizer st;
  	int iCols = 6;
    String tsql = "";
    String sep = jaggSQL.getSEP();

    // The leading stor_id, ord_num and title_id are the row key, the rest fill the grid columns
    tsql = "SELECT stor_id, ord_num, title_id";
    // Nine columns are selected: the three key values first, then the six grid columns in grid
    // order. The key columns therefore appear twice in each row.
    tsql += ", stor_id";

    tsql += ", ord_num";

    tsql += ", format(ord_date, 'mm/dd/yy')";

    tsql += ", qty";

    tsql += ", payterms";

    tsql += ", title_id";

    tsql += " FROM dbo_sales";

    tsql += " WHERE (1=1)  ";
	// keys must not be null, because its length is read here. The stor_id filter is added only
	// when the first key is present.
	if ( keys.length > 0 && keys[0] != null )  tsql += " AND stor_id='" + user.u.replace( keys[0],"'","''" ) + "'";
        // Extra conditions are appended after the stor_id filter. They must start with AND, as the
        // WHERE-clause helpers produce.
        if ( wh != null )  tsql += wh;
   // ---- Declare Variables: End ----

    user.mainmsg.setStatusMsg( JDPLang.get("Message0"), 0 );
    jaggSQL.setDSN("JDP Tutorial");
    jaggSQL.setUID("");
    jaggSQL.setPWD("");
    jaggSQL.setMRW("1000");
    jaggSQL.setTOUT("60");
    cnt = jaggSQL.execSQL( tsql, aResults );

    // On failure the grid arrays are left as they were.
    if ( cnt == -1 )
  	{

      user.u.setSqlMessage( jaggSQL, tsql );

     return;
    }

  	// Get the number of atual rows processed
    g.totalDataRows = jaggSQL.getRowCount();

    // Must leave 20 additional entries open for inserting new entried
  	iRows = jaggSQL.getRowCount() + 20;

    // create and empty grid with the right number of cells
    g.currentText = new String[iCols][iRows];
    // New arrays are made for 20 extra blank rows. For example, 4 result rows give 24 rows: rows 0
    // to 3 hold data and rows 4 to 23 are open for new entries.
    g.cellChanged = null;
    g.rowChanged = null;
    g.columnSelected = null;


    // Clear old keys
    int iKeyCol = 3;
    // Each row keeps 3 key values, matching the three leading columns of the SELECT.
    g.rowKey = new String[iRows][iKeyCol];	// Keep row set output as "extended" array

    // A new lock array is allocated for each load, with every entry starting as null.
    g.recordLockValue = new String[iRows];

    // The loop runs over the data rows only (iRows - 20). Empty result strings leave their row
    // blank.
    for ( int i = 0; i < (iRows-20); i++ )
    {


    od = (String)aResults.elementAt( i );

    if ( od != null && od.trim().compareTo("") != 0 ) {


  		// The first three tokens fill rowKey and the next six fill the grid cells, following the
  		// SELECT order.
  		st = new StringTokenizer(od, sep);


		// Add Key Values first
		for ( int k = 0; k < iKeyCol; k++ )  {
			ev = st.nextToken( sep ).trim();
			g.rowKey[i][k] = ev;
		}

		// Load all actual columns into array



        ev = st.nextToken( sep ).trim();
		g.currentText[0][i] = ev;
        ev = st.nextToken( sep ).trim();
		g.currentText[1][i] = ev;
        ev = st.nextToken( sep ).trim();
		g.currentText[2][i] = ev;
        ev = st.nextToken( sep ).trim();
		g.currentText[3][i] = ev;
        ev = st.nextToken( sep ).trim();
		g.currentText[4][i] = ev;
        ev = st.nextToken( sep ).trim();
		g.currentText[5][i] = ev;

        }
    }  // End for ( i = 0; i < iRows; i++ )

   // Create new empty entries for selection
    for ( int n = iRows-20; n < iRows; n++ ) {
        // Blank rows receive the caller's keys, so inserted rows start with the selected store's
        // key. With the WHERE-clause variants the key array is empty, and the blank rows get no
        // key.
        for ( int k = 0; k < keys.length; k++ )
        {
            g.rowKey[n][k] = keys[k];
        }
    }

	  // Copy Temporary vector to text[row][col] array
	  g.newTable();


    // The loading message is cleared only on success; the error path leaves the status to
    // setSqlMessage.
    user.mainmsg.clearStatusMsg();

   return;
  }

  public void DetailGrid1UpdateRowsFromWhereClause( String whereClause )
  {
      // Strip out "where " keyword from main "whereClause"
      int whereLoc = whereClause.indexOf("WHERE ");
      // The WHERE text is trimmed the same way as in DetailGrid1LoadGridFromWhereClause.
      String strWhere = " AND" + whereClause.substring(whereLoc+5);
      DetailGrid1UpdateRowsMain( new String[0], strWhere );
      return;
  }

  /**
   * Same save loop as DetailGrid1UpdateRows, but with no null check on the grid arrays and with
   * progress messages from JDPLang.
   */
  void DetailGrid1UpdateRowsMain( String keys[], String wh )
  {
   // Load info from local panel into class variables
    JDPTextGrid g = DetailGrid1;

    int rowUpdCnt = 0;
    int rowInsCnt = 0;
    int rowUpdNum = 1;
    int rowInsNum = 1;
  	boolean updated = false;
    for ( int r = 0; r < g.rowChanged.length; r++)
    {
       if ( g.rowChanged[r] ) {
            if ( r >= g.totalDataRows ) rowInsCnt++;
            else rowUpdCnt++;
        }
    }

	  for ( int r = 0; r < g.rowChanged.length; r++)
	  {
        if ( g.rowChanged[r] )
        {
      	if ( r >= g.totalDataRows)
          {
            user.mainmsg.setStatusMsg( JDPLang.get("Message7",rowInsNum++, rowInsCnt ), 0 );
            DetailGrid1SaveData( r, "I" );
          }
      	else
          {
            user.mainmsg.setStatusMsg( JDPLang.get("Message8",rowUpdNum++, rowUpdCnt ), 0 );
            // An update marks the grid for reload only when DetailGrid1SaveData returns true,
            // which happens when the row had a record lock value.
            if ( DetailGrid1SaveData( r, "U" ) == true ) updated = true;
          }
        g.rowChanged[r] = false;
        }
      }
       // The grid is reloaded with the same keys and conditions, so the filter stays the same
       // after saving.
       if ( rowInsCnt > 0 || updated == true ) DetailGrid1LoadGridMain( keys, wh  );
        return;

  }

  public void DetailGrid1DeleteRowsFromWhereClause( String whereClause )
  {
      // Strip out "where " keyword from main "whereClause"
      int whereLoc = whereClause.indexOf("WHERE ");
      // The WHERE text is trimmed the same way as in DetailGrid1LoadGridFromWhereClause.
      String strWhere = " AND" + whereClause.substring(whereLoc+5);
      DetailGrid1DeleteRowsMain( new String[0], strWhere );
      return;
  }

  /**
   * Deletes every selected row through DetailGrid1SaveData and then reloads with the same filter,
   * using JDPLang progress messages.
   */
  void DetailGrid1DeleteRowsMain( String keys[], String wh )
  {
   // Load info from local panel into class variables
    JDPTextGrid g = DetailGrid1;
    int rowSelCnt = 0;
    int rowDelNum = 1;

    // A first pass counts the selected rows so the progress message can show "n of total". It uses
    // the same shared array bound as DetailGrid1DeleteRows.
    for ( int r = 0; r < g.rowChanged.length; r++)
    {
       if ( g.rowSelected[r] ) rowSelCnt++;
       }

	  for ( int r = 0; r < g.rowChanged.length; r++)
	  {
          if ( g.rowSelected[r] ) {
           user.mainmsg.setStatusMsg( JDPLang.get("Message9",rowDelNum++, rowSelCnt ), 0 );
          DetailGrid1SaveData(r, "D");
          }
      }
       // Reloading with the caller's keys and conditions drops the deleted rows and keeps the
       // filter unchanged.
       if ( rowSelCnt > 0 ) DetailGrid1LoadGridMain( keys, wh );
      return;
  }


}
