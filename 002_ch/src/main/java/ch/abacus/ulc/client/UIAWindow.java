package ch.abacus.ulc.client;

import ch.abacus.java.EnumUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.shared.PositionAdjustmentMode;
import ch.abacus.ulc.shared.WindowCloseOperation;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIWindow;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Client-side window that adds a close policy, position adjustment modes and screen-fitting of
 * bounds and sizes on top of the ULC window.
 */
public class UIAWindow  extends UIWindow
{
    

    private WindowCloseOperation mWindowCloseOperation = WindowCloseOperation.Dispose;
    private PositionAdjustmentMode mPositionAdjustmentMode = PositionAdjustmentMode.ParentCenter;

    public WindowCloseOperation getWindowCloseOperation()
    {
        return mWindowCloseOperation;
    }

    /**
     * Set the behaviour for closing windows.<br>
     * <br>
     * 
     * @param windowCloseOperation
     */
    public void setWindowCloseOperation(String windowCloseOperation)
    {
        // No fallback is applied here, unlike setPositionAdjustmentMode; hide() disposes only when
        // the stored value is exactly Dispose.
        mWindowCloseOperation = EnumUtil.stringToEnum(WindowCloseOperation.class, windowCloseOperation);
    }


    protected Object createBasicObject(Object[] objects)
    {
        Window basicObject = (Window) super.createBasicObject(objects);
        // The background comes from the theme that is active when the native window is created.
        basicObject.setBackground(UIALookAndFeelHelper.currentThemeProperties().getAppBackgroundColor());
        return basicObject;
    }
    
    protected void hide()
    {
      super.hide();;
      

      // Only the Dispose mode releases the native window after hiding; every other mode leaves it
      // merely hidden.
      if (WindowCloseOperation.Dispose == getWindowCloseOperation())
      {
         if ( getBasicWindow() != null)
            getBasicWindow().dispose();
      }
    }

    public void toFront()
    {
      if (getBasicWindow() != null)
      {
        getBasicWindow().toFront();
      }
    }

    public void toBack()
    {
      if (getBasicWindow() != null)
      {
        getBasicWindow().toBack();
      }    }
    
    public void toScreenCenter()
    {
      if (getBasicWindow() != null)
      {
        // Centers on the Toolkit screen size, so insets and other monitors are ignored; screen
        // 1920x1080 and window 800x600 give (560, 240).
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = getBasicWindow().getSize();
        getBasicWindow().setLocation( (dim.width - windowSize.width) / 2, (dim.height - windowSize.height) / 2);;
      }
    
      
    }
    
    /**
     * Set the PositionAdjustmentMode.<br>
     * <br>
     * 
     * @param positionAdjustmentMode
     */
    public void setPositionAdjustmentMode(String positionAdjustmentMode)
    {
      mPositionAdjustmentMode = EnumUtil.stringToEnum(PositionAdjustmentMode.class, positionAdjustmentMode);
      // A null result from stringToEnum falls back to ParentCenter, the field's initial default.
      if (mPositionAdjustmentMode == null)
         mPositionAdjustmentMode = PositionAdjustmentMode.ParentCenter;
    }

    public PositionAdjustmentMode getPositionAdjustmentMode()
    {
      return mPositionAdjustmentMode;
    }
    

    /**
     * Set location of a viewport without resize the viewport to foot in the screenBounds
     * 
     * @param pos are the new values for the x and y
     * @param screenBounds is the rectangle of the screen bounds
     */
    public static void setLocation(final Window window, final Point pos, final Rectangle screenBounds, final Dimension windowSize)
    {
      
      // Moves pos so the window stays inside screenBounds without resizing; pos is changed in
      // place. Left and top are clamped first, then right and bottom, then left and top again.
      if (pos.x < screenBounds.x)
      {
        pos.x = screenBounds.x;
      }
      if (pos.y < screenBounds.y)
      {
        pos.y = screenBounds.y;
      }

      // The overflow test uses the window's current width and height, while the corrected position
      // uses windowSize.
      if (pos.x + window.getWidth() > screenBounds.x + screenBounds.width)
      {
        pos.x = screenBounds.x + screenBounds.width - windowSize.width;
      }
      if (pos.y + window.getHeight() > screenBounds.y + screenBounds.height)
      {
        pos.y = screenBounds.y + screenBounds.height - windowSize.height;
      }

      // The second pass wins when the window is larger than the screen, so the top-left corner
      // stays visible; screen x 0 width 1000 and a window 1200 wide at x 100 give -200 after the
      // right clamp, then 0.
      if (pos.x < screenBounds.x)
      {
        pos.x = screenBounds.x;
      }
      if (pos.y < screenBounds.y)
      {
        pos.y = screenBounds.y;
      }

      window.setLocation(pos);
    }

