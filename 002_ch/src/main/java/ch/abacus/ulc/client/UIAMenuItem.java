/*
 * A ULC menu item whose Swing peer is a JMenuItem subclass that keeps an icon ID and passes
 * accelerators through a keystroke helper. Unless the look-and-feel override flag is set, the peer
 * swaps in the disabled foreground while disabled, as the menu class does. Setting the flag
 * installs UIABasicMenuItemUI on the peer and leaves foreground handling to that UI. Each action
 * is reported to the session's script capturer before the superclass handles it.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.lnf.UIABasicMenuItemUI;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.UIAKeyStrokeHelper;

import com.ulcjava.base.client.UIMenuItem;
import com.ulcjava.base.client.UIPopupMenu;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

@SuppressWarnings("serial")
public class UIAMenuItem extends UIMenuItem {

  /**
   * When true, the peer carries the custom menu item UI and its setEnabled and setForeground skip
   * the disabled-color swap.
   */
  private boolean mOverrideLookAndFeel;

  @Override
  public void setComponentPopupMenu(UIPopupMenu componentPopupMenu) {
    super.setComponentPopupMenu(componentPopupMenu);
    if (componentPopupMenu != null) {
      getBasicMenuItem().setComponentPopupMenu(componentPopupMenu.getBasicPopupMenu());
    }
  }

  /**
   * create UI Implementation
   */
  @Override
  public Object createBasicObject(Object[] arguments) {
    return new UiaJMenuItem();
  }

  public void setOverrideLookAndFeel(boolean _OverrideLookAndFeel) {
    mOverrideLookAndFeel = _OverrideLookAndFeel;

    UiaJMenuItem menuItem = (UiaJMenuItem) getBasicMenuItem();
    // If the peer does not exist yet, only the flag is stored. Content-area filling is set from
    // the peer's opacity before the UI is installed. Passing false does not take off an installed
    // UI.
    if (menuItem != null && mOverrideLookAndFeel) {
      menuItem.setContentAreaFilled(menuItem.isOpaque());
      initUIABasicMenuItemUI(menuItem);
    }
  }

  private void initUIABasicMenuItemUI(UiaJMenuItem _menuItem) {
    ButtonUI mui = _menuItem.getUI();
    // Skips creation when the custom UI is already installed, so repeated calls do not replace it
    // with a new instance.
    if (!(mui instanceof UIABasicMenuItemUI)) {
      UIABasicMenuItemUI ui = UIABasicMenuItemUI.createUI(_menuItem);
      _menuItem.setUI(ui);
    }
  }

  protected class UiaJMenuItem extends UIMenuItem.BasicMenuItem {

    private IconID mIconID;
    private Color enabledForeground;

    /**
     * Creates a JMenuItem
     */
    public UiaJMenuItem() {
      super(UIAMenuItem.this);
    }

    @Override
    public void setComponentPopupMenu(JPopupMenu popup) {
      super.setComponentPopupMenu(popup);
    }

    public IconID getIconID() {
      return mIconID;
    }

    public void setIconID(IconID _mIconID) {
      mIconID = _mIconID;
      setIcon(Utilities.getIconByID(mIconID));
    }

    @Override
    public void setAccelerator(KeyStroke keyStroke) {
      // The stored accelerator is whatever the helper returns for the given keystroke, not
      // necessarily the keystroke itself.
      super.setAccelerator(UIAKeyStrokeHelper.getValidCommandKeyStroke(keyStroke));
    }

    @Override
    public void setEnabled(boolean b) {
      // Same save-and-restore as the menu: disabling stores the current foreground, enabling
      // restores it; with the override flag set, only the enabled state changes.
      if (!mOverrideLookAndFeel) {
        if (!b && isEnabled()) {
          enabledForeground = getForeground();
          super.setForeground(UIManager.getColor("Button.disabledForeground"));
        } else if (b && !isEnabled()) {
          super.setForeground(enabledForeground);
          enabledForeground = null;
        }
      }
      super.setEnabled(b);
    }

    @Override
    public void setForeground(Color c) {
      if (!mOverrideLookAndFeel) {
        if (enabledForeground != null) {
          enabledForeground = c;
        } else {
          super.setForeground(c);
        }
      } else {
        super.setForeground(c);
      }
    }

  }

  /**
   * This method is called when the menu item is selected.
   * It notifies the server that the selection occurred.
   * 
   * @param _event
   *          the event corresponding to the menu item selection
   */
  @Override
  public void actionPerformed(ActionEvent _event) {
    // The capturer sees the event before the superclass passes the selection on.
    AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
    super.actionPerformed(_event);
  }

}
