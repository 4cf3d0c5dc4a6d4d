import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.List;
import java.awt.TextComponent;
import java.awt.TextField;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers every screen reaches through user.u: text replacement and number formatting, focus
 * moves, colour names, field checks, SQL messages and dialect questions, the java.sql.Types
 * classes, files and the application that opens a kind of file.
 */
public class JDPUtils
{

	JDPUser user;

	// colours of chart elements, used in turn as colorList[i % 12]
	public static Color[] colorList = {
		Color.blue,
		Color.red,
		Color.green,
		Color.yellow,
		Color.magenta,
		Color.cyan,
		Color.orange,
		Color.pink,
		new Color(0, 0, 128),
		new Color(128, 0, 0),
		new Color(0, 128, 0),
		Color.gray
	};

	// the colour names the screens offer, and their colours
	static String[] colorNames = {"Black", "Gray", "Blue", "Cyan", "DarkGray", "Green",
		"LightGray", "Magenta", "Orange", "Pink", "Red", "White", "Yellow"};
	static Color[] colorValues = {Color.black, Color.gray, Color.blue, Color.cyan, Color.darkGray,
		Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red,
		Color.white, Color.yellow};

	// applications the user chose for a file extension in this session
	static Hashtable relatedApps = new Hashtable();


	public JDPUtils(JDPUser user)
	{
		this.user = user;
	}

//-------------------------------------------------
//-----------------------text----------------------
//-------------------------------------------------

	// every occurrence of from in s replaced by to
	public String replace(String s, String from, String to)
	{
		if (s == null || from == null || from.length() == 0) return s;
		if (to == null) to = "";
		int ind = s.indexOf(from);
		if (ind < 0) return s;
		StringBuffer sb = new StringBuffer(s.length() + 16);
		int start = 0;
		while (ind >= 0)
		{
			sb.append(s.substring(start, ind)).append(to);
			start = ind + from.length();
			ind = s.indexOf(from, start);
		}
		sb.append(s.substring(start));
		return sb.toString();
	}

	// value with the given decimals, right justified with blanks in width characters;
	// a longer number keeps all its digits
	public String str(double value, int width, int decimals)
	{
		if (decimals < 0) decimals = 0;
		String s = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
		StringBuffer sb = new StringBuffer();
		for (int i = s.length(); i < width; i++) sb.append(' ');
		return sb.append(s).toString();
	}

	// readable label from a column name: "a.au_fname" gives "Au Fname", "zipCode" gives "Zip Code"
	public String makeLabel(String column)
	{
		if (column == null) return "";
		String name = column.trim();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) name = name.substring(dot + 1);
		StringBuffer sb = new StringBuffer();
		boolean newWord = true;
		char prev = ' ';
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (c == '_' || c == ' ' || c == '[' || c == ']' || c == '"')
			{
				newWord = true;
				prev = ' ';
				continue;
			}
			if (Character.isUpperCase(c) && Character.isLowerCase(prev)) newWord = true;
			if (newWord && sb.length() > 0) sb.append(' ');
			sb.append(newWord ? Character.toUpperCase(c) : c);
			newWord = false;
			prev = c;
		}
		return sb.toString();
	}

	// pixel width of s in the font of g
	public int StringWidth(Graphics g, String s)
	{
		if (g == null || s == null) return 0;
		FontMetrics fm = g.getFontMetrics();
		if (fm == null) return 0;
		return fm.stringWidth(s);
	}

