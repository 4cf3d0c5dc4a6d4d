/*
 * Builds a settings panel where the user picks which of the columns chosen in a SelectColumns
 * module to search on. For each column it holds a pulldown description, whether a constant entry
 * is required, and comparison choices kept by an embedded JDPChoiceLayout. Per-column settings
 * live in parallel arrays indexed by row in the columns list; currentSelection names the row the
 * entry fields show, and updateArrays must write the fields back before another row is loaded. On
 * Accept the arrays are saved and, on the last tab of a layout manager, a JDPWhereClause is built
 * from the checked rows with a FROM/WHERE clause taken from the SelectTable module.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * Finds its sibling modules through user.gParm, the same shared Vector it registers itself in, so
 * the DSN, table and column modules must be registered under the same componentName for
 * retrieveColumns to link them.
 */
public class JDPSearchLayout extends JDPClassLayout {
    JDPSelectDSN targetDSN;
    JDPSelectTable targetTable;
    JDPSelectColumns target;
    JDPPopupMessage popuppanel;
    JDPChoiceLayout thisChoicePanel;
    JDPLayoutMgr targetLayoutMgr;
    JDPList columns;
    TextField pchoosefrom;
    JDPComboBox useconstant;
    JDPComboBox pinitchoice;
    String fromWhereClause;
    /**
     * Parallel per-row arrays sized by loadList: the display label, the SQL expression used in the
     * query, the length of a constant entry (0 means none), and whether the constant is treated as
     * a string.
     */
    String[] pchooseFrom;
    String[] pactualchooseFrom;
    int[] constantLength;
    boolean[] constantIsString;
    String pinitChoice = "";
    int[] odbcType;
    Vector gParmObject;
    /**
     * Row of the columns list whose values the entry fields currently show; -1 means no row is
     * loaded, and updateArrays then does nothing.
     */
    int currentSelection = -1;
    JDPTabSelectPanel tabPanel;
    Label listCount;
    /**
     * Copies of the per-row data narrowed to the checked rows only, filled by loadLayoutComponent
     * and handed to JDPWhereClause.
     */
    String[] pchooseFr;
    String[] pactualchooseFr;
    Vector pmatchUsing;
    Vector pactualmatchUsing;
    int[] pchooseFromindex;
    int[] constantL;
    boolean[] constantIS;

