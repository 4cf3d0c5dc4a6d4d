import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.List;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

//* Form: "PartialKeyResultList"
public class PartialKeyResultList extends JDPClassLayout
{
		JDPUser user;												//* Reference to Common/User object
		JDPJagg jaggSQL;											//* Reference to JDBC/ODBC Access object
		JDPPopupMessage popuppanel;									//* Class Utility Panel
		JDPMaskEdit JDPMaskEditMain;								//* Mask editing utility
		String moduleParameter;										//* Module parameters
		Panel Main;								//* Basic contents of the form
		JDPTextGrid DetailGrid1;							//* To display and edit table data
		JDPSearchResults ResultList1;		//* Standard SearchResult List component
		
		public void InitClass(JDPUser juser, Panel parentPanel, String moduleParms)
		{
				//* Save user and parameter information
				user = juser;
				moduleParameter = moduleParms;
				
				//* Declare and initialize helper objects
				jaggSQL = new JDPJagg(user.jaggPath);
				setLayout(new BorderLayout());
				
				//* Create/initialize the polling panel
				popuppanel = new JDPPopupMessage(user, this);
				add(popuppanel);
				
				//* Instantiate components
				JDPMaskEditMain = new JDPMaskEdit();
				CheckboxGroup CheckboxGroup1 = new CheckboxGroup();
				Main = new Panel();
				DetailGrid1Main();
				ResultList1Main();
				
				//* Initialize component layout
				Main.setLayout(new BorderLayout());
				add("Center", Main);
				Main.add("Center", DetailGrid1);
				Main.add("West", ResultList1);
				
				//* Allow developer a final chance to initialize components
				InitComponents();
				user.gParm.addElement(this);
		}
		
		public boolean handleEvent(Event e)
		{
				switch (e.id)
				{
						case Event.LIST_SELECT :
								if (e.target.equals(ResultList1))
								{
										if (!e.arg.equals("BranchOpen"))
										{
												String[] key = ResultList1.getSelectedKey();
												for (int k = ResultList1.tree.getSelectedLvl(); k < key.length; k++)
														key[k] = null;
												DetailGrid1LoadGrid(key);
										}
										
										return(true);
								}
								else
								{
										return(false);
								}

						case Event.MOUSE_MOVE :
						case Event.MOUSE_ENTER :
						case Event.MOUSE_EXIT :
								popuppanel.postEvent(e); // Send mouse events for tool tip
								return(false);
								
						case Event.ACTION_EVENT :
						{
								if (e.target.equals(ResultList1))
								{
										DetailGrid1LoadGrid(ResultList1.getSelectedKey());
										return(true);
								}
								
								return(false);
						}
						
						default :
						{
								return(false);
						}
				}
		}
		
		//* Developer-controlled component initialization
		public void InitComponents()
		{
		}
		
		//* Sets up the grid columns and leaves an empty grid
		public void DetailGrid1Main()
		{
				DetailGrid1SetGridSettings();
		}
		
