/*
 * Swing lookup helpers: walking up the parent chain to the first component with a DropTarget,
 * resolving the deepest component under a point, and mapping a window to the component that hosts
 * its children.
 */
package ch.abacus.mac.dd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.dnd.DropTarget;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class MacDDSwingUtils {

  private MacDDSwingUtils() {
  }

  public static DropTarget findDropTarget(Component comp) {
    Component cr = null;
    while (comp != null) {
      DropTarget dt = comp.getDropTarget();
      if (dt != null) {
        return dt;
      }
      comp = comp.getParent();
    }
    return null;
  }

  /**
   * Same walk as findDropTarget: the component's own DropTarget, else the nearest ancestor's, else
   * null.
   */
  public static DropTarget findNearestDropTarget(Component comp) {
    Component cr = comp;
    while (cr != null) {

      if (cr.getDropTarget() != null) {
        return cr.getDropTarget();
      }

      cr = cr.getParent();
    }
    return null;
  }

  public static Component findDeepestAt(Component parent, Point p) {
    int x = p.x;
    int y = p.y;

    if (parent instanceof Container) {
      Component child = SwingUtilities.getDeepestComponentAt((Container) parent, x, y);
      if (child != null) {
        return child; // deepest child (e.g., JToggleButton)
      }
      // Reached when no descendant contains the point; this returns the container itself, or null
      // when the point lies outside it.
      return ((Container) parent).getComponentAt(x, y); // JPanel / container if no deeper
    }

    return parent;
  }

  public static Component toContentPane(Window root) {
    if (root instanceof JFrame) {
      return ((JFrame) root).getContentPane();
    }
    if (root instanceof JDialog) {
      return ((JDialog) root).getContentPane();
    }
    // Generic windows hosting children directly
    return root;
  }



}
