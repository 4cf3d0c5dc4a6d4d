/*
 * Builds the top-level frame for one JDPUser and handles its closing and menu commands. The
 * constructor wires the user's popup and status message into the frame. It then shows either a
 * menu bar with a tab panel, or a single panel loaded by JDPPanelLoader when the JDesignerPro
 * object names a class, and sizes the frame from the user's saved coordinates. handleEvent shares
 * the JDesignerPro user array with every other window: closing one window clears its slot. If it
 * was the last window, the window geometry is saved and the session is shut down.
 */
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

/**
* Public class JDPMainWindow.
* This frame hosts a menu and main jdp panel
*/

public class JDPMainWindow extends Frame {

   JDPUser user;
   AppletContext context;
   Panel statusPanel;


   public JDPMainWindow (JDPUser u, String wintitle) {
   
      super (wintitle);
   
      user = u;
   
   
      if (!System.getProperty("java.version").startsWith("1.0")) {
	      // The icon and the console dialog are skipped on 1.0 runtimes, and the console dialog is
	      // created only in executable mode.
	      if (System.getProperty("os.name").startsWith("Win") ) setIconImage (user.JDesignerPro.JDPIconImage);
      }
   
      if (!System.getProperty("java.version").startsWith("1.0")) {
         if ( JDesignerPro.executable) user.JDesignerPro.consoleDialog = new JDPConsoleDialog (user, this);
      } 
   
   
   
      setBackground (Color.lightGray);
   
      try {
         if ( (!System.getProperty("java.vendor").startsWith("Netscape")) && (!System.getProperty("os.name").startsWith("Mac")) && (!System.getProperty("java.version").startsWith("1.0")))  setBackground (JDPSystemColor.getSystemColor());
      
      } catch (Exception eset) {
      }
   
   
      setLayout (new BorderLayout());
   
      setFont (user.plainFont);
   
      user.popup = new JDPPopupComponent (user, this);
      add (user.popup);
   
      if (user.loginMessage != null)  user.loginMessage.setStatusMsg (JDPLang.get("JDPMain1"),0);
   
   
      int offset = 0;
      int menuoffset = 0;
   
      float windowFactor = 1F;
   
   
      // Created before the layout branch because the status panel below and the later menu and
      // save actions use user.mainmsg.
      user.mainmsg = new JDPStatusMessage (user);
   
   
      // if frame filename is null then draw menus
      if (user.JDesignerPro.JDPClassName == null) {
         
         MenuBar mb = new MenuBar();
         Menu menu = new Menu (JDPLang.get("Menu0"));
         menu.add (new MenuItem (JDPLang.get("Menu1")));
         menu.addSeparator();
         menu.add (new MenuItem (JDPLang.get("Menu2")));
         menu.add (new MenuItem (JDPLang.get("Menu3")));
         mb.add (menu);
      
         Menu newMenu = new Menu (JDPLang.get("Menu4"));
      
         if (!System.getProperty("java.version").startsWith("1.0")) {
            if ( JDesignerPro.executable) {
               newMenu.add (new MenuItem (JDPLang.get("Menu5")));
               newMenu.addSeparator();
            }
         }
      
      
         newMenu.add (new MenuItem (JDPLang.get("Menu6")));
         mb.add (newMenu);
      
      
         setMenuBar (mb);
      
         user.jdpMenuPanel = new JDPTabSelectPanel (user, user.menu, "North");
         add ("Center",user.jdpMenuPanel);
      
      
               
   
         // if frame filename exists, then draw main window
      } else {
                  
         setFont (user.plainFont);
         add ("Center", new JDPPanelLoader(user, user.JDesignerPro.JDPClassName, user.JDesignerPro.JDPClassParameter, null, 0));
      
         // A window that runs one named class is shifted 120 right and 60 down, and its size is
         // scaled to 85% of the computed size.
         offset = 120;
         menuoffset = 60;
         windowFactor = 0.85F;
         
      }
   
   
      statusPanel = new Panel();
      statusPanel.setLayout (new GridLayout (1,1));
      statusPanel.add (user.mainmsg);
   
      add ("South",statusPanel);
   
   
      if ( !JDesignerPro.JDPLicensed) {
         user.mainmsg.eastMessage.setText ("(Unlicensed)");
         user.mainmsg.eastMessage.setForeground (Color.red);
      }
   
   
      pack();
   
   
   
      Dimension myScreen = Toolkit.getDefaultToolkit().getScreenSize();
   
      // if this is set to default values - then see if you can build a rectangle
      // that is larger than 800,600
   
      if (user.cust.winx1 == 0 && user.cust.winy1 == 0 && user.cust.winx2 == 640 && user.cust.winy2 == 480) {
         // This branch runs only for the unset default 0,0,640,480. winx2 and winy2 hold width and
         // height, not corner coordinates, as the reshape calls show.
         if (myScreen.width > 800 && myScreen.height > 600) {
         
            // On a 1280x1024 screen this yields 1280x994 with factor 1, or 1088x844 with 0.85,
            // placed at the offset plus 0,0.
            user.cust.winx1 = (int)(0.0*myScreen.width);
            user.cust.winy1 = (int)(0.0*myScreen.height);
         
            user.cust.winx2 = myScreen.width;
            user.cust.winy2 = (int)(myScreen.height - 30);
         
            user.cust.winx2 = (int)(windowFactor*user.cust.winx2);
            user.cust.winy2 = (int)(windowFactor*user.cust.winy2);
         
         
         
         } else {
            // A screen of 800x600 or smaller keeps the saved origin; e.g. 800x600 with factor 1
            // gives 800x570.
            user.cust.winx2 = (int)(windowFactor*myScreen.width);
            user.cust.winy2 = (int)(windowFactor*myScreen.height)-30;
         }
      
         reshape (offset+user.cust.winx1,menuoffset+user.cust.winy1,user.cust.winx2,user.cust.winy2);
      
      } else {
      
         // this is to handle changes to a screen where the coordinates are now invalid
         if ((user.cust.winx1+user.cust.winx2) > myScreen.width  ||
            ((user.cust.winy1+user.cust.winy2) > (myScreen.height-30))) {
            // If the saved rectangle would run past the screen width or below the screen height
            // minus 30, only the size is recomputed and the saved origin is kept.
            user.cust.winx2 = (int)(windowFactor*myScreen.width);
            user.cust.winy2 = (int)(windowFactor*myScreen.height)-30;
         }
      
         reshape (offset+user.cust.winx1,menuoffset+user.cust.winy1,user.cust.winx2,user.cust.winy2);
      
      }
   
      show();
   }


