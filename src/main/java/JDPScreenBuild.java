/*
 * Provides a screen that generates, edits, saves and compiles wizard-built classes, and loads each
 * compiled result into a test panel. InitClass splits its type argument into a layout name and a
 * mode, then builds the fields, buttons and, in IDE mode only, a search tree. handleEvent queues
 * action events in eventVector and starts a thread. Each thread's run takes one queued event and
 * dispatches on the tree selection or the button label to buildProject, loadSource, a file save or
 * a compile. sourceDisplayed gates Save, and testPanel and thisScreenIndex track the slot in
 * user.JDPBuildTestPanel that every successful build or compile reuses.
 */
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Vector;

/**
 * Implements Runnable so that each action event is handled on its own thread through run rather
 * than on the event-dispatching caller.
 */
public class JDPScreenBuild extends JDPClassLayout implements Runnable
{
  /**
   * Set by retrieveTargets to a JDPProjectMgr from user.gParm whose projectType is "W", otherwise
   * null; every use checks for null first.
   */
  JDPProjectMgr targetProject;
  JDPSearchResults searchResults;
  Panel targetPanel;
  /**
   * Text after the first blank of InitClass's type: "" for the plain build screen, "IDE" for the
   * editor, and any other value for application mode.
   */
  String moduleParameter;
  String layoutName;
  /**
   * Queue shared by handleEvent (producer) and run (consumer); access to the head is synchronized
   * in run.
   */
  Vector eventVector;
  TextField className;
  TextField classDesc;
  TextField frameTitle;
  Choice allowUpdates;
  Choice allowInserts;
  Choice allowDeletes;
  Choice confirmDeletes;
  /**
   * Holds both editable source text and compiler output; Save writes whatever it currently
   * contains.
   */
  TextArea compileResults;
  Panel centerTopPanel, centerMainPanel;
  JDPPanelLoader testPanel;
  JDPPopupMessage popuppanel;
  String pfromWhereClause;
  String[] psortChoice;
  String[] pdisplayChoice;
  Vector gParmObject;
  /**
   * Index into user.JDPBuildTestPanel, reserved on the first successful build or compile and
   * reused afterwards.
   */
  int thisScreenIndex;
  JDPLayoutGenerator blg;
  /**
   * True only after a load; cleared after any build or failed compile so compiler output is never
   * saved as source.
   */
  boolean sourceDisplayed = false;
  /**
   * Label of the button that started buildProject; "Build" means a preliminary build, anything
   * else a final one.
   */
  String choice;
  String appDir;

public void InitClass(JDPUser ui, Panel pi, String type)
{
  user = ui; targetPanel = pi; 

    // Example: "2 Orders" gives blank 1, layoutName "JDPLayout2" and prog "Orders"; "3" gives
    // "JDPLayout3" and prog "". A leading blank makes blank 0, so the whole string is appended to
    // "JDPLayout".
    int blank = type.indexOf(" ");
    String prog = "";
    if (blank > 0)
    {
        layoutName = "JDPLayout" + type.substring(0, blank);
        prog = type.substring(blank + 1);
    }
    else layoutName = "JDPLayout" + type;

  moduleParameter = prog;

  // Directory where sources are loaded, saved and compiled from: JDPDirectory + "Applications" +
  // separator + "Wizard" + separator.
  appDir = ((JDesignerPro)user.JDesignerPro).JDPDirectory + "Applications"  +  JDesignerPro.serverSeparator 
           + "Wizard" + JDesignerPro.serverSeparator;

  eventVector = new Vector();
  setLayout(new BorderLayout()); setFont(user.plainFont);
  Panel panel = new Panel(); panel.setLayout(new BorderLayout());
  Panel table = new Panel();
  table.setLayout(new BorderLayout());
  centerMainPanel = new Panel();
  centerMainPanel.setLayout(new BorderLayout());
  centerTopPanel = new Panel();
  centerTopPanel.setLayout(new JDPRowLayout(1, 1));
  Panel rpanel = new Panel();
  rpanel.setLayout(new BorderLayout());
  Panel rpanel1 = new Panel();
  rpanel1.setLayout(new BorderLayout());

  Panel searchPanel = new Panel();
  searchPanel.setLayout(new BorderLayout());

            // Search settings are used only by the IDE-mode JDPSearchResults; the clause limits
            // rows to the user's current system and to projtype 'W'.
            String psearchFields    = "b.JDPSystem,a.ClassName";
            String[] psearchChoices = { "ClassName" };
            pfromWhereClause  = "FROM JDPClassDef a, JDPSystemDef b WHERE a.JDPSystem = b.JDPSystem AND ";
            pfromWhereClause += "a.JDPSystem = '" + user.JDPSystem + "'";
            pfromWhereClause += " AND a.projtype = 'W'";
            psortChoice = new String[1];
            psortChoice[0] = "b.JDPSystemD";
            String[] pkeyNames = { "Jdpsystem" };
            // pdisplayChoice refers to the same array as psortChoice, not a copy.
            pdisplayChoice = psortChoice;

            boolean sortChoiceFlag = false;
            String stotal = "Total Entries:";

      className = new TextField("DemoClass", 20);
	classDesc = new       TextField("", 40);
	frameTitle = new TextField("", 30);
	 allowUpdates = new Choice();
	allowUpdates.addItem("Yes");
	allowUpdates.addItem("No");
	 allowInserts = new Choice();
	allowInserts.addItem("Yes");
	allowInserts.addItem("No");
	 allowDeletes = new Choice();
	allowDeletes.addItem("Yes");
	allowDeletes.addItem("No");
	 confirmDeletes = new Choice();
	confirmDeletes.addItem("Yes");
	confirmDeletes.addItem("No");
	compileResults = new TextArea("", 2, 60);
            compileResults.setFont(new Font("Courier", Font.PLAIN, 12));

  String tclassName = "";

  // Application mode: all four choices are forced to index 1 ("No") and disabled so the generated
  // class cannot update, insert or delete.
  if (prog.compareTo("") != 0 && prog.compareTo("IDE") != 0)
  {
    allowUpdates.select(1); allowUpdates.disable();
    allowInserts.select(1); allowInserts.disable();
    allowDeletes.select(1); allowDeletes.disable();
    confirmDeletes.select(1); confirmDeletes.disable();

    // Name is prog plus the last six digits of the current time in milliseconds, e.g. prog
    // "Orders" and 1234567890123 give "Orders890123"; the field is then made read-only.
    String tstring = Long.toString(System.currentTimeMillis());
    tclassName = prog + tstring.substring(tstring.length() - 6);

    className.setText(tclassName);
    className.setEditable(false);
  }

 // In IDE mode none of the top fields are added and restoreSelections is not called.
 if (prog.compareTo("IDE") != 0)
 {
  centerMainPanel.add("North", centerTopPanel);

  centerTopPanel.add("Left",  new JDPWrapLabel(user, "Class Description:"));
  centerTopPanel.add("Right",            classDesc);
  centerTopPanel.add("Left",  new JDPWrapLabel(user, "Frame Text Title:"));
  centerTopPanel.add("Right",           frameTitle);

  centerTopPanel.add("Left",  new JDPWrapLabel(user, "Allow Updates:"));

  Panel pm0 = new Panel();
  pm0.setLayout(new JDPLineLayout(3));

  // Only layouts 1, 2 and 3 show the update/insert/delete choices; for other layouts the "Allow
  // Updates:" label is still added but pm0 is not.
  if ((layoutName.equals("JDPLayout1")) || (layoutName.equals("JDPLayout2")) || (layoutName.equals("JDPLayout3")))
  { centerTopPanel.add("Right", pm0);

    pm0.add("Left", allowUpdates);
    pm0.add("Left", new JDPWrapLabel(user, "Allow Inserts:"));
    pm0.add("Left", allowInserts);
    pm0.add("Left", new JDPWrapLabel(user, "Allow Deletes:"));
    pm0.add("Left", allowDeletes);
    pm0.add("Left", new JDPWrapLabel(user, "Confirm:"));
    pm0.add("Left", confirmDeletes);
  }
  // Called only after every saved component exists, because it writes into them. In application
  // mode the forced "No" selections are applied again afterwards.
  restoreSelections();
  if (prog.compareTo("") != 0)
  { allowUpdates.select(1); allowInserts.select(1); allowDeletes.select(1); confirmDeletes.select(1); }
 }
  rpanel1.add("Center", compileResults);
 // Outside IDE mode the text area gets a titled frame; in IDE mode it is placed directly.
 if (prog.compareTo("IDE") != 0)
   rpanel.add("Center", new JDPChiselFramePanel(user, "Compile Results", rpanel1, "North"));
 else rpanel.add("Center", rpanel1);
  centerMainPanel.add("Center", rpanel);

  String screenTitle = "Build the class file";

  popuppanel = new JDPPopupMessage(user, targetPanel); 
 if (prog.compareTo("IDE") != 0)
 {
    final String[] buttonChoice = {"Build", "Final Build", "Load Source", "Save", "Compile"};
    final int[] buttonAction = {3, 3, 1, 0, 2};
    JDPButtons buttons = new JDPButtons(user, buttonChoice, buttonAction, JDPButtons.HORIZONTAL);
    centerMainPanel.add("South", buttons);

    // button[] indexes follow buttonChoice order, so button[0] is Build and button[4] is Compile.
    popuppanel.addComponent(buttons.button[0], "Save, Build, Compile and Load new class",
                            "Generate a preliminary Build to prior to running the final build finished product");
    popuppanel.addComponent(buttons.button[1], "Final Build",
                            "Run a final Build if the preliminary build is complete and requires no more changes");
    popuppanel.addComponent(buttons.button[2], "Load Source",
                            "Load the source file specified in the Name field");
    popuppanel.addComponent(buttons.button[3], "Save Source",
                            "Save the source file specified in the Name field");

    popuppanel.addComponent(buttons.button[4], "Compile and Load Source",
                            "Compile the source file specified in the Name field and load the result");

    // If building an application, only the preliminary Build is allowed
    if (prog.compareTo("") != 0)
    {
         buttons.button[1].disable();
         buttons.button[2].disable();
         buttons.button[3].disable();
         buttons.button[4].disable();
    }
 }
 else
 {
    screenTitle = "Source editor and compiler";
    final String[] buttonChoice = {"Save", "Compile"};
    final int[] buttonAction = {0, 2};
    JDPButtons buttons = new JDPButtons(user, buttonChoice, buttonAction, JDPButtons.HORIZONTAL);
    centerMainPanel.add("South", buttons);

    popuppanel.addComponent(buttons.button[0], "Save Source",
                            "Save the source file specified in the Name field");
    popuppanel.addComponent(buttons.button[1], "Compile and Load Source",
                            "Compile the source file specified in the Name field and load the result");
 }

  // handleEvent forwards mouse move, enter and exit events to this panel so the texts registered
  // with addComponent can be shown.
  targetPanel.add(popuppanel);
  panel.add("Center", centerMainPanel);

 if (prog.equals("IDE"))
 {
    // searchResults is created only in IDE mode; newSearch then fills the tree with the wizard
    // classes of the current system.
    searchResults = new JDPSearchResults(user, targetPanel, true, user.jaggSQL, false, psearchFields, psearchChoices,
                                    pfromWhereClause, pkeyNames, psortChoice, pdisplayChoice, "", 
                                    sortChoiceFlag, stotal);
    final int[] displayChoice = {4,2,1};
    searchResults.setIcons(displayChoice);
    searchResults.setMinWidth(160);
    searchPanel.add("Center", searchResults);
    panel.add("West", searchPanel);
    newSearch();
 }
  add("Center", new JDPChiselFramePanel(user, screenTitle, panel, "North"));

  // Runs after restoreSelections, so a matching project's description overwrites the restored
  // description and title.
  retrieveTargets();

  // Registers this screen in user.gParm as the pair "ScreenBuild" and this instance.
  gParmObject = new Vector();
    gParmObject.addElement("ScreenBuild");
    gParmObject.addElement(this);
  user.gParm.addElement(gParmObject);

  targetPanel.paintAll(targetPanel.getGraphics());
}

public boolean handleEvent(Event evt)
{
  switch (evt.id)
  {
          case Event.WINDOW_EXPOSE:  
                // posted when a tab is selected
                if (evt.target instanceof JDPTabSelectPanel)
                { 
                    // A project manager opened after this screen is picked up when its tab is
                    // shown again.
                    if (targetProject == null) retrieveTargets();
                    return true;
                }
                return false;

          case Event.KEY_PRESS:
              // Tab (character 9) passes the next field of the fixed cycle className, classDesc,
              // frameTitle, the four choices and back to className to user.u.cursor; other keys
              // fall through.
              if (evt.key == 9) 
              { if (evt.target.equals(className))
                {  user.u.cursor(classDesc);
                   return true;
                } 
                else if (evt.target.equals(classDesc))
                {  user.u.cursor(frameTitle);
                   return true;
                }
                else if (evt.target.equals(frameTitle))
                {  user.u.cursor(allowUpdates);
                   return true;
                }
                else if (evt.target.equals(allowUpdates))
                {  user.u.cursor(allowInserts);
                   return true;
                }
                else if (evt.target.equals(allowInserts))
                {  user.u.cursor(allowDeletes);
                   return true;
                }
                else if (evt.target.equals(allowDeletes))
                {  user.u.cursor(confirmDeletes);
                   return true;
                }
                else if (evt.target.equals(confirmDeletes))
                {  user.u.cursor(className);
                   return true;
                }
              }
              return false;

          case Event.MOUSE_MOVE:
          case Event.MOUSE_ENTER:
          case Event.MOUSE_EXIT:
              // Returns false after forwarding so the mouse event still reaches normal handling.
              popuppanel.postEvent(evt);
              return false;

          case Event.ACTION_EVENT: 
              // Each action event adds one element and starts one thread; each thread removes
              // whichever element is at the head, not necessarily the one it was started for.
              eventVector.addElement((Object)evt);
              new Thread(this).start();
              return true;

          default:
              return false;
  }
}

public void run()
{
    Event evt;
    // Locking keeps two threads from reading the same head element before it is removed.
    synchronized (eventVector)
    {
        evt = (Event) eventVector.elementAt(0);
        eventVector.removeElementAt(0);
    }

 switch (evt.id)
 { 
          case Event.ACTION_EVENT: 

               // A tree selection sets the class name to the selected record's first key and loads
               // that source.
               if (evt.target instanceof JDPTreePicker)
               { if (evt.target.equals(searchResults.tree))
                 {
                      className.setText(searchResults.recordKey1[searchResults.getSelectedIndex()]);
                      loadSource();
                      sourceDisplayed = true;

                 }
               }
               else if (evt.target instanceof JDPButton)
               { // dispatch on the label of the pressed button
                 String buttonName = (String) evt.arg;
                 // Both build labels go to buildProject, which reads choice to tell the
                 // preliminary build from the final one.
                 if (buttonName.trim().equals("Build") || buttonName.trim().equals("Final Build"))
                 {   
                     choice = buttonName;
                     buildProject();
                 }
                 else if (buttonName.trim().compareTo("Load Source") == 0)
                 {
                     // With a project present, Load Source uses the project's class name instead
                     // of the typed one.
                     if (targetProject != null) className.setText(targetProject.ClassName.getText());
                     loadSource();
                     sourceDisplayed = true;
                 }
                 else if (buttonName.trim().compareTo("Save") == 0)
                 {
                    // Refuses to save unless a load succeeded since the last build or failed
                    // compile, so error output or an empty area is not written over the source.
                    if (! sourceDisplayed)
                    {
                        user.mainmsg.setStatusMsg("You must load the source before you can save it.", 7);
                        break;
                    }
                    if (! isClassName(className.getText()))
                    {
                        user.mainmsg.setStatusMsg("Class name must be a valid Java identifier.", 10);
                        break;
                    }
                    // A generator is created only when none exists; here only its outputText field
                    // carries the text to the file.
                    if (blg == null) 
                        blg = new JDPLayoutGenerator(user, layoutName, className.getText());

                    if (blg != null)
                    {
                         user.mainmsg.setStatusMsg("Saving source...", 0);
                         blg.outputText = compileResults.getText();

                         // Writes the text area to appDir + trimmed name + ".java", e.g.
                         // "Orders890123.java".
                         if (user.u.writeToFile(appDir + className.getText().trim() + ".java", blg.outputText, "w+"))
                              user.mainmsg.setStatusMsg("Source file successfully saved.", 5);
                         else user.mainmsg.setStatusMsg("Could not save source file.", 10);
                    }
                 }

                 else if (buttonName.trim().compareTo("Compile") == 0)
                 {
                     if (! isClassName(className.getText()))
                     {
                         user.mainmsg.setStatusMsg("Class name must be a valid Java identifier.", 10);
                         break;
                     }
                     // Example command: compiler + " -classpath " + JDPClasses + delimiter +
                     // JDPDirectory + " -d " + JDPDirectory + " " + appDir + "Name.java".
                     String outputOption = "-d " + ((JDesignerPro)user.JDesignerPro).JDPDirectory + " ";
                         
                     String compileCmd = ((JDesignerPro)user.JDesignerPro).JDPCompiler 
                               + " -classpath "
                               + ((JDesignerPro)user.JDesignerPro).JDPClasses 
                               + JDesignerPro.pathDelimiter
                               + ((JDesignerPro)user.JDesignerPro).JDPDirectory
                               + " "
                               + outputOption + appDir + className.getText().trim() + ".java";

                     // When the compiler name contains "JVC" in any case and the Jagg server is
                     // used, the classpath part is left out.
                     if (((JDesignerPro)user.JDesignerPro).JDPCompiler.toUpperCase().indexOf("JVC") >= 0 
                          && JDPJagg.useJaggServer)
                     {
                        compileCmd = ((JDesignerPro)user.JDesignerPro).JDPCompiler
                               + " "
                               + outputOption + appDir + className.getText().trim() + ".java";
                     }

                     JDPCommandExecuter compileit = new JDPCommandExecuter(user,
                                                compileCmd,
                                                "Compiling source code...",
                                                "Screen compiled successfully.",
                                                "Compile failed.");

                     String results = "";
                     // After success the previous test panel is removed, or on the first success a
                     // new slot is taken by incrementing JDPBuildTestPanelIndex; the class is
                     // loaded there and the next tab is opened.
                     if (compileit.success)
                     {
                         if (testPanel != null)
                         {
                             testPanel.removeAll();
                             user.JDPBuildTestPanel[thisScreenIndex].remove(testPanel);
                             testPanel = null;
                         }
                         else thisScreenIndex = user.JDPBuildTestPanelIndex++;

                         user.JDPBuildTestPanel[thisScreenIndex].setLayout(new BorderLayout());
                         testPanel = new JDPPanelLoader(user, className.getText());

                         user.JDPBuildTestPanel[thisScreenIndex].add("Center", testPanel);
                         user.JDPBuildTestPanel[thisScreenIndex].paintAll(user.JDPBuildTestPanel[thisScreenIndex].getGraphics());
                         user.jdpMenuPanel.loadNextTab();
                         return;
                     }
                     else
                     {
                         // Compiler output lines joined by newlines replace the text area;
                         // sourceDisplayed is cleared so that output cannot be saved as source.
                         for (int i = 0; i < compileit.results.size(); i++)
                             results += compileit.results.elementAt(i) + "\n";
                         sourceDisplayed = false;
                         compileResults.setText(results);
                     }
                 }

               }
          break;

         default: 
             break;
 } 
}

