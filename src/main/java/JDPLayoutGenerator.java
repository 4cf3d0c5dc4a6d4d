import java.awt.Color;
import java.io.File;
import java.sql.Types;
import java.util.Vector;

/**
 * Writes the source of a screen class from the settings of the wizard pages, for JDPScreenBuild.
 * The pages are found in user.gParm under their names ("SelectDSN", "SelectTable",
 * "SelectColumns", "ScreenSettings", ...; componentName "" in the wizard), and the build options
 * (description, frame title, updates, inserts, deletes) under "ScreenBuild".
 * <p>The layout numbers are those of the wizard's build tabs:
 * <ul>
 * <li>JDPLayout1: a form (JDPScreenSettings, JDPScreenLayout) with a result list,
 * <li>JDPLayout2: a grid (JDPGridSettings, JDPGridLayout) with a result list,
 * <li>JDPLayout3: master fields (JDPScreenSettings "Combo") over a detail grid, with a result list,
 * <li>JDPLayout4: a report (JDPSelectReportDef, JDPGridSettings) with a result list,
 * <li>JDPLayout5: a chart (JDPSelectChartDef) with a result list,
 * <li>JDPLayout6: a search panel (JDPSearchLayout) above a result list.
 * </ul>
 * The result list comes from JDPListLayout. A search panel (JDPSearchLayout) goes above the result
 * list of every layout when that page has columns selected. The classes follow the tutorial
 * screens: StoreInquiry, PartialKeyResultList, SalesOrder, SalesReport, SalesChart and SearchPanel.
 * Updates, inserts and deletes set to "No" leave their buttons and methods out.
 */
public class JDPLayoutGenerator
{
	static final int FORM = 1;
	static final int GRID = 2;
	static final int MASTERDETAIL = 3;
	static final int REPORT = 4;
	static final int CHART = 5;
	static final int SEARCH = 6;
	static final String layoutTitles[] = {"", "form with a result list", "grid with a result list",
		"master fields over a detail grid", "report", "chart", "search panel with a result list"};

	JDPUser user;
	String layoutName;
	String className;
	/**
	 * The generated source. JDPScreenBuild also puts the text of its source editor here before
	 * saving it.
	 */
	String outputText = "";
	/**
	 * The file written by buildJava.
	 */
	String fileName = "";
	int layout = 0;

	JDPSelectDSN targetDSN;
	JDPSelectTable targetTable;
	JDPSelectColumns target;
	JDPScreenBuild screenBuild;
	JDPScreenSettings screenSettings;
	JDPScreenLayout screenLayout;
	JDPGridSettings gridSettings;
	JDPGridLayout gridLayout;
	JDPListLayout listLayout;
	JDPSearchLayout searchLayout;
	JDPSelectReportDef reportDef;
	JDPSelectChartDef chartDef;

	boolean allowUpdates = false;
	boolean allowInserts = false;
	boolean allowDeletes = false;
	boolean confirmDeletes = false;
	String classDesc = "";
	String frameTitle = "";

	String mainTable = "";
	/**
	 * Key columns of the result list (as the list selects them) and of the rows saved (without the
	 * alias), with their java.sql.Types.
	 */
	String listKeys[];
	int listKeyTypes[];
	String rowKeys[];
	int rowKeyTypes[];
	Vector fields;
	Vector gridColumns;
	boolean useSearchPanel = false;

	StringBuffer declarations;
	StringBuffer creation;
	StringBuffer placing;
	StringBuffer properties;
	StringBuffer methods;
	Vector names;
	Vector imports;

	/**
	 * One field of a form, from one row of JDPScreenSettings.
	 */
	static class Field
	{
		int row;
		String column, bareColumn, sql, type, name, labelName, lineName, valueName;
		String label, help, status, mask, defaultValue, errorMsg, checkedValue, uncheckedValue, checkboxLabel;
		String labelColor, textColor, backColor;
		int sqlType, size, rows;
		boolean editable, required, inMain, identity, inUpdate;
		boolean choiceFromTable;
		String choiceText[], choiceValue[], radioNames[];
		String choiceSql, choiceColumn, choiceTable, choiceWhere;
	}

	/**
	 * One column of a grid or report, from one row of JDPGridSettings.
	 */
	static class GridColumn
	{
		String column, bareColumn, sql, header, type, mask, alignment;
		int sqlType, width, headerStyle, style;
		Color labelColor, textColor, backColor;
		boolean editable, inMain, total;
		boolean choice, choiceFromTable;
		String choiceText[], choiceValue[];
		String choiceSql, choiceColumn, choiceTable, choiceWhere;
	}

	/**
	 * @param user the JDPUser object.
	 * @param layoutName "JDPLayout" and the layout number, for instance "JDPLayout2".
	 * @param className the name of the class to generate.
	 */
	public JDPLayoutGenerator(JDPUser user, String layoutName, String className)
	{
		this.user = user;
		this.layoutName = layoutName == null ? "" : layoutName.trim();
		this.className = className == null ? "" : className.trim();
		if (this.layoutName.startsWith("JDPLayout"))
		{
			try
			{
				layout = Integer.parseInt(this.layoutName.substring(9).trim());
			}
			catch (NumberFormatException e)
			{
				layout = 0;
			}
		}
	}

//-------------------------------------------------
//---------------------checks----------------------
//-------------------------------------------------

	/**
	 * Finds the pages the layout needs and checks their selections. A missing page or selection
	 * is reported on the status line ("You must first select a Table." and the like).
	 * @return true when the class can be built.
	 */
	boolean readyToBuild()
	{
		if (layout < FORM || layout > SEARCH)
			return fail("There is no screen layout " + layoutName + ".");
		if (! isClassName(className))
			return fail("Class name must be a valid Java identifier.");
		findPages();
		readOptions();

		if (targetDSN == null || text(targetDSN.datasource).equals(""))
			return fail("You must first select a Data Source.");
		if (targetTable == null || targetTable.tables.getSelectedIndex() < 0)
			return fail("You must first select a Table.");
		if (target == null || target.columnName == null || target.columns.getSelectedIndexes().length == 0)
			return fail("You must first select the Columns.");
		if (listLayout == null || listLayout.psortChoiceSql == null || listLayout.columns.countItems() == 0)
			return fail("You must first define the Result List.");
		if (listLayout.columns.getSelectedIndexes().length == 0)
			return fail("You must first select the columns by which to order your search results.");
		if (listLayout.uniqueTree.getSelectedIndexes().length == 0)
			return fail("You must select a unique key for branches in the tree");
		mainTable = targetTable.tables.getSelectedItem();
		useSearchPanel = searchLayout != null && searchLayout.pchooseFrom != null
			&& searchLayout.columns.getSelectedIndexes().length > 0;

		if (layout == FORM || layout == MASTERDETAIL)
		{
			if (screenSettings == null || screenSettings.fieldType == null || screenSettings.fieldType.length == 0
				|| ! columnsOf(screenSettings.columnIndexes, screenSettings.fieldType.length))
				return fail("You must first specify the Screen settings.");
		}
		if (layout == GRID || layout == MASTERDETAIL || layout == REPORT)
		{
			if (gridSettings == null || gridSettings.fieldActive == null || gridSettings.columns.countItems() == 0
				|| ! columnsOf(gridSettings.columnIndexes, gridSettings.columns.countItems()))
			{
				if (layout == REPORT) return fail("You must first specify Column settings.");
				return fail("You must first specify Grid settings.");
			}
		}
		if (layout == REPORT)
		{
			if (reportDef == null || reportDef.subTotal == null)
				return fail("You must first specify the Report Definition.");
			if (reportDef.groupBy.countItems() == 0)
				return fail("You must choose a column by which to order your report.");
		}
		if (layout == CHART)
		{
			if (chartDef == null || chartDef.fieldActive == null || chartDef.columns.countItems() == 0)
				return fail("You must first specify the Chart Definition.");
			if (floatText(chartDef.maxPlotValue) == null || floatText(chartDef.minPlotValue) == null)
				return fail("The chart's plot values must be numbers.");
		}
		if (layout == SEARCH && ! useSearchPanel)
			return fail("You must first specify the Search Panel.");

		loadKeys();
		if (layout == FORM || layout == MASTERDETAIL) loadFields();
		if (layout == GRID || layout == MASTERDETAIL || layout == REPORT) loadGridColumns();
		if (gridColumns != null && gridColumns.size() == 0)
			return fail("You must first choose the columns of the grid.");
		if (fields != null && fields.size() == 0)
			return fail("You must first choose the fields of the screen.");
		if ((allowUpdates || allowDeletes) && rowKeys.length == 0)
			return fail("You must select a key column of " + mainTable + " to update or delete its rows.");
		// a form finds the row it updates or deletes by the keys of the result list
		boolean listKeyInMain = false;
		for (int i = 0; i < listKeys.length; i++) if (inMainTable(listKeys[i])) listKeyInMain = true;
		if (layout == FORM && (allowUpdates || allowDeletes) && ! listKeyInMain)
			return fail("The unique key of the Result List must be a column of " + mainTable + " to update or delete its rows.");
		return true;
	}

	/**
	 * True when a settings page's rows point at columns of the column page, as they do once the
	 * page has followed the columns chosen last.
	 */
	boolean columnsOf(int indexes[], int rows)
	{
		if (indexes == null || indexes.length < rows) return false;
		for (int i = 0; i < rows; i++)
			if (indexes[i] < 0 || indexes[i] >= target.columns.countItems()) return false;
		return true;
	}

	/**
	 * Shows the message and refuses.
	 */
	boolean fail(String message)
	{
		if (user != null && user.mainmsg != null) user.mainmsg.setStatusMsg(message, 10);
		return false;
	}

	/**
	 * Takes the pages from user.gParm. The data source page is element 3 of its entry, the others
	 * element 1; the last entry of a name wins, as in the pages' own retrieveColumns.
	 */
	void findPages()
	{
		for (int i = 0; i < user.gParm.size(); i++)
		{
			if (! (user.gParm.elementAt(i) instanceof Vector)) continue;
			Vector v = (Vector)user.gParm.elementAt(i);
			if (v.size() < 2 || ! (v.elementAt(0) instanceof String)) continue;
			String name = (String)v.elementAt(0);
			Object page = v.elementAt(1);
			if (name.equals("SelectDSN") && v.size() > 3 && v.elementAt(3) instanceof JDPSelectDSN)
				targetDSN = (JDPSelectDSN)v.elementAt(3);
			if (name.equals("SelectTable") && page instanceof JDPSelectTable) targetTable = (JDPSelectTable)page;
			if (name.equals("SelectColumns") && page instanceof JDPSelectColumns) target = (JDPSelectColumns)page;
			if (name.equals("ScreenBuild") && page instanceof JDPScreenBuild) screenBuild = (JDPScreenBuild)page;
			if (name.equals("ScreenSettings") && page instanceof JDPScreenSettings) screenSettings = (JDPScreenSettings)page;
			if (name.equals("ScreenLayout") && page instanceof JDPScreenLayout) screenLayout = (JDPScreenLayout)page;
			if (name.equals("GridSettings") && page instanceof JDPGridSettings) gridSettings = (JDPGridSettings)page;
			if (name.equals("GridLayout") && page instanceof JDPGridLayout) gridLayout = (JDPGridLayout)page;
			if (name.equals("ListLayout") && page instanceof JDPListLayout) listLayout = (JDPListLayout)page;
			if (name.equals("SearchLayout") && page instanceof JDPSearchLayout) searchLayout = (JDPSearchLayout)page;
			if (name.equals("SelectReportDef") && page instanceof JDPSelectReportDef) reportDef = (JDPSelectReportDef)page;
			if (name.equals("SelectChartDef") && page instanceof JDPSelectChartDef) chartDef = (JDPSelectChartDef)page;
		}
	}

	/**
	 * Reads the options of the build page. Only the forms, grids and master/detail screens edit
	 * data; the other layouts never update, insert or delete.
	 */
	void readOptions()
	{
		if (screenBuild != null)
		{
			classDesc = text(screenBuild.classDesc);
			frameTitle = text(screenBuild.frameTitle);
			allowUpdates = isYes(screenBuild.allowUpdates.getSelectedItem());
			allowInserts = isYes(screenBuild.allowInserts.getSelectedItem());
			allowDeletes = isYes(screenBuild.allowDeletes.getSelectedItem());
			confirmDeletes = isYes(screenBuild.confirmDeletes.getSelectedItem());
		}
		if (layout != FORM && layout != GRID && layout != MASTERDETAIL)
		{
			allowUpdates = false;
			allowInserts = false;
			allowDeletes = false;
		}
	}

	/**
	 * The keys of the result list come from its unique key; the rows are saved by the keys chosen
	 * on the column page that belong to the main table, or else by those of the list.
	 */
	void loadKeys()
	{
		listKeys = listLayout.uniqueTree.getSelectedItems();
		listKeyTypes = new int[listKeys.length];
		for (int i = 0; i < listKeys.length; i++) listKeyTypes[i] = columnType(listKeys[i]);

		Vector keys = new Vector();
		String tkeys[] = target.keys.getSelectedItems();
		for (int i = 0; i < tkeys.length; i++)
			if (inMainTable(tkeys[i])) keys.addElement(tkeys[i]);
		if (keys.size() == 0)
		{
			for (int i = 0; i < listKeys.length; i++)
				if (inMainTable(listKeys[i])) keys.addElement(listKeys[i]);
		}
		rowKeys = new String[keys.size()];
		rowKeyTypes = new int[keys.size()];
		for (int i = 0; i < rowKeys.length; i++)
		{
			rowKeys[i] = (String)keys.elementAt(i);
			rowKeyTypes[i] = columnType(rowKeys[i]);
		}
	}

	/**
	 * Builds the form fields from the rows of JDPScreenSettings.
	 */
	void loadFields()
	{
		fields = new Vector();
		JDPScreenSettings s = screenSettings;
		for (int i = 0; i < s.fieldType.length; i++)
		{
			Field f = new Field();
			f.row = i;
			int ci = s.columnIndexes[i];
			f.column = target.columns.getItem(ci);
			f.bareColumn = bare(f.column);
			f.sql = notNull(s.fieldSql[i]).trim();
			if (f.sql.equals("")) f.sql = f.column;
			f.type = notNull(s.fieldType[i]);
			if (f.type.equals("Choice")) f.type = "JDPChoice";
			f.sqlType = ci < target.columnDatatype.length ? target.columnDatatype[ci] : Types.VARCHAR;
			f.size = fieldSize(ci < target.columnLength.length ? target.columnLength[ci] : "");
			f.rows = number(s.textAreaRows[i], 3);
			f.label = notNull(s.mousePtrText[i]);
			f.help = f.label;
			f.status = notNull(s.statusBarText[i]);
			f.editable = isYes(s.fieldEditable[i]);
			f.required = isYes(s.fieldRequired[i]) && f.editable;
			f.inMain = inMainTable(f.column);
			f.identity = ci < target.columnIsIdentity.length && target.columnIsIdentity[ci];
			f.inUpdate = isYes(s.includeInUpdateSql[i]) && f.inMain && ! f.identity && f.sql.equals(f.column);
			f.mask = notNull(s.fieldEditMask[i]).trim();
			f.defaultValue = notNull(s.fieldDefault[i]);
			f.errorMsg = notNull(s.fieldErrorMsg[i]).trim();
			if (f.errorMsg.equals("")) f.errorMsg = f.label + " must be entered.";
			f.checkedValue = notNull(s.checkedValue[i]);
			f.uncheckedValue = notNull(s.uncheckedValue[i]);
			f.checkboxLabel = notNull(s.checkboxLabel[i]);
			f.labelColor = colorName(s.fieldLabelColor[i], "Black");
			f.textColor = colorName(s.fieldTextColor[i], "Black");
			f.backColor = colorName(s.fieldBackColor[i], "White");
			if (f.type.equals("JDPChoice") || f.type.equals("JDPComboBox") || f.type.equals("RadioButtons"))
				loadChoices(f, s.thisChoicePanel, i);
			if (f.type.equals("RadioButtons") && f.choiceText.length == 0) f.type = "TextField";
			fields.addElement(f);
		}
	}

