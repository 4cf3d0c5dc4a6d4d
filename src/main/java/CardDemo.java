import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

/**
 * CardDemo shows two labels in a card panel, with one button for each label to bring it forward.
 */
public class CardDemo extends JDPClassLayout
{
    JDPUser user;
    JDPJagg jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    JDPCardPanel CardPanel1;
    Label Label1;
    Label Label2;
    Button Button1;
    Button Button2;

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   I n i t C l a s s ( )
    //
    //      Parameters:     (JDPUser, Panel, String)
    //
    //////////////////////////////////////////////////////////////////

    public void InitClass(JDPUser u, Panel p, String m)
    {
        user = u;
        moduleParameter = m;
        jaggSQL = new JDPJagg(u.jaggPath);
        setLayout(new BorderLayout());
        popuppanel = new JDPPopupMessage(u,this);
        add(popuppanel);
        JDPMaskEditMain = new JDPMaskEdit();
        Main = new Panel();
        CardPanel1 = new JDPCardPanel();
        Label1 = new Label("Label1",Label.LEFT);
        Label2 = new Label("Label2",Label.LEFT);
        Button1 = new Button("Button1");
        Button2 = new Button("Button2");

        Main.setLayout(new BorderLayout());
        add("Center",Main);
        Main.add("Center",CardPanel1);
        // The names given here are the keys that setSelectedComp looks up in handleEvent, so both
        // places must use the same strings.
        CardPanel1.add("Label1",Label1);
        CardPanel1.add("Label2",Label2);
        Main.add("West",Button1);
        Main.add("South",Button2);

        CardPanel1.setFont(new Font("Helvetica",0,11));
        CardPanel1.setForeground(u.u._cvtcolor("Black"));
        CardPanel1.setBackground(u.u._cvtcolor("LightGray"));
        InitComponents();
        u.gParm.addElement(this);
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   h a n d l e E v e n t ( )
    //
    //      Parameters:     (Event)
    //
    //      Return value:   (boolean) handled?, true or false
    //
    //////////////////////////////////////////////////////////////////

    public boolean handleEvent(Event ev)
    {
    switch (ev.id)
    {
        case Event.MOUSE_MOVE:
        case Event.MOUSE_ENTER:
        case Event.MOUSE_EXIT:
                    // Mouse events go to the popup panel and return false, so other handlers still
                    // receive them.
                    popuppanel.postEvent(ev);
                    return false;
        case Event.ACTION_EVENT:
            if (ev.target.equals(Button1))
            {
                CardPanel1.setSelectedComp("Label1");
                return true;
            }
            if (ev.target.equals(Button2))
            {
                CardPanel1.setSelectedComp("Label2");
                return true;
            }

            // Action events from components other than the two buttons are left unhandled.
            return false;
        default:    
            return false;
        }
    }

    //////////////////////////////////////////////////////////////////
    //
    //      f u n c t i o n :   I n i t C o m p o n e n t s()
    //
    //      Parameters:     none
    //
    //      Return value:   none
    //
    //////////////////////////////////////////////////////////////////

    public void InitComponents()
    {
    }
}
