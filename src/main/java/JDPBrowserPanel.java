/*
 * Loads an HTML-like document, lays its text and tags out onto an off-screen image, and turns
 * clicks on its links into new loads. loadHtmlDoc resolves the name against the current document's
 * directory or the web root, reads it from a URL or a local file, and keeps the parser's text
 * bytes and tag list. update walks that tag list: it wraps each text run with bytesWidth, changes
 * fonts, colours, indents and list markers by tag id, and records link rectangles with their
 * targets. handleEvent tests mouse positions against those rectangles. The scroll offset lastYpos
 * shifts every drawn row and sets the scrollbar range.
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
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

class JDPBrowserPanel extends JDPClassLayout implements Runnable {

  JDPUser user;
  JDPBrowser targetPanel;

  /**
   * Double buffer for update; it is created again only when the panel's size differs from
   * offscreensize.
   */
  Image offscreen;
  Rectangle offscreensize;
  Graphics gr;

  /**
   * Text bytes of the loaded document; each tag's pos is an index into this array.
   */
  byte[] docText;

  /**
   * JDPHtmlTagRef entries in document order; update draws the text between consecutive tag
   * positions and then applies each tag.
   */
  Vector docTags;
  JDPHtmlTagRef thisTagRef;
  JDPHtmlTag thisTag;
  /**
   * Advance widths of the current font, indexed by byte value; refreshed after every font change
   * so bytesWidth measures in the font that will draw.
   */
  int[] widths;
  /**
   * Usable line width in pixels; each open list narrows it by the indent width and each closed
   * list widens it again.
   */
  int maxWidth;
  /**
   * Output of bytesWidth: wrapped lines and their pixel widths in entries 0 to lineCount, with
   * 1000 slots allocated by the constructor.
   */
  String[] byteLine;
  int[] lineWidths;

  /**
   * Index of the last line bytesWidth filled, or -1 when the run produced no line.
   */
  int lineCount;

  int currXpos;
  int currYpos;
  int indent;
  int rightIndent;
  /**
   * Vertical scroll offset in pixels; update shifts the first baseline up by this amount.
   */
  int lastYpos;

  Dimension Bounds;

  /**
   * False while centring is active, that is, between the start and end of tag 50.
   */
  boolean centerOff;

  /**
   * Parallel to linkDoc: a clickable rectangle at each index and, in linkDoc, the target loaded
   * when it is clicked; totalLinks counts the slots used.
   */
  Rectangle[] links;
  String[] linkDoc;
  int totalLinks;

  /**
   * Images kept by their order of appearance in the document; loadHtmlDoc resets this to 100 empty
   * slots.
   */
  Image[] imageArray;
  int totalImages;

  ImageObserver[] observer;

  /**
   * Directory of the current document, ending in "/"; wwwPath holds the scheme and host part of
   * its address.
   */
  String lastDocPath;
  String wwwPath;
  String currentDoc;
  String lastDoc;

  public Date timenow;
  public long lastredraw;

  public FontMetrics fm;

  /**
   * Returns false for an empty name or when the document cannot be opened. On success it replaces
   * docText and docTags, clears the image slots and repaints. Names starting with "http" are used
   * unchanged, names starting with "/" resolve against wwwPath, and other names resolve against
   * lastDocPath.
   */
  public boolean loadHtmlDoc(String docName) {
  
    if (docName.length()==0)
      return false;

    InputStream iStream;

    String saveDocName = docName;
    String filePath = saveDocName;
  
    try { 

      if (user.mainmsg!=null)
        user.mainmsg.setStatusMsg("Loading document...",0);

      // A name shorter than four characters makes substring throw; the outer catch turns that into
      // a false return.
      if (docName.substring(0,4).compareTo("http")!=0) {
        if (docName.substring(0,1).compareTo("/")!=0) {
          // On the first load, both paths are seeded from the user's web root.
          if (lastDocPath==null) {
            lastDocPath=user.wwwroot;
            wwwPath=user.wwwroot;
          }
          docName=lastDocPath+docName;
        }
        else {
          docName=wwwPath+docName;
        }
      }

      if (filePath.indexOf(File.separator)<0) {
        filePath = lastDocPath.substring(user.wwwroot.length())+saveDocName;
        filePath = user.u.replace(filePath,"/",File.separator);
      }

      // The directory is kept with its trailing slash so the next relative name can be appended
      // directly.
      lastDocPath=docName.substring(0,docName.lastIndexOf("/")+1);

      int spos = docName.indexOf("/");
      spos = docName.indexOf("/",spos+1);
      spos = docName.indexOf("/",spos+1);
      wwwPath=docName.substring(0,spos);

      // The document is read over its URL unless this runs as an executable with a non-http name,
      // in which case it is read from the local file.
      if (!JDesignerPro.executable || saveDocName.substring(0,4).equals("http")) {
        URL dataURL=new URL(docName);
        iStream=dataURL.openStream();
        currentDoc=docName;
      }
      else {
        FileInputStream fileStream = new FileInputStream(filePath);
        iStream = (InputStream)fileStream;
        currentDoc=filePath;
      }

      JDPHtmlDoc htmlDoc=new JDPHtmlDoc();

      // A parse failure is only reported; loading continues with whatever text and tags htmlDoc
      // holds.
      try {
        new JDPHtmlParser(iStream,htmlDoc);
      } catch (Exception e) {
        System.out.println("Could not open document "+docName);
        if (user.mainmsg!=null)
          user.mainmsg.setStatusMsg("Could not open document "+docName,20);
      }

      docText=htmlDoc.getText();
      docTags=htmlDoc.getTags();

      iStream.close();

      iStream=null;
    } catch (Exception e) {
      System.out.println("Could not locate document "+docName);
      if (user.mainmsg!=null)
        if (!JDesignerPro.executable || saveDocName.substring(0,4).equals("http"))
          user.mainmsg.setStatusMsg("Could not locate document "+docName,20);
        else
          user.mainmsg.setStatusMsg("Could not locate document "+filePath,20);
      return false;
    }

  // New empty slots are created so that images from the previous document are not reused by their
  // index.
  imageArray = new Image[100];
  observer = new ImageObserver[100];

  if (user.mainmsg!=null)
    user.mainmsg.clearStatusMsg();

  // The scrollbar is hidden here; update shows it again when the content is taller than the panel.
  targetPanel.scrollbar.hide();

  repaint();

  return true;

  }

  /**
   * Adds itself to the centre of targetPanel, paints that panel, then loads the first document. If
   * the load fails, docTags stays null and update draws no content.
   */
  JDPBrowserPanel(JDPUser user, JDPBrowser targetPanel, String loadDocument) {

  this.user=user;
  this.targetPanel=targetPanel;

  setLayout(new BorderLayout());
  setFont(new Font("TimesRoman", Font.PLAIN, 12));
  setBackground(Color.lightGray);

  byteLine = new String[1000];
  lineWidths = new int[1000];

  targetPanel.add("Center",this);

  targetPanel.paintAll(targetPanel.getGraphics());

  if (!loadHtmlDoc(loadDocument))
    return;

  }
  
  /**
   * Returns null for a null value, for fewer than six characters after an optional "#", or when
   * any of the first six characters is not a hex digit. Characters after the sixth are ignored.
   * For example, "#FF8000" pairs up as FF, 80 and 00, giving Color(255,128,0).
   */
  public Color parseColors(String thiscolor) {

  if (thiscolor==null)
    return null;

  if (thiscolor.startsWith("#"))
    thiscolor=thiscolor.substring(1);

  if (thiscolor.length()<6)
    return null;

  int intArray[] = new int[6];

  // six hex digits following an optional leading '#'
  for (int ix=0;;ix++) {

    intArray[ix]=Character.digit(thiscolor.charAt(ix),16);
    if (intArray[ix]<0)
      return null;

    if (ix==5)
      break;

  }

  return new Color(intArray[0]*16+intArray[1],intArray[2]*16+intArray[3],intArray[4]*16+intArray[5]);

  }
  
  /**
   * Keeps index totalLinks+1 writable, because callers store the link target one slot ahead. With
   * length 100, totalLinks 98 returns at once, while totalLinks 99 doubles both arrays to 200.
   */
  private void growLinks() {
    if (totalLinks+1<links.length)
      return;
    Rectangle[] newLinks = new Rectangle[links.length*2];
    String[] newDocs = new String[linkDoc.length*2];
    System.arraycopy(links,0,newLinks,0,links.length);
    System.arraycopy(linkDoc,0,newDocs,0,linkDoc.length);
    links=newLinks;
    linkDoc=newDocs;
  }

  /**
   * Wraps length bytes starting at spos into byteLine and lineWidths, and returns the width of the
   * last line, which the caller adds to currXpos. The first line has maxWidth-5-rightIndent minus
   * the width already used on the current line (currXpos-indent); later lines start at indent.
   * Negative bytes count as zero width.
   */
  public int bytesWidth (byte[] bytes, int spos, int length) {

  lineCount=-1;
  
  int byteWidth=0;
  int lspos=spos;   // line start pos in bytes[]
  int totalCounted=0;   // this many chars since start of doc pos

  int tempCurrXpos=currXpos;

  boolean wrapped=false;

  int ix;

  for (ix=0;ix<length;ix++) {

    int charInt=bytes[spos+ix];

    if (charInt>=0)
      byteWidth+=widths[charInt];

    // On overflow, the scan goes back from the overflowing character to the nearest space after
    // the line start.
    if (byteWidth>maxWidth-5-(tempCurrXpos-indent)-rightIndent) {

      int lpos=spos+ix;

      lineWidths[lineCount+1]=byteWidth;

      while (lpos>lspos && bytes[lpos]!=' ') {
        lineWidths[lineCount+1]=byteWidth-(bytes[lpos]>=0 ? widths[bytes[lpos]] : 0);
        lpos--;
      }

      // When there is no space, the line breaks hard just before the overflowing character.
      if (lpos==lspos)  // if no word break found
        byteLine[++lineCount]=new String(bytes,0,lspos,spos+ix-lspos);
      else {
        // This String constructor with a high byte of 0 maps each byte directly to a char.
        byteLine[++lineCount]=new String(bytes,0,lspos,lpos-lspos);
        // Spaces at the break are skipped so the next line does not start with them.
        while (lpos<spos+length && bytes[lpos]==' ')
          lpos++;
        ix=lpos-spos;
      }

      // The next line starts at the resumed position, and its width restarts with that character's
      // width.
      lspos=spos+ix;

      byteWidth=(bytes[lspos]>=0 ? widths[bytes[lspos]] : 0);
      totalCounted=ix+1;

      tempCurrXpos=indent;
      wrapped=true;

    }

  }

  // Characters left after the last break become the final line.
  if (ix- totalCounted>0) {
    if (bytes.length>lspos+ix-totalCounted+1 && wrapped)
      byteLine[++lineCount]=new String(bytes,0,lspos,ix-totalCounted+1);
    else
      byteLine[++lineCount]=new String(bytes,0,lspos,ix-totalCounted);
    lineWidths[lineCount]=byteWidth;
  }

  return byteWidth;

  }

  public void run()  {

  }

  /**
   * Delegates to update so both painting paths draw through the off-screen buffer.
   */
  public synchronized void paint(Graphics g) {

  update(g);

  }

  public synchronized void update(Graphics g) {

  Rectangle d = bounds();

  // If createImage throws, only a status message is shown and nothing is drawn.
  if (offscreen==null || (d.width!=offscreensize.width || d.height!=offscreensize.height)) {

    try {
      offscreen=createImage(d.width,d.height);
    } catch (Exception e) {
      if (user.mainmsg!=null)
        user.mainmsg.setStatusMsg("Out of Memory. Please increase usable memory",20);
      return;
    }
    offscreensize=d;
    gr=offscreen.getGraphics();
    gr.setFont(getFont());
    }

  // Each repaint starts from TimesRoman 14 whatever the component font is; tags then change it.
  gr.setFont(new Font("TimesRoman", Font.PLAIN, 14));

  fm=gr.getFontMetrics();

  indent=8;
  int indentWidth=20;

  int currHeight=fm.getHeight();
  int regularHeight=currHeight;

  if (lastYpos<0)
    lastYpos=0;

  // First baseline is the top margin of 5 plus one line height, moved up by the scroll offset. For
  // example, lastYpos 100 and height 17 give -78.
  currYpos=5-lastYpos+currHeight;
  int currTpos=0;
  // Block-level tags move currYpos down in steps of regularHeight until it reaches this value;
  // after each drawn run it is set to one line below the run.
  int nextPrintPos=-lastYpos;

  currXpos=8;
  Bounds= size();

  gr.setColor(Color.lightGray);
  gr.fillRect(0,0,d.width,d.height);
  gr.setColor(Color.black);

  widths = fm.getWidths();

  centerOff=true;

  boolean linkOn=false;
  boolean titleOff=true;

  int scrollbarwidth=5;

  // A visible scrollbar reserves 15 pixels instead of 5.
  if (targetPanel.scrollbar.isVisible())
    scrollbarwidth=15;

  maxWidth=Bounds.width-scrollbarwidth-indent;

  int thisWidth=0;

  // One entry per list nesting level, indexed by (indent-5)/indentWidth, so indent 8 maps to 0, 28
  // to 1 and 48 to 2.
  int listType[] = new int[20];
  int itemNumber[] = new int[20];

  Color textColor=Color.black;
  Color linkColor=Color.blue;
  Color vlinkColor=Color.magenta;
  Color alinkColor=Color.yellow;

  // if there is a way to make arrays grow dynamically, make the buffers
  // for saving images grow dynamically

  links = new Rectangle[100];
  // The link arrays are rebuilt on every repaint, so the rectangles follow the current scroll and
  // wrapping.
  linkDoc = new String[100];

  totalLinks=0;
  totalImages=0;

  boolean firstPrint = true;

  if (docTags==null) {
    targetPanel.scrollbar.hide();

    gr.setColor(Color.black);
    return;
  }

  // Each tag ends a text run from currTpos to its pos; the run is drawn first and the tag is
  // applied afterwards.
  for (int ix=0;ix<docTags.size();ix++) {

    thisTagRef=(JDPHtmlTagRef)docTags.elementAt(ix);
    thisTag=thisTagRef.tag;

    // Tag 44 is skipped, and because currTpos is not moved its text joins the next run.
    if (thisTag.id==44)
      continue;

    new String(docText,0,currTpos,thisTagRef.pos-currTpos);

    // Keeps a left margin of at least 8 pixels.
    if (currXpos<8 || indent<8) {
      indent=8;
      currXpos=8;
    }

	if (!centerOff)
	  currXpos=indent;

    thisWidth=bytesWidth(docText,currTpos,thisTagRef.pos-currTpos);

	// While centring, the run starts where its last line's width would be centred, but never left
	// of indent.
	if (!centerOff) {
	  currXpos=(maxWidth-thisWidth)/2;
      if (currXpos<indent)
        currXpos=indent;
	}

    // Text is drawn only outside tag 36 and only when the run is non-empty.
    if (titleOff && thisTagRef.pos>currTpos) {

      // On the first drawn run, a font height that differs from the starting one moves the
      // baseline by 0.6 of the new height minus the old. For example, a new height of 33 over 17
      // gives 19-17, so 2 pixels.
      if (fm.getHeight()!=currHeight && firstPrint)
        currYpos+=(int)(0.6*fm.getHeight())-currHeight;

      firstPrint=false;

      currHeight=fm.getHeight();

      for (int iy=0;iy<=lineCount;iy++) {

        gr.drawString(byteLine[iy],currXpos,currYpos);

        // Each wrapped line of a link gets its own rectangle with its top at baseline-height+3,
        // and the target is copied forward so the next rectangle shares it.
        if (linkOn) {
          growLinks();
          links[totalLinks] = new Rectangle();
          links[totalLinks++].reshape(currXpos,currYpos-currHeight+3,
            lineWidths[iy],currHeight);
          linkDoc[totalLinks]=linkDoc[totalLinks-1];

          if (gr.getFont().isBold())
            gr.drawLine(currXpos,currYpos+2,currXpos+lineWidths[iy],currYpos+2);

          gr.drawLine(currXpos,currYpos+1,currXpos+lineWidths[iy],currYpos+1);

        }

        // Only lines before the last move to a new row; after the last line, x continues on the
        // same row.
        if (iy<lineCount) {
          currYpos+=currHeight;
          currXpos=indent;
        }

        }

      nextPrintPos=currYpos+regularHeight;
      currXpos+=thisWidth;

    }

    currTpos=thisTagRef.pos;

    switch (thisTag.id) {

      // Tag 6 starts a new line unless already at the line start.
      case 6          :  ;
          if (currXpos!=indent) {
            currYpos+=regularHeight;
            currXpos=indent;
          }
          break;

      // Tag 24 sets italic at its start and clears it at its end; the style check stops ITALIC
      // from being added or removed twice.
      case 24         :  ;

          Font thisFont=gr.getFont();

          if (!thisTagRef.isEnd) {

            if (!thisFont.isItalic()) {
              gr.setFont(new Font(thisFont.getName(),thisFont.getStyle()+Font.ITALIC,thisFont.getSize()));
            }
          }
          else {
            if (thisFont.isItalic()) {
              gr.setFont(new Font(thisFont.getName(),thisFont.getStyle()-Font.ITALIC,thisFont.getSize()));
            }
          }

          // Metrics and widths are refreshed so the next bytesWidth call measures in the new font.
          fm=gr.getFontMetrics();
          widths = fm.getWidths();
          break;

      // Tag 3 sets bold at its start; at its end the style drops to plain but keeps italic.
      case 3          :  ;
        Font tFont=gr.getFont();

        if (!thisTagRef.isEnd) {

          if (!tFont.isBold()) {
            gr.setFont(new Font(tFont.getName(),tFont.getStyle()+Font.BOLD,tFont.getSize()));
          }
        }
        else {
          if (tFont.isBold()) {
            gr.setFont(new Font(tFont.getName(),tFont.isItalic() ? Font.ITALIC : Font.PLAIN,tFont.getSize()));
          }
        }

        fm=gr.getFontMetrics();
        widths = fm.getWidths();
        break;

      // Tag 1's start stores its href at slot totalLinks. Its end moves totalLinks on, leaving one
      // null rectangle slot that handleEvent skips.
      case 1          :  ;
        if (!thisTagRef.isEnd) {
          gr.setColor(linkColor);
          linkOn=true;
          growLinks();
          linkDoc[totalLinks]=thisTagRef.getAttribute("href");
        }
        else {
          totalLinks++;
          gr.setColor(textColor);
          linkOn=false;
        }
        break;

      // Tags 15 to 20 each choose a bold size from 28 down to 10. The start moves below the
      // previous block; the end returns to plain 14, resets both indents and adds a blank line.
      case 15         :  ;
      case 16         :  ;
      case 17         :  ;
      case 18         :  ;
      case 19         :  ;
      case 20         :  ;

          int fSize = 14;

          if (thisTag.id==15)
            fSize=28;
          if (thisTag.id==16)
            fSize=22;
          if (thisTag.id==17)
            fSize=20;
          if (thisTag.id==18)
            fSize=15;
          if (thisTag.id==19)
            fSize=12;
          if (thisTag.id==20)
            fSize=10;

          thisFont=gr.getFont();

          if (!thisTagRef.isEnd) {
            while (currYpos<nextPrintPos)
              currYpos+=regularHeight;
            gr.setFont(new Font(thisFont.getName(),Font.BOLD,fSize));
            fm=gr.getFontMetrics();
            currXpos=indent;
          }
          else {
            gr.setFont(new Font(thisFont.getName(),Font.PLAIN,14));
            fm=gr.getFontMetrics();
            if (currXpos==indent)
              while (currYpos<nextPrintPos)
                currYpos+=regularHeight;
            else
              currYpos+=regularHeight;
            indent=8;
            rightIndent=0;
            currXpos=indent;
            currYpos+=regularHeight;
          }

          widths = fm.getWidths();
          break;

      // Text between the start and end of tag 36 is not drawn.
      case 36         :  ;
          titleOff=thisTagRef.isEnd;
          break;

      // List item marker chosen by the enclosing list's type: 31 draws the next number and 39 a
      // 6-pixel dot, each 13 pixels left of the indent.
      case 28         :  ;
          while (currYpos<nextPrintPos && regularHeight>0)
            currYpos+=regularHeight;

          currXpos=indent;

          // numbered list item
          if (listType[(indent-5)/indentWidth]==31) {
            gr.drawString(Integer.toString(itemNumber[(indent-5)/indentWidth]++)+".",currXpos-13,currYpos);
            break;
          }

          // bulleted list item
          if (listType[(indent-5)/indentWidth]==39)
            gr.fillArc(currXpos-13,currYpos-7,6,6,0,360);

          break;

      // Tags 31, 39 and 54 indent by 20 and narrow maxWidth. The start records the list type and
      // numbers items from 1; the end undoes the indent and adds a line.
      case 31         :  ;
      case 39         :  ;
      case 54         :  ;
          if (!thisTagRef.isEnd) {
            indent+=indentWidth;
            listType[(indent-5)/indentWidth]=thisTag.id;
            itemNumber[(indent-5)/indentWidth]=1;
            maxWidth-=indentWidth;
          }
          else {
            indent-=indentWidth;
            currYpos+=regularHeight;
            maxWidth+=indentWidth;
          }
          currXpos=indent;
          break;

      // Tag 32 ends the block like a heading end, then adds a blank line and clears rightIndent.
      case 32      :
          if (currXpos==indent)
            while (currYpos<nextPrintPos)
              currYpos+=regularHeight;
          else
            currYpos+=regularHeight;
          rightIndent=0;
          currXpos=indent;
          currYpos+=regularHeight;
          break;

      // Tag 22 draws a 3-pixel bevelled rule from x=10 to maxWidth, darker than the background on
      // the top and left and brighter on the right and bottom.
      case 22      :

          if (currXpos!=indent) {
             currYpos+=9;
             currXpos=indent;
          }

          Color saveColor=gr.getColor();

          Color thisColor=getBackground();
          thisColor=thisColor.darker();
          thisColor=thisColor.darker();

          gr.setColor(thisColor);

          gr.drawLine(10,currYpos,maxWidth,currYpos);
          gr.drawLine(10,currYpos,10,currYpos+2);

          thisColor=getBackground();
          thisColor=thisColor.brighter();
          thisColor=thisColor.brighter();

          gr.setColor(thisColor);

          gr.drawLine(maxWidth,currYpos,maxWidth,currYpos+2);
          gr.drawLine(10,currYpos+2,maxWidth,currYpos+2);

          gr.setColor(saveColor);

          currYpos+=currHeight+2;
          currXpos=indent;
          break;

      // Tag 5's bgcolor fills the whole buffer inside the frame, covering anything already drawn.
      // Its text colour becomes both the current colour and the colour restored after links, and
      // its link colour applies to later links.
      case 5          :  ;
          thisColor=parseColors(thisTagRef.getAttribute("bgcolor"));

          if (thisColor!=null) {
            setBackground(thisColor);
            Color scolor=gr.getColor();
            gr.setColor(thisColor);
            gr.fillRect(1,1,Bounds.width-2,Bounds.height-2);
            gr.setColor(scolor);
           }

          thisColor=parseColors(thisTagRef.getAttribute("text"));

          if (thisColor!=null) {
            gr.setColor(thisColor);
            textColor=thisColor;
          }

          thisColor=parseColors(thisTagRef.getAttribute("link"));

          if (thisColor!=null)
            linkColor=thisColor;

          thisColor=parseColors(thisTagRef.getAttribute("vlink"));

          if (thisColor!=null)
            vlinkColor=thisColor;

          thisColor=parseColors(thisTagRef.getAttribute("alink"));

          if (thisColor!=null)
            alinkColor=thisColor;

          break;

      // Tag 51 sizes step 2 pixels from 14, so "+2" gives 18, while a plain number below 10 gets 5
      // added, so "3" gives 8. The end returns to TimesRoman 14 and keeps the style.
      case 51         :  ;

          thisFont=gr.getFont();

          if (!thisTagRef.isEnd) {

            String fname = thisTagRef.getAttribute("name");
            String fsize = thisTagRef.getAttribute("size");

            while (currYpos<nextPrintPos && regularHeight>0 && currXpos==indent)
              currYpos+=regularHeight;

            int thisFsize=14;

            if (fsize!=null) {
              if (fsize.substring(0,1).compareTo("+")==0)
                thisFsize=thisFsize+Integer.parseInt(fsize.substring(1))*2;
              else if (fsize.substring(0,1).compareTo("-")==0)
                thisFsize=thisFsize-Integer.parseInt(fsize.substring(1))*2;
              else {
                thisFsize=Integer.parseInt(fsize);
                if (thisFsize<10)
                  thisFsize+=5;
                }

            }

            if (fname!=null) {
              Font newFont=new Font(fname,thisFont.getStyle(),thisFsize);
              gr.setFont(newFont);
            }
            else {
              Font newFont=new Font(thisFont.getName(),thisFont.getStyle(),thisFsize);
              gr.setFont(newFont);
            }
            fm=gr.getFontMetrics();
          }
          else {
            gr.setFont(new Font("TimesRoman",thisFont.getStyle(),14));
            fm=gr.getFontMetrics();
          }

          widths = fm.getWidths();

          break;

      // Tag 25's image location resolves like a document name, or becomes a local file path when
      // running as an executable.
      case 25         :

          String imageLoc = thisTagRef.getAttribute("src");

          String align = thisTagRef.getAttribute("align");

          if (align==null)
            align="";

          String filePath=lastDocPath.substring(user.wwwroot.length())+imageLoc;
          filePath=user.u.replace(filePath,"/",File.separator);

          URL imageUrl=null;

          if (!JDesignerPro.executable) {
            if (imageLoc.substring(0,4).compareTo("http")!=0) {
              if (imageLoc.substring(0,1).equals("/"))
                imageLoc=wwwPath+imageLoc;
              else
                imageLoc=lastDocPath+imageLoc;
              }
          }
          else
            imageLoc=filePath;

          // An empty slot only starts a JDPImageLoader thread for that index; only a filled slot
          // is fetched again and drawn. totalImages advances either way, so each image tag keeps
          // its slot across repaints.
          try {
            try {
              if (imageArray[totalImages]==null) {
                JDPImageLoader p = new JDPImageLoader(user,this,imageLoc,totalImages);
                new Thread(p).start();
              }
              else {

                if (!JDesignerPro.executable) {
                  imageUrl = new URL(imageLoc);
                  imageArray[totalImages]=user.JDesignerPro.getImage(imageUrl);
                }
                else {
                  imageArray[totalImages]=Toolkit.getDefaultToolkit().getImage(filePath);
                }

    		    if (!centerOff)
          		  currXpos=indent;

                thisWidth=imageArray[totalImages].getWidth(observer[totalImages]);

		        if (!centerOff) {
                  currXpos=(Bounds.width-thisWidth)/2;
                  if (currXpos<indent)
                    currXpos=indent;
		        }

              // Right-aligned images sit against maxWidth; every image's top is one line above the
              // current baseline.
              if (align.compareTo("right")==0 || align.compareTo("RIGHT")==0)
                gr.drawImage(imageArray[totalImages],maxWidth-thisWidth,currYpos-regularHeight,observer[totalImages]);
              else
                gr.drawImage(imageArray[totalImages],currXpos,currYpos-regularHeight,observer[totalImages]);

              String borderVal = thisTagRef.getAttribute("border");

              // Any border value other than "0" draws an outline in the link colour.
              if (borderVal!=null && borderVal.compareTo("0")!=0) {
                gr.setColor(linkColor);

                if (align.compareTo("right")==0 || align.compareTo("RIGHT")==0)
                  gr.drawRect(maxWidth-thisWidth,currYpos,imageArray[totalImages].getWidth(observer[totalImages]),
                          imageArray[totalImages].getHeight(observer[totalImages]));
                else
                  gr.drawRect(currXpos,currYpos,imageArray[totalImages].getWidth(observer[totalImages]),
                          imageArray[totalImages].getHeight(observer[totalImages]));

                gr.setColor(textColor);
              }

              if (linkOn) {
                growLinks();
                links[totalLinks] = new Rectangle();
                links[totalLinks++].reshape(currXpos,currYpos,
                  imageArray[totalImages].getWidth(observer[totalImages]),
                  imageArray[totalImages].getHeight(observer[totalImages]));
                linkDoc[totalLinks]=linkDoc[totalLinks-1];
              }

              if (align==null) {
                currXpos=indent;
                currYpos=currYpos+regularHeight+imageArray[totalImages].getHeight(observer[totalImages]);
                nextPrintPos=currYpos+regularHeight;
              }
              else if (align.compareTo("right")==0 || align.compareTo("RIGHT")==0) {
                rightIndent=imageArray[totalImages].getWidth(observer[totalImages]);
                currXpos=indent;
              }
              else if (align.compareTo("left")==0 || align.compareTo("LEFT")==0) {
                indent+=imageArray[totalImages].getWidth(observer[totalImages]);
                currXpos=indent;
              }
              else if (align.compareTo("top")==0 || align.compareTo("TOP")==0) {
                currYpos=currYpos-regularHeight+imageArray[totalImages].getHeight(observer[totalImages]);
                currXpos=indent;
                nextPrintPos=currYpos+regularHeight;
              }
              else {
                currXpos=indent;
                currYpos=currYpos+regularHeight+imageArray[totalImages].getHeight(observer[totalImages]);
                nextPrintPos=currYpos+regularHeight;
              }

            }

            totalImages++;

            } catch (Exception e) {
              e.printStackTrace();
            }

          } catch (Exception e) {
            e.printStackTrace();
          }

        break;

      // Tag 50 turns centring on at its start; its end turns it off and returns x to indent.
      case 50    :
          centerOff=thisTagRef.isEnd;

          if (centerOff)
              currXpos=indent;

          break;

      // Tag 55 sets the colour from its text attribute; its end restores textColor.
      case 55    :
          if (!thisTagRef.isEnd) {
            thisColor=parseColors(thisTagRef.getAttribute("text"));

            if (thisColor!=null)
              gr.setColor(thisColor);
          }
          else
            gr.setColor(textColor);

          break;

      default         :  ;

      }

    }

  // Undoes the scroll shift, giving the full content height.
  currYpos+=lastYpos;

  // The scrollbar's value is the scroll offset, its visible amount is the panel height, and its
  // maximum is the content height minus the panel height plus 10.
  targetPanel.scrollbar.setValues(lastYpos,Bounds.height,0,currYpos-Bounds.height+10);

  // The scrollbar is hidden only when the content fits and the view is not scrolled.
  if (currYpos<=Bounds.height && lastYpos==0) {
    targetPanel.scrollbar.hide();
    gr.setColor(Color.black);
  }
  else {
    targetPanel.scrollbar.reshape(Bounds.width-14,7,12,Bounds.height-4);
    targetPanel.scrollbar.show();
  }

  // Draws a 2-pixel sunken frame, gray and black on the top and left, white and light gray on the
  // right and bottom.
  gr.setColor(Color.gray);

  gr.drawLine(0,0,Bounds.width,0);
  gr.drawLine(0,0,0,Bounds.height);

  gr.setColor(Color.black);

  gr.drawLine(1,1,Bounds.width-1,1);
  gr.drawLine(1,1,1,Bounds.height-1);

  gr.setColor(Color.white);

  gr.drawLine(Bounds.width-1,0,Bounds.width-1,Bounds.height-1);
  gr.drawLine(0,Bounds.height-1,Bounds.width-1,Bounds.height-1);

  gr.setColor(Color.lightGray);

  gr.drawLine(Bounds.width-2,1,Bounds.width-2,Bounds.height-2);
  gr.drawLine(1,Bounds.height-2,Bounds.width-2,Bounds.height-2);

  gr.setColor(Color.black);

  g.drawImage(offscreen,0,0,null);

  }

  /**
   * A mouse-up inside a link rectangle loads its target. "back" in any case reloads lastDoc; other
   * targets first record currentDoc as lastDoc. A successful load scrolls to the top. Other events
   * show a hand cursor over links. Only handled clicks return true.
   */
  public synchronized boolean handleEvent(Event e) {

  switch (e.id) {

  case Event.MOUSE_UP :

    for (int ix=0;ix<totalLinks;ix++) 
      if (links[ix]!=null && links[ix].inside(e.x,e.y)) {
        if (linkDoc[ix].toLowerCase().equals("back")) {
          // If the load fails, the event is consumed without changing the scroll offset.
          if (!loadHtmlDoc(lastDoc))
            return true;
        }
        else {
          lastDoc=currentDoc;
          if (!loadHtmlDoc(linkDoc[ix]))
            return true;
        }
        lastYpos=0;
        repaint();
        return true;
      }

     return false;

  case Event.WINDOW_EXPOSE :  ;
  case Event.WINDOW_MOVED :

    repaint();

    break;

  default :

    if (user.jdpMainWindow==null) {

      return false;
    }
    
    for (int ix=0;ix<totalLinks;ix++) 
      if (links[ix]!=null && links[ix].inside(e.x,e.y)) {    
        user.jdpMainWindow.setCursor(Frame.HAND_CURSOR);
        return false;
      }

    user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);

  }

  return false;


  }

}
