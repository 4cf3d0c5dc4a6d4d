/*
 * Draws a strip of tabs for one level of a menu structure, either across the top or down the side,
 * and keeps a card panel in step with the selected tab. update paints into an offscreen image. It
 * collects the entries whose menu name matches the top of menustack, lays out back, previous,
 * entry and next tabs, and records their click areas in tabs and nexttabs. It then shows, or loads
 * on demand, the card for the selected entry. handleEvent matches a mouse release against the
 * areas from the last paint and calls processSelection, which moves currentlevel, firsttab and
 * currentsel and asks for another paint.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;

/**
 * currentsel and firsttab count positions among the current level's matching entries, while tabs
 * is indexed by slot. A slot is one higher than its position whenever a back tab is shown.
 */
class JDPTabSelectTopPanel extends Panel {

   /**
    * Double buffer for the whole strip, rebuilt by update whenever the panel's width or height
    * differs from offscreensize.
    */
   Image              offscreen             ;
   /**
    * Panel bounds at the time offscreen was created; compared against the panel size on each
    * update.
    */
   Rectangle          offscreensize         ;
   /**
    * Graphics of offscreen; StringWidth measures and drawIcon draws through it, so it must exist
    * before either is called.
    */
   Graphics           gr                    ;
   /**
    * Graphics of the small icon buffer, fetched again on each drawIcon call.
    */
   Graphics           grI                   ;
   JDPUser            user                  ;
   /**
    * Owner of the card panel, the per-entry placePanel slots, the icon data and the titles that
    * this strip drives.
    */
   JDPTabSelectPanel  target                ;
   JDPMenuStruct      menu                  ; // menu data structure
   String             orientation           ; // "North" or side orientation
   /**
    * Side strip whose edge is set or cleared while painting in side orientation.
    */
   JDPTabSelectSidePanel topPanel              ;
   int[]              menuindex             ; // tab position -> menu entry index
   String             currentmenu           ; // current menu being displayed
   String[]           menustack             ; // stack of menu names
   int[]              menustacklastoption   ; // option last selected at this level
   int                currentlevel          ; // current menu level
   int                prevcurrentlevel      ; // prev level
   int                currentsel            ; // which tab is selected
   int                totaltabs             ; // number of tabs at the current level
   int                firsttab              ; // first tab displayed
   int[]              firsttabstack         ; // stack of first tabs at displayed levels
   int                tabsdisplayed         ; // number of tabs displayed on screen
   Rectangle[]        tabs                  ; // tab sensitive areas
   Rectangle[]        nexttabs              ; // next tab sensitive areas
   /**
    * Per-entry flags, indexed like menu.menuname, telling whether a panel has been placed for that
    * entry; allocated on first paint and also handed to each JDPPanelLoader.
    */
   boolean[]          panelLoaded           ;
   /**
    * Panel bounds captured during update and reused by drawIcon and handleEvent.
    */
   Rectangle          Bounds                ;
   /**
    * True for a top strip; set from orientation in the constructor.
    */
   boolean            north                 = true;
   /**
    * Metrics of the font last measured by StringWidth; null until the first measurement.
    */
   protected FontMetrics fm                    ;
   int[]              widths                ; // character widths
   int[]              boldWidths            ; // bold character widths
   /**
    * Set by processSelection when a non-submenu entry is chosen and cleared on each mouse release,
    * so a type P panel is loaded on demand only after an explicit choice.
    */
   boolean            loadPanel             = false;
   /**
    * Set by every navigation; update sends the WINDOW_EXPOSE event only while it is true and then
    * clears it.
    */
   boolean            selectionMade         = false;
   /**
    * Recomputed in update as the panel height minus 2; it is the y of the tab row's baseline.
    */
   int                tabheight             = 23;
   Font             plainFont             ;
   Font             boldFont              ;
   /**
    * Both heights are set to the same line height, taken from whichever font was on gr at
    * StringWidth's last refresh.
    */
   int              plainHeight           ;
   int              boldHeight            ;
   /**
    * Font for which fm and widths are cached.
    */
   Font             lastFont              ;
   /**
    * Line height seen on the previous paint; zero until the first paint.
    */
   int              prevTitleHeight       ;
   /**
    * 20 by 19 buffer holding one icon cell at a time.
    */
   Image             iconImages;

