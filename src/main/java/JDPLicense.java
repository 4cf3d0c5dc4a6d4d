/*
 * Shows the license agreement in a frame and lets the user accept or refuse it. The constructor
 * builds a minimal stand-alone JDPUser to drive a JDPBrowser showing the license page, adds Accept
 * and Cancel buttons and sizes the frame to the screen. handleEvent then either closes the frame
 * or moves on to JDPSetup, passing along the ini contents. On Windows an ODBC check page is shown
 * first.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Toolkit;

/**
* Public class JDPLicense.
* This frame displays the license agreement
*/


public class JDPLicense extends Frame {

   JDesignerPro target;
   String IniContents;
   JDPButton b1, b2;
   JDPBrowser licensePanel;
   Panel buttonPanel, buttonMainPanel;



   JDPLicense (JDesignerPro target, String iniContents) {
      super ("JDesignerPro License Agreement");
   
      this.target = target;
      IniContents = iniContents;
   
      setLayout (new BorderLayout());
      setBackground (Color.lightGray);
   
      try {
         if ( (!System.getProperty("java.vendor").startsWith("Netscape")) && (!System.getProperty("os.name").startsWith("Mac")) && (!System.getProperty("java.version").startsWith("1.0")))  setBackground (JDPSystemColor.getSystemColor());
      
      } catch (Exception eset) {
      }
   
      // This user holds only the target, utilities, fonts and web root that the browser and
      // buttons are given here.
      JDPUser localuser = new JDPUser();
      localuser.JDesignerPro = target;
   
      localuser.u = new JDPUtils (localuser);
   
      localuser.plainFont = new Font ("Helvetica",Font.PLAIN,11);
      localuser.boldFont = new Font ("Helvetica",Font.BOLD,11);
      localuser.wwwroot = target.wwwroot;
   
      // Set before any JDP component is built; JDPImage's constructor, for one, copies this flag
      // and skips its setup when it is false.
      JDPUser.classactivated = true;
   
      setFont (localuser.plainFont);
   
      Panel contentPanel = new Panel();
      contentPanel.setLayout (new BorderLayout());
   
      licensePanel = new JDPBrowser();
      JDPBrowser.activated = true;
   
      licensePanel.InitClass (localuser, contentPanel, "Docs/JDPLicense.htm");
      contentPanel.add ("Center", licensePanel);
   
      buttonPanel = new Panel();
      buttonPanel.setLayout (new BorderLayout());
   
      buttonMainPanel = new Panel();
      buttonMainPanel.setLayout (new FlowLayout());
   
      JDPButton.activated = true;
   
      b1 = new JDPButton ("Accept",5,1);
      b2 = new JDPButton ("Cancel",8,1);
   
      buttonMainPanel.add (b1);
      buttonMainPanel.add (b2);
   
      buttonPanel.add ("Center", buttonMainPanel);
   
      add ("Center", contentPanel);
   
      add ("South", buttonPanel);
   
      pack();
   
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
   
      // Larger screens get an 800-wide frame of nearly full height, e.g. 1024x768 gives 800x738 at
      // the top-left corner; otherwise the frame fills the screen.
      if (screen.width > 800 && screen.height > 600) {
      
         reshape (0,0,800,screen.height - 30);
      
      } else {
         reshape (0,0,screen.width,screen.height);
      }
   
      show();
   
   }
   
   
   public boolean handleEvent (Event event) {
   
      switch (event.id) {
      
         case Event.WINDOW_DESTROY:
            dispose();
            if ( JDesignerPro.executable) System.exit (0);
            return true;
      
         case Event.ACTION_EVENT:
         
            if (event.target instanceof Button) {
            
               // The label is read from the event before any relabelling, so the Accept click that
               // renames b1 to Continue does not also match the Continue test further down.
               String label = ((String)event.arg).trim();
            
               if (label.equals ("Accept")) {
               
                  if (System.getProperty("os.name").toUpperCase().startsWith("WIN")) {
                     b1.setLabel("Continue");
                     b2.setLabel("Exit");
                  
                     // Removing and re-adding the buttons makes the flow layout recompute their
                     // widths for the new labels before the frame is laid out and repainted.
                     buttonMainPanel.remove (b1);
                     buttonMainPanel.remove (b2);
                  
                     buttonMainPanel.add (b1);
                     buttonMainPanel.add (b2);
                  
                     layout();
                     paintAll(getGraphics());
                  
                     licensePanel.setDocname ("JDPCheckODBC.htm");
                  
                     setTitle ("Check ODBC Settings");
                  
                  } else {
                  
                     dispose();
                     new JDPSetup (target, IniContents);
                  
                  }
               }
            
               if (label.equals ("Continue")) {
                  dispose();
                  new JDPSetup (target, IniContents);
               }
            
            
               // Exit is the label the second button gets after Accept on Windows. Both labels
               // close the frame, and the process ends only in executable mode.
               if (label.equals ("Cancel") || label.equals("Exit")) {
                  dispose();
                  if ( JDesignerPro.executable) System.exit (0);
               }
            }
            return true;
      }
   
   
   
      return false;
   }

}
