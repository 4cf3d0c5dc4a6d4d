import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Calendar;
import java.util.Date;

/**
* The JDPDate class is a date entry field, and it holds the date formats of JDesignerPro.
* <P>Dates are shown in the system's date format (JDesignerPro.dateFormat, "mm/dd/yy" unless
* the system says otherwise; yyyy, yy, mm, m, dd and d stand for the year, month and day).
* A date typed into the field is put into that format when the field is left.
* <P>Dates go into SQL as 'yyyy/mm/dd', which databases read as a date and which compares as text
* in date order.
* @see Panel
*/
public class JDPDate extends Panel {

	JDPUser user;
	TextField text;

	/**
* Creates a date field.
* @param user the JDPUser object.
* @param initialText the date shown at first.
* @param columns the width of the field in characters.
*/
	public JDPDate(JDPUser user, String initialText, int columns) {
		this.user = user;
		setLayout(new BorderLayout());
		text = new TextField(initialText == null ? "" : initialText, columns);
		if (user != null && user.plainFont != null) text.setFont(user.plainFont);
		add("Center", text);
	}

	/**
* Sets the text of the date field.
* @param date the date as text.
*/
	public void setText(String date) {
		text.setText(date == null ? "" : date);
	}

	/**
* Puts the keyboard focus into the date field.
*/
	public void requestFocus() {
		text.requestFocus();
	}

	public void setFont(Font f) {
		super.setFont(f);
		if (text != null) text.setFont(f);
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		if (text != null) text.setForeground(c);
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		if (text != null) text.setBackground(c);
	}

	public void enable() {
		super.enable();
		if (text != null) text.enable();
	}

	public void disable() {
		super.disable();
		if (text != null) text.disable();
	}

	/**
* Events of the inner text field travel on as events of this date field. A date typed into the
* field is put into the date format when the field loses the focus.
*/
	public boolean handleEvent(Event event) {
		if (event.target == text) {
			switch (event.id) {
			case Event.LOST_FOCUS:
				String typed = text.getText().trim();
				if (typed.length() > 0) {
					Calendar c = parse(typed);
					if (c != null) {
						String shown = format(c.getTime());
						if (!shown.equals(text.getText())) text.setText(shown);
					}
				}
				event.target = this;
				break;
			case Event.KEY_PRESS:
			case Event.KEY_RELEASE:
			case Event.KEY_ACTION:
			case Event.KEY_ACTION_RELEASE:
			case Event.GOT_FOCUS:
			case Event.ACTION_EVENT:
				event.target = this;
				break;
			}
		}
		return super.handleEvent(event);
	}

	// ---------------------------------------------------------------------------------------------
	// formats

	/**
* Formats a date given as milliseconds since 1970 (the way JaggServer sends dates) in the date format.
* @param millis the date.
* @return the date as text.
*/
	public static String format(long millis) {
		return format(new Date(millis));
	}

	/**
* Formats a date in the date format.
* @param date the date.
* @return the date as text, or "" for null.
*/
	public static String format(Date date) {
		if (date == null) return "";
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return format(c, getDateFormat());
	}

	/**
* Turns a date typed or shown in a field into the text of an SQL date literal, yyyy/mm/dd,
* for use between quotes. It reads the date format, yyyy/mm/dd, yyyy-mm-dd and a number of
* milliseconds. Blank text gives today's date; text that is no date is given back with its
* quotes doubled.
* @param date the date as text.
* @return the date as yyyy/mm/dd.
*/
	public static String format(String date) {
		if (date == null) date = "";
		Calendar c = parse(date);
		if (c == null) {
			return replaceQuotes(date.trim());
		}
		return format(c, "yyyy/mm/dd");
	}

	// the system's date format, "mm/dd/yy" when it is not set
	static String getDateFormat() {
		String f = JDesignerPro.dateFormat;
		if (f == null || f.trim().length() == 0) f = "mm/dd/yy";
		return f.trim();
	}