   public JDPTabSelectTopPanel(JDPUser user, JDPTabSelectPanel target, JDPMenuStruct menu, String orientation, JDPTabSelectSidePanel topPanel) {

      this.user                  = user;
      this.target                = target;
      this.menu                  = menu;
      this.orientation           = orientation;
      this.topPanel = topPanel;
      // Up to 40 menu levels can be stacked. menustack[0] starts at the menu's initial level, and
      // that level is current because currentlevel defaults to zero.
      menustack                  = new String[40];
      menustacklastoption        = new int[40];
      menustack[0]               = menu.initmenu;
      firsttabstack              = new int[40];
      setLayout(null);
      Rectangle rect             = bounds();
      plainFont = getFont();
      if (plainFont == null) plainFont = user.plainFont;
      // Style 0 is Font.PLAIN, so the plain and bold fonts share the component's face and size
      // whatever its own style was.
      plainFont = new Font(plainFont.getName(),0,plainFont.getSize());
      boldFont = new Font(plainFont.getName(),Font.BOLD,plainFont.getSize());

      /**** set the default width and height ****/
      if (orientation.compareTo("North") == 0) {
         // A top strip starts 25 pixels high in either mode, which matches minimumSize for a 13
         // pixel line plus 12; a side strip starts 23 pixels wide.
         north = true;
         if (target.ismenu) reshape(0, 0, rect.width, 25);
         else reshape(0, 0, rect.width, 25);
       }
       else {
         north = false;
         reshape(0, 0, 23, rect.height);
       }

   } // end of constructor

   /**
    * Tell panel to redraw itself to match new size.
    */

   public void layout() {

      /**** redraw the panel ****/
      repaint();

   } // end of layout

   /**
    * Draw the panel within the specified graphics context.
    */

   public void paint(Graphics g) {
      // Delegates to update, which refills the whole offscreen buffer before copying it out.
      update(g);
   }

