import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.util.Vector;

/**
* The JDPList class is a list of items, each drawn with an optional icon from an icon strip and,
* when selection checkboxes are on, a checkbox that shows whether it is selected.
* <p>
* Events posted, with this list as the target and the selection already updated: LIST_SELECT or
* LIST_DESELECT with the item index as an Integer arg when the user selects or deselects an
* item, and ACTION_EVENT with the item as arg on a double click or Enter. The select and deselect
* methods post nothing.
*/
public class JDPList extends Panel {

	JDPUser user;
	/**
	 * The icon strip of this list, cells 20 pixels wide with the grayed icons in the row at y 20;
	 * JDPTreePicker.defaultIconImage is used while it is null.
	 */
	Image iconImage;

	Vector items = new Vector();
	Vector icons = new Vector();
	Vector selected = new Vector();
	boolean multipleSelections = false;
	boolean selectionsCheckboxes = false;
	// The item selected last, which getSelectedIndex prefers while it is still selected.
	int lastSelected = -1;
	int minWidth;
	int minHeight;

	int rowHeight = 16;
	int contentWidth;
	int firstRow;
	int leftOffset;
	int viewWidth;
	int viewHeight;
	int scrollTo = -1;
	Scrollbar vScroll;
	Scrollbar hScroll;
	Image offscreen;
	Graphics gr;
	Dimension offscreensize;
	FontMetrics fm;

	static final int SCROLLWIDTH = 16;

	/**
	 * Creates an empty list that allows one selection.
	 * @param user the object containing JDesignerPro user information.
	 */
	public JDPList(JDPUser user) {
		this.user = user;
		setLayout(null);
		vScroll = new Scrollbar(Scrollbar.VERTICAL);
		hScroll = new Scrollbar(Scrollbar.HORIZONTAL);
		add(vScroll);
		add(hScroll);
		vScroll.hide();
		hScroll.hide();
		// Tab must reach handleEvent so that the screens can move the focus themselves.
		setFocusTraversalKeysEnabled(false);
	}

	//--------------------------------------------------------------------------
	// Items

	/**
	 * Adds an item without an icon.
	 * @param item the text of the item.
	 */
	void addItem(String item) {
		addItem(item, -1);
	}

	/**
	 * Adds an item with an icon.
	 * @param item the text of the item.
	 * @param icon the cell of the icon strip, or -1 for none.
	 */
	void addItem(String item, int icon) {
		items.addElement(item);
		icons.addElement(Integer.valueOf(icon));
		selected.addElement(Boolean.FALSE);
		reDraw();
	}

	/**
	 * Replaces the contents of the list.
	 * @param items the texts shown.
	 * @param values the values of the items. Every caller passes the items themselves and the
	 * list is read back by item only, so the values are not kept.
	 */
	void loadList(String[] items, String[] values) {
		clearItems();
		for (int i=0; items != null && i<items.length; i++) {
			this.items.addElement(items[i]);
			icons.addElement(Integer.valueOf(-1));
			selected.addElement(Boolean.FALSE);
		}
		reDraw();
	}

	/**
	 * Removes all the items.
	 */
	void clear() {
		clearItems();
		reDraw();
	}

	/**
	 * Removes all the items. The list keeps its own scrollbars.
	 */
	public void removeAll() {
		clear();
	}

	void clearItems() {
		items.removeAllElements();
		icons.removeAllElements();
		selected.removeAllElements();
		lastSelected = -1;
		firstRow = 0;
		leftOffset = 0;
	}

	/**
	 * Removes an item.
	 * @param index the index of the item.
	 */
	void delItem(int index) {
		if (index < 0 || index >= items.size()) return;
		items.removeElementAt(index);
		icons.removeElementAt(index);
		selected.removeElementAt(index);
		if (lastSelected == index) lastSelected = -1;
		else if (lastSelected > index) lastSelected--;
		reDraw();
	}

	/**
	 * Returns the number of items.
	 * @return the number of items.
	 */
	int countItems() {
		return items.size();
	}