    /**
     * The prefix "JDPLayoutMgr:" is 13 characters, so substring(13) leaves the bare component
     * name; without that prefix componentName keeps its inherited value.
     */
    public void InitClass(JDPUser oser, Panel tpanel, String tcompname) {

        user = oser;

        moduleName = "SearchLayout";

        String compname = tcompname;

        if (tcompname.startsWith("JDPLayoutMgr:")) {
            compname = tcompname.substring(13);
            componentName = compname;
        }

        setLayout(new BorderLayout());

        setFont(user.plainFont);

        // The popup is added to the outer panel rather than to this one, so its help text can
        // overlay the whole area.
        popuppanel = new JDPPopupMessage(user, tpanel);
        tpanel.add(popuppanel);

        Panel BigPanel = new Panel();
        BigPanel.setLayout(new BorderLayout());

        Panel TopPanel = new Panel();
        TopPanel.setLayout(new BorderLayout());

        Panel p1 = new Panel();
        p1.setLayout(new BorderLayout());

        JDPScrollPanel p2 = new JDPScrollPanel();

        pchoosefrom = new TextField("", 15);

        useconstant = new JDPComboBox(user, "", 5);
        useconstant.setEditable(false);
        useconstant.addItem("Yes");
        useconstant.addItem("No");

        pinitchoice = new JDPComboBox(user, "", 5);
        pinitchoice.setEditable(false);
        pinitchoice.addItem("Yes");
        pinitchoice.addItem("No");

        p2.add("Left", new JDPWrapLabel(user, "Description in pulldown:"));
        p2.add("Right", pchoosefrom);

        p2.add("Left", new JDPWrapLabel(user, "Constant entry required:"));
        p2.add("Right", useconstant);

        p2.add("Left", new JDPWrapLabel(user, "Make this the initial choice:"));
        p2.add("Right", pinitchoice);

        thisChoicePanel = new JDPChoiceLayout();

        String tchoiceName = tcompname;
        // Inside a wizard branch the choice panel gets a ":SL1" suffix, which keeps its saved
        // settings apart from other choice panels using the same component name.
        if (thisBranch != null && thisBranch.compType.startsWith("JDPWiz")) {
            tchoiceName = tcompname + ":SL1";
        }

        thisChoicePanel.InitClass(user, tpanel, tchoiceName);

        TopPanel.add("North", p2);

        TopPanel.add("Center", thisChoicePanel);

        String[] buttons = {"Accept", "Reset"};
        int[] buttonType = {5, 6};

        JDPButtons tbuttons = new JDPButtons(user, buttons, buttonType, JDPButtons.HORIZONTAL);

        TopPanel.add("South", tbuttons);

        popuppanel.addComponent(tbuttons.button[0], "Accept Selections", "Accept selections and proceed to next screen");
        popuppanel.addComponent(tbuttons.button[1], "Reset Selections", "Reset selections back to default settings");

        BigPanel.add("Center", TopPanel);

        columns = new JDPList(user);
        columns.setSelectionsCheckboxes(true);
        columns.allowMultipleSelections(true);
        columns.setMinWidth(160);

        Panel cPanel = new Panel();
        cPanel.setLayout(new BorderLayout());

        cPanel.add("Center", columns);

        BigPanel.add("West", cPanel);

        Panel cp2 = new Panel();
        cp2.setLayout(new BorderLayout(1, 1));

        cp2.add("West", new Label("Columns:", Label.LEFT));

        listCount = new Label("0      ", Label.LEFT);

        Panel cp3 = new Panel();
        cp3.setLayout(new BorderLayout(1, 1));

        cp3.add("West", listCount);

        cp3.add("Center", new Label(" ", Label.LEFT));

        cp2.add("Center", cp3);

        cPanel.add("North", cp2);

        add("Center", new JDPChiselFramePanel(user, "Select the columns by which you would like to search your database", BigPanel, "North"));

        // Registers [moduleName + componentName, this] in user.gParm so that other modules can
        // find this one by name, matching the lookup pattern used in retrieveColumns.
        gParmObject = new Vector();
        gParmObject.addElement(moduleName + componentName);
        gParmObject.addElement(this);
        user.gParm.addElement(gParmObject);

        // The list is only filled when a SelectColumns module has been found with column names;
        // otherwise the panel starts empty until refresh is called.
        retrieveColumns();
        if (target != null && target.columnName != null) refresh();
        tpanel.paintAll(tpanel.getGraphics());

    }