	static String replaceQuotes(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			sb.append(ch);
			if (ch == '\'') sb.append('\'');
		}
		return sb.toString();
	}

	static String pad(int value, int width) {
		String s = String.valueOf(value);
		while (s.length() < width) s = "0" + s;
		return s;
	}

	// formats a date with a pattern of yyyy, yy, mm, m, dd and d; other characters stand as they are
	static String format(Calendar c, String pattern) {
		StringBuffer sb = new StringBuffer();
		String p = pattern.toLowerCase();
		int i = 0;
		while (i < p.length()) {
			if (p.startsWith("yyyy", i)) {
				sb.append(pad(c.get(Calendar.YEAR), 4));
				i += 4;
			} else if (p.startsWith("yy", i)) {
				sb.append(pad(c.get(Calendar.YEAR) % 100, 2));
				i += 2;
			} else if (p.startsWith("mm", i)) {
				sb.append(pad(c.get(Calendar.MONTH) + 1, 2));
				i += 2;
			} else if (p.startsWith("dd", i)) {
				sb.append(pad(c.get(Calendar.DAY_OF_MONTH), 2));
				i += 2;
			} else if (p.charAt(i) == 'm') {
				sb.append(c.get(Calendar.MONTH) + 1);
				i++;
			} else if (p.charAt(i) == 'd') {
				sb.append(c.get(Calendar.DAY_OF_MONTH));
				i++;
			} else {
				sb.append(pattern.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}

	/**
* Reads a date. Blank text is today. A number of nine or more digits is milliseconds since 1970.
* Otherwise the first three numbers in the text are the date: year, month, day when the first has
* four digits, else in the order of the date format. Two numbers are a month and day of this year.
* A two-digit year lies within 80 years before and 20 years after this year. Anything after the
* date, such as a time, is ignored.
* @param date the date as text.
* @return the date at midnight, or null when the text is no valid date.
*/
	static Calendar parse(String date) {
		Calendar today = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.clear();
		if (date == null) return null;
		String s = date.trim();
		if (s.length() == 0) {
			c.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
			return c;
		}

		// milliseconds since 1970
		String digits = s.startsWith("-") ? s.substring(1) : s;
		boolean allDigits = digits.length() > 0;
		for (int i = 0; i < digits.length(); i++) {
			if (!Character.isDigit(digits.charAt(i))) allDigits = false;
		}
		if (allDigits && digits.length() >= 9) {
			try {
				Calendar m = Calendar.getInstance();
				m.setTime(new Date(Long.parseLong(s)));
				c.set(m.get(Calendar.YEAR), m.get(Calendar.MONTH), m.get(Calendar.DAY_OF_MONTH));
				return c;
			} catch (NumberFormatException e) {
				return null;
			}
		}

		// up to three numbers, with the number of digits of each
		int[] number = new int[3];
		int[] length = new int[3];
		int count = 0;
		int i = 0;
		while (i < s.length() && count < 3) {
			char ch = s.charAt(i);
			if (Character.isDigit(ch)) {
				int start = i;
				while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
				if (i - start > 4) return null;
				number[count] = Integer.parseInt(s.substring(start, i));
				length[count] = i - start;
				count++;
			} else if (ch == '/' || ch == '-' || ch == '.' || ch == ' ') {
				if (count == 0) return null;
				i++;
			} else {
				return null;
			}
		}
		if (count < 2) return null;

		int year;
		int month;
		int day;
		if (count == 3 && length[0] == 4) {
			year = number[0];
			month = number[1];
			day = number[2];
		} else {
			// the order of year, month and day in the date format
			String f = getDateFormat().toLowerCase();
			int yp = f.indexOf('y');
			int mp = f.indexOf('m');
			int dp = f.indexOf('d');
			if (mp < 0) mp = 0;
			if (dp < 0) dp = 1;
			if (count == 2) {
				yp = -1;
			} else if (yp < 0) {
				yp = 2;
			}
			int yi = 0;
			int mi = 0;
			int di = 0;
			for (int k = 0; k < 3; k++) {
				int pos = (k == 0) ? yp : (k == 1) ? mp : dp;
				if (pos < 0) continue;
				int rank = 0;
				if (yp >= 0 && yp < pos) rank++;
				if (mp < pos) rank++;
				if (dp < pos) rank++;
				if (k == 0) yi = rank;
				else if (k == 1) mi = rank;
				else di = rank;
			}
			month = number[mi];
			day = number[di];
			if (yp < 0) {
				year = today.get(Calendar.YEAR);
			} else {
				year = number[yi];
				if (length[yi] <= 2) {
					// within 80 years before and 20 years after this year
					int thisYear = today.get(Calendar.YEAR);
					year += (thisYear / 100) * 100;
					if (year > thisYear + 20) year -= 100;
					else if (year <= thisYear - 80) year += 100;
				}
			}
		}
		if (month < 1 || month > 12 || day < 1 || year < 1) return null;
		c.set(year, month - 1, 1);
		if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) return null;
		c.set(Calendar.DAY_OF_MONTH, day);
		return c;
	}
}
