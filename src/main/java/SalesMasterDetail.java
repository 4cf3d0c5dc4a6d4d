/*
 * Builds an AWT inquiry screen that pairs a sales order header with its line items. A search form
 * and result list on the left pick an order, the header fields show the order and its store, and a
 * grid below lists the order's titles, quantities and payment terms. InitClass lays out the
 * components and, through MasterDetail1Main, fills the grid's pull-down choices and runs the first
 * result-list query. Selecting a result calls MasterDetail1Load for the header and
 * MasterDetail1LoadGrid for the rows, both keyed by store id and order number. Apply and Remove
 * walk the grid's changed or selected rows, send one INSERT, UPDATE or DELETE per row through the
 * shared jaggSQL connection, then reload the grid.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Screen module whose state is the component tree built in InitClass plus the grid arrays filled
 * by the load methods, so InitClass must run before any event or load method is used.
 */
public class SalesMasterDetail extends JDPClassLayout
   {
   /**
    * Session object supplying the database path, status bar, focus helper and the gParm vector
    * this screen registers in.
    */
   JDPUser             user;
   /**
    * Query connection shared by the header load, grid load, saves and the title pull-down; the
    * result list uses its own connection.
    */
   JDPJagg             jaggSQL;
   /**
    * Hover help panel; fields registered with addComponent show their captions there, fed by the
    * mouse events forwarded in handleEvent.
    */
   JDPPopupMessage     popuppanel;
   JDPMaskEdit         JDPMaskEditMain;
   /**
    * Stored from InitClass but not read by the methods here.
    */
   String              moduleParameter;

   /**
    * Root panel placed in the center of this layout; everything else nests inside ChiselPanel1
    * within it.
    */
   Panel               Main;

      JDPChiselFramePanel        ChiselPanel1;
	  Panel                      MasterDetail1;
	   Panel                      Panel1;
	    Panel                      Panel2;
	     JDPScrollPanel             ScrollPanel1;
		  Label                      stor_idLabel1;
		  TextField                  b_stor_id1;
		 Label                      stor_nameLabel1;
		  TextField                  b_stor_name1;
		 Label                      stor_addressLabel1;
		  TextField                  b_stor_address1;
		 Label                      cityLabel1;
		  Panel                      cityLine1;
		   TextField                  b_city1;
		   TextField                  b_state1;
		   TextField                  b_zip1;
		 Label                      ord_numLabel1;
		  TextField                  a_ord_num1;
		 Label                      ord_dateLabel1;
		  JDPDate                    a_ord_date1;
	    /**
	     * Line-item grid whose visible columns are title, quantity and terms, while each row's
	     * three-part key (store, order, title) lives in its rowKey array.
	     */
	    JDPTextGrid                MasterDetail1GL1;
	    JDPButtons                 JDPButtons1;
	   Panel                      Panel3;
	    /**
	     * Search form built by MasterDetail1WhereClauseMain; its action event refreshes the result
	     * list.
	     */
	    JDPWhereClause             MasterDetail1SP1;
	    /**
	     * List of matching orders whose selected key is an array of store id and order number, in
	     * that order.
	     */
	    JDPSearchResults           MasterDetail1RL1;

public void InitClass(JDPUser userIn, Panel targetPanelIn, String parameterIn)
	{
    user             = userIn;
    moduleParameter  = parameterIn;
    // Connection bound to the user's database path; InitComponents later tells it not to keep the
    // connection open.
    jaggSQL          = new JDPJagg(user.jaggPath);

	setLayout(new BorderLayout());
	// The popup is added to this container directly, beside the Main panel.
	popuppanel = new JDPPopupMessage(user,this);
	 add(popuppanel);
	JDPMaskEditMain = new JDPMaskEdit(); 

   Main             = new Panel();
	  
      ChiselPanel1               = new JDPChiselFramePanel(user,"Sales Detail Inquiry");
	  MasterDetail1              = new Panel();
	   Panel1                     = new Panel();
	    Panel2                     = new Panel();
	     ScrollPanel1               = new JDPScrollPanel();
		  stor_idLabel1              = new Label("Store Id:",Label.LEFT);
		  // Initial texts such as b.stor_id are column names; MasterDetail1ClearFields, run from
		  // MasterDetail1Main, empties them before the screen is shown.
		  b_stor_id1                 = new TextField("b.stor_id",6);
		 stor_nameLabel1            = new Label("Name:",Label.LEFT);
		  b_stor_name1               = new TextField("b.stor_name",42);
		 stor_addressLabel1         = new Label("Address:",Label.LEFT);
		  b_stor_address1            = new TextField("b.stor_address",42);
		 // Caption left empty, so the city, state and zip row has no label.
		 cityLabel1                 = new Label("",Label.LEFT);
		  cityLine1                  = new Panel();
		   b_city1                    = new TextField("b.city",22);
		   b_state1                   = new TextField("b.state",4);
		   b_zip1                     = new TextField("b.zip",7);
		 ord_numLabel1              = new Label("Order Number:",Label.LEFT);
		  a_ord_num1                 = new TextField("a.ord_num",20);
		 ord_dateLabel1             = new Label("Order Date:",Label.LEFT);
		  a_ord_date1                = new JDPDate(user,"",19);
	    MasterDetail1GL1           = new JDPTextGrid(user);
	    // Labels and icons are parallel arrays; button index 0 is Apply, 1 Refresh and 2 Remove,
	    // matching the checks in handleEvent.
	    String         JDPButtons1Labels[] = { "Apply", "Refresh", "Remove"};
	    int            JDPButtons1Icons[]  = { JDPButton.getIconValue("Save"), JDPButton.getIconValue("Undo"), JDPButton.getIconValue("Delete")};
	    JDPButtons1                = new JDPButtons(user,JDPButtons1Labels, JDPButtons1Icons, JDPButtons.getAlignmentValue("Horizontal")); 
	   Panel3                     = new Panel();

	Main.setLayout(new BorderLayout());
	add("Center",Main);
	
		Main.add("Center", ChiselPanel1);
		ChiselPanel1.add("Center", MasterDetail1);
		MasterDetail1.setLayout(new BorderLayout());
		// Must run here, after the header fields and grid exist and before Panel3 is filled,
		// because it creates MasterDetail1SP1 and MasterDetail1RL1, which are null until then, and
		// runs the first result-list query.
		MasterDetail1Main();
		MasterDetail1.add("Center", Panel1);
		 Panel1.setLayout(new BorderLayout());
		 
		 Panel1.add("North", Panel2);
		  Panel2.setLayout(new BorderLayout());
		  Panel2.add("Center", ScrollPanel1);
			// The scroll panel takes alternating Left and Right children, pairing each caption
			// with its field on one row.
			ScrollPanel1.add("Left", stor_idLabel1);
			ScrollPanel1.add("Right", b_stor_id1);
			ScrollPanel1.add("Left", stor_nameLabel1);
			ScrollPanel1.add("Right", b_stor_name1);
			ScrollPanel1.add("Left", stor_addressLabel1);
			ScrollPanel1.add("Right", b_stor_address1);
			ScrollPanel1.add("Left", cityLabel1);
			ScrollPanel1.add("Right", cityLine1);
			 // The line layout places city, state and zip side by side in the single Right slot.
			 cityLine1.setLayout(new JDPLineLayout());
			 cityLine1.add("Left", b_city1);
			 cityLine1.add("Left", b_state1);
			 cityLine1.add("Left", b_zip1);
			ScrollPanel1.add("Left", ord_numLabel1);
			ScrollPanel1.add("Right", a_ord_num1);
			ScrollPanel1.add("Left", ord_dateLabel1);
			ScrollPanel1.add("Right", a_ord_date1);
			
		 // Header fields sit at the top, the grid fills the middle and the buttons sit below it.
		 Panel1.add("Center", MasterDetail1GL1);
		 Panel1.add("South", JDPButtons1);
		 
		// Search form above the result list on the west side.
		MasterDetail1.add("West", Panel3);
		 Panel3.setLayout(new BorderLayout());
		 Panel3.add("North", MasterDetail1SP1);
		 Panel3.add("Center", MasterDetail1RL1);
		 

	stor_idLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
	 // Store fields come from the joined stores table and are shown read-only; the order number
	 // and date fields stay editable.
	 b_stor_id1.setEditable(false);	
	// Registers the field with the popup help under the given caption.
	popuppanel.addComponent(b_stor_id1,"Stor Id","");
	
	b_stor_id1.setEditable(false);	 
	stor_nameLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
	 b_stor_name1.setEditable(false);	
	popuppanel.addComponent(b_stor_name1,"Stor name","");
	
	b_stor_name1.setEditable(false);	 
	stor_addressLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
	 b_stor_address1.setEditable(false);	
	popuppanel.addComponent(b_stor_address1,"Stor Address","");
	
	b_stor_address1.setEditable(false);	 
	cityLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
	 b_city1.setEditable(false);	
	popuppanel.addComponent(b_city1,"City","");
	
	b_city1.setEditable(false);	 
   b_state1.setEditable(false);		
	popuppanel.addComponent(b_state1,"State","");
	
	b_state1.setEditable(false);	 
   b_zip1.setEditable(false);		
	popuppanel.addComponent(b_zip1,"Zip","");
	
	b_zip1.setEditable(false);	 	
	ord_numLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
	popuppanel.addComponent(a_ord_num1,"Ord Num","");
	
	ord_dateLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
	popuppanel.addComponent(a_ord_date1,"Ord Date","");

    // Turns off the kept-open connection once the layout is done.
    InitComponents();
    user.gParm.addElement(this);
	}	


public boolean handleEvent(Event event)
   {
	    
   // Returns true when the event is consumed here; false lets AWT keep passing it on.
   switch(event.id)
      {
	      
	  //**********************   
      case Event.KEY_PRESS:
      //**********************
      	if(event.key == 9 && event.modifiers != Event.SHIFT_MASK)
	       {
	         // Plain Tab moves focus forward through the eight header fields in screen order,
	         // wrapping from the order date back to the store id; Tab with any modifiers other
	         // than exactly Shift also lands here.
	         if(event.target.equals(b_stor_id1)) 	{ user.u.cursor(b_stor_name1); 	return(true);} 
	         if(event.target.equals(b_stor_name1)) 	{ user.u.cursor(b_stor_address1); 	return(true);} 
	         if(event.target.equals(b_stor_address1)) 	{ user.u.cursor(b_city1); 	return(true);} 
	         if(event.target.equals(b_city1)) 	{ user.u.cursor(b_state1); 	return(true);} 
	         if(event.target.equals(b_state1)) 	{ user.u.cursor(b_zip1); 	return(true);} 
	         if(event.target.equals(b_zip1)) 	{ user.u.cursor(a_ord_num1); 	return(true);} 
	         if(event.target.equals(a_ord_num1)) 	{ user.u.cursor(a_ord_date1); 	return(true);} 
	         if(event.target.equals(a_ord_date1)) 	{ user.u.cursor(b_stor_id1); 	return(true);} 
	       }
         else
      	if(event.key == 9 && event.modifiers == Event.SHIFT_MASK)
	       {
	         // Shift+Tab walks the same ring backwards, so the store id goes to the order date.
	         if(event.target.equals(b_stor_id1)) 	{ user.u.cursor(a_ord_date1);	return(true);}
	         if(event.target.equals(b_stor_name1)) 	{ user.u.cursor(b_stor_id1);	return(true);}
	         if(event.target.equals(b_stor_address1)) 	{ user.u.cursor(b_stor_name1);	return(true);}
	         if(event.target.equals(b_city1)) 	{ user.u.cursor(b_stor_address1);	return(true);}
	         if(event.target.equals(b_state1)) 	{ user.u.cursor(b_city1);	return(true);}
	         if(event.target.equals(b_zip1)) 	{ user.u.cursor(b_state1);	return(true);}
	         if(event.target.equals(a_ord_num1)) 	{ user.u.cursor(b_zip1);	return(true);}
	         if(event.target.equals(a_ord_date1)) 	{ user.u.cursor(a_ord_num1);	return(true);}
	       }
	      // Keys other than Tab, or Tab on a component outside the ring, fall through unconsumed.
	      return(false);
	 //**********************   
	  case Event.MOUSE_MOVE:
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
      //**********************
         {
          // Forwarded so the popup help can show or hide the caption of the field under the mouse.
          popuppanel.postEvent(event);
          return(false);	//let this event be processed later also
         }
	   //**************
       case 1001:
       //**************
        	
	        if(event.target.equals(JDPButtons1.button[0]))
	           {
	            // Event id 1001 is AWT's action event. Apply saves the changed grid rows, then
	            // reloads them under the same selected key.
	            MasterDetail1UpdateRows(MasterDetail1RL1.getSelectedKey());    
	            return true;
	           }
	        	
	        if(event.target.equals(JDPButtons1.button[1]))
	           {
	            // Refresh reallocates the grid arrays from the database, so unsaved edits are
	            // dropped.
	            MasterDetail1LoadGrid(MasterDetail1RL1.getSelectedKey());        
	            return true;
	           }
	        	
	        if(event.target.equals(JDPButtons1.button[2]))
	           {
	            // Remove deletes the grid rows marked selected and reloads.
	            MasterDetail1DeleteRows(MasterDetail1RL1.getSelectedKey());    
	            return true;
	           }
	        	
	        if((event.target.equals(MasterDetail1SP1)))
	           {
			    // A submitted search replaces the result list: the list is emptied, given the
			    // form's FROM/WHERE text and reloaded.
			    MasterDetail1RL1.clearList();
		    	MasterDetail1RL1.setFromWhereClause(MasterDetail1SP1.getFromWhereClause());
		    	MasterDetail1RL1.loadList();
	            return true;
	           }
	        if((event.target.equals(MasterDetail1RL1)))
	           {
			    // Picking an order fills the header first and then the grid, both keyed by store
			    // id and order number.
			    MasterDetail1Load(MasterDetail1RL1.getSelectedKey());
			    MasterDetail1LoadGrid(MasterDetail1RL1.getSelectedKey());
 	            return true;
	           }	        	
         // Action events from other components are not handled here.
         return(false);
      }
   return(false);
   }

public void InitComponents()
   {
	jaggSQL.setKeepConnectionOpen(false);
	
   }

//*********************
//*** MasterDetail1    ***
//*********************
//================================
public void MasterDetail1Main()
//================================
	{
	// Order matters: the grid's columns are set and its pull-down choices loaded before any grid
	// data is mapped to titles; the search form and result list come last.
	MasterDetail1ClearFields();
	MasterDetail1SetGridSettings();
	MasterDetail1LoadChoices();
	MasterDetail1WhereClauseMain();
	MasterDetail1SearchResultsMain(); 
	}



//================================
public void MasterDetail1Load(String detailKey[])
//================================
   {
    int currentRow = 0;	//reading this many rows.
    String sql;
    Vector dataBuffer  = new Vector();
    String sep = jaggSQL.getSEP();
    String dataString                    = "";
    StringTokenizer st;
    
    // A null key clears the header and stops.
    if(detailKey == null || detailKey.length < 0)
    	{MasterDetail1ClearFields(); return;}
    else
	   sql = "SELECT a.ord_num,a.ord_date,b.stor_id,b.stor_name,b.stor_address,b.city,b.state,b.zip FROM {oj dbo_sales a LEFT OUTER JOIN dbo_stores b ON a.stor_id = b.stor_id} WHERE " + "(1=1)";	
       
       // Each present, non-null key part adds one filter; the result list supplies two parts, so
       // the title_id filter applies only to a longer key. For key {"S1","O5"} the WHERE becomes
       // (1=1) AND a.stor_id='S1' AND a.ord_num='O5'.
       if(detailKey.length > 0 && detailKey[0] != null) sql += " AND " + "a.stor_id=" + "\'" + sqlText(detailKey[0]) + "\'"; 
       if(detailKey.length > 1 && detailKey[1] != null) sql += " AND " + "a.ord_num=" + "\'" + sqlText(detailKey[1]) + "\'"; 
       if(detailKey.length > 2 && detailKey[2] != null) sql += " AND " + "a.title_id=" + "\'" + sqlText(detailKey[2]) + "\'"; 
	 
    // Every query method sets the same connection settings on jaggSQL before executing.
    jaggSQL.setDSN("JDP Tutorial");	  
    jaggSQL.setUID("");	  
    jaggSQL.setPWD("");	  
    jaggSQL.setMRW("1000");	  
    jaggSQL.setTOUT("60");	  
    user.mainmsg.setStatusMsg(JDPLang.get("Message0"),0);
    // execSQL returns the row count, or -1 on error, and places each row in dataBuffer as one
    // string split by sep.
    int cnt =jaggSQL.execSQL(sql,dataBuffer);
    // On error the SQL message is shown and the header keeps whatever it held.
    if (cnt == -1){user.u.setSqlMessage(jaggSQL,sql);  return;}
    currentRow = 0;
    if(cnt >= 1)	//at least one row of data has been returned.
    	{
         // Only the first row fills the header; a blank row string leaves the fields unchanged.
         dataString = (String)dataBuffer.elementAt(currentRow);
         if(dataString != null && dataString.trim().compareTo("") != 0) 
             {
              // Tokens follow the SELECT order: ord_num, ord_date, then the six store columns.
              st = new StringTokenizer(dataString,sep);
			  a_ord_num1.setText(st.nextToken().trim());
			  // The date column arrives as a number, parsed to a long and formatted for display by
			  // JDPDate.
			  a_ord_date1.setText(JDPDate.format(Long.valueOf(st.nextToken()).longValue()));
                 b_stor_id1.setText(st.nextToken().trim());
                 b_stor_name1.setText(st.nextToken().trim());
                 b_stor_address1.setText(st.nextToken().trim());
                 b_city1.setText(st.nextToken().trim());
                 b_state1.setText(st.nextToken().trim());
                 b_zip1.setText(st.nextToken().trim());
			    
			  
             } //end(dataString
         // With more than one row the duplicate-key message stays in the status bar and the method
         // returns before the status is cleared.
         if(cnt > 1)
	         {user.mainmsg.setStatusMsg(JDPLang.get("Message1"),10); return;}  //dup-key
       }  	  //end(cnt
    else
	   {user.mainmsg.setStatusMsg(JDPLang.get("Message2"),10); MasterDetail1ClearFields(); return;} //end(cnt==0
    // Reached only when exactly one row matched.
    user.mainmsg.clearStatusMsg();
    }//****************************************** End of Load ******************************************   



//================================
public void MasterDetail1ClearFields()
//================================
   {
    // Empties every header field, order and store alike; used before first display, on a null key
    // and when no row matches.
    a_ord_num1.setText("");
    a_ord_date1.setText("");
       b_stor_id1.setText("");
       b_stor_name1.setText("");
       b_stor_address1.setText("");
       b_city1.setText("");
       b_state1.setText("");
       b_zip1.setText("");
    }




//================================
public boolean MasterDetail1CheckFields()
//================================
   {
    
    // No checks are made; every input is accepted.
    return(true);
    }

//================================
private static String sqlText(String value)
//================================
   {
    // Doubles each single quote so the value stays inside the surrounding quoted SQL literal, e.g.
    // O'Neil becomes O''Neil; null is returned unchanged.
    if(value == null) return value;
    // Capacity leaves room for a few doubled quotes beyond the original length.
    StringBuffer buf = new StringBuffer(value.length() + 8);
    for(int i = 0; i < value.length(); i++)
       {
        char c = value.charAt(i);
        if(c == '\'') buf.append("''");
        else buf.append(c);
       }
    return buf.toString();
   }


//================================
public void MasterDetail1LoadGridFromWhereClause(String selectQuery)
//================================
    {
     String query = "";
     int i;

     // Expects text containing "WHERE "; the substring from five characters past its start keeps
     // the space after WHERE, so "... WHERE a.qty>5" yields " AND a.qty>5", appended after the
     // grid query's own (1=1).
     i = selectQuery.indexOf("WHERE ");
     query = new StringBuffer(" AND").append(selectQuery.substring(i+5)).toString(); //rm WHERE
     // An empty key array means no key filter and no keys seeded into the blank rows.
     MasterDetail1LoadGridMain(new String[0], query); 
    }


//================================
public void MasterDetail1LoadGrid(String detailKey[])
//================================
    {
     // Key-only load; detailKey must not be null, since its length is read.
     MasterDetail1LoadGridMain(detailKey, null); 
    }

//================================
void MasterDetail1LoadGridMain(String detailKey[], String userWhere)		//if key is empty, userWhere has contents
//================================
   {
    int index = 0;
    JDPTextGrid gl = MasterDetail1GL1;
    String sql;
    String dataString;
    Vector dataBuffer  = new Vector();
    String sep = jaggSQL.getSEP();
    int rowNum = 0, colNum = 0;
    StringTokenizer st;
    int cnt    = 0;
    // Three visible columns: title, quantity and terms.
    int FIELDS = 3;
    // Three key parts per row: store id, order number and title id.
    int KEY = 3;
    int mostRows = 0;
    //if a where clause is used, detailKey[] is empty and userWhere is added to the sql statement.
    //otherwise detailKey[] contains the detail key
    
    Vector list1 = new Vector();
    Vector list2 = new Vector();
    
    // The first three columns form the row key and the last three fill the cells; title_id appears
    // twice so it serves both as a key part and as the title column.
    sql = "SELECT a.stor_id, a.ord_num, a.title_id, a.title_id, a.qty, a.payterms FROM {oj dbo_sales a LEFT OUTER JOIN dbo_stores b ON a.stor_id = b.stor_id} WHERE " + "(1=1)  ";
    
       if(detailKey.length > 0 && detailKey[0] != null) sql += " AND " + "a.stor_id=" + "\'" + sqlText(detailKey[0]) + "\'"; 
       if(detailKey.length > 1 && detailKey[1] != null) sql += " AND " + "a.ord_num=" + "\'" + sqlText(detailKey[1]) + "\'"; 
       if(detailKey.length > 2 && detailKey[2] != null) sql += " AND " + "a.title_id=" + "\'" + sqlText(detailKey[2]) + "\'"; 

    // userWhere is appended as-is, so it must start with AND, as the FromWhereClause methods
    // produce.
    if(userWhere != null) sql += userWhere;
    
    user.mainmsg.setStatusMsg(JDPLang.get("Message0"),0);

    //**********************************
    //*** load data from the columns ***
    //**********************************
    
    jaggSQL.setDSN("JDP Tutorial");	   
    jaggSQL.setUID("");	  
    jaggSQL.setPWD("");	  
    jaggSQL.setMRW("1000");	  
    jaggSQL.setTOUT("60");	  
    cnt =jaggSQL.execSQL(sql,dataBuffer);
    if (cnt == -1){user.u.setSqlMessage(jaggSQL,sql);  return;}

    // totalDataRows marks where loaded rows end; the save methods treat any changed row at or past
    // it as a new row to insert.
    gl.totalDataRows  = jaggSQL.getRowCount();
    // Twenty spare rows follow the data rows for new entries; with 5 rows found, the arrays hold
    // 25 rows and rows 5 to 24 are blank.
    mostRows          = jaggSQL.getRowCount() + 20;
    // currentText is indexed [column][row], while rowKey is [row][keyPart].
    gl.currentText    = new String[FIELDS][mostRows];
    // Change and selection tracking is dropped along with the old data.
    gl.cellChanged    = null;
    gl.rowChanged     = null;
    gl.columnSelected = null;
    gl.rowKey         = new String[mostRows][KEY];
    // One lock slot per row, left empty here.
    gl.recordLockValue= new String[mostRows]; 
    
    //*******************************************************
    //*** if where clause returned row, set up the screen ***
    //*******************************************************
      
	for(rowNum = 0 ;rowNum < mostRows - 20;rowNum++)
		{
		// Rows are read up to the connection's row count; a blank string leaves that row's key and
		// cells null.
		dataString = (String)dataBuffer.elementAt(rowNum);
        if(dataString != null && dataString.trim().compareTo("") != 0) 
            {
            st = new StringTokenizer(dataString,sep);
                // The first three tokens fill the row key.
                for(colNum = 0;colNum < KEY;colNum++) gl.rowKey[rowNum][colNum] = st.nextToken().trim();
                for(colNum = 0;colNum < FIELDS;colNum++) 
                	{
                     dataString = st.nextToken().trim();    //col
                     gl.currentText[colNum][rowNum] = dataString;
	               	 // Title ids are shown as title text: the id's position in the value vector
	               	 // picks the item at the same position in the pull-down list; an id not in the
	               	 // vector is shown raw.
	               	 if(colNum == 0 && gl.pullDownValue[0][0].indexOf(dataString) >= 0) gl.currentText[colNum][rowNum] = gl.pullDownList[0][0].getItem(gl.pullDownValue[0][0].indexOf(dataString));
	               	 // Terms map the same way through column 2's lists, whose values and labels
	               	 // are identical.
	               	 if(colNum == 2 && gl.pullDownValue[2][0].indexOf(dataString) >= 0) gl.currentText[colNum][rowNum] = gl.pullDownList[2][0].getItem(gl.pullDownValue[2][0].indexOf(dataString));
	               	 
	               	 
                  	} //end(col
			} //end(dataString 
	    } 
	    
	for(rowNum = mostRows -20;rowNum < mostRows ;rowNum++) //add 20 empty lines
		{
		    // Blank rows inherit the detail key, so a new line is inserted under the selected
		    // store and order; rows loaded through a where clause get no key.
		    for(colNum = 0;colNum < detailKey.length;colNum++) gl.rowKey[rowNum][colNum] = detailKey[colNum];
		} 
    // Redraws the grid from the arrays just built.
    gl.newTable();	//redraw grid	   	
    user.mainmsg.clearStatusMsg();
    }	//end(MasterDetail1LoadGridMain(key

//================================  
public void MasterDetail1UpdateRowsFromWhereClause(String userWhere) 
//================================  
   {
    String query = ""; 
    int i = 0;
    
    // Same WHERE stripping as the grid load; the resulting AND clause is passed through so the
    // reload after saving uses the same filter.
    i = userWhere.indexOf("WHERE ");
    query = new StringBuffer(" AND").append(userWhere.substring(i+5)).toString(); //rm WHERE
    
    MasterDetail1UpdateRowsMain(new String[0], query);
    }   
    

//================================    
public void MasterDetail1UpdateRows(String detailKey[])	//update all rows that have changed.
//================================
   {
   	// Saves against the selected key and reloads with it.
   	MasterDetail1UpdateRowsMain(detailKey, null);
   }

//================================
void MasterDetail1UpdateRowsMain(String detailKey[], String userWhere)	//update all rows that have changed.
//================================
   {
    JDPTextGrid gl = MasterDetail1GL1;
    int i = 0;
    int totalRowsChanged = 0;
    int totalRowsInserted = 0;
    int loadFlag = 0;
    
    // First pass counts inserts and updates so the progress messages can show n of total; rows
    // past totalDataRows are new.
    for(i =0; i < gl.rowChanged.length; i++)
    	{
    	   if(gl.rowChanged[i])
    	   	 if(i >= gl.totalDataRows) totalRowsInserted++; 
    	   	 else
    	     totalRowsChanged++;
    	}
	 // Counters start at 1 and post-increment, so the first message reads 1 of the total.
	 int insertCounter = 1;
	 int updateCounter = 1;
    for(i =0; i < gl.rowChanged.length; i++)
    	{
    	   if(gl.rowChanged[i])
    	   	{
    	   	  if(i >= gl.totalDataRows) 
    	   	  	{
    	   	     // ***** inserting a new row instead (no row key exists for this row)
	    	     user.mainmsg.setStatusMsg(JDPLang.get("Message7",insertCounter++,totalRowsInserted),0);
    	   	     // The insert result is ignored; any inserted row forces a reload below.
    	   	     MasterDetail1SaveData(i, "I"); 	
    	   	    }
    	   	  else
    	   	  {
    	   	   //*****update the existing row
	    	    user.mainmsg.setStatusMsg(JDPLang.get("Message8",updateCounter++,totalRowsChanged),0);
    	   	    // SaveData returns true when the row carried a lock value, which forces a reload.
    	   	    if(MasterDetail1SaveData(i, "U")) 
    	   	  	   loadFlag = 1;
    	   	  }  	   	    
    	   	  // Clearing the flag keeps the row from being sent again on the next Apply.
    	   	  gl.rowChanged[i] = false;
    	   	}
    	}
    	
    // Reloads only after a lock case or when any row was inserted; plain successful updates leave
    // the grid as shown.
    if(loadFlag != 0 || totalRowsInserted > 0) MasterDetail1LoadGridMain(detailKey, userWhere);
    }

//================================
public void MasterDetail1DeleteRowsFromWhereClause(String userWhere)
//================================
   {
    String query = ""; 
    int i = 0;
    
    // Strips WHERE the same way as the update and grid-load variants.
    i = userWhere.indexOf("WHERE ");
    query = new StringBuffer(" AND").append(userWhere.substring(i+5)).toString(); //rm WHERE
        
    MasterDetail1DeleteRowsMain(new String[0], query);
   }	


//================================    
public void MasterDetail1DeleteRows(String detailKey[])
//================================
   {
   	MasterDetail1DeleteRowsMain(detailKey, null);
   }

//================================
void MasterDetail1DeleteRowsMain(String detailKey[], String userWhere)
//================================
   {
    JDPTextGrid gl = MasterDetail1GL1;
    int i = 0;
    int count = 0;
    
    // Counts rows marked in rowSelected while walking the length of rowChanged, so both arrays
    // must cover the same rows.
    for(i =0; i < gl.rowChanged.length; i++)
    	{
    	   if(gl.rowSelected[i])
    	   	 count++;
    	}
	 int counter = 1;
     for(i =0; i < gl.rowChanged.length; i++)
    	{
    	   if(gl.rowSelected[i])
    	   	 {
    	   	  user.mainmsg.setStatusMsg(JDPLang.get("Message9", counter++, count),0);
    	   	  // Each selected row is deleted by its three-part key; a failure only posts a
    	   	  // message.
    	   	  MasterDetail1SaveData(i, "D"); 	
    	   	 }
    	}
    // Reloads once after all deletes, and not at all when nothing was selected.
    if(count > 0)
	    MasterDetail1LoadGridMain(detailKey, userWhere);
    }

//================================ 
boolean MasterDetail1SaveData(int row, String action)
//================================
   {
      String sql;
      JDPTextGrid gl = MasterDetail1GL1;

      Vector dataBuffer  = new Vector();
      String sep = jaggSQL.getSEP();
      int cnt = 0;
     String key = "";
     String recordLockSql = null; 

     // Every action writes only to dbo_sales; the joined store columns are never written.
     final String  updateTable = "dbo_sales";
     
     jaggSQL.setDSN("JDP Tutorial");	  
     jaggSQL.setUID("");	  
     jaggSQL.setPWD("");	  
     jaggSQL.setMRW("1000");	  
     jaggSQL.setTOUT("60");	  
     // action is I, D, or anything else for update; the returned flag is true only when the row
     // had a lock value, telling the caller to reload.
     if(action.equals("I")) //************ prepare to insert a new record
         {
          // The insert takes store id and order number from the row key, title id and terms from
          // the values parallel to the displayed pull-down text, quantity as a number, and an
          // order date formatted by JDPDate from an empty string.
          sql = new StringBuffer("INSERT INTO ").append(updateTable).append(" (stor_id, ord_num, title_id, qty, payterms, ord_date").
			            append(") VALUES('").append(sqlText(gl.rowKey[row][0])).append("', ").	            
			            append("'").append(sqlText(gl.rowKey[row][1])).append("', ").		            
			            append("'").append(sqlText((String)gl.pullDownValue[0][0].elementAt(user.u.listIndexOf(gl.pullDownList[0][0],gl.currentText[0][row])))).append("', ").		            
			            append("").append(JDPUtils.tonum(gl.currentText[1][row])).append(", ").		            
			            append("'").append(sqlText((String)gl.pullDownValue[2][0].elementAt(user.u.listIndexOf(gl.pullDownList[2][0],gl.currentText[2][row])))).append("', ").		            
			            append("'").append(JDPDate.format("")).append("'").
				   append(")").toString();
                                                                    
         }
      else if(action.equals("D")) //************ prepare to delete a record
      	 {
          // Delete matches on all three key parts from rowKey, not on the edited cells.
          sql = new StringBuffer("DELETE FROM ").append(updateTable).
			   append(" WHERE stor_id=").append("\'").append(sqlText(gl.rowKey[row][0])).append("\'").
			   append(" AND ord_num=").append("\'").append(sqlText(gl.rowKey[row][1])).append("\'").
			   append(" AND title_id=").append("\'").append(sqlText(gl.rowKey[row][2])).append("\'").toString();
			  //test whether record is locked
			  if(gl.recordLockValue[row] != null) recordLockSql = sql;
      	 }
      else	//******************* prepare to update a record
	       {
	            // Update writes only quantity and terms; the title is a key part and stays
	            // unchanged.
	            sql = new StringBuffer("UPDATE ").append(updateTable).
			   append(" SET qty = ").append(JDPUtils.tonum(gl.currentText[1][row])).append(", " ).
			   append("payterms").append(" = ").append("'").append(sqlText((String)gl.pullDownValue[2][0].elementAt(user.u.listIndexOf(gl.pullDownList[2][0],gl.currentText[2][row])))).append("'").
			   append(" WHERE stor_id=").append("\'").append(sqlText(gl.rowKey[row][0])).append("\'").
			   append(" AND ord_num=").append("\'").append(sqlText(gl.rowKey[row][1])).append("\'").
			   append(" AND title_id=").append("\'").append(sqlText(gl.rowKey[row][2])).append("\'").toString();
			  //test whether record is locked
			  if(gl.recordLockValue[row] != null) recordLockSql = sql;
	        }

   	  // cnt is the number of rows affected, or -1 on error.
   	  cnt =jaggSQL.execSQL(sql,dataBuffer);
   	  if(user.DEBUG) System.out.println(new StringBuffer("saveData CNT: ").append(Integer.toString(cnt)).toString());
   	  // No row affected while a lock value is present counts as a lock conflict; the user chooses
   	  // Reload (button 0) or Update (button 1).
   	  if (cnt == 0 && recordLockSql != null) //record lock message
	    {
         String buttonText[]={"Reload","Update"};
		 int buttonLayoutValue[] = {6, 0};
		 JDPMessageDialog confirm = new JDPMessageDialog(user,user.jdpMainWindow,JDPLang.get("Dialog0"),

                                                                     JDPLang.get("Dialog1"),
                                                                     buttonText,buttonLayoutValue);

	     confirm.display();
	     // Any choice other than Update returns true so the caller reloads without saving.
	     if(confirm.getPressedButton() != 1) return(true); //do not save
	              Vector lockBuffer = new Vector();
	              // Update re-runs the same statement, and its count replaces cnt for the checks
	              // below.
	              cnt =jaggSQL.execSQL(recordLockSql,lockBuffer);

	      }  // end: record lock logic
   	  // -1 shows the SQL error and returns false.
   	  if (cnt == -1){user.u.setSqlMessage(jaggSQL,sql); return(false);}
   	  // Exactly one affected row is success, with a message per action; any other count is
   	  // reported through the SQL message.
   	  if(cnt == 1)
      	 {
          if(action.equals("I")) user.mainmsg.setStatusMsg(JDPLang.get("Message4"),3);
          else
          if(action.equals("D")) user.mainmsg.setStatusMsg(JDPLang.get("Message5"),3);
          else user.mainmsg.setStatusMsg(JDPLang.get("Message6"),3);
         }
      else user.u.setSqlMessage(jaggSQL,sql); //***** SQL ERROR ********************************
      // True whenever the row carried a lock value, whether or not the write succeeded.
      if(recordLockSql != null) return(true); //record update conflict/reload
     return(false);  
    } 
 //================================
 public void MasterDetail1LoadEmptyGrid()
//================================
   {
    JDPTextGrid gl = MasterDetail1GL1;
    // Fifty blank rows of three columns, each with a one-part key, shown before any order is
    // chosen.
    gl.currentText    = new String[3][50];
    gl.cellChanged    = null;
    gl.rowChanged     = null;
    gl.columnSelected = null;
    gl.rowKey         = new String[50][1];
    gl.newTable();
    // Set after newTable, so every changed row counts as new for the save methods until real data
    // is loaded.
    gl.totalDataRows = 0; 
   }
 //================================
 void MasterDetail1SetGridSettings()
//================================
   {
   
   	if(MasterDetail1 == null)         MasterDetail1          = new JDPTextGrid(user);
   	JDPTextGrid gl = MasterDetail1GL1;
    int i = 0;
    int FIELDS = 3;
    // Each style array has one slot per column.
    gl.columnHeader = new String[FIELDS];
    gl.columnHeaderStyle = new int[FIELDS];
    gl.columnStyle = new int[FIELDS];
    gl.columnHeaderColor = new Color[FIELDS];
    gl.columnColor = new Color[FIELDS];
    gl.columnBGColor = new Color[FIELDS];
    gl.columnProtected = new boolean[FIELDS];
    gl.columnWidth = new int[FIELDS];
    gl.rightJustify = new boolean[FIELDS];
    gl.rowHeader = null;
    gl.columnHeight = null;
    for(i=0;i < FIELDS;i++)
    	{
    	 // Bold headers, plain cells, black text on white for all three columns.
    	 gl.columnHeaderStyle[i] = Font.BOLD;
    	 gl.columnStyle[i] = Font.PLAIN;
    	 gl.columnHeaderColor[i] = Color.black;
    	 gl.columnColor[i] = Color.black;
    	 gl.columnBGColor[i] = Color.white;
    	 gl.columnStyle[i] = Font.PLAIN;
    	}
    
	// Title and Terms are protected; Quantity is the only typed column, converted by
	// JDPUtils.tonum on save.
	gl.columnProtected[0] = true;     gl.columnProtected[2] = true;	

	gl.columnWidth[0] = 307;     gl.columnWidth[1] = 52;     gl.columnWidth[2] = 100;	

	// Quantity is numeric and right-aligned.
	gl.rightJustify[1] = true;	

	// Headers follow the column order used by currentText: 0 title, 1 quantity, 2 terms.
	gl.columnHeader[0] = "Title";     gl.columnHeader[1] = "Quantity";     gl.columnHeader[2] = "Terms";	
     
	
    // Ends by showing the empty 50-row grid.
    MasterDetail1LoadEmptyGrid();
 	}
 
 //================================
 void MasterDetail1LoadChoices()
//================================
   {
   	 JDPTextGrid gl = MasterDetail1GL1;
   	 int FIELDS = 3;
	 jaggSQL.setDSN("JDP Tutorial");	  
	 jaggSQL.setUID("");	  
	 jaggSQL.setPWD("");	  
	 jaggSQL.setMRW("1000");	  
	 jaggSQL.setTOUT("60");	  
	 // Columns 0 and 2 become pull-downs; column 1 keeps plain text entry.
	 gl.isPullDownCol = new boolean[FIELDS];
	 gl.pullDownColType = new int[FIELDS];
	 // One list per column at [column][0]; the value vector at the same index must stay parallel
	 // to it item by item, since load and save translate between them by position.
	 gl.pullDownList = new List[FIELDS][1];
	 gl.isPullDownCol[0] = true;     gl.isPullDownCol[2] = true;
	 		     	 gl.pullDownColType[0] = 0;
     	 gl.pullDownColType[2] = 0;	
	     	 gl.pullDownList[0][0] = new List();
    	 gl.pullDownList[2][0] = new List();
     	 gl.pullDownValue[2][0] = new Vector();

   	 	 // Payment terms use fixed items whose display text and stored value are the same.
   	 	 gl.pullDownList[2][0].addItem("Net 30");
   	 	 gl.pullDownValue[2][0].addElement("Net 30");
   	   	 gl.pullDownList[2][0].addItem("Net 60");
   	 	 gl.pullDownValue[2][0].addElement("Net 60");
   	   	 gl.pullDownList[2][0].addItem("ON invoice");
   	 	 gl.pullDownValue[2][0].addElement("ON invoice");
     	 gl.pullDownValue[0][0] = new Vector();
     	 // Fills the title list and its value vector from dbo_titles using the title and title_id
     	 // columns, running through jaggSQL with the settings just set.
     	 new JDPLoadChoice(user, jaggSQL, gl.pullDownList[0][0], "title","title_id", "dbo_titles", "(1=1)", gl.pullDownValue[0][0]);
  	 }


//==========================================
   public void MasterDetail1WhereClauseMain()
//==========================================
	{
	String           labels[]				      ;
	String           fields[]				      ;
	Vector           operatorLabelVectors	      ;
    Vector           operatorValueVectors	      ;
	   int           widths[]                     ;
	   boolean           enabled[]                    ;

   // Three searchable fields, order number, store name and store address, each paired with its
   // column.
   labels = new String[3];
   fields = new String[3];
   operatorLabelVectors = new Vector();
   operatorValueVectors = new Vector();
   labels[0] = "Order Num"; fields[0] = "a.ord_num";
    labels[1] = "Store name"; fields[1] = "b.stor_name";
    labels[2] = "Store Address"; fields[2] = "b.stor_address";
    // One operator list per field, labels and values kept parallel; both Begins with and Contains
    // map to the like operator.
    operatorLabelVectors.addElement(new Vector());
    operatorValueVectors.addElement(new Vector());
    operatorLabelVectors.addElement(new Vector());
    operatorValueVectors.addElement(new Vector());
   operatorLabelVectors.addElement(new Vector());
    operatorValueVectors.addElement(new Vector());
    ((Vector)operatorLabelVectors.elementAt(0)).addElement("Begins with");
       ((Vector)operatorValueVectors.elementAt(0)).addElement("like");
    ((Vector)operatorLabelVectors.elementAt(0)).addElement("Contains");
       ((Vector)operatorValueVectors.elementAt(0)).addElement("like");
    ((Vector)operatorLabelVectors.elementAt(1)).addElement("Begins with");
       ((Vector)operatorValueVectors.elementAt(1)).addElement("like");
    ((Vector)operatorLabelVectors.elementAt(1)).addElement("Contains");
       ((Vector)operatorValueVectors.elementAt(1)).addElement("like");
    ((Vector)operatorLabelVectors.elementAt(2)).addElement("Begins with");
       ((Vector)operatorValueVectors.elementAt(2)).addElement("like");
    ((Vector)operatorLabelVectors.elementAt(2)).addElement("Contains");
       ((Vector)operatorValueVectors.elementAt(2)).addElement("like");
    // Entry widths per field; all three fields are enabled.
    widths = new int[3];
    enabled = new boolean[3];
    widths[0] = 22; enabled[0] = true;
	widths[1] = 44; enabled[1] = true;
	widths[2] = 44; enabled[2] = true;	

       // The form's FROM/WHERE base matches the one the result list starts with, so its output can
       // be handed straight to setFromWhereClause.
       MasterDetail1SP1  = new JDPWhereClause(user,targetPanel,"",true,"",labels,fields,operatorLabelVectors,operatorValueVectors,null,null,widths,enabled,"FROM {oj dbo_sales a LEFT OUTER JOIN dbo_stores b ON a.stor_id = b.stor_id} WHERE (1=1)");
       MasterDetail1SP1.setDSNType("ACCESS");	
       // All three search fields are treated as VARCHAR columns.
       MasterDetail1SP1.setDataType(0, java.sql.Types.VARCHAR);  	       	
       MasterDetail1SP1.setDataType(1, java.sql.Types.VARCHAR);  	       	
       MasterDetail1SP1.setDataType(2, java.sql.Types.VARCHAR);  	       	

	}

//==================================
public void MasterDetail1SearchResultsMain()  //user defined search info
//==================================
	{
	int widths[];
	String           keyFields = "";
	String           sigFields[];
	String           labels[];
	String           fields[];
	String           where = "";
	JDPJagg           jagg = null;

	   // Key fields fix the selected key's order: store id first, order number second, used as
	   // detailKey[0] and [1] by the header and grid loads.
	   keyFields = "a.stor_id,a.ord_num";
       sigFields = new String[1];
       sigFields[0] = "a.ord_num";
       where = "(1=1)";
       // Two displayed columns: store name and address.
       labels = new String[2];
       fields = new String[2];
       labels[0] = "Stor name";
       fields[0] = "b.stor_name";
       labels[1] = "Stor Address";
       fields[1] = "b.stor_address";

	// A separate connection, so list queries do not go through jaggSQL.
	jagg = new JDPJagg(user.jaggPath);	
	jagg.setDSN("JDP Tutorial");	  
	jagg.setUID("");	  
	jagg.setPWD("");	  
	jagg.setMRW("1000");	  
	jagg.setTOUT("60");	  
	  
	MasterDetail1RL1 = new JDPSearchResults(user,targetPanel,true,jagg,false,keyFields,sigFields,where,labels,fields,fields,"",true,"Total Entries:");
	 // Only the first three entries are set; the rest stay 0.
	 widths = new int[14];
	widths[0] = 3;
    widths[1] = 5;
    widths[2] = 8;	 

	MasterDetail1RL1.setMinWidth(130);
	MasterDetail1RL1.setIcons(widths);
	// Starts with every sales order joined to its store.
	MasterDetail1RL1.setFromWhereClause(" FROM {oj dbo_sales a LEFT OUTER JOIN dbo_stores b ON a.stor_id = b.stor_id} WHERE (1=1)");
	MasterDetail1RL1.clearList("");
	// Runs the first list query while InitClass is still building the screen.
	MasterDetail1RL1.loadList();
	}


}
