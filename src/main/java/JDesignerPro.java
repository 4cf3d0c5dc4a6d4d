/*
 * Starts the designer either as an applet through init, or standalone through main, which calls
 * setParms and then init. It reads startup settings from an ini file, opens a database connection
 * through JDPJagg and builds either an embedded panel or a main window. init loads images and
 * calls checkSetup, which reads the ini file via loadIniFile and passes a matching system line to
 * getSystem; getSystem parses the connection settings, queries JDPSystemDef for fonts, version and
 * locale, and creates the login dialog. validLogin then calls initUser to copy these settings onto
 * user[0] and lays out the interface. The static executable flag, set only by setParms, switches
 * file and image access between local paths and URLs relative to wwwroot.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Main applet for the JDesignerPro database design tool.
 */


public class JDesignerPro extends Applet implements Runnable
{

//-------------------------------------------------
//---------------------Variables------------------- 
//-------------------------------------------------

  static boolean    JDPLicensed = false;
  static int        JDPLicenses = 0;
  String            JDPSystem;
  String            JDPClassName;
  String            JDPClassParameter;
  String            JDPInWebPage;
  String            JDPDomain;
  /**
   * Starts empty so loadExpiredMessage can prefix it even when the ini file has no JDPDIR= line.
   */
  String            JDPDirectory = "";
  String            JDPJaggDir;
  String            JDPCompiler;
  String            JDPClasses;
  String            JDPJaggSetup;
  String            JDPJaggServer;
  String            JDPSystemDesc;
  String            boldFontName;
  int               boldFontSize;
  String            plainFontName;
  int               plainFontSize;
  /**
   * Numeric form of a version string in which any 'b' is replaced by '0', so "2.5" gives 2.5.
   */
  float             versionnum;
  String            language;
  String            country;

  //Jdbc local jagg connection settings
  String            JDPJaggPath;    //jdbc , odbc or jagg class pathname
  String            JDPJaggDSN;     //jdbc ,odbc or jagg datasource name
  String            JDPJaggCSTR;    //jdbc , odbc or jagg connection string
  String            JDPJaggJdbcDriver;   //jdbc driver class
  String            JDPJaggJdbcPrefix;   //jdbc driver url prefix
  String            JDPJaggJdbcSuffix;   //jdbc driver url suffix
  String            JDPJaggJdbcUserid;   //jdbc userid
  String            JDPJaggJdbcPassword; //jdbc password

  /**
   * Filled from the applet parameters JDPUsername and JDPPassword, or from the third and fourth
   * command-line arguments.
   */
  String            autoUsername;
  String            autoPassword;

  Image             iconImage;
  Image             JDPIconImage;
  /**
   * Created in setParms; validLogin points System.out and System.err at it in standalone mode on
   * JVMs other than 1.0.
   */
  static ByteArrayOutputStream SystemOutStream;
  JDPConsoleDialog  consoleDialog;
  
  /**
   * version is handed to JDPJagg.version after the ini file loads, while actualversion is parsed
   * into versionnum during installation and in validLogin.
   */
  static String     version = "2.2";
  static String     actualversion = "2.5";
  boolean           installing = false;
  JDPJagg           jaggSQL;                  //sql engine
  JDPLogin          login;
  JDPUser           user[];
  int               userCount;
  boolean           exitapplet = false;
  static boolean    executable = false;
  AppletContext     saveAppletContext;
  Label             updateLabel;
  /**
   * Sets the length of the per-user process and status arrays that initUser creates.
   */
  int               maxprocess = 20;          //max processes

  //options
  String            username;
  boolean           singlemode = false;

