/*
 * Toggle button model that hands almost all state and listeners to a wrapped ButtonModel but keeps
 * its own record of the pressed state. setPressed stores that record and forwards it only while
 * the component owns focus or cannot take focus. create marks the model initialized and adds a
 * focus listener, so the stored press reaches the wrapped model once focus arrives. Enabled
 * changes that come before initialization are held back and replayed.
 */
package ch.abacus.ulc.client;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

public final class ToggleButtonModelProxy extends JToggleButton.ToggleButtonModel implements IButtonModelProxy {
  private final ButtonModel mProxy;
  private final Component mComponent;
  private boolean mPressed;
  private boolean mInitialized;
  /**
   * Null means no setEnabled call came before initialize; otherwise it holds the last value to
   * replay.
   */
  private Boolean mEnabled;

  private ToggleButtonModelProxy(ButtonModel proxy, Component component) {
    this.mProxy = proxy;
    this.mComponent = component;
  }

  @Override
  public void addActionListener(ActionListener listener) {
    mProxy.addActionListener(listener);
  }

  @Override
  public void addChangeListener(ChangeListener listener) {
    mProxy.addChangeListener(listener);
  }

  @Override
  public void addItemListener(ItemListener listener) {
    mProxy.addItemListener(listener);
  }

  @Override
  public String getActionCommand() {
    return mProxy.getActionCommand();
  }

  @Override
  public int getMnemonic() {
    return mProxy.getMnemonic();
  }

  @Override
  public boolean isArmed() {
    return mProxy.isArmed();
  }

  @Override
  public boolean isEnabled() {
    return mProxy.isEnabled();
  }

  @Override
  public boolean isPressed() {
    // Pressed counts if either the wrapped model or the stored value says so, so a press held back
    // for lack of focus still shows as pressed.
    return mProxy.isPressed() || mPressed;
  }

  @Override
  public void resynchronizePressed() {
    // Forwards the stored state only when the wrapped model differs from it; setPressed then
    // checks focus again.
    if (mProxy.isPressed() != mPressed) {
      setPressed(mPressed);
    }
  }

  public boolean isModelPressed() {
    return mPressed;
  }
  
  @Override
  public boolean isRollover() {
    return mProxy.isRollover();
  }

  @Override
  public boolean isSelected() {
    return mProxy.isSelected();
  }

  @Override
  public void removeActionListener(ActionListener listener) {
    mProxy.removeActionListener(listener);
  }

  @Override
  public void removeChangeListener(ChangeListener listener) {
    mProxy.removeChangeListener(listener);
  }

  @Override
  public void removeItemListener(ItemListener listener) {
    mProxy.removeItemListener(listener);
  }

  @Override
  public void setActionCommand(String actionCommand) {
    mProxy.setActionCommand(actionCommand);
  }

  @Override
  public void setArmed(boolean armed) {
    mProxy.setArmed(armed);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Calls that arrive before initialize, such as any made from the superclass constructor while
    // mProxy is still null, are stored in mEnabled instead of being forwarded.
    if (mInitialized) {
      mProxy.setEnabled(enabled);
    } else {
      this.mEnabled = enabled;
    }
  }

  @Override
  public void setGroup(ButtonGroup group) {
    mProxy.setGroup(group);
  }

  @Override
  public void setMnemonic(int key) {
    mProxy.setMnemonic(key);
  }

  @Override
  public void setPressed(boolean pressed) {
    this.mPressed = pressed;
    // A focusable component that is not the focus owner only gets the stored value; the focus
    // listener added in create forwards it later.
    if (Utilities.getFocusOwner(mComponent) == mComponent || !mComponent.isFocusable()) {
      mProxy.setPressed(pressed);
    }
  }

  @Override
  public void setRollover(boolean rollover) {
    mProxy.setRollover(rollover);
  }

  @Override
  public void setSelected(boolean selected) {
    mProxy.setSelected(selected);
  }

  @Override
  public Object[] getSelectedObjects() {
    return mProxy.getSelectedObjects();
  }

  public ButtonModel getProxy() {
    return mProxy;
  }

  public Component getComponent() {
    return mComponent;
  }

  private void initialize() {
    mInitialized = true;
    if (this.mEnabled != null) {
      // Replays the buffered enabled state, which now reaches the wrapped model because
      // mInitialized is already true.
      setEnabled(mEnabled);
    }
  }

  public static ToggleButtonModelProxy create(ButtonModel proxy, Component component) {
    ToggleButtonModelProxy ret = new ToggleButtonModelProxy(proxy, component);
    ret.initialize();
    // the focus a press asks for arrives after the press: then the press reaches the delegate
    component.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        ret.resynchronizePressed();
      }
    });
    return ret;
  }
}
