package ch.abacus.ulc.client.chart.approximatrix.event;

import java.util.EventListener;

/**
 * Listener for events to be thrown by a a ChartDataModel. Should be implemented 
 * by all ChartRenders to react on changes of the underlying data.<br><br>
 * @see ChartDataModelEvent
 */
public interface ChartDataModelListener extends EventListener {

  /**
   * Event thrown by a ChartDataModel, if the underlying data
   * changed in any way, and interested parties, usually Chartrenders,
   * maybe wish to be notified.
   */
  public void chartDataChanged(ChartDataModelEvent e);
}
