/*
 * Builds a mail-merge form: a subject and return-address header, a message text area, a list of
 * user-table column names and a single Send button. InitClass must run first, since it creates
 * every component that handleEvent later reads. Picking a list entry writes an @-prefixed column
 * name into the message text. Send configures the JDPEmailSender with connection settings, a query
 * on the JDPUser table, the header fields, the merge columns and the message text, then calls
 * sendMultipleMessage.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

public class EmailMerge extends JDPClassLayout {
	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;

	Panel Main;
	Panel EMail1;
	JDPEmailSender EMail1Ctl1;
	TextArea EMail1Msg1;
	JDPButtons EMail1Btns1;
	JDPScrollPanel EMail1Scroll1;
	Label EMail1Lbl1;
	TextField EMail1Rtn1;
	Label EMail1Lbl2;
	TextField EMail1Sbj1;
	JDPList EMail1Merge1;

	/**
	 * The JDPPopupMessage is created and added before the Main panel, so handleEvent can forward
	 * mouse events to it.
	 */
	public void InitClass(JDPUser user, Panel classPanel, String moduleParameter) {
		this.user = user;
		this.moduleParameter = moduleParameter;
		this.jaggSQL = new JDPJagg(user.jaggPath);
		setLayout(new BorderLayout());

		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);
		JDPMaskEditMain = new JDPMaskEdit();

		Main = new Panel();
		EMail1= new Panel();
		EMail1Ctl1= new JDPEmailSender(user);
		EMail1Msg1 = new TextArea("",4,30);
		String[] s0_1 = { "Send" };
		// Holds one icon per entry in s0_1, so index 0 of the button row is the Send button
		// checked in handleEvent.
		int[] icon_1 = { JDPButton.getIconValue("Email") };

		EMail1Btns1 = new JDPButtons(user, s0_1, icon_1,JDPButtons.getAlignmentValue("Horizontal"));
		EMail1Scroll1 = new JDPScrollPanel();
		EMail1Lbl1 = new Label("Return Address:",Label.LEFT);
		EMail1Rtn1 = new TextField("",30);
		EMail1Lbl2 = new Label("Subject:",Label.LEFT);
		EMail1Sbj1 = new TextField("",30);
		// Must run before the layout calls below, because EMail1Merge1 is only created here and is
		// then added to EMail1 and given a font and colours.
		EMail1Merge1Main();
		
		Main.setLayout(new BorderLayout());
		add("Center", Main );

		Main.add("Center", EMail1 );
		EMail1.setLayout(new BorderLayout());
		EMail1.add("Center", EMail1Msg1 );
		EMail1.add("South", EMail1Btns1 );
		EMail1.add("North", EMail1Scroll1 );
		// The scroll panel takes Left/Right pairs, which gives two rows of label and field: Return
		// Address, then Subject.
		EMail1Scroll1.add("Left", EMail1Lbl1 );
		EMail1Scroll1.add("Right", EMail1Rtn1 );
		EMail1Scroll1.add("Left", EMail1Lbl2 );
		EMail1Scroll1.add("Right", EMail1Sbj1 );
		EMail1.add("East", EMail1Merge1 );

		EMail1Msg1.setFont(new Font("Helvetica", Font.PLAIN, 11));
		EMail1Msg1.setForeground(user.u._cvtcolor("Black"));
		EMail1Msg1.setBackground(user.u._cvtcolor("LightGray"));
		EMail1Btns1.setFont(new Font("Helvetica", Font.PLAIN, 11));
		EMail1Btns1.setForeground(user.u._cvtcolor("Black"));
		EMail1Btns1.setBackground(user.u._cvtcolor("LightGray"));
		EMail1Scroll1.setFont(new Font("Helvetica", Font.PLAIN, 11));
		EMail1Scroll1.setForeground(user.u._cvtcolor("Black"));
		EMail1Scroll1.setBackground(user.u._cvtcolor("LightGray"));
		EMail1Merge1.setFont(new Font("Helvetica", Font.PLAIN, 11));
		EMail1Merge1.setForeground(user.u._cvtcolor("Black"));
		EMail1Merge1.setBackground(user.u._cvtcolor("White"));

		InitComponents();
		// Appends this instance to user.gParm once all components exist.
		user.gParm.addElement(this);
	}

	public boolean handleEvent(Event evt) {
		// 503, 504 and 505 are the AWT MOUSE_MOVE, MOUSE_ENTER and MOUSE_EXIT ids, and 701 is
		// LIST_SELECT.
		switch (evt.id) {
		case 503 :
		case 504 :
		case 505 :
			popuppanel.postEvent(evt);
			// Returns false after forwarding, so the mouse event still gets its normal handling.
			return false;
		case 701:
			if (evt.target.equals(EMail1Merge1)) {
				// Replaces the selected message text with "@" plus the chosen column name. When
				// nothing is selected, start equals end, so choosing FIRSTNAME just inserts
				// "@FIRSTNAME" at the caret.
				EMail1Msg1.replaceText(new StringBuffer("@").append(EMail1Merge1.getSelectedItem()).toString(),EMail1Msg1.getSelectionStart(),EMail1Msg1.getSelectionEnd());
				return true;
			}
			break;
		// All sender settings are reapplied on every Send press, so each press reads the current
		// return address, subject and message.
		case Event.ACTION_EVENT:
			if (evt.target.equals(EMail1Btns1.button[0])) {
				EMail1Ctl1.setDSN("JDesignerPro DB");
				EMail1Ctl1.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
				EMail1Ctl1.setJdbcPrefix("jdbc:odbc:");
				EMail1Ctl1.setJdbcSuffix("JDesignerPro DB");
				EMail1Ctl1.setUID("");
				EMail1Ctl1.setPWD("");
				EMail1Ctl1.setCSTR("DSN=JDesignerPro DB;UID=;PWD=;");
				EMail1Ctl1.setMailServer("mail");
				// The select list begins with an extra EMAILADDR ahead of the same thirty-seven
				// columns given to setMergeColumns below.
				EMail1Ctl1.setSQL("SELECT EMAILADDR,USERID,USERNAME,PASSWORD,FIRSTNAME,LASTNAME,ADDRESS1,ADDRESS2,CITY,STATE,ZIPCODE,COUNTRY,CARDNUM,CARDEXPIRY,CARDNAME,PHONENUM,EMAILADDR,ALPHSVCPH,ALPHPGRNUM,LASTACCESS,TOTALLOGIN,WINX1,WINY1,WINX2,WINY2,STATUS,JDPSYSTEM0,JDPSYSTEM1,JDPSYSTEM2,JDPSYSTEM3,JDPSYSTEM4,JDPSYSTEM5,JDPSYSTEM6,JDPSYSTEM7,JDPSYSTEM8,JDPSYSTEM9,SIGNUPDATE,CANCELDATE ");
				// The WHERE (1=1) condition matches every row of JDPUser.
				EMail1Ctl1.setFromWhereClause(" FROM JDPUser WHERE (1=1)");
				EMail1Ctl1.setReturnAddress(EMail1Rtn1.getText());
				EMail1Ctl1.setMessageSubject(EMail1Sbj1.getText());
				String columnsSet[] = {
					"USERID",
					"USERNAME",
					"PASSWORD",
					"FIRSTNAME",
					"LASTNAME",
					"ADDRESS1",
					"ADDRESS2",
					"CITY",
					"STATE",
					"ZIPCODE",
					"COUNTRY",
					"CARDNUM",
					"CARDEXPIRY",
					"CARDNAME",
					"PHONENUM",
					"EMAILADDR",
					"ALPHSVCPH",
					"ALPHPGRNUM",
					"LASTACCESS",
					"TOTALLOGIN",
					"WINX1",
					"WINY1",
					"WINX2",
					"WINY2",
					"STATUS",
					"JDPSYSTEM0",
					"JDPSYSTEM1",
					"JDPSYSTEM2",
					"JDPSYSTEM3",
					"JDPSYSTEM4",
					"JDPSYSTEM5",
					"JDPSYSTEM6",
					"JDPSYSTEM7",
					"JDPSYSTEM8",
					"JDPSYSTEM9",
					"SIGNUPDATE",
					"CANCELDATE"
				};
				EMail1Ctl1.setMergeColumns(columnsSet);												
				EMail1Ctl1.setMessage(EMail1Msg1.getText());
				// Called only after every setter above has run, so it uses this press's values.
				EMail1Ctl1.sendMultipleMessage();												
				return true;
			}
			break;
		}
		return false;
	}

	public void InitComponents() {
	}

	/**
	 * Creates the merge-field list and fills it with the same thirty-seven names used as merge
	 * columns in handleEvent.
	 */
	public void EMail1Merge1Main() {
			EMail1Merge1  = new JDPList(user);
			String listValuesSet[] = {
				"USERID",
				"USERNAME",
				"PASSWORD",
				"FIRSTNAME",
				"LASTNAME",
				"ADDRESS1",
				"ADDRESS2",
				"CITY",
				"STATE",
				"ZIPCODE",
				"COUNTRY",
				"CARDNUM",
				"CARDEXPIRY",
				"CARDNAME",
				"PHONENUM",
				"EMAILADDR",
				"ALPHSVCPH",
				"ALPHPGRNUM",
				"LASTACCESS",
				"TOTALLOGIN",
				"WINX1",
				"WINY1",
				"WINX2",
				"WINY2",
				"STATUS",
				"JDPSYSTEM0",
				"JDPSYSTEM1",
				"JDPSYSTEM2",
				"JDPSYSTEM3",
				"JDPSYSTEM4",
				"JDPSYSTEM5",
				"JDPSYSTEM6",
				"JDPSYSTEM7",
				"JDPSYSTEM8",														
				"JDPSYSTEM9",														
				"SIGNUPDATE",						
				"CANCELDATE"
			};
			// Passes the same array twice, so each shown entry and its value are the same column
			// name.
			EMail1Merge1.loadList(listValuesSet,listValuesSet);
	}

}
