/*
 * Shows styled, editable text by keeping the characters in a hidden TextArea and painting them
 * itself through an offscreen image. Attribute runs are three parallel arrays: startPos gives the
 * character index where each run begins, and font and color give that run's font and color by the
 * same index. update hands each run to bytesWidth, which splits it into lines, fills byteLine,
 * lineWidths and lineIndex, and finds where the cursor and selection fall; update then draws the
 * lines, the selection highlight, the cursor bar, the scrollbars and the border. handleEvent and
 * keyDown change the TextArea text, shift startPos entries, move the cursor and selection or the
 * scroll offsets lastXpos and lastYpos, then clear nothingChanged and call repaint. The mouse and
 * arrow-key code reads lineIndex, lineMousePos and the cursor geometry left by the last paint, so
 * it depends on update having run first.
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
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is rather a hack but in many cases it works quite well.
 *
 * Editing of text is done with a TextArea, all attributes are added via simple String manipulation.
 */
public class JDPRichText extends Panel {
  /**
   * Each constructor copies this flag from JDPUser.classactivated; when it is false the
   * constructor returns before creating the TextArea and the line arrays, leaving them null.
   */
  static boolean activated = true;
  JDPUser user;

  /**
   * Both scrollbars are created lazily by update, the first time their content overflows.
   */
  Scrollbar scrollEast, scrollSouth;
  /**
   * Offscreen buffer, the bounds it was made for, and its Graphics; update rebuilds all three when
   * the panel size changes.
   */
  Image offscreen;
  Rectangle offscreensize;
  Graphics gr;

  /**
   * Stores the document string and the editable, background and foreground settings; the panel
   * paints the text itself rather than showing this component.
   */
  TextArea text;

  /**
   * startPos[i] is where run i begins, and the run extends to startPos[i + 1] or to the text end;
   * the first entry is 0 and the values must ascend.
   */
  int[] startPos;
  int[] length;
  /**
   * font[i] and color[i] style run i, so when set they need at least startPos.length entries; a
   * null array means the panel font or the TextArea foreground is used for every run.
   */
  Font[] font;
  Color[] color;
  /**
   * Internal clipboard shared by Ctrl+C, Ctrl+X and Ctrl+V; it starts empty, so a paste before any
   * copy just deletes the selection.
   */
  String clipBoard = "";

  /**
   * Selection as character indices, from inclusive and to exclusive; equal values mean no
   * selection, and update clamps both to the text length.
   */
  int selectedFrom, selectedTo;
  /**
   * prevCursorPos lets showCursor measure how far the cursor moved horizontally; initcursorPos is
   * the anchor set on mouse press that a drag extends from.
   */
  int cursorPos, prevCursorPos, initcursorPos;
  /**
   * lastpos is the character offset within a line where mouse hit-testing starts; update resets it
   * to 0 before each format.
   */
  int lastpos, lastevtx, lastevty;
  /**
   * Filled by bytesWidth for the run being formatted: the Actual values are pixel offsets inside a
   * line and the Line values are line numbers within the run, with -1 meaning not inside this run.
   */
  int cursorPosActual = -1, cursorPosLine = -1, selectFromActual = -1, selectFromLine = -1, selectToActual = -1, selectToLine = -1;
  /**
   * One byte per character of the text, copied in update for bytesWidth to measure; it starts at
   * 100 KB and is replaced by a larger array when the text is longer.
   */
  byte docText[] = new byte[100 * 1024];

  /**
   * Advance width per character code from the current font's metrics, with entry 9 (tab) replaced
   * by tabWidth.
   */
  int[] widths;
  /**
   * maxWidth is the pixel width available for text, used for wrapping; maxLineWidth is the right
   * edge of the widest line painted, used as the horizontal scroll range.
   */
  int maxWidth, maxLineWidth;
  /**
   * The current run's lines as Strings, rebuilt by every bytesWidth call.
   */
  Vector byteLine;
  /**
   * Fixed 10000-entry tables: widths of the current run's lines, indexed by line within the run.
   */
  int[] lineWidths;
  /**
   * Start character of each line across the whole text, indexed by global line number
   * (linesSoFar).
   */
  int[] lineIndex;
  /**
   * Baseline y of each global line as drawn, including the scroll offset; the mouse handlers scan
   * it to find which line was clicked.
   */
  int[] lineMousePos;
  /**
   * lineCount is the last line index within the current run (count minus one), linesSoFar counts
   * line breaks across all runs, and thisLine is the global line holding the cursor.
   */
  int lineCount, linesSoFar, thisLine;
  /**
   * currXpos and currYpos are the pen position while painting; cursorXpos, cursorYpos and
   * cursorFontHeight record the cursor bar as drawn so the scrolling code can test it against the
   * panel edges.
   */
  int currXpos, currYpos, cursorXpos, cursorYpos, cursorFontHeight;

  /**
   * indent plus indentWidth is the left margin, tabWidth is the spacing of tab stops in pixels,
   * rightIndent is the right margin kept free when wrapping, and southOffset is 14 while the
   * horizontal scrollbar shows, otherwise 0.
   */
  int indent, indentWidth = 4, tabWidth = 28, rightIndent = 10, southOffset;
  /**
   * Horizontal and vertical scroll offsets, subtracted from draw positions; the Return key sets
   * lastXpos to -1 so the key handlers skip horizontal auto-scroll, and update raises any negative
   * value back to 0.
   */
  int lastXpos, lastYpos;
  /**
   * beyondRightBorder is set by bytesWidth when an unwrapped line is too wide, which makes update
   * show the horizontal scrollbar.
   */
  boolean wrapOn = true, beyondRightBorder = false;

  /**
   * Bounds used by the last full paint; a size change compared against it forces a redraw.
   */
  Rectangle Bounds;
  Date timenow;
  long lastredraw;

  /**
   * Cached metrics and the font they belong to, so bytesWidth refetches widths only when the
   * drawing font changes.
   */
  FontMetrics fm;
  Font lastFont;

  /**
   * While nothingChanged is true update only copies the cached image, so every mutator clears it.
   * dropEvent is set by line and page scrolls so the SCROLL_ABSOLUTE event that follows from the
   * same scrollbar is ignored.
   */
  boolean nothingChanged = false, dropEvent = false;

  /**
   * Builds an empty editor with black text on white and a single attribute run starting at 0; font
   * and color stay null, so the defaults are used until setFonts or setColors is called.
   */
  public JDPRichText() {
    activated = JDPUser.classactivated;
    if (!activated) {
      System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
      return;
    }

    text = new TextArea();
    text.setBackground(Color.white);
    text.setForeground(Color.black);
    init();
    setLayout(new BorderLayout());
    byteLine = new Vector(10, 10);
    lineWidths = new int[10000];
    lineIndex = new int[10000];
    lineMousePos = new int[10000];

    startPos = new int[1];
    startPos[0] = 0;
  }

  /**
   * Same setup as the no-argument constructor but keeps the user; the key and mouse handlers call
   * user.u.StringWidth directly, while update falls back to font metrics when user is null.
   */
  public JDPRichText(JDPUser u) {
    activated = JDPUser.classactivated;
    if (!activated) {
      System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
      return;
    }

    user = u;
    text = new TextArea();
    text.setBackground(Color.white);
    text.setForeground(Color.black);
    init();
    setLayout(new BorderLayout());
    byteLine = new Vector(10, 10);
    lineWidths = new int[10000];
    lineIndex = new int[10000];
    lineMousePos = new int[10000];

    startPos = new int[1];
    startPos[0] = 0;
  }