  /**
   * Scans all of user.gParm; the last JDPProjectMgr found decides targetProject, so a later
   * non-"W" manager leaves it null even after an earlier "W" one filled the text fields.
   */
  void retrieveTargets()
  {    
  for (int i = 0; i < user.gParm.size(); i++) 
  {
    if (user.gParm.elementAt(i) instanceof JDPProjectMgr) 
    {  targetProject =  (JDPProjectMgr) user.gParm.elementAt(i);
       if (targetProject.projectType.equals("W"))
       {
           String tString = "";
           if (targetProject != null) tString = targetProject.ClassDesc.getText();
	   classDesc.setText(tString);
	   frameTitle.setText(tString);
       }
       else targetProject = null;
    }
  }
 }

/**
 * Trims, then rejects null, empty, a bad first character, any '$' and ignorable characters.
 * Examples: "Orders1" passes; "1Orders", "My$Class" and "My Class" fail.
 */
private boolean isClassName(String name)
{
  if (name == null) return false;
  name = name.trim();
  if (name.length() == 0 || ! Character.isJavaIdentifierStart(name.charAt(0)) || name.charAt(0) == '$') return false;
  for (int i = 1; i < name.length(); i++)
  {
    char c = name.charAt(i);
    if (! Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c) || c == '$') return false;
  }
  return true;
}

