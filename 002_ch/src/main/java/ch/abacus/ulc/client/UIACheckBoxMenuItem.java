/*
 * A check box menu item, built on the capturing ULC menu item, whose Swing widget filters every
 * accelerator through UIAKeyStrokeHelper before it is set.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUICheckBoxMenuItem;
import ch.abacus.ulc.client.util.UIAKeyStrokeHelper;

import com.ulcjava.base.client.UICheckBoxMenuItem;

import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public final class UIACheckBoxMenuItem extends CapturingUICheckBoxMenuItem
{
   @Override
   public Object createBasicObject(Object[] arguments)
   {
      return new UiaJCheckBoxMenuItem();
   }

   protected class UiaJCheckBoxMenuItem extends UICheckBoxMenuItem.BasicCheckBoxMenuItem
   {
      public UiaJCheckBoxMenuItem()
      {
         super(UIACheckBoxMenuItem.this);
      }

      /** {@inheritDoc} */
      @Override
      public void setAccelerator(KeyStroke keyStroke)
      {
         // The key stroke is replaced by the result of getValidCommandKeyStroke before Swing ever
         // receives it.
         super.setAccelerator(UIAKeyStrokeHelper.getValidCommandKeyStroke(keyStroke));
      }
   }
}
