import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Vector;

/**
* The JDPScrollPanel class lays out a form in lines of two columns. Components added as "Left"
* (usually labels) fill the left column and components added as "Right" (usually fields) fill
* the right column, the n-th Left and the n-th Right sharing line n. The left column is as wide
* as its widest component that has a partner on the right; the right column takes the rest of
* the width. A Left without a Right spans the whole line, a Right without a Left leaves the left
* cell empty. When the lines are taller than the panel a vertical scroll bar appears.
* @see Panel
*/
public class JDPScrollPanel extends Panel implements LayoutManager {

	Vector leftComps = new Vector();
	Vector rightComps = new Vector();
	Scrollbar vScroll;
	boolean scrollVertical;
	int offset = 0;
	int hgap = 4;
	int vgap = 2;

	/**
* Creates a two-column panel that scrolls vertically when its lines do not fit.
*/
	public JDPScrollPanel() {
		this(true);
	}

	/**
* Creates a two-column panel.
* @param scrollVertical true to show a vertical scroll bar when the lines do not fit, false to
* cut them off at the bottom.
*/
	public JDPScrollPanel(boolean scrollVertical) {
		this.scrollVertical = scrollVertical;
		setLayout(this);
		vScroll = new Scrollbar(Scrollbar.VERTICAL);
		// added first, so it stays above the lines
		add("Scrollbar", vScroll);
		vScroll.hide();
	}

	/**
* Returns the number of lines: the larger of the number of Left and of Right components.
*/
	public int getLineCount() {
		return Math.max(leftComps.size(), rightComps.size());
	}

	/**
* Returns the Left component of a line, or null when the line has none.
* @param line the line, from 0.
*/
	public Component getLeftComp(int line) {
		if (line < 0 || line >= leftComps.size()) return null;
		return (Component)leftComps.elementAt(line);
	}

	/**
* Returns the Right component of a line, or null when the line has none.
* @param line the line, from 0.
*/
	public Component getRightComp(int line) {
		if (line < 0 || line >= rightComps.size()) return null;
		return (Component)rightComps.elementAt(line);
	}

	public void addLayoutComponent(String name, Component comp) {
		if (comp == vScroll) return;
		leftComps.removeElement(comp);
		rightComps.removeElement(comp);
		if (name == null) return;
		if (name.equals("Left")) leftComps.addElement(comp);
		else if (name.equals("Right")) rightComps.addElement(comp);
	}

	public void removeLayoutComponent(Component comp) {
		leftComps.removeElement(comp);
		rightComps.removeElement(comp);
	}

	// a component that is missing or hidden takes no room
	Component shown(Component c) {
		if (c == null || !c.isVisible()) return null;
		return c;
	}

	// the width of the left column: the widest Left that has a Right on its line
	int leftWidth() {
		int w = 0;
		for (int i = 0; i < getLineCount(); i++) {
			Component l = shown(getLeftComp(i));
			if (l != null && shown(getRightComp(i)) != null) {
				w = Math.max(w, l.preferredSize().width);
			}
		}
		return w;
	}

	int lineHeight(int line) {
		int h = 0;
		Component l = shown(getLeftComp(line));
		Component r = shown(getRightComp(line));
		if (l != null) h = l.preferredSize().height;
		if (r != null) h = Math.max(h, r.preferredSize().height);
		return h;
	}

	// the height of all lines, with the gaps between and around them
	int linesHeight() {
		int h = vgap;
		for (int i = 0; i < getLineCount(); i++) {
			int lh = lineHeight(i);
			if (lh > 0) h += lh + vgap;
		}
		return h;
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = insets();
		int lw = leftWidth();
		int w = 0;
		for (int i = 0; i < getLineCount(); i++) {
			Component l = shown(getLeftComp(i));
			Component r = shown(getRightComp(i));
			if (r != null) {
				w = Math.max(w, lw + hgap + r.preferredSize().width);
			} else if (l != null) {
				w = Math.max(w, l.preferredSize().width);
			}
		}
		return new Dimension(in.left + hgap + w + hgap + in.right, in.top + linesHeight() + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		// as wide as wanted, but it may be squeezed down to its tallest line and scrolled
		Dimension d = preferredLayoutSize(parent);
		if (scrollVertical) {
			int h = 0;
			for (int i = 0; i < getLineCount(); i++) {
				h = Math.max(h, lineHeight(i));
			}
			Insets in = insets();
			d.height = Math.min(d.height, in.top + vgap + h + vgap + in.bottom);
		}
		return d;
	}

	public void layoutContainer(Container parent) {
		Insets in = insets();
		Dimension size = size();
		int x0 = in.left + hgap;
		int width = size.width - in.left - in.right - 2 * hgap;
		int visible = size.height - in.top - in.bottom;
		int total = linesHeight();

		if (scrollVertical && total > visible && visible > 0) {
			int sw = vScroll.preferredSize().width;
			if (sw <= 0 || sw > 30) sw = 16;
			width -= sw;
			if (offset > total - visible) offset = total - visible;
			if (offset < 0) offset = 0;
			vScroll.setValues(offset, visible, 0, total);
			vScroll.setLineIncrement(Math.max(1, total / Math.max(1, getLineCount())));
			vScroll.setPageIncrement(Math.max(1, visible - 10));
			vScroll.reshape(size.width - in.right - sw, in.top, sw, visible);
			vScroll.show();
		} else {
			offset = 0;
			vScroll.hide();
		}

		int lw = Math.min(leftWidth(), width);
		int y = in.top + vgap - offset;
		for (int i = 0; i < getLineCount(); i++) {
			int lh = lineHeight(i);
			if (lh == 0) continue;
			Component l = shown(getLeftComp(i));
			Component r = shown(getRightComp(i));
			if (r == null) {
				l.reshape(x0, y, width, lh);
			} else {
				if (l != null) {
					// a label beside a tall field stays at the top of the line
					int h = l.preferredSize().height;
					if (lh < 2 * h) h = lh;
					l.reshape(x0, y, lw, h);
				}
				int rx = x0 + lw + hgap;
				r.reshape(rx, y, Math.max(0, x0 + width - rx), lh);
			}
			y += lh + vgap;
		}
	}

	/**
* Scrolls the lines with the scroll bar, and scrolls a component that receives the focus
* into view.
*/
	public boolean handleEvent(Event event) {
		if (event.target == vScroll) {
			switch (event.id) {
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
				offset = vScroll.getValue();
				layout();
				return true;
			default:
				return super.handleEvent(event);
			}
		}
		if (event.id == Event.GOT_FOCUS && event.target instanceof Component && vScroll.isVisible()) {
			scrollToShow((Component)event.target);
		}
		return super.handleEvent(event);
	}

	// moves the lines so that the component, which lies somewhere inside this panel, can be seen
	void scrollToShow(Component c) {
		Rectangle r = c.bounds();
		Component p = c.getParent();
		while (p != null && p != this) {
			Rectangle pr = p.bounds();
			r.x += pr.x;
			r.y += pr.y;
			p = p.getParent();
		}
		if (p != this) return;
		Insets in = insets();
		int visible = size().height - in.top - in.bottom;
		int top = r.y - in.top;
		int newOffset = offset;
		if (top < 0) {
			newOffset = offset + top - vgap;
		} else if (top + r.height > visible) {
			newOffset = offset + top + r.height - visible + vgap;
		}
		if (newOffset != offset) {
			offset = newOffset;
			layout();
		}
	}
}
