/*
 * State that a ULC client component reports: its AWT component, id, session, visibility,
 * focusability, enablement and validation context.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UISession;

import java.awt.Component;

public interface IUIStandardEvents {

  public Component getBasicComponent();

  int getId();

  public UISession getUISession();

  public boolean isVisible();

  public boolean isFocusable();

  public boolean isEnabled();

  public boolean isInValidationContext();
}