    public boolean handleEvent(Event evt) {
        switch (evt.id) {
        case Event.MOUSE_MOVE:
        case Event.MOUSE_ENTER:
        case Event.MOUSE_EXIT:
            popuppanel.postEvent(evt);
            return false;
        // Key code 9 is Tab, which cycles description → constant → initial choice → description.
        // Tab is consumed even when another component has focus.
        case Event.KEY_PRESS:
            // tab key cycles through the entry fields
            if (evt.key == 9) {
                if (evt.target.equals(pchoosefrom)) {
                    user.u.cursor(useconstant);
                }
                else if (evt.target.equals(useconstant)) {
                    user.u.cursor(pinitchoice);
                }
                else if (evt.target.equals(pinitchoice)) {
                    user.u.cursor(pchoosefrom);
                }
                return true;
            }
            else
                return false;
        case Event.ACTION_EVENT:
            if (evt.target instanceof TextField) {
                return true;
            }
            else if (evt.target instanceof JDPComboBox) {
                // Choosing the second entry in the choice panel's valuesfrom box turns off
                // constant entry for the current row. Any other entry restores the column length
                // plus 2; for example, a column length of "10" gives 12.
                if (evt.target.equals(thisChoicePanel.valuesfrom)) {
                    if (thisChoicePanel.valuesfrom.getSelectedIndex() == 1) {
                        constantLength[currentSelection] = 0;
                        useconstant.select("No");
                        useconstant.disable();
                    }
                    else {
                        constantLength[currentSelection] = Integer.parseInt(target.columnLength[target.columns.getSelectedIndexes()[currentSelection]]) + 2;
                        useconstant.select("Yes");
                        useconstant.enable();
                    }
                }
                else if (evt.target.equals(useconstant)) {

                    // Assumes currentSelection is a valid row. The length is looked up through the
                    // SelectColumns module's selected indexes, because rows here follow the order
                    // of those selected columns.
                    if (useconstant.getSelectedItem().compareTo("No") == 0) {
                        constantLength[currentSelection] = 0;
                    }
                    else {
                        constantLength[currentSelection] = Integer.parseInt(target.columnLength[target.columns.getSelectedIndexes()[currentSelection]]) + 2;
                    }
                }
                else if (evt.target.equals(pinitchoice)) {
                    // The initial choice is remembered by its description text, so loadItem shows
                    // "Yes" only for a row whose description matches exactly.
                    if (pinitchoice.getSelectedItem().compareTo("Yes") == 0) {
                        pinitChoice = pchoosefrom.getText();
                    }
                    else {
                        pinitChoice = "";
                    }
                }
                else {
                    return false;
                }
                return true;
            }
            else if (evt.target instanceof Button) {
                String b = (String)evt.arg;
                // Accept first writes back the row being edited, then saves. Without a component
                // name it advances the main menu; otherwise, if the tab panel stays on the same
                // index (already the last tab), the search component is built instead.
                if (b.trim().compareTo("Accept") == 0) {
                    updateArrays();
                    saveSelections();
                    user.mainmsg.setStatusMsg("Selections accepted.", 10);
                    if (componentName.equals("")) {
                        user.jdpMenuPanel.loadNextTab();
                    }
                    else {
                        tabPanel = JDPUtils.getTabPanel(this);
                        if (tabPanel != null) {
                            int currentTab = tabPanel.getSelectedIndex();
                            tabPanel.loadNextTab();
                            if (currentTab == tabPanel.getSelectedIndex()) {
                                loadLayoutComponent();
                            }
                        }
                    }
                }
                else if (b.trim().compareTo("Reset") == 0) {
                    // Reset only unchecks the rows; the per-row arrays and entry fields keep their
                    // values.
                    for (int i = 0; i < columns.countItems(); i++) {
                        columns.deselect(i);
                    }
                }
                return true;
            }
            else {
                return true;
            }
        // the list wants us to update
        case Event.LIST_SELECT:
            if (evt.target instanceof JDPList) {
                // The edits of the previously shown row are stored before the new row is loaded
                // and currentSelection moves. Reversing this order would write the old field
                // values into the new row.
                updateArrays();
                int thisRow = ((Integer)evt.arg).intValue();
                loadItem(thisRow);
                currentSelection = thisRow;
                thisChoicePanel.currentSelection = thisRow;
                return true;
            }
            else
                return false;
        default:
            return false;
        }
    }

    /**
     * Order matters: loadList sizes the per-row arrays that restoreSelections then fills, and the
     * selection is reset to -1 so updateArrays cannot write stale field values into rebuilt
     * arrays.
     */
    void refresh() {

        clearFields();
        currentSelection = -1;
        thisChoicePanel.currentSelection = -1;

        retrieveColumns();
        loadList();
        restoreSelections();

    }

