import java.util.Hashtable;

/**
* The JDPHtmlTagRef class is one tag found in a page: its kind, whether it is an
* end tag, its attributes, and where it stands in the page's text.
* @see JDPHtmlDoc
* @see JDPHtmlTag
*/
public class JDPHtmlTagRef {

	JDPHtmlTag tag;
	/**
* Byte offset into the text of the JDPHtmlDoc: the text before this tag ends here.
*/
	int pos;
	boolean isEnd;
	Hashtable attributes;

	JDPHtmlTagRef(JDPHtmlTag tag, int pos, boolean isEnd) {
		this.tag = tag;
		this.pos = pos;
		this.isEnd = isEnd;
	}

	/**
* Records an attribute under its lower case name. When a tag names the same
* attribute twice, the first value is kept.
*/
	void setAttribute(String name, String value) {
		if (attributes == null) attributes = new Hashtable();
		name = name.toLowerCase();
		if (!attributes.containsKey(name)) attributes.put(name,value);
	}

	/**
* Returns the value of the attribute, without its quotes, or null when the tag does not have it.
* @param name the attribute name, in any case.
*/
	public String getAttribute(String name) {
		if (attributes == null) return null;
		return (String)attributes.get(name.toLowerCase());
	}
}
