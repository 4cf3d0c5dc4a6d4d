/*
 * Builds and runs the wizard screen that gives each selected database column its display settings.
 * Those settings are field type, colours, SQL, size, default, required flag, edit mask, checkbox
 * values, screen tabs and a record-locking column. InitClass puts a tabbed form beside a list of
 * columns and registers this object in user.gParm. It then finds the sibling column, table, DSN
 * and layout modules through that same list. loadList builds parallel per-column arrays, loadItem
 * copies one slot into the widgets, and updateArrays writes the widgets back into the slot named
 * by currentSelection. Accept saves the arrays through user.saveProperties, and refresh rebuilds
 * them and then lays any saved values over them.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Vector;

/**
 * Keeps the per-column state in parallel String arrays indexed by position in the columns list,
 * not by the column's index in target; columnIndexes translates one to the other, and
 * thisChoicePanel keeps matching arrays at the same positions.
 */
public class JDPScreenSettings extends JDPClassLayout  {
	/**
	 * Found by retrieveColumns in element 3, not element 1, of the "SelectDSN" entry in
	 * user.gParm.
	 */
	JDPSelectDSN targetDSN;
	/**
	 * Source of column names, datatypes, lengths, identity flags and the selected columns and
	 * keys; loadList, loadItem, updateArrays and restoreSelections all read it, and field sizes
	 * are written straight into its columnLength array.
	 */
	JDPSelectColumns target;
	/**
	 * Set only when componentName is non-empty, from a JDPLayoutMgr stored directly in user.gParm
	 * rather than inside a Vector entry.
	 */
	JDPLayoutMgr targetLayoutMgr;
	/**
	 * Blanked by InitClass when it carries a "JDPLayoutMgr:" prefix; the value "Combo" makes
	 * loadList keep only joined and key columns.
	 */
	String moduleParameter;
	JDPSelectTable tableTarget;
	/**
	 * Layout module that Accept asks to rebuild its tabs when the tab names change and to refresh
	 * when its lastLine is negative; updateArrays sets that lastLine to -1 on a field type change.
	 */
	JDPScreenLayout targetScreen;
	Panel targetPanel;
	/**
	 * Hover help for the two buttons; handleEvent forwards mouse move, enter and exit events to
	 * it.
	 */
	JDPPopupMessage popuppanel;
	/**
	 * Nested editor for choice-style fields with its own per-column arrays, so each load, update,
	 * save and restore here is repeated on it with the same index and component name.
	 */
	JDPChoiceLayout thisChoicePanel;
	Panel centerMainPanel, centerTopPanel;
	/**
	 * Maps a list position to the column's index in target's arrays; for example, with "Combo"
	 * filtering, list slot 0 may hold target column 4.
	 */
	int columnIndexes[];
	/**
	 * cardPanel swaps the Field Type tab's contents by card name; rowSizePanel sits beside the
	 * size box and shows the rows entry only for the "TextArea" card.
	 */
	Panel cardPanel, rowSizePanel;
	/**
	 * Reads "Field Size:" for TextField, JDPSpinner and JDPDate and "Columns:" for every other
	 * type, as set in loadItem and updateArrays.
	 */
	Label sizeLabel;
	/**
	 * Lists the kept columns in the same order as the per-column arrays, so a list index is also
	 * an array index.
	 */
	JDPList columns;
	JDPComboBox fieldtype, includeinupdatesql, fieldeditable, fieldlabelcolor, fieldtextcolor,
				fieldbackcolor, fieldrequired, fieldeditmask, useTabs, lockingColumn;
	TextField fieldsql, mouseptrtext, statusbartext, fieldsize, textarearows, fielddefault,
			fielderrormsg, checkedvalue, uncheckedvalue, checkboxlabel;
	TextArea tabNames;
	/**
	 * Tab names as last accepted or restored; Accept compares the current text with it to decide
	 * whether targetScreen must rebuild its tabs.
	 */
	String prevTabs = "";
	JDPRichText lockingText;
	/**
	 * Shows how many columns loadList put in the list.
	 */
	Label listCount;

	/**
	 * Per-column settings, all sized to the same count by loadList and indexed by list position;
	 * each slot holds the text of its widget, for example "Yes" or "No" for the flag combos and a
	 * colour name for the colour combos. actualCompName is only set to empty in loadList, then
	 * saved and restored.
	 */
	String
		fieldType[],
		fieldSql[],
		includeInUpdateSql[],
		mousePtrText[],
		statusBarText[],
		textAreaRows[],
		fieldEditable[],
		fieldLabelColor[],
		fieldTextColor[],
		fieldBackColor[],
		fieldDefault[],
		fieldRequired[],
		fieldErrorMsg[],
		fieldEditMask[],
		checkedValue[],
		uncheckedValue[],
		checkboxLabel[],
		actualCompName[];

	/**
	 * Registration entry of name and this, added to user.gParm so sibling modules can find this
	 * one by the same name-plus-componentName lookup that retrieveColumns uses.
	 */
	Vector gParmObject;
	/**
	 * List position whose values the widgets show, or -1 when none; updateArrays does nothing
	 * while it is -1, and refresh and Reset set it back to -1 before the arrays are rebuilt.
	 */
	int currentSelection = -1;
	JDPTabSelectPanel tabPanel;

	/**
	 * Help text shown read-only on the Record Locking tab under the locking column choice.
	 */
	static String lockingTextString = 
		"Select the Integer column that is to be used for the record locking mechanism.\n\n" +
		"When a row is selected from the table the current value of this Integer column is " +
		"stored. When an update or delete is made a check will be made to ensure that the row " +
		"still has the same value for this column. If not the update will fail and a prompt " +
		"will be shown to ask the user whether to update anyway or reload the record.\n\n" +
		"If the update is successful the column value will be incremented thereby stopping " +
		"some other user from accidently updating over the changes without being aware of it.";
 	