    /**
     * Scans every gParm entry. A Vector's first element is the registering module's name; the DSN
     * module sits at element 3 and the others at element 1. A later match overwrites an earlier
     * one, and a layout manager is only picked up when this panel has a component name.
     */
    void retrieveColumns() {

        for (int i=0; i<user.gParm.size(); i++) {
            if (user.gParm.elementAt(i) instanceof Vector) {
                Vector module = (Vector)user.gParm.elementAt(i);
                if (((String)module.elementAt(0)).compareTo("SelectDSN" + componentName) == 0) {
                    targetDSN = (JDPSelectDSN)module.elementAt(3);
                }
                if (((String)module.elementAt(0)).compareTo("SelectTable" + componentName) == 0) {
                    targetTable = (JDPSelectTable)module.elementAt(1);
                }
                if (((String)module.elementAt(0)).compareTo("SelectColumns" + componentName) == 0) {
                    target = (JDPSelectColumns)module.elementAt(1);
                }
            }
            if (user.gParm.elementAt(i) instanceof JDPLayoutMgr && !componentName.equals("")) {
                targetLayoutMgr = (JDPLayoutMgr)user.gParm.elementAt(i);
            }
        }

        thisChoicePanel.retrieveColumns();

    }

    void loadLayoutComponent() {

        // Nothing is built unless a layout manager was found and at least one column is checked.
        // The old component is removed from its parent first so the new one can take its place at
        // the same position.
        pchooseFromindex = columns.getSelectedIndexes();

        if (targetLayoutMgr != null && pchooseFromindex.length > 0) {

            Container oparent = null;

            if (thisBranch.thisObject instanceof Component) {
                oparent = ((Component)thisBranch.thisObject).getParent();
                oparent.remove((Component)thisBranch.thisObject);
            }

            JDPJagg jagg = new JDPJagg(user.jaggPath);
            jagg.loadSettings(targetDSN);
            // The JDPJagg is set up from the chosen DSN and passed to JDPLoadChoice, which fills
            // the match lists from the database for rows whose values are not typed in here.
            jagg.setMRW("100");

            JDPLoadChoice choice = new JDPLoadChoice(user, jagg, null, "", "", "", "", -1);

            pchooseFr = new String[pchooseFromindex.length];
            pactualchooseFr = new String[pchooseFromindex.length];

            constantL = new int[pchooseFromindex.length];
            constantIS = new boolean[pchooseFromindex.length];

            for (int i = 0; i < pchooseFr.length; i++) {
                pchooseFr[i] = pchooseFrom[pchooseFromindex[i]];
                pactualchooseFr[i] = pactualchooseFrom[pchooseFromindex[i]];
                constantL[i] = constantLength[pchooseFromindex[i]];
                constantIS[i] = constantIsString[pchooseFromindex[i]];
            }

            pmatchUsing = new Vector();
            pactualmatchUsing = new Vector();

            int ii = 0;

            for (int i = 0; i < pchooseFromindex.length; i++) {

                pmatchUsing.addElement(new Vector());
                pactualmatchUsing.addElement(new Vector());

                // Rows set to "Fields entered here" take their choices from the typed values,
                // skipping null or empty entries so gaps in the fixed-size arrays do not become
                // empty options. Other rows run the row's SQL against its table and where clause
                // to load both lists.
                if (thisChoicePanel.valuesFrom[pchooseFromindex[i]].equals("Fields entered here")) {
                    for (int j = 0; j < thisChoicePanel.textChoiceValue[pchooseFromindex[i]].length; j++) {
                        if (thisChoicePanel.textChoiceValue[pchooseFromindex[i]][j] != null &&
                            !thisChoicePanel.textChoiceValue[pchooseFromindex[i]][j].equals("")) {
                            ((Vector)pmatchUsing.elementAt(ii)).addElement(thisChoicePanel.textChoiceValue[pchooseFromindex[i]][j]);
                            ((Vector)pactualmatchUsing.elementAt(ii)).addElement(thisChoicePanel.actualChoiceValue[pchooseFromindex[i]][j]);
                        }
                    }
                }
                else {
                    choice.loadChoice((Vector)pmatchUsing.elementAt(ii), thisChoicePanel.textChoiceSql[pchooseFromindex[i]],
                                      thisChoicePanel.columnActualList[pchooseFromindex[i]], thisChoicePanel.tableList[pchooseFromindex[i]],
                                      thisChoicePanel.tableWhereClause[pchooseFromindex[i]],
                                      (Vector)pactualmatchUsing.elementAt(ii), 12);
                }

                ii++;

            }

            // A space-separated list of the checked rows' SQL expressions, searched below for
            // alias prefixes such as "a." to decide which tables and join conditions the query
            // needs.
            String chooseFrom = "";

            for (int i = 0; i < pactualchooseFr.length; i++) {
                chooseFrom += pactualchooseFr[i] + " ";
            }

            fromWhereClause = "FROM ";

            // old-style outer join operators (*= and =*) are turned into ODBC {oj} syntax below
            String joinForm = null;
            String jcStr = "";

            // A condition counts as an outer join only when "*=" or "=*" appears after its first
            // character; if several do, the last one wins and is the only one placed in the {oj}
            // block.
            for (int i = 0; i < targetTable.joinConditions.countItems(); i++) {
                if (targetTable.joinConditions.getItem(i).indexOf("*=") > 0) {
                    joinForm = "left";
                    jcStr = targetTable.joinConditions.getItem(i);
                }

                if (targetTable.joinConditions.getItem(i).indexOf("=*") > 0) {
                    joinForm = "right";
                    jcStr = targetTable.joinConditions.getItem(i);
                }

            }

            String tabsStr1 = "";
            String tabsStr2 = "";
            String others = "";

            int[] stableSelectedIndexes = targetTable.stables.getSelectedIndexes();

            ii = 1;

            // The main table is included when no secondary tables are chosen, or when a checked
            // column uses alias "a". It gets the alias "a" only if secondary tables exist, and SQL
            // Server tables get a NOLOCK hint.
            if (stableSelectedIndexes.length == 0 || chooseFrom.indexOf("a.") >= 0) {
                tabsStr1 += targetTable.tables.getSelectedItem();
                if (stableSelectedIndexes.length > 0) {
                    tabsStr1 += " a";
                }
                if (targetDSN.dsnType.compareTo(JDPJagg.MSSQLSERVER) == 0) {
                    tabsStr1 += " (NOLOCK)";
                }
                ii = 0;
            }

            for (int i = 0; i < stableSelectedIndexes.length; i++) {

                // A secondary table is used when it has no alias or a checked column refers to its
                // alias. In the plain form a comma is placed only when something already precedes
                // it, so "FROM t1 a,t2 b" never starts with a comma.
                if (targetTable.stableAlias[stableSelectedIndexes[i]].equals("") ||
                    chooseFrom.indexOf(targetTable.stableAlias[stableSelectedIndexes[i]] + ".") >= 0) {

                    String one = targetTable.stables.getItem(stableSelectedIndexes[i]);
                    one += " " + targetTable.stableAlias[stableSelectedIndexes[i]];
                    if (targetDSN.dsnType.compareTo(JDPJagg.MSSQLSERVER) == 0) {
                        one += " (NOLOCK)";
                    }
                    // The comma separator is used for the plain table list. In the {oj} form the
                    // table the condition names sits on the other side of LEFT OUTER JOIN, and the
                    // others follow the {oj} block.
                    if (joinForm == null) {
                        tabsStr2 += (tabsStr1 + tabsStr2).equals("") ? one : "," + one;
                    } else if (tabsStr2.equals("") && JDPSelectTable.refersTo(jcStr, targetTable.stableAlias[stableSelectedIndexes[i]])) {
                        tabsStr2 = one;
                    } else {
                        others += "," + one;
                    }

                }

            }

            StringBuffer fromWhereClauseSB = new StringBuffer();

            // For "a.id *= b.id" this gives "{oj t1 a LEFT OUTER JOIN t2 b ON a.id = b.id}", with
            // the asterisk stripped by user.u.replace. A right join swaps the two table strings so
            // it can still be written as LEFT OUTER JOIN.
            if (joinForm == null) {
                fromWhereClauseSB.append(tabsStr1);
                fromWhereClauseSB.append(tabsStr2);
            }
            else if (joinForm.equals("left")) {
                fromWhereClauseSB.append("{oj ");
                fromWhereClauseSB.append(tabsStr1);
                fromWhereClauseSB.append(" LEFT OUTER JOIN ");
                fromWhereClauseSB.append(tabsStr2);
                fromWhereClauseSB.append(" ON ");
                fromWhereClauseSB.append(user.u.replace(jcStr, "*", ""));
                fromWhereClauseSB.append("}");
            }
            else if (joinForm.equals("right")) {
                fromWhereClauseSB.append("{oj ");
                fromWhereClauseSB.append(tabsStr2);
                fromWhereClauseSB.append(" LEFT OUTER JOIN ");
                fromWhereClauseSB.append(tabsStr1);
                fromWhereClauseSB.append(" ON ");
                fromWhereClauseSB.append(user.u.replace(jcStr, "*", ""));
                fromWhereClauseSB.append("}");
            }

            fromWhereClauseSB.append(others);
            fromWhereClause += fromWhereClauseSB.toString();

            fromWhereClause += " WHERE " ;

            // Join conditions other than the one used in {oj} are added only when both sides'
            // two-character prefixes occur in chooseFrom. For "a.id = b.id", substring(2) is "id =
            // b.id", its "." is at 6, so js is 7 and the second prefix is "b.".
            if (targetTable.joinConditions.countItems() != 0) {
                for (int i = 0; i < targetTable.joinConditions.countItems(); i++) {
                    if (!targetTable.joinConditions.getItem(i).equals(jcStr)) {
                        String jc = targetTable.joinConditions.getItem(i);
                        int js = jc.substring(2).indexOf(".") + 1;
                        if (chooseFrom.indexOf(jc.substring(0, 2)) >= 0 &&
                            chooseFrom.indexOf(jc.substring(js, js + 2)) >= 0) {
                            fromWhereClause += jc + " AND ";
                        }
                    }
                }
            }

            // Each added condition ends with " AND ", and "(1=1)" closes that chain; it also
            // leaves a valid WHERE clause when no condition is added.
            fromWhereClause += "(1=1)";

            thisBranch.thisObject = new JDPWhereClause(user, targetPanel, "", true, pinitChoice, pchooseFr, pactualchooseFr,
                                                       pmatchUsing, pactualmatchUsing, null, null, constantL, constantIS,
                                                       fromWhereClause);

            oparent.add(thisBranch.compPosition, (Component)thisBranch.thisObject);

            // While a project is loading, the generated source, button state and redraw are
            // skipped; properties are refreshed either way.
            if (!targetLayoutMgr.projectLoading) {
                targetLayoutMgr.gSource.constructMethod(thisBranch, "Main");
                targetLayoutMgr.setButton("Layout");
                targetLayoutMgr.reDraw();
            }

            targetLayoutMgr.cMgr.updateProperties(0);

        }

    }

