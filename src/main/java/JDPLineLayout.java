import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
* The JDPLineLayout class lays its components out on one line, each at its preferred size.
* Components added as "Left" (or without a name) run from the left edge in the order they
* were added; components added as "Right" run from the right edge. Each component is centred
* in the height of the line.
* @see LayoutManager
*/
public class JDPLineLayout implements LayoutManager {

	int hgap;
	Vector rightComps = new Vector();

	/**
* Creates a line layout with a gap of 2 pixels between components.
*/
	public JDPLineLayout() {
		this(2);
	}

	/**
* Creates a line layout.
* @param hgap the gap in pixels between components.
*/
	public JDPLineLayout(int hgap) {
		this.hgap = hgap;
	}

	public void addLayoutComponent(String name, Component comp) {
		rightComps.removeElement(comp);
		if (name != null && name.equals("Right")) {
			rightComps.addElement(comp);
		}
	}

	public void removeLayoutComponent(Component comp) {
		rightComps.removeElement(comp);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return lineSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return lineSize(parent, false);
	}

	// the width of all visible components side by side and the height of the tallest
	Dimension lineSize(Container parent, boolean preferred) {
		Insets in = parent.insets();
		int w = 0;
		int h = 0;
		int count = 0;
		for (int i = 0; i < parent.countComponents(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible()) continue;
			Dimension d = preferred ? c.preferredSize() : c.minimumSize();
			if (count > 0) w += hgap;
			w += d.width;
			if (d.height > h) h = d.height;
			count++;
		}
		return new Dimension(in.left + w + in.right, in.top + h + in.bottom);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.insets();
		Dimension size = parent.size();
		int top = in.top;
		int height = size.height - in.top - in.bottom;
		int left = in.left;
		int right = size.width - in.right;

		// right-hand components first, so the left-hand ones get what remains
		for (int i = parent.countComponents() - 1; i >= 0; i--) {
			Component c = parent.getComponent(i);
			if (!c.isVisible() || !rightComps.contains(c)) continue;
			Dimension d = c.preferredSize();
			int w = Math.min(d.width, Math.max(0, right - left));
			int h = Math.min(d.height, height);
			c.reshape(right - w, top + (height - h) / 2, w, h);
			right -= w + hgap;
		}
		for (int i = 0; i < parent.countComponents(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible() || rightComps.contains(c)) continue;
			Dimension d = c.preferredSize();
			// a component that does not fit is narrowed to the space left on the line
			int w = Math.min(d.width, Math.max(0, right - left));
			int h = Math.min(d.height, height);
			c.reshape(left, top + (height - h) / 2, w, h);
			left += w + hgap;
		}
	}
}