	/**
	 * Builds the form, registers this module in user.gParm and then loads columns. thisChoicePanel
	 * has to be built before retrieveColumns runs, because retrieveColumns calls into it. The list
	 * and saved settings load only when the column module already has column names.
	 */
	public void InitClass (JDPUser user, java.awt.Panel targetPanel, 
				String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		this.moduleParameter = moduleParameter;
		moduleName = "ScreenSettings";
		// The component name follows the 13-character prefix, so "JDPLayoutMgr:Orders" gives
		// componentName "Orders"; blanking the parameter then keeps the "Combo" filter in loadList
		// from applying.
		if (moduleParameter.startsWith ("JDPLayoutMgr:")) {
			componentName = moduleParameter.substring (13);
			this.moduleParameter = "";
		}

		setLayout (new BorderLayout());
		setFont (user.plainFont);

		// The popup is added to the outer targetPanel, not to this layout.
		popuppanel = new JDPPopupMessage (user, targetPanel);
		targetPanel.add (popuppanel);

		Panel screenFieldPanel = new Panel();
		screenFieldPanel.setLayout (new BorderLayout());
		Panel northPanel;
		northPanel = new Panel();
		northPanel.setLayout (new BorderLayout());
		centerMainPanel = new Panel();
		centerMainPanel.setLayout (new BorderLayout());
		centerTopPanel = new Panel();
		centerTopPanel.setLayout (new BorderLayout());
		Panel fieldTypeTab = new Panel();
		fieldTypeTab.setLayout (new BorderLayout());
		Panel layoutTab = new Panel();
		layoutTab.setLayout (new BorderLayout());
		Panel lockingTab = new Panel();
		lockingTab.setLayout (new BorderLayout());
		Panel fieldSettingsGrid = new Panel();
		fieldSettingsGrid.setLayout (new JDPRowLayout (1, 1));
		Panel fieldTypePanel = new Panel();
		fieldTypePanel.setLayout (new BorderLayout());
		Panel checkboxGrid = new Panel();
		checkboxGrid.setLayout (new JDPRowLayout (1, 1));
		Panel southFieldPanel = new Panel();
		southFieldPanel.setLayout (new JDPRowLayout (1, 1));

		// Card names equal fieldtype item texts, so loadItem and updateArrays can show a card by
		// passing the selected type straight to CardLayout.
		cardPanel = new Panel();
		cardPanel.setLayout (new CardLayout());
		rowSizePanel = new Panel();
		rowSizePanel.setLayout (new CardLayout());
		String tabLabels[] = {"General", "Field Type", "Layout", "Record Locking"};
		Panel tabPanels[] = {centerTopPanel, fieldTypeTab, layoutTab, lockingTab};
		// This local builds the visible tabs; the field of the same name is assigned separately,
		// on Accept.
		JDPTabSelectPanel tabPanel = new JDPTabSelectPanel (user, tabLabels, tabPanels, "North"); 

		// These item texts are the values stored in fieldType and compared throughout this class
		// and used as card names; renaming one means renaming every comparison and card too.
		fieldtype = new JDPComboBox (user, "", 15);
		fieldtype.setEditable (false);
		fieldtype.addItem ("TextField");
		fieldtype.addItem ("TextArea");
		fieldtype.addItem ("JDPChoice");
		fieldtype.addItem ("JDPComboBox");
		fieldtype.addItem ("RadioButtons");
		fieldtype.addItem ("Checkbox");
		fieldtype.addItem ("JDPSpinner");
		fieldtype.addItem ("JDPDate");
		fieldsql = new TextField ("", 25); 
		mouseptrtext = new TextField ("", 25); 
		statusbartext = new TextField ("", 40);
		// Yes/No combos store their item text directly in the matching array, so a saved value
		// must be one of these two words to be selectable again.
		includeinupdatesql = new JDPComboBox (user, "", 5);
		includeinupdatesql.setEditable (false);
		includeinupdatesql.addItem ("Yes"); 
		includeinupdatesql.addItem ("No");
		fieldsize = new TextField ("", 6); 
		textarearows = new TextField ("", 6); 
		fieldeditable = new JDPComboBox (user, "", 5);
		fieldeditable.setEditable (false);
		fieldeditable.addItem ("Yes"); 
		fieldeditable.addItem ("No");
		// Colour names are stored as text; loadList defaults each column to a Black label and text
		// on a White background, and clearFields resets the widgets the same way.
		fieldlabelcolor = new JDPComboBox (user, "", 10);
		fieldlabelcolor.setEditable (false);
		fieldlabelcolor.addItem ("Black"); 
		fieldlabelcolor.addItem ("Gray");
		fieldlabelcolor.addItem ("Blue"); 
		fieldlabelcolor.addItem ("Cyan");
		fieldlabelcolor.addItem ("DarkGray"); 
		fieldlabelcolor.addItem ("Green");
		fieldlabelcolor.addItem ("LightGray"); 
		fieldlabelcolor.addItem ("Magenta");
		fieldlabelcolor.addItem ("Orange"); 
		fieldlabelcolor.addItem ("Pink");
		fieldlabelcolor.addItem ("Red"); 
		fieldlabelcolor.addItem ("White");
		fieldlabelcolor.addItem ("Yellow");
		fieldtextcolor = new JDPComboBox (user, "", 10);
		fieldtextcolor.setEditable (false);
		fieldtextcolor.addItem ("Black"); 
		fieldtextcolor.addItem ("Gray");
		fieldtextcolor.addItem ("Blue"); 
		fieldtextcolor.addItem ("Cyan");
		fieldtextcolor.addItem ("DarkGray"); 
		fieldtextcolor.addItem ("Green");
		fieldtextcolor.addItem ("LightGray"); 
		fieldtextcolor.addItem ("Magenta");
		fieldtextcolor.addItem ("Orange"); 
		fieldtextcolor.addItem ("Pink");
		fieldtextcolor.addItem ("Red"); 
		fieldtextcolor.addItem ("White");
		fieldtextcolor.addItem ("Yellow");
		fieldbackcolor = new JDPComboBox (user, "", 10);
		fieldbackcolor.setEditable (false);
		fieldbackcolor.addItem ("Black"); 
		fieldbackcolor.addItem ("Gray");
		fieldbackcolor.addItem ("Blue"); 
		fieldbackcolor.addItem ("Cyan");
		fieldbackcolor.addItem ("DarkGray"); 
		fieldbackcolor.addItem ("Green");
		fieldbackcolor.addItem ("LightGray"); 
		fieldbackcolor.addItem ("Magenta");
		fieldbackcolor.addItem ("Orange"); 
		fieldbackcolor.addItem ("Pink");
		fieldbackcolor.addItem ("Red"); 
		fieldbackcolor.addItem ("White");
		fieldbackcolor.addItem ("Yellow");
		fielddefault = new TextField ("", 25); 
		fieldrequired = new JDPComboBox (user, "", 5);
		fieldrequired.setEditable (false);
		fieldrequired.addItem ("Yes"); 
		fieldrequired.addItem ("No");
		fielderrormsg = new TextField ("", 25); 
		// Its items are filled per column by loadItem according to the column's datatype; the
		// array keeps only the widget's text.
		fieldeditmask = new JDPComboBox (user, "", 25);
		// The initial Y and N match the defaults loadList gives checkedValue and uncheckedValue.
		checkedvalue = new TextField ("Y", 5); 
		uncheckedvalue = new TextField ("N", 5); 
		checkboxlabel = new TextField ("", 15); 
		// Rows appear in the same order as the Tab chain for this tab in handleEvent.
		Panel generalGrid = new JDPScrollPanel();
		generalGrid.add ("Left", new JDPWrapLabel (user, "Mouse pointer text:")); 
		generalGrid.add ("Right", mouseptrtext);
		generalGrid.add ("Left", new JDPWrapLabel (user, "Status bar text:")); 
		generalGrid.add ("Right", statusbartext);
		generalGrid.add ("Left", new JDPWrapLabel (user, "Label Color:")); 
		generalGrid.add ("Right", fieldlabelcolor);
		generalGrid.add ("Left", new JDPWrapLabel (user, "Text Color:")); 
		generalGrid.add ("Right", fieldtextcolor);
		generalGrid.add ("Left", new JDPWrapLabel (user, "Text Background Color:")); 
		generalGrid.add ("Right", fieldbackcolor);
		generalGrid.add ("Left", new JDPWrapLabel (user, "SQL Select:")); 
		generalGrid.add ("Right", fieldsql);
		generalGrid.add ("Left", new JDPWrapLabel (user, "Include in update SQL:")); 
		generalGrid.add ("Right", includeinupdatesql);
		centerTopPanel.add ("Center", 
				new JDPChiselFramePanel (user, "General Attributes", generalGrid, "North"));
		sizeLabel = new Label ("Field Size:         ", Label.LEFT);
		sizeLabel.setFont (user.boldFont);
		// Every type except TextArea gets an empty card, so the rows entry disappears for them.
		rowSizePanel.add ("TextField", new Panel ());
		Panel rowsPanel = new Panel ();
		rowsPanel.setLayout (new JDPLineLayout (1));
		rowsPanel.add ("Left", new JDPWrapLabel (user, "Field Rows:"));
		rowsPanel.add ("Left", textarearows);
		rowSizePanel.add ("TextArea", rowsPanel);
		rowSizePanel.add ("JDPChoice", new Panel());
		rowSizePanel.add ("JDPComboBox", new Panel());
		rowSizePanel.add ("Checkbox", new Panel());
		rowSizePanel.add ("JDPSpinner", new Panel());
		rowSizePanel.add ("JDPDate", new Panel());

		fieldSettingsGrid.add ("Left", sizeLabel); 
		Panel sizePanel = new Panel(); 
		sizePanel.setLayout (new JDPLineLayout (1));
		sizePanel.add ("Left", fieldsize); 
		sizePanel.add ("Left", rowSizePanel); 
		fieldSettingsGrid.add ("Right", sizePanel); 

		Panel leftPanel = new JDPScrollPanel();
		leftPanel.add ("Left", new JDPWrapLabel (user, "Field Type:"));
		leftPanel.add ("Right", fieldtype);
		fieldTypeTab.add ("North", leftPanel);
		fieldSettingsGrid.add ("Left", new JDPWrapLabel (user, "Editable:")); 
		fieldSettingsGrid.add ("Right", fieldeditable);
		fieldSettingsGrid.add ("Left", new JDPWrapLabel (user, "Default value:   ")); 
		fieldSettingsGrid.add ("Right", fielddefault);
		fieldSettingsGrid.add ("Left", new JDPWrapLabel (user, "Entry required:   ")); 
		fieldSettingsGrid.add ("Right", fieldrequired);
		fieldSettingsGrid.add ("Left", new JDPWrapLabel (user, "Error message:   ")); 
		fieldSettingsGrid.add ("Right", fielderrormsg);
		fieldSettingsGrid.add ("Left", new JDPWrapLabel (user, "Edit mask:   ")); 
		fieldSettingsGrid.add ("Right", fieldeditmask);

		checkboxGrid.add ("Left", new JDPWrapLabel (user, "Database value for checked:   "));
		checkboxGrid.add ("Right", checkedvalue); 
		checkboxGrid.add ("Left", new JDPWrapLabel (user, "Database value for unchecked:   "));
		checkboxGrid.add ("Right", uncheckedvalue); 
		checkboxGrid.add ("Left", new JDPWrapLabel (user, "Checkbox Label:   "));
		checkboxGrid.add ("Right", checkboxlabel); 

		// The choice panel is created before retrieveColumns and loadList run, as both call into
		// it.
		thisChoicePanel = new JDPChoiceLayout(); 
		String choiceParameter = moduleParameter;
		// Inside a branch whose component type starts with "JDPWiz", the choice panel gets ":SS1"
		// appended to its parameter.
		if (thisBranch != null && thisBranch.compType.startsWith ("JDPWiz")) {
			choiceParameter = moduleParameter + ":SS1";
		}
		thisChoicePanel.InitClass (user, targetPanel, choiceParameter); 

		// JDPComboBox and RadioButtons have no card of their own here; loadItem and updateArrays
		// show "JDPChoice" for both.
		cardPanel.add ("TextField", fieldSettingsGrid);
		cardPanel.add ("JDPChoice", thisChoicePanel);
		cardPanel.add ("Checkbox", checkboxGrid);
		cardPanel.add ("JDPDate", new Panel());
		cardPanel.add ("JDPSpinner", new Panel());

		fieldTypeTab.add ("Center", new JDPChiselFramePanel (user,
			"Field Attributes", cardPanel, "North"));

		// "No" is added first, so it is the default, and tabNames stays disabled until "Yes" is
		// chosen.
		useTabs = new JDPComboBox(user, "", 5);
		useTabs.setEditable(false);
		useTabs.addItem("No");
		useTabs.addItem("Yes");
		tabNames = new TextArea ("", 6, 30);
		tabNames.disable();
		Panel layoutGridPanel = new JDPScrollPanel();
		layoutGridPanel.add("Left", new JDPWrapLabel(user, "Use tabs to lay out screen:"));
		layoutGridPanel.add("Right", useTabs);
		layoutGridPanel.add("Left", new JDPWrapLabel(user, "Enter tab names:"));
		layoutGridPanel.add("Right", tabNames);
		layoutTab.add("Center", new JDPChiselFramePanel (user,
			"Screen Layout Settings", layoutGridPanel, "North"));

		Panel lockingCenterPanel = new Panel ();
		lockingCenterPanel.setLayout (new BorderLayout());
		Panel lockingColumnPanel = new JDPScrollPanel();
		lockingColumnPanel.add ("Left", new JDPWrapLabel(user, "Record Locking Column:"));
		// Its items are filled by loadList with an empty entry plus the integer columns of the
		// main table.
		lockingColumn = new JDPComboBox (user, "", 15);
		lockingColumn.setEditable (false);
		lockingColumnPanel.add ("Right", lockingColumn);
		lockingCenterPanel.add ("North", lockingColumnPanel); 
		lockingText = new JDPRichText (user);
		lockingText.setText (lockingTextString);
		lockingText.setEditable (false);
		lockingCenterPanel.add ("Center", lockingText); 
		lockingTab.add ("Center", new JDPChiselFramePanel (user, "Record Locking Settings",
						lockingCenterPanel, "North"));

		centerMainPanel.add ("Center", tabPanel);

		// handleEvent tells these buttons apart by their trimmed caption, not by the ids.
		String labels[] = {"Accept", "Reset"};
		int buttonID[] = {5, 6};

		JDPButtons buttons = new JDPButtons (user, labels, buttonID, JDPButtons.HORIZONTAL);
		centerMainPanel.add ("South", buttons);
		popuppanel.addComponent (buttons.button[0],
				"Accept Selections", "Accept selections and proceed to next screen");
		popuppanel.addComponent (buttons.button[1],
				"Reset Selections", "Reset selections back to default settings");

		screenFieldPanel.add ("Center", centerMainPanel);

		// Column list on the west side; a selection here drives loadItem through handleEvent.
		columns = new JDPList (user);
		columns.setMinWidth (160);
		Panel columnsPanel = new Panel();
		columnsPanel.setLayout (new BorderLayout ());
		columnsPanel.add ("Center", columns);
		screenFieldPanel.add ("West", columnsPanel);
		Panel listHeadingPanel = new Panel();
		listHeadingPanel.setLayout (new BorderLayout (4, 1));
		listHeadingPanel.add ("West", new Label ("Columns:", Label.LEFT));
		listCount = new Label ("0      ", Label.LEFT); 
		Panel listCountPanel = new Panel();
		listCountPanel.setLayout (new BorderLayout (4, 1));
		listCountPanel.add ("West", listCount);
		listCountPanel.add ("Center", new Label (" ", Label.LEFT));
		listHeadingPanel.add ("Center", listCountPanel);
		columnsPanel.add ("North", listHeadingPanel);

		add ("Center", new JDPChiselFramePanel (user, "Screen Field Settings",
				screenFieldPanel, "North"));

		// Registration runs before retrieveColumns, so later scans of user.gParm also see this
		// entry.
		gParmObject = new Vector();
		gParmObject.addElement (moduleName + componentName);
		gParmObject.addElement (this);
		user.gParm.addElement (gParmObject);

		((CardLayout)rowSizePanel.getLayout()).show (rowSizePanel, fieldtype.getSelectedItem());

		// Finds sibling modules first, because refresh needs target to build the list.
		retrieveColumns();
		if (target != null && target.columnName != null) refresh();
		targetPanel.paintAll (targetPanel.getGraphics());
	}

