import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
* The JDPHtmlParser class reads an HTML page into a JDPHtmlDoc for JDPBrowser.
* The markup is taken out of the text and each tag is recorded with the position
* in the text where it stands. Outside preformatted text, runs of white space
* become one space, and no space is kept at the start or the end of a block.
* Entities become single ISO-8859-1 characters; a page in UTF-8 is read as such.
* @see JDPHtmlDoc
* @see JDPHtmlTag
* @see JDPHtmlTagRef
*/
public class JDPHtmlParser {

	char src[];
	int srcPos;
	StringBuffer text;
	Vector tags;
	Vector openTags;
	boolean pendingSpace;
	boolean blockStart;
	int preDepth;
	boolean preStart;

	static Hashtable entities;

	static {
		entities = new Hashtable();
		String latin1[] = {
			"nbsp","iexcl","cent","pound","curren","yen","brvbar","sect",
			"uml","copy","ordf","laquo","not","shy","reg","macr",
			"deg","plusmn","sup2","sup3","acute","micro","para","middot",
			"cedil","sup1","ordm","raquo","frac14","frac12","frac34","iquest",
			"Agrave","Aacute","Acirc","Atilde","Auml","Aring","AElig","Ccedil",
			"Egrave","Eacute","Ecirc","Euml","Igrave","Iacute","Icirc","Iuml",
			"ETH","Ntilde","Ograve","Oacute","Ocirc","Otilde","Ouml","times",
			"Oslash","Ugrave","Uacute","Ucirc","Uuml","Yacute","THORN","szlig",
			"agrave","aacute","acirc","atilde","auml","aring","aelig","ccedil",
			"egrave","eacute","ecirc","euml","igrave","iacute","icirc","iuml",
			"eth","ntilde","ograve","oacute","ocirc","otilde","ouml","divide",
			"oslash","ugrave","uacute","ucirc","uuml","yacute","thorn","yuml"};
		for (int i=0;i<latin1.length;i++) entities.put(latin1[i],Integer.valueOf(160+i));
		entities.put("lt",Integer.valueOf('<'));
		entities.put("gt",Integer.valueOf('>'));
		entities.put("amp",Integer.valueOf('&'));
		entities.put("quot",Integer.valueOf('"'));
		entities.put("apos",Integer.valueOf('\''));
		// beyond ISO-8859-1; toLatin1 puts the nearest character in their place
		entities.put("ndash",Integer.valueOf(8211));
		entities.put("mdash",Integer.valueOf(8212));
		entities.put("lsquo",Integer.valueOf(8216));
		entities.put("rsquo",Integer.valueOf(8217));
		entities.put("ldquo",Integer.valueOf(8220));
		entities.put("rdquo",Integer.valueOf(8221));
		entities.put("bull",Integer.valueOf(8226));
	}

	static String colorNames[] = {
		"black","000000","silver","c0c0c0","gray","808080","white","ffffff",
		"maroon","800000","red","ff0000","purple","800080","fuchsia","ff00ff",
		"green","008000","lime","00ff00","olive","808000","yellow","ffff00",
		"navy","000080","blue","0000ff","teal","008080","aqua","00ffff"};

	/**
* Reads the whole stream and fills the document with its text and tags.
* The document is filled only when the stream has been read.
* @param is the page.
* @param doc the document to fill.
*/
	public JDPHtmlParser(InputStream is, JDPHtmlDoc doc) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte buffer[] = new byte[4096];
		int len;
		while ((len = is.read(buffer)) > 0) out.write(buffer,0,len);
		src = decode(out.toByteArray());

		text = new StringBuffer(src.length);
		tags = new Vector(100,100);
		openTags = new Vector(10,10);
		blockStart = true;
		parse();

