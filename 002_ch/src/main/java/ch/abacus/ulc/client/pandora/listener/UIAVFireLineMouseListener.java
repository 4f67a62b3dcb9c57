/*
 * Turns mouse presses, releases and double clicks on a line component into selection, activation,
 * drag-end and popup calls on the owning business objects. A press picks its target by modifier:
 * shift moves to the parent and records the drag offset, control toggles selection, and a plain
 * press looks for the child under the pointer along x. A release first finishes any drag that the
 * parent's pane has in progress; otherwise it enables input on a line panel and sets a hand
 * cursor. Popups are tested on press for Mac and on release for Windows.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Handles mouse pressed/released/clicked events against lines.
 * 
 */
public class UIAVFireLineMouseListener extends UIAVFireComponentMouseListener
{
  /**
	 * Construct instance with needed references.
	 * 
	 * @param uiComp
	 *            business object.
	 * @param objComponent
	 *            attached ULC component.
	 */
  public UIAVFireLineMouseListener(UIAFireObject uiComp, Component objComponent)
  {
    super(uiComp, objComponent);
  }

  /**
	 * Mouse pressed processing.
	 */
  public void mousePressed(MouseEvent evt)
  {
    // Popups are tested on press only on Mac; on other platforms the flag stays false and normal
    // handling runs.
    boolean bTestPopup = false;

    if (OSUtil.isMac()) {
      bTestPopup = this.showPopup(evt);
    }

    if (bTestPopup == false) {
      UIAVFireDisplayObject theComponent = (UIAVFireDisplayObject) evt.getSource();
      UIAVFireDisplayObject target = theComponent;
      UIAFireObject targetPane = theComponent.getPane();
      // The point is relative to the clicked line; with shift it becomes the pane's drag offset,
      // which the motion listener's relocation subtracts from the new position.
      Point ptOffsetOnLine = evt.getPoint();

      if (evt.isShiftDown()) {
        target = (UIAVFireDisplayObject) theComponent.getParent();
        // Shift switches both target and pane to the parent, the same component the motion
        // listener drags.
        targetPane = ((UIAVFireDisplayObject) theComponent.getParent()).getPane();
        targetPane.setDragOffset(ptOffsetOnLine);
      }
      else if (evt.isControlDown()) {
        if (targetPane.isSelected()) {
          targetPane.ctrlDeselectObject();
        }
        else {
          targetPane.ctrlSelectObject();
        }
      }
      else {
        // Calculate object under mouse cursor.
        Component[] l_components = target.getComponents();
        Component foundChild = null;

        // Bounds are strict, so a child spanning x 10 to 30 matches only x 11 to 29. If children
        // overlap, the last one in order wins, and y is not checked.
        for (Component comp : l_components) {
          int originX = comp.getLocation().x;
          int extentX = originX + comp.getSize().width;

          if (evt.getX() > originX && evt.getX() < extentX) {
            foundChild = comp;
          }
        }

        // With no child under the pointer, the selection is cleared and the target itself is
        // activated at the click x.
        if (foundChild == null) {
          targetPane.clearSelection();
          targetPane.getReportView().doActivation(target, evt.getX(), true);
          target.requestFocus();
        }
        else {
          // A found child that is not a display object is ignored, leaving selection and focus
          // unchanged.
          if (foundChild instanceof UIAVFireDisplayObject) {
            targetPane.getReportView().doActivation((UIAVFireDisplayObject) foundChild, 0, true);
            foundChild.requestFocus();
          }
        }
      }

      // Left button on a line container: forward mouse down and select it.
      if (evt.getButton() == evt.BUTTON1 && target instanceof UIAVFireLineContainerPanel) {
        // The pane receives the point in the source's coordinates even when the target is the
        // parent.
        target.requestFocus();
        targetPane.sendMouseDown(target, evt.getPoint());
        targetPane.selectObject(true);
      }
    }

    // Consumed on every path, including after a popup was shown.
    evt.consume();
  }

  /**
	 * Mouse released processing.
	 */
  public void mouseReleased(MouseEvent evt)
  {
    // Release is where Windows popups are detected; a shown popup skips all selection and drag
    // handling.
    boolean bTestPopup = false;

    if (OSUtil.isWindows()) {
      bTestPopup = this.showPopup(evt);
    }

    if (bTestPopup == false) {
      UIAVFireDisplayObject target = (UIAVFireDisplayObject) evt.getSource();
      UIAFireObject targetPane = target.getPane();

      // Drag state is kept on the parent's pane, matching the shift press and the motion listener,
      // which both use the source's parent.
      UIAVFireDisplayObject targetParent = (UIAVFireDisplayObject) target.getParent();
      UIAFireObject targetParentPane = targetParent.getPane();

      // Process end-dragging
      if (targetParentPane.isDragging(targetParent)) {
        targetParentPane.doEndDrag(targetParent, evt.getPoint(), true, evt.isShiftDown(), evt.isAltDown(),
            targetParentPane.getDragOperationData());
        // Clearing the flag makes the next drag event begin a new drag; the early return also
        // skips storing the menu point.
        targetParentPane.setDragging(targetParent, false);

        savedCursor = targetParent.getCursor();
        targetParent.setCursor(new Cursor(Cursor.HAND_CURSOR));

        targetParentPane.setDragged(false);
        evt.consume();

        return;
      }

      // Left button on a line panel without shift: enable input and forward mouse down.
      if (evt.getButton() == evt.BUTTON1 && target instanceof UIAVFireLinePanel) {
        // With shift held, the line panel gets neither input nor a forwarded mouse down.
        if (!evt.isShiftDown()) {
          ((UIAVFireLinePanel) target).enableInput(evt.getX(), evt.getY());
          target.requestFocus();
          targetPane.sendMouseDown(target, evt.getPoint());
        }
      }

      // Unless a popup was requested, show the hand cursor
      if (evt.isPopupTrigger() == false && (OSUtil.isMac() == false || (evt.isMetaDown() == false && evt.getButton() != evt.BUTTON2))) {
        // savedCursor is inherited and is overwritten with the cursor that was in place before the
        // hand is set.
        savedCursor = target.getCursor();
        target.setCursor(new Cursor(Cursor.HAND_CURSOR));
      }
    }

    // The menu point is stored in source coordinates even when a popup was shown.
    this.setMenuPoint(evt.getPoint());

    evt.consume();
  }

  /**
	 * Mouse clicked processing.
	 */
  public void mouseClicked(MouseEvent evt)
  {
    // Only a click count of exactly 2 acts; a triple click is just consumed.
    if (evt.getClickCount() == 2) {
      // An already selected object skips both selection calls and only has the click forwarded.
      if (!uiComp.isSelected()) {
        uiComp.selectObject(true);
        uiComp.selectOnClient(true, false);
      }

      uiComp.sendMouseClick(evt.getComponent(), evt.getPoint());
    }

    evt.consume();
  }
}
