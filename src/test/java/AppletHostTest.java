import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JDesignerPro as the applet of its page JDesignerPro.html, through the stand-in applet host, with a JaggServer of its
 * own. The code base is a scratch copy of the page, JDesignerPro.ini (its JAGGSERVERPORT set to that server's port),
 * Images/ and Docs/. The logins' updates of JDPUser (lastaccess, totallogin) are put back afterwards.
 */
class AppletHostTest extends TestSupport {

	@TempDir
	static Path codeBase;
	static List<Frame> before;
	static Snapshot users;

	@BeforeAll
	static void start() throws Exception {
		int port = startJaggServer();

		Files.copy(Path.of("JDesignerPro.html"), codeBase.resolve("JDesignerPro.html"));
		Files.writeString(codeBase.resolve("JDesignerPro.ini"),
			Files.readString(Path.of("JDesignerPro.ini")).replaceAll("(?m)^JAGGSERVERPORT=.*$", "JAGGSERVERPORT=" + port));
		for (String d : new String[] {"Images", "Docs"}) {
			Files.createDirectory(codeBase.resolve(d));
			for (File f : new File(d).listFiles()) Files.copy(f.toPath(), codeBase.resolve(d).resolve(f.getName()));
		}

		// an applet in a page, never the program that main starts
		JDesignerPro.executable = false;
		before = Arrays.asList(Frame.getFrames());
		users = new Snapshot("JDPUser", "true");
	}

	@AfterAll
	static void stop() throws Exception {
		for (Frame f : Frame.getFrames()) if (!before.contains(f)) f.dispose();
		users.restore();
	}

	// the page's applet, started through the host with these parameters over the page's
	static JDesignerPro open(String... overrides) throws Exception {
		String[] args = new String[overrides.length + 1];
		args[0] = codeBase.resolve("JDesignerPro.html").toString();
		System.arraycopy(overrides, 0, args, 1, overrides.length);
		AppletHost host = new AppletHost(args);
		host.startApplet();
		return (JDesignerPro)host.applet;
	}

	@Test
	void pageOpensLoginWindowWithDefaultUserThenMainWindowWithTabMenu() throws Exception {
		JDesignerPro jdp = open("JDPDftUsername=admin", "JDPDftPassword=admin");
		JDPLogin login = jdp.login;
		assertTrue(login.isShowing());
		assertEquals("admin", login.username.getText());
		assertEquals("admin", login.password.getText());

		// Enter in the user field logs the user in
		login.username.postEvent(new Event(login.username, Event.ACTION_EVENT, "admin"));
		waitUntil(() -> jdp.login == null && jdp.user[0].jdpMainWindow != null && jdp.user[0].jdpMainWindow.isShowing());
		assertEquals(1, jdp.user[0].cust.userid);
		assertSame(jdp.user[0].jdpMainWindow, jdp.user[0].jdpMenuPanel.getParent());
		assertTrue(jdp.user[0].jdpMenuPanel.isShowing());
	}

	@Test
	void inPageTabMenuOrScreenWithGridFillAppletAreaAboveStatusLine() throws Exception {
		JDesignerPro menu = open("JDPInWebPage=yes", "JDPUsername=Guest", "JDPPassword=");
		assertSame(menu.user[0].jdpMenuPanel, center(menu));
		assertTrue(center(menu).isShowing());
		assertStatusLineBelow(menu);

		JDesignerPro jdp = open("JDPInWebPage=yes", "JDPClassName=CopyGridRows", "JDPUsername=admin", "JDPPassword=admin");
		CopyGridRows screen = (CopyGridRows)((JDPPanelLoader)center(jdp)).loadedPanel;
		assertTrue(screen.DetailGrid1.isShowing());
		assertStatusLineBelow(jdp);

		// Down, then Enter, on the store tree loads that store's sales into the grid
		JDPTreePicker tree = screen.ResultList1.tree;
		tree.postEvent(new Event(tree, 0, Event.KEY_ACTION, 0, 0, Event.DOWN, 0));
		tree.postEvent(new Event(tree, 0, Event.KEY_PRESS, 0, 0, 10, 0));
		assertTrue(screen.DetailGrid1.totalDataRows > 0);
	}

	static Component center(JDesignerPro jdp) {
		return ((BorderLayout)jdp.getLayout()).getLayoutComponent(BorderLayout.CENTER);
	}

	// the status line is in the applet area under the menu or screen, and no login or main window is left
	static void assertStatusLineBelow(JDesignerPro jdp) {
		Container south = (Container)((BorderLayout)jdp.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		assertSame(jdp.user[0].mainmsg, south.getComponent(0));
		assertTrue(jdp.user[0].mainmsg.isShowing());
		assertTrue(south.getY() >= center(jdp).getY() + center(jdp).getHeight());
		assertTrue(jdp.login == null || !jdp.login.isShowing());
		assertNull(jdp.user[0].jdpMainWindow);
	}

}
