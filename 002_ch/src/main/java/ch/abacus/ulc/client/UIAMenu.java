/*
 * A ULC menu whose Swing peer is a JMenu subclass that keeps an icon ID, shows the look-and-feel
 * disabled foreground while disabled, and restores the earlier foreground when enabled again.
 * Foreground changes made while the peer is disabled are held back and applied on re-enable. On
 * macOS, when the property apple.laf.useScreenMenuBar is "true", the peer also gets a menu
 * listener. That listener turns menu select, deselect and cancel events into calls on the
 * listeners of the menu's popup. It does this only for menus that have items and sit under a
 * frame's menu bar.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.java.OSUtil;

import com.ulcjava.base.client.UIMenu;
import com.ulcjava.base.client.UIPopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@SuppressWarnings("serial")
public class UIAMenu extends UIMenu {

  @Override
  protected Object createBasicObject(Object[] arguments) {
    // Returning the nested subclass makes its icon, enablement and macOS listener handling apply
    // to this menu's Swing peer.
    return new UiaJMenu();
  }

  @Override
  public void setComponentPopupMenu(UIPopupMenu componentPopupMenu) {
    super.setComponentPopupMenu(componentPopupMenu);
    // A null popup is only handed to the superclass; the Swing peer is updated only when a popup
    // exists, using that popup's Swing counterpart.
    if (componentPopupMenu != null) {
      getBasicMenu().setComponentPopupMenu(componentPopupMenu.getBasicPopupMenu());
    }
  }

  protected class UiaJMenu extends BasicMenu {

    /**
     * Icon ID last passed to setIconID; the displayed icon is looked up from it.
     */
    private IconID mIconID;
    /**
     * Non-null only while the peer is disabled, holding the foreground to restore when it is
     * enabled again; setForeground checks it to apply a color now or defer it.
     */
    private Color enabledForeground;

    public UiaJMenu() {
      super(UIAMenu.this);
    }

    public IconID getIconID() {
      return mIconID;
    }

    @Override
    protected WinListener createWinListener(JPopupMenu p) {
      // The popup-event listener is attached only when both the macOS check and the
      // screen-menu-bar property hold; otherwise the superclass listener is all that is created.
      if (OSUtil.isMac()) {
        String screenMenu = System.getProperty("apple.laf.useScreenMenuBar");
        if (screenMenu != null && screenMenu.equalsIgnoreCase("true")) {
          addMenuListener(new OSXScreenMenuListener());
        }
      }
      return super.createWinListener(p);
    }

    public void setIconID(IconID _mIconID) {
      mIconID = _mIconID;
      setIcon(UIUtilities.getIconByID(mIconID));
    }

    @Override
    public void setEnabled(boolean b) {
      // Example: an enabled menu with a black foreground, disabled, saves black and paints
      // Button.disabledForeground; enabled again, it gets black back and the field is cleared. A
      // call that does not change the state matches neither branch, so the saved color is never
      // overwritten by the disabled color.
      if (!b && isEnabled()) {
        enabledForeground = getForeground();
        super.setForeground(UIManager.getColor("Button.disabledForeground"));
      } else if (b && !isEnabled()) {
        super.setForeground(enabledForeground);
        enabledForeground = null;
      }
      super.setEnabled(b);
    }

    @Override
    public void setForeground(Color c) {
      // While disabled, the new color only replaces the saved one, so the disabled color stays
      // visible until re-enable applies it.
      if (enabledForeground != null) {
        enabledForeground = c;
      } else {
        super.setForeground(c);
      }
    }

  }

  /**
   * OSX uses an own screen mnu to display the menus by using the mouse listener from JMenu instances.
   * To provide the same behaviour as the java implementation we have to fire the popupmenuListeners as well
   * as the original UIPopupMenu doesn't use a JPopupMenu instance we have to synchronize the listener 'manually'
   * by listen to the menu events
   * So when hapenning a menuSelct, menuDeselect or menucanceled event we have to 'imitate' those popup menu events...
   */
  private static class OSXScreenMenuListener implements MenuListener {

    @Override
    public void menuSelected(MenuEvent e) {
      if (e.getSource() instanceof JMenu) {
        JMenu menu = (JMenu) e.getSource();
        // Every listener registered on the menu's popup receives popupMenuWillBecomeVisible with
        // the popup as the event source.
        if (isScreenMenuWithSubItems(menu)) {
          PopupMenuListener popupMenuListeners[] = menu.getPopupMenu().getPopupMenuListeners();
          if (popupMenuListeners != null) {
            PopupMenuEvent event = new PopupMenuEvent(menu.getPopupMenu());
            for (PopupMenuListener listener : popupMenuListeners) {
              listener.popupMenuWillBecomeVisible(event);
            }
          }
        }

      }
    }

    /**
     * Steps one level up, jumping from a popup to its invoker, so a submenu's chain leads back
     * through its parent menus toward the menu bar.
     */
    private Component getComponentParent(Component menu) {
      Container c = menu.getParent();
      // components inside a popup menu continue at the popup's invoker
      if (c instanceof JPopupMenu)
        return ((JPopupMenu) c).getInvoker();
      return c;
    }

    /**
     * Menus with no child components return false at once. Otherwise the first loop finds the
     * nearest Window ancestor. If that window is a JFrame, the second loop walks the same chain
     * looking for the frame's JMenuBar.
     */
    private boolean isScreenMenuWithSubItems(JMenu menu) {
      if (menu.getMenuComponentCount() > 0) {
        Window window = null;
        Component parent = menu;
        while (window == null && parent != null) {
          parent = getComponentParent(parent);
          if (parent instanceof Window) {
            window = (Window) parent;
          }
        }
        if (window != null && window instanceof JFrame) {
          JMenuBar menuBar = ((JFrame) window).getJMenuBar();
          parent = menu;
          while (parent != null) {
            parent = getComponentParent(parent);
            if (parent == menuBar) {
              return true;
            }
          }
        }
      }
      return false;
    }

    @Override
    public void menuDeselected(MenuEvent e) {
      if (e.getSource() instanceof JMenu) {
        JMenu menu = (JMenu) e.getSource();
        // Same filter as menuSelected, then popupMenuWillBecomeInvisible is sent to each popup
        // listener.
        if (isScreenMenuWithSubItems(menu)) {
          PopupMenuListener popupMenuListeners[] = menu.getPopupMenu().getPopupMenuListeners();
          if (popupMenuListeners != null) {
            PopupMenuEvent event = new PopupMenuEvent(menu.getPopupMenu());
            for (PopupMenuListener listener : popupMenuListeners) {
              listener.popupMenuWillBecomeInvisible(event);
            }
          }
        }
      }
    }

    @Override
    public void menuCanceled(MenuEvent e) {
      if (e.getSource() instanceof JMenu) {
        JMenu menu = (JMenu) e.getSource();
        // Same filter again, then popupMenuCanceled is sent to each popup listener.
        if (isScreenMenuWithSubItems(menu)) {
          PopupMenuListener popupMenuListeners[] = menu.getPopupMenu().getPopupMenuListeners();
          if (popupMenuListeners != null) {
            PopupMenuEvent event = new PopupMenuEvent(menu.getPopupMenu());
            for (PopupMenuListener listener : popupMenuListeners) {
              listener.popupMenuCanceled(event);
            }
          }
        }
      }
    }
  }

}
