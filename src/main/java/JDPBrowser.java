/*
 * Shows an HTML document inside a scrollable AWT panel. loadHtmlDoc resolves a name against the
 * previous document's directory or the web root, reads it from a file or a URL, and a parser turns
 * it into a byte text plus a list of tags. On every repaint, update replays those tags into an
 * offscreen image: bytesWidth wraps the text and calcTotalWidth measures it for centring, while
 * link rectangles and named-anchor positions are recorded along the way. handleEvent uses those
 * rectangles for clicks and the hand cursor, and changes the scroll offset lastYpos that the next
 * update draws from; lastDoc, lastDocPos and currentLevel hold the back/forward history. InitClass
 * must run first, because it creates the vectors and arrays every other method uses.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPBrowser extends JDPClassLayout 
{
	/**
	 * Copied from JDPUser.classactivated in InitClass; when it is false InitClass returns before
	 * creating any state.
	 */
	static boolean activated=false;
	/**
	 * Vertical scrollbar, created by update the first time the content is taller than the panel or
	 * is already scrolled, then reused and shown or hidden.
	 */
	Scrollbar scrollEast;
	/**
	 * Set by line and page scroll events so that the SCROLL_ABSOLUTE event which may follow them
	 * is ignored once instead of overwriting lastYpos.
	 */
	boolean dropEvent=false;
	/**
	 * Offscreen buffer, its size and its Graphics; update draws everything into gr and copies the
	 * image to the screen in one step, recreating all three when the panel size changes.
	 */
	Image offscreen;
	Rectangle offscreensize;
	Graphics gr;

	/**
	 * Text of the loaded document as bytes; each tag reference's pos is an offset into this array,
	 * and the text between two consecutive offsets is the run drawn before the second tag.
	 */
	byte docText[];
	Vector docTags;
	JDPHtmlTagRef thisTagRef;
	JDPHtmlTag thisTag;
	/**
	 * Per-character advance widths of the current font, indexed by byte value, and the width
	 * available to a line; both are recomputed whenever the font or the indent changes.
	 */
	int widths[],maxWidth;
	/**
	 * Result of the last bytesWidth call: one string per wrapped line, with its pixel width at the
	 * same index in lineWidths and the last index in lineCount.
	 */
	Vector byteLine;
	/**
	 * Layout cursor shared by update and bytesWidth: currYpos is the baseline in panel
	 * coordinates, lastYpos is the scroll offset, and the indents narrow the wrap limit.
	 */
	int lineWidths[],lineCount,currXpos,currYpos,indent,rightIndent,rightBlockIndent,lastYpos;
	Dimension Bounds;
	boolean centerOff;
	/**
	 * Rebuilt on each paint: links holds clickable rectangles, linkDoc the href for the rectangle
	 * at the same index, and linkPos name/y pairs for named anchors.
	 */
	Vector links,linkDoc,linkPos;
	int totalLinks;
	/**
	 * Image cache keyed by resolved source: imageLocArray holds the source strings and imageArray
	 * the image at the same index, null until something stores one there.
	 */
	Vector imageArray,imageLocArray;
	int totalImages;
	
	/**
	 * docName is the name last requested; lastDocPath is the directory prefix that relative names
	 * are resolved against; wwwPath is everything before the third slash, used for names that
	 * start with "/".
	 */
	String docName,lastDocPath,wwwPath;
	String currentDoc;
	/**
	 * History: lastDoc holds the resolved document for each level and lastDocPos the scroll offset
	 * saved for it as a string; currentLevel is the entry shown now.
	 */
	Vector lastDoc,lastDocPos;
	int currentLevel;
	/**
	 * Font stack for nested font-changing tags; element 0 is the base font that each paint starts
	 * from, and currentFontLevel is the next free slot.
	 */
	Vector lastFont;
	int currentFontLevel;
	/**
	 * Fixed-pitch font used for text inside preformatted blocks.
	 */
	Font preFont;
	/**
	 * When false, a load failure only clears the status message and prints nothing.
	 */
	boolean displayErrors=true;
	/**
	 * Bottom of the last right-aligned image; several tags move down past it before starting a new
	 * block, then reset it to 0.
	 */
	int imageBottomPos;
	Date timenow;
	long lastredraw;
	FontMetrics fm;

	/**
	 * Sets up the panel for user u1 and loads docname; the vectors, the font stack and the
	 * fixed-size arrays created here are all needed before update or loadHtmlDoc can run.
	 */
	public void InitClass(JDPUser u1, Panel thisFrame, String docname)
	{
		// Refuse to run unless the class has been activated
		activated=JDPUser.classactivated;
		if (!activated)
		{
			System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
			return;
		}

		user=u1;
		setFont(new Font("TimesRoman", Font.PLAIN, 14));
		setLayout(new BorderLayout());
		targetPanel=thisFrame;
		String fileName=docname;

		preFont=new Font("Courier",Font.PLAIN,12);
		byteLine=new Vector(10,20);
		// Starting capacity for per-line widths; checkLineWidth enlarges it when bytesWidth gets
		// close to the end.
		lineWidths=new int[5000];
		lastDoc=new Vector(10,5);
		lastDocPos=new Vector(10,5);
		lastFont=new Vector(10,5);
		// The panel font becomes the base of the font stack, which update resets to on every
		// paint.
		lastFont.addElement(getFont());
		// Scratch font stack for calcTotalWidth, separate from lastFont so that measuring never
		// disturbs the stack used for drawing.
		saveFont=new Font[500];
		intArray=new int[6];
		imageArray=new Vector(20,50);
		imageLocArray=new Vector(20,50);
		
		// A failed load leaves the panel with no document, and update then draws only the
		// background.
		if (!loadHtmlDoc(fileName)) return;
	}

	/**
	 * Resolves inputName, reads and parses it, and records it in the history at currentLevel. It
	 * returns true when a document was loaded or the same name is already current, and false for
	 * an empty name, a fragment-only name, or any read failure.
	 */
	boolean loadHtmlDoc(String inputName) {
		if (inputName.length()==0) return(false);
		// Asking again for the current name does no reload, so setDocname with the same name only
		// resets the scroll position through its caller.
		if (docName!=null && docName.equals(inputName)) return(true);
		docName=inputName;
		// Backslashes become slashes so that Windows-style names resolve like URL paths.
		inputName=inputName.replace('\\','/');
		String origName=inputName;
		String fileToLoad=origName;
		
		// A name starting with "#" scrolls to an anchor recorded by the last paint and returns
		// false, so no history entry is made; for example "#top" with a stored pair ["top","360"]
		// sets lastYpos to 360. For "page.html#top" the fragment is dropped and the page is loaded
		// from its top.
		int poundSign=inputName.indexOf("#");
		if (poundSign>=0) {
			String findPoundSign=inputName.substring(poundSign+1);
			if (poundSign==0) {
				Vector pos;
				for (int i=0;i<linkPos.size();i++) {
					pos=(Vector)linkPos.elementAt(i);
					if (((String)pos.elementAt(0)).equals(findPoundSign)) {
						lastYpos=Integer.parseInt((String)pos.elementAt(1));
						repaint();
						return(false);
					}
				}
				return(false);
			} else {
				inputName=inputName.substring(0,poundSign);
				origName=inputName;
			}
		}
	
		try {
			InputStream is;
			JDPHtmlDoc doc;
			URL url;
			JDPHtmlParser parser;
			
			if (user.mainmsg!=null) {
				user.mainmsg.setStatusMsg("Loading document...",0);
			}
			if (inputName.startsWith("http")==false) {
				if (inputName.startsWith("/")==false) {
					if (lastDocPath==null) {
						lastDocPath=user.wwwroot;
						wwwPath=user.wwwroot;
					}
					if (inputName.indexOf("/")>0) {
						lastDocPath=lastDocPath+inputName.substring(0,inputName.lastIndexOf("/")+1);
						inputName=inputName.substring(inputName.lastIndexOf("/")+1);
						origName=inputName;
					}
					inputName=lastDocPath+inputName;
				} else {
					inputName=wwwPath+inputName;
				}
			}
			// In executable mode a name with no platform separator is turned into a local path:
			// the part of lastDocPath after user.wwwroot, plus the bare file name, with slashes
			// replaced by File.separator.
			if (JDesignerPro.executable && fileToLoad.indexOf(File.separator)<0) {
				fileToLoad=lastDocPath.substring(user.wwwroot.length())+origName;
				fileToLoad=user.u.replace(fileToLoad,"/",File.separator);
			}
			// lastDocPath becomes the resolved document's directory, so that the next relative
			// link is resolved from here.
			lastDocPath=inputName.substring(0,inputName.lastIndexOf("/")+1);
			wwwPath=inputName.substring(0,inputName.indexOf("/",inputName.indexOf("/",inputName.indexOf("/")+1)+1));
			// Local names in executable mode are read from disk, everything else through
			// URL.openStream; currentDoc keeps the location that was actually opened, and that is
			// what the history stores.
			if (JDesignerPro.executable && origName.substring(0,4).equals("http")==false) {
				is = new FileInputStream(fileToLoad);
				currentDoc=fileToLoad;
			} else {
				url=new URL(inputName);
				is=url.openStream();
				currentDoc=inputName;
			}
			doc=new JDPHtmlDoc();
			// A parser failure is only reported; doc then yields whatever text and tags it holds.
			try {
				parser=new JDPHtmlParser(is,doc);
			} catch (Exception e) {
				System.out.println("Could not open document "+inputName);
				user.mainmsg.setStatusMsg("Could not open document "+inputName,20);
			}
			docText=doc.getText();
			docTags=doc.getTags();
			is.close();
			is=null;
		} catch (Exception e) {
			if (displayErrors) {
				if (user.mainmsg!=null) {
					if (JDesignerPro.executable &&
						(origName==null || origName.length()<=4 || 
						origName.substring(0,4).equals("http")==false)) {
						user.mainmsg.setStatusMsg("Could not locate file "+fileToLoad,20);
						System.out.println("Could not locate file "+fileToLoad);
					} else {
						user.mainmsg.setStatusMsg("Could not locate document "+inputName, 20);
						System.out.println("Could not locate document "+inputName);
					}
				}
			} else {
				user.mainmsg.clearStatusMsg();
			}
			return(false);
		}
		
		if (user.mainmsg!=null) user.mainmsg.clearStatusMsg();
		// Entries above currentLevel are overwritten rather than removed, which is what lets
		// forward reuse them.
		repaint();
		if (lastDoc.size()>currentLevel) lastDoc.setElementAt(currentDoc,currentLevel);
		else lastDoc.addElement(currentDoc);
		return(true);
	}
	
	public String getDocname() {
		return(docName);
	}
	
	/**
	 * Loads a document scrolled to the top and with error messages switched on.
	 */
	public boolean setDocname(String docName) {
		lastYpos=0;
		displayErrors=true;
		return(loadHtmlDoc(docName));
	}
	
	/**
	 * Same as the one-argument form, but showerrors decides whether load failures are reported.
	 */
	public boolean setDocname(String docName, boolean showerrors) {
		lastYpos=0;
		displayErrors=showerrors;
		return(loadHtmlDoc(docName));
	}
	
	/**
	 * Steps back one history level, restoring that level's saved scroll offset; returns false at
	 * level 0 or when the reload fails.
	 */
	public boolean back() {
		if (currentLevel>0) {
			// The scroll offset of the page being left is saved first, so that forward can return
			// to the same place.
			if (lastDocPos.size()>currentLevel) lastDocPos.setElementAt(Integer.toString(lastYpos),currentLevel);
			else lastDocPos.addElement(Integer.toString(lastYpos));
			currentLevel--;
			lastYpos=Integer.parseInt((String)lastDocPos.elementAt(currentLevel));
			// Clearing the path makes resolution restart from user.wwwroot, because the stored
			// name is already the full resolved location.
			lastDocPath=null;
			String docName=(String)lastDoc.elementAt(currentLevel);
			return(loadHtmlDoc(docName));
		} else {
			return(false);
		}
	}

	/**
	 * Steps forward when a later entry exists; a level with no saved offset cannot be parsed, so
	 * the exception is ignored and the page opens at the top.
	 */
	public boolean forward() {
		if (currentLevel+1<lastDoc.size()) {
			lastYpos=0;
			currentLevel++;
			try {
				lastYpos=Integer.parseInt((String)lastDocPos.elementAt(currentLevel));
			} catch (Exception e) {
			}
			lastDocPath=null;
			String docName=(String)lastDoc.elementAt(currentLevel);
			return(loadHtmlDoc(docName));
		} else {
			return(false);
		}
	}
	
	/**
	 * Layout has nothing to arrange beyond the scrollbar; a relayout only triggers a repaint so
	 * that text is wrapped again for the new width.
	 */
	public void layout() {
		repaint();
	}

	/**
	 * Routes painting through update so both paths draw through the offscreen buffer.
	 */
	public synchronized void paint(Graphics g) {
		update(g);
	}
	
	/**
	 * Lays out and draws the whole document on each call, rebuilding link and anchor data, then
	 * sizes the scrollbar from the total height. It is synchronized with handleEvent, which reads
	 * the same fields.
	 */
	public synchronized void update(Graphics g) {
		Rectangle r=bounds();

		// Handle off-screen graphics
		if (offscreen==null || r.width!=offscreensize.width || r.height!=offscreensize.height) {
			try {
				if (r.width<10) r.width=10;
				if (r.height<10) r.height=10;
				offscreen=createImage(r.width,r.height);
			} catch (Exception e) {
				return;
			}
			offscreensize=r;
			if (offscreen==null) return;
			gr=offscreen.getGraphics();
			gr.setFont(getFont());
		}
		// Each paint starts from the base font so that font changes left over from the previous
		// pass or from calcTotalWidth have no effect.
		gr.setFont((Font)lastFont.elementAt(0));
		fm=gr.getFontMetrics();
		
		String tempString;
		indent=8;
		int indentDepth=25;
		int ydepth=fm.getHeight()-1;
		rightBlockIndent=rightIndent=0;
		int lastYdepth=ydepth;
		if (lastYpos<0) lastYpos=0;
		// The first baseline is one line height below a 5-pixel margin, shifted up by the scroll
		// offset: with lastYpos 100 and ydepth 15, currYpos starts at -80, so the content above
		// the view is laid out but not shown.
		currYpos=5-lastYpos+ydepth;
		int lastPos=0;
		// Lowest y that the next block has to clear; image and list handling push it down, and
		// many tags step currYpos down in line-height steps until they pass it.
		int blockYdepth=-lastYpos;
		currXpos=8;
	
		Bounds=size();
	
		gr.setColor(getBackground());
		gr.fillRect(0,0,r.width,r.height);
		gr.setColor(Color.black);
	
		widths=fm.getWidths();
		centerOff=true;
		// nonzero while inside a link
		int inLink=0;
		boolean printing=true;
		int rightIndentSpace=5;
		if (scrollEast!=null && scrollEast.isVisible()) rightIndentSpace=15;
		maxWidth=Bounds.width-rightIndentSpace-indent;
		int secondPos=0;
		// Per-nesting-level list type and item counter, indexed by (indent-5)/25: indent 8 gives
		// level 0, 33 gives 1, 58 gives 2.
		int currentList[]=new int[20];
		int listCount[]=new int[20];
		Color activelinkcolor,visitedlinkcolor,textcolor,linkcolor;
		textcolor=Color.black;
		linkcolor=Color.blue;
		activelinkcolor=Color.magenta;
		visitedlinkcolor=Color.yellow;
		// Click targets are rebuilt from scratch, so handleEvent always hit-tests against what the
		// last paint laid out.
		links=new Vector(300,300);
		linkDoc=new Vector(300,300);
		linkPos=new Vector(300,300);
		totalLinks=0;
		totalImages=0;
		int firstLine=1;
		// nonzero while inside preformatted text
		int pprintType=0;
		int centerWidth=0;
		int drawDone=0;
		String space=" ";
		imageBottomPos=0;
		// Starts as 32 so that a tag 32 at the very top of the document adds no vertical space.
		int prevTag=32;

		// With no document loaded, only the cleared background is drawn.
		if (docTags==null) {
			if (scrollEast!=null) scrollEast.hide();
			gr.setColor(Color.black);
			return;
		}
		// For each tag, the text before it is laid out first in the current state, then the tag
		// changes the state used for the text after it.
		for (int t=0;t<docTags.size();t++) {
			thisTagRef=(JDPHtmlTagRef)docTags.elementAt(t);
			thisTag=thisTagRef.tag;
			// Tags with id 44 are skipped without moving lastPos, so the text before them is drawn
			// together with the text that follows.
			if (thisTag.id==44) continue;

			tempString=new String(docText,0,lastPos,thisTagRef.pos-lastPos);

			// Text is drawn only while the baseline is inside a window around the view; it is
			// still measured, so that positions further down stay right.
			if (currYpos>-bounds().height) drawDone=1;
			if (currYpos>bounds().height+lastYpos) drawDone=0;

			if (currXpos<8 || indent<8) {
				currXpos=indent=8;
			}
			// Preformatted text keeps its own line breaks: each "\n" returns to x 8 and moves down
			// one line of preFont, and each "\t" advances by the width of four spaces.
			if (pprintType!=0) {
				Font textFont=gr.getFont();
				gr.setFont(preFont);
				fm=gr.getFontMetrics();
				int spaceWidth=user.u.StringWidth(gr,space);
				int height=fm.getHeight();
				StringTokenizer st=new StringTokenizer(tempString,"\n\t",true);
				String nextToken;
				while (st.hasMoreTokens()) {
					nextToken=st.nextToken();
					if (nextToken.equals("\n")) {
						currXpos=8;
						currYpos+=height;
						continue;
					}
					if (nextToken.equals("\t")) {
						currXpos+=4*spaceWidth;
						continue;
					}
					if (drawDone!=0) {
						gr.drawString(nextToken,currXpos,currYpos);
						secondPos=user.u.StringWidth(gr,nextToken);
						// A rectangle is added for each drawn token; the href waiting at index
						// totalLinks is then copied one slot on, so linkDoc always holds the
						// active href at the next free index.
						if (inLink!=0) {
							links.addElement(new Rectangle());
							((Rectangle)links.elementAt(totalLinks++)).reshape(currXpos,currYpos-height+3,secondPos,height);
							linkDoc.addElement(linkDoc.elementAt(totalLinks-1));
							if (gr.getFont().isBold()) gr.drawLine(currXpos,currYpos+2,currXpos+secondPos,currYpos+2);
							gr.drawLine(currXpos,currYpos+1,currXpos+secondPos,currYpos+1);
						}
					}
					currXpos+=secondPos;
				}
				gr.setFont(textFont);
				fm=gr.getFontMetrics();
				ydepth=fm.getHeight();
			} else {
				// Wraps the run into byteLine; the return value is the width of its last line,
				// which moves the cursor so the next run continues on that line.
				secondPos=bytesWidth(docText,lastPos,thisTagRef.pos-lastPos);
				if (!centerOff && centerWidth!=0) {
					// A centred run starts at half the spare width: maxWidth 600 and centerWidth
					// 200 put it at x 200, but never left of the indent.
					currXpos=(maxWidth-centerWidth)/2;
					if (currXpos<indent) currXpos=indent;
				}
				if (printing && thisTagRef.pos>lastPos) {
					// On the first line, a font taller than the current line height moves the
					// baseline: ydepth 15 and a height of 30 add 18-15=3 pixels.
					if (fm.getHeight()!=ydepth && firstLine!=0)
						currYpos=currYpos+(int)(0.6*(double)fm.getHeight())-ydepth;
					firstLine=0;
					ydepth=fm.getHeight();

					// Every wrapped line except the last ends by moving down one line and back to
					// the indent; the last one stays open for the text after the tag.
					for (int i=0;i<=lineCount;i++) {
						if (drawDone!=0) {
							gr.drawString((String)byteLine.elementAt(i),currXpos,currYpos);
							if (inLink!=0) {
								links.addElement(new Rectangle());
								((Rectangle)links.elementAt(totalLinks++)).reshape(currXpos,currYpos-ydepth+3,lineWidths[i],ydepth);
								linkDoc.addElement(linkDoc.elementAt(totalLinks-1));
								if (gr.getFont().isBold()) gr.drawLine(currXpos,currYpos+2,currXpos+lineWidths[i],currYpos+2);
								gr.drawLine(currXpos,currYpos+1,currXpos+lineWidths[i],currYpos+1);
							}
						}

						if (i<lineCount) {
							currYpos+=ydepth;
							currXpos=indent;
						}
					}
					// The next block must start at least one line below where this run ended.
					blockYdepth=currYpos+lastYdepth;
					currXpos+=secondPos;
					prevTag=0;
				}
			}
			// The centring width applies only to the run right after the tag that computed it.
			centerWidth=0;
			lastPos=thisTagRef.pos;
	
			switch (thisTag.id) {
				// link or named anchor
				case 1:
					// An href starts link colouring and stores the target in the linkDoc slot for
					// the next rectangle; a name records the anchor's document y (view y plus the
					// scroll offset) less 40, so jumping there leaves a little space above it.
					if (!thisTagRef.isEnd) {
						if (thisTagRef.getAttribute("href")!=null) {
							gr.setColor(linkcolor);
							inLink=1;
							if (linkDoc.size()>totalLinks) linkDoc.setElementAt(thisTagRef.getAttribute("href"),totalLinks);
							else linkDoc.addElement(thisTagRef.getAttribute("href"));
						}
						if (thisTagRef.getAttribute("name")!=null) {
							Vector pos=new Vector();
							pos.addElement(thisTagRef.getAttribute("name"));
							pos.addElement(Integer.toString(currYpos+lastYpos-40));
							linkPos.addElement(pos);
						}
					} else {
						gr.setColor(textcolor);
						inLink=0;
					}
					break;
				case 3:
				case 35:
					// Pushes the current font even when it is already bold, so the matching end
					// tag always pops the right entry.
					Font font=gr.getFont();
					if (!thisTagRef.isEnd) {
						if (lastFont.size()>currentFontLevel)
							lastFont.setElementAt(font,currentFontLevel++);
						else {
							currentFontLevel++;
							lastFont.addElement(font);
						}
						if (!font.isBold()) gr.setFont(new Font(font.getName(),font.getStyle()+Font.BOLD,font.getSize()));
					} else {
						gr.setFont((Font)lastFont.elementAt(--currentFontLevel));
					}
					fm=gr.getFontMetrics();
					widths=fm.getWidths();
					break;
				// page colours
				case 5:
					// Each colour attribute is read only when parseColors accepts it; the
					// background fill covers the area inside the border, over anything drawn so
					// far.
					Color tempBgColor=parseColors(thisTagRef.getAttribute("bgcolor"));
					if (tempBgColor!=null) {
						Color oldColor=gr.getColor();
						gr.setColor(tempBgColor);
						gr.fillRect(1,1,Bounds.width-2,Bounds.height-2);
						gr.setColor(oldColor);
					}
					Color tempTextColor=parseColors(thisTagRef.getAttribute("text"));
					if (tempTextColor!=null) {
						gr.setColor(tempTextColor);
						textcolor=tempTextColor;
					}
					Color tempLinkColor=parseColors(thisTagRef.getAttribute("link"));
					if (tempLinkColor!=null) {
						linkcolor=tempLinkColor;
					}
					Color tempVisitedColor=parseColors(thisTagRef.getAttribute("vlink"));
					if (tempVisitedColor!=null) {
						visitedlinkcolor=tempVisitedColor;
					}
					Color tempActiveColor=parseColors(thisTagRef.getAttribute("alink"));
					if (tempActiveColor!=null) {
						activelinkcolor=tempActiveColor;
					}
					break;
				case 6:
					// Starts a new line unless already at the indent, then measures the text up to
					// the next break tag when centring is on.
					if (currXpos!=indent) {
						currYpos+=lastYdepth;
						currXpos=indent;
					}
					if (centerOff==false) {
						centerWidth=calcTotalWidth(t);
					} else {
						centerWidth=0;
					}
					break;
				case 9:
					// The start records the list type at the current nesting level with its
					// counter at 1; the end moves down at least one line and below blockYdepth.
					if (!thisTagRef.isEnd) {
						currentList[(indent-5)/indentDepth]=thisTag.id;
						listCount[(indent-5)/indentDepth]=1;
					} else {
						currYpos+=ydepth;
						while (currYpos<blockYdepth && lastYdepth>0) currYpos+=lastYdepth;
						blockYdepth=currYpos;
					}
					currXpos=indent;
					break;
				case 10:
					// Moves to a new line below blockYdepth, indented one step, and narrows the
					// wrap width to match.
					currYpos+=lastYdepth;
					while (currYpos<blockYdepth && lastYdepth>0) currYpos+=lastYdepth;
					currXpos=indent+indentDepth;
					maxWidth=Bounds.width-rightIndentSpace-currXpos;
					break;
				case 13:
					while (currYpos<=blockYdepth && lastYdepth>0) currYpos+=lastYdepth;
					currXpos=indent;
					maxWidth=Bounds.width-rightIndentSpace-currXpos;
					break;
				// headings, largest to smallest
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
					// Sizes from 28 down to 10; the start steps back one line and then down by the
					// heading's own height, so the heading's baseline depends on its size.
					int headSize=14;
					if (thisTag.id==15) headSize=28;
					if (thisTag.id==16) headSize=22;
					if (thisTag.id==17) headSize=20;
					if (thisTag.id==18) headSize=15;
					if (thisTag.id==19) headSize=12;
					if (thisTag.id==20) headSize=10;
					
					font=gr.getFont();
					if (!thisTagRef.isEnd) {
						currYpos-=lastYdepth;
						if (lastFont.size()>currentFontLevel)
							lastFont.setElementAt(font,currentFontLevel++);
						else {
							currentFontLevel++;
							lastFont.addElement(font);
						}
						gr.setFont(new Font(font.getName(),Font.BOLD,headSize));
						fm=gr.getFontMetrics();
						ydepth=fm.getHeight();	
						currYpos+=ydepth;
						if (currXpos!=indent)
							while (currYpos<blockYdepth) currYpos+=ydepth;
						if (centerOff) currXpos=indent;
					} else {
						gr.setFont((Font)lastFont.elementAt(--currentFontLevel));
						fm=gr.getFontMetrics();
						ydepth=fm.getHeight();
						if (currXpos!=indent)
							while (currYpos<blockYdepth) currYpos+=ydepth;
						// Closing a heading also resets the indents and moves below any
						// right-aligned image, so the text after it begins at the left margin.
						indent=8;
						rightIndent=0;
						while (imageBottomPos!=0 && currYpos<imageBottomPos && lastYdepth>0) currYpos+=lastYdepth;
						imageBottomPos=0;
						currXpos=indent;
					}
					widths=fm.getWidths();
					break;
				// horizontal rule
				case 22:
					while (imageBottomPos!=0 && currYpos<imageBottomPos && lastYdepth>0) currYpos+=lastYdepth;
					if (currXpos!=indent) {
						imageBottomPos=0;
						currYpos+=8;
						currXpos=indent;
					}
					if (drawDone!=0) {
						Color hrOldColor=gr.getColor();
						Color tempColor=getBackground().darker().darker();
						gr.setColor(tempColor);
						gr.drawLine(currXpos,currYpos,maxWidth,currYpos);
						gr.drawLine(currXpos,currYpos,currXpos,currYpos+2);
						tempColor=getBackground().brighter().brighter();
						gr.setColor(tempColor);
						gr.drawLine(maxWidth,currYpos,maxWidth,currYpos+2);
						gr.drawLine(currXpos,currYpos+2,maxWidth,currYpos+2);
						gr.setColor(hrOldColor);
					}
					// The rule takes one line plus 4 pixels and becomes the new block floor.
					currYpos+=lastYdepth+4;
					blockYdepth=currYpos;
					currXpos=indent;
					break;
				case 24:
					font=gr.getFont();
					if (!thisTagRef.isEnd) {
						if (lastFont.size()>currentFontLevel)
							lastFont.setElementAt(font,currentFontLevel++);
						else {
							currentFontLevel++;
							lastFont.addElement(font);
						}
						// Italic is added to the existing style, and the old font is pushed so the
						// end tag restores it.
						gr.setFont(new Font(font.getName(),font.getStyle()+Font.ITALIC,font.getSize()));
					} else {
						gr.setFont((Font)lastFont.elementAt(--currentFontLevel));
					}
					fm=gr.getFontMetrics();
					widths=fm.getWidths();
					break;
				// image, loaded in the background on first use
				case 25:
					String imgSrc=thisTagRef.getAttribute("src");
					String imgAlign=thisTagRef.getAttribute("align");

					int imgWidth=0;
					int imgHeight=0;
					// Width or height attributes that do not parse are ignored and stay 0.
					if (thisTagRef.getAttribute("width")!=null) {
						try {
							imgWidth=Integer.parseInt(thisTagRef.getAttribute("width"));
						} catch (NumberFormatException e) {
						}
					}
					if (thisTagRef.getAttribute("height")!=null) {
						try {
							imgHeight=Integer.parseInt(thisTagRef.getAttribute("height"));
						} catch (NumberFormatException e) {
						}
					}
					
					if (imgAlign==null) imgAlign="";

					String localSrc=lastDocPath.substring(user.wwwroot.length())+imgSrc;
					localSrc=user.u.replace(localSrc,"/",File.separator);
					// Outside executable mode a relative source is resolved like a link, against
					// wwwPath or lastDocPath; in executable mode the local path built above is
					// used.
					if (!JDesignerPro.executable) {
						if ((imgSrc.substring(0,4).compareTo("http"))!=0) {
							if (imgSrc.substring(0,1).equals("/"))
								imgSrc=wwwPath+imgSrc;
							else
								imgSrc=lastDocPath+imgSrc;
						}
					} else {
						imgSrc=localSrc;
					}
					try {
						try {
							Image bb=null;
							// The first use of a source appends it with a null image and starts a
							// JDPImageLoader thread given its index; until that slot holds an
							// image, the size comes only from the attributes (0 when missing) and
							// nothing is drawn.
							int imgIndex=imageLocArray.indexOf(imgSrc);
							if (imgIndex>=0) {
								bb=(Image)imageArray.elementAt(imgIndex);
							} else {
								imageLocArray.addElement(imgSrc);
								imgIndex=imageLocArray.size()-1;
								imageArray.addElement(null);
								JDPImageLoader loader=new JDPImageLoader(user,this,imgSrc,imgIndex);
								Thread loaderThread=new Thread(loader);
								loaderThread.start();
							}
							if (bb!=null) {
								if (imgWidth==0) imgWidth=bb.getWidth(null);
								if (imgHeight==0) imgHeight=bb.getHeight(null);
							}
							secondPos=imgWidth;
							if (bb!=null && drawDone!=0) {
								if (imgAlign.compareTo("right")!=0 && imgAlign.compareTo("RIGHT")!=0)
									gr.drawImage(bb,currXpos,currYpos-ydepth,imgWidth,imgHeight,null);
								else
									gr.drawImage(bb,maxWidth-secondPos,currYpos-ydepth,imgWidth,imgHeight,null);
							}
							String border=thisTagRef.getAttribute("border");
							if (drawDone!=0 && border!=null && border.compareTo("0")!=0) {
								gr.setColor(linkcolor);
								if (imgAlign.compareTo("right")!=0 && imgAlign.compareTo("RIGHT")!=0)
									gr.drawRect(currXpos,currYpos-ydepth,imgWidth,imgHeight);
								else
									gr.drawRect(maxWidth-secondPos,currYpos-ydepth,imgWidth,imgHeight);
								gr.setColor(textcolor);
							}
							if (drawDone!=0 && inLink!=0) {
								links.addElement(new Rectangle());
								if (imgAlign.compareTo("right")!=0 && imgAlign.compareTo("RIGHT")!=0)
									((Rectangle)links.elementAt(totalLinks++)).reshape(currXpos,currYpos-ydepth,imgWidth,imgHeight);
								else
									((Rectangle)links.elementAt(totalLinks++)).reshape(maxWidth-secondPos,currYpos-ydepth,imgWidth,imgHeight);
								linkDoc.addElement(linkDoc.elementAt(totalLinks-1));
							}
							// No alignment moves past the image; right keeps text clear of it with
							// rightIndent and records its bottom in imageBottomPos; left starts
							// text after it; top and any other value move below it and back to the
							// indent.
							if (imgAlign.equals("")) {
								currYpos=currYpos-lastYdepth+imgHeight;
								currXpos+=secondPos+5;
								blockYdepth=currYpos+lastYdepth;
							} else if (imgAlign.compareTo("right")==0 || imgAlign.compareTo("RIGHT")==0) {
								rightIndent=imgWidth+10;
								blockYdepth=currYpos+lastYdepth-10;
								imageBottomPos=currYpos-ydepth+imgHeight;
							} else if (imgAlign.compareTo("left")==0 || imgAlign.compareTo("LEFT")==0) {
								currXpos=indent+imgWidth;
							} else if (imgAlign.compareTo("top")==0 || imgAlign.compareTo("TOP")==0) {
								currYpos=currYpos-lastYdepth+imgHeight;
								currXpos=indent;
							} else {
								currXpos=indent;
								currYpos=currYpos-lastYdepth+imgHeight;
								blockYdepth=currYpos+imgHeight;
							}
						} catch (Exception e) {
							secondPos=imgWidth;
							e.printStackTrace();
						}
					} catch (Exception e) {
						secondPos=imgWidth;
						e.printStackTrace();
					}
					break;
				// list item: numbered lists get a number, the others a bullet
				case 28:
					while (currYpos<blockYdepth && lastYdepth>0) currYpos+=lastYdepth;
					currXpos=indent;
					if (currentList[(indent-5)/indentDepth]==31) {
						String itemNumber=Integer.toString(listCount[(indent-5)/indentDepth]++)+".";
						gr.drawString(itemNumber,currXpos-user.u.StringWidth(gr,itemNumber)-2,currYpos);
					} else if (currentList[(indent-5)/indentDepth]==39 || currentList[(indent-5)/indentDepth]==29) {
						gr.fillArc(currXpos-13,currYpos-7,6,6,0,360);
					}
					break;
				case 29:
				case 31:
				case 39:
				case 54:
					// Nested lists indent by 25 and record their type at the new level; the end
					// reverses the indent and the width and moves down one line.
					if (!thisTagRef.isEnd) {
						if (currXpos!=indent) {
							while (currYpos<blockYdepth) currYpos+=lastYdepth;
						}
						indent+=indentDepth;
						currentList[(indent-5)/indentDepth]=thisTag.id;
						listCount[(indent-5)/indentDepth]=1;
						maxWidth-=indentDepth;
					} else {
						indent-=indentDepth;
						currYpos+=ydepth;
						maxWidth+=indentDepth;
						blockYdepth=currYpos;
					}
					currXpos=indent;
					break;
				case 32:
					// Runs only when the previous tag was not also 32; it adds vertical space,
					// switches centring on for align="center", clears the right indent, and moves
					// below any right-aligned image.
					if (!thisTagRef.isEnd && prevTag!=32) {
						String align=thisTagRef.getAttribute("align");
						if (align!=null && align.equals("center")) {
							centerOff=false;
							calcTotalWidth(t);
						}
						if (currXpos==indent) {
							while (currYpos<blockYdepth) currYpos+=lastYdepth;
						} else {
							currYpos+=lastYdepth;
						}
						if (centerOff==false) {
							centerWidth=calcTotalWidth(t);
						} else {
							centerWidth=0;
						}
						rightIndent=0;
						currXpos=indent;
						currYpos+=lastYdepth;
						while (imageBottomPos!=0 && currYpos<imageBottomPos && lastYdepth>0) currYpos+=lastYdepth;
						imageBottomPos=0;
					} else if (thisTagRef.isEnd) {
						currXpos=indent;
						centerOff=true;
						centerWidth=0;
					}
					break;
				// preformatted text
				case 33:
					if (!thisTagRef.isEnd) {
						// Switches the text loop to preformatted mode; both start and end return
						// to x 8 on a new line.
						pprintType=1;
						currXpos=8;
						currYpos+=ydepth;
					} else {
						pprintType=0;
						currXpos=8;
						currYpos+=ydepth;
					}
					break;
				case 36:
					// Text between the start and end of tag 36 is neither drawn nor measured.
					printing=thisTagRef.isEnd;
					break;
				case 40:
					while (currYpos<blockYdepth && lastYdepth>0) currYpos+=lastYdepth;
					if (!thisTagRef.isEnd) {
						indent+=indentDepth;
						currXpos=indent;
						rightBlockIndent+=indentDepth;
						maxWidth=Bounds.width-rightIndentSpace-currXpos;
					} else if (indent>=indentDepth) {
						indent-=indentDepth;
						currXpos=indent;
						rightBlockIndent-=indentDepth;
						maxWidth=Bounds.width-rightIndentSpace-currXpos;
					}
					break;
				case 50:
					// Centring is on between the start and end tags; the start measures the text
					// that follows.
					centerOff=thisTagRef.isEnd;
					if (centerOff==true) {
						centerWidth=0;
					} else {
						centerWidth=calcTotalWidth(t);
					}
					break;
				// font face and size
				case 51:
					font=gr.getFont();
					if (!thisTagRef.isEnd) {
						if (lastFont.size()>currentFontLevel)
							lastFont.setElementAt(font,currentFontLevel++);
						else {
							currentFontLevel++;
							lastFont.addElement(font);
						}
						String fontName=thisTagRef.getAttribute("name");
						String fontSize=thisTagRef.getAttribute("size");
						while (currYpos<blockYdepth && lastYdepth>0 && currXpos==indent)
							currYpos+=lastYdepth;
						// Sizes start from 14: "+n" adds 2n, "-n" subtracts 2n, and a plain value
						// below 6 becomes 8+2n, so "3" gives 14, "+2" gives 18 and "-1" gives 12;
						// plain values of 6 or more are used as point sizes.
						int size3=14;
						if (fontSize!=null) {
							if (fontSize.substring(0,1).compareTo("+")==0)
								size3+=(Integer.parseInt(fontSize.substring(1)))*2;
							else if (fontSize.substring(0,1).compareTo("-")==0)
								size3-=(Integer.parseInt(fontSize.substring(1)))*2;
							else {
								size3=Integer.parseInt(fontSize);
								if (size3<6) size3=8+(size3*2);
							}
						}
						if (fontName!=null) {
							Font tempFont2=new Font(fontName,font.getStyle(),size3);
							gr.setFont(tempFont2);
						} else {
							Font tempFont2=new Font(font.getName(),font.getStyle(),size3);
							gr.setFont(tempFont2);
						}
					} else {
						gr.setFont((Font)lastFont.elementAt(--currentFontLevel));
					}
					fm=gr.getFontMetrics();
					widths=fm.getWidths();
					break;
				case 55:
					if (!thisTagRef.isEnd) {
						// The colour comes from the "text" attribute; the end tag goes back to the
						// page text colour.
						Color spanColor=parseColors(thisTagRef.getAttribute("text"));
						if (spanColor!=null) gr.setColor(spanColor);
					} else {
						gr.setColor(textcolor);
					}
					break;
				case 56:
					if (!thisTagRef.isEnd) {
						// Raises the baseline by 3 pixels while open, and the end tag lowers it
						// again.
						currYpos-=3;
					} else {
						currYpos+=3;
					}
					break;
				default:
					break;
			}

			// An end tag 32 keeps the previous value, and tag 5 counts as 32, so a tag 32 right
			// after either adds no space.
			if (thisTag.id!=5)
				prevTag=(thisTag.id==32 && thisTagRef.isEnd) ? prevTag : thisTag.id;
			else
				prevTag=32;
		}

		// Turns the final baseline into the total document height, which both the scrollbar and
		// the scroll limits in handleEvent use.
		currYpos+=lastYpos;

		// The scrollbar stays visible while scrolled, even when the content now fits, so the view
		// can be scrolled back.
		if (currYpos>Bounds.height || lastYpos!=0) {
			if (scrollEast==null) {
				scrollEast=new Scrollbar(Scrollbar.VERTICAL,lastYpos,Bounds.height,0,currYpos);
				add("East",scrollEast);
			}
			scrollEast.move(Bounds.width-14,2);
			scrollEast.resize(12,Bounds.height-4);
			scrollEast.show();
			int weightCompensate=0;
			// For some java.vendor values the scrollbar maximum is reduced by the visible height.
			if (System.getProperty("java.vendor").startsWith("Netscape") ||
				System.getProperty("java.vendor").startsWith("Microsoft")) {
				weightCompensate=Bounds.height;
			}
			scrollEast.setValues(lastYpos,Bounds.height,0,currYpos-weightCompensate);
		} else {
			if (scrollEast!=null) scrollEast.hide();
		}

		// Bevelled border: grey and black on the top and left edges, white and the background
		// colour on the bottom and right.
		gr.setColor(Color.gray);

		gr.drawLine(0,0,Bounds.width,0);
		gr.drawLine(0,0,0,Bounds.height);
		gr.setColor(Color.black);
		gr.drawLine(1,1,Bounds.width-1,1);
		gr.drawLine(1,1,1,Bounds.height-1);
		gr.setColor(Color.white);
		gr.drawLine(Bounds.width-1,0,Bounds.width-1,Bounds.height-1);
		gr.drawLine(0,Bounds.height-1,Bounds.width-1,Bounds.height-1);
		gr.setColor(getBackground());
		gr.drawLine(Bounds.width-2,1,Bounds.width-2,Bounds.height-2);
		gr.drawLine(1,Bounds.height-2,Bounds.width-2,Bounds.height-2);
		gr.setColor(Color.black);

		g.drawImage(offscreen,0,0,Bounds.width,Bounds.height,null);
	}

	// Splits the bytes into lines that fit the current width; fills byteLine and lineWidths
	int bytesWidth(byte bytes[],int startPos,int len) {
		// Wraps at the width left on the current line: the first line's limit also subtracts the
		// cursor's distance from the indent and the right indents. A zero length leaves lineCount
		// at -1, so the caller draws nothing. Bytes outside the width table add no width.
		lineCount=-1;
		int width=0,lastPos=startPos,lastIndex=0,lineXpos=currXpos;
		int currIndex;
		byte tempByte;
		boolean lineBreak=false;
		byteLine=new Vector(10,5);

		for (currIndex=0;currIndex<len;currIndex++) {
			tempByte=bytes[startPos+currIndex];
			if (tempByte>=0 && tempByte<widths.length)
				width+=widths[tempByte];
			// With maxWidth 500, the cursor 100 right of the indent and no right indents, the
			// first line breaks once it is wider than 395.
			if (width>maxWidth-5-(lineXpos-indent)-rightIndent-rightBlockIndent) {
				int tempCurrIndex=startPos+currIndex;
				checkLineWidth();
				lineWidths[lineCount+1]=width;
				// Steps back from the overflow point to the last space so the line breaks between
				// words.
				for (;tempCurrIndex>lastPos && bytes[tempCurrIndex]!=32;tempCurrIndex--) {
					if (bytes[tempCurrIndex]>=0 && bytes[lastPos]<widths.length)
						lineWidths[lineCount+1]=width-widths[bytes[tempCurrIndex]];
				}
				// No space in the line means a hard break right at the overflowing character.
				if (tempCurrIndex==lastPos) {
					lineCount++;
					byteLine.addElement(new String(bytes,0,lastPos,startPos+currIndex-lastPos));
				} else {
					lineCount++;
					byteLine.addElement(new String(bytes,0,lastPos,tempCurrIndex-lastPos));
					while (tempCurrIndex<startPos+len && bytes[tempCurrIndex]==32) tempCurrIndex++;
					currIndex=tempCurrIndex-startPos;
				}
				lastPos=startPos+currIndex;
				// The next line's width starts with its first character, because the loop adds
				// widths from the next index on.
				if (bytes[lastPos]>=0 && bytes[lastPos]<widths.length) width=widths[bytes[lastPos]];
				lastIndex=currIndex+1;
				lineXpos=indent;
				lineBreak=true;
			}
		}
		// Whatever is left after the last break becomes the final line, and its width is the
		// return value.
		if (currIndex-lastIndex>0) {
			if (bytes.length>=lastPos+currIndex-lastIndex+1 && lineBreak) {
				lineCount++;
				byteLine.addElement(new String(bytes,0,lastPos,currIndex-lastIndex+1));
			} else {
				lineCount++;
				byteLine.addElement(new String(bytes,0,lastPos,currIndex-lastIndex));
			}
			lineWidths[lineCount]=width;
		}
		return(width);
	}
	
	Font saveFont[]; 
	
	/**
	 * Adds up the text width from the tag at startIndex up to the next tag 50, 6 or 32, following
	 * the font changes of tags 3, 51 and the heading tags so that each run is measured in its own
	 * font. The starting font is restored at the end, but byteLine, fm and widths are overwritten.
	 */
	int calcTotalWidth(int startIndex) {
		JDPHtmlTagRef thisTag=(JDPHtmlTagRef)docTags.elementAt(startIndex);
		JDPHtmlTag tempTag=thisTag.tag;
		int totalWidth=0;
		int lastPos=thisTag.pos;
		int tempDepth=0;
		int i;
		saveFont[tempDepth]=gr.getFont();
		startIndex++;
		for (i=startIndex;i<docTags.size();i++) {
			JDPHtmlTagRef thisTag2=(JDPHtmlTagRef)docTags.elementAt(i);
			JDPHtmlTag tempTag2=thisTag2.tag;
			int tempWidth=bytesWidth(docText,lastPos,thisTag2.pos-lastPos);
			tempWidth=bytesWidth(docText,lastPos,thisTag2.pos-lastPos);
			totalWidth+=tempWidth;
			if (tempTag2.id==3) {
				Font tempFont=gr.getFont();
				if (!thisTag2.isEnd) {
					saveFont[tempDepth++]=tempFont;
					gr.setFont(new Font(tempFont.getName(),tempFont.getStyle()+Font.BOLD,tempFont.getSize()));
				} else {
					gr.setFont(saveFont[--tempDepth]);
				}
				fm=gr.getFontMetrics();
				widths=fm.getWidths();
			}
			if (tempTag2.id==51) {
				Font tempFont=gr.getFont();
				if (!thisTag2.isEnd) {
					saveFont[tempDepth++]=tempFont;
					String tempName=thisTag2.getAttribute("name");
					String tempString=thisTag2.getAttribute("size");
					int size=14;
					if (tempString!=null) {
						if (tempString.substring(0,1).compareTo("+")==0)
							size+=(Integer.parseInt(tempString.substring(1)))*2;
						else if (tempString.substring(0,1).compareTo("-")==0)
							size-=(Integer.parseInt(tempString.substring(1)))*2;
						else {
							size=Integer.parseInt(tempString);
							if (size<6) size=8+(size*2);
						}
					}
					if (tempName!=null) {
						tempFont=new Font(tempName,tempFont.getStyle(),size);
						gr.setFont(tempFont);
					} else {
						tempFont=new Font(tempFont.getName(),tempFont.getStyle(),size);
						gr.setFont(tempFont);
					}
				} else {
					if (tempDepth>0) tempDepth--;
					gr.setFont(saveFont[tempDepth]);
				}
				fm=gr.getFontMetrics();
				widths=fm.getWidths();
			}
			if (tempTag2.id==15 || tempTag2.id==16 ||
				tempTag2.id==17 || tempTag2.id==18 || tempTag2.id==19 || tempTag2.id==20) {
				int size=14;
				if (tempTag2.id==15) size=28;
				if (tempTag2.id==16) size=22;
				if (tempTag2.id==17) size=20;
				if (tempTag2.id==18) size=15;
				if (tempTag2.id==19) size=12;
				if (tempTag2.id==20) size=10;
				Font tempFont=gr.getFont();
				if (!thisTag2.isEnd) {
					saveFont[tempDepth++]=tempFont;
					gr.setFont(new Font(tempFont.getName(),Font.BOLD,size));
				} else {
					gr.setFont(saveFont[--tempDepth]);
				}
				fm=gr.getFontMetrics();
				widths=fm.getWidths();
			}
			lastPos=thisTag2.pos;
			// A tag with id 50, 6 or 32 ends the measured span after its preceding text is
			// counted.
			if (tempTag2.id==50) i=docTags.size();
			if (tempTag2.id==6) i=docTags.size();
			if (tempTag2.id==32) i=docTags.size();
		}
		gr.setFont(saveFont[0]);
		return(totalWidth);
	}

	/**
	 * Grows lineWidths by copying once lineCount is within 5 of its length, so that bytesWidth can
	 * write at lineCount+1.
	 */
	void checkLineWidth() {
		int tempLineWidths[];
		if (lineCount+5>lineWidths.length) {
			tempLineWidths=lineWidths;
			lineWidths=new int[lineCount+100];
			System.arraycopy(tempLineWidths,0,lineWidths,0,lineCount);
		}
	}

	int intArray[];	
	
	/**
	 * Expects "#rrggbb": reads the six characters after the first and treats each as a hex digit
	 * of either case, e.g. "#1A2b3C" gives (26,43,60). A string shorter than seven characters,
	 * or with a non-hex digit, gives null. intArray is shared, so callers must not overlap;
	 * update is synchronized.
	 */
	Color parseColors(String inputString) {
		if (inputString==null || inputString.length()<7) return(null);
		for (int i=0;i<6;i++) {
			intArray[i]=Character.digit(inputString.charAt(i+1),16);
			if (intArray[i]<0) return(null);
		}
		return(new Color(intArray[0]*16+intArray[1],intArray[2]*16+intArray[3],intArray[4]*16+intArray[5]));
	}

	
	/**
	 * Reports a 10x10 minimum, leaving the real size to the container's layout.
	 */
	public Dimension preferredSize() {
		return minimumSize();
	}
	
	public Dimension minimumSize() {
		return new Dimension(10,10);
	}
	
	/**
	 * Clicks follow link rectangles from the last paint, scroll events change lastYpos and repaint
	 * inside the border, and mouse movement switches the cursor over links. It returns true when
	 * the event was used.
	 */
	public synchronized boolean handleEvent(Event evt) {
		int i;
		int old=lastYpos;
		switch (evt.id) {
			case Event.WINDOW_EXPOSE:
			case Event.WINDOW_MOVED:
				repaint();
				dropEvent=false;
				return(false);
			case Event.MOUSE_UP:
				for (i=0;i<totalLinks;i++) {
					if (links.elementAt(i)!=null &&
						((Rectangle)links.elementAt(i)).inside(evt.x,evt.y)) {
						// An href of "back" (any case) walks back in history; an href equal to the
						// current name only scrolls to the top.
						if (((String)linkDoc.elementAt(i)).toLowerCase().equals("back")) {
							if (back()==false) return(true);
						} else if (((String)linkDoc.elementAt(i)).equals(docName)) {
							// the page is already shown: no history entry
						} else {
							// Following a link opens a new level and saves the scroll offset of
							// the page being left. If the load returns false the level is undone;
							// for a "#name" link that keeps the anchor offset that loadHtmlDoc has
							// just set.
							currentLevel++;
							if (lastDocPos.size()>currentLevel) lastDocPos.setElementAt(Integer.toString(lastYpos),currentLevel-1);
							else lastDocPos.addElement(Integer.toString(lastYpos));
							if (!loadHtmlDoc((String)linkDoc.elementAt(i))) {
								currentLevel--;
								return(true);
							}
						}
						lastYpos=0;
						repaint();
						return(true);
					}
				}
				break;
			case Event.SCROLL_LINE_UP:
				dropEvent=true;
				// A line step is 20 pixels and a page step is the visible height less 10;
				// scrolling up stops at 0.
				lastYpos-=20;
				if (lastYpos<0) lastYpos=0;
				if (old!=lastYpos) repaint(1,1,Bounds.width-2,Bounds.height-2);
				return(true);
			case Event.SCROLL_LINE_DOWN:
				dropEvent=true;
				lastYpos+=20;
				// Scrolling down stops near the end: with a document height of 1000 and a view of
				// 400, lastYpos is limited to 610.
				if (lastYpos>currYpos-Bounds.height) lastYpos=currYpos-Bounds.height+10;
				if (old!=lastYpos) repaint(1,1,Bounds.width-2,Bounds.height-2);
				return(true);
			case Event.SCROLL_PAGE_UP:
				dropEvent=true;
				lastYpos=lastYpos-Bounds.height+10;
				if (lastYpos<0) lastYpos=0;
				if (old!=lastYpos) repaint(1,1,Bounds.width-2,Bounds.height-2);
				return(true);
			case Event.SCROLL_PAGE_DOWN:
				dropEvent=true;
				lastYpos=lastYpos+Bounds.height-10;
				if (lastYpos>currYpos-Bounds.height) lastYpos=currYpos-Bounds.height+10;
				if (old!=lastYpos) repaint(1,1,Bounds.width-2,Bounds.height-2);
				return(true);
			case Event.SCROLL_ABSOLUTE:
				// Skips the absolute event that comes after a line or page event, which already
				// set the offset.
				if (dropEvent) {
					dropEvent=false;
					return(true);
				}
				if (scrollEast!=null) {
					lastYpos=scrollEast.getValue();
				}
				if (lastYpos>currYpos-Bounds.height) lastYpos=currYpos-Bounds.height+10;
				if (old!=lastYpos) repaint(1,1,Bounds.width-2,Bounds.height-2);
				return(true);
			default:
				dropEvent=false;
				if (user.jdpMainWindow!=null) {
					// While the main window shows a wait cursor it is left unchanged; otherwise a
					// hand appears over any link rectangle.
					if (user.jdpMainWindow.getCursorType()==Frame.WAIT_CURSOR) return(false);
					for (i=0;i<totalLinks;i++) {
						if (links.elementAt(i)!=null &&
							((Rectangle)links.elementAt(i)).inside(evt.x,evt.y)) {
							user.jdpMainWindow.setCursor(Frame.HAND_CURSOR);
							return(false);
						}
					}
					user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
				}
				break;
		}
		return(false);
	}
	
}