	/**
	 * Returns an item.
	 * @param index the index of the item.
	 * @return the text of the item, or null when there is no such item.
	 */
	String getItem(int index) {
		if (index < 0 || index >= items.size()) return null;
		return (String)items.elementAt(index);
	}

	/**
	 * Sets the icon of an item.
	 * @param index the index of the item, counted from 0 like every index of this list.
	 * @param icon the cell of the icon strip, or -1 for none.
	 */
	void setIcon(int index, int icon) {
		if (index < 0 || index >= icons.size()) return;
		icons.setElementAt(Integer.valueOf(icon), index);
		repaint();
	}

	/**
	 * Loads another icon strip for this list in a separate thread.
	 * @param iconImagePath the path of the image file, such as "Images/JDPDBSRC.gif".
	 */
	void setIconImagePath(String iconImagePath) {
		JDPImageLoader newImage = new JDPImageLoader(user, this, iconImagePath);
		new Thread(newImage).start();
	}

	//--------------------------------------------------------------------------
	// Selection

	/**
	 * Sets whether the user may select more than one item.
	 * @param multiple true to allow several selections.
	 */
	void allowMultipleSelections(boolean multiple) {
		multipleSelections = multiple;
	}

	/**
	 * Sets whether each item shows its selection in a checkbox.
	 * @param checkboxes true to draw the checkboxes.
	 */
	void setSelectionsCheckboxes(boolean checkboxes) {
		selectionsCheckboxes = checkboxes;
		reDraw();
	}

	/**
	 * Selects an item. Other selected items stay selected.
	 * @param index the index of the item.
	 */
	void select(int index) {
		if (index < 0 || index >= items.size()) return;
		selected.setElementAt(Boolean.TRUE, index);
		lastSelected = index;
		repaint();
	}

	/**
	 * Deselects an item.
	 * @param index the index of the item.
	 */
	void deselect(int index) {
		if (index < 0 || index >= items.size()) return;
		selected.setElementAt(Boolean.FALSE, index);
		repaint();
	}

	/**
	 * Deselects all the items.
	 */
	void resetSelections() {
		for (int i=0; i<selected.size(); i++) selected.setElementAt(Boolean.FALSE, i);
		lastSelected = -1;
		repaint();
	}

	boolean isSelected(int index) {
		return ((Boolean)selected.elementAt(index)).booleanValue();
	}

	/**
	 * Returns the selected item: the one selected last while it is still selected, otherwise the
	 * first selected one.
	 * @return the index, or -1 when no item is selected.
	 */
	int getSelectedIndex() {
		if (lastSelected >= 0 && lastSelected < selected.size() && isSelected(lastSelected)) return lastSelected;
		for (int i=0; i<selected.size(); i++) {
			if (isSelected(i)) return i;
		}
		return -1;
	}

	/**
	 * Returns the text of the item getSelectedIndex gives.
	 * @return the text, or null when no item is selected.
	 */
	String getSelectedItem() {
		return getItem(getSelectedIndex());
	}

	/**
	 * Returns the indexes of all the selected items in list order.
	 * @return the indexes; an empty array when no item is selected.
	 */
	int[] getSelectedIndexes() {
		int n = 0;
		for (int i=0; i<selected.size(); i++) {
			if (isSelected(i)) n++;
		}
		int[] result = new int[n];
		n = 0;
		for (int i=0; i<selected.size(); i++) {
			if (isSelected(i)) result[n++] = i;
		}
		return result;
	}

	/**
	 * Returns the texts of all the selected items in list order.
	 * @return the texts; an empty array when no item is selected.
	 */
	String[] getSelectedItems() {
		int[] index = getSelectedIndexes();
		String[] result = new String[index.length];
		for (int i=0; i<index.length; i++) result[i] = getItem(index[i]);
		return result;
	}

	/**
	 * Scrolls the list so that an item can be seen.
	 * @param index the index of the item.
	 */
	void makeVisible(int index) {
		if (index < 0 || index >= items.size()) return;
		scrollTo = index;
		repaint();
	}