   /**
    * Rebuilds the strip for the current level, copies it to the screen, then picks the card for
    * currentsel. It returns early, leaving the screen untouched, when the panel has no width, when
    * any menu name or the current stack entry is null, or when laying out the target throws.
    */
   public void update(Graphics g) {

      Rectangle rect = bounds();

      /**** create the offscreen buffer when there is none or the size changed ****/
      if ((offscreen == null) || (rect.width != offscreensize.width) || (rect.height != offscreensize.height)) {
         // A zero-width panel cannot back an image, so nothing is drawn until the panel has a
         // width.
         if (rect.width <= 0) {
            return;
         }
         offscreen                 = createImage(rect.width, rect.height);
         offscreensize             = rect;
         gr                        = offscreen.getGraphics();
         gr.setFont(getFont());
      }

      gr.setColor(this.getBackground());
      gr.fillRect(0, 0, rect.width, rect.height);
      gr.setColor(Color.black);

      plainFont = getFont();
      if (plainFont == null) plainFont = user.plainFont;
      plainFont = new Font(plainFont.getName(),0,plainFont.getSize());
      boldFont = new Font(plainFont.getName(),Font.BOLD,plainFont.getSize());
      gr.setFont(plainFont);
      // Measuring an empty string only refreshes fm, widths and the heights for the plain font now
      // set on gr.
      StringWidth("");
      if (fm!=null) {
         int h = fm.getHeight();
         // When the line height changes, or the panel height is not line height plus 12, the
         // target is laid out and repainted so the strip can take its new minimumSize. For
         // example, a 15 pixel line in a 25 pixel strip triggers this, since 27 is expected.
         if ((h != prevTitleHeight && prevTitleHeight != 0) || h+12 != bounds().height) {
            prevTitleHeight=h;
            if (target != null && target.countComponents() > 0) {
               try {
                  target.layout();
               } catch (Exception e) {
                  return;
               }
               target.paintAll(target.getGraphics());
            }
         }
         prevTitleHeight = h;
      }
      int startx, starty, startyp;
      int i, j, k;

      // Tabs start 13 pixels in. Each tab's left edge (startyp) is 9 pixels left of its text
      // start, and its right edge is starty.
      startx=13;
      starty=0;
      // Rectangles are stored from index firsttab upward, so handleEvent's search, which starts at
      // firsttab, lines up with the slots.
      j = firsttab;
      totaltabs = 0;
      // menuindex maps a position at this level to an entry index in the menu arrays, for at most
      // 50 positions.
      menuindex = new int[50];
      
      String menuname = "";

      /**** figure out the number of entries ****/
      Bounds = bounds();
      tabheight = Bounds.height-2;
      
      for (i = 0; i < menu.menuname.length; i++) {
         // Every menu name must be non-null; a single null entry stops the paint before anything
         // reaches the screen.
         if (menu.menuname[i]==null || menustack[currentlevel] == null) return;
         if (menu.menuname[i].compareTo(menustack[currentlevel]) == 0) menuindex[totaltabs++] = i;
         // In menu mode the title is the description of the type M entry whose object names this
         // level; it stays empty when no entry does.
         if (target.ismenu) {
            if (menu.menuobject[i].compareTo(menustack[currentlevel]) == 0 && menu.menutype[i].compareTo("M")==0)
               menuname = menu.menudesc[i];
         }
         else {
            menuname = target.menuTitle;
         }
      }

      // Slot 0 is the scroll-back arrow and slot 1 the scroll-forward arrow; both are rebuilt on
      // each paint, so areas from an older layout stop responding.
      nexttabs = new Rectangle[2];
      tabs     = new Rectangle[30];

      if (!north) {
         startx=3;
         topPanel.clearEdge();
      }

      /**** display previous tab ******/
      if (firsttab > 0) {
         // With firsttab above zero, a 24 pixel arrow tab takes the left end: from startx 13 it
         // spans 4 to 28, and text resumes at 39, or 38 below level 0. The arrow is drawn only on
         // a top strip.
         startyp = startx-9;
         starty = startx+15;
         startx = startx+15+11;
         if (currentlevel>0) startx--;

         if (north) {
            if (starty < Bounds.width) {
               gr.setColor(Color.white);
               gr.drawLine(startyp+2,5,starty-1,5);
               gr.drawLine(startyp+1,6,startyp+1,tabheight-2);
               gr.setColor(Color.darkGray);
               gr.drawLine(starty,6,starty,tabheight-2);
               gr.setColor(Color.black);
               gr.drawLine(starty+1,8,starty+1,tabheight-2);
               nexttabs[0] = new Rectangle();
               nexttabs[0].reshape(startyp,4,starty-startyp,tabheight-4);
               int n = starty-12;
               int[] xP = new int[]{n+4,n,n+4,n+4};
               int[] yP = new int[]{9,13,17,9};
               gr.fillPolygon(xP,yP,3);
            }
         }
      }

      /**** display back tab ****/
      if (currentlevel > 0) {
         gr.setFont(plainFont);
         // The back tab's width comes from the plain width of "back", and its up-pointing triangle
         // sits just right of the text.
         int backx = startx+StringWidth("back");
         if (north) gr.drawString("back",startx,4+boldHeight);
         gr.setColor(Color.black);
         if (north) {
            int[] xP = new int[]{backx+4,backx,backx+8,backx+4};
            int[] yP = new int[]{11,16,16,11};
            gr.fillPolygon(xP,yP,3);
         }
         else {
            int[] xP = new int[]{11,7,15,11};
            int[] yP = new int[]{18,24,24,18};
            gr.fillPolygon(xP,yP,3);
         }
         gr.setColor(Color.white);
         // With no entries at this level, a full baseline is drawn so the strip still closes under
         // the back tab.
         if (totaltabs==0) {
            if (north) {
               gr.drawLine(4,tabheight-1,Bounds.width-5,tabheight-1);
            }
            else {
               gr.drawLine(Bounds.width-1,4,Bounds.width-1,tabheight-5);
            }
         }
         startyp = startx-9;
         /**** figure out right edge ****/
         starty = backx+14;
         if (north) {
            gr.drawLine(startyp+2,5,starty-1,5);
            gr.drawLine(startyp+1,6,startyp+1,tabheight-2);
            gr.setColor(Color.darkGray);
            gr.drawLine(starty,6,starty,tabheight-2);
            gr.setColor(Color.black);
            gr.drawLine(starty+1,8,starty+1,tabheight-2);
            // The back tab always takes slot firsttab, so at deeper levels entry tabs sit one slot
            // above their positions; processSelection treats a click on this first slot as going
            // up a level.
            tabs[j]   = new Rectangle();
            tabs[j++].reshape(startyp,4,starty-startyp,tabheight-4);
         }
         else {
            topPanel.setEdge();
            gr.drawLine(3,startyp+2,3,starty-1);
            gr.drawLine(6,startyp+1,Bounds.width-4,startyp+1);
            gr.setColor(Color.darkGray);
            gr.drawLine(6,starty,Bounds.width-5,starty);
            gr.setColor(Color.black);
            gr.drawLine(8,starty+1,Bounds.width-5,starty+1);
            tabs[j]   = new Rectangle();
            tabs[j++].reshape(4,startyp,Bounds.width-8,starty-startyp);
         }
         startx = starty+11;
      }

      /**** display tabs that can fit on page ****/
      if (currentsel < firsttab) currentsel = firsttab;
      // currentsel is kept at or after firsttab, so the selection is never left of the visible
      // range.
      tabsdisplayed = 0;
      // Only positions from firsttab up are filled in, so the earlier elements of titles stay
      // null.
      if (target.ismenu) target.titles = new String[totaltabs];
      for (i = firsttab; i < totaltabs; i++) {

         k = menuindex[i];

         if (target.ismenu) target.titles[i] = menu.menudesc[k];

         gr.setFont(plainFont);
         int boldadj = 0;
         startyp = startx-9;
         // A tab's width is its text width plus 6, plus 19 more when the entry has an icon number
         // of zero or above.
         starty = startx+(StringWidth(menu.menudesc[k])+6);
         if (target.iconNumbers != null && target.iconNumbers.length > k && target.iconNumbers[k] >= 0) starty = starty+19;
         // The selected tab is measured again in bold, since StringWidth now sees a different
         // font. It is drawn 2 pixels higher (top at y 3 instead of 5) and joined to the baseline
         // on both sides, so it looks raised.
         if (i==currentsel) {
            gr.setFont(boldFont);
            boldadj = 2;
            if (i > firsttab) startyp++;
            starty = startx+(StringWidth(menu.menudesc[k])+6);
            if (target.iconNumbers != null && target.iconNumbers.length > k && target.iconNumbers[k] >= 0) starty = starty+19;
            gr.setColor(Color.white);
            if (north) {
               // A submenu entry gets 9 more pixels for its down arrow.
               if (menu.menutype[k].compareTo("M") == 0) starty = starty+9;
               int n=29;
               // Every tab but the last must leave 29 pixels free for the next-arrow tab, while
               // the last needs only 5. For example, on a 300 pixel strip a middle tab fits only
               // if its right edge is under 271.
               if (i==totaltabs-1) n=5;
               if (starty < Bounds.width-n) {
                  tabsdisplayed++;
                  gr.drawLine(3,tabheight-1,startyp-1,tabheight-1);
                  gr.drawLine(3,tabheight-1,3,Bounds.height);
                  gr.drawLine(starty,tabheight-1,Bounds.width-6,tabheight-1);
                  gr.drawLine(startyp,3,starty-1,3);
                  gr.drawLine(startyp-1,4,startyp-1,tabheight-1);
                  gr.setColor(Color.darkGray);
                  gr.drawLine(starty,4,starty,tabheight-1);
                  if (!target.ismenu) {
                     gr.drawLine(Bounds.width-4,tabheight-1,Bounds.width-4,Bounds.height);
                     gr.setColor(Color.gray);
                     gr.drawLine(Bounds.width-5,tabheight,Bounds.width-5,Bounds.height);
                  }
                  gr.setColor(Color.black);
                  gr.drawLine(starty+1,6,starty+1,tabheight-2);
                  // A light gray tab color means the panel background is used instead.
                  if (user.u._cvtcolor(menu.menutabcolor[k]).equals(Color.lightGray)) gr.setColor(getBackground());
                  else gr.setColor(user.u._cvtcolor(menu.menutabcolor[k]));
                  gr.fillRect(startyp, 4, starty-startyp, tabheight-4);
               }
               else {
                  gr.drawLine(3,tabheight-1,Bounds.width-5,tabheight-1);
                  gr.setColor(Color.darkGray);
                  gr.drawLine(starty,tabheight-1,starty,Bounds.height);
               }
            }
            else {
               if (starty < Bounds.height) {
                  tabsdisplayed++;
                  // In side orientation the outer line is broken beside the selected tab. It is
                  // drawn above the tab only when the tab starts below y 15, and again from the
                  // tab's bottom edge down.
                  if (startyp > 15) gr.drawLine(Bounds.width-5,0,Bounds.width-5,startyp-1);
                  gr.drawLine(Bounds.width-5,starty,Bounds.width-5,Bounds.height);
                  gr.drawLine(3,startyp,3,starty-1);
                  gr.drawLine(4,startyp-1,Bounds.width-5,startyp-1);
                  gr.setColor(Color.darkGray);
                  gr.drawLine(4,starty,Bounds.width-5,starty);
                  gr.setColor(Color.black);
                  gr.drawLine(6,starty+1,Bounds.width-6,starty+1);
               }
               else {
                  gr.drawLine(Bounds.width-5,4,Bounds.width-5,Bounds.height-5);
               }
            }
            gr.setFont(boldFont);
         }
         else {
            if (north) {
               if (menu.menutype[k].compareTo("M") == 0) starty = starty+9;
               int n=29;
               if (i==totaltabs-1) n=5;
               if (starty < Bounds.width-n) {
                  tabsdisplayed++;
                  gr.setColor(Color.white);
                  gr.drawLine(startyp+2,5,starty-1,5);
                  gr.drawLine(startyp+1,6,startyp+1,tabheight-2);
                  gr.setColor(Color.darkGray);
                  gr.drawLine(starty,6,starty,tabheight-2);
                  gr.setColor(Color.black);
                  gr.drawLine(starty+1,8,starty+1,tabheight-2);
                  if (user.u._cvtcolor(menu.menutabcolor[k]).equals(Color.lightGray)) gr.setColor(getBackground());
                  else gr.setColor(user.u._cvtcolor(menu.menutabcolor[k]));
                  gr.fillRect(startyp+2, 6, starty-startyp-2, tabheight-7);
               }
               else {
                  gr.setColor(Color.darkGray);
                  gr.drawLine(starty+20,tabheight-1,starty+20,Bounds.height);
               }
            }
            else {
               if (starty < Bounds.height) {
                  tabsdisplayed++;
                  // In side orientation the edge of topPanel is set when the entry at position 0
                  // is drawn.
                  if (i==0) {
                     topPanel.setEdge();
                  }
                  gr.setColor(Color.white);
                  gr.drawLine(3,startyp+2,3,starty-1);
                  gr.drawLine(4,startyp+1,Bounds.width-6,startyp+1);
                  gr.setColor(Color.darkGray);
                  gr.drawLine(4,starty,Bounds.width-6,starty);
                  gr.setColor(Color.black);
                  gr.drawLine(6,starty+1,Bounds.width-6,starty+1);
               }
            }
         }
         if (north) {
            int n=29;
            if (i==totaltabs-1) n=5;
            if (starty < Bounds.width-n) {
               tabs[j]   = new Rectangle();
               tabs[j++].reshape(startyp,4,starty-startyp,tabheight-4);
               gr.setColor(user.u._cvtcolor(menu.menutextcolor[k]));
               // The selected tab's text baseline uses boldHeight and the others plainHeight plus
               // 1; both are then pushed down 3 pixels.
               int yy = boldHeight;
               if (i != currentsel) yy = plainHeight +1;
               if (target.iconNumbers != null && target.iconNumbers.length > k && target.iconNumbers[k] >= 0) {
                  // The icon is drawn at the text start, the baseline under it is patched, and the
                  // text moves 18 pixels right.
                  drawIcon(target.iconNumbers[k],startx-boldadj+1,yy+3,menu.menutabcolor[k]);
                  if (i!=currentsel) {
                     gr.setColor(Color.white);
                     gr.drawLine(startx-boldadj-6,tabheight-1,startx-boldadj+13,tabheight-1);
                     gr.setColor(getBackground());
                     gr.drawLine(startx-boldadj-6,tabheight+1,startx-boldadj+13,tabheight+1);
                  }
                  gr.setColor(getBackground());
                  gr.drawLine(startx-boldadj-6,tabheight,startx-boldadj+13,tabheight);
                  startx = startx+18;
               }
               gr.setColor(user.u._cvtcolor(menu.menutextcolor[k]));
               gr.drawString(menu.menudesc[k],startx-boldadj,yy+3);
               // Submenu entries get a down-pointing triangle 12 pixels inside the tab's right
               // edge.
               if (menu.menutype[k].compareTo("M") == 0) {
                  n = starty-12;
                  int[] xP = new int[]{n,n+8,n+4,n};
                  int[] yP = new int[]{11,11,15,11};
                  gr.fillPolygon(xP,yP,3);
               }
            }
            else {
               if (i < totaltabs) {
                  // If the first tab that does not fit lies at or before the selection, firsttab
                  // jumps to it and another paint is requested, so the selected tab scrolls into
                  // view.
                  if (i <= currentsel && i > firsttab) {
                     firsttab = i;
                     repaint();
                  }
                  startyp = startx-9;
                  // The next-arrow tab is 22 pixels wide, from startx minus 9 to startx plus 13,
                  // and is stored in nexttabs[1].
                  starty = startx+13;
                  gr.setColor(Color.white);
                  gr.drawLine(startyp+2,5,starty-1,5);
                  gr.drawLine(startyp+1,6,startyp+1,tabheight-2);
                  gr.setColor(Color.darkGray);
                  gr.drawLine(starty,6,starty,tabheight-2);
                  gr.setColor(Color.black);
                  gr.drawLine(starty+1,8,starty+1,tabheight-2);
                  nexttabs[1] = new Rectangle();
                  nexttabs[1].reshape(startyp,4,starty-startyp,tabheight-4);
                  n = starty-12;
                  int[] xP = new int[]{n,n+4,n,n};
                  int[] yP = new int[]{9,13,17,9};
                  gr.fillPolygon(xP,yP,3);
               }
               // Setting i to totaltabs ends the loop after the first tab that does not fit.
               i = totaltabs;
            }
         }
         else {
            if (starty < Bounds.height) {
               tabs[j]   = new Rectangle();
               tabs[j++].reshape(4,startyp,Bounds.width-8,starty-startyp);
               gr.setColor(user.u._cvtcolor(menu.menutextcolor[k]));
               for (int lk=0; lk<menu.menudesc[k].length(); lk++) {
                  // Side tabs write one character every 8 pixels down the strip, starting 7 pixels
                  // below the tab's start.
                  gr.drawString(menu.menudesc[k].substring(lk,lk+1),8,7+startx-boldadj+(lk*8));
               }
            }
         }
         gr.setColor(Color.black);

         // The next tab begins 10 pixels past this one's right edge.
         startx = starty+10;
      }

      /**** display the menu title ****/
      if (north) {
         gr.setFont(boldFont);
         // The title is right-aligned with a 10 pixel margin and is drawn only if it clears the
         // last tab by more than 10 pixels.
         int mx = Bounds.width-StringWidth(menuname)-10;
         if (mx > starty+10) gr.drawString(menuname,mx,18);
      }

      g.drawImage(offscreen, 0, 0, null);

      // Sized to the total number of menu entries on first use.
      if (panelLoaded == null) panelLoaded = new boolean[menu.menuname.length];
      
      if (totaltabs > 0) {
         // Cards in target.cardPanel are named by entry index as a decimal string, and "Blank" is
         // the fallback card.
         int kk = menuindex[currentsel];
         // Outside menu mode every card counts as ready. Otherwise a loaded entry only needs its
         // card shown, plus a WINDOW_EXPOSE event to its panel right after a selection.
         if (panelLoaded[kk] || !target.ismenu) {
            if (kk >= 0) ((CardLayout)target.cardPanel.getLayout()).show(target.cardPanel, Integer.toString(kk));
            if (selectionMade && target.placePanel[kk] != null) {
               Event e = new Event(target,Event.WINDOW_EXPOSE,"JDPTabSelectPanel");
               target.placePanel[kk].deliverEvent(e);
            }
         }
         else if (menu.menutype[kk].compareTo("P") == 0) {
            // A type P panel is loaded when it was chosen, when it is the first tab of the top
            // level, when it is the only tab, or when its object name starts with JDPBrowser or
            // JDPWelcome. Otherwise the blank card is shown until it is chosen.
            if (loadPanel || (currentlevel==0 && currentsel==0) || totaltabs==1 ||
                menu.menuobject[kk].startsWith("JDPBrowser") ||
                menu.menuobject[kk].startsWith("JDPWelcome")) {
               // Setting panelLoaded[kk] here makes later paints of this entry skip loading.
               target.placePanel[kk].add("Center",new JDPPanelLoader(user,menu.menuobject[kk],menu.menuparm[kk],panelLoaded,kk));
               panelLoaded[kk] = true;
               target.placePanel[kk].paintAll(target.placePanel[kk].getGraphics());
               ((CardLayout)target.cardPanel.getLayout()).show(target.cardPanel, Integer.toString(kk));
            }
            else {
               ((CardLayout)target.cardPanel.getLayout()).show(target.cardPanel, "Blank");
            }
         }
         else if (menu.menutype[kk].compareTo("B") == 0) {
            // A type B entry takes the next prebuilt panel from the user's list and advances its
            // counter, so each such entry uses up one list element the first time it is shown.
            target.placePanel[kk].add("Center", user.JDPBuildTestPanel[user.JDPBuildTestPanelDisplay++]);
            panelLoaded[kk] = true;
            target.placePanel[kk].paintAll(target.placePanel[kk].getGraphics());
            ((CardLayout)target.cardPanel.getLayout()).show(target.cardPanel, Integer.toString(kk));
         }
         else {
            ((CardLayout)target.cardPanel.getLayout()).show(target.cardPanel, "Blank");
         }
      }
      else {
         ((CardLayout)target.cardPanel.getLayout()).show(target.cardPanel, "Blank");
      }

      // selectionMade is cleared so that the expose event fires only on the paint right after a
      // selection.
      prevcurrentlevel = currentlevel;
      selectionMade = false;

   } // end of update

