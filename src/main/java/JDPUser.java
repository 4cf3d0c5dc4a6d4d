import java.awt.Font;
import java.awt.Panel;
import java.util.Vector;

/**
 * One signed-on user in one main window: who the user is, the system and its database
 * settings, the fonts, the menus and the objects every screen shares (status line, utilities,
 * saved properties). A new window gets its own JDPUser, filled by JDesignerPro.initUser and copyUser.
 */
public class JDPUser
{

	// set by JDesignerPro.init; the components refuse to work while it is false
	static boolean classactivated = false;

	JDesignerPro JDesignerPro;
	JDPCustomer cust;
	JDPJagg jaggSQL;
	JDPUtils u;
	JDPStatusMessage mainmsg;
	JDPStatusMessage loginMessage;
	JDPMenuStruct menu;
	JDPTabSelectPanel jdpMenuPanel;
	JDPMainWindow jdpMainWindow;
	JDPPopupComponent popup;
	JDPSaveProps saveProperties;
	JDPSaveProps prevProperties;
	Vector gParm;

	// panels of the build test tabs (menu type "B"), filled by JDPScreenBuild
	Panel JDPBuildTestPanel[] = new Panel[5];
	int JDPBuildTestPanelIndex = 0;
	int JDPBuildTestPanelDisplay = 0;

	// background processes started by startProcess
	JDPProcessThread process[];
	int processStatus[];

	String JDPSystem;
	String JDPSystemDesc;
	String wwwroot;
	String DSNType;

	// connection settings of the system database
	String jaggPath;
	String jaggDSN;
	String jaggCSTR;
	String jdbcDriver;
	String jdbcPrefix;
	String jdbcSuffix;
	String jdbcUserid;
	String jdbcPassword;

	String boldFontName;
	String plainFontName;
	int boldFontSize;
	int plainFontSize;
	Font boldFont;
	Font plainFont;

	boolean DEBUG = false;


	public JDPUser getJDPUser()
	{
		return this;
	}

	public String getJDPSystem()
	{
		return JDPSystem;
	}

	public String getWWWroot()
	{
		return wwwroot;
	}

//-------------------------------------------------
//----------------------copyUser-------------------
//-------------------------------------------------

	// give the target (the user of a new window) this user's identity, fonts and settings;
	// the target keeps its own window state (gParm, test panels, processes, saved properties)
	public void copyUser(JDPUser target)
	{
		target.JDesignerPro = JDesignerPro;
		target.cust = cust;
		target.menu = menu;
		target.JDPSystem = JDPSystem;
		target.JDPSystemDesc = JDPSystemDesc;
		target.wwwroot = wwwroot;
		target.DSNType = DSNType;
		target.DEBUG = DEBUG;

		target.jaggPath = jaggPath;
		target.jaggDSN = jaggDSN;
		target.jaggCSTR = jaggCSTR;
		target.jdbcDriver = jdbcDriver;
		target.jdbcPrefix = jdbcPrefix;
		target.jdbcSuffix = jdbcSuffix;
		target.jdbcUserid = jdbcUserid;
		target.jdbcPassword = jdbcPassword;

		target.boldFontName = boldFontName;
		target.plainFontName = plainFontName;
		target.boldFontSize = boldFontSize;
		target.plainFontSize = plainFontSize;
		target.boldFont = boldFont;
		target.plainFont = plainFont;

		target.u = new JDPUtils(target);
		target.jaggSQL = new JDPJagg(jaggPath);
		target.jaggSQL.loadSettings(this);
	}

//-------------------------------------------------
//---------------------startProcess----------------
//-------------------------------------------------

	// start background process processNo and report on msg. Process 1 is the housekeeping of
	// JDesignerPro (its gc routine).
	public void startProcess(int processNo, JDPStatusMessage msg)
	{
		if (process == null)
		{
			process = new JDPProcessThread[20];
			processStatus = new int[20];
		}

		if (processNo != 1)
		{
			if (msg != null) msg.setStatusMsg("Process " + processNo + " does not exist.", 10);
			return;
		}

		if (process[processNo] != null && process[processNo].isAlive())
		{
			if (msg != null) msg.setStatusMsg("Process " + processNo + " is already running.", 5);
			return;
		}

		processStatus[processNo] = JDPProcessThread.RUNNING;
		process[processNo] = new JDPProcessThread(this, processNo, msg);
		process[processNo].start();
	}

}
