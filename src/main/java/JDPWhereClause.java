/*
 * Builds the condition part of an SQL where clause from AWT controls: a field combo, an optional
 * operator combo, an optional match-to combo and a text field for a typed value, with Search, And
 * and Or buttons. Each full constructor hands its arguments to showWhereClause, which stores the
 * parallel display and actual tables, builds the controls, lays them out and builds a first
 * clause. Display tables fill the combos, while the actual tables at the same indexes supply the
 * SQL text; rows are indexed by the selected field and columns by the selected combo entry.
 * handleEvent then drives everything: choosing a field reloads the other lists through
 * reloadMatchChoices, and the buttons and Enter rebuild whereClause through buildWhereClause and
 * repost an action from this panel. Mouse events are shifted into the target panel's coordinates
 * and forwarded to a popup help panel.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.math.BigDecimal;
import java.util.Vector;

/**
 *
 * JDPWhereClause (where panel) generates the section of the sql select
 * statement following the "where". The calling program can use this class
 * to generate much of the sql statement by selecting field names from a
 * combination of list boxes and entering data.
 *
 */

public class JDPWhereClause extends Panel {

    JDPUser user;
    JDPComboBox chooseFrom;
    JDPComboBox matchUsing;
    JDPComboBox matchTo;
    TextField matchConstant;
    List whereClauses;
    String whereClauseName;
    String fromWhereClause;
    boolean smallConfig;
    /**
     * Labels shown in the field combo; pactualchooseFrom holds the SQL column text at the same
     * index and starts every built clause.
     */
    String[] pchooseFrom;
    /**
     * One row of operator labels per field; nulls are skipped when filling the combo, so the
     * selected index lines up with pactualmatchUsing only when nulls come after all real entries
     * in a row.
     */
    String[][] pmatchUsing;
    String[][] pmatchTo;
    String pactualchooseFrom[];
    String pactualmatchUsing[][];
    String pactualmatchTo[][];
    /**
     * Per-field type codes, all zero until setDataType is called; they pick the quote character
     * and the date conversion.
     */
    int dataType[];
    String dsnType = "";
    /**
     * Index of the selected field, refreshed by reloadMatchChoices and buildWhereClause before any
     * table is read.
     */
    int currentChooseFrom;
    /**
     * A zero entry means the field takes no typed value: the text field is hidden and nothing is
     * appended after the operator.
     */
    int constantLength[];
    boolean constantIsString[];
    /**
     * Vector-of-Vectors form of the operator tables; the constructors pass either these or the
     * array tables, never both.
     */
    Vector vmatchUsing;
    Vector vactualmatchUsing;
    /**
     * Condition built by the last call to buildWhereClause; And and Or combine a fresh build with
     * the value held here beforehand.
     */
    String whereClause;
    /**
     * Wrappers for chooseFrom, matchUsing, matchTo and matchConstant; p2 and p3 stay null when
     * their combo is not built, and layoutPanel skips them.
     */
    Panel p1, p2, p3, p4;
    Panel mainPanel, topPanel;
    JDPPopupMessage popuppanel;
    /**
     * Container that hosts the popup so it is not clipped; it may be null until handleEvent finds
     * one on the first mouse event.
     */
    Panel targetPanel;
    JDPButton b1, b2, b3;
    /**
     * Number of control rows, counting p1 from the start; the stacked layout adds one more grid
     * row for the buttons.
     */
    int numpanels = 1;
    boolean upperCaseEntry = false;
    /**
     * Value returned by getFont, because the setFont override does not pass the font to the panel
     * itself.
     */
    Font currentFont;

