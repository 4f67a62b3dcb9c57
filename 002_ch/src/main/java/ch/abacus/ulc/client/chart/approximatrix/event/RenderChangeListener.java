package ch.abacus.ulc.client.chart.approximatrix.event;

import java.util.EventListener;

/**
 * Listener for events to be thrown by a ChartRender. Should be implemented 
 * by all ChartRenders to react on changes of the render behaviour.<br><br>
 * @see RenderChangeEvent
 */
public interface RenderChangeListener extends EventListener {

  /**
   * Event thrown by a ChartRender, if the renderbehaviour
   * changed in any way, and interested parties, 
   * should have a chance so to be notified.
   */
  public void renderUpdateRequested(RenderChangeEvent e);
}