		//* Loads grid component from table for given key array.
		//* Passing null will clear the grid component.
		public void DetailGrid1LoadGrid(String[] key)
		{
				JDPTextGrid grid = DetailGrid1;
				
				if  (key == null || key.length < 0)
				{
						DetailGrid1LoadEmptyGrid();
						return;
				}
				
				int CNT = 0;
				Vector vt = new Vector();
				String s = "";
				String SEP = jaggSQL.getSEP();
				int r = 0;
				int c = 6;
				String s3;
				
				String sql = "SELECT stor_id, ord_num, title_id, stor_id, ord_num, format(ord_date, 'mm/dd/yy'), qty, payterms, title_id FROM dbo_sales WHERE (1=1)  ";
				if (key.length > 0 && key[0] != null)
						sql = sql + " AND stor_id='" + user.u.replace(key[0], "'", "''") + "'";
				if (key.length > 1 && key[1] != null)
						sql = sql + " AND ord_num='" + user.u.replace(key[1], "'", "''") + "'";
				if (key.length > 2 && key[2] != null)
						sql = sql + " AND title_id='" + user.u.replace(key[2], "'", "''") + "'";
						
				StringTokenizer st;
				
				//* Load grid with table information
				user.mainmsg.setStatusMsg("Accessing database...", 0);
				
				//* Set the ODBC connection parameters
				jaggSQL.setDSN("JDP Tutorial");
				jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
				jaggSQL.setJdbcPrefix("jdbc:odbc:");
				jaggSQL.setJdbcSuffix("JDP Tutorial");
				jaggSQL.setUID("");
				jaggSQL.setPWD("");
				jaggSQL.setCSTR("DSN=JDP Tutorial;UID=;PWD=;");
				jaggSQL.setMRW("1000");
				jaggSQL.setTOUT("60");
				if (jaggSQL.execSQL(sql, vt) == -1)
				{
						user.u.setSqlMessage(jaggSQL, sql);
						return;
				}
				
				grid.totalDataRows = jaggSQL.getRowCount();
				
				//* Add 20 empty rows
				CNT = jaggSQL.getRowCount() + 20;
				grid.currentText = new String[c][CNT];
				grid.cellChanged = null;
				grid.rowChanged  = null;
				grid.columnSelected = null;
				grid.rowKey  = new String[CNT][3];
				
				//* Process rows and fill grid
				for (r = 0; r < CNT - 20; r++)
				{
						s = (String)vt.elementAt(r);
						
						if (s == null  ||  s.trim().compareTo("") == 0)
								continue;
								
								
						//* Load possible key array into grid.rowKey, starting in first pos
						st = new StringTokenizer(s);
						for (int i = 0; i < 3; i++)
								grid.rowKey[r][i] = st.nextToken(SEP).trim();
								
						for (int ic = 0; ic < c; ic++)
						{
								s3 = st.nextToken(SEP).trim();
								
								grid.currentText[ic][r] = s3;
						}
				} // End of rows
				
				//* Update rowKey with key used to load result
				for (r = CNT - 20; r < CNT; r++)
						for (int i = 0; i < key.length; i++)
								grid.rowKey[r][i] = key[i];
								
								
				grid.newTable();
				
				user.mainmsg.clearStatusMsg();
		}
		
		//* If the row corresponds to a row that is already in the table,
		//* it will update the row.   Else, it will attempt to insert the row
		public void DetailGrid1UpdateRows(String[] key)
		{
				JDPTextGrid grid = DetailGrid1;
				
				if  (key == null || key.length < 0)
				{
						DetailGrid1LoadEmptyGrid();
						return;
				}
				
				//* Save all changed rows, prior to Requery the data
				int nCnt1 = 0;
				int nCnt2 = 0;
				int nSent1 = 1;
				int nSent2 = 1;
				
				for (int r = 0; r < grid.rowChanged.length; r++)
				{
						if (grid.rowChanged[r])
						{
								if (r >= grid.totalDataRows)
										nCnt2++;
								else
										nCnt1++;
						}
				}
				
				for (int r = 0; r < grid.rowChanged.length; r++)
				{
						if (grid.rowChanged[r])
						{
								boolean saved;
								if (r >= grid.totalDataRows)
								{
										user.mainmsg.setStatusMsg("Inserting row " + Integer.toString(nSent2++) + " of " + Integer.toString(nCnt2) + "...", 0);
										saved = DetailGrid1SaveData(r, "I");
								}
								else
								{
										user.mainmsg.setStatusMsg("Updating row " + Integer.toString(nSent1++) + " of " + Integer.toString(nCnt1) + "...", 0);
										saved = DetailGrid1SaveData(r, "U");
								}
								
								//* Mark row as saved
								if (saved)
										grid.rowChanged[r] = false;
						}
				}
				
				if (nCnt2 > 0)
				{
						//* Re-query the table here
						DetailGrid1LoadGrid(key);
				}
		}
		
		//* Delete selected rows
		public void DetailGrid1DeleteRows(String[] key)
		{
				JDPTextGrid grid = DetailGrid1;
				
				if  (key == null || key.length < 0)
				{
						DetailGrid1LoadEmptyGrid();
						return;
				}
						
				//* Delete all selected rows, prior to Requery the data
				int nCnt = 0;
				int nSent = 1;
				
				for (int r = 0; r < grid.rowChanged.length; r++)
						if (grid.rowSelected[r])
								nCnt++;
								
				for (int r = 0; r < grid.rowChanged.length; r++)
						if (grid.rowSelected[r])
						{
								user.mainmsg.setStatusMsg("Deleting row " + Integer.toString(nSent++) + " of " + Integer.toString(nCnt) + "...", 0);
								
								DetailGrid1SaveData(r, "D");
						}
						
				if (nCnt > 0)
				{
						//* Re-query the table here
						DetailGrid1LoadGrid(key);
				}
		}
		