    /**
     *
     * Constructor using vectors of match choices and a preceding where clause
     *
     */
    public JDPWhereClause(JDPUser user, Panel targetPanel,
                    String whereClauseName, boolean smallConfig, String mylabel,
                    String[] pchooseFrom, String[] pactualchooseFrom,
                    Vector vmatchUsing, Vector vactualmatchUsing,
                    String[][] pmatchTo, String[][] pactualmatchTo,
                    int[] constantLength, boolean[] constantIsString,
                    String fromWhereClause) {
        // Vectors go into the vector slots and the array operator slots are null; fromWhereClause
        // is kept for getFromWhereClause.
        this.showWhereClause(user, targetPanel, whereClauseName, smallConfig,
                    mylabel,
                    pchooseFrom, pactualchooseFrom,
                    null, null,
                    pmatchTo, pactualmatchTo,
                    constantLength, constantIsString,
                    vmatchUsing, vactualmatchUsing, fromWhereClause);
    }

    /**
     *
     * Constructor using vectors of match choices
     *
     */
    public JDPWhereClause(JDPUser user, Panel targetPanel,
                    String whereClauseName, boolean smallConfig, String mylabel,
                    String[] pchooseFrom, String[] pactualchooseFrom,
                    Vector vmatchUsing, Vector vactualmatchUsing,
                    String[][] pmatchTo, String[][] pactualmatchTo,
                    int[] constantLength, boolean[] constantIsString) {

        // Same as the constructor above but with no preceding clause, so fromWhereClause stays
        // null.
        this.showWhereClause(user, targetPanel, whereClauseName, smallConfig,
                    mylabel,
                    pchooseFrom, pactualchooseFrom,
                    null, null,
                    pmatchTo, pactualmatchTo,
                    constantLength, constantIsString,
                    vmatchUsing, vactualmatchUsing, null);
    }

    /**
     *
     * Constructor using arrays of match choices
     *
     */
    public JDPWhereClause(JDPUser user, Panel targetPanel,
                        String whereClauseName, boolean smallConfig,
                        String mylabel, String[] pchooseFrom,
                        String pactualchooseFrom[], String pmatchUsing[][],
                        String pactualmatchUsing[][],
                        String pmatchTo[][], String pactualmatchTo[][],
                        int[] constantLength, boolean[] constantIsString) {

        // Array operator tables only; the vector slots and the preceding clause are null.
        this.showWhereClause(user, targetPanel,
                    whereClauseName, smallConfig,
                    mylabel, pchooseFrom,
                    pactualchooseFrom, pmatchUsing,
                    pactualmatchUsing, pmatchTo,
                    pactualmatchTo, constantLength,
                    constantIsString, null, null, null);
    }

    /**
     *
     * Constructor using arrays of match choices without a target panel
     *
     */
    public JDPWhereClause(JDPUser user, String whereClauseName,
                        boolean smallConfig, String mylabel, String[] pchooseFrom,
                        String pactualchooseFrom[], String pmatchUsing[][],
                        String pactualmatchUsing[][],
                        String pmatchTo[][], String pactualmatchTo[][],
                        int[] constantLength, boolean[] constantIsString) {

        // No target panel, so the popup is not added anywhere until handleEvent walks up the
        // parents on the first mouse event.
        this.showWhereClause(user, null,
                    whereClauseName, smallConfig,
                    mylabel, pchooseFrom,
                    pactualchooseFrom, pmatchUsing,
                    pactualmatchUsing, pmatchTo,
                    pactualmatchTo, constantLength,
                    constantIsString, null, null, null);
    }

    /**
     * Create an empty WhereClause
     */
    public JDPWhereClause(JDPUser user) {
        // Only the font is set; showWhereClause is not called, so every control and table field
        // stays null.
        this.currentFont = user.plainFont;
    }