//-------------------------------------------------
//-----------------------cursor--------------------
//-------------------------------------------------

	// move the input focus to target and select its text; a panel made of fields (a combo box
	// or date field) gets it on its first text field. Anything that is not a component is ignored.
	public void cursor(Object target)
	{
		if (!(target instanceof Component)) return;
		Component c = (Component)target;
		if (!(c instanceof TextComponent) && c instanceof Container)
		{
			TextComponent t = firstTextComponent((Container)c);
			if (t != null) c = t;
		}
		showTab(c);
		c.requestFocus();
		if (c instanceof TextComponent) ((TextComponent)c).selectAll();
	}

	// a field on a page of a tab panel that is not shown: its tab is chosen and its page shown,
	// so that the field can take the focus
	void showTab(Component c)
	{
		for (Component p = c; p.getParent() != null; p = p.getParent())
		{
			if (p.isVisible() || !(p.getParent().getParent() instanceof JDPTabSelectPanel)) continue;
			JDPTabSelectPanel tabs = (JDPTabSelectPanel)p.getParent().getParent();
			for (int i = 0; !tabs.ismenu && i < tabs.placePanel.length; i++)
			{
				if (tabs.placePanel[i] != p) continue;
				tabs.select(i);
				((CardLayout)tabs.cardPanel.getLayout()).show(tabs.cardPanel, Integer.toString(i));
			}
		}
	}

	TextComponent firstTextComponent(Container c)
	{
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (!comps[i].isVisible() || !comps[i].isEnabled()) continue;
			if (comps[i] instanceof TextComponent)
			{
				if (((TextComponent)comps[i]).isEditable()) return (TextComponent)comps[i];
			}
			else if (comps[i] instanceof Container)
			{
				TextComponent t = firstTextComponent((Container)comps[i]);
				if (t != null) return t;
			}
		}
		return null;
	}

//-------------------------------------------------
//-----------------------colours-------------------
//-------------------------------------------------

	// colour of a name the screens offer ("Black", "LightGray", ...) or of "#rrggbb";
	// an unknown name gives black
	public Color _cvtcolor(String name)
	{
		if (name == null) return Color.black;
		name = name.trim();
		for (int i = 0; i < colorNames.length; i++)
		{
			if (colorNames[i].equalsIgnoreCase(name)) return colorValues[i];
		}
		if (name.equalsIgnoreCase("Light Gray") || name.equalsIgnoreCase("LightGrey")) return Color.lightGray;
		if (name.equalsIgnoreCase("Dark Gray") || name.equalsIgnoreCase("DarkGrey")) return Color.darkGray;
		if (name.equalsIgnoreCase("Grey")) return Color.gray;
		if (name.startsWith("#") && name.length() == 7)
		{
			try
			{
				return new Color(Integer.parseInt(name.substring(1), 16));
			}
			catch (NumberFormatException e)
			{
			}
		}
		return Color.black;
	}

	// colour as the value of an HTML color attribute: "#rrggbb"
	public static String _cvtbcolor(Color c)
	{
		if (c == null) c = Color.black;
		String hex = Integer.toHexString(c.getRGB() & 0xffffff);
		while (hex.length() < 6) hex = "0" + hex;
		return "#" + hex;
	}

//-------------------------------------------------
//--------------------field checks-----------------
//-------------------------------------------------

	// true when the field holds a whole number; otherwise a message and the cursor on the field
	public boolean isnumeric(TextField field, JDPStatusMessage msg)
	{
		String s = field.getText().trim();
		boolean ok = s.length() > 0;
		for (int i = 0; ok && i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (!Character.isDigit(c) && !(i == 0 && (c == '-' || c == '+') && s.length() > 1)) ok = false;
		}
		if (ok) return true;
		return fieldError(field, msg, "Please enter a whole number.");
	}

	// true when the field holds a number, with or without decimals
	public boolean isfloat(TextField field, JDPStatusMessage msg)
	{
		String s = field.getText().trim();
		try
		{
			if (s.startsWith("+")) s = s.substring(1);
			new BigDecimal(s);
			return true;
		}
		catch (NumberFormatException e)
		{
			return fieldError(field, msg, "Please enter a number.");
		}
	}

	// true when the field is not empty; otherwise message
	public boolean ischaracter(TextField field, JDPStatusMessage msg, String message)
	{
		if (field.getText().trim().length() > 0) return true;
		return fieldError(field, msg, message);
	}

	boolean fieldError(TextField field, JDPStatusMessage msg, String message)
	{
		if (msg == null && user != null) msg = user.mainmsg;
		if (msg != null) msg.setStatusMsg(message, 10);
		cursor(field);
		return false;
	}

	// index of the item with this text in a list, -1 when it is not there
	public int listIndexOf(List list, String item)
	{
		if (list == null || item == null) return -1;
		int count = list.getItemCount();
		for (int i = 0; i < count; i++)
		{
			if (item.equals(list.getItem(i))) return i;
		}
		String t = item.trim();
		for (int i = 0; i < count; i++)
		{
			if (t.equals(list.getItem(i).trim())) return i;
		}
		return -1;
	}