   public boolean handleEvent (Event event) {
   
      switch (event.id) {
         case Event.WINDOW_DESTROY:
         
            {     
               
               // uc counts occupied slots before this user's own slot is cleared in the same pass,
               // so a value of 1 means this window is the last one.
               int uc = 0;
               for (int ii =0; ii < user.JDesignerPro.userCount; ii++) {
                  if (user.JDesignerPro.user[ii] != null) uc++;
                  if (user.JDesignerPro.user[ii] == user) user.JDesignerPro.user[ii] = null;    
               }
               
               if (uc <= 1) {
                  savePreferences();
                  user.JDesignerPro.destroy();
                  JDPJagg.cleanUp();
                  user.JDesignerPro.gc();
            
                  // The process exits only in executable mode and only for the menu-driven window;
                  // a single-class window just disposes.
                  if (user.JDesignerPro.JDPClassName == null && JDesignerPro.executable)  System.exit (0);
               }
            
               dispose();
            
            }
            return true;
         
         
         case Event.ACTION_EVENT:
            if (event.target instanceof MenuItem) {
               String label = (String)event.arg;
               if (label.equals (JDPLang.get("Menu1"))) {
                  // Create a new user and initialize it
                  user.JDesignerPro.user[user.JDesignerPro.userCount++] = new JDPUser();
                  // The new user takes the next slot and userCount is bumped, so userCount-1 is
                  // that slot's index. The new user then gets its own window and its own JDPJagg
                  // on the same jagg path, with settings loaded from the current user.
                  JDPUser u = user.JDesignerPro.initUser (user.JDesignerPro.userCount-1);
                  user.copyUser(u);
                  u.JDesignerPro = user.JDesignerPro;
                  u.jdpMainWindow = new JDPMainWindow (u,user.JDesignerPro.wintitle);
                  u.jaggSQL = new JDPJagg (user.jaggPath);
                  u.jaggSQL.loadSettings (user);
               }
            
               if (label.equals (JDPLang.get("Menu5"))) {
                  Rectangle r = bounds();
                  // consoleDialog is created only in executable mode on non-1.0 runtimes, which is
                  // the same condition under which this menu item is added.
                  user.JDesignerPro.consoleDialog.showAt (r);
               }
            
            
               if (label.equals (JDPLang.get("Menu6"))) {
                  user.startProcess (1, user.mainmsg);
               }
            
               if (label.equals (JDPLang.get("Menu2"))) {
               
                  // Closing from the menu repeats the last-window check of WINDOW_DESTROY but
                  // skips the JDPJagg cleanup, gc and exit.
                  int uc = 0;
                  for (int ii =0; ii < user.JDesignerPro.userCount; ii++) {
                     if (user.JDesignerPro.user[ii] != null) uc++;
                     if (user.JDesignerPro.user[ii] == user) user.JDesignerPro.user[ii] = null;
                  }
               
                  if (uc <= 1) {
                     savePreferences();
                     user.JDesignerPro.destroy();
                  }
               
                  dispose();
               }
            
            
               if (label.equals (JDPLang.get("Menu3"))) {
               
                  // Preferences are saved once, from this window, before every user's window is
                  // disposed and its slot cleared.
                  savePreferences();
               
                  for (int ii =0; ii < user.JDesignerPro.userCount; ii++) {
                     if (user.JDesignerPro.user[ii] != null) {
                        user.JDesignerPro.user[ii].jdpMainWindow.dispose();
                        user.JDesignerPro.user[ii] = null;
                     }
                  }
               
               
                  user.JDesignerPro.destroy();
                  dispose();
                  JDPJagg.cleanUp();
                  user.JDesignerPro.gc();
               
                  if ( JDesignerPro.executable) System.exit (0);
                  return true;
               }
            
               // Any menu item counts as handled; other action events fall out of the switch and
               // return false.
               return true;
            }
      }
      return false;
   }



