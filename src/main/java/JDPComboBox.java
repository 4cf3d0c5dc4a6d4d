import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Vector;

/**
* The JDPComboBox class is a text field with a pull-down list of items. When it is editable
* (the default) the user may type any text or pick an item; when it is not, it behaves like a
* Choice and its text is always the selected item.
* <P>As with a Choice, the first item added becomes the selected one, and selecting an item that
* is not in the list changes nothing. Picking an item puts it into the text field.
* <P>Events posted, with this combo box as the target: ACTION_EVENT with the item as arg when the
* user picks an item (from the list, or with the Up and Down keys), and with the text as arg on
* Enter. The key and focus events of the inner text field travel on as events of this combo box.
* The select methods post nothing.
* <P>The pull-down list shows in a window of its own, so scroll panels and other containers
* never clip it.
* @see Panel
*/
public class JDPComboBox extends Panel {

	JDPUser user;
	/**
	 * The text field of the combo box.
	 */
	TextField text;
	JDPButton arrow;
	/**
	 * The pull-down list, filled with the items each time it is shown.
	 */
	List list;
	Window dropWindow;

	Vector items = new Vector();
	/**
	 * The values that belong to the items, as given to loadChoice; null when none were given.
	 */
	String[] values;
	int selectedIndex = -1;
	boolean editable = true;
	int columns;
	long lastHidden;

	static final int DROPROWS = 8;

	/**
* Creates an empty editable combo box.
* @param user the JDPUser object.
*/
	public JDPComboBox(JDPUser user) {
		this(user, "", 10);
	}

	/**
* Creates an empty editable combo box.
* @param user the JDPUser object.
* @param initialText the text shown at first.
* @param columns the width of the text field in characters.
*/
	public JDPComboBox(JDPUser user, String initialText, int columns) {
		this.user = user;
		this.columns = columns;
		setLayout(new BorderLayout());
		text = new TextField(initialText == null ? "" : initialText, columns);
		// Tab must reach handleEvent so that the screens can move the focus themselves.
		text.setFocusTraversalKeysEnabled(false);
		arrow = new JDPButton(JDPButton.PULLDOWN);
		list = new List(DROPROWS, false);
		if (user != null && user.plainFont != null) {
			text.setFont(user.plainFont);
			list.setFont(user.plainFont);
		}
		add("Center", text);
		add("East", arrow);
	}

	//--------------------------------------------------------------------------
	// Items

	/**
* Adds an item at the end of the list. The first item added to an empty list is selected.
* @param item the item.
*/
	public void addItem(String item) {
		if (item == null) item = "";
		items.addElement(item);
		if (selectedIndex < 0 && items.size() == 1) select(0);
	}

	/**
* Removes all the items and empties the text field.
*/
	public void clear() {
		hideDropList();
		items.removeAllElements();
		values = null;
		selectedIndex = -1;
		text.setText("");
	}

	/**
* Replaces the items. The item selected before stays selected when it is among the new ones.
* @param newItems the items shown.
* @param newValues the value of each item.
*/
	public void loadChoice(String[] newItems, String[] newValues) {
		String current = getSelectedItem();
		clear();
		for (int i=0; newItems != null && i<newItems.length; i++) addItem(newItems[i]);
		values = newValues;
		if (current != null) select(current);
	}

	/**
* Lays the combo box out again after its items have changed: a combo box that is not editable
* is widened to show its longest item.
*/
	public void layoutChoice() {
		int cols = columns;
		if (!editable) {
			for (int i=0; i<items.size(); i++) {
				int len = ((String)items.elementAt(i)).length() + 1;
				if (len > cols) cols = len;
			}
		}
		if (cols != text.getColumns()) text.setColumns(cols);
		if (dropWindow != null && dropWindow.isVisible()) showDropList();
		invalidate();
		Container p = getParent();
		if (p != null) p.validate();
	}

	//--------------------------------------------------------------------------
	// Selection and text

	/**
* Selects the item at a position and puts it into the text field. A position outside the
* items changes nothing.
* @param index the position, 0 being the first item.
*/
	public void select(int index) {
		if (index < 0 || index >= items.size()) return;
		selectedIndex = index;
		text.setText((String)items.elementAt(index));
		if (dropWindow != null && dropWindow.isVisible()) list.select(index);
	}