	/**
	 * Draws the list again after changes.
	 */
	void reDraw() {
		repaint();
	}

	/**
	 * Sets the width this list asks for.
	 * @param width the width in pixels.
	 */
	void setMinWidth(int width) {
		minWidth = width;
	}

	/**
	 * Sets the height this list asks for.
	 * @param height the height in pixels.
	 */
	void setMinHeight(int height) {
		minHeight = height;
	}

	//--------------------------------------------------------------------------
	// Size and drawing

	public Dimension minimumSize() {
		int w = 40;
		int h = 40;
		if (minWidth > 0) w = minWidth;
		if (minHeight > 0) h = minHeight;
		return new Dimension(w, h);
	}

	public Dimension preferredSize() {
		measure();
		int w = minWidth;
		int h = minHeight;
		if (w <= 0) w = Math.max(80, Math.min(250, contentWidth + SCROLLWIDTH + 4));
		if (h <= 0) h = Math.max(60, Math.min(300, items.size() * rowHeight + 4));
		return new Dimension(w, h);
	}

	public void layout() {
		adjustScrollbars();
		repaint();
	}

	Font listFont() {
		Font f = getFont();
		if (f == null && user != null) f = user.plainFont;
		if (f == null) f = new Font("Helvetica", Font.PLAIN, 11);
		return f;
	}

	Image strip() {
		if (iconImage != null) return iconImage;
		return JDPTreePicker.defaultIconImage;
	}

	boolean showIcons() {
		if (strip() == null) return false;
		Object[] iconList = icons.toArray();
		for (int i=0; i<iconList.length; i++) {
			if (((Integer)iconList[i]).intValue() >= 0) return true;
		}
		return false;
	}

	int textX() {
		int x = 3 - leftOffset;
		if (selectionsCheckboxes) x = x + 16;
		if (showIcons()) x = x + 22;
		return x;
	}

	void measure() {
		fm = getFontMetrics(listFont());
		rowHeight = fm.getHeight() + 2;
		if (showIcons() && rowHeight < 19) rowHeight = 19;
		if (selectionsCheckboxes && rowHeight < 15) rowHeight = 15;
		contentWidth = 0;
		int x = textX() + leftOffset + 4;
		Object[] itemList = items.toArray();
		for (int i=0; i<itemList.length; i++) {
			String s = (String)itemList[i];
			int w = x;
			if (s != null) w = w + fm.stringWidth(s);
			if (w > contentWidth) contentWidth = w;
		}
	}

	void adjustScrollbars() {
		Dimension d = size();
		if (d.width <= 0 || d.height <= 0) return;
		measure();
		int count = items.size();
		int contentHeight = count * rowHeight;
		boolean needV = contentHeight > d.height;
		boolean needH = contentWidth > d.width - (needV ? SCROLLWIDTH : 0);
		if (needH && !needV) needV = contentHeight > d.height - SCROLLWIDTH;
		viewWidth = d.width - (needV ? SCROLLWIDTH : 0);
		viewHeight = d.height - (needH ? SCROLLWIDTH : 0);
		int visibleRows = Math.max(1, viewHeight / rowHeight);
		if (scrollTo >= 0) {
			if (scrollTo < firstRow) firstRow = scrollTo;
			if (scrollTo >= firstRow + visibleRows) firstRow = scrollTo - visibleRows + 1;
			scrollTo = -1;
		}
		if (firstRow > count - visibleRows) firstRow = count - visibleRows;
		if (firstRow < 0) firstRow = 0;
		if (leftOffset > contentWidth - viewWidth) leftOffset = contentWidth - viewWidth;
		if (leftOffset < 0) leftOffset = 0;
		if (needV) {
			vScroll.reshape(viewWidth, 0, SCROLLWIDTH, viewHeight);
			vScroll.setValues(firstRow, visibleRows, 0, count);
			vScroll.setPageIncrement(Math.max(1, visibleRows-1));
			if (!vScroll.isVisible()) vScroll.show();
		}
		else if (vScroll.isVisible()) vScroll.hide();
		if (needH) {
			hScroll.reshape(0, viewHeight, viewWidth, SCROLLWIDTH);
			hScroll.setValues(leftOffset, viewWidth, 0, contentWidth);
			hScroll.setLineIncrement(10);
			hScroll.setPageIncrement(Math.max(1, viewWidth-10));
			if (!hScroll.isVisible()) hScroll.show();
		}
		else if (hScroll.isVisible()) hScroll.hide();
	}

