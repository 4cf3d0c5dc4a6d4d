import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;

/**
* Public class JDPImage.
* Draws an image in specified location
* <PRE>
* Once this image is placed in your component or form,
* you'll have to set the image with the following property:
*
* jdpimage.setImagePath(imagePath);
* 
* </PRE>
*/

public class JDPImage extends Panel {

   /**
    * Static and copied from JDPUser.classactivated by each constructor. When it is false the
    * constructor returns before storing user or imageLoc, so the panel paints "Image not defined".
    */
   static boolean activated = false;
   JDPUser user;
   Image thisImage;
   String imageLoc, prevImageLoc;
   int iwidth, iheight;
   Image offscreen;
   Rectangle offscreensize;
   Graphics gr;
   Dimension Bounds;




   public JDPImage (JDPUser user) {
   
      activated = JDPUser.classactivated;
      if (!activated) {
         System.out.println ("Software Violation - this class may only be used in conjunction with JDesignerPro.");
         return;
      }
   
      this.user = user;
   }
   
   public JDPImage (JDPUser user, String imageLoc) {
      activated = JDPUser.classactivated;
      if (!activated) {
         System.out.println ("Software Violation - this class may only be used in conjunction with JDesignerPro.");
         return;
      }
   
      this.user = user;
      this.imageLoc = imageLoc;
   }

   /**
   * getImagePath public method.
   * Returns a string indicating the URL location of this image.
   */

   public String getImagePath () {
      return imageLoc;
   }





   /**
   * setImagePath public method.
   * Specifies a fully qualified image path for this image.
   */

   public void setImagePath (String s) {
      // A null path throws NullPointerException here. Passing the current path returns without
      // reloading or repainting.
      if (s.equals(imageLoc)) return;
   
      imageLoc = s;
   
      // Dropping the cached image makes update submit the new path to a loader.
      thisImage = null;
   
      repaint();
   
   }






   /**
   * setWidth public method.
   * Specifies a new width for this image.
   */
   public void setWidth (int w) {
      setDimension (w,getHeight());
   }

   /**
   * getWidth public method.
   * Returns the width of the image associated with this panel.
   */
   public int getWidth () {
      // Reads the component's bounds, not iwidth, so setWidth keeps the height currently on
      // screen.
      Rectangle r = bounds();
      return r.width;
   }

   /**
   * setHeight public method.
   * Specifies a new height for this image.
   */
   public void setHeight (int h) {
      setDimension (getWidth(), h);
   }

   /**
   * getHeight public method.
   * Returns the height of the image associated with this panel.
   */
   public int getHeight () {
      Rectangle r = bounds();
      return r.height;
   }

   /**
   * setDimension public method.
   * Specifies a new width and height for this image.
   */

   public void setDimension (int w, int h) {
   
      Dimension d = new Dimension (w,h);
   
      setDimension (d);
   }




   /**
   * setDimension public method.
   * Specifies a new width/height for this image.
   */

   public void setDimension (Dimension d) {
   
      Dimension mins = minimumSize();
   
      // Requests equal to minimumSize are ignored. While iwidth and iheight are both zero that is
      // 200x30, so asking for 200x30 then changes nothing.
      if (d.width == mins.width && d.height == mins.height) return;
   
      iwidth = d.width;
      iheight = d.height;
      resize (iwidth,iheight);
   
      repaint();
   }




   /**
   * getDimension public method.
   * Returns the width and height of this image.
   */

   public Dimension getDimension () {
   
      return new Dimension(iwidth,iheight);
   }






   /**
    * There are no child components, so layout only needs a repaint.
    */
   public void layout() {
      repaint();
   }

   /**
    * Both paint paths draw through the offscreen buffer without clearing the screen first.
    * Synchronizing them keeps the buffer from being replaced mid-draw.
    */
   public synchronized void paint (Graphics g) {
      update (g);
   }
   
   public synchronized void update (Graphics g) {
   
   
      Bounds = size();
   
   
      Rectangle newsize = bounds();
   
      // The buffer and its Graphics are rebuilt only when missing or when the bounds change. gr
      // always belongs to the current buffer.
      if (offscreen == null || newsize.width != offscreensize.width ||
         newsize.height != offscreensize.height) {
      
         try {
            offscreen = createImage (newsize.width,newsize.height);
         } catch (Exception e) {
            if (user.mainmsg != null) user.mainmsg.setStatusMsg ("Out of Memory. Please increase usable memory",20);
            return;
         }
      
         offscreensize = newsize;
         gr = offscreen.getGraphics();
      }
   
   
   
      gr.setColor (getBackground());
      gr.fillRect (0,0,Bounds.width,Bounds.height);
   
   
   
   
      String thisImageLoc = imageLoc;
      if (thisImageLoc != null && !thisImageLoc.equals("")) {
      
         try {
         
            // getWidth(null) stays below 1 until the image's size is known, so only a usable image
            // is drawn.
            if (thisImage != null && thisImage.getWidth(null) > 0) {
            
               // Zero width means no size was set, or it was reset on submission, so the image's
               // natural size is adopted and the panel resized to fit.
               if (iwidth == 0 ) {
               
                  iwidth = thisImage.getWidth(null);
                  iheight = thisImage.getHeight(null);
               
                  resize(iwidth,iheight);
               
               }
            
               if (iwidth != 0 && iheight != 0) gr.drawImage (thisImage, 0,0,iwidth,iheight, null);
               else gr.drawImage (thisImage, 0,0, null);
            
            
            } else {
               // has same image been submitted to imageloader
               if (!thisImageLoc.equals(prevImageLoc)) {
               
                  iwidth = 0;
                  iheight = 0;
               
                  JDPImageLoader imageloader = new JDPImageLoader(user, this, thisImageLoc);
                  new Thread(imageloader).start();
                  prevImageLoc = thisImageLoc;
               
               
               } else {
                  gr.setColor (Color.black);
                  // The minus 1 keeps the outline inside the component.
                  gr.drawRect (0,0,Bounds.width-1,Bounds.height-1);
                  gr.drawString ("Image "+ thisImageLoc +" not found",3,12);
               }
            }
         
         } catch (Exception e) {e.printStackTrace();}
      
      } else {
         gr.setColor (Color.black);
         gr.drawRect (0,0,Bounds.width-1,Bounds.height-1);
         gr.drawString ("Image not defined",3,12);
      }
   
      g.drawImage (offscreen,0,0,null);
   }
   
   
   public Dimension preferredSize() {
      return minimumSize();
   }
   
   public Dimension minimumSize() {
   
      Dimension d = new Dimension (iwidth,iheight);
   
      // A 200x30 placeholder is used until a size is known. preferredSize returns the same value.
      if (iwidth == 0 && iheight == 0) {
         d.width = 200;
         d.height = 30;
      }
   
      return d;
   }

}
