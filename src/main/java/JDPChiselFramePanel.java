/*
 * Surrounds an optional content component with four side panels, one on each BorderLayout edge,
 * each built from the same title and title side. setTitle keeps the stored title and the four
 * sides in step and repaints them. removeAll clears only the content, so the frame survives a swap
 * of what it holds.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;

/**
* The JDPChiselFramePanel class has a center panel
* surrounded by four frame side panels that
* display a shaded frame around the object.
*
**/

public class JDPChiselFramePanel extends Panel
{
	String panelTitle;
	JDPChiselFrameSidePanel n,e,w,s;
	Component insidePanel;

	public JDPChiselFramePanel(JDPUser user, String title, Component component, String titleSide)
	{
		chiselFrameMain(user, title, component, titleSide);
	}

	public JDPChiselFramePanel(JDPUser user, String title)
	{
		// Uses "North" as the title side and adds no center component; callers add their own to
		// Center afterwards.
		chiselFrameMain(user, title, null, "North");
	}

	void chiselFrameMain(JDPUser user, String title, Component component, String titleSide)
	{
		panelTitle = title;
		insidePanel = component;

		setLayout(new BorderLayout());
		n = new JDPChiselFrameSidePanel(user, "North", title, titleSide);
		e = new JDPChiselFrameSidePanel(user, "East",  title, titleSide);
		w = new JDPChiselFrameSidePanel(user, "West",  title, titleSide);
	    s = new JDPChiselFrameSidePanel(user, "South", title, titleSide);
	    add("North", n);
	    add("East",  e);
	    add("West",  w);
	    add("South", s);

	    if(component!=null)
	    	add("Center", component);
	}
	public String getTitle()
	{
		return this.panelTitle;
	}
	public void setTitle(String newTitle)
	{
	    this.panelTitle = newTitle;
        n.panelTitle = newTitle;
        e.panelTitle = newTitle;
        w.panelTitle = newTitle;
        s.panelTitle = newTitle;
        n.repaint();
        e.repaint();
        w.repaint();
        s.repaint();
	}
	/*
	** Remove all components but
	** keep the frame components around.
	*/
    public void removeAll()
    {
        // Works on a snapshot array so removals do not disturb the loop; the four sides are
        // skipped and stay attached.
        Component[] comps = getComponents();
        for(int ii = 0; ii < comps.length; ii++)
        {
            if (
                !comps[ii].equals(n) &&
                !comps[ii].equals(s) &&
                !comps[ii].equals(e) &&
                !comps[ii].equals(w)    )
            {
            	remove(comps[ii]);
            }
        }
    }

}