//-------------------------------------------------
//-------------------------SQL---------------------
//-------------------------------------------------

	// report the error of the last statement of jagg on the status line and the console
	public void setSqlMessage(JDPJagg jagg, String sql)
	{
		String error = (jagg == null) ? "" : jagg.getError();
		if (error == null || error.trim().length() == 0) error = "The database request failed.";
		JDPStatusMessage msg = null;
		if (user != null)
		{
			msg = user.mainmsg;
			if (msg == null) msg = user.loginMessage;
		}
		if (msg != null) msg.setStatusMsg("SQL error: " + error.trim(), 20);
		System.out.println("SQL error: " + error.trim());
		System.out.println("SQL statement: " + sql);
	}

	// product name of the database behind jagg's data source, as the server reports it
	public String getDataSourceType(JDPJagg jagg)
	{
		if (jagg == null) return "";
		Vector results = new Vector();
		jagg.setFCTN("GetDSNType");
		jagg.setFCTNP("");
		int rc = jagg.execSQL("", results);
		jagg.setFCTN("");
		if (rc < 1 || results.size() == 0)
		{
			System.out.println("Could not get the database type: " + jagg.getError());
			return "";
		}
		return ((String)results.elementAt(0)).trim();
	}

	// whether generated SQL for jagg's data source needs a change; kind 0: a column selected
	// twice in one SELECT needs an alias (the databases that also want the group alias in charts)
	public boolean sqlRequiresChange(JDPJagg jagg, int kind)
	{
		if (kind != 0) return false;
		String type = getDataSourceType(jagg);
		return type.indexOf(JDPJagg.ANYWHERE) >= 0 ||
			type.indexOf(JDPJagg.SOLIDSERVER) >= 0 ||
			type.indexOf(JDPJagg.RDB) >= 0 ||
			type.indexOf(JDPJagg.VFOXPRO) >= 0 ||
			type.indexOf(JDPJagg.ORACLE) >= 0 ||
			type.indexOf(JDPJagg.POLITE) >= 0;
	}

	// the text of a numeric cell as an unquoted SQL number: "$1,234.50" gives "1234.50",
	// "(12)" gives "-12", an empty or unreadable cell "0"
	public static String tonum(String text)
	{
		if (text == null) return "0";
		String s = text.trim();
		boolean negative = false;
		if (s.startsWith("(") && s.endsWith(")")) negative = true;
		StringBuffer sb = new StringBuffer();
		boolean point = false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (Character.isDigit(c)) sb.append(c);
			else if (c == '.' && !point)
			{
				sb.append(c);
				point = true;
			}
			else if (c == '-' && sb.length() == 0) negative = true;
		}
		String num = sb.toString();
		try
		{
			new BigDecimal(num);
		}
		catch (NumberFormatException e)
		{
			return "0";
		}
		if (negative) num = "-" + num;
		return num;
	}

	// column expression for a search condition on this database: a date-and-time column is
	// compared by its date, so "Equal to" a typed date finds the rows of that day
	public static String sqlConvert(String column, int sqlType, String dsnType)
	{
		if (column == null || sqlType != Types.TIMESTAMP) return column;
		if (dsnType == null) dsnType = "";
		if (dsnType.indexOf(JDPJagg.ORACLE) >= 0 || dsnType.indexOf(JDPJagg.POLITE) >= 0)
			return "TRUNC(" + column + ")";
		if (dsnType.indexOf(JDPJagg.FOXPRO) >= 0)
			return "TTOD(" + column + ")";
		if (dsnType.indexOf("ACCESS") >= 0)
			return "DATEVALUE(" + column + ")";
		return "CAST(" + column + " AS DATE)";
	}

	public static boolean isOdbcChar(int sqlType)
	{
		return sqlType == Types.CHAR || sqlType == Types.VARCHAR || sqlType == Types.LONGVARCHAR ||
			sqlType == Types.NCHAR || sqlType == Types.NVARCHAR || sqlType == Types.LONGNVARCHAR ||
			sqlType == Types.CLOB || sqlType == Types.NCLOB;
	}

	public static boolean isOdbcDate(int sqlType)
	{
		return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP ||
			sqlType == Types.TIME_WITH_TIMEZONE || sqlType == Types.TIMESTAMP_WITH_TIMEZONE;
	}

	public static boolean isOdbcInt(int sqlType)
	{
		return sqlType == Types.TINYINT || sqlType == Types.SMALLINT || sqlType == Types.INTEGER ||
			sqlType == Types.BIGINT;
	}

	public static boolean isOdbcFloat(int sqlType)
	{
		return sqlType == Types.REAL || sqlType == Types.FLOAT || sqlType == Types.DOUBLE ||
			sqlType == Types.DECIMAL || sqlType == Types.NUMERIC;
	}

	// numbers go into SQL without quotes
	public static boolean isOdbcNum(int sqlType)
	{
		return isOdbcInt(sqlType) || isOdbcFloat(sqlType);
	}

