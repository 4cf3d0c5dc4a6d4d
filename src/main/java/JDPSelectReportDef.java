/*
 * Builds a panel where the user moves columns chosen on a column-selection screen into an ordering
 * list, sets a report title, a where clause and a row limit, and flags a subtotal and a grand
 * total for each ordering column. It finds its peer screens through the shared user.gParm list,
 * and it registers itself there under "SelectReportDef" plus the component name. The per-column
 * flags live in two boolean arrays built by loadList. They are kept in step with the two combo
 * boxes through currentSelection, which updateArrays writes back before a list selection changes
 * it. Accept saves everything to the user's property store, refreshes the settings and grid peers,
 * and moves on to the next tab, while Reset rebuilds the screen from saved selections.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * Provides selection of columns to report on and ordering of columns
 * and options.
 * <br>
 */
public class JDPSelectReportDef extends JDPClassLayout
{

	/**
	 * Column-selection screen found in user.gParm by retrieveColumns; its selected columns and
	 * table name feed loadList.
	 */
	JDPSelectColumns            target;
	JDPGridSettings             targetSettings;
	JDPGridLayout               targetGrid;
	JDPPopupMessage             popuppanel;
	JDPList                     columns, groupBy;
	TextField                   reportTitle;
	JDPComboBox                 totalsOnly, subtotal, grandtotal;
	TextField                   maxRows,pfromwhereclause;

	/**
	 * Two-element registration entry, the key string followed by this panel, appended to
	 * user.gParm so peers can look this screen up.
	 */
	Vector 			gParmObject;
	/**
	 * Subtotal and grand-total flags, one per selected column, indexed by position in groupBy when
	 * read by loadItem; allocated only when loadList finds selected columns.
	 */
	boolean			subTotal[], grandTotal[];
	/**
	 * Position in groupBy whose flags the combo boxes currently show; -1 means none, so
	 * updateArrays then writes nothing.
	 */
	int			currentSelection = -1;
	JDPTabSelectPanel       tabPanel;

	/**
	 * Initializes fields with their default values
	 */
	public void InitClass(JDPUser aUser, java.awt.Panel aPanel,
				String propertiesName)
	{
		user = aUser;
		moduleName = "SelectReportDef";

		// A name such as "JDPLayoutMgr:X" yields componentName "X", since 13 is the prefix length.
		// That suffix is added to every gParm and property key so separate instances keep their
		// own entries.
		if(propertiesName.startsWith("JDPLayoutMgr:") == true)
		{
			componentName = propertiesName.substring(13);
			propertiesName = "";
		}

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, aPanel);
		aPanel.add(popuppanel);

