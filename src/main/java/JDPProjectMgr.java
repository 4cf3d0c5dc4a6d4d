/*
 * Manages projects: the screen lists project records from JDPClassDef for the current system and
 * project type in a search tree, shows the selected record in editable fields, and writes inserts,
 * updates and deletes back through JDPJagg. InitClass builds the layout, loads the list and then
 * checks the developer count. handleEvent queues each action event and starts a thread whose run
 * method dispatches on the button label or popup menu entry. The insertRequested, copyRequested
 * and deleteRequested flags carry the pending operation from New, Copy or Remove into saveData,
 * which clears the insert and delete flags after a statement runs. Project settings live in a
 * per-project .jdp file under appDir, read and written through user.saveProperties.
 */
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPProjectMgr extends JDPClassLayout implements Runnable {

    /**
     * Query object used by the search results list; loadData and saveData each build their own
     * local JDPJagg instead.
     */
    JDPJagg jaggSQL;
    JDPWhereClause jdpWhereClause;
    JDPSearchResults searchResults;
    JDPPopupMessage popuppanel;
    JDPPopupMenu popup;
    JDPTreeBranch popupMain,popupFile;
	JDPSelectDSN targetDSN;
    Vector eventVector;
	String[] psortChoice,pdisplayChoice;
    int itemIndex;
    /**
     * Pending-operation flags set by New, Copy and Remove and read by saveData. Copy sets both
     * insertRequested and copyRequested, so the next Edit or Apply inserts a new row instead of
     * updating the selected one.
     */
    boolean insertRequested = false, copyRequested=false, deleteRequested=false;  
    /**
     * projectType is the single-letter code that filters every query and is written into inserted
     * rows. appDir is the folder where each project's .jdp settings file is stored as appDir +
     * name + ".jdp".
     */
    String pfromWhereClause, projectType, appDir;
    TextField ClassName, ClassDesc, owner, lastmod;
    Choice Status;
    /**
     * Status codes kept parallel to the Status Choice items, so a Choice index maps straight to
     * the code stored in the database and back.
     */
    Vector valueStatus;
    TextArea notes;
    JDPButtons btns;

    /**
     * Must run once before any event arrives: it creates every component that handleEvent, run and
     * the data methods use, then registers this object in user.gParm.
     */
    public void InitClass( JDPUser puser, Panel panel, String label ) {

		Container panel1;
		Panel containerPanel, recordPanel, searchPanel;
		Container recordPanel2;
		String recordKeyFields, totalLabel;
		String[] keyColumns, displayColumns;
	    String[] whereFields, whereLabels;
	    String[][] whereValues, whereOps;
	    boolean[] whereFlags;
	    int[] whereTypes;
		boolean searchFlag;

		user = puser;

	    // defaults to wizard type. User can override to other types.

	    projectType = "W";
	    
		// Only the first character of the label is kept. For example, the label "Wizard" gives
		// "W", while an empty label keeps the default "W".
		if (label.length() > 0)
			projectType = label.substring(0,1);

        jaggSQL = new JDPJagg(user.jaggPath);                  
        jaggSQL.setNULL("space");                                  	    
        jaggSQL.setMRW("1000");                                  	    
        jaggSQL.loadSettings(user); 
	    // Built from the JDesignerPro directory plus Applications and Wizard subfolders, joined
	    // with the server separator. Project names are appended to this path, which is why
	    // checkFields strips slashes and backslashes from them.
	    appDir = ((JDesignerPro)user.JDesignerPro).JDPDirectory + "Applications" + JDesignerPro.serverSeparator + "Wizard" + JDesignerPro.serverSeparator;

        eventVector = new Vector();
			
		// Set the layout for this panel

	    setLayout(new BorderLayout() );
	    setFont(user.plainFont);	       	  
     
	    // declare event queue panel for displaying tool tips

		popuppanel = new JDPPopupMessage(user, panel);
		panel.add(popuppanel);

		containerPanel = new Panel();
		containerPanel.setLayout( new BorderLayout() );

		recordPanel = new Panel();
		recordPanel.setLayout( new BorderLayout() );

		recordPanel2 = new JDPScrollPanel();

		searchPanel = new Panel();
		searchPanel.setLayout( new BorderLayout() );

		// add the searchResults

	    recordKeyFields = "b.JDPSystem,a.ClassName";

		keyColumns = new String[1];
	    keyColumns[0]="a.ClassName";

		// Shared FROM/WHERE text for the search list: it joins project rows to their system row
		// and limits them to this project type and the user's system. newSearch appends to it and
		// never changes it.
		pfromWhereClause = "FROM JDPClassDef a, JDPSystemDef b WHERE a.projtype = '" + projectType + "' AND a.JDPSystem = b.JDPSystem AND a.JDPSystem = '" + user.JDPSystem + "'";

		psortChoice = new String[1];
		psortChoice[0] = "a.owner";
			
		displayColumns = new String[1];
		displayColumns[0] = "Jdpsystem";

        // The display choices share the same array object as the sort choices, so both sort on the
        // owner column.
        pdisplayChoice = psortChoice;
		searchFlag = false;

		totalLabel = "Total Entries:";

		// The save-properties object is created lazily and shared through user, so later load,
		// save and clear calls in run never meet a null.
		if (user.saveProperties == null)
			user.saveProperties = new JDPSaveProps(user);

		// The popup menu is added to the top level "panel".

		popup = new JDPPopupMenu(user, this);
		panel.add(popup);
	    // Needs the popup created just above; it fills popupMain and popupFile, which handleEvent
	    // later shows on right clicks.
	    createPopupMenus();

		// define the object to be on the top part of the screen

	    ClassName = new TextField("", 22);
	    ClassDesc = new TextField("", 40);
	    owner = new TextField("", 22);
	    lastmod = new TextField("", 22);
	    Status = new Choice();
	    notes = new TextArea("", 8, 45);

		// Must run before clearFields or loadData, because both select Status items by index and
		// loadData looks codes up in valueStatus.
		loadChoices();

		//--------------------------------  Top panel labels ---------------------------------
	
		recordPanel2.add("Left", new JDPWrapLabel(user,"Project Name:", Color.black) );
		recordPanel2.add("Left", new JDPWrapLabel(user,"Description:", Color.black) );
		recordPanel2.add("Left", new JDPWrapLabel(user,"Owner:", Color.black) );
		recordPanel2.add("Left", new JDPWrapLabel(user,"Last Modified:", Color.black) );
		recordPanel2.add("Left", new JDPWrapLabel(user,"Status:", Color.black) );
		recordPanel2.add("Left", new JDPWrapLabel(user,"Notes:", Color.black) );

		//--------------------------------  Top panel values ---------------------------------
		
		panel1 = new Panel();
		panel1.setLayout(new JDPLineLayout(3));
		panel1.add("Left", ClassName);
		recordPanel2.add("Right", panel1);

		panel1 = new Panel();
		panel1.setLayout(new JDPLineLayout(3));
		panel1.add("Left", ClassDesc);
		recordPanel2.add("Right", panel1);

		panel1 = new Panel();
		panel1.setLayout(new JDPLineLayout(3));
		panel1.add("Left", owner);
		recordPanel2.add("Right", panel1);

		panel1 = new Panel();
		panel1.setLayout(new JDPLineLayout(3));
		panel1.add("Left", lastmod);
		recordPanel2.add("Right", panel1);

		panel1 = new Panel();
		panel1.setLayout(new JDPLineLayout(3));
		panel1.add("Left", Status);
		recordPanel2.add("Right", panel1);

		panel1 = new Panel();
		panel1.setLayout(new JDPLineLayout(3));      // Blank entry to align labels
		panel1.add(new Label("", Label.LEFT) );
		recordPanel2.add("Right", panel1);

		recordPanel.add("North", recordPanel2);
		recordPanel.add("Center", notes);

		// Set color of fields
		
		ClassName.setForeground(Color.black);
		ClassDesc.setForeground(Color.black);
		Status.setForeground(Color.black);
		lastmod.setForeground(Color.black);
		owner.setForeground(Color.black);
		notes.setForeground(Color.black);

		ClassName.setBackground(Color.white);
		ClassDesc.setBackground(Color.white);
		Status.setBackground(Color.white);

		// Add components to queue for tool tips

		popuppanel.addComponent(ClassName, "Project Name", "Enter the name for the Project");
		popuppanel.addComponent(ClassDesc, "Description", "Enter the description of the Project");
		popuppanel.addComponent(Status, "Status", "The current status of the project");
		popuppanel.addComponent(lastmod, "Last modified", "Date that the Project was last modified");
		popuppanel.addComponent(owner, "Owner", "Project Owner");
		popuppanel.addComponent(notes, "Notes", "Enter any notes for this Project");

		// Last-modified and owner are filled in by the code (clearFields, saveData, loadData), not
		// typed by the user.
		lastmod.setEditable(false);
		owner.setEditable(false);

        // -----------------------------------  Middle section ----------------------------------

		String blabels[] = new String[6];   // button labels
        // run matches these exact label strings (after trimming) to choose an action. Renaming a
        // label here without changing run would make its button do nothing.
        blabels[0] = "Apply"; blabels[1] = "Reset"; blabels[2] = "Edit";
		blabels[3] = "New"; blabels[4] = "Copy"; blabels[5] = "Remove";

		int types[] = new int[6];
        types[0] = 0; types[1] = 6;
        types[2] = 1; types[3] = 9;
        types[4] = 10; types[5] = 8;

		btns = new JDPButtons(user, blabels, types, JDPButtons.HORIZONTAL);

		recordPanel.add("South", btns);

		// set the picture text in the event queue for the screen
		
		popuppanel.addComponent(btns.button[0], "Apply Changes", "Save changes to the database");
		popuppanel.addComponent(btns.button[1], "Undo Changes", "Undo changes by reloading the record");
		popuppanel.addComponent(btns.button[2], "Edit Project", "Edit this project");
		popuppanel.addComponent(btns.button[3], "New Entry", "Create a new project");
		popuppanel.addComponent(btns.button[4], "Copy Entry", "Copy this project");
		popuppanel.addComponent(btns.button[5], "Remove record", "Remove the current project");

        containerPanel.add("Center", recordPanel);

        // -----------------------------------  Lower section ----------------------------------
	       // Define the JDPWhereClause and panel arrays for the fields in the where clause.

		whereFields = new String[0];
		whereLabels = new String[0];
		whereValues = new String[0][0];
		whereOps = new String[0][0];
		whereFlags = new boolean[0];
		whereTypes = new int[0];

		// With the empty arrays above, this test fails, so jdpWhereClause stays null and newSearch
		// adds no extra condition.
		if (whereFields.length > 0) { 
			jdpWhereClause = new JDPWhereClause(user, panel, "JDPProjManager", true,
			" ", whereFields, whereLabels, whereValues, whereOps, null, null, whereTypes, whereFlags);

		    searchPanel.add("North", jdpWhereClause);
		}

	    if (psortChoice.length > 0) {
			int buttonIcons[];
			
		    // The list is keyed on the system and class name columns. loadData and saveData read
		    // recordKey0 and recordKey1 at the selected index to address the exact row.
		    searchResults = new JDPSearchResults(user, panel, true, jaggSQL, false, recordKeyFields, keyColumns, pfromWhereClause, displayColumns, psortChoice, pdisplayChoice, "", searchFlag, totalLabel);
		    buttonIcons = new int[3];
		    buttonIcons[0]=4;
		    buttonIcons[1]=5;
			buttonIcons[2]=1;
			searchResults.setIcons(buttonIcons);
			searchResults.setMinWidth(185);
		    searchPanel.add("Center", searchResults);
		    containerPanel.add("West", searchPanel);
        }		

        //----------------------------------------------
        // Set the frame for the class.

        add("Center", new JDPChiselFramePanel(user, "Project Manager", containerPanel, "North") );

		//----------------------------------------------
		// Do the search only if some fields

		if (psortChoice.length > 0)
	  		newSearch();	

		// Repaint the screen
	        
		panel.paintAll(panel.getGraphics());

		// Add the class to the gParm array for later reference

		user.gParm.addElement(this);
		// Must come after newSearch because it reads the tree that newSearch has just loaded.
		checkDevelopers();
    }

//---------------------------------------- handleEvent -------------------------------------------

	public synchronized boolean handleEvent(Event evt) {

		String key;
	      
		// Events handled here either return true to consume them or fall through to the cursor
		// reset at the end. Action events are handed off to run on a new thread.
		switch(evt.id)	{
			// Window expose
            case Event.WINDOW_EXPOSE:
			    if (evt.target instanceof JDPTabSelectPanel)
                	return true;
                return false;

			// processing key press return true if processing complete and need to return to system	
			case Event.KEY_PRESS:
			    // Key code 9 moves focus through the six fields in a ring. With modifier value 1
			    // the order is reversed, so ClassName steps back to notes. The key is consumed
			    // even when the target is none of these fields.
			    if (evt.key == 9) { 
			        if (evt.modifiers != 1) {
				      	if (evt.target.equals(ClassName)) {       user.u.cursor(ClassDesc); return true; }         
				      	else if (evt.target.equals(ClassDesc)) {  user.u.cursor(owner); return true; }         
				      	else if (evt.target.equals(owner)) {      user.u.cursor(lastmod); return true; }         
				      	else if (evt.target.equals(lastmod)) {    user.u.cursor(Status); return true; }         
				      	else if (evt.target.equals(Status)) {     user.u.cursor(notes); return true; }
				      	else if (evt.target.equals(notes)) {      user.u.cursor(ClassName); return true; }
				    }
					else {
				      	if (evt.target.equals(ClassDesc)) {       user.u.cursor(ClassName); return true; }         
				      	else if (evt.target.equals(owner)) {      user.u.cursor(ClassDesc); return true; }         
				      	else if (evt.target.equals(lastmod)) {    user.u.cursor(owner); return true; }         
						else if (evt.target.equals(Status)) {     user.u.cursor(lastmod); return true; }         
				      	else if (evt.target.equals(notes)) {      user.u.cursor(Status); return true; }
						else if (evt.target.equals(ClassName)) {  user.u.cursor(notes); return true; }
				    }

			        return true;
		     	}
				return false;
                
			case Event.MOUSE_DOWN:
				// Any mouse press while the popup is visible only closes the menu and consumes the
				// click.
				if (popup.isVisible()  )  {
					popup.hideMenu();
					return true;
				}
				return false;                                            
				
			case Event.MOUSE_ENTER:
			case Event.MOUSE_MOVE:	
		    case Event.MOUSE_EXIT:	
				// display tool tip on the screen.

				popuppanel.postEvent(evt);
				
				// Returning false lets the parent still see mouse moves after the tool-tip panel
				// has been given them.
				return false;

            // tree selection: a right click opens the menu
            case 701:
                // Only presses with the META modifier open a menu. A branch gets the short menu
                // (popupMain) and a leaf gets the full project menu (popupFile), and only when the
                // tree belongs to searchResults.
                if (evt.target instanceof JDPTreePicker && (evt.modifiers & Event.META_MASK) != 0) {
					key = (String) evt.arg;
					if (key.equals("BranchSelect")) {
					    if (evt.target.equals(searchResults.tree)) {
                            popup.setMenuTree(popupMain);
                            popup.display(evt.x, evt.y);  
							return true;	
                        }
					}
                    else {
						if (key.equals("LeafSelect")) {
							if (evt.target.equals(searchResults.tree)) {
                                popup.setMenuTree(popupFile);
	                            popup.display(evt.x, evt.y);  
								return true;	
							}
						}
					}
                }
                return false;
                
			case Event.ACTION_EVENT:
			    // Events are queued and run removes the oldest, so each started thread handles one
			    // queued event in arrival order.
			    eventVector.addElement(evt);
			
				Thread thread = new Thread(this);
				thread.start(); 

		  		// return immediately; the event is processed in a separate thread.
			    return true;
		}

		// Reached only for event ids the switch does not return on. The cursor is reset unless its
		// current type is 3, and the event is passed on either way.
		if (user.jdpMainWindow != null)  {
			if (user.jdpMainWindow.getCursorType() == 3)
				return false;
			else
				user.jdpMainWindow.setCursor(0);
		}

		// default action is to put the event back in the queue for the parent to process

		return false;
	}
	
//--------------------------------------- run ----------------------------------------

 	public void run() {

		Event evtx;
		String eventKey,selectedMenuItem[];
		
		// Takes the oldest queued event. One event is queued per thread started in handleEvent, so
		// the queue holds an event whenever this runs.
		evtx = (Event)eventVector.remove(0);

        // Any action from the search tree, such as picking a project, reloads the form from the
        // database.
        if (evtx.target instanceof JDPTreePicker && evtx.target.equals(searchResults.tree)) {
                loadData();
        }
		else 
        if (evtx.target instanceof JDPButton) {
			eventKey = (String) evtx.arg;

			if (eventKey.trim().compareTo("Apply") == 0) {
                if (checkFields()) {
					saveProject();
	            }
				// ClassName is locked again even when validation failed, so a new name must be
				// typed before Apply is pressed.
				ClassName.setEditable(false);
			}	         
			else {
				if (eventKey.trim().compareTo("Reset") == 0) { // Reset the fields to the values retrieved from the DB. 
	        		loadData();
				}
			 	else {
		    		if (eventKey.trim().compareTo("Edit") == 0) {
						if (checkFields()) {
							// Editing goes ahead for a pending new or copied project, or when the
							// project's .jdp file loads. If that load fails for an existing
							// project, nothing further happens.
							if (copyRequested || insertRequested ||
								user.saveProperties.load(appDir+ClassName.getText()+".jdp"))
						    {
								// A new project must insert its row first. If the insert fails
								// (for example, the name already exists), the settings file is not
								// written and the tab does not advance.
								if (insertRequested) {
									if (!saveData())
										return;
									user.saveProperties.save(appDir+ClassName.getText()+".jdp");
	                                newSearch();
								}
								else
									saveData();
								selectProject();
			                    copyRequested = false;
								ClassName.setEditable(false);
                                // After saving, moves to the next tab and refreshes the DSN
                                // selector and layout managers so they reflect the chosen project.
                                user.jdpMenuPanel.loadNextTab();
                                
								retrieveDSN();
							}
	                    }
					}
					else {
						// Starts an insert: the shared settings are cleared and the form is reset
						// to defaults with an editable name. Nothing is written until Apply or
						// Edit.
						if (eventKey.trim().compareTo("New") == 0) {
						    insertRequested = true;
							user.saveProperties.clear();
							clearFields();
							ClassName.setEditable(true);
							ClassName.requestFocus();
						}
						else {
		        			// Copy keeps the loaded settings and all other field values but blanks
		        			// the name. The next save then inserts a new row and writes the
		        			// settings under the new name.
		        			if (eventKey.trim().compareTo("Copy") == 0) {
								user.saveProperties.load(appDir+ClassName.getText()+".jdp");
								ClassName.setText("");
								ClassName.requestFocus();
								ClassName.setEditable(true);
							    insertRequested = true;
								copyRequested = true;
							}
							else {
								// Only the database row is deleted. No call is made here on the
								// project's .jdp file. The list is reloaded whether or not the
								// delete succeeded.
								if (eventKey.trim().compareTo("Remove") == 0) {
								    insertRequested = false;
								    deleteRequested = true;
									ClassName.setEditable(false);
									saveData();
									newSearch();
								}
                            	else {
		        					if (eventKey.trim().compareTo("Search") == 0) {
								    	insertRequested = false;
								    	deleteRequested = false;
                                    	newSearch();
                                	}
								}
							}
						}
					}
				}
			}
		}
		else {
			if (evtx.target instanceof Choice) {
				// Choice box is the object which fired off the event
			}
			else {
				if (evtx.target instanceof TextField) {
					checkFields();
				}
				else {
	        		// Popup entries repeat the button actions and are matched on the first element
	        		// of the selected branch path.
	        		if (evtx.target instanceof JDPPopupMenu) {
						selectedMenuItem = popup.getSelectedBranch();				
						popup.hideMenu();
						
						if (selectedMenuItem[0].equals("New Project...")) {
						    insertRequested = true;
							user.saveProperties.clear();
							ClassName.setEditable(true);
							clearFields();
							ClassName.requestFocus();
						}
						else {
	        				if (selectedMenuItem[0].equals("Copy Project...")) {
								user.saveProperties.load(appDir+ClassName.getText()+".jdp");
								ClassName.setText("");
								ClassName.requestFocus();
								ClassName.setEditable(true);
							    insertRequested = true;
								copyRequested = true;
							}

			                else {
				     		   	// Same steps as the Edit button, except this path does not call
				     		   	// selectProject before moving to the next tab.
				     		   	if (selectedMenuItem[0].equals("Edit Project...")) {
									if (checkFields()) {
										if (copyRequested || insertRequested || 
											user.saveProperties.load(appDir+ClassName.getText()+".jdp")) {
											if (insertRequested) {
												if (!saveData())
													return;
												user.saveProperties.save(appDir+ClassName.getText()+".jdp");
			                                	newSearch();
											}
											else
												saveData();
			                    			copyRequested = false;
											ClassName.setEditable(false);
											
		                                	user.jdpMenuPanel.loadNextTab();
											retrieveDSN();
										}
	                        		}
								}
								else {
									if (selectedMenuItem[0].equals("Remove Project...")) {
							    		insertRequested = false;
							    		deleteRequested = true;
										ClassName.setEditable(false);
										saveData();
										newSearch();
									}
			                        else {
	        							// Refresh drops any pending insert or delete and reloads
	        							// the list.
	        							if (selectedMenuItem[0].equals("Refresh")) {
								    		insertRequested = false;
								    		deleteRequested = false;
											ClassName.setEditable(false);
                                    		newSearch();
                                		}
									}									
								}
							}
						}	
					}
				}
			}
		}
	}

//---------------------------------------- retrieveDSN ----------------------------------------

	void retrieveDSN() {

		JDPLayoutMgr layoutMgr;

		// Scans every registered screen. A Vector whose first element is "SelectDSN" holds its
		// JDPSelectDSN at index 3, and each JDPLayoutMgr found has its selections restored.
		for (int i=0;i<user.gParm.size();i++) {

			if (user.gParm.elementAt(i) instanceof Vector ) {
				Vector viewPanel = (Vector) user.gParm.elementAt(i);

				String name = (String) viewPanel.elementAt(0);

				if (name.compareTo("SelectDSN") == 0) {
		 			targetDSN = (JDPSelectDSN) viewPanel.elementAt(3);
					targetDSN.refresh();
				}
			}

			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr) {
				layoutMgr = (JDPLayoutMgr)user.gParm.elementAt(i);
				layoutMgr.restoreSelections();
			}
		}
	}
	
