/*
 * Key listener of a title panel that turns an unmodified space bar press into a click on the
 * panel's collapse/expand button.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.control.UIAVFireCollapseExpandToolButton;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Title key listener: the space bar collapses or expands a section through the collapse/expand
 * button of its title. Other keys are left to the general key listener of the panel.
 */
public class UIAVFireTitlePanelKeyListener extends KeyAdapter
{
  private final UIAVFireNewTitlePanel titlePanel;

  public UIAVFireTitlePanelKeyListener(UIAVFireNewTitlePanel titlePanel)
  {
    this.titlePanel = titlePanel;
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    // getModifiersEx() == 0 means no Shift, Ctrl, Alt or mouse button is held, so Ctrl+Space and
    // similar keys are not handled here.
    if (e.getKeyCode() == KeyEvent.VK_SPACE && e.getModifiersEx() == 0) {
      UIAVFireCollapseExpandToolButton button = titlePanel.getBtnCollapseExpandTool();
      // A title without this button ignores the key.
      if (button != null) {
        // doClick(0) fires the button's action with no visible press delay.
        button.doClick(0);
      }
    }
  }
}