  /**
   * Resets the cursor, the per-run cursor and selection geometry and both scroll offsets;
   * selectedFrom, selectedTo, startPos and the style arrays are left as they are.
   */
  public void init() {
    // Initialize pointers.
    cursorPos = 0;
    prevCursorPos = 0;
    initcursorPos = 0;
    lastpos = 0;
    lastevtx = 0;
    lastevty = 0;
    cursorPosActual = -1;
    cursorPosLine = -1;
    selectFromActual = -1;
    selectFromLine = -1;
    selectToActual = -1;
    selectToLine = -1;
    linesSoFar = 0;
    thisLine = 0;
    currXpos = 0;
    currYpos = 0;
    cursorXpos = 0;
    cursorYpos = 0;
    southOffset = 0;
    lastXpos = 0;
    lastYpos = 0;
    beyondRightBorder = false;
  }

  // **************************************************************************
  // public methods
  // **************************************************************************

  public void setText(String t) {
    // Set the text string.
    init();
    // null is stored as an empty document.
    if (t == null)
      t = ("");
    // Replacing the TextArea text, then the formatText hook, then a forced repaint; startPos is
    // not adjusted to the new text.
    text.setText(t);
    formatText();
    nothingChanged = false;
    repaint();
  }

  public String getText() {
    return text.getText();
  }

  public void setBackground(Color c) {
    text.setBackground(c);
    nothingChanged = false;
    repaint();
  }

  public Color getBackground() {
    return text.getBackground();
  }

  public void setForeground(Color c) {
    text.setForeground(c);
    nothingChanged = false;
    repaint();
  }

  public Color getForeground() {
    return text.getForeground();
  }

  /**
   * The array is kept by reference and the key handlers shift its entries in place as text is
   * edited, so the caller's array changes too.
   */
  public void setPostitions(int[] p) {
    // Set the start positions of subsequent text attributes.  The first entry is 0.
    startPos = p;
    nothingChanged = false;
    repaint();
  }

  public void setFonts(Font[] f) {
    // Set the font for subsequent text attributes.
    font = f;
    nothingChanged = false;
    repaint();
  }

  public void setColors(Color[] c) {
    // Set the color for subsequent text attributes.
    color = c;
    nothingChanged = false;
    repaint();
  }

  public void setEditable(boolean x) {
    text.setEditable(x);
  }

  public boolean isEditable() {
    return text.isEditable();
  }

  /**
   * Returns the raw stored value, which update clamps to the text length only when it next paints.
   */
  public int getSelectionStart() {
    return selectedFrom;
  }

  public int getSelectionEnd() {
    return selectedTo;
  }

  /**
   * Reads the text between the two stored indices, so it relies on selectedFrom not exceeding
   * selectedTo or the text length.
   */
  public String getSelectedText() {
    return text.getText().substring(selectedFrom, selectedTo);
  }

  /**
   * Stores the indices unclamped; update clamps them and bytesWidth locates them on screen at the
   * next paint.
   */
  public void select(int s, int e) {
    selectedFrom = s;
    selectedTo = e;
    nothingChanged = false;
    repaint();
  }

  /**
   * Splices s over the range [from, to) and collapses the selection to from; for example "hello"
   * with ("J", 0, 1) becomes "Jello" with the caret at 0. Attribute positions are not shifted.
   */
  public void replaceText(String s, int from, int to) {
    String t = text.getText();
    t = t.substring(0, from) + s + t.substring(to);
    text.setText(t);
    formatText();
    select(from, from);
  }

  public void setWrap(boolean x) {
    wrapOn = x;
    repaint();
  }

  public boolean getWrap() {
    return wrapOn;
  }

  // Hook called after the text changed; does nothing here.
  public synchronized void formatText() {
  }

  /**
   * Reserves 5 pixels at the top.
   */
  public Insets insets() {
    return new Insets(5, 0, 0, 0);
  }

  /**
   * Nothing is laid out by the layout manager here: update positions and sizes the scrollbars
   * itself on each full paint.
   */
  public void layout() {
    repaint();
  }

  /**
   * Paint goes through update so both paths use the same offscreen image and cache check.
   */
  public void paint(Graphics g) {
    update(g);
  }

