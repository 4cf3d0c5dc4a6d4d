import java.util.Hashtable;

/**
 * The texts the program shows, by key. English is built in; load() chooses the language of
 * the system (JDPSystemDef.jlanguage and country); English is the one language shipped.
 * "%1" and "%2" in a text stand for arguments.
 * A key without a text answers the key itself.
 */
public class JDPLang
{

	static String language = "en";
	static String country = "";
	static Hashtable texts = new Hashtable();

	static
	{
		loadEnglish();
	}


//-------------------------------------------------
//------------------------load---------------------
//-------------------------------------------------

	public static void load(JDPUser user, String lang, String ctry)
	{
		language = (lang == null || lang.trim().length() == 0) ? "en" : lang.trim().toLowerCase();
		country = (ctry == null) ? "" : ctry.trim().toUpperCase();

		Hashtable t = new Hashtable();
		fillEnglish(t);
		texts = t;
	}

//-------------------------------------------------
//-------------------------get---------------------
//-------------------------------------------------

	public static String get(String key)
	{
		if (key == null) return "";
		String text = (String)texts.get(key);
		return text == null ? key : text;
	}

	public static String get(String key, String arg)
	{
		return replace(get(key), "%1", arg == null ? "" : arg);
	}

	public static String get(String key, int arg1, int arg2)
	{
		return replace(replace(get(key), "%1", Integer.toString(arg1)), "%2", Integer.toString(arg2));
	}

//-------------------------------------------------
//-----------------------texts---------------------
//-------------------------------------------------

	static void loadEnglish()
	{
		Hashtable t = new Hashtable();
		fillEnglish(t);
		texts = t;
	}

	static void fillEnglish(Hashtable t)
	{
		t.put("OK", "OK");
		t.put("Cancel", "Cancel");

		// login window
		t.put("JDPLogin0", "Login");
		t.put("JDPLogin1", "User name:");
		t.put("JDPLogin2", "Password:");
		t.put("JDPLoginG", "Guest");
		t.put("JDPLogin3", "Verifying user name and password...");
		t.put("JDPLogin4", "Logging in as Guest...");
		t.put("JDPLogin5", "Welcome back, %1.");
		t.put("JDPLogin6", "Welcome.");
		t.put("JDPLogin7", "Setting up user...");
		t.put("JDPLogin8", "Loading menus...");
		t.put("JDPLogin9", "This user account is not active.");
		t.put("JDPLogin10", "Invalid user name or password.");
		t.put("JDPLogin11", "Could not access user information.");
		t.put("JDPLogin12", "Could not verify licences.");
		t.put("JDPLogin13", "License check failed.");

		// main window
		t.put("JDPMain0", "Saving preferences...");
		t.put("JDPMain1", "Opening main window...");
		t.put("Menu0", "File");
		t.put("Menu1", "New Window");
		t.put("Menu2", "Close Window");
		t.put("Menu3", "Exit");
		t.put("Menu4", "Tools");
		t.put("Menu5", "Java Console");
		t.put("Menu6", "Free Memory");

		// screens
		t.put("Message0", "Accessing database...");
		t.put("Message1", "Multiple records found - first match only displayed.");
		t.put("Message2", "Requested entry does not exist.");
		t.put("Message3", "You must first make a selection");
		t.put("Message4", "Record successfully added.");
		t.put("Message5", "Record successfully removed.");
		t.put("Message6", "Record successfully updated.");
		t.put("Message7", "Inserting row %1 of %2...");
		t.put("Message8", "Updating row %1 of %2...");
		t.put("Message9", "Deleting row %1 of %2...");
		t.put("Message10", "No records found that match the selected criteria");
		t.put("Dialog0", "Update failed...");
		t.put("Dialog1", "The record has been changed by another user...");
		t.put("Reload", "Reload");
		t.put("Update", "Update");
		t.put("Report0", "Subtotal");
		t.put("Report1", "Total");
	}

	static String replace(String s, String from, String to)
	{
		int ind = s.indexOf(from);
		if (ind < 0) return s;
		return s.substring(0, ind) + to + replace(s.substring(ind + from.length()), from, to);
	}

}
