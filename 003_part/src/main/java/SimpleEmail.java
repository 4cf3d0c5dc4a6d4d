import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

/**
 * The smallest mail screen: a message to one address. Fill in To, the return address, the
 * subject and the mail server, write the message and press Send; the status line tells how the
 * sending went. One of the example cards of TreeCardDemo.
 */
public class SimpleEmail extends JDPClassLayout {
	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;

	Panel Main;
	JDPEmailSender EMail1;
	JDPScrollPanel ScrollPanel1;
	Label Label1;
	TextField toAddress;
	Label Label2;
	TextField fromAddress;
	Label Label3;
	TextField subject;
	Label Label4;
	TextField mailServer;
	TextArea messageText;
	JDPButtons JDPButtons1;

	public void InitClass(JDPUser user, Panel classPanel, String moduleParameter) {
		this.user = user;
		this.moduleParameter = moduleParameter;
		jaggSQL = new JDPJagg(user.jaggPath);
		setLayout(new BorderLayout());

		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);
		JDPMaskEditMain = new JDPMaskEdit();

		Main = new Panel();
		EMail1 = new JDPEmailSender(user);
		ScrollPanel1 = new JDPScrollPanel();
		Label1 = new Label("To:", Label.LEFT);
		toAddress = new TextField("", 30);
		Label2 = new Label("Return Address:", Label.LEFT);
		fromAddress = new TextField("", 30);
		Label3 = new Label("Subject:", Label.LEFT);
		subject = new TextField("", 30);
		Label4 = new Label("Mail Server:", Label.LEFT);
		mailServer = new TextField("mail", 30);
		messageText = new TextArea("", 6, 30);
		String[] s0_1 = { "Send" };
		int[] icon_1 = { JDPButton.getIconValue("Email") };
		JDPButtons1 = new JDPButtons(user, s0_1, icon_1, JDPButtons.getAlignmentValue("Horizontal"));

		Main.setLayout(new BorderLayout());
		add("Center", Main);
		Main.add("North", ScrollPanel1);
		ScrollPanel1.add("Left", Label1);
		ScrollPanel1.add("Right", toAddress);
		ScrollPanel1.add("Left", Label2);
		ScrollPanel1.add("Right", fromAddress);
		ScrollPanel1.add("Left", Label3);
		ScrollPanel1.add("Right", subject);
		ScrollPanel1.add("Left", Label4);
		ScrollPanel1.add("Right", mailServer);
		Main.add("Center", messageText);
		Main.add("South", JDPButtons1);

		ScrollPanel1.setFont(new Font("Helvetica", Font.PLAIN, 11));
		ScrollPanel1.setForeground(user.u._cvtcolor("Black"));
		ScrollPanel1.setBackground(user.u._cvtcolor("LightGray"));
		messageText.setFont(new Font("Helvetica", Font.PLAIN, 11));
		messageText.setForeground(user.u._cvtcolor("Black"));
		messageText.setBackground(user.u._cvtcolor("White"));
		JDPButtons1.setFont(new Font("Helvetica", Font.PLAIN, 11));
		JDPButtons1.setForeground(user.u._cvtcolor("Black"));
		JDPButtons1.setBackground(user.u._cvtcolor("LightGray"));

		InitComponents();
		user.gParm.addElement(this);
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
		case Event.KEY_PRESS:
			// TAB and SHIFT+TAB go round the fields: To, Return Address, Subject, message, Mail Server
			if (evt.key == Event.TAB && evt.modifiers != Event.SHIFT_MASK) {
				if (evt.target.equals(toAddress))   { user.u.cursor(fromAddress); return true; }
				if (evt.target.equals(fromAddress)) { user.u.cursor(subject);     return true; }
				if (evt.target.equals(subject))     { user.u.cursor(messageText); return true; }
				if (evt.target.equals(messageText)) { user.u.cursor(mailServer);  return true; }
				if (evt.target.equals(mailServer))  { user.u.cursor(toAddress);   return true; }
			}
			if (evt.key == Event.TAB && evt.modifiers == Event.SHIFT_MASK) {
				if (evt.target.equals(toAddress))   { user.u.cursor(mailServer);  return true; }
				if (evt.target.equals(fromAddress)) { user.u.cursor(toAddress);   return true; }
				if (evt.target.equals(subject))     { user.u.cursor(fromAddress); return true; }
				if (evt.target.equals(messageText)) { user.u.cursor(subject);     return true; }
				if (evt.target.equals(mailServer))  { user.u.cursor(messageText); return true; }
			}
			return false;
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			popuppanel.postEvent(evt);
			return false;
		case Event.ACTION_EVENT:
			if (evt.target.equals(JDPButtons1.button[0])) {
				EMail1.setMailServer(mailServer.getText().trim());
				EMail1.setToAddress(toAddress.getText().trim());
				EMail1.setReturnAddress(fromAddress.getText().trim());
				EMail1.setMessageSubject(subject.getText());
				EMail1.setMessage(messageText.getText());
				EMail1.sendSingleMessage();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	public void InitComponents() {
		popuppanel.addComponent(toAddress, "To", "The address the message is sent to");
		popuppanel.addComponent(fromAddress, "Return Address", "Your address, where replies go");
		popuppanel.addComponent(mailServer, "Mail Server", "The host that takes the mail (SMTP)");
	}
}