    /**
     * Method used by constructors to assemble the search fields and place
     * them in the calling panel.
     */
    void showWhereClause(JDPUser user, Panel targetPanel,
                        String whereClauseName, boolean smallConfig,
                        String mylabel, String[] pchooseFrom,
                        String pactualchooseFrom[], String pmatchUsing[][],
                        String pactualmatchUsing[][],
                        String pmatchTo[][], String pactualmatchTo[][],
                        int[] constantLength, boolean[] constantIsString,
                        Vector vmatchUsing, Vector vactualmatchUsing,
                        String fromWhereClause) {

        this.user = user;
        this.targetPanel = targetPanel;
        this.whereClauseName = whereClauseName;
        this.smallConfig = smallConfig;
        this.pchooseFrom = pchooseFrom;
        this.pmatchUsing = pmatchUsing;
        this.pmatchTo = pmatchTo;
        this.pactualchooseFrom = pactualchooseFrom;
        this.pactualmatchUsing = pactualmatchUsing;
        this.pactualmatchTo = pactualmatchTo;
        this.constantLength = constantLength;
        this.constantIsString = constantIsString;
        this.vmatchUsing = vmatchUsing;
        this.vactualmatchUsing = vactualmatchUsing;
        this.fromWhereClause = fromWhereClause;

        setLayout(new BorderLayout());
        currentFont = user.plainFont;

        // Sized to the number of fields; each entry is zero until setDataType changes it.
        dataType = new int[pactualchooseFrom.length];
        p2 = p3 = p4 = null;
        // Created before the controls so each one can be registered with its help text as it is
        // built.
        popuppanel = new JDPPopupMessage(user, targetPanel);
        chooseFrom = new JDPComboBox(user, "", 20);
        chooseFrom.setEditable(false);
        // mylabel names the field to show first; it is selected again after each label is added.
        for (int i = 0; i < pchooseFrom.length; i++) {
            chooseFrom.addItem(pchooseFrom[i]); // user can select a
            chooseFrom.select(mylabel); // search field
        }

        // This index picks the row of every per-field table read below, so the operator and
        // match-to lists start with the selected field's choices.
        currentChooseFrom = chooseFrom.getSelectedIndex();

        p1 = new Panel();
        p1.setLayout(new BorderLayout());
        p1.add("Center", chooseFrom);

        popuppanel.addComponent(chooseFrom, "Search by",
                        "Search for entries with a set value");

        // The operator combo exists only if the selected field's first entry is non-null; if it is
        // not built here, reloadMatchChoices never adds one for other fields.
        if (pmatchUsing != null && pmatchUsing[currentChooseFrom][0] != null) {
            matchUsing = new JDPComboBox(user, "", 20);
            matchUsing.setEditable(false);
            for (int i = 0; i < pmatchUsing[currentChooseFrom].length; i++) {
                if (pmatchUsing[currentChooseFrom][i] != null) {
                    matchUsing.addItem(pmatchUsing[currentChooseFrom][i]);
                }
                matchUsing.select(0);  // first matching criteria by default
            }
            p2 = new Panel();
            p2.setLayout(new BorderLayout());
            p2.add("Center", matchUsing);
            numpanels++;

            popuppanel.addComponent(matchUsing, "Match using", "Find entries with this criteria");
        }

        // Vector form of the block above; the constructors pass only one form, so only one of the
        // two blocks builds matchUsing.
        if (vmatchUsing != null && vmatchUsing.elementAt(currentChooseFrom) != null) {
            matchUsing = new JDPComboBox(user, "", 20);
            matchUsing.setEditable(false);
            Vector matches = (Vector) vmatchUsing.elementAt(currentChooseFrom);
            for (int i = 0; i < matches.size(); i++) {
                if (matches.elementAt(i) != null) {
                    matchUsing.addItem((String) matches.elementAt(i));
                    matchUsing.select(0);  // first matching criteria by default
                }
            }
            p2 = new Panel();
            p2.setLayout(new BorderLayout());
            p2.add("Center", matchUsing);
            numpanels++;

            popuppanel.addComponent(matchUsing, "Match using", "Find entries with this criteria");
        }

        // The match-to combo is built only when the starting field has a first entry, and unlike
        // the others it gets no popup help.
        if (pmatchTo != null && pmatchTo[currentChooseFrom][0] != null) {
            matchTo = new JDPComboBox(user, "", 20);
            matchTo.setEditable(false);
            for (int i = 0; i < pmatchTo[currentChooseFrom].length; i++) {
                if (pmatchTo[currentChooseFrom][i] != null) {
                    matchTo.addItem(pmatchTo[currentChooseFrom][i]);
                    matchTo.select(0);  // first matching criteria by default
                }
            }
            p3 = new Panel();
            p3.setLayout(new BorderLayout());
            p3.add("Center", matchTo);
            numpanels++;
        }

        // The text field and p4 are always created; visibility is handled later by hiding p4.
        matchConstant = new TextField("", 20);

        p4 = new Panel();
        p4.setLayout(new BorderLayout());
        p4.add("Center", matchConstant);
        numpanels++;

        popuppanel.addComponent(matchConstant, "Enter a value", "Entries with this value will be selected");

        // handleEvent recognises these buttons by their trimmed labels, so the label text is part
        // of the event contract.
        b1 = new JDPButton(4, "Search", 0);
        b2 = new JDPButton("And", 4, 0);
        b3 = new JDPButton("Or", 4, 0);

        setLayout(new BorderLayout());

        // Runs after p1 to p4 and all three buttons exist, because layoutPanel only adds parts
        // that are non-null.
        layoutPanel();

        popuppanel.addComponent(b1, "Search", "Search for entries matching this criteria");
        popuppanel.addComponent(b2, "And", "Continue the search for entries that also match this criteria");
        popuppanel.addComponent(b3, "Or", "Continue the search for entries that match prior search OR this search");

        // add popuppanel to targetPanel to prevent clipping by parent containers
        if (targetPanel != null) {
            targetPanel.add(popuppanel);
        }

        // Gives whereClause a value before the user's first And or Or, which concatenate the
        // previous clause.
        buildWhereClause();

        // Hides the value field when the starting field takes no value; reloadMatchChoices shows
        // or hides it again on later field changes.
        if (constantLength[currentChooseFrom] == 0) {
            p4.hide();
        }

        this.paintAll(this.getGraphics());
    }