		boolean DetailGrid1SaveData(int r, String s)
		{
				JDPTextGrid grid = DetailGrid1;
				
				int CNT = 0;
				Vector vt = new Vector();
				jaggSQL.getSEP();
				String sql = "";
				
				//* Set the ODBC connection parameters
				jaggSQL.setDSN("JDP Tutorial");
				jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
				jaggSQL.setJdbcPrefix("jdbc:odbc:");
				jaggSQL.setJdbcSuffix("JDP Tutorial");
				jaggSQL.setUID("");
				jaggSQL.setPWD("");
				jaggSQL.setCSTR("DSN=JDP Tutorial;UID=;PWD=;");
				jaggSQL.setMRW("1000");
				jaggSQL.setTOUT("60");
				
				//* Save the data in current row
				Vector values = new Vector();
				if (s.equals("I"))
				{
						sql = "INSERT INTO dbo_sales (stor_id, ord_num, ord_date, qty, payterms, title_id) VALUES(?, ?, ?, ?, ?, ?)";
						for (int j = 0; j < 6; j++)
								values.addElement(grid.currentText[j][r]);
				}
				else if (s.equals("D"))
						sql = "DELETE FROM dbo_sales WHERE stor_id=? AND ord_num=? AND title_id=?";
				else
				{
						sql = "UPDATE dbo_sales SET ord_date = ?, qty = ?, payterms = ? WHERE stor_id=? AND ord_num=? AND title_id=?";
						for (int j = 2; j < 5; j++)
								values.addElement(grid.currentText[j][r]);
				}
				if (! s.equals("I"))
						for (int j = 0; j < 3; j++)
								values.addElement(grid.rowKey[r][j]);
				jaggSQL.setSQLP(values);
					
				CNT = jaggSQL.execSQL(sql, vt);
						
				if (user.DEBUG)
						System.out.println("saveData CNT: " + Integer.toString(CNT));
						
				if (CNT == -1)
				{
						user.u.setSqlMessage(jaggSQL, sql);
						return(false);
				}
				else if (CNT == 1)
				{
						if (s.equals("I"))
								user.mainmsg.setStatusMsg("Record successfully added.", 3);
						else if (s.equals("D"))
								user.mainmsg.setStatusMsg("Record successfully removed.", 3);
						else
								user.mainmsg.setStatusMsg("Record successfully updated.", 3);
				}
				else
				{
						user.u.setSqlMessage(jaggSQL, sql);
				}
				
				return(true);
		}
		
		//* Load and leave an empty grid
		public void DetailGrid1LoadEmptyGrid()
		{
				int CNT = 0;
				int c = 6;
				
				JDPTextGrid grid = DetailGrid1;
				
				//* add 50 empty rows
				CNT = 50;
				
				//* Initialize grid
				grid.currentText = new String[c][CNT];
				grid.cellChanged = null;
				grid.rowChanged  = null;
				grid.columnSelected = null;
				grid.rowKey  = new String[CNT][1];
				
				//* Rebuild table
				grid.newTable();
				
				//* Reset total rows
				grid.totalDataRows = 0;
		}
		
