import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Event;
import java.awt.Panel;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

/**
 * Mail and paging. GreenMail is the mail server, on this machine's ports 25 (SMTP) and
 * 110 (POP3) where JDPSendMail and JDPGetMail connect; the name "mail" the screens use resolves
 * to 127.0.0.1 through /etc/hosts. Paging runs Bin/JDPAlphaPage, the stand-in of the modem
 * program, which records each page as a line of Temp/pages.txt. Queries go through a JaggServer
 * of the test's own, on a free port, to the jdesignerpro database. The screens and the
 * status line are AWT components, so the tests need a display (xvfb-run).
 */
class MailTest extends TestSupport {

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup[] {
			new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
			new ServerSetup(110, "127.0.0.1", ServerSetup.PROTOCOL_POP3)})
		.withPerMethodLifecycle(false);

	static final File PAGES = new File("Temp", "pages.txt");
	static final String ROW = "\u0003";

	static int defaultPort;
	JDPUser user;

	@BeforeAll
	static void startServer() throws Exception {
		int port = startJaggServer();
		defaultPort = JDPJagg.defaultPort;
		JDPJagg.setDefaultPort(port);
	}

	@AfterAll
	static void removePagingFile() {
		JDPJagg.setDefaultPort(defaultPort);
		// JDPMessageSvr writes its paging file as "pagingfile.txt" in the working directory
		new File("pagingfile.txt").delete();
	}

	@BeforeEach
	void setUp() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
		user = user(new JDesignerPro());
	}

	static void finish(JDPServerJob job) throws InterruptedException {
		assertNotNull(job, "a job was started");
		job.jobThread.join(120000);
		assertFalse(job.isRunning(), "the job has ended");
	}

	// the messages delivered to an address
	static List<MimeMessage> mailTo(String address) throws Exception {
		List<MimeMessage> found = new ArrayList<MimeMessage>();
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			String to = m.getHeader("To", ",");
			if (to != null && to.trim().equalsIgnoreCase(address)) found.add(m);
		}
		return found;
	}

	static String text(MimeMessage m) throws Exception {
		return m.getContent().toString().replace("\r\n", "\n");
	}

	// the lines added to Temp/pages.txt since it had before lines
	static List<String> pagesSince(int before) throws IOException {
		List<String> all = pageLines();
		return all.subList(before, all.size());
	}

	static List<String> pageLines() throws IOException {
		if (!PAGES.exists()) return new ArrayList<String>();
		return Files.readAllLines(PAGES.toPath(), StandardCharsets.UTF_8);
	}

	static byte[] sampleBytes(int n) {
		byte[] data = new byte[n];
		new Random(n).nextBytes(data);
		for (int i = 0; i < 256 && i < n; i++) data[i] = (byte) i;
		return data;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	void emailMyFriendSendsTheMessage() throws Exception {
		EmailMyFriend screen = new EmailMyFriend();
		screen.InitClass(user, new Panel(), "");
		assertEquals("mail", screen.mailServer.getText());
		screen.fromAddress.setText("me@here.test");
		screen.toAddress.setText("friend@localhost");
		screen.firstName.setText("Ann");
		screen.messageText.setText("See you soon.");
		assertTrue(screen.handleEvent(new Event(screen.JDPButtons1.button[0].Button, Event.ACTION_EVENT, "Send")));
		finish(screen.EMail1.job);

		List<MimeMessage> got = mailTo("friend@localhost");
		assertEquals(1, got.size());
		assertEquals("Check out this Java tool", got.get(0).getSubject());
		assertEquals("me@here.test", got.get(0).getHeader("From", ","));
		assertTrue(text(got.get(0)).startsWith("Ann,\n\nI started using JDesignerPro"), text(got.get(0)));
		assertTrue(text(got.get(0)).contains("See you soon."));
		assertEquals("1 sent. 0 not sent. 0 duplicates.", status(user).last());

		screen.fromAddress.setText("");
		screen.handleEvent(new Event(screen.JDPButtons1.button[0].Button, Event.ACTION_EVENT, "Send"));
		finish(screen.EMail1.job);
		assertEquals("Required parameter not supplied: returnAddress", status(user).last());
	}

	@Test
	void emailMergeMailsEveryUserWithAnAddress() throws Exception {
		EmailMerge screen = new EmailMerge();
		screen.InitClass(user, new Panel(), "");

		// the merge list puts @FIELD at the caret
		screen.EMail1Msg1.setText("Dear ");
		screen.EMail1Msg1.select(5, 5);
		for (int i = 0; i < screen.EMail1Merge1.countItems(); i++) {
			if (screen.EMail1Merge1.getItem(i).equals("FIRSTNAME")) screen.EMail1Merge1.select(i);
		}
		assertTrue(screen.handleEvent(new Event(screen.EMail1Merge1, Event.LIST_SELECT, "FIRSTNAME")));
		assertEquals("Dear @FIRSTNAME", screen.EMail1Msg1.getText());

		screen.EMail1Msg1.setText("Dear @FIRSTNAME @LASTNAME,\nyour login is @USERNAME (@USERID), your address @EMAILADDR.");
		screen.EMail1Rtn1.setText("admin@here.test");
		screen.EMail1Sbj1.setText("News");
		assertTrue(screen.handleEvent(new Event(screen.EMail1Btns1.button[0], Event.ACTION_EVENT, "Send")));
		finish(screen.EMail1Ctl1.job);

		// what each user should get, read straight from the database
		int valid = 0;
		int invalid = 0;
		try (Connection c = db();
				ResultSet rs = c.createStatement().executeQuery(
					"SELECT emailaddr, firstname, lastname, username, userid FROM JDPUser")) {
			while (rs.next()) {
				String address = rs.getString(1) == null ? "" : rs.getString(1).trim();
				if (address.indexOf('@') < 0) {
					invalid++;
					assertTrue(status(user).lines.contains("Invalid Email address: " + address), status(user).lines.toString());
					continue;
				}
				valid++;
				List<MimeMessage> got = mailTo(address);
				assertEquals(1, got.size(), address);
				assertEquals("News", got.get(0).getSubject());
				assertEquals("admin@here.test", got.get(0).getHeader("From", ","));
				assertEquals("Dear " + blank(rs.getString(2)) + " " + blank(rs.getString(3)) + ",\nyour login is "
					+ blank(rs.getString(4)) + " (" + rs.getInt(5) + "), your address " + address + ".", text(got.get(0)).trim());
			}
		}
		assertTrue(valid > 0, "the seed has a user with an address");
		assertTrue(invalid > 0, "the seed has a user without an address");
		assertEquals(valid, greenMail.getReceivedMessages().length);
		assertEquals(valid + " sent. " + invalid + " not sent. 0 duplicates.", status(user).last());
	}

	static String blank(String s) {
		return s == null ? "" : s.trim();
	}

	@Test
	void sendMailAttachmentArrivesIntact(@TempDir File dir) throws Exception {
		byte[] data = sampleBytes(5000);
		File file = new File(dir, "data.bin");
		Files.write(file.toPath(), data);
		JDPSendMail mail = new JDPSendMail("mail");
		assertTrue(mail.mailMessage("joe@localhost", "me@here.test", "A file", "Here it is.", file.getPath()), mail.result);
		assertTrue(mail.closePort());

		List<MimeMessage> got = mailTo("joe@localhost");
		assertEquals(1, got.size());
		Multipart parts = (Multipart) got.get(0).getContent();
		assertEquals(2, parts.getCount());
		assertEquals("Here it is.", parts.getBodyPart(0).getContent().toString().trim());
		BodyPart attached = parts.getBodyPart(1);
		assertEquals("data.bin", attached.getFileName());
		assertArrayEquals(data, attached.getInputStream().readAllBytes());
	}

	@Test
	void getMailRetrievesMessagesAndAttachments(@TempDir File dir) throws Exception {
		greenMail.setUser("pop@localhost", "pop", "secret");
		byte[] data = sampleBytes(3000);
		File file = new File(dir, "report.bin");
		Files.write(file.toPath(), data);
		JDPSendMail mail = new JDPSendMail("mail");
		assertTrue(mail.mailMessage("pop@localhost", "ann@here.test", "First", "Hello Pop,\nhow are you?"));
		assertTrue(mail.mailMessage("pop@localhost", "bob@here.test", "Second", "The report.", file.getPath()));
		mail.closePort();

		File attachments = new File(dir, "attachments");
		JDPGetMail get = new JDPGetMail(user, "mail");
		get.setAttachmentDir(attachments.getPath());
		int n = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> get.retrieveMessages("pop", "secret"));
		assertEquals(2, n);
		assertEquals(2, get.getMessageCount());
		assertEquals("2 messages received.", status(user).last());

		assertTrue(get.setMessagePointer(0));
		assertEquals("First", get.getSubject());
		assertEquals("ann@here.test", get.getFromAddress());
		assertEquals("pop@localhost", get.getToAddress());
		assertTrue(get.getMessage().replace("\r\n", "\n").startsWith("Hello Pop,\nhow are you?"), get.getMessage());
		assertEquals(0, get.getAttachments().length);

		assertTrue(get.setMessagePointer(1));
		assertEquals("Second", get.getSubject());
		assertEquals("bob@here.test", get.getFromAddress());
		assertArrayEquals(new String[] {"report.bin"}, get.getAttachments());
		assertTrue(get.getMessage().contains("The report."), get.getMessage());
		assertTrue(get.getMessage().contains("Attachment converted: "), get.getMessage());
		assertArrayEquals(data, Files.readAllBytes(new File(attachments, "report.bin").toPath()));
		assertFalse(get.setMessagePointer(2));
		assertTrue(get.closePort());
	}

	@Test
	void getMailEndsOnAnEmptyMailbox() throws Exception {
		greenMail.setUser("empty@localhost", "empty", "secret");
		JDPGetMail get = new JDPGetMail(user, "mail");
		int n = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> get.retrieveMessages("empty", "secret"));
		assertEquals(0, n);
		assertEquals("No messages to retrieve.", status(user).last());
		assertFalse(get.setMessagePointer(0));
		assertTrue(get.closePort());
	}

	@Test
	void alphaSenderPagesEveryRowOfItsQuery() throws Exception {
		int before = pageLines().size();
		JDPAlphaSender pager = new JDPAlphaSender(user);
		pager.setDSN("JDP Tutorial");
		pager.setJdbcDriver("sun.jdbc.odbc.JdbcOdbcDriver");
		pager.setJdbcPrefix("jdbc:odbc:");
		pager.setJdbcSuffix("JDP Tutorial");
		pager.setUID("");
		pager.setPWD("");
		pager.setCSTR("DSN=JDP Tutorial;UID=;PWD=;");
		pager.setCommPort(2);
		pager.setBaudRate(9600);
		pager.setSQL("SELECT provider, pin, firstname, note ");
		pager.setFromWhereClause(" FROM (VALUES ('SkyTel', '555 1234', 'Ann', 'call ann@example.com'),"
			+ " ('PageNet', '777', 'Bob', 'lunch at noon')) AS pagers(provider, pin, firstname, note) WHERE (1=1)");
		pager.setMergeColumns(new String[] {"FIRSTNAME", "NOTE"});
		pager.setMessage("@FIRSTNAME: @NOTE");
		pager.sendMultipleMessage();
		finish(pager.job);

		assertEquals(List.of("SkyTel\t5551234\tAnn: call ann@example.com", "PageNet\t777\tBob: lunch at noon"), pagesSince(before));
		assertTrue(status(user).lines.contains("Preparing to send 2 messages."), status(user).lines.toString());
		assertTrue(status(user).last().startsWith("2 pages sent."), status(user).last());
	}

	@Test
	void messageSvrPagesSingleAndLoadedPages() throws Exception {
		int before = pageLines().size();
		JDPMessageSvr single = new JDPMessageSvr();
		single.user = user;
		single.params.saveObject("messageFunction", "sendSingleAlphaPage");
		single.params.saveObject("commPort", 1);
		single.params.saveObject("baudRate", 2400);
		single.params.saveObject("serviceProvider", "Arch");
		single.params.saveObject("pagerPINNumber", "12 34");
		single.params.saveObject("message", "Server down\nsince 10:00");
		single.runJob();
		assertEquals(List.of("Arch\t1234\tServer down\\nsince 10:00"), pagesSince(before));
		assertTrue(status(user).last().startsWith("1 page sent."), status(user).last());

		before = pageLines().size();
		JDPMessageSvr loaded = new JDPMessageSvr();
		loaded.user = user;
		loaded.params.saveObject("messageFunction", "sendLoadedAlphaPages");
		loaded.params.saveObject("commPort", 1);
		loaded.params.saveObject("baudRate", 2400);
		loaded.params.saveObject("messageArray", new String[][] {
			{"SkyTel", "1", "one"}, {"", "2", "no provider"}, {"PageNet", " 3 ", "three"}});
		loaded.runJob();
		assertEquals(List.of("SkyTel\t1\tone", "PageNet\t3\tthree"), pagesSince(before));
		assertTrue(status(user).last().startsWith("2 pages sent."), status(user).last());
	}

	// ---------------------------------------------------------------- rules

	@Test
	void mergeFieldsTakeTheirColumnsValues() {
		JDPMessageSvr svr = new JDPMessageSvr();
		svr.user = user;
		String[] columns = {"FIRSTNAME", "EMAILADDR", "CITY", "NOTE"};
		StringTokenizer row = new StringTokenizer("Ann" + ROW + "ann@example.com" + ROW + " " + ROW + "@ home", ROW);
		assertEquals("Dear Ann <ann@example.com> of : @ home. Bye Ann, @OTHER",
			svr.mailInsert("Dear @FIRSTNAME <@EMAILADDR> of @CITY: @NOTE. Bye @FIRSTNAME, @OTHER", row, columns));

		// a row shorter than the field list leaves the rest of the fields as they are
		row = new StringTokenizer("Bob", ROW);
		assertEquals("Bob @EMAILADDR", svr.mailInsert("@FIRSTNAME @EMAILADDR", row, columns));
	}

	@Test
	void duplicatesAndBadAddressesAreCounted() throws Exception {
		JDPMessageSvr svr = new JDPMessageSvr();
		svr.user = user;
		Vector rows = new Vector();
		rows.addElement("a@localhost" + ROW + "A1");
		rows.addElement("A@LOCALHOST" + ROW + "A2");
		rows.addElement("nobody" + ROW + "N");
		rows.addElement(" " + ROW + "E");
		rows.addElement("b@localhost" + ROW + "B");
		rows.addElement("a@localhost" + ROW + "A3");
		svr.sendMail("mail", "me@here.test", "Hi", "Hello @NAME", new String[] {"NAME"}, rows, "");

		assertEquals("3 sent. 2 not sent. 1 duplicates.", status(user).last());
		assertTrue(status(user).lines.contains("Invalid Email address: nobody"));
		assertTrue(status(user).lines.contains("Invalid Email address: "));
		List<MimeMessage> a = mailTo("a@localhost");
		assertEquals(2, a.size());
		assertEquals("Hello A1", text(a.get(0)).trim());
		assertEquals("Hello A3", text(a.get(1)).trim());
		assertEquals(1, mailTo("b@localhost").size());
		assertEquals(3, greenMail.getReceivedMessages().length);

		// nothing listens for mail on 127.0.0.2: every message is counted as not sent
		rows = new Vector();
		rows.addElement("c@localhost" + ROW + "C");
		rows.addElement("d@localhost" + ROW + "D");
		svr.sendMail("127.0.0.2", "me@here.test", "Hi", "Hello @NAME", new String[] {"NAME"}, rows, "");
		assertEquals("0 sent. 2 not sent. 0 duplicates.", status(user).last());
	}

	@Test
	void aJobOfAnUnknownFunctionSaysSo() throws Exception {
		JDPMessageSvr svr = new JDPMessageSvr();
		svr.user = user;
		svr.params.saveObject("messageFunction", "sendFax");
		svr.runJob();
		assertEquals("Unsupported function: sendFax", status(user).last());
	}
}
