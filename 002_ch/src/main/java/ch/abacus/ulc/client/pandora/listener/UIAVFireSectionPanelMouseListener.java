/*
 * Mouse listener for section panels. Its press, release, click, enter and exit handlers each pass
 * straight to the component listener it extends and add nothing of their own.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Section mouse listener.
 * 
 */
public class UIAVFireSectionPanelMouseListener extends UIAVFireComponentMouseListener
{
  /**
   * Both references go unchanged to the parent listener.
   */
  public UIAVFireSectionPanelMouseListener(UIAFireObject uiComp, Component objComponent)
  {
    super(uiComp, objComponent);
  }

  @Override
  public void mouseClicked(MouseEvent evt)
  {
    super.mouseClicked(evt);
  }

  @Override
  public void mouseEntered(MouseEvent evt)
  {
    super.mouseEntered(evt);
  }

  @Override
  public void mouseExited(MouseEvent evt)
  {
    super.mouseExited(evt);
  }

  @Override
  public void mouseReleased(MouseEvent evt)
  {
    super.mouseReleased(evt);
  }

  @Override
  public void mousePressed(MouseEvent evt)
  {
    super.mousePressed(evt);
  }
}