	/**
* Selects an item and puts it into the text field. An item that is not in the list changes
* nothing.
* @param item the item.
*/
	public void select(String item) {
		if (item == null) return;
		int i = items.indexOf(item);
		if (i >= 0) select(i);
	}

	/**
* Returns the position of the selected item.
* @return the position, or -1 when no item is selected.
*/
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
* Returns the selected item.
* @return the item, or null when no item is selected.
*/
	public String getSelectedItem() {
		if (selectedIndex < 0 || selectedIndex >= items.size()) return null;
		return (String)items.elementAt(selectedIndex);
	}

	/**
* Returns the text of the text field, typed or picked.
* @return the text.
*/
	public String getText() {
		return text.getText();
	}

	/**
* Sets the text of the text field. When the text is one of the items, that item becomes the
* selected one; otherwise no item is selected.
* @param s the text.
*/
	public void setText(String s) {
		if (s == null) s = "";
		text.setText(s);
		selectedIndex = items.indexOf(s);
	}

	/**
* Sets whether the user may type into the text field. A combo box that is not editable
* behaves like a Choice: its text is always the selected item, and a click on its text field
* pulls the list down where the platform reports clicks on text fields (X11 does not).
* @param editable true to allow typing.
*/
	public void setEditable(boolean editable) {
		this.editable = editable;
		text.setEditable(editable);
	}

	//--------------------------------------------------------------------------
	// The children follow this combo box

	/**
* Puts the keyboard focus into the text field.
*/
	public void requestFocus() {
		text.requestFocus();
	}

	public void setFont(Font f) {
		super.setFont(f);
		if (text != null) text.setFont(f);
		if (list != null) list.setFont(f);
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		if (text != null) text.setForeground(c);
		if (arrow != null) arrow.setForeground(c);
		if (list != null) list.setForeground(c);
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		if (text != null) text.setBackground(c);
		if (arrow != null) arrow.setBackground(c);
		if (list != null) list.setBackground(c);
	}

	public void enable() {
		super.enable();
		if (text != null) text.enable();
		if (arrow != null) arrow.enable();
	}

	public void disable() {
		hideDropList();
		super.disable();
		if (text != null) text.disable();
		if (arrow != null) arrow.disable();
	}

	public void removeNotify() {
		if (dropWindow != null) {
			dropWindow.dispose();
			dropWindow = null;
		}
		super.removeNotify();
	}

	//--------------------------------------------------------------------------
	// The pull-down list

	/**
* Shows the pull-down list below the combo box, or above it when there is no room below.
* It is shown only while the combo box is on the screen and has items.
*/
	void showDropList() {
		if (items.size() == 0 || !isShowing() || !isEnabled()) return;
		Window owner = ownerWindow();
		if (owner == null) return;
		if (dropWindow == null || dropWindow.getOwner() != owner) {
			if (dropWindow != null) dropWindow.dispose();
			dropWindow = new Window(owner) {
				// the list's events come here, as the window has no parent to pass them to
				public boolean handleEvent(Event evt) {
					return dropEvent(evt);
				}
			};
			dropWindow.setLayout(new BorderLayout());
			dropWindow.add("Center", list);
		}
		list.removeAll();
		for (int i=0; i<items.size(); i++) list.add((String)items.elementAt(i));
		dropWindow.addNotify();
		int rows = Math.min(items.size(), DROPROWS);
		Dimension ld = list.preferredSize(rows);
		Dimension d = size();
		Point p = getLocationOnScreen();
		int w = Math.max(d.width, ld.width);
		int h = Math.max(ld.height, rows * listRowHeight() + 6);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int y = p.y + d.height;
		if (y + h > screen.height && p.y - h >= 0) y = p.y - h;
		int x = p.x;
		if (x + w > screen.width) x = Math.max(0, screen.width - w);
		dropWindow.reshape(x, y, w, h);
		dropWindow.validate();
		if (selectedIndex >= 0) {
			list.select(selectedIndex);
			list.makeVisible(selectedIndex);
		}
		dropWindow.show();
		dropWindow.toFront();
		list.requestFocus();
	}

	void hideDropList() {
		if (dropWindow != null && dropWindow.isVisible()) {
			dropWindow.hide();
			lastHidden = System.currentTimeMillis();
		}
	}