		byte docText[] = new byte[text.length()];
		for (int i=0;i<docText.length;i++) docText[i] = (byte)text.charAt(i);
		doc.text = docText;
		doc.tags = tags;
	}

	/**
* UTF-8 when the bytes are valid UTF-8, ISO-8859-1 otherwise.
*/
	static char[] decode(byte bytes[]) {
		String page;
		try {
			page = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			page = new String(bytes,StandardCharsets.ISO_8859_1);
		}
		if (page.startsWith("\uFEFF")) page = page.substring(1);
		return page.toCharArray();
	}

	void parse() {
		while (srcPos < src.length) {
			char c = src[srcPos];
			if (c == '<' && readTag()) continue;
			if (c == '&') {
				addText(readEntity(),true);
				continue;
			}
			addText(c,false);
			srcPos++;
		}
		// Tags left open are closed at the end of the text, so the browser draws the last
		// of the text and its stacks come back to where they started.
		pendingSpace = false;
		while (openTags.size() > 0) {
			JDPHtmlTag tag = (JDPHtmlTag)openTags.lastElement();
			openTags.removeElementAt(openTags.size()-1);
			addEnd(tag);
		}
		// The browser draws text only before a tag.
		if (text.length() > 0 && (tags.size() == 0 ||
			((JDPHtmlTagRef)tags.lastElement()).pos < text.length())) {
			tags.addElement(new JDPHtmlTagRef(JDPHtmlTag.getTag(""),text.length(),true));
		}
	}

	/**
* Adds one character of text. Characters from entities are literal: an
* entity space is kept even where white space would be dropped.
*/
	void addText(char c, boolean literal) {
		if (preDepth > 0) {
			if (c == '\r') return;
			// A line break just after <pre> is not part of the text.
			if (preStart) {
				preStart = false;
				if (c == '\n') return;
			}
			text.append(toLatin1(c));
			return;
		}
		if (!literal && (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f')) {
			pendingSpace = true;
			return;
		}
		if (c < ' ') return;
		if (pendingSpace && !blockStart) text.append(' ');
		pendingSpace = false;
		blockStart = false;
		text.append(toLatin1(c));
	}

	/**
* Puts the nearest ISO-8859-1 character in place of one outside it.
*/
	static char toLatin1(char c) {
		if (c == 160) return ' ';
		if (c < 256) return c;
		if (c == 8211 || c == 8212) return '-';
		if (c == 8216 || c == 8217) return '\'';
		if (c == 8220 || c == 8221) return '"';
		if (c == 8226) return (char)183;
		return '?';
	}

	/**
* Reads the entity at srcPos and moves past it. Something that is not a known
* entity leaves a plain '&'.
*/
	char readEntity() {
		int p = srcPos+1;
		if (p < src.length && src[p] == '#') {
			p++;
			int radix = 10;
			if (p < src.length && (src[p] == 'x' || src[p] == 'X')) {
				radix = 16;
				p++;
			}
			int start = p;
			int value = 0;
			while (p < src.length && Character.digit(src[p],radix) >= 0 && p-start < 7) {
				value = value*radix+Character.digit(src[p],radix);
				p++;
			}
			if (p > start) {
				if (p < src.length && src[p] == ';') p++;
				srcPos = p;
				if (value > 0xFFFF) return '?';
				return (char)value;
			}
		} else {
			int start = p;
			while (p < src.length && p-start < 8 && Character.isLetterOrDigit(src[p])) p++;
			Integer value = (Integer)entities.get(new String(src,start,p-start));
			if (value != null) {
				if (p < src.length && src[p] == ';') p++;
				srcPos = p;
				return (char)value.intValue();
			}
		}
		srcPos++;
		return '&';
	}

	/**
* Reads the tag at srcPos and moves past it. Returns false, having read nothing,
* when the '<' does not start a tag.
*/
	boolean readTag() {
		int p = srcPos+1;
		if (p >= src.length) return false;
		char c = src[p];

		if (c == '!' || c == '?') {
			int end;
			if (c == '!' && startsWith(p,"!--")) {
				end = indexOf("-->",p+3);
				end = (end < 0) ? src.length : end+3;
			} else {
				end = indexOf(">",p);
				end = (end < 0) ? src.length : end+1;
			}
			srcPos = end;
			tags.addElement(new JDPHtmlTagRef(JDPHtmlTag.getTag("!"),text.length(),false));
			return true;
		}

		boolean isEnd = false;
		if (c == '/') {
			isEnd = true;
			p++;
			if (p >= src.length) return false;
			c = src[p];
		}
		if (!Character.isLetter(c)) return false;
		if (indexOf(">",p) < 0) return false;

		int start = p;
		while (p < src.length && Character.isLetterOrDigit(src[p])) p++;
		JDPHtmlTag tag = JDPHtmlTag.getTag(new String(src,start,p-start));

		if (isEnd) {
			srcPos = indexOf(">",p)+1;
			endTag(tag);
			return true;
		}

		JDPHtmlTagRef ref = new JDPHtmlTagRef(tag,0,false);
		p = readAttributes(ref,p);
		srcPos = p;
		startTag(tag,ref);
		return true;
	}

	/**
* Reads name=value pairs up to the closing '>' and returns the position after it.
* A value may be in double or single quotes or none. An attribute without a value
* gets its own name as value.
*/
	int readAttributes(JDPHtmlTagRef ref, int p) {
		while (p < src.length) {
			char c = src[p];
			if (c == '>') return p+1;
			if (Character.isWhitespace(c) || c == '/') {
				p++;
				continue;
			}
			int start = p;
			while (p < src.length && !Character.isWhitespace(src[p]) &&
				src[p] != '=' && src[p] != '>' && src[p] != '/') p++;
			if (p == start) {
				// a stray '=' or quote
				p++;
				continue;
			}
			String name = new String(src,start,p-start).toLowerCase();
			while (p < src.length && Character.isWhitespace(src[p])) p++;
			String value = name;
			if (p < src.length && src[p] == '=') {
				p++;
				while (p < src.length && Character.isWhitespace(src[p])) p++;
				if (p < src.length && (src[p] == '"' || src[p] == '\'')) {
					char quote = src[p++];
					start = p;
					while (p < src.length && src[p] != quote) p++;
					value = new String(src,start,p-start);
					if (p < src.length) p++;
				} else {
					start = p;
					while (p < src.length && !Character.isWhitespace(src[p]) && src[p] != '>') p++;
					value = new String(src,start,p-start);
				}
				value = decodeValue(value);
			}
			value = checkValue(name,value);
			if (value != null) ref.setAttribute(name,value);
		}
		return p;
	}

	/**
* Replaces the entities in an attribute value.
*/
	String decodeValue(String value) {
		if (value.indexOf('&') < 0) return value;
		char saveSrc[] = src;
		int savePos = srcPos;
		src = value.toCharArray();
		srcPos = 0;
		StringBuffer out = new StringBuffer(value.length());
		while (srcPos < src.length) {
			if (src[srcPos] == '&') out.append(readEntity());
			else out.append(src[srcPos++]);
		}
		src = saveSrc;
		srcPos = savePos;
		return out.toString();
	}

	/**
* The browser reads colours as "#rrggbb" and compares alignments in lower case.
* Colour names and "#rgb" are turned into "#rrggbb"; a colour that cannot be read
* is left out (null), so that the page still draws.
*/
	String checkValue(String name, String value) {
		if (name.equals("align")) return value.trim().toLowerCase();
		if (!(name.equals("bgcolor") || name.equals("text") || name.equals("link") ||
			name.equals("vlink") || name.equals("alink"))) return value;
		String color = value.trim().toLowerCase();
		for (int i=0;i<colorNames.length;i+=2) {
			if (color.equals(colorNames[i])) return "#"+colorNames[i+1];
		}
		if (color.startsWith("#")) color = color.substring(1);
		for (int i=0;i<color.length();i++) {
			if (Character.digit(color.charAt(i),16) < 0) return null;
		}
		if (color.length() == 3) {
			color = ""+color.charAt(0)+color.charAt(0)+color.charAt(1)+color.charAt(1)+
				color.charAt(2)+color.charAt(2);
		}
		if (color.length() != 6) return null;
		return "#"+color;
	}

	void startTag(JDPHtmlTag tag, JDPHtmlTagRef ref) {
		if (tag.breaks) {
			pendingSpace = false;
			blockStart = true;
		} else if (pendingSpace && !blockStart) {
			// The space before an inline tag stays outside it, e.g. out of a link's underline.
			text.append(' ');
			pendingSpace = false;
		}
		ref.pos = text.length();
		tags.addElement(ref);
		if (tag.hasEnd) openTags.addElement(tag);
		if (tag.id == 33) {
			preDepth++;
			preStart = true;
		}
	}

	/**
* An end tag closes the latest open start tag of the same name and any tag
* opened inside it. One with no open start tag is dropped.
*/
	void endTag(JDPHtmlTag tag) {
		if (tag.noEnd) return;
		if (!tag.hasEnd) {
			addEnd(tag);
			return;
		}
		int i;
		for (i=openTags.size()-1;i>=0;i--) {
			if (((JDPHtmlTag)openTags.elementAt(i)).name.equals(tag.name)) break;
		}
		if (i < 0) return;
		while (openTags.size() > i) {
			JDPHtmlTag open = (JDPHtmlTag)openTags.lastElement();
			openTags.removeElementAt(openTags.size()-1);
			addEnd(open);
		}
	}

	void addEnd(JDPHtmlTag tag) {
		if (tag.breaks) {
			pendingSpace = false;
			blockStart = true;
		}
		tags.addElement(new JDPHtmlTagRef(tag,text.length(),true));
		if (tag.id == 33 && preDepth > 0) {
			preDepth--;
			preStart = false;
		}
	}

	boolean startsWith(int p, String s) {
		if (p+s.length() > src.length) return false;
		for (int i=0;i<s.length();i++) {
			if (src[p+i] != s.charAt(i)) return false;
		}
		return true;
	}

	int indexOf(String s, int from) {
		for (int p=from;p+s.length()<=src.length;p++) {
			if (startsWith(p,s)) return p;
		}
		return -1;
	}
}
