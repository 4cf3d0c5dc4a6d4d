import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;

/** <code>JDPChiselFrameSidePanel</code> implements the outer border of
a <code>JDPChiselFrame</code>.  The <code>JDPChiselFrameSidePanel</code>
implementation is a little bit complicated, because it is used for
four different purposes, depending on where it is placed within the
<code>JDPChiselFrame</code>.  A "South" <code>JDPChiselFrameSidePanel</code>
paints a grey & white 3-d bevel at the bottom of the
<code>JDPChiselFrame</code> window.  A "North" <code>JDPChiselFrameSidePanel</code>
has the same shape, but upside-down.  Either of them can also have a title
painted into the bevel area, when it is placed at the title position.

<p>"West" and "East" <code>JDPChiselFrameSidePanel</code>s are narrow, and
only have one long vertical bevel.
*/

class JDPChiselFrameSidePanel extends Panel {

  /** <br><em>Non-interface</em><br>*/ Image offscreen;

  /** <br><em>Non-interface</em><br>*/ Rectangle offscreensize;

  /** <br><em>Non-interface</em><br>*/ Graphics gr;

  /** <br><em>Non-interface</em><br>*/ Container target;

  /** The <code>JDPChiselFrameSidePanel</code> holds a reference to the <code>JDPUser</code> for whom the <code>JDPChiselFrame</code> was initially created.

  */ JDPUser user;

  /** <br><em>Non-interface</em><br>*/ String orientation;

  /** <br><em>Non-interface</em><br>*/ String panelTitle;

  /** <br><em>Non-interface</em><br>*/ String titlePos;

  /** <br><em>Non-interface</em><br>*/ Rectangle Bounds;

  /** <br><em>Non-interface</em><br>*/ protected FontMetrics fm;

  /** <br><em>Non-interface</em><br>*/ int[] boldWidths;

  /** <br><em>Non-interface</em><br>*/ Font thisFont;

  /** <br><em>Non-interface</em><br>*/ Font lastFont;

  /** <br><em>Non-interface</em><br>*/ int prevTitleHeight;

//--------------------------------------------------------------------------