//---------------------------------------- newSearch ----------------------------------------

    void newSearch() {

		String fromWhereClause = pfromWhereClause;
			
		// Adds the where-clause panel's condition when that panel exists. With no panel, the base
		// clause is used unchanged.
		if (jdpWhereClause != null)
		    fromWhereClause += " AND " + jdpWhereClause.whereClause;

	    searchResults.setFromWhereClause(fromWhereClause);

	    // The list is cleared using the system description, then reloaded. If any results come
	    // back, the first top-level entry is expanded so it is open right away.
	    searchResults.clearList(((JDesignerPro)user.JDesignerPro).JDPSystemDesc);

	    searchResults.loadList();
	    if (searchResults.treeRoot.leaves.size() > 0)
            ((JDPTreeBranch)searchResults.treeRoot.leaves.elementAt(0)).expanded = true;
	}
	
 	 //-------------------------------------- loadData ----------------------------------------

    void loadData() {

		String sqlStatement="";int i=0;
		StringTokenizer tokenizer;
		String record;
	    Vector recordList;
		JDPJagg jaggSQL;
		String separator;

		// A fresh query object per call, so the read does not share state with the list's own
		// jaggSQL. The separator it reports is used to split the returned row.
		jaggSQL = new JDPJagg(user.jaggPath);                  
		jaggSQL.setNULL("space");
	    jaggSQL.setMRW("1000");
	    jaggSQL.loadSettings(user); 
		recordList = new Vector();
		separator = jaggSQL.getSEP();

		itemIndex = searchResults.getSelectedIndex();                   		

    	// With nothing selected, the form is reset to new-entry defaults instead of being loaded.
    	if (itemIndex < 0) {            
			clearFields();
			return;   
		}                     
	                                                                                                         	          
    	// Columns are selected in the exact order the tokenizer reads them below: name,
    	// description, status, last-modified, owner, notes.
    	sqlStatement = "SELECT ClassName,ClassDesc,Status,lastmod,owner,notes FROM JDPClassDef WHERE projtype = '" +
			projectType + "' AND JDPSystem='" + searchResults.recordKey0[itemIndex] + "'" + " AND ClassName='" + 
    		searchResults.recordKey1[itemIndex] + "'";                      
                                
    	user.mainmsg.setStatusMsg("Accessing database...", 0);
 
    	i = jaggSQL.execSQL(sqlStatement, recordList);                       
    
	    // A return of -1 means the query failed. The SQL message is shown and the fields keep
	    // their previous values.
	    if (i == -1) {
			user.u.setSqlMessage(jaggSQL, sqlStatement);
			return;
		}	

	    if (i >= 1) {
			record = (String) recordList.elementAt(0);
			if (record != null && record.trim().compareTo("") != 0) {            
               tokenizer = new StringTokenizer(record);                   
	    	   
                ClassName.setText(tokenizer.nextToken(separator).trim());          
                ClassDesc.setText(tokenizer.nextToken(separator).trim());  
				String taskid = tokenizer.nextToken(separator).trim();
				// The stored code is mapped back to a Choice index. For example, "A" is at index
				// 1, so "Active" is selected. An unknown code leaves the previous selection in
				// place.
				if (valueStatus.indexOf(taskid) >= 0)
                	Status.select(valueStatus.indexOf(taskid));
                lastmod.setText(tokenizer.nextToken(separator).trim());               
				owner.setText(tokenizer.nextToken(separator).trim());               
				notes.setText(tokenizer.nextToken(separator).trim());               
		   }
                    
	    	// More than one row means duplicate keys. Only the first row is shown, and the user is
	    	// told so.
	    	if (i > 1)
    	    	user.mainmsg.setStatusMsg("Multiple records found - first match only displayed.", 10);

			else 
	    		user.mainmsg.clearStatusMsg();
		} 
		else { 
			user.mainmsg.setStatusMsg("Requested entry does not exist.", 10);
        	clearFields();
    	}                                                                             
    	return;
	}

	//-------------------------------------- saveProject ----------------------------------------

	void saveProject() {

		// On insert, the row is written first and the settings file only if that succeeds. On
		// update, the file is written before the row, and the update's result does not stop
		// selectProject.
		if (insertRequested) {
			if (!saveData())
				return;
			user.saveProperties.save(appDir+ClassName.getText()+".jdp");
			newSearch();
		}
		else {
			user.saveProperties.save(appDir+ClassName.getText()+".jdp");
			saveData();
		}

		selectProject();
	}

	//-------------------------------------- selectProject ----------------------------------------

	void selectProject() {

		// The tree path is the system description, then the current user's name, then the project
		// name. The new or updated project is selected only where it sits under the current user.
		String desiredItem[] = new String[3];

		desiredItem[0]=user.JDPSystemDesc;
		desiredItem[1]=user.cust.username;
		desiredItem[2]=ClassName.getText();
		
		searchResults.tree.select(desiredItem, 3);
    }

	//-------------------------------------- saveData ----------------------------------------

	boolean saveData() {

		JDPJagg jaggSQL;
		String sqlStatement = "";
		int i=0;
	    Vector recordList;
		Date date;

		// Every save stamps lastmod with the current local time before the statement is built, so
		// the stored value is the moment of this call.
		jaggSQL = new JDPJagg(user.jaggPath);                  
		jaggSQL.setNULL("space");
	    jaggSQL.setMRW("1000");
	    jaggSQL.loadSettings(user); 
	    recordList = new Vector();
		jaggSQL.getSEP();

		date = new Date();
		lastmod.setText(date.toLocaleString());
		    
	    // Insert first checks for an existing row with the same system and name. If one exists, it
	    // returns false and leaves insertRequested set, so the user can rename and try again.
	    if (insertRequested) {
			sqlStatement = "SELECT * FROM JDPClassDef " +
		        " WHERE JDPSystem='" + user.u.replace(user.JDPSystem, "'", "''") + "'" + " AND ClassName='" + user.u.replace(ClassName.getText(), "'", "''")+"'";

           	i = jaggSQL.execSQL(sqlStatement, recordList);

			if (i > 0) {
				user.mainmsg.setStatusMsg("A project with this name already exists", 5);
				return false;
			}
			else {
				recordList = new Vector();
		    
				// Each text value has single quotes doubled before being placed in the statement.
				// The status code comes from valueStatus at the Choice's selected index.
				sqlStatement = "INSERT INTO JDPClassDef (JDPSystem, ClassName, ClassDesc, Status, projtype, lastmod, owner, notes) VALUES(" +
						"'" + user.u.replace(user.JDPSystem, "'", "''") + "', " +
						"'" + user.u.replace(ClassName.getText(), "'", "''") + "', " +
						"'" + user.u.replace(ClassDesc.getText(), "'", "''") + "', " +
						"'" + (String) valueStatus.elementAt(Status.getSelectedIndex()) + "', " +
						"'" + projectType + "', " +
						"'" + user.u.replace(lastmod.getText(), "'", "''") + "', " +
						"'" + user.u.replace(owner.getText(), "'", "''") + "', " +
						"'" + user.u.replace(notes.getText(), "'", "''") + "')";
			}
		}
		else {
			// Update and delete address the row through the list's selected keys, not the name
			// field. Both need a non-empty name and a selection, and a refusal clears
			// deleteRequested.
			itemIndex = searchResults.getSelectedIndex();
			if (ClassName.getText().equals(""))
			{
				user.mainmsg.setStatusMsg("You must first make a selection", 5);
				deleteRequested = false;
				return false;
			}
			else {
				if (itemIndex < 0) {
					deleteRequested = false;
					return false;
				}
				else {
					if (deleteRequested) {
	        			sqlStatement = "DELETE FROM JDPClassDef WHERE " +
		        			"JDPSystem='" + searchResults.recordKey0[itemIndex] + "'" + " AND ClassName='" +
							searchResults.recordKey1[itemIndex]+"'";
					}
					else
					{			
						// Owner and name are not updated. Only the description, status, timestamp
						// and notes change.
						sqlStatement = "UPDATE JDPClassDef SET " +
			        		"ClassDesc = '" + user.u.replace(ClassDesc.getText(), "'", "''") + "', " +
		        			"Status = '" + (String) valueStatus.elementAt(Status.getSelectedIndex()) + "', " +
		        			"lastmod = '" + user.u.replace(lastmod.getText(), "'", "''") + "', " +
							"notes = '" + user.u.replace(notes.getText(), "'", "''") + "'" +
			          	" WHERE JDPSystem='" + searchResults.recordKey0[itemIndex] + "'" + 
			          	" AND ClassName='" + searchResults.recordKey1[itemIndex] + "'";
					}
		    	}	
			}
		}

	   	user.mainmsg.setStatusMsg("Accessing database...", 0);
		    
	   	i = jaggSQL.execSQL(sqlStatement, recordList);

	   // On failure, deleteRequested is cleared but insertRequested stays set, so a pending new
	   // project can still be saved after the error.
	   if (i == -1) {
			user.u.setSqlMessage(jaggSQL, sqlStatement);
			deleteRequested = false;
			return false;
	   }    
       
	   else
		{                        
			// One affected row shows the success message for the operation. Any other count shows
			// the SQL message but still falls through to return true.
			if (i == 1) {
				if (insertRequested)
					user.mainmsg.setStatusMsg("Record successfully added.", 3);
				else 
				if (deleteRequested)
					user.mainmsg.setStatusMsg("Record successfully removed.", 3);
				else 
	        		user.mainmsg.setStatusMsg("Record successfully updated.", 3);
			}
        	else {
		   		user.u.setSqlMessage(jaggSQL, sqlStatement);
			}
		}

		// Both flags are cleared once a statement has run, so the next save is an update unless
		// New, Copy or Remove sets them again.
		insertRequested = false;
		deleteRequested = false;

		return true;
	}

	
	//---------------------------------------- clearFields() --------------------------------

	void clearFields() {

		Date date;

		ClassName.setText("");
		ClassDesc.setText("");
		Status.select(0);

		date = new Date();
		// A cleared form is given defaults for a new entry: the current time, the current user as
		// owner, and the first status, "In Progress".
		lastmod.setText(date.toLocaleString());
	
		owner.setText(user.cust.username);
		notes.setText("");
	}


	//---------------------------------------- loadChoices() --------------------------------------

	void loadChoices() {

		valueStatus = new Vector();

	    // Item order here sets the Choice indexes that valueStatus mirrors. Inserting a status
	    // means adding its code at the same position.
	    Status.addItem("In Progress");      valueStatus.addElement("P");
		Status.addItem("Active");           valueStatus.addElement("A");
		Status.addItem("Inactive");         valueStatus.addElement("I");
	}

	//---------------------------------------- checkFields() ---------------------------------
	
	boolean checkFields()
	{                 
	   	// Name and description must both be filled in. On failure, ischaracter gets the message to
	   	// show, and no stripping happens.
	   	if (!user.u.ischaracter(ClassName, user.mainmsg, "Please enter a Project name"))
        { 
    		return false;
	   	}
	
	   	if (!user.u.ischaracter(ClassDesc, user.mainmsg, "Please enter a Project description"))
                                                                    
    	{
	    	return false;
	    }

		// strip the name of any spaces, single quotes and path separators

		String string = ClassName.getText();
		// Spaces, single quotes and both slash kinds are removed, because the name becomes part of
		// a file path. For example, "My Proj/v2" becomes "MyProjv2".
		String stringx = user.u.replace(string, " ", "");
		stringx = user.u.replace(stringx, "'", "");
		stringx = user.u.replace(stringx, "/", "");
		stringx = user.u.replace(stringx, "\\", "");
		ClassName.setText(stringx);
	
		return true;
	}
	
 	//------------------------------------------ createPopupMenus ----------------------------------------

 	boolean createPopupMenus() {

	    // Builds the branch menu, stores its tree, then clears the popup and builds the fuller
	    // leaf menu. Each getMenuTree call must come before the next clear.
	    popup.addEntry("New Project...");    
    	popup.addEntry("");   
	    popup.addEntry("Refresh");      
		popupMain = popup.getMenuTree();
		
		popup.clear();
		popup.addEntry("New Project...");    
	    popup.addEntry("Edit Project...");
    	popup.addEntry("Copy Project...");    
	    popup.addEntry("Remove Project...");
    	popup.addEntry("");   
	    popup.addEntry("Refresh");      
    	popupFile = popup.getMenuTree();

		return true;
	}