	/**
	 * The values of a choice field: typed in on the page or read from a table.
	 */
	void loadChoices(Field f, JDPChoiceLayout c, int i)
	{
		Vector texts = new Vector();
		Vector values = new Vector();
		f.choiceFromTable = c != null && c.valuesFrom != null && i < c.valuesFrom.length
			&& notNull(c.valuesFrom[i]).equals("Database table/columns") && ! f.type.equals("RadioButtons");
		if (f.choiceFromTable)
		{
			f.choiceSql = notNull(c.textChoiceSql[i]);
			f.choiceColumn = notNull(c.columnActualList[i]);
			f.choiceTable = notNull(c.tableList[i]);
			f.choiceWhere = notNull(c.tableWhereClause[i]).trim();
			if (f.choiceWhere.equals("")) f.choiceWhere = "(1=1)";
			if (f.choiceSql.equals("") || f.choiceTable.equals("")) f.choiceFromTable = false;
			if (f.choiceColumn.equals("")) f.choiceColumn = f.choiceSql;
		}
		else if (c != null && c.textChoiceValue != null && i < c.textChoiceValue.length)
		{
			for (int j = 0; j < c.textChoiceValue[i].length; j++)
			{
				String t = notNull(c.textChoiceValue[i][j]);
				if (t.trim().equals("")) continue;
				String v = c.actualChoiceValue == null ? "" : notNull(c.actualChoiceValue[i][j]);
				if (v.trim().equals("")) v = t;
				texts.addElement(t);
				values.addElement(v);
			}
		}
		f.choiceText = strings(texts);
		f.choiceValue = strings(values);
	}

	/**
	 * Builds the grid or report columns from the active rows of JDPGridSettings. A report lists a
	 * select expression once, as its preview does.
	 */
	void loadGridColumns()
	{
		gridColumns = new Vector();
		JDPGridSettings g = gridSettings;
		String used = ",";
		for (int i = 0; i < g.columns.countItems(); i++)
		{
			if (! g.fieldActive[i]) continue;
			GridColumn c = new GridColumn();
			int ci = g.columnIndexes[i];
			c.column = target.columns.getItem(ci);
			c.bareColumn = bare(c.column);
			c.sql = notNull(g.fieldSql[i]).trim();
			if (c.sql.equals("")) c.sql = c.column;
			if (layout == REPORT)
			{
				if (used.indexOf("," + c.sql + ",") >= 0) continue;
				used += c.sql + ",";
			}
			c.sqlType = ci < target.columnDatatype.length ? target.columnDatatype[ci] : Types.VARCHAR;
			c.header = notNull(g.fieldLText[i]);
			c.type = notNull(g.fieldType[i]);
			c.mask = notNull(g.fieldEditMask[i]).trim();
			c.alignment = notNull(g.fieldAlignment[i]);
			c.width = g.fieldWidth[i] * 7;
			c.headerStyle = g.fieldLStyle[i];
			c.style = g.fieldStyle[i];
			c.labelColor = g.fieldLabelColor[i];
			c.textColor = g.fieldTextColor[i];
			c.backColor = g.fieldBackColor[i];
			c.inMain = inMainTable(c.column);
			c.editable = g.fieldEditable[i] && c.inMain && c.sql.equals(c.column) && layout != REPORT;
			c.total = g.fieldTotal[i];
			if (c.type.equals("Choice") || c.type.equals("JDPChoice"))
			{
				Field f = new Field();
				f.type = "JDPChoice";
				loadChoices(f, g.thisChoicePanel, i);
				c.choice = true;
				c.choiceFromTable = f.choiceFromTable;
				c.choiceText = f.choiceText;
				c.choiceValue = f.choiceValue;
				c.choiceSql = f.choiceSql;
				c.choiceColumn = f.choiceColumn;
				c.choiceTable = f.choiceTable;
				c.choiceWhere = f.choiceWhere;
			}
			gridColumns.addElement(c);
		}
		// The widths set by dragging in the grid preview win over the page's widths.
		if (gridLayout != null && gridLayout.tableContents != null && gridLayout.tableContents.columnWidth != null
			&& gridLayout.tableContents.columnWidth.length == gridColumns.size())
		{
			for (int i = 0; i < gridColumns.size(); i++)
				((GridColumn)gridColumns.elementAt(i)).width = gridLayout.tableContents.columnWidth[i];
		}
		for (int i = 0; i < gridColumns.size(); i++)
		{
			GridColumn c = (GridColumn)gridColumns.elementAt(i);
			if (c.width < 30) c.width = 30;
			if (c.width > 300) c.width = 300;
		}
	}

//-------------------------------------------------
//---------------------build-----------------------
//-------------------------------------------------

	/**
	 * Generates the class into outputText and writes it: into Temp/ for a preliminary Build, into
	 * Applications/Wizard/ for a Final Build. readyToBuild must have returned true.
	 * @return true when the file was written.
	 */
	boolean buildJava()
	{
		if (targetDSN == null || listLayout == null) return fail("You must first select a Data Source.");
		declarations = new StringBuffer();
		creation = new StringBuffer();
		placing = new StringBuffer();
		properties = new StringBuffer();
		methods = new StringBuffer();
		buttonEvents = new StringBuffer();
		names = new Vector();
		imports = new Vector();
		String fixedNames[] = {"user", "jaggSQL", "popuppanel", "JDPMaskEditMain", "moduleParameter", "Main",
			"Panel1", "Panel2", "Panel3", "ChiselPanel1", "Columns1", "DetailGrid1", "ReportLayout1", "ChartLayout1",
			"ResultList1", "SearchPanel1", "JDPButtons1", "ScrollPanel1", "TabPanel1"};
		for (int i = 0; i < fixedNames.length; i++) names.addElement(fixedNames[i]);
		need("java.awt.BorderLayout");
		need("java.awt.Event");
		need("java.awt.Panel");
		need("java.math.BigDecimal");
		need("java.util.StringTokenizer");
		need("java.util.Vector");

		buildFrame();
		if (layout == FORM || layout == MASTERDETAIL) buildForm();
		if (layout == GRID || layout == MASTERDETAIL) buildGrid();
		if (layout == REPORT) buildReport();
		if (layout == CHART) buildChart();
		buildButtons();
		buildResultList();
		if (useSearchPanel) buildSearchPanel();
		outputText = assemble();

		boolean prelim = className.startsWith("Prelim");
		if (screenBuild != null && screenBuild.choice != null) prelim = screenBuild.choice.trim().equals("Build");
		String dir = user.JDesignerPro.JDPDirectory;
		if (prelim) dir += "Temp" + JDesignerPro.serverSeparator;
		else dir += "Applications" + JDesignerPro.serverSeparator + "Wizard" + JDesignerPro.serverSeparator;
		new File(dir).mkdirs();
		fileName = dir + className + ".java";
		user.mainmsg.setStatusMsg("Writing " + fileName + "...", 0);
		if (! user.u.writeToFile(fileName, outputText, "w+"))
			return fail("Could not write the source file " + fileName + ".");
		user.mainmsg.setStatusMsg("Source file " + fileName + " written.", 5);
		return true;
	}

	/**
	 * Puts the class together from the parts the build methods filled.
	 */
	String assemble()
	{
		StringBuffer b = new StringBuffer();
		String sorted[] = strings(imports);
		java.util.Arrays.sort(sorted);
		for (int i = 0; i < sorted.length; i++) b.append("import ").append(sorted[i]).append(";\n");
		b.append("\n/**\n");
		if (! classDesc.equals("")) b.append(" * ").append(comment(classDesc)).append("\n *\n");
		b.append(" * Builder-generated layout class: ").append(className).append(", a ")
			.append(layoutTitles[layout]).append(" on ").append(comment(mainTable)).append(".\n");
		b.append(" */\n");
		b.append("public class ").append(className).append(" extends JDPClassLayout {\n");
		b.append("\tJDPUser user;\n");
		b.append("\tJDPJagg jaggSQL;\n");
		b.append("\tJDPPopupMessage popuppanel;\n");
		b.append("\tJDPMaskEdit JDPMaskEditMain;\n");
		b.append("\tString moduleParameter;\n");
		b.append("\tPanel Main;\n");
		b.append(declarations);
		b.append("\n");

		// InitClass: create, place, set properties
		b.append("\t/**\n\t * Builds the screen. The ...Main methods create their components, so they run before\n");
		b.append("\t * the components are placed.\n\t */\n");
		b.append("\tpublic void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {\n");
		b.append("\t\tthis.user = user;\n");
		b.append("\t\tthis.moduleParameter = moduleParameter;\n");
		b.append("\t\tjaggSQL = new JDPJagg(user.jaggPath);\n");
		b.append("\t\tsetLayout(new BorderLayout());\n");
		b.append("\t\tpopuppanel = new JDPPopupMessage(user, this);\n");
		b.append("\t\tadd(popuppanel);\n");
		b.append("\t\tJDPMaskEditMain = new JDPMaskEdit();\n");
		b.append("\t\tMain = new Panel();\n");
		b.append(creation);
		b.append("\n");
		b.append("\t\tMain.setLayout(new BorderLayout());\n");
		b.append("\t\tadd(\"Center\", Main);\n");
		b.append(placing);
		if (properties.length() > 0)
		{
			b.append("\n\t\t/*\n\t\tHelp tip messages and field settings\n\t\t*/\n");
			b.append(properties);
		}
		b.append("\t\tInitComponents();\n");
		b.append("\t\tuser.gParm.addElement(this);\n");
		b.append("\t}\n\n");

		buildEvents(b);

		b.append("\tpublic void InitComponents() {}// Do not modify this procedure\n\n");
		b.append(methods);
		buildHelpers(b);
		b.append("}// End of ").append(className).append(" class\n");
		return b.toString();
	}

	/**
	 * handleEvent: the help tips, the buttons, the search panel and the result list.
	 */
	void buildEvents(StringBuffer b)
	{
		String load = loadCall("ResultList1.getSelectedKey()");
		line(b, 1, "public boolean handleEvent(Event evt) {");
		line(b, 2, "switch (evt.id) {");
		line(b, 2, "case Event.MOUSE_MOVE:");
		line(b, 2, "case Event.MOUSE_ENTER:");
		line(b, 2, "case Event.MOUSE_EXIT:");
		line(b, 3, "popuppanel.postEvent(evt);");
		line(b, 3, "return false;");
		line(b, 2, "case Event.ACTION_EVENT:");
		b.append(buttonEvents);
		if (useSearchPanel)
		{
			line(b, 3, "// A search rebuilds the result list from the conditions of the search panel.");
			line(b, 3, "if (evt.target.equals(SearchPanel1)) {");
			line(b, 4, "ResultList1.clearList(" + q(rootText()) + ");");
			line(b, 4, "ResultList1.setFromWhereClause(SearchPanel1.getFromWhereClause());");
			line(b, 4, "ResultList1.loadList();");
			if (layout == CHART) line(b, 4, "ChartLayout1LoadDataFromWhereClause(SearchPanel1.getFromWhereClause());");
			line(b, 4, "return true;");
			line(b, 3, "}");
		}
		if (! load.equals(""))
		{
			line(b, 3, "if (evt.target.equals(ResultList1)) {");
			lines(b, 4, load);
			line(b, 4, "return true;");
			line(b, 3, "}");
		}
		line(b, 3, "return false;");
		line(b, 2, "default:");
		line(b, 3, "return false;");
		line(b, 2, "}");
		line(b, 1, "}");
		b.append("\n");
	}

	/**
	 * The statements that show the record with the given keys.
	 */
	String loadCall(String keys)
	{
		switch (layout)
		{
			case FORM: return "Columns1Load(" + keys + ");";
			case GRID: return "DetailGrid1LoadGrid(" + keys + ");";
			case MASTERDETAIL: return "Columns1Load(" + keys + ");\n" + "DetailGrid1LoadGrid(" + keys + ");";
			case REPORT: return "ReportLayout1LoadGrid(" + keys + ");";
			case CHART: return "ChartLayout1LoadData(" + keys + ");";
			default: return "";
		}
	}

	/**
	 * The helper methods the generated methods call.
	 */
	void buildHelpers(StringBuffer b)
	{
		line(b, 1, "/**");
		line(b, 1, " * Sets the data source of a JDPJagg; each method sets it before it runs its query.");
		line(b, 1, " */");
		line(b, 1, "void setConnection(JDPJagg jagg, String maxRows) {");
		line(b, 2, "jagg.setDSN(" + q(text(targetDSN.datasource)) + ");");
		line(b, 2, "jagg.setJdbcDriver(" + q(text(targetDSN.jdbcdriver)) + ");");
		line(b, 2, "jagg.setJdbcPrefix(" + q(text(targetDSN.jdbcprefix)) + ");");
		line(b, 2, "jagg.setJdbcSuffix(" + q(text(targetDSN.jdbcsuffix)) + ");");
		line(b, 2, "jagg.setUID(" + q(text(targetDSN.userid)) + ");");
		line(b, 2, "jagg.setPWD(" + q(text(targetDSN.password)) + ");");
		line(b, 2, "jagg.setCSTR(" + q(text(targetDSN.connectstring)) + ");");
		line(b, 2, "jagg.setMRW(maxRows);");
		line(b, 2, "jagg.setTOUT(\"60\");");
		line(b, 1, "}");
		b.append("\n");
		line(b, 1, "// The next column of a row; a row with fewer columns gives \"\".");
		line(b, 1, "String next(StringTokenizer tokens, String sep) {");
		line(b, 2, "if (! tokens.hasMoreTokens()) return \"\";");
		line(b, 2, "return tokens.nextToken(sep).trim();");
		line(b, 1, "}");
		b.append("\n");
		line(b, 1, "// A key value for its ? mark: the text, or a number (null, for NULL, when it is none).");
		line(b, 1, "String sqlKey(String value, boolean numeric) {");
		line(b, 2, "if (! numeric) return value == null ? \"\" : value;");
		line(b, 2, "return sqlNull(sqlNumber(value));");
		line(b, 1, "}");
		b.append("\n");
		line(b, 1, "// The value of a ? mark for a checked number: \"null\" (blank) and a Java null are NULL.");
		line(b, 1, "String sqlNull(String number) {");
		line(b, 2, "return number == null || number.equals(\"null\") ? null : number;");
		line(b, 1, "}");
		b.append("\n");
		line(b, 1, "// A number checked for SQL; blank gives \"null\", and text that is no number gives a Java null.");
		line(b, 1, "String sqlNumber(String value) {");
		line(b, 2, "if (value == null || value.trim().length() == 0) return \"null\";");
		line(b, 2, "String trimmed = value.trim();");
		line(b, 2, "try {");
		line(b, 3, "new BigDecimal(trimmed);");
		line(b, 2, "} catch (NumberFormatException e) {");
		line(b, 3, "return null;");
		line(b, 2, "}");
		line(b, 2, "return trimmed;");
		line(b, 1, "}");
		b.append("\n");
		line(b, 1, "// A date for its ? mark (yyyy/mm/dd); blank gives null, for NULL.");
		line(b, 1, "String sqlDate(String value) {");
		line(b, 2, "if (value == null || value.trim().length() == 0) return null;");
		line(b, 2, "return JDPDate.format(value);");
		line(b, 1, "}");
		b.append("\n");
		line(b, 1, "// Dates come from the database as milliseconds and are shown in the system's date format.");
		line(b, 1, "String dateText(String value) {");
		line(b, 2, "try {");
		line(b, 3, "return JDPDate.format(Long.parseLong(value.trim()));");
		line(b, 2, "} catch (Exception e) {");
		line(b, 3, "return value;");
		line(b, 2, "}");
		line(b, 1, "}");
		b.append("\n");
	}

//-------------------------------------------------
//---------------------form------------------------
//-------------------------------------------------