    /**
     * Sets the configuration of search fields in the panel
     */
    public void setHorizontalLayout(boolean horizontal) {
        // Horizontal is the opposite of smallConfig; the panel is rebuilt, laid out and repainted
        // in that order so the new arrangement shows at once.
        this.smallConfig = !horizontal;
        layoutPanel();
        this.layout();
        this.paintAll(this.getGraphics());
    }

    /**
     * Gets the configuration of search fields in the panel
     */
    public boolean getHorizontalLayout() {
        if (smallConfig) {
            return false;
        }
        return true;
    }

    /**
     * Lays out search fields in the panel
     */
    void layoutPanel() {
        // Clears old children first so repeated calls, such as from setHorizontalLayout, do not
        // add the controls twice.
        this.removeAll();
        if (smallConfig) {
            topPanel = new Panel();
            // One grid row per control row plus one for the buttons; with p1, p2 and p4 present
            // numpanels is 3, giving 4 rows.
            topPanel.setLayout(new GridLayout(numpanels + 1, 1));
            topPanel.add(p1);
            if (p2 != null) {
                topPanel.add(p2);
            }
            if (p3 != null) {
                topPanel.add(p3);
            }
            if (p4 != null) {
                topPanel.add(p4);
            }

            Container buttonPanel = new Panel();
            buttonPanel.setLayout(new GridLayout(1, 3));
            if (b1 != null) {
                buttonPanel.add(b1);
            }
            if (b2 != null) {
                buttonPanel.add(b2);
            }
            if (b3 != null) {
                buttonPanel.add(b3);
            }

            topPanel.add(buttonPanel);
            this.add("North", topPanel);

        } else {
            mainPanel = new Panel();
            // Horizontal form: the control panels and then the button row are added in order with
            // the "Left" constraint to a JDPLineLayout.
            mainPanel.setLayout(new JDPLineLayout(1));

            if (p1 != null) {
                mainPanel.add("Left", p1);
            }
            if (p2 != null) {
                mainPanel.add("Left", p2);
            }
            if (p3 != null) {
                mainPanel.add("Left", p3);
            }
            if (p4 != null) {
                mainPanel.add("Left", p4);
            }

            Container buttonPanel = new Panel();
            buttonPanel.setLayout(new GridLayout(1, 3));

            if (b1 != null) {
                buttonPanel.add(b1);
            }
            if (b2 != null) {
                buttonPanel.add(b2);
            }
            if (b3 != null) {
                buttonPanel.add(b3);
            }

            mainPanel.add("Left", buttonPanel);
            this.add("North", mainPanel);
        }
    }