	/**
	 * Routes AWT 1.0 events. Tab moves focus through fixed chains, and mouse events go to the
	 * popup help. List and action events write the form back into the arrays, and the two buttons
	 * either accept and move on or reset. Returning true consumes the event.
	 */
	public boolean handleEvent (Event event) {
		switch (event.id) {
			case Event.KEY_PRESS:
				// Every Tab press is consumed, even from a widget outside the chains below, so
				// focus then stays where it is.
				if (event.key == 9) { // Tab
					// General tab chain: mouse pointer text, status bar text, label colour, text
					// colour, background colour, SQL select, include in update, then back to mouse
					// pointer text.
					if (event.target.equals (mouseptrtext)) {
						user.u.cursor (statusbartext);
						return true;
					}
					if (event.target.equals (statusbartext)) {
						user.u.cursor (fieldlabelcolor);
						return true;
					}
					if (event.target.equals (fieldlabelcolor)) {
						user.u.cursor (fieldtextcolor);
						return true;
					}
					if (event.target.equals (fieldtextcolor)) {
						user.u.cursor (fieldbackcolor);
						return true;
					}
					if (event.target.equals (fieldbackcolor)) {
						user.u.cursor (fieldsql);
						return true;
					}
					if (event.target.equals (fieldsql)) {
						user.u.cursor (includeinupdatesql);
						return true;
					}
					if (event.target.equals (includeinupdatesql)) {
						user.u.cursor (mouseptrtext);
						return true;
					}
					// When fieldsize is visible the field-attribute chain is used: type, size,
					// rows (only while textarearows is visible), editable; editable jumps to label
					// colour, and default, required, error message and edit mask lead back to
					// type.
					if (fieldsize.isVisible()) {
						if (event.target.equals (fieldtype)) {
							user.u.cursor (fieldsize);
							return true;
						}
						if (textarearows.isVisible()) {
							if (event.target.equals (fieldsize)) {
								user.u.cursor (textarearows);
								return true;
							}
							if (event.target.equals (textarearows)) {
								user.u.cursor (fieldeditable);
								return true;
							}
						} else {
							if (event.target.equals (fieldsize)) {
								user.u.cursor (fieldeditable);
								return true;
							}
						}

						if (event.target.equals (fieldeditable)) {
							user.u.cursor (fieldlabelcolor);
							return true;
						}
						if (event.target.equals (fielddefault)) {
							user.u.cursor (fieldrequired);
							return true;
						}
						if (event.target.equals (fieldrequired)) {
							user.u.cursor (fielderrormsg);
							return true;
						}
						if (event.target.equals (fielderrormsg)) {
							user.u.cursor (fieldeditmask);
							return true;
						}
						if (event.target.equals (fieldeditmask)) {
							user.u.cursor (fieldtype);
							return true;
						}
					} else {
						// Checkbox chain: type, checked value, unchecked value, checkbox label,
						// then back to type.
						if (event.target.equals (fieldtype)) {
							user.u.cursor (checkedvalue);
							return true;
						}
						if (event.target.equals (checkedvalue)) {
							user.u.cursor (uncheckedvalue);
							return true;
						}
						if (event.target.equals (uncheckedvalue)) {
							user.u.cursor (checkboxlabel);
							return true;
						}
						if (event.target.equals (checkboxlabel)) {
							user.u.cursor (fieldtype);
							return true;
						}
					}
					// Layout tab pair: Tab alternates between the use-tabs choice and the tab
					// names.
					if (event.target.equals(useTabs)) {
						user.u.cursor(tabNames);
						return true;
					}
					if (event.target.equals(tabNames)) {
						user.u.cursor(useTabs);
						return true;
					}
					return true;
				} else {
					// Other keys are not consumed, so the widget handles them normally.
					return false;
				}

			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				// Returning false lets these mouse events continue to other handlers after the
				// popup sees them.
				popuppanel.postEvent (event);
				return false;

			case Event.LIST_SELECT:
				// The form is flushed into the previously selected slot before loadItem overwrites
				// every widget; a selection in any JDPList, including lists inside the choice
				// panel, flushes edits, but only the columns list changes the selection.
				if (event.target instanceof JDPList) {
					updateArrays();
					if (event.target.equals (columns)) {
						// The selected index arrives boxed in event.arg.
						int selectedIndex = ((Integer)event.arg).intValue();
						loadItem (selectedIndex);
						currentSelection = selectedIndex;
					}
					return true;
				}
				return false;

			case Event.ACTION_EVENT:
				// Text fields send an action on Enter, so pressing Enter stores the form into the
				// current slot.
				if (event.target instanceof TextField) {
					updateArrays();
					return true;
				}
				if (event.target instanceof TextArea) {
					updateArrays();
					return true;
				}
				if (event.target instanceof JDPComboBox) {
					if (event.target.equals (useTabs)) {
						// Choosing "Yes" seeds two example names, "Tab 1" and "Tab 2"; choosing
						// "No" clears and disables the box, so Accept then sees the tab text
						// change.
						if (useTabs.getSelectedItem().equals ("Yes")) {
							tabNames.setText ("Tab 1\nTab 2");
							tabNames.enable ();
						} else {
							tabNames.setText ("");
							tabNames.disable ();
						}
						retrieveColumns();
					}
					// Choosing a locking column marks the matching slots as excluded from update
					// SQL before updateArrays stores the form.
					if (event.target.equals (lockingColumn)) {
						checkLockingColumns();
					}
					updateArrays();
					return true;
				}
				if (event.target instanceof Button) {
					String btnCaption = (String)event.arg;
					// Accept flushes the form, excludes the locking column from update SQL, saves,
					// and then re-finds sibling modules before touching targetScreen.
					if (btnCaption.trim().compareTo ("Accept") == 0) {
						updateArrays();
						checkLockingColumns();
						saveSelections();
						retrieveColumns();
						// targetScreen rebuilds its tabs only when the text differs from the last
						// accepted one, for example going from "" to "Tab 1\nTab 2"; the same text
						// twice does nothing.
						if (targetScreen != null && !prevTabs.equals (tabNames.getText())) {
							targetScreen.setupTabs();
							targetScreen.resetSelections();
						}
						prevTabs = tabNames.getText();
						// A negative lastLine, set by updateArrays after a type change, makes the
						// layout screen refresh.
						if (targetScreen != null && targetScreen.lastLine < 0) {
							targetScreen.refresh();
						}
						user.mainmsg.setStatusMsg ("Selections accepted.", 10);
						// Standalone, with an empty componentName, Accept advances the main menu's
						// tabs; under a layout manager it advances the enclosing tab panel found
						// from this component, if one exists.
						if (componentName.equals ("")) {
							user.jdpMenuPanel.loadNextTab();
						} else {
							tabPanel = JDPUtils.getTabPanel (this);
							if (tabPanel != null) {
								tabPanel.loadNextTab ();
							}
						}
						return true;
					}
					if (btnCaption.trim().compareTo ("Reset") == 0) {
						// Reset rebuilds every array with defaults from the current column
						// selection, dropping unsaved edits; saved settings are not read again.
						currentSelection = -1;
						loadList();
						return true;
					}
				}
				// Any other action event is consumed too.
				return true;
		}
		// Event ids not listed above are left to other handlers.
		return false;
	}

