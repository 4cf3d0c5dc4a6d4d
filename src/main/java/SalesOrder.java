/*
 * Builds a master-detail screen for sales orders. A search panel and result list on the west side
 * pick a store/order key, a form at the top shows that store's fields, and a three-column grid
 * below edits the matching rows of dbo_sales. InitClass builds and lays out every component,
 * registers popup help, and adds the object to user.gParm; handleEvent then routes button and list
 * actions. Most database methods reset the one shared jaggSQL object's DSN, connection string, row
 * limit and timeout before each query. Results come back as separator-delimited lines that
 * StringTokenizer splits in SELECT column order.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.math.BigDecimal;
import java.util.StringTokenizer;
import java.util.Vector;

public class SalesOrder extends JDPClassLayout {

	/**
	 * Session object that supplies the jagg path, the status bar (mainmsg), the utilities (u) and
	 * the DEBUG flag.
	 */
	JDPUser			user;
	/**
	 * One query object shared by every method, so each one sets the connection properties it needs
	 * before it calls execSQL.
	 */
	JDPJagg			jaggSQL;
	/**
	 * Shows hover help for the components registered at the end of InitClass; handleEvent forwards
	 * mouse movement to it.
	 */
	JDPPopupMessage	popuppanel;
	JDPMaskEdit		JDPMaskEditMain;
	String			moduleParameter;
	Panel		Main;
	Panel		Panel1;
	/**
	 * Created inside DetailGrid1SetGridSettings rather than here, because the grid is built before
	 * InitClass lays it out.
	 */
	JDPTextGrid		DetailGrid1;
	Panel		Columns1;
	JDPScrollPanel	ScrollPanel1;
	Label		stor_idLabel1;
	TextField	stor_id1;
	Label		stor_nameLabel1;
	TextField	stor_name1;
	Label		stor_addressLabel1;
	TextField	stor_address1;
	Label		cityLabel1;
	Panel		cityLine1;
	TextField	city1;
	TextField	state1;
	TextField	zip1;
	JDPButtons	JDPButtons1;
	Panel		Panel2;
	/**
	 * Its selected key is [stor_id, ord_num], set by keyColumns in ResultList1Main, and every
	 * button acts on that key.
	 */
	JDPSearchResults	ResultList1;
	JDPWhereClause		SearchPanel1;


	/**
	 * Order matters here: DetailGrid1Main, ResultList1Main and SearchPanel1Main create the
	 * components that are later added to panels, and Columns1Main clears text fields, so it runs
	 * only after those fields exist.
	 */
	public void InitClass(JDPUser InitUser, Panel targetPanel, String moduleParm) {

		user=InitUser;
		moduleParameter=moduleParm;
		jaggSQL=new JDPJagg(user.jaggPath);

		this.setLayout(new BorderLayout());
		popuppanel=new JDPPopupMessage(user, this);
		this.add(popuppanel);

		JDPMaskEditMain=new JDPMaskEdit();
		CheckboxGroup GSU1_1=new CheckboxGroup();
		Main=new Panel();
		Panel1=new Panel();
		DetailGrid1Main();
		Columns1=new Panel();
		ScrollPanel1=new JDPScrollPanel();
		stor_idLabel1=new Label("Store Id:",Label.LEFT);
		// Initial texts such as "stor_id" are overwritten with blanks by Columns1ClearFields when
		// Columns1Main runs.
		stor_id1=new TextField("stor_id", 6);
		stor_nameLabel1=new Label("Name:",Label.LEFT);
		stor_name1=new TextField("stor_name", 42);
		stor_addressLabel1=new Label("Address:",Label.LEFT);
		stor_address1=new TextField("stor_address", 42);
		cityLabel1=new Label("",Label.LEFT);
		cityLine1=new Panel();
		city1=new TextField("city", 22);
		state1=new TextField("state", 4);
		zip1=new TextField("zip", 7);

		// Button indexes 0 Save, 1 Delete and 2 Reset are the indexes that handleEvent and the
		// popup registration use; Reset shows the Undo icon.
		String[] tempLabels={ "Save", "Delete", "Reset" };
		int[] tempIcons=new int[3];
		tempIcons[0]=JDPButton.getIconValue("Save");
		tempIcons[1]=JDPButton.getIconValue("Delete");
		tempIcons[2]=JDPButton.getIconValue("Undo");
		JDPButtons1=new JDPButtons(user, tempLabels, tempIcons, JDPButtons.getAlignmentValue("Horizontal"));
		Panel2=new Panel();
		ResultList1Main();
		SearchPanel1Main();
		Main.setLayout(new BorderLayout());
		this.add("Center", Main);
		Main.add("Center", Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("Center", DetailGrid1);
		Panel1.add("North", Columns1);
		Columns1.setLayout(new BorderLayout());
		Columns1Main();
		Columns1.add("Center", ScrollPanel1);
		// Labels and their fields are added as Left/Right pairs in display order.
		ScrollPanel1.add("Left", stor_idLabel1);
		ScrollPanel1.add("Right", stor_id1);
		ScrollPanel1.add("Left", stor_nameLabel1);
		ScrollPanel1.add("Right", stor_name1);
		ScrollPanel1.add("Left", stor_addressLabel1);
		ScrollPanel1.add("Right", stor_address1);
		ScrollPanel1.add("Left", cityLabel1);
		ScrollPanel1.add("Right", cityLine1);
		// City, state and zip share the single Right slot of the city row through this line
		// layout.
		cityLine1.setLayout(new JDPLineLayout());
		cityLine1.add("Left", city1);
		cityLine1.add("Left", state1);
		cityLine1.add("Left", zip1);
		Panel1.add("South", JDPButtons1);
		Main.add("West", Panel2);
		Panel2.setLayout(new BorderLayout());
		Panel2.add("Center", ResultList1);
		Panel2.add("North", SearchPanel1);
		// Each call pairs a component with a popup title and description; the button entries rely
		// on the same index order as tempLabels.
		popuppanel.addComponent(stor_id1, "Stor Id", "");
		popuppanel.addComponent(stor_name1, "Stor  name", "");
		popuppanel.addComponent(stor_address1, "Stor Address", "");
		popuppanel.addComponent(city1, "City", "");
		popuppanel.addComponent(state1, "State", "");
		popuppanel.addComponent(zip1, "Zip", "");
		popuppanel.addComponent(JDPButtons1.button[0], "Save Changes", "Save changes to the database");
		popuppanel.addComponent(JDPButtons1.button[1], "Delete Rows", "Remove the selected rows from this order");
		popuppanel.addComponent(JDPButtons1.button[2], "Restore", "Restore this order from the database");

		// InitComponents runs last, once every component exists.
		InitComponents();
		user.gParm.addElement(this);

	} // InitClass


	/**
	 * Mouse movement returns false after going to the popup, so other handlers still see it. Each
	 * handled action returns true. Any other action falls through to default and returns false.
	 */
	public boolean handleEvent(Event evt) {

		switch(evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:

				popuppanel.postEvent(evt);
				return false;
			case Event.ACTION_EVENT:

				// Save writes only the changed grid rows; nothing in this handler saves the store
				// fields in the upper form.
				if((evt.target.equals(JDPButtons1.button[0]))) {
					DetailGrid1UpdateRows(ResultList1.getSelectedKey());
					return true;
				}
				if((evt.target.equals(JDPButtons1.button[1]))) {
					DetailGrid1DeleteRows(ResultList1.getSelectedKey());
					return true;
				}
				if((evt.target.equals(JDPButtons1.button[2]))) {
					// Reset reloads the grid from the database, which discards unsaved edits.
					DetailGrid1LoadGrid(ResultList1.getSelectedKey());
					return true;
				}
				// A list selection loads the store form from key[0] and the grid from both key
				// parts.
				if((evt.target.equals(ResultList1))) {
					Columns1Load(ResultList1.getSelectedKey());
					DetailGrid1LoadGrid(ResultList1.getSelectedKey());
					return true;
				}
				// A search rebuilds the list from the panel's FROM/WHERE clause. That clause uses
				// the same sales/stores join as ResultList1Main.
				if((evt.target.equals(SearchPanel1))) {
					ResultList1.clearList();
					ResultList1.setFromWhereClause(SearchPanel1.getFromWhereClause());
					ResultList1.loadList();
					return true;
				}
			default:
				break;
		} // switch
		return false;
	} // handleEvent


	/**
	 * Has no body; it is only the final hook called from InitClass.
	 */
	public void InitComponents() {



	}


	public void DetailGrid1Main() {

		DetailGrid1SetGridSettings();

	}
	/**
	 * Each result line holds six fields. The first three become rowKey (stor_id, ord_num,
	 * title_id) and the last three fill the visible columns (title, qty, payterms). Example: four
	 * rows returned gives rowCount 24, with rows 0–3 filled and rows 20 spare rows (4–23) left
	 * blank for new entries.
	 */
	public void DetailGrid1LoadGrid(String[] targetLine) {

		JDPTextGrid GridComplete=DetailGrid1;
		String[] tempKeys;
		// columnCount must match the three grid columns defined in DetailGrid1SetGridSettings.
		int tempi=0, columnCount=3, rowCount=0;
		Vector fileLines=new Vector();
		String thisline, thistoken, delim=jaggSQL.getSEP();
		StringTokenizer parser;
		// Number of spare blank rows added after the fetched rows for inserts.
		int ROWLEN=20;
		Vector tempStringVector=new Vector();

		// With no key, the grid is reset to the empty 50-row grid instead of being queried.
		if((targetLine==null)||(targetLine.length<0)) {

			// Load an empty grid and return

			DetailGrid1LoadEmptyGrid();
			return;
		}

		// title_id is selected twice: once as the third key part and once as the displayed column
		// 0 value.
		String SQLselect="SELECT stor_id, ord_num, title_id, title_id, qty, payterms FROM dbo_sales WHERE (1=1)  ";

		// Append search keys

		if((targetLine.length>0)&&(targetLine[0]!=null))
			SQLselect=SQLselect+" AND stor_id='"+sqlEscape(targetLine[0])+"'";
		// Each key part is appended only when present, so a key holding only stor_id matches all
		// of that store's sales rows.
		if((targetLine.length>1)&&(targetLine[1]!=null))
			SQLselect=SQLselect+" AND ord_num='"+sqlEscape(targetLine[1])+"'";
		if((targetLine.length>2)&&(targetLine[2]!=null))
			SQLselect=SQLselect+" AND title_id='"+sqlEscape(targetLine[2])+"'";

		// The connection properties are set again here because other methods change the same
		// jaggSQL object.
		user.mainmsg.setStatusMsg("Accessing database...", 0);
		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setCSTR("DSN=JDP Tutorial"+";UID="+""+";PWD="+""+";");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");
		// A return of -1 means failure; the message is reported and the grid keeps its previous
		// contents.
		if(jaggSQL.execSQL(SQLselect, fileLines)==-1) {
			user.u.setSqlMessage(jaggSQL, SQLselect);
			return;
		}

		// UpdateRows uses totalDataRows to tell existing rows (index below it) from new rows
		// (index at or above it).
		GridComplete.totalDataRows=jaggSQL.getRowCount();

		// Create key and string arrays from file vector, leaving ROWLEN
		// empty rows for new entries

		rowCount=jaggSQL.getRowCount()+ROWLEN;
		// currentText is indexed [column][row], while rowKey below is indexed [row][key part].
		GridComplete.currentText=new String[columnCount][rowCount];
		// Dropping the old change and selection arrays keeps flags from the previous contents from
		// applying to the new rows.
		GridComplete.cellChanged=null;
		GridComplete.rowChanged=null;
		GridComplete.columnSelected=null;
		tempKeys=new String[3];
		GridComplete.rowKey=new String[rowCount][tempKeys.length];
		// Only fetched rows are parsed. A blank line is skipped and leaves that row's cells null.
		for(int tempi1=0; tempi1<rowCount-ROWLEN; tempi1++) {
			thisline=(String)fileLines.elementAt(tempi1);
			if((thisline==null)||(thisline.trim().compareTo("")==0))
				continue;
			parser=new StringTokenizer(thisline);
			for(tempi=0; tempi<tempKeys.length; tempi++)
				GridComplete.rowKey[tempi1][tempi]=((thistoken=parser.nextToken(delim)).trim());
			for(tempi=0; tempi<columnCount; tempi++) {
				thistoken=(parser.nextToken(delim)).trim();
				GridComplete.currentText[tempi][tempi1]=thistoken;
				// Stored codes are turned into display text. If the title_id is at position 5 of
				// pullDownValue[0][0], the cell shows item 5 of the title list. Payterms uses the
				// same lookup, but its values and labels are identical.
				if((tempi==0)&&(GridComplete.pullDownValue[0][0].indexOf(thistoken)>=0))
					GridComplete.currentText[tempi][tempi1]=GridComplete.pullDownList[0][0]
						.getItem(GridComplete.pullDownValue[0][0].indexOf(thistoken));
				if((tempi==2)&&(GridComplete.pullDownValue[2][0].indexOf(thistoken)>=0))
					GridComplete.currentText[tempi][tempi1]=GridComplete.pullDownList[2][0]
						.getItem(GridComplete.pullDownValue[2][0].indexOf(thistoken));
			}
		} //tempi1
		// Spare rows inherit the selected key so inserts know their store and order. targetLine
		// may have at most three entries (the rowKey width), and the list supplies two, so
		// title_id stays null on these rows.
		for(int tempi1=rowCount-ROWLEN; tempi1<rowCount; tempi1++)
			for(int tempi2=0; tempi2<targetLine.length; tempi2++)
				GridComplete.rowKey[tempi1][tempi2]=targetLine[tempi2];

		// Redraws the grid from the rebuilt arrays before the status message is cleared.
		GridComplete.newTable();
		user.mainmsg.clearStatusMsg();
	}


	/**
	 * Makes two passes: the first counts updates and inserts so the progress messages can read "n
	 * of m", and the second saves each flagged row. Example: totalDataRows 4 with rows 2 and 6
	 * changed gives one UPDATE (row 2) and one INSERT (row 6).
	 */
	public void DetailGrid1UpdateRows(String[] targetLine) {

		int updateCount=0;
		int touched=0, insertcount=0;
		// tempi2 and touched start at 1 because they number the progress messages.
		int tempi=1, tempi2=1;
		JDPTextGrid GridComplete=DetailGrid1;

		if((targetLine==null)||(targetLine.length<0)) {
			DetailGrid1LoadEmptyGrid();
			return;
		}

		// Build change count

		for(tempi=0; tempi<GridComplete.rowChanged.length; tempi++)
			if(GridComplete.rowChanged[tempi]) {
				// An index past the fetched rows means a spare row, so the row is inserted rather
				// than updated.
				if(tempi>=GridComplete.totalDataRows)
					insertcount++;
				else
					updateCount++;
			}

		// Do updates

		touched=1;
		for(tempi=0; tempi<GridComplete.rowChanged.length; tempi++) {
			if(GridComplete.rowChanged[tempi]) {
				boolean saved;
				if(tempi>=GridComplete.totalDataRows) {
					user.mainmsg.setStatusMsg("Inserting row "+Integer.toString(touched++)
						+" of "+Integer.toString(insertcount)+"...", 0);
					saved=DetailGrid1SaveData(tempi, "I");
				} else {
					user.mainmsg.setStatusMsg("Updating row "+Integer.toString(tempi2++)
						+" of "+Integer.toString(updateCount)+"...", 0);
					saved=DetailGrid1SaveData(tempi, "U");
				}
				// The flag is cleared only when SaveData returns true.
				if(saved)
					GridComplete.rowChanged[tempi]=false;
			}
		}
		// Reloading after inserts turns the new rows into data rows with a full rowKey. Without
		// it, editing the same row again would send another INSERT, because its index would still
		// be past totalDataRows.
		if(insertcount>0)
			DetailGrid1LoadGrid(targetLine);
	} // DetailGrid1UpdateRows


	/**
	 * Deletes act on selected rows (rowSelected), not on changed rows. The loop is bounded by
	 * rowChanged.length, and SaveData's result is not checked.
	 */
	public void DetailGrid1DeleteRows(String[] targetLine) {

		int deleteCount=0;
		int touched=0;
		int tempi=1;
		JDPTextGrid GridComplete=DetailGrid1;

		if((targetLine==null)||(targetLine.length<0)) {
			DetailGrid1LoadEmptyGrid();
			return;
		}

		// Build change count

		for(tempi=0; tempi<GridComplete.rowChanged.length; tempi++)
			if(GridComplete.rowSelected[tempi])
				deleteCount++;

		// Do deletes

		touched=1;
		for(tempi=0; tempi<GridComplete.rowChanged.length; tempi++)
			if(GridComplete.rowSelected[tempi]) {
				user.mainmsg.setStatusMsg("Deleting row "+Integer.toString(touched++)
					+" of "+Integer.toString(deleteCount)+"...", 0);
				DetailGrid1SaveData(tempi, "D");
			}
		// Reloading removes the deleted rows from the display and renumbers the remaining ones.
		if(deleteCount>0)
			DetailGrid1LoadGrid(targetLine);
	} // DetailGrid1DeleteRows


	/**
	 * Builds one SQL statement for mode I, U or D and runs it. Returns false only when qty is not
	 * numeric or execSQL returns -1. Other outcomes return true, even when the affected count is
	 * not 1, and callers then clear the row's changed flag.
	 */
	boolean DetailGrid1SaveData(int tempRow, String whatToDoWithIt) {

		JDPTextGrid GridComplete=DetailGrid1;
		String sql;
		Vector fileLines=new Vector();
		jaggSQL.getSEP();

		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setCSTR("DSN=JDP Tutorial"+";UID="+""+";PWD="+""+";");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");

		// Generate insert

		sql="";
		String qty=null;
		// Qty is checked only for insert and update, because a delete does not use the cell
		// values. Example: "12 " becomes 12; "abc" shows a message and returns false, so the row
		// stays flagged.
		if(!whatToDoWithIt.equals("D")) {
			qty=sqlNumber(GridComplete.currentText[1][tempRow]);
			if(qty==null) {
				user.mainmsg.setStatusMsg("Qty must be a number.", 5);
				return false;
			}
		}
		if(whatToDoWithIt.equals("I")) {
			sql="INSERT INTO dbo_sales (stor_id, ord_num, title_id, qty, payterms) VALUES(";
			sql=sql+"'"+sqlEscape(GridComplete.rowKey[tempRow][0])+"', ";
			sql=sql+"'"+sqlEscape(GridComplete.rowKey[tempRow][1])+"', ";
			// The title shown in column 0 is mapped back to its code: listIndexOf finds the list
			// position, and the same position in pullDownValue[0][0] gives the title_id.
			sql=sql+"'"+(String)GridComplete.pullDownValue[0][0]
				.elementAt(user.u.listIndexOf(GridComplete.pullDownList[0][0],
				(String)GridComplete.currentText[0][tempRow]))+"', ";
			// Qty is written unquoted, as the numeric literal returned by sqlNumber, or as NULL.
			sql=sql+""+qty+", ";
			sql=sql+"'"+(String)GridComplete.pullDownValue[2][0]
				.elementAt(user.u.listIndexOf(GridComplete.pullDownList[2][0],
				(String)GridComplete.currentText[2][tempRow]))+"')";
		}

		// Generate delete

		else if(whatToDoWithIt.equals("D")) {
			// The row is located by all three rowKey parts, which LoadGrid filled from the fetched
			// row.
			sql="DELETE FROM dbo_sales WHERE stor_id='"+sqlEscape(GridComplete.rowKey[tempRow][0])+"' AND ";
			sql=sql+"ord_num='"+sqlEscape(GridComplete.rowKey[tempRow][1])+"' AND ";
			sql=sql+"title_id='"+sqlEscape(GridComplete.rowKey[tempRow][2])+"'";
		}

		// Generate update

		else {
			// An update changes only qty and payterms. The title column is protected and is
			// matched through rowKey[2] instead.
			sql="UPDATE dbo_sales SET ";
			sql=sql+"qty = "+qty+", ";
			sql=sql+"payterms = '"+(String)GridComplete.pullDownValue[2][0]
				.elementAt(user.u.listIndexOf(GridComplete.pullDownList[2][0],
				(String)GridComplete.currentText[2][tempRow]))+"'";
			sql=sql+" WHERE stor_id='"+sqlEscape(GridComplete.rowKey[tempRow][0])+"' AND ";
			sql=sql+"ord_num='"+sqlEscape(GridComplete.rowKey[tempRow][1])+"' AND ";
			sql=sql+"title_id='"+sqlEscape(GridComplete.rowKey[tempRow][2])+"'";
		}

		// Execute update

		int cnt=jaggSQL.execSQL(sql, fileLines);
		// Prints the affected count only when the session's DEBUG flag is on.
		if(user.DEBUG)System.out.println("saveData CNT: "+Integer.toString(cnt));
		if(cnt==-1) {
			user.u.setSqlMessage(jaggSQL, sql);
			return false;
		}

		// A count of 1 shows a success message. Any other non-negative count (for example 0
		// matched rows) reports the SQL but still returns true.
		if(cnt==1) {
			if(whatToDoWithIt.equals("I"))
				user.mainmsg.setStatusMsg("Record successfully added.", 3);
			else if(whatToDoWithIt.equals("D"))
				user.mainmsg.setStatusMsg("Record successfully removed.", 3);
			else
				user.mainmsg.setStatusMsg("Record successfully updated.", 3);
		} else {
			user.u.setSqlMessage(jaggSQL, sql);
		}
		return true;
	} // DetailGrid1SaveData


	/**
	 * Gives 50 blank rows with a one-part rowKey. Setting totalDataRows to 0 makes every edited
	 * row count as an insert in UpdateRows.
	 */
	public void DetailGrid1LoadEmptyGrid() {

		JDPTextGrid GridComplete=DetailGrid1;

		int newRowCount=50;
		GridComplete.currentText=new String[3][newRowCount];
		GridComplete.cellChanged=null;
		GridComplete.rowChanged=null;
		GridComplete.columnSelected=null;
		GridComplete.rowKey=new String[newRowCount][1];
		GridComplete.newTable();
		GridComplete.totalDataRows=0;
	}


	/**
	 * Creates the grid if absent and defines its three columns: title, qty and payterms. It then
	 * loads the empty grid and finally fills the pull-down choices that LoadGrid and SaveData use
	 * to translate codes.
	 */
	void DetailGrid1SetGridSettings() {

		int tempi;

		if(DetailGrid1==null)
			DetailGrid1=new JDPTextGrid(user);

		JDPTextGrid GridComplete=DetailGrid1;

		GridComplete.columnHeader=new String[3];
		GridComplete.columnHeaderStyle=new int[3];
		GridComplete.columnStyle=new int[3];
		GridComplete.columnHeaderColor=new Color[3];
		GridComplete.columnColor=new Color[3];
		GridComplete.columnBGColor=new Color[3];

		GridComplete.columnProtected=new boolean[3];
		GridComplete.columnWidth=new int[3];
		GridComplete.rightJustify=new boolean[3];
		GridComplete.rowHeader=null;
		GridComplete.columnHeight=null;
		for(tempi=0; tempi<GridComplete.columnStyle.length; tempi++) {
			GridComplete.columnHeaderStyle[tempi]=1;
			GridComplete.columnStyle[tempi]=0;
			GridComplete.columnHeaderColor[tempi]=Color.black;
			GridComplete.columnColor[tempi]=Color.black;
			GridComplete.columnBGColor[tempi]=Color.white;
			GridComplete.columnStyle[tempi]=0;
		}

		// Columns 0 and 2 are the pull-down columns marked in DetailGrid1LoadChoices; qty (column
		// 1) is the only column left unprotected.
		GridComplete.columnProtected[0]=true;
		GridComplete.columnProtected[2]=true;

		GridComplete.columnWidth[0]=265;
		GridComplete.columnWidth[1]=32;
		GridComplete.columnWidth[2]=98;
		// Qty is the only right-justified column.
		GridComplete.rightJustify[1]=true;


		GridComplete.columnHeader[0]="Title Id";
		GridComplete.columnHeader[1]="Qty";
		GridComplete.columnHeader[2]="Payterms";

		DetailGrid1LoadEmptyGrid();

		DetailGrid1LoadChoices();

	}


	/**
	 * pullDownList and pullDownValue are parallel: item i of the list is the label for element i
	 * of the vector. LoadGrid and SaveData translate through that shared index.
	 */
	void DetailGrid1LoadChoices() {

		JDPTextGrid GridComplete=DetailGrid1;
		int columnCount=3;

		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setCSTR("DSN=JDP Tutorial"+";UID="+""+";PWD="+""+";");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");

		// Column 1 (qty) stays false, so it is edited as plain text.
		GridComplete.isPullDownCol=new boolean[columnCount];
		GridComplete.pullDownList=new List[columnCount][1];
		GridComplete.isPullDownCol[0]=true;
		GridComplete.isPullDownCol[2]=true;
		GridComplete.pullDownList[0][0]=new List();
		GridComplete.pullDownList[2][0]=new List();
		GridComplete.pullDownValue[2][0]=new Vector();
		// The three payment terms use the same text as label and as stored value.
		GridComplete.pullDownList[2][0].addItem("Net 30");
		GridComplete.pullDownValue[2][0].addElement("Net 30");
		GridComplete.pullDownList[2][0].addItem("Net 60");
		GridComplete.pullDownValue[2][0].addElement("Net 60");
		GridComplete.pullDownList[2][0].addItem("ON invoice");
		GridComplete.pullDownValue[2][0].addElement("ON invoice");

		// COLUMN 0 - titles loaded from dbo_titles

		GridComplete.pullDownValue[0][0]=new Vector();

		// Fills the title list with dbo_titles.title and the value vector with the matching
		// title_id; the where clause (1=1) takes every title.
		new JDPLoadChoice(user, jaggSQL,
			GridComplete.pullDownList[0][0], "title", "title_id",
			"dbo_titles", "(1=1)", GridComplete.pullDownValue[0][0]);
	}



	/**
	 * Prepares connection settings and then blanks the store fields, which also replaces the
	 * placeholder texts set in InitClass.
	 */
	public void Columns1Main() {

		Columns1LoadChoices();
		Columns1ClearFields();
	}


	/**
	 * Looks up the store by key[0] alone and copies the first result line into the six fields, in
	 * SELECT column order. Several matches show a notice; no match clears the fields.
	 */
	public void Columns1Load(String[] targetLine) {

		int cnt=0;
		Vector fileLines=new Vector();
		String thisline, delim=jaggSQL.getSEP();
		StringTokenizer parser;

		// Clear the fields if keys empty

		if((targetLine==null)||(targetLine.length<0)) {
			Columns1ClearFields();
			return;
		}

		// Build select

		String SQLselect="SELECT stor_id,stor_name,stor_address,city,state,zip FROM dbo_stores WHERE (1=1)";

		// Append search keys

		if((targetLine.length>0)&&(targetLine[0]!=null))
			SQLselect=SQLselect+" AND stor_id='"+sqlEscape(targetLine[0])+"'";

		jaggSQL.setDSN("JDP Tutorial");
		// Unlike the grid methods, the store methods also blank the JDBC driver, prefix, suffix,
		// user and password on the shared object.
		jaggSQL.setJdbcDriver("");
		jaggSQL.setJdbcPrefix("");
		jaggSQL.setJdbcSuffix("");
		jaggSQL.setUID("");
		jaggSQL.setPWD("");
		jaggSQL.setCSTR("DSN=JDP Tutorial"+";UID="+""+";PWD="+""+";");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");
		user.mainmsg.setStatusMsg("Accessing database...", 0);
		if((cnt=jaggSQL.execSQL(SQLselect, fileLines))==-1) {
			user.u.setSqlMessage(jaggSQL, SQLselect);
			return;
		}

		// Update form fields with query results.

		if(cnt>=1) {
			// Only the first line is used, even when more rows match.
			thisline=(String)fileLines.elementAt(0);
			if((thisline!=null)&&(thisline.trim().compareTo("")!=0)) {
				parser=new StringTokenizer(thisline);
				stor_id1.setText(parser.nextToken(delim).trim());
				stor_name1.setText(parser.nextToken(delim).trim());
				stor_address1.setText(parser.nextToken(delim).trim());
				city1.setText(parser.nextToken(delim).trim());
				state1.setText(parser.nextToken(delim).trim());
				zip1.setText(parser.nextToken(delim).trim());
			}
			if(cnt>1)
				user.mainmsg.setStatusMsg("Multiple records found - first match only displayed.", 10);
			else
				user.mainmsg.clearStatusMsg();
			// Returns here so the not-found branch below runs only when cnt is 0.
			return;
		} else {
			user.mainmsg.setStatusMsg("Requested entry does not exist.", 10);
			Columns1ClearFields();
		}
	}


	/**
	 * Columns1CheckFields always returns true, so update and insert go straight to Columns1Save.
	 */
	public boolean Columns1updateRow(String[] targetLine) {

		if(Columns1CheckFields())
			return Columns1Save(targetLine, "U");
		return false;
	}


	public boolean Columns1insertRow(String[] targetLine) {

		if(Columns1CheckFields())
			return Columns1Save(targetLine, "I");
		return false;
	}


	/**
	 * Delete skips the field check because only the selected key is used.
	 */
	public boolean Columns1removeRow(String[] targetLine) {

		return Columns1Save(targetLine, "D");
	}


	/**
	 * An insert takes every value, including stor_id, from the form fields. Update and delete
	 * locate the row by targetLine[0], and the UPDATE does not set stor_id. Returns false only
	 * when no key is selected or execSQL returns -1.
	 */
	boolean Columns1Save(String[] targetLine, String whatToDoWithIt) {

		String sql;
		int cnt=0;
		Vector fileLines=new Vector();
		jaggSQL.getSEP();

		// Generate insert

		sql="";
		if(whatToDoWithIt.equals("I")) {
			sql="INSERT INTO dbo_stores (stor_id, stor_name, stor_address, city, state, zip) VALUES(";
			// Single quotes are doubled, the same way sqlEscape does it, so typed text stays
			// inside its SQL literal.
			sql=sql+"'"+user.u.replace(stor_id1.getText(), "'", "''")+"', ";
			sql=sql+"'"+user.u.replace(stor_name1.getText(), "'", "''")+"', ";
			sql=sql+"'"+user.u.replace(stor_address1.getText(), "'", "''")+"', ";
			sql=sql+"'"+user.u.replace(city1.getText(), "'", "''")+"', ";
			sql=sql+"'"+user.u.replace(state1.getText(), "'", "''")+"', ";
			sql=sql+"'"+user.u.replace(zip1.getText(), "'", "''")+"')";
		} else {

			// Must have targetLine for update and delete

			if((targetLine==null)||(targetLine.length==0)) {
				user.mainmsg.setStatusMsg("You must first make a selection", 5);
				return false;
			}

			// Generate delete

			if(whatToDoWithIt.equals("D")) {
				sql="DELETE FROM dbo_stores WHERE stor_id='"+sqlEscape(targetLine[0])+"'";
			} else {

				// Generate update

				sql="UPDATE dbo_stores SET ";
				sql=sql+"stor_name = '"+user.u.replace(stor_name1.getText(), "'", "''")+"', ";
				sql=sql+"stor_address = '"+user.u.replace(stor_address1.getText(), "'", "''")+"', ";
				sql=sql+"city = '"+user.u.replace(city1.getText(), "'", "''")+"', ";
				sql=sql+"state = '"+user.u.replace(state1.getText(), "'", "''")+"', ";
				sql=sql+"zip = '"+user.u.replace(zip1.getText(), "'", "''")+"'";
				sql=sql+" WHERE stor_id='"+sqlEscape(targetLine[0])+"'";
			}
		}

		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setJdbcDriver("");
		jaggSQL.setJdbcPrefix("");
		jaggSQL.setJdbcSuffix("");
		jaggSQL.setUID("");
		jaggSQL.setPWD("");
		jaggSQL.setCSTR("DSN=JDP Tutorial"+";UID="+""+";PWD="+""+";");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");

		// Execute update

		user.mainmsg.setStatusMsg("Accessing database...", 0);
		cnt=jaggSQL.execSQL(sql, fileLines);
		if(cnt==-1) {
			user.u.setSqlMessage(jaggSQL, sql);
			return false;
		}

		// As in DetailGrid1SaveData, a count other than 1 reports the SQL but still returns true.
		if(cnt==1) {
			if(whatToDoWithIt.equals("I"))
				user.mainmsg.setStatusMsg("Record successfully added.", 3);
			else if(whatToDoWithIt.equals("D"))
				user.mainmsg.setStatusMsg("Record successfully removed.", 3);
			else
				user.mainmsg.setStatusMsg("Record successfully updated.", 3);
		} else {
			user.u.setSqlMessage(jaggSQL, sql);
		}
		return true;
	}


	public void Columns1ClearFields() {

		stor_id1.setText("");
		stor_name1.setText("");
		stor_address1.setText("");
		city1.setText("");
		state1.setText("");
		zip1.setText("");
	}


	/**
	 * Only sets connection properties; no choice lists are loaded for the store form.
	 */
	void Columns1LoadChoices() {

		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setJdbcDriver("");
		jaggSQL.setJdbcPrefix("");
		jaggSQL.setJdbcSuffix("");
		jaggSQL.setUID("");
		jaggSQL.setPWD("");
		jaggSQL.setCSTR("DSN=JDP Tutorial"+";UID="+""+";PWD="+""+";");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");

	}


	/**
	 * Always returns true, so it never blocks a store insert or update.
	 */
	public boolean Columns1CheckFields() {

		return true;
	}


	// Doubles single quotes so a key value can sit inside a quoted SQL literal
	String sqlEscape(String value) {

		if(value==null)
			return null;
		// Example: O'Brien becomes O''Brien. A null passes through as null.
		return user.u.replace(value, "'", "''");
	}


	// Returns a numeric cell value as an SQL literal, or null if it is not a number
	private String sqlNumber(String value) {

		// A null cell becomes the SQL keyword null, so a never-filled qty inserts NULL. An empty
		// string is not null, fails parsing, and is rejected instead.
		if(value==null)
			return "null";
		String trimmed=value.trim();
		try {
			// BigDecimal is used only to validate the text; the trimmed text itself is returned.
			// Example: " 1.5 " gives 1.5, and "1E3" also passes.
			new BigDecimal(trimmed);
		} catch(NumberFormatException e) {
			return null;
		}
		return trimmed;
	}


	/**
	 * Lists sales orders joined to their stores, showing store name and address ordered by order
	 * number. The final FROM/WHERE is set and loaded here, so the list is filled at startup.
	 */
	public void ResultList1Main() {

		String keyColumns;
		String[] orderColumns, displayNames, outputColumns, outputAliases;
		String fromWhereClause;

		keyColumns="a.stor_id,a.ord_num";
		orderColumns=new String[1];
		orderColumns[0]="a.ord_num";
		displayNames=new String[2];
		displayNames[0]="Store  name";
		displayNames[1]="Store Address";
		outputColumns=new String[2];
		outputColumns[0]="b.stor_name";
		outputColumns[1]="b.stor_address";
		// Aliases reuse the same array as the output column names.
		outputAliases=outputColumns;

		fromWhereClause="(1=1)";

		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setCSTR("DSN=JDP Tutorial"+";UID="+""+";PWD="+""+";");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");

		ResultList1=new JDPSearchResults(user, this.targetPanel, true, jaggSQL, false,
			keyColumns, orderColumns, fromWhereClause,
			displayNames, outputColumns, outputAliases, "", true, "Total Entries:");
		int[] iconValues=new int[5];
		iconValues[0]=3;
		iconValues[1]=5;
		iconValues[2]=8;
		ResultList1.setMinWidth(170);
		ResultList1.setIcons(iconValues);

		// This join is the same one SearchPanel1Main starts from, so a search clause can replace
		// it directly.
		ResultList1.setFromWhereClause(" FROM dbo_sales a,dbo_stores b WHERE a.stor_id = b.stor_id AND (1=1)");
		ResultList1.clearList("");
		ResultList1.loadList();
	}


	/**
	 * Defines six searchable fields together with parallel per-field operator lists: text fields
	 * get Begins with/Contains (both mapped to like) and quantity gets >, < and =.
	 */
	public void SearchPanel1Main() {

		int fieldcount=6;
		String[] fieldlabels, fieldnames;
		int[] lengths;
		boolean[] caseflags;
		Vector operatorLabels, operatorValues, operationVector;
		String fromWhereClause;

		fieldlabels=new String[fieldcount];
		fieldnames=new String[fieldcount];
		operatorLabels=new Vector();
		operatorValues=new Vector();
		fieldlabels[0]="Order Num";
		fieldnames[0]="a.ord_num";
		fieldlabels[1]="Quantity";
		fieldnames[1]="a.qty";
		fieldlabels[2]="Store name";
		fieldnames[2]="b.stor_name";
		fieldlabels[3]="Store Address";
		fieldnames[3]="b.stor_address";
		fieldlabels[4]="City";
		fieldnames[4]="b.city";
		fieldlabels[5]="State";
		fieldnames[5]="b.state";
		// Adds one empty vector per field to operatorLabels and operatorValues alternately, so
		// element i of each belongs to field i; the adds below fill them by that index.
		operationVector=new Vector();
		operatorLabels.addElement(operationVector);
		operationVector=new Vector();
		operatorValues.addElement(operationVector);
		operationVector=new Vector();
		operatorLabels.addElement(operationVector);
		operationVector=new Vector();
		operatorValues.addElement(operationVector);
		operationVector=new Vector();
		operatorLabels.addElement(operationVector);
		operationVector=new Vector();
		operatorValues.addElement(operationVector);
		operationVector=new Vector();
		operatorLabels.addElement(operationVector);
		operationVector=new Vector();
		operatorValues.addElement(operationVector);
		operationVector=new Vector();
		operatorLabels.addElement(operationVector);
		operationVector=new Vector();
		operatorValues.addElement(operationVector);
		operationVector=new Vector();
		operatorLabels.addElement(operationVector);
		operationVector=new Vector();
		operatorValues.addElement(operationVector);
		((Vector)operatorLabels.elementAt(0)).addElement("Begins with");
		((Vector)operatorValues.elementAt(0)).addElement("like");
		((Vector)operatorLabels.elementAt(0)).addElement("Contains");
		((Vector)operatorValues.elementAt(0)).addElement("like");
		((Vector)operatorLabels.elementAt(1)).addElement("Greater than");
		((Vector)operatorValues.elementAt(1)).addElement(">");
		((Vector)operatorLabels.elementAt(1)).addElement("Less than");
		((Vector)operatorValues.elementAt(1)).addElement("<");
		((Vector)operatorLabels.elementAt(1)).addElement("Equal to");
		((Vector)operatorValues.elementAt(1)).addElement("=");
		((Vector)operatorLabels.elementAt(2)).addElement("Begins with");
		((Vector)operatorValues.elementAt(2)).addElement("like");
		((Vector)operatorLabels.elementAt(2)).addElement("Contains");
		((Vector)operatorValues.elementAt(2)).addElement("like");
		((Vector)operatorLabels.elementAt(3)).addElement("Begins with");
		((Vector)operatorValues.elementAt(3)).addElement("like");
		((Vector)operatorLabels.elementAt(3)).addElement("Contains");
		((Vector)operatorValues.elementAt(3)).addElement("like");
		((Vector)operatorLabels.elementAt(4)).addElement("Begins with");
		((Vector)operatorValues.elementAt(4)).addElement("like");
		((Vector)operatorLabels.elementAt(4)).addElement("Contains");
		((Vector)operatorValues.elementAt(4)).addElement("like");
		((Vector)operatorLabels.elementAt(5)).addElement("Begins with");
		((Vector)operatorValues.elementAt(5)).addElement("like");
		((Vector)operatorLabels.elementAt(5)).addElement("Contains");
		((Vector)operatorValues.elementAt(5)).addElement("like");

		lengths=new int[fieldcount];
		// Quantity is the only field with its case flag set to false.
		caseflags=new boolean[fieldcount];
		lengths[0]=8;
		caseflags[0]=true;
		lengths[1]=24;
		caseflags[1]=false;
		lengths[2]=20;
		caseflags[2]=true;
		lengths[3]=6;
		caseflags[3]=true;
		lengths[4]=16;
		caseflags[4]=true;
		lengths[5]=10;
		caseflags[5]=true;

		// Uses the same sales-to-stores join as ResultList1, so the clause this panel returns can
		// be handed to the list unchanged.
		fromWhereClause="FROM dbo_sales a,dbo_stores b WHERE a.stor_id = b.stor_id AND (1=1)";

		SearchPanel1=new JDPWhereClause(user, targetPanel, "",
			true, "Store name",
			fieldlabels, fieldnames,
			operatorLabels, operatorValues,
			null, null,
			lengths, caseflags,
			fromWhereClause);
	}


}
