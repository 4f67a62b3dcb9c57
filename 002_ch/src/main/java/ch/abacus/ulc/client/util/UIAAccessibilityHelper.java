/*
 * Sets the accessible name or description on the AWT component behind a ULC client component. Both
 * methods unwrap the given UIComponent and write straight to its AccessibleContext, keeping no
 * state of their own.
 */
package ch.abacus.ulc.client.util;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;

import java.awt.Component;

import javax.annotation.Nonnull;

public class UIAAccessibilityHelper extends UIProxy {

   public void setAccessibilityName(@Nonnull UIComponent uiComponent, @Nonnull String name) {
      Component component = uiComponent.getBasicComponent();
      component.getAccessibleContext().setAccessibleName(name);
   }

   public void setAccessibleDescription(@Nonnull UIComponent uiComponent, @Nonnull String description) {
      Component component = uiComponent.getBasicComponent();
      component.getAccessibleContext().setAccessibleDescription(description);
   }
}
