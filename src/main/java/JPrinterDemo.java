import com.bristol.jpclient.JpPrintGraphics;
import com.bristol.jpclient.JpPrintJob;
import com.bristol.jpclient.JpPrintJobCreator;
import com.bristol.jpclient.JpPrinterProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

// **************************************************************************************************
// * JPrinterDemo classes
// **************************************************************************************************

public class JPrinterDemo extends JDPClassLayout {

	/**
	 * A store list selects which sales the chart shows, and the single button prints the chart
	 * through JpPrintJob.
	 */
	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;

	Panel Main;
	Panel Panel2;
	// begin JPrinter initialization
	JpPrintJobCreator JpPrintJobCreator1;
	JpPrintJob  JpPrintJob1;
	JpPrinterProperties JpPrinterProperties1;
	Panel Panel1;
	JDPTabSelectPanel TabPanel1;
	Panel Panel3;

	// begin JDPChart initialization
	JDPChart ChartLayout1;
	JDPButtons JDPButtons1;
	// begin JDPSearchResults initialization
	Panel Panel4;
	JDPSearchResults ResultList1;
	JDPRichText RichText1;
	// end JDPSearchResults initialization
	JpPrintGraphics JpPrintGraphics1;

    // **************************************************************************************************
    // * Register the component with JDP and initialize variables
    // **************************************************************************************************
	public void InitClass(JDPUser user, Panel targetPanel, String appParms) {

		this.user                   = user;                   //register user (main database connectivity class)
		this.moduleParameter        = appParms;               //module specific parameter

		// initialize component classes
		jaggSQL                     = new JDPJagg(user.jaggPath);                //main jagg class for database connectivity
		// The layout must be set before any add, and the popup panel goes in before Main.
		this.setLayout(new BorderLayout());
		popuppanel                  = new JDPPopupMessage(user,this);
		this.add(popuppanel);

		JDPMaskEditMain             = new JDPMaskEdit();
		Main                        = new Panel();
		Panel2                      = new Panel();
		// begin JPrinter initialization
		JpPrintJobCreator1          = new JpPrintJobCreator();
		// The print job is created here so InitComponents at the end of this method can take its
		// graphics.
		JpPrintJob1     = JpPrintJobCreator1.createPrintJob();
		JpPrinterProperties1        = new JpPrinterProperties();
		Panel1                      = new Panel();
		String tabNames[] = new String[1];
		Panel   tabPanelList[] = new Panel[1];
		tabPanelList[0]           = new Panel();
		tabPanelList[0].setLayout(new BorderLayout());

		tabNames[0]  = "Sales Chart";
		// There is exactly one tab. tabPanelList[0] is its page, and Panel3 is placed into it
		// further down.
		TabPanel1   = new JDPTabSelectPanel(user, tabNames, tabPanelList,"North");
		Panel3                      = new Panel();

		// begin JDPChart initialization
		ChartLayout1Main();
		// end JDPChart initialization
		String[] btnParms = {"Print Chart"};
		// Button index 0 is the one handleEvent and the popup message both refer to, so the order
		// of btnParms matters.
		int[] btnIcons = {JDPButton.getIconValue("Printer")};
		JDPButtons1                 = new JDPButtons(user,btnParms,btnIcons,JDPButtons.getAlignmentValue("Horizontal"));
		Panel4                      = new Panel();
		// begin JDPSearchResults initialization
		ResultList1Main();

		// other components
		RichText1 = new JDPRichText(this.user);

		// end JDPSearchResults initialization
		Main.setLayout(new BorderLayout());
		this.add("Center", Main);
		Main.add("West", Panel2);
		Panel2.setLayout(new BorderLayout());
		Main.add("Center", Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("Center",TabPanel1);
		tabPanelList[0].add("Center",Panel3);
		Panel3.setLayout(new BorderLayout());
		// ChartLayout1 only exists after ChartLayout1Main has run above, so this add must come
		// after that call.
		Panel3.add("Center",ChartLayout1);
		Panel1.add("South", JDPButtons1);
		Panel1.add("West", Panel4);
		Panel4.setLayout(new GridLayout(2,1));
		// GridLayout(2,1) fills in add order: the result list takes the top half and the rich text
		// the bottom half.
		Panel4.add(ResultList1);
		Panel4.add(RichText1);

		// *******************************************************************************************************
		//   SET ALL STATIC VISUAL PROPERTIES
		// *******************************************************************************************************
		Panel2.setFont(new Font("TimesRoman",Font.PLAIN,11));
		Panel2.setForeground(user.u._cvtcolor("Blue"));
		Panel2.setBackground(user.u._cvtcolor("Magenta"));
		// begin JDPTabSelectPanel configuration
		TabPanel1.setTabcolor(0,user.u._cvtcolor("Black"),user.u._cvtcolor("LightGray"));
		// end JDPTabSelectPanel configuration
		Panel3.setFont(new Font("Helvetica",Font.PLAIN,11));
		Panel3.setForeground(user.u._cvtcolor("Black"));
		Panel3.setBackground(user.u._cvtcolor("LightGray"));
		ChartLayout1.setBackground(user.u._cvtcolor("White"));
		// The tooltip is tied to button[0], which is the print button.
		popuppanel.addComponent(JDPButtons1.button[0],"Print to local printer","Print to local printer");
		// begin sample rtf
		String text = "NOTE: This demo requires the JPrinter classes to be installed in the following directory under the JDesignerPro directory:   com.bristol.jpclient   Download JPrinter from www.bristol.com.";
		RichText1.setFont(new Font("Helvetica",Font.BOLD,11));
		RichText1.setText(text);
		// end sample rtf
		
		 InitComponents(); // initd JPrinter

		user.gParm.addElement(this);
	}

    // **************************************************************************************************
    // * Main event response method
    // **************************************************************************************************
	public boolean handleEvent(Event evt) {
		// Mouse movement goes to the popup panel, and actions come from the print button or the
		// result list.
		switch (evt.id) {
		// *******************************************************************************************************
		// * HANDLE ALL MOUSE EVENTS FOR THE POPUP MESSAGE CLASS
		// *******************************************************************************************************
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			popuppanel.postEvent(evt);
			// Returning false lets the event continue through normal handling after the popup has
			// seen it.
			return false;
			// *******************************************************************************************************
			// * HANDLE ALL ACTION EVENTS FOR THIS APPLICATION COMPONENTS
			// *******************************************************************************************************
		case Event.ACTION_EVENT:
			// begin JDPButton response coding
			if(evt.target.equals(JDPButtons1.button[0])){
				// begin JPrinter invocation command
				if(!JpPrintJob1.openPrinter(null,JpPrinterProperties1))  {
					// If the printer cannot be opened, nothing is printed, but the event still
					// counts as handled.
					return true;
				}
				
				JpPrintJob1.setMatch(1152,900,325,254);
				// The graphics are taken again after the printer is opened, replacing the ones
				// fetched in InitComponents.
				this.JpPrintGraphics1 = this.JpPrintJob1.getGraphics();
				
				// The document and page must be started before painting. They are then ended in
				// reverse order, before closePrinter.
				JpPrintJob1.startDocument();

				JpPrintJob1.startPage();
				
				// The chart draws into the printer graphics with the same paint routine AWT calls
				// for the screen.
				ChartLayout1.paint(this.JpPrintGraphics1);	

				JpPrintJob1.endPage();

				JpPrintJob1.endDocument();


				// end JPrinter invocation command
				JpPrintJob1.closePrinter();
				return true;
			}
			// begin JDPSearchResults response coding
			if(evt.target.equals(ResultList1)){
				// a list item was selected, get the key of the highlighted item
				String[] selKey = ResultList1.getSelectedKey();
				// load the chart with data matching that key
				ChartLayout1LoadData(selKey);
				// The chart is reloaded and filtered by the selected store's key.
				return true;
			}
			// end JDPSearchResults response coding
			break;
		}
		// Any event not matched above is left unhandled.
		return false;
	}

	// begin JPrinter initialization
	public void InitComponents() {
		// These graphics come from a job whose printer is not yet open, and the print action
		// replaces them.
		this.JpPrintGraphics1 = this.JpPrintJob1.getGraphics();
	}
	// end JPrinter initialization
	// end JPrinter custom code
	// begin JDPChart initialization
	public void ChartLayout1Main()
	{
		// This must run first: it creates ChartLayout1, which LoadData reads through
		// ChartLayout1.p.
		ChartLayout1SetChartParms();  //sets chart parameters, colors, scale, titles etc.
		// A null key means no filter, so every sales row is charted.
		ChartLayout1LoadData(null);   //loads data into the chart
	}
	public void ChartLayout1SetChartParms()
	{
		JDPChartParms parms = null;

		// INITIALIZE THE CHART
		if(this.ChartLayout1 == null) {  //no chart has been created yet
			parms = new JDPChartParms();
			this.ChartLayout1 = new JDPChart(this.user,parms);
		}
		else {
			// Reusing the existing parms keeps loaded data and only resets the settings below.
			parms = this.ChartLayout1.p;
		}
		parms.chartType = 5;
		parms.autoscale = true;
		parms.autozoom = true;

		// begin minimum parameters to cycle through chart types
		// see full description of these in the JDPChart.java class (these are optional)
		parms.chartTitle = "SALES CHART";
		parms.chartTitleFont = this.user.boldFont.getName();
		parms.chartTitleColor = this.user.u._cvtcolor("Black");
		parms.xaxisTitle = "";
		parms.xaxisTitleFont = this.user.boldFont.getName();
		parms.xaxisTitleColor = this.user.u._cvtcolor("Black");
		// minimal parameters we need for the changing chart types
		int numLabels = 10;  //make enough yaxis labels, we dont know yet how many will be needed
		// Ten empty y-axis label slots are reserved because the label count is not known before
		// scaling.
		parms.yaxisLabel = new String[numLabels];
		parms.elementLegendFont = this.user.boldFont.getName();
		parms.xaxisLabelColor = this.user.u._cvtcolor("Black");
		parms.yaxisLabelColor = this.user.u._cvtcolor("Black");
		parms.chartFrameColor = this.user.u._cvtcolor("Black");
		// legend and colors of the single data series
		parms.elementLegend = new String[1];
		parms.elementColor = new Color[1];
		parms.elementBorderColor = new Color[1];
		parms.elementLegend[0] = "Qty";
		parms.elementColor[0] = this.user.u._cvtcolor("Magenta");
		parms.elementBorderColor[0] = this.user.u._cvtcolor("Black");
		// end minimum parameters for various chart types

		parms.gridLineSetting = JDPChart.HORIZONTAL+JDPChart.VERTICAL+JDPChart.FOREGROUND+JDPChart.BACKGROUND;
		parms.gridColor = this.user.u._cvtcolor("Gray");
		parms.maxPlotValue = 100f;
		parms.minPlotValue = 0f;
		// This overrides autozoom = true from above when the chosen type is column, bar or area.
		if(parms.chartType == JDPChart.COLUMN || parms.chartType == JDPChart.BAR || parms.chartType == JDPChart.AREA) {
			parms.autozoom  = false; //must be off for column, bar and area charts, optional above
		}

		// these are the most important parameters when a pie chart is drawn
		parms.pieLabel = parms.elementLegend;
		parms.pieLabelColor = parms.xaxisTitleColor;
	}
	public void ChartLayout1LoadData(String[] selectedKey)
	{
		// Runs the monthly quantity query, fills parms from the rows, then rescales and repaints.
		// Error and no-row results return early.
		JDPChartParms parms = ChartLayout1.p;
		boolean mutlipleRecords = false;  //each record holds the x-axis label followed by the data values
		
		Vector recordData = new Vector();
		String SEP = jaggSQL.getSEP();
		
		// The first column of each record is the x-axis label, and the rest are series values.
		int numchartSeries = 1;  //number of leading label columns in each record
		String search = "(1=1)";
		int buffGrowthRate = 1000;  //maximum number of series when collecting multiple records

		// if the selectedKey passed in is not null (a selection from a results list is being applied)
		// then use that in the search
		if(selectedKey != null && selectedKey.length > 0 && selectedKey[0] != null) {
			// Single quotes are doubled so the key stays inside the SQL literal: O'Neil becomes
			// O''Neil.
			search = search + " AND stor_id='"+selectedKey[0].replace("'", "''")+"'"; //use this key instead of the default key defined
		}

		// if the selectedKey passed in is not null (a selection from a results list is being applied)
		// then use that in the search
		if(selectedKey != null && selectedKey.length > 1 && selectedKey[1] != null) {
			search = search + " AND ord_num='"+selectedKey[1].replace("'", "''")+"'"; //use this key instead of the default key defined
		}

		// if the selectedKey passed in is not null (a selection from a results list is being applied)
		// then use that in the search
		if(selectedKey != null && selectedKey.length > 2 && selectedKey[2] != null) {
			search = search + " AND title_id='"+selectedKey[2].replace("'", "''")+"'"; //use this key instead of the default key defined
		}

		String pSQL = "";
		// The first 5 characters of yy/mm/dd are yy/mm, so rows are grouped per month, as in
		// "97/05".
		pSQL += "SELECT LEFT(format(ord_date, 'yy/mm/dd'),5),SUM(qty)";
		pSQL +=  " FROM dbo_sales ";
		pSQL +=  " WHERE "+search;
		pSQL +=  " GROUP BY LEFT(format(ord_date, 'yy/mm/dd'),5)";
		// The x axis is therefore ordered by total quantity, largest first, not by date.
		pSQL += " ORDER BY SUM(qty) DESC";

		user.mainmsg.setStatusMsg("Accessing database...",0);
		// ********************************************************************************
		// BEGIN POPULATING COMPONENT
		// ********************************************************************************
		
		// ******************************************************************************************
		// POINT AT THE RIGHT DATABASE (PASS IN Datasource DSN Setup from Start->Settings->Control Pannel->Data Sources)
		// ******************************************************************************************
		jaggSQL.setDSN("JDP Tutorial");
		// jaggSQL is shared with ResultList1, so the data source is set again before every query.
		jaggSQL.setCSTR("DSN=JDP Tutorial;UID=;PWD=;");
		jaggSQL.setMRW("1000");
		jaggSQL.setTOUT("60");
		
		// run the sql statement, recordData gets populated
		 int rc = jaggSQL.execSQL(pSQL,recordData);

		// ********************************************************************************
		// FINISHED POPULATING COMPONENT
		// ********************************************************************************
		if(rc == -1) {
			// On a query error, the chart keeps whatever data it showed before.
			this.user.u.setSqlMessage(jaggSQL, pSQL);
			return;
		}
		// a return of 0 means the query completed but no results were found that match the query
		else if(rc == 0) {
			user.mainmsg.setStatusMsg("No records found that match the selected criteria",10);  //clear in 10 seconds
			// A hidden chart is shown again by the next load that returns rows.
			ChartLayout1.hide();
			return;
		} else {
			// show the chart again
			ChartLayout1.show();

			// Save the number of rows returned in realrows (note we might not get data from all these rows)
			int numcols = jaggSQL.getColumnCount();
			// With 2 columns (month, total) and 8 rows, chartData becomes 1 series by 8 points.
			int realrows = jaggSQL.getRowCount();

			if(mutlipleRecords == false) {
				//get sales data within a single record, return lists
				
				parms.chartData = new float[numcols-numchartSeries][realrows];
				parms.xaxisLabel = new String[realrows];
				parms.piechartData = new float[realrows];
				parms.pieSplitSegment = new boolean[realrows];
				parms.pieLabel = new String[realrows];
				// a pie chart needs one color and legend entry per row
				if(parms.chartType == JDPChart.PIE) {
					parms.elementColor = new Color[realrows];
					parms.elementBorderColor = new Color[realrows];
					parms.elementLegend = new String[realrows];
				}
				for(int i = 0; i < realrows; i++) {
					String pRec = (String)recordData.elementAt(i);
					// nextToken(SEP) switches the delimiter to SEP, so fields split on SEP, not on
					// white space.
					StringTokenizer stk = new StringTokenizer(pRec);
					parms.xaxisLabel[i] = "";
					if(numchartSeries > 0) 
						parms.xaxisLabel[i] = (String)stk.nextToken(SEP).trim();
					// A value that is not numeric throws NumberFormatException out of this method.
					for(int j = 0; j < numcols-numchartSeries; j++) {
						parms.chartData[j][i] = new Float((String)stk.nextToken(SEP).trim());
					}
					
					// Pie chart parameters
					parms.pieLabel[i] = parms.xaxisLabel[i];
					// A pie chart uses the first series only.
					parms.piechartData[i] = parms.chartData[0][i];

					if(parms.chartType == JDPChart.PIE) {
						// Colours cycle every 12 rows, so row 13 reuses row 1's colour. colorList
						// needs at least 12 entries.
						parms.elementColor[i] = JDPUtils.colorList[i%12];
						parms.elementBorderColor[i] = Color.black;
						parms.elementLegend[i] = parms.pieLabel[i];
					}

				}
				
			}
			else {  //mutlipleRecords = true

				//get sales data within multiple records

			float dataptFloat[][] = new float[buffGrowthRate][realrows];
			parms.xaxisLabel = new String[realrows];
			Vector dates = new Vector();
			if(numchartSeries == 0)
				dates.addElement("");
			Vector actualDates = new Vector();

			// PIE CHART OBJECTS ARE NOT CONSIDERED
			// (SINCE THIS VERSION ASSUMES THE RESULT SET HAS XAXISLABELS BENEATH THE y DATAPOINTS)
			
			for(int i = 0; i < realrows; i++) {
				String pRec = (String)recordData.elementAt(i);
				StringTokenizer stk = new StringTokenizer(pRec);
				parms.xaxisLabel[i] = "";
				int xaxisLabelindex = 0;
				if(numchartSeries > 0) {
					String temp = (String)stk.nextToken(SEP).trim();
					xaxisLabelindex = dates.indexOf(temp);  //get last one
					if(xaxisLabelindex < 0) {
						dates.addElement(temp);
						xaxisLabelindex = dates.indexOf(temp);
						parms.xaxisLabel[xaxisLabelindex] = temp;
					}
				}
				String tempDate = (String)stk.nextToken(SEP).trim();
				int rindex = actualDates.indexOf(tempDate);
				if(rindex < 0) {
					actualDates.addElement(tempDate);  //get last one
					rindex = actualDates.indexOf(tempDate);
				}
				dataptFloat[rindex][xaxisLabelindex] = new Float((String)stk.nextToken(SEP).trim()).floatValue();
			}

			// one chart series per distinct value of the second column
			numcols = actualDates.size();  //real number of records
			parms.chartData = new float[numcols][dates.size()];

			// copy the collected values into the chart array
			for(int j = 0; j < numcols; j++)
				for(int i = 0; i < dates.size(); i++) {
					parms.chartData[j][i] = dataptFloat[j][i];  
				}

			// these are the parameters that are important for the series elements
			parms.elementColor = new Color[numcols];
			parms.elementBorderColor = new Color[numcols];
			parms.elementLegend = new String[numcols];
			for(int i = 0; i < numcols; i++) {
				parms.elementColor[i] = JDPUtils.colorList[i%12];
				parms.elementBorderColor[i] = Color.black;
				parms.elementLegend[i] = (String)actualDates.elementAt(i);
			}
			}

		}
		// Scaling must follow the new data and come before repaint, or the old ranges are drawn.
		ChartLayout1.calculateScaling();
		ChartLayout1.repaint();
		this.user.mainmsg.clearStatusMsg();
	}
	// end JDPChart initialization
	
	// begin JDPSearchResults initialization
	public void ResultList1Main() {
		// Builds the store list from dbo_stores, keyed by stor_id and showing stor_name, and loads
		// it at once.
		String key = "stor_id";
		String[] extraKey = {};
		String search = "(1=1)";
		String[] keyname = {"Store  name"};
		String[] sqlselect = {"stor_name"};

		// ********************************************************************************************************
		// POINT AT THE CORRECT DATABASE FOR YOUR INSTALLATION (this uses PC Datasource setup in Start->Settings->Control Pannel->Data Sources)
		// ********************************************************************************************************
		this.jaggSQL.setDSN("JDP Tutorial");
		this.jaggSQL.setCSTR("DSN=JDP Tutorial;UID=;PWD=;");
		this.jaggSQL.setMRW("1000");
		this.jaggSQL.setTOUT("60");
		// The list queries through the same jaggSQL, using the settings just applied.
		this.ResultList1 = new JDPSearchResults(this.user,this.targetPanel,true,jaggSQL,false,key,extraKey,search,keyname,sqlselect,sqlselect,"",true,"Total Entries:");
		int demoIcons[] = new int[3];
		demoIcons[0] = 3;
		demoIcons[1] = 5;
		
		// access the results search configuration defaults
		ResultList1.setMinWidth(200);
		// use defaults but set the icon for the list
		ResultList1.setIcons(demoIcons);
		// override query
		String where1 = " FROM dbo_stores WHERE (1=1)";
		// This FROM/WHERE clause replaces the one built from search.
		ResultList1.setFromWhereClause(where1);
		// clear list
		ResultList1.clearList("");
		// now load list from query
		ResultList1.loadList();
	}
	// end JDPSearchResults initialization
}