  // Redraw the screen through an offscreen image.
  public synchronized void update(Graphics g) {
    // selStartX and selEndX are the pixel span of the selection on the line being drawn; selecting
    // stays true while lines lie inside a selection that began on an earlier line.
    int h, selStartX = -1, selEndX = -1, vendorFix = 0;
    boolean selecting = false;

    // Compares the grandparent container's size with the last painted bounds, so the panel must
    // sit two containers deep; a change there forces a full redraw.
    Rectangle r = getParent().getParent().bounds();
    if (Bounds == null || r.width != Bounds.width || r.height != Bounds.height)
      nothingChanged = false;

    // Fast path: nothing changed since the last full paint, so the cached image is reused.
    if (nothingChanged && offscreen != null) {
      g.drawImage(offscreen, 0, 0, null);
      return;
    }
    nothingChanged = true;

    // Create the offscreen image if it doesn't exist or isn't the right size.
    Bounds = bounds();
    // With a zero-sized panel nothing is drawn; offscreen stays null if it was never made, so the
    // next call does a full paint.
    if (Bounds.width <= 0 || Bounds.height <= 0)
      return;

    // offscreensize refers to the same Rectangle object as Bounds.
    if (offscreen == null || Bounds.width != offscreensize.width || Bounds.height != offscreensize.height) {
      offscreen = createImage(Bounds.width, Bounds.height);
      offscreensize = Bounds;
      gr = offscreen.getGraphics();
      gr.setFont(getFont());
    }

    // The first run's font sets the base line height startHeight and the initial widths table.
    if (font == null)
      gr.setFont(getFont());
    else
      gr.setFont(font[0]);

    fm = gr.getFontMetrics();
    widths = fm.getWidths();
    widths[9] = tabWidth;
    lastFont = gr.getFont();
    int startHeight = h = fm.getHeight();

    if (lastXpos < 0)
      lastXpos = 0;
    if (lastYpos < 0)
      lastYpos = 0;

    // The first baseline sits one line height down, shifted up by the vertical scroll; the x start
    // is the left margin shifted by the horizontal scroll.
    currYpos = -lastYpos + h;
    currXpos = -lastXpos + indent + indentWidth;

    // Clear offscreen image.
    gr.setColor(text.getBackground());
    gr.fillRect(0, 0, Bounds.width, Bounds.height);
    if (color == null)
      gr.setColor(text.getForeground());
    else
      gr.setColor(color[0]);

    // Keeps 15 pixels free for a visible vertical scrollbar, otherwise 5. Example: width 300,
    // indent 0, bar visible gives maxWidth 300 - 15 - 4 = 281, and bytesWidth wraps a line
    // starting at the margin once it passes 281 - 10 = 271.
    int scrollSlop = 5;
    if (scrollEast != null && scrollEast.isVisible())
      scrollSlop = 15;
    maxWidth = Bounds.width - scrollSlop - (indent + indentWidth);
    maxLineWidth = 0;

    // prevLength is the start of the current run; flag stays true until the first non-empty run,
    // which is the only one allowed to shift the first baseline.
    int prevLength = 0;
    boolean flag = true;
    beyondRightBorder = false;

    // Prepare text for display.
    int pixelLength = 0;
    String cut = text.getText();
    // Copies the low byte of each char into docText. The buffer grows to fit the text, and chars
    // above 255 keep only their low byte.
    if (cut.length() > docText.length)
      docText = new byte[cut.length()];
    cut.getBytes(0, cut.length(), docText, 0);

    lastpos = 0;
    // These clamps keep the cursor and selection within [0, text length], so bytesWidth can match
    // them to character positions and the substring calls stay in range.
    if (cursorPos < 0)
      cursorPos = 0;
    if (selectedFrom < 0)
      selectedFrom = 0;
    if (selectedTo < 0)
      selectedTo = 0;
    if (selectedTo > cut.length())
      selectedTo = cut.length();
    if (selectedFrom > cut.length())
      selectedFrom = cut.length();
    if (cursorPos > cut.length())
      cursorPos = cut.length();
    if (cursorPos < lastpos)
      lastpos = cursorPos - 1;
    if (lastpos < 0)
      lastpos = 0;
    selStartX = -1;
    selEndX = -1;

    // Format text.
    linesSoFar = 0;
    // With wrapping there is nothing to scroll sideways, so the horizontal offset resets.
    if (wrapOn)
      lastXpos = 0;
    // Each pass formats one run over [startPos[att], nextpos); for example startPos {0, 5} on a
    // 12-character text gives runs 0..5 and 5..12.
    for (int att = 0; att < startPos.length; att++) {
      int nextpos;
      if (att < startPos.length - 1)
        nextpos = startPos[att + 1];
      else
        nextpos = cut.length();
      if (font == null)
        gr.setFont(getFont());
      else
        gr.setFont(font[att]);
      if (color == null)
        gr.setColor(text.getForeground());
      else
        gr.setColor(color[att]);

      // Write all lines to the screen one by one.
      boolean first = true;
      // currXpos carries over from the previous run's last line, so a run that begins mid-line
      // continues on that line; it is only raised to the left margin.
      if (currXpos < indent + indentWidth)
        currXpos = indent + indentWidth;
      // bytesWidth rebuilds byteLine and lineWidths for this run only, records the run's line
      // starts into lineIndex, locates cursor and selection, and returns the width of the run's
      // last line.
      pixelLength = bytesWidth(docText, prevLength, nextpos - prevLength);

      // Empty runs produce no lines and draw nothing.
      if (nextpos > prevLength) {
        // If the font-size differs on the first chunk, change the y start position accordingly.
        if (fm.getHeight() != h && flag)
          currYpos = currYpos + ((int) ((double) .6 * fm.getHeight())) - h;
        // Example for the adjustment above: base height 16 and a first run of height 30 move the
        // baseline by (int)(0.6 * 30) - 16 = 2 pixels.
        flag = false;
        // From here h is this run's line height, used for line spacing and the selection and
        // cursor heights.
        h = fm.getHeight();

        for (int line = 0; line <= lineCount; line++) {

          // Run through the lines.
          int selectedPixelStart = 0;
          lineMousePos[linesSoFar - (lineCount - line)] = currYpos;

          // A line fully inside a selection that started earlier is highlighted from 0 to its
          // width.
          if (selecting) {
            selStartX = 0;
            selEndX = lineWidths[line];
          }
          // selectedPixelStart is a character offset, not pixels: run start and each earlier line
          // plus its break character are subtracted from selectedFrom. Example: selectedFrom 12 in
          // run 0 after a 5-character first line gives 12 - 6 = 6.
          if (selectFromLine == line) {
            selStartX = selectFromActual;
            selecting = true;
            selEndX = lineWidths[line];
            selectedPixelStart = selectedFrom;
            if (att > 0)
              selectedPixelStart = selectedPixelStart - startPos[att];
            if (line > 0)
              for (int q = 0; q < line; q++)
                selectedPixelStart = selectedPixelStart - ((String) byteLine.elementAt(q)).length() - 1;
          }
          if (selectToLine == line)
            selEndX = selectToActual;

          // Display one line on-screen.
          if (first) {
            // The tab check is made on the whole text, so when any tab exists every line is drawn
            // token by token.
            if (cut.indexOf("\t") >= 0) {
              // There is at least one tab in the string.
              StringTokenizer st = new StringTokenizer((String) byteLine.elementAt(line), "\t", true);
              int currXposStart = currXpos;
              while (st.hasMoreTokens()) {
                String stt = st.nextToken();
                if (stt.equals("\t")) {
                  // Tab stops are measured from the left margin: with indent 0, indentWidth 4 and
                  // tabWidth 28, x 40 becomes 36, then (36 / 28 + 1) * 28 = 56, then 60.
                  currXpos = currXpos - indentWidth - indent;
                  currXpos = ((currXpos / tabWidth) + 1) * tabWidth + indentWidth + indent;
                }
                else {
                  // Carriage returns are drawn as spaces so they take up no glyph.
                  gr.drawString(stt.replace('\r', ' '), currXpos - lastXpos, currYpos);
                  currXpos += user != null ? user.u.StringWidth(gr, stt) : gr.getFontMetrics().stringWidth(stt);
                }
              }
              // The pen x is restored after drawing the tokens; the run's end position is applied
              // later from pixelLength.
              currXpos = currXposStart;
            }
            // There are no tabs in the string.
            else
              gr.drawString(((String) byteLine.elementAt(line)).replace('\r', ' '), currXpos - lastXpos, currYpos);

            // Highlight the selection.
            if (selStartX < selEndX && selecting) {
              // The highlight is drawn into a separate image exactly as wide as the selected span:
              // black background with white text, then copied over the line; this local image
              // shadows the offscreen field.
              Image offscreen = createImage(selEndX - selStartX, h);
              Graphics gra = offscreen.getGraphics();
              gra.setColor(Color.black);
              gra.fillRect(0, 0, selEndX - selStartX, h);

              if (font == null)
                gra.setFont(getFont());
              else
                gra.setFont(font[att]);
              gra.setColor(Color.white);
              if (selectedPixelStart < 0)
                selectedPixelStart = 0;

              if (cut.indexOf("\t") >= 0) {
                // There is at least one tab in the string.
                int tabStart;
                // Only the text from the selection start is redrawn, with tab stops computed
                // relative to the line's x so they line up with the normal text.
                StringTokenizer st = new StringTokenizer(((String) byteLine.elementAt(line)).substring(selectedPixelStart), "\t", true);
                tabStart = 0;
                while (st.hasMoreTokens()) {
                  String stt = st.nextToken();
                  if (stt.equals("\t"))
                    tabStart = (((tabStart + currXpos + selStartX) / tabWidth) + 1) * tabWidth - currXpos - selStartX + 4;
                  else {
                    // The baseline is h - 4 inside the small image, and it is placed at currYpos -
                    // h + 4, so both baselines coincide.
                    gra.drawString(stt.replace('\r', ' '), tabStart, h - 4);
                    tabStart += user != null ? user.u.StringWidth(gra, stt) : gra.getFontMetrics().stringWidth(stt);
                  }
                }
              }
              // There are no tabs in the string.
              else
                gra.drawString(((String) byteLine.elementAt(line)).substring(selectedPixelStart).replace('\r', ' '), 0, h - 4);

              // Positioned at the selection's pixel start within the line, minus the horizontal
              // scroll.
              gr.drawImage(offscreen, currXpos + selStartX - lastXpos, currYpos - h + 4, null);
            }
          }

          // The selection ends on this line, so highlighting stops for the lines that follow.
          if (selectToLine == line) {
            selStartX = -1;
            selEndX = -1;
            selecting = false;
          }

          // If the cursor is in the current line display it.
          if (cursorPosLine == line) {
            // The cursor position is recorded even when the text is not editable, because
            // showCursor and the arrow keys use thisLine and the cursor geometry.
            thisLine = linesSoFar - (lineCount - line);
            Font f;
            if (font == null)
              f = getFont();
            else
              f = font[att];
            Font cursorFont = new Font(f.getName(), Font.BOLD, f.getSize() + 2);
            gr.setFont(cursorFont);
            gr.setColor(text.getForeground());
            // Cursor bar x is the line start plus the pixel offset found by bytesWidth, minus the
            // scroll, one pixel left of the character.
            cursorXpos = currXpos + cursorPosActual - lastXpos - 1;
            cursorYpos = currYpos - h + 4;
            cursorFontHeight = h;
            if (isEditable())
              gr.fillRect(cursorXpos, cursorYpos, 1, h);

            if (font != null)
              gr.setFont(font[att]);
            else
              gr.setFont(getFont());
            if (color != null)
              gr.setColor(color[att]);
            else
              gr.setColor(text.getForeground());
          }

          // Tracks the widest right edge so the horizontal scrollbar range covers every line.
          if (lineWidths[line] + currXpos > maxLineWidth)
            maxLineWidth = lineWidths[line] + currXpos;
          // The pen moves down only between lines of a run, so the next run continues on this
          // run's last line.
          if (line < lineCount) {
            currYpos += h;
            currXpos = indent + indentWidth;
          }
        }
        // After this h holds startHeight plus the run height; the end-of-text cursor below
        // subtracts startHeight again to recover the run height.
        h += startHeight;
        // The pen moves past the last line's width so the next run starts where this one ended.
        currXpos += pixelLength;

        // If the cursor is outside the text - display it at the end.
        if (cursorPosLine > lineCount) {
          thisLine = linesSoFar;
          Font f;
          if (font == null)
            f = getFont();
          else
            f = font[att];
          Font cursorFont = new Font(f.getName(), Font.BOLD, f.getSize() + 2);
          gr.setFont(cursorFont);
          gr.setColor(text.getForeground());

          cursorXpos = indent + indentWidth + cursorPosActual - lastXpos - 1;
          cursorYpos = currYpos + 4;
          cursorFontHeight = h - startHeight;
          gr.fillRect(cursorXpos, cursorYpos, 1, h - startHeight);

          if (font != null)
            gr.setFont(font[att]);
          else
            gr.setFont(getFont());
          if (color != null)
            gr.setColor(color[att]);
          else
            gr.setColor(text.getForeground());
        }
      }
      prevLength = nextpos;
    }

    // Deal with the scrollbars.
    currYpos = currYpos + lastYpos;
    // The horizontal bar is shown only when not wrapping and some line overflows or the view is
    // already scrolled sideways.
    if ((beyondRightBorder || lastXpos != 0) && !wrapOn) {
      if (scrollSouth == null) {
        scrollSouth = new Scrollbar(Scrollbar.HORIZONTAL, 0, 100, 0, 100);
        add(scrollSouth);
      }
      scrollSouth.move(2, Bounds.height - 14);
      scrollSouth.resize(Bounds.width - 16, 12);
      scrollSouth.show();

      // On the Java vendors named in this check, the visible amount is subtracted from the
      // scrollbar maximum; other runtimes get the full content width.
      vendorFix = 0;
      if (System.getProperty("java.vendor").startsWith("Netscape") || System.getProperty("java.vendor").startsWith("Microsoft"))
        vendorFix = Bounds.width;
      // Arguments are value, visible amount, minimum and maximum, so the thumb sits at lastXpos
      // over a width of maxLineWidth.
      scrollSouth.setValues(lastXpos, Bounds.width, 0, maxLineWidth - vendorFix);
      southOffset = 14;
    }
    else {
      if (scrollSouth != null)
        scrollSouth.hide();
      southOffset = 0;
    }

    // The vertical bar appears when the content is taller than the panel or is scrolled; otherwise
    // it is disabled rather than hidden.
    if (currYpos > Bounds.height || this.lastYpos != 0) {
      if (scrollEast == null) {
        scrollEast = new Scrollbar(Scrollbar.VERTICAL, 0, 100, 0, 100);
        add(scrollEast);
      }
      vendorFix = 0;
      if (System.getProperty("java.vendor").startsWith("Netscape") || System.getProperty("java.vendor").startsWith("Microsoft"))
        vendorFix = Bounds.height;
      scrollEast.setValues(this.lastYpos, Bounds.height, 0, currYpos + southOffset - vendorFix);
      scrollEast.enable();
      if (scrollSouth != null && scrollSouth.isVisible()) {
        scrollEast.move(Bounds.width - 14, 2);
        scrollEast.resize(12, Bounds.height - 16);
      }
      else {
        scrollEast.move(Bounds.width - 14, 2);
        scrollEast.resize(12, Bounds.height - 4);
      }
    }
    else {
      if (scrollEast != null)
        scrollEast.disable();
    }

    // Fills the corner square where the two scrollbars meet.
    if (scrollEast != null && scrollSouth != null && scrollEast.isVisible() && scrollSouth.isVisible()) {
      gr.setColor(getBackground());
      gr.fillRect(Bounds.width - 14, Bounds.height - 14, 13, 13);
    }

    // Draw border lines.
    gr.setColor(Color.gray);
    // Gray and black lines along the top and left, white and background along the bottom and
    // right, give a sunken frame.
    gr.drawLine(0, 0, Bounds.width, 0);
    gr.drawLine(0, 0, 0, Bounds.height);
    gr.setColor(Color.black);
    gr.drawLine(1, 1, Bounds.width - 1, 1);
    gr.drawLine(1, 1, 1, Bounds.height - 1);
    gr.setColor(Color.white);
    gr.drawLine(Bounds.width - 1, 0, Bounds.width - 1, Bounds.height - 1);
    gr.drawLine(0, Bounds.height - 1, Bounds.width - 1, Bounds.height - 1);
    gr.setColor(getBackground());
    gr.drawLine(Bounds.width - 2, 1, Bounds.width - 2, Bounds.height - 2);
    gr.drawLine(1, Bounds.height - 2, Bounds.width - 2, Bounds.height - 2);
    gr.setColor(Color.black);

    // Display all the stuff on the real screen.
    g.drawImage(offscreen, 0, 0, Bounds.width, Bounds.height, null);

    // An unset line index entry after the last line is zero; set it to the text length so it marks the end.
    if (lineIndex[linesSoFar + 1] == 0)
      lineIndex[linesSoFar + 1] = cut.length();
  }

