/*
 * Builds a preview grid, or a formatted report with group breaks, subtotals and totals, from the
 * data source, table, column and settings choices that other panels register in user.gParm.
 * InitClass parses the module parameter into a build mode and a component name, lays out the grid
 * with an optional Accept button, and then calls refresh. refresh looks up the sibling panels,
 * builds and runs a SELECT, fills the JDPTextGrid, and reapplies saved column widths and order.
 * The panel adds itself to user.gParm under "GridLayout" plus the component name only after that
 * first load. Accept and the two numeric events save widths and order to user.saveProperties, and
 * the numeric events also rebuild the generated source through the layout manager.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.List;
import java.awt.Panel;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps references to the sibling panels in fields so loadGrid, loadChoices and the generator
 * handle can read them; user and componentName are inherited from JDPClassLayout.
 */
public class JDPGridLayout extends JDPClassLayout {

   Panel		targetPanel;
   String		moduleParameter;
   JDPSelectDSN		targetDSN;
   JDPSelectTable	targetTable;
   JDPSelectColumns	targetColumns;
   JDPSelectReportDef	targetDefinition;
   JDPGridSettings	targetSettings;
   JDPLayoutMgr		targetLayoutMgr;
   JDPPopupMessage	popuppanel;
   JDPMaskEdit		JDPMaskEditMain;
   JDPTextGrid		tableContents;
   /**
    * One entry per displayed grid column, holding as a decimal string the row index into
    * targetSettings' field arrays; loadGrid fills it, and every later per-column lookup parses it
    * back with Integer.parseInt.
    */
   Vector	 	indexes;
   /**
    * Per displayed column, the edit mask applied while filling the grid, with maskType recording
    * whether it was formatted as "Float" or "String"; entries stay null for columns without a
    * mask.
    */
   String[]		maskEdit;
   String[]		maskType;
   JDPJagg		jaggSQL;
   /**
    * Text of the last query run; loadGrid skips the database round trip when the new SQL matches
    * it, and refresh clears it to force a reload.
    */
   String		prevSQL	= "";
   /**
    * Two-element registration entry, the key and then this panel, added to user.gParm so other
    * panels can find this one the same way retrieveColumns finds them.
    */
   Vector		gParmObject;
   /**
    * Filled only in Report mode, with the column datatype of each distinct displayed column.
    */
   int[]		dataType;
   /**
    * Number of displayed columns, counted while the SELECT is built and then replaced by the
    * driver's column count after a successful query; it sizes the grid and choice arrays.
    */
   int			columnCount;
   JDPTabSelectPanel	tabPanel;

   /**
    * Order matters here: the module parameter is parsed first because the layout depends on the
    * mode, and the grid is loaded before this panel is added to user.gParm, so the first
    * retrieveColumns scan never finds this panel itself.
    */
   public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
      this.user = user;
      this.targetPanel = targetPanel;
      this.moduleParameter = moduleParameter;

      // loadingParam is the mode with any JDPLayoutMgr: component suffix removed; the framed panel
      // with the Accept button is built only outside Combo mode and only when no component name
      // was passed.
      String loadingParam = setModuleParameter(moduleParameter);

      jaggSQL = new JDPJagg(user.jaggPath);
      JDPMaskEditMain = new JDPMaskEdit();

      setLayout(new BorderLayout());
      setFont(user.plainFont);

      popuppanel = new JDPPopupMessage(user, targetPanel);
      targetPanel.add(popuppanel);

      Container outercontainer = new Panel();
      outercontainer.setLayout(new BorderLayout());

