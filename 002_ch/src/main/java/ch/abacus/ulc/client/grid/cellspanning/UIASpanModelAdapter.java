/*
 * Turns int arrays into CellSpan objects and passes each one to every registered listener, in
 * registration order. setCellSpan reads each array as start row, start column, then the third and
 * fourth entries as CellSpan's remaining constructor arguments, and hands the result to
 * fireNewCellSpanArrived. The listener list is created on the first add, so firing or removing
 * before any registration does nothing.
 */
package ch.abacus.ulc.client.grid.cellspanning;

import ch.abacus.ulc.shared.grid.cellspanning.Cell;
import ch.abacus.ulc.shared.grid.cellspanning.CellSpan;

import com.ulcjava.base.client.UITableModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class UIASpanModelAdapter extends UITableModelAdapter {

  private List<NewCellSpanArrivedListener> listeners;

  public void setCellSpan(List<int[]> listSpan) {
    for (final int[] spanA : listSpan) {
      // Null entries are skipped, but a non-null array with fewer than four elements throws
      // ArrayIndexOutOfBoundsException.
      if (spanA == null) {
        continue;
      }
      CellSpan span = new CellSpan(new Cell(spanA[0], spanA[1]), spanA[2], spanA[3]);
      fireNewCellSpanArrived(span);
    }
  }

  public void fireNewCellSpanArrived(CellSpan span) {
    if (listeners != null) {
      for (NewCellSpanArrivedListener listener : listeners) {
        listener.spanArrived(span);
      }
    }
  }

  public void addNewCellSpanArrivedListener(NewCellSpanArrivedListener listener) {
    if (listeners == null)
      listeners = new ArrayList<NewCellSpanArrivedListener>();
    listeners.add(listener);
  }

  public void removeNewCellSpanArrivedListener(NewCellSpanArrivedListener listener) {
    if (listeners == null)
      return;
    listeners.remove(listener);
  }
}
