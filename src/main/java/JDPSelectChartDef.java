import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * Designer page: the definition of a chart. The chart as a whole has a type, titles, colours,
 * grid lines and scaling; its data are grouped by one column (groupBy, with the expression in
 * groupBySQL, which may be edited, e.g. format(ord_date,'yy/mm')), may be split into several
 * series by another (multipleSeries, multipleSeriesSQL), and each chosen column (a row of columns)
 * marked to be plotted (fieldActive; its icon is then the column icon) is plotted with an aggregate ("Sum", "Average" or "None"), a legend and colours.
 * JDPChartLayout draws the chart from these members.
 * <p>
 * The page registers in user.gParm as "SelectChartDef" plus componentName (index 1) and saves
 * under "JDPSelectChartDef" plus componentName.
 */
public class JDPSelectChartDef extends JDPClassLayout {

	JDPSelectColumns target;
	JDPChartLayout targetChart;
	JDPPopupMessage popuppanel;

	/**
	 * Column, Bar, Line, Area, Pie, Gantt: the index plus 1 is the JDPChart type.
	 */
	JDPComboBox chartType;
	TextField chartTitle, xaxisTitle, maxPlotValue, minPlotValue, groupBySQL, multipleSeriesSQL,
		pfromwhereclause, maxRows;
	JDPComboBox chartTitleColor, xaxisTitleColor, gridColor, xaxisLabelColor, yaxisLabelColor, chartFrameColor;
	JDPComboBox gridLineSettingH, gridLineSettingV, gridLineSettingF, gridLineSettingB, autoscale, autozoom;
	JDPList groupBy, multipleSeries, columns;
	Label listCount;

	/**
	 * The editor of the column clicked last.
	 */
	TextField elementlegend, fieldsql;
	JDPComboBox plotcolumn, aggregatefunction, elementbordercolor;
	/**
	 * The colour of the column; its items are also the colours of pie slices and series in turn.
	 */
	Choice elementcolor;

	boolean[] fieldActive;
	String[] fieldSql;
	String[] aggregateFunction;
	String[] elementLegend;
	Color[] elementColor;
	Color[] elementBorderColor;

	int currentSelection = -1;

