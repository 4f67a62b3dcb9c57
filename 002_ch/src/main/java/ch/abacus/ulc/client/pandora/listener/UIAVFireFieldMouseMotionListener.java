/*
 * Moves a field or graphic while it is dragged with the left mouse button. The first drag event
 * selects the component when the report view has exactly one selected object, records its screen
 * location in ptBeginningLocation, starts the drag on the pane and relocates it. Later events
 * relocate only once the computed position leaves a 2-pixel band around that start. relocation
 * places the component under the cursor, snaps it and, when drag operation data exists, adjusts
 * the drag panels.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Implementation of MouseMotionListener interface for the fields (and graphics)
 */

public class UIAVFireFieldMouseMotionListener
    extends UIAVFireComponentMouseMotionListener {

  /**
   * Screen location of the component when the current drag began; it is set only on the first drag
   * event.
   */
  Point ptBeginningLocation = new Point(0,0);

  /**
   * UIAVFireFieldMouseMotionListener: constructor
   * @param pane - the UIAFireObject pane
   * @param objComponent - the component
   */
  public UIAVFireFieldMouseMotionListener(UIAFireObject pane,
                                          java.awt.Component objComponent) {
    super(pane, objComponent);
  }


  /**
   * relocation: relocate component while performing dragging
   * @param e MouseEvent
   */

  public void relocation(MouseEvent e) {
    UIAVFireDisplayObject   theComponent = (UIAVFireDisplayObject)e.getSource();
    UIAFireObject           pane         = theComponent.getPane();
    Point                   ptOriginalPosition = pane.getFireDesignerRelativePosition(theComponent);

    // Without a drag panel attached to a parent there is nothing to move, so relocation stops
    // here.
    if (pane.getDragPanel() == null || pane.getDragPanel().getParent() == null) return;

    // center on mouse offset
    Point ptDragOffset = pane.getDragOffset();
    // Keeps the grabbed point under the cursor: original (100,40), mouse (15,8) and drag offset
    // (5,3) give (110,45).
    Point ptNewPosition = new Point(ptOriginalPosition.x + e.getX() - ptDragOffset.x,
                                    ptOriginalPosition.y + e.getY() - ptDragOffset.y);
    // adjust new position to snap
    pane.doSnapping(ptNewPosition, e.isAltGraphDown());

    UIAVFireDragAndDropOperationData dndOpData = pane.getDragOperationData();
    if (dndOpData != null) {
      int yOffset               = ptNewPosition.y;
      pane.doAdjustDragPanels((UIAVFireDisplayObject)dndOpData.getTargetObject(),
                              dndOpData.getHorizontalOffset(), pane.getDragOperationData(),
                              yOffset);
    }

  }

  /**
   * mouseDragged  - handles dragging
   * @param e MouseEvent
   */

  public void mouseDragged(MouseEvent e) {

    // Only left-button drags move the component; other drags are consumed without effect.
    if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK) {

      UIAVFireDisplayObject theComponent = (UIAVFireDisplayObject) e.getSource();
      UIAFireObject pane = theComponent.getPane();
      final UIAFireReportView reportView = pane.getReportView();

      Point ptScreenPosition = theComponent.getLocationOnScreen();
      Point ptDragOffset = pane.getDragOffset();
      Point ptNewPosition = new Point(ptScreenPosition.x + e.getX() - ptDragOffset.x,
          ptScreenPosition.y + e.getY() - ptDragOffset.y);

      // The first drag event has no drag running yet, so it begins one.
      if (!pane.isDragging(theComponent)) {
        // select component which you are dragging
    	  if (reportView != null && reportView.getSelectedObjects() != null){
	    	  if (reportView.getSelectedObjects().size() == 1){
	    		  pane.selectObject(true);
	    	  }
    	  }


        ptBeginningLocation = theComponent.getLocationOnScreen();
        pane.doBeginDrag(theComponent, e.getPoint());
        pane.setDragged(true);
        // begin drag
        super.mouseDragged(e);
        // relocation and drawing
        relocation(e);
      }
      else {
        // move only once the position differs by more than 2 pixels
        if (ptBeginningLocation.x < ptNewPosition.x - 2 ||
            ptBeginningLocation.x > ptNewPosition.x + 2 ||
            ptBeginningLocation.y < ptNewPosition.y - 2 ||
            ptBeginningLocation.y > ptNewPosition.y + 2) {
          // Example: with a start x of 200, a new x of 202 does not move the component, but 203
          // does.
          super.mouseDragged(e);
          // relocation and drawing
          relocation(e);
        }
      }
      
      e.consume();
    }
    else {
      e.consume();
    }
  }
}