	/**
	 * Columns1: the fields of JDPScreenSettings, laid out by JDPScreenLayout (lines and tabs), with
	 * the methods that load, clear, check and save them.
	 */
	void buildForm()
	{
		declare("Panel", "Columns1");
		line(creation, 2, "Columns1 = new Panel();");
		Vector tabs = arrangeFields();
		boolean useTabs = tabTitles.length > 1;
		if (useTabs)
		{
			declare("JDPTabSelectPanel", "TabPanel1");
			line(creation, 2, "String[] TabPanel1Titles = new String[" + tabTitles.length + "];");
			line(creation, 2, "Panel[] TabPanel1Panels = new Panel[" + tabTitles.length + "];");
			for (int t = 0; t < tabTitles.length; t++)
			{
				line(creation, 2, "TabPanel1Titles[" + t + "] = " + q(tabTitles[t]) + ";");
				line(creation, 2, "TabPanel1Panels[" + t + "] = new Panel();");
				line(creation, 2, "TabPanel1Panels[" + t + "].setLayout(new BorderLayout());");
			}
			line(creation, 2, "TabPanel1 = new JDPTabSelectPanel(user, TabPanel1Titles, TabPanel1Panels, \"North\");");
		}
		need("java.awt.Label");
		String scrolls[] = new String[tabs.size()];
		for (int t = 0; t < tabs.size(); t++)
		{
			scrolls[t] = t == 0 ? "ScrollPanel1" : unique("ScrollPanel");
			declare("JDPScrollPanel", scrolls[t]);
			line(creation, 2, scrolls[t] + " = new JDPScrollPanel();");
			Vector lines = (Vector)tabs.elementAt(t);
			for (int l = 0; l < lines.size(); l++)
			{
				Vector line = (Vector)lines.elementAt(l);
				for (int k = 0; k < line.size(); k++) createField((Field)line.elementAt(k));
			}
		}

		// placing
		if (layout == FORM) line(placing, 2, "Panel3.add(\"Center\", Columns1);");
		else line(placing, 2, "Panel3.add(\"North\", Columns1);");
		line(placing, 2, "Columns1.setLayout(new BorderLayout());");
		line(placing, 2, "// Fills the choices and clears the fields, so it runs once they all exist.");
		line(placing, 2, "Columns1Main();");
		if (useTabs) line(placing, 2, "Columns1.add(\"Center\", TabPanel1);");
		else line(placing, 2, "Columns1.add(\"Center\", ScrollPanel1);");
		for (int t = 0; t < tabs.size(); t++)
		{
			String scroll = scrolls[t];
			if (useTabs) line(placing, 2, "TabPanel1Panels[" + t + "].add(\"Center\", " + scroll + ");");
			Vector lines = (Vector)tabs.elementAt(t);
			for (int l = 0; l < lines.size(); l++)
			{
				Vector line = (Vector)lines.elementAt(l);
				Field first = (Field)line.elementAt(0);
				line(placing, 2, scroll + ".add(\"Left\", " + first.labelName + ");");
				if (line.size() == 1)
				{
					line(placing, 2, scroll + ".add(\"Right\", " + component(first) + ");");
				}
				else
				{
					String lineName = unique(prefix(first) + "Line");
					declare("Panel", lineName);
					line(creation, 2, lineName + " = new Panel();");
					line(placing, 2, scroll + ".add(\"Right\", " + lineName + ");");
					line(placing, 2, lineName + ".setLayout(new JDPLineLayout(4));");
					line(placing, 2, lineName + ".add(\"Left\", " + component(first) + ");");
					for (int k = 1; k < line.size(); k++)
					{
						Field f = (Field)line.elementAt(k);
						line(placing, 2, lineName + ".add(\"Left\", " + f.labelName + ");");
						line(placing, 2, lineName + ".add(\"Left\", " + component(f) + ");");
					}
				}
				for (int k = 0; k < line.size(); k++) placeRadioButtons((Field)line.elementAt(k));
			}
		}
		if (useTabs)
		{
			for (int t = 0; t < tabTitles.length; t++)
				line(properties, 2, "TabPanel1.setTabcolor(" + t + ", user.u._cvtcolor(\"Black\"), user.u._cvtcolor(\"LightGray\"));");
		}
		for (int i = 0; i < fields.size(); i++) fieldProperties((Field)fields.elementAt(i));

		buildFormMethods();
	}

	/**
	 * Creates the label and the component of a field. Only the label of the first field of a line
	 * is placed.
	 */
	void createField(Field f)
	{
		String base = prefix(f);
		f.name = unique(base);
		f.labelName = unique(bare(f.column) + "Label");
		declare("Label", f.labelName);
		String labelText = f.label.equals("") || f.type.equals("Checkbox") ? "" : f.label + ":";
		line(creation, 2, f.labelName + " = new Label(" + q(labelText) + ", Label.LEFT);");
		String t = f.type;
		if (t.equals("TextArea"))
		{
			need("java.awt.TextArea");
			declare("TextArea", f.name);
			line(creation, 2, f.name + " = new TextArea(\"\", " + f.rows + ", " + f.size + ");");
		}
		else if (t.equals("JDPChoice"))
		{
			declare("JDPChoice", f.name);
			f.valueName = claim("value" + f.name);
			declare("Vector", f.valueName);
			line(creation, 2, f.name + " = new JDPChoice();");
		}
		else if (t.equals("JDPComboBox"))
		{
			declare("JDPComboBox", f.name);
			line(creation, 2, f.name + " = new JDPComboBox(user, \"\", " + f.size + ");");
		}
		else if (t.equals("RadioButtons"))
		{
			need("java.awt.Checkbox");
			need("java.awt.CheckboxGroup");
			f.lineName = unique(base + "Line");
			declare("Panel", f.lineName);
			String group = unique(base + "Group");
			declare("CheckboxGroup", group);
			line(creation, 2, f.lineName + " = new Panel();");
			line(creation, 2, group + " = new CheckboxGroup();");
			f.radioNames = new String[f.choiceText.length];
			for (int j = 0; j < f.choiceText.length; j++)
			{
				f.radioNames[j] = j == 0 ? f.name : unique(base);
				declare("Checkbox", f.radioNames[j]);
				line(creation, 2, f.radioNames[j] + " = new Checkbox(" + q(f.choiceText[j]) + ", " + group + ", false);");
			}
		}
		else if (t.equals("Checkbox"))
		{
			need("java.awt.Checkbox");
			declare("Checkbox", f.name);
			line(creation, 2, f.name + " = new Checkbox(" + q(f.checkboxLabel) + ");");
		}
		else if (t.equals("JDPSpinner"))
		{
			declare("JDPSpinner", f.name);
			line(creation, 2, f.name + " = new JDPSpinner(user, \"\", " + Math.min(f.size, 12) + ");");
		}
		else if (t.equals("JDPDate"))
		{
			declare("JDPDate", f.name);
			line(creation, 2, f.name + " = new JDPDate(user, \"\", 12);");
		}
		else
		{
			f.type = "TextField";
			need("java.awt.TextField");
			declare("TextField", f.name);
			line(creation, 2, f.name + " = new TextField(" + q(f.bareColumn) + ", " + f.size + ");");
		}
	}

	/**
	 * The component placed for a field: the panel of its radio buttons, or the field itself.
	 */
	String component(Field f)
	{
		return f.type.equals("RadioButtons") ? f.lineName : f.name;
	}

	void placeRadioButtons(Field f)
	{
		if (! f.type.equals("RadioButtons")) return;
		line(placing, 2, f.lineName + ".setLayout(new JDPLineLayout());");
		for (int j = 0; j < f.radioNames.length; j++)
			line(placing, 2, f.lineName + ".add(\"Left\", " + f.radioNames[j] + ");");
	}

	/**
	 * Colours, read-only fields and the help tips of a field.
	 */
	void fieldProperties(Field f)
	{
		line(properties, 2, f.labelName + ".setFont(user.boldFont);");
		if (! f.labelColor.equals("Black"))
			line(properties, 2, f.labelName + ".setForeground(user.u._cvtcolor(" + q(f.labelColor) + "));");
		String comps[] = f.type.equals("RadioButtons") ? f.radioNames : new String[] {f.name};
		for (int j = 0; j < comps.length; j++)
		{
			if (! f.textColor.equals("Black"))
				line(properties, 2, comps[j] + ".setForeground(user.u._cvtcolor(" + q(f.textColor) + "));");
			if (! f.backColor.equals("White") && ! f.type.equals("RadioButtons") && ! f.type.equals("Checkbox"))
				line(properties, 2, comps[j] + ".setBackground(user.u._cvtcolor(" + q(f.backColor) + "));");
			// the master fields of a master/detail screen are only shown
			if (! f.editable || (! allowUpdates && ! allowInserts) || layout == MASTERDETAIL)
			{
				if (f.type.equals("TextField") || f.type.equals("TextArea"))
					line(properties, 2, comps[j] + ".setEditable(false);");
				else
					line(properties, 2, comps[j] + ".disable();");
			}
			line(properties, 2, "popuppanel.addComponent(" + comps[j] + ", " + q(f.help) + ", " + q(f.status) + ");");
		}
	}

	/**
	 * The tabs of the form, each a Vector of lines, each line a Vector of fields. The order,
	 * lines and tabs come from JDPScreenLayout when its arrangement was made for the rows of
	 * JDPScreenSettings; otherwise every field has a line of its own on one tab.
	 */
	Vector arrangeFields()
	{
		Vector tabs = new Vector();
		JDPScreenLayout l = screenLayout;
		boolean arranged = l != null && l.layoutOrder.length == fields.size() && l.joinLine.length == fields.size()
			&& l.fieldTab.length == fields.size() && JDPSelectColumns.same(l.rowSql, screenSettings.fieldSql);
		int tabCount = arranged ? l.tabNames().length : 1;
		Vector titles = new Vector();
		for (int t = 0; t < tabCount; t++)
		{
			tabs.addElement(new Vector());
			titles.addElement(arranged ? l.tabNames()[t] : "Main");
		}
		for (int p = 0; p < fields.size(); p++)
		{
			int row = arranged ? l.layoutOrder[p] : p;
			int tab = arranged ? Math.min(Math.max(l.fieldTab[row], 0), tabCount - 1) : 0;
			Vector lines = (Vector)tabs.elementAt(tab);
			if (! arranged || ! l.joinLine[p] || lines.size() == 0) lines.addElement(new Vector());
			((Vector)lines.lastElement()).addElement(fields.elementAt(row));
		}
		// a tab without fields is left out
		for (int t = tabs.size() - 1; t >= 0 && tabs.size() > 1; t--)
		{
			if (((Vector)tabs.elementAt(t)).size() > 0) continue;
			tabs.removeElementAt(t);
			titles.removeElementAt(t);
		}
		tabTitles = strings(titles);
		return tabs;
	}

	/**
	 * The titles of the tabs arrangeFields made.
	 */
	String tabTitles[] = new String[0];

	/**
	 * The text of a field: what its load and save code reads.
	 */
	String fieldText(Field f)
	{
		String t = f.type;
		if (t.equals("JDPSpinner") || t.equals("JDPDate")) return f.name + ".text.getText()";
		if (t.equals("JDPChoice"))
			return "(" + f.name + ".getSelectedIndex() < 0 || " + f.name + ".getSelectedIndex() >= " + f.valueName
				+ ".size() ? \"\" : (String)" + f.valueName + ".elementAt(" + f.name + ".getSelectedIndex()))";
		if (t.equals("RadioButtons"))
		{
			String s = "\"\"";
			for (int j = f.radioNames.length - 1; j >= 0; j--)
				s = "(" + f.radioNames[j] + ".getState() ? " + q(f.choiceValue[j]) + " : " + s + ")";
			return s;
		}
		if (t.equals("Checkbox")) return "(" + f.name + ".getState() ? " + q(f.checkedValue) + " : " + q(f.uncheckedValue) + ")";
		return f.name + ".getText()";
	}

	/**
	 * The statements that show the value held in the String variable v.
	 */
	void showValue(StringBuffer b, int tabs, Field f, String v)
	{
		String t = f.type;
		if (t.equals("JDPDate")) line(b, tabs, f.name + ".setText(dateText(" + v + "));");
		else if (t.equals("JDPSpinner")) line(b, tabs, f.name + ".text.setText(" + v + ");");
		else if (t.equals("JDPChoice"))
		{
			line(b, tabs, "// A value that is not among the choices leaves the choice as it was.");
			line(b, tabs, "if (" + f.valueName + ".indexOf(" + v + ") >= 0) " + f.name + ".select(" + f.valueName + ".indexOf(" + v + "));");
		}
		else if (t.equals("RadioButtons"))
		{
			for (int j = 0; j < f.radioNames.length; j++)
				line(b, tabs, f.radioNames[j] + ".setState(" + v + ".equals(" + q(f.choiceValue[j]) + "));");
		}
		else if (t.equals("Checkbox")) line(b, tabs, f.name + ".setState(" + v + ".equals(" + q(f.checkedValue) + "));");
		else if (! f.mask.equals("") && JDPUtils.isOdbcNum(f.sqlType))
			line(b, tabs, f.name + ".setText(JDPMaskEditMain.formatFloat(" + v + ", " + q(f.mask) + "));");
		else if (! f.mask.equals(""))
			line(b, tabs, f.name + ".setText(JDPMaskEditMain.formatString(" + v + ", " + q(f.mask) + "));");
		else line(b, tabs, f.name + ".setText(" + v + ");");
	}

	/**
	 * The value of a field for its ? mark. Numbers are checked first into the local n+row.
	 */
	String sqlValue(Field f)
	{
		if (JDPUtils.isOdbcNum(f.sqlType)) return "sqlNull(n" + f.row + ")";
		if (JDPUtils.isOdbcDate(f.sqlType)) return "sqlDate(" + fieldText(f) + ")";
		return fieldText(f);
	}