    /**
     * Intercepts the three buttons and incorporates their functionality
     */
    public boolean handleEvent(Event event) {
        switch (event.id) {
            case Event.MOUSE_ENTER:
            case Event.MOUSE_EXIT:
            case Event.MOUSE_MOVE: {
                    // Finds a host lazily: starting from the parent, climb while the parent is a
                    // Panel, stopping early at a JDPPanelLoader, then attach the popup there.
                    if (this.targetPanel == null && this.getParent() instanceof Panel) {

                        // start with parent of this component
                        this.targetPanel = (Panel) this.getParent();
                        while (!(this.targetPanel instanceof JDPPanelLoader)
                                && this.targetPanel.getParent() instanceof Panel) {
                            // if panel is not JDPPanelLoader and has a parent, get
                            // parent of panel instead
                            this.targetPanel = (Panel) this.targetPanel.getParent();
                        }

                        // set target and add popuppanel to targetPanel
                        if (this.popuppanel != null && this.targetPanel != null) {
                            this.popuppanel.setTarget(this.targetPanel);
                            // add popuppanel to targetPanel to prevent clipping by parent containers
                            if (this.targetPanel != null) {
                                this.targetPanel.add(popuppanel);
                            }
                        }
                    }

                    // Adds each component's offset up to but not including targetPanel; for this
                    // panel at (10,5) inside targetPanel, an event at (3,4) becomes (13,9)
                    // relative to the target.
                    Component c = (Component)this;
                    if (c != null) {
                        Rectangle r = c.bounds();
                        while (c != null && !c.equals(targetPanel)) {
                            event.x += r.x;
                            event.y += r.y;
                            c = c.getParent();
                            if (c != null) {
                                r = c.bounds();
                            }
                        }
                    }
                    if (this.popuppanel != null) {
                        this.popuppanel.postEvent(event);
                    }
                }
                // Returns false so mouse events keep propagating to containers after the popup has
                // seen them.
                return (false);

            case Event.ACTION_EVENT:
                // Only a change of field reloads the lists; operator and match-to changes take
                // effect at the next build.
                if (event.target instanceof JDPComboBox) {
                    if (event.target.equals(chooseFrom)) {
                        reloadMatchChoices();
                    }
                    return (false);
                }
                if (event.target instanceof Button) {
                    // For an AWT button action the argument is the button label, compared here
                    // after trimming.
                    String mylabel = (String)event.arg;

                    if (mylabel.trim().compareTo("Search") == 0) {
                        buildWhereClause();
                    }
                    if (mylabel.trim().compareTo("And") == 0) {
                        // The old clause is saved before rebuilding; for a previous "age > 5" and
                        // a new "name = 'x'", the result is "name = 'x' AND age > 5".
                        String prevwhereClause = this.whereClause;
                        buildWhereClause();
                        this.whereClause += " AND " + prevwhereClause;
                        event.arg = "Search";
                    }
                    if (mylabel.trim().compareTo("Or") == 0) {
                        // The parentheses keep the OR pair together when a later And appends it,
                        // for example "(a = 1 OR b = 2)".
                        String prevwhereClause = this.whereClause;
                        buildWhereClause();
                        this.whereClause = "(" + this.whereClause + " OR " + prevwhereClause + ")";
                        event.arg = "Search";
                    }

                    // A fresh action event with this panel as target tells the containers that
                    // whereClause has just been rebuilt.
                    super.postEvent(new Event(this, event.when, event.id,
                                    event.x, event.y, event.key, event.modifiers));
                }

                // An action from the text field comes from pressing Enter and is treated like
                // Search.
                if (event.target instanceof TextField) {
                    buildWhereClause();
                    event.arg = "Search";

                    super.postEvent(new Event(this, event.when, event.id,
                                    event.x, event.y, event.key, event.modifiers));
                }
                return (false);
            default:
                return (false);
        }
    }