   /**
    * Copies one 20 by 19 cell from target.iconImage onto the tab. Column num picks the icon (x
    * offset num times 20), and row 1 replaces row 0 when the panel is disabled. The cell is first
    * filled with the tab color, then placed 7 pixels left of and 12 pixels above the given point.
    */
   void drawIcon(int num, int x, int y, String bg) {
     int m=0;
     if (iconImages==null) iconImages = createImage(20,19);
     if (!isEnabled()) m=1;
     grI = iconImages.getGraphics();
     grI.setColor(user.u._cvtcolor(bg));
     grI.fillRect(0, 0, Bounds.width, Bounds.height);
     grI.drawImage(target.iconImage,-num*20,-20*m,null);
     gr.drawImage(iconImages,x-7,y-12,null);
    }

   /**
    * Sums per-character widths from the 256-entry table of gr's current font. The cache is
    * refreshed when it is empty or gr's font differs from lastFont, so callers set the font on gr
    * before measuring. For example, "ab" with both letters 7 pixels wide gives 14.
    */
   int StringWidth(String s) {

      if (fm==null || lastFont==null || (gr!=null && !gr.getFont().equals(lastFont))) {
         fm  = gr.getFontMetrics();
         lastFont = gr.getFont();
         widths  = fm.getWidths();
         plainHeight = fm.getHeight();
         boldHeight = fm.getHeight();
      }

      int totalWidth = 0;
      byte[] b = new byte[s.length()];
      // This getBytes overload keeps only the low byte of each char, and & 0xff turns it into a
      // table index from 0 to 255.
      s.getBytes(0,s.length(),b,0);
      for (int i=0; i<s.length(); i++)
         totalWidth = totalWidth + widths[b[i] & 0xff];

      return totalWidth;

   }