	void buildFormMethods()
	{
		StringBuffer m = methods;
		line(m, 1, "public void Columns1Main() {");
		line(m, 2, "/*********************************************************");
		line(m, 2, "User supplied code.");
		line(m, 2, "Executes at initialization time after all the components");
		line(m, 2, "have been created.");
		line(m, 2, "*********************************************************/");
		line(m, 2, "Columns1LoadChoices();");
		line(m, 2, "Columns1ClearFields();");
		line(m, 1, "}");
		m.append("\n");

		// Load
		String select = "";
		for (int i = 0; i < fields.size(); i++)
		{
			if (i > 0) select += ",";
			select += ((Field)fields.elementAt(i)).sql;
		}
		line(m, 1, "/**");
		line(m, 1, " * Shows the record with the keys of the result list. Null keys clear the fields.");
		line(m, 1, " */");
		line(m, 1, "public void Columns1Load(String[] keys) {");
		line(m, 2, "Vector rows = new Vector();");
		line(m, 2, "Vector values = new Vector();");
		line(m, 2, "String sep = jaggSQL.getSEP();");
		line(m, 2, "if (keys == null) {");
		line(m, 3, "Columns1ClearFields();");
		line(m, 3, "return;");
		line(m, 2, "}");
		line(m, 2, "String sql = " + q("SELECT " + select + fromClause("(1=1)")) + ";");
		keyConditions(m, 2, "sql", "keys", listKeys, listKeyTypes);
		execute(m, "\"1000\"", true, "return;");
		line(m, 2, "if (rc < 1) {");
		line(m, 3, "user.mainmsg.setStatusMsg(\"Requested entry does not exist.\", 10);");
		line(m, 3, "Columns1ClearFields();");
		line(m, 3, "return;");
		line(m, 2, "}");
		line(m, 2, "// Only the first row is shown; its columns come in the order of the SELECT.");
		line(m, 2, "String row = (String)rows.elementAt(0);");
		line(m, 2, "StringTokenizer tokens = new StringTokenizer(row, sep);");
		line(m, 2, "String value;");
		for (int i = 0; i < fields.size(); i++)
		{
			Field f = (Field)fields.elementAt(i);
			line(m, 2, "value = next(tokens, sep);");
			showValue(m, 2, f, "value");
		}
		if (layout == FORM)
		{
			line(m, 2, "if (rc > 1)");
			line(m, 3, "user.mainmsg.setStatusMsg(\"Multiple records found - first match only displayed.\", 10);");
			line(m, 2, "else");
			line(m, 3, "user.mainmsg.clearStatusMsg();");
		}
		else line(m, 2, "user.mainmsg.clearStatusMsg();");
		line(m, 1, "}");
		m.append("\n");

		boolean saves = layout == FORM && (allowUpdates || allowInserts || allowDeletes);
		if (layout == FORM && allowUpdates)
		{
			line(m, 1, "public boolean Columns1updateRow(String[] keys) {");
			line(m, 2, "/*********************************************************");
			line(m, 2, "User supplied code.");
			line(m, 2, "Executes when the updating (save) of changes is requested.");
			line(m, 2, "*********************************************************/");
			line(m, 2, "if (Columns1CheckFields())");
			line(m, 3, "return Columns1Save(keys, \"U\");");
			line(m, 2, "return false;");
			line(m, 1, "}");
			m.append("\n");
		}
		if (layout == FORM && allowInserts)
		{
			line(m, 1, "public boolean Columns1insertRow(String[] keys) {");
			line(m, 2, "/*********************************************************");
			line(m, 2, "User supplied code.");
			line(m, 2, "Executes when the insertion of a new record is requested.");
			line(m, 2, "*********************************************************/");
			line(m, 2, "if (Columns1CheckFields())");
			line(m, 3, "return Columns1Save(keys, \"I\");");
			line(m, 2, "return false;");
			line(m, 1, "}");
			m.append("\n");
		}
		if (layout == FORM && allowDeletes)
		{
			line(m, 1, "public boolean Columns1removeRow(String[] keys) {");
			line(m, 2, "/*********************************************************");
			line(m, 2, "User supplied code.");
			line(m, 2, "Executes whenever the option to delete a record is invoked.");
			line(m, 2, "*********************************************************/");
			if (confirmDeletes)
			{
				line(m, 2, "if (keys == null || keys.length == 0) {");
				line(m, 3, "user.mainmsg.setStatusMsg(\"You must first make a selection\", 5);");
				line(m, 3, "return false;");
				line(m, 2, "}");
				confirm(m, 2, "\"Remove this record?\"");
			}
			line(m, 2, "if (! Columns1Save(keys, \"D\")) return false;");
			line(m, 2, "Columns1ClearFields();");
			line(m, 2, "return true;");
			line(m, 1, "}");
			m.append("\n");
		}
		if (saves) buildFormSave();

		// ClearFields
		line(m, 1, "public void Columns1ClearFields() {");
		line(m, 2, "/*********************************************************");
		line(m, 2, "Automatically generated code.");
		line(m, 2, "Clears the fields, or sets their default values.");
		line(m, 2, "*********************************************************/");
		for (int i = 0; i < fields.size(); i++)
		{
			Field f = (Field)fields.elementAt(i);
			String t = f.type;
			if (t.equals("JDPChoice"))
			{
				if (! f.defaultValue.equals(""))
					line(m, 2, "if (" + f.valueName + ".indexOf(" + q(f.defaultValue) + ") >= 0) " + f.name + ".select("
						+ f.valueName + ".indexOf(" + q(f.defaultValue) + ")); else " + f.name + ".select(0);");
				else line(m, 2, f.name + ".select(0);");
			}
			else if (t.equals("RadioButtons"))
			{
				for (int j = 0; j < f.radioNames.length; j++)
					line(m, 2, f.radioNames[j] + ".setState(" + f.choiceValue[j].equals(f.defaultValue) + ");");
			}
			else if (t.equals("Checkbox")) line(m, 2, f.name + ".setState(" + f.checkedValue.equals(f.defaultValue) + ");");
			else if (t.equals("JDPSpinner")) line(m, 2, f.name + ".text.setText(" + q(f.defaultValue) + ");");
			else line(m, 2, f.name + ".setText(" + q(f.defaultValue) + ");");
		}
		line(m, 1, "}");
		m.append("\n");

		// LoadChoices
		line(m, 1, "void Columns1LoadChoices() {");
		line(m, 2, "/*********************************************************");
		line(m, 2, "Automatically generated code.");
		line(m, 2, "Fills the choices before the screen can be used.");
		line(m, 2, "*********************************************************/");
		line(m, 2, "setConnection(jaggSQL, \"1000\");");
		for (int i = 0; i < fields.size(); i++)
		{
			Field f = (Field)fields.elementAt(i);
			if (! f.type.equals("JDPChoice") && ! f.type.equals("JDPComboBox")) continue;
			if (f.valueName != null) line(m, 2, f.valueName + " = new Vector();");
			String values = f.valueName == null ? "null" : f.valueName;
			if (f.choiceFromTable)
			{
				need("java.util.Vector");
				line(m, 2, "new JDPLoadChoice(user, jaggSQL, " + f.name + ", " + q(f.choiceSql) + ", " + q(f.choiceColumn) + ", "
					+ q(f.choiceTable) + ", " + q(f.choiceWhere) + ", " + values + ");");
			}
			else
			{
				for (int j = 0; j < f.choiceText.length; j++)
				{
					line(m, 2, f.name + ".addItem(" + q(f.choiceText[j]) + ");");
					if (f.valueName != null) line(m, 2, f.valueName + ".addElement(" + q(f.choiceValue[j]) + ");");
				}
			}
		}
		line(m, 1, "}");
		m.append("\n");

		// CheckFields
		line(m, 1, "public boolean Columns1CheckFields() {");
		line(m, 2, "/*********************************************************");
		line(m, 2, "User supplied code.");
		line(m, 2, "Executes after the Save (update/insert) option is invoked");
		line(m, 2, "but before the changes are made in the database.");
		line(m, 2, "*********************************************************/");
		for (int i = 0; i < fields.size(); i++)
		{
			Field f = (Field)fields.elementAt(i);
			if (! f.required || f.type.equals("Checkbox")) continue;
			line(m, 2, "if (" + fieldText(f) + ".trim().length() == 0) {");
			line(m, 3, "user.mainmsg.setStatusMsg(" + q(f.errorMsg) + ", 10);");
			if (! f.type.equals("RadioButtons")) line(m, 3, "user.u.cursor(" + f.name + ");");
			line(m, 3, "return false;");
			line(m, 2, "}");
		}
		line(m, 2, "return true;");
		line(m, 1, "}");
		m.append("\n");
	}

	/**
	 * Columns1Save: the INSERT, UPDATE and DELETE of the allowed options only.
	 */
	void buildFormSave()
	{
		StringBuffer m = methods;
		Vector insert = new Vector();
		Vector update = new Vector();
		for (int i = 0; i < fields.size(); i++)
		{
			Field f = (Field)fields.elementAt(i);
			if (! f.inUpdate) continue;
			insert.addElement(f);
			if (f.editable && indexOf(rowKeys, f.column, true) < 0) update.addElement(f);
		}
		line(m, 1, "/**");
		line(m, 1, " * option is \"I\" to insert, \"U\" to update or \"D\" to delete. Updates and deletes find");
		line(m, 1, " * the row by the keys of the result list.");
		line(m, 1, " */");
		line(m, 1, "boolean Columns1Save(String[] keys, String option) {");
		line(m, 2, "Vector rows = new Vector();");
		line(m, 2, "Vector values = new Vector();");
		line(m, 2, "String sql = \"\";");
		// numbers are checked before anything is sent
		Vector numbers = new Vector();
		if (allowInserts) addNumbers(numbers, insert);
		if (allowUpdates) addNumbers(numbers, update);
		if (numbers.size() > 0)
		{
			line(m, 2, "if (! option.equals(\"D\")) {");
			for (int i = 0; i < numbers.size(); i++)
			{
				Field f = (Field)numbers.elementAt(i);
				String text = fieldText(f);
				if (! f.mask.equals("") && (f.type.equals("TextField") || f.type.equals("TextArea")))
					text = "JDPMaskEditMain.stripFloat(" + text + ")";
				line(m, 3, "n" + f.row + " = sqlNumber(" + text + ");");
				line(m, 3, "if (n" + f.row + " == null) {");
				line(m, 4, "user.mainmsg.setStatusMsg(" + q(f.label + " must be a number.") + ", 5);");
				line(m, 4, "return false;");
				line(m, 3, "}");
			}
			line(m, 2, "}");
		}
		if (allowInserts)
		{
			String cols = "";
			String marks = "";
			for (int i = 0; i < insert.size(); i++)
			{
				if (i > 0) cols += ", ";
				cols += ((Field)insert.elementAt(i)).bareColumn;
				marks += i > 0 ? ", ?" : "?";
			}
			line(m, 2, "if (option.equals(\"I\")) {");
			line(m, 3, "sql = " + q("INSERT INTO " + mainTable + " (" + cols + ") VALUES(" + marks + ")") + ";");
			for (int i = 0; i < insert.size(); i++)
				line(m, 3, "values.addElement(" + sqlValue((Field)insert.elementAt(i)) + ");");
			line(m, 2, "}");
		}
		if (allowUpdates || allowDeletes)
		{
			line(m, 2, "if (option.equals(\"U\") || option.equals(\"D\")) {");
			line(m, 3, "// Updates and deletes need the keys of a selected record.");
			String missing = "keys == null || keys.length < " + listKeys.length;
			for (int i = 0; i < listKeys.length; i++)
				if (inMainTable(listKeys[i])) missing += " || keys[" + i + "] == null";
			line(m, 3, "if (" + missing + ") {");
			line(m, 4, "user.mainmsg.setStatusMsg(\"You must first make a selection\", 5);");
			line(m, 4, "return false;");
			line(m, 3, "}");
			String where = "";
			for (int i = 0; i < listKeys.length; i++)
				if (inMainTable(listKeys[i])) where += (where.equals("") ? " WHERE " : " AND ") + bare(listKeys[i]) + "=?";
			if (allowDeletes)
			{
				line(m, 3, "if (option.equals(\"D\"))");
				line(m, 4, "sql = " + q("DELETE FROM " + mainTable + where) + ";");
			}
			if (allowUpdates)
			{
				String set = "";
				for (int i = 0; i < update.size(); i++) set += (i > 0 ? ", " : "") + ((Field)update.elementAt(i)).bareColumn + " = ?";
				if (update.size() == 0) set = bare(rowKeys[0]) + " = " + bare(rowKeys[0]);
				line(m, 3, "if (option.equals(\"U\")) {");
				line(m, 4, "sql = " + q("UPDATE " + mainTable + " SET " + set + where) + ";");
				for (int i = 0; i < update.size(); i++)
					line(m, 4, "values.addElement(" + sqlValue((Field)update.elementAt(i)) + ");");
				line(m, 3, "}");
			}
			// the keys' values follow those of the SET
			for (int i = 0; i < listKeys.length; i++)
				if (inMainTable(listKeys[i])) line(m, 3, "values.addElement(sqlKey(keys[" + i + "], " + JDPUtils.isOdbcNum(listKeyTypes[i]) + "));");
			line(m, 2, "}");
		}
		line(m, 2, "if (sql.equals(\"\")) return false;");
		execute(m, "\"1000\"", true, "return false;");
		saveResult(m);
		for (int i = 0; i < numbers.size(); i++)
			declare("String", "n" + ((Field)numbers.elementAt(i)).row);
	}

	void addNumbers(Vector numbers, Vector from)
	{
		for (int i = 0; i < from.size(); i++)
		{
			Field f = (Field)from.elementAt(i);
			if (JDPUtils.isOdbcNum(f.sqlType) && numbers.indexOf(f) < 0) numbers.addElement(f);
		}
	}

	/**
	 * Asks before a delete; anything but the first button stops it.
	 */
	void confirm(StringBuffer m, int tabs, String question)
	{
		line(m, tabs, "JDPMessageDialog confirmDialog = new JDPMessageDialog(user, user.jdpMainWindow, \"Delete\", " + question + ",");
		line(m, tabs + 1, "new String[] {\"Delete\", \"Cancel\"}, new int[] {JDPButton.getIconValue(\"Delete\"), JDPButton.getIconValue(\"Undo\")});");
		line(m, tabs, "confirmDialog.display();");
		line(m, tabs, "if (confirmDialog.getPressedButton() != 0) return false;");
	}

	/**
	 * Appends " AND column=?" to the variable sql, and the key to values, for each key the array holds.
	 */
	void keyConditions(StringBuffer m, int tabs, String sql, String keys, String columns[], int types[])
	{
		for (int i = 0; i < columns.length; i++)
		{
			line(m, tabs, "if (" + keys + ".length > " + i + " && " + keys + "[" + i + "] != null) {");
			line(m, tabs + 1, sql + " = " + sql + " + " + q(" AND " + columns[i] + "=?") + ";");
			line(m, tabs + 1, "values.addElement(sqlKey(" + keys + "[" + i + "], " + JDPUtils.isOdbcNum(types[i]) + "));");
			line(m, tabs, "}");
		}
	}

//-------------------------------------------------
//---------------------grid------------------------
//-------------------------------------------------

	/**
	 * DetailGrid1 from JDPGridSettings: its columns, pull-downs and the methods that load, save
	 * and delete its rows. Each row keeps its key columns in rowKey; the blank rows at the end
	 * take the keys of the record chosen in the result list.
	 */
	void buildGrid()
	{
		need("java.awt.Color");
		need("java.awt.List");
		declare("JDPTextGrid", "DetailGrid1");
		line(creation, 2, "// Creates DetailGrid1, so it runs before DetailGrid1 is placed.");
		line(creation, 2, "DetailGrid1Main();");
		line(placing, 2, "Panel3.add(\"Center\", DetailGrid1);");
		int n = gridColumns.size();
		int k = rowKeys.length;
		String select = "";
		for (int j = 0; j < k; j++) select += (select.equals("") ? "" : ", ") + rowKeys[j];
		for (int c = 0; c < n; c++) select += (select.equals("") ? "" : ", ") + ((GridColumn)gridColumns.elementAt(c)).sql;
		String order = "";
		for (int j = 0; j < k; j++) order += (j == 0 ? " ORDER BY " : ", ") + rowKeys[j];
		StringBuffer m = methods;

		line(m, 1, "public void DetailGrid1Main() {");
		line(m, 2, "DetailGrid1SetGridSettings();");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "/**");
		line(m, 1, " * Loads the rows of the record chosen in the result list; null keys leave an empty grid.");
		line(m, 1, " * A key the list leaves null (a branch of a tree) does not restrict the rows.");
		line(m, 1, " */");
		line(m, 1, "public void DetailGrid1LoadGrid(String[] keys) {");
		line(m, 2, "JDPTextGrid grid = DetailGrid1;");
		line(m, 2, "if (keys == null) {");
		line(m, 3, "DetailGrid1LoadEmptyGrid();");
		line(m, 3, "return;");
		line(m, 2, "}");
		line(m, 2, "Vector rows = new Vector();");
		line(m, 2, "Vector values = new Vector();");
		line(m, 2, "String sep = jaggSQL.getSEP();");
		line(m, 2, "int columns = " + n + ";");
		line(m, 2, "int keyCount = " + k + ";");
		line(m, 2, "int padRows = 20;");
		line(m, 2, "String sql = " + q("SELECT " + select + fromClause("(1=1)")) + ";");
		keyConditions(m, 2, "sql", "keys", listKeys, listKeyTypes);
		if (! order.equals("")) line(m, 2, "sql = sql + " + q(order) + ";");
		execute(m, "\"1000\"", false, "return;");
		line(m, 2, "int count = rows.size();");
		line(m, 2, "grid.totalDataRows = count;");
		line(m, 2, "grid.currentText = new String[columns][count + padRows];");
		line(m, 2, "grid.cellChanged = null;");
		line(m, 2, "grid.rowChanged = null;");
		line(m, 2, "grid.columnSelected = null;");
		line(m, 2, "grid.rowKey = new String[count + padRows][keyCount];");
		line(m, 2, "for (int r = 0; r < count; r++) {");
		line(m, 3, "String row = (String)rows.elementAt(r);");
		line(m, 3, "StringTokenizer tokens = new StringTokenizer(row == null ? \"\" : row, sep);");
		line(m, 3, "for (int k = 0; k < keyCount; k++)");
		line(m, 4, "grid.rowKey[r][k] = next(tokens, sep);");
		line(m, 3, "for (int c = 0; c < columns; c++)");
		line(m, 4, "grid.currentText[c][r] = next(tokens, sep);");
		for (int c = 0; c < n; c++)
		{
			GridColumn g = (GridColumn)gridColumns.elementAt(c);
			cellDisplay(m, 3, g, c);
		}
		line(m, 2, "}");
		line(m, 2, "// The blank rows for new entries take the keys of the chosen record.");
		line(m, 2, "for (int r = count; r < count + padRows; r++) {");
		for (int j = 0; j < k; j++)
		{
			int i = indexOf(listKeys, rowKeys[j], true);
			if (i >= 0) line(m, 3, "grid.rowKey[r][" + j + "] = keys.length > " + i + " ? keys[" + i + "] : null;");
		}
		line(m, 2, "}");
		line(m, 2, "grid.newTable();");
		line(m, 2, "user.mainmsg.clearStatusMsg();");
		line(m, 1, "}");
		m.append("\n");

