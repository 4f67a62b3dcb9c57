package ch.abacus.ulc.client.ped;

import java.awt.event.MouseEvent;

/**
 * Target for clicks forwarded by the glass pane. A disabled handler is skipped in favour of its
 * nearest enabled ancestor.
 */
public interface PedMouseClickHandler {
  void mouseClicked(MouseEvent event);
  /**
   * @return Whether this component should handle mouse-clicks.
   */
  boolean isMouseClickEnabled();
}
