/*
 * Shows one button that opens a dialog holding a label and a "Close Dialog" button. InitClass
 * builds the main panel and fills the dialog once. handleEvent shows that dialog when Button2
 * fires and disposes it when Button1 fires or when the dialog's window is destroyed. Mouse move,
 * enter and exit events go to the popup message panel. InitComponents does nothing.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;

public class DialogExample  extends JDPClassLayout {

	// GLOBAL Variables
	JDPUser  user;
	JDPJagg  jaggSQL;
	JDPPopupMessage  popuppanel;
	JDPMaskEdit  JDPMaskEditMain;
	String  moduleParameter;
	Panel  Main;
	JDPDialog  JDPDialog1;
	JDPScrollPanel  ScrollPanel1;
	Label  Label1;
	Button  Button1;
	JDPScrollPanel  ScrollPanel2;
	Button  Button2;

	//---------------------------------------------------------------------
	// InitClass()
	//---------------------------------------------------------------------
	public void InitClass(JDPUser inuser, Panel targetPanel, String inParms) {

		user = inuser;
		moduleParameter = inParms;

		jaggSQL = new JDPJagg(user.jaggPath);

		setLayout(new BorderLayout());

		popuppanel = new JDPPopupMessage(user,this);
		add(popuppanel);

		JDPMaskEditMain = new JDPMaskEdit();
		Main = new Panel();
		// The dialog is created with the user and this module, and its contents are added once,
		// below.
		JDPDialog1 = new JDPDialog(user, this);
		ScrollPanel1 = new JDPScrollPanel();
		Label1 = new Label("Click here to close the dialog", Label.LEFT);
		Button1 = new Button("Close Dialog");
		ScrollPanel2 = new JDPScrollPanel();
		Button2 = new Button("Press to display the dialog");

		Main.setLayout(new BorderLayout());
		add("Center", Main);
		JDPDialog1.add("Center", ScrollPanel1);
		ScrollPanel1.add("Left", Label1);
		ScrollPanel1.add("Right", Button1);
		Main.add("West", ScrollPanel2);
		ScrollPanel2.add("Left", Button2);

		InitComponents();
		user.gParm.addElement(this);
	}

	//---------------------------------------------------------------------
	// HANDLEEVENT()
	//---------------------------------------------------------------------
	public boolean handleEvent(Event evt) {

		switch (evt.id) {

			case Event.WINDOW_DESTROY: 
				// Closing the dialog's window disposes it the same way the Close Dialog button
				// does.
				if (evt.target.equals(JDPDialog1)) {
					JDPDialog1.dispose();
					return true;
				}
				break;
			case Event.MOUSE_MOVE: 
			case Event.MOUSE_ENTER: 
			case Event.MOUSE_EXIT: 
				// Hover events are forwarded to the popup panel but not consumed, so they still
				// reach the return false below.
				popuppanel.postEvent(evt);
				break;
	
  			case Event.ACTION_EVENT: 
				if (evt.target.equals(Button1)) {
					JDPDialog1.dispose();
					return true;
				}
				if (evt.target.equals(Button2)) {
					// Each press shows the same dialog instance built in InitClass.
					JDPDialog1.display();
					return true;
				}
				break;
			default: 
				break;
		}
		// Events not handled above return false so they can be handled further.
		return false;
	}

	//---------------------------------------------------------------------
	// INIT COMPONENTS
	//---------------------------------------------------------------------
	public void InitComponents() {
	}


}
