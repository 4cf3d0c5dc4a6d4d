/*
 * Builds the configuration panel for a search-result list, where the user picks which selected
 * table columns become sort choices, how results are shown as a tree or flat list, and the general
 * count and where-clause settings. InitClass lays out the tabs and registers this panel in
 * user.gParm, then finds the sibling DSN, table and column panels there by name and fills its
 * lists from the columns chosen on the column panel. The column lists drive parallel per-column
 * arrays: selecting a column writes the edit fields back into the arrays at the previous index,
 * then loads the new one. Accept validates the inputs, flushes the edit fields, saves everything
 * under a key built from componentName, and then either moves to the next tab or, inside the
 * layout manager, builds a JDPSearchResults component from the settings. refresh rebuilds the
 * lists and reapplies saved or previous properties on top of them.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

public class JDPListLayout extends JDPClassLayout
{

	/**
	 * Sibling panels found by retrieveColumns in user.gParm; target supplies the columns and keys
	 * that loadList shows.
	 */
	JDPSelectDSN targetDSN;
	JDPSelectTable targetTable;
	JDPSelectColumns target;
	JDPLayoutMgr targetLayoutMgr;
	/**
	 * Cleared to empty after InitClass strips a "JDPLayoutMgr:" prefix into componentName.
	 */
	String moduleParameter;
	JDPPopupMessage popuppanel;

	JDPList columns;
	TextField maxRows;
	TextField pcounttext;
	TextField psortchoicetext;
	TextField psortchoicesql;
	JDPComboBox psortorder;
	JDPComboBox pinitchoice;
	TextField pfromwhereclause;
	Label listCount;

	JDPComboBox useTree;
	JDPList columns1;
	Label includeLabel;
	JDPList includeTree;
	TextField mainBranchText;
	JDPComboBox iconlist;
	JDPList uniqueTree;
	JDPComboBox mainBranchIcon;
	JDPComboBox mainIcon;
	TextField treeMinWidth;
	JDPComboBox displayCount;


	/**
	 * Parallel arrays built by loadList, one entry per column selected on the column panel,
	 * indexed by position in the columns list.
	 */
	String psortChoiceText[];
	String psortChoiceSql[];
	String psortOrder[];
        /**
         * Icon combo index per tree level, indexed by position in includeTree; sized to the column
         * count, which includeTree can never exceed because its items are moved from columns1.
         */
        int iconList[];
	/**
	 * Text of the sort choice marked as initial, or empty when none is; loadItem matches it by
	 * text, not by index.
	 */
	String pinitChoice = "";
	String pselectFields;
	String psdisplayFields[];
	String psortCh[];
	String psortChSql[];

	/**
	 * Registration record [name, this] added to user.gParm so other panels can locate this one.
	 */
	Vector gParmObject;

	/**
	 * Index whose values the edit fields currently hold; -1 means nothing is loaded, so
	 * updateArrays and updateArrays1 write nothing.
	 */
	int currentSelection = -1;
	int currentSelection1 = -1;
	JDPTabSelectPanel tabPanel;
	long lastEventTime;

	public void InitClass(JDPUser luser, Panel parentpanel,
	String moduleparameter	)
	{
		user = luser;
		moduleParameter = moduleparameter;
		moduleName = "ListLayout";

		if (moduleParameter.startsWith("JDPLayoutMgr:"))
		{
			// For example, a parameter of "JDPLayoutMgr:List1" gives componentName "List1"; an
			// empty componentName means the panel runs standalone.
			componentName =
			moduleParameter.substring("JDPLayoutMgr:".length());
			moduleParameter = "";
		}


		 this.setLayout( new BorderLayout());
		 this.setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, parentpanel);
		parentpanel.add(popuppanel);

		Panel rightSidePanel = new Panel();
		rightSidePanel.setLayout(new BorderLayout());

			Panel topRightSidePanel = new Panel();
			topRightSidePanel.setLayout(new BorderLayout());

			Panel buttonPanel = new Panel();
			buttonPanel.setLayout(new BorderLayout());

			Panel stylePanel = new Panel();
			stylePanel.setLayout(new BorderLayout());

			Panel treePanel = new Panel();
			treePanel.setLayout(new BorderLayout());

		
			Panel orderbypanel = new Panel();
			orderbypanel.setLayout(new BorderLayout());

			Panel generalPanel = new Panel();
			generalPanel.setLayout(new BorderLayout());


			JDPScrollPanel stylePanel1 = new JDPScrollPanel();
			JDPScrollPanel treePanel1 = new JDPScrollPanel();

 
			JDPScrollPanel orderbypanel1 = new JDPScrollPanel();
			JDPScrollPanel generalPanel1 = new JDPScrollPanel();



			stylePanel.add("Center" , new 
			JDPChiselFramePanel( user,
			"Result list style", stylePanel1 , "North"));

			treePanel.add("Center" , new
			JDPChiselFramePanel( user,
			"Define the format of the tree", treePanel1 , "North"));



			orderbypanel.add("Center" , new 
			JDPChiselFramePanel( user,
			"Define the order by pulldown", orderbypanel1 , "North"));

			generalPanel.add("Center" , new 
			JDPChiselFramePanel( user,
			"General settings", generalPanel1 , "North"));
 
		
			String JDPLabels[] = {
			"Style",
			"Tree Definition",
			"Ordering",
			"General"
			};

			Panel JDPPanels[] = {
			stylePanel,
			treePanel,
			orderbypanel,
			generalPanel
			};

			// Local variable: the tabPanel field is assigned only later, in the Accept branch
			// under the layout manager.
			JDPTabSelectPanel tabPanel = new JDPTabSelectPanel
			(user, JDPLabels, JDPPanels, "North");


			useTree = new JDPComboBox(user , "" , 15);
			useTree.setEditable( false);
			useTree.addItem("Tree Structure");
			useTree.addItem("List");

			columns1 = new JDPList( user);
			columns1.setMinWidth(90);
			columns1.setMinHeight( 80);

			includeTree = new JDPList( user);
			includeTree.setMinWidth(90);
			includeTree.setMinHeight( 80);

			mainBranchText = new TextField("" , 30);
			mainBranchIcon = new JDPComboBox(user , "" , 15);
			mainBranchIcon.setEditable( false);
			mainIcon = new JDPComboBox(user , "" , 15);
			mainIcon.setEditable( false);
                        iconlist = new JDPComboBox( user, "", 10);
			iconlist.setEditable( false);
                        // All three icon combos receive the same list in the same order, so a
                        // stored index means the same icon in each of them.
                        String tmpIcons[] = JDPTreePicker.getTreeIconList();
			for (int iTmpIcons = 0 ; iTmpIcons < tmpIcons.length ; 
			iTmpIcons++)
			{
                        	mainBranchIcon.addItem( tmpIcons[iTmpIcons]);
                        	mainIcon.addItem( tmpIcons[iTmpIcons]);
				iconlist.addItem(tmpIcons[iTmpIcons]);
			}

			uniqueTree = new JDPList(user);
			uniqueTree.allowMultipleSelections(true);
			uniqueTree.setMinWidth(90);
			uniqueTree.setMinHeight(80);

			// Default tree width in pixels; Accept checks that it is numeric before
			// loadLayoutComponent parses it.
			treeMinWidth = new TextField( "130" , 7);

			maxRows = new TextField( "100" , 10);
			displayCount = new JDPComboBox( user , "" , 5);
			displayCount.setEditable( false);
			displayCount.addItem( "Yes");
			displayCount.addItem( "No");

			pcounttext = new TextField( "Total Entries:" , 15);
			psortchoicetext = new TextField( "" , 20);
			psortchoicesql = new TextField( "" , 20);
			psortorder = new JDPComboBox( user , "" , 15);
			psortorder.setEditable( false);
			psortorder.addItem( "Ascending");
			psortorder.addItem( "Descending");
			pinitchoice = new JDPComboBox( user , "" , 5);
			pinitchoice.setEditable( false);
			pinitchoice.addItem( "Yes");
			pinitchoice.addItem( "No");
			pfromwhereclause = new TextField( "(1=1)" , 30);


