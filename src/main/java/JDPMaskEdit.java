import java.awt.TextField;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
* The JDPMaskEdit class formats text with an edit mask, both for display and while the user types.
* <P>Number masks (formatFloat): a 9 or 0 is a digit position, a comma groups the digits before the
* decimal point, the 9s and 0s after the point give the number of decimals, and anything before
* the first or after the last position is a prefix or suffix, for example "$999,999,999,999.99",
* "99.99%" or "999,999,999".
* <P>Text masks (formatString): an underscore takes one digit and any other character is put in
* as it stands, for example "___-__-____" or "(___)___-____".
* <P>The forms that take a String or a number give back the formatted text and leave text that is
* blank or not a number as it was. The forms that take a TextField or a JDPTextGrid reformat the
* text the user is typing: characters the mask does not allow are dropped, and the caret is put
* after the last character typed.
*/
public class JDPMaskEdit {

	/**
* Formats a number for display with a number mask, with all of the mask's decimals.
* @param value the number as text; it may already carry the mask's characters.
* @param mask the number mask; null or "" leaves the value as it is.
* @return the formatted number, or the value unchanged when it is blank or not a number.
*/
	public String formatFloat(String value, String mask) {
		if (value == null || mask == null || mask.length() == 0) return value;
		BigDecimal number = toNumber(value);
		if (number == null) return value;
		return formatNumber(number, mask);
	}

	/**
* Formats a number for display with a number mask.
* @param value the number.
* @param mask the number mask; null or "" gives the number without trailing zeros.
* @return the formatted number.
*/
	public String formatFloat(float value, String mask) {
		if (Float.isNaN(value) || Float.isInfinite(value)) return String.valueOf(value);
		return formatNumber(new BigDecimal(Float.toString(value)), mask);
	}

	/**
* Formats a number for display with a number mask.
* @param value the number.
* @param mask the number mask; null or "" gives the number without trailing zeros.
* @return the formatted number.
*/
	public String formatFloat(double value, String mask) {
		if (Double.isNaN(value) || Double.isInfinite(value)) return String.valueOf(value);
		return formatNumber(new BigDecimal(Double.toString(value)), mask);
	}

	/**
* Reformats the number being typed into a text field.
* @param field the text field.
* @param mask the number mask.
*/
	public void formatFloat(TextField field, String mask) {
		if (field == null || mask == null || mask.length() == 0) return;
		String text = field.getText();
		String typed = typedFloat(text, mask);
		if (!typed.equals(text)) {
			field.setText(typed);
			int pos = caretFloat(typed, mask);
			field.select(pos, pos);
		}
	}

	/**
* Reformats the number being typed into the current cell of a grid.
* @param grid the grid.
* @param mask the number mask.
*/
	public void formatFloat(JDPTextGrid grid, String mask) {
		if (grid == null || mask == null || mask.length() == 0) return;
		String text = grid.getText();
		if (text == null) return;
		String typed = typedFloat(text, mask);
		if (!typed.equals(text)) {
			grid.setText(typed);
			int pos = caretFloat(typed, mask);
			grid.select(pos, pos);
		}
	}

	/**
* Formats the number in one cell of a grid for display.
* @param grid the grid.
* @param column the column of the cell.
* @param row the row of the cell.
* @param mask the number mask.
*/
	public void formatFloat(JDPTextGrid grid, int column, int row, String mask) {
		if (grid == null) return;
		String text = grid.currentText[column][row];
		String formatted = formatFloat(text, mask);
		if (formatted != null && !formatted.equals(text)) {
			grid.setText(formatted, column, row);
		}
	}

	/**
* Formats text with a text mask.
* @param value the text; it may already carry the mask's characters.
* @param mask the text mask; null or "" leaves the value as it is.
* @return the formatted text.
*/
	public String formatString(String value, String mask) {
		if (value == null || mask == null || mask.length() == 0) return value;
		return maskString(value, mask);
	}

