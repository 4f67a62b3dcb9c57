/*
 * Tracks pointer movement over the ruler. It converts the position to universal units, stores x
 * less the left margin as the track point, and repaints; drag events are only consumed.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.control.UIAFireRuler;
import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Report ruler mouse move listener operation.
 * 
 */
public class UIAVFireRulerMouseMotionListener implements MouseMotionListener
{
  /**
	 * Construct needed instance.
	 * 
	 * @param uiaFireRuler
	 *            business object.
	 * @param rulerPanel
	 *            attached ruler panel.
	 */
  public UIAVFireRulerMouseMotionListener(UIAFireRuler uiaFireRuler, Component rulerPanel) {}

  /**
   * The ruler comes from the event source, since the constructor keeps neither of its arguments.
   */
  public void moveMouseOp(MouseEvent e)
  {
    Point pt = new Point(e.getPoint());
    UIAVFireRuler ruler = (UIAVFireRuler) e.getSource();

    // Before the data bank is initialized, nothing is converted and the track point is left
    // unchanged.
    if (ruler.getClientDataBank().isInitialized()) {
      int leftOffset = ruler.getClientDataBank().getLeftMargin();

      pt.x = ruler.getClientDataBank().convertHorizontalVisualToUniversal(pt.x);
      pt.y = ruler.getClientDataBank().convertVerticalVisualToUniversal(pt.y);

      // Example: a universal x of 500 with a left margin of 100 stores (400, 0); y is always zero.
      ruler.getClientDataBank().setTrackPoint(new Point(pt.x - leftOffset, 0));
      ruler.repaint();
    }

    e.consume();
  }

  public void mouseDragged(MouseEvent e)
  {
    e.consume();
  }

  public void mouseMoved(MouseEvent e)
  {
    moveMouseOp(e);
  }
}