//------------------------------------------ checkDevelopers -----------------------------------

void checkDevelopers() {

	// Asks the server through the user's shared query object for the licensed developer count,
	// then clears the function name and parameter at the end of the method.
	user.jaggSQL.setFCTN("CheckDevelopers");
	user.jaggSQL.setFCTNP("");

	Vector<String> recordList = new Vector();

	int i = user.jaggSQL.execSQL("", recordList);

	// reset the function
	
	jaggSQL.setFCTN("");

	// check whether the current user is one of the licensed developers

	boolean valid = false;
	String s = "";
	
	// When the count is at most the number of top-level tree entries, the user must match one of
	// the first count entries by name. For example, with a count of 2 and three entries, only
	// entries 0 and 1 are checked. A larger count always passes.
	if (i <= searchResults.tree.treeRoot.leaves.size()) {
 		for (int n=0;n<i;n++) {
 			if (searchResults.tree.treeRoot.leaves.size() > n) {
        		JDPTreeBranch lbXRoot = (JDPTreeBranch)(searchResults.tree.treeRoot.leaves.elementAt(n));
                if (lbXRoot.name.equals(user.cust.username))
					valid = true;
            }
        }
    }
    else
 		valid = true;

	// A user who does not match gets a status message, and the tree, every button and the name and
	// description fields are disabled. The count also decides the plural, for example "2
	// developers".
	if (!valid) {
		if (i > 1)
			s = "s";
		user.mainmsg.setStatusMsg("Your developer license only allows " + Integer.toString(i) + " developer" + s + ". Contact Example Software for extra licenses.", 60);
		searchResults.tree.disable();
		for (int n=0;n<btns.button.length;n++)
			btns.button[n].disable();
		ClassName.setEditable(false);
		ClassDesc.setEditable(false);
	}

	// reset the function
	
	user.jaggSQL.setFCTN("");
	user.jaggSQL.setFCTNP("");
}

}