		Panel      mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout());

		Panel      listPanel = new Panel();
		listPanel.setLayout(new BorderLayout());

		Panel      buttonPanel = new Panel();
		buttonPanel.setLayout(new GridLayout(4, 1));

		Panel      mainEndPanel = new Panel();
		mainEndPanel.setLayout(new JDPRowLayout(1,1));

		Panel	   totEndPanel = new Panel();
		totEndPanel.setLayout(new BorderLayout());


		Panel centerPanel = new Panel();
		centerPanel.setLayout(new BorderLayout());

		Panel centerWestPanel = new Panel();
		centerWestPanel.setLayout(new JDPLineLayout(1));

		JDPScrollPanel endPanel = new JDPScrollPanel();

		reportTitle = new TextField("", 30);
		totalsOnly = new JDPComboBox(user, "", 5);
		totalsOnly.setEditable(false);
		totalsOnly.addItem("No");
		totalsOnly.addItem("Yes");

		// Defaults to an always-true where clause and a 5000-row cap.
		pfromwhereclause= new TextField("(1=1)", 30);
		maxRows = new TextField("5000", 10);

		mainEndPanel.add("Left", new JDPWrapLabel(user, "Report Title:"));
		mainEndPanel.add("Right", reportTitle);
		mainEndPanel.add("Left", new JDPWrapLabel(user, "Special Where Clause:"));
		mainEndPanel.add("Right", pfromwhereclause);
		mainEndPanel.add("Left", new JDPWrapLabel(user,
				"Maximum rows to report on:"));
		mainEndPanel.add("Right", maxRows);

		mainPanel.add("North", mainEndPanel);

		subtotal = new JDPComboBox(user, "", 5);
		subtotal.setEditable(false);
		subtotal.addItem("No");
		subtotal.addItem("Yes");

		grandtotal = new JDPComboBox(user, "", 5);
		grandtotal.setEditable(false);
		grandtotal.addItem("No");
		grandtotal.addItem("Yes");

		endPanel.add("Left", new JDPWrapLabel(user, "For this column:"));
		endPanel.add("Right", new Panel());
		endPanel.add("Left", new JDPWrapLabel(user, "Display a subtotal:"));
		endPanel.add("Right", subtotal);
		endPanel.add("Left", new JDPWrapLabel(user, "Display a grand total:"));
		endPanel.add("Right", grandtotal);
		endPanel.add("Left", new Label(""));
		endPanel.add("Left", new Label(""));

		groupBy = new JDPList(user);
		groupBy.setMinWidth(140);
		groupBy.setMinHeight(260);

		buttonPanel.add(new Label(""));
		buttonPanel.add(new Label(""));
		buttonPanel.add(new JDPButton("  >  "));
		buttonPanel.add(new JDPButton("  <  "));

		listPanel.add("Center", groupBy);

		columns = new JDPList(user);
		columns.setMinWidth(140);
		columns.setMinHeight(260);

		Panel      listPanel2 = new Panel();
		listPanel2.setLayout(new BorderLayout());
		listPanel2.add("Center", columns);

		centerWestPanel.add("Left", listPanel2);
		centerWestPanel.add("Left", buttonPanel);
		centerWestPanel.add("Left", listPanel);

		totEndPanel.add("North", endPanel);
		totEndPanel.add("Center", new Panel());

		JDPButtons buttonBar;
		String sButtons[] =         { "Accept", "Reset"};
		int    iButtons[] =         { 5, 6};
		buttonBar = new JDPButtons(user, sButtons, iButtons,
						JDPButtons.HORIZONTAL);
		popuppanel.addComponent(buttonBar.button[0],
			"Accept Selections", "Accept selections and proceed to next screen");
                popuppanel.addComponent(buttonBar.button[1],
			"Reset Selections", "Reset selections back to default settings");

		centerWestPanel.add("Left", totEndPanel);
		centerPanel.add("North", new JDPWrapLabel(user, "Choose the columns by which to order your report:"));
		centerPanel.add("Center", centerWestPanel);
		mainPanel.add("Center", centerPanel);
		JDPScrollPanel p = new JDPScrollPanel();
		p.add("Left", mainPanel);

		Panel q = new Panel();
		q.setLayout(new BorderLayout());
		q.add("Center", p);
		q.add("South", buttonBar);

		add("Center", new JDPChiselFramePanel(user,
			"Report definition and column grouping:", q, "North"));

		// Registering under moduleName plus componentName follows the same key scheme that
		// retrieveColumns uses to find peers, so peer screens can locate this panel.
		gParmObject = new Vector();
		gParmObject.addElement(moduleName+componentName);
		gParmObject.addElement(this);
		user.gParm.addElement(gParmObject);

		retrieveColumns();
		// The lists are rebuilt only when the column screen exists and already has column names;
		// otherwise they stay empty until refresh runs, on Reset.
		if (target != null && target.columnName != null) refresh();
		aPanel.paintAll(aPanel.getGraphics());
	}

	/**
	 * Handles mouse selections based on object that is selected and
	 * events that occur.
	 */
	public boolean handleEvent(Event evt)
	{
		String arg;
		int index;

		switch(evt.id)
		{
			// Exposing the tab panel only re-resolves the peer references; the lists are not
			// reloaded here.
			case Event.WINDOW_EXPOSE:
				if (evt.target instanceof JDPTabSelectPanel)
				{
					retrieveColumns();
					return(true);
				}
				return(false);

			case Event.KEY_PRESS:
				// Tab moves the cursor to the next field
				if (evt.key == 9)
				{
					if (evt.target.equals(reportTitle))
					{
						user.u.cursor(pfromwhereclause);
						return(true);
					}
					if (evt.target.equals(pfromwhereclause))
					{
						user.u.cursor(maxRows);
						return(true);
					}
					if (evt.target.equals(maxRows))
					{
						user.u.cursor(subtotal);
						return(true);
					}
					if (evt.target.equals(subtotal))
					{
						user.u.cursor(grandtotal);
						return(true);
					}
					if (evt.target.equals(grandtotal))
					{
						user.u.cursor(reportTitle);
						return(true);
					}
					return(true);
				}
				return(false);

			case Event.LIST_SELECT:
				if (evt.target instanceof JDPList)
				{
					// Writes back the combo values for the column shown so far, before
					// currentSelection moves to a new one.
					updateArrays();
					// Picking an entry in columns moves it straight to groupBy, just as the ">"
					// button does.
					if (evt.target.equals(columns))
					{
						groupBy.addItem(columns.getSelectedItem(),
							8);
						columns.delItem(columns.getSelectedIndex());
					}
					if (evt.target.equals(groupBy))
					{
						// load data
						index = groupBy.getSelectedIndex();
						loadItem(index);
						currentSelection = index;
					}
					return(true);
				}
				return(false);

			// Mouse movement is forwarded to the popup panel for hover help; returning false
			// leaves the event to other handlers too.
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return(false);
			case Event.ACTION_EVENT:
				if (evt.target instanceof TextField)
				{
					// Enter in any text field re-checks maxRows through isnumeric with
					// user.mainmsg; the event is consumed whatever the check returns.
					if (user.u.isnumeric(maxRows, user.mainmsg)) {}
					return(true);
				}
				if (evt.target instanceof JDPComboBox)
				{
				// Combo changes are not stored here; updateArrays captures them on the next list
				// selection or on Accept.
				if (groupBy.getSelectedIndex() < 0)
					user.mainmsg.setStatusMsg("You must first select a "+
					"column for which to display totals", 7);
				return(true);
				}

				if (evt.target instanceof Button)
				{
					arg = (String)evt.arg;
					// Button labels are padded, as "  >  ", so they are trimmed before comparing.
					if ((arg.trim().compareTo(">") == 0) &&
						(columns.getSelectedIndex() >= 0))
					{
						groupBy.addItem(columns.getSelectedItem(),
							8);
						columns.delItem(columns.getSelectedIndex());
					}
					if ((arg.trim().compareTo("<") == 0) &&
						(groupBy.getSelectedIndex() >= 0))
					{
						columns.addItem(groupBy.getSelectedItem(),
							8);
						groupBy.delItem(groupBy.getSelectedIndex());
					}
					if (arg.trim().compareTo("Accept") == 0)
					{
						// A non-numeric row limit stops Accept before anything is saved.
						if (user.u.isnumeric(maxRows,
							user.mainmsg) == false)
							return(true);
						updateArrays();
						// Saving happens before the empty check, so an empty ordering list is
						// still written to the property store.
						saveSelections();
						if (groupBy.countItems() == 0)
						{
							user.mainmsg.setStatusMsg(
		    			   "You must choose a column by which to order "+
		                       "your report.", 5);
							return(true);
						}
						if (targetSettings != null)
						{
							targetSettings.refresh();
						}
						if (targetGrid != null)
						{
							targetGrid.refresh();
						}
						// With no component name, the main menu panel advances; otherwise the tab
						// panel that JDPUtils finds for this component advances, if there is one.
						if (componentName.equals(""))
						{
							user.jdpMenuPanel.loadNextTab();
						}else
						{
							tabPanel = JDPUtils.getTabPanel(
			 							this);
							if (tabPanel != null)
							{
								tabPanel.loadNextTab();
							}
						}
						user.mainmsg.setStatusMsg("Selections accepted.", 5);
						return(true);
					}
					if (arg.trim().compareTo("Reset") == 0)
					{
						refresh();
						return(true);
					}
				}
			// Any other action event is consumed.
			return(true);
		default:
			return(false);
		}
	}

	/**
	 * Clears and refreshes this screen based on previously made selections.
	 */
	void refresh()
	{
		// The order matters: the combos reset, currentSelection -1 stops a stale write-back, peers
		// are re-found, loadList rebuilds the lists and arrays, and then the saved values are laid
		// over them.
		clearFields();
		currentSelection = -1;
		retrieveColumns();
		loadList();
		restoreSelections();
	}

	/**
	 *  Retrieve the column values from the previous screen.
	 */
	void retrieveColumns()
	{
		Vector      vTemp;

		// Each Vector entry is read as a key followed by an object. For componentName "X", the key
		// "SelectColumnsX" sets target, and the last matching entry wins for each of the three
		// keys.
		for (int i=0;i<user.gParm.size();i++)
		{
			if (user.gParm.elementAt(i) instanceof Vector)
			{
				vTemp = (Vector)user.gParm.elementAt(i);
				if (((String)vTemp.elementAt(0)).compareTo(
					"SelectColumns" + componentName) == 0)
					target = (JDPSelectColumns)vTemp.elementAt(1);
				if (((String)vTemp.elementAt(0)).compareTo(
					"GridSettings" + componentName) == 0)
					targetSettings = (JDPGridSettings)vTemp.elementAt(1);
				if (((String)vTemp.elementAt(0)).compareTo(
		            "GridLayout" + componentName) == 0)
		            targetGrid = (JDPGridLayout)vTemp.elementAt(1);
			}
		}
	}


	/**
	 * Retrieves column information and display to user.
	 */
	void loadItem(int index)
	{
		// index is a groupBy position, so subTotal and grandTotal must already hold at least
		// index+1 entries from loadList.
		if (subTotal[index])
			subtotal.select("Yes");
		else
			subtotal.select("No");
		if (grandTotal[index])
			grandtotal.select("Yes");
		else
			grandtotal.select("No");
	}

	/**
	 * Stores the subtotal and grand total choices for the currently
	 * selected column.
	 */
	void updateArrays()
	{
		if (currentSelection < 0)
		return;
		subTotal[currentSelection] =
			subtotal.getSelectedItem().equals("Yes");
		grandTotal[currentSelection] =
			grandtotal.getSelectedItem().equals("Yes");
	}


	/**
	 * Clears out columns from the list box.
	 */
	void clearList()
	{
		columns.clear();
		groupBy.clear();
	}

	/**
	 * Retrieves list of columns for the report and displays the
	 * column names to the user.
	 */
	void loadList()
	{
		clearList();
		// Lists are filled only when the column screen exists, has column names and has at least
		// one selected column.
		if ((target != null) && (target.columnName != null) &&
			(target.columns.getSelectedIndexes().length != 0))
		{
			// if no reportTitle - default it
			if (reportTitle.getText().equals(""))
			{
				String tmp;
				// The default title keeps the text after the first dot, upper-cased. For example,
				// "sales.orders" becomes "ORDERS REPORT".
				tmp = target.table.getText().toUpperCase();
				int offset = tmp.indexOf(".");
				if (offset >= 0)
					tmp = tmp.substring(offset+1);
				tmp += " REPORT";
				reportTitle.setText(tmp);
			}

			String items[] = target.columns.getSelectedItems();
			int    len = items.length;
			// Fresh arrays on every load, all false, with a length equal to the number of selected
			// columns.
			subTotal = new boolean[len];
			grandTotal = new boolean[len];
			for (int i=0;i<items.length;i++)
			{
				subTotal[i] = false;
				grandTotal[i] = false;
				// Every selected column starts in columns, and groupBy starts empty until
				// restoreSelections fills it.
				columns.addItem(items[i], 8);
			}
		}
		else if (componentName.equals("") && isShowing())
			user.mainmsg.setStatusMsg("You must first select a Table.", 5);
	}


	/**
	 * Clears out subtotal and grandtotal fields of previous entries.
	 */
	void clearFields()
	{
		// Only the combos are reset; the text fields keep their text, so a title already entered
		// is not replaced by the default in loadList.
		subtotal.select("No");
		grandtotal.select("No");
	}

	/**
	 * Saves any current selections.
	 */
	boolean saveSelections()
	{
		// Keys are "JDPSelectReportDef" plus componentName; the extra argument 1 on groupBy is
		// matched by the restore call.
		JDPSaveProps saveProp = user.saveProperties;
		String s;
		s = "JDPSelectReportDef" + componentName;

		saveProp.saveObject(groupBy, s, "groupBy",1);
		saveProp.saveObject(reportTitle, s, "reportTitle");
		saveProp.saveObject(maxRows, s, "maxRows");
		saveProp.saveObject(pfromwhereclause, s, "pfromwhereclause");
		saveProp.saveObject(subTotal, s, "subTotal");
		saveProp.saveObject(grandTotal, s, "grandTotal");
		return(true);
	}

	/**
	 * Removes each property under the same keys that saveSelections writes.
	 */
	boolean removeSelections()
	{
		JDPSaveProps saveProp = user.saveProperties;
		String s;
		s = "JDPSelectReportDef" + componentName;

		saveProp.removeObject(groupBy, s, "groupBy");
		saveProp.removeObject(reportTitle, s, "reportTitle");
		saveProp.removeObject(maxRows, s, "maxRows");
		saveProp.removeObject(pfromwhereclause, s, "pfromwhereclause");
		saveProp.removeObject(subTotal, s, "subTotal");
		saveProp.removeObject(grandTotal, s, "grandTotal");
		return(true);
	}

	/**
	 * Restores any previous selections.
	 */
	boolean restoreSelections()
	{
		JDPSaveProps saveProp = user.saveProperties;
		// When prevProperties is set, it takes precedence over saveProperties as the restore
		// source.
		if (user.prevProperties != null)
			saveProp = user.prevProperties;
		String s;
		s = "JDPSelectReportDef" + componentName;

		saveProp.restoreObject(groupBy, s, "groupBy",1);
		saveProp.restoreObject(reportTitle, s, "reportTitle");
		saveProp.restoreObject(maxRows, s, "maxRows");
		saveProp.restoreObject(pfromwhereclause, s, "pfromwhereclause");
		boolean subTotalHold[], grandTotalHold[];
		subTotalHold = (boolean[])saveProp.restoreObject(subTotal, s,
			"subTotal");
		grandTotalHold = (boolean[])saveProp.restoreObject(grandTotal,
			s, "grandTotal");

		// Copies only the overlap of saved and current lengths. For example, with 5 saved flags
		// and 3 current columns, the first 3 are copied and the rest are dropped.
		if (subTotalHold != null)
		{
			for (int i=0;i<subTotalHold.length && i<subTotal.length;i++)
			{
				subTotal[i] = subTotalHold[i];
				grandTotal[i] = grandTotalHold[i];
			}
		}
		return(true);
	}
}