  // Run through each character of the input text and analyse.
  // byteLine:  The text will be divided into lines here.
  // lineWidths:  The width of each line.
  // lineIndex:  The character index where each line starts.
  // lineCount:  The number of lines found minus one.
  // xPos:  The x start position of the current line.
  // Returns the width of the last line.
  int bytesWidth(byte t[], int startPos, int len) {
    // ln is the start index of the current line and xPos is the x where that line began, which is
    // currXpos for the first line and the margin after any break. Tabs and wrapping are measured
    // relative to xPos; for example a line starting at the margin with width 40 and tabWidth 28
    // moves to (40 / 28 + 1) * 28 = 56 at a tab.
    int i, breakPos, lineWidth = 0, lineLength = 0, ln = startPos, xPos;

    lineCount = -1;
    byteLine = new Vector(10, 50);
    xPos = currXpos;
    lineLength = 0;
    cursorPosActual = -1;
    cursorPosLine = -1;
    selectFromActual = -1;
    selectFromLine = -1;
    selectToActual = -1;
    selectToLine = -1;

    // The font is compared by reference, so switching to an equal but different Font object still
    // refetches the widths.
    if (gr.getFont() != lastFont) {
      fm = gr.getFontMetrics();
      widths = fm.getWidths();
      widths[9] = tabWidth;
      lastFont = gr.getFont();
    }

    // Run through each character string.
    lineIndex[0] = 0;
    // Widths are summed one byte at a time from the cached table, so per-pair kerning is not
    // applied.
    for (i = 0; i < len; i++) {

      // Get the current byte; negative (non-ASCII) bytes add no width.
      byte c = t[startPos + i];

      // First check if the cursor is in the current line and if so point to it.
      if (cursorPos == i + startPos) {
        cursorPosActual = lineWidth;
        cursorPosLine = lineCount + 1;
      }

      // First check if the selection start is in the current line and if so point to it.
      if (selectedFrom == i + startPos) {
        selectFromActual = lineWidth;
        selectFromLine = lineCount + 1;
      }

      // First check if the selection end is in the current line and if so point to it.
      if (selectedTo == i + startPos) {
        selectToActual = lineWidth;
        selectToLine = lineCount + 1;
      }

      // A newline closes the line without itself, and the next line starts after it; its start
      // goes to lineIndex at the next global line number.
      if (c == 10) {
        // The byte-array String constructor with high byte 0 turns each byte back into a char from
        // 0 to 255.
        byteLine.addElement(new String(t, 0, ln, i + startPos - ln));
        lineCount++;
        ln = i + startPos + 1;
        lineIndex[++linesSoFar] = ln;
        lineWidths[lineCount] = lineWidth;
        lineWidth = 0;
        lineLength = i + 1;
        xPos = indent + indentWidth;
      }
      else if (c == 13) {
        // A carriage return adds no width.
      }
      // If the character is a TAB compute the necessary spaces to jump the tab.
      else if (c == 9)
        lineWidth = ((lineWidth + (xPos - indent - indentWidth)) / tabWidth + 1) * tabWidth - (xPos - indent - indentWidth);
      else if (c >= 0)
        lineWidth = lineWidth + widths[c];

      // If word wrap is on and we wrap the line.
      if (wrapOn) {
        // The limit shrinks by how far right the line started, so a line continuing after an
        // earlier run wraps sooner.
        if (lineWidth > maxWidth - (xPos - indent - indentWidth) - rightIndent) {
          // Scans backward from the current character to the nearest space or tab, subtracting
          // each scanned character's width from the width recorded for the line being closed.
          breakPos = startPos + i;
          lineWidths[lineCount + 1] = lineWidth;
          while (breakPos > ln) {
            // Search back for a blank or tab.
            if (t[breakPos] == ' ' || t[breakPos] == '\t')
              break;
            lineWidths[lineCount + 1] = lineWidth - (t[breakPos] < 0 ? 0 : widths[t[breakPos]]);
            breakPos--;
          }
          // No blank on the line: it is cut before the current character, which begins the next
          // line.
          if (breakPos == ln) {
            byteLine.addElement(new String(t, 0, ln, i + startPos - ln));
            lineCount++;
            lineIndex[++linesSoFar] = i + startPos + 1;
          }

          else {
            // Break at the blank: the line ends before it, the blanks are skipped, and i moves to
            // the first non-blank character.
            byteLine.addElement(new String(t, 0, ln, breakPos - ln));
            lineCount++;
            lineIndex[++linesSoFar] = breakPos + 1;
            // Bounded by the run end so a trailing blank run cannot read past this run's bytes.
            while (breakPos < startPos + len && (t[breakPos] == ' ' || t[breakPos] == '\t'))
              breakPos++;
            i = breakPos - startPos; // Skip blanks at start of next line
          }
          // The new line's width starts with its first character, because the loop does not add
          // that character again.
          ln = i + startPos;
          lineWidth = t[ln] < 0 ? 0 : widths[t[ln]];
          lineLength = i;
          xPos = indent + indentWidth;
        }
      }
      // Wrap check when word wrap is off.
      else if (!wrapOn && lineWidth > maxWidth - 5 - (xPos - indent - indentWidth) - rightIndent) {
        // An extra 5 pixels of slack applies when not wrapping; the flag only drives the
        // horizontal scrollbar.
        beyondRightBorder = true;
      }
    }

    // First check if the cursor is in the current line and if so point to it.
    if (cursorPosLine == -1 && cursorPos == i + startPos) {
      // Catches a cursor sitting one past the run's last character, which the loop never reaches.
      cursorPosActual = lineWidth;
      cursorPosLine = lineCount + 1;
    }

    // If the last character wasn't a line break then the last chunk is the last line - add it.
    if (i - lineLength >= 0) {
      // The remaining characters after the last break form the run's final line.
      byteLine.addElement(new String(t, 0, ln, i - lineLength));
      lineCount++;
      lineIndex[linesSoFar + 1] = i + startPos + 1;
      lineWidths[lineCount] = lineWidth;
    }
    // update adds this to currXpos so the next run continues after this line.
    return lineWidth;
  }

