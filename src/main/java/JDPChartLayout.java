/*
 * Builds a chart preview panel whose settings and data come from definition objects that other
 * components registered in user.gParm under names ending with this layout's component name.
 * InitClass builds the panel, registers this layout in the same vector and calls refresh. refresh
 * looks up the definition objects and copies their settings into the JDPChartParms shared with the
 * chart. It then builds a SQL statement from the chosen tables, joins, fields and grouping, runs
 * it through JDPJagg and parses the separator-delimited rows into chart arrays. Because JDPChart
 * holds the same parms object, scaling must be recalculated and the chart repainted after each
 * reload.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPChartLayout extends JDPClassLayout {
	/**
	 * Created only after the first loadChart in InitClass, so refresh and later reloads can rely
	 * on it existing.
	 */
	JDPChart chartPanel;
	
	/**
	 * Shared with chartPanel; loadChart and loadData replace its fields on every reload, and the
	 * chart shows new values only after calculateScaling and repaint.
	 */
	JDPChartParms p;
	
	// Parm Definition Objects:
	//
	JDPSelectDSN targetDSN;
	JDPSelectTable targetTable;
	JDPSelectChartDef selectChartDef;
	/**
	 * Holds the most recent statement built by loadData, set just before execution whether or not
	 * the query succeeds.
	 */
	String prevSQL = "";
	
	// Form Components:
	//
	JDPTabSelectPanel tabPanel;
	
	public JDPChartLayout() {
	}
	
	// Initialize the Class
	public void InitClass(JDPUser user, Panel mainpanel, String componentname) {
		this.user = user;

		// The 13-character "JDPLayoutMgr:" prefix and a trailing "CL1" are removed, so
		// "JDPLayoutMgr:OrdersCL1" yields the suffix "Orders" used to match registered objects.
		if (componentname.startsWith("JDPLayoutMgr:")) {
			this.componentName = componentname.substring(13);
			String packageref = "";
			if (this.componentName.endsWith("CL1")) {
				this.componentName = this.componentName.substring(0, this.componentName.length()-3);
			}
		}
		
		// Load Framework (Acts like Page Panel)
		//
		setLayout(new BorderLayout());
		setFont(user.plainFont);
		
		// Load Chart Panel:
		//
		Panel previewPanel = new Panel();
		previewPanel.setLayout(new BorderLayout());
		// The parms object must exist and, in designer mode, be filled before the JDPChart is
		// constructed with it; refresh reloads it again afterwards.
		p = new JDPChartParms();
		retrieveColumns();
		// An empty component name marks the standalone designer case: the chart is framed in a
		// titled chisel panel and status messages are shown.
		if (componentName.equals("")) {
			loadChart();
		}
		chartPanel = new JDPChart(user, p);
		previewPanel.add("Center", chartPanel);
		
		// Build Class Layouts:
		//
		if (componentName.equals("")) {
			JDPChiselFramePanel chiselPanel = new JDPChiselFramePanel(user, "Preview the Chart Layout", previewPanel, "North");
			add("Center", chiselPanel);
		} else {
			add("Center", previewPanel);
		}
		
		// Save Panel into User Global Vector:
		//
		Vector saveObj = new Vector();
		// Registered as [name, object] under "ChartLayout" plus the component name, the same shape
		// retrieveColumns searches for its own lookups.
		saveObj.addElement("ChartLayout"+componentName);
		saveObj.addElement(this);
		user.gParm.addElement(saveObj);
		
		// Load Chart:
		//
    refresh();
		
    // Forces the whole host panel to paint at once after this layout is added.
    mainpanel.paintAll(mainpanel.getGraphics());
	}

   /**
    * Returns false for every event, actions included, so AWT passes each one on to the enclosing
    * container.
    */
   public boolean handleEvent(Event e) {
   	
   switch (e.id) {
		case Event.ACTION_EVENT:
			return(false); 
	  default:
	  		return false;
  		}
   }
	
	// Reload the definitions and redraw the chart
	//
	void refresh() {
		// The lookup is repeated here so definition objects registered after InitClass are picked
		// up.
		retrieveColumns();
		loadChart();
		// Scaling has to be recomputed after the data arrays are replaced and before repainting.
		chartPanel.calculateScaling();
		chartPanel.repaint();
	}
	
	void loadLayoutComponent() {
		refresh();
	}
	
	// Locate the definition objects registered in the user's global vector:
	//
	void retrieveColumns() {
		// Each gParm entry that is a Vector holds its name at index 0; the DSN selector is read
		// from index 3, the table and chart definition from index 1. A later matching entry
		// overwrites an earlier one, and a field with no match keeps its previous value.
		for (int i=0;i<user.gParm.size();i++) {
			if (user.gParm.elementAt(i) instanceof Vector) {
				Vector gObj = (Vector)user.gParm.elementAt(i);
				if (((String)gObj.elementAt(0)).compareTo("SelectDSN"+componentName) == 0) {
					targetDSN = (JDPSelectDSN)gObj.elementAt(3);
				}
				if (((String)gObj.elementAt(0)).compareTo("SelectTable"+componentName) == 0) {
					targetTable = (JDPSelectTable)gObj.elementAt(1);
				}
				if (((String)gObj.elementAt(0)).compareTo("SelectChartDef"+componentName) == 0) {
					selectChartDef = (JDPSelectChartDef)gObj.elementAt(1);
				}
			}
		}
	}
	
	void loadChart() {

		// Without a chart definition, or before its field flags exist, the parms keep their
		// previous contents and no query runs.
		if (selectChartDef == null) return;
		if (selectChartDef.fieldActive == null) return;
		
		// Obtain Field Count:
		//
		int fieldCount = 0;
		for (int i=0;i<selectChartDef.fieldActive.length;i++) {
			if (selectChartDef.fieldActive[i]) {
				fieldCount++;
			}
		}
		// A floor of 1 keeps the legend and color arrays non-empty when no field is active.
		if (fieldCount == 0) fieldCount = 1;
		int pieSize = 4;
		
		// Populate Chart Data:
		//
		p.chartType = selectChartDef.chartType.getSelectedIndex()+1;
		p.chartTitle = selectChartDef.chartTitle.getText();
		p.chartTitleFont = user.boldFont.getName();
		p.chartTitleColor = user.u._cvtcolor(selectChartDef.chartTitleColor.getSelectedItem());
		p.xaxisTitle = selectChartDef.xaxisTitle.getText();
		p.xaxisTitleFont = user.boldFont.getName();
		p.xaxisTitleColor = user.u._cvtcolor(selectChartDef.xaxisTitleColor.getSelectedItem());
		p.yaxisLabel = new String[10];
		p.piechartData = new float[pieSize];
		p.elementColor = new Color[fieldCount];
		p.elementBorderColor = new Color[fieldCount];
		p.elementLegend = new String[fieldCount];
		p.elementLegendFont = user.boldFont.getName();
		p.gridLineSetting = 0;
		// Each "Yes" adds one flag constant, so horizontal and vertical on gives HORIZONTAL +
		// VERTICAL.
		if (selectChartDef.gridLineSettingH.getSelectedItem().equals("Yes")) p.gridLineSetting += JDPChart.HORIZONTAL;
		if (selectChartDef.gridLineSettingV.getSelectedItem().equals("Yes")) p.gridLineSetting += JDPChart.VERTICAL;
		if (selectChartDef.gridLineSettingF.getSelectedItem().equals("Yes")) p.gridLineSetting += JDPChart.FOREGROUND;
		if (selectChartDef.gridLineSettingB.getSelectedItem().equals("Yes")) p.gridLineSetting += JDPChart.BACKGROUND;
		p.gridColor = user.u._cvtcolor(selectChartDef.gridColor.getSelectedItem());
		p.xaxisLabelColor = user.u._cvtcolor(selectChartDef.xaxisLabelColor.getSelectedItem());
		p.yaxisLabelColor = user.u._cvtcolor(selectChartDef.yaxisLabelColor.getSelectedItem());
		p.chartFrameColor = user.u._cvtcolor(selectChartDef.chartFrameColor.getSelectedItem());
		p.autoscale = selectChartDef.autoscale.getSelectedItem().equals("Yes") ? true : false;
		p.autozoom = selectChartDef.autozoom.getSelectedItem().equals("Yes") ? true : false;
		// Float.valueOf throws NumberFormatException on non-numeric text, which stops the reload
		// at this point.
		p.maxPlotValue = Float.valueOf(selectChartDef.maxPlotValue.getText()).floatValue();
		p.minPlotValue = Float.valueOf(selectChartDef.minPlotValue.getText()).floatValue();
		
		// Copy Legend and Colors:
		//
		int activeCount = 0;
		// Active fields are packed to the front: with flags {true,false,true}, entries 0 and 2
		// land in slots 0 and 1.
		for (int i=0;i<selectChartDef.fieldActive.length;i++) {
			if (selectChartDef.fieldActive[i]) {
				p.elementLegend[activeCount] = selectChartDef.elementLegend[i];
				p.elementColor[activeCount] = selectChartDef.elementColor[i];
				p.elementBorderColor[activeCount] = selectChartDef.elementBorderColor[i];
				activeCount++;
			}
		}
		
		// pieLabel refers to the same array as elementLegend; loadData may later replace both.
		p.pieLabel = p.elementLegend;
		p.pieLabelColor = p.xaxisTitleColor;
		

		// Load Real Data:
		//
		loadData();
	}
	
	// Load Database Data into Chart:
	//
	void loadData() {
		
		// Check DSN:
		//
		if (targetTable == null || targetDSN.datasource.getText().compareTo("") == 0) {
			// The status text appears only in designer mode; an embedded chart returns silently
			// and keeps its old data.
			if (componentName.equals("")) 
			user.mainmsg.setStatusMsg("You must first select a Data Source.", 5);
			return;
		}

		// Check Active Table:
		//
		if (targetTable.tables.getSelectedIndex() < 0) {
			if (componentName.equals("")) 
				user.mainmsg.setStatusMsg("You must first select a Table.", 5);
			return;
		}
		
	
		//-------
		int rowNo;
		// Receives one separator-delimited string per result row from execSQL.
		Vector chartSQLCursor = new Vector();
		
		// Build SQL:
		//

		String sqlSelect = "SELECT ";
		String sqlFrom = "";
		String sqlWhere = "";
		String sqlOrder = "";
		
		// gLen and mLen are selection counts; each selected grouping is taken to contribute one
		// leading column ahead of the values.
		int gLen = selectChartDef.groupBy.getSelectedItems().length;
		
		// SQL SELECT Clause:
		// ------------------
		
		// By Group: 
		//
		if (gLen > 0) {
			sqlSelect += selectChartDef.groupBySQL.getText();
			// For these DSN types the group expression gets the alias gb, which the GROUP BY
			// clause then uses instead of repeating the expression.
			if (targetDSN.dsnType.indexOf(JDPJagg.ANYWHERE) >= 0 || targetDSN.dsnType.indexOf(JDPJagg.SOLIDSERVER) >= 0 || targetDSN.dsnType.indexOf(JDPJagg.RDB) >= 0) {
				sqlSelect += " gb";
			}
			if (targetDSN.dsnType.indexOf(JDPJagg.VFOXPRO) >= 0 || targetDSN.dsnType.indexOf(JDPJagg.ORACLE) >= 0 || targetDSN.dsnType.indexOf(JDPJagg.POLITE) >= 0) {
				sqlSelect += " as gb";
			}
		}
		
		// Multiple Series:
		//
		int mLen = selectChartDef.multipleSeries.getSelectedItems().length;
		if (mLen > 0) {
			// "SELECT " is 7 characters, so a longer string means an earlier expression is already
			// there and needs a comma.
			if (sqlSelect.length() > 7) {
				sqlSelect += ",";
			}
			sqlSelect += selectChartDef.multipleSeriesSQL.getText();
		}
		
		// Fields:
		//
		boolean onlyGroups = true;
		for (int i=0;i<selectChartDef.columns.countItems();i++) {
			if (selectChartDef.fieldActive[i]) {
				onlyGroups = false;
				if (sqlSelect.length() > 8) {
					sqlSelect += ",";
				}
				
				// Sum and Average wrap the field in SUM( ) or AVG( ); any other setting uses the
				// raw field expression.
				if (selectChartDef.aggregateFunction[i].equals("Sum")) {
					sqlSelect += "SUM(";
					sqlSelect +=  selectChartDef.fieldSql[i];
					sqlSelect += ")";
				} else
				
				if (selectChartDef.aggregateFunction[i].equals("Average")) {
					sqlSelect += "AVG(";
					sqlSelect +=  selectChartDef.fieldSql[i];
					sqlSelect += ")";
				} else {
					sqlSelect += selectChartDef.fieldSql[i];
				}
			}
		}
		// Still exactly "SELECT " means nothing was selected, so no query is sent and the previous
		// chart data stays.
		if (sqlSelect.length() == 7) return;
		
		// With only grouping columns, COUNT(*) supplies the value column, so each group plots its
		// row count.
		if (onlyGroups) {
			sqlSelect += ",COUNT(*)";
			int fieldCount = 0;
		}
		
		// SQL FROM Clause:
		// ----------------
		sqlFrom = sqlSelect + " FROM ";
		
		String outertype = null;
		String outerrel = "";
		for (int j=0;j<targetTable.joinConditions.countItems();j++) {
			// A condition containing "*=" marks a left outer join and "=*" a right one; when
			// several match, the last one decides, and only that condition moves into the FROM
			// clause.
			if (targetTable.joinConditions.getItem(j).indexOf("*=") > 0) {
				outertype = "left";	
				outerrel = targetTable.joinConditions.getItem(j);
			}
			if (targetTable.joinConditions.getItem(j).indexOf("=*") > 0) {
				outertype = "right";	
				outerrel = targetTable.joinConditions.getItem(j);
			}
		}
		
		String curtable = "";
		String stables = "";
		int[] selstables = targetTable.stables.getSelectedIndexes();
		curtable = targetTable.tables.getSelectedItem();
		// The main table gets alias a only when secondary tables are selected.
		if (selstables.length > 0) curtable += " a";
		if (targetDSN.dsnType.equals(user.jaggSQL.MSSQLSERVER)) curtable += " (NOLOCK)";
		String others = "";
		// Each selected secondary table is written with its alias; SQL Server sources also get the
		// NOLOCK hint.
		for (int j=0;j<selstables.length;j++) {
			String one = targetTable.stables.getItem(selstables[j]) + " " + targetTable.stableAlias[selstables[j]];
			if (targetDSN.dsnType.equals(user.jaggSQL.MSSQLSERVER)) one += " (NOLOCK)";
			// with an outer join the table its condition names follows JOIN, the others follow the {oj} block
			if (outertype == null) stables += "," + one;
			else if (stables.equals("") && JDPSelectTable.refersTo(outerrel, targetTable.stableAlias[selstables[j]])) stables = one;
			else others += "," + one;
		}
		StringBuffer finalstables = new StringBuffer();
		// A left join produces {oj Main a LEFT OUTER JOIN Other b ON <condition as rewritten by
		// replace>} followed by ",Third c" for unrelated tables; a right join swaps the two sides
		// so the preserved table stays on the left.
		if (outertype == null) {
			finalstables.append(curtable );
			finalstables.append(stables);
		} else
		if (outertype.equals("left")) {
			finalstables.append("{oj ");
			finalstables.append(curtable);
			finalstables.append(" LEFT OUTER JOIN ");
			finalstables.append(stables);
			finalstables.append(" ON ");
			finalstables.append(user.u.replace(outerrel,"*",""));
			finalstables.append("}");
		} else
		if (outertype.equals("right")) {
			finalstables.append("{oj ");
			finalstables.append(stables);
			finalstables.append(" LEFT OUTER JOIN ");
			finalstables.append(curtable);
			finalstables.append(" ON ");
			finalstables.append(user.u.replace(outerrel,"*",""));
			finalstables.append("}");
		}
		finalstables.append(others);
		sqlFrom += finalstables.toString();
		
		// SQL WHERE Clause:
		// -----------------
		sqlWhere = "";
		boolean isFirstWhere = true;
		// 1. Join Criteria:
		if (targetTable.joinConditions.countItems() > 0) {
			for (int j=0;j<targetTable.joinConditions.countItems();j++) {
				if (!targetTable.joinConditions.getItem(j).equals(outerrel)) {
					if (isFirstWhere) {
						sqlWhere += " WHERE ";	
					} else {
						sqlWhere += " AND ";	
					}
					sqlWhere += targetTable.joinConditions.getItem(j);
					isFirstWhere = false;
				}
			}
		}
		// 2. Detail Criteria:
		if (!selectChartDef.pfromwhereclause.getText().equals("(1=1)")) {
			if (isFirstWhere) {
				sqlWhere += " WHERE ";	
			} else {
				sqlWhere += " AND ";	
			}
			sqlWhere += selectChartDef.pfromwhereclause.getText();
		}
		sqlFrom += sqlWhere;
		// SQL GROUP Clause:
		// -----------------
		if (!selectChartDef.chartType.getSelectedItem().equals("Gantt")) {
			String sqlGroup = "";
			for (int i=0;i<gLen;i++) {
				if (i == 0) sqlGroup +=	" GROUP BY ";
				if (i > 0) sqlGroup +=	",";
					// DSN types that define the gb alias group by the alias; all others repeat the
					// grouping expression.
					if (targetDSN.dsnType.indexOf(JDPJagg.ANYWHERE) < 0 &&
						 targetDSN.dsnType.indexOf(JDPJagg.SOLIDSERVER) < 0 &&
						 targetDSN.dsnType.indexOf(JDPJagg.VFOXPRO) < 0 &&
						 targetDSN.dsnType.indexOf(JDPJagg.ORACLE) < 0 &&
						 targetDSN.dsnType.indexOf(JDPJagg.POLITE) < 0 &&
					 	 targetDSN.dsnType.indexOf(JDPJagg.RDB) < 0) { 
						sqlGroup +=	selectChartDef.groupBySQL.getText();
					} else {
						sqlGroup += "gb";
					}
			}
			// Each selected series adds the series expression, with the GROUP BY keyword added
			// only when no group column came first.
			for (int i=0;i<mLen;i++) {
				if (sqlGroup.equals("")) {
					sqlGroup +=	" GROUP BY ";
				} else {
					sqlGroup += ",";
				}
				sqlGroup += selectChartDef.multipleSeriesSQL.getText();
			}
			sqlFrom += sqlGroup;
		}
		
		// SQL ORDER Clause:
		// -----------------
		if (selectChartDef.chartType.getSelectedItem().equals("Pie")) {
			sqlOrder = " ORDER BY ";
			for (int i=0;i<selectChartDef.columns.countItems();i++) {
				if (selectChartDef.fieldActive[i]) {
					if (selectChartDef.aggregateFunction[i].equals("Sum")) {
						sqlOrder += "SUM(";
						sqlOrder +=  selectChartDef.fieldSql[i];
						sqlOrder += ")";
					} else
					if (selectChartDef.aggregateFunction[i].equals("Average")) {
						sqlOrder += "AVG(";
						sqlOrder +=  selectChartDef.fieldSql[i];
						sqlOrder += ")";
					} else {
						sqlOrder += selectChartDef.fieldSql[i];
					}
						sqlOrder += " DESC";
						// Only ordered when an active field exists
						sqlFrom += sqlOrder;
						break;
				}
			}
		}
		prevSQL = sqlFrom;
		// Execute SQL Command:
		//
		user.mainmsg.setStatusMsg("Accessing database...", 0);
		// The connection comes from the DSN selector, settings from the table selector's DSN, and
		// maxRows caps the returned rows.
		JDPJagg sqlcmd = new JDPJagg(user.jaggPath);
			sqlcmd.setDSN(targetDSN.datasource.getText());
			sqlcmd.setCSTR(targetDSN.connectstring.getText());
			sqlcmd.loadSettings(targetTable.targetDSN);
			sqlcmd.setMRW(selectChartDef.maxRows.getText());
		// On failure the error is reported and the method returns before the chart arrays are
		// rebuilt and before the status message is cleared.
		if (sqlcmd.execSQL(sqlFrom, chartSQLCursor) == -1) {
			user.u.setSqlMessage(sqlcmd, sqlFrom);
			return;
		}
		int columns = sqlcmd.getColumnCount();
		int rows = sqlcmd.getRowCount();
		
		// Format Data String Tokens:
		//
		String sep = user.jaggSQL.getSEP();
		String token = "";
		// Without series, each row is [group label,] value1, value2 and so on; chartData is
		// indexed [value column][row].
		if (mLen <= 0) {

			// Format No Multiple Series Data:
			//
			p.chartData = new float[columns-gLen][rows];
			p.xaxisLabel = new String[rows];
			p.piechartData = new float[rows];
			p.pieSplitSegment = new boolean[rows];
			p.pieLabel = new String[rows];
			// Pie and Gantt charts color and label each row rather than each field, so these
			// arrays are resized to the row count.
			if (p.chartType == JDPChart.PIE || p.chartType == JDPChart.GANTT) {
				p.elementColor = new Color[rows];
				p.elementBorderColor = new Color[rows];
				p.elementLegend = new String[rows];
			}
			
			// Populate Array:
			//
			for (rowNo = 0; rowNo < rows; rowNo++) {
				String rowToken = (String)chartSQLCursor.elementAt(rowNo);
				StringTokenizer st = new StringTokenizer(rowToken);
				p.xaxisLabel[rowNo] = "";
				if (gLen > 0) {   
					token = st.nextToken(sep);
					p.xaxisLabel[rowNo] = token.trim();
				}
				for (int j = 0; j < columns-gLen; j++) {   /* for each column */
					// Token Grab and Insert:
					//
					if (p.chartType == JDPChart.GANTT) {
						token = st.nextToken(sep);

						// Convert the date column to a day number
						Date dt = new Date(Integer.parseInt(token.substring(0,4))-1900, Integer.parseInt(token.substring(5,7))-1, Integer.parseInt(token.substring(8,10)));
						long dat = dt.getTime() / 86400000; /* 24 * 60 * 60 * 1000 */						
						p.chartData[j][rowNo] = (float)dat;
					 } else {
					 	token = st.nextToken(sep);
						p.chartData[j][rowNo] = Float.valueOf(token.trim()).floatValue();
					 }
				}
				p.pieLabel[rowNo] = p.xaxisLabel[rowNo];
				// Pie slices take the first value column of each row.
				p.piechartData[rowNo] = p.chartData[0][rowNo];

				if (p.chartType == JDPChart.PIE || p.chartType == JDPChart.GANTT) {
					// Colors cycle through 12 list entries, so row 12 reuses the color of row 0.
					p.elementColor[rowNo] = user.u._cvtcolor(selectChartDef.elementcolor.getItem(rowNo%12));
					p.elementBorderColor[rowNo] = Color.black;
					p.elementLegend[rowNo] = p.pieLabel[rowNo];
				}
			}
		} else {

			// Format Data with Multiple Series:
			//
			float[][] tmpSeries = new float[1000][rows];
			p.xaxisLabel = new String[rows];
			Vector legendArray = new Vector();
			// Without grouping there is a single x position 0, so each series keeps the value from
			// its last row.
			if (gLen == 0) {
				legendArray.addElement("");
			}
			Vector groupArray = new Vector();
			int pos, seriesno;
			String _label;
			
			for (rowNo = 0; rowNo < rows; rowNo++) {
				String rowToken = (String)chartSQLCursor.elementAt(rowNo);
				StringTokenizer st = new StringTokenizer(rowToken);
				// Blanking index rowNo never erases a stored label, because a new label's position
				// is never above the current row number; unused tail entries stay empty.
				p.xaxisLabel[rowNo] = "";
				if (gLen > 0) {
					_label = st.nextToken(sep).trim();
					pos = legendArray.indexOf(_label);
					if (pos < 0) {
						legendArray.addElement(_label);
						pos = legendArray.indexOf(_label);
						p.xaxisLabel[pos] = _label;
					}
				} else {
					pos = 0;
				}
					
				_label = st.nextToken(sep).trim();		
				seriesno = groupArray.indexOf(_label);
				if (seriesno < 0) {
					groupArray.addElement(_label);
					seriesno = groupArray.indexOf(_label);
				}
				// A repeated group and series pair overwrites the earlier value, and pairs that
				// never appear stay 0.
				tmpSeries[seriesno][pos] = Float.valueOf(st.nextToken(sep).trim()).floatValue();
			}
			
			// Split Cursor and Format:
			//
			int totSeries = groupArray.size();
			int totLegend = legendArray.size();
			// Copies the temporary grid down to [series][x position], both in order of first
			// appearance.
			p.chartData = new float[totSeries][totLegend];
			for (int j=0;j<totSeries;j++) {
				for (int i=0;i<totLegend;i++) {
					p.chartData[j][i] = tmpSeries[j][i]; 
				}
			}  
			p.elementColor = new Color[totSeries];
			p.elementBorderColor = new Color[totSeries];
			p.elementLegend = new String[totSeries];
			for (int j=0;j<totSeries;j++) {
				p.elementColor[j] = user.u._cvtcolor(selectChartDef.elementcolor.getItem(j%12));
				p.elementBorderColor[j] = Color.black;
				// Legends are the series labels in first-seen order.
				p.elementLegend[j] = (String)groupArray.elementAt(j);
			}
			
		}
		// Reached only after a successful query.
		user.mainmsg.clearStatusMsg();
	}
	
}
