package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Mouse move handling against lines.
 * 
 */
public class UIAVFireLineMouseMotionListener extends UIAVFireComponentMouseMotionListener
{
  /**
	 * Construct needed instance.
	 * 
	 * @param pane
	 *            owning pane.
	 * @param objComponent
	 *            attached ULC component.
	 */
  public UIAVFireLineMouseMotionListener(UIAFireObject pane, Component objComponent)
  {
    // The pane and component are kept by the base motion listener.
    super(pane, objComponent);
  }

  /**
	 * Implements section relocation for line drag component.
	 * 
	 * @param theComponent
	 *            section component.
	 * @param pane
	 *            owning pane.
	 * @param e
	 *            UI mouse event.
	 */
  public void relocation(UIAVFireDisplayObject theComponent, UIAFireObject pane, MouseEvent e)
  {
    // New position = original + mouse - drag offset. Original (100,50), mouse (30,12) and offset
    // (10,5) give (120,57). Only its y is passed on to doAdjustDragPanels.
    Point ptOriginalPosition = pane.getFireDesignerRelativePosition(theComponent);

    // Nothing moves unless a drag panel exists and is attached to a parent.
    if (pane.getDragPanel() != null) {
      if (pane.getDragPanel().getParent() != null) {
        Point ptDragOffset = pane.getDragOffset();
        Point ptNewPosition = new Point((ptOriginalPosition.x + e.getX()) - ptDragOffset.x,
            (ptOriginalPosition.y + e.getY()) - ptDragOffset.y);

        pane.doSnapping(ptNewPosition, e.isAltGraphDown());

        UIAVFireDragAndDropOperationData dndOpData = pane.getDragOperationData();

        if (dndOpData != null) {
          pane.doAdjustDragPanels((UIAVFireDisplayObject) dndOpData.getTargetObject(), dndOpData.getHorizontalOffset(),
              pane.getDragOperationData(), ptNewPosition.y);
        }
      }
    }
  }

  /**
	 * Mouse dragging handling.
	 */
  @Override
  public void mouseDragged(MouseEvent e)
  {
    // Only process if button 1
    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
      // The source is a line; the drag works on its parent container.
      UIAVFireDisplayObject theComponent = (UIAVFireDisplayObject) e.getSource();
      theComponent = (UIAVFireDisplayObject) theComponent.getParent();

      UIAFireObject pane = theComponent.getPane();

      // Drag only if the parent is a line container.
      if (!(theComponent instanceof UIAVFireLineContainerPanel)) {
        e.consume();

        return;
      }

      // If new drag is about to be started, do associated steps...
      if (pane.isDragging(theComponent) == false) {
        // The first drag event starts the drag. setDragged(true) is cleared again when the line
        // listener handles the release.
        pane.doBeginDrag(theComponent, e.getPoint());
        pane.setDragged(true);
      }

      // If translation is allowed...
      if (pane.isDragging(theComponent)) {
        super.mouseDragged(e);

        UIAVFireDisplayObject dragPanel = pane.getDragPanel();
        if (dragPanel != null) {
          boolean bTest = pane.isDropTargetValid(dragPanel, e.getPoint(), false, e.isShiftDown(), e.isAltDown(),
              pane.getDragOperationData());

          // The cursor is read from the container but set on the drag panel. It changes only when
          // it differs: hand over a valid drop target, hourglass otherwise.
          cursor = theComponent.getCursor();

          if (bTest) {
            if (cursor.equals(cursorHand) == false) {
              dragPanel.setCursor(cursorHand);
              cursor = cursorHand;
            }
          }
          else {
            if (cursor.equals(cursorHourglass) == false) {
              dragPanel.setCursor(cursorHourglass);
              cursor = cursorHourglass;
            }
          }
        }

        // Relocation runs after the cursor update on every drag event of an active drag.
        relocation(theComponent, pane, e);
      }

      e.consume();
    }
    else {
      // Drags with other buttons are only consumed.
      e.consume();
    }
  }
}