  // **************************************************************************
  // methods
  // **************************************************************************

  void keyDown(Event evt) {
    // Ctrl+C, Ctrl+V and Ctrl+X arrive as the control codes 3, 22 and 24; other keys delete, break
    // lines or insert evt.key as one character. Each edit writes the TextArea, moves startPos
    // entries to stay on their text, and collapses the selection to the cursor.
    String txt = text.getText();
    if (evt.modifiers == Event.CTRL_MASK) {

      switch (evt.key) {

      // Copy
      case 3:
        // Copy only fills the internal clipboard; text, cursor and display are left as they are.
        clipBoard = txt.substring(selectedFrom, selectedTo);
        break;

      // Paste
      case 22:
        // The clipboard replaces the selection, or is inserted at the caret when the selection is
        // empty.
        txt = txt.substring(0, selectedFrom) + clipBoard + txt.substring(selectedTo);
        text.setText(txt);
        // Attribute runs that start after the selection start move by the pasted length less the
        // replaced length so they keep covering the same text.
        for (int i3 = 0; i3 < startPos.length; i3++) {
          // Example: startPos {0, 10}, selection 2..5 and clipboard "abcd" move 10 to max(2, 7) +
          // 4 = 11, the net shift of one character.
          if (startPos[i3] > selectedFrom)
            startPos[i3] = Math.max(selectedFrom, startPos[i3] - (selectedTo - selectedFrom)) + clipBoard.length();
        }
        cursorPos = selectedFrom + clipBoard.length();
        selectedFrom = cursorPos;
        selectedTo = cursorPos;

        nothingChanged = false;
        formatText();
        repaint();
        break;

      // Cut
      case 24:
        // With no selection, cut leaves the text and clipboard alone and only collapses the
        // selection.
        if (selectedFrom < selectedTo) {
          clipBoard = txt.substring(selectedFrom, selectedTo);
          text.setText(txt.substring(0, selectedFrom) + txt.substring(selectedTo));
          cursorPos = selectedFrom;
          for (int i3 = 0; i3 < startPos.length; i3++) {
            // Example: cutting 2..5 moves a run starting at 10 to 7.
            if (startPos[i3] > selectedTo)
              startPos[i3] = startPos[i3] - clipBoard.length();
          }
        }
        selectedFrom = cursorPos;
        selectedTo = cursorPos;

        nothingChanged = false;
        formatText();
        repaint();
        break;

      }
    }

    else {

      switch (evt.key) {

      // Delete & Backspace Key
      case 8:
      case 127:
        // Needs editable, non-empty text.
        if (text.isEditable() && txt.length() > 0 && cursorPos >= 0) {
          if (selectedFrom == selectedTo) {
            // Delete (127) keeps the text before the caret and drops one character at selectedTo.
            if (evt.key != 8) {
              String rest = txt;
              txt = txt.substring(0, selectedFrom);
              if (rest.length() > selectedTo)
                txt += rest.substring(selectedTo + 1);
              for (int i3 = 0; i3 < startPos.length; i3++) {
                if (startPos[i3] > cursorPos)
                  startPos[i3] = startPos[i3] - 1;
              }
            }
            else {
              // Backspace removes the character before the caret and steps the caret back; at
              // position 0 nothing changes.
              if (cursorPos > 0) {
                txt = txt.substring(0, selectedFrom - 1) + txt.substring(selectedTo);
                cursorPos--;
                for (int i3 = 0; i3 < startPos.length; i3++) {
                  if (startPos[i3] > cursorPos)
                    startPos[i3] = startPos[i3] - 1;
                }
              }
            }
          }
          else {
            // With a selection either key removes just the selected text.
            txt = txt.substring(0, selectedFrom) + txt.substring(selectedTo);
            cursorPos = selectedFrom;
          }
          selectedFrom = cursorPos;
          selectedTo = cursorPos;

          text.setText(txt);
          if (evt.key == 8) {
            // When the caret is within 20 pixels of the left edge the horizontal scroll is pulled
            // back; update raises a negative result to 0.
            int pixelLength = user.u.StringWidth(gr, txt);
            if (lastXpos != -1 && cursorXpos < 20) {
              lastXpos = lastXpos - pixelLength;
            }
          }
          nothingChanged = false;
          formatText();
          repaint();
        }
        break;

      // Each RETURN key-press scrolls down when the cursor is near the bottom.
      case 10:
        // -1 marks that the horizontal auto-scroll in the insert code below is skipped for this
        // newline.
        lastXpos = -1;
        int seh = 0;
        if (scrollSouth != null && scrollSouth.isVisible())
          seh = 14;
        // Scrolls down one line when the caret nears the bottom, allowing 14 pixels for a visible
        // horizontal bar.
        if (cursorYpos + cursorFontHeight > Bounds.height - 10 - (seh))
          this.lastYpos = this.lastYpos + cursorFontHeight;

        // Fall through to put the character in the field.

      // Other normal keys (i.e. those intended for characters in the field).
      default:
        // The typed character replaces the selection, and the caret ends just after it.
        if (text.isEditable()) {
          char k[] = new char[1];
          k[0] = (char) evt.key;
          String temp = new String(new String(k));
          txt = txt.substring(0, selectedFrom) + temp + txt.substring(selectedTo);
          if (selectedFrom == selectedTo)
            cursorPos++;
          else
            cursorPos = selectedFrom + 1;
          selectedFrom = cursorPos;
          selectedTo = cursorPos;
          text.setText(txt);
          // Runs that start after the insertion point shift right by one.
          for (int i3 = 0; i3 < startPos.length; i3++) {
            // Example: startPos {0, 5, 9} with a character typed at 5 becomes {0, 5, 10}; the run
            // starting at the insertion point stays, so the new character takes its attributes.
            if (startPos[i3] > cursorPos - 1)
              startPos[i3] = startPos[i3] + 1;
          }
          // Scrolls right by the typed character's width when the caret would come within 20
          // pixels of the right edge.
          int pixelLength = user.u.StringWidth(gr, text.getText().substring(cursorPos - 1, cursorPos));
          if (lastXpos != -1 && cursorXpos + pixelLength > Bounds.width - 20) {
            lastXpos += pixelLength;
          }
          nothingChanged = false;
          formatText();
          repaint();
        }
      }
    }
  }

