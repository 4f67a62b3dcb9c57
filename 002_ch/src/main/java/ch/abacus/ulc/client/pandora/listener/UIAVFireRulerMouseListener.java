/*
 * Handles mouse input on the report ruler. A double click forwards its position to the ruler
 * object, and a press either opens the popup or, when no aligner is found near its x position,
 * adds a new one there. Entering the ruler clears the aligner selection. Before a click or a popup
 * is forwarded, the last mouse point is written into the ruler object.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireRuler;
import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Report ruler mouse listener operation.
 * 
 */
public class UIAVFireRulerMouseListener implements MouseListener
{
  private UIAFireRuler uiFireRuler;
  private UIAVFireRuler rulerPanel;

  /**
	 * Construct needed instance.
	 * 
	 * @param uiFireRuler
	 *            business object.
	 * @param rulerPanel
	 *            attached ruler panel.
	 */
  public UIAVFireRulerMouseListener(UIAFireRuler uiFireRuler, UIAVFireRuler rulerPanel)
  {
    this.uiFireRuler = uiFireRuler;
    this.rulerPanel = rulerPanel;
  }

  /**
	 * Processes double click event against ruler panel.
	 */
  public void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2) {
      uiFireRuler.ptLastMousePoint = e.getPoint();
      uiFireRuler.rulerClicked(rulerPanel, e.getX(), e.getY());
    }

    e.consume();
  }

  /**
	 * Mouse pressed processing.
	 */
  public void mousePressed(MouseEvent evt)
  {
    boolean bTest = showPopup(evt);

    if (bTest == false) {
      // Only x is used; a press near an existing aligner adds nothing.
      boolean found = rulerPanel.searchForNearbyAligners(evt.getX());
      if (!found) {
        uiFireRuler.addNewAligner(evt.getX());
      }
    }

    evt.consume();
  }

  /**
	 * Mouse released processing.
	 */
  public void mouseReleased(MouseEvent evt)
  {
    evt.consume();
  }

  /**
	 * Ruler popup menu operation.
	 */
  public void showPopupMenu(MouseEvent event)
  {
    uiFireRuler.ptLastMousePoint = event.getPoint();
    uiFireRuler.showPopup((Component) event.getSource(), event.getPoint(), false);
  }

  /**
	 * Final popup menu processing.
	 */
  public boolean showPopup(MouseEvent evt)
  {
    // A platform trigger always counts. So does a right-button press on Windows, and button 2 or a
    // control-held click on Mac.
    if ((evt.isPopupTrigger() == true) || (OSUtil.isWindows() && evt.getButton() == evt.BUTTON3)
        || (OSUtil.isMac() && (evt.getButton() == evt.BUTTON2 || evt.isControlDown()))) {
      showPopupMenu(evt);

      return true;
    }
    else {
      return false;
    }
  }

  /**
	 * Mouse enter processing.
	 */
  public void mouseEntered(MouseEvent e)
  {
    UIAVFireAlignerPanel activeAligner = uiFireRuler.getActiveAligner();

    e.consume();

    // A visible active aligner is deselected and cleared. An invisible active aligner is left as
    // is. With none active, all aligners are deselected through the ruler's basic object.
    if (activeAligner != null) {
      if (activeAligner.isVisible()) {
        activeAligner.setSelected(false);

        uiFireRuler.setActiveAligner(null);
      }
    }
    else {
      // Deselect all aligners
      uiFireRuler.alignerSelected((Component) uiFireRuler.getBasicObject(), false);
    }
  }

  /**
	 * Mouse exit processing.
	 */
  public void mouseExited(MouseEvent e)
  {

  }
}
