import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

//* Form: "PopupDate"
public class PopupDate extends JDPClassLayout
{
		JDPUser user;												//* Reference to Common/User object
		JDPJagg jaggSQL;											//* Reference to JDBC/ODBC Access object
		JDPPopupMessage popuppanel;									//* Class Utility Panel
		JDPMaskEdit JDPMaskEditMain;								//* Mask editing utility
		String moduleParameter;										//* Module parameters
		Panel Main;								//* Basic contents of the form
		JDPPopupComponent PopupComponent1;					//* Popup with attached component
		JDPCalendarPicker Calendar1;							//* Component for a calendar date selector
		JDPScrollPanel ScrollPanel1;
		Label Label1;                           //* A simple label
		TextField Date1;                        //* A simple text field
		
		/**
		 * Builds a date field whose popup holds a calendar picker. The popup is opened from the
		 * field's focus and key events.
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
				PopupComponent1 = new JDPPopupComponent(user, this);
				Calendar1 = new JDPCalendarPicker();
				ScrollPanel1 = new JDPScrollPanel();
				Label1 = new Label("Date:", Label.LEFT);
				// The field starts empty, 20 columns wide, and is filled only from the calendar's
				// action event.
				Date1 = new TextField("", 20);
				
				//* Initialize component layout
				Main.setLayout(new BorderLayout());
				add("Center", Main);
				Main.add("South", PopupComponent1);
				PopupComponent1.add("Center", Calendar1);
				Main.add("Center", ScrollPanel1);
				ScrollPanel1.add("Left", Label1);
				ScrollPanel1.add("Right", Date1);
				
				//* Initialize component properties
				Calendar1.setBorder(true);
				
				//* Allow developer a final chance to initialize components
				InitComponents();
				user.gParm.addElement(this);
		}
		
		public boolean handleEvent(Event e)
		{
				switch (e.id)
				{
						case Event.MOUSE_MOVE :
						case Event.MOUSE_ENTER :
						case Event.MOUSE_EXIT :
								popuppanel.postEvent(e); // Send mouse events for tool tip
								return(false);
								
						case Event.ACTION_EVENT :
						{
								if (e.target.equals(Calendar1))
								{
										// The popup is hidden before the chosen date string is
										// copied into Date1.
										PopupComponent1.hide();
										Date1.setText(Calendar1.getDateString());
										return(true);
								}
								return(false);
						}
						
						case Event.LOST_FOCUS :
						{
								if (e.target.equals(Calendar1))
								{
										// Losing focus on the calendar also hides the popup, but
										// Date1 keeps its text.
										PopupComponent1.hide();
										return(true);
								}
								return(false);
						}
						
						case Event.KEY_PRESS :
						{
								if (e.target.equals(Date1))
								{
										// Tab is skipped so that leaving the field does not reopen
										// the popup.
										if (e.key != Event.TAB)
										{
												// The popup opens 3 pixels right of and below the
												// event position. For example, an event at (10, 5)
												// places it at (13, 8).
												PopupComponent1.display(e.x + 3, e.y + 3);
										}
										
										// Every key press on Date1 is left unconsumed, even when
										// the popup was opened.
										return(false);
								}
								return(false);
						}
						
						case Event.GOT_FOCUS :
						{
								if (e.target.equals(Date1))
								{
										PopupComponent1.display(e.x + 3, e.y + 3);
										// Unlike a key press, the focus event is consumed.
										return(true);
								}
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
		}
}
