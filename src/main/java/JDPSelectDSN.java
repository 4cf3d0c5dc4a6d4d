import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * Designer page: the data source of a component. It lists the data sources the gateway knows
 * (the system's own from JDesignerPro.ini and the DSNs of odbc.ini), fills the connection fields
 * for the one picked (or typed) and asks the database for its type.
 * <p>
 * The other pages find it in user.gParm under "SelectDSN" plus componentName, with this page at
 * index 3 (index 1 holds it too, index 2 the JDPJagg set to the chosen source). The choices are
 * saved under "JDPSelectDSN" plus componentName.
 * <p>
 * In the menu (componentName "") no container refreshes a page when its tab is shown, so
 * refresh() here also refreshes the table page, which refreshes the pages after it.
 */
public class JDPSelectDSN extends JDPClassLayout {

	JDPPopupMessage popuppanel;
	/**
	 * Set to the chosen source by checkType.
	 */
	JDPJagg jaggSQL;
	JDPList sources;
	TextField datasource, connectstring, jdbcdriver, jdbcprefix, jdbcsuffix, userid, password;
	Label typeLabel;
	/**
	 * The product name of the database behind the source, "" while it is not known.
	 */
	String dsnType = "";

	static final String BRIDGEDRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
	static final String BRIDGEPREFIX = "jdbc:odbc:";
	/**
	 * The names the fields of fields() are saved under.
	 */
	static final String[] FIELDS = {"datasource", "connectstring", "jdbcdriver", "jdbcprefix", "jdbcsuffix", "userid", "password"};

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		moduleName = "SelectDSN";
		// "JDPLayoutMgr:" is 13 characters; the rest names the component these pages describe.
		if (moduleParameter != null && moduleParameter.startsWith("JDPLayoutMgr:")) {
			componentName = moduleParameter.substring(13);
		}

		jaggSQL = new JDPJagg(user.jaggPath);
		if (user.saveProperties == null) user.saveProperties = new JDPSaveProps(user);

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		popuppanel = new JDPPopupMessage(user, targetPanel);
		targetPanel.add(popuppanel);

		sources = new JDPList(user);
		sources.setMinWidth(160);
		Panel sourcesPanel = new Panel();
		sourcesPanel.setLayout(new BorderLayout());
		sourcesPanel.add("North", new Label("Data sources:", Label.LEFT));
		sourcesPanel.add("Center", sources);

		datasource = new TextField("", 25);
		connectstring = new TextField("", 40);
		jdbcdriver = new TextField("", 40);
		jdbcprefix = new TextField("", 40);
		jdbcsuffix = new TextField("", 25);
		userid = new TextField("", 15);
		password = new TextField("", 15);
		password.setEchoChar('*');
		typeLabel = new Label("", Label.LEFT);

		JDPScrollPanel fieldsPanel = new JDPScrollPanel();
		fieldsPanel.add("Left", new JDPWrapLabel(user, "Data source name:"));
		fieldsPanel.add("Right", datasource);
		fieldsPanel.add("Left", new JDPWrapLabel(user, "Connect string:"));
		fieldsPanel.add("Right", connectstring);
		fieldsPanel.add("Left", new JDPWrapLabel(user, "JDBC driver:"));
		fieldsPanel.add("Right", jdbcdriver);
		fieldsPanel.add("Left", new JDPWrapLabel(user, "JDBC URL prefix:"));
		fieldsPanel.add("Right", jdbcprefix);
		fieldsPanel.add("Left", new JDPWrapLabel(user, "JDBC URL suffix:"));
		fieldsPanel.add("Right", jdbcsuffix);
		fieldsPanel.add("Left", new JDPWrapLabel(user, "User id:"));
		fieldsPanel.add("Right", userid);
		fieldsPanel.add("Left", new JDPWrapLabel(user, "Password:"));
		fieldsPanel.add("Right", password);
		fieldsPanel.add("Left", new JDPWrapLabel(user, "Database type:"));
		fieldsPanel.add("Right", typeLabel);

		JDPButtons buttons = JDPUtils.acceptButtons(user, popuppanel, "Reset selections back to the saved settings");

		Panel centerPanel = new Panel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add("Center", fieldsPanel);
		centerPanel.add("South", buttons);

		Panel mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add("West", sourcesPanel);
		mainPanel.add("Center", centerPanel);
		add("Center", new JDPChiselFramePanel(user, "Select the Data Source", mainPanel, "North"));

		popuppanel.addComponent(sources, "Data sources", "The data sources the JaggServer knows; pick one to fill in its settings");
		popuppanel.addComponent(datasource, "Data source name", "The name of the data source (DSN)");
		popuppanel.addComponent(connectstring, "Connect string", "Settings of the form DSN=name;UID=user;PWD=password; used for the fields left empty");
		popuppanel.addComponent(jdbcdriver, "JDBC driver", "The class of the JDBC driver");
		popuppanel.addComponent(jdbcprefix, "JDBC URL prefix", "The start of the JDBC URL, e.g. jdbc:postgresql://localhost/");
		popuppanel.addComponent(jdbcsuffix, "JDBC URL suffix", "The end of the JDBC URL; when empty the data source name is used");
		popuppanel.addComponent(userid, "User id", "The database user");
		popuppanel.addComponent(password, "Password", "The password of the database user");

		// Index 3 is where every page reads this one from.
		Vector gParmObject = new Vector();
		gParmObject.addElement(moduleName + componentName);
		gParmObject.addElement(this);
		gParmObject.addElement(jaggSQL);
		gParmObject.addElement(this);
		user.gParm.addElement(gParmObject);

		refresh();

		targetPanel.paintAll(targetPanel.getGraphics());
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;

			case Event.KEY_PRESS:
				if (evt.key == 9) {
					TextField[] order = fields();
					for (int i=0; i<order.length; i++) {
						if (evt.target.equals(order[i])) {
							int next = (evt.modifiers & Event.SHIFT_MASK) != 0 ? i + order.length - 1 : i + 1;
							user.u.cursor(order[next % order.length]);
							return true;
						}
					}
					return false;
				}
				return false;

			case Event.LIST_SELECT:
				if (evt.target.equals(sources)) {
					selectSource(sources.getSelectedItem());
					return true;
				}
				return false;

			case Event.ACTION_EVENT:
				if (evt.target instanceof TextField) {
					// Enter after typing settings looks the database type up again.
					checkType();
					return true;
				}
				if (evt.target instanceof Button) {
					String arg = ((String)evt.arg).trim();
					if (arg.equals("Accept")) {
						accept();
						return true;
					}
					if (arg.equals("Reset")) {
						restoreSelections();
						return true;
					}
				}
				return false;
		}
		return false;
	}

	/**
	 * Accept: the source must answer; then the choices are saved and the next page is shown.
	 */
	void accept() {
		if (datasource.getText().trim().equals("")) {
			user.mainmsg.setStatusMsg("You must first select a Data Source.", 5);
			return;
		}
		if (!checkType()) return;
		saveSelections();
		refreshFollowing();
		JDPUtils.showNextTab(this);
	}

	/**
	 * Lists the data sources: the system's own first, then the others the gateway reads from
	 * odbc.ini (loaded once per session into JDPJagg.jdbcDataSources).
	 */
	void loadSources() {
		if (JDPJagg.jdbcDataSources.size() == 0) jaggSQL.loadJdbcDataSources();
		sources.clear();
		if (user.jaggDSN != null && user.jaggDSN.trim().length() > 0) sources.addItem(user.jaggDSN.trim(), 5);
		for (int i=0; i<JDPJagg.jdbcDataSources.size(); i++) {
			String name = (String)JDPJagg.jdbcDataSources.elementAt(i);
			if (indexOf(name) < 0) sources.addItem(name, 5);
		}
		sources.reDraw();
	}

	int indexOf(String name) {
		for (int i=0; i<sources.countItems(); i++) {
			if (sources.getItem(i).equalsIgnoreCase(name)) return i;
		}
		return -1;
	}

	/**
	 * Fills the settings of a listed source. The system's own source takes the settings of
	 * JDesignerPro.ini; any other is an odbc.ini DSN, reached through the JDBC-ODBC bridge with the
	 * user and password that odbc.ini gives.
	 */
	void selectSource(String name) {
		if (name == null) return;
		if (user.jaggDSN != null && name.equalsIgnoreCase(user.jaggDSN.trim())) {
			datasource.setText(name);
			connectstring.setText(text(user.jaggCSTR));
			jdbcdriver.setText(text(user.jdbcDriver));
			jdbcprefix.setText(text(user.jdbcPrefix));
			jdbcsuffix.setText(text(user.jdbcSuffix));
			userid.setText(text(user.jdbcUserid));
			password.setText(text(user.jdbcPassword));
		}
		else {
			datasource.setText(name);
			connectstring.setText("DSN=" + name + ";");
			jdbcdriver.setText(BRIDGEDRIVER);
			jdbcprefix.setText(BRIDGEPREFIX);
			jdbcsuffix.setText(name);
			userid.setText("");
			password.setText("");
		}
		checkType();
	}

	static String text(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * Asks the database of the current settings for its type.
	 * @return false, with the reason on the status line, when it does not answer.
	 */
	boolean checkType() {
		dsnType = "";
		if (datasource.getText().trim().equals("")) {
			typeLabel.setText("");
			return false;
		}
		user.mainmsg.setStatusMsg("Accessing database...", 0);
		jaggSQL.loadSettings(this);
		dsnType = user.u.getDataSourceType(jaggSQL);
		if (dsnType.equals("")) {
			typeLabel.setText("(no answer)");
			user.mainmsg.setStatusMsg("Could not connect to " + datasource.getText().trim() + ": " + jaggSQL.getError(), 20);
			return false;
		}
		typeLabel.setText(dsnType);
		user.mainmsg.clearStatusMsg();
		return true;
	}

	/**
	 * Shows the saved choices again, and refreshes the pages that follow when in the menu.
	 */
	void refresh() {
		if (sources.countItems() == 0) loadSources();
		restoreSelections();
		refreshFollowing();
	}

	/**
	 * In the menu the table page (if it is loaded) is refreshed here; inside the layout manager
	 * the container refreshes each page when it is shown.
	 */
	void refreshFollowing() {
		JDPUtils.refreshPages(user, "SelectTable" + componentName);
	}

	/**
	 * The connection fields in tab order.
	 */
	TextField[] fields() {
		return new TextField[] {datasource, connectstring, jdbcdriver, jdbcprefix, jdbcsuffix, userid, password};
	}

	boolean saveSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPSelectDSN" + componentName;
		TextField[] fields = fields();
		for (int i=0; i<fields.length; i++) sp.saveObject(fields[i], key, FIELDS[i]);
		sp.saveObject(dsnType, key, "dsnType");
		return true;
	}

	boolean removeSelections() {
		JDPSaveProps sp = user.saveProperties;
		String key = "JDPSelectDSN" + componentName;
		TextField[] fields = fields();
		for (int i=0; i<fields.length; i++) sp.removeObject(fields[i], key, FIELDS[i]);
		sp.removeObject(dsnType, key, "dsnType");
		return true;
	}

	/**
	 * The fields are emptied first, so a project without saved settings shows none.
	 */
	boolean restoreSelections() {
		JDPSaveProps sp = user.saveProperties;
		if (user.prevProperties != null) sp = user.prevProperties;
		if (sp == null) return true;
		String key = "JDPSelectDSN" + componentName;
		TextField[] fields = fields();
		for (int i=0; i<fields.length; i++) fields[i].setText("");
		for (int i=0; i<fields.length; i++) sp.restoreObject(fields[i], key, FIELDS[i]);
		dsnType = (String)sp.restoreObject("", key, "dsnType");
		typeLabel.setText(dsnType);
		jaggSQL.loadSettings(this);
		sources.resetSelections();
		int i = indexOf(datasource.getText().trim());
		if (i >= 0) {
			sources.select(i);
			sources.makeVisible(i);
		}
		sources.reDraw();
		return true;
	}

}