/**
 * Order: validate names, save selections and project data, delete old .java and .class files,
 * choose name and directory, generate, compile, then load into the test panel.
 */
void buildProject()
{
  if (! isClassName(className.getText())
      || (targetProject != null && ! isClassName(targetProject.ClassName.getText())))
  {
    user.mainmsg.setStatusMsg("Class name must be a valid Java identifier.", 10);
    return;
  }
  saveSelections();
  // The project's data and the saved properties are written under the project's class name before
  // the generator runs.
  if (targetProject != null) targetProject.saveData();
  if (targetProject != null) user.saveProperties.save(appDir + targetProject.ClassName.getText() + ".jdp");

  // "rm " is used when pathDelimiter is ":", otherwise "DEL ".
  String remcmd = "DEL ";
  if (JDesignerPro.pathDelimiter.equals(":")) remcmd = "rm ";

  // Old files are removed only without the Jagg server, using the class name as it was before the
  // rename below; the results are not checked.
  if (! JDPJagg.useJaggServer)
  {
    JDPCommandExecuter delit = new JDPCommandExecuter(user, 
                       remcmd + appDir + className.getText().trim() + ".java", "","", "");
    delit = new JDPCommandExecuter(user,   
                       remcmd + appDir + className.getText().trim() + ".class", "", "", "");
  }
  String tempDir = appDir;
  // A preliminary build gets the name "Prelim" plus six time digits and is compiled from
  // JDPDirectory/Temp; a final build uses the project's class name and appDir.
  if (choice.trim().equals("Build"))
  {
          String tstring = Long.toString(System.currentTimeMillis());
          tstring = "Prelim" + tstring.substring(tstring.length() - 6);
          className.setText(tstring);
          tempDir = ((JDesignerPro)user.JDesignerPro).JDPDirectory 
                  + "Temp" + JDesignerPro.serverSeparator;
  }
  else if (targetProject != null) className.setText(targetProject.ClassName.getText());

  user.mainmsg.setStatusMsg("Loading JDPLayoutGenerator...", 0);
  
  // Both readyToBuild and buildJava must return true to reach the compile; otherwise the method
  // ends with "Loading JDPLayoutGenerator..." as the last status.
  blg = new JDPLayoutGenerator(user, layoutName, className.getText());

  if (blg != null)
  { if (blg.readyToBuild())
    {
       if (blg.buildJava())
       {
         String outputOption = "-d " + ((JDesignerPro)user.JDesignerPro).JDPDirectory + " ";

         String compileCmd = ((JDesignerPro)user.JDesignerPro).JDPCompiler 
                               + " -classpath "
                               + ((JDesignerPro)user.JDesignerPro).JDPClasses 
                               + JDesignerPro.pathDelimiter
                               + ((JDesignerPro)user.JDesignerPro).JDPDirectory
                               + " "
                               + outputOption
                               + tempDir + className.getText().trim() + ".java";
         // Unlike in run, the "JVC" test here is case-sensitive; when it matches and Jagg is used,
         // the classpath is dropped.
         if (((JDesignerPro)user.JDesignerPro).JDPCompiler.indexOf("JVC") >= 0 
             && JDPJagg.useJaggServer)
         {
                 compileCmd =   
                 ((JDesignerPro)user.JDesignerPro).JDPCompiler
                               + " "
                               + outputOption + " "
                               + tempDir + className.getText().trim() + ".java";
         }

         JDPCommandExecuter compileit = new JDPCommandExecuter(user,
                                                compileCmd,
                                                "Compiling source code...",
                                                "Screen compiled successfully.",
                                                "Compile failed.");

         String results = "";
         // On failure the output replaces the text area and the method returns without touching
         // the test panel.
         if (! compileit.success)
         {
                 for (int i = 0; i < compileit.results.size(); i++)
                     results += compileit.results.elementAt(i) + "\n";
                 compileResults.setText(results);
                 sourceDisplayed = false;
                 return;
         }
                // On success the text area is cleared and sourceDisplayed reset, so saving
                // requires a fresh Load Source.
                sourceDisplayed = false;
                compileResults.setText("");
                if (testPanel != null)
                {
                    testPanel.removeAll();
                    user.JDPBuildTestPanel[thisScreenIndex].remove(testPanel);
                    testPanel = null;
                }
                else thisScreenIndex = user.JDPBuildTestPanelIndex++;

                user.JDPBuildTestPanel[thisScreenIndex].setLayout(new BorderLayout());
                testPanel = new JDPPanelLoader(user, className.getText());

                user.JDPBuildTestPanel[thisScreenIndex].add("Center", testPanel);
                user.JDPBuildTestPanel[thisScreenIndex].paintAll(user.JDPBuildTestPanel[thisScreenIndex].getGraphics());
                // Only outside IDE mode does a build advance to the next tab; Compile in run
                // always does.
                if (moduleParameter.compareTo("IDE") != 0) user.jdpMenuPanel.loadNextTab();
       }
    }
  }
}