/********************************************/
			stylePanel1.add("Left", new JDPWrapLabel(user,
			"Type of structure for results:"));
			stylePanel1.add("Right", useTree);

			Panel columns1Map = new Panel();
			columns1Map.setLayout( new BorderLayout());
			columns1Map.add("Center" , columns1);

			Panel buttons1Map = new Panel();
			buttons1Map.setLayout( new GridLayout(2 , 1));
			buttons1Map.add(new JDPButton("  >  "));
			buttons1Map.add(new JDPButton("  <  "));

			Panel treeMap = new Panel();
			treeMap.setLayout( new BorderLayout());
			treeMap.add("Center" , includeTree);

			Panel iconPanel = new Panel();
			iconPanel.setLayout( new BorderLayout());
			iconPanel.add("North" , iconlist);

			Panel panel01 = new Panel();
			panel01.setLayout( new JDPLineLayout( 1));
			panel01.add("Left" , columns1Map);
			panel01.add("Left" , buttons1Map);
			panel01.add("Left" , treeMap);
			panel01.add("Left" , iconPanel);

			JDPScrollPanel panel00 = new JDPScrollPanel();
			panel00.add("Left", new JDPWrapLabel(user,
			"Initial branch text:"));
			panel00.add("Right", mainBranchText);
			panel00.add("Left", new JDPWrapLabel(user,
			"Initial branch icon:"));
			panel00.add("Right", mainBranchIcon);
			panel00.add("Left", new JDPWrapLabel(user,
			"First branch icon:"));
			panel00.add("Right", mainIcon);
			panel00.add("Left", new JDPWrapLabel(user,
			"Initial width of tree panel:"));
			panel00.add("Right", treeMinWidth);
			treePanel1.add("Left", panel00);
			treePanel1.add("Left", new JDPWrapLabel(user,
			"Select the branch structure of the tree and the icons:"));
			treePanel1.add("Left", panel01);

			Panel panel03 = new Panel();
			panel03.setLayout( new JDPLineLayout( 3));
			panel03.add("Left", new JDPWrapLabel(user,
			"Unique key for branch in tree:"));
			panel03.add("Right", uniqueTree);
			treePanel1.add("Left", panel03);

			// The maximum row count is only offered when the panel runs standalone, not under the
			// layout manager.
			if( componentName.equals("") )
			{
				generalPanel1.add("Left", new JDPWrapLabel(user,
				"Maximum result rows:"));
				generalPanel1.add("Right", maxRows);
			}

			generalPanel1.add("Left", new JDPWrapLabel(user,
			"Display a list count:"));
			generalPanel1.add("Right", displayCount);

			generalPanel1.add("Left", new JDPWrapLabel(user,
			"List count text:"));
			generalPanel1.add("Right", pcounttext);

			orderbypanel1.add("Left", new JDPWrapLabel(user,
			"Sort pulldown text:"));
			orderbypanel1.add("Right", psortchoicetext);
			// The SQL text for the selected sort choice is shown on the Style tab, which is why
			// the Tab cycle pairs it with useTree.
			stylePanel1.add("Left", new JDPWrapLabel(user,
			"SQL Select:"));
			stylePanel1.add("Right", psortchoicesql);

			orderbypanel1.add("Left", new JDPWrapLabel(user,
			"Sort Order:"));
			orderbypanel1.add("Right", psortorder);
			orderbypanel1.add("Left", new JDPWrapLabel(user,
			"Make this the initial choice:"));
			orderbypanel1.add("Right", pinitchoice);

			generalPanel1.add("Left", new JDPWrapLabel(user,
			"Special Where Clause:"));
			generalPanel1.add("Right", pfromwhereclause);
