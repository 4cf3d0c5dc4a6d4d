import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Event;
import java.awt.Frame;
import java.awt.List;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The administration screens, on the jdesignerpro database through a JaggServer of this test's own. Each test
 * logs in as admin through the login window (its automatic login, which reads the user, the licences and the menus; the
 * main window is not built) and opens the screens of the Administration menu as the tab opens them, from the menu rows
 * the login read. The system tables the tests change are put back after each test. The licence stays as the
 * evaluation gives it: two active users.
 */
class AdminTest extends TestSupport {

	static final String[] TABLES = {"JDPUser", "JDPMenuAuth", "JDPMenu", "JDPTmpType", "JDPTmpGrp"};
	static final String PURCHASE = "You must purchase extra user licences from ExampleSoft to add another user.";

	static int defaultPort;
	static int licences;
	JDPUser user;
	java.util.List<Snapshot> saved = new ArrayList<>();
	Frame frame;

	@BeforeAll
	static void start() throws Exception {
		int port = startJaggServer();
		defaultPort = JDPJagg.defaultPort;
		JDPJagg.setDefaultPort(port);
		licences = JDesignerPro.JDPLicenses;
	}

	@AfterAll
	static void stop() {
		JDPJagg.setDefaultPort(defaultPort);
		JDesignerPro.JDPLicenses = licences;
	}

	@BeforeEach
	void logIn() throws Exception {
		// the rows as they are before the test, put back after it
		for (String table : TABLES) saved.add(new Snapshot(table, "true"));
		JDesignerPro jdp = login("admin", "admin");
		assertNotNull(jdp.user, "admin logs in");
		user = jdp.user[0];
		user.mainmsg = new StatusLog(user);
		assertEquals(2, JDesignerPro.JDPLicenses, "the evaluation allows two active users");
		frame = frame(user, "Administration");
		frame.setSize(1000, 700);
	}

	@AfterEach
	void putBack() throws Exception {
		frame.dispose();
		for (Snapshot s : saved) s.restore();
	}

	// ---------------------------------------------------------------- helpers

	// the descriptions of the menu entries of a menu the user sees
	static java.util.List<String> menu(JDPUser u, String menuname) {
		java.util.List<String> entries = new ArrayList<>();
		for (int i = 0; i < u.menu.menuname.length; i++) {
			if (u.menu.menuname[i].equals(menuname)) entries.add(u.menu.menudesc[i]);
		}
		return entries;
	}

	// the screen of an Administration tab, loaded as the tab loads it from the user's menu entry
	<T> T open(String tab) throws Exception {
		return openMenu(frame, user, "Admin", tab);
	}

	// a click on a list item; Menu Maintenance ignores a second click within half a second
	static void pick(List list, String item) throws Exception {
		Thread.sleep(600);
		int i = items(list).indexOf(item);
		assertTrue(i >= 0, item + " is listed in " + items(list));
		list.select(i);
		post(list, new Event(list, Event.LIST_SELECT, Integer.valueOf(i)));
	}

	static void doubleClick(List list, String item) throws Exception {
		int i = items(list).indexOf(item);
		assertTrue(i >= 0, item + " is listed in " + items(list));
		list.select(i);
		post(list, new Event(list, Event.ACTION_EVENT, item));
	}

