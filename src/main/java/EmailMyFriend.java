/*
 * Builds a form that collects a sender address, a recipient address, a first name, a personal note
 * and a mail server, then sends one email from them when Send is pressed. InitClass must run
 * first. It creates every component and nests them as Main, a chisel frame, Panel1 and a scroll
 * panel that holds the fields in reading order. It also applies fonts and colours and registers
 * the form in user.gParm. handleEvent then reads the fields directly: it cycles focus on TAB and
 * SHIFT+TAB, forwards mouse motion to the popup panel and fills EMail1 on Send.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

/**
* Builder-generated layout class: EmailMyFriend
**/
public class EmailMyFriend extends JDPClassLayout
{
	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;


	//---begin layout section for EmailMyFriend
Panel Main;
/**
 * Sender object that handleEvent fills from the fields and fires on each Send press.
 */
JDPEmailSender EMail1;
JDPChiselFramePanel ChiselPanel1;
Panel Panel1;
JDPScrollPanel ScrollPanel2;
Label Label6;
Label Label7;
Label Label8;
Label Label9;
TextField fromAddress;
Label Label2;
TextField toAddress;
Label Label3;
TextField firstName;
Label Label1;
TextArea messageText;
JDPButtons JDPButtons1;
Label Label4;
TextField mailServer;
	//---end layout section- do not modify this line & keep CLASSLAYOUT tags intact

	public void InitClass(JDPUser user, Panel parentPanel, String destination)
	{		
		this.user = user;
		jaggSQL   = new JDPJagg(user.jaggPath);
		setLayout(new BorderLayout());

		// Must exist before any event arrives, since handleEvent forwards mouse events to it
		// without a null check.
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);
		JDPMaskEditMain = new JDPMaskEdit();

		Main = new Panel();
		EMail1 = new JDPEmailSender(user);
		ChiselPanel1 = new JDPChiselFramePanel(user, "Tell a friend about JDesignerPro!");
		Panel1 = new Panel();
		ScrollPanel2 = new JDPScrollPanel();
		Label6 = new Label("Simply enter the information below and", Label.LEFT);
		Label7 = new Label("a message will be sent to your friend", Label.LEFT);
		Label8 = new Label("telling them all about JDesignerPro.", Label.LEFT);
		Label9 = new Label("Enter your email address:", Label.LEFT);
		fromAddress = new TextField("", 30);
		Label2 = new Label("Your friend's email address:", Label.LEFT);
		toAddress = new TextField("", 30);
		Label3 = new Label("Your friend's first name:", Label.LEFT);
		firstName = new TextField("", 30);
		Label1 = new Label("Add a personal note:", Label.LEFT);
		messageText = new TextArea("", 6, 31);
		String localLabel_4[] = {"Send"};
		int localIcon_4[] = {JDPButton.getIconValue("Email")};
		// getAlignmentValue("Horizontal") returns 1, JDPButtons.HORIZONTAL, so the one Send button
		// sits in a one-row grid; label and icon arrays have one entry each.
		JDPButtons1 = new JDPButtons(user, localLabel_4, localIcon_4, JDPButtons.getAlignmentValue("Horizontal"));
		Label4 = new Label("Enter your mailserver (only if send fails):", Label.LEFT);
		mailServer = new TextField("mail", 30);
		Main.setLayout(new BorderLayout());
		add("Center", Main);
		// The framed panel goes in Main's West region, so it keeps its preferred width at the left
		// instead of stretching across.
		Main.add("West", ChiselPanel1);
		// The title-only chisel frame has no center component, so the content panel is added to
		// its Center here.
		ChiselPanel1.add("Center", Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("North", ScrollPanel2);
		// Components are stacked in this order, and the TAB handling in handleEvent follows the
		// same order for the five input fields.
		ScrollPanel2.add("Left", Label6);
		ScrollPanel2.add("Left", Label7);
		ScrollPanel2.add("Left", Label8);
		ScrollPanel2.add("Left", Label9);
		ScrollPanel2.add("Left", fromAddress);
		ScrollPanel2.add("Left", Label2);
		ScrollPanel2.add("Left", toAddress);
		ScrollPanel2.add("Left", Label3);
		ScrollPanel2.add("Left", firstName);
		ScrollPanel2.add("Left", Label1);
		ScrollPanel2.add("Left", messageText);
		ScrollPanel2.add("Left", JDPButtons1);
		ScrollPanel2.add("Left", Label4);
		ScrollPanel2.add("Left", mailServer);
		Label6.setFont(new Font("Helvetica", Font.PLAIN, 11));
		Label6.setForeground(user.u._cvtcolor("Black"));
		Label6.setBackground(user.u._cvtcolor("LightGray"));
		Label7.setFont(new Font("Helvetica", Font.PLAIN, 11));
		Label7.setForeground(user.u._cvtcolor("Black"));
		Label7.setBackground(user.u._cvtcolor("LightGray"));
		Label8.setFont(new Font("Helvetica", Font.PLAIN, 11));
		Label8.setForeground(user.u._cvtcolor("Black"));
		Label8.setBackground(user.u._cvtcolor("LightGray"));
		fromAddress.setFont(new Font("Helvetica", Font.PLAIN, 11));
		fromAddress.setForeground(user.u._cvtcolor("Black"));
		fromAddress.setBackground(user.u._cvtcolor("LightGray"));
		Label2.setFont(new Font("Helvetica", Font.PLAIN, 11));
		Label2.setForeground(user.u._cvtcolor("Black"));
		Label2.setBackground(user.u._cvtcolor("LightGray"));
		toAddress.setFont(new Font("Helvetica", Font.PLAIN, 11));
		toAddress.setForeground(user.u._cvtcolor("Black"));
		toAddress.setBackground(user.u._cvtcolor("LightGray"));
		Label3.setFont(new Font("Helvetica", Font.PLAIN, 11));
		Label3.setForeground(user.u._cvtcolor("Black"));
		Label3.setBackground(user.u._cvtcolor("LightGray"));
		firstName.setFont(new Font("Helvetica", Font.PLAIN, 11));
		firstName.setForeground(user.u._cvtcolor("Black"));
		firstName.setBackground(user.u._cvtcolor("LightGray"));
		Label1.setFont(new Font("Helvetica", Font.PLAIN, 11));
		Label1.setForeground(user.u._cvtcolor("Black"));
		Label1.setBackground(user.u._cvtcolor("LightGray"));
		messageText.setFont(new Font("Helvetica", Font.PLAIN, 11));
		messageText.setForeground(user.u._cvtcolor("Black"));
		messageText.setBackground(user.u._cvtcolor("LightGray"));
		// JDPButtons passes font and colours on to each of its buttons rather than keeping them on
		// the panel itself.
		JDPButtons1.setFont(new Font("Helvetica", Font.PLAIN, 11));
		JDPButtons1.setForeground(user.u._cvtcolor("Black"));
		JDPButtons1.setBackground(user.u._cvtcolor("LightGray"));
		Label4.setFont(new Font("Helvetica", Font.PLAIN, 11));
		Label4.setForeground(user.u._cvtcolor("Black"));
		Label4.setBackground(user.u._cvtcolor("LightGray"));
		mailServer.setFont(new Font("Helvetica", Font.PLAIN, 11));
		mailServer.setForeground(user.u._cvtcolor("Black"));
		mailServer.setBackground(user.u._cvtcolor("LightGray"));
		//---end layout section- do not modify this line & keep CLASSLAYOUT tags intact

		InitComponents();

		// Registers this form in the user's shared gParm list once the layout is complete.
		user.gParm.addElement(this);
	}

