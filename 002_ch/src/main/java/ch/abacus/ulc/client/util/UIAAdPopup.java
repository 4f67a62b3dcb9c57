/*
 * Client side of an ad window that is offered at most once. A static flag, shared by every
 * instance of this class, records whether the window has been shown. Its value is sent to the ULC
 * side during initialisation. showAdWindow reports the usable screen size only on the first call.
 * bindComponents wires a close button and a do-not-show-again check box so that their clicks
 * become ULC calls.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.UIAButton;
import ch.abacus.ulc.client.UIACheckBox;

import com.ulcjava.base.client.UIProxy;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;

public class UIAAdPopup extends UIProxy {

   /** Static variable which holds true, after the window has been displayed once */
   private static final AtomicBoolean mHasBeenDisplayed = new AtomicBoolean();

   @Override
   protected void postInitializeState() {
      // read the value once during init state and transfer it to ULC
      invokeULC("handleHasBeenDisplayed", new Object[]{Boolean.valueOf(mHasBeenDisplayed.get())});
   }

   public void showAdWindow() {
      // if has not been displayed yet
      if (!mHasBeenDisplayed.get()) {
         // if value has not been changed between getting and comparing, set has been displayed to true
         if (mHasBeenDisplayed.compareAndSet(false, true)) {
            GraphicsConfiguration lGraphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
            Rectangle lScreenBounds = lGraphicsConfiguration.getBounds();
            Insets lScreenInsets = Toolkit.getDefaultToolkit().getScreenInsets(lGraphicsConfiguration);

            // Shrinks the default screen's bounds by its insets to the usable area; e.g. 1920x1080
            // with a 40 px bottom inset and no others gives 1920x1040.
            lScreenBounds.y += lScreenInsets.top;
            lScreenBounds.x += lScreenInsets.left;
            lScreenBounds.height = lScreenBounds.height - (lScreenInsets.top + lScreenInsets.bottom);
            lScreenBounds.width = lScreenBounds.width - (lScreenInsets.left + lScreenInsets.right);

            // Only the usable width and height are passed on to the ULC side.
            invokeULC("handleShowAdWindow", new Object[]{Integer.valueOf(lScreenBounds.width), Integer.valueOf(lScreenBounds.height)});
         }
      }
   }

   public void bindComponents(final UIAButton pCloseButton, final UIACheckBox pChkNoShow) {
      pCloseButton.getBasicButton().addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent pE) {
            invokeULC("handleClose");
         }
      });

      pChkNoShow.getBasicCheckBox().addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent pE) {
            // The current selection is sent on every click, so unticking the box again reports
            // false.
            invokeULC("handleDoNotShowAgain", new Object[]{Boolean.valueOf(pChkNoShow.getBasicCheckBox().isSelected())});
         }
      });
   }
}
