package ch.abacus.ulc.client.abareport.menu;

import ch.abacus.ulc.client.UIAPopupMenu;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

public class UIASmartPopupMenu extends UIAPopupMenu {
  /**
   * Shows the popup at the current mouse position but a maximum within the given component's bounds.
   *
   * @param component
   *          UIComponent
   */
  public void showInside(UIComponent component) {
    // A null component shows no popup.
    if (component == null)
      return;
    Point p = MouseInfo.getPointerInfo().getLocation();
    Component basicComponent = component.getBasicComponent();
    // The pointer location arrives in screen coordinates and is converted into the component's
    // space.
    SwingUtilities.convertPointFromScreen(p, basicComponent);
    Rectangle bounds = new Rectangle(basicComponent.getSize());
    // Clamp into [0, width]. Example: width 100, pointer 150 gives 100.
    p.x = Math.max(bounds.x, Math.min(bounds.x + bounds.width, p.x));
    p.y = Math.max(bounds.y, Math.min(bounds.y + bounds.height, p.y));
    showRelative(component, "topLeft", "topLeft", p.x, p.y, "None", "None");
  }
}
