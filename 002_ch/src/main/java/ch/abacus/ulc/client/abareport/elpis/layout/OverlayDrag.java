/*
 * Tracks one drag gesture over the designer's layer component. A drag either starts at once with
 * ready DragData, or is armed with a supplier that is called only when the pointer moves more than
 * HOTSPOT pixels from its start point or the 150 ms delay has passed. move forwards each position
 * to the DragData, repaints and feeds AutoScroll, whose callback also moves the drag while
 * scrolling. While started, further start calls are ignored until abort or apply runs stop.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.InputEvent;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class OverlayDrag {

  private static final int HOTSPOT = 5;
  private static final long START_MILLIS_DELAY = 150L;

  private int startX;
  private int startY;
  private boolean started;
  private long startAtMillis;
  @Nullable
  private DragData dragData;
  @Nullable
  private Supplier<DragData> dragDataSupplier;

  @Nonnull
  private final ACDesigner designer;
  private final AutoScroll autoScroll;

  public OverlayDrag(@Nonnull ACDesigner designer) {
    this.designer = designer;
    // AutoScroll reports positions here while it scrolls; they are ignored until DragData exists.
    this.autoScroll = new AutoScroll(designer, p -> {
      if (dragData != null) {
        dragData.updateMove(p.x, p.y);
      }
    });
  }

  public void paintDrag(Graphics2D graphics2D, JComponent component) {
    if (dragData != null) {
      dragData.paint(graphics2D, component);
    }
  }

  /**
   * Converts the screen pointer position into layer component coordinates; when MouseInfo gives no
   * pointer info, the origin is used.
   */
  @Nonnull
  private Point mouseLocation() {
    PointerInfo pointerInfo = MouseInfo.getPointerInfo();
    if (pointerInfo != null) {
      Point l = pointerInfo.getLocation();
      SwingUtilities.convertPointFromScreen(l, designer.getLayerComponent());
      return l;
    }
    return new Point();
  }

  /**
   * Only arms the drag with its start point and deadline; no DragData exists yet, so isDragging
   * stays false.
   */
  public void start(@Nonnull Supplier<DragData> dragDataSupplier) {
    if (!started) {
      started = true;
      this.dragDataSupplier = dragDataSupplier;
      startAtMillis = System.currentTimeMillis() + START_MILLIS_DELAY;
      Point mouseLocation = mouseLocation();
      startX = mouseLocation.x;
      startY = mouseLocation.y;
    }
  }

  /**
   * Begins dragging immediately at the current pointer position.
   */
  public void start(@Nonnull DragData dragData) {
    if (!started) {
      started = true;
      this.dragData = dragData;
      Point mouseLocation = mouseLocation();
      dragData.updateMove(mouseLocation.x, mouseLocation.y);
      designer.getLayerComponent().repaint();
    }
  }

  /**
   * Returns true only if DragData had been created, i.e. an actual drag happened; only then are
   * the layer repainted and the ruler restored.
   */
  private boolean stop() {
    autoScroll.stop();
    boolean dragged = started && (dragData != null);
    started = false;
    dragData = null;
    dragDataSupplier = null;
    startAtMillis = 0L;
    startX = 0;
    startY = 0;
    if (dragged) {
      designer.getLayerComponent().repaint();
      designer.getScrollPane().restoreRuler();
    }
    return dragged;
  }

  public void abort() {
    stop();
  }

  public boolean apply() {
    // Commits the drag before stop clears it, then validates and repaints the designer.
    DragData dragData = this.dragData;
    if (dragData != null) {
      dragData.apply();
      designer.validate();
      designer.repaint();
    }
    return stop();
  }

  public boolean isStarted() {
    return started;
  }

  public boolean isDragging() {
    return dragData != null;
  }

  @Nullable
  public InfoBox getInfoBox() {
    return dragData != null ? dragData.getInfoBox() : null;
  }

  public void move(int x, int y) {
    if (started) {
      if (dragData == null) {
        assert dragDataSupplier != null;
        // Example: started at (100, 100), a move to (103, 104) within 150 ms keeps waiting; a move
        // to (106, 100), or any move after the deadline, creates the DragData.
        if ((Math.abs(x - startX) <= HOTSPOT)
            && (Math.abs(y - startY) <= HOTSPOT)
            && (System.currentTimeMillis() < startAtMillis)) {
          return;
        }
        dragData = dragDataSupplier.get();
        dragDataSupplier = null;
        assert dragData != null;
      }
      dragData.updateMove(x, y);
      designer.getLayerComponent().repaint();
      autoScroll.move(x, y, dragData.isAxisLockX(), dragData.isAxisLockY());
    }
  }

  /**
   * Shift, Ctrl (via ViewUtil) and Alt set the drag modes, and Alt turns off both node and grid
   * snapping. The event is consumed while any of them is held.
   */
  public void updateModifiers(InputEvent inputEvent) {
    if (started && (dragData != null)) {
      boolean shiftMode = inputEvent.isShiftDown();
      boolean ctrlMode = ViewUtil.isCtrlDown(inputEvent);
      boolean snapToNodesDisabled = inputEvent.isAltDown();
      boolean snapToGridDisabled = snapToNodesDisabled;
      if (shiftMode || ctrlMode || snapToNodesDisabled || snapToGridDisabled) {
        inputEvent.consume();
      }
      // The non-short-circuit | makes every setter run even after an earlier one reports a change;
      // update and repaint follow only if something changed.
      boolean changed = dragData.setShiftMode(shiftMode)
          | dragData.setCtrlMode(ctrlMode)
          | dragData.setSnapToNodes(!snapToNodesDisabled)
          | dragData.setSnapToGrid(!snapToGridDisabled);
      if (changed) {
        dragData.update();
        designer.getLayerComponent().repaint();
      }
    }
  }
}