/**
 * Reapplies the stored clause, reloads the list and expands the first top-level branch when the
 * tree has any.
 */
void newSearch()
{
            String selectClause = pfromWhereClause;

            searchResults.setFromWhereClause(selectClause);
            searchResults.clearList();
            searchResults.loadList();
            if ((searchResults.treeRoot.leaves.size()) > 0)
                    ((JDPTreeBranch) searchResults.treeRoot.leaves.elementAt(0)).expanded = true;

}

/**
 * The area is cleared first, so an invalid name or a null read leaves it empty; sourceDisplayed is
 * set by the caller regardless.
 */
void loadSource()
{
                        compileResults.setText("");
                        user.mainmsg.setStatusMsg("Loading source file...", 0);  

                        if (! isClassName(className.getText()))
                        {
                            user.mainmsg.setStatusMsg("Class name must be a valid Java identifier.", 10);
                            return;
                        }
                        String tempName = appDir + className.getText().trim() + ".java";
                        String tempText = user.u.readFromFile(tempName);
                        if (tempText != null)  compileResults.setText(tempText);

}

  /**
   * Stores the description, title and four choices under the "JDPScreenBuild" key; className is
   * not saved.
   */
  boolean saveSelections()
  {
    JDPSaveProps sw = user.saveProperties;
    String pname = "JDPScreenBuild";

    sw.saveObject(classDesc, pname, "classDesc");
    sw.saveObject(frameTitle, pname, "frameTitle");
    sw.saveObject(allowUpdates, pname, "allowUpdates");
    sw.saveObject(allowInserts, pname, "allowInserts");
    sw.saveObject(allowDeletes, pname, "allowDeletes");
    sw.saveObject(confirmDeletes, pname, "confirmDeletes");

    return true;
  }

  boolean restoreSelections()
  {
    JDPSaveProps sw = user.saveProperties;
    // prevProperties, when set, is preferred over saveProperties as the restore source.
    if (user.prevProperties != null) sw = user.prevProperties;
    String pname = "JDPScreenBuild";

    sw.restoreObject(classDesc, pname, "classDesc");
    sw.restoreObject(frameTitle, pname, "frameTitle");
    sw.restoreObject(allowUpdates, pname, "allowUpdates");
    sw.restoreObject(allowInserts, pname, "allowInserts");
    sw.restoreObject(allowDeletes, pname, "allowDeletes");
    sw.restoreObject(confirmDeletes, pname, "confirmDeletes");

    return true;
  }
}