	/**
	 * Resets the widgets and then clears the selection so no later updateArrays writes into the
	 * arrays loadList is about to reallocate. It re-finds the sibling modules, rebuilds default
	 * arrays and finally lays saved values over them. restoreSelections needs loadList's arrays to
	 * exist, since it copies into them.
	 */
	void refresh() {
		clearFields();
		currentSelection = -1;
		retrieveColumns();
		loadList();
		restoreSelections();
	}

	/**
	 * Scans user.gParm for Vector entries whose first element equals a module name followed by
	 * componentName, for example "SelectColumns" plus "Orders". It takes element 1 as the sibling
	 * module, or element 3 for SelectDSN, and a later match replaces an earlier one. Each Vector
	 * entry must start with a String for the casts to hold.
	 */
	void retrieveColumns () {
		Vector tempObject;
		for (int index=0; index<user.gParm.size(); index++) { 
			if (user.gParm.elementAt (index) instanceof Vector) { 
				tempObject = (Vector)user.gParm.elementAt (index);
				if (((String)tempObject.elementAt(0)).compareTo
						("SelectDSN" + componentName) == 0) {
					targetDSN = (JDPSelectDSN)tempObject.elementAt (3);
				}
				if (((String)tempObject.elementAt(0)).compareTo
						("SelectColumns" + componentName) == 0) {
					target = (JDPSelectColumns)tempObject.elementAt (1);
				}
				if (((String)tempObject.elementAt(0)).compareTo
						("SelectTable" + componentName) == 0) {
					tableTarget = (JDPSelectTable)tempObject.elementAt (1);
				}
				if (((String)tempObject.elementAt(0)).compareTo
						("ScreenLayout" + componentName) == 0) {
					targetScreen = (JDPScreenLayout)tempObject.elementAt (1);
				}
			}
			// A JDPLayoutMgr held directly in the list is taken only when this module runs under a
			// component name.
			if (user.gParm.elementAt (index) instanceof JDPLayoutMgr) { 
				if (!componentName.equals ("")) {
					targetLayoutMgr = (JDPLayoutMgr)user.gParm.elementAt (index);
				}
			}
		}
		// The choice panel repeats the same lookup for its own references.
		thisChoicePanel.retrieveColumns();
	}