	/**
* Reformats the text being typed into a text field.
* @param field the text field.
* @param mask the text mask.
*/
	public void formatString(TextField field, String mask) {
		if (field == null || mask == null || mask.length() == 0) return;
		String text = field.getText();
		String typed = maskString(text, mask);
		if (!typed.equals(text)) {
			field.setText(typed);
			field.select(typed.length(), typed.length());
		}
	}

	/**
* Reformats the text being typed into the current cell of a grid.
* @param grid the grid.
* @param mask the text mask.
*/
	public void formatString(JDPTextGrid grid, String mask) {
		if (grid == null || mask == null || mask.length() == 0) return;
		String text = grid.getText();
		if (text == null) return;
		String typed = maskString(text, mask);
		if (!typed.equals(text)) {
			grid.setText(typed);
			grid.select(typed.length(), typed.length());
		}
	}

	/**
* Takes the mask characters (currency sign, grouping commas, percent sign and spaces) out of
* a formatted number, so that "$1,234.50" gives "1234.50". Other text is left as it is.
* @param value the formatted number.
* @return the number without mask characters.
*/
	public String stripFloat(String value) {
		if (value == null) return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '$' || c == ',' || c == '%' || Character.isWhitespace(c)) continue;
			sb.append(c);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------------------------------------
	// number masks

	// the parts of a number mask: prefix, digits before the point, grouping, decimals, suffix
	String maskPrefix(String mask) {
		int first = firstPosition(mask);
		if (first < 0) return mask;
		return mask.substring(0, first);
	}

	String maskSuffix(String mask) {
		int last = lastPosition(mask);
		if (last < 0) return "";
		return mask.substring(last + 1);
	}

	boolean isPosition(char c) {
		return c == '9' || c == '0';
	}

	// the first character of the number part of the mask (a digit position, comma or point)
	int firstPosition(String mask) {
		for (int i = 0; i < mask.length(); i++) {
			char c = mask.charAt(i);
			if (isPosition(c) || c == '.') return i;
		}
		return -1;
	}

	int lastPosition(String mask) {
		for (int i = mask.length() - 1; i >= 0; i--) {
			char c = mask.charAt(i);
			if (isPosition(c) || c == '.') return i;
		}
		return -1;
	}

	String maskBody(String mask) {
		int first = firstPosition(mask);
		if (first < 0) return "";
		return mask.substring(first, lastPosition(mask) + 1);
	}

	int maskIntegerDigits(String mask) {
		String body = maskBody(mask);
		int point = body.indexOf('.');
		String whole = point < 0 ? body : body.substring(0, point);
		int n = 0;
		for (int i = 0; i < whole.length(); i++) {
			if (isPosition(whole.charAt(i))) n++;
		}
		return n;
	}

	int maskDecimals(String mask) {
		String body = maskBody(mask);
		int point = body.indexOf('.');
		if (point < 0) return 0;
		int n = 0;
		for (int i = point + 1; i < body.length(); i++) {
			if (isPosition(body.charAt(i))) n++;
		}
		return n;
	}

	boolean maskHasPoint(String mask) {
		return maskBody(mask).indexOf('.') >= 0;
	}

	// digits between the last comma and the point, 0 when the mask does not group
	int maskGroup(String mask) {
		String body = maskBody(mask);
		int point = body.indexOf('.');
		String whole = point < 0 ? body : body.substring(0, point);
		int comma = whole.lastIndexOf(',');
		if (comma < 0) return 0;
		int n = 0;
		for (int i = comma + 1; i < whole.length(); i++) {
			if (isPosition(whole.charAt(i))) n++;
		}
		return n;
	}

