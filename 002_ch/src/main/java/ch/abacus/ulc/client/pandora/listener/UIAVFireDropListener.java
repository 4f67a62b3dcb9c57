package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireSnapPane;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionProxyPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DragSource;

/**
 * Listener for DropTarget Listener.
 * It manages the drop operations onto a panel of the snapper.
 * Drops are only accepted on line panels and section proxy panels,
 * and are refused where the drop position overlaps a line panel.
 */
public class UIAVFireDropListener
    implements java.awt.dnd.DropTargetListener {

  //The snapper managed by this listener
  private UIAVFireSnapPane snapper;


  /**
   * UIAVFireDropListener - constructor
   * @param snapper - the snapper component
   */

  public UIAVFireDropListener(UIAVFireSnapPane snapper) {
    this.snapper = snapper;
  }


  /**
   * dragEnter (unimplemented)
   * @param e Drop target event
   */

  public void dragEnter(java.awt.dnd.DropTargetDragEvent e) {
  }

  /**
   * dragOver
   * Accepts or rejects the drag depending on the panel below the cursor and
   * on the state of the client-server gate, and changes the cursor accordingly.
   * @param e Drop target event
   */

  public void dragOver(java.awt.dnd.DropTargetDragEvent e) {

    // After releaseEverything the snapper is null, so every later drag is rejected.
    if (snapper != null) {
      // No panel under the cursor means there is nowhere to drop.
      UIAVFireDisplayObject panel = snapper.findPanel(e);
      if (panel == null) {
        e.rejectDrag();
        return;
      }
      UIAFireObject pane = panel.getPane();
      // test client-server gate
      if (pane != null) {
        final UIAFireReportView reportView = pane.getReportView();
        if (reportView != null) {
          // drop closes this gate before importing, so a closed gate means an earlier drop may
          // still be in progress; show a wait cursor instead of the no-drop cursor.
          if (!reportView.isClientServerGateOpen()) {
            e.rejectDrag();
            snapper.setCursor( new Cursor(Cursor.WAIT_CURSOR));
            return;
          }
        }
      }
      Point pt    = e.getLocation();
      if (panel instanceof UIAVFireLinePanel || panel instanceof UIAVFireSectionProxyPanel) {
        Component comps[] = panel.getComponents();
        for (Component comp : comps) {
          if (comp instanceof UIAVFireDisplayObject) {
            Point ptComp        = comp.getLocation();
            Dimension dimComp   = comp.getSize();
            if (comp instanceof UIAVFireLinePanel) {
              // Only the x range is tested, with exclusive bounds: a child line panel whose
              // horizontal span contains the cursor blocks the drop at any y.
              if (pt.x > ptComp.x && pt.x < ptComp.x + dimComp.width) {
                // reject drag
                e.rejectDrag();
                snapper.setCursor(DragSource.DefaultMoveNoDrop );
                return;
              }
            }
          }
        }
      }
      else {
        // only line panels and section proxy panels accept drops
        e.rejectDrag();
        snapper.setCursor(DragSource.DefaultMoveNoDrop );
        return;
      }

      // Accept with whatever actions the source offers; the move-drop cursor signals that a drop
      // is allowed here.
      e.acceptDrag(e.getSourceActions());
      snapper.setCursor(DragSource.DefaultMoveDrop );
    }
    else e.rejectDrag();
  }

  /**
   * dropActionChanged (unimplemented)
   * @param e Drop target drag event
   */

  public void dropActionChanged(java.awt.dnd.DropTargetDragEvent e) {
  }

  /**
   * dragExit (unimplemented)
   * @param e DropTargetEvent
   */

  public void dragExit(java.awt.dnd.DropTargetEvent e) {
  }

  /**
   * drop - implementation of drop behaviour in target.
   * Converts the drop location into the coordinates of the target panel and
   * lets the target pane import the transferred data.
   * Drops on a line panel overlapping one of its components are refused.
   * @param e Drop target drop event; called within the DropTargetListener interface
   */

  public void drop(java.awt.dnd.DropTargetDropEvent e) {

    boolean accepted = false;
    try {
      if (snapper == null) {
        e.rejectDrop();
        return;
      }
      final UIAVFireDisplayObject       panel         = snapper.findPanel(e);
      // The payload is taken from the snapper, not from the event's Transferable.
      final Object                      transferData  = snapper.getTransferData();
      if (panel == null) {
        e.rejectDrop();
        return;
      }
      final UIAFireObject pane = panel.getPane();
      // test client-server gate
      if (pane != null) {
        final UIAFireReportView reportView = pane.getReportView();
        if (reportView != null) {
          if (!reportView.isClientServerGateOpen()) {
            e.rejectDrop();
            snapper.setCursor( new Cursor(Cursor.DEFAULT_CURSOR));
            return;
          }
        }
      }

      // The drop is accepted before the overlap test, which may still reject it below.
      e.acceptDrop(e.getSourceActions());
      accepted = true;

      Point pt                = e.getLocation();
      final Point ptViewDisplayerScreen  = snapper.getParent().getLocationOnScreen();
      final Point ptTargetPosition       = panel.getLocationOnScreen();

      // Converts the point into panel coordinates by removing the panel's screen offset from the
      // snapper's parent. Example: parent at (100,50), panel at (130,90), offset (30,40); a point
      // (70,60) becomes (40,20).
      pt.x -= ptTargetPosition.x - ptViewDisplayerScreen.x;
      pt.y -= ptTargetPosition.y - ptViewDisplayerScreen.y;
      final Point ptCopy    = new Point(pt);

      if (panel instanceof UIAVFireLinePanel || panel instanceof UIAVFireSectionProxyPanel) {
        Component comps[] = panel.getComponents();
        for (Component comp : comps) {
          if (comp instanceof UIAVFireDisplayObject) {
            Point ptComp       = comp.getLocation();
            Dimension dimComp  = comp.getSize();
            // Here the test is on the target panel's type: on a line panel, any display-object
            // child whose x span contains the point refuses the drop.
            if (panel instanceof UIAVFireLinePanel) {
              if (pt.x > ptComp.x && pt.x < ptComp.x + dimComp.width) {
                // reject drop
                e.getDropTargetContext().dropComplete(false);
                snapper.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
              }
            }
          }
        }
      }

      // close client-server gate
      final UIAFireReportView reportView = pane.getReportView();
      // Close the gate before importing so dragOver and drop reject further drops until it is
      // opened again.
      if (reportView != null) {
        reportView.closeClientServerGate();
      }

      pane.importObject(transferData, ptCopy);

      // Report success to the drag source only after the import returned without an exception.
      e.getDropTargetContext().dropComplete(true);
      snapper.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    catch (Exception ex) {
      // Any exception during the drop is logged at info level, the drop is rejected and the cursor
      // restored.
      UIAFireDesigner.getLogger().info("DND failed in drop listener " + ex);
      if (accepted) e.getDropTargetContext().dropComplete(false);
      else e.rejectDrop();
      if (snapper != null) snapper.setCursor(  new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }


  /**
   * releaseEverything - release the snap pane component reference
   */

  public void releaseEverything() {
    // Drops the snapper reference; both callbacks then reject every event.
    snapper = null;
  }
}