  //html variables
  boolean           expired = false;
  String            wintitle;
  String            thisDocument;
  String            wwwroot;
  String            IniContents = "";
  /**
   * Static defaults: addDelimiter overwrites pathDelimiter and getServerPlatform overwrites the
   * server separator and platform name.
   */
  static String     pathDelimiter = ";";
  static String     serverPlatform = "";
  static String     serverSeparator = "\\";
  static String     dateFormat = "mm/dd/yy";
  /**
   * Set by getSystem or getDaysRemaining; a value of 0 together with a failed system query leads
   * to the expired page.
   */
  int               daysRemaining;
  Runtime           r;
  /**
   * Call count used by gc to space out collections.
   */
  int               counter;

//-------------------------------------------------
//----------------------Init------------------------ 
//-------------------------------------------------

public void init() 
{

  // wwwroot is still null only when setParms has not pre-set it, so the code base and page
  // parameters are read only in applet mode and command-line values are kept in standalone mode.
  if (wwwroot == null)
  {
    wwwroot = getCodeBase().toString();
    JDPSystem = getParameter("JDPSystem");
    JDPInWebPage = getParameter("JDPInWebPage");
    autoUsername = getParameter("JDPUsername");
    autoPassword = getParameter("JDPPassword");
    JDPClassName = getParameter("JDPClassName");
    JDPClassParameter = getParameter("JDPClassParameter");
  }

  // Keeps the value non-null for the JDPPanelLoader that validLogin may create.
  if (JDPClassParameter == null)
  {
    JDPClassParameter = "";
  }
  
  JDPUser.classactivated = true;
  r = Runtime.getRuntime();
  loadImages();
  // checkSetup reports its own failures through the login dialog or the expired page, so init just
  // stops here.
  if (checkSetup(JDPSystem,JDPJaggSetup,wwwroot)==false) return;

}

//-------------------------------------------------
//---------------------setParms--------------------- 
//-------------------------------------------------
void setParms(String args[])
{
  // Must run before init, because it switches image, ini and login handling to local files, and
  // the wwwroot it sets keeps init from reading applet parameters.
  executable = true;
  try
  {
    // The splash is shown only if that class can be loaded; any failure is ignored so startup
    // continues.
    Class test = Class.forName("JDPSplash");
    if (test != null)
    {
      JDPSplash splash = new JDPSplash();
    }
  }
  catch(Exception e)
  {
    //do nothing
  }
  //buffer for the redirected system output stream
  SystemOutStream = new ByteArrayOutputStream();

  // Arguments are positional: wwwroot, system, username, password, class name. A username given
  // without a password leaves the password empty.
  if (args == null) {return;}
  if (args.length >= 1) {wwwroot = args[0];}
  if (args.length >= 2) {JDPSystem = args[1];}
  if (args.length >= 3)
  {
    autoUsername = args[2];
    autoPassword = "";
    if (args.length >= 4)
    {
      autoPassword = args[3];
      if (args.length >= 5)
      {
        JDPClassName = args[4];
      }
    }
  }
}

//-------------------------------------------------
//----------------------validLogin------------------ 
//-------------------------------------------------

void validLogin()
{     
  // Redirection is skipped in applet mode and on 1.0 JVMs. Afterwards, console output collects in
  // SystemOutStream.
  if (executable && !System.getProperty("java.version").startsWith("1.0"))
  {
    //redirect system output stream
    PrintStream ps = new PrintStream(SystemOutStream);
    System.setOut(ps);
    System.setErr(ps);
  }

  // initUser fills user[0] with the connection settings, fonts and per-user containers before any
  // window is built.
  JDPUser u = initUser(0);
  wintitle = u.JDPSystemDesc;

        
  u.jaggSQL = jaggSQL;
  // For example, actualversion "2.5" parses to 2.5. A 'b' suffix would be read as the digit 0.
  String versionstr = actualversion.trim().replace('b','0');
  versionnum = Float.valueOf(versionstr).floatValue();

  // The login message component may be absent, hence the null check.
  if (user[0].loginMessage != null)
  {
    user[0].loginMessage.setStatusMsg("Loading window...",0);
  }

  // With JDPInWebPage set, the interface is built inside the applet itself: the popup first, then
  // either the single panel named by JDPClassName or the tab menu in the center, and the status
  // line in a one-cell grid at the bottom.
  if (JDPInWebPage != null)
  {
    
    setLayout(new BorderLayout(0,0));
    u.popup = new JDPPopupComponent(u, this);
    add(u.popup);
    u.mainmsg = new JDPStatusMessage(u);
    if (JDPClassName != null)
    {
      JDPPanelLoader t = new JDPPanelLoader(u, JDPClassName,JDPClassParameter,null,0);
      add("Center",t);
    }
    else
    {
      u.jdpMenuPanel = new JDPTabSelectPanel(u, u.menu,"North");
      add("Center",u.jdpMenuPanel);
    } 
        
    Panel m = new Panel();
    m.setLayout(new GridLayout(1,1));
    m.add(u.mainmsg);
    add("South",m);
    
    // The login dialog is disposed only after the applet has been shown and validated.
    show();
    validate();
    remlogin();
      
  }  
  else
  {
    // Without JDPInWebPage, a separate main window is opened, and focus moves to it after the
    // login dialog is gone.
    u.jdpMainWindow = new JDPMainWindow(u, wintitle);
    remlogin();
    u.jdpMainWindow.requestFocus();
  }

  // Counts the logins that have completed.
  userCount++;
}

//-------------------------------------------------
//---------------------initUser--------------------- 
//-------------------------------------------------

JDPUser initUser(int user_id)
{

  JDPUser u = null;
  // When JDPClassName is set, the font settings that getSystem read are applied here and the
  // applet font is set. Otherwise the stored JDPUser keeps what it already has. Either way,
  // user[user_id] must already exist, or the assignments below throw.
  if (JDPClassName == null)
  {
    u = user[user_id];
  }
  else
  {
    u = user[user_id];
    u.u = new JDPUtils(u);
    u.boldFontName = boldFontName;
    u.boldFontSize = boldFontSize;
    u.plainFontName = plainFontName;
    u.plainFontSize = plainFontSize;
    u.plainFont = new Font(plainFontName, Font.PLAIN, plainFontSize);
    u.boldFont = new Font(boldFontName, Font.BOLD, boldFontSize);
    setFont(u.plainFont);
  }
        
  u.JDesignerPro = this;
  // Up to maxprocess (20) process threads per user, with a parallel status array of the same
  // length.
  u.process = new JDPProcessThread[maxprocess];   //max processes
  u.processStatus = new int[maxprocess];
  u.jaggPath = JDPJaggPath;
  u.jaggDSN = JDPJaggDSN;
  u.jaggCSTR = JDPJaggCSTR;
  u.jdbcDriver = JDPJaggJdbcDriver;
  u.jdbcPrefix = JDPJaggJdbcPrefix;
  u.jdbcSuffix = JDPJaggJdbcSuffix;
  u.jdbcUserid = JDPJaggJdbcUserid;
  u.jdbcPassword = JDPJaggJdbcPassword;
  u.wwwroot = wwwroot;
  u.gParm = new Vector();
  // JDPBuildTestPanel must already be an array of at least five entries on the JDPUser.
  u.JDPBuildTestPanel[0] = new Panel();
  u.JDPBuildTestPanel[1] = new Panel();
  u.JDPBuildTestPanel[2] = new Panel();
  u.JDPBuildTestPanel[3] = new Panel();
  u.JDPBuildTestPanel[4] = new Panel();
  // Created last, after every field it might read has been set.
  u.saveProperties = new JDPSaveProps(u);
  
  return u;
}

//-------------------------------------------------
//------------------loadAppletContext--------------- 
//-------------------------------------------------

void loadAppletContext()
{
  saveAppletContext = getAppletContext();
}

//-------------------------------------------------
//-------------------invalidLogin------------------- 
//-------------------------------------------------

void invalidLogin()
{
  // Once this is set, handleEvent consumes every event without acting on it.
  exitapplet = true;
}

//-------------------------------------------------
//-------------------handleEvent-------------------- 
//-------------------------------------------------

public boolean handleEvent(Event e) 
{

  if (exitapplet)
  {
    return true;
  }

  switch (e.id) 
  {
    // Closing the window releases JDPJagg resources. The JVM exits only in standalone mode, so an
    // applet leaves the browser's VM running.
    case Event.WINDOW_DESTROY:
      JDPJagg.cleanUp();
      if (executable)
      {
        System.exit(0);
      }
      return true;
    default:
  }

  // Returning false lets AWT handle every other event normally.
  return false;
}

//-------------------------------------------------
//---------------------main------------------------- 
//-------------------------------------------------

public static void main(String args[]) 
{
  // with no arguments there is no JDesignerPro directory to start from
  if (args.length == 0)
  {
    System.out.println("JDesignerPro Usage:");
    System.out.println("JDesignerPro <wwwroot> [<system> [<username> [<password> [<class>]]]]");
    return;
  }
  // setParms must come before init, so that the command-line wwwroot keeps init from calling
  // applet-only methods such as getCodeBase.
  JDesignerPro jdp = new JDesignerPro();
  jdp.setParms(args);
  jdp.init();
}

//-------------------------------------------------
//----------------------run------------------------ 
//-------------------------------------------------

public void run()
{
  // Runs on the thread that getSystem starts when standalone mode cannot reach JaggServer. It
  // creates a JaggServer on JDPJagg's default port using the JDBC-ODBC bridge driver and URL
  // prefix.
  int port = JDPJagg.defaultPort;
  JaggServer server = new JaggServer(port,"sun.jdbc.odbc.JdbcOdbcDriver","jdbc:odbc:");
}

//-------------------------------------------------
//------------------------remlogin----------------- 
//-------------------------------------------------

void remlogin()
{
  // Calling this twice does nothing extra, because login is cleared after it is disposed.
  if (login != null)
  {
    login.dispose();
  }
     
  login = null;
}

//-------------------------------------------------
//----------------------loadImages------------------ 
//-------------------------------------------------
void loadImages()
{
  try
  {
    //load icon
    String ji  = "JDPICONS.gif";
    String btn = "JDPBUTNS.gif";
    // NumColors stays 8 unless the VM is not Netscape, not Mac and not 1.0. In those cases it is
    // queried, and any exception keeps 8.
    int NumColors = 8;
    try
    {
       if (!System.getProperty("java.vendor").startsWith("Netscape") &&
           !System.getProperty("os.name").startsWith("Mac") &&
           !System.getProperty("java.version").startsWith("1.0"))
       {
         NumColors = JDPSystemColor.getNumColors();
       }
    }
    catch(Exception e){}

    //use gray veriation of JDPICON.gif and JDPBUTN.gif
    if (System.getProperty("java.vendor").startsWith("Microsoft") && NumColors <= 8)
    {
      ji  = "JDPICON1.gif";
      btn = "JDPBUTN1.gif";
    }

    String gs = "JDPICON.gif";
    
    // Building a URL from wwwroot alone makes a malformed root fail before the image URLs are
    // built; the outer catch then prints the trace and no image is set.
    new URL(wwwroot);
    URL url = new URL(wwwroot+"Images/"+ji);
    URL url1 = new URL(wwwroot+"Images/"+btn);
    URL url2 = new URL(wwwroot+"Images/JDPICON.gif");

    try 
    {
      // Each image gets its own tracker id (0, 1, 2), and waitForID blocks until that image has
      // loaded, so the three loads run one after another.
      MediaTracker mt = new MediaTracker(this);
      String path;
      // Applets fetch images by URL under wwwroot/Images, while standalone mode reads them from
      // the Images directory relative to the working directory.
      if (!executable)
      {
        iconImage = getImage(url);
        JDPTreePicker.defaultIconImage = getImage(url);
      }
      else
      {
        path = "Images"+File.separator+ji;
        iconImage = Toolkit.getDefaultToolkit().getImage(path);
        JDPTreePicker.defaultIconImage = Toolkit.getDefaultToolkit().getImage(path);
      }
      mt.addImage(iconImage, 0);
      mt.waitForID(0);
      if (!executable)
      {
        JDPButton.defaultIconImage = getAppletContext().getImage(url1);
      }
      else
      {
        path = "Images"+File.separator+btn;
        JDPButton.defaultIconImage = Toolkit.getDefaultToolkit().getImage(path);
      }
      mt.addImage(JDPButton.defaultIconImage, 1);
      mt.waitForID(1);

      if (!executable)
      {
        JDPIconImage = getAppletContext().getImage(url2);
      }
      else
      {
        path = "Images"+File.separator+gs;
        JDPIconImage = Toolkit.getDefaultToolkit().getImage(path);
      }
      mt.addImage(JDPIconImage, 2);
      mt.waitForID(2);
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
      //do nothing
    }
  }
  catch (Exception e) 
  {
    e.printStackTrace();
    //do nothing
  }
}

//-------------------------------------------------
//-------------------loadIniFile-------------------- 
//-------------------------------------------------
String loadIniFile(String wwwroot, String JDPSystem)
{
   
  String s;
  InputStream is = null;
  String ret = "";
   
  try
  {
    // In applet mode the file is read from wwwroot over its URL. Standalone mode reads
    // JDesignerPro.ini from the working directory and ignores the wwwroot argument.
    String iniFileName = wwwroot+"JDesignerPro.ini";
    
    if (!executable)
    {
      URL url = new URL(iniFileName);
      is = url.openStream();
    }
    else
    {
      is = new FileInputStream("JDesignerPro.ini");
    }
    
    DataInputStream dis = new DataInputStream(is);
    s = dis.readLine();
    int ind;
    while (s != null)
    {
      // Lines of 10 characters or fewer are skipped, which also keeps the fixed prefix checks
      // below, up to 11 characters long, in range.
      if (s.length() > 10)
      {
        // A system line starts with the system id, compared over exactly five characters, so only
        // a five-character id can ever match. Everything after those five characters becomes the
        // result.
        if ((s.length() > 5) && (s.substring(0,5).compareTo(JDPSystem) == 0))
        {
           //look for jaggserver or cgi
           if ((ind = s.indexOf("JAGGSERVER=Server")) > 0)
           {
             JDPJagg.useJaggServer = true;
             s = s.substring(0,ind)+s.substring(ind+17);
           }
           else if ((ind = s.indexOf("JAGGSERVER=CGI")) > 0)
           {
             JDPJagg.useJaggServer = false;
             s = s.substring(0,ind)+s.substring(ind+14);
           }
         
           // If several lines match the system, the last one wins.
           ret = s.substring(5);
        }
      
        // Global keys are matched at the start of any line, including a system line.
        if (s.substring(0,7).compareTo("DOMAIN=") == 0)
        {
          JDPDomain = s.substring(7);
          JDPDomain = addDelimiter(JDPDomain);
        }
        if (s.substring(0,7).compareTo("JDPDIR=") == 0)
        {
          JDPDirectory = s.substring(7);
          JDPDirectory = addDelimiter(JDPDirectory);
        }
        if (s.substring(0,8).compareTo("JAGGDIR=") == 0)
        {
          JDPJaggDir = s.substring(8);
          JDPJaggDir = addDelimiter(JDPJaggDir);
        }
        if (s.substring(0,9).compareTo("COMPILER=") == 0)
        {
          JDPCompiler = s.substring(9);
        }
        if (s.substring(0,8).compareTo("CLASSES=") == 0)
        {
          JDPClasses = s.substring(8);
        }
        // Local switches to JaggServer mode just as Server does. If a value contains several
        // keywords, the later check wins, so Local or Server beats CGI.
        if (s.substring(0,11).compareTo("JAGGSERVER=") == 0)
        {
          JDPJaggServer = s.substring(11);
          if (JDPJaggServer.indexOf("CGI") >= 0)
          {
            JDPJagg.useJaggServer = false; //CGI
          }
          if (JDPJaggServer.indexOf("Server") >= 0)
          {
            JDPJagg.useJaggServer = true; //JaggServer
          }
          if (JDPJaggServer.indexOf("Local") >= 0)
          {
            JDPJagg.useJaggServer = true; //Local
          }
        }
        // A non-numeric port throws, and the catch turns that into a null result, as if the file
        // could not be opened.
        if (s.length() > 15 && s.substring(0,15).compareTo("JAGGSERVERPORT=") == 0)
        {
          JDPJagg.setDefaultPort(Integer.parseInt(s.substring(15)));
        }
      }
      s = dis.readLine();
    }
    is.close();
    // Set only after the whole file has been read without an exception.
    JDPJagg.activated = true;
    JDPJagg.version = version;
  }
  catch (Exception e)         
  {
    e.printStackTrace();
    System.out.println("Could not open JDesignerPro.ini file.");
    System.out.println("Check that ini file is in the JDesignerPro directory.");
    // null means the file was unreadable, which checkSetup treats differently from an empty result
    // meaning no matching system line.
    return null;
  }
  return ret;
}
 
//-------------------------------------------------
//------------------addDelimiter------------------- 
//-------------------------------------------------

String addDelimiter(String dir)
{
  // dir must be non-empty. For example, "c:\jdp" becomes "c:\jdp\" and "/usr/jdp" becomes
  // "/usr/jdp/"; a value already ending in either slash is left as is.
  String Sep = dir.substring(dir.length() - 1);
  if (!Sep.equals("/") && !Sep.equals("\\"))
  {
    if (dir.indexOf("/") >= 0)
    {
      dir += "/";
    }
    else
    {
      dir += "\\";
    }
  }

  // Side effect on the static pathDelimiter: any forward slash selects ":" and otherwise ";". The
  // last directory passed through decides the value.
  if (dir.indexOf("/") >= 0)
  {
    pathDelimiter = ":";
  }
  else
  {
    pathDelimiter = ";";
  }

  return dir;
}

//-------------------------------------------------
//------------------checkSetup--------------------- 
//-------------------------------------------------

boolean checkSetup(String JDPSystem, String setup, String wwwroot)
{
  int        ind = -1;
  String     IniContents;
     
  // For a root not starting with http, such as a file code base, the part after the last slash is
  // dropped so the ini file is looked up in that directory, and the trimmed value is stored in the
  // field too. For example, "file:/c:/jdp/page.html" becomes "file:/c:/jdp/".
  if ( wwwroot.substring(0,4).compareTo("http")!= 0  )
  {
    ind = wwwroot.lastIndexOf("/");
    if (ind > 0)
    {
      wwwroot = wwwroot.substring(0,ind+1);
      this.wwwroot = wwwroot;
    }
  }

  IniContents = loadIniFile(wwwroot, JDPSystem);
  // Runs even when the ini file failed to load; in JaggServer mode this queries the server through
  // an engine built from the DOMAIN= value.
  String sp = getServerPlatform();
  
  // An unreadable ini file gives default fonts, marks the session expired, and shows a login
  // dialog that explains the cause, then returns false.
  if (IniContents == null)
  {
    if (executable)
    {
      JDPSystemDesc = "Could not open JDesignerPro.ini.";
    }
    else
    {
      JDPSystemDesc = "Could not connect to WebServer.";
    }
    
    boldFontName = "Helvetica";
    boldFontSize = 11;
    plainFontName = "Helvetica";
    plainFontSize = 11;
    versionnum = 0;
    expired = true;
    login = new JDPLogin(this, JDPSystemDesc);
    if (executable)
    {
      login.mainmsg.setStatusMsg("Check JDesignerPro dir permissions.",0);
    }
    else
    {
      login.mainmsg.setStatusMsg("Check that WebServer is running.",0);
    }
    JDPJagg.cleanUp();
    return false;
  }
  else if (IniContents.length() > 0)
  {
    return getSystem(JDPSystem,IniContents);
  }
  // Reached when the file was read but held no line for this system. The run is then treated as an
  // installation, handled by JDPLicense, and reported as success.
  String versionstr = actualversion.trim().replace('b','0');
  versionnum = Float.valueOf(versionstr).floatValue();
  installing = true;
  JDPLicense jLicense = new JDPLicense(this,this.IniContents);
  return true;
}

//-------------------------------------------------
//--------------------getSystem---------------------
//-------------------------------------------------

boolean getSystem(String JDPSystem, String IniContents)
{
  int        ind = -1;
  int        start = -1;

  //get jaggPath
  ind = IniContents.indexOf(" ");
  // Text before the first space is the JDPJagg path and the rest is the connection string, so a
  // space is required. For example, "c:/jagg DSN=Demo;UID=a;PWD=b;" gives path "c:/jagg", that
  // string after the space as CSTR, and DSN "Demo".
  JDPJaggPath = IniContents.substring(0,ind);
  
  //get jagg connection string
  JDPJaggCSTR = IniContents.substring(ind+1);

  //get jag datasource name
  start = JDPJaggCSTR.indexOf("DSN=") + 4;
  // The DSN value ends at the first ';' after "DSN=".
  ind = JDPJaggCSTR.indexOf(";", start);
  JDPJaggDSN = JDPJaggCSTR.substring(start,ind);

  //get jdbc connection settings
  ind = IniContents.indexOf("JDBCDRIVER=");
  //got jdbc values
  if (ind >= 0)
  {
    // Each JDBC value is found by searching for its key after the previous one, so the keys must
    // appear in the order JDBCDRIVER, JDBCPREFIX, JDBCSUFFIX, UID, PWD, each ended by ';'.
    start = IniContents.indexOf("=", ind+1);
    JDPJaggJdbcDriver = IniContents.substring(start+1,IniContents.indexOf(";",start+1));
    
    start = IniContents.indexOf("=",IniContents.indexOf("JDBCPREFIX=", start+1)+1);
    JDPJaggJdbcPrefix = IniContents.substring(start+1,IniContents.indexOf(";",start+1));
    
    start = IniContents.indexOf("=",IniContents.indexOf("JDBCSUFFIX=", start+1)+1);
    JDPJaggJdbcSuffix = IniContents.substring(start+1,IniContents.indexOf(";",start+1));
    
    start = IniContents.indexOf("=",IniContents.indexOf("UID=", start+1)+1);
    JDPJaggJdbcUserid = IniContents.substring(start+1,IniContents.indexOf(";",start+1));
    
    start = IniContents.indexOf("=",IniContents.indexOf("PWD=", start+1)+1);
    JDPJaggJdbcPassword = IniContents.substring(start+1,IniContents.indexOf(";",start+1));

    //optional app specific CSTR=
    start = IniContents.indexOf("CSTR=", start+1);
    // Without a later CSTR= key the connection string becomes empty; with one, everything after it
    // becomes the connection string.
    JDPJaggCSTR = "";
    if (start > 0)
    {
      start = IniContents.indexOf("=", start+1)+1;
      JDPJaggCSTR = IniContents.substring(start);
    }
  }
  //got odbc values
  else
  {
    // In the ODBC branch ind is -1, so UID= is searched for from the start of the line.
    start = IniContents.indexOf("=",IniContents.indexOf("UID=", ind+1)+1);
    JDPJaggJdbcUserid = IniContents.substring(start+1,IniContents.indexOf(";",start+1));
    
    start = IniContents.indexOf("=",IniContents.indexOf("PWD=", start+1)+1);
    JDPJaggJdbcPassword = IniContents.substring(start+1,IniContents.indexOf(";",start+1));
  }

  // All parsed values are set on the engine before loadJdbcDataSources makes the first contact.
  jaggSQL = new JDPJagg(JDPJaggPath);
  jaggSQL.setDSN(JDPJaggDSN);
  jaggSQL.setCSTR(JDPJaggCSTR);
  jaggSQL.setJdbcDriver(JDPJaggJdbcDriver);
  jaggSQL.setJdbcPrefix(JDPJaggJdbcPrefix);
  jaggSQL.setJdbcSuffix(JDPJaggJdbcSuffix);
  jaggSQL.setUID(JDPJaggJdbcUserid);
  jaggSQL.setPWD(JDPJaggJdbcPassword);
  jaggSQL.loadJdbcDataSources();

  //Automatically start JaggServer in Java Console Mode
  if (executable && jaggSQL.getError().indexOf("Could not connect to JaggServer") >= 0)
  { 
    // Standalone only: run starts a local JaggServer on a new thread, and after a one-second pause
    // the data sources and server platform are loaded again.
    Thread jdp = new Thread(this);
    jdp.start();
    try{Thread.sleep(1000);}catch(Exception e){}
    jaggSQL.loadJdbcDataSources();
    getServerPlatform();
  }

  Vector vArray = new Vector();
  String pf = " ";
  pf = "";
  int i = -1;
  //escape quotes in the system id
  String sysId = JDPSystem == null ? null : JDPSystem.replace("'", "''");
  // Nine columns are read. Below, a negative count is treated as failure and exactly one row as
  // success.
  String spstr = pf + "SELECT JDPSystemD," +
                        "bfontname,bfontsize,pfontname,"+
                        " pfontsize,versionnum," +
                        " jlanguage, country, dateformat FROM JDPSystemDef"+
                        " WHERE JDPSystem = '"+sysId +"'";

  i = jaggSQL.execSQL(spstr,vArray);

  if (i < 0)    //no format version?
  {
    // A temporary user[0] is built so JDPVersionUpdate can run. The query is then retried with
    // constants 'en', ' ' and 'mm/dd/yy' in place of the locale columns.
    user = new JDPUser[1];
    user[0] = new JDPUser();
    user[0] = initUser(0);
    user[0].jaggSQL = jaggSQL;
    user[0].u = new JDPUtils(user[0]);
    user[0].mainmsg = new JDPStatusMessage(user[0]);
    JDPVersionUpdate version = new JDPVersionUpdate(user[0],0,0);

    spstr = pf + "SELECT JDPSystemD," +
                  "bfontname,bfontsize,pfontname,"+
                  " pfontsize,versionnum," +
                  " 'en', ' ', 'mm/dd/yy' FROM JDPSystemDef"+
                  " WHERE JDPSystem = '"+sysId +"'";
    vArray = new Vector();
    i = jaggSQL.execSQL(spstr,vArray);
  }

  if (i < 0)  //not in correct jaggdb.ini file?
  {
    // A second failure sets daysRemaining to 1, so the check below reports a connection error
    // rather than the expired page, unless getDaysRemaining later overwrites it.
    daysRemaining = 1;
  }

  //unix evaluation check
  String SEP = "\\";
  if (JDPCompiler.indexOf("/") >= 0)
  {
    SEP = "/";
  }
  
  if (JDPJagg.useJaggServer && !System.getProperty("os.name").toUpperCase().startsWith("WIN"))
  {
    // JaggServer on a non-Windows client also sets daysRemaining to 1.
    daysRemaining = 1;
  }

  //Check that JaggServer is licensed
  if (JDPJagg.useJaggServer && System.getProperty("os.name").toUpperCase().startsWith("WIN"))
  {
    if (i > 0)
    {
      Vector vParms = new Vector();
      spstr = JDPJaggDir+"JDPJagg.exe CheckLicense";
      jaggSQL.setFCTN("System");
      jaggSQL.setFCTNP("");
      // The count comes from running JDPJagg.exe CheckLicense through the server's System
      // function. A result of 0 or less forces i to -1 and daysRemaining to 0, which leads to the
      // expired page below.
      daysRemaining = jaggSQL.execSQL(spstr,vParms);
      jaggSQL.setFCTN("");

      if (daysRemaining <= 0) //0 = none registered n=days remaining
      {    
        System.out.println(jaggSQL.getError());
        i = -1;
        daysRemaining = 0;
      }
    }
  }

  if (!JDPJagg.useJaggServer)
  {
    // In CGI mode the remaining days are always asked of the server, replacing any value set
    // above.
    getDaysRemaining();
  }

  if (i == 1)
  {
    // Tokens split on the engine's separator fill the description, fonts, version, language,
    // country and date format in column order; for example, a version column "2.2" sets versionnum
    // to 2.2.
    String sep = new String(jaggSQL.getSEP());
    StringTokenizer st = new StringTokenizer(((String) vArray.elementAt(0)));
    JDPSystemDesc = (st.nextToken(sep)).trim();
    boldFontName = (st.nextToken(sep)).trim();
    boldFontSize = Integer.parseInt((st.nextToken(sep)).trim());
    plainFontName = (st.nextToken(sep)).trim();
    plainFontSize = Integer.parseInt((st.nextToken(sep)).trim());
    String versionstr = (st.nextToken(sep)).trim().replace('b','0');
    versionnum = Float.valueOf(versionstr).floatValue();
    language = (st.nextToken(sep)).trim();
    country = (st.nextToken(sep)).trim();
    dateFormat = (st.nextToken(sep)).trim();
    login = new JDPLogin(this, JDPSystemDesc);
    return true;
  }
  else
  {
     
    // A failed query with no days left counts as expired: default fonts are set and the expired
    // page opens, and in standalone mode that call exits the JVM.
    if (i < 0 && daysRemaining == 0)
    {
      boldFontName = "Helvetica";
      boldFontSize = 11;
      plainFontName = "Helvetica";
      plainFontSize = 11;
      versionnum = 0;
      expired = true;
      loadExpiredMessage();
      return false;
    }
     
    //else we have an error message -- report it
    String ErrorMessage = jaggSQL.getError();
    // Any other outcome, including zero rows or more than one row, is reported as a connection
    // failure naming JaggServer or the web server.
    if (JDPJagg.useJaggServer)
    {
      JDPSystemDesc = "Could not connect to JaggServer.";
    }
    else
    {
      JDPSystemDesc = "Could not connect to WebServer.";
    }
    boldFontName = "Helvetica";
    boldFontSize = 11;
    plainFontName = "Helvetica";
    plainFontSize = 11;
    versionnum = 0;
    expired = true;
    login = new JDPLogin(this, JDPSystemDesc);
    if (JDPJagg.useJaggServer)
    {
      login.mainmsg.setStatusMsg("Check that JaggServer is running.",0);
    }
    else
    {
      login.mainmsg.setStatusMsg("Check that WebServer is running.",0);
    }
    return false;
  }
}

//-------------------------------------------------
//----------------getDaysRemaining------------------- 
//-------------------------------------------------

void getDaysRemaining()
{
  jaggSQL.getSEP();
  // FCTN selects a server function run with an empty statement. It is reset to empty afterwards,
  // as the other function calls in this class also do.
  jaggSQL.setFCTN("DaysRemaining");
  jaggSQL.setFCTNP("");
  Vector vParms = new Vector();

  daysRemaining = jaggSQL.execSQL("",vParms);

  // Negative results are clamped to 0, so the caller sees either 0 or a positive count.
  if (daysRemaining < 0)
  {
    daysRemaining = 0;
  }
  jaggSQL.setFCTN("");
}


//-------------------------------------------------
//---------------getServerPlatform------------------ 
//-------------------------------------------------

String getServerPlatform()
{
  // CGI mode assumes Windows with backslash separators and does not ask the server.
  if (!JDPJagg.useJaggServer)
  {
    serverSeparator = "\\";
    serverPlatform = "Windows";
    return serverPlatform;
  }

  // This can run before getSystem has created the engine, so one is built from the DOMAIN= value.
  if (jaggSQL == null)
  {
    jaggSQL = new JDPJagg(JDPDomain);
  }
  jaggSQL.setFCTN("GetPlatform");
  jaggSQL.setFCTNP("");
  Vector vParms = new Vector();
  int i = jaggSQL.execSQL("",vParms);
  // Only a single-row answer changes the separator. A backslash also sets the platform name to
  // Windows, while any other separator leaves serverPlatform at its earlier value.
  if (i == 1)
  {
    serverSeparator = (String) vParms.elementAt(0);
    if (serverSeparator.equals("\\"))
    {
      serverPlatform = "Windows";
    }
  }
  jaggSQL.setFCTN("");

  return serverPlatform;
}

//-------------------------------------------------
//--------------------licenseCheck-------------------- 
//-------------------------------------------------

void licenseCheck()
{
  jaggSQL.getSEP();
  jaggSQL.setFCTN("CheckLicense");
  jaggSQL.setFCTNP("");
  Vector vParms = new Vector();
  int i = jaggSQL.execSQL("",vParms);
  jaggSQL.setFCTN("");

  // A result of 0 or less clears JDPLicensed, and a positive count sets it.
  if (i <= 0) //0 = none registered n=days remaining
  {
    int maxdev = 100;

    String SEP = "\\";
    if (JDPCompiler.indexOf("/") >= 0)
    {
      SEP = "/";
    }

    int noLicenseDev = 4;
    if (JDPJagg.useJaggServer && !System.getProperty("os.name").toUpperCase().startsWith("WIN"))
    {
      noLicenseDev = 2;
    }

    JDPLicensed = false;
  }
  else
  {
    JDPLicensed = true;
  }
}

//-------------------------------------------------
//------------loadExpiredMessage---------------------------
//-------------------------------------------------

void loadExpiredMessage()
{
  String htmlName = "expired.html";
  // Built from JDPDirectory and the server separator; for example, JDPDirectory "c:\jdp\" gives
  // "c:\jdp\Docs\expired.html".
  String html = JDPDirectory+"Docs"+serverSeparator+htmlName;
  if (executable)
  {
    // Standalone: a temporary user[0] supplies JDPUtils to locate the application associated with
    // .html, which is launched with the page. The JVM then exits whether or not the launch worked.
    user = new JDPUser[1];
    user[0] = new JDPUser();
    user[0] = initUser(0);
    user[0].jaggSQL = new JDPJagg(JDPJaggPath);
    user[0].u = new JDPUtils(user[0]);
    user[0].mainmsg = new JDPStatusMessage(user[0]);
    
    String exePath = user[0].u.getRelatedAppPath(".html", "Please locate your browser application");
    String CallExecutable = exePath+" "+html;
    try
    {
      Runtime.getRuntime().exec(CallExecutable);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    System.exit(0);
  }
  else
  {
    try
    {
      // Applets ask the browser to show the page from the Docs folder under wwwroot.
      String url = wwwroot+"Docs/"+htmlName;
      getAppletContext().showDocument(new URL(url));
    }
    catch(Exception u)
    {
      u.printStackTrace();
    }
  }
}

//-------------------------------------------------
//--------------------gc-------------------- 
//-------------------------------------------------

void gc()
{
  // The post-increment compares before counting, so the first collection runs on the 52nd call;
  // counter is then reset to 0, giving every 52nd call after that.
  if (counter++ > 50)
  {
    // r is null if init never ran, so it is fetched here.
    if (r == null) { r = Runtime.getRuntime(); }
    r.gc();
    System.runFinalization();
    System.gc();
    counter = 0;
  }
}

}