		if (allowUpdates || allowInserts)
		{
			line(m, 1, "/**");
			if (allowUpdates && allowInserts)
				line(m, 1, " * Saves the changed rows: the rows loaded are updated, the blank rows below them inserted.");
			else if (allowUpdates) line(m, 1, " * Saves the changed rows that were loaded; new rows are not inserted.");
			else line(m, 1, " * Inserts the rows typed into the blank rows; changes to the rows loaded are not saved.");
			line(m, 1, " */");
			line(m, 1, "public void DetailGrid1UpdateRows(String[] keys) {");
			line(m, 2, "JDPTextGrid grid = DetailGrid1;");
			line(m, 2, "if (keys == null) {");
			line(m, 3, "user.mainmsg.setStatusMsg(\"You must first make a selection\", 5);");
			line(m, 3, "return;");
			line(m, 2, "}");
			line(m, 2, "int inserted = 0;");
			line(m, 2, "for (int r = 0; r < grid.rowChanged.length; r++) {");
			line(m, 3, "if (! grid.rowChanged[r]) continue;");
			line(m, 3, "boolean saved = true;");
			if (allowInserts)
			{
				line(m, 3, "if (r >= grid.totalDataRows) {");
				line(m, 4, "saved = DetailGrid1SaveData(r, \"I\");");
				line(m, 4, "if (saved) inserted++;");
				line(m, 3, "}");
			}
			if (allowUpdates)
			{
				line(m, 3, "if (r < grid.totalDataRows)");
				line(m, 4, "saved = DetailGrid1SaveData(r, \"U\");");
			}
			line(m, 3, "if (saved)");
			line(m, 4, "grid.rowChanged[r] = false;");
			line(m, 2, "}");
			line(m, 2, "// Inserted rows get their keys when the grid is loaded again.");
			line(m, 2, "if (inserted > 0)");
			line(m, 3, "DetailGrid1LoadGrid(keys);");
			line(m, 1, "}");
			m.append("\n");
		}
		if (allowDeletes)
		{
			line(m, 1, "/**");
			line(m, 1, " * Deletes the rows selected in the grid.");
			line(m, 1, " */");
			line(m, 1, "public boolean DetailGrid1DeleteRows(String[] keys) {");
			line(m, 2, "JDPTextGrid grid = DetailGrid1;");
			line(m, 2, "int selected = 0;");
			line(m, 2, "for (int r = 0; r < grid.totalDataRows && r < grid.rowSelected.length; r++)");
			line(m, 3, "if (grid.rowSelected[r]) selected++;");
			line(m, 2, "if (selected == 0) {");
			line(m, 3, "user.mainmsg.setStatusMsg(\"You must first select the rows to delete.\", 5);");
			line(m, 3, "return false;");
			line(m, 2, "}");
			if (confirmDeletes) confirm(m, 2, "\"Remove the \" + selected + \" selected rows?\"");
			line(m, 2, "for (int r = 0; r < grid.totalDataRows && r < grid.rowSelected.length; r++)");
			line(m, 3, "if (grid.rowSelected[r]) DetailGrid1SaveData(r, \"D\");");
			line(m, 2, "DetailGrid1LoadGrid(keys);");
			line(m, 2, "return true;");
			line(m, 1, "}");
			m.append("\n");
		}
		if (allowUpdates || allowInserts || allowDeletes) buildGridSave();

		line(m, 1, "// An empty grid of 50 rows.");
		gridSettings(m, "DetailGrid1", k, false);

		line(m, 1, "// The pull-down lists: a List of labels and a Vector of the values saved.");
		line(m, 1, "void DetailGrid1LoadChoices() {");
		line(m, 2, "JDPTextGrid grid = DetailGrid1;");
		line(m, 2, "setConnection(jaggSQL, \"1000\");");
		line(m, 2, "grid.isPullDownCol = new boolean[" + n + "];");
		line(m, 2, "grid.pullDownColType = new int[" + n + "];");
		line(m, 2, "grid.pullDownList = new List[" + n + "][1];");
		for (int c = 0; c < n; c++)
		{
			GridColumn g = (GridColumn)gridColumns.elementAt(c);
			if (g.choice)
			{
				line(m, 2, "grid.isPullDownCol[" + c + "] = true;");
				line(m, 2, "grid.pullDownList[" + c + "][0] = new List();");
				line(m, 2, "grid.pullDownValue[" + c + "][0] = new Vector();");
				if (g.choiceFromTable)
					line(m, 2, "new JDPLoadChoice(user, jaggSQL, grid.pullDownList[" + c + "][0], " + q(g.choiceSql) + ", "
						+ q(g.choiceColumn) + ", " + q(g.choiceTable) + ", " + q(g.choiceWhere) + ", grid.pullDownValue[" + c + "][0]);");
				for (int j = 0; ! g.choiceFromTable && j < g.choiceText.length; j++)
				{
					line(m, 2, "grid.pullDownList[" + c + "][0].addItem(" + q(g.choiceText[j]) + ");");
					line(m, 2, "grid.pullDownValue[" + c + "][0].addElement(" + q(g.choiceValue[j]) + ");");
				}
			}
			else if (g.type.equals("JDPDate"))
			{
				line(m, 2, "// a calendar to pick the date");
				line(m, 2, "grid.isPullDownCol[" + c + "] = true;");
				line(m, 2, "grid.pullDownColType[" + c + "] = 1;");
			}
		}
		line(m, 1, "}");
		m.append("\n");
		if (hasChoices())
		{
			line(m, 1, "// The value saved for the label chosen in a pull-down column.");
			line(m, 1, "String DetailGrid1Value(int column, String label) {");
			line(m, 2, "JDPTextGrid grid = DetailGrid1;");
			line(m, 2, "if (grid.pullDownList[column][0] == null || grid.pullDownValue[column][0] == null) return label;");
			line(m, 2, "for (int i = 0; i < grid.pullDownList[column][0].getItemCount() && i < grid.pullDownValue[column][0].size(); i++)");
			line(m, 3, "if (grid.pullDownList[column][0].getItem(i).equals(label)) return (String)grid.pullDownValue[column][0].elementAt(i);");
			line(m, 2, "return label;");
			line(m, 1, "}");
			m.append("\n");
		}
	}

	boolean hasChoices()
	{
		for (int c = 0; c < gridColumns.size(); c++)
			if (((GridColumn)gridColumns.elementAt(c)).choice) return true;
		return false;
	}

	/**
	 * The statements that turn the value read into cell c of row r into the text shown.
	 */
	void cellDisplay(StringBuffer m, int tabs, GridColumn g, int c)
	{
		String cell = "grid.currentText[" + c + "][r]";
		if (g.type.equals("JDPDate") || (JDPUtils.isOdbcDate(g.sqlType) && g.sql.equals(g.column)))
			line(m, tabs, cell + " = dateText(" + cell + ");");
		if (g.choice)
		{
			line(m, tabs, "// the label of the value read");
			line(m, tabs, "if (grid.pullDownValue[" + c + "][0] != null && grid.pullDownValue[" + c + "][0].indexOf(" + cell + ") >= 0)");
			line(m, tabs + 1, cell + " = grid.pullDownList[" + c + "][0].getItem(grid.pullDownValue[" + c + "][0].indexOf(" + cell + "));");
		}
		if (! g.mask.equals("") && JDPUtils.isOdbcNum(g.sqlType))
			line(m, tabs, cell + " = JDPMaskEditMain.formatFloat(" + cell + ", " + q(g.mask) + ");");
		else if (! g.mask.equals(""))
			line(m, tabs, cell + " = JDPMaskEditMain.formatString(" + cell + ", " + q(g.mask) + ");");
	}

	/**
	 * The LoadEmptyGrid and SetGridSettings methods of a grid (keys: the columns of its rowKey) with
	 * the column arrays: headers, widths, styles, colours and protection.
	 */
	void gridSettings(StringBuffer m, String grid, int keys, boolean report)
	{
		int n = gridColumns.size();
		line(m, 1, "public void " + grid + "LoadEmptyGrid() {");
		line(m, 2, "JDPTextGrid grid = " + grid + ";");
		line(m, 2, "grid.currentText = new String[" + n + "][50];");
		line(m, 2, "grid.cellChanged = null;");
		line(m, 2, "grid.rowChanged = null;");
		line(m, 2, "grid.columnSelected = null;");
		line(m, 2, "grid.rowKey = new String[50][" + keys + "];");
		line(m, 2, "grid.newTable();");
		line(m, 2, "grid.totalDataRows = 0;");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "void " + grid + "SetGridSettings() {");
		line(m, 2, "if (" + grid + " == null)");
		line(m, 3, grid + " = new JDPTextGrid(user);");
		line(m, 2, "JDPTextGrid grid = " + grid + ";");
		line(m, 2, "int columns = " + n + ";");
		if (report) line(m, 2, "grid.columnHeader = null;");
		else line(m, 2, "grid.columnHeader = new String[columns];");
		line(m, 2, "grid.columnHeaderStyle = new int[columns];");
		line(m, 2, "grid.columnStyle = new int[columns];");
		line(m, 2, "grid.columnHeaderColor = new Color[columns];");
		line(m, 2, "grid.columnColor = new Color[columns];");
		line(m, 2, "grid.columnBGColor = new Color[columns];");
		line(m, 2, "grid.columnProtected = new boolean[columns];");
		line(m, 2, "grid.columnWidth = new int[columns];");
		line(m, 2, "grid.rightJustify = new boolean[columns];");
		line(m, 2, "grid.rowHeader = null;");
		line(m, 2, "grid.columnHeight = null;");
		if (report)
		{
			line(m, 2, "grid.maskEdit = new String[columns];");
			line(m, 2, "grid.maskType = new String[columns];");
		}
		boolean editing = ! report && (allowUpdates || allowInserts);
		for (int c = 0; c < n; c++)
		{
			GridColumn g = (GridColumn)gridColumns.elementAt(c);
			if (! report) line(m, 2, "grid.columnHeader[" + c + "] = " + q(g.header) + ";");
			line(m, 2, "grid.columnHeaderStyle[" + c + "] = " + g.headerStyle + ";");
			line(m, 2, "grid.columnStyle[" + c + "] = " + g.style + ";");
			line(m, 2, "grid.columnHeaderColor[" + c + "] = " + color(g.labelColor, Color.black) + ";");
			line(m, 2, "grid.columnColor[" + c + "] = " + color(g.textColor, Color.black) + ";");
			line(m, 2, "grid.columnBGColor[" + c + "] = " + color(g.backColor, Color.white) + ";");
			line(m, 2, "grid.columnWidth[" + c + "] = " + g.width + ";");
			if (! editing || ! g.editable) line(m, 2, "grid.columnProtected[" + c + "] = true;");
			if (g.alignment.equals("Right") || (g.alignment.equals("") && JDPUtils.isOdbcNum(g.sqlType)))
				line(m, 2, "grid.rightJustify[" + c + "] = true;");
			if (report && ! g.mask.equals(""))
			{
				line(m, 2, "grid.maskEdit[" + c + "] = " + q(g.mask) + ";");
				line(m, 2, "grid.maskType[" + c + "] = " + q(JDPUtils.isOdbcNum(g.sqlType) ? "Float" : "String") + ";");
			}
		}
		line(m, 2, grid + "LoadEmptyGrid();");
		if (! report) line(m, 2, grid + "LoadChoices();");
		line(m, 1, "}");
		m.append("\n");
	}

	/**
	 * Runs the query in sql into rows, with maxRows (Java source) rows at the most; on an error the
	 * generated method shows it and leaves with exit. count keeps the result in rc.
	 */
	void execute(StringBuffer m, String maxRows, boolean count, String exit)
	{
		line(m, 2, "setConnection(jaggSQL, " + maxRows + ");");
		line(m, 2, "jaggSQL.setSQLP(values);");
		line(m, 2, "user.mainmsg.setStatusMsg(\"Accessing database...\", 0);");
		if (count)
		{
			line(m, 2, "int rc = jaggSQL.execSQL(sql, rows);");
			line(m, 2, "if (rc == -1) {");
		}
		else line(m, 2, "if (jaggSQL.execSQL(sql, rows) == -1) {");
		line(m, 3, "user.u.setSqlMessage(jaggSQL, sql);");
		line(m, 3, exit);
		line(m, 2, "}");
	}

	/**
	 * The end of a SaveData method: rc, the count of rows saved, must be 1.
	 */
	void saveResult(StringBuffer m)
	{
		line(m, 2, "if (rc != 1) {");
		line(m, 3, "user.u.setSqlMessage(jaggSQL, sql);");
		line(m, 3, "return false;");
		line(m, 2, "}");
		line(m, 2, "if (option.equals(\"I\"))");
		line(m, 3, "user.mainmsg.setStatusMsg(\"Record successfully added.\", 3);");
		line(m, 2, "else if (option.equals(\"D\"))");
		line(m, 3, "user.mainmsg.setStatusMsg(\"Record successfully removed.\", 3);");
		line(m, 2, "else");
		line(m, 3, "user.mainmsg.setStatusMsg(\"Record successfully updated.\", 3);");
		line(m, 2, "return true;");
		line(m, 1, "}");
		m.append("\n");
	}

	/**
	 * A Color as Java source.
	 */
	static String color(Color c, Color otherwise)
	{
		if (c == null) c = otherwise;
		if (c.equals(Color.black)) return "Color.black";
		if (c.equals(Color.white)) return "Color.white";
		return "new Color(" + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue() + ")";
	}

	/**
	 * DetailGrid1SaveData: the INSERT, UPDATE and DELETE of one row, for the allowed options only.
	 */
	void buildGridSave()
	{
		StringBuffer m = methods;
		int n = gridColumns.size();
		Vector insert = new Vector();
		Vector update = new Vector();
		for (int c = 0; c < n; c++)
		{
			GridColumn g = (GridColumn)gridColumns.elementAt(c);
			if (! g.inMain || ! g.sql.equals(g.column)) continue;
			insert.addElement(g);
			if (g.editable && indexOf(rowKeys, g.column, true) < 0) update.addElement(g);
		}
		line(m, 1, "/**");
		line(m, 1, " * option is \"I\" to insert, \"U\" to update or \"D\" to delete row r of the grid.");
		line(m, 1, " */");
		line(m, 1, "boolean DetailGrid1SaveData(int r, String option) {");
		line(m, 2, "JDPTextGrid grid = DetailGrid1;");
		line(m, 2, "Vector rows = new Vector();");
		line(m, 2, "Vector values = new Vector();");
		line(m, 2, "String sql = \"\";");
		line(m, 2, "String[] text = new String[" + n + "];");
		line(m, 2, "for (int c = 0; c < " + n + "; c++)");
		line(m, 3, "text[c] = grid.currentText[c][r] == null ? \"\" : grid.currentText[c][r].trim();");
		for (int c = 0; c < n; c++)
		{
			GridColumn g = (GridColumn)gridColumns.elementAt(c);
			if (g.choice) line(m, 2, "text[" + c + "] = DetailGrid1Value(" + c + ", text[" + c + "]);");
			int j = indexOf(rowKeys, g.column, true);
			if (j >= 0)
			{
				line(m, 2, "// a key left blank in a new row is the key of the chosen record");
				line(m, 2, "if (text[" + c + "].length() == 0 && grid.rowKey[r][" + j + "] != null) text[" + c + "] = grid.rowKey[r][" + j + "];");
			}
		}
		Vector numbers = new Vector();
		if (allowInserts) for (int i = 0; i < insert.size(); i++) if (numbers.indexOf(insert.elementAt(i)) < 0) numbers.addElement(insert.elementAt(i));
		if (allowUpdates) for (int i = 0; i < update.size(); i++) if (numbers.indexOf(update.elementAt(i)) < 0) numbers.addElement(update.elementAt(i));
		boolean anyNumber = false;
		for (int i = 0; i < numbers.size(); i++)
		{
			GridColumn g = (GridColumn)numbers.elementAt(i);
			if (! JDPUtils.isOdbcNum(g.sqlType)) continue;
			int c = gridColumns.indexOf(g);
			if (! anyNumber) line(m, 2, "if (! option.equals(\"D\")) {");
			anyNumber = true;
			line(m, 3, "text[" + c + "] = sqlNumber(JDPMaskEditMain.stripFloat(text[" + c + "]));");
			line(m, 3, "if (text[" + c + "] == null) {");
			line(m, 4, "user.mainmsg.setStatusMsg(" + q(g.header + " must be a number.") + ", 5);");
			line(m, 4, "return false;");
			line(m, 3, "}");
		}
		if (anyNumber) line(m, 2, "}");
		if (allowInserts)
		{
			String cols = "";
			for (int i = 0; i < insert.size(); i++) cols += (i > 0 ? ", " : "") + ((GridColumn)insert.elementAt(i)).bareColumn;
			Vector keysOnly = new Vector();
			for (int j = 0; j < rowKeys.length; j++)
			{
				boolean shown = false;
				for (int i = 0; i < insert.size(); i++)
					if (bare(((GridColumn)insert.elementAt(i)).column).equals(bare(rowKeys[j]))) shown = true;
				if (! shown)
				{
					keysOnly.addElement(Integer.valueOf(j));
					cols += (cols.equals("") ? "" : ", ") + bare(rowKeys[j]);
				}
			}
			String marks = "";
			for (int i = 0; i < insert.size() + keysOnly.size(); i++) marks += i > 0 ? ", ?" : "?";
			line(m, 2, "if (option.equals(\"I\")) {");
			line(m, 3, "sql = " + q("INSERT INTO " + mainTable + " (" + cols + ") VALUES(" + marks + ")") + ";");
			for (int i = 0; i < insert.size(); i++)
			{
				GridColumn g = (GridColumn)insert.elementAt(i);
				line(m, 3, "values.addElement(" + cellValue(g, "text[" + gridColumns.indexOf(g) + "]") + ");");
			}
			for (int i = 0; i < keysOnly.size(); i++)
			{
				int j = ((Integer)keysOnly.elementAt(i)).intValue();
				line(m, 3, "values.addElement(sqlKey(grid.rowKey[r][" + j + "], " + JDPUtils.isOdbcNum(rowKeyTypes[j]) + "));");
			}
			line(m, 2, "}");
		}
		String where = "";
		for (int j = 0; j < rowKeys.length; j++) where += (j == 0 ? " WHERE " : " AND ") + bare(rowKeys[j]) + "=?";
		if (allowUpdates && update.size() > 0)
		{
			String set = "";
			for (int i = 0; i < update.size(); i++) set += (i > 0 ? ", " : "") + ((GridColumn)update.elementAt(i)).bareColumn + " = ?";
			line(m, 2, "if (option.equals(\"U\")) {");
			line(m, 3, "sql = " + q("UPDATE " + mainTable + " SET " + set + where) + ";");
			for (int i = 0; i < update.size(); i++)
			{
				GridColumn g = (GridColumn)update.elementAt(i);
				line(m, 3, "values.addElement(" + cellValue(g, "text[" + gridColumns.indexOf(g) + "]") + ");");
			}
			line(m, 2, "}");
		}
		if (allowDeletes)
		{
			line(m, 2, "if (option.equals(\"D\"))");
			line(m, 3, "sql = " + q("DELETE FROM " + mainTable + where) + ";");
		}
		if (allowUpdates || allowDeletes)
		{
			// the keys' values follow those of the SET
			line(m, 2, "if (! option.equals(\"I\")) {");
			for (int j = 0; j < rowKeys.length; j++)
				line(m, 3, "values.addElement(sqlKey(grid.rowKey[r][" + j + "], " + JDPUtils.isOdbcNum(rowKeyTypes[j]) + "));");
			line(m, 2, "}");
		}
		line(m, 2, "if (sql.equals(\"\")) return false;");
		line(m, 2, "setConnection(jaggSQL, \"1000\");");
		line(m, 2, "jaggSQL.setSQLP(values);");
		line(m, 2, "int rc = jaggSQL.execSQL(sql, rows);");
		saveResult(m);
	}

	/**
	 * The value of a grid cell's text for its ? mark; numbers were checked into the text already.
	 */
	String cellValue(GridColumn g, String text)
	{
		if (JDPUtils.isOdbcNum(g.sqlType)) return "sqlNull(" + text + ")";
		if (JDPUtils.isOdbcDate(g.sqlType)) return "sqlDate(" + text + ")";
		return text;
	}

