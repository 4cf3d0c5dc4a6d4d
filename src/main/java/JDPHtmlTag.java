import java.util.Hashtable;

/**
* The JDPHtmlTag class describes one kind of HTML tag as JDPBrowser knows it:
* the numeric id the browser acts on, and how JDPHtmlParser treats the tag's
* end tag and the white space around it.
* @see JDPHtmlParser
* @see JDPHtmlTagRef
*/
public class JDPHtmlTag {

	/**
* The number JDPBrowser switches on. 0 stands for a tag the browser does not know.
*/
	int id;
	String name;
	/**
* The end tag closes a start tag that is still open. An end tag with no open start
* is dropped, so the browser's font and indent stacks stay balanced.
*/
	boolean hasEnd;
	/**
* The tag has no content: its end tag, if a page writes one, is dropped
* (the browser would otherwise draw a second rule, bullet or image).
*/
	boolean noEnd;
	/**
* The tag starts a new block: white space before and after it is not drawn.
*/
	boolean breaks;

	static Hashtable tagTable;

	static {
		tagTable = new Hashtable();
		// name, id, end tag closes an open start, no end tag, starts a block
		addTag("a",1,true,false,false);
		addTag("b",3,true,false,false);
		addTag("body",5,false,false,true);
		addTag("br",6,false,true,true);
		addTag("dl",9,true,false,true);
		addTag("dd",10,false,true,true);
		addTag("dt",13,false,true,true);
		addTag("h1",15,true,false,true);
		addTag("h2",16,true,false,true);
		addTag("h3",17,true,false,true);
		addTag("h4",18,true,false,true);
		addTag("h5",19,true,false,true);
		addTag("h6",20,true,false,true);
		addTag("hr",22,false,true,true);
		addTag("i",24,true,false,false);
		addTag("img",25,false,true,false);
		addTag("li",28,false,true,true);
		addTag("menu",29,true,false,true);
		addTag("ol",31,true,false,true);
		// </p> is always passed on: it ends the centring that <p align="center"> starts.
		addTag("p",32,false,false,true);
		addTag("pre",33,true,false,true);
		addTag("strong",35,true,false,false);
		addTag("title",36,true,false,true);
		addTag("ul",39,true,false,true);
		addTag("blockquote",40,true,false,true);
		// comments, <!DOCTYPE ...> and <?...?>
		addTag("!",44,false,true,false);
		addTag("center",50,true,false,true);
		addTag("font",51,true,false,false);
		// an indented list without bullets or numbers
		addTag("dir",54,true,false,true);
		// text in the colour of its "text" attribute
		addTag("span",55,true,false,false);
		// text raised above the baseline
		addTag("sup",56,true,false,false);
		addTag("html",0,false,false,true);
		addTag("head",0,false,false,true);
	}

	JDPHtmlTag(String name, int id, boolean hasEnd, boolean noEnd, boolean breaks) {
		this.name = name;
		this.id = id;
		this.hasEnd = hasEnd;
		this.noEnd = noEnd;
		this.breaks = breaks;
	}

	static void addTag(String name, int id, boolean hasEnd, boolean noEnd, boolean breaks) {
		tagTable.put(name,new JDPHtmlTag(name,id,hasEnd,noEnd,breaks));
	}

	/**
* Returns the tag of this name, in any case. A name the table does not hold
* gets a tag of id 0 that the browser passes over.
* @param name the tag name as written in the page.
*/
	static JDPHtmlTag getTag(String name) {
		name = name.toLowerCase();
		JDPHtmlTag tag = (JDPHtmlTag)tagTable.get(name);
		if (tag == null) tag = new JDPHtmlTag(name,0,false,false,false);
		return tag;
	}
}
