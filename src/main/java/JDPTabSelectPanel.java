import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
* The JDPTabSelectPanel class is a tab control: a strip of tabs (JDPTabSelectTopPanel) and, below
* it, a page for each tab, of which the selected one is shown.
* <p>
* In menu mode the tabs are the entries of the user's menu: a sub-menu tab ("M") opens its entries
* with a way back, a program tab ("P") loads its screen through JDPPanelLoader when chosen, and a
* build test tab ("B") shows the next build test panel. Otherwise the tabs are the given titles
* and pages.
* <p>
* When a tab is chosen, its page receives a WINDOW_EXPOSE event whose target is this panel.
*/
public class JDPTabSelectPanel extends Panel {

	JDPUser user;
	JDPMenuStruct menu;
	String orientation;
	/**
	 * True when the tabs are the user's menu.
	 */
	boolean ismenu;
	/**
	 * The title drawn at the right of the strip when not in menu mode.
	 */
	String menuTitle = "";
	/**
	 * The tab titles. In menu mode the strip rebuilds them at each paint.
	 */
	String[] titles;
	/**
	 * The icon of each tab, or null for tabs without icons.
	 */
	int[] iconNumbers;
	/**
	 * The icon strip for iconNumbers.
	 */
	Image iconImage;
	/**
	 * The pages, in a CardLayout: card Integer.toString(i) is placePanel[i], and "Blank" is empty.
	 */
	Panel cardPanel;
	Panel[] placePanel;
	JDPTabSelectTopPanel tabPanel;
	JDPTabSelectSidePanel sidePanel;
	boolean paintingAll = false;

	/**
	 * Creates the tabs of a menu. Each entry gets an empty page with a BorderLayout.
	 * @param user the object containing JDesignerPro user information.
	 * @param menu the menu entries.
	 * @param orientation "North" for tabs above the pages; any other value puts them at the left.
	 */
	public JDPTabSelectPanel(JDPUser user, JDPMenuStruct menu, String orientation) {
		this.user = user;
		this.menu = menu;
		ismenu = true;
		placePanel = new Panel[menu.menuname.length];
		for (int i=0; i<placePanel.length; i++) {
			placePanel[i] = new Panel();
			placePanel[i].setLayout(new BorderLayout());
		}
		buildPanel(orientation);
	}

	/**
	 * Creates tabs with the given titles and pages.
	 * @param user the object containing JDesignerPro user information.
	 * @param titles the title of each tab.
	 * @param panels the page of each tab.
	 * @param orientation "North" for tabs above the pages; any other value puts them at the left.
	 */
	public JDPTabSelectPanel(JDPUser user, String[] titles, Panel[] panels, String orientation) {
		this.user = user;
		this.titles = titles;
		ismenu = false;

		/**** the strip draws from a menu structure: one level of entries, one per title ****/
		int n = titles.length;
		menu = new JDPMenuStruct();
		menu.initmenu = "";
		menu.menuname = new String[n];
		menu.menunum = new int[n];
		menu.menutype = new String[n];
		menu.menuobject = new String[n];
		menu.menuparm = new String[n];
		menu.menudesc = new String[n];
		menu.menutextcolor = new String[n];
		menu.menutabcolor = new String[n];
		placePanel = new Panel[n];
		for (int i=0; i<n; i++) {
			menu.menuname[i] = "";
			menu.menunum[i] = i;
			menu.menutype[i] = "P";
			menu.menuobject[i] = "";
			menu.menuparm[i] = "";
			menu.menudesc[i] = titles[i] == null ? "" : titles[i];
			menu.menutextcolor[i] = "Black";
			menu.menutabcolor[i] = "LightGray";
			if (panels != null && i < panels.length && panels[i] != null) placePanel[i] = panels[i];
			else {
				placePanel[i] = new Panel();
				placePanel[i].setLayout(new BorderLayout());
			}
		}
		buildPanel(orientation);
	}