	/**
	 * Copies slot listIndex into the widgets, rebuilds the edit-mask choices for the column's
	 * datatype, and locks joined and identity columns. It then shows the cards that match the
	 * type. It needs loadList's arrays and columnIndexes, and target still holding the same column
	 * metadata.
	 */
	void loadItem (int listIndex) {
		fieldtype.select (fieldType[listIndex]);
		fieldsql.setText (fieldSql[listIndex]);
		includeinupdatesql.select (includeInUpdateSql[listIndex]); 
		mouseptrtext.setText (mousePtrText[listIndex]);
		statusbartext.setText (statusBarText[listIndex]);
		// Field size is kept in target's columnLength at the mapped index; list slot 0 mapped to
		// column 4 shows columnLength[4].
		fieldsize.setText (target.columnLength[columnIndexes[listIndex]]);
		textarearows.setText (textAreaRows[listIndex]);
		fieldeditable.select (fieldEditable[listIndex]);
		// These widgets are re-enabled first, because a previously shown joined or identity column
		// may have left them disabled.
		fieldeditable.enable();
		fieldtype.enable();
		fielddefault.enable();
		fieldrequired.select (fieldRequired[listIndex]);
		fieldrequired.enable();
		fielderrormsg.enable();
		// Mask suggestions depend on datatype; a column that passes none of the three datatype
		// tests gets no suggested masks.
		fieldeditmask.clear();
		if (JDPUtils.isOdbcInt (target.columnDatatype[columnIndexes[listIndex]])) {
			fieldeditmask.addItem ("999,999,999,999");
			fieldeditmask.addItem ("$999,999,999,999");
			fieldeditmask.addItem ("99%");
		}
		if (JDPUtils.isOdbcFloat (target.columnDatatype[columnIndexes[listIndex]])) {
			fieldeditmask.addItem ("999,999,999,999.00");
			fieldeditmask.addItem ("$999,999,999,999.00");
			fieldeditmask.addItem ("99.00%");
		}
		if (JDPUtils.isOdbcChar (target.columnDatatype[columnIndexes[listIndex]])) {
			fieldeditmask.addItem ("___-__-____");
			fieldeditmask.addItem ("(___)___-____");
		}
		// Joined columns have a dot after the first character and no "a." anywhere, so "b.name"
		// qualifies but "a.id" does not; they and identity columns are shown as not editable and
		// not required, with default and error message disabled.
		if ((fieldSql[listIndex].indexOf (".") > 0
				&& fieldSql[listIndex].indexOf ("a.") < 0)
				|| target.columnIsIdentity[columnIndexes[listIndex]]) {
			fieldeditable.disable();
			fieldeditable.select ("No");
			fielddefault.disable();
			fieldrequired.disable();
			fieldrequired.select ("No");
			fielderrormsg.disable();
			// Joined-table and identity columns fall back to a plain TextField
			if (fieldtype.getSelectedItem().equals ("JDPChoice")
					|| fieldtype.getSelectedItem().equals ("JDPComboBox")
					|| fieldtype.getSelectedItem().equals ("JDPSpinner")
					|| fieldtype.getSelectedItem().equals ("JDPDate")) {
				fieldType[listIndex] = "TextField";
			}
			// Reselects the type so the widget shows the value, which may have been replaced by
			// TextField just above.
			fieldtype.select (fieldType[listIndex]);
		}
		fieldlabelcolor.select (fieldLabelColor[listIndex]);
		fieldtextcolor.select (fieldTextColor[listIndex]);
		fieldbackcolor.select (fieldBackColor[listIndex]);
		fielddefault.setText (fieldDefault[listIndex]);
		fielderrormsg.setText (fieldErrorMsg[listIndex]);
		fieldeditmask.setText (fieldEditMask[listIndex]);
		checkedvalue.setText (checkedValue[listIndex]);
		uncheckedvalue.setText (uncheckedValue[listIndex]);
		checkboxlabel.setText (checkboxLabel[listIndex]);
		// Choice, combo, spinner and date fields are shown as not required, so the next
		// updateArrays stores "No" for them.
		if (fieldType[listIndex].equals ("JDPChoice")
				|| fieldType[listIndex].equals ("JDPComboBox")
				|| fieldType[listIndex].equals ("JDPSpinner")
				|| fieldType[listIndex].equals ("JDPDate")) {
			fieldrequired.select ("No");
		}

		if (fieldType[listIndex].equals ("TextField")
				|| fieldType[listIndex].equals ("JDPSpinner")
				|| fieldType[listIndex].equals ("JDPDate")) {
			sizeLabel.setText ("Field Size:");
		} else {
			sizeLabel.setText ("Columns:");
		}

		// Sets which parts of the choice panel are visible for this type, then loads that panel's
		// own slot at the same index.
		setChoicePanel (listIndex);
		thisChoicePanel.loadItem (listIndex);

		((CardLayout)rowSizePanel.getLayout()).show (rowSizePanel,
			fieldType[listIndex]);

		// JDPComboBox and RadioButtons share the JDPChoice card; RadioButtons, for example, shows
		// "JDPChoice".
		String fieldTypeCard = fieldType[listIndex];
		if (fieldType[listIndex].equals ("JDPComboBox") 
				|| fieldType[listIndex].equals ("RadioButtons")) {
			fieldTypeCard = "JDPChoice";
		}
		((CardLayout)cardPanel.getLayout()).show (cardPanel, fieldTypeCard);
		// Lays out and repaints both panels so the swapped cards and new labels show at once.
		centerTopPanel.layout();
		centerMainPanel.layout();
		centerMainPanel.paintAll (centerMainPanel.getGraphics());
		centerTopPanel.paintAll (centerMainPanel.getGraphics());
	}

