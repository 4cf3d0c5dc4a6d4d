/**
 * The menu entries a user may see, as parallel arrays sorted by menu name and number
 * (filled by JDPLogin.loadMenus from JDPMenu). An entry's type is "M" (sub-menu named by
 * menuobject), "P" (program module: class menuobject with parameter menuparm) or "B"
 * (build test panel). The arrays are empty, not null, when there are no entries.
 */
public class JDPMenuStruct
{

	String initmenu = "Main";
	String menuname[] = new String[0];
	int menunum[] = new int[0];
	String menutype[] = new String[0];
	String menuobject[] = new String[0];
	String menuparm[] = new String[0];
	String menudesc[] = new String[0];
	String menutextcolor[] = new String[0];
	String menutabcolor[] = new String[0];

}
