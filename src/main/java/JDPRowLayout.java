import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * A form of two columns: components added with "Left" go down the label column, those added
 * with "Right" down the field column, and the i-th "Left" shares a row with the i-th "Right",
 * whatever the order of the adds. The label column is as wide as its widest component; the
 * field column takes the rest of the width. A row is as high as the taller of its two.
 *
 * leftc and rightc hold the rows' components (null for an empty cell); both always have one
 * entry a row.
 */
public class JDPRowLayout implements LayoutManager
{

	// set when the layout may be used within JDesignerPro (the login sets it)
	static boolean activated;

	public Component[] leftc = new Component[0];
	public Component[] rightc = new Component[0];

	int hgap;
	int vgap;
	Vector left = new Vector();
	Vector right = new Vector();


	public JDPRowLayout(int hgap, int vgap)
	{
		this.hgap = hgap;
		this.vgap = vgap;
		if (JDPUser.classactivated) activated = true;
	}

//-------------------------------------------------
//----------------------components-----------------
//-------------------------------------------------

	public void addLayoutComponent(String name, Component comp)
	{
		synchronized (comp.getTreeLock())
		{
			removeFrom(left, comp);
			removeFrom(right, comp);
			if (name != null && name.trim().equalsIgnoreCase("Right")) right.addElement(comp);
			else left.addElement(comp);
			rows();
		}
	}

	public void removeLayoutComponent(Component comp)
	{
		synchronized (comp.getTreeLock())
		{
			removeFrom(left, comp);
			removeFrom(right, comp);
			rows();
		}
	}

	// empty the cell of comp, keeping the other pairs in their rows
	void removeFrom(Vector v, Component comp)
	{
		int i = v.indexOf(comp);
		if (i >= 0) v.setElementAt(null, i);
	}

	// drop the rows with two empty cells and rebuild leftc and rightc
	void rows()
	{
		int n = Math.max(left.size(), right.size());
		for (int i = n - 1; i >= 0; i--)
		{
			Object l = (i < left.size()) ? left.elementAt(i) : null;
			Object r = (i < right.size()) ? right.elementAt(i) : null;
			if (l == null && r == null)
			{
				if (i < left.size()) left.removeElementAt(i);
				if (i < right.size()) right.removeElementAt(i);
			}
		}
		n = Math.max(left.size(), right.size());
		Component[] l = new Component[n];
		Component[] r = new Component[n];
		for (int i = 0; i < n; i++)
		{
			if (i < left.size()) l[i] = (Component)left.elementAt(i);
			if (i < right.size()) r[i] = (Component)right.elementAt(i);
		}
		leftc = l;
		rightc = r;
	}

	// components added without a name go to the label column
	void collect(Container parent)
	{
		int count = parent.getComponentCount();
		boolean changed = false;
		for (int i = 0; i < count; i++)
		{
			Component c = parent.getComponent(i);
			if (!left.contains(c) && !right.contains(c))
			{
				left.addElement(c);
				changed = true;
			}
		}
		if (changed) rows();
	}

	static boolean shown(Component c)
	{
		return c != null && c.isVisible();
	}

//-------------------------------------------------
//------------------------sizes--------------------
//-------------------------------------------------

	public Dimension preferredLayoutSize(Container parent)
	{
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return layoutSize(parent, false);
	}

	Dimension size(Component c, boolean preferred)
	{
		if (!shown(c)) return new Dimension(0, 0);
		return preferred ? c.preferredSize() : c.minimumSize();
	}

	Dimension layoutSize(Container parent, boolean preferred)
	{
		synchronized (parent.getTreeLock())
		{
			collect(parent);
			int leftWidth = 0;
			int rightWidth = 0;
			int height = 0;
			int shownRows = 0;
			for (int i = 0; i < leftc.length; i++)
			{
				if (!shown(leftc[i]) && !shown(rightc[i])) continue;
				Dimension l = size(leftc[i], preferred);
				Dimension r = size(rightc[i], preferred);
				leftWidth = Math.max(leftWidth, l.width);
				rightWidth = Math.max(rightWidth, r.width);
				height += Math.max(l.height, r.height);
				shownRows++;
			}
			if (shownRows > 1) height += vgap * (shownRows - 1);
			Insets in = parent.insets();
			int width = leftWidth + rightWidth;
			if (leftWidth > 0 && rightWidth > 0) width += hgap;
			return new Dimension(in.left + width + in.right, in.top + height + in.bottom);
		}
	}

//-------------------------------------------------
//------------------------layout-------------------
//-------------------------------------------------

	public void layoutContainer(Container parent)
	{
		if (!activated)
		{
			System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
			return;
		}
		synchronized (parent.getTreeLock())
		{
			collect(parent);
			Insets in = parent.insets();
			Dimension d = parent.size();
			int leftWidth = 0;
			boolean anyLeft = false;
			for (int i = 0; i < leftc.length; i++)
			{
				if (!shown(leftc[i])) continue;
				leftWidth = Math.max(leftWidth, leftc[i].preferredSize().width);
				anyLeft = true;
			}
			int rightX = in.left + (anyLeft ? leftWidth + hgap : 0);
			int rightWidth = Math.max(0, d.width - in.right - rightX);
			int y = in.top;
			for (int i = 0; i < leftc.length; i++)
			{
				if (!shown(leftc[i]) && !shown(rightc[i])) continue;
				Dimension l = size(leftc[i], true);
				Dimension r = size(rightc[i], true);
				int rowHeight = Math.max(l.height, r.height);
				if (shown(leftc[i])) place(leftc[i], in.left, y, leftWidth, rowHeight, l.height);
				if (shown(rightc[i])) place(rightc[i], rightX, y, rightWidth, rowHeight, r.height);
				y += rowHeight + vgap;
			}
		}
	}

	// a component gets the row's height, unless the row is much taller than it needs (beside a
	// tall neighbour), when it keeps its own height at the top of the row
	void place(Component c, int x, int y, int width, int rowHeight, int height)
	{
		int h = (rowHeight > 2 * height) ? height : rowHeight;
		c.reshape(x, y, width, h);
	}

}
