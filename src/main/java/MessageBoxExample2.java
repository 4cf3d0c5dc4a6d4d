import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;

//* Form: "MessageBoxExample2"
public class MessageBoxExample2 extends JDPClassLayout
{
		JDPUser user;												//* Reference to Common/User object
		JDPJagg jaggSQL;											//* Reference to JDBC/ODBC Access object
		JDPPopupMessage popuppanel;									//* Class Utility Panel
		JDPMaskEdit JDPMaskEditMain;								//* Mask editing utility
		String moduleParameter;										//* Module parameters
		Panel Main;								//* Basic contents of the form
		JDPScrollPanel ScrollPanel2;
		Button Button2;                         //* A simple button
		JDPMessageDialog MessageBox1;			//* MessageBox Dialog Component
		
		/**
		 * Builds the form and registers it in user.gParm. InitComponents runs after the default
		 * properties, so its settings take precedence.
		 */
		public void InitClass(JDPUser juser, Panel parentPanel, String moduleParms)
		{
				//* Save user and parameter information
				user = juser;
				moduleParameter = moduleParms;
				
				//* Declare and initialize helper objects
				jaggSQL = new JDPJagg(user.jaggPath);
				setLayout(new BorderLayout());
				
				//* Create/initialize the polling panel
				popuppanel = new JDPPopupMessage(user, this);
				add(popuppanel);
				
				//* Instantiate components
				JDPMaskEditMain = new JDPMaskEdit();
				Main = new Panel();
				ScrollPanel2 = new JDPScrollPanel();
				Button2 = new Button("Press to display the message box");
				MessageBox1 = new JDPMessageDialog(user, this);
				
				//* Initialize component layout
				Main.setLayout(new BorderLayout());
				add("Center", Main);
				Main.add("West", ScrollPanel2);
				ScrollPanel2.add("Left", Button2);
				
				//* Initialize component properties
				Button2.setFont(new Font("Helvetica", Font.PLAIN, 11));
				Button2.setForeground(user.u._cvtcolor("Black"));
				Button2.setBackground(user.u._cvtcolor("LightGray"));
				MessageBox1.setFont(new Font("Helvetica", Font.PLAIN, 11));
				MessageBox1.setForeground(user.u._cvtcolor("Black"));
				MessageBox1.setBackground(user.u._cvtcolor("LightGray"));
				MessageBox1.setTitle("This is the message box title");
				// The text contains two '|' characters, so it holds three segments.
				MessageBox1.setMessage("This is the message box text|with two lines|and this is line 3");
				// Two buttons. InitComponents labels indices 0 and 1, so both must stay below this
				// count.
				MessageBox1.setButtonCount(2);
				
				//* Allow developer a final chance to initialize components
				InitComponents();
				// Registration comes last, after every component is created and configured.
				user.gParm.addElement(this);
		}
		
		public boolean handleEvent(Event e)
		{
				switch (e.id)
				{
						case Event.MOUSE_MOVE :
						case Event.MOUSE_ENTER :
						case Event.MOUSE_EXIT :
								// The tooltip panel sees the mouse event first, and returning
								// false leaves the event unconsumed.
								popuppanel.postEvent(e); // Send mouse events for tool tip
								return(false);
								
						case Event.ACTION_EVENT :
						{
								if (e.target.equals(Button2))
								{
										//* Display a MessageBox
										MessageBox1.display();
										// The pressed index is read once display() returns. For
										// example, index 0 gives "Button 0 was pressed".
										user.mainmsg.setStatusMsg("Button " + Integer.toString(MessageBox1.getPressedButton()) + " was pressed", 8);
										return(true);
								}
								// Action events from other components are not consumed.
								return(false);
						}
						
						default :
						{
								return(false);
						}
				}
		}
		
		//* Developer-controlled component initialization
		public void InitComponents()
		{
				//* Set popup message button text
				MessageBox1.setButtonText(0,"Yes");
				MessageBox1.setButtonText(1,"No");
		}
}
