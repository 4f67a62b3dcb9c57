package ch.abacus.mac.dd;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.annotation.OpenAccessByReflection;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.lang.reflect.Field;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Turns native macOS drag callbacks into synthetic AWT drag and drop events on the component under
 * the pointer in the topmost window.
 */
@OpenAccessByReflection("java.desktop/java.awt.dnd")
public final class MacDD implements  MacDDCallback, AutoCloseable {

  private static final Logger LOG = LogUtil.getLogger(MacDD.class.getName());

  private final WindowZTracker windowTracker;

  private final MacDDNativeLib nativeLib;

  // to detect enter/exit target changes
  private Component currentTarget = null;

  public MacDD() {
    // Callbacks are wrapped so they run on the event dispatch thread, with exceptions logged.
    nativeLib = new MacDDNativeLib(MacDDCallbacks.swingDispatch(this));
    windowTracker = new WindowZTracker();
  }

  @Override
  public void onDrop(String[] paths, Point screenPt, Rectangle sourceBounds) {
    // A drop without paths is ignored and leaves the current target as it is.
    if (paths != null && paths.length > 0) {

      Component ct = windowTracker.topContentPane(screenPt);
      if (ct != null) {
        // Copied, because converting from screen coordinates changes the point in place.
        Point local = new Point(screenPt);
        SwingUtilities.convertPointFromScreen(local, ct);
        LOG.log(Level.FINEST, "Convertet " + local.toString());

        Component deepest = MacDDSwingUtils.findDeepestAt(ct, local);
        Point dropInTarget = SwingUtilities.convertPoint(ct, local.x, local.y, deepest);
        // Native drops are always delivered as copies.
        fireAwtDrop(deepest, paths, dropInTarget.x, dropInTarget.y, DnDConstants.ACTION_COPY);
      }

      currentTarget = null; // reset when drop occurs after mouse button released
    }
  }

  @Override
  public void onMove(Point screenPt, Rectangle sourceBounds) {
    Component ct = windowTracker.topContentPane(screenPt);
    if (ct == null) {
      LOG.log(Level.FINE, "no root/window for screen point");
      return;
    }
    // Converts screenPt in place. From here on it is in content pane coordinates.
    SwingUtilities.convertPointFromScreen(screenPt, ct);
    Component deepest = MacDDSwingUtils.findDeepestAt(ct, screenPt);

    this.fireDragEvent(deepest, SwingUtilities.convertPoint(ct, screenPt.x, screenPt.y, deepest));
  }


  @Override
  public void onExit() {
    LOG.log(Level.WARNING, "onNativeExit");
    if (currentTarget != null) {
      // No position is known on exit, so (-1, -1) is passed.
      this.fireAwtDragExit(currentTarget, new Point(-1, -1));
    }
    currentTarget = null;
  }


  /**
   * While the component stays the same, a drag over is fired. Otherwise the old target gets an
   * exit and the new one an enter. A null component ends as no target, because its enter finds no
   * drop target.
   */
  private void fireDragEvent(Component comp, Point ptInComp) {
    if (currentTarget != null && Objects.equals(comp, currentTarget)) {
      // move
      this.fireAwtDragOver(comp, ptInComp);

    } else {
      // exit event for old target
      if (currentTarget != null) {
        this.fireAwtDragExit(currentTarget, ptInComp);
      }
      // Enter event for new target
      this.fireAwtDragEnter(comp, ptInComp);
      currentTarget = comp;
    }
  }


  /**
   * Fire DragEnter for given component and point in component coordinates
   * @param comp the target component
   * @param ptInTarget the point (already in targets coordinates)
   */
  public void fireAwtDragEnter(Component comp, Point ptInTarget) {
    this.fireAwtDragEvent(comp, ptInTarget, DropTargetListener::dragEnter);
  }

  /**
   * Fire DragOver for given component and point
   * @param comp the target component
   * @param ptInTarget Point relative to component
   */
  public void fireAwtDragOver(Component comp, Point ptInTarget) {
    this.fireAwtDragEvent(comp, ptInTarget, DropTargetListener::dragOver);
  }