   /**
    * Set the bounds (x,y,width,height) of this window.<br>
    * <br>
    * 
    * @param bounds
    */
   public void setWindowBounds(int[] bounds)
   {
      // bounds needs at least four entries, in the order x, y, width, height.
      restoreWindowBounds(this, new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]));
   }

   /**
    * Try to restore window bounds in a way, that the window doesn't run out of screen
    */
   public static void restoreWindowBounds(UIWindow window, Rectangle bounds)
   {
      // Zero area, so any intersection with a positive area replaces it.
      Rectangle screenWithBiggestIntersection = new Rectangle(0, 0, 0, 0);
      for (GraphicsDevice graphicsDevice : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
      {
        GraphicsConfiguration gc = graphicsDevice.getDefaultConfiguration();
        Rectangle rect = gc.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        // Usable area is the device bounds minus the screen insets; 1920x1080 with a bottom inset
        // of 40 gives height 1040.
        rect.y += insets.top;
        rect.x += insets.left;
        rect.height -= insets.top + insets.bottom;
        rect.width -= insets.left + insets.right;
        Rectangle rect2 = rect.intersection(bounds);
        
        // if the complete window is inside one screen then it fits
        if (rect2.equals(bounds))
        {
            window.setLocation(bounds.getLocation());
            window.setSize(bounds.getSize());
            
            return;
        }
        
        // keep the screen which has the biggest area from the intersection of it and the bounds
        if ( rect2.width * rect2.height > screenWithBiggestIntersection.width * screenWithBiggestIntersection.height)
        {
            screenWithBiggestIntersection = rect2;
        }
     }

      // the window doesn't fit on any screen, but it intersect with at least one screen, then select the screen with the biggest intersection
      if ( screenWithBiggestIntersection.width > 0 && screenWithBiggestIntersection.height > 0)
      {
         // Off Mac the original bounds are applied even though part of the window lies off screen;
         // on Mac the window is moved and shrunk to the visible intersection.
         if(! OSUtil.isMac())
         {
            // use the last known size if the os is not mac
            screenWithBiggestIntersection = bounds;
         }
         
         window.setLocation(screenWithBiggestIntersection.getLocation());
         window.setSize(screenWithBiggestIntersection.getSize());
      }
      else
      {
         // if the window does not fit any screen at all, use the default screen and inscribe the window in it
         GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
         Rectangle rect = gc.getBounds();
         Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
         rect.y += insets.top;
         rect.x += insets.left;
         rect.height -= insets.top + insets.bottom;
         rect.width -= insets.left + insets.right;
         // The requested size is kept but capped to the usable area and placed at its top-left
         // corner.
         rect.width = Math.min(bounds.width, rect.width);
         rect.height = Math.min(bounds.height, rect.height);
         window.setLocation(rect.getLocation());
         window.setSize(rect.getSize());
      }
   }

/**
    * Position the window according to the given mode, relative to its parent window or the screen,
    * keeping it inside the screen bounds
    * 
    * @param window
    */
   public static void adjustPosition(Window window, PositionAdjustmentMode positionAdjustmentMode)
   {
     // use current parent window - this must be set properly by the caller
     adjustPosition( (Window) window.getParent(), window, positionAdjustmentMode);
   }
   
   public static void adjustPosition(Window parentWindow, Window window, PositionAdjustmentMode positionAdjustmentMode)
   {
      if (parentWindow == null)
      {
        // try to get parent from JOptionPane
        parentWindow = JOptionPane.getFrameForComponent(window);
        if (parentWindow == JOptionPane.getRootFrame())
        {
          parentWindow = null;
        }
      }

      // Without any parent only screen-relative placement can be computed, so the mode is
      // overridden.
      if (parentWindow == null)
      {
        positionAdjustmentMode = PositionAdjustmentMode.ScreenCenter;
      }

      Point pos = new Point(0, 0);

      // These are the full device bounds of the window's own screen, with no insets subtracted.
      Rectangle screenBounds = window.getGraphicsConfiguration().getBounds();
      Dimension windowSize = window.getSize();

      
      switch (positionAdjustmentMode)
      {
         case ScreenCenter:
            // Screen at x 0 width 1920 and window 800 wide give x 560.
            pos.x = screenBounds.x + (screenBounds.width - windowSize.width) / 2;
            pos.y = screenBounds.y + (screenBounds.height - windowSize.height) / 2;
            setLocation(window, pos, screenBounds, windowSize);
            break;
         case ScreenBottomLeft:
         {
            pos.x = screenBounds.x;
            pos.y = screenBounds.height - windowSize.height - 40;

            setLocation(window, pos, screenBounds, windowSize);
         }
            break;
         // Offsets the window 21 pixels right and down from the parent's location; without a
         // parent the window is not moved.
         case Cascading:
         {
            if (parentWindow != null)
            {
               pos = parentWindow.getLocation();
               pos.x += 21;
               pos.y += 21;
               
               setLocation(window, pos, screenBounds, windowSize);
            }
             
         }
         break;
         case None:
         {
            // do nothing
         }
         break;

         // Covers ParentCenter and every other unlisted mode: centers over the parent's bounds,
         // then clamps to the screen.
         default:
         {

            if (parentWindow != null)
            {
               final Rectangle windowRect = parentWindow.getBounds();

               pos.x = windowRect.x + (windowRect.width - windowSize.width) / 2;
               pos.y = windowRect.y + (windowRect.height - windowSize.height) / 2;
               setLocation(window, pos, screenBounds, windowSize);

            }
         }
         break;

      }
   }

   public void requestFocusWithoutValidation(UIComponent target, String cause)
   {
       Utilities.requestFocusWithoutValidation(target, cause);
   }
   
   
   
   public void setPreferredSize(Dimension d)
   {
      // The size setters pass through checkScreenSize before reaching the native window.
      getBasicWindow().setPreferredSize(checkScreenSize(d));
      
   }
   
   public void setMinimumSize(Dimension d)
   {
      getBasicWindow().setMinimumSize(checkScreenSize(d));
   }

   
   public void setMaximumSize(Dimension d)
   {
      getBasicWindow().setMaximumSize(checkScreenSize(d));
   }

   /**
    * Only on Mac, each dimension is capped to the default screen's usable size; 1500x1200 on
    * 1440x877 usable gives 1440x877. Null and other platforms return d unchanged.
    */
   static Dimension checkScreenSize(Dimension d)
   {
      if (OSUtil.isMac() && d != null)
      {
         // calculate correct screen size for prefered size
         GraphicsEnvironment gfxEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
         GraphicsDevice gfxDev = gfxEnv.getDefaultScreenDevice();

         GraphicsConfiguration gc = gfxDev.getDefaultConfiguration();
         Rectangle bounds = gc.getBounds();
         Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
         bounds.width -= insets.left + insets.right;
         bounds.height -= insets.top + insets.bottom;
         
         d = new Dimension(Math.min(d.width,  bounds.width), Math.min( d.height, bounds.height));

      }
      // use the prefered size
      return d;
   }
   
   
   
   /* (non-Javadoc)
    * @see com.ulcjava.base.client.UIWindow#windowClosing(java.awt.event.WindowEvent)
    */
   @Override
   public void windowClosing(WindowEvent _e)
   {
    // Records the closing for script capture before the default close handling runs.
    AbaScriptCapturer.capturer(getSession()).window(this).closing(_e);
    super.windowClosing(_e);
   }


   
}