    /**
     * Expects the per-row arrays to have been sized by loadList and the choice panel to hold the
     * same rows. If the choice panel's second values-from entry is selected, constant entry is
     * forced off and that row's constantLength is reset to 0.
     */
    void loadItem(int item) {

        pchoosefrom.setText(pchooseFrom[item]);

        if (constantLength[item] > 0) {
            useconstant.select("Yes");
        }
        else {
            useconstant.select("No");
        }

        if (pinitChoice.compareTo(pchooseFrom[item]) == 0) {
            pinitchoice.select("Yes");
        }
        else{
            pinitchoice.select("No");
        }

        thisChoicePanel.loadItem(item);

        if (thisChoicePanel.valuesfrom.getSelectedIndex() == 1) {
            useconstant.select("No");
            useconstant.disable();
            constantLength[item] = 0;
        }
        else {
            useconstant.enable();
        }

    }

    void updateArrays() {

        if (currentSelection < 0)
                return;

        pchooseFrom[currentSelection] = pchoosefrom.getText();

        thisChoicePanel.updateArrays(currentSelection);

        // Recomputes the constant length from the column definition rather than keeping a stored
        // value, so a "Yes" always means the current column length plus 2.
        if (useconstant.getSelectedItem().compareTo("No") == 0) {
            constantLength[currentSelection] = 0;
        }
        else {
            constantLength[currentSelection] = Integer.parseInt(target.columnLength[target.columns.getSelectedIndexes()[currentSelection]]) + 2;
        }

    }

