package ch.abacus.ulc.client.chart.approximatrix.event;

import java.util.EventObject;

/**
 * Extension of EventObject for events fired by the ChartDataModel.
 * Parentobject of the event is a ChartDataModel, thrown whenever a
 * changing of the underlying data took place.
 */
public class ChartDataModelEvent extends EventObject {

  /**
   * Constructor for events without a sender object. Usually to be thrown
   * by the object itself.
   */
  public ChartDataModelEvent() { 
    // The no-argument form passes a placeholder to EventObject and then clears the source.
    super(new Object());
    source = null;
  }

  /**
   * Constructor for events with a sender object.
   * @param source The object throwing the event.
   */
  public ChartDataModelEvent(Object source) { 
    // The source is passed on unchanged and returned by getSource(); the model passes whatever
    // sender its caller gave.
    super(source);
  }
}
