/**
 * Stand-in for JDPAlphaPage, the Windows program that JDPMessageSvr runs as
 * "Bin\JDPAlphaPage <file> <port> <baud>" to send alphanumeric pages through the modem on a serial
 * port. There is no modem here, so instead of dialling each paging service it records every page
 * as one line of Temp/pages.txt (below the working directory, the JDesignerPro directory, where
 * JDPMessageSvr also writes the paging file):
 *   provider TAB PIN TAB text
 * with a backslash, tab, carriage return or line feed in a value written as \\, \t, \r or \n.
 * The paging file holds one record a page, "provider" char 2 "PIN" char 2 "text" char 1, one byte
 * a character.
 * The script Bin/JDPAlphaPage runs this class. What it prints, JDPMessageSvr shows on the status
 * line; it ends with 0 when every page was recorded.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JDPAlphaPage {

	static final String PAGELOG = "Temp" + File.separator + "pages.txt";

	public static void main(String[] args) {
		if (args.length != 3) {
			System.out.println("Usage: JDPAlphaPage <paging file> <comm port> <baud rate>");
			System.exit(2);
		}
		try {
			if (Integer.parseInt(args[1]) <= 0 || Integer.parseInt(args[2]) <= 0) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			System.out.println("Invalid comm port or baud rate: " + args[1] + " " + args[2]);
			System.exit(2);
		}

		File file = new File(args[0]);
		String pages;
		try {
			pages = readFile(file);
		} catch (IOException e) {
			System.out.println("Could not read paging file " + args[0] + ": " + e.getMessage());
			System.exit(1);
			return;
		}

		int sent = 0;
		int notSent = 0;
		StringBuffer log = new StringBuffer();
		int start = 0;
		int end;
		while (start < pages.length()) {
			end = pages.indexOf('\u0001', start);
			if (end < 0) {
				end = pages.length();
			}
			String record = pages.substring(start, end);
			start = end + 1;
			if (record.trim().length() == 0) {
				continue;
			}
			int first = record.indexOf('\u0002');
			int second = (first < 0) ? -1 : record.indexOf('\u0002', first + 1);
			if (second < 0) {
				notSent++;
				continue;
			}
			String provider = record.substring(0, first);
			String pin = record.substring(first + 1, second);
			String text = record.substring(second + 1);
			if (provider.trim().length() == 0 || pin.trim().length() == 0) {
				notSent++;
				continue;
			}
			log.append(escape(provider)).append('\t').append(escape(pin)).append('\t').append(escape(text)).append('\n');
			sent++;
		}

		try {
			File logFile = new File(PAGELOG);
			logFile.getAbsoluteFile().getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(logFile, true);
			out.write(log.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			System.out.println("Could not record the pages in " + PAGELOG + ": " + e.getMessage());
			System.exit(1);
		}

		String answer = sent + (sent == 1 ? " page sent." : " pages sent.");
		if (notSent > 0) {
			answer += " " + notSent + " not sent.";
		}
		System.out.println(answer);
		System.exit(notSent > 0 ? 1 : 0);
	}

	static String readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return new String(in.readAllBytes(), "ISO-8859-1");
		} finally {
			in.close();
		}
	}

	static String escape(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\n':
				sb.append("\\n");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
