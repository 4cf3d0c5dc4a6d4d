/*
 * Shows four labelled text fields in a scroll panel and reformats each through a JDPMaskEdit mask
 * on every key release: SSN, currency, percentage and plain number. InitClass builds the layout,
 * and handleEvent picks the mask by which field raised the event.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class MaskEditDemo extends JDPClassLayout {

	JDPUser user;
	JDPJagg jaggSQL; 
	JDPPopupMessage popuppanel;

	JDPMaskEdit JDPMaskEditMain;

	String moduleParameter;
	Panel Main;
	JDPMaskEdit JDPMaskEdit1;
	JDPScrollPanel ScrollPanel1;
	Label Label1;
	TextField TextField1;
	Label Label2;
	TextField TextField2;
	Label Label3;
	TextField TextField3;
	Label Label4;
	TextField TextField4;

	// Set up MaskEditDemo
	public void InitClass (JDPUser jdpuser, Panel panel,  String module_parameter) {

		// Init global objects
		user=jdpuser;
		moduleParameter=module_parameter;
		jaggSQL = new JDPJagg(user.jaggPath);

		this.setLayout(new BorderLayout());

		// Init popup panel
		popuppanel = new JDPPopupMessage(user, this); 
		add(popuppanel);

		// Create as many objects as possible first
		// Yes, this means you cannot refer to an object not yet created
		JDPMaskEditMain= new JDPMaskEdit();

		Main = new Panel();
		JDPMaskEdit1 = new JDPMaskEdit();
		ScrollPanel1 = new JDPScrollPanel();
		Label1 = new Label ("SSN:", Label.LEFT); 
		TextField1 = new TextField ("", 20);
		Label2 = new Label ("Price:", Label.LEFT); 
		TextField2 = new TextField ("", 20);
		Label3 = new Label ("Percentage:", Label.LEFT); 
		TextField3 = new TextField ("", 20);
		Label4 = new Label ("Number:", Label.LEFT); 
		TextField4 = new TextField ("", 20);

		Main.setLayout(new BorderLayout());
		this.add( "Center", Main);

		// CONTAINERS ==> CONTAINERS
		Main.add("Center", ScrollPanel1);

		// Communications

		ScrollPanel1.add("Left", Label1);
		// Labels are added Left and fields Right in pairs, so each label sits beside its field.
		ScrollPanel1.add("Right", TextField1);

		ScrollPanel1.add("Left", Label2);
		ScrollPanel1.add("Right", TextField2);

		ScrollPanel1.add("Left", Label3);
		ScrollPanel1.add("Right", TextField3);

		ScrollPanel1.add("Left", Label4);
		ScrollPanel1.add("Right", TextField4);

		InitComponents();

		user.gParm.addElement(this);
    }

	public boolean handleEvent(Event e) {

		switch (e.id) {

			case Event.KEY_RELEASE:

				// Formatting runs after each key release, so the mask is reapplied to the field's
				// whole text as it is typed; returning true marks the event handled.
				if (e.target.equals(TextField1)) {

 					JDPMaskEdit1.formatString (TextField1, "___-__-____");
					return true;

				}

				else if (e.target.equals(TextField2)) {

 					JDPMaskEdit1.formatFloat (TextField2, "$999,999,999,999.99");
					return true;

				}

				else if (e.target.equals(TextField3)) {

 					JDPMaskEdit1.formatFloat (TextField3, "99.99%");
					return true;

				}

				else if (e.target.equals(TextField4)) {

 					JDPMaskEdit1.formatFloat (TextField4, "999,999,999");
					return true;

				}
		 
				// Key releases from any other component fall through and return false.
				break;

			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:

					popuppanel.postEvent(e);
				break;
		}

		return false;
	}

	public void InitComponents() {
	}

}
