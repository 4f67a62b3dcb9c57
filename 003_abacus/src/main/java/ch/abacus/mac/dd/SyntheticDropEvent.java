package ch.abacus.mac.dd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Drop event fired to the best matching drop target for native drops.
 * It returns its own transferable holding the dropped paths instead of the one from the drop target context.
 */
public class SyntheticDropEvent extends DropTargetDropEvent {

  private final Transferable tx;


  @Override
  public Transferable getTransferable() {
    return tx;
  }



  /**
   * MacDD passes the same value for dropAction and srcActions and false for isLocalTx. tx holds
   * the dropped paths.
   */
  SyntheticDropEvent(DropTargetContext dtc,
                                    Point p,
                                    int dropAction,
                                    int srcActions,
                                    boolean isLocalTx,
                            final Transferable tx) {
    super(dtc, p, dropAction, srcActions, isLocalTx);
    this.tx = tx;
  }



}