    /**
     * Method called by the action event of the search field's combo box.
     */
    void reloadMatchChoices() {
        // The tables below are read at the newly selected field's row.
        currentChooseFrom = chooseFrom.getSelectedIndex();

        // The existing combo is cleared and refilled from the row in whichever form, array or
        // vector, was supplied; the first item becomes the default.
        if (p2 != null) {
            matchUsing.clear();
            if (pmatchUsing != null && pmatchUsing[currentChooseFrom][0] != null) {
                for (int i = 0; i < pmatchUsing[currentChooseFrom].length; i++) {
                    if (pmatchUsing[currentChooseFrom][i] != null) {
                        matchUsing.addItem(pmatchUsing[currentChooseFrom][i]);
                        matchUsing.select(0);
                    }
                }
            }
            if (vmatchUsing != null && vmatchUsing.elementAt(currentChooseFrom) != null) {
                Vector matches = (Vector) vmatchUsing.elementAt(currentChooseFrom);
                for (int i = 0; i < matches.size(); i++) {
                    if (matches.elementAt(i) != null) {
                        matchUsing.addItem((String) matches.elementAt(i));
                        matchUsing.select(0);
                    }
                }
            }
        }
        // p3 is built only when pmatchTo was non-null, so the table can be read here without
        // checking it.
        if (p3 != null) {
            matchTo.clear();
            if (pmatchTo[currentChooseFrom][0] != null) {
                for (int i = 0; i < pmatchTo[currentChooseFrom].length; i++) {
                    if (pmatchTo[currentChooseFrom][i] != null) {
                        matchTo.addItem(pmatchTo[currentChooseFrom][i]);
                        matchTo.select(0);
                    }
                }
            }
        }

        // A field with a zero constant length hides the value entry; a positive length shows it.
        if (p4 != null) {
            if (constantLength[currentChooseFrom] > 0) {
                p4.show();
            } else {
                p4.hide();
            }
        }

        // Lays out and repaints whichever control container exists, and then the target panel, so
        // the changed lists and the shown or hidden field appear at once.
        if (topPanel != null) {
            topPanel.layout();
            topPanel.paintAll(topPanel.getGraphics());
        }

        if (mainPanel != null) {
            mainPanel.layout();
            mainPanel.paintAll(mainPanel.getGraphics());
        }

        if (this.targetPanel != null) {
            this.targetPanel.layout();
            this.targetPanel.paintAll(this.targetPanel.getGraphics());
        }
    }