	// The arrow opens a closed list and closes an open one. A list that has just closed because
	// the click on the arrow took its focus stays closed.
	void toggleDropList() {
		if (dropWindow != null && dropWindow.isVisible()) hideDropList();
		else if (System.currentTimeMillis() - lastHidden > 400) showDropList();
	}

	int listRowHeight() {
		Font f = list.getFont();
		if (f == null) f = getFont();
		if (f == null) return 16;
		FontMetrics fm = getFontMetrics(f);
		return fm.getHeight() + 2;
	}

	Window ownerWindow() {
		Component c = getParent();
		while (c != null && !(c instanceof Window)) c = c.getParent();
		return (Window)c;
	}

	/**
	 * The events of the pull-down list: a click or Enter picks an item, Escape or leaving the
	 * list closes it.
	 */
	boolean dropEvent(Event evt) {
		if (evt.target != list) return false;
		switch (evt.id) {
			case Event.LIST_SELECT:
			case Event.ACTION_EVENT:
				int i = list.getSelectedIndex();
				if (i < 0 && evt.arg instanceof Integer) i = ((Integer)evt.arg).intValue();
				if (i >= 0) pick(i);
				return true;
			case Event.KEY_PRESS:
				if (evt.key == 27 || evt.key == 9) {
					hideDropList();
					text.requestFocus();
					return true;
				}
				return false;
			case Event.LOST_FOCUS:
				hideDropList();
				return true;
		}
		return false;
	}

	/**
	 * The user picks an item: it is selected, the list closes and an ACTION_EVENT goes to the
	 * containers above.
	 */
	void pick(int index) {
		if (index < 0 || index >= items.size()) return;
		select(index);
		hideDropList();
		text.requestFocus();
		postEvent(new Event(this, System.currentTimeMillis(), Event.ACTION_EVENT, 0, 0, 0, 0, items.elementAt(index)));
	}

	//--------------------------------------------------------------------------
	// Events

	/**
* Events of the text field travel on as events of this combo box. The arrow, and a click on
* the text of a combo box that is not editable, pull the list down; Up and Down pick the
* previous and next item.
*/
	public boolean handleEvent(Event evt) {
		if (evt.target == this) return false;

		if (evt.target == arrow || (arrow != null && arrow.Button != null && evt.target == arrow.Button)) {
			if (evt.id == Event.ACTION_EVENT) {
				// The arrow posts its click twice, once for itself and once for its Button.
				if (evt.target == arrow) {
					toggleDropList();
				}
				return true;
			}
			return false;
		}

		if (evt.target == text) {
			switch (evt.id) {
				case Event.MOUSE_DOWN:
					if (!editable) {
						toggleDropList();
						return true;
					}
					return false;

				case Event.KEY_ACTION:
					if (evt.key == Event.DOWN || evt.key == Event.UP) {
						int i = selectedIndex;
						if (i < 0) i = items.indexOf(text.getText());
						if (evt.key == Event.DOWN) i++;
						else i--;
						if (i >= 0 && i < items.size()) pick(i);
						return true;
					}
					evt.target = this;
					break;

				case Event.KEY_PRESS:
					if (evt.key == 9) {
						// The screens handle Tab themselves; without a taker the focus moves on.
						evt.target = this;
						if (!passToParent(evt)) {
							if ((evt.modifiers & Event.SHIFT_MASK) != 0) text.transferFocusBackward();
							else text.transferFocus();
						}
						return true;
					}
					if (evt.key == 27 && dropWindow != null && dropWindow.isVisible()) {
						hideDropList();
						return true;
					}
					evt.target = this;
					break;

				case Event.ACTION_EVENT:
					// Enter: a typed text that is one of the items selects it.
					if (editable) selectedIndex = items.indexOf(text.getText());
					evt.target = this;
					evt.arg = text.getText();
					break;

				case Event.KEY_RELEASE:
				case Event.KEY_ACTION_RELEASE:
				case Event.GOT_FOCUS:
				case Event.LOST_FOCUS:
					evt.target = this;
					break;
			}
		}
		return super.handleEvent(evt);
	}

	// Offers a key event to the containers above; true when one of them took it.
	boolean passToParent(Event evt) {
		Container p = getParent();
		if (p == null) return false;
		Point loc = location();
		Event e = new Event(this, evt.when, evt.id, evt.x + loc.x, evt.y + loc.y, evt.key, evt.modifiers, evt.arg);
		return p.postEvent(e);
	}

}