//-------------------------------------------------
//-------------------------panels------------------
//-------------------------------------------------

	// the tab panel that holds c, null when there is none
	public static JDPTabSelectPanel getTabPanel(Component c)
	{
		while (c != null)
		{
			if (c instanceof JDPTabSelectPanel) return (JDPTabSelectPanel)c;
			c = c.getParent();
		}
		return null;
	}

//-------------------------------------------------
//---------------------wizard pages----------------
//-------------------------------------------------

	// the Accept and Reset buttons of a designer page, with their tips; resetTip tells what
	// Reset goes back to
	public static JDPButtons acceptButtons(JDPUser user, JDPPopupMessage popuppanel, String resetTip)
	{
		String labels[] = {"Accept", "Reset"};
		int buttonID[] = {5, 6};
		JDPButtons buttons = new JDPButtons(user, labels, buttonID, JDPButtons.HORIZONTAL);
		popuppanel.addComponent(buttons.button[0], "Accept Selections", "Accept selections and proceed to next screen");
		popuppanel.addComponent(buttons.button[1], "Reset Selections", resetTip);
		return buttons;
	}

	// registers a page in user.gParm as its module name plus component name (index 1), where
	// getPage finds it
	public static void addPage(JDPClassLayout page)
	{
		Vector v = new Vector();
		v.addElement(page.moduleName + page.componentName);
		v.addElement(page);
		page.user.gParm.addElement(v);
	}

	// element index of the user.gParm entry named name (the last one when there are several);
	// current when there is none
	public static Object getPage(JDPUser user, String name, int index, Object current)
	{
		for (int i = user.gParm.size() - 1; i >= 0; i--)
		{
			if (user.gParm.elementAt(i) instanceof Vector)
			{
				Vector v = (Vector)user.gParm.elementAt(i);
				if (name.equals(v.elementAt(0))) return v.elementAt(index);
			}
		}
		return current;
	}

	// refreshes every page registered in user.gParm as name
	public static void refreshPages(JDPUser user, String name)
	{
		for (int i = 0; i < user.gParm.size(); i++)
		{
			if (user.gParm.elementAt(i) instanceof Vector)
			{
				Vector v = (Vector)user.gParm.elementAt(i);
				if (v.size() > 1 && name.equals(v.elementAt(0))) ((JDPClassLayout)v.elementAt(1)).refresh();
			}
		}
	}

	// after a page's Accept: says so on the status line and shows the next tab, of the menu when
	// the page runs from it (no component name), else of the tab panel that holds it. False when
	// that tab panel stays where it is.
	public static boolean showNextTab(JDPClassLayout page)
	{
		JDPUser user = page.user;
		user.mainmsg.setStatusMsg("Selections accepted.", 5);
		if (page.componentName.equals(""))
		{
			if (user.jdpMenuPanel != null) user.jdpMenuPanel.loadNextTab();
			return true;
		}
		JDPTabSelectPanel tabPanel = getTabPanel(page);
		if (tabPanel == null) return true;
		int index = tabPanel.getSelectedIndex();
		tabPanel.loadNextTab();
		return index != tabPanel.getSelectedIndex();
	}