	public void paint(Graphics g) {
		update(g);
	}

	public void update(Graphics g) {
		Dimension d = size();
		if (d.width <= 0 || d.height <= 0) return;
		adjustScrollbars();
		if (offscreen == null || offscreensize.width != d.width || offscreensize.height != d.height) {
			offscreen = createImage(d.width, d.height);
			if (offscreen == null) return;
			offscreensize = d;
			gr = offscreen.getGraphics();
		}
		drawList(gr);
		g.drawImage(offscreen, 0, 0, null);
	}

	void drawList(Graphics g) {
		Dimension d = size();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		g.setFont(listFont());
		Image strip = strip();
		boolean showIcons = showIcons();
		int tx = textX();
		// Copies, since items may be added from another thread while the list is drawn.
		Object[] itemList = items.toArray();
		Object[] iconList = icons.toArray();
		Object[] selectedList = selected.toArray();
		int count = Math.min(itemList.length, Math.min(iconList.length, selectedList.length));
		int last = Math.min(count, firstRow + viewHeight / rowHeight + 1);
		for (int i=firstRow; i<last; i++) {
			int y = (i - firstRow) * rowHeight;
			int x = 3 - leftOffset;
			boolean sel = ((Boolean)selectedList[i]).booleanValue();

			/**** checkbox ****/
			if (selectionsCheckboxes) {
				int cy = y + (rowHeight - 12)/2;
				g.setColor(Color.white);
				g.fillRect(x, cy, 12, 12);
				g.setColor(Color.gray);
				g.drawRect(x, cy, 12, 12);
				if (sel) {
					g.setColor(isEnabled() ? Color.black : Color.gray);
					g.drawLine(x+3, cy+6, x+5, cy+8);
					g.drawLine(x+5, cy+8, x+9, cy+3);
					g.drawLine(x+3, cy+7, x+5, cy+9);
					g.drawLine(x+5, cy+9, x+9, cy+4);
				}
				x = x + 16;
			}

			/**** icon ****/
			if (showIcons) {
				int icon = ((Integer)iconList[i]).intValue();
				if (icon >= 0) {
					int iy = y + (rowHeight - 19)/2;
					int m = isEnabled() ? 0 : 20;
					g.drawImage(strip, x, iy, x+20, iy+19, icon*20, m, icon*20+20, m+19, this);
				}
			}

			/**** text; with checkboxes the checkbox shows the selection ****/
			String s = (String)itemList[i];
			if (s == null) s = "";
			if (sel && !selectionsCheckboxes) {
				g.setColor(new Color(0, 0, 128));
				g.fillRect(tx-2, y, Math.max(viewWidth, contentWidth) - tx + 2, rowHeight);
				g.setColor(Color.white);
			}
			else if (!isEnabled()) g.setColor(Color.gray);
			else g.setColor(getForeground());
			g.drawString(s, tx, y + (rowHeight - fm.getHeight())/2 + fm.getAscent());
			if (i == lastSelected && (selectionsCheckboxes || multipleSelections) && hasFocus()) {
				g.setColor(Color.gray);
				g.drawRect(tx-2, y, fm.stringWidth(s)+3, rowHeight-1);
			}
		}
	}

	//--------------------------------------------------------------------------
	// Events

