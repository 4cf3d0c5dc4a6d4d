import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tutorial's reports, charts, HTML and spreadsheet export and printing, on the tutorial tables of the
 * jdesignerpro database through a JaggServer of this test's own. The administrator logs in through the login window
 * (its automatic login; the main window is not built), the program asks the server for its platform as it does at
 * start, and each screen is loaded from its tab of Tutorial / Reports and charts as the tab loads it (JDPPanelLoader)
 * and driven by the events the user's clicks and keys post; the chart's rule test gives it a gateway of set rows. No
 * tutorial row is changed; the login's lastaccess and totallogin are put back. HtmlAndExcel opens its files with the program JDPUtils.getRelatedAppPath gives, which keeps
 * the user's choice for the session: here the choice is a script that writes down what it was asked to open, so no
 * desktop application starts. Printing goes to the printer stand-in, which draws each page into Temp/. Needs a
 * display (xvfb-run).
 */
class ReportsTest extends TestSupport {

	static final String SEP = "\u0003";

	static int defaultPort;
	static String separator;
	static JDesignerPro jdp;
	static JDPUser user;
	static Snapshot logins;
	Frame frame;

	@TempDir
	Path tmp;

	/**
	 * A gateway that answers every query with the same rows, given with "|" between the columns.
	 */
	static class Rows extends JDPJagg {
		String[] rows;

		Rows(int columns, String... rows) {
			super("");
			this.rows = rows;
			columnCount = columns;
		}

		public synchronized int execSQL(String sql, Vector out) {
			out.removeAllElements();
			for (String row : rows) out.addElement(row.replace("|", SEP));
			rowCount = rows.length;
			return rows.length;
		}
	}

	@BeforeAll
	static void start() throws Exception {
		int port = startJaggServer();
		defaultPort = JDPJagg.defaultPort;
		JDPJagg.setDefaultPort(port);
		logins = new Snapshot("JDPUser", "true");
		jdp = login("admin", "admin");
		assertNotNull(jdp.user, "admin logs in");
		user = jdp.user[0];
		separator = JDesignerPro.serverSeparator;
		jdp.getServerPlatform();
	}

	@AfterAll
	static void stop() throws Exception {
		JDPJagg.setDefaultPort(defaultPort);
		JDesignerPro.serverSeparator = separator;
		logins.restore();
	}

	@BeforeEach
	void openFrame() {
		user.mainmsg = new StatusLog(user);
		frame = frame(user, "ReportsTest");
	}

	@AfterEach
	void closeFrame() {
		frame.dispose();
	}

	// ---------------------------------------------------------------- helpers

	// the screen of a tab of Tutorial / Reports and charts, loaded as the tab loads it from the user's menu entry
	<T> T open(String tab) {
		return openMenu(frame, user, "TutReport", tab);
	}

	// an entry of a result list picked with a double click on it
	static void pick(JDPSearchResults list, String name) {
		doubleClick(list.tree, branch(list.tree, name));
	}