	static void search(JDPWhereClause where, String label, String text) throws Exception {
		where.matchConstant.setText(text);
		click(where, label);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	void userMaintenanceSearchesLoadsSavesRemovesAndAddsWithinTheLicence() throws Exception {
		JDPUserMaint screen = open("Users");
		List list = screen.searchResults.resultList;
		assertEquals(2, list.getItemCount());

		search(screen.jdpWhereClause, "Search", "ad");
		assertEquals(Arrays.asList("admin"), items(list));
		doubleClick(list, "admin");
		assertEquals("System", screen.firstname.getText());
		assertEquals("Active", screen.userstatus.getSelectedItem());

		screen.city.setText("Springfield");
		click(screen, "Reset");
		assertEquals("", screen.city.getText());
		screen.city.setText("Springfield");
		click(screen, "Apply");
		assertEquals("Springfield", value("SELECT city FROM JDPUser WHERE userid = 1"));

		// two active users: New is refused and the form stays as it is
		click(screen, "New");
		assertEquals(PURCHASE, status(user).last());
		assertEquals("admin", screen.username.getText());
		assertFalse(screen.insertRequested);

		search(screen.jdpWhereClause, "Search", "");
		doubleClick(list, "Guest");
		click(screen, "Remove");
		assertEquals("X", value("SELECT status FROM JDPUser WHERE userid = 2"));

		// one active user left: New clears the form and Apply adds the user
		screen.username.setText("admin");
		click(screen, "New");
		assertEquals("", screen.username.getText());
		assertEquals("Active", screen.userstatus.getSelectedItem());
		screen.username.setText("carol");
		screen.password.setText("Carol1");
		click(screen, "Apply");
		assertTrue(status(user).lines.contains("User successfully added."));
		assertEquals("3", value("SELECT userid FROM JDPUser WHERE username = 'carol'"));
		assertTrue(items(list).contains("carol"));
	}

	@Test
	void userAuthorizationWritesTheAuthoritiesTheNextLoginApplies() throws Exception {
		sql("DELETE FROM JDPMenuAuth WHERE userid = 2");
		assertFalse(menu(login("Guest", "").user[0], "Main").contains("Administration"));

		JDPUserAuth screen = open("User authorities");
		doubleClick(screen.searchResults.resultList, "Guest");
		assertEquals("No authorities exist for this user.", status(user).last());
		assertEquals("Guest", screen.userstatus.getText());
		assertEquals("Main", screen.initmenu.getText());
		assertEquals("0", screen.menuauthlvl2.getText());

		screen.menuauth1.setText("*ALL");
		screen.menuauth2.setText("ADMIN");
		screen.menuauthlvl2.setText("one");
		click(screen, "Apply");
		assertEquals("Please enter a whole number.", status(user).last());
		assertNull(value("SELECT initmenu FROM JDPMenuAuth WHERE userid = 2"));

		// the ADMIN entries have level 0: a user level above it does not reach them
		screen.menuauthlvl2.setText("1");
		click(screen, "Apply");
		assertEquals("User authorities successfully added.", status(user).last());
		assertEquals("ADMIN|1", value("SELECT menuauth2, menulvl2 FROM JDPMenuAuth WHERE JDPSystem = 'JDP01' AND userid = 2"));
		assertFalse(menu(login("Guest", "").user[0], "Main").contains("Administration"));

		doubleClick(screen.searchResults.resultList, "Guest");
		screen.menuauthlvl2.setText("0");
		click(screen, "Apply");
		assertEquals("User authorities successfully updated.", status(user).last());
		JDPUser guest = login("Guest", "").user[0];
		assertTrue(menu(guest, "Main").contains("Administration"));
		assertTrue(menu(guest, "Admin").contains("Users"));
	}

	@Test
	void menuMaintenanceBrowsesEditsAddsAndRemovesOptions() throws Exception {
		JDPMenuMaint screen = open("Menus");
		List list = screen.searchResults.resultList;
		assertTrue(items(list).containsAll(Arrays.asList("Admin", "Main", "Tutorial")));

		// Main, then its Administration option opens the Admin menu
		pick(list, "Main");
		assertEquals(Arrays.asList("...", "About", "Tutorial", "Designer", "Administration"), items(list).subList(0, 5));
		pick(list, "Administration");
		assertEquals("Admin", screen.menuobject.getText());
		assertEquals("Points to Menu:", screen.lbl4.getText());
		doubleClick(list, "Administration");
		assertEquals(Arrays.asList("...", "Users", "User authorities", "Menus", "Template types", "Templates"), items(list));

		pick(list, "Templates");
		assertEquals("5", screen.menunum.getText());
		assertEquals("JDPDatabaseMaint", screen.menuobject.getText());
		assertEquals("Module to load:", screen.lbl4.getText());
		screen.menudesc.setText("Template groups");
		click(screen, "Apply");
		assertEquals("Template groups", value("SELECT menudesc FROM JDPMenu WHERE menuname = 'Admin' AND menunum = 5"));

		click(screen, "New");
		screen.menuname.setText("Admin");
		screen.menunum.setText("5");
		screen.menuobject.setText("JDPMenuMaint");
		screen.menudesc.setText("Menus again");
		screen.menuauth1.setText("ADMIN");
		click(screen, "Apply");
		assertEquals("A menu option with this number already exists.", status(user).last());
		screen.menunum.setText("6");
		click(screen, "Apply");
		assertEquals("P", value("SELECT menutype FROM JDPMenu WHERE menuname = 'Admin' AND menunum = 6"));
		assertTrue(items(list).contains("Menus again"));

		screen.menutype.select("Menu");
		screen.menutype.postEvent(new Event(screen.menutype, Event.ACTION_EVENT, "Menu"));
		assertEquals("Points to Menu:", screen.lbl4.getText());

		JDPUser next = login("admin", "admin").user[0];
		assertTrue(menu(next, "Admin").containsAll(Arrays.asList("Template groups", "Menus again")));

		pick(list, "Menus again");
		click(screen, "Remove");
		assertNull(value("SELECT menudesc FROM JDPMenu WHERE menuname = 'Admin' AND menunum = 6"));
		assertFalse(items(list).contains("Menus again"));

		pick(list, "...");
		assertEquals(Arrays.asList("...", "About", "Tutorial", "Designer", "Administration"), items(list).subList(0, 5));
	}

	@Test
	void templateTypeMaintenanceAddsUpdatesCopiesAndRemovesTypes() throws Exception {
		JDPTemplTypeMaint screen = open("Template types");
		List list = screen.searchResults.resultList;
		assertFalse(items(list).contains("Z"));

		click(screen, "New");
		screen.templtype.setText("Z");
		screen.typedesc.setText("Zeta");
		click(screen, "Apply");
		assertTrue(items(list).contains("Z"));

		screen.typedesc.setText("");
		doubleClick(list, "Z");
		assertEquals("Zeta", screen.typedesc.getText());
		screen.typedesc.setText("Zeta types");
		click(screen, "Apply");
		assertEquals("Zeta types", value("SELECT typedesc FROM JDPTmpType WHERE JDPSystem = 'JDP01' AND templtype = 'Z'"));

		click(screen, "Copy");
		screen.templtype.setText("W");
		click(screen, "Apply");
		assertTrue(items(list).containsAll(Arrays.asList("W", "Z")));
		assertEquals("Zeta types", value("SELECT typedesc FROM JDPTmpType WHERE templtype = 'W'"));

		doubleClick(list, "W");
		click(screen, "Remove");
		assertFalse(items(list).contains("W"));
		assertTrue(items(list).contains("Z"));
		assertNull(value("SELECT typedesc FROM JDPTmpType WHERE templtype = 'W'"));

		// inquiry: nothing can be changed
		JDPTemplTypeMaint inquiry = open(frame, user, "JDPTemplTypeMaint", "Inquiry");
		assertFalse(inquiry.typedesc.isEditable());
		assertNull(button(inquiry, "Apply"));
		assertNull(button(inquiry, "Remove"));
	}

	@Test
	void templatesAddAGroupUnderTheSelectedTypeAndRemoveIt() throws Exception {
		sql("INSERT INTO JDPTmpType (JDPSystem, templtype, typedesc) VALUES ('JDP01', 'Y', 'Ypsilon'), ('JDP01', 'Z', 'Zeta')");
		JDPDatabaseMaint screen = open("Templates");
		JDPTreePicker tree = screen.tree;
		assertTrue(names(tree.treeRoot).containsAll(Arrays.asList("Y - Ypsilon", "Z - Zeta")));

		select(tree, branch(tree, "Z - Zeta"));
		click(screen, "New Group");
		JDPGroupMaint group = screen.groupMaint;
		assertTrue(group.isShowing());
		click(group, "Apply");
		assertEquals("Please enter a group name", status(user).last());
		group.groupname.setText("zg");
		click(group, "Apply");
		assertEquals("Please enter a group description", status(user).last());
		group.groupdesc.setText("Zeta group");
		click(group, "Apply");
		assertEquals("Record successfully added.", status(user).last());
		assertEquals("zg", value("SELECT groupname FROM JDPTmpGrp WHERE JDPSystem = 'JDP01' AND templtype = 'Z' AND groupdesc = 'Zeta group'"));
		assertEquals(Arrays.asList("Zeta group"), names(branch(tree, "Z - Zeta")));
		assertFalse(group.isShowing());

		select(tree, branch(tree, "Z - Zeta", "Zeta group"));
		click(screen, "Remove Group");
		assertEquals("zg", group.groupname.getText());
		// presses on another type and on the root, each released beside the tree, leave the group selected
		for (JDPTreeBranch b : new JDPTreeBranch[] {branch(tree, "Y - Ypsilon"), tree.treeRoot}) {
			Point p = rowPoint(tree, b);
			press(tree, p, new Point(tree.size().width + 20, p.y), 1, 0);
		}
		click(group, "Apply");
		assertEquals("Record successfully removed.", status(user).last());
		assertNull(value("SELECT groupname FROM JDPTmpGrp WHERE templtype = 'Z'"));
		assertEquals(0, tree.getBranch("Z - Zeta").leaves.size());
	}

	// ---------------------------------------------------------------- rules

	@Test
	void newCountsActivePendingGuestAndFreeUsersAgainstTheLicence() throws Exception {
		JDPUserMaint screen = open("Users");
		String[] counted = {"A", "P", "G", "F"};
		for (String code : counted) {
			sql("UPDATE JDPUser SET status = ? WHERE userid = 2", code);
			screen.username.setText("x");
			click(screen, "New");
			assertEquals(PURCHASE, status(user).last(), code);
			assertEquals("x", screen.username.getText(), code);
		}
		String[] notCounted = {"S", "C", "X"};
		for (String code : notCounted) {
			sql("UPDATE JDPUser SET status = ? WHERE userid = 2", code);
			screen.username.setText("x");
			click(screen, "New");
			assertEquals("", screen.username.getText(), code);
		}

		// a count that cannot be read refuses New
		screen.username.setText("x");
		user.jaggSQL.setDSN("nosuchdatabase");
		click(screen, "New");
		assertEquals(PURCHASE, status(user).last());
		assertEquals("x", screen.username.getText());
	}

	@Test
	void aNewUserGetsTheUseridAfterTheHighestAndALowerCasePassword() throws Exception {
		sql("INSERT INTO JDPUser (userid, username, password, status, jdpsystem0) VALUES (7, 'gone', '', 'X', 'JDP01')");
		sql("UPDATE JDPUser SET status = 'S' WHERE userid = 2");
		JDPUserMaint screen = open("Users");
		click(screen, "New");
		screen.username.setText("dave");
		screen.password.setText("Dave99");
		click(screen, "Apply");
		assertEquals("8", value("SELECT userid FROM JDPUser WHERE username = 'dave'"));
		assertEquals("dave99", value("SELECT password FROM JDPUser WHERE userid = 8"));
		assertEquals("A", value("SELECT status FROM JDPUser WHERE userid = 8"));
		assertEquals("JDP01", value("SELECT jdpsystem0 FROM JDPUser WHERE userid = 8"));
		assertNull(value("SELECT userid FROM JDPUser WHERE userid = 0"));
	}

	@Test
	void aMixedCasePasswordSetByApplyLogsIn() throws Exception {
		JDPUserMaint screen = open("Users");
		doubleClick(screen.searchResults.resultList, "admin");
		screen.password.setText("AdMin2");
		click(screen, "Apply");
		assertTrue(status(user).lines.contains("User successfully updated."));
		JDesignerPro next = login("admin", "AdMin2");
		assertNotNull(next.user, "admin logs in with the password set");
		assertEquals(1, next.user[0].cust.userid);
	}

	@Test
	void applyAfterOnlySelectingAnotherUserLeavesThatUserAlone() throws Exception {
		JDPUserMaint screen = open("Users");
		List list = screen.searchResults.resultList;
		doubleClick(list, "admin");
		pick(list, "Guest");
		click(screen, "Apply");
		assertEquals("Guest|G", value("SELECT username, status FROM JDPUser WHERE userid = ?", 2));
		assertEquals("admin", value("SELECT username FROM JDPUser WHERE userid = ?", 1));
		assertTrue(status(user).lines.contains("You must first make a selection"));
	}

	@Test
	void statusCodesMapToTheStatusChoiceBothWays() throws Exception {
		JDPUserMaint screen = open("Users");
		List list = screen.searchResults.resultList;
		String[][] codes = {{"Active", "A"}, {"Pending", "P"}, {"Suspended", "S"}, {"Cancelled", "C"},
			{"Deleted", "X"}, {"Free", "F"}, {"Guest", "G"}};
		for (String[] code : codes) {
			doubleClick(list, "Guest");
			screen.userstatus.select(code[0]);
			click(screen, "Apply");
			assertEquals(code[1], value("SELECT status FROM JDPUser WHERE userid = 2"), code[0]);
			screen.userstatus.select("Active");
			doubleClick(list, "Guest");
			assertEquals(code[0], screen.userstatus.getSelectedItem(), code[1]);
		}
	}

	@Test
	void theSearchBuildsBeginsWithContainsStatusAndCombinedWhereClauses() throws Exception {
		JDPUserMaint screen = open("Users");
		JDPWhereClause where = screen.jdpWhereClause;
		List list = screen.searchResults.resultList;

		search(where, "Search", "ad");
		assertEquals("username  like  'ad%'", where.whereClause);
		assertEquals(Arrays.asList("admin"), items(list));

		where.matchUsing.pick(1);
		search(where, "Search", "ues");
		assertEquals("username  like  '%ues%'", where.whereClause);
		assertEquals(Arrays.asList("Guest"), items(list));

		search(where, "Search", "O'Brien");
		assertEquals("username  like  '%O''Brien%'", where.whereClause);
		assertEquals(0, list.getItemCount());

		where.chooseFrom.pick(3);
		assertFalse(where.matchConstant.getParent().isVisible());
		where.matchUsing.pick(6);
		click(where, "Search");
		assertEquals("status ='G'", where.whereClause);
		assertEquals(Arrays.asList("Guest"), items(list));

		where.matchUsing.pick(0);
		click(where, "Or");
		assertEquals("(status ='A' OR status ='G')", where.whereClause);
		assertEquals(2, list.getItemCount());
		where.chooseFrom.pick(0);
		search(where, "And", "ad");
		assertEquals("username  like  'ad%' AND (status ='A' OR status ='G')", where.whereClause);
		assertEquals(Arrays.asList("admin"), items(list));
	}

	@Test
	void applyAfterARemoveWithNothingSelectedUpdatesTheLoadedType() throws Exception {
		sql("INSERT INTO JDPTmpType (JDPSystem, templtype, typedesc) VALUES (?, ?, ?)", "JDP01", "Z", "Zeta");
		JDPTemplTypeMaint screen = open("Template types");
		click(screen, "Remove");
		assertTrue(status(user).lines.contains("You must first make a selection"));
		doubleClick(screen.searchResults.resultList, "Z");
		screen.typedesc.setText("Zeta types");
		click(screen, "Apply");
		assertEquals("Zeta types", value("SELECT typedesc FROM JDPTmpType WHERE JDPSystem = ? AND templtype = ?", "JDP01", "Z"));
		assertEquals("Record successfully updated.", status(user).last());
	}

	@Test
	void aNewOptionAfterABuildTestPanelOptionShowsTheModuleField() throws Exception {
		JDPMenuMaint screen = open("Menus");
		List list = screen.searchResults.resultList;
		pick(list, "WizForm");
		pick(list, "Test");
		assertEquals("Build Test Panel", screen.menutype.getSelectedItem());
		assertFalse(screen.menuobject.isVisible());
		click(screen, "New");
		assertEquals("Program Module", screen.menutype.getSelectedItem());
		assertTrue(screen.menuobject.isVisible());
		assertTrue(screen.lbl4.isVisible());
		assertEquals("Module to load:", screen.lbl4.getText());
	}

}