   void savePreferences() {
   
      // Open applications are shut down even when the early returns below skip saving.
      closeOtherApplications();
   
      if (user.JDesignerPro.JDPClassName != null) return;
   
   
      // Status D or G skips saving, as does a window dragged more than 100 pixels off the top or
      // left.
      if (user.cust.status.compareTo ("D") != 0) {
      
         if (user.cust.status.compareTo ("G") != 0) {
         
            if (bounds().x > -100 && bounds().y > -100) {
            
               int h = bounds().height;
            
               // A height exactly 19 less than the stored one keeps the stored value, e.g. stored
               // 570 and current 551 saves 570.
               if ( (user.cust.winy2-bounds().height) == 19) {
                  h = user.cust.winy2;
               }
            
               user.mainmsg.setStatusMsg (JDPLang.get("JDPMain0"),0);
               Vector parm = new Vector();
               String sql = "UPDATE JDPUser "
                  + "SET winx1 = "+ Integer.toString(bounds().x)
                  + ",winy1 = "   + Integer.toString(bounds().y)
                  + ",winx2 = "   + Integer.toString(bounds().width)
                  + ",winy2 = "   + Integer.toString(h)
                  + " WHERE userid = " + user.cust.suserid;
            
               // Clears the function fields and reloads the user's settings into the shared
               // jaggSQL before the update runs with an empty parameter vector.
               user.jaggSQL.setFCTN("");
               user.jaggSQL.setFCTNP("");
            
               user.jaggSQL.loadSettings (user);
            
               user.jaggSQL.execSQL (sql, parm);
               user.mainmsg.clearStatusMsg();
            }
         }
      }
   }


   void closeOtherApplications () {
      // close all other applications that are open for this user
      for (int v=0; v < user.gParm.size(); v++) {
         // Each JDPClassLayout held in the user's gParm vector is told to shut down; other entries
         // are left alone.
         if (user.gParm.elementAt(v) instanceof JDPClassLayout) {
            ((JDPClassLayout)user.gParm.elementAt(v)).shutDown();
         
         }
      }
   
   }


}
