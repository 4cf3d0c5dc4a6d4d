/*
 * Shows a list of stores and, when one is picked, loads that store's sales rows into an editable
 * grid, with 20 blank rows after the data. A button copies the selected grid rows into the first
 * blank rows below the data and any earlier copies. The load, copy and save methods share the
 * grid's arrays (currentText by [column][row], rowKey by [row][key], totalDataRows). Every
 * database method resets the settings on the one shared jaggSQL before it runs a statement.
 * Changed rows are saved as inserts when they lie past the data rows and as updates otherwise, and
 * the grid is reloaded after any insert.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

public class CopyGridRows  extends JDPClassLayout {

	// GLOBAL Variables
	JDPUser  user;
	/**
	 * One query helper serves the store list and every grid statement, so each method that runs
	 * SQL sets its connection settings again first.
	 */
	JDPJagg  jaggSQL;
	JDPPopupMessage  popuppanel;
	JDPMaskEdit  JDPMaskEditMain;
	String  moduleParameter;
	Panel  Main;
	/**
	 * List of stores whose ACTION_EVENT passes the selected key to DetailGrid1LoadGrid.
	 */
	JDPSearchResults  ResultList1;
	Panel  Panel1;
	/**
	 * Editable grid whose cell text is stored as currentText[column][row] and whose row keys are
	 * stored as rowKey[row][keyColumn].
	 */
	JDPTextGrid  DetailGrid1;
	JDPButtons  JDPButtons1;

	//---------------------------------------------------------------------
	// InitClass()
	//---------------------------------------------------------------------
	public void InitClass(JDPUser inuser, Panel targetPanel, String inParms) {

		user = inuser;
		moduleParameter = inParms;

		jaggSQL = new JDPJagg(user.jaggPath);

		setLayout(new BorderLayout());

		popuppanel = new JDPPopupMessage(user,this);
		add(popuppanel);

		JDPMaskEditMain = new JDPMaskEdit();
		new CheckboxGroup();
		Main = new Panel();
		// The list and the grid must be built here, before the add calls below place them in the
		// layout.
		ResultList1Main();
		Panel1 = new Panel();
		DetailGrid1Main();
		String[] buttons = new String[] {"Copy Selected Rows"};
		int icons[] = new int [] {
				JDPButton.getIconValue("Copy")};
		// Only one button exists, so handleEvent checks only button[0].
		JDPButtons1 = new JDPButtons(user, buttons, icons, JDPButtons.getAlignmentValue("Horizontal"));

		Main.setLayout(new BorderLayout());
		add("Center", Main);
		Main.add("West", ResultList1);
		Main.add("Center", Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("Center", DetailGrid1);
		Panel1.add("South", JDPButtons1);

		InitComponents();
		user.gParm.addElement(this);
	}

	//---------------------------------------------------------------------
	// HANDLEEVENT()
	//---------------------------------------------------------------------
	public boolean handleEvent(Event evt) {

		switch (evt.id) {
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			// Mouse movement goes to the popup panel and still returns false, so the event is not
			// consumed.
			popuppanel.postEvent(evt);
			break;

		case Event.ACTION_EVENT:
			// A pick in the store list reloads the grid for that store, and the button copies
			// rows; both consume the event.
			if (evt.target.equals(ResultList1)) {
				DetailGrid1LoadGrid(ResultList1.getSelectedKey());
				return true;

			} else if (evt.target.equals(JDPButtons1.button[0])) {
				DetailGrid1Copy();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	//---------------------------------------------------------------------
	// INIT COMPONENTS
	//---------------------------------------------------------------------
	public void InitComponents() {
	}


	//---------------------------------------------------------------------
	// INITIALIZE ResultList1
	//---------------------------------------------------------------------
	public void ResultList1Main() {
		// stor_id is the key that getSelectedKey hands back; the always-true (1=1) lets conditions
		// be appended with AND.
		String DEFAULT_KEY_COLUMN = "stor_id";
		String[] DEFAULT_SEARCH_ARGUMENTS_COLUMN = new String[0];
		String DEFAULT_WHERE_CLAUSE = "(1=1)";
		String[] columnHeaderSettings = {
				"Stor name"
		} ;
		String[] columns = {
				"stor_name"} ;
		String[] searchTypeColumns = {
				"stor_name"} ;
		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
		jaggSQL.setJdbcPrefix("jdbc:odbc:");
		jaggSQL.setJdbcSuffix("JDP Tutorial");
		jaggSQL.setUID("");
		jaggSQL.setPWD("");
		jaggSQL.setCSTR(" ");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");

		ResultList1 = new JDPSearchResults(user, targetPanel, true, jaggSQL, false, DEFAULT_KEY_COLUMN, DEFAULT_SEARCH_ARGUMENTS_COLUMN, DEFAULT_WHERE_CLAUSE, columnHeaderSettings,
				columns, searchTypeColumns, "",true, "Total Entries:");
		// Only the first two of the eight icon slots are set; the rest keep Java's default of 0.
		int icons[] = new int[8];
		icons[0] = 3;
		icons[1] = 5;
		ResultList1.setMinWidth(130);
		ResultList1.setIcons(icons);
		ResultList1.setFromWhereClause(" FROM dbo_stores WHERE (1=1)");

		// The list is cleared and filled once, at startup.
		ResultList1.clearList("");
		ResultList1.loadList();
	}

	//---------------------------------------------------------------------
	// INITIALIZE DetailGrid1
	//---------------------------------------------------------------------
	public void DetailGrid1Main() {
		DetailGrid1SetGridSettings();
	}

	//---------------------------------------------------------------------
	// LOAD GRID
	//---------------------------------------------------------------------
	public void DetailGrid1LoadGrid(String keyData[]) {
		JDPTextGrid  tg = DetailGrid1;
		// These blank rows after the data hold new entries and copied rows.
		int padRows = 20;
		if (keyData == null || keyData.length < 0) {
			DetailGrid1LoadEmptyGrid();
			return;
		}
		String SARG[] = keyData;
		int i = 0,j = 0;
		Vector dataRow = new Vector();
		// Each returned row arrives as one string with its fields joined by this separator.
		String sep = jaggSQL.getSEP();
		String t;
		int columns = 6;
		// Nine fields come back per row: the first three fill rowKey (stor_id, ord_num, title_id)
		// and the next six fill grid columns 0 to 5 in header order.
		StringBuffer sql = new StringBuffer("SELECT stor_id, ord_num, title_id, stor_id, ord_num, format(ord_date, 'mm/dd/yy'), qty, payterms, title_id FROM dbo_sales WHERE (1=1)  ");

		// Each key part adds an AND condition only when present, with single quotes doubled, so a
		// key O'B becomes stor_id='O''B'.
		if (SARG.length > 0 && SARG[0] != null) {
			sql.append(" AND stor_id='").append(user.u.replace(SARG[0],"'","''")).append("'");
		}
		if (SARG.length > 1 && SARG[1] != null) {
			sql.append(" AND ord_num='").append(user.u.replace(SARG[1],"'","''")).append("'");
		}
		if (SARG.length > 2 && SARG[2] != null) {
			sql.append(" AND title_id='").append(user.u.replace(SARG[2],"'","''")).append("'");
		}
		user.mainmsg.setStatusMsg("Accessing database...", 0);
		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
		jaggSQL.setJdbcPrefix("jdbc:odbc:");
		jaggSQL.setJdbcSuffix("JDP Tutorial");
		jaggSQL.setUID("");
		jaggSQL.setPWD("");
		jaggSQL.setCSTR(" ");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");
		// A return of -1 shows the SQL message and leaves the grid as it was.
		if (jaggSQL.execSQL(sql.toString(),dataRow)==-1) {
			user.u.setSqlMessage(jaggSQL,sql.toString());
		} else {
			// With 4 rows found there are 24 rows in all: currentText becomes 6 by 24 and rowKey
			// becomes 24 by 3.
			tg.totalDataRows = jaggSQL.getRowCount();
			int totalAllRows = tg.totalDataRows+padRows;
			tg.currentText = new String[columns][totalAllRows];
			// Drops the previous store's change and selection arrays before newTable.
			tg.cellChanged = null;
			tg.rowChanged = null;
			tg.columnSelected = null;
			int totalKeyCols = 3;
			tg.rowKey = new String[totalAllRows][totalKeyCols];
			for(i=0;i<totalAllRows-padRows;i++) {
				t = (String)dataRow.elementAt(i);
				// Blank result strings are skipped, so their grid cells stay null.
				if(t == null || t.trim().compareTo("")==0) continue;
				// nextToken(sep) switches the tokenizer's delimiter to the query separator.
				StringTokenizer ROW = new StringTokenizer(t);
				for(j=0;j<totalKeyCols;j++) {
					tg.rowKey[i][j] = ROW.nextToken(sep).trim();
				}
				for(j=0;j<columns;j++) {
					t = ROW.nextToken(sep).trim();
					tg.currentText[j][i] = t;
				}
			}
			// blank rows inherit the selected key
			for(i=totalAllRows-padRows;i<totalAllRows;i++) {
				for(j=0;j<keyData.length;j++) {
					tg.rowKey[i][j] = keyData[j];
				}
			}
			// Called only after all of the grid's arrays have been replaced.
			tg.newTable();
			user.mainmsg.clearStatusMsg();
		}
	}

	//---------------------------------------------------------------------
	// UPDATE FILE TABLE AFTER EDITING
	//---------------------------------------------------------------------
	public void DetailGrid1UpdateRows(String[] keyData) {
		JDPTextGrid  tg = DetailGrid1;
		if (keyData == null || keyData.length < 0) {
			DetailGrid1LoadEmptyGrid();
			return;
		}
		int totalUp = 0;
		int totalIn = 0;
		int currentUp = 1;
		int currentIn = 1;
		// The first pass only counts inserts and updates so the status can show "n of m"; rows at
		// or past totalDataRows count as inserts, and rowChanged must not be null.
		for(int i=0;i<tg.rowChanged.length;i++) {
			if(tg.rowChanged[i] == true) {
				if(i >= tg.totalDataRows) {
					++totalIn;
				} else {
					++totalUp;
				}
			}
		}
		for(int i=0;i<tg.rowChanged.length;i++) {
			if(tg.rowChanged[i] == true) {
				boolean saved;
				if(i >= tg.totalDataRows) {
					user.mainmsg.setStatusMsg("Inserting row "+Integer.toString(currentIn++)+" of "+Integer.toString(totalIn)+"...", 0);
					saved = DetailGrid1SaveData(i,"I");
				} else {
					user.mainmsg.setStatusMsg("Updating row "+Integer.toString(currentUp++)+" of "+Integer.toString(totalUp)+"...", 0);
					saved = DetailGrid1SaveData(i,"U");
				}
				// The flag is cleared only when the save returns true, so a failed row stays
				// marked for the next attempt.
				if(saved)
					tg.rowChanged[i] = false;
			}
		}
		//  reload grid after insert
		if(totalIn>0) {
			// Reloading turns the inserted rows into data rows, so later saves of them become
			// updates.
			DetailGrid1LoadGrid(keyData);
		}
	}

	//---------------------------------------------------------------------
	// SAVE A DATA ROW TO THE DBMS
	//---------------------------------------------------------------------
	boolean DetailGrid1SaveData(int Row,String sqlType) {
		JDPTextGrid  tg = DetailGrid1;
		int CNT = 0;
		Vector dataRow = new Vector();
		jaggSQL.getSEP();
		String sql = "";
		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
		jaggSQL.setJdbcPrefix("jdbc:odbc:");
		jaggSQL.setJdbcSuffix("JDP Tutorial");
		jaggSQL.setUID("");
		jaggSQL.setPWD("");
		jaggSQL.setCSTR(" ");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");
		Vector values = new Vector();
		// Insert binds all six grid columns in the order of the column list.
		if(sqlType.equals("I")) {
			sql = "INSERT INTO dbo_sales (stor_id, ord_num, ord_date, qty, payterms, title_id)"+
					" VALUES(?, ?, ?, ?, ?, ?)";
			for(int j=0;j<6;j++) {
				values.addElement(tg.currentText[j][Row]);
			}
		} else if(sqlType.equals("D")) {
			sql = "DELETE FROM dbo_sales"+
					" WHERE stor_id=? AND ord_num=? AND title_id=?";
		} else {
			sql = "UPDATE dbo_sales"+
					" SET ord_date = ?, qty = ?, payterms = ?"+
					" WHERE stor_id=? AND ord_num=? AND title_id=?";
			// Update binds columns 2 to 4 (date, qty, payterms) for its three SET placeholders.
			for(int j=2;j<5;j++) {
				values.addElement(tg.currentText[j][Row]);
			}
		}
		// Key values go after any SET values so they line up with the WHERE placeholders: for an
		// update the order is currentText[2..4][Row] and then rowKey[Row][0..2].
		if(!sqlType.equals("I")) {
			for(int j=0;j<3;j++) {
				values.addElement(tg.rowKey[Row][j]);
			}
		}
		jaggSQL.setSQLP(values);
		// CNT is the count of affected rows, or -1 on failure.
		CNT = jaggSQL.execSQL(sql,dataRow);
		if(user.DEBUG) {
			System.out.println("saveData CNT: "+Integer.toString(CNT));
		}
		if(CNT == -1) {
			user.u.setSqlMessage(jaggSQL,sql);
			return false;
		} else {
			// Any count other than 1 is reported through setSqlMessage, but only -1 makes the
			// method return false.
			if(CNT==1) {
				if(sqlType.equals("I")) {
					user.mainmsg.setStatusMsg("Record successfully added.", 3);
				} else if(sqlType.equals("D")) {
					user.mainmsg.setStatusMsg("Record successfully removed.", 3);
				} else {
					user.mainmsg.setStatusMsg("Record successfully updated.", 3);
				}
			} else {
				user.u.setSqlMessage(jaggSQL,sql);
			}
		}
		return true;
	}

	//---------------------------------------------------------------------
	// LOAD EMPTY GRID
	//---------------------------------------------------------------------
	public void DetailGrid1LoadEmptyGrid() {
		JDPTextGrid  tg = DetailGrid1;
		// The empty grid has 50 rows, 6 columns and a single key column; totalDataRows is zeroed
		// after newTable, so all 50 rows count as blank.
		tg.currentText = new String[6][50];
		tg.cellChanged = null;
		tg.rowChanged = null;
		tg.columnSelected = null;
		tg.rowKey = new String[50][1];
		tg.newTable();
		tg.totalDataRows = 0;
	}

	//---------------------------------------------------------------------
	// SET COLUMN HEADERS
	//---------------------------------------------------------------------
	void DetailGrid1SetGridSettings() {
		// The grid object is created only on the first call, while its settings arrays are rebuilt
		// on every call.
		if(DetailGrid1 == null) {
			DetailGrid1 = new JDPTextGrid(user);
		}
		JDPTextGrid  tg = DetailGrid1;
		int i;
		int FIELD_CNT = 6;
		tg.columnHeader = new String[FIELD_CNT];
		tg.columnHeaderStyle = new int[FIELD_CNT];
		tg.columnStyle = new int[FIELD_CNT];
		tg.columnHeaderColor = new Color[FIELD_CNT];
		tg.columnColor = new Color[FIELD_CNT];
		tg.columnBGColor = new Color[FIELD_CNT];
		tg.columnProtected = new boolean[FIELD_CNT];
		tg.columnWidth = new int[FIELD_CNT];
		tg.rightJustify = new boolean[FIELD_CNT];
		tg.rowHeader = null;
		tg.columnHeight = null;
		for(i=0;i<FIELD_CNT;i++) {
			tg.columnHeaderStyle[i] = 1;
			tg.columnStyle[i] = 0;
			tg.columnHeaderColor[i] = Color.black;
			tg.columnColor[i] = Color.black;
			tg.columnBGColor[i] = Color.white;
			tg.columnStyle[i] = 0;
		}
		// Widths follow the header order set below, and only the Qty column is right-justified.
		tg.columnWidth[0] = 46;
		tg.columnWidth[1] = 150;
		tg.columnWidth[2] = 126;
		tg.columnWidth[3] = 32;
		tg.columnWidth[4] = 98;
		tg.columnWidth[5] = 56;
		tg.rightJustify[3] = true;
		tg.columnHeader[0] = "Stor Id";
		tg.columnHeader[1] = "Ord Num";
		tg.columnHeader[2] = "Ord Date";
		tg.columnHeader[3] = "Qty";
		tg.columnHeader[4] = "Payterms";
		tg.columnHeader[5] = "Title Id";
		// The grid is given an empty table, so it shows rows before any store is picked.
		DetailGrid1LoadEmptyGrid();
		DetailGrid1LoadChoices();
	}
	//---------------------------------------------------------------------
	// LOAD PULL DOWN CHOICES
	//---------------------------------------------------------------------
	void DetailGrid1LoadChoices() {
		JDPTextGrid  tg = DetailGrid1;
		int GRID_COLS = 6;
		jaggSQL.setDSN("JDP Tutorial");
		jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
		jaggSQL.setJdbcPrefix("jdbc:odbc:");
		jaggSQL.setJdbcSuffix("JDP Tutorial");
		jaggSQL.setUID("");
		jaggSQL.setPWD("");
		jaggSQL.setCSTR(" ");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");
		// All six columns stay non-pull-down because new boolean arrays default to false, and each
		// one-slot list is left null.
		tg.isPullDownCol = new boolean[GRID_COLS];
		tg.pullDownList = new List[GRID_COLS][1];
	}

	//---------------------------------------------------------------------
	// COPY ROWS TO BOTTOM OF GRID
	//---------------------------------------------------------------------
	public void DetailGrid1Copy() {
		JDPTextGrid  tg = DetailGrid1;
		int i,j,k;
		// find end of data and of any earlier copies
		k = tg.totalDataRows;
		while(k < tg.getTableRows() && tg.currentText[0][k] != null && !tg.currentText[0][k].equals("")) ++k;
		// Each selected row is copied into row k and k advances, so copying rows 1 and 3 fills
		// rows 7 and 8.
		for(i=0;i<tg.rowChanged.length;i++) {
			if(tg.rowSelected[i] == true) {
				// Copying stops with a status message once k runs past the last grid row, and any
				// later selections are not copied.
				if(k >= tg.getTableRows()) {
					user.mainmsg.setStatusMsg("No blank rows left to copy into.", 3);
					break;
				}
				for(j=0;j<tg.getTableColumns();j++) {
					tg.currentText[j][k] = tg.currentText[j][i];
				}
				++k;
			}
		}
		// The copy changes only currentText, so the grid is redrawn to show it.
		tg.reDraw();
	}
}