	/**
	 * Writes every widget into slot currentSelection and keeps the cards and size caption in step
	 * with the type; it does nothing before any column is selected. It runs before each selection
	 * change, save and Accept, so the widgets must still show that slot.
	 */
	void updateArrays() {
		if (currentSelection < 0) {
			return;
		}
		// A joined column can't keep a choice, combo, spinner or date type; the widget is set to
		// TextField before its value is stored.
		if (fieldSql[currentSelection].indexOf (".") > 0
				&& fieldSql[currentSelection].indexOf ("a.") < 0
				&& (fieldtype.getSelectedItem().equals ("JDPChoice")
				|| fieldtype.getSelectedItem().equals ("JDPComboBox")
				|| fieldtype.getSelectedItem().equals ("JDPSpinner")
				|| fieldtype.getSelectedItem().equals ("JDPDate"))) {
			fieldtype.select ("TextField");
		}
		// When the type differs from the stored one, sibling references are fetched again and the
		// layout screen's lastLine becomes -1, which makes Accept refresh that screen.
		if (!fieldtype.getSelectedItem().equals (fieldType[currentSelection])) {
			retrieveColumns();
			if (targetScreen != null) {
				targetScreen.lastLine = -1;
			}
		}
		includeInUpdateSql[currentSelection] = includeinupdatesql.getSelectedItem(); 
		fieldType[currentSelection] = fieldtype.getSelectedItem();
		fieldSql[currentSelection] = fieldsql.getText(); 
		mousePtrText[currentSelection] = mouseptrtext.getText();
		statusBarText[currentSelection] = statusbartext.getText();
		// The size goes back into target's shared columnLength array, not into an array of this
		// class.
		target.columnLength[columnIndexes[currentSelection]] = fieldsize.getText();
		textAreaRows[currentSelection] = textarearows.getText();
		fieldEditable[currentSelection] = fieldeditable.getSelectedItem();
		fieldLabelColor[currentSelection] = fieldlabelcolor.getSelectedItem(); 
		fieldTextColor[currentSelection] = fieldtextcolor.getSelectedItem(); 
		fieldBackColor[currentSelection] = fieldbackcolor.getSelectedItem(); 
		fieldDefault[currentSelection] = fielddefault.getText();
		fieldRequired[currentSelection] = fieldrequired.getSelectedItem();
		fieldErrorMsg[currentSelection] = fielderrormsg.getText();
		fieldEditMask[currentSelection] = fieldeditmask.getText();
		checkedValue[currentSelection] = checkedvalue.getText();
		uncheckedValue[currentSelection] = uncheckedvalue.getText();
		checkboxLabel[currentSelection] = checkboxlabel.getText();
		// Same caption rule as loadItem: "Field Size:" for TextField, JDPSpinner and JDPDate,
		// "Columns:" for the rest.
		if (!fieldType[currentSelection].equals ("TextField")
				&& !fieldType[currentSelection].equals ("JDPSpinner")
				&&! fieldType[currentSelection].equals ("JDPDate")) {
			sizeLabel.setText ("Columns:");
		} else {
			sizeLabel.setText ("Field Size:");
		}

		// The choice panel stores its own fields for the same slot before its visible parts are
		// set for the type.
		thisChoicePanel.updateArrays (currentSelection);
		setChoicePanel (currentSelection);

		((CardLayout)rowSizePanel.getLayout()).show (rowSizePanel,
			fieldType[currentSelection]);
		// Shows the matching card, mapping JDPComboBox and RadioButtons to "JDPChoice" as loadItem
		// does.
		String fieldTypeCard = fieldType[currentSelection];
		if (fieldType[currentSelection].equals ("JDPComboBox") 
				|| fieldType[currentSelection].equals ("RadioButtons")) {
			fieldTypeCard = "JDPChoice";
		}
		((CardLayout)cardPanel.getLayout()).show (cardPanel, fieldTypeCard);
	}

	/**
	 * JDPComboBox hides the actual-value list, its label and the actual-value fields and shows
	 * vlPanel; RadioButtons shows the actual-value parts and hides vlPanel; every other type shows
	 * both.
	 */
	void setChoicePanel (int selectedIndex) {
		if (fieldType[selectedIndex].equals ("JDPComboBox")) {
			thisChoicePanel.columnactuallist.hide();
			thisChoicePanel.actualLabel.hide();
			for (int index=0; index<thisChoicePanel.actualchoicevalue.length; index++) {
				thisChoicePanel.actualchoicevalue[index].hide();
			}
			thisChoicePanel.vlPanel.show();
		} else if (fieldType[selectedIndex].equals ("RadioButtons")) {
			thisChoicePanel.columnactuallist.show();
			thisChoicePanel.actualLabel.show();
			for (int index=0; index<thisChoicePanel.actualchoicevalue.length; index++) {
				thisChoicePanel.actualchoicevalue[index].show();
			}
			thisChoicePanel.vlPanel.hide();
		} else {
			thisChoicePanel.columnactuallist.show();
			thisChoicePanel.actualLabel.show();
			for (int index=0; index<thisChoicePanel.actualchoicevalue.length; index++) {
				thisChoicePanel.actualchoicevalue[index].show();
			}
			thisChoicePanel.vlPanel.show();
		}
	}

	void clearList () {
		columns.clear();
	}

	/**
	 * Rebuilds every per-column array from the columns now selected in target, with defaults, and
	 * refills the list and the locking choices. With no table or no selected column it leaves the
	 * list empty, and prompts for a table only when standalone. The arrays then keep their
	 * previous size and contents.
	 */
	void loadList () {
		clearList();
		if (target == null || target.columnName == null) {
			if (componentName.equals ("")) {
				user.mainmsg.setStatusMsg ("You must first select a Table.", 5);
			}
			return;
		}
		String parmCol[] = target.columns.getSelectedItems();
		int parmColIndex[] = target.columns.getSelectedIndexes();
		if (parmColIndex.length == 0) {
			if (componentName.equals ("")) {
				user.mainmsg.setStatusMsg ("You must first select a Table.", 5);
			}
			return;
		}
		int columnCount = 0;
		// Under "Combo" a first pass counts kept columns to size the arrays, and its test must
		// match the fill loop below. With "a.id", "a.name" and "b.title" selected and key "a.id",
		// the count is 2: "a.id" as a key and "b.title" as a joined column.
		if (moduleParameter.equals ("Combo")) {
			for (int listIndex=0; listIndex<parmCol.length; listIndex++) {
				if (parmCol[listIndex].indexOf (".") > 0
					&& parmCol[listIndex].indexOf ("a.") < 0
					|| (moduleParameter.equals ("Combo")
					&& target.keys.isSelected
					(user.u.listIndexOf (target.keys, parmCol[listIndex])))) {
					columnCount++;
				}
			}
		} else {
			// Without "Combo" every selected column is kept.
			columnCount = parmCol.length;
		}

		columnIndexes = new int[columnCount];
		fieldType = new String[columnCount];
		fieldSql = new String[columnCount];
		includeInUpdateSql = new String[columnCount];
		mousePtrText = new String[columnCount];
		statusBarText = new String[columnCount];
		textAreaRows = new String[columnCount];
		fieldEditable = new String[columnCount];
		fieldLabelColor = new String[columnCount];
		fieldTextColor = new String[columnCount];
		fieldBackColor = new String[columnCount];
		fieldDefault = new String[columnCount];
		fieldRequired = new String[columnCount];
		fieldErrorMsg = new String[columnCount];
		fieldEditMask = new String[columnCount];
		checkedValue = new String[columnCount];
		uncheckedValue = new String[columnCount];
		checkboxLabel = new String[columnCount];
		actualCompName = new String[columnCount];
		// The choice panel sizes its own arrays to the same count so indexes line up.
		thisChoicePanel.initList (columnCount);

		// The leading empty item means no locking column; only integer columns of the main table
		// are added below.
		lockingColumn.clear();
		lockingColumn.addItem ("");

		// listIndex counts kept slots, while parmIndex walks all selected columns, so the two
		// differ when columns are skipped.
		int listIndex = 0;
		for (int parmIndex=0; parmIndex<parmCol.length; parmIndex++) {
			if ((moduleParameter.equals ("Combo")
					&& parmCol[parmIndex].indexOf (".") > 0
					&& parmCol[parmIndex].indexOf ("a.") < 0)
					|| (moduleParameter.equals ("Combo")
					&& target.keys.isSelected
					(user.u.listIndexOf (target.keys, parmCol[parmIndex])))
					|| (!moduleParameter.equals ("Combo"))) {
				// Records where this slot's column sits in target, for the length, datatype and
				// identity lookups.
				columnIndexes[listIndex] = parmColIndex[parmIndex];
				fieldType[listIndex] = "TextField";
				fieldSql[listIndex] = parmCol[parmIndex];
				includeInUpdateSql[listIndex] = "Yes";
				mousePtrText[listIndex] = user.u.makeLabel (parmCol[parmIndex]);
				statusBarText[listIndex] = "";
				int colIndex = parmColIndex[parmIndex];
				int odbcType = target.columnDatatype[colIndex];
				textAreaRows[listIndex] = "3";
				fieldEditable[listIndex] = "Yes";
				fieldRequired[listIndex] = "No";
				// Date columns default to the JDPDate type and to required.
				if (JDPUtils.isOdbcDate (odbcType)) {
					fieldRequired[listIndex] = "Yes";
					fieldType [listIndex] = "JDPDate";
				}
				// Joined columns are never editable, required or offered as locking columns; a
				// joined date column keeps the JDPDate type here until loadItem changes it.
				if (fieldSql[listIndex].indexOf (".") > 0 
						&& fieldSql[listIndex].indexOf ("a.") < 0) {
					fieldEditable[listIndex] = "No";
					fieldRequired[listIndex] = "No";
				} else {
					if (JDPUtils.isOdbcInt (odbcType)) {
						lockingColumn.addItem (fieldSql[listIndex]);
					}
				}
				fieldLabelColor[listIndex] = "Black";
				fieldTextColor[listIndex] = "Black";
				fieldBackColor[listIndex] = "White";
				fieldDefault[listIndex] = "";
				fieldErrorMsg[listIndex] = "";
				fieldEditMask[listIndex] = "";
				checkedValue[listIndex] = "Y";
				uncheckedValue[listIndex] = "N";
				checkboxLabel[listIndex] = mousePtrText[listIndex];
				actualCompName[listIndex] = "";
				columns.addItem (parmCol[parmIndex], 8);
				thisChoicePanel.loadList (listIndex);
				listIndex += 1;
			}
		}
		// Shows the number of kept columns, for example 2 in the "Combo" case above.
		listCount.setText (Integer.toString (listIndex));
		lockingColumn.layoutChoice();
		// Fills the choice panel's table list after all slots are loaded.
		thisChoicePanel.loadTableList();
	}