    void clearList() {
        columns.clear();
    }

    void loadList() {

        clearList();

        // Returns with the arrays from any earlier load left in place when no SelectColumns
        // module, column names or selected columns exist.
        if (target == null || target.columnName == null || target.columns.getSelectedIndexes().length == 0) {
            return;
        }

        String[] cols = target.columns.getSelectedItems();
        int[] selectedIndexes = target.columns.getSelectedIndexes();

        int len = cols.length;
        listCount.setText(Integer.toString(len));

        pchooseFrom = new String[len];
        pactualchooseFrom = new String[len];
        constantLength = new int[len];
        constantIsString = new boolean[len];
        odbcType = new int[len];

        thisChoicePanel.initList(len);

        for (int i = 0; i < cols.length; i++) {

            thisChoicePanel.loadList(i);

            // The label shown in the pulldown comes from the column name, while the actual value
            // is the column passed through sqlConvert for its ODBC type and the DSN's database
            // type.
            pchooseFrom[i] = user.u.makeLabel(cols[i]);

            int odbcT = target.columnDatatype[selectedIndexes[i]];

            odbcType[i] = odbcT;

            pactualchooseFrom[i] = cols[i];

            pactualchooseFrom[i] = JDPUtils.sqlConvert(cols[i], odbcT, targetDSN.dsnType);

            // Character columns offer two "like" choices and a blank third; date columns offer =,
            // > and <; every other type offers >, < and =. Choice slots from 3 up to maxChoices
            // are then blanked so old values do not remain.
            if (JDPUtils.isOdbcChar(odbcT)) {
                thisChoicePanel.textChoiceValue[i][0] = "Begins with";
                thisChoicePanel.textChoiceValue[i][1] = "Contains";
                thisChoicePanel.textChoiceValue[i][2] = "";
                thisChoicePanel.actualChoiceValue[i][0] = "like";
                thisChoicePanel.actualChoiceValue[i][1] = "like";
                thisChoicePanel.actualChoiceValue[i][2] = "";
                constantIsString[i] = true;
            }
            else if (JDPUtils.isOdbcDate(odbcT)) {
                thisChoicePanel.textChoiceValue[i][0] = "Equal to";
                thisChoicePanel.textChoiceValue[i][1] = "Greater than";
                thisChoicePanel.textChoiceValue[i][2] = "Less than";
                thisChoicePanel.actualChoiceValue[i][0] = "=";
                thisChoicePanel.actualChoiceValue[i][1] = ">";
                thisChoicePanel.actualChoiceValue[i][2] = "<";
                constantIsString[i] = true;
            }
            else {
                thisChoicePanel.textChoiceValue[i][0] = "Greater than";
                thisChoicePanel.textChoiceValue[i][1] = "Less than";
                thisChoicePanel.textChoiceValue[i][2] = "Equal to";
                thisChoicePanel.actualChoiceValue[i][0] = ">";
                thisChoicePanel.actualChoiceValue[i][1] = "<";
                thisChoicePanel.actualChoiceValue[i][2] = "=";
                constantIsString[i] = false;
            }

            for (int j = 3; j < JDPChoiceLayout.maxChoices; j++) {
                thisChoicePanel.textChoiceValue[i][j] = "";
                thisChoicePanel.actualChoiceValue[i][j] = "";
            }

            constantLength[i] = Integer.parseInt(target.columnLength[selectedIndexes[i]]) + 2;

            columns.addItem(cols[i], 8);

        }

        thisChoicePanel.loadTableList();

    }