  /**
   * Fire DragExit for given component and point
   * @param comp the target component
   * @param ptInTarget Point relative to component
   */
  public void fireAwtDragExit(Component comp, Point ptInTarget) {
    this.fireAwtDragEvent(comp, ptInTarget, DropTargetListener::dragExit);
  }

  /**
   * Fire AWT dragEnter/dragOver/dragExit for given component and point
   * @param comp the target component
   * @param ptInTarget Point relative to component
   */
  private void fireAwtDragEvent(Component comp, Point ptInTarget, BiConsumer<DropTargetListener, SyntheticDragEvent> fn) {
    // Walks up the parents. A component with no drop target anywhere in its ancestry gets no
    // event.
    DropTarget dt = MacDDSwingUtils.findNearestDropTarget(comp);
    if (dt == null) {
      return;
    }
    try {
      Component ref = dt.getComponent();
      Point pInRef = SwingUtilities.convertPoint(comp, ptInTarget, ref);

      DropTargetContext dtc = dt.getDropTargetContext();
      // paths are only needed for drop
      var tx = MacDDTransferable.from(ArrayUtil.EMPTY_STRING_ARRAY);

      // The action is fixed to copy, and the position is relative to the drop target's own
      // component.
      var ev = new SyntheticDragEvent(dtc, pInRef, tx);

      DropTargetListener dtl = this.getDtListener(dt);
      if (dtl != null) {
        fn.accept(dtl, ev);
      }
    } catch (Exception e) {
      // Failures are logged, so one failing listener does not end the drag sequence.
      LOG.log(Level.WARNING,e,e::getMessage);
    }
  }


  /**
   * Fire a DropEvent to the best DropTarget resolved from target
   *
   * @param target the component under the drop point
   * @param paths paths from macdd
   * @param x x in target coordinates
   * @param y y in target coordinates
   * @param dropAction the drop action, also used as source actions
   */
  public void fireAwtDrop(Component target, String[] paths, int x, int y, int dropAction) {
    // The target is null when the point lies outside the content pane.
    if (target == null) {
      return;
    }
    DropTarget dropTarget = MacDDSwingUtils.findDropTarget(target);
    if (dropTarget != null) {
      final Point ptmac = new Point(x, y);

      Component ref = dropTarget.getComponent();
      Point p = SwingUtilities.convertPoint(target, ptmac, ref);
      DropTargetContext dtc = dropTarget.getDropTargetContext();
      var tx = MacDDTransferable.from(paths);
      // Unlike drag events, listener exceptions here are not caught; SafeCallback logs them.
      var ev = new SyntheticDropEvent(dtc, p, dropAction, dropAction, false, tx);
      this.dropEvent(dropTarget, ev);
    }

  }

  private DropTargetListener getDtListener(DropTarget dropTarget) {
    DropTargetListener dl = null;
    try {
      // Reads AWT's private listener field. Without the add-opens VM argument this logs and
      // returns null, and the event is dropped.
      Field field = DropTarget.class.getDeclaredField("dtListener");
      field.setAccessible(true);
      dl = (DropTargetListener) field.get(dropTarget);

    } catch (Exception e) {
      LOG.log(Level.WARNING, "Reflection failed. Add VM arg: --add-opens java.desktop/java.awt.dnd=ALL-UNNAMED", e);
    }
    return dl;
  }

  /**
   * Works if VMArgs --add-opens java.desktop/java.awt.dnd=ALL-UNNAMED
   * @param dt
   * @param ev
   */
  private void dropEvent(DropTarget dt, DropTargetDropEvent ev) {
    DropTargetListener dl = this.getDtListener(dt);
    if (dl != null) {
      dl.drop(ev);

    }
  }

  @Override
  public void close() {
    try {
      // Failures on close are only logged.
      nativeLib.close();
    } catch (Exception e) {
      LOG.log(Level.INFO, e.getMessage(), e);
    }
  }

}
