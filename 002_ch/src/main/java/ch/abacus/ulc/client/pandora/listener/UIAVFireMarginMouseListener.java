/*
 * Mouse listener for margins that receives clicks and ignores them, like every other mouse event.
 */
package ch.abacus.ulc.client.pandora.listener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Margin mouse listener.
 * 
 */
public class UIAVFireMarginMouseListener extends MouseAdapter
{
  @Override
  public void mouseClicked(MouseEvent e)
  {
  }
}