   int getSelectedIndex() {
     return currentsel;
    }

   /**
    * Reads menuindex as built by the last paint.
    */
   String getSelectedItem() {
     return menu.menudesc[menuindex[currentsel]];
    }

   boolean isSelected(int index) {
     if (currentsel != index) return false;
     return true;
    }

   /**
    * Takes a position at the current level and ignores positions at or past totaltabs. Below level
    * 0 it adds 1, because slot firsttab holds the back tab, which matches how processSelection
    * decodes slots.
    */
   void select(int i) {
      if (i < totaltabs) {
         currentsel = i;
         if (currentlevel>0) processSelection(currentsel+1);
         else processSelection(currentsel);
      }
   }

   /**
    * Steps to the following position unless already on the last one. Like select, it goes through
    * processSelection, so stepping onto a submenu entry opens it.
    */
   void loadNextTab() {
      if (currentsel < totaltabs-1) {
         currentsel++;
         if (currentlevel>0) processSelection(currentsel+1);
         else processSelection(currentsel);
      }
   }

   /**
    * Same as loadNextTab but steps back, stopping at position 0.
    */
   void loadPrevTab() {
      if (currentsel > 0) {
         currentsel--;
         if (currentlevel>0) processSelection(currentsel+1);
         else processSelection(currentsel);
      }
   }

