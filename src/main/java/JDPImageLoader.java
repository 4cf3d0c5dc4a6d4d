/*
 * Loads one image on a background thread and hands it to the component that asked for it. A
 * constructor only records the requesting user, the target component, the image location and, for
 * a browser, the slot index. run then builds the Image, waits on a MediaTracker until loading
 * ends, and stores the result in the target's image field before repainting it. Which field is set
 * depends on the target's runtime type.
 */
import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

/**
* Public class JDPImageLoader.
* Loads and displays a single image
*/

public class JDPImageLoader extends Applet implements Runnable {

   JDPUser user;
   Object target;
   MediaTracker tracker;
   String ImageURL;
   Image thisImage;
   /**
    * Slot in the browser's imageArray that receives the loaded image; the general constructor sets
    * it to -1.
    */
   int imageIndex;


   public JDPImageLoader (JDPUser user, Object target, String ImageURL) {
      loadImage (user, target, ImageURL, -1);
   }

   public JDPImageLoader (JDPUser user, JDPBrowser browser, String ImageURL, int index) {
      loadImage (user, browser, ImageURL, index);
   }



   void loadImage (JDPUser usr, Object tgt, String url, int ind) {
      user = usr;
      target = tgt;
      ImageURL = url;
      imageIndex = ind;
   
   }



   public void run () {
   
      tracker = new MediaTracker (this);
   
      String imgName = ImageURL;
   
      try {
      
         // The separator replacement feeds only the local-file branch below; the URL branches use
         // ImageURL unchanged.
         if (user != null) imgName = user.u.replace (ImageURL,"/",File.separator);
      
         if (!JDesignerPro.executable) {
         
            try {
               // Outside executable mode the location is first tried as an absolute URL; a
               // malformed one throws, and the catch retries it relative to the applet code base.
               URL url = new URL(ImageURL);
               if (url != null) {
                  thisImage = user.JDesignerPro.getImage (url);
                  tracker.addImage (thisImage,0);
               }
            
            } catch (Exception ee) {
            
               try {
                  URL url = new URL(user.JDesignerPro.getCodeBase(), ImageURL);
                  if (url != null) {
                     thisImage = user.JDesignerPro.getImage (url);
                     tracker.addImage (thisImage,0);
                  }
               
               } catch (Exception euu) {
                  thisImage = null;
               }
            }
         
         } else {
         
            try {
            
               // In executable mode the location is read as a local file path through the default
               // toolkit.
               thisImage = Toolkit.getDefaultToolkit().getImage (imgName);
               tracker.addImage (thisImage,0);
            
            
            } catch (Exception e1) {
               thisImage = null;
            }
         
         }
      
      } catch (Exception e) {
         thisImage = null;
      }
   
   
      try {
         // Blocks until every image registered under ID 0 has finished loading or failed. When no
         // image was registered, thisImage is null and the target is handed null.
         tracker.waitForID (0);
      
         if (target instanceof JDPBrowser) {
            ((JDPBrowser)target).imageArray.setElementAt (thisImage, imageIndex);
            ((JDPBrowser)target).repaint();
         
         } else if (target instanceof JDPImage) {
            ((JDPImage)target).thisImage = thisImage;
            ((JDPImage)target).repaint();
         }
      
         if (target instanceof JDPTabSelectPanel) {
            ((JDPTabSelectPanel)target).iconImage = thisImage;
            ((JDPTabSelectPanel)target).repaint();
         }
      
         if (target instanceof JDPTreePicker) {
            ((JDPTreePicker)target).iconImage = thisImage;
            ((JDPTreePicker)target).repaint();
         }
      
         if (target instanceof JDPList) {
            ((JDPList)target).iconImage = thisImage;
            ((JDPList)target).repaint();
         }
      
         if (target instanceof JDPButton) {
            ((JDPButton)target).iconImage = thisImage;
            ((JDPButton)target).repaint();
         }
      
         if (target instanceof JDPSplash) {
            ((JDPSplash)target).thisImage = thisImage;
            ((JDPSplash)target).show();
            ((JDPSplash)target).repaint();
         }
      
      } catch (InterruptedException e2) {
      }
   }

}
