package ch.abacus.ulc.client.ped;

/**
 * Hover target of the glass pane. Only one handler is current at a time, and disabled ones are
 * skipped for their ancestors.
 */
public interface PedMouseOverHandler {
  void mouseExited();
  void mouseEntered();
  /**
   * @return Whether this component should handle mouse-hovers.
   */
  boolean isHandleEnabled();
}
