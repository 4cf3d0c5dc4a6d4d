import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

/**
* The JDPTabSelectSidePanel class is the small edge piece above a strip of side tabs. The strip
* clears the edge at each paint and sets it again when its first place holds a tab that is not
* selected, or the back tab. With the edge set, the line between the tabs and the pages runs on up
* to the top; without it, the selected first tab opens to the top as well as to the page.
*/
class JDPTabSelectSidePanel extends Panel {

	boolean edge = false;
	boolean drawnEdge = false;

	/**
	 * The width of the side tab strip, and the height of this edge piece.
	 */
	static final int WIDTH = 23;
	static final int HEIGHT = 4;

	public JDPTabSelectSidePanel() {
		setLayout(null);
	}

	/**
	 * Draws the edge.
	 */
	void setEdge() {
		edge = true;
		if (edge != drawnEdge) repaint();
	}

	/**
	 * Removes the edge.
	 */
	void clearEdge() {
		edge = false;
		if (edge != drawnEdge) repaint();
	}

	public void paint(Graphics g) {
		update(g);
	}

	public void update(Graphics g) {
		Dimension d = size();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(Color.white);
		if (edge) {
			// The top line of the first tab, and the line between tabs and pages carried up.
			g.drawLine(4, d.height-1, d.width-6, d.height-1);
			g.drawLine(d.width-5, 0, d.width-5, d.height-1);
		}
		else {
			// The top line of the selected first tab, open towards the page.
			g.drawLine(4, d.height-1, d.width-1, d.height-1);
		}
		drawnEdge = edge;
	}

	public Dimension preferredSize() {
		return minimumSize();
	}

	public Dimension minimumSize() {
		return new Dimension(WIDTH, HEIGHT);
	}

}