		void DetailGrid1SetGridSettings()
		{
				if (DetailGrid1 == null)
						DetailGrid1 = new JDPTextGrid(user);

				JDPTextGrid grid = DetailGrid1;
				int c = 6;
				
				grid.columnHeader = new String[c];
				grid.columnHeaderStyle = new int[c];
				grid.columnStyle = new int[c];
				grid.columnHeaderColor = new Color[c];
				grid.columnColor = new Color[c];
				grid.columnBGColor = new Color[c];
				grid.columnProtected = new boolean[c];
				grid.columnWidth = new int[c];
				grid.rightJustify = new boolean[c];
				grid.rowHeader = null;
				grid.columnHeight = null;

				int ic;

				//* Default behavior for arrays
				for (ic = 0; ic < c; ic++)
				{
						grid.columnHeaderStyle[ic] = Font.BOLD;
						grid.columnStyle[ic] = Font.PLAIN;
						grid.columnHeaderColor[ic] = Color.black;
						grid.columnColor[ic] = Color.black;
						grid.columnBGColor[ic] = Color.white;
						grid.columnStyle[ic] = Font.PLAIN;
						
				}

				grid.columnWidth[0] = 46;
				grid.columnWidth[1] = 150;
				grid.columnWidth[2] = 126;
				grid.columnWidth[3] = 32;
				grid.columnWidth[4] = 98;
				grid.columnWidth[5] = 56;

				//* Right justify the numeric column
				grid.rightJustify[3] = true;

				grid.columnHeader[0] = "Stor Id";
				grid.columnHeader[1] = "Ord Num";
				grid.columnHeader[2] = "Ord Date";
				grid.columnHeader[3] = "Qty";
				grid.columnHeader[4] = "Payterms";
				grid.columnHeader[5] = "Title Id";

				
				//* Load and leave an empty grid
				DetailGrid1LoadEmptyGrid();
				
				//* Load AREA listboxes and protected columns
				DetailGrid1LoadChoices();
		}
		
		//* Load AREA listboxes and protected columns
		void DetailGrid1LoadChoices()
		{
				JDPTextGrid grid = DetailGrid1;
							
				int c = 6;
				
				
				//* Set the ODBC connection parameters
				jaggSQL.setDSN("JDP Tutorial");
				jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
				jaggSQL.setJdbcPrefix("jdbc:odbc:");
				jaggSQL.setJdbcSuffix("JDP Tutorial");
				jaggSQL.setUID("");
				jaggSQL.setPWD("");
				jaggSQL.setCSTR("DSN=JDP Tutorial;UID=;PWD=;");
				jaggSQL.setMRW("1000");
				jaggSQL.setTOUT("60");
				
				
							
				//* Instantiate data structures
				grid.isPullDownCol = new boolean[c];
				grid.pullDownList = new List[c][1];
		}
		
		public void ResultList1Main()
		{
				//* Fields in the hierarchical search results tree, separated by commas
				String bcTreeLevels = "stor_id,ord_num,title_id";
				
				//* Fields available in the search dialog
				String[] srFindFields = {
						"ord_num", "title_id"
				};

				
				String srFindFilter = "(1=1)";
				
				//* List of ListBox labels, where multiple sub headings are separated by commas
				String bcLabels[] = {
						"Stor Id"
				};
				
				//* List of fields for the search results list, one for each label in bcLabels[]
				String bcValues[] = {
						"stor_id"
				};
				
				//* List of fields for the search results list, one for each label in bcLabels[]
				String bcFields[] = {
						"stor_id"
				};
				
				String bcWidths = "";
				
				boolean ListCaseSensitive = true;
				
				//* Label for Status Line
				String bcLabelField = "Total Entries:";
				
				//* Set the ODBC connection parameters
				jaggSQL.setDSN("JDP Tutorial");
				jaggSQL.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
				jaggSQL.setJdbcPrefix("jdbc:odbc:");
				jaggSQL.setJdbcSuffix("JDP Tutorial");
				jaggSQL.setUID("");
				jaggSQL.setPWD("");
				jaggSQL.setCSTR("DSN=JDP Tutorial;UID=;PWD=;");
				jaggSQL.setMRW("1000");
				jaggSQL.setTOUT("60");
				
				ResultList1 = new JDPSearchResults(user, targetPanel, true, jaggSQL, false, bcTreeLevels, srFindFields, srFindFilter, bcLabels, bcValues, bcFields, bcWidths, ListCaseSensitive, bcLabelField);
				
				//* Optional formatting for tree levels
				int[] Icons = new int[8];
				Icons[0] = 3;
				Icons[1] = 5;
				Icons[2] = 2;
				Icons[3] = 8;
				
				ResultList1.setMinWidth(130);
				ResultList1.setIcons(Icons);
				ResultList1.setFromWhereClause(" FROM dbo_sales WHERE (1=1)");
				
				//* Clear and load the list
				ResultList1.clearList("");
				ResultList1.loadList();
		}
		
}