    /**
     * Defaults for a new row: constant entry on, not the initial choice, and the remembered
     * initial choice text cleared.
     */
    void clearFields() {

        pchoosefrom.setText("");

        useconstant.select("Yes");

        pinitchoice.select("No");
        pinitChoice = "";

        thisChoicePanel.clearFields();

    }

    /**
     * Every value is stored under "JDPSearchLayout" plus the component name, with one key per
     * field; removeSelections and restoreSelections must use the same names to find them.
     */
    boolean saveSelections() {

        JDPSaveProps save = user.saveProperties;
        String tComponentname = "JDPSearchLayout" + componentName;

        save.saveObject(columns, tComponentname, "columns");
        save.saveObject(pchooseFrom, tComponentname, "pchooseFrom");
        save.saveObject(pactualchooseFrom, tComponentname, "pactualchooseFrom");
        save.saveObject(pinitChoice, tComponentname, "pinitChoice");
        save.saveObject(constantLength, tComponentname, "constantLength");
        save.saveObject(constantIsString, tComponentname, "constantIsString");

        thisChoicePanel.setComponentName(componentName);
        thisChoicePanel.saveSelections();

        return true;
    }

    boolean removeSelections() {

        JDPSaveProps save = user.saveProperties;
        String tComponentname = "JDPSearchLayout" + componentName;

        save.removeObject(columns, tComponentname, "columns");
        save.removeObject(pchooseFrom, tComponentname, "pchooseFrom");
        save.removeObject(pactualchooseFrom, tComponentname, "pactualchooseFrom");
        save.removeObject(pinitChoice, tComponentname, "pinitChoice");
        save.removeObject(constantLength, tComponentname, "constantLength");
        save.removeObject(constantIsString, tComponentname, "constantIsString");

        thisChoicePanel.setComponentName(componentName);
        thisChoicePanel.removeSelections();

        return true;
    }