	static final String[] CHARTTYPES = {"Column", "Bar", "Line", "Area", "Pie", "Gantt"};
	static final String[] AGGREGATES = {"Sum", "Average", "None"};
	static final String[] PALETTE = {"Blue", "Red", "Green", "Yellow", "Magenta", "Cyan", "Orange", "Pink",
		"DarkGray", "Gray", "LightGray", "Black", "White"};

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		moduleName = "SelectChartDef";
		if (moduleParameter != null && moduleParameter.startsWith("JDPLayoutMgr:")) {
			componentName = moduleParameter.substring(13);
		}
		if (user.saveProperties == null) user.saveProperties = new JDPSaveProps(user);

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, targetPanel);
		targetPanel.add(popuppanel);

		chartType = JDPGridSettings.combo(user, CHARTTYPES, 8);
		chartTitle = new TextField("", 30);
		xaxisTitle = new TextField("", 30);
		chartTitleColor = JDPGridSettings.combo(user, JDPUtils.colorNames, 10);
		xaxisTitleColor = JDPGridSettings.combo(user, JDPUtils.colorNames, 10);
		gridColor = JDPGridSettings.combo(user, JDPUtils.colorNames, 10);
		xaxisLabelColor = JDPGridSettings.combo(user, JDPUtils.colorNames, 10);
		yaxisLabelColor = JDPGridSettings.combo(user, JDPUtils.colorNames, 10);
		chartFrameColor = JDPGridSettings.combo(user, JDPUtils.colorNames, 10);
		gridLineSettingH = JDPGridSettings.combo(user, new String[] {"Yes", "No"}, 5);
		gridLineSettingV = JDPGridSettings.combo(user, new String[] {"No", "Yes"}, 5);
		gridLineSettingF = JDPGridSettings.combo(user, new String[] {"No", "Yes"}, 5);
		gridLineSettingB = JDPGridSettings.combo(user, new String[] {"Yes", "No"}, 5);
		autoscale = JDPGridSettings.combo(user, new String[] {"Yes", "No"}, 5);
		autozoom = JDPGridSettings.combo(user, new String[] {"No", "Yes"}, 5);
		maxPlotValue = new TextField("100", 8);
		minPlotValue = new TextField("0", 8);
		maxRows = new TextField("100", 8);
		pfromwhereclause = new TextField("(1=1)", 30);

		JDPScrollPanel chartPanel = new JDPScrollPanel();
		chartPanel.add("Left", new JDPWrapLabel(user, "Chart type:"));
		chartPanel.add("Right", chartType);
		chartPanel.add("Left", new JDPWrapLabel(user, "Chart title:"));
		chartPanel.add("Right", chartTitle);
		chartPanel.add("Left", new JDPWrapLabel(user, "Title color:"));
		chartPanel.add("Right", chartTitleColor);
		chartPanel.add("Left", new JDPWrapLabel(user, "X axis title:"));
		chartPanel.add("Right", xaxisTitle);
		chartPanel.add("Left", new JDPWrapLabel(user, "X axis title color:"));
		chartPanel.add("Right", xaxisTitleColor);
		chartPanel.add("Left", new JDPWrapLabel(user, "X axis label color:"));
		chartPanel.add("Right", xaxisLabelColor);
		chartPanel.add("Left", new JDPWrapLabel(user, "Y axis label color:"));
		chartPanel.add("Right", yaxisLabelColor);
		chartPanel.add("Left", new JDPWrapLabel(user, "Frame color:"));
		chartPanel.add("Right", chartFrameColor);
		chartPanel.add("Left", new JDPWrapLabel(user, "Grid color:"));
		chartPanel.add("Right", gridColor);
		chartPanel.add("Left", new JDPWrapLabel(user, "Horizontal grid lines:"));
		chartPanel.add("Right", gridLineSettingH);
		chartPanel.add("Left", new JDPWrapLabel(user, "Vertical grid lines:"));
		chartPanel.add("Right", gridLineSettingV);
		chartPanel.add("Left", new JDPWrapLabel(user, "Grid lines in front:"));
		chartPanel.add("Right", gridLineSettingF);
		chartPanel.add("Left", new JDPWrapLabel(user, "Grid lines behind:"));
		chartPanel.add("Right", gridLineSettingB);
		chartPanel.add("Left", new JDPWrapLabel(user, "Scale automatically:"));
		chartPanel.add("Right", autoscale);
		chartPanel.add("Left", new JDPWrapLabel(user, "Zoom to the values:"));
		chartPanel.add("Right", autozoom);
		chartPanel.add("Left", new JDPWrapLabel(user, "Highest value plotted:"));
		chartPanel.add("Right", maxPlotValue);
		chartPanel.add("Left", new JDPWrapLabel(user, "Lowest value plotted:"));
		chartPanel.add("Right", minPlotValue);
		chartPanel.add("Left", new JDPWrapLabel(user, "Maximum rows:"));
		chartPanel.add("Right", maxRows);
		chartPanel.add("Left", new JDPWrapLabel(user, "Special Where Clause:"));
		chartPanel.add("Right", pfromwhereclause);

		// the grouping
		groupBy = new JDPList(user);
		groupBy.setSelectionsCheckboxes(true);
		groupBy.setMinWidth(140);
		groupBy.setMinHeight(120);
		multipleSeries = new JDPList(user);
		multipleSeries.setSelectionsCheckboxes(true);
		multipleSeries.setMinWidth(140);
		multipleSeries.setMinHeight(120);
		groupBySQL = new TextField("", 25);
		multipleSeriesSQL = new TextField("", 25);
		Panel groupPanel = new Panel();
		groupPanel.setLayout(new GridLayout(1, 2, 6, 0));
		groupPanel.add(listPanel("Group by (x axis):", groupBy, groupBySQL));
		groupPanel.add(listPanel("One series for each:", multipleSeries, multipleSeriesSQL));

		// the plotted columns
		columns = new JDPList(user);
		columns.setMinWidth(140);
		columns.setMinHeight(120);
		listCount = new Label("0      ", Label.LEFT);
		plotcolumn = JDPGridSettings.combo(user, new String[] {"Yes", "No"}, 5);
		elementlegend = new TextField("", 20);
		fieldsql = new TextField("", 20);
		aggregatefunction = JDPGridSettings.combo(user, AGGREGATES, 8);
		elementcolor = new Choice();
		for (int i=0; i<PALETTE.length; i++) elementcolor.addItem(PALETTE[i]);
		elementbordercolor = JDPGridSettings.combo(user, JDPUtils.colorNames, 10);
		JDPScrollPanel elementPanel = new JDPScrollPanel();
		elementPanel.add("Left", new JDPWrapLabel(user, "Plot the column:"));
		elementPanel.add("Right", plotcolumn);
		elementPanel.add("Left", new JDPWrapLabel(user, "Legend:"));
		elementPanel.add("Right", elementlegend);
		elementPanel.add("Left", new JDPWrapLabel(user, "SQL Select:"));
		elementPanel.add("Right", fieldsql);
		elementPanel.add("Left", new JDPWrapLabel(user, "Aggregate:"));
		elementPanel.add("Right", aggregatefunction);
		elementPanel.add("Left", new JDPWrapLabel(user, "Color:"));
		elementPanel.add("Right", elementcolor);
		elementPanel.add("Left", new JDPWrapLabel(user, "Border color:"));
		elementPanel.add("Right", elementbordercolor);
		Panel countPanel = new Panel();
		countPanel.setLayout(new BorderLayout(4, 1));
		countPanel.add("West", new Label("Plotted columns:", Label.LEFT));
		countPanel.add("Center", listCount);
		Panel columnsPanel = new Panel();
		columnsPanel.setLayout(new BorderLayout());
		columnsPanel.add("North", countPanel);
		columnsPanel.add("West", columns);
		columnsPanel.add("Center", elementPanel);

		Panel dataPanel = new Panel();
		dataPanel.setLayout(new BorderLayout(0, 6));
		dataPanel.add("North", groupPanel);
		dataPanel.add("Center", columnsPanel);

		String tabLabels[] = {"Data", "Chart"};
		Panel tabPanels[] = {dataPanel, chartPanel};
		JDPTabSelectPanel tabs = new JDPTabSelectPanel(user, tabLabels, tabPanels, "North");

		JDPButtons buttons = JDPUtils.acceptButtons(user, popuppanel, "Reset selections back to default settings");

		Panel mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add("Center", tabs);
		mainPanel.add("South", buttons);
		add("Center", new JDPChiselFramePanel(user, "Define the Chart", mainPanel, "North"));

		popuppanel.addComponent(groupBy, "Group by", "The column whose values label the x axis; each value gets one point");
		popuppanel.addComponent(groupBySQL, "Group by SQL", "The expression grouped by, e.g. format(ord_date,'yy/mm')");
		popuppanel.addComponent(multipleSeries, "Series", "The column whose values each get a series of their own");
		popuppanel.addComponent(columns, "Columns", "Click a column to edit it; the plotted columns have the column icon");
		popuppanel.addComponent(aggregatefunction, "Aggregate", "How the values of a group are added up");

		JDPUtils.addPage(this);

		refresh();

		targetPanel.paintAll(targetPanel.getGraphics());
	}

	Panel listPanel(String title, JDPList list, TextField sql) {
		Panel p = new Panel();
		p.setLayout(new BorderLayout());
		p.add("North", new Label(title, Label.LEFT));
		p.add("Center", list);
		p.add("South", sql);
		return p;
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;

			case Event.LIST_SELECT:
			case Event.LIST_DESELECT:
				if (evt.target.equals(columns) && evt.id == Event.LIST_SELECT) {
					updateArrays();
					loadItem(((Integer)evt.arg).intValue());
					return true;
				}
				if (evt.target.equals(groupBy)) {
					groupBySQL.setText(evt.id == Event.LIST_SELECT ? groupBy.getItem(((Integer)evt.arg).intValue()) : "");
					return true;
				}
				if (evt.target.equals(multipleSeries)) {
					multipleSeriesSQL.setText(evt.id == Event.LIST_SELECT ? multipleSeries.getItem(((Integer)evt.arg).intValue()) : "");
					return true;
				}
				return false;

			case Event.ACTION_EVENT:
				if (evt.target instanceof Button) {
					String arg = ((String)evt.arg).trim();
					if (arg.equals("Accept")) {
						accept();
						return true;
					}
					if (arg.equals("Reset")) {
						clearFields();
						currentSelection = -1;
						loadList();
						return true;
					}
					return false;
				}
				if (evt.target instanceof TextField || evt.target instanceof JDPComboBox || evt.target instanceof Choice) {
					updateArrays();
					return true;
				}
				return false;
		}
		return false;
	}

	void accept() {
		updateArrays();
		if (!user.u.isfloat(maxPlotValue, user.mainmsg) || !user.u.isfloat(minPlotValue, user.mainmsg)
				|| !user.u.isnumeric(maxRows, user.mainmsg)) {
			return;
		}
		if (fieldActive == null || fieldActive.length == 0) {
			user.mainmsg.setStatusMsg("You must first select a Table.", 5);
			return;
		}
		if (JDPGridSettings.count(fieldActive) == 0) {
			user.mainmsg.setStatusMsg("You must plot at least one column.", 5);
			return;
		}
		if (groupBy.getSelectedIndexes().length > 0 && groupBySQL.getText().trim().equals("")) {
			user.mainmsg.setStatusMsg("Enter the SQL of the group.", 5);
			return;
		}
		if (multipleSeries.getSelectedIndexes().length > 0) {
			if (multipleSeriesSQL.getText().trim().equals("")) {
				user.mainmsg.setStatusMsg("Enter the SQL of the series.", 5);
				return;
			}
			if (JDPGridSettings.count(fieldActive) != 1) {
				user.mainmsg.setStatusMsg("A chart with a series for each value plots one column.", 5);
				return;
			}
		}
		saveSelections();
		retrieveColumns();
		if (targetChart != null) targetChart.refresh();
		// the last tab rebuilds the component in place
		if (!JDPUtils.showNextTab(this) && targetChart != null) targetChart.loadLayoutComponent();
	}

	void refresh() {
		clearFields();
		currentSelection = -1;
		retrieveColumns();
		loadList();
		restoreSelections();
		if (columns.countItems() > 0) {
			columns.select(0);
			loadItem(0);
		}
	}

	void retrieveColumns() {
		target = (JDPSelectColumns)JDPUtils.getPage(user, "SelectColumns" + componentName, 1, target);
		targetChart = (JDPChartLayout)JDPUtils.getPage(user, "ChartLayout" + componentName, 1, targetChart);
	}

	/**
	 * One row a chosen column. By default the chart groups by the first column that is not a
	 * number and plots the sum of each number column.
	 */
	void loadList() {
		columns.clear();
		groupBy.clear();
		multipleSeries.clear();
		groupBySQL.setText("");
		multipleSeriesSQL.setText("");
		if (target == null || target.columnName == null || target.columns.getSelectedIndexes().length == 0) {
			initArrays(0);
			listCount.setText("0");
			if (componentName.equals("") && isShowing()) user.mainmsg.setStatusMsg("You must first select a Table.", 5);
			return;
		}
		String[] items = target.columns.getSelectedItems();
		int[] indexes = target.columns.getSelectedIndexes();
		int n = items.length;
		initArrays(n);
		int group = -1;
		int numbers = 0;
		for (int i=0; i<n; i++) {
			int sqlType = target.columnDatatype[indexes[i]];
			boolean number = JDPUtils.isOdbcNum(sqlType);
			if (!number && group < 0) group = i;
			fieldActive[i] = number;
			fieldSql[i] = items[i];
			aggregateFunction[i] = "Sum";
			elementLegend[i] = user.u.makeLabel(items[i]);
			elementColor[i] = user.u._cvtcolor(PALETTE[(number ? numbers++ : i) % 12]);
			elementBorderColor[i] = Color.black;
			columns.addItem(items[i], 8);
			groupBy.addItem(items[i], 8);
			multipleSeries.addItem(items[i], 8);
		}
		if (group >= 0) {
			groupBy.select(group);
			groupBySQL.setText(items[group]);
		}
		if (chartTitle.getText().equals("") && target.table.getText().length() > 0) {
			chartTitle.setText(user.u.makeLabel(target.table.getText()));
		}
		JDPGridSettings.showActive(columns, fieldActive, listCount);
		groupBy.reDraw();
		multipleSeries.reDraw();
	}

	void initArrays(int n) {
		fieldActive = new boolean[n];
		fieldSql = new String[n];
		aggregateFunction = new String[n];
		elementLegend = new String[n];
		elementColor = new Color[n];
		elementBorderColor = new Color[n];
	}

	void loadItem(int row) {
		if (fieldSql == null || row < 0 || row >= fieldSql.length) return;
		currentSelection = row;
		plotcolumn.select(fieldActive[row] ? "Yes" : "No");
		elementlegend.setText(elementLegend[row]);
		fieldsql.setText(fieldSql[row]);
		aggregatefunction.select(aggregateFunction[row]);
		elementcolor.select(JDPGridSettings.colorName(elementColor[row]));
		elementbordercolor.select(JDPGridSettings.colorName(elementBorderColor[row]));
	}

	void updateArrays() {
		if (fieldSql == null || currentSelection < 0 || currentSelection >= fieldSql.length) return;
		int row = currentSelection;
		fieldActive[row] = plotcolumn.getSelectedItem().equals("Yes");
		elementLegend[row] = elementlegend.getText();
		fieldSql[row] = fieldsql.getText().trim();
		aggregateFunction[row] = aggregatefunction.getSelectedItem();
		elementColor[row] = user.u._cvtcolor(elementcolor.getSelectedItem());
		elementBorderColor[row] = user.u._cvtcolor(elementbordercolor.getSelectedItem());
		JDPGridSettings.showActive(columns, fieldActive, listCount);
	}

	/**
	 * The chart-wide settings back to their defaults.
	 */
	void clearFields() {
		chartType.select(0);
		chartTitle.setText("");
		xaxisTitle.setText("");
		chartTitleColor.select("Black");
		xaxisTitleColor.select("Black");
		gridColor.select("Gray");
		xaxisLabelColor.select("Black");
		yaxisLabelColor.select("Black");
		chartFrameColor.select("Black");
		gridLineSettingH.select("Yes");
		gridLineSettingV.select("No");
		gridLineSettingF.select("No");
		gridLineSettingB.select("Yes");
		autoscale.select("Yes");
		autozoom.select("No");
		maxPlotValue.setText("100");
		minPlotValue.setText("0");
		maxRows.setText("100");
		pfromwhereclause.setText("(1=1)");
		plotcolumn.select("Yes");
		elementlegend.setText("");
		fieldsql.setText("");
		aggregatefunction.select(0);
		elementcolor.select(0);
		elementbordercolor.select("Black");
	}

	/**
	 * The fields and combo boxes that hold one value each, saved and restored alike.
	 */
	Object[] settings() {
		return new Object[] {chartType, chartTitle, xaxisTitle, maxPlotValue, minPlotValue, groupBySQL,
			multipleSeriesSQL, pfromwhereclause, maxRows, chartTitleColor, xaxisTitleColor, gridColor,
			xaxisLabelColor, yaxisLabelColor, chartFrameColor, gridLineSettingH, gridLineSettingV,
			gridLineSettingF, gridLineSettingB, autoscale, autozoom};
	}

	static final String[] SETTINGS = {"chartType", "chartTitle", "xaxisTitle", "maxPlotValue", "minPlotValue",
		"groupBySQL", "multipleSeriesSQL", "pfromwhereclause", "maxRows", "chartTitleColor", "xaxisTitleColor",
		"gridColor", "xaxisLabelColor", "yaxisLabelColor", "chartFrameColor", "gridLineSettingH",
		"gridLineSettingV", "gridLineSettingF", "gridLineSettingB", "autoscale", "autozoom"};

	static final String[] ARRAYS = {"rows", "fieldActive", "fieldSql", "aggregateFunction", "elementLegend",
		"elementColor", "elementBorderColor", "groupBy", "multipleSeries"};

	boolean saveSelections() {
		if (fieldSql == null) return true;
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPSelectChartDef" + componentName;
		Object[] s = settings();
		for (int i=0; i<s.length; i++) sp.saveObject(s[i], key, SETTINGS[i]);
		String[] rows = new String[columns.countItems()];
		for (int i=0; i<rows.length; i++) rows[i] = columns.getItem(i);
		sp.saveObject(rows, key, "rows");
		sp.saveObject(fieldActive, key, "fieldActive");
		sp.saveObject(fieldSql, key, "fieldSql");
		sp.saveObject(aggregateFunction, key, "aggregateFunction");
		sp.saveObject(elementLegend, key, "elementLegend");
		sp.saveObject(JDPGridSettings.colorNames(elementColor), key, "elementColor");
		sp.saveObject(JDPGridSettings.colorNames(elementBorderColor), key, "elementBorderColor");
		sp.saveObject(groupBy, key, "groupBy");
		sp.saveObject(multipleSeries, key, "multipleSeries");
		return true;
	}

	boolean removeSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPSelectChartDef" + componentName;
		for (int i=0; i<SETTINGS.length; i++) sp.removeObject(fieldSql, key, SETTINGS[i]);
		for (int i=0; i<ARRAYS.length; i++) sp.removeObject(fieldSql, key, ARRAYS[i]);
		return true;
	}

	/**
	 * Saved rows are found by their column.
	 */
	boolean restoreSelections() {
		if (fieldSql == null) return true;
		JDPSaveProps sp = user.saveProperties;
		if (user.prevProperties != null) sp = user.prevProperties;
		String key = "JDPSelectChartDef" + componentName;
		Object[] s = settings();
		for (int i=0; i<s.length; i++) sp.restoreObject(s[i], key, SETTINGS[i]);
		String[] rows = (String[])sp.restoreObject(new String[0], key, "rows");
		if (rows != null) {
			sp.restoreObject(groupBy, key, "groupBy");
			sp.restoreObject(multipleSeries, key, "multipleSeries");
			boolean[] active = (boolean[])sp.restoreObject(fieldActive, key, "fieldActive");
			String[] sql = (String[])sp.restoreObject(fieldSql, key, "fieldSql");
			String[] aggregate = (String[])sp.restoreObject(fieldSql, key, "aggregateFunction");
			String[] legend = (String[])sp.restoreObject(fieldSql, key, "elementLegend");
			String[] color = (String[])sp.restoreObject(fieldSql, key, "elementColor");
			String[] border = (String[])sp.restoreObject(fieldSql, key, "elementBorderColor");
			for (int row=0; row<columns.countItems(); row++) {
				int j = JDPGridSettings.savedRow(rows, columns.getItem(row));
				if (j < 0 || sql == null || j >= sql.length) continue;
				fieldActive[row] = active[j];
				fieldSql[row] = sql[j];
				aggregateFunction[row] = aggregate[j];
				elementLegend[row] = legend[j];
				elementColor[row] = user.u._cvtcolor(color[j]);
				elementBorderColor[row] = user.u._cvtcolor(border[j]);
			}
		}
		JDPGridSettings.showActive(columns, fieldActive, listCount);
		groupBy.reDraw();
		multipleSeries.reDraw();
		return true;
	}

}