//-------------------------------------------------
//---------------------report----------------------
//-------------------------------------------------

	/**
	 * ReportLayout1 from JDPSelectReportDef and JDPGridSettings: the title, the column headings,
	 * the rows grouped by the group columns with their subtotals and totals, as the report
	 * preview of JDPGridLayout shows them.
	 */
	void buildReport()
	{
		need("java.awt.Color");
		need("java.awt.Font");
		declare("JDPTextGrid", "ReportLayout1");
		line(creation, 2, "// Creates ReportLayout1, so it runs before ReportLayout1 is placed.");
		line(creation, 2, "ReportLayout1Main();");
		line(placing, 2, "Panel3.add(\"Center\", ReportLayout1);");
		int n = gridColumns.size();
		int groups = reportDef.groupBy.countItems();
		String select = "";
		String headers[] = new String[n];
		for (int c = 0; c < n; c++)
		{
			GridColumn g = (GridColumn)gridColumns.elementAt(c);
			select += (c > 0 ? ", " : "") + g.sql;
			headers[c] = g.header;
		}
		String groupBy = "";
		for (int i = 0; i < groups; i++) groupBy += (i > 0 ? "," : "") + reportDef.groupBy.getItem(i);
		String upper = select.toUpperCase();
		String tail = " ORDER BY " + groupBy;
		if (upper.indexOf("SUM(") >= 0 || upper.indexOf("AVG(") >= 0 || upper.indexOf("MIN(") >= 0 || upper.indexOf("MAX(") >= 0)
			tail = " GROUP BY " + groupBy + tail;
		String maxRows = text(reportDef.maxRows);
		if (number(maxRows, 0) <= 0) maxRows = "5000";
		StringBuffer m = methods;

		line(m, 1, "public void ReportLayout1Main() {");
		line(m, 2, "ReportLayout1SetGridSettings();");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "/**");
		line(m, 1, " * Loads the report for the record chosen in the result list. The title goes on row 1, the");
		line(m, 1, " * headings on row 3 and the rows from row 4; a change in a group column with a subtotal puts");
		line(m, 1, " * in a subtotal line, and the totals follow the last row.");
		line(m, 1, " */");
		line(m, 1, "public void ReportLayout1LoadGrid(String[] keys) {");
		line(m, 2, "JDPTextGrid grid = ReportLayout1;");
		line(m, 2, "if (keys == null) {");
		line(m, 3, "ReportLayout1LoadEmptyGrid();");
		line(m, 3, "return;");
		line(m, 2, "}");
		line(m, 2, "Vector rows = new Vector();");
		line(m, 2, "Vector values = new Vector();");
		line(m, 2, "String sep = jaggSQL.getSEP();");
		line(m, 2, "int columnCount = " + n + ";");
		line(m, 2, "int totalLevels = " + groups + ";");
		line(m, 2, "String sql = " + q("SELECT " + select + fromClause(whereText(text(reportDef.pfromwhereclause)))) + ";");
		keyConditions(m, 2, "sql", "keys", listKeys, listKeyTypes);
		line(m, 2, "sql = sql + " + q(tail) + ";");
		execute(m, q(maxRows), false, "return;");
		line(m, 2, "int rowCount = rows.size();");
		line(m, 2, "grid.currentText = new String[columnCount][rowCount * (totalLevels + 1) + 10];");
		line(m, 2, "grid.cellFont = new Font[columnCount][rowCount * (totalLevels + 1) + 10];");
		line(m, 2, "grid.cellChanged = null;");
		line(m, 2, "grid.rowChanged = null;");
		line(m, 2, "grid.columnSelected = null;");
		line(m, 2, "grid.gridColor = Color.white;");
		line(m, 2, "grid.lockedColumns = totalLevels;");
		boolean subs[] = new boolean[n];
		boolean grands[] = new boolean[n];
		boolean totals[] = new boolean[n];
		boolean dates[] = new boolean[n];
		for (int c = 0; c < n; c++)
		{
			GridColumn g = (GridColumn)gridColumns.elementAt(c);
			if (c < groups && c < reportDef.subTotal.length) subs[c] = reportDef.subTotal[c];
			if (c < groups && c < reportDef.grandTotal.length) grands[c] = reportDef.grandTotal[c];
			totals[c] = g.total;
			dates[c] = g.type.equals("JDPDate") || (JDPUtils.isOdbcDate(g.sqlType) && g.sql.equals(g.column));
		}
		line(m, 2, "boolean[] subtotalLevel = " + booleans(subs) + ";");
		line(m, 2, "boolean[] grandTotalLevel = " + booleans(grands) + ";");
		line(m, 2, "boolean[] showTotal = " + booleans(totals) + ";");
		line(m, 2, "boolean[] dateColumn = " + booleans(dates) + ";");
		line(m, 2, "String[] headings = " + array(headers) + ";");
		line(m, 2, "String[] previousValue = new String[columnCount];");
		line(m, 2, "float[][] subTotal = new float[totalLevels][columnCount];");
		line(m, 2, "float[][] grandTotal = new float[totalLevels][columnCount];");
		line(m, 2, "int titleColumn = columnCount / 2 - 1;");
		line(m, 2, "if (titleColumn < 0)");
		line(m, 3, "titleColumn = 0;");
		line(m, 2, "grid.currentText[titleColumn][1] = " + q(text(reportDef.reportTitle)) + ";");
		line(m, 2, "grid.cellFont[titleColumn][1] = new Font(user.plainFont.getName(), Font.BOLD, user.plainFont.getSize() + 4);");
		line(m, 2, "for (int c = 0; c < columnCount; c++) {");
		line(m, 3, "grid.currentText[c][3] = headings[c];");
		line(m, 3, "grid.cellFont[c][3] = user.boldFont;");
		line(m, 2, "}");
		line(m, 2, "// offset grows by one for each subtotal line put in");
		line(m, 2, "int offset = 4;");
		line(m, 2, "int r;");
		line(m, 2, "for (r = 0; r < rowCount; r++) {");
		line(m, 3, "String row = (String)rows.elementAt(r);");
		line(m, 3, "StringTokenizer tokens = new StringTokenizer(row == null ? \"\" : row, sep);");
		line(m, 3, "for (int c = 0; c < columnCount; c++) {");
		line(m, 4, "String value = next(tokens, sep);");
		line(m, 4, "if (dateColumn[c]) value = dateText(value);");
		line(m, 4, "if (grid.maskEdit[c] != null) {");
		line(m, 5, "if (\"Float\".equals(grid.maskType[c]))");
		line(m, 6, "value = JDPMaskEditMain.formatFloat(value, grid.maskEdit[c]);");
		line(m, 5, "else");
		line(m, 6, "value = JDPMaskEditMain.formatString(value, grid.maskEdit[c]);");
		line(m, 4, "}");
		line(m, 4, "grid.currentText[c][r + offset] = value;");
		line(m, 3, "}");
		line(m, 3, "// Right to left, so the totals of the previous row are added before a break writes them.");
		line(m, 3, "for (int c = columnCount - 1; c >= 0; c--) {");
		line(m, 4, "String currentValue = grid.currentText[c][r + offset];");
		line(m, 4, "if (totalLevels > c && r > 0) {");
		line(m, 5, "if (currentValue.equals(previousValue[c])) {");
		line(m, 6, "// a group value is shown once");
		line(m, 6, "grid.currentText[c][r + offset] = \"\";");
		line(m, 5, "} else {");
		line(m, 6, "if (subtotalLevel[c]) {");
		line(m, 7, "for (int cp = 0; cp < columnCount; cp++) {");
		line(m, 8, "grid.currentText[cp][r + offset + 1] = grid.currentText[cp][r + offset];");
		line(m, 8, "grid.currentText[cp][r + offset] = \"\";");
		line(m, 8, "grid.cellFont[cp][r + offset + 1] = grid.cellFont[cp][r + offset];");
		line(m, 8, "grid.cellFont[cp][r + offset] = null;");
		line(m, 7, "}");
		line(m, 7, "grid.currentText[c][r + offset] = \"Subtotal\";");
		line(m, 7, "grid.cellFont[c][r + offset] = user.boldFont;");
		line(m, 7, "for (int cp = c + 1; cp < columnCount; cp++) {");
		line(m, 8, "if (showTotal[cp]) {");
		line(m, 9, "grid.currentText[cp][r + offset] = JDPMaskEditMain.formatFloat(subTotal[c][cp], grid.maskEdit[cp]);");
		line(m, 9, "grid.cellFont[cp][r + offset] = user.boldFont;");
		line(m, 8, "}");
		line(m, 8, "subTotal[c][cp] = 0;");
		line(m, 7, "}");
		line(m, 7, "offset++;");
		line(m, 6, "}");
		line(m, 6, "grid.currentText[c][r + offset] = currentValue;");
		line(m, 5, "}");
		line(m, 4, "}");
		line(m, 4, "if (totalLevels > 0 && r > 0)");
		line(m, 5, "addTotal(subTotal, grandTotal, c, previousValue[c]);");
		line(m, 4, "previousValue[c] = currentValue;");
		line(m, 3, "}");
		line(m, 2, "}");
		line(m, 2, "// the last row");
		line(m, 2, "for (int c = 0; c < columnCount && rowCount > 0; c++)");
		line(m, 3, "addTotal(subTotal, grandTotal, c, previousValue[c]);");
		line(m, 2, "for (int c = columnCount - 1; c >= 0 && rowCount > 0; c--) {");
		line(m, 3, "if (totalLevels > c && subtotalLevel[c]) {");
		line(m, 4, "totalLine(grid, r + offset, c, \"Subtotal\", subTotal[c], showTotal);");
		line(m, 4, "offset++;");
		line(m, 3, "}");
		line(m, 2, "}");
		line(m, 2, "for (int c = columnCount - 1; c >= 0 && rowCount > 0; c--) {");
		line(m, 3, "if (totalLevels > c && grandTotalLevel[c]) {");
		line(m, 4, "totalLine(grid, r + offset, c, \"Total\", grandTotal[c], showTotal);");
		line(m, 4, "offset++;");
		line(m, 3, "}");
		line(m, 2, "}");
		line(m, 2, "grid.newTable();");
		line(m, 2, "user.mainmsg.clearStatusMsg();");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "// Adds a value to the subtotals and totals of every level; text that is no number is left out.");
		line(m, 1, "void addTotal(float[][] subTotal, float[][] grandTotal, int c, String value) {");
		line(m, 2, "try {");
		line(m, 3, "float f = Float.valueOf(JDPMaskEditMain.stripFloat(value)).floatValue();");
		line(m, 3, "for (int level = 0; level < subTotal.length; level++) {");
		line(m, 4, "subTotal[level][c] += f;");
		line(m, 4, "grandTotal[level][c] += f;");
		line(m, 3, "}");
		line(m, 2, "} catch (Exception e) {");
		line(m, 2, "}");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "// A subtotal or total line: the label in column c, the totals in the columns to its right.");
		line(m, 1, "void totalLine(JDPTextGrid grid, int row, int c, String label, float[] totals, boolean[] showTotal) {");
		line(m, 2, "grid.currentText[c][row] = label;");
		line(m, 2, "grid.cellFont[c][row] = user.boldFont;");
		line(m, 2, "for (int cp = c + 1; cp < totals.length; cp++) {");
		line(m, 3, "if (showTotal[cp]) {");
		line(m, 4, "grid.currentText[cp][row] = JDPMaskEditMain.formatFloat(totals[cp], grid.maskEdit[cp]);");
		line(m, 4, "grid.cellFont[cp][row] = user.boldFont;");
		line(m, 3, "}");
		line(m, 2, "}");
		line(m, 1, "}");
		m.append("\n");

		gridSettings(m, "ReportLayout1", 1, true);
	}

	static String booleans(boolean values[])
	{
		StringBuffer b = new StringBuffer("{");
		for (int i = 0; i < values.length; i++) b.append(i > 0 ? ", " : "").append(values[i]);
		return b.append("}").toString();
	}

