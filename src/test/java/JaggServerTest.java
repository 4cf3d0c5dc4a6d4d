import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * JaggServer through a socket, as JDPJagg talks to it (the wire protocol at the top of JaggServerCxn), on the
 * jdesignerpro database that Sql/load.sh loads. The server runs with an idle limit of 2 seconds.
 */
class JaggServerTest extends TestSupport {

	static final String SEP = "\u0003";
	static final String DIRECT[] = {"JDBCDRIVER=org.postgresql.Driver", "JDBCPREFIX=jdbc:postgresql://localhost/",
		"JDBCSUFFIX=jdesignerpro", "UID=jdp", "PWD=jdp"};

	static int port;
	static StringBuffer console = new StringBuffer();
	static PrintStream systemOut = System.out;

	@BeforeAll
	static void startServer() throws Exception {
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				write(new byte[] {(byte)b}, 0, 1);
			}
			public void write(byte[] b, int off, int len) {
				console.append(new String(b, off, len));
				systemOut.write(b, off, len);
			}
		}, true));
		port = startJaggServer("2");
		waitFor("Jagg Server Running on port:" + port, 10);
	}

	@AfterAll
	static void restoreOut() {
		System.setOut(systemOut);
	}

	static void waitFor(String text, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && console.indexOf(text) < 0; i++) Thread.sleep(100);
		assertTrue(console.indexOf(text) >= 0, "console shows: " + text);
	}

	// ---- a minimal client of the wire protocol ----

	static Socket open() throws IOException {
		Socket s = new Socket("localhost", port);
		s.setSoTimeout(30000);
		return s;
	}

	static void send(Socket s, String... fields) throws IOException {
		StringBuilder msg = new StringBuilder("K=ACCESS_KEY_PLACEHOLDER\nSERV=localhost\nDSN=JDP Tutorial\n");
		for (String f : fields) {
			int i = f.indexOf('=');
			msg.append(f, 0, i + 1).append(f.substring(i + 1).replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")).append('\n');
		}
		msg.append("\u0004\n");
		s.getOutputStream().write(msg.toString().getBytes(StandardCharsets.UTF_8));
	}

	// The raw reply up to and including EOT.
	static String receiveRaw(Socket s) throws IOException {
		InputStream in = new BufferedInputStream(s.getInputStream());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			b.write(c);
			if (c == 4) break;
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	// The records of a reply, unescaped; element 0 is "JAGG_OK<SEP>rc<SEP>cols" or "JAGG_ERROR:...".
	static Vector<String> receive(Socket s) throws IOException {
		String raw = receiveRaw(s);
		assertTrue(raw.endsWith("\n\u0004"), "reply ends with NL and EOT: " + raw);
		Vector<String> records = new Vector<>();
		for (String r : raw.substring(0, raw.length() - 2).split("\n", -1)) {
			records.add(r.replace("\\\\", "\u0001").replace("\\n", "\n").replace("\\r", "\r").replace("\u0001", "\\"));
		}
		return records;
	}

	static Vector<String> request(Socket s, String... fields) throws IOException {
		send(s, fields);
		return receive(s);
	}

	static Vector<String> request(String... fields) throws IOException {
		try (Socket s = open()) {
			return request(s, fields);
		}
	}

	static String[] concat(String[] a, String... b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	static void assertOk(Vector<String> reply, int rc, int cols) {
		assertEquals("JAGG_OK" + SEP + rc + SEP + cols, reply.get(0), reply.toString());
		if (cols > 0) assertEquals(rc + 1, reply.size());
	}

	static String pid(Socket s, String... fields) throws IOException {
		Vector<String> reply = request(s, concat(fields, "SQL=SELECT pg_backend_pid()"));
		assertOk(reply, 1, 1);
		return reply.get(1);
	}

	static int entries(String dsn) {
		int n = 0;
		synchronized (JaggServer.dbConnection) {
			for (Object entry : JaggServer.dbConnection) {
				if (((String)((Vector)entry).elementAt(0)).startsWith("DSN=" + dsn + ";")) n++;
			}
		}
		return n;
	}

	// ---- the gateway's jobs ----

	@Test
	void helpPrintsUsage() {
		int before = console.toString().split("JaggServer Usage:", -1).length;
		JaggServer.main(new String[] {"-h"});
		assertEquals(before + 1, console.toString().split("JaggServer Usage:", -1).length);
		assertTrue(console.indexOf("JaggServer <serverPort> <dropUnusedCxnAfter>") >= 0);
	}

	@Test
	void listensAndServesManyClientsAtOnce() throws Exception {
		assertTrue(console.indexOf("Jagg Server Running on port:" + port + "   (Press Ctrl-C to close)") >= 0);
		Socket[] clients = new Socket[8];
		for (int i = 0; i < clients.length; i++) {
			clients[i] = open();
			send(clients[i], "SQL=SELECT ?", "SQLP=" + i + SEP);
		}
		// every socket stays open, and the last is answered first
		for (int i = clients.length - 1; i >= 0; i--) {
			assertEquals("" + i, receive(clients[i]).get(1));
			clients[i].close();
		}
	}

	@Test
	void selectAnswersRowsColumnsAndTimeout() throws Exception {
		Vector<String> count = request("SQL=SELECT count(*) FROM dbo_jobs");
		assertOk(count, 1, 1);
		Vector<String> rows = request("SQL=SELECT job_id, job_desc FROM dbo_jobs ORDER BY job_id");
		assertOk(rows, Integer.parseInt(count.get(1)), 2);
		for (int i = 1; i < rows.size(); i++) assertEquals(2, rows.get(i).split(SEP).length, rows.get(i));

		long start = System.currentTimeMillis();
		Vector<String> slow = request("TOUT=1", "SQL=SELECT pg_sleep(10)");
		assertTrue(slow.get(0).startsWith("JAGG_ERROR:"), slow.get(0));
		assertTrue(System.currentTimeMillis() - start < 8000);
	}

	@Test
	void updatesAnswerTheirCounts() throws Exception {
		try (Socket s = open()) {
			try {
				assertOk(request(s, "SQL=INSERT INTO dbo_jobs (job_id, job_desc) VALUES (9901, 'gw probe')"), 1, 0);
				assertOk(request(s, "SQL=UPDATE dbo_jobs SET job_desc = 'gw probe 2' WHERE job_id = 9901"), 1, 0);
				assertOk(request(s, "SQL=UPDATE dbo_jobs SET job_desc = 'x' WHERE job_id = -9901"), 0, 0);
				Vector<String> again = request(s, "SQL=SELECT job_desc FROM dbo_jobs WHERE job_id = 9901");
				assertOk(again, 1, 1);
				assertEquals("gw probe 2", again.get(1));
			}
			finally {
				assertOk(request(s, "SQL=DELETE FROM dbo_jobs WHERE job_id = 9901"), 1, 0);
			}
		}
	}

	@Test
	void aWrongKeyOnAnyRequestIsRefused() throws Exception {
		try (Socket s = open()) {
			assertOk(request(s, "SQL=SELECT 1"), 1, 1);
			send(s, "K=", "SQL=SELECT 1");
			assertEquals("JAGG_ERROR:ACCESS_VIOLATION\n\u0004", receiveRaw(s));
			assertEquals(-1, s.getInputStream().read(), "the server closes the socket");
		}
		assertTrue(console.indexOf("ACCESS_VIOLATION:/127.0.0.1") >= 0);
	}

	@Test
	void functionRequests() throws Exception {
		assertEquals(List.of("JAGG_OK" + SEP + "1" + SEP + "0", File.separator), request("FCTN=GetPlatform", "DSN="));
		assertEquals(List.of("JAGG_OK" + SEP + "0" + SEP + "0"), request("FCTN=CheckLicense"));
		assertEquals(List.of("JAGG_OK" + SEP + "1" + SEP + "0"), request("FCTN=CheckDevelopers"));
		assertEquals(List.of("JAGG_OK" + SEP + "3" + SEP + "0", "out", "err"), request("FCTN=System", "SQL=echo out; echo err 1>&2; exit 3"));
		assertTrue(request("FCTN=GetDataSources").containsAll(List.of("JDP Tutorial", "JDesignerPro DB")));
		assertEquals("PostgreSQL", request("FCTN=GetDSNType").get(1));
		assertEquals("JAGG_ERROR:Unsupported function: NoSuchFunction", request("FCTN=NoSuchFunction").get(0));

		Vector<String> cons = request("FCTN=JavaBeanGetConstructors", "FCTNP=java.awt.Button;");
		assertTrue(cons.containsAll(List.of("java.awt.Button", "java.awt.Button" + SEP + "java.lang.String")), cons.toString());
		Vector<String> methods = request("FCTN=JavaBeanGetMethods", "FCTNP=*SUPER;java.awt.Button;");
		assertTrue(methods.contains("java.awt.Button" + SEP + "java.awt.Button" + SEP + "setLabel" + SEP + "void" + SEP + "java.lang.String"));
		assertFalse(methods.toString().contains(SEP + "setVisible" + SEP), "only methods declared in the class");
		Vector<String> events = request("FCTN=JavaBeanGetEvents", "FCTNP=*SUPER;java.awt.Button;");
		assertTrue(events.contains("java.awt.Button" + SEP + "java.awt.event.ActionListener" + SEP + "addActionListener" + SEP + "actionPerformed"));
		Vector<String> parms = request("FCTN=JavaBeanGetParameterTypes", "FCTNP=*ALL;setLabel;java.awt.Button;");
		assertEquals(List.of("JAGG_OK" + SEP + "1" + SEP + "0", "java.awt.Button" + SEP + "setLabel" + SEP + "java.lang.String"), parms);

		// a screen built into Temp/ is inspected too
		File temp = new File("Temp");
		temp.mkdirs();
		File source = new File(Files.createTempDirectory("gwtest").toFile(), "GwBuiltScreen.java");
		try (FileWriter w = new FileWriter(source)) {
			w.write("public class GwBuiltScreen extends java.awt.Panel { public GwBuiltScreen(int[] a, String[] b) {} }");
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", temp.getPath(), source.getPath()));
		try {
			assertEquals("GwBuiltScreen" + SEP + "[I" + SEP + "[Ljava.lang.String;", request("FCTN=JavaBeanGetConstructors", "FCTNP=GwBuiltScreen;").get(1));
		}
		finally {
			new File(temp, "GwBuiltScreen.class").delete();
			source.delete();
			source.getParentFile().delete();
		}
	}

	@Test
	void poolReusesConnectionsAndSweepsIdleAndFailedOnes() throws Exception {
		try (Socket s = open()) {
			String first = pid(s, concat(DIRECT, "DSN=gwidle"));
			assertEquals(first, pid(s, concat(DIRECT, "DSN=gwidle")));
			assertEquals(1, entries("gwidle"));

			String failed = pid(s, concat(DIRECT, "DSN=gwfailed"));
			sql("SELECT pg_terminate_backend(?)", Integer.parseInt(failed));
			assertTrue(request(s, concat(DIRECT, "DSN=gwfailed", "SQL=SELECT 1")).get(0).startsWith("JAGG_ERROR:"));
		}
		// the scheduler sweeps without any new socket
		waitFor("Closed connection to DSN=gwidle due to inactivity", 15);
		waitFor("Closed connection to DSN=gwfailed due to previous error", 15);
		assertEquals(0, entries("gwidle") + entries("gwfailed"));
	}

	// ---- the rules ----

	@Test
	void nullAndEmptyComeBackAsTheNullText() throws Exception {
		assertEquals(" " + SEP + " " + SEP + "a b" + SEP + "l1\nl2", request("SQL=SELECT NULL, '', 'a' || chr(3) || 'b', E'l1\\nl2'").get(1));
		assertEquals("-" + SEP + "-" + SEP + "x", request("NULL=-", "SQL=SELECT NULL::int, ''::text, 'x'").get(1));
	}

	@Test
	void datesComeBackAsEpochMillis() throws Exception {
		Vector<String> reply = request("SQL=SELECT TIMESTAMP '2020-01-02 03:04:05', DATE '2021-03-04', NULL::timestamp");
		assertEquals(Timestamp.valueOf("2020-01-02 03:04:05").getTime() + SEP + Timestamp.valueOf("2021-03-04 00:00:00").getTime() + SEP + " ", reply.get(1));
	}

	@Test
	void integersComeBackWithoutDecimalPart() throws Exception {
		Vector<String> reply = request("SQL=SELECT 7::smallint, 42, 9000000000::bigint, count(*), 19.99::numeric(5,2), 1.5::float8 FROM generate_series(1, 0)");
		assertEquals("7" + SEP + "42" + SEP + "9000000000" + SEP + "0" + SEP + "19.99" + SEP + "1.5", reply.get(1));
	}

	@Test
	void maxRowsCapsTheRows() throws Exception {
		assertOk(request("MRW=3", "SQL=SELECT generate_series(1, 10)"), 3, 1);
		assertOk(request("MRW=0", "SQL=SELECT generate_series(1, 10)"), 10, 1);
	}

	// values beside the SQL, as JDPJagg.setSQLP sends them: text with a quote, a date, a number and NULL, each
	// taken by its column as typed; they go with one request only
	@Test
	void valuesOfTheQuestionMarksAreBoundAsTheColumnsTakeThem() throws Exception {
		JDPJagg.setDefaultPort(port);
		JDPJagg jagg = new JDPJagg("");
		jagg.setDSN("JDP Tutorial");
		Vector rows = new Vector();
		try {
			jagg.setSQLP(new Vector(List.of("GW'1", "O'Hara's", "2026/05/01", "7")));
			assertEquals(1, jagg.execSQL("INSERT INTO dbo_sales (stor_id, ord_num, title_id, payterms, ord_date, qty) VALUES ('5103', ?, 'BU5001', ?, ?, ?)", rows), jagg.getError());
			Vector values = new Vector(List.of("GW'1"));
			values.insertElementAt(null, 0);
			jagg.setSQLP(values);
			assertEquals(1, jagg.execSQL("UPDATE dbo_sales SET qty = ? WHERE ord_num = ?", rows), jagg.getError());
			jagg.setSQLP(new Vector(List.of("GW'1")));
			assertEquals(1, jagg.execSQL("SELECT payterms, ord_date, qty FROM dbo_sales WHERE ord_num = ?", rows), jagg.getError());
			assertEquals("O'Hara's" + SEP + Timestamp.valueOf("2026-05-01 00:00:00").getTime() + SEP + " ", rows.get(0));
			assertEquals(1, jagg.execSQL("SELECT 1", rows), jagg.getError());
		}
		finally {
			assertOk(request("SQL=DELETE FROM dbo_sales WHERE ord_num = 'GW''1'"), 1, 0);
		}
	}

	@Test
	void errorReplyCarriesTheDatabaseMessageAndKeepsTheConnection() throws Exception {
		try (Socket s = open()) {
			String before = pid(s, concat(DIRECT, "DSN=gwerror"));
			Vector<String> reply = request(s, concat(DIRECT, "DSN=gwerror", "SQL=SELECT * FROM gw_no_such_table"));
			assertEquals(1, reply.size());
			assertTrue(reply.get(0).startsWith("JAGG_ERROR:ERROR: relation \"gw_no_such_table\" does not exist"), reply.get(0));
			assertEquals(before, pid(s, concat(DIRECT, "DSN=gwerror")));
		}
	}

	@Test
	void poolSweepSkipsNoEntry() throws Exception {
		JaggServer server = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof JDPScheduler) server = ((JDPScheduler)t).server;
		}
		String now = Long.toString(System.currentTimeMillis() / 1000);
		synchronized (JaggServer.dbConnection) {
			for (String dsn : new String[] {"gwskipA", "gwskipB", "gwskipC"}) {
				Vector entry = new Vector();
				entry.addElement("DSN=" + dsn + ";UID=;URL=;");
				entry.addElement("Close");
				entry.addElement(null);
				entry.addElement(now);
				JaggServer.dbConnection.addElement(entry);
			}
			server.closeUnusedConnections();
		}
		assertEquals(0, entries("gwskipA") + entries("gwskipB") + entries("gwskipC"));
		for (String dsn : new String[] {"gwskipA", "gwskipB", "gwskipC"}) {
			assertTrue(console.indexOf("Closed connection to DSN=" + dsn + " due to previous error") >= 0, dsn);
		}
	}

}