	void buildPanel(String orientation) {
		if (orientation == null) orientation = "North";
		this.orientation = orientation;
		iconImage = JDPTreePicker.defaultIconImage;

		cardPanel = new Panel();
		cardPanel.setLayout(new CardLayout());
		// "Blank" comes first, so it shows until the strip has chosen a page.
		cardPanel.add("Blank", new Panel());
		for (int i=0; i<placePanel.length; i++) cardPanel.add(Integer.toString(i), placePanel[i]);

		sidePanel = new JDPTabSelectSidePanel();
		tabPanel = new JDPTabSelectTopPanel(user, this, menu, orientation, sidePanel);

		if (isNorth()) {
			setLayout(new BorderLayout());
			add("North", tabPanel);
			add("Center", cardPanel);
		}
		else {
			// Side tabs are placed by layout(): the edge piece above the strip, the pages right of it.
			setLayout(null);
			add(sidePanel);
			add(tabPanel);
			add(cardPanel);
		}
	}

	boolean isNorth() {
		return orientation.compareTo("North") == 0;
	}

	public void layout() {
		if (isNorth()) {
			super.layout();
			return;
		}
		Dimension d = size();
		int w = JDPTabSelectSidePanel.WIDTH;
		int h = JDPTabSelectSidePanel.HEIGHT;
		sidePanel.reshape(0, 0, w, h);
		tabPanel.reshape(0, h, w, Math.max(0, d.height - h));
		cardPanel.reshape(w, 0, Math.max(0, d.width - w), d.height);
	}

	public Dimension preferredSize() {
		if (isNorth()) return super.preferredSize();
		Dimension c = cardPanel.preferredSize();
		return new Dimension(c.width + JDPTabSelectSidePanel.WIDTH, c.height);
	}

	public Dimension minimumSize() {
		if (isNorth()) return super.minimumSize();
		Dimension c = cardPanel.minimumSize();
		return new Dimension(c.width + JDPTabSelectSidePanel.WIDTH, c.height);
	}

	/**
	 * Paints the panel and all it holds. The strip calls this from its own paint when its size
	 * does not suit its font, which side tabs never do; a call made while this one runs is
	 * skipped, so that the strip does not paint itself without end.
	 */
	public void paintAll(Graphics g) {
		if (paintingAll || g == null) return;
		paintingAll = true;
		try {
			super.paintAll(g);
		}
		finally {
			paintingAll = false;
		}
	}

	/**
	 * Repaints the panel and its tab strip, for instance after a new icon strip is set.
	 */
	public void repaint() {
		super.repaint();
		if (tabPanel != null) tabPanel.repaint();
	}

	/**
	 * Returns the position of the selected tab.
	 * @return the position, counted from 0 among the tabs of the current level.
	 */
	int getSelectedIndex() {
		return tabPanel.getSelectedIndex();
	}

	/**
	 * Selects the tab after the selected one, if there is one.
	 */
	void loadNextTab() {
		tabPanel.loadNextTab();
	}

	/**
	 * Selects a tab.
	 * @param index the position of the tab, counted from 0 among the tabs of the current level.
	 */
	void select(int index) {
		// The strip counts its tabs when it paints. Until the first paint a choice among the first
		// level's tabs is kept for that paint.
		if (tabPanel.totaltabs == 0 && tabPanel.currentlevel == 0) {
			if (index >= 0 && index < firstLevelCount()) {
				tabPanel.currentsel = index;
				tabPanel.selectionMade = true;
				tabPanel.repaint();
			}
			return;
		}
		tabPanel.select(index);
	}

	int firstLevelCount() {
		int n = 0;
		for (int i=0; i<menu.menuname.length; i++) {
			if (menu.menuname[i] != null && menu.menuname[i].equals(menu.initmenu)) n++;
		}
		return n;
	}

	/**
	 * Sets the text and tab colours of a tab.
	 * @param index the tab; in menu mode the index of the menu entry.
	 * @param textColor the colour of the title.
	 * @param tabColor the colour of the tab; light gray means the panel background.
	 */
	void setTabcolor(int index, Color textColor, Color tabColor) {
		if (index < 0 || index >= menu.menutextcolor.length || index >= menu.menutabcolor.length) return;
		// The strip draws from colour names through JDPUtils._cvtcolor, which reads the
		// "#rrggbb" form that _cvtbcolor writes as well.
		if (textColor != null) menu.menutextcolor[index] = JDPUtils._cvtbcolor(textColor);
		if (tabColor != null) menu.menutabcolor[index] = JDPUtils._cvtbcolor(tabColor);
		tabPanel.repaint();
	}

}
