import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* The JDPComponentMgr class is the property editor of the application designer
* (JDPLayoutMgr.cMgr). It shows the properties of the selected component, its text, font, colours
* and the like, and applies each change to the live component at once.
* <p>
* The properties of a branch are kept in its properties array as rows {name, value}; the code
* generator (JDPSourceGenerator) writes them into the generated class as constructor arguments
* and setter calls. Besides the properties, the editor shows the name of the component (the name
* of its variable) and its place in its container.
*/
public class JDPComponentMgr extends Panel {

	JDPUser user;
	JDPLayoutMgr target;
	/**
	 * The branch whose properties are shown.
	 */
	JDPTreeBranch currentBranch;

	Label titleLabel;
	Panel editHolder;
	JDPScrollPanel editPanel;
	// the name and the editor (TextField or Choice) of each row shown
	Vector rowNames = new Vector();
	Vector editors = new Vector();

	static final String[] fontNames = {"Helvetica", "TimesRoman", "Courier", "Dialog", "DialogInput"};
	static final String[] fontStyles = {"Plain", "Bold", "Italic", "Bold Italic"};
	static final String[] yesNo = {"Yes", "No"};
	static final String[] orientations = {"Horizontal", "Vertical"};
	static final String[] labelAlignments = {"Left", "Center", "Right"};

	/**
	 * Creates the editor.
	 * @param user the object containing JDesignerPro user information.
	 * @param target the layout manager.
	 */
	JDPComponentMgr(JDPUser user, JDPLayoutMgr target) {
		this.user = user;
		this.target = target;
		setLayout(new BorderLayout());
		titleLabel = new Label("Select a component in the layout tree", Label.LEFT);
		titleLabel.setFont(user.boldFont);
		editHolder = new Panel();
		editHolder.setLayout(new BorderLayout());
		Panel inner = new Panel();
		inner.setLayout(new BorderLayout());
		inner.add("North", titleLabel);
		inner.add("Center", editHolder);
		add("Center", new JDPChiselFramePanel(user, "Properties", inner, "North"));
	}

	//--------------------------------------------------------------------------
	// The properties of each type

	/**
	 * Returns the names of the properties of a component type, in the order shown.
	 */
	static String[] propertyNames(String compType, Object obj) {
		Vector v = new Vector();
		if ("Label".equals(compType)) {
			v.addElement("Text");
			v.addElement("Alignment");
		}
		else if ("TextField".equals(compType)) {
			v.addElement("Text");
			v.addElement("Columns");
			v.addElement("Editable");
		}
		else if ("TextArea".equals(compType)) {
			v.addElement("Text");
			v.addElement("Rows");
			v.addElement("Columns");
			v.addElement("Editable");
		}
		else if ("JDPButtons".equals(compType)) {
			v.addElement("Labels");
			v.addElement("Icons");
			v.addElement("Alignment");
		}
		else if ("Checkbox".equals(compType) || "RadioButton".equals(compType)) {
			v.addElement("Label");
			v.addElement("State");
		}
		else if ("Choice".equals(compType) || "JDPList".equals(compType)) {
			v.addElement("Items");
		}
		else if ("Scrollbar".equals(compType)) {
			v.addElement("Orientation");
		}
		else if ("JDPChiselFramePanel".equals(compType)) {
			v.addElement("Title");
		}
		else if ("JDPTreePicker".equals(compType)) {
			v.addElement("Root");
		}
		else if ("JDPSpinner".equals(compType)) {
			v.addElement("Text");
		}
		if (obj instanceof Component || (obj == null && JDPLayoutMgr.isVisualType(compType))) {
			v.addElement("Font");
			v.addElement("Font Style");
			v.addElement("Font Size");
			v.addElement("Foreground");
			v.addElement("Background");
		}
		String[] s = new String[v.size()];
		v.copyInto(s);
		return s;
	}