      tableContents = new JDPTextGrid(user);
      outercontainer.add("Center", tableContents);
      if (!loadingParam.equals("Combo") && componentName.equals("")) {
         String[] buttons = {"Accept"};
         int[] buttonstyles = {5};
         JDPButtons jbuttons = new JDPButtons(user,
              buttons,
              buttonstyles,
              JDPButtons.HORIZONTAL);
         outercontainer.add("South", jbuttons);
         // Hover help for the Accept button; mouse movement reaches the popup through handleEvent.
         popuppanel.addComponent(jbuttons.button[0], "Accept Settings", "Accept settings and proceed to build process");

         if (loadingParam.equals("Report")) {
            JDPChiselFramePanel mainframepanel = new JDPChiselFramePanel(user,
                                                  "Construct the Report layout",
                                                  outercontainer, "North");
            add("Center", mainframepanel);
         } else {
            JDPChiselFramePanel mainframepanel = new JDPChiselFramePanel(user,
                                                  "Construct the Grid layout",
                                                  outercontainer, "North");
            add("Center", mainframepanel);
         }
      } else {
         // Combo mode, or a grid embedded in a layout manager component, shows the bare grid with
         // no frame and no Accept button.
         add("Center", outercontainer);
      }
      loadLayoutComponent();
      gParmObject = new Vector();
      gParmObject.addElement("GridLayout" + componentName);
      gParmObject.addElement(this);
      user.gParm.addElement(gParmObject);
      targetPanel.paintAll(targetPanel.getGraphics());

   }

   /*- PUBLIC METHOD ----------------------------------------------------------
    -
    - DESC: handleEvent
    -
    +--------------------------------------------------------------------------*/
   public boolean handleEvent(Event e) {
      switch(e.id) {
         // Mouse movement is forwarded to the popup so it can show hover help, and returning false
         // lets the event keep propagating.
         case Event.MOUSE_ENTER:
         case Event.MOUSE_EXIT:
         case Event.MOUSE_MOVE:
            popuppanel.postEvent(e);
            return false;
         case Event.ACTION_EVENT:
            if (e.target instanceof Button) {
               String seltext = (String) e.arg;
               // Accept saves widths and order; with no component name it also moves the menu on
               // to the next tab.
               if (seltext != null && seltext.trim().compareTo("Accept") == 0) {
                  saveSelections();
                  user.mainmsg.setStatusMsg("Selections accepted.", 10);
                  if (componentName.equals("")) {
                     user.jdpMenuPanel.loadNextTab();
                  }
                  return true;
               } else if (seltext.trim().compareTo("Reset") == 0) {
                  return true;
               }
            }
            return false;
         //	save the grid settings and rebuild the generated source
         case 10001:
         // These two ids return false after saving, so the event still propagates; the source
         // rebuild happens only when retrieveColumns found a layout manager.
         case 10002:
            saveSelections();
            if (targetLayoutMgr != null) {
               targetLayoutMgr.gSource.constructMethod(targetLayoutMgr.currentBranch, "Main");
            }
            return false;
      }
      return false;
   }


   /**
    * Splits a parameter such as "ReportJDPLayoutMgr:SalesGL1": the marker is found at 6, and the
    * text after its 13 characters gives componentName "SalesGL1". The trailing GL1 is then cut to
    * leave "Sales", and the prefix "Report" becomes the mode. With the marker at 0, as in
    * "JDPLayoutMgr:ReportSales", the mode defaults to "Report" only because the name starts with
    * Report, and otherwise to empty.
    */
   String setModuleParameter(String moduleParameter) {

      //		determines the build mode, indicated by moduleParameter
      //		passed by caller (i.e., Report, Grid, etc.)  MAY be preceded
      //		by the passed component name (defined by caller) - e.g.,
      //		JDPLayoutMgr: + componentName
      String loadingParam;
      int jdplayoutmgr = moduleParameter.indexOf("JDPLayoutMgr:");
      if (jdplayoutmgr >= 0) {
         //		any JDPLayoutMgr passed requires componentName
         componentName = moduleParameter.substring(jdplayoutmgr +13);
         if (componentName.endsWith("GL1")) {
            componentName = componentName.substring(0, componentName.length()-3);
         }
         //		any moduleParameter passed?
         if (jdplayoutmgr > 0) {
            this.moduleParameter = moduleParameter.substring(0, jdplayoutmgr);
         } else {
            //		default moduleParameter?
            if (componentName.startsWith("Report")) {
               this.moduleParameter = "Report";
            } else {
               this.moduleParameter = "";
            }
         }
         loadingParam = this.moduleParameter;
      } else {
         // Without the marker the parameter is used as the mode as given, and componentName is
         // left untouched.
         loadingParam = moduleParameter;
      }
      return loadingParam;
   }

   /**
    * Clearing prevSQL forces loadGrid to rerun the query even when the SQL is unchanged. The
    * sibling lookups must come first because loadGrid reads them, and saved widths are restored
    * last so they override the computed ones.
    */
   void refresh() {
      prevSQL = "";
      retrieveColumns();
      loadGrid();
      restoreSelections();
   }

   /*- METHOD -----------------------------------------------------------------
    -
    - DESC: JDPGridLayout.loadLayoutComponent
    -
    +--------------------------------------------------------------------------*/
   void loadLayoutComponent() {
      // The generator gets this panel as its handle only when a layout manager was found, which
      // requires a non-empty component name.
      refresh();
      if (targetLayoutMgr != null ) {
         targetLayoutMgr.gSource.targetGenerator.setHandle(this);
      }
   }

   /*- METHOD -----------------------------------------------------------------
    -
    - DESC: retrieveColumns
    -
    +--------------------------------------------------------------------------*/
   void retrieveColumns() {

      // Scans user.gParm for entries keyed by panel type plus this component name, so several
      // layouts can coexist, each bound to its own siblings. A later match overwrites an earlier
      // one, and a field with no match keeps whatever it held before.
      String command;
      for (int i = 0; i < user.gParm.size(); i++) {
         if (user.gParm.elementAt(i) instanceof Vector) {
            Vector rParmObject = (Vector) user.gParm.elementAt(i);
            command = (String) rParmObject.elementAt(0);
            if (command.compareTo("SelectDSN" + componentName) == 0) {
               // The DSN panel is stored at index 3 of its entry, while the other panels sit at
               // index 1.
               targetDSN = (JDPSelectDSN) rParmObject.elementAt(3);
            }
            if (command.compareTo("SelectTable" + componentName) == 0) {
               targetTable = (JDPSelectTable) rParmObject.elementAt(1);
            }
            if (command.compareTo("SelectColumns" + componentName) == 0) {
               targetColumns = (JDPSelectColumns) rParmObject.elementAt(1);
            }
            if (command.compareTo("SelectReportDef" + componentName) == 0) {
               targetDefinition = (JDPSelectReportDef) rParmObject.elementAt(1);
            }
            if (command.compareTo("GridSettings" + componentName) == 0) {
               targetSettings = (JDPGridSettings) rParmObject.elementAt(1);
            }
         }
         // Layout managers sit in gParm directly rather than in a keyed Vector, and they are
         // picked up only for an embedded component.
         if (user.gParm.elementAt(i) instanceof JDPLayoutMgr &&
            !componentName.equals("")) {
            targetLayoutMgr = (JDPLayoutMgr) user.gParm.elementAt(i);
         }
      }
   }

   /*- METHOD -----------------------------------------------------------------
    -
    - DESC: loadGrid
    -
    +--------------------------------------------------------------------------*/
   void loadGrid() {
      // Row strings returned by jaggSQL separate their fields with this separator, and it is
      // passed to nextToken for every field.
      String stringBuff = jaggSQL.getSEP();
      int ndx;
      int cnt;
      int groupBys = 0;

      // Reset so the count reflects only the columns added to this SELECT.
      columnCount = 0;
      int currentRow = 0;
      // Each failed precondition returns before anything in the grid changes; several of the
      // messages are shown only when no component name was passed.
      if (targetTable != null && targetTable.datasource.getText().compareTo("") != 0) {
         if (targetTable.tables.getSelectedIndex() < 0) {
            if (componentName.equals("")) {
               user.mainmsg.setStatusMsg("You must first select a Table.", 5);
            }
            return;
         } else if (moduleParameter.equals("Report")) {
            if (targetDefinition == null) {
               user.mainmsg.setStatusMsg("You must first specify the Report Definition.", 5);
               return;
            } else if (targetSettings == null || targetSettings.columns.countItems() == 0) {
               //				may not be considered an error if noncombo passed in
               if (componentName.equals("")) {
                  user.mainmsg.setStatusMsg("You must first specify Column settings.", 5);
                  return;
               }
               // An embedded Report that has settings but no columns carries on, and with no
               // active column it ends at the empty-SELECT check below.
               if (targetSettings == null) {
                  return;
               }
            }
         } else if (targetSettings == null || targetSettings.columns.countItems() == 0) {
            user.mainmsg.setStatusMsg("You must first specify Grid settings.", 5);
            return;
         }

         dataType = new int[targetSettings.columns.countItems()];
         String gridSql = null;
         Vector vtemp = new Vector();
         indexes = new Vector();

         //			determine column list

         gridSql = "SELECT ";
         if (moduleParameter.equals("Report")) {
            int currentDtype = 0;
            String lastNdx = ",";

//				only display the number of columns in the ReportLayout
//				we are building here, even if 1 column (underlying
//				substitutable, for example) is used twice

            for (int i = 0; i < targetSettings.columns.countItems(); i++) {
               if (targetSettings.fieldActive[i]) {
                  // lastNdx is a comma-bracketed list such as ",a.id,b.name,", so wrapping the
                  // candidate in commas matches only whole expressions; a repeated expression adds
                  // no grid column.
                  if (lastNdx.indexOf("," + targetSettings.fieldSql[i] + ",") < 0) {
                     ndx = targetSettings.columnIndexes[i];
                     dataType[currentDtype++] = targetColumns.columnDatatype[ndx];
                     if (gridSql.length() > 8) {
                        gridSql += ",";
                     }
                     gridSql += targetSettings.fieldSql[i];
                     lastNdx += (targetSettings.fieldSql[i] + ",");
                     // indexes records the settings row rather than the display position, so later
                     // lookups use that row's label, style and mask.
                     indexes.addElement(Integer.toString(i));
                     columnCount++;
                  }
               }
            }
         } else {
            for (int i = 0; i < targetSettings.columns.countItems(); i++) {
               if (targetSettings.fieldActive[i]) {
                  if (gridSql.length() > 8) {
                     gridSql += ",";
                  }
                  gridSql += targetSettings.fieldSql[i];
                  indexes.addElement(Integer.toString(i));
                  columnCount++;
               }
            }
         }

         //			If no columns specified, exit
         if (gridSql.equals("SELECT ")) {
            return;
         }

         //			determine tables utilized in JDPSelect objects
         gridSql += " FROM ";

         String outerJoin = null;
         String outerColumns = "";

         // Outer joins appear in the join list written with *= (left) or =* (right). If several
         // appear, the last one decides the direction and is kept in outerColumns, and that
         // condition is left out of the WHERE clause below.
         for (int i = 0; i < targetTable.joinConditions.countItems(); i++) {
            if (targetTable.joinConditions.getItem(i).indexOf("*=") > 0) {
               outerJoin = "left";
               outerColumns = targetTable.joinConditions.getItem(i);
            }
            if (targetTable.joinConditions.getItem(i).indexOf("=*") > 0) {
               outerJoin = "right";
               outerColumns = targetTable.joinConditions.getItem(i);
            }
         }

         String addon = "";
         String stables = "";
         int[] stableIndexes = targetTable.stables.getSelectedIndexes();

         String table = targetTable.tables.getSelectedItem();
         // The primary table is aliased a only when secondary tables are selected; for SQL Server
         // data sources every table also gets the NOLOCK hint.
         if (stableIndexes.length > 0) {
            table += " a";
         }
         if (targetDSN.dsnType.equals(jaggSQL.MSSQLSERVER)) {
            table += " (NOLOCK)";
         }

         String others = "";
         for (int i = 0; i < stableIndexes.length; i++) {
            String one = targetTable.stables.getItem(stableIndexes[i]) + " " + targetTable.stableAlias[stableIndexes[i]];
            if (targetDSN.dsnType.equals(jaggSQL.MSSQLSERVER)) {
               one += " (NOLOCK)";
            }
            // Secondary tables are comma-joined. With an outer join the table its condition names
            // follows the JOIN keyword; the others follow the {oj} block.
            if (outerJoin == null) {
               stables = stables + "," + one;
            } else if (stables.equals("") && JDPSelectTable.refersTo(outerColumns, targetTable.stableAlias[stableIndexes[i]])) {
               stables = one;
            } else {
               others = others + "," + one;
            }
         }

         StringBuffer jointemp = new StringBuffer();
         // A left join of primary T with secondary U b gives "{oj T a LEFT OUTER JOIN U b ON
         // ...}". A right join swaps the two sides so the ODBC escape always uses LEFT OUTER JOIN,
         // and the remaining tables are appended after the closing brace.
         if (outerJoin == null) {
            jointemp.append(table);
            jointemp.append(stables);
         } else if (outerJoin.equals("left")) {
            jointemp.append("{oj ");
            jointemp.append(table);
            jointemp.append(" LEFT OUTER JOIN ");
            jointemp.append(stables);
            jointemp.append(" ON ");
            jointemp.append(user.u.replace(outerColumns, "*",""));
            jointemp.append("}");
         } else if (outerJoin.equals("right")) {
            jointemp.append("{oj ");
            jointemp.append(stables);
            jointemp.append(" LEFT OUTER JOIN ");
            jointemp.append(table);
            jointemp.append(" ON ");
            jointemp.append(user.u.replace(outerColumns, "*",""));
            jointemp.append("}");
         }

         jointemp.append(others);
         gridSql += jointemp.toString();

         //			translate JDPSelectTable conditions
         if (targetTable.joinConditions.countItems() > 0) {
            boolean first = true;
            for (int i = 0; i < targetTable.joinConditions.countItems(); i++) {
               // Comparing against outerColumns drops the outer condition already used in ON; with
               // no outer join outerColumns is empty, so every condition is kept.
               if (!targetTable.joinConditions.getItem(i).equals(outerColumns)) {
                  if (first) {
                     gridSql += " WHERE ";
                  } else {
                     gridSql += " AND ";
                  }
                  gridSql += targetTable.joinConditions.getItem(i);
                  first = false;
               }
            }
         }

         //			determine group by for Report purposes

         if (moduleParameter.equals("Report")) {
            // The group-by list drives both the SQL tail and the break columns. When the
            // upper-cased SELECT contains SUM(, AVG(, MIN( or MAX( past its start, the list
            // becomes a GROUP BY; otherwise it becomes an ORDER BY, so rows arrive sorted by the
            // break columns.
            cnt = targetDefinition.groupBy.countItems();
            groupBys = cnt;
            for (int i = 0; i < cnt; i++) {
               if (i==0) {
                  if (gridSql.toUpperCase().indexOf("SUM(") > 0 ||
                      gridSql.toUpperCase().indexOf("AVG(") > 0 ||
                      gridSql.toUpperCase().indexOf("MIN(") > 0 ||
                      gridSql.toUpperCase().indexOf("MAX(") > 0) {
                     gridSql += " GROUP BY ";
                  } else {
                     gridSql += " ORDER BY ";
                  }
               }
               if (i > 0) {
                  gridSql += ",";
               }
               gridSql += targetDefinition.groupBy.getItem(i);
            }
            tableContents.gridColor = Color.white;
            // A report with no group-by column is rejected, after the grid colour has already been
            // set.
            if (groupBys == 0) {
               user.mainmsg.setStatusMsg("You must choose a column by which to order your report.", 5);
               return;
            }
         }

         // The query runs only when the SQL text changed; otherwise the else branch below just
         // reapplies the column styles and keeps the current data and widths.
         if (!gridSql.equals(prevSQL)) {
            prevSQL = gridSql;

            //			run the query
            user.mainmsg.setStatusMsg("Accessing database...", 0);
            jaggSQL.loadSettings(targetTable.targetDSN);
            jaggSQL.setMRW("40");
            // Rows come back in vtemp as one delimited string each, and -1 signals failure, in
            // which case the SQL error is shown.
            int successful = jaggSQL.execSQL(gridSql, vtemp);

            //			upon error, return
            if (successful == -1) {
               user.u.setSqlMessage(jaggSQL, gridSql);
               return;
            }
            if (user.DEBUG) {
               System.out.println("JDPSelectTable/loadList COL: " + Integer.toString(jaggSQL.getColumnCount()));
            }

            //			save the returned column count
            //			only if it's a SELECT (not a EXECUTE)
            if (successful > 0) {
               columnCount = jaggSQL.getColumnCount();
            }

            int rows = jaggSQL.getRowCount();
            if (moduleParameter.equals("Report")) {
               // Report rows are sized for the worst case: each data row may be followed by one
               // subtotal row per break column, plus ten rows for title, labels and totals. For
               // example, 5 rows with 2 break columns gives 5*3+10 = 25 rows; lockedColumns is set
               // to the break column count.
               tableContents.currentText =
               new String[columnCount][rows*(groupBys+1)+10];
               tableContents.cellFont = new Font[columnCount][rows*(groupBys+1)+10];
               tableContents.lockedColumns = targetDefinition.groupBy.countItems();
            } else {
               tableContents.currentText =
               new String[columnCount][rows];
            }

            //					add col1 if Report
            int startRow = 0;
            String[] prevValue = new String[columnCount];
            // Placeholder totals; Report mode replaces them with one row of per-column sums for
            // each break level.
            float grandTotals[][] = new float[1][1];
            float subTotals[][] = new float[1][1];
            maskEdit = new String[columnCount];
            maskType = new String[columnCount];
            if (moduleParameter.equals("Report")) {
               int boldFontSize = user.plainFont.getSize()+4;
               // The title sits left of the middle: 5 columns gives column 1, and a single column
               // gives -1, which is clamped to 0.
               int centerColumn = (int) (columnCount/2-1);
               if (centerColumn < 0) {
                  centerColumn = 0;
               }
               tableContents.currentText[centerColumn][1]
                        = targetDefinition.reportTitle.getText();
               tableContents.cellFont[centerColumn][1]
                        = new Font(user.plainFont.getName(),
                        Font.BOLD, boldFontSize);
               for (int col0 = 0; col0 < columnCount; col0++) {
                  int location = Integer.parseInt((String) indexes.elementAt(col0));
                  tableContents.currentText[col0][3]
                           = targetSettings.fieldLText[location];
                  tableContents.cellFont[col0][3]
                           = user.boldFont;
               }
               startRow = 4;
               subTotals = new float[groupBys][columnCount];
               grandTotals = new float[groupBys][columnCount];
            }

            for (currentRow = 0; currentRow < rows; currentRow++) {
               String result = (String) vtemp.elementAt(currentRow);
               // Blank result rows are skipped but still use up a grid row index, which leaves an
               // empty grid row.
               if (result != null && result.trim().compareTo("") != 0) {
                  StringTokenizer tok = new StringTokenizer(result);

                  for (int i = 0; i < columnCount; i++) {
                     int currentCol = Integer.parseInt((String) indexes.elementAt(i));
                     String currentResult = tok.nextToken(stringBuff).trim();
                     tableContents.currentText[i][currentRow+startRow] = currentResult;
                     //add format for date
                     if (targetSettings.fieldType[currentCol].equals("JDPDate")) {
                        // Date fields arrive as milliseconds, and a value that does not parse as a
                        // long stays as the raw text.
                        try {
                           tableContents.currentText[i][currentRow+startRow] =
                           JDPDate.format(new Date(Long.valueOf(currentResult).longValue()));
                        } catch (Exception e) { };
                     }
                     if (!targetSettings.fieldEditMask[currentCol].equals("")) {
                        maskEdit[i] = targetSettings.fieldEditMask[currentCol];
                        // The mask is applied as a number when the underlying column's ODBC type
                        // is numeric, and as a string otherwise; maskType records which was used.
                        if (JDPUtils.isOdbcNum
                           (targetColumns.columnDatatype[targetSettings.columnIndexes[currentCol]])) {
                           tableContents.currentText[i][currentRow+startRow]
                           = JDPMaskEditMain.formatFloat(tableContents.currentText[i][currentRow+startRow],
                                 targetSettings.fieldEditMask[currentCol]);
                           maskType[i] = "Float";
                        } else {
                           tableContents.currentText[i][currentRow+startRow]
                           = JDPMaskEditMain.formatString(tableContents.currentText[i][currentRow+startRow],
                                 targetSettings.fieldEditMask[currentCol]);
                           maskType[i] = "String";
                        }
                     }
                  }

                  // Columns are walked right to left. So when a break column emits a subtotal, the
                  // total columns to its right have already had the previous row added, which
                  // makes each subtotal cover exactly the rows before the break.
                  if (moduleParameter.equals("Report")) {

                     //						move matching columns to another row
                     for (int i = columnCount-1; i >= 0; i--) {
                        String temp = tableContents.currentText[i][currentRow+startRow];
                        // Only break columns, those with an index below groupBys, are compared,
                        // and only from the second row on; a repeated value is blanked so each
                        // group shows its key once, while prevValue keeps the real text.
                        if (groupBys > i && currentRow > 0) {

                           //						compare previous value to decide if subtotal
                           if (temp.equals(prevValue[i])) {
                              tableContents.currentText[i][currentRow+startRow] = "";
                           } else {
                              //						does user want subtotals in this column?
                              if (targetDefinition.subTotal[i]) {
                                 // The whole current row, text and fonts, is shifted down one grid
                                 // row to free its slot for the subtotal line, and startRow grows
                                 // so every later row lands one row lower.
                                 for (int j = 0; j < columnCount; j++) {
                                    tableContents.currentText[j][currentRow+startRow+1]
                                             = tableContents.currentText[j][currentRow+startRow];
                                    tableContents.currentText[j][currentRow+startRow]
                                             = "";
                                    tableContents.cellFont[j][currentRow+startRow+1]
                                             = tableContents.cellFont[j][currentRow+startRow];
                                    tableContents.cellFont[j][currentRow+startRow]
                                             = null;
                                 }
                                 tableContents.currentText[i][currentRow+startRow] = "Subtotal";
                                 tableContents.cellFont[i][currentRow+startRow] = user.boldFont;
                                 //						put subtotals on line - total columns to Right
                                 for (int k = i+1; k < columnCount; k++) {
                                    int col2 = Integer.parseInt((String) indexes.elementAt(k));
                                    if (targetSettings.fieldTotal[col2]) {
                                       tableContents.currentText[k][currentRow+startRow] =
                                       JDPMaskEditMain.formatFloat(subTotals[i][k], targetSettings.fieldEditMask[col2]);
                                       tableContents.cellFont[k][currentRow+startRow] = user.boldFont;
                                    }
                                    // Only the level-i sums to the right of the break column are
                                    // cleared, so the other levels keep running.
                                    subTotals[i][k] = 0;
                                 }
                                 startRow++;
                              }
                              tableContents.currentText[i][currentRow+startRow] = temp;
                           }
                        }
                        // Sums lag one row: prevValue still holds the previous row's text here, so
                        // the first row adds nothing and the last row is added after the loop.
                        // Each value is added to every break level at once, and text that
                        // stripFloat and Float.valueOf cannot read as a number is skipped.
                        if (groupBys > 0 && currentRow > 0) {
                           try {
                              float toTotals = Float.valueOf
                                               (JDPMaskEditMain.stripFloat
                                                (prevValue[i])).floatValue();
                              for (int j = 0; j < groupBys; j++) {
                                 subTotals[j][i] += toTotals;
                                 grandTotals[j][i] += toTotals;
                              }
                           } catch (Exception e) {
                           };
                        }
                        prevValue[i] = temp;
                     }
                  }
               }
            }
            if (moduleParameter.equals("Report")) {
               for (int i = 0; i < columnCount; i++) {
                  // Adds the last data row, which the one-row lag above left out.
                  try {
                     float toTotals = Float.valueOf
                                      (JDPMaskEditMain.stripFloat
                                       (prevValue[i])).floatValue();
                     for (int j = 0; j < groupBys; j++) {
                        subTotals[j][i] += toTotals;
                        grandTotals[j][i] += toTotals;
                     }
                  } catch (Exception e) {
                  };
               }

               //						move matching columns to another row
               for (int i = columnCount-1; i >= 0; i--) {
                  // Closing subtotal lines follow the last data row (currentRow equals rows here),
                  // innermost break column first, for each break column flagged for subtotals.
                  if (groupBys > i && targetDefinition.subTotal[i]) {
                     tableContents.currentText[i][currentRow+startRow] = "Subtotal";
                     tableContents.cellFont[i][currentRow+startRow] = user.boldFont;
                     //						put subtotals on line - total columns to Right
                     for (int k = i+1; k < columnCount; k++) {
                        int col2 = Integer.parseInt((String) indexes.elementAt(k));
                        if (targetSettings.fieldTotal[col2]) {
                           tableContents.currentText[k][currentRow+startRow] =
                           JDPMaskEditMain.formatFloat(subTotals[i][k],
                                                     targetSettings.fieldEditMask[col2]);
                           tableContents.cellFont[k][currentRow+startRow] = user.boldFont;
                        }
                     }
                     startRow++;
                  }
               }

               //						move matching columns to another row
               for (int i = columnCount-1; i >= 0; i--) {
                  // Grand total lines, labelled Total, come next for break columns flagged for
                  // grand totals; they use grandTotals, which is never reset.
                  if (groupBys > i && targetDefinition.grandTotal[i]) {
                     tableContents.currentText[i][currentRow+startRow] = "Total";
                     tableContents.cellFont[i][currentRow+startRow] = user.boldFont;
                     //						put grand totals on line - total columns to Right
                     for (int k = i+1; k < columnCount; k++) {
                        int col2 = Integer.parseInt((String) indexes.elementAt(k));
                        if (targetSettings.fieldTotal[col2]) {
                           tableContents.currentText[k][currentRow+startRow] =
                           JDPMaskEditMain.formatFloat(grandTotals[i][k],
                           targetSettings.fieldEditMask[col2]);
                           tableContents.cellFont[k][currentRow+startRow] = user.boldFont;
                        }
                     }
                     startRow++;
                  }
               }
            }

            //			set grid parms and draw grid
            int size = indexes.size();
            // An empty result still gets a blank grid of 50 rows.
            if (rows < 1) {
               tableContents.currentText = new String[size][50];
            }
            // Reports carry their labels in grid row 3, so the column header row is dropped.
            if (!moduleParameter.equals("Report")) {
               tableContents.columnHeader = new String[size];
            } else {
            	tableContents.columnHeader = null;
            }
            tableContents.columnHeaderStyle = new int[size];
            tableContents.columnStyle = new int[size];
            tableContents.columnHeaderColor = new Color[size];
            tableContents.columnColor = new Color[size];
            tableContents.columnBGColor = new Color[size];
            tableContents.columnProtected = new boolean[size];
            tableContents.rowHeader = null;
            tableContents.columnWidth = new int[size];
            tableContents.rightJustify = new boolean[size];
            for (int i = 0; i < indexes.size(); i++) {
               int col2 = Integer.parseInt((String) indexes.elementAt(i));
               if (!moduleParameter.equals("Report")) {
                  tableContents.columnHeader[i] = targetSettings.fieldLText[col2];
               }
               tableContents.columnHeaderStyle[i] = targetSettings.fieldLStyle[col2];
               tableContents.columnStyle[i] = targetSettings.fieldStyle[col2];
               tableContents.columnHeaderColor[i] = targetSettings.fieldLabelColor[col2];
               tableContents.columnColor[i] = targetSettings.fieldTextColor[col2];
               tableContents.columnBGColor[i] = targetSettings.fieldBackColor[col2];
               if (targetSettings.fieldEditable[col2]) {
                  tableContents.columnProtected[i] = false;
               } else {
                  tableContents.columnProtected[i] = true;
               }
               if (targetSettings.fieldAlignment[col2].equals("Right")) {
                  tableContents.rightJustify[i] = true;
               }
               // Width example: fieldWidth 10 gives 70 pixels, and a label measuring 80 raises it
               // to 95; fieldWidth 30 gives 210, which is cut to 150. The 150 cap is applied last,
               // so it wins over a wider label.
               tableContents.columnWidth[i] = targetSettings.fieldWidth[col2] * 7;
               int currentLabelLen = user.u.StringWidth(tableContents.gr, targetSettings.fieldLText[col2]) + 15;

               //	widen column to fit its label
               //	also, respect minimum grid width of 30
               if (tableContents.columnWidth[i] < currentLabelLen) {
                  tableContents.columnWidth[i] = currentLabelLen;
               }
               if (tableContents.columnWidth[i] < 30) {
                  tableContents.columnWidth[i] = 30;
               }

               //	but don't go too wide either
               if (tableContents.columnWidth[i] > 150) {
                  tableContents.columnWidth[i] = 150;
               }
            }
         } else {
            // Same SQL as last time: styles and protection are reapplied to the existing arrays,
            // and the data and any adjusted widths are left as they are.
            for (int i = 0; i < indexes.size(); i++) {
               int col2 = Integer.parseInt((String) indexes.elementAt(i));
               if (!moduleParameter.equals("Report")) {
                  tableContents.columnHeader[i] = targetSettings.fieldLText[col2];
               }
               tableContents.columnHeaderStyle[i] = targetSettings.fieldLStyle[col2];
               tableContents.columnStyle[i] = targetSettings.fieldStyle[col2];
               tableContents.columnHeaderColor[i] = targetSettings.fieldLabelColor[col2];
               tableContents.columnColor[i] = targetSettings.fieldTextColor[col2];
               tableContents.columnBGColor[i] = targetSettings.fieldBackColor[col2];
               if (targetSettings.fieldEditable[col2]) {
                  tableContents.columnProtected[i] = false;
               } else {
                  tableContents.columnProtected[i] = true;
               }
            }
         }

         if (!moduleParameter.equals("Report")) {
            loadChoices();
         }
         // newTable is called whether or not the query ran, after every per-column array has been
         // set.
         tableContents.newTable();
         user.mainmsg.clearStatusMsg();
      } else {
         // With no data source chosen, the message is shown only when no component name was
         // passed.
         if (componentName.equals("")) {
            user.mainmsg.setStatusMsg("You must first select a Data Source.", 5);
         }
      }
   }

	/*- METHOD -----------------------------------------------------------------
	 -
	 - DESC: JDPGridLayout.loadChoices
	 -
	 +--------------------------------------------------------------------------*/
	void loadChoices() {

      //	Populate choice arrays
      jaggSQL.loadSettings(targetTable.targetDSN);
      // Arrays are indexed by display column, and counter advances once per active field, matching
      // the order indexes gets in Grid mode; the DSN settings are loaded first so JDPLoadChoice
      // below queries the same data source.
      tableContents.isPullDownCol =
      new boolean[columnCount];
      tableContents.pullDownColType =
      new int[columnCount];
      tableContents.pullDownList =
      new java.awt.List[columnCount][1];
      int counter = 0;
      for (int i = 0; i < targetSettings.fieldType.length; i++) {
         if (targetSettings.fieldActive[i]) {
            if (targetSettings.fieldType[i].equals("Choice")) {

               //	first, store primary table/col info
               tableContents.isPullDownCol[counter] = true;
               tableContents.pullDownList[counter][0] = new List();

               //	Pulldown list within grid
               tableContents.pullDownColType[counter] = 0;
               // Typed values come from the choice panel, up to maxChoices of them, skipping null
               // and blank entries.
               if (targetSettings.thisChoicePanel.valuesFrom[i].equals("Fields entered here")) {
                  for (int k = 0; k < JDPChoiceLayout.maxChoices; k++) {
                     if (targetSettings.thisChoicePanel.textChoiceValue[i][k] != null) {
                        if (targetSettings.thisChoicePanel.textChoiceValue[i][k].trim().length() > 0) {
                           tableContents.pullDownList[counter][0]
                                    .addItem(targetSettings.thisChoicePanel.textChoiceValue[i][k]);
                        }
                     }
                  }
               }
               // Values from the database are loaded into the same List by JDPLoadChoice, using
               // the stored SQL, columns, table and where clause.
               if (targetSettings.thisChoicePanel.valuesFrom[i].equals("Database table/columns")) {
                  new JDPLoadChoice(user,
                                  jaggSQL,
                                  tableContents.pullDownList[counter][0],
                                  targetSettings.thisChoicePanel.textChoiceSql[i],
                                  targetSettings.thisChoicePanel.columnActualList[i],
                                  targetSettings.thisChoicePanel.tableList[i],
                                  targetSettings.thisChoicePanel.tableWhereClause[i],
                                  null);
               }
            } else if (targetSettings.fieldType[i].equals("JDPDate")) {
               //	calendar pulldown within grid
               tableContents.isPullDownCol[counter] = true;
               // Date columns use pulldown type 1 with no list, while Choice columns use type 0
               // with a List.
               tableContents.pullDownList[counter][0] = null;
               tableContents.pullDownColType[counter] = 1;
            }
            counter++;
         }
      }
   }

   /*- METHOD -----------------------------------------------------------------
    -
    - DESC: JDPGridLayout.saveSelections
    -
    +--------------------------------------------------------------------------*/
   boolean saveSelections() {
      // Widths and order are stored under a key that includes the component name, so each embedded
      // grid keeps its own values; restoreSelections and removeSelections use the same key.
      JDPSaveProps workprops = user.saveProperties;
      String storekey = "JDPGridLayout" + componentName;
      workprops.saveObject(tableContents.columnWidth, storekey, "columnWidth");
      workprops.saveObject(tableContents.columnOrder, storekey, "columnOrder");
      return true;
   }

   /*- METHOD -----------------------------------------------------------------
    -
    - DESC: JDPGridLayout.removeSelections
    -
    +--------------------------------------------------------------------------*/
   boolean removeSelections() {
      JDPSaveProps workprops = user.saveProperties;
      String storekey = "JDPGridLayout" + componentName;
      // Mirrors saveSelections, dropping both stored entries.
      workprops.removeObject(tableContents.columnWidth, storekey, "columnWidth");
      workprops.removeObject(tableContents.columnOrder, storekey, "columnOrder");
      return true;
   }

   /*- METHOD -----------------------------------------------------------------
    -
    - DESC: JDPGridLayout.restoreSelections
    -
    +--------------------------------------------------------------------------*/
   boolean restoreSelections() {
      JDPSaveProps workprops = user.saveProperties;
      // Prior properties, when present, take precedence over the current ones.
      if (user.prevProperties != null) {
         workprops = user.prevProperties;
      }
      String storekey = "JDPGridLayout" + componentName;
      int[] currentColumnWidth = (int[]) workprops.restoreObject(tableContents.columnWidth, storekey, "columnWidth");
      int[] currentColumnOrder = (int[]) workprops.restoreObject(tableContents.columnOrder, storekey, "columnOrder");
      // A null width array means nothing was saved, and the computed widths stay.
      if (currentColumnWidth != null) {
         for (int i = 0; i < currentColumnWidth.length; i++) {
            //	only copy saved if prior width column matches current count
            if (tableContents.columnWidth.length > i) {
               tableContents.columnWidth[i] = currentColumnWidth[i];
               tableContents.columnOrder[i] = currentColumnOrder[i];
            }
         }
      }
      // newTable is called again so the grid is rebuilt with the restored widths and order.
      tableContents.newTable();
      return true;
   }
}