	// rows of a grid, each as its cells joined by "|", an empty cell for none
	static List<String> rows(JDPTextGrid grid, int from, int to) {
		List<String> rows = new ArrayList<String>();
		for (int r = from; r < to; r++) {
			StringBuffer row = new StringBuffer();
			for (int c = 0; c < grid.getTableColumns(); c++) {
				if (c > 0) row.append("|");
				if (grid.getText(c, r) != null) row.append(grid.getText(c, r));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	// report rows with the sales of each order in title order, as the query sorts by store and order only: the
	// first sale of an order carries the store and the order number. The rows end with a subtotal, total or blank row.
	static List<String> byTitle(List<String> rows) {
		List<String> sorted = new ArrayList<String>();
		List<String> sales = new ArrayList<String>();
		String keys = "";
		for (String row : rows) {
			if (!row.matches("\\|Subtotal\\|.*|Total\\|.*|\\|*")) {
				if (sales.isEmpty()) keys = row.replaceFirst("^([^|]*\\|[^|]*\\|).*", "$1");
				sales.add(row.replaceFirst("^[^|]*\\|[^|]*\\|", ""));
				continue;
			}
			Collections.sort(sales);
			for (int k = 0; k < sales.size(); k++) sorted.add((k == 0 ? keys : "||") + sales.get(k));
			sales.clear();
			sorted.add(row);
		}
		return sorted;
	}

	static void assertPie(JDPChart chart, String[] months, float[] quantities) {
		assertTrue(chart.isVisible());
		assertArrayEquals(months, chart.p.pieLabel);
		assertArrayEquals(quantities, chart.p.piechartData);
		assertArrayEquals(months, chart.p.elementLegend);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	void salesReportShowsTheStoresSalesAsABandedReport() throws Exception {
		SalesReport screen = open("Sales report");
		pick(screen.ResultList1, "Paper Lantern Books");
		JDPTextGrid grid = screen.ReportLayout1;
		assertEquals("Sales by Store", grid.getText(2, 1));
		assertEquals("Stor Id|Ord Num|Ord Date|Title Id|Qty|Payterms", rows(grid, 3, 4).get(0));
		assertEquals(Arrays.asList(
			"5101|A-24001|01/09/24|CK1001|12|Net 30",
			"||01/09/24|TR2001|5|Net 30",
			"|Subtotal|||17|",
			"|A-24007|03/19/24|HS3002|4|Net 60",
			"||03/19/24|SC4001|11|Net 60",
			"|Subtotal|||15|",
			"|A-24013|05/21/24|SC4002|30|Net 30",
			"|Subtotal|||30|",
			"Total||||62|",
			"|||||"), byTitle(rows(grid, 4, 14)));
	}

	@Test
	void salesSummaryReportSearchesByStoreAndByOrderDate() throws Exception {
		SalesSummaryReport screen = open("Sales summary");
		JDPWhereClause where = screen.Report1SP1;
		JDPTextGrid grid = screen.Report1GL1;
		search(where, "Store Name", "High Desert Books", null);
		assertEquals("Sales Summary Report", grid.getText(1, 1));
		assertEquals("Store name|Order Number|Order Date|Title Id|Quantity", rows(grid, 3, 4).get(0));
		assertEquals(Arrays.asList(
			"High Desert Books|A-24006|03/06/24|BU5002|9",
			"|Subtotal|||9",
			"|A-24012|05/07/24|CK1001|5",
			"||05/07/24|TR2002|22",
			"|Subtotal|||27",
			"Total||||36",
			"||||"), byTitle(rows(grid, 4, 11)));

		search(where, "Order Date", "Less than", "2024/01/25");
		assertEquals(Arrays.asList(
			"Cascade Booksellers|A-24002|01/22/24|SC4001|20",
			"|Subtotal|||20",
			"Paper Lantern Books|A-24001|01/09/24|CK1001|12",
			"||01/09/24|TR2001|5",
			"|Subtotal|||17",
			"Total||||37",
			"||||"), byTitle(rows(grid, 4, 11)));
	}

	@Test
	void salesChartRedrawsThePieOfTheStoresMonths() throws Exception {
		SalesChart screen = open("Sales chart");
		pick(screen.ResultList1, "Paper Lantern Books");
		assertPie(screen.ChartLayout1, new String[] {"24/05", "24/01", "24/03"}, new float[] {30, 17, 15});
	}

	@Test
	void salesChartByStoreRedrawsThePieOfTheStoresFound() throws Exception {
		SalesChartByStore screen = open("Chart by store");
		JDPWhereClause where = screen.Chart1SP1;
		search(where, "Store Name", "High Desert Books", null);
		assertPie(screen.Chart1CL1, new String[] {"24/05", "24/03"}, new float[] {27, 9});
		search(where, "Store Name", "Paper Lantern Books", null, where.b3);
		assertPie(screen.Chart1CL1, new String[] {"24/05", "24/03", "24/01"}, new float[] {57, 24, 17});
	}

	@Test
	void htmlAndExcelWriteThePageAndTheSpreadsheetAndOpenThem() throws Exception {
		HtmlAndExcel screen = open("HTML and Excel");
		pick(screen.ResultList1, "Paper Lantern Books");
		assertEquals("Paper Lantern Books", screen.stor_name1.getText());
		assertEquals("Sacramento", screen.city1.getText());
		assertEquals(5, screen.DetailGrid1.totalDataRows);

		// the program the user chose for these files: it writes down the file it opens
		Path opened = tmp.resolve("opened");
		Path viewer = tmp.resolve("viewer");
		Files.writeString(viewer, "#!/bin/sh\necho \"$1\" >> " + opened + "\n");
		viewer.toFile().setExecutable(true);
		File html = new File("temp", "admin.html");
		File xls = new File("temp", "admin.xls");
		html.delete();
		xls.delete();
		boolean executable = JDesignerPro.executable;
		JDesignerPro.executable = true;
		JDPUtils.relatedApps.put(".html", viewer.toString());
		JDPUtils.relatedApps.put(".xls", viewer.toString());
		try {
			click(screen.JDPButtons1.button[0]);
			click(screen.JDPButtons1.button[1]);
			waitUntil(() -> opened.toFile().exists() && read(opened).split("\n").length == 2);
		} finally {
			JDesignerPro.executable = executable;
			JDPUtils.relatedApps.remove(".html");
			JDPUtils.relatedApps.remove(".xls");
		}
		assertEquals("temp/admin.html\ntemp/admin.xls\n", read(opened));
		assertFalse(new File("temp\\admin.html").exists());

		// the heading, then the panel: the store's form, then its sales grid in the panel's next row
		String page = read(html.toPath());
		assertTrue(page.startsWith("<html>\r\n<head>\r\n<title>My first html report</title>\r\n</head>\r\n<body >\r\n<h2>My First Report</h2>\r\n"), page);
		int form = page.indexOf(">Paper Lantern Books</font>");
		int grid = page.indexOf("<table border=1");
		assertTrue(form > 0 && grid > form, page);
		assertTrue(page.substring(0, grid).endsWith("<tr><td>"), page);
		assertTrue(page.indexOf("<tr><td>5101  </td><td>A-24013  </td><td>05/21/24  </td><td>30  </td><td>Net 30  </td><td>SC4002  </td></tr>") > grid);
		assertTrue(page.endsWith("</table>\r\n</body>\r\n</html>\r\n"), page);

		List<String> sheet = Files.readAllLines(xls.toPath());
		assertEquals("Stor Id\tOrd Num\tOrd Date\tQty\tPayterms\tTitle Id", sheet.get(0));
		List<String> sales = new ArrayList<String>(sheet.subList(1, 6));
		Collections.sort(sales);
		assertEquals(Arrays.asList(
			"5101\tA-24001\t01/09/24\t12\tNet 30\tCK1001",
			"5101\tA-24001\t01/09/24\t5\tNet 30\tTR2001",
			"5101\tA-24007\t03/19/24\t11\tNet 60\tSC4001",
			"5101\tA-24007\t03/19/24\t4\tNet 60\tHS3002",
			"5101\tA-24013\t05/21/24\t30\tNet 30\tSC4002"), sales);
		html.delete();
		xls.delete();
	}

	static String read(Path p) {
		try {
			return new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	void jPrinterDemoPrintsTheChartOnAPageOfTheMatchedSize() throws Exception {
		JPrinterDemo screen = open("Printing");
		pick(screen.ResultList1, "Paper Lantern Books");
		assertPie(screen.ChartLayout1, new String[] {"24/05", "24/01", "24/03"}, new float[] {30, 17, 15});

		String[] printed = new File("Temp").list();
		List<String> before = printed == null ? new ArrayList<String>() : Arrays.asList(printed);
		click(screen.JDPButtons1.button[0]);
		File page = null;
		for (String name : new File("Temp").list()) {
			if (!before.contains(name) && name.matches("print\\d+-1\\.png")) page = new File("Temp", name);
		}
		assertNotNull(page, "a page is printed into Temp/");
		try {
			// setMatch(1152,900,325,254): 1152 x 900 screen pixels on 325 x 254 mm
			BufferedImage sheet = ImageIO.read(page);
			assertEquals(1152, sheet.getWidth());
			assertEquals(900, sheet.getHeight());
			try (ImageInputStream in = ImageIO.createImageInputStream(page)) {
				ImageReader reader = ImageIO.getImageReadersByFormatName("png").next();
				reader.setInput(in);
				IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_png_1.0");
				IIOMetadataNode phys = (IIOMetadataNode) tree.getElementsByTagName("pHYs").item(0);
				assertEquals("meter", phys.getAttribute("unitSpecifier"));
				assertEquals(325, 1152 * 1000f / Integer.parseInt(phys.getAttribute("pixelsPerUnitXAxis")), 0.5);
				assertEquals(254, 900 * 1000f / Integer.parseInt(phys.getAttribute("pixelsPerUnitYAxis")), 0.5);
			}

			// the page is the chart as the screen draws it, on white
			BufferedImage drawn = new BufferedImage(1152, 900, BufferedImage.TYPE_INT_RGB);
			Graphics g = drawn.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, 1152, 900);
			onEdt(() -> screen.ChartLayout1.paint(g));
			int differ = 0;
			int[] slices = new int[3];
			for (int y = 0; y < 900; y++) {
				for (int x = 0; x < 1152; x++) {
					if (sheet.getRGB(x, y) != drawn.getRGB(x, y)) differ++;
					for (int i = 0; i < 3; i++) if (sheet.getRGB(x, y) == JDPUtils.colorList[i].getRGB()) slices[i]++;
				}
			}
			assertEquals(0, differ);
			assertTrue(slices[0] > slices[1] && slices[1] > slices[2] && slices[2] > 10000, Arrays.toString(slices));
		} finally {
			page.delete();
		}
	}

	// ---------------------------------------------------------------- rules

	@Test
	void chartHidesWhenTheStoreHasNoSalesAndShowsAgainForOneThatHas() throws Exception {
		SalesChart screen = open("Sales chart");
		screen.jaggSQL = new Rows(2);
		pick(screen.ResultList1, "The Reading Nook");
		assertFalse(screen.ChartLayout1.isVisible());
		assertEquals("No records found that match the selected criteria", status(user).last());

		screen.jaggSQL = new Rows(2, "24/02|4");
		pick(screen.ResultList1, "Paper Lantern Books");
		assertPie(screen.ChartLayout1, new String[] {"24/02"}, new float[] {4});
	}

	@Test
	void formatDocWritesAFormAndItsGridInEachFormat() throws Exception {
		// a panel as HtmlAndExcel's: a form of a label and its field, then a grid of two columns
		Panel panel = new Panel(new BorderLayout());
		panel.setForeground(Color.black);
		JDPScrollPanel form = new JDPScrollPanel();
		Label label = new Label("Name:");
		label.setFont(new Font("Helvetica", Font.PLAIN, 12));
		TextField name = new TextField("Ann");
		name.setFont(new Font("Helvetica", Font.PLAIN, 12));
		form.add("Left", label);
		form.add("Right", name);
		JDPTextGrid grid = new JDPTextGrid(user);
		grid.setFont(new Font("Helvetica", Font.PLAIN, 12));
		grid.columnHeader = new String[] {"Id", "Qty"};
		grid.currentText = new String[][] {{"1", "2", null}, {"5", "7", null}};
		grid.newTable();
		panel.add("North", form);
		panel.add("Center", grid);

		JDPFormatDoc doc = new JDPFormatDoc(user);
		doc.initDocument(JDPFormatDoc.HTML);
		doc.addComponent(panel);
		doc.finishOutput();
		assertEquals("<html>\r\n"
			+ "<table border=0 cellpadding=2 cellspacing=0>\r\n\t<tr></tr>\r\n"
			+ "\t<tr><td><table border=0 cellpadding=2 cellspacing=0>\r\n\t<tr></tr>\r\n"
			+ "\t<tr><td><font size=4 name=\"Helvetica\">Name:</font>  </td><td><font size=4 name=\"Helvetica\">Ann</font>  </td></tr>\r\n"
			+ "</table>\r\n  </td></tr>\r\n"
			+ "\t<tr><td><table border=1 cellpadding=2 cellspacing=0>\r\n"
			+ "\t<tr><td><font size=4><b>Id</b></font>  </td><td><font size=4><b>Qty</b></font>  </td></tr>\r\n"
			+ "\t<tr><td>1  </td><td>5  </td></tr>\r\n"
			+ "\t<tr><td>2  </td><td>7  </td></tr>\r\n"
			+ "</table>\r\n  </td></tr>\r\n"
			+ "</table>\r\n"
			+ "</html>\r\n", doc.getFinishedDocument());

		// the spreadsheet and the plain text are tab-separated, comma separated text has its values quoted; the grid
		// comes with its headings
		String[] expected = {
			"Name:\tAnn\r\nId\tQty\r\n1\t5\r\n2\t7\r\n\t\r\n",
			"Name:\tAnn\r\nId\tQty\r\n1\t5\r\n2\t7\r\n\t\r\n",
			"\"Name:\",\"Ann\"\r\nId,Qty\r\n\"1\",\"5\"\r\n\"2\",\"7\"\r\n\"\",\"\"\r\n"};
		int[] formats = {JDPFormatDoc.EXCEL, JDPFormatDoc.PLAIN, JDPFormatDoc.CSV};
		for (int i = 0; i < formats.length; i++) {
			doc.initDocument(formats[i]);
			doc.addComponent(form);
			doc.addComponent(grid);
			doc.finishOutput();
			assertEquals(expected[i], doc.getFinishedDocument(), "format " + formats[i]);
		}
	}
}