   /**
     * Get the preferred size of this panel.
     * @return A new Dimension() with the preferred extents of this panel.
    */

   public Dimension preferredSize() {
      // The preferred size and the minimum size are the same.
      return minimumSize();
   } // end of preferredSize

   /**
     * Get the minimum size of this panel.
     * @return A new Dimension with the minimum size of this panel.
    */

   public Dimension minimumSize() {

      // A side strip reports 6 by 6. Once widths is known, a top strip is as wide as its widest
      // entry description plus 60, and as high as the line height plus 12 in menu mode or plus 11
      // otherwise. For example, widest text 80 and height 13 give 140 by 25.
      Dimension dim = new Dimension(6,6);
      int width=20;
      int height=14;
      if (orientation.compareTo("North") == 0) {
         if (widths != null) {
            for (int i=0; i<menu.menudesc.length; i++) {
               if (menu.menudesc[i] != null) {
                  int wd=StringWidth(menu.menudesc[i]);
                  if (wd > width) width=wd;
               }
            }
            width=width+60;
         }
         if (fm != null) height=fm.getHeight();
         if (target.ismenu) dim = new Dimension(width,height+12);
         else dim = new Dimension(width,height+11);
      }

      return dim;

   } // end of minimumSize

   /**
     * Handle events.*/