    boolean restoreSelections() {

        // Reads from user.prevProperties when it is set, otherwise from the current saved
        // properties.
        JDPSaveProps save = user.saveProperties;
        if (user.prevProperties != null) {
            save = user.prevProperties;
        }
        String tComponentname = "JDPSearchLayout" + componentName;

        save.restoreObject(columns, tComponentname, "columns");

        String[] ppchooseFrom = (String[])save.restoreObject(pchooseFrom, tComponentname, "pchooseFrom");
        String[] ppactualchooseFrom = (String[])save.restoreObject(pactualchooseFrom, tComponentname, "pactualchooseFrom");
        int[] cconstantLength = (int[])save.restoreObject(constantLength, tComponentname, "constantLength");
        boolean[] cconstantIsString = (boolean[])save.restoreObject(constantIsString, tComponentname, "constantIsString");

        // Values are copied by position into the arrays loadList sized, as far as both reach. A
        // shorter saved array leaves the remaining rows at their defaults.
        if (ppchooseFrom != null) {
            for (int i = 0; i < ppchooseFrom.length && i < pchooseFrom.length; i++) {
                pchooseFrom[i] = ppchooseFrom[i];
                pactualchooseFrom[i] = ppactualchooseFrom[i];
                constantLength[i] = cconstantLength[i];
                constantIsString[i] = cconstantIsString[i];
            }
        }

        // The saved initial choice replaces the current one, and the choice panel restores its own
        // settings under the same component name.
        pinitChoice = (String)save.restoreObject(pinitChoice, tComponentname, "pinitChoice");

        thisChoicePanel.setComponentName(componentName);
        thisChoicePanel.restoreSelections();

        return true;
    }

}