//-------------------------------------------------
//---------------------chart-----------------------
//-------------------------------------------------

	/**
	 * ChartLayout1 from JDPSelectChartDef: the chart's settings, and the query that groups the
	 * rows (and splits them into series) as the chart preview of JDPChartLayout does.
	 */
	void buildChart()
	{
		need("java.awt.Color");
		need("java.util.Date");
		declare("JDPChart", "ChartLayout1");
		line(creation, 2, "// Creates ChartLayout1, so it runs before ChartLayout1 is placed.");
		line(creation, 2, "ChartLayout1Main();");
		line(placing, 2, "Panel3.add(\"Center\", ChartLayout1);");
		JDPSelectChartDef d = chartDef;
		String dsnType = notNull(targetDSN.dsnType);
		boolean gbAlias = dsnType.indexOf(JDPJagg.ANYWHERE) >= 0 || dsnType.indexOf(JDPJagg.SOLIDSERVER) >= 0
			|| dsnType.indexOf(JDPJagg.RDB) >= 0;
		boolean gbAs = dsnType.indexOf(JDPJagg.VFOXPRO) >= 0 || dsnType.indexOf(JDPJagg.ORACLE) >= 0
			|| dsnType.indexOf(JDPJagg.POLITE) >= 0;
		int groups = d.groupBy.getSelectedItems().length > 0 ? 1 : 0;
		boolean series = d.multipleSeries.getSelectedItems().length > 0;
		String select = "";
		if (groups > 0)
		{
			select = text(d.groupBySQL);
			if (gbAlias) select += " gb";
			if (gbAs) select += " as gb";
		}
		if (series) select += (select.equals("") ? "" : ",") + text(d.multipleSeriesSQL);
		Vector legends = new Vector();
		Vector colors = new Vector();
		Vector borders = new Vector();
		String firstValue = null;
		for (int i = 0; i < d.columns.countItems(); i++)
		{
			if (! d.fieldActive[i]) continue;
			String v = d.fieldSql[i];
			if (notNull(d.aggregateFunction[i]).equals("Sum")) v = "SUM(" + v + ")";
			else if (notNull(d.aggregateFunction[i]).equals("Average")) v = "AVG(" + v + ")";
			if (firstValue == null) firstValue = v;
			select += (select.equals("") ? "" : ",") + v;
			legends.addElement(notNull(d.elementLegend[i]));
			colors.addElement(color(d.elementColor[i], Color.blue));
			borders.addElement(color(d.elementBorderColor[i], Color.black));
		}
		if (firstValue == null)
		{
			select += ",COUNT(*)";
			firstValue = "COUNT(*)";
			legends.addElement("Count");
			colors.addElement("Color.blue");
			borders.addElement("Color.black");
		}
		String tail = "";
		boolean gantt = notNull(d.chartType.getSelectedItem()).equals("Gantt");
		if (! gantt)
		{
			if (groups > 0) tail = " GROUP BY " + (gbAlias || gbAs ? "gb" : text(d.groupBySQL));
			if (series) tail += (tail.equals("") ? " GROUP BY " : ",") + text(d.multipleSeriesSQL);
		}
		if (notNull(d.chartType.getSelectedItem()).equals("Pie")) tail += " ORDER BY " + firstValue + " DESC";
		String maxRows = text(d.maxRows);
		if (number(maxRows, 0) <= 0) maxRows = "1000";
		int gridLines = 0;
		if (isYes(d.gridLineSettingH.getSelectedItem())) gridLines += JDPChart.HORIZONTAL;
		if (isYes(d.gridLineSettingV.getSelectedItem())) gridLines += JDPChart.VERTICAL;
		if (isYes(d.gridLineSettingF.getSelectedItem())) gridLines += JDPChart.FOREGROUND;
		if (isYes(d.gridLineSettingB.getSelectedItem())) gridLines += JDPChart.BACKGROUND;
		StringBuffer m = methods;

		line(m, 1, "// Sets up the chart and shows the data of every record.");
		line(m, 1, "public void ChartLayout1Main() {");
		line(m, 2, "ChartLayout1SetChartParms();");
		line(m, 2, "ChartLayout1LoadData(null);");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "/**");
		line(m, 1, " * Creates the chart on the first call; later calls set its settings again.");
		line(m, 1, " */");
		line(m, 1, "public void ChartLayout1SetChartParms() {");
		line(m, 2, "JDPChartParms p;");
		line(m, 2, "if (ChartLayout1 == null) {");
		line(m, 3, "p = new JDPChartParms();");
		line(m, 3, "ChartLayout1 = new JDPChart(user, p);");
		line(m, 2, "} else");
		line(m, 3, "p = ChartLayout1.p;");
		line(m, 2, "p.chartType = " + (d.chartType.getSelectedIndex() + 1) + ";");
		line(m, 2, "p.autoscale = " + isYes(d.autoscale.getSelectedItem()) + ";");
		line(m, 2, "p.autozoom = " + isYes(d.autozoom.getSelectedItem()) + ";");
		line(m, 2, "p.chartTitle = " + q(text(d.chartTitle)) + ";");
		line(m, 2, "p.chartTitleFont = user.boldFont.getName();");
		line(m, 2, "p.chartTitleColor = user.u._cvtcolor(" + q(d.chartTitleColor.getSelectedItem()) + ");");
		line(m, 2, "p.xaxisTitle = " + q(text(d.xaxisTitle)) + ";");
		line(m, 2, "p.xaxisTitleFont = user.boldFont.getName();");
		line(m, 2, "p.xaxisTitleColor = user.u._cvtcolor(" + q(d.xaxisTitleColor.getSelectedItem()) + ");");
		line(m, 2, "p.yaxisLabel = new String[10];");
		line(m, 2, "p.elementLegendFont = user.boldFont.getName();");
		line(m, 2, "p.xaxisLabelColor = user.u._cvtcolor(" + q(d.xaxisLabelColor.getSelectedItem()) + ");");
		line(m, 2, "p.yaxisLabelColor = user.u._cvtcolor(" + q(d.yaxisLabelColor.getSelectedItem()) + ");");
		line(m, 2, "p.chartFrameColor = user.u._cvtcolor(" + q(d.chartFrameColor.getSelectedItem()) + ");");
		line(m, 2, "p.elementLegend = new String[] " + array(strings(legends)) + ";");
		line(m, 2, "p.elementColor = new Color[] {" + join(colors) + "};");
		line(m, 2, "p.elementBorderColor = new Color[] {" + join(borders) + "};");
		line(m, 2, "p.gridLineSetting = " + gridLines + ";");
		line(m, 2, "p.gridColor = user.u._cvtcolor(" + q(d.gridColor.getSelectedItem()) + ");");
		line(m, 2, "p.maxPlotValue = " + floatText(d.maxPlotValue) + "f;");
		line(m, 2, "p.minPlotValue = " + floatText(d.minPlotValue) + "f;");
		line(m, 2, "p.pieLabel = p.elementLegend;");
		line(m, 2, "p.pieLabelColor = p.xaxisTitleColor;");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "// Loads the chart for the records chosen in the result list; null shows every record.");
		line(m, 1, "public void ChartLayout1LoadData(String[] keys) {");
		line(m, 2, "ChartLayout1LoadDataMain(keys, null);");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "// Loads the chart for the conditions of a FROM ... WHERE clause.");
		line(m, 1, "public void ChartLayout1LoadDataFromWhereClause(String fromClause) {");
		line(m, 2, "int i = fromClause.indexOf(\"WHERE \");");
		line(m, 2, "if (i < 0) return;");
		line(m, 2, "ChartLayout1LoadDataMain(null, \" AND \" + fromClause.substring(i + 6));");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "/**");
		line(m, 1, " * Each row gives " + (series ? "a group label, a series name and a value" : (groups > 0 ? "a label and the values" : "the values"))
			+ "; the chart is hidden when there is none.");
		line(m, 1, " */");
		line(m, 1, "void ChartLayout1LoadDataMain(String[] keys, String where) {");
		line(m, 2, "JDPChartParms p = ChartLayout1.p;");
		line(m, 2, "Vector rows = new Vector();");
		line(m, 2, "Vector values = new Vector();");
		line(m, 2, "String sep = jaggSQL.getSEP();");
		line(m, 2, "int numKey = " + groups + ";");
		line(m, 2, "String sql = " + q("SELECT " + select + fromClause(whereText(text(d.pfromwhereclause)))) + ";");
		line(m, 2, "if (keys != null) {");
		keyConditions(m, 3, "sql", "keys", listKeys, listKeyTypes);
		line(m, 2, "}");
		line(m, 2, "if (where != null)");
		line(m, 3, "sql = sql + where;");
		if (! tail.equals("")) line(m, 2, "sql = sql + " + q(tail) + ";");
		execute(m, q(maxRows), true, "return;");
		line(m, 2, "if (rows.size() == 0) {");
		line(m, 3, "user.mainmsg.setStatusMsg(\"No data found.\", 10);");
		line(m, 3, "ChartLayout1.hide();");
		line(m, 3, "return;");
		line(m, 2, "}");
		line(m, 2, "ChartLayout1.show();");
		line(m, 2, "int cc = jaggSQL.getColumnCount();");
		line(m, 2, "int rc1 = rows.size();");
		if (! series)
		{
			line(m, 2, "p.chartData = new float[cc - numKey][rc1];");
			line(m, 2, "p.xaxisLabel = new String[rc1];");
			line(m, 2, "p.piechartData = new float[rc1];");
			line(m, 2, "p.pieSplitSegment = new boolean[rc1];");
			line(m, 2, "p.pieLabel = new String[rc1];");
			line(m, 2, "if (p.chartType == JDPChart.PIE || p.chartType == JDPChart.GANTT) {");
			line(m, 3, "p.elementColor = new Color[rc1];");
			line(m, 3, "p.elementBorderColor = new Color[rc1];");
			line(m, 3, "p.elementLegend = new String[rc1];");
			line(m, 2, "}");
			line(m, 2, "for (int j = 0; j < rc1; j++) {");
			line(m, 3, "StringTokenizer st = new StringTokenizer((String)rows.elementAt(j), sep);");
			line(m, 3, "p.xaxisLabel[j] = \"\";");
			line(m, 3, "if (numKey > 0)");
			line(m, 4, "p.xaxisLabel[j] = next(st, sep);");
			line(m, 3, "for (int i = 0; i < cc - numKey; i++) {");
			line(m, 4, "String value = next(st, sep);");
			line(m, 4, "if (p.chartType == JDPChart.GANTT)");
			line(m, 5, "// a date, as days");
			line(m, 5, "p.chartData[i][j] = ganttDay(value);");
			line(m, 4, "else");
			line(m, 5, "p.chartData[i][j] = chartNumber(value);");
			line(m, 3, "}");
			line(m, 3, "p.pieLabel[j] = p.xaxisLabel[j];");
			line(m, 3, "p.piechartData[j] = p.chartData[0][j];");
			line(m, 3, "if (p.chartType == JDPChart.PIE || p.chartType == JDPChart.GANTT) {");
			line(m, 4, "p.elementColor[j] = JDPUtils.colorList[j % 12];");
			line(m, 4, "p.elementBorderColor[j] = Color.black;");
			line(m, 4, "p.elementLegend[j] = p.pieLabel[j];");
			line(m, 3, "}");
			line(m, 2, "}");
		}
		else
		{
			line(m, 2, "// one series for each name in the series column, one point for each label");
			line(m, 2, "float[][] seriesData = new float[1000][rc1];");
			line(m, 2, "p.xaxisLabel = new String[rc1];");
			line(m, 2, "Vector labels = new Vector();");
			line(m, 2, "if (numKey == 0)");
			line(m, 3, "labels.addElement(\"\");");
			line(m, 2, "Vector seriesNames = new Vector();");
			line(m, 2, "for (int j = 0; j < rc1; j++) {");
			line(m, 3, "StringTokenizer st = new StringTokenizer((String)rows.elementAt(j), sep);");
			line(m, 3, "int point = 0;");
			line(m, 3, "if (numKey > 0) {");
			line(m, 4, "String label = next(st, sep);");
			line(m, 4, "point = labels.indexOf(label);");
			line(m, 4, "if (point < 0) {");
			line(m, 5, "labels.addElement(label);");
			line(m, 5, "point = labels.size() - 1;");
			line(m, 5, "p.xaxisLabel[point] = label;");
			line(m, 4, "}");
			line(m, 3, "}");
			line(m, 3, "String name = next(st, sep);");
			line(m, 3, "int s = seriesNames.indexOf(name);");
			line(m, 3, "if (s < 0) {");
			line(m, 4, "seriesNames.addElement(name);");
			line(m, 4, "s = seriesNames.size() - 1;");
			line(m, 3, "}");
			line(m, 3, "if (s < 1000)");
			line(m, 4, "seriesData[s][point] = chartNumber(next(st, sep));");
			line(m, 2, "}");
			line(m, 2, "int seriesCount = Math.min(seriesNames.size(), 1000);");
			line(m, 2, "p.chartData = new float[seriesCount][labels.size()];");
			line(m, 2, "for (int i = 0; i < seriesCount; i++)");
			line(m, 3, "for (int j = 0; j < labels.size(); j++)");
			line(m, 4, "p.chartData[i][j] = seriesData[i][j];");
			line(m, 2, "p.elementColor = new Color[seriesCount];");
			line(m, 2, "p.elementBorderColor = new Color[seriesCount];");
			line(m, 2, "p.elementLegend = new String[seriesCount];");
			line(m, 2, "for (int i = 0; i < seriesCount; i++) {");
			line(m, 3, "p.elementColor[i] = JDPUtils.colorList[i % 12];");
			line(m, 3, "p.elementBorderColor[i] = Color.black;");
			line(m, 3, "p.elementLegend[i] = (String)seriesNames.elementAt(i);");
			line(m, 2, "}");
		}
		line(m, 2, "ChartLayout1.calculateScaling();");
		line(m, 2, "ChartLayout1.repaint();");
		line(m, 2, "user.mainmsg.clearStatusMsg();");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "// A value of the chart; text that is no number counts as 0.");
		line(m, 1, "float chartNumber(String value) {");
		line(m, 2, "try {");
		line(m, 3, "return Float.valueOf(value.trim()).floatValue();");
		line(m, 2, "} catch (Exception e) {");
		line(m, 3, "return 0;");
		line(m, 2, "}");
		line(m, 1, "}");
		m.append("\n");

		line(m, 1, "// A date of a Gantt chart (milliseconds or yyyy-mm-dd) as a number of days.");
		line(m, 1, "float ganttDay(String value) {");
		line(m, 2, "try {");
		line(m, 3, "return (float)(Long.parseLong(value.trim()) / 86400000L);");
		line(m, 2, "} catch (Exception e) {");
		line(m, 2, "}");
		line(m, 2, "try {");
		line(m, 3, "Date d = new Date(Integer.parseInt(value.substring(0, 4)) - 1900, Integer.parseInt(value.substring(5, 7)) - 1,");
		line(m, 4, "Integer.parseInt(value.substring(8, 10)));");
		line(m, 3, "return (float)(d.getTime() / 86400000L);");
		line(m, 2, "} catch (Exception e) {");
		line(m, 3, "return 0;");
		line(m, 2, "}");
		line(m, 1, "}");
		m.append("\n");
	}

	static String join(Vector v)
	{
		String s = "";
		for (int i = 0; i < v.size(); i++) s += (i > 0 ? ", " : "") + v.elementAt(i);
		return s;
	}

