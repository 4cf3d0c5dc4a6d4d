/**
 * Base64 (RFC 2045) both ways, for mail attachments.
 * JDPSendMail encodes the bytes of a file and breaks the text into lines itself. JDPGetMail
 * joins the lines of a part and writes what base64Decode returns with JDPUtils.writeToFile,
 * which writes text of characters 0-255 one byte a character: the decoded bytes therefore come
 * back as such a String, so the file written holds exactly the bytes that were sent.
 */
public class JDPEncode {

	static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	// value of each character code in the alphabet, -1 for every other character
	static final int[] VALUES = new int[256];
	static {
		for (int i = 0; i < 256; i++) {
			VALUES[i] = -1;
		}
		for (int i = 0; i < ALPHABET.length(); i++) {
			VALUES[ALPHABET.charAt(i)] = i;
		}
	}

	/**
	 * Encodes data as base64: ASCII bytes, four for every three of data, padded with '=' and
	 * without line breaks. Null (a file that could not be read) gives null.
	 */
	public static byte[] base64Encode(byte[] data) {
		if (data == null) {
			return null;
		}
		byte[] out = new byte[((data.length + 2) / 3) * 4];
		int o = 0;
		int i = 0;
		int bits;
		for (; i + 2 < data.length; i += 3) {
			bits = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
			out[o++] = (byte) ALPHABET.charAt((bits >> 18) & 0x3f);
			out[o++] = (byte) ALPHABET.charAt((bits >> 12) & 0x3f);
			out[o++] = (byte) ALPHABET.charAt((bits >> 6) & 0x3f);
			out[o++] = (byte) ALPHABET.charAt(bits & 0x3f);
		}
		// one or two bytes left: two or three characters, then the padding
		if (i < data.length) {
			bits = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				bits |= (data[i + 1] & 0xff) << 8;
			}
			out[o++] = (byte) ALPHABET.charAt((bits >> 18) & 0x3f);
			out[o++] = (byte) ALPHABET.charAt((bits >> 12) & 0x3f);
			out[o++] = (i + 1 < data.length) ? (byte) ALPHABET.charAt((bits >> 6) & 0x3f) : (byte) '=';
			out[o++] = (byte) '=';
		}
		return out;
	}

	/**
	 * Decodes base64 text into its bytes, given as a String of one character (0-255) a byte.
	 * Characters outside the alphabet, such as line breaks and blanks, are skipped; decoding
	 * ends at the first '='. Null gives "".
	 */
	public static String base64Decode(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer out = new StringBuffer(s.length() * 3 / 4 + 3);
		int bits = 0;
		int count = 0;
		int c;
		int v;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (c == '=') {
				break;
			}
			if (c > 255 || (v = VALUES[c]) < 0) {
				continue;
			}
			bits = (bits << 6) | v;
			if (++count == 4) {
				out.append((char) ((bits >> 16) & 0xff));
				out.append((char) ((bits >> 8) & 0xff));
				out.append((char) (bits & 0xff));
				bits = 0;
				count = 0;
			}
		}
		// an unfinished group of three characters holds two bytes, of two characters one byte
		if (count == 3) {
			out.append((char) ((bits >> 10) & 0xff));
			out.append((char) ((bits >> 2) & 0xff));
		} else if (count == 2) {
			out.append((char) ((bits >> 4) & 0xff));
		}
		return out.toString();
	}
}
