import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Panel;

/**
 *
 * JDPWrapField wraps components that you specify horizontally with labels, boxes, buttons and/or fields
 * 1-5 fields can be passed to the constructors, more can be added with addField
 *
 */

public class JDPWrapField extends Panel {

    JDPUser user;
    Panel panels[];
    int pcount;
    /**
     * Fixed capacity of the panels array, so the constructors plus addField can hold at most this
     * many fields in total.
     */
    int maxfields = 20; // set to a high number

    /**
     *
     * @param c1 - component 1
     *
     */
    public JDPWrapField(JDPUser user, Component c1) {

        panels = new Panel[maxfields];
        pcount = 1;
        this.user = user;

        // Each field lives in its own panel with the component in West and the next field's panel
        // in Center, so the fields line up left to right at their preferred widths.
        setLayout(new BorderLayout(1,1));
        panels[0] = new Panel();
        panels[0].setLayout(new BorderLayout(1,1));
        this.add("West",panels[0]);
        panels[0].add("West",c1);

    } // end of constructor

    /**
     *
     * @param c1 - component 1
     * @param c2 - component 2
     *
     */
    public JDPWrapField(JDPUser user, Component c1, Component c2) {

        panels = new Panel[maxfields];
        pcount = 2;
        this.user = user;

        setLayout(new BorderLayout(1,1));
        panels[0] = new Panel();
        panels[0].setLayout(new BorderLayout(1,1));
        this.add("West",panels[0]);
        panels[0].add("West",c1);
        panels[1] = new Panel();
        panels[1].setLayout(new BorderLayout(1,1));
        panels[1].add("West",c2);
        panels[0].add("Center",panels[1]);

    } // end of constructor

    /**
     *
     * @param c1 - component 1
     * @param c2 - component 2
     * @param c3 - component 3
     *
     */
    public JDPWrapField(JDPUser user, Component c1, Component c2, Component c3) {

        panels = new Panel[maxfields];
        pcount = 3;
        this.user = user;

        setLayout(new BorderLayout(1,1));
        panels[0] = new Panel();
        panels[0].setLayout(new BorderLayout(1,1));
        this.add("West",panels[0]);
        panels[0].add("West",c1);
        panels[1] = new Panel();
        panels[1].setLayout(new BorderLayout(1,1));
        panels[1].add("West",c2);
        panels[2] = new Panel();
        panels[2].setLayout(new BorderLayout(1,1));
        panels[2].add("West",c3);
        panels[1].add("Center",panels[2]);
        panels[0].add("Center",panels[1]);

    } // end of constructor

    /**
     *
     * @param c1 - component 1
     * @param c2 - component 2
     * @param c3 - component 3
     * @param c4 - component 4
     *
     */
    public JDPWrapField(JDPUser user, Component c1, Component c2, Component c3, Component c4) {

        panels = new Panel[maxfields];
        pcount = 4;
        this.user = user;

        setLayout(new BorderLayout(1,1));
        panels[0] = new Panel();
        panels[0].setLayout(new BorderLayout(1,1));
        this.add("West",panels[0]);
        panels[0].add("West",c1);
        panels[1] = new Panel();
        panels[1].setLayout(new BorderLayout(1,1));
        panels[1].add("West",c2);
        panels[2] = new Panel();
        panels[2].setLayout(new BorderLayout(1,1));
        panels[2].add("West",c3);
        panels[3] = new Panel();
        panels[3].setLayout(new BorderLayout(1,1));
        panels[3].add("West",c4);
        panels[2].add("Center",panels[3]);
        panels[1].add("Center",panels[2]);
        panels[0].add("Center",panels[1]);

    } // end of constructor

    /**
     *
     * @param c1 - component 1
     * @param c2 - component 2
     * @param c3 - component 3
     * @param c4 - component 4
     * @param c5 - component 5
     *
     */
    public JDPWrapField(JDPUser user, Component c1, Component c2, Component c3, Component c4, Component c5) {

        panels = new Panel[maxfields];
        pcount = 5;
        this.user = user;

        setLayout(new BorderLayout(1,1));
        panels[0] = new Panel();
        panels[0].setLayout(new BorderLayout(1,1));
        this.add("West",panels[0]);
        panels[0].add("West",c1);
        panels[1] = new Panel();
        panels[1].setLayout(new BorderLayout(1,1));
        panels[1].add("West",c2);
        panels[2] = new Panel();
        panels[2].setLayout(new BorderLayout(1,1));
        panels[2].add("West",c3);
        panels[3] = new Panel();
        panels[3].setLayout(new BorderLayout(1,1));
        panels[3].add("West",c4);
        panels[4] = new Panel();
        panels[4].setLayout(new BorderLayout(1,1));
        panels[4].add("West",c5);
        panels[3].add("Center",panels[4]);
        panels[2].add("Center",panels[3]);
        panels[1].add("Center",panels[2]);
        panels[0].add("Center",panels[1]);

    } // end of constructor

    /**
     *
     * @return - number of fields
     *
     */
    public int length() {
        return(pcount);
    }

    /**
     *
     * @param c1 - component 1
     *
     */
    public void addField(Component c1) {
        // Appends the new panel as the innermost level; the array index equals the nesting depth.
        panels[pcount] = new Panel();
        panels[pcount].setLayout(new BorderLayout(1,1));
        // With no fields left there is no outer panel to nest into, so the new panel is attached
        // straight to this wrapper.
        if (pcount == 0) {
            this.add("Center",panels[pcount]);
        } else {
            panels[pcount-1].add("Center",panels[pcount]);
        }
        panels[pcount].add("West",c1);
        pcount++;
    }


    /**
     *
     * figures out the progression of panels that contain the components and deletes a level
     * deals with the absence of prior level
     *
     */
    public JDPWrapField removeField(int index) {

        // For a non-first field, unlink it from its parent, shift the later panels down one slot
        // and hang the successor, if any, under the same parent.
        if (index > 0 && panels[index-1] != null && panels[index] != null) {
            panels[index-1].remove(panels[index]);
            for(int i = index; i < pcount; i++) {
                // Reads one slot past the last field, which holds null while fewer than maxfields
                // fields exist, so the shifted tail ends in null.
                panels[i] = panels[i+1];
            }
            if (panels[index] != null) {
                panels[index-1].add("Center",panels[index]);
            }
        } else {
            // The first field (or a missing parent) is detached from the wrapper itself, and its
            // successor becomes the new top panel.
            if (panels[index] != null) {
                this.remove(panels[index]);
                for(int i = index; i < pcount-1; i++) {
                    panels[i] = panels[i+1];
                }
                if (panels[index] != null) {
                    this.add("Center",panels[index]);
                }
            }
        }
        // Clears the now duplicated last slot so the count and the array agree.
        panels[pcount-1] = null;
        pcount--;
        // Returns null once the last field is gone, letting the caller discard the empty wrapper.
        if (pcount <= 0) {
            pcount = 0;
            return(null);
        }
        return(this);
    }

    /**
     *
     * lays out and repaints the nested panels, innermost first
     *
     */
    public void paint(Graphics g) {
        // Runs from innermost to outermost, so each parent lays out after its nested child.
        for(int j = pcount-1; j >= 0; j--) {
            panels[j].layout();
            panels[j].paintAll(panels[j].getGraphics());
        }
    }


}