//-------------------------------------------------
//---------------------buttons, list, search-------
//-------------------------------------------------

	StringBuffer buttonEvents;

	/**
	 * JDPButtons1 with the buttons of the allowed options, below the screen's main component.
	 */
	void buildButtons()
	{
		Vector labels = new Vector();
		Vector icons = new Vector();
		Vector calls = new Vector();
		String keys = "ResultList1.getSelectedKey()";
		if (layout == FORM)
		{
			if (allowUpdates) addButton(labels, icons, calls, "Update", "Save",
				"if (Columns1updateRow(" + keys + ")) ResultList1Reload();");
			if (allowInserts) addButton(labels, icons, calls, "Add", "New",
				"if (Columns1insertRow(" + keys + ")) ResultList1Reload();");
			if (allowDeletes) addButton(labels, icons, calls, "Delete", "Delete",
				"if (Columns1removeRow(" + keys + ")) ResultList1Reload();");
			if (allowInserts) addButton(labels, icons, calls, "Clear", "Undo", "Columns1ClearFields();");
		}
		if (layout == GRID || layout == MASTERDETAIL)
		{
			if (allowUpdates || allowInserts) addButton(labels, icons, calls, "Save", "Save",
				"DetailGrid1UpdateRows(" + keys + ");");
			if (allowDeletes) addButton(labels, icons, calls, "Delete", "Delete", "DetailGrid1DeleteRows(" + keys + ");");
			if (labels.size() > 0) addButton(labels, icons, calls, "Reset", "Undo", "DetailGrid1LoadGrid(" + keys + ");");
		}
		if (labels.size() == 0) return;

		declare("JDPButtons", "JDPButtons1");
		String l = "";
		String ic = "";
		for (int i = 0; i < labels.size(); i++)
		{
			if (i > 0)
			{
				l += ", ";
				ic += ", ";
			}
			l += q((String)labels.elementAt(i));
			ic += "JDPButton.getIconValue(" + q((String)icons.elementAt(i)) + ")";
		}
		line(creation, 2, "JDPButtons1 = new JDPButtons(user, new String[] {" + l + "},");
		line(creation, 3, "new int[] {" + ic + "}, JDPButtons.getAlignmentValue(\"Horizontal\"));");
		line(placing, 2, "Panel3.add(\"South\", JDPButtons1);");
		for (int i = 0; i < labels.size(); i++)
		{
			line(buttonEvents, 3, "if (evt.target.equals(JDPButtons1.button[" + i + "])) {");
			line(buttonEvents, 4, (String)calls.elementAt(i));
			line(buttonEvents, 4, "return true;");
			line(buttonEvents, 3, "}");
		}
	}

	/**
	 * Panel1, in a chisel frame with the frame title when there is one, holds the result list on
	 * its West side and Panel3 with the screen's main component and its buttons.
	 */
	void buildFrame()
	{
		declare("Panel", "Panel1");
		if (frameTitle.equals(""))
		{
			line(placing, 2, "Main.add(\"Center\", Panel1);");
		}
		else
		{
			declare("JDPChiselFramePanel", "ChiselPanel1");
			line(creation, 2, "ChiselPanel1 = new JDPChiselFramePanel(user, " + q(frameTitle) + ");");
			line(placing, 2, "Main.add(\"Center\", ChiselPanel1);");
			line(placing, 2, "ChiselPanel1.add(\"Center\", Panel1);");
		}
		line(creation, 2, "Panel1 = new Panel();");
		line(placing, 2, "Panel1.setLayout(new BorderLayout());");
		if (layout == SEARCH) return;
		declare("Panel", "Panel3");
		line(creation, 2, "Panel3 = new Panel();");
		line(placing, 2, "Panel1.add(\"Center\", Panel3);");
		line(placing, 2, "Panel3.setLayout(new BorderLayout());");
	}

	void addButton(Vector labels, Vector icons, Vector calls, String label, String icon, String call)
	{
		labels.addElement(label);
		icons.addElement(icon);
		calls.addElement(call);
	}

	/**
	 * ResultList1 from JDPListLayout: its keys, tree levels, sort choices, icons and where clause.
	 */
	void buildResultList()
	{
		declare("JDPSearchResults", "ResultList1");
		declare("Panel", "Panel2");
		line(creation, 2, "Panel2 = new Panel();");
		line(creation, 2, "// Creates ResultList1, so it runs before ResultList1 is placed.");
		line(creation, 2, "ResultList1Main();");
		if (layout == SEARCH) line(placing, 2, "Panel1.add(\"Center\", Panel2);");
		else line(placing, 2, "Panel1.add(\"West\", Panel2);");
		line(placing, 2, "Panel2.setLayout(new BorderLayout());");
		line(placing, 2, "Panel2.add(\"Center\", ResultList1);");

		JDPListLayout l = listLayout;
		String keys = "";
		for (int i = 0; i < listKeys.length; i++)
		{
			if (i > 0) keys += ",";
			keys += listKeys[i];
		}
		String levels[] = new String[l.includeTree.countItems()];
		for (int i = 0; i < levels.length; i++) levels[i] = l.includeTree.getItem(i);
		int selected[] = l.columns.getSelectedIndexes();
		Vector sortLabels = new Vector();
		Vector sortFields = new Vector();
		for (int i = 0; i < selected.length; i++)
		{
			int s = selected[i];
			if (s >= l.psortChoiceSql.length) continue;
			String sql = notNull(l.psortChoiceSql[s]);
			if (l.psortOrder != null && s < l.psortOrder.length && notNull(l.psortOrder[s]).equals("Descending")) sql += " DESC";
			sortLabels.addElement(notNull(l.psortChoiceText[s]));
			sortFields.addElement(sql);
		}
		boolean tree = l.useTree.getSelectedIndex() == 0;
		String maxRows = text(l.maxRows);
		if (number(maxRows, 0) <= 0) maxRows = "1000";

		StringBuffer m = methods;
		line(m, 1, "/**");
		line(m, 1, " * Builds the result list. Its keys are what getSelectedKey gives to the screen.");
		line(m, 1, " */");
		line(m, 1, "public void ResultList1Main() {");
		line(m, 2, "/* Key fields */");
		line(m, 2, "String keyFields = " + q(keys) + ";");
		line(m, 2, "/* Tree levels below the first */");
		line(m, 2, "String[] treeLevels = " + array(levels) + ";");
		line(m, 2, "/* WHERE clause */");
		line(m, 2, "String whereClause = " + q(whereText(text(l.pfromwhereclause))) + ";");
		line(m, 2, "/* Sort choice labels, their ORDER BY fields and the fields shown */");
		line(m, 2, "String[] sortLabels = " + array(strings(sortLabels)) + ";");
		line(m, 2, "String[] sortFields = " + array(strings(sortFields)) + ";");
		line(m, 2, "/* Instantiate JDPJagg for this component */");
		line(m, 2, "JDPJagg jagg = new JDPJagg(user.jaggPath);");
		line(m, 2, "setConnection(jagg, " + q(maxRows) + ");");
		line(m, 2, "ResultList1 = new JDPSearchResults(user, targetPanel, " + tree + ", jagg, false,");
		line(m, 4, "keyFields, treeLevels, whereClause, sortLabels, sortFields, sortFields,");
		line(m, 4, q(notNull(l.pinitChoice)) + ", " + (l.displayCount.getSelectedIndex() == 0) + ", " + q(text(l.pcounttext)) + ");");
		line(m, 2, "/* Icons of the first branch and of each level */");
		int icons = l.iconList == null ? 0 : l.iconList.length;
		line(m, 2, "int[] icons = new int[" + (icons + 2) + "];");
		line(m, 2, "icons[0] = " + Math.max(l.mainBranchIcon.getSelectedIndex(), 0) + ";");
		line(m, 2, "icons[1] = " + Math.max(l.mainIcon.getSelectedIndex(), 0) + ";");
		for (int i = 0; i < icons; i++) line(m, 2, "icons[" + (i + 2) + "] = " + l.iconList[i] + ";");
		line(m, 2, "ResultList1.setMinWidth(" + number(text(l.treeMinWidth), 130) + ");");
		line(m, 2, "ResultList1.setIcons(icons);");
		line(m, 2, "ResultList1.setFromWhereClause(" + q(fromClause(whereText(text(l.pfromwhereclause)))) + ");");
		line(m, 2, "ResultList1.clearList(" + q(rootText()) + ");");
		line(m, 2, "ResultList1.loadList();");
		line(m, 1, "}");
		m.append("\n");
		if (layout == FORM && (allowUpdates || allowInserts || allowDeletes))
		{
			line(m, 1, "// Lists the records again after a change.");
			line(m, 1, "public void ResultList1Reload() {");
			line(m, 2, "ResultList1.clearList(" + q(rootText()) + ");");
			line(m, 2, "ResultList1.loadList();");
			line(m, 1, "}");
			m.append("\n");
		}
	}

	/**
	 * SearchPanel1 from JDPSearchLayout: the fields searched, their matches and value lists.
	 */
	void buildSearchPanel()
	{
		declare("JDPWhereClause", "SearchPanel1");
		line(creation, 2, "SearchPanel1Main();");
		line(placing, 2, "Panel2.add(\"North\", SearchPanel1);");

		JDPSearchLayout s = searchLayout;
		int selected[] = s.columns.getSelectedIndexes();
		int n = selected.length;
		StringBuffer m = methods;
		line(m, 1, "/**");
		line(m, 1, " * Builds the search panel. The arrays are parallel: one entry for each field searched.");
		line(m, 1, " */");
		line(m, 1, "public void SearchPanel1Main() {");
		line(m, 2, "String[] fieldLabels = new String[" + n + "];");
		line(m, 2, "String[] fieldNames = new String[" + n + "];");
		line(m, 2, "Vector matchLabels = new Vector();");
		line(m, 2, "Vector matchValues = new Vector();");
		line(m, 2, "int[] lengths = new int[" + n + "];");
		line(m, 2, "boolean[] isString = new boolean[" + n + "];");
		line(m, 2, "setConnection(jaggSQL, \"1000\");");
		boolean loader = false;
		for (int i = 0; i < n; i++)
		{
			int r = selected[i];
			JDPChoiceLayout c = s.thisChoicePanel;
			line(m, 2, "fieldLabels[" + i + "] = " + q(notNull(s.pchooseFrom[r])) + ";");
			line(m, 2, "fieldNames[" + i + "] = " + q(notNull(s.pactualchooseFrom[r])) + ";");
			line(m, 2, "matchLabels.addElement(new Vector());");
			line(m, 2, "matchValues.addElement(new Vector());");
			boolean fromTable = c != null && c.valuesFrom != null && r < c.valuesFrom.length
				&& notNull(c.valuesFrom[r]).equals("Database table/columns") && ! notNull(c.textChoiceSql[r]).equals("");
			int length = s.constantLength[r];
			if (fromTable)
			{
				if (! loader) line(m, 2, "JDPLoadChoice loader = new JDPLoadChoice(user, jaggSQL, null, \"\", \"\", \"\", \"\", -1);");
				loader = true;
				String where = notNull(c.tableWhereClause[r]).trim();
				if (where.equals("")) where = "(1=1)";
				String col = notNull(c.columnActualList[r]);
				if (col.equals("")) col = c.textChoiceSql[r];
				int type = s.odbcType != null && r < s.odbcType.length ? s.odbcType[r] : Types.VARCHAR;
				line(m, 2, "loader.loadChoice((Vector)matchLabels.elementAt(" + i + "), " + q(c.textChoiceSql[r]) + ", " + q(col) + ", "
					+ q(notNull(c.tableList[r])) + ", " + q(where) + ", (Vector)matchValues.elementAt(" + i + "), " + type + ");");
				length = 0;
			}
			else if (c != null && c.textChoiceValue != null && r < c.textChoiceValue.length)
			{
				for (int j = 0; j < c.textChoiceValue[r].length; j++)
				{
					String t = notNull(c.textChoiceValue[r][j]);
					if (t.trim().equals("")) continue;
					line(m, 2, "((Vector)matchLabels.elementAt(" + i + ")).addElement(" + q(t) + ");");
					line(m, 2, "((Vector)matchValues.elementAt(" + i + ")).addElement(" + q(notNull(c.actualChoiceValue[r][j])) + ");");
				}
			}
			line(m, 2, "lengths[" + i + "] = " + length + ";");
			line(m, 2, "isString[" + i + "] = " + s.constantIsString[r] + ";");
		}
		line(m, 2, "SearchPanel1 = new JDPWhereClause(user, targetPanel, \"\", true, " + q(notNull(s.pinitChoice)) + ",");
		line(m, 4, "fieldLabels, fieldNames, matchLabels, matchValues, null, null, lengths, isString,");
		line(m, 4, q(fromClause(whereText(text(listLayout.pfromwhereclause))).trim()) + ");");
		line(m, 2, "SearchPanel1.setDSNType(" + q(notNull(targetDSN.dsnType)) + ");");
		for (int i = 0; i < n; i++)
		{
			int r = selected[i];
			int type = s.odbcType != null && r < s.odbcType.length ? s.odbcType[r] : Types.VARCHAR;
			line(m, 2, "SearchPanel1.setDataType(" + i + ", " + type + ");");
		}
		line(m, 1, "}");
		m.append("\n");
	}

	/**
	 * The text of the result list's first branch.
	 */
	String rootText()
	{
		return listLayout == null ? "" : text(listLayout.mainBranchText);
	}

//-------------------------------------------------
//---------------------SQL-------------------------
//-------------------------------------------------

	/**
	 * The FROM and WHERE of the chosen tables, as JDPSourceGenerator writes them for the
	 * designer's data components, ending in where in place of (1=1).
	 */
	String fromClause(String where)
	{
		String s = new JDPSourceGenerator(user, null).createFromWhereClause(targetDSN, targetTable, target);
		return s.substring(0, s.length() - "(1=1)".length()) + where;
	}

	/**
	 * A special where clause of a page; blank means every row.
	 */
	String whereText(String where)
	{
		if (where == null || where.trim().equals("")) return "(1=1)";
		where = where.trim();
		if (! where.startsWith("(")) where = "(" + where + ")";
		return where;
	}

	/**
	 * A column chosen on the column page belongs to the main table when no other table is chosen,
	 * or when it has no alias or the main table's alias "a".
	 */
	boolean inMainTable(String column)
	{
		if (targetTable.stables.getSelectedIndexes().length == 0) return true;
		return column.indexOf('.') < 0 || column.startsWith("a.");
	}

	/**
	 * The java.sql.Types of a column of the column page; VARCHAR when it is not found.
	 */
	int columnType(String column)
	{
		for (int i = 0; i < target.columns.countItems() && i < target.columnDatatype.length; i++)
			if (target.columns.getItem(i).equals(column)) return target.columnDatatype[i];
		return Types.VARCHAR;
	}

//-------------------------------------------------
//---------------------text helpers----------------
//-------------------------------------------------

	void line(StringBuffer b, int tabs, String text)
	{
		for (int i = 0; i < tabs; i++) b.append('\t');
		b.append(text).append('\n');
	}

	/**
	 * Several statements, one a line.
	 */
	void lines(StringBuffer b, int tabs, String text)
	{
		java.util.StringTokenizer t = new java.util.StringTokenizer(text, "\n");
		while (t.hasMoreTokens()) line(b, tabs, t.nextToken());
	}

	void declare(String type, String name)
	{
		line(declarations, 1, type + " " + name + ";");
		if (names.indexOf(name) < 0) names.addElement(name);
	}

	void need(String name)
	{
		if (imports.indexOf(name) < 0) imports.addElement(name);
	}

	/**
	 * The name itself when it is not used yet in the class, else the first free name + "_1", ...
	 */
	String claim(String name)
	{
		if (names.indexOf(name) >= 0) return unique(name + "_");
		names.addElement(name);
		return name;
	}

	/**
	 * The first of base1, base2, ... not used yet in the class.
	 */
	String unique(String base)
	{
		for (int i = 1; ; i++)
		{
			String name = base + i;
			if (names.indexOf(name) < 0)
			{
				names.addElement(name);
				return name;
			}
		}
	}

	/**
	 * The start of a field's name: its column, with the alias joined by "_" (b.city gives b_city).
	 */
	String prefix(Field f)
	{
		StringBuffer b = new StringBuffer();
		String c = f.column;
		for (int i = 0; i < c.length(); i++)
		{
			char ch = c.charAt(i);
			b.append(Character.isJavaIdentifierPart(ch) ? ch : '_');
		}
		if (b.length() == 0 || ! Character.isJavaIdentifierStart(b.charAt(0))) b.insert(0, '_');
		return b.toString();
	}

	/**
	 * A String as a Java literal.
	 */
	static String q(String s)
	{
		if (s == null) s = "";
		StringBuffer b = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '"') b.append("\\\"");
			else if (c == '\\') b.append("\\\\");
			else if (c == '\n') b.append("\\n");
			else if (c == '\r') b.append("\\r");
			else if (c == '\t') b.append("\\t");
			else if (c < 32 || c > 126) b.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	/**
	 * A String array as a Java initializer.
	 */
	static String array(String values[])
	{
		StringBuffer b = new StringBuffer("{");
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0) b.append(", ");
			b.append(q(values[i]));
		}
		return b.append("}").toString();
	}

	/**
	 * Text for a comment: no line breaks and no end of comment.
	 */
	static String comment(String s)
	{
		return notNull(s).replace('\n', ' ').replace('\r', ' ').replace("*/", "* /");
	}

	static String notNull(String s)
	{
		return s == null ? "" : s;
	}

	static String text(java.awt.TextComponent t)
	{
		return t == null || t.getText() == null ? "" : t.getText().trim();
	}

	static boolean isYes(String s)
	{
		return s != null && s.trim().equals("Yes");
	}

	static int number(String s, int otherwise)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return otherwise;
		}
	}

	static String floatText(java.awt.TextComponent t)
	{
		try
		{
			Float.valueOf(text(t));
			return text(t);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * The width of a field in characters from the column length: two more than the length, 22 for
	 * an unknown length and 42 for long text.
	 */
	static int fieldSize(String length)
	{
		int l = number(length == null ? "" : length, 0);
		if (l <= 0) return 22;
		if (l > 40) return 42;
		return l + 2;
	}

	static String colorName(String s, String otherwise)
	{
		return s == null || s.trim().equals("") ? otherwise : s.trim();
	}

	static String bare(String column)
	{
		int i = column.indexOf('.');
		return i >= 0 ? column.substring(i + 1) : column;
	}

	static String[] strings(Vector v)
	{
		String s[] = new String[v.size()];
		for (int i = 0; i < s.length; i++) s[i] = (String)v.elementAt(i);
		return s;
	}

	/**
	 * The position of a column among columns, comparing without the alias when bareToo is true.
	 */
	static int indexOf(String columns[], String column, boolean bareToo)
	{
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i].equals(column)) return i;
			if (bareToo && bare(columns[i]).equals(bare(column))) return i;
		}
		return -1;
	}

	/**
	 * Accepts a trimmed Java identifier without '$', as JDPScreenBuild does.
	 */
	static boolean isClassName(String name)
	{
		if (name == null || name.length() == 0) return false;
		if (! Character.isJavaIdentifierStart(name.charAt(0)) || name.charAt(0) == '$') return false;
		for (int i = 1; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (! Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c) || c == '$') return false;
		}
		return true;
	}
}