    /**
     * Generates the sql statement from the data entered into the search fields.
     */
    void buildWhereClause() {
        // setText doesn't cause an action event
        if (this.upperCaseEntry) {
            // The text in the field itself is upper-cased, so the user sees the value that goes
            // into the clause.
            matchConstant.setText(matchConstant.getText().toUpperCase());
        }
        currentChooseFrom = chooseFrom.getSelectedIndex();
        whereClause = pactualchooseFrom[currentChooseFrom];

        // The actual operator text is taken at the combo's index in the same row; the vector form
        // is also guarded against an empty table and an empty selection.
        if (matchUsing != null) {
            if (pactualmatchUsing != null) {
                whereClause += " "
                                + pactualmatchUsing[currentChooseFrom][matchUsing.getSelectedIndex()];
            } else if (vactualmatchUsing != null && vactualmatchUsing.size() > 0
                            && currentChooseFrom >= 0 && matchUsing.getSelectedIndex() >= 0) {
                whereClause += " "
                                + ((String) ((Vector) vactualmatchUsing.elementAt(
                                                currentChooseFrom)).elementAt(matchUsing.getSelectedIndex()));
            }
        }
        if (matchTo != null) {
            whereClause += " "
                            + pactualmatchTo[currentChooseFrom][matchTo.getSelectedIndex()];
        }

        // Only fields with a positive constant length add a value after the operator.
        if (constantLength[currentChooseFrom] > 0) {
            // escape single quotes in the entered value
            String value = matchConstant.getText();
            // Single quotes are doubled so the value stays inside its quotes; O'Neil becomes
            // O''Neil.
            value = user.u.replace(value, "'", "''");
            // String fields look at the displayed operator label to choose LIKE patterns: indexOf
            // must be above 0, so "Contains" matches at 1 and gives '%v%', and "Begins with" gives
            // 'v%'.
            if (constantIsString[chooseFrom.getSelectedIndex()]) {
                String actualMatchUsing = "";
                if (pmatchUsing != null) {
                    actualMatchUsing = pmatchUsing[currentChooseFrom][matchUsing.getSelectedIndex()];
                }
                if (vmatchUsing != null
                                && currentChooseFrom >= 0
                                && matchUsing.getSelectedIndex() >= 0) {
                    actualMatchUsing = (String) ((Vector) vmatchUsing.elementAt(
                                    currentChooseFrom)).elementAt(matchUsing.getSelectedIndex());
                }

                // Date-typed fields are reformatted through JDPDate before quoting; other types
                // pass unchanged.
                value = cvtConstant(value, dataType[currentChooseFrom]);
                if (actualMatchUsing.indexOf("ontains") > 0) {
                    whereClause += " '%" + value + "%'";
                } else if (actualMatchUsing.indexOf("egins") > 0) {
                    whereClause += " '" + value + "%'";
                } else {
                    String quote = getQuote(dataType[currentChooseFrom]);
                    // A field typed as numeric gets no quote, but a value such as abc that is not
                    // numeric is still wrapped, giving 'abc'.
                    if (quote.length() == 0 && !isNumeric(value.trim())) {
                        quote = "'";
                    }
                    whereClause += " " + quote + value + quote;
                }
            } else {
                // Fields that are not strings: empty input becomes 0, numeric input such as " 42 "
                // is added trimmed as 42, and anything else is single-quoted.
                if (matchConstant.getText().length() == 0) {
                    whereClause += " 0";
                } else if (isNumeric(value.trim())) {
                    whereClause += " " + value.trim();
                } else {
                    whereClause += " '" + value + "'";
                }
            }
        }
        // Prints each built clause when the user's DEBUG flag is set.
        if (user.DEBUG) {
            System.out.println("JDPWhereClause/buildWhereClause whereClause: " + whereClause);
        }
    }

    /**
     * Returns true if the text is a numeric literal
     */
    private boolean isNumeric(String text) {
        // BigDecimal parsing accepts a sign, a decimal point and an exponent such as 1e3, but
        // rejects empty text and spaces, which is why callers trim first.
        try {
            new BigDecimal(text);
            return (true);
        } catch (NumberFormatException e) {
            return (false);
        }
    }

    /**
     * Returns the character to demarcate field entries in sql statements
     * Can be single quotes, pounds or blank
     */
    String getQuote(int dataType) {
        // Date types get # only after setDSNType has supplied a type containing JDPJagg.FOXPRO,
        // since dsnType starts empty; other types that are not numeric get a single quote and
        // numeric types get none.
        if (JDPUtils.isOdbcDate(dataType) &&
                        dsnType.indexOf(JDPJagg.FOXPRO) >= 0) {
            return ("#");
        }
        if (!JDPUtils.isOdbcNum(dataType)) {
            return ("'");
        }
        return ("");
    }

