/*
 * Client half of a progress icon component, which creates a Swing ProgressIcon of 16 by 16 scaled
 * pixels and disposes it together with the component.
 */
package ch.abacus.ulc.client.progress;

import ch.abacus.java.annotation.UsedBy;
import ch.abacus.lib.swing.progress.ProgressIcon;
import ch.abacus.ulc.client.UIUtilities;

import com.ulcjava.base.client.UIComponent;

@UsedBy("UAProgressIcon")
public final class UIAProgressIcon extends UIComponent {
  @Override
  protected Object createBasicObject(final Object[] params) {
    ProgressIcon ret = new ProgressIcon();
    ret.setPreferredSize(UIUtilities.scale(16, 16));
    return ret;
  }

  @Override
  public final void dispose() {
    ( (ProgressIcon)getBasicComponent() ).dispose();
  }

}