	/**
	 * Returns the properties of a branch as they are now: those of its live object where it can
	 * tell them, the usual ones otherwise.
	 * @param b the branch.
	 * @return the rows {name, value}.
	 */
	String[][] defaultProperties(JDPTreeBranch b) {
		String[] names = propertyNames(b.compType, b.thisObject);
		String[][] rows = new String[names.length][];
		for (int i=0; i<names.length; i++) rows[i] = new String[] {names[i], currentValue(b, names[i])};
		return rows;
	}

	String currentValue(JDPTreeBranch b, String name) {
		Object o = b.thisObject;
		if (name.equals("Text")) {
			if (o instanceof Label) return ((Label)o).getText();
			if (o instanceof TextComponent) return ((TextComponent)o).getText();
			if (o instanceof JDPSpinner) return ((JDPSpinner)o).text.getText();
			return "";
		}
		if (name.equals("Alignment")) {
			if (o instanceof Label) return labelAlignments[((Label)o).getAlignment()];
			if (o instanceof JDPButtons) return orientations[((JDPButtons)o).getAlignment() == JDPButtons.VERTICAL ? 1 : 0];
			return "Left";
		}
		if (name.equals("Columns")) {
			if (o instanceof TextField) return Integer.toString(((TextField)o).getColumns());
			if (o instanceof TextArea) return Integer.toString(((TextArea)o).getColumns());
			return "20";
		}
		if (name.equals("Rows")) {
			if (o instanceof TextArea) return Integer.toString(((TextArea)o).getRows());
			return "4";
		}
		if (name.equals("Editable")) {
			if (o instanceof TextComponent) return ((TextComponent)o).isEditable() ? "Yes" : "No";
			return "Yes";
		}
		if (name.equals("Labels")) {
			if (o instanceof JDPButtons) return join(((JDPButtons)o).getLabels());
			return "OK";
		}
		if (name.equals("Icons")) {
			if (o instanceof JDPButtons) {
				JDPButtons bt = (JDPButtons)o;
				String[] icons = new String[bt.getButtonCount()];
				for (int i=0; i<icons.length; i++) icons[i] = iconName(bt.getIcon(i));
				return join(icons);
			}
			return "Check";
		}
		if (name.equals("Label")) {
			if (o instanceof Checkbox) return ((Checkbox)o).getLabel();
			return b.name;
		}
		if (name.equals("State")) {
			if (o instanceof Checkbox) return ((Checkbox)o).getState() ? "Yes" : "No";
			return "No";
		}
		if (name.equals("Items")) {
			Vector items = new Vector();
			if (o instanceof Choice) {
				for (int i=0; i<((Choice)o).countItems(); i++) items.addElement(((Choice)o).getItem(i));
			}
			if (o instanceof JDPList) {
				for (int i=0; i<((JDPList)o).countItems(); i++) items.addElement(((JDPList)o).getItem(i));
			}
			String[] s = new String[items.size()];
			items.copyInto(s);
			return join(s);
		}
		if (name.equals("Orientation")) {
			if (o instanceof Scrollbar) return ((Scrollbar)o).getOrientation() == Scrollbar.VERTICAL ? "Vertical" : "Horizontal";
			return "Horizontal";
		}
		if (name.equals("Title")) {
			if (o instanceof JDPChiselFramePanel) return ((JDPChiselFramePanel)o).getTitle();
			return b.name;
		}
		if (name.equals("Root")) {
			if (o instanceof JDPTreePicker && ((JDPTreePicker)o).treeRoot != null) return ((JDPTreePicker)o).treeRoot.name;
			return b.name;
		}
		if (name.equals("Font")) return "Helvetica";
		if (name.equals("Font Style")) return "Plain";
		if (name.equals("Font Size")) return "11";
		if (name.equals("Foreground")) return "Black";
		if (name.equals("Background")) {
			if (o instanceof JDPList || o instanceof JDPTreePicker || "JDPList".equals(b.compType)) return "White";
			return "LightGray";
		}
		return "";
	}