   public boolean handleEvent(Event evt) {

      // Only expose and mouse-release events are handled; returning false for expose leaves it
      // unconsumed so AWT passes it on.
      switch (evt.id) {

         case Event.WINDOW_EXPOSE :
            repaint();
            return false;

         case Event.MOUSE_UP :

            target.requestFocus();

            // Each mouse release clears loadPanel; only processSelection on a non-submenu entry
            // sets it again.
            loadPanel = false;

            /**** check for prev tab ****/
            if (nexttabs[0] != null && nexttabs[0].inside(evt.x,evt.y)) {
               // Scrolling back walks left from firsttab, adding each tab's plain width plus 6. It
               // stops at the first position where the total passes the strip width minus 40, or
               // else runs down to 0, and that position becomes both firsttab and the selection.
               // For example, widths 100, 120 and 90 at positions 3, 2 and 1 on a 300 pixel strip
               // give totals 106, 232 and 328, stopping at 1.
               int starty=0;
               int dw = 0;
               int k=firsttab;
               for (k=firsttab; k > 0; k--) {
                  starty = starty+(StringWidth(menu.menudesc[menuindex[k]])+6);
                  if (starty > Bounds.width-40) break;
               }
               firsttab = k;
               currentsel = k;
               selectionMade = true;
               repaint();
               return true;
            }

            /**** check for next tab ****/
            if (nexttabs[1] != null && nexttabs[1].inside(evt.x,evt.y)) {
               // Scrolling forward moves firsttab past every tab shown on the last paint, and
               // update then clamps the selection to it.
               firsttab = firsttab + tabsdisplayed;
               selectionMade = true;
               repaint();
               return true;
            }

            // Slots run from firsttab to totaltabs plus 1 to allow for the back tab's extra slot;
            // a release outside every area falls out of the switch and returns false.
            int i = firsttab;
            /**** process the menu interaction to see which one was clicked on ****/
            while (i <= totaltabs+1) {
               if (tabs[i] != null)
                  if (tabs[i].inside(evt.x,evt.y)) break;
               i++;
            }
            if (i > totaltabs+1) break;

            /**** process the selected option ****/
            processSelection(i);
            return true;

      }

      return false;

   } // end of handleEvent