	public boolean handleEvent(Event evt)
	{
		switch (evt.id)
		{
			case Event.KEY_PRESS:
				// TAB and SHIFT+TAB move the cursor between the input fields.
				if (evt.key == Event.TAB && evt.modifiers!= Event.SHIFT_MASK)
				{
					// Forward order is fromAddress, toAddress, firstName, messageText, mailServer,
					// then back to fromAddress; any modifier set other than exactly SHIFT_MASK,
					// including none, takes this branch.
					if(evt.target.equals(fromAddress))  	{ user.u.cursor(toAddress);   return true;}
					if(evt.target.equals(toAddress))    	{ user.u.cursor(firstName);   return true;}
					if(evt.target.equals(firstName))    	{ user.u.cursor(messageText); return true;}
					if(evt.target.equals(messageText))  	{ user.u.cursor(mailServer);  return true;}
					if(evt.target.equals(mailServer))      	{ user.u.cursor(fromAddress); return true;}
				}

				if (evt.key == Event.TAB && evt.modifiers== Event.SHIFT_MASK)
				{
					// Reverse of the forward cycle, so fromAddress wraps round to mailServer.
					if(evt.target.equals(fromAddress))		{ user.u.cursor(mailServer);  return true;}
					if(evt.target.equals(toAddress))		{ user.u.cursor(fromAddress); return true;}
					if(evt.target.equals(firstName))		{ user.u.cursor(toAddress);   return true;}
					if(evt.target.equals(messageText))		{ user.u.cursor(firstName);   return true;}
					if(evt.target.equals(mailServer))      	{ user.u.cursor(messageText); return true;}
				}
			// A TAB from any other component, or any other key, returns false so normal handling
			// continues.
			return false;

			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				// Mouse events are only passed on; returning false lets other handlers see them
				// too.
				popuppanel.postEvent(evt);
			return false;
			case Event.ACTION_EVENT:

			// Only the first button of JDPButtons1 sends; any other action falls through to the
			// cases below and returns false.
			if(evt.target.equals(JDPButtons1.button[0].Button))
			{
				// Field text is passed as entered; empty fields are not checked here.
				EMail1.setMailServer(mailServer.getText());
				EMail1.setToAddress(toAddress.getText());
				EMail1.setMessageSubject("Check out this Java tool");
				EMail1.setReturnAddress(fromAddress.getText());
				// The body is the first name and a comma, a blank line, a fixed paragraph ending
				// in a blank line, then the note; first name "Ann" and note "Hi" give a body
				// starting "Ann," and ending "Hi".
				String msgpart1 = firstName.getText() + ",\n\nI started using JDesignerPro, a Java Rapid Application Development tool\n" +
		 		   				  "that I thought you might be interested in. You should check it out at\n" +
								  "http://www.rad-tool.example/. There's a free trial download.\n\n";

				EMail1.setMessage(msgpart1  + messageText.getText());
				EMail1.sendSingleMessage();
				return true;
			}

			case Event.LIST_SELECT:
			case Event.LIST_DESELECT:

			case Event.LOST_FOCUS:
			case Event.GOT_FOCUS:

			case Event.KEY_ACTION:
			case Event.KEY_ACTION_RELEASE:
			case Event.KEY_RELEASE: //key code is in evt.key
			default:
			return false;
		}
	}

	/**
	 * Called at the end of InitClass after the layout is built; its body is empty, so it adds
	 * nothing to the form.
	 */
	public void InitComponents()
    {
    }
}