  /* constructor: determine the specific variables of interest for this
  panel's position within the frame.
  */
  /** <br><em>Non-interface</em><br>*/ public JDPChiselFrameSidePanel(JDPUser user,String orientation,String panelTitle,String titlePos) {

    this.user = user; // save for obtaining boldfont
    this.orientation = orientation;
    this.panelTitle = panelTitle;
    this.titlePos = titlePos;

    Rectangle rectangle = bounds();


    if(orientation.compareTo(titlePos) == 0) {

      setLayout(null);
      // title panel: full width, room for the title
      reshape(0,0,bounds().width,12); // AWT specific
      return;

    } else if(orientation.equals("West")) {
      setLayout(null);
      reshape(0,0,6,rectangle.height); // AWT specific
    }
    if(orientation.equals("East")) {
      setLayout(null);
      reshape(0,0,6,rectangle.height); // AWT specific
    }
    if(orientation.equals("South")) {
      setLayout(null);
      reshape(0,0,rectangle.width,6);
    }
  }
//--------------------------------------------------------------------------
  public void layout() {
    repaint(); // recompute text lengths if title was changed
  }
//--------------------------------------------------------------------------
  /* be fast: don't erase background first, just paint through update()
  */
  public void paint(Graphics graphics)
  {update(graphics);}
//--------------------------------------------------------------------------
  /*
  Paints the bevel (and the title, if this panel holds it) into an
  offscreen image, then copies that image onto the panel to prevent flicker.
  Nothing is painted while the panel has zero width or height.
  */
  public void update(Graphics graphics) {

    Rectangle rectangle = bounds();
    if (rectangle.width != 0 && rectangle.height != 0) {

      if (offscreen == null
      || rectangle.width != offscreensize.width
      || rectangle.height != offscreensize.height)
      {
        if(rectangle.width < 6) rectangle.width = 6;
        if(rectangle.height < 6) rectangle.height = 6;
        offscreen = createImage(rectangle.width,rectangle.height); // AWT specific
        offscreensize = rectangle;
        gr = offscreen.getGraphics();
        gr.setFont(getFont());
      }
      gr.setColor(super.getBackground());
      gr.fillRect(0,0,rectangle.width,rectangle.height);
      gr.setColor(Color.black);
      gr.setColor(super.getForeground());
      if (thisFont == null) {
        if (user != null) {
          thisFont=user.boldFont;
        }
        else {
          // Use this panel's font with bold weight
          thisFont=getFont();
          thisFont= new Font(thisFont.getName(),Font.BOLD,thisFont.getSize());
        }
      }
      gr.setFont(thisFont);
      StringWidth(""); // refreshes the cached font metrics
      if (fm != null && orientation.equals(titlePos)) { // set by StringWidth above; only the title panel holds the title
        int titleHeight = fm.getHeight();
        // relayout the container when the title height changes or doesn't fit
        if (titleHeight != prevTitleHeight && prevTitleHeight != 0
        ||
        titleHeight != this.bounds().height) {
          prevTitleHeight = titleHeight;
            if (target == null) target = getParent();
            target.layout(); // get the title's container to reformat itself
            target.paintAll(target.getGraphics());
          }
          prevTitleHeight = titleHeight;
        }

        Bounds = bounds();
        if (orientation.compareTo("East") == 0) {
          gr.setColor(Color.gray);
          gr.drawLine(Bounds.width-5,0,Bounds.width-5,Bounds.height);
          gr.setColor(Color.white);
          gr.drawLine(Bounds.width-4,0,Bounds.width-4,Bounds.height);
        }
        else
        if (orientation.compareTo("West") == 0) {
          gr.setColor(Color.gray);
          gr.drawLine(3,0,3,Bounds.height);
          gr.setColor(Color.white);
          gr.drawLine(4,0,4,Bounds.height);
        }
        else
        if (orientation.compareTo("South") == 0) {
          gr.setColor(Color.gray);
          gr.drawLine(3,0,3,Bounds.height-3);
          gr.drawLine(Bounds.width-5,0,Bounds.width-5,Bounds.height-4);
          gr.drawLine(4,Bounds.height-4,Bounds.width-4,Bounds.height-4);
          gr.setColor(Color.white);
          gr.drawLine(4,0,4,Bounds.height-4);
          gr.drawLine(Bounds.width-4,0,Bounds.width-4,Bounds.height-3);
          gr.drawLine(3,Bounds.height-3,Bounds.width-4,Bounds.height-3);
          if (orientation.equals(titlePos) && (!panelTitle.equals(""))) {
            gr.setColor(getBackground());
            gr.fillRect(6, Bounds.height-8, (int)(panelTitle.length()*6.0), Bounds.height - 5); // erase space for title changes
            gr.setColor(getForeground());
            gr.drawString(panelTitle,8,Bounds.height-3); // AWT specific
          }
        }
        else
        if (orientation.compareTo("North") == 0) {
          // draw like South, upside-down
          gr.setColor(Color.gray);
          gr.drawLine(3,Bounds.height-7,3,Bounds.height);
          gr.drawLine(Bounds.width-5,Bounds.height-7,Bounds.width-5,Bounds.height);
          gr.drawLine(3,Bounds.height-7,Bounds.width-4,Bounds.height-7);
          gr.setColor(Color.white);
          gr.drawLine(4,Bounds.height-6,4,Bounds.height);
          gr.drawLine(Bounds.width-4,Bounds.height-6,Bounds.width-4,Bounds.height);
          gr.drawLine(4,Bounds.height-6,Bounds.width-5,Bounds.height-6);
          if (orientation.equals(titlePos) && (!panelTitle.equals(""))) {
            gr.setColor(getBackground());
            gr.fillRect(6, Bounds.height-8, StringWidth(panelTitle)+3, Bounds.height - 5); // erase space for title changes
            gr.setColor(getForeground());
            gr.drawString(panelTitle,8,Bounds.height-3); // AWT specific
          }
        }
        graphics.drawImage(offscreen,0,0,null);
      }
    }
//--------------------------------------------------------------------------
  /** Returns the width of <code>s</code> in the offscreen graphics' font.
  The font metrics and character widths are taken from the offscreen
  graphics and cached, and are refreshed whenever its font has changed.
  */
  int StringWidth(String s) {

    if (fm == null ||                         // metrics not fetched yet
      lastFont == null ||                    // or if the lastfont hasn't been initialized yet
      (gr != null && !(gr.getFont().equals(lastFont))) // or if the font has changed
    ) {
      fm = gr.getFontMetrics();
      lastFont = gr.getFont();
      boldWidths = fm.getWidths();
    }
    int workwidth = 0;
    byte[] bytearray = new byte[s.length()];
    s.getBytes(0,s.length(),bytearray,0);
    for (int i=0;i<s.length();i=i+1) {
      workwidth = workwidth + boldWidths[bytearray[i] & 0xff];
    }
    return workwidth;
  }
//--------------------------------------------------------------------------
  public boolean handleEvent(Event event) {

    switch(event.id) {
    case Event.WINDOW_EXPOSE:
      repaint();
      break;
    default:
    }
    return false;
  }
//--------------------------------------------------------------------------
  public Dimension preferredSize(){
    return minimumSize();
  }
//--------------------------------------------------------------------------
  public Dimension minimumSize() {
    Dimension dimension = new Dimension(7, 6);
    // the title panel must be large enough for the title
    if(orientation.equals(titlePos)) {
      int labelminwidth = 20;
      int labelminheight = 14;
      if(boldWidths != null) {
        labelminwidth = StringWidth(panelTitle) + 15;
      }
      if(fm != null) {
        labelminheight = fm.getHeight();
      }
      dimension = new Dimension(labelminwidth,labelminheight);
    }
    return dimension;
  }
} // ==================== end class JDPChiselFrameSidePanel ======
