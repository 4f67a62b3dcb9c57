/*
 * Records the point passed to setLocation so callers can read it back, either as given or relative
 * to an invoker component's position on screen.
 */
package ch.abacus.ulc.client.html.swing.component;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 *         A JPopupMenu that keeps track of its desired location when setLocation is called.
 */
@SuppressWarnings("serial")
public class AbaJPopupMenu extends JPopupMenu {
  
  private Point mDesiredLocation;

  @Override
  public void setLocation(int x, int y) {
    super.setLocation(x, y);
    mDesiredLocation = new Point (x,y);
  }
  
  public Point getDesiredLocation() {
    return mDesiredLocation;
  }

  /**
   * Needs setLocation to have been called first. Desired point (500,300) with the invoker at
   * (400,200) on screen gives (100,100).
   */
  public Point getDesiredLocation(Component invoker) {
    if (invoker == null) {
      return getDesiredLocation();
    }
    Point ls = invoker.getLocationOnScreen();
    return new Point(mDesiredLocation.x - ls.x, mDesiredLocation.y - ls.y);
  }
}
