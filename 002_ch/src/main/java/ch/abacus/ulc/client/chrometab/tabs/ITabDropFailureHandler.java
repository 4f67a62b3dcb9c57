package ch.abacus.ulc.client.chrometab.tabs;

import java.awt.Dimension;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Handles a tab that was dropped where no tabbed pane receives it. Some applications might want to create a new frame and transfer
 * the tab into it.
 */
public interface ITabDropFailureHandler {

  /**
   * Is being called when a tab is dropped without a tabbed pane target.
   *
   * @param e the drag source event received at dropping time
   * @param tab the dropped tab
   * @param dropInitiationLocation the dimension passed along by the dragging code
   */
  void onDropFailure(DragSourceDropEvent e, Tab tab, Dimension dropInitiationLocation);
}
