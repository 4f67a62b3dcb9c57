/*
 * Receives each CellSpan that UIASpanModelAdapter builds and fires.
 */
package ch.abacus.ulc.client.grid.cellspanning;

import ch.abacus.ulc.shared.grid.cellspanning.CellSpan;

public interface NewCellSpanArrivedListener {

  public void spanArrived(CellSpan span);
}
