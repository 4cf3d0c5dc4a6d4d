/*
 * Shows book titles from the dbo_titles table in a three-column editable grid (id, title, price)
 * and writes edits back with INSERT, UPDATE and DELETE statements. InitClass builds the grid
 * through DetailGrid1Main, whose settings step first loads an empty grid and then fills the title
 * pull-down from the same table. DetailGrid1LoadGrid fills the grid for a key. The update and
 * delete methods walk the grid's changed or selected flags, call DetailGrid1SaveData once per row,
 * then reload. When the grid loses focus, the price of the row just left is refreshed from the
 * database for the chosen title.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.List;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

public class LoadGridPrice extends JDPClassLayout {

	JDPUser user;
	/**
	 * Shared by every query in the class; each method sets the DSN, user, password, row limit and
	 * timeout again before it runs its SQL.
	 */
	JDPJagg jaggSQL; 
	JDPPopupMessage popuppanel;

	JDPMaskEdit JDPMaskEditMain;

	String moduleParameter;
	Panel Main;
	/**
	 * Created on first use inside DetailGrid1SetGridSettings, not in InitClass directly.
	 */
	JDPTextGrid DetailGrid1;

	// Set up LoadGridPrice
	public void InitClass (JDPUser jdpuser, Panel panel,  String module_parameter) {

		// Init global objects
		user=jdpuser;
		moduleParameter=module_parameter;
		jaggSQL = new JDPJagg(user.jaggPath);

		this.setLayout(new BorderLayout());

		// Init popup panel
		popuppanel = new JDPPopupMessage(user, this); 
		add(popuppanel);

		// Create as many objects as possible first
		// Yes, this means you cannot refer to an object not yet created
		JDPMaskEditMain= new JDPMaskEdit();
		CheckboxGroup TempCheckboxGroup = new CheckboxGroup();

		Main = new Panel();
		// Must come before the grid is added to Main below, because the grid object is only
		// created inside this call.
		DetailGrid1Main();

		Main.setLayout(new BorderLayout());
		this.add( "Center", Main);

		// CONTAINERS ==> CONTAINERS
		Main.add("Center", DetailGrid1);

		InitComponents();

		user.gParm.addElement(this);
    }

	public boolean handleEvent(Event e) {

		switch (e.id) {

			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT: 

				popuppanel.postEvent(e);
				break;

			case Event.LOST_FOCUS:

				// Leaving the grid refreshes the price of the row that had focus, and returning
				// true marks the event as handled.
				if (e.target.equals(DetailGrid1)) {

 					DetailGrid1FetchPrice();
					return true;

				}
		 
				break;
		}

		return false;
	}

	public void InitComponents() {
	}

	// Intialize DetailGrid1
	public void DetailGrid1Main () {

		// Table default styles
		DetailGrid1SetGridSettings();

	}

	// Double single quotes so a value can sit inside a SQL string literal
	String quoteSql(String value) {
		// Turns it's into it''s; a null value stays null and is then concatenated into the SQL as
		// the text null.
		return value == null ? null : user.u.replace(value, "'", "''");
	}

	// Load data into DetailGrid1
	public void DetailGrid1LoadGrid (String[] selected) {

		JDPTextGrid detailGrid=DetailGrid1;
		if (selected==null || selected.length<0) {
			DetailGrid1LoadEmptyGrid();
			return;
		}

		int x=0, maxrow=0, i;
		Vector data = new Vector (  );
		String sep = jaggSQL.getSEP();
		StringTokenizer st;
		int rc=0;
		int pdcol=0;
		String datafld;

		// title_id is selected twice: the first copy becomes the row key, and the next three
		// fields fill the visible columns id, title and price.
		String sql = 
				"SELECT title_id, title_id, title, price " + 
				"FROM dbo_titles " +
				"WHERE (1=1)  ";

		// Only the first key narrows the query; with an empty array every title is loaded.
		if (selected.length > 0 && selected[0] != null)
			sql += " AND title_id='" + quoteSql(selected[0]) + "'";

		user.mainmsg.setStatusMsg ("Accessing database...", 0);
		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setUID("");
		jaggSQL.setPWD("");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");

		// A result of -1 is treated as failure; otherwise each row comes back in data as one
		// string with fields joined by the separator.
		if ( (rc = jaggSQL.execSQL(sql, data)) == -1) {

			user.u.setSqlMessage (jaggSQL, sql);
			return;

		}

		detailGrid.totalDataRows=jaggSQL.getRowCount();

		// Define max rows
		maxrow = jaggSQL.getRowCount()+20;
		detailGrid.currentText = new String[3][maxrow];
		detailGrid.cellChanged = null;
		detailGrid.rowChanged = null;
		detailGrid.columnSelected = null;
		detailGrid.rowKey = new String[maxrow][1];
		detailGrid.recordLockValue = new String[maxrow];

		// Blank result strings are skipped, leaving that grid row's cells null.
		for (x=0; x<maxrow-20; x++) {
			datafld = (String) data.elementAt(x);
			if (datafld == null || datafld.trim().compareTo("")== 0) 
				continue;

			st = new StringTokenizer (datafld);

			// Load RowKeys first
			for (i=0; i<1; i++)
				detailGrid.rowKey[x][i] =  st.nextToken( sep ).trim();

			// Load datafld
			for (i=0; i<3; i++)	{

				detailGrid.currentText[i][x] = st.nextToken( sep ).trim();

				// For the title column, a stored value found in the pull-down's value vector is
				// swapped for the list entry at the same index, so the grid shows the display
				// text; pdcol is always 0 here.
				if (i==1) {
					if (detailGrid.pullDownValue[1][pdcol].indexOf(detailGrid.currentText[i][x]) >= 0) {
						detailGrid.currentText[i][x]=detailGrid.pullDownList[1][pdcol].getItem(detailGrid.pullDownValue[1][pdcol].indexOf(detailGrid.currentText[i][x]));
						continue;
					}
				}

			}
		}

		// Load NewRow RowKeys with current selectedRows variables
		for (x=maxrow-20; x<maxrow; x++)
			for (i=0; i<selected.length; i++)
				detailGrid.rowKey[x][i] =  selected[i];

		detailGrid.newTable();
		user.mainmsg.clearStatusMsg();
		
	}

	// UpdateRows for DetailGrid1
	public void DetailGrid1UpdateRows(String[] selectedKeys) {

		JDPTextGrid detailGrid=DetailGrid1;
		JDPTextGrid grid=detailGrid;
		boolean UPDATES=false;
		if (selectedKeys==null || selectedKeys.length<0) {
			DetailGrid1LoadEmptyGrid();
			return;
		}

		// Get total inserts
		int inserts=0; int updates=0;
		for (int i=0; i<grid.rowChanged.length; i++) {
			if (grid.rowChanged[i]) {
				if (i>=grid.totalDataRows) 
					inserts++;
				else 
					updates++;
			}
		}

		// Save rows, and reload grid if necessary
		int iCounter=1; int uCounter=1;
		for (int i=0; i<grid.rowChanged.length; i++) {

			if (grid.rowChanged[i]) {

				// INSERTS
				if (i>=grid.totalDataRows) {

					user.mainmsg.setStatusMsg ("Inserting row "+Integer.toString(iCounter++)+" of "+Integer.toString(inserts)+"...", 0);

					// SAVE 
					DetailGrid1SaveData(i, "I");

				}

				// UPDATES
				else {

					user.mainmsg.setStatusMsg ("Updating row "+Integer.toString(uCounter++)+" of "+Integer.toString(updates)+"...", 0);

					// SAVE 
					if (DetailGrid1SaveData(i, "U"))
						UPDATES=true;
				}

				// Clearing the flag keeps a later call from saving the same row twice.
				grid.rowChanged[i]=false;

			}

		}

		// Reload grid if we inserted this is the easiest
		if (inserts>0 || UPDATES) {
			DetailGrid1LoadGrid(selectedKeys);

		}

	}

	// DeleteRows for DetailGrid1
	public void DetailGrid1DeleteRows(String[] selectedKeys) {

		JDPTextGrid detailGrid=DetailGrid1;
		JDPTextGrid grid=detailGrid;
		if (selectedKeys==null || selectedKeys.length<0) {
			DetailGrid1LoadEmptyGrid();
			return;
		}

		// Get total rows selected
		int selected=0;
		for (int i=0; i<grid.rowChanged.length; i++)
			if (grid.rowSelected[i])
				selected++;

		int sCounter=1;
		// Each selected row is deleted by its row key, with a status message per row.
		for (int i=0; i<grid.rowChanged.length; i++)		// Loop through all rows
			if (grid.rowSelected[i]) {						// DELETES are here
				user.mainmsg.setStatusMsg ("Deleting row "+Integer.toString(sCounter++)+" of "+Integer.toString(selected)+"...", 0);
				DetailGrid1SaveData (i, "D");
			}

		// The grid is reloaded only if at least one row was selected.
		if (selected>0)
			DetailGrid1LoadGrid(selectedKeys); 

	}

	// Save current record information
	boolean DetailGrid1SaveData (int rowno, String mode) {

		// Runs one statement for grid row rowno: INSERT for mode I, DELETE for D, UPDATE for any
		// other mode, and returns true only when the statement kept an optimistic copy, which
		// callers read as a reason to reload.
		JDPTextGrid detailGrid=DetailGrid1;
		// Get standard variables 
		int rc=0;
		Vector returnRows = new Vector (  );
		String sep = jaggSQL.getSEP();
		String sql;			
		// For an insert, the title's display text is mapped back through the pull-down list to its
		// stored value, the price passes through JDPUtils.tonum, and every other dbo_titles column
		// gets an empty string or zero; optimistic stays null on this path.
		String optimistic=null;

		// Set connection parameters
		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setUID("");
		jaggSQL.setPWD("");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");


		// INSERT
		if (mode.equals("I")) {

			// Insert record
			sql = 
				"INSERT INTO dbo_titles " +
				"(title_id, title, price, type, pub_id, advance, royalty, ytd_sales, notes, pubdate) " +
				"VALUES(" +
				"'"+ (user.u.replace(detailGrid.currentText[0][rowno], "'", "''")) + "', " +
				"'"+ quoteSql((String)detailGrid.pullDownValue[1][0].elementAt(user.u.listIndexOf(detailGrid.pullDownList[1][0],detailGrid.currentText[1][rowno])))+"', " +
				""+ JDPUtils.tonum(detailGrid.currentText[2][rowno])+", " +
				"'', " +
				"'', " +
				"0, " +
				"0, " +
				"0, " +
				"'', " +
				"'')" ;

		}

		// DELETE
		else 	if (mode.equals("D")) {

			// Deletes by the stored row key, not by the id shown in column 0.
			sql = 
				"DELETE FROM dbo_titles " +
				"WHERE title_id='" + quoteSql(detailGrid.rowKey[rowno][0]) + "'";

			// A non-null lock value makes this statement its own retry copy, which turns a zero
			// row count into the conflict dialog below.
			if (detailGrid.recordLockValue[rowno]!=null)
				optimistic=sql;

		}

		else {
			// The title goes through the same pull-down mapping as an insert, and the WHERE uses
			// the row key, so editing the id column does not change which record is updated.
			sql = 
				"UPDATE dbo_titles " +
				"SET title = '"+ quoteSql((String)detailGrid.pullDownValue[1][0].elementAt(user.u.listIndexOf(detailGrid.pullDownList[1][0],detailGrid.currentText[1][rowno])))+"', " +
				"price = "+ JDPUtils.tonum(detailGrid.currentText[2][rowno])+"" +
				" WHERE title_id='" + quoteSql(detailGrid.rowKey[rowno][0]) + "'";

			if (detailGrid.recordLockValue[rowno]!=null)
				optimistic=sql;

		}

		// The return value is used as a count of affected rows, with -1 treated as failure.
		rc=jaggSQL.execSQL(sql, returnRows);
		if (user.DEBUG) System.out.println ("saveData CNT: " + Integer.toString (rc));

		// Optimistic locking Error
		if ( rc==0 && optimistic!=null) {

			// Pressing Update (button index 1) runs the same statement again; any other result,
			// Reload included, returns true so the caller reloads the grid.
			String[] buttons={"Reload", "Update"};
			int[] types={6,0};
			JDPMessageDialog errDialog = new JDPMessageDialog(user, user.jdpMainWindow, "Update failed...", "The record has been changed by another user...", buttons, types); 
			errDialog.display();

			switch (errDialog.getPressedButton()) {

				// Reload
				default: {
					return (true); 
				}

				// Update
				case 1: {
					// Run the statement again
					returnRows = new Vector (  );
					rc=jaggSQL.execSQL(optimistic, returnRows);
					break;
				}

			}

		}

		// One affected row gives the success message for the mode; any other count besides -1,
		// e.g. 0 rows with no lock value, is reported through setSqlMessage.
		if ( rc==-1) {
			user.u.setSqlMessage (jaggSQL, sql);
			return (false);
		}

		else if (rc==1) {

			if (mode.equals("I"))
				user.mainmsg.setStatusMsg ("Record successfully added.", 3);

			// DELETE
			else if (mode.equals("D"))
				user.mainmsg.setStatusMsg ("Record successfully removed.", 3);

			// SUCCESS UPDATE
			else
				user.mainmsg.setStatusMsg ("Record successfully updated.", 3);

		}
		else
			user.u.setSqlMessage (jaggSQL, sql);

		return(optimistic!=null);
	}
	
	// Load empty data grid
	public void DetailGrid1LoadEmptyGrid()  {

		// initialize the current text values and row keys
		JDPTextGrid detailGrid=DetailGrid1;
		// An empty grid has 50 blank rows and a one-wide row key per row, with no data rows.
		detailGrid.currentText = new String[3][50];
		detailGrid.cellChanged = null;
		detailGrid.rowChanged = null;
		detailGrid.columnSelected = null;
		detailGrid.rowKey = new String[50][1];

		// init the table
		detailGrid.newTable();

		// set total data rows
		detailGrid.totalDataRows = 0;

	}

	// Set table styles
	void DetailGrid1SetGridSettings() {

		// The null check lets this method create the grid on first call and reuse it afterwards.
		if (DetailGrid1==null) 
			DetailGrid1 = new JDPTextGrid(user);

		JDPTextGrid detailGrid=DetailGrid1;

		// columns
		int x;
		// Every per-column array has length 3, one slot per visible column: id, title, price.
		detailGrid.columnHeader = new String[3];
		detailGrid.columnHeaderStyle = new int[3];
		detailGrid.columnStyle = new int[3];
		detailGrid.columnHeaderColor = new Color[3];
		detailGrid.columnColor = new Color[3];
		detailGrid.columnBGColor = new Color[3];
		detailGrid.columnProtected = new boolean[3];
		detailGrid.columnWidth = new int[3];
		detailGrid.rightJustify = new boolean[3];
		detailGrid.rowHeader = null;
		detailGrid.columnHeight = null;

		for (x=0; x<3; x++) {
			detailGrid.columnHeaderStyle[x] = Font.BOLD;
			detailGrid.columnStyle[x] = Font.PLAIN;
			detailGrid.columnHeaderColor[x] = Color.black;
			detailGrid.columnColor[x] = Color.black;
			detailGrid.columnBGColor[x] = Color.white;
			detailGrid.columnStyle[x] = Font.PLAIN;
		}

		// Widths are in the same column order as the headers below; only the price column is
		// right-justified.
		detailGrid.columnProtected[1] = true;
		detailGrid.columnWidth[0] = 56;
		detailGrid.columnWidth[1] = 358;
		detailGrid.columnWidth[2] = 92;
		detailGrid.rightJustify[2] = true;
		detailGrid.columnHeader[0] =  "Title Id";
		detailGrid.columnHeader[1] =  "Title";
		detailGrid.columnHeader[2] =  "Price";

		// Load grid with empty data
		DetailGrid1LoadEmptyGrid();

		// Load column choices
		DetailGrid1LoadChoices();

	}

	// Load choices
	void DetailGrid1LoadChoices () {
		JDPTextGrid detailGrid=DetailGrid1;

		// Set connection parameters
		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setUID("");
		jaggSQL.setPWD("");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");

		// Init column vars
		detailGrid.isPullDownCol = new boolean[3];
		// Only column 1 gets a pull-down; its list and value vector are filled by JDPLoadChoice
		// from the title column of dbo_titles, and both load and save translate titles through
		// them.
		detailGrid.pullDownList = new List[3][1];

		// Init column combobox choices
		detailGrid.isPullDownCol[1] = true;
		detailGrid.pullDownList[1][0] = new List();
		detailGrid.pullDownValue[1][0] = new Vector(); 

		// load data
		new JDPLoadChoice(user, jaggSQL, detailGrid.pullDownList[1][0], "title", "title", "dbo_titles", "(1=1)", detailGrid.pullDownValue[1][0]);

	}

	// DetailGrid1 method
	public void DetailGrid1Method() {
	}

	// Fetch prices from grid
	int prevTablerow=-1;
	/**
	 * The last row and title fetched, so losing focus again on the same row with the same title
	 * skips the query.
	 */
	String prevProdid;
	public void DetailGrid1FetchPrice( ) {

		JDPTextGrid grid=DetailGrid1;
		int rc=0;
		// The row that was just left, not the one now holding focus.
		int rowi=grid.getPrevRow();
		String datafld;
		Vector data=new Vector();
		StringTokenizer st;
		String prodid=grid.currentText[1][rowi];

		// Enter if we havent fetched
		if (prevProdid==null || !prevProdid.equals(prodid) || rowi!=prevTablerow) {
			// Cached before the query runs, so a failed or empty lookup is not retried until the
			// row or title changes.
			prevProdid=prodid;
			prevTablerow=rowi;
			jaggSQL.getSEP();

			// Matches by the title text shown in column 1, so the first matching row's price is
			// used.
			String sql = new StringBuffer ( "SELECT price FROM dbo_titles WHERE title = '").append(quoteSql(prodid)).toString() + "'";

			user.mainmsg.setStatusMsg ("Accessing database...", 0);
			jaggSQL.setDSN("JDP Tutorial");
			jaggSQL.setUID("");
			jaggSQL.setPWD("");
			jaggSQL.setMRW("1000");
			jaggSQL.setTOUT("60");

			if ( (rc = jaggSQL.execSQL(sql, data)) == -1) {

				user.u.setSqlMessage (jaggSQL, sql);
				return;

			}
			else if (rc == 0) {
				// No match leaves the existing price in the grid.
				return;
			}
			
			else {

				// The first token of the first row is written into the price column and then
				// reformatted with the currency mask.
				datafld = (String) data.elementAt(0);

				if (!(datafld == null || datafld.trim().compareTo("")== 0) ) {

					st = new StringTokenizer (datafld);
					grid.currentText[2][rowi] = st.nextToken();
					JDPMaskEditMain.formatFloat (grid, 2, rowi, "$999,999,999,999.00");
				}
			}

		user.mainmsg.clearStatusMsg();
		}

	}

}