	/**
	 * Sets includeInUpdateSql to "No" in each slot whose SQL text equals the chosen locking
	 * column, and does nothing when the choice is empty. A column chosen earlier is not switched
	 * back to "Yes".
	 */
	void checkLockingColumns() { 
		String lockColumnName = lockingColumn.getSelectedItem();
		if (lockColumnName == null || lockColumnName.equals ("")) {
			return;
		}
		for (int index=0; index<includeInUpdateSql.length; index++) {
			if (fieldSql[index].equals (lockColumnName)) {
				includeInUpdateSql[index] = "No";
			}
		}
	} 

	/**
	 * Resets the widgets to fixed defaults and shows the TextField cards; the per-column arrays
	 * are left alone.
	 */
	void clearFields () {
		fieldtype.select ("TextField");
		fieldsql.setText ("");
		includeinupdatesql.select ("Yes");
		mouseptrtext.setText ("");
		statusbartext.setText ("");
		fieldsize.setText ("");
		textarearows.setText ("");
		fieldeditable.select ("Yes");
		fieldlabelcolor.select ("Black");
		fieldtextcolor.select ("Black");
		fieldbackcolor.select ("White");
		fielddefault.setText ("");
		fieldrequired.select ("Yes");
		fielderrormsg.setText ("");
		fieldeditmask.setText ("");
		checkedvalue.setText ("Y");
		uncheckedvalue.setText ("N");
		checkboxlabel.setText ("N");
		thisChoicePanel.clearFields ();
		((CardLayout)cardPanel.getLayout()).show (cardPanel, "TextField");
		((CardLayout)rowSizePanel.getLayout()).show (rowSizePanel, "TextField");
	}

	/**
	 * Stores each per-column array, the use-tabs, tab-names and locking widgets, and
	 * target.columnLength under "JDPScreenSettings" plus componentName. The choice panel then
	 * saves under the same component name. The item names must match those used in
	 * restoreSelections and removeSelections. It returns true in every case.
	 */
	boolean saveSelections() {
		JDPSaveProps saveProps = user.saveProperties;
		String moduleName = "JDPScreenSettings" + componentName;
		saveProps.saveObject ((Object)fieldType, moduleName, "fieldType");
		saveProps.saveObject ((Object)fieldSql, moduleName, "fieldSql");
		saveProps.saveObject ((Object)includeInUpdateSql, moduleName, "includeInUpdateSql");
		saveProps.saveObject ((Object)mousePtrText, moduleName, "mousePtrText");
		saveProps.saveObject ((Object)statusBarText, moduleName, "statusBarText");
		saveProps.saveObject ((Object)textAreaRows, moduleName, "textAreaRows");
		saveProps.saveObject ((Object)fieldEditable, moduleName, "fieldEditable");
		saveProps.saveObject ((Object)fieldLabelColor, moduleName, "fieldLabelColor");
		saveProps.saveObject ((Object)fieldTextColor, moduleName, "fieldTextColor");
		saveProps.saveObject ((Object)fieldBackColor, moduleName, "fieldBackColor");
		saveProps.saveObject ((Object)fieldDefault, moduleName, "fieldDefault");
		saveProps.saveObject ((Object)fieldRequired, moduleName, "fieldRequired");
		saveProps.saveObject ((Object)fieldErrorMsg, moduleName, "fieldErrorMsg");
		saveProps.saveObject ((Object)fieldEditMask, moduleName, "fieldEditMask");
		saveProps.saveObject ((Object)checkedValue, moduleName, "checkedValue");
		saveProps.saveObject ((Object)uncheckedValue, moduleName, "uncheckedValue");
		saveProps.saveObject ((Object)checkboxLabel, moduleName, "checkboxLabel");
		saveProps.saveObject ((Object)actualCompName, moduleName, "actualCompName");
		saveProps.saveObject (useTabs, moduleName, "useTabs");
		saveProps.saveObject (tabNames, moduleName, "tabNames");
		saveProps.saveObject (lockingColumn, moduleName, "lockingColumn");
		saveProps.saveObject ((Object)target.columnLength, moduleName, "columnLength");
		thisChoicePanel.setComponentName (componentName); 
		thisChoicePanel.saveSelections();
		return true;
	}