    /**
     * Converts the supplied text to a date if it's of OdbcDate format
     */
    String cvtConstant(String text, int dataType) {
        // Only date types are passed to JDPDate.format; all other text is returned as given.
        if (JDPUtils.isOdbcDate(dataType)) {
            return (JDPDate.format(text));
        } else {
            return (text);
        }
    }

    /**
     * Method for setting the type of the database
     */
    public void setDSNType(String dsnType) {
        // Used by getQuote, so it affects clauses built after this call.
        this.dsnType = dsnType;
    }

    /**
     *
     * Set the type (char, number, date) of the field
     *
     * @param field - position of the field in the record
     * @param type - datatype of the field
     */
    public void setDataType(int field, int type) {
        // field indexes the field list given to the constructor; the type is used from the next
        // build onward.
        dataType[field] = type;
    }

    /**
     * Sets the entered value to be upper cased when the where clause is built
     */
    public void setUpperCaseEntry(boolean toggle) {
        // When set, buildWhereClause upper-cases the entered text before using it.
        this.upperCaseEntry = toggle;
    }

    /**
     * Returns true if the entered value is upper cased
     */
    public boolean getUpperCaseEntry() {
        return (this.upperCaseEntry);
    }

    /**
     * Returns the where clause generated from the search fields
     */
    public String getFromWhereClause() {
        // whereClause should be set already
        return (fromWhereClause + " AND " + whereClause);
    }

    /**
     * Sets background to component so specified
     */
    public void setBackground(Color c) {
        // Applied only to the child controls, not to the panel itself; the null checks let it run
        // before any control has been built.
        if (this.chooseFrom != null) {
            this.chooseFrom.setBackground(c);
        }
        if (this.matchUsing != null) {
            this.matchUsing.setBackground(c);
        }
        if (this.matchTo != null) {
            this.matchTo.setBackground(c);
        }
        if (this.matchConstant != null) {
            this.matchConstant.setBackground(c);
        }
        if (this.b1 != null) {
            this.b1.setBackground(c);
        }
        if (this.b2 != null) {
            this.b2.setBackground(c);
        }
        if (this.b3 != null) {
            this.b3.setBackground(c);
        }
    }

    /**
     * Sets foreground to component so specified
     */
    public void setForeground(Color c) {
        // Like setBackground, this reaches only the child controls that exist.
        if (this.chooseFrom != null) {
            this.chooseFrom.setForeground(c);
        }
        if (this.matchUsing != null) {
            this.matchUsing.setForeground(c);
        }
        if (this.matchTo != null) {
            this.matchTo.setForeground(c);
        }
        if (this.matchConstant != null) {
            this.matchConstant.setForeground(c);
        }
        if (this.b1 != null) {
            this.b1.setForeground(c);
        }
        if (this.b2 != null) {
            this.b2.setForeground(c);
        }
        if (this.b3 != null) {
            this.b3.setForeground(c);
        }
    }

    /*
     *  Sets font to component so specified
     */
    public void setFont(Font f) {
        // Each existing control gets the font, and it is recorded in currentFont, which getFont
        // reports.
        if (this.chooseFrom != null) {
            this.chooseFrom.setFont(f);
        }
        if (this.matchUsing != null) {
            this.matchUsing.setFont(f);
        }
        if (this.matchTo != null) {
            this.matchTo.setFont(f);
        }
        if (this.matchConstant != null) {
            this.matchConstant.setFont(f);
        }
        if (this.b1 != null) {
            this.b1.setFont(f);
        }
        if (this.b2 != null) {
            this.b2.setFont(f);
        }
        if (this.b3 != null) {
            this.b3.setFont(f);
        }
        this.currentFont = f;
    }

    /**
     * Returns the current font
     */
    public Font getFont() {
        // Reports the font recorded by setFont, or the user's plain font set at construction.
        return (currentFont);
    }

}