//-------------------------------------------------
//-------------------------files-------------------
//-------------------------------------------------

	// the whole file, null when it cannot be read. Bytes map one to one to characters 0-255,
	// so writeToFile gives back the same bytes.
	public String readFromFile(String path)
	{
		if (path == null) return null;
		InputStream in = null;
		try
		{
			in = new FileInputStream(path);
			byte[] data = in.readAllBytes();
			return new String(data, "ISO-8859-1");
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			try
			{
				if (in != null) in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	// write content to the file, making its directory when needed. Mode "w+" (or "w") replaces
	// the file, "a" or "a+" appends. Text of characters 0-255 is written one byte a character,
	// other text as UTF-8. True when written.
	public boolean writeToFile(String path, String content, String mode)
	{
		if (path == null) return false;
		if (content == null) content = "";
		boolean append = mode != null && mode.trim().startsWith("a");
		OutputStream out = null;
		try
		{
			File f = new File(path);
			File dir = f.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.exists()) dir.mkdirs();
			boolean latin = true;
			for (int i = 0; latin && i < content.length(); i++)
			{
				if (content.charAt(i) > 0xff) latin = false;
			}
			out = new FileOutputStream(f, append);
			out.write(content.getBytes(latin ? "ISO-8859-1" : "UTF-8"));
			out.close();
			out = null;
			return true;
		}
		catch (IOException e)
		{
			System.out.println("Could not write " + path + ": " + e.getMessage());
			return false;
		}
		finally
		{
			try
			{
				if (out != null) out.close();
			}
			catch (IOException e)
			{
			}
		}
	}

//-------------------------------------------------
//-------------------getRelatedAppPath-------------
//-------------------------------------------------

	/**
	 * The command that opens files of this extension (".html", ".xls", ...); callers run
	 * command + " " + file. The desktop's opener is used where there is one (xdg-open on Linux,
	 * open on the Mac, the file handler on Windows); otherwise the user picks the program in a
	 * file dialog with prompt as its title, and the choice is kept for the session.
	 */
	public String getRelatedAppPath(String ext, String prompt)
	{
		String key = (ext == null) ? "" : ext.trim().toLowerCase();
		if (key.length() > 0 && !key.startsWith(".")) key = "." + key;

		String app = (String)relatedApps.get(key);
		if (app != null) return app;

		String os = System.getProperty("os.name", "");
		if (os.startsWith("Win"))
		{
			app = "rundll32 url.dll,FileProtocolHandler";
		}
		else if (os.startsWith("Mac"))
		{
			app = findOnPath("open");
		}
		else
		{
			app = findOnPath("xdg-open");
			if (app == null && (key.equals(".html") || key.equals(".htm")))
			{
				String[] browsers = {"sensible-browser", "x-www-browser", "firefox", "chromium", "google-chrome"};
				for (int i = 0; app == null && i < browsers.length; i++) app = findOnPath(browsers[i]);
			}
		}

		if (app == null) app = askForApp(prompt);
		if (app != null) relatedApps.put(key, app);
		return app;
	}

	// full path of an executable program on the PATH, null when there is none
	String findOnPath(String program)
	{
		String path = System.getenv("PATH");
		if (path == null) return null;
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens())
		{
			File f = new File(st.nextToken(), program);
			if (f.isFile() && f.canExecute()) return f.getPath();
		}
		return null;
	}

	// let the user locate the program; null when the dialog is cancelled
	String askForApp(String prompt)
	{
		Frame owner = null;
		Frame temp = null;
		try
		{
			if (user != null) owner = user.jdpMainWindow;
			if (owner == null)
			{
				temp = new Frame();
				owner = temp;
			}
			FileDialog fd = new FileDialog(owner, prompt == null ? "Please locate the application" : prompt, FileDialog.LOAD);
			fd.show();
			String file = fd.getFile();
			String dir = fd.getDirectory();
			fd.dispose();
			if (file == null) return null;
			return (dir == null) ? file : new File(dir, file).getPath();
		}
		catch (Exception e)
		{
			System.out.println("Could not ask for an application: " + e);
			return null;
		}
		finally
		{
			if (temp != null) temp.dispose();
		}
	}

}