	/**
	 * Removes the per-column arrays and the three widget settings stored under the same key, then
	 * has the choice panel remove its own; it returns true in every case.
	 */
	boolean removeSelections() {
		JDPSaveProps saveProps = user.saveProperties;
		String moduleName = "JDPScreenSettings" + componentName;
		saveProps.removeObject ((Object)fieldType, moduleName, "fieldType");
		saveProps.removeObject ((Object)fieldSql, moduleName, "fieldSql");
		saveProps.removeObject ((Object)includeInUpdateSql, moduleName, "includeInUpdateSql");
		saveProps.removeObject ((Object)mousePtrText, moduleName, "mousePtrText");
		saveProps.removeObject ((Object)statusBarText, moduleName, "statusBarText");
		saveProps.removeObject ((Object)textAreaRows, moduleName, "textAreaRows");
		saveProps.removeObject ((Object)fieldEditable, moduleName, "fieldEditable");
		saveProps.removeObject ((Object)fieldLabelColor, moduleName, "fieldLabelColor");
		saveProps.removeObject ((Object)fieldTextColor, moduleName, "fieldTextColor");
		saveProps.removeObject ((Object)fieldBackColor, moduleName, "fieldBackColor");
		saveProps.removeObject ((Object)fieldDefault, moduleName, "fieldDefault");
		saveProps.removeObject ((Object)fieldRequired, moduleName, "fieldRequired");
		saveProps.removeObject ((Object)fieldErrorMsg, moduleName, "fieldErrorMsg");
		saveProps.removeObject ((Object)fieldEditMask, moduleName, "fieldEditMask");
		saveProps.removeObject ((Object)checkedValue, moduleName, "checkedValue");
		saveProps.removeObject ((Object)uncheckedValue, moduleName, "uncheckedValue");
		saveProps.removeObject ((Object)checkboxLabel, moduleName, "checkboxLabel");
		saveProps.removeObject ((Object)actualCompName, moduleName, "actualCompName");
		saveProps.removeObject (useTabs, moduleName, "useTabs");
		saveProps.removeObject (tabNames, moduleName, "tabNames");
		saveProps.removeObject (lockingColumn, moduleName, "lockingColumn");
		thisChoicePanel.setComponentName (componentName); 
		thisChoicePanel.removeSelections();
		return true;
	}

	/**
	 * Lays saved settings over the arrays loadList built, reading from user.prevProperties when
	 * that is set and from user.saveProperties otherwise. It needs target non-null and the arrays
	 * and columnIndexes already sized, and it returns true in every case.
	 */
	boolean restoreSelections() {
		JDPSaveProps saveProps = user.saveProperties;
		if (user.prevProperties != null) {
			saveProps = user.prevProperties;
		}
		String moduleName = "JDPScreenSettings" + componentName;
		// Defaults are set before the restore; restored widget values, when found, replace them.
		tabNames.setText ("");
		useTabs.select ("No");
		String fieldTypeTemp[] = (String[])saveProps.restoreObject ((Object)fieldType, moduleName, "fieldType");
		String fieldSqlTemp[] = (String[])saveProps.restoreObject ((Object)fieldSql, moduleName, "fieldSql");
		String includeInUpdateSqlTemp[] = (String[])saveProps.restoreObject ((Object)includeInUpdateSql, moduleName, "includeInUpdateSql");
		String mousePtrTextTemp[] = (String[])saveProps.restoreObject ((Object)mousePtrText, moduleName, "mousePtrText");
		String statusBarTextTemp[] = (String[])saveProps.restoreObject ((Object)statusBarText, moduleName, "statusBarText");
		String textAreaRowsTemp[] = (String[])saveProps.restoreObject ((Object)textAreaRows, moduleName, "textAreaRows");
		String fieldEditableTemp[] = (String[])saveProps.restoreObject ((Object)fieldEditable, moduleName, "fieldEditable");
		String fieldLabelColorTemp[] = (String[])saveProps.restoreObject ((Object)fieldLabelColor, moduleName, "fieldLabelColor");
		String fieldTextColorTemp[] = (String[])saveProps.restoreObject ((Object)fieldTextColor, moduleName, "fieldTextColor");
		String fieldBackColorTemp[] = (String[])saveProps.restoreObject ((Object)fieldBackColor, moduleName, "fieldBackColor");
		String fieldDefaultTemp[] = (String[])saveProps.restoreObject ((Object)fieldDefault, moduleName, "fieldDefault");
		String fieldRequiredTemp[] = (String[])saveProps.restoreObject ((Object)fieldRequired, moduleName, "fieldRequired");
		String fieldErrorMsgTemp[] = (String[])saveProps.restoreObject ((Object)fieldErrorMsg, moduleName, "fieldErrorMsg");
		String fieldEditMaskTemp[] = (String[])saveProps.restoreObject ((Object)fieldEditMask, moduleName, "fieldEditMask");
		String checkedValueTemp[] = (String[])saveProps.restoreObject ((Object)checkedValue, moduleName, "checkedValue");
		String uncheckedValueTemp[] = (String[])saveProps.restoreObject ((Object)uncheckedValue, moduleName, "uncheckedValue");
		String checkboxLabelTemp[] = (String[])saveProps.restoreObject ((Object)checkboxLabel, moduleName, "checkboxLabel");
		String actualCompNameTemp[] = (String[])saveProps.restoreObject ((Object)actualCompName, moduleName, "actualCompName");
		saveProps.restoreObject (useTabs, moduleName, "useTabs");
		saveProps.restoreObject (tabNames, moduleName, "tabNames");
		saveProps.restoreObject (lockingColumn, moduleName, "lockingColumn");
		// The enabled state of the tab names follows the restored use-tabs choice.
		if (useTabs.getSelectedItem().equals ("Yes")) {
			tabNames.enable ();
		} else {
			tabNames.disable ();
		}
		// Sets the comparison base so an Accept without tab changes does not rebuild the layout
		// screen's tabs.
		prevTabs = tabNames.getText();
		// restoreObject is always passed a non-null array here, an empty one when target has no
		// lengths.
		if (target.columnLength == null) {
			target.columnLength = new String[0]; 
		}
		String columnLengthTemp[] = (String[])saveProps.restoreObject ((Object)target.columnLength, moduleName, "columnLength");

		// Every saved array is read by the length of the saved fieldType, as far as the current
		// arrays reach. The other saved arrays must be at least that long.
		if (fieldTypeTemp != null) {
			// Copying stops at the shorter length: 5 saved slots and 3 current columns copy slots
			// 0 to 2, and extra current slots keep loadList defaults.
			for (int index=0; index<fieldTypeTemp.length && index<fieldType.length; index++) {
				fieldType[index] = fieldTypeTemp[index]; 
				fieldSql[index] = fieldSqlTemp[index]; 
				includeInUpdateSql[index] = includeInUpdateSqlTemp[index]; 
				mousePtrText[index] = mousePtrTextTemp[index]; 
				statusBarText[index] = statusBarTextTemp[index]; 
				textAreaRows[index] = textAreaRowsTemp[index]; 
				fieldEditable[index] = fieldEditableTemp[index]; 
				fieldLabelColor[index] = fieldLabelColorTemp[index]; 
				fieldTextColor[index] = fieldTextColorTemp[index]; 
				fieldBackColor[index] = fieldBackColorTemp[index]; 
				fieldDefault[index] = fieldDefaultTemp[index]; 
				fieldRequired[index] = fieldRequiredTemp[index]; 
				fieldErrorMsg[index] = fieldErrorMsgTemp[index]; 
				fieldEditMask[index] = fieldEditMaskTemp[index]; 
				checkedValue[index] = checkedValueTemp[index]; 
				uncheckedValue[index] = uncheckedValueTemp[index]; 
				checkboxLabel[index] = checkboxLabelTemp[index]; 
				actualCompName[index] = actualCompNameTemp[index]; 
				// A saved empty length leaves target's current length in place; the saved array
				// must reach each mapped column index.
				if (!columnLengthTemp[columnIndexes[index]].equals ("")) {
					target.columnLength[columnIndexes[index]] = columnLengthTemp[columnIndexes[index]];
				}
				// A saved type of "Choice" becomes "JDPChoice", the item fieldtype offers.
				if (fieldType[index].equals ("Choice")) { 
					fieldType[index] = "JDPChoice";
				}
			}
		}
		// The choice panel restores its own arrays under the same component name.
		thisChoicePanel.setComponentName (componentName); 
		thisChoicePanel.restoreSelections();
		return true;
	}
}