   void processSelection(int i) {
      // The current level's entries are unknown until update has built menuindex.
      if (menuindex == null) return;
      // Below level 0 the first slot is the back tab, so the level is popped and its saved scroll
      // position and last recorded option are restored.
      if (currentlevel > 0 && i - firsttab == 0) {
         currentlevel--;
         firsttab = firsttabstack[currentlevel];
         currentsel = menustacklastoption[currentlevel];
      }
      else {
         // A slot is turned into a position by subtracting 1 below level 0, to step over the back
         // tab.
         if (currentlevel > 0) currentsel = i - 1;
         else currentsel = i;
         // A type M entry with a non-empty object opens that level: the current scroll position is
         // saved, and the new level starts at position 0 with the object pushed on menustack. An M
         // entry with an empty object only becomes the selection.
         if (menu.menutype[menuindex[currentsel]].compareTo("M") == 0) {
            if (menu.menuobject[menuindex[currentsel]].length() > 0) {
               firsttabstack[currentlevel] = firsttab;
               currentlevel++;
               firsttab = 0;
               menustack[currentlevel] = menu.menuobject[menuindex[currentsel]];
               currentsel = 0;
            }
         }
         else {
            // Any other type marks the panel for loading on the next paint and records the option,
            // so going back to this level restores it.
            loadPanel = true;
            menustacklastoption[currentlevel] = currentsel;
         }
      }

      // The next paint shows the new state and the matching card.
      selectionMade = true;
      repaint();

   }
   
} // end of JDPTabSelectTopPanel