	// the number in a text that may carry mask characters, or null when it is not a number
	BigDecimal toNumber(String value) {
		String s = stripFloat(value.trim());
		if (s.length() == 0) return null;
		// an accounting negative such as (12.50)
		if (s.startsWith("(") && s.endsWith(")")) s = "-" + s.substring(1, s.length() - 1);
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// puts the grouping separators into a string of digits
	String group(String digits, int group) {
		if (group <= 0 || digits.length() <= group) return digits;
		StringBuffer sb = new StringBuffer();
		int lead = digits.length() % group;
		if (lead == 0) lead = group;
		sb.append(digits.substring(0, lead));
		for (int i = lead; i < digits.length(); i += group) {
			sb.append(',');
			sb.append(digits.substring(i, i + group));
		}
		return sb.toString();
	}

	String formatNumber(BigDecimal number, String mask) {
		if (mask == null || mask.length() == 0) {
			String plain = number.stripTrailingZeros().toPlainString();
			return plain;
		}
		int decimals = maskDecimals(mask);
		number = number.setScale(decimals, RoundingMode.HALF_UP);
		boolean negative = number.signum() < 0;
		String s = number.abs().toPlainString();
		String whole = s;
		String fraction = "";
		int point = s.indexOf('.');
		if (point >= 0) {
			whole = s.substring(0, point);
			fraction = s.substring(point + 1);
		}
		StringBuffer sb = new StringBuffer();
		if (negative) sb.append('-');
		sb.append(maskPrefix(mask));
		sb.append(group(whole, maskGroup(mask)));
		if (decimals > 0) {
			sb.append('.');
			sb.append(fraction);
		}
		sb.append(maskSuffix(mask));
		return sb.toString();
	}

	// reformats a number as it is being typed: digits past the mask's length, a second point,
	// decimals past the mask's decimals and any other character are dropped
	String typedFloat(String text, String mask) {
		if (text == null) return "";
		String prefix = maskPrefix(mask);
		String suffix = maskSuffix(mask);
		int maxWhole = maskIntegerDigits(mask);
		int maxDecimals = maskDecimals(mask);
		boolean pointAllowed = maskHasPoint(mask);

		boolean negative = false;
		boolean point = false;
		boolean anything = false;
		StringBuffer whole = new StringBuffer();
		StringBuffer fraction = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				if (!point) {
					// leading zeros go, except a single zero before the point
					if (whole.length() == 1 && whole.charAt(0) == '0') whole.setLength(0);
					if (whole.length() < maxWhole) whole.append(c);
				} else if (fraction.length() < maxDecimals) {
					fraction.append(c);
				}
				anything = true;
			} else if (c == '.' && pointAllowed && !point) {
				point = true;
				anything = true;
			} else if (c == '-' && !anything) {
				negative = true;
				anything = true;
			}
		}
		if (!anything) return "";
		StringBuffer sb = new StringBuffer();
		if (negative) sb.append('-');
		sb.append(prefix);
		sb.append(group(whole.toString(), maskGroup(mask)));
		if (point) {
			sb.append('.');
			sb.append(fraction);
		}
		// the suffix follows the first digit typed
		if (whole.length() > 0 || point) sb.append(suffix);
		return sb.toString();
	}

	// the caret goes after the last digit, in front of the suffix
	int caretFloat(String typed, String mask) {
		String suffix = maskSuffix(mask);
		if (suffix.length() > 0 && typed.endsWith(suffix)) return typed.length() - suffix.length();
		return typed.length();
	}

	// ---------------------------------------------------------------------------------------------
	// text masks

	boolean isSlot(char m) {
		return m == '_';
	}

	boolean fits(char c) {
		return c >= '0' && c <= '9';
	}

	// walks the text and the mask together: each slot takes the next character that fits it,
	// a literal of the mask is taken over when the text has it in that place, and characters
	// that fit nowhere are dropped. Literals are written only in front of a character that
	// follows them (or when the text has them), so partly typed text keeps no trailing literals.
	String maskString(String text, String mask) {
		if (text == null) return "";
		StringBuffer sb = new StringBuffer();
		StringBuffer pending = new StringBuffer();
		int t = 0;
		int m = 0;
		while (m < mask.length() && t < text.length()) {
			char mc = mask.charAt(m);
			if (isSlot(mc)) {
				char c = text.charAt(t++);
				if (fits(c)) {
					sb.append(pending);
					pending.setLength(0);
					sb.append(c);
					m++;
				}
			} else {
				if (text.charAt(t) == mc) {
					t++;
					sb.append(pending);
					pending.setLength(0);
					sb.append(mc);
				} else {
					pending.append(mc);
				}
				m++;
			}
		}
		return sb.toString();
	}
}