	static String iconName(int icon) {
		String[] names = JDPButton.getButtonIconList();
		if (icon + 1 >= 0 && icon + 1 < names.length) return names[icon + 1];
		return "";
	}

	/**
	 * Joins values with commas; a comma inside a value is not allowed.
	 */
	static String join(String[] values) {
		if (values == null) return "";
		String s = "";
		for (int i=0; i<values.length; i++) {
			if (i > 0) s += ",";
			s += values[i] == null ? "" : values[i];
		}
		return s;
	}

	/**
	 * Splits a comma separated list; each value is trimmed.
	 */
	static String[] split(String list) {
		Vector v = new Vector();
		if (list != null && list.trim().length() > 0) {
			StringTokenizer st = new StringTokenizer(list, ",");
			while (st.hasMoreTokens()) v.addElement(st.nextToken().trim());
		}
		String[] s = new String[v.size()];
		v.copyInto(s);
		return s;
	}

	/**
	 * Returns the value of a property of a branch.
	 * @return the value, or null when the branch has no such property.
	 */
	static String getProperty(JDPTreeBranch b, String name) {
		if (b == null || b.properties == null) return null;
		for (int i=0; i<b.properties.length; i++) {
			if (b.properties[i] != null && b.properties[i].length > 1 && name.equals(b.properties[i][0])) return b.properties[i][1];
		}
		return null;
	}

	/**
	 * Sets the value of a property of a branch, adding the row when it is missing.
	 */
	static void setProperty(JDPTreeBranch b, String name, String value) {
		if (b.properties == null) b.properties = new String[0][];
		for (int i=0; i<b.properties.length; i++) {
			if (b.properties[i] != null && b.properties[i].length > 1 && name.equals(b.properties[i][0])) {
				b.properties[i][1] = value;
				return;
			}
		}
		String[][] p = new String[b.properties.length + 1][];
		System.arraycopy(b.properties, 0, p, 0, b.properties.length);
		p[b.properties.length] = new String[] {name, value};
		b.properties = p;
	}

