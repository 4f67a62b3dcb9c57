package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.floater.UIAVFireTextAreaFloater;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.awt.Component;
import java.awt.Dimension;

/**
 * UIAVFireGeneralMouseListener
 * on mouse pressed over a display object, an open text area floater of the designer is exited
 */
public class UIAVFireGeneralMouseListener extends java.awt.event.MouseAdapter {
  /**
   * UIAVFireGeneralMouseListener - constructor
   * @param fireObject - fire object
   * @param uiavFireDisplayObject - display object
   */
  public UIAVFireGeneralMouseListener(UIAFireObject fireObject, UIAVFireDisplayObject uiavFireDisplayObject) {
  }

  /**
   * mousePressed
   * @param e Mouse event
   */
  public void mousePressed(java.awt.event.MouseEvent e) {
    // MouseAdapter's mousePressed does nothing; this only keeps the chain.
    super.mousePressed(e);

    final Component comp = (Component)e.getSource();

    // handled only if source is a display object
    if (comp instanceof UIAVFireDisplayObject) {
      final UIAFireObject testPane = ((UIAVFireDisplayObject)comp).getPane();

      final UIAFireDesigner designer = testPane.getDesigner();
      // A floater with a panel is open; pressing on any display object ends its input.
      if(designer != null && designer.getFloater() != null && designer.getFloater().getPanel() != null) {
        final UIAVFireTextAreaFloater floater = designer.getFloater();
        final String sText = floater.getText();
        final Dimension dimSizeRequired = floater.getSizeRequired();
        floater.setSizeRequired(dimSizeRequired);
        final String sFieldDimensionsOnExit = floater.getFieldDimensionsOnExit();
        // Commits the floater's text and required size, tagged with the identifier of the pane
        // that was pressed.
        floater.exitField(dimSizeRequired.width, dimSizeRequired.height, sText, sFieldDimensionsOnExit, testPane.getUniqueIdentifier());
      }
    }

  }

  /**
   * mouseClicked
   * @param e Mouse event
   */
  public void mouseClicked(java.awt.event.MouseEvent e) {
    super.mouseClicked(e);
  }

}