/********************************************/


			buttonPanel.add("Center",tabPanel);

			String buttonLabels[] = { 
			"Accept", 
			"Reset"
			};

			int buttonValue[] = {
			5,
			6
			};

			JDPButtons mainbuttons = new JDPButtons( user, buttonLabels, 
			buttonValue, JDPButtons.HORIZONTAL ); 


			buttonPanel.add("South" , mainbuttons);
			// Registers hover help for the two buttons; the popup receives mouse moves forwarded
			// from handleEvent.
			popuppanel.addComponent( mainbuttons.button[0] ,
			"Accept Selections", "Accept selections and proceed to next screen");
			popuppanel.addComponent( mainbuttons.button[1] ,
			"Reset Selections", "Reset selections back to default settings");


		rightSidePanel.add("Center", buttonPanel);

		columns = new JDPList( user);
		// Checked columns become the entries of the sort pulldown that loadLayoutComponent builds.
		columns.setSelectionsCheckboxes( true);
		columns.allowMultipleSelections( true);
		columns.setMinWidth(160);

		Panel columnsPanel = new Panel();
		columnsPanel.setLayout( new BorderLayout());
		columnsPanel.add("Center", columns);

		rightSidePanel.add("West", columnsPanel);

		Panel colspPanel = new Panel();
		colspPanel.setLayout( new BorderLayout( 4, 1));
		colspPanel.add("West", new Label("Columns:", Label.LEFT));
		listCount = new Label( "0      ", Label.LEFT); 
		Panel lcPanel = new Panel();
		lcPanel.setLayout( new BorderLayout( 4, 1));
		lcPanel.add("West", listCount);

		Label strut = new Label( " ", Label.LEFT);
		lcPanel.add("Center", strut);

		colspPanel.add("Center", lcPanel);
		columnsPanel.add("North", colspPanel);

		JDPChiselFramePanel chiselFrame = new JDPChiselFramePanel( user,
		"Select the columns by which to order your search results", 
		rightSidePanel, "North");

		this.add("Center", chiselFrame);

		gParmObject = new Vector();
		// The name is moduleName plus componentName, so each layout component gets its own entry.
		gParmObject.addElement(moduleName+componentName);
		gParmObject.addElement(this);
		user.gParm.addElement(gParmObject);

		// Locates the sibling panels first; refresh only runs once the column panel has a table
		// column, and it calls retrieveColumns again itself.
		retrieveColumns();
		if (target != null && target.columnName != null) refresh();
		parentpanel.paintAll(parentpanel.getGraphics());
	}


	/**
	 * Dispatches AWT 1.0 events: Tab-key focus cycling, hover help, list selection bookkeeping,
	 * numeric checks and the four buttons.
	 */
	public boolean handleEvent( Event event)
	{

		switch (event.id)
		{

		case Event.KEY_PRESS:
			// the Tab key moves the cursor to the next field of the panel
			if (event.key == 9)
			{
				if (event.target.equals(useTree))
				{
					user.u.cursor(psortchoicesql);
					return(true);
				}
				if (event.target.equals(psortchoicesql))
				{
					user.u.cursor(useTree);
					return(true);
				}
				if (event.target.equals(mainBranchText))
				{
					user.u.cursor(mainBranchIcon);
					return(true);
				}
				if (event.target.equals(mainBranchIcon))
				{
					user.u.cursor(mainIcon);
					return(true);
				}
				if (event.target.equals(mainIcon))
				{
					user.u.cursor(treeMinWidth);
					return(true);
				}
				if (event.target.equals(treeMinWidth))
				{
					user.u.cursor(columns1);
					return(true);
				}
				if (event.target.equals(columns1))
				{
					user.u.cursor(includeTree);
					return(true);
				}
				if (event.target.equals(includeTree))
				{
					user.u.cursor(iconlist);
					return(true);
				}
				if (event.target.equals(iconlist))
				{
					user.u.cursor(uniqueTree);
					return(true);
				}
				if (event.target.equals(uniqueTree))
				{
					user.u.cursor(mainBranchText);
					return(true);
				}
				if (event.target.equals(psortchoicetext))
				{
					user.u.cursor(psortorder);
					return(true);
				}
				if (event.target.equals(psortorder))
				{
					user.u.cursor(pinitchoice);
					return(true);
				}
				if (event.target.equals(pinitchoice))
				{
					user.u.cursor(psortchoicetext);
					return(true);
				}
				if (event.target.equals(maxRows))
				{
					user.u.cursor(displayCount);
					return(true);
				}
				if (event.target.equals(displayCount))
				{
					user.u.cursor(pcounttext);
					return(true);
				}
				if (event.target.equals(pcounttext))
				{
					user.u.cursor(pfromwhereclause);
					return(true);
				}
				if (event.target.equals(pfromwhereclause))
				{
					// maxRows is only shown when not used by the layout manager
					if( componentName.equals("") )
						user.u.cursor(maxRows);
					else
						user.u.cursor(displayCount);
					return(true);
				}
				// Tab on any other component is consumed without moving focus.
				return(true);
			}
			return(false);

		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			// Returns false so the event keeps propagating after the popup has seen it.
			popuppanel.postEvent(event);
			return(false);

		case Event.LIST_SELECT:	
		case Event.LIST_DESELECT:	
			if ( event.target instanceof JDPList)
			{
				if (event.target.equals(columns))
				{
				// Saves the edits for the previously selected column before loadItem overwrites
				// the fields; reversing these two calls would lose those edits.
				updateArrays();
				int item = ((Integer) event.arg).intValue();
				loadItem(item);
				// Records the newly loaded index so the next updateArrays writes back to it.
				currentSelection = item;
				}

				if (event.target.equals(columns1))
				{
				updateArrays1();
				// Selecting an entry in columns1 moves it into includeTree at once, the same as
				// the ">" button.
				if ( columns1.getSelectedIndex() >= 0)
				{
					includeTree.addItem (
					columns1.getSelectedItem());  
					columns1.delItem (
					columns1.getSelectedIndex()); 
				}
				}

				if (event.target.equals(includeTree))
				{
				updateArrays1();
				// The tree-level icon is loaded only when something is selected; currentSelection1
				// may become -1, which turns off write-back.
				int item = includeTree.getSelectedIndex(); 
				if (item >= 0) loadItem1(item);
				currentSelection1 = item;
				}

				return(true);
			}

			return(false);

		case Event.ACTION_EVENT:
			if (event.target instanceof TextField)
			{
				// Enter in any text field rechecks both numeric fields and reports the result
				// through user.mainmsg.
				user.u.isnumeric(maxRows, user.mainmsg);
				user.u.isnumeric(treeMinWidth, user.mainmsg);

				return(true);
			}

			else if (event.target instanceof JDPComboBox)
			{
				if (event.target.equals(pinitchoice))
				{
					// Marking "Yes" stores the current sort text as the single initial choice;
					// "No" clears it, even if it was set by another column.
					if ( pinitchoice.getSelectedItem().compareTo(
					"Yes") == 0)
					pinitChoice = psortchoicetext.getText();
					else
					pinitChoice = "";
				}

				return(true);
			}

			else if ( event.target instanceof Button)
			{

				// Trimmed so that the padded labels "  >  " and "  <  " match ">" and "<".
				String whichButton = ((String)event.arg).trim();
				if (whichButton.compareTo("Accept") == 0)
				{
					// A non-numeric row count or tree width stops Accept; isnumeric reports the
					// problem itself.
					if ( (!user.u.isnumeric(maxRows, user.mainmsg) ) || 
					(!user.u.isnumeric(treeMinWidth, user.mainmsg)) )
					{
					return( true);
					}

					// A tree display needs at least one unique-key column to identify branches.
					if ( useTree.getSelectedItem().equals("Tree Structure") )
					{
					if ( uniqueTree.getSelectedIndexes().length <= 0 )
					{
						user.mainmsg.setStatusMsg( "You must select a unique key for branches in the tree",
						10);
						return( true);
					}
					}

					// Flushes the current edit fields into the arrays so the values saved and used
					// below are up to date.
					updateArrays();
					updateArrays1();

					saveSelections();

					user.mainmsg.setStatusMsg("Selections accepted.",
						5);

					// Standalone: advance the main menu tabs; under the layout manager, advance
					// the enclosing tab panel instead.
					if( componentName.equals(""))
					{
						user.jdpMenuPanel.loadNextTab();
					}
					else
					{
						//find tab panel, make it show next tab
						tabPanel = JDPUtils.getTabPanel(this);
						if (tabPanel == null) return(true);
						int oldSelectedIndex =  tabPanel.getSelectedIndex();
						tabPanel.loadNextTab();

						// When the tab index does not change, there is no next tab, so the result
						// component is built from these settings.
						if ( oldSelectedIndex == tabPanel.getSelectedIndex() )
						{
							loadLayoutComponent();
						}
					}
				}
				else if (whichButton.compareTo("Reset") == 0)
				{
					// Reset only unchecks the sort columns; the arrays and tree settings keep
					// their values.
					for (int counter = 0 ; counter < 
						columns.countItems() ; counter++)
					{
					columns.deselect(counter);
					}
				}
				else if (whichButton.compareTo(">") == 0)
				{
				   // Moves the selected column into the tree structure; nothing happens when
				   // nothing is selected.
				   if ( columns1.getSelectedIndex() >= 0)
				   {
					includeTree.addItem (
					columns1.getSelectedItem());  
					columns1.delItem (
					columns1.getSelectedIndex()); 
				   }

				}
				else if (whichButton.compareTo("<") == 0)
				{
				   // Moves the selected tree level back to the available columns.
				   if ( includeTree.getSelectedIndex() >= 0)
				   {
				   columns1.addItem (
				   includeTree.getSelectedItem());  
				   includeTree.delItem (
				   includeTree.getSelectedIndex()); 
				   }

				}
			}

			return(true);

		default :
			return(false);
		}
	}


	/**
	 * Resets the edit state before rebuilding the lists, so that stale indexes cannot write into
	 * the new arrays; restoreSelections must run after loadList because it fills the arrays that
	 * loadList creates.
	 */
	void refresh()
	{
	    
		clearFields();
		currentSelection=-1;
		currentSelection1=-1;
		
		retrieveColumns();
		loadList();
		restoreSelections();

	}

	/**
	 * Scans user.gParm for registration vectors keyed by panel type plus componentName. The DSN
	 * panel is read from element 3 and the others from element 1. When a name occurs more than
	 * once, the last match wins. A JDPLayoutMgr entry is taken only when componentName is set.
	 */
	void retrieveColumns()
	{
	    Vector temp;

	    for (int counter = 0; counter < user.gParm.size() ; counter++)
	    {
		if (user.gParm.elementAt(counter) instanceof Vector)
		{
		    temp = (Vector) user.gParm.elementAt(counter);
			if( ((String)temp.elementAt(0)).compareTo(
			"SelectDSN"+componentName) == 0)
			{
					targetDSN = (JDPSelectDSN)
					temp.elementAt(3);
			}
			if( ((String)temp.elementAt(0)).compareTo(
			"SelectTable"+componentName) == 0)
			{
					targetTable = (JDPSelectTable)
					temp.elementAt(1);
			}
			if( ((String)temp.elementAt(0)).compareTo(
			"SelectColumns"+componentName) == 0)
			{
					target = (JDPSelectColumns)
					temp.elementAt(1);
			}
		}

		if (user.gParm.elementAt(counter) instanceof JDPLayoutMgr)
		{
			if( !componentName.equals("") )
			{
				targetLayoutMgr = (JDPLayoutMgr)
				user.gParm.elementAt(counter);
			}
		}

		}

	}

	/**
	 * Builds or replaces the JDPSearchResults component for this layout branch and regenerates its
	 * code. It runs only under a layout manager, after loadList has built the arrays and with at
	 * least one sort column checked; otherwise it does nothing.
	 */
	void loadLayoutComponent()
	{
     	   if( ( targetLayoutMgr != null ) &&
			( psortChoiceSql != null ) &&
			( columns.countItems() > 0 ) &&
			( columns.getSelectedIndexes().length > 0) )


		{
			JDPJagg tempJagg = new JDPJagg( user.jaggPath);

			tempJagg.loadSettings( targetDSN);
			tempJagg.setMRW( "100");

			// Unique-key columns joined with commas, e.g. selected keys {"ID","CODE"} give
			// "ID,CODE".
			pselectFields = "";

			{

			String[] uniqueItems = uniqueTree.getSelectedItems();	

			for(
			int counter = 0;
			counter < uniqueItems.length;
			counter++)
			{
				if ( counter > 0 )
				{
				pselectFields = pselectFields + ",";
				}
				pselectFields = pselectFields +
				uniqueItems[ counter ];
			}

			}

			// Tree levels, in includeTree order, become the displayed fields.
			psdisplayFields = new String[includeTree.countItems()];
			for(
			int counter = 0;
			counter < includeTree.countItems();
			counter++)
			{
				psdisplayFields[counter] = 
				includeTree.getItem( counter );
			}

			int selectedItemList[];
			selectedItemList = 
			columns.getSelectedIndexes();

			psortCh = new String[selectedItemList.length];

			for(
			int counter = 0;
			counter < psortCh.length;
			counter++)
			{
				// Indexes past the array end leave their slot null instead of throwing.
				if( selectedItemList[counter] < psortChoiceText.length )
				{
				psortCh[counter] =
				psortChoiceText[selectedItemList[counter]];
				}
			}

			psortChSql = new String[selectedItemList.length];

			for(
			int counter = 0;
			counter < psortChSql.length;
			counter++)
			{
				if( selectedItemList[counter] < psortChoiceSql.length )
				{
				psortChSql[counter] =
				psortChoiceSql[selectedItemList[counter]];
				// Descending choices get a suffix, e.g. checked indexes {0,2} with SQL
				// {"NAME","AGE","CITY"} and order[2] "Descending" give {"NAME","CITY DESC"}.
				if (psortOrder[selectedItemList[counter]].
				equals("Descending"))
					psortChSql[counter] = psortChSql[counter] +
					" DESC";
				}
			}


			Container treeParent = null;
			// Detaches the previous component from its container so that the new one can be
			// inserted at the same position below.
			if( thisBranch.thisObject instanceof Component )
			{
				treeParent = ((Component)thisBranch.thisObject).getParent();
				if( treeParent != null )
				{
				treeParent.remove( (Component) thisBranch.thisObject);
				}
			}
			
			// The first flag is true when "Tree Structure" (index 0) is selected, and the count
			// flag is true when "Yes" (index 0) is selected.
			thisBranch.thisObject = new JDPSearchResults( user, targetPanel, 
/*branches defined with tree*/ (useTree.getSelectedIndex() == 0), 
				tempJagg, false,
				pselectFields, psdisplayFields, pfromwhereclause.getText(),
				psortCh, psortChSql, psortChSql,
				pinitChoice, displayCount.getSelectedIndex() == 0, pcounttext.getText());

			
			// Icons start with the two branch icons and are followed by the per-level ones, e.g.
			// iconList {3,1} with combos at 0 and 2 give {0,2,3,1}.
			int [] iconArray = new int[ iconList.length + 2];
			iconArray[0] = mainBranchIcon.getSelectedIndex();
			iconArray[1] = mainIcon.getSelectedIndex();
			for( int i = 0; i < iconList.length; i++)
			{
				iconArray[i+2]= iconList[i];
			}
			JDPSearchResults tempResults = (JDPSearchResults) 
			thisBranch.thisObject;
			tempResults.setMinWidth(Integer.parseInt(treeMinWidth.getText()));
			tempResults.setIcons( iconArray );

			// The from/where clause is set from the layout manager's source generator after
			// construction, using this panel and the DSN and table panels.
			tempResults.setFromWhereClause( 
			targetLayoutMgr.gSource.createFromWhereClause( 
			targetDSN, targetTable, this ) );
			tempResults.clearList(mainBranchText.getText());

			tempResults.loadList();

			if( treeParent != null )
			{
				// Reinserts at the stored position only when an old component had a parent;
				// otherwise the new component stays unattached here.
				treeParent.add( thisBranch.compPosition,
					(Component) thisBranch.thisObject);
			}


			// While a project is loading, the code, the button selection and the redraw are
			// skipped; the properties are updated either way.
			if( !targetLayoutMgr.projectLoading )
			{
			targetLayoutMgr.gSource.constructMethod(
			thisBranch,"Main");
			
			//select the layout button
			targetLayoutMgr.setButton("Layout");
			targetLayoutMgr.reDraw();
			}


			targetLayoutMgr.cMgr.updateProperties(0);

		}	
	}

	/**
	 * Copies one column's stored values into the edit fields; item must index the arrays built by
	 * loadList.
	 */
	void loadItem( int item)
	{
		psortchoicetext.setText( psortChoiceText[item]);
		psortchoicesql.setText( psortChoiceSql[item]);
		psortorder.select( psortOrder[item]);
		if (pinitChoice.compareTo(psortChoiceText[item]) == 0)
		pinitchoice.select("Yes");
		else
		pinitchoice.select("No");
	}
	/**
	 * Shows the stored icon for one tree level; the combo is selected by index.
	 */
	void loadItem1( int item)
	{
		iconlist.select( iconList[ item]);
	}

	/**
	 * Writes the edit fields back to the arrays at the loaded index; with nothing loaded (-1) it
	 * returns at once.
	 */
	void updateArrays()
	{
		if (currentSelection < 0) return;

		psortChoiceText[currentSelection] = psortchoicetext.getText();
		psortChoiceSql[currentSelection] = psortchoicesql.getText();
		psortOrder[currentSelection] = 
			psortorder.getSelectedItem();


	}


	void updateArrays1()
	{
		if (currentSelection1 < 0) return;

		iconList[currentSelection1] = iconlist.getSelectedIndex();
	}


	/**
	 * Deselects every entry before clearing the lists, then empties all four lists; the per-column
	 * arrays are not touched.
	 */
	void clearList()
	{
		int counter;

		columns.clear();
		for (counter = 0 ; counter < columns1.countItems() ; 
			counter++)
		{
			columns1.deselect(counter);
		}
		for (counter = 0 ; counter < includeTree.countItems() ; 
			counter++)
		{
			includeTree.deselect(counter);
		}
		for (counter = 0 ; counter < uniqueTree.countItems() ; 
			counter++)
		{
			uniqueTree.deselect(counter);
		}
		columns1.clear();
		includeTree.clear();
		uniqueTree.clear();
	}

	/**
	 * Rebuilds all lists from the columns checked on the column panel. Without any, it leaves the
	 * lists empty and keeps the old arrays; the warning appears only when the panel is standalone
	 * and visible.
	 */
	void loadList() 
	{
		int counter;

		clearList();
		if (
		( target == null) ||
		( target.columnName == null) ||
		( target.columns.getSelectedIndexes().length == 0) )
		{
			if( componentName.equals("") && isShowing() )
			{
				user.mainmsg.setStatusMsg(
				"You must first select a Table.",
				5);
			}
			return;
		}


		String[] temp = target.columns.getSelectedItems();
		target.columns.getSelectedIndexes();
		int entries = temp.length;

		listCount.setText( Integer.toString(entries));

		// Defaults per column: a label made from the name, the raw name as SQL, ascending order,
		// and icon index 0 from array initialization.
		psortChoiceText = new String[ entries ];
		psortChoiceSql = new String[ entries ];
		psortOrder = new String[ entries ];
		this.iconList = new int[ entries ];
		
		for (counter = 0 ; counter < temp.length ; counter++)
		{
			psortChoiceText[counter] = user.u.makeLabel(temp[counter]);
			psortChoiceSql[counter] = temp[counter];
			psortOrder[counter] = "Ascending";
			// The same column name goes into both the sort list and the tree-source list, so their
			// indexes line up until items are moved.
			columns.addItem(temp[counter], 8);
			columns1.addItem(temp[counter]);
		}

		// All key columns start selected as the unique tree key.
		String[] temp1 = target.keys.getSelectedItems();
		for (counter = 0 ; counter < temp1.length ; counter++)
		{
			uniqueTree.addItem(temp1[counter]);
			uniqueTree.select(counter);
			uniqueTree.makeVisible(0);
		}
	}


	/**
	 * Blanks the sort edit fields and clears the initial choice; the arrays keep their contents.
	 */
	void clearFields()
	{
		psortchoicetext.setText("");
		psortchoicesql.setText("");
		psortorder.select("Ascending");
		pinitchoice.select("Yes");
		pinitChoice = "";
	}


	/**
	 * Stores every setting under "JDPListLayout" plus componentName, so each layout component
	 * keeps separate values; always returns true.
	 */
	boolean saveSelections()
	{
		JDPSaveProps sp = user.saveProperties;

		String mKey = "JDPListLayout" + componentName;

		sp.saveObject(  columns, mKey, "columns");
		sp.saveObject(  useTree, mKey, "useTree");
		sp.saveObject(  columns1, mKey, "columns1");

		// Saved with the extra argument 1, matching the restore call.
		sp.saveObject(  includeTree, mKey, "includeTree", 1);

		sp.saveObject(  mainBranchText, mKey, "mainBranchText");
		sp.saveObject(  mainBranchIcon, mKey, "mainBranchIcon");
		sp.saveObject(  mainIcon, mKey, "mainIcon");

		sp.saveObject(  iconList, mKey, "iconList");
		sp.saveObject(  uniqueTree, mKey, "uniqueTree");
		sp.saveObject(  treeMinWidth, mKey, "treeMinWidth");

		sp.saveObject(  maxRows, mKey, "maxRows");
		sp.saveObject(  pcounttext, mKey, "pcounttext");
		sp.saveObject(  displayCount, mKey, "displayCount");

		sp.saveObject(  psortChoiceText, mKey, "psortChoiceText");
		sp.saveObject(  psortChoiceSql, mKey, "psortChoiceSql");
		sp.saveObject(  psortOrder, mKey, "psortOrder");
		sp.saveObject(  pinitChoice, mKey, "pinitChoice");
		sp.saveObject(  pfromwhereclause, mKey, "pfromwhereclause");

		return (true);
	}

	/**
	 * Removes the same names that saveSelections writes, under the same key; always returns true.
	 */
	boolean removeSelections()
	{
		JDPSaveProps sp = user.saveProperties;

		String mKey = "JDPListLayout" + componentName;

		sp.removeObject(  columns, mKey, "columns");
		sp.removeObject(  useTree, mKey, "useTree");
		sp.removeObject(  columns1, mKey, "columns1");

		sp.removeObject(  includeTree, mKey, "includeTree");

		sp.removeObject(  mainBranchText, mKey, "mainBranchText");
		sp.removeObject(  mainBranchIcon, mKey, "mainBranchIcon");
		sp.removeObject(  mainIcon, mKey, "mainIcon");

		sp.removeObject(  iconList, mKey, "iconList");
		sp.removeObject(  uniqueTree, mKey, "uniqueTree");
		sp.removeObject(  treeMinWidth, mKey, "treeMinWidth");

		sp.removeObject(  maxRows, mKey, "maxRows");
		sp.removeObject(  pcounttext, mKey, "pcounttext");
		sp.removeObject(  displayCount, mKey, "displayCount");

		sp.removeObject(  psortChoiceText, mKey, "psortChoiceText");
		sp.removeObject(  psortChoiceSql, mKey, "psortChoiceSql");
		sp.removeObject(  psortOrder, mKey, "psortOrder");
		sp.removeObject(  pinitChoice, mKey, "pinitChoice");
		sp.removeObject(  pfromwhereclause, mKey, "pfromwhereclause");


		return (true);
	}

	/**
	 * Reapplies saved settings onto the freshly loaded lists. Previous properties are used instead
	 * of the current ones when present. The branch text and icons are reset first, so they end up
	 * as defaults when nothing is stored.
	 */
	boolean restoreSelections()
	{
		int [] temp;
		String [] temp2;

		JDPSaveProps sp = user.saveProperties;
		if( user.prevProperties != null) sp = user.prevProperties;

		String mKey = "JDPListLayout" + componentName;
		
		mainBranchText.setText("");
		mainBranchIcon.select(0);
		mainIcon.select(0);

		sp.restoreObject(  columns, mKey, "columns");
		sp.restoreObject(  useTree, mKey, "useTree");
		sp.restoreObject(  columns1, mKey, "columns1");

		sp.restoreObject(  includeTree, mKey, "includeTree", 
		1);

		sp.restoreObject(  mainBranchText, mKey, "mainBranchText");
		sp.restoreObject(  mainBranchIcon, mKey, "mainBranchIcon");
		sp.restoreObject(  mainIcon, mKey, "mainIcon");

		// Array entries come back as returned values and are merged into the current arrays below
		// instead of replacing them.
		temp = (int [] )sp.restoreObject(  iconList, mKey, "iconList");
		sp.restoreObject(  uniqueTree, mKey, "uniqueTree");
		sp.restoreObject(  treeMinWidth, mKey, "treeMinWidth");

		sp.restoreObject(  maxRows, mKey, "maxRows");
		sp.restoreObject(  displayCount, mKey, "displayCount");
		sp.restoreObject(  pcounttext, mKey, "pcounttext");

		temp2 = (String [] )sp.restoreObject(  psortChoiceText, 
				mKey, "psortChoiceText");
		String [] temp3 = (String [] )sp.restoreObject(  
				psortChoiceSql, mKey, "psortChoiceSql");
		String [] temp4 = (String [] )sp.restoreObject(  
				psortOrder, mKey, "psortOrder");

		// Replaces the initial choice with whatever restoreObject returns for it.
		pinitChoice = ((String)sp.restoreObject(  pinitChoice, mKey,
			"pinitChoice"));

		sp.restoreObject(  pfromwhereclause, mKey, "pfromwhereclause");


		// Saved values are copied element by element into the arrays built by loadList, up to
		// the shorter of the two lengths. A string array with nothing saved is skipped.
		if (temp != null && iconList != null)
		{
		   // The string arrays share this loop, so they are copied only when a saved icon list
		   // exists.
		   for (int counter = 0 ; counter < temp.length && counter < iconList.length; counter++)
		   {
			iconList[counter] = temp[counter];
			if (temp2 != null && counter < temp2.length) psortChoiceText[counter] = temp2[counter];
			if (temp3 != null && counter < temp3.length) psortChoiceSql[counter] = temp3[counter];
			if (temp4 != null && counter < temp4.length) psortOrder[counter] = temp4[counter];
		   }
		}
		return(true);
	}

}
