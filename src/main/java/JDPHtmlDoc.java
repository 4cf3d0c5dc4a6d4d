import java.util.Vector;

/**
* The JDPHtmlDoc class holds a page read by JDPHtmlParser: the text with the markup
* taken out, one byte a character, and the tags in page order.
* @see JDPHtmlParser
* @see JDPBrowser
*/
public class JDPHtmlDoc {

	byte text[];
	Vector tags;

	/**
* An empty page: no text and no tags until a parser fills it.
*/
	public JDPHtmlDoc() {
		text = new byte[0];
		tags = new Vector();
	}

	/**
* Returns the text of the page as ISO-8859-1 bytes. Outside preformatted text,
* white space is a single space and no line breaks are left.
*/
	public byte[] getText() {
		return text;
	}

	/**
* Returns the JDPHtmlTagRef objects of the page, in page order. Their positions
* never decrease, and the last one stands at the end of the text.
*/
	public Vector getTags() {
		return tags;
	}
}
