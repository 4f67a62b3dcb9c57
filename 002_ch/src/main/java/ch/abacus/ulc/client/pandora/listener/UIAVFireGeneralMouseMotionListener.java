package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAVFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.panel.UIAVFireContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLayeredPane;

/**
 * UIAVFireGeneralMouseMotionListener
 * Mouse motion listener for components.
 * It converts the mouse position into universal coordinates
 * and shows it as track in the margin control of the designer
 */
public class UIAVFireGeneralMouseMotionListener extends MouseMotionAdapter {
  /**
   * UIAVFireGeneralMouseMotionListener: constructor
   * @param uiComp - client-server linkage
   * @param comp - component
   */
  public UIAVFireGeneralMouseMotionListener(UIAFireClientServerLinkage1 uiComp, Component comp) {
  }

  /**
   * getParentSection
   * @param panel Panel
   * @return Section panel object
   */
  UIAVFireSectionPanel getParentSection(UIAVFireDisplayObject panel) {
    // A section returns itself; otherwise walk up the parents. Returns null if no section is
    // found.
    if (panel instanceof UIAVFireSectionPanel) return (UIAVFireSectionPanel)panel;
    Container parent = panel.getParent();
    while (parent != null && !(parent instanceof UIAVFireSectionPanel))
      parent = parent.getParent();
    return (UIAVFireSectionPanel) parent;
  }

  /**
   * moveMouseOp: mouse move operation
   * @param e MouseEvent
   * @param bDragging - is dragging ?
   */
  void moveMouseOp(MouseEvent e, boolean bDragging) {
    // get mouse location into designer coordinate space
    Point pt                    = e.getPoint();

    int     baseY               = 0;
    int     baseX               = 0;
    int     leftOffset          = 0;

    // The source must be a JLayeredPane or the cast throws; only display objects are processed
    // further.
    JLayeredPane savePanel      = (JLayeredPane)e.getComponent();
    // test if we are over a display object
    if (savePanel instanceof UIAVFireDisplayObject) {
      UIAVFireDisplayObject thePanel           = (UIAVFireDisplayObject)savePanel;
      UIAVFireDisplayObject savedDisplayObject = thePanel;
      if (thePanel instanceof UIAVFireFieldPanel || thePanel instanceof UIAVFireLinePanel ||
          thePanel instanceof UIAVFireSectionPanel || thePanel instanceof UIAVFireContainerPanel) {
        final UIAVFireSectionPanel theSection  = getParentSection(thePanel);
        // The section's y is subtracted later so the vertical value is relative to the section.
        if (theSection != null)
          baseY                                += theSection.getLocation().y;
      }
      // get universal axis for x negative value
      leftOffset                               = savedDisplayObject.getPane().getClientDataBank().getLeftMargin();
      // get horizontal offset and source X y values
      if (thePanel instanceof UIAVFireFieldPanel || thePanel instanceof UIAVFireLinePanel ||
          thePanel instanceof UIAVFireContainerPanel) {
        // find total offset that brought comp to its path
        while (thePanel != null && !(thePanel instanceof UIAVFireSectionPanel)) {
          // Sums the x offsets of each ancestor up to the section, or up to the report view or
          // designer container, and adds their y to the point.
          baseX         += thePanel.getLocation().x;
          // add y as a relative measure
          pt.y          += thePanel.getLocation().y;
          // stop at the view or designer container
          if (thePanel.getParent() instanceof UIAVFireReportView ||
              thePanel.getParent() instanceof UIAVFireDesignerPanel ||
              thePanel.getParent() instanceof UIAVFireDesigner) break;
          thePanel = (UIAVFireDisplayObject)thePanel.getParent();
        }
      }
      else if (thePanel instanceof UIAVFireNewTitlePanel) {
        // A title panel uses only its own x.
        baseX = thePanel.getLocation().x;
      }
      // Without an initialized data bank no conversion is done and no track is shown.
      if (savedDisplayObject.getPane().getClientDataBank().isInitialized()) {
        // Example: baseX 30 and pt.x 20 give visual 50, converted to universal, then the left
        // margin is subtracted so the margin edge is zero.
        pt.x = savedDisplayObject.getPane().getClientDataBank().convertHorizontalVisualToUniversal(baseX +  pt.x) - leftOffset;
        pt.y = savedDisplayObject.getPane().getClientDataBank().convertVerticalVisualToUniversal(pt.y - baseY);

        savedDisplayObject.getPane().getDesigner().getMarginControl().showTrack(pt);
      }
    }
  }

  /**
   * mouseMoved
   * @param e Mouse event object
   */
  public void mouseMoved(java.awt.event.MouseEvent e) {
    // Only plain moves update the track; mouseDragged is not overridden here.
    moveMouseOp(e, false);
  }
}
