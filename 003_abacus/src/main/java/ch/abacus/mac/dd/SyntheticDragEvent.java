package ch.abacus.mac.dd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;

/**
 * Drag event fired to the best matching drop target for native drags.
 * It returns its own transferable instead of the one from the drop target context.
 */
public class SyntheticDragEvent extends DropTargetDragEvent {

  private final Transferable tx;


  @Override
  public Transferable getTransferable() {
    return tx;
  }


  /**
   * Drop action and source actions are both copy, matching the action MacDD uses for drops.
   */
  SyntheticDragEvent(DropTargetContext dtc, Point p, Transferable tx) {
    super(dtc, p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
    this.tx = tx;
  }
}