	static int intValue(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		}
		catch (Exception e) {
			return dflt;
		}
	}

	static int fontStyle(String style) {
		if ("Bold".equals(style)) return Font.BOLD;
		if ("Italic".equals(style)) return Font.ITALIC;
		if ("Bold Italic".equals(style)) return Font.BOLD + Font.ITALIC;
		return Font.PLAIN;
	}

	//--------------------------------------------------------------------------
	// Applying properties to the live objects

	/**
	 * Applies every property of a branch to its live object.
	 * @param b the branch.
	 */
	void applyProperties(JDPTreeBranch b) {
		if (b == null || b.properties == null || b.thisObject == null) return;
		for (int i=0; i<b.properties.length; i++) {
			if (b.properties[i] != null && b.properties[i].length > 1) applyProperty(b, b.properties[i][0], b.properties[i][1]);
		}
		applyFont(b);
	}

	void applyFont(JDPTreeBranch b) {
		if (!(b.thisObject instanceof Component)) return;
		String name = getProperty(b, "Font");
		if (name == null) return;
		String style = getProperty(b, "Font Style");
		String size = getProperty(b, "Font Size");
		((Component)b.thisObject).setFont(new Font(name, fontStyle(style), intValue(size == null ? "11" : size, 11)));
	}

	/**
	 * Applies one property to the live object of a branch.
	 */
	void applyProperty(JDPTreeBranch b, String name, String value) {
		Object o = b.thisObject;
		if (o == null || value == null) return;
		try {
			if (name.equals("Text")) {
				if (o instanceof Label) ((Label)o).setText(value);
				else if (o instanceof TextComponent) ((TextComponent)o).setText(value);
				else if (o instanceof JDPSpinner) ((JDPSpinner)o).text.setText(value);
			}
			else if (name.equals("Alignment")) {
				if (o instanceof Label) {
					for (int i=0; i<labelAlignments.length; i++) if (labelAlignments[i].equals(value)) ((Label)o).setAlignment(i);
				}
				else if (o instanceof JDPButtons) ((JDPButtons)o).setAlignment(value.equals("Vertical") ? JDPButtons.VERTICAL : JDPButtons.HORIZONTAL);
			}
			else if (name.equals("Columns")) {
				if (o instanceof TextField) ((TextField)o).setColumns(intValue(value, 20));
				else if (o instanceof TextArea) ((TextArea)o).setColumns(intValue(value, 30));
			}
			else if (name.equals("Rows")) {
				if (o instanceof TextArea) ((TextArea)o).setRows(intValue(value, 4));
			}
			else if (name.equals("Editable")) {
				if (o instanceof TextComponent) ((TextComponent)o).setEditable(!value.equals("No"));
			}
			else if (name.equals("Labels") || name.equals("Icons")) {
				if (o instanceof JDPButtons) {
					JDPButtons bt = (JDPButtons)o;
					String[] labels = split(getProperty(b, "Labels"));
					String[] icons = split(getProperty(b, "Icons"));
					if (labels.length > 0) {
						bt.setButtonCount(labels.length);
						for (int i=0; i<labels.length; i++) {
							bt.setLabel(i, labels[i]);
							bt.setIcon(i, i < icons.length ? icons[i] : "");
						}
						bt.setFont(bt.getFont());
						bt.invalidate();
					}
				}
			}
			else if (name.equals("Label")) {
				if (o instanceof Checkbox) ((Checkbox)o).setLabel(value);
			}
			else if (name.equals("State")) {
				if (o instanceof Checkbox) ((Checkbox)o).setState(value.equals("Yes"));
			}
			else if (name.equals("Items")) {
				String[] items = split(value);
				if (o instanceof Choice) {
					((Choice)o).removeAll();
					for (int i=0; i<items.length; i++) ((Choice)o).addItem(items[i]);
				}
				else if (o instanceof JDPList) {
					((JDPList)o).clear();
					for (int i=0; i<items.length; i++) ((JDPList)o).addItem(items[i]);
				}
			}
			else if (name.equals("Orientation")) {
				if (o instanceof Scrollbar) ((Scrollbar)o).setOrientation(value.equals("Vertical") ? Scrollbar.VERTICAL : Scrollbar.HORIZONTAL);
			}
			else if (name.equals("Title")) {
				if (o instanceof JDPChiselFramePanel) ((JDPChiselFramePanel)o).setTitle(value);
			}
			else if (name.equals("Root")) {
				if (o instanceof JDPTreePicker) ((JDPTreePicker)o).setRoot(value, true);
			}
			else if (name.equals("Foreground")) {
				if (o instanceof Component) ((Component)o).setForeground(user.u._cvtcolor(value));
			}
			else if (name.equals("Background")) {
				if (o instanceof Component) ((Component)o).setBackground(user.u._cvtcolor(value));
			}
			else if (name.startsWith("Font")) {
				applyFont(b);
			}
		}
		catch (RuntimeException e) {
			user.mainmsg.setStatusMsg("Could not set " + name + " of " + b.name + ": " + e.getMessage(), 10);
		}
		if (o instanceof Component) {
			((Component)o).invalidate();
			((Component)o).repaint();
		}
	}

	//--------------------------------------------------------------------------
	// The editor

	/**
	 * Shows the properties of a branch and makes it the current one.
	 * @param b the branch, or null for none.
	 */
	void setProperties(JDPTreeBranch b) {
		currentBranch = b;
		rowNames.removeAllElements();
		editors.removeAllElements();
		editHolder.removeAll();
		if (b == null) {
			titleLabel.setText("Select a component in the layout tree");
			editHolder.validate();
			return;
		}
		String type = b.compType;
		if (b.thisObject != null && !(b.thisObject instanceof String)) type = b.thisObject.getClass().getName();
		titleLabel.setText(b.name + " (" + type + ")");

		if (b.properties == null && b != target.compTree) b.properties = defaultProperties(b);
		editPanel = new JDPScrollPanel();
		if (b != target.compTree) addRow("Name", b.name, null);
		String[] positions = target.positionChoices(b);
		if (positions != null) addRow("Position", b.compPosition, positions);
		if (b.properties != null) {
			for (int i=0; i<b.properties.length; i++) {
				if (b.properties[i] == null || b.properties[i].length < 2) continue;
				addRow(b.properties[i][0], b.properties[i][1], choicesOf(b.properties[i][0]));
			}
		}
		editHolder.add("Center", editPanel);
		editHolder.validate();
		validate();
	}

	String[] choicesOf(String name) {
		if (name.equals("Font")) return fontNames;
		if (name.equals("Font Style")) return fontStyles;
		if (name.equals("Foreground") || name.equals("Background")) return JDPUtils.colorNames;
		if (name.equals("Editable") || name.equals("State")) return yesNo;
		if (name.equals("Orientation")) return orientations;
		if (name.equals("Alignment")) {
			if (currentBranch != null && "JDPButtons".equals(currentBranch.compType)) return orientations;
			return labelAlignments;
		}
		return null;
	}

	void addRow(String name, String value, String[] choices) {
		if (value == null) value = "";
		Component editor;
		if (choices != null) {
			Choice c = new Choice();
			boolean found = false;
			for (int i=0; i<choices.length; i++) {
				c.addItem(choices[i]);
				if (choices[i].equals(value)) found = true;
			}
			if (!found && value.length() > 0) c.addItem(value);
			c.select(value);
			editor = c;
		}
		else editor = new TextField(value, 25);
		editPanel.add("Left", new Label(name + ":", Label.LEFT));
		editPanel.add("Right", editor);
		rowNames.addElement(name);
		editors.addElement(editor);
	}

	/**
	 * Applies the stored properties of the current branch to its live object and shows them
	 * again.
	 * @param row the first row to apply; -1 and 0 both apply every row.
	 */
	void updateProperties(int row) {
		JDPTreeBranch b = currentBranch;
		if (b == null) return;
		if (b.properties == null && b != target.compTree) b.properties = defaultProperties(b);
		if (b.properties != null && b.thisObject != null) {
			for (int i=Math.max(row, 0); i<b.properties.length; i++) {
				if (b.properties[i] != null && b.properties[i].length > 1) applyProperty(b, b.properties[i][0], b.properties[i][1]);
			}
			applyFont(b);
		}
		setProperties(b);
		target.reDraw();
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.ACTION_EVENT || (evt.id == Event.LOST_FOCUS && evt.target instanceof TextField)) {
			int i = editors.indexOf(evt.target);
			if (i >= 0) {
				commit(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the value of a row of the editor into the current branch.
	 */
	void commit(int row) {
		JDPTreeBranch b = currentBranch;
		if (b == null) return;
		String name = (String)rowNames.elementAt(row);
		Component editor = (Component)editors.elementAt(row);
		String value = editor instanceof Choice ? ((Choice)editor).getSelectedItem() : ((TextField)editor).getText();
		if (value == null) return;
		if (name.equals("Name")) {
			value = value.trim();
			if (value.equals(b.name)) return;
			if (!target.renameBranch(b, value)) ((TextField)editor).setText(b.name);
			else titleLabel.setText(b.name + " (" + b.compType + ")");
			return;
		}
		if (name.equals("Position")) {
			if (!value.equals(b.compPosition)) target.changePosition(b, value);
			return;
		}
		String old = getProperty(b, name);
		if (value.equals(old)) return;
		setProperty(b, name, value);
		applyProperty(b, name, value);
		target.appChanged = true;
		target.reDraw();
	}

}
