import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Panel;
import java.awt.event.KeyEvent;

/**
* The JDPPanelLoader class loads a screen by its class name and shows it: it creates the
* JDPClassLayout, calls its InitClass with this panel as the target panel and the given
* parameter, and fills this panel with it. When the class cannot be loaded, a message is shown on
* the status bar instead.
* <p>
* The loaded screen always fills this panel. Other components that screens add to this panel,
* such as their pop-up messages, keep the place and size they give themselves and stay in front
* of the screen.
*/
public class JDPPanelLoader extends Panel {

	JDPUser user;
	String className;
	String parameter;
	boolean[] panelLoaded;
	int panelIndex;
	/**
	 * The screen shown, or null when it could not be loaded.
	 */
	JDPClassLayout loadedPanel;

	/**
	 * Loads a screen with an empty parameter.
	 * @param user the object containing JDesignerPro user information.
	 * @param className the name of a class that extends JDPClassLayout.
	 */
	public JDPPanelLoader(JDPUser user, String className) {
		this(user, className, "", null, 0);
	}

	/**
	 * Loads a screen for a tab of a tab panel.
	 * @param user the object containing JDesignerPro user information.
	 * @param className the name of a class that extends JDPClassLayout.
	 * @param parameter the parameter passed to InitClass.
	 * @param panelLoaded the loaded flags of the tab panel, or null. When the class cannot be
	 * loaded, the flag of this tab is cleared again, so that choosing the tab tries once more.
	 * @param panelIndex the index of this tab's flag.
	 */
	public JDPPanelLoader(JDPUser user, String className, String parameter, boolean[] panelLoaded, int panelIndex) {
		this.user = user;
		this.className = className;
		this.parameter = parameter;
		if (this.parameter == null) this.parameter = "";
		this.panelLoaded = panelLoaded;
		this.panelIndex = panelIndex;
		setLayout(null);
		if (user != null && user.plainFont != null) setFont(user.plainFont);
		loadScreen();
	}

	void loadScreen() {
		String name = "";
		if (className != null) name = className.trim();
		JDPClassLayout screen = null;
		String error = null;
		try {
			Object o = Class.forName(name).getDeclaredConstructor().newInstance();
			if (o instanceof JDPClassLayout) screen = (JDPClassLayout)o;
			else error = name + " is not a JDesignerPro screen (JDPClassLayout).";
		}
		catch (ClassNotFoundException e) {
			error = "Could not find class " + name + ".";
		}
		catch (Exception e) {
			e.printStackTrace();
			error = "Could not load class " + name + ": " + e.toString();
		}
		catch (LinkageError e) {
			e.printStackTrace();
			error = "Could not load class " + name + ": " + e.toString();
		}
		if (screen != null) {
			try {
				screen.InitClass(user, this, parameter);
			}
			catch (Exception e) {
				e.printStackTrace();
				error = "Could not start " + name + ": " + e.toString();
				screen = null;
			}
			catch (LinkageError e) {
				e.printStackTrace();
				error = "Could not start " + name + ": " + e.toString();
				screen = null;
			}
		}
		if (screen == null) {
			super.removeAll();
			if (error == null) error = "Could not load class " + name + ".";
			System.out.println(error);
			if (user != null && user.mainmsg != null) user.mainmsg.setStatusMsg(error, 0);
			if (panelLoaded != null && panelIndex >= 0 && panelIndex < panelLoaded.length) {
				// The tab panel marks the tab loaded once this constructor returns, so the flag
				// is cleared, and this empty loader taken away, after that.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						panelLoaded[panelIndex] = false;
						if (getParent() != null) getParent().remove(JDPPanelLoader.this);
					}
				});
			}
			return;
		}
		loadedPanel = screen;
		add(screen);
		offerTabToScreens();
	}

	/**
	 * Takes Tab and Shift-Tab from the focus manager when a screen takes them.
	 */
	static KeyEventDispatcher tabKeys;

	/**
	 * The screens move the focus themselves when Tab is pressed in one of their fields (the
	 * KEY_PRESS event of key 9, Shift-Tab with SHIFT_MASK), and a grid moves to its next cell. The
	 * focus manager would take the key away before they see it, so a Tab pressed in a component
	 * of a screen is first posted to that component as the KEY_PRESS event; only when nothing
	 * takes it does the focus move on as usual. Components that handle Tab themselves (they do
	 * not leave it to the focus manager) get it as before.
	 */
	static synchronized void offerTabToScreens() {
		if (tabKeys != null) return;
		tabKeys = new KeyEventDispatcher() {
			boolean taken;

			public boolean dispatchKeyEvent(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_TAB && e.getKeyChar() != '\t') return false;
				// the key typed and released of a Tab a screen took go with it
				if (e.getID() != KeyEvent.KEY_PRESSED) return taken;
				taken = false;
				Component c = e.getComponent();
				if (c == null || !c.getFocusTraversalKeysEnabled() || e.isControlDown() || e.isAltDown()) return false;
				Component p = c;
				while (p != null && !(p instanceof JDPClassLayout)) p = p.getParent();
				if (p == null) return false;
				taken = c.postEvent(new Event(c, e.getWhen(), Event.KEY_PRESS, 0, 0, 9, e.isShiftDown() ? Event.SHIFT_MASK : 0));
				if (taken) e.consume();
				return taken;
			}
		};
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(tabKeys);
	}

	/**
	 * Adds a component. Components other than the screen go in front of it.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		if (comp != loadedPanel && index < 0) index = 0;
		super.addImpl(comp, constraints, index);
	}

	/**
	 * Makes the screen fill this panel.
	 */
	public void layout() {
		if (loadedPanel != null) {
			Dimension d = size();
			loadedPanel.reshape(0, 0, d.width, d.height);
		}
	}

	public Dimension preferredSize() {
		if (loadedPanel != null) return loadedPanel.preferredSize();
		return new Dimension(10, 10);
	}

	public Dimension minimumSize() {
		if (loadedPanel != null) return loadedPanel.minimumSize();
		return new Dimension(10, 10);
	}

	/**
	 * Shuts the screen down and removes it, with everything else in this panel. The screen is
	 * also taken off the user's list of global objects.
	 */
	public void removeAll() {
		if (loadedPanel != null) {
			try {
				loadedPanel.shutDown();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (user != null && user.gParm != null) user.gParm.removeElement(loadedPanel);
			loadedPanel = null;
		}
		super.removeAll();
	}

}