	public boolean handleEvent(Event evt) {
		if (evt.target == vScroll || evt.target == hScroll) {
			if (evt.id >= Event.SCROLL_LINE_UP && evt.id <= Event.SCROLL_END) {
				if (evt.target == vScroll) firstRow = vScroll.getValue();
				else leftOffset = hScroll.getValue();
				repaint();
				return true;
			}
			return false;
		}

		switch (evt.id) {
			case Event.MOUSE_DOWN:
				requestFocus();
				if (evt.y >= 0 && evt.y < viewHeight && evt.x < viewWidth) {
					int i = firstRow + evt.y / rowHeight;
					if (i >= 0 && i < items.size()) {
						if (evt.clickCount >= 2) {
							if (!isSelected(i)) userSelect(i, false);
							postListEvent(Event.ACTION_EVENT, items.elementAt(i));
						}
						else userSelect(i, true);
					}
				}
				return false;

			case Event.GOT_FOCUS:
			case Event.LOST_FOCUS:
				repaint();
				return false;

			case Event.KEY_ACTION: {
				int i = getSelectedIndex();
				if ((multipleSelections || selectionsCheckboxes) && lastSelected >= 0 && lastSelected < items.size()) i = lastSelected;
				int visibleRows = Math.max(1, viewHeight / rowHeight);
				int to;
				switch (evt.key) {
					case Event.UP: to = i - 1; break;
					case Event.DOWN: to = i + 1; break;
					case Event.PGUP: to = i - visibleRows; break;
					case Event.PGDN: to = i + visibleRows; break;
					case Event.HOME: to = 0; break;
					case Event.END: to = items.size() - 1; break;
					default: return false;
				}
				if (items.size() == 0) return true;
				if (to < 0) to = 0;
				if (to >= items.size()) to = items.size() - 1;
				if (multipleSelections || selectionsCheckboxes) {
					// The keys move the current item; Space then selects or deselects it.
					lastSelected = to;
					makeVisible(to);
				}
				else if (to != i) {
					userSelect(to, false);
					makeVisible(to);
				}
				return true;
			}

			case Event.KEY_PRESS:
				if (evt.key == 10) {
					int i = getSelectedIndex();
					if (i >= 0) postListEvent(Event.ACTION_EVENT, items.elementAt(i));
					return true;
				}
				if (evt.key == ' ' && (multipleSelections || selectionsCheckboxes)) {
					if (lastSelected >= 0 && lastSelected < items.size()) userSelect(lastSelected, true);
					return true;
				}
				if (evt.key == 9) {
					// The screens handle Tab themselves; without a taker the focus moves on.
					if (!passToParent(evt)) {
						if ((evt.modifiers & Event.SHIFT_MASK) != 0) transferFocusBackward();
						else transferFocus();
					}
					return true;
				}
				return false;
		}
		return false;
	}

	/**
	 * A selection by the user. With multiple selections or checkboxes a click on a selected item
	 * deselects it; otherwise the item replaces the selection.
	 */
	void userSelect(int i, boolean toggle) {
		if (multipleSelections || selectionsCheckboxes) {
			if (toggle && isSelected(i)) {
				selected.setElementAt(Boolean.FALSE, i);
				lastSelected = i;
				repaint();
				postListEvent(Event.LIST_DESELECT, Integer.valueOf(i));
				return;
			}
			if (!multipleSelections) {
				for (int j=0; j<selected.size(); j++) selected.setElementAt(Boolean.FALSE, j);
			}
		}
		else {
			for (int j=0; j<selected.size(); j++) selected.setElementAt(Boolean.FALSE, j);
		}
		selected.setElementAt(Boolean.TRUE, i);
		lastSelected = i;
		repaint();
		postListEvent(Event.LIST_SELECT, Integer.valueOf(i));
	}

	void postListEvent(int id, Object arg) {
		int x = 0;
		int y = 0;
		if (arg instanceof Integer) {
			x = textX();
			y = (((Integer)arg).intValue() - firstRow) * rowHeight + rowHeight/2;
		}
		postEvent(new Event(this, System.currentTimeMillis(), id, x, y, 0, 0, arg));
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