  // Handle all the events.
  public synchronized boolean handleEvent(Event evt) {
    // The old offsets are kept so scroll actions repaint only when the offset actually moved.
    int last = lastYpos, lastH = lastXpos;

    // Line steps are 20 pixels and page steps the panel height minus 20.
    if (scrollEast != null && evt.target.equals(scrollEast)) {
      requestFocus();
      nothingChanged = false;
      switch (evt.id) {
      case Event.SCROLL_LINE_UP:
        dropEvent = true;
        // No lower limit is applied here; update raises a negative offset to 0.
        this.lastYpos = this.lastYpos - 20;
        if (last != this.lastYpos)
          repaint();
        return true;
      case Event.SCROLL_LINE_DOWN:
        dropEvent = true;
        this.lastYpos = this.lastYpos + 20;
        // The limit is the content height from the last paint minus the panel height plus 14;
        // example: content 500 and panel 200 clamp anything past 314 to 324.
        if (this.lastYpos > currYpos - Bounds.height + 14)
          this.lastYpos = currYpos - Bounds.height + 10 + 14;
        if (last != this.lastYpos)
          repaint();
        return true;
      case Event.SCROLL_PAGE_UP:
        dropEvent = true;
        this.lastYpos = this.lastYpos - Bounds.height + 20;
        if (this.lastYpos < 0)
          this.lastYpos = 0;
        if (last != this.lastYpos)
          repaint();
        return true;
      case Event.SCROLL_PAGE_DOWN:
        dropEvent = true;
        this.lastYpos = this.lastYpos + Bounds.height - 20;
        if (this.lastYpos > currYpos - Bounds.height + 14)
          this.lastYpos = currYpos - Bounds.height + 10 + 14;
        if (last != this.lastYpos)
          repaint();
        return true;
      case Event.SCROLL_ABSOLUTE:
        // Drops the absolute event that follows a line or page step from the same bar, so the
        // offset just set is not overwritten by the bar's value.
        if (dropEvent) {
          dropEvent = false;
          return true;
        }
        this.lastYpos = scrollEast.getValue();
        if (this.lastYpos > currYpos - Bounds.height + 14)
          this.lastYpos = currYpos - Bounds.height + 10 + 14;
        if (last != this.lastYpos)
          repaint();
        return true;
      }
    }

    else if (scrollSouth != null && evt.target.equals(scrollSouth)) {
      // Same handling as the vertical bar, bounded by maxLineWidth instead of the content height.
      requestFocus();
      nothingChanged = false;
      switch (evt.id) {
      case Event.SCROLL_LINE_UP:
        dropEvent = true;
        lastXpos = lastXpos - 20;
        if (lastH != lastXpos)
          repaint();
        return true;
      case Event.SCROLL_LINE_DOWN:
        dropEvent = true;
        this.lastXpos = this.lastXpos + 20;
        if (this.lastXpos > maxLineWidth - Bounds.width + southOffset)
          this.lastXpos = maxLineWidth - Bounds.width + 10 + southOffset;
        if (lastH != lastXpos)
          repaint();
        return true;
      case Event.SCROLL_PAGE_UP:
        dropEvent = true;
        this.lastXpos = this.lastXpos - Bounds.width + 20;
        if (this.lastXpos < 0)
          this.lastXpos = 0;
        if (lastH != lastXpos)
          repaint();
        return true;
      case Event.SCROLL_PAGE_DOWN:
        dropEvent = true;
        this.lastXpos = this.lastXpos + Bounds.width - 20;
        if (this.lastXpos > maxLineWidth - Bounds.width + southOffset)
          this.lastXpos = maxLineWidth - Bounds.width + 10 + southOffset;
        if (lastH != lastXpos)
          repaint();
        return true;
      case Event.SCROLL_ABSOLUTE:
        if (dropEvent) {
          dropEvent = false;
          return true;
        }
        this.lastXpos = scrollSouth.getValue();
        if (this.lastXpos > maxLineWidth - Bounds.width + southOffset)
          this.lastXpos = maxLineWidth - Bounds.width + 10 + southOffset;
        if (lastH != lastXpos)
          repaint();
        return true;
      }
    }

    // Any event not handled above re-arms absolute scrolling.
    dropEvent = false;
    switch (evt.id) {

    // Returns false so expose and move events keep propagating.
    case Event.WINDOW_EXPOSE:
    case Event.WINDOW_MOVED:
      repaint();
      return false;

    case Event.KEY_PRESS:
      // Key presses are handled only when editable, and false is returned even after handling.
      if (text.isEditable()) {
        nothingChanged = false;
        keyDown(evt);
      }
      return false;

    case Event.KEY_ACTION:
      nothingChanged = false;
      switch (evt.key) {

      // Page keys scroll by the panel height minus 10 without moving the caret.
      case Event.PGUP:
        lastYpos = lastYpos - Bounds.height + 10;
        if (lastYpos < 0)
          lastYpos = 0;
        nothingChanged = false;
        if (last != this.lastYpos)
          repaint();
        return true;

      case Event.PGDN:
        lastYpos = lastYpos + Bounds.height - 10;
        if (lastYpos > currYpos - Bounds.height)
          lastYpos = currYpos - Bounds.height + 10;
        nothingChanged = false;
        if (last != this.lastYpos)
          repaint();
        return true;

      case Event.UP:
        // saveX is the caret's column as a character offset; example: lineIndex {0, 6, 12} and
        // caret 9 give saveX 3, and moving up puts the caret at 0 + 3 = 3, or at the line's last
        // character if the line is shorter.
        int saveX = cursorPos - lineIndex[thisLine];
        thisLine--;
        if (thisLine < 0) {
          thisLine = 0;
          cursorPos = 0;
        }
        else {
          cursorPos = lineIndex[thisLine];
          if (saveX + cursorPos >= lineIndex[thisLine + 1])
            cursorPos = lineIndex[thisLine + 1] - 1;
          else
            cursorPos = cursorPos + saveX;
        }
        if (cursorYpos - cursorFontHeight < 10)
          lastYpos = lastYpos - cursorFontHeight;
        adjustCursor(evt);
        return true;

      case Event.DOWN:
        saveX = cursorPos - lineIndex[thisLine];
        thisLine++;
        // An unset lineIndex entry is zero, which marks that no further line exists; the caret
        // then moves to the end of the current line.
        if (lineIndex[thisLine + 1] == 0) {
          thisLine--;
          cursorPos = lineIndex[thisLine + 1] - 1;
        }
        else {
          cursorPos = lineIndex[thisLine];
          if (saveX + cursorPos > lineIndex[thisLine + 1])
            cursorPos = lineIndex[thisLine + 1];
          else
            cursorPos = cursorPos + saveX;
        }
        if (cursorYpos + cursorFontHeight > Bounds.height - 10)
          lastYpos = lastYpos + cursorFontHeight;
        adjustCursor(evt);
        return true;

      // Left and right just step cursorPos; update clamps it to the text and showCursor scrolls it
      // into view.
      case Event.RIGHT:
        cursorPos++;
        showCursor();
        adjustCursor(evt);
        return true;

      case Event.LEFT:
        cursorPos--;
        showCursor();
        adjustCursor(evt);
        return true;
      }
      // Other action keys are consumed without effect.
      return true;

    // A wait cursor is left in place; otherwise leaving the panel restores the default pointer.
    case Event.MOUSE_EXIT:
      if (user != null && user.jdpMainWindow != null) {
        if (user.jdpMainWindow.getCursorType() == Frame.WAIT_CURSOR)
          return false;
        if (evt.target.equals(this)) {
          user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
          return true;
        }
      }
      return true;

    default:
      if (user != null && user.jdpMainWindow != null) {
        if (user.jdpMainWindow.getCursorType() == Frame.WAIT_CURSOR)
          return false;
        if (evt.target.equals(this)) {
          // Within 16 pixels of a visible scrollbar the normal pointer is used, elsewhere the text
          // cursor.
          if (scrollEast != null && scrollEast.isVisible() && evt.x > bounds().width - 16)
            user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
          else if (scrollSouth != null && scrollSouth.isVisible() && evt.y > bounds().height - 16)
            user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
          else
            user.jdpMainWindow.setCursor(Frame.TEXT_CURSOR);
        }
        else {
          user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
        }
      }
      else
        return false;
      return true;

    case Event.MOUSE_DRAG:

      // Dragging hit-tests the pointer like a press, then grows or shrinks the selection against
      // the anchor initcursorPos.
      nothingChanged = false;

      lastevty = evt.y;
      lastevtx = evt.x;
      String txt = text.getText();

      int lo = 0;
      thisLine = 0;
      int actualPos = 0, ln;
      int pos = 0;
      int l;

      // Walks the baselines from the last paint until the first at or below the pointer y minus 4;
      // two consecutive zero entries end the walk. lo ends as the hit line's start and thisLine
      // its number.
      for (ln = 0; (lineMousePos[ln] != 0 || lineMousePos[ln + 1] != 0) && lineMousePos[ln] < evt.y - 4; ln++) {
        if (lo < lineIndex[thisLine + 1]) {
          lo = lineIndex[thisLine + 1];
          thisLine++;
        }
      }

      // Past the last line the position becomes the end of the text.
      if (lineIndex[thisLine] > txt.length())
        pos = txt.length();
      else {

        int from = lineIndex[thisLine];
        // The line's text stops before the next line's first character, dropping the break.
        int to = lineIndex[thisLine + 1] - 1;
        if (to < 0)
          to = txt.length();
        String s;
        if (from < 0 || to < 0)
          s = "";
        else
          s = text.getText().substring(from, to);

        // Finds the run that holds the line start so characters are measured in that run's font.
        for (l = 0; l < startPos.length && startPos[l] < from + lastpos; l++)
          ;
        l--;
        if (l < 0)
          l = 0;

        if (font == null)
          gr.setFont(getFont());
        else
          gr.setFont(font[l]);

        int w = 0;
        // Adds characters until their width reaches the pointer x; example: "ab\tc" with widths 7
        // and target 16 goes 7, 14, then 28 at the tab, so three characters are taken.
        while (s.length() > lastpos + actualPos && w < evt.x - indent - indentWidth + lastXpos) {
          actualPos++;
          if (lastpos + actualPos > 0) {
            if (s.substring(lastpos + actualPos - 1, lastpos + actualPos).equals("\t")) {
              w = (w / tabWidth + 1) * tabWidth;
            }
            else
              w += user.u.StringWidth(gr, s.substring(lastpos + actualPos - 1, lastpos + actualPos));
          }
          // Switches to the next run's font when the walk crosses its start.
          if (l < startPos.length - 1 && from + lastpos + actualPos == startPos[l + 1]) {
            l++;
            if (font == null)
              gr.setFont(getFont());
            else
              gr.setFont(font[l]);
          }
        }
        // Character index under the pointer: line start plus the characters walked.
        pos = lo + lastpos + actualPos;
      }

      // Used only to scroll when the pointer has left the panel.
      if (pos < 0 && cursorPos == 0) {
        if (evt.x < 0 || evt.x > bounds().width || evt.y < 0 || evt.y > bounds().height)
          showCursor();
        return true;
      }

      else if (pos < cursorPos) {
        // Moving back: while the caret stays at or after selectedFrom only the end follows it;
        // once past the start, the selection runs from the caret to the anchor.
        cursorPos = pos;
        if (cursorPos >= selectedFrom)
          selectedTo = cursorPos;
        else {
          selectedFrom = cursorPos;
          selectedTo = initcursorPos;

        }
        if (evt.x < 0 || evt.x > bounds().width || evt.y < 0 || evt.y > bounds().height)
          showCursor();
        repaint();
        return true;
      }

      else if (pos > cursorPos) {
        // Mirror case for moving forward, with the anchor as the selection start.
        cursorPos = pos;
        if (cursorPos <= selectedTo)
          selectedFrom = cursorPos;
        else {
          selectedTo = cursorPos;
          selectedFrom = initcursorPos;
        }
        // Scrolls only when the pointer is outside the panel.
        if (evt.x < 0 || evt.x > bounds().width || evt.y < 0 || evt.y > bounds().height)
          showCursor();
        repaint();
        return true;
      }

      // False when the pointer stayed on the same character.
      return false;

    case Event.MOUSE_DOWN:

      // The press sets caret, anchor and an empty selection at the hit position.
      requestFocus();
      lo = 0;
      thisLine = 0;
      actualPos = 0;
      ln = 0;
      pos = 0;

      txt = text.getText();
      for (ln = 0; (lineMousePos[ln] != 0 || lineMousePos[ln + 1] != 0) && lineMousePos[ln] < evt.y - 4; ln++) {
        if (lo < lineIndex[thisLine + 1]) {
          lo = lineIndex[thisLine + 1];
          thisLine++;
        }
      }

      if (lineIndex[thisLine] > txt.length())
        pos = txt.length();
      else {
        int from = lineIndex[thisLine];
        int to = lineIndex[thisLine + 1] - 1;
        if (to < 0)
          to = txt.length();
        String s;
        if (from < 0 || to < 0)
          s = "";
        else
          s = text.getText().substring(from, to);

        for (l = 0; l < startPos.length && startPos[l] < from + lastpos; l++)
          ;
        l--;
        if (l < 0)
          l = 0;

        if (font == null)
          gr.setFont(getFont());
        else
          gr.setFont(font[l]);
        int w = 0;
        while (s.length() > lastpos + actualPos && w < evt.x - indent - indentWidth + lastXpos) {
          actualPos++;
          if (lastpos + actualPos > 0) {
            if (s.substring(lastpos + actualPos - 1, lastpos + actualPos).equals("\t"))
              w = (w / tabWidth + 1) * tabWidth;
            else
              w += user.u.StringWidth(gr, s.substring(lastpos + actualPos - 1, lastpos + actualPos));
          }
          if (l < startPos.length - 1 && from + lastpos + actualPos == startPos[l + 1]) {
            l++;
            if (font == null)
              gr.setFont(getFont());
            else
              gr.setFont(font[l]);
          }
        }
        pos = lo + lastpos + actualPos;
      }

      cursorPos = pos;
      prevCursorPos = cursorPos;
      // The vertical offset is restored after showCursor, so a click can shift the view sideways
      // but not up or down.
      int y = lastYpos;
      showCursor();
      lastYpos = y;
      selectedFrom = cursorPos;
      selectedTo = cursorPos;
      initcursorPos = cursorPos;
      nothingChanged = false;
      repaint();
      return true;
    }
  }

