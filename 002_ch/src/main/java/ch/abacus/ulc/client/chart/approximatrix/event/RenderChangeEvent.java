package ch.abacus.ulc.client.chart.approximatrix.event;

import java.util.EventObject;

/**
 * Extension of EventObject for event fired by the ChartRenders.
 * Parentobject of the event the ChartRender itself and is thrown whenever a
 * change in the render takes place, that should cause a repaint of
 * at least one dataset, the colorscheme for example.
 */
public class RenderChangeEvent extends EventObject {

  /**
   * Constructor for events without a sender object. Usually to be thrown
   * by the object itself.
   */
  public RenderChangeEvent() { 
    // The no-argument form passes a placeholder to EventObject and then clears the source.
    super(new Object());
    source = null;
  }

  /**
   * Constructor for events with a sender object.
   * @param source The object throwing the event.
   */
  public RenderChangeEvent(Object source) { 
    // The source is kept as given and returned by getSource(), so listeners can tell which render
    // asked for the repaint.
    super(source);
  }
}