  // Scroll to bring the cursor into view.
  void showCursor() {
    // Uses cursorXpos, cursorYpos and thisLine from the last paint, so it scrolls relative to
    // where the cursor was drawn rather than its new position.
    String txt = text.getText();

    // Steps the view one cursor height when the cursor is within 10 pixels of the top or bottom
    // edge.
    if (cursorYpos - lastYpos - cursorFontHeight < 10)
      lastYpos = lastYpos - cursorFontHeight;

    if (cursorYpos - lastYpos + cursorFontHeight > Bounds.height - 10)
      lastYpos = lastYpos + cursorFontHeight;

    // The caret left the current line: a further line step down or up is taken when near the edge.
    if (cursorPos >= lineIndex[thisLine + 1]) {
      if (cursorYpos + cursorFontHeight > Bounds.height - 10)
        lastYpos = lastYpos + cursorFontHeight;
    }
    else if (cursorPos <= lineIndex[thisLine] - 1) {
      if (cursorYpos - cursorFontHeight < 10)
        lastYpos = lastYpos - cursorFontHeight;
    }
    else if (prevCursorPos > 0) {
      int deltaX;
      // Horizontal scrolling needs both positions inside the text; the scroll step is the width of
      // the text between them.
      if (cursorPos < txt.length() && prevCursorPos < txt.length()) {
        if (cursorPos > 0 && cursorPos > prevCursorPos)
          deltaX = user.u.StringWidth(gr, txt.substring(prevCursorPos, cursorPos));
        else
          deltaX = user.u.StringWidth(gr, txt.substring(cursorPos, prevCursorPos));
        // Scrolls right only for a rightward move that would pass within 20 pixels of the right
        // edge, and left only for a leftward move past the left edge.
        if (lastXpos != -1 && cursorXpos + deltaX > Bounds.width - 20 && cursorPos > prevCursorPos)
          lastXpos += deltaX;
        if (lastXpos != -1 && cursorXpos - deltaX < 0 && cursorPos < prevCursorPos)
          lastXpos -= deltaX;
        if (lastXpos < 0)
          lastXpos = 0;
      }
    }
    // Becomes the reference point for the next call.
    prevCursorPos = cursorPos;
  }

  // Adjust the cursor start and endpoint.
  void adjustCursor(Event evt) {

    // With Shift the selection end nearest the new caret follows it.
    if (evt.modifiers == Event.SHIFT_MASK) {
      if (cursorPos >= selectedFrom)
        selectedTo = cursorPos;
      else
        selectedFrom = cursorPos;
    }
    else {
      // Without Shift an existing selection collapses to its start, which overrides the step just
      // made.
      if (selectedFrom < selectedTo)
        cursorPos = selectedFrom;
      selectedFrom = cursorPos;
      selectedTo = cursorPos;
    }
    nothingChanged = false;
    repaint();
  }

  /**
   * The preferred size is the 23-by-23 minimum, leaving real sizing to the layout.
   */
  public Dimension preferredSize() {
    return minimumSize();
  }

  public Dimension minimumSize() {
    return new Dimension(23, 23);
  }
}
