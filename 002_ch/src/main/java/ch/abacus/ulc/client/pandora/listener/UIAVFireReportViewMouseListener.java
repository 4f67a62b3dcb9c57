/*
 * Mouse listener for the report view whose press handler only delegates to MouseAdapter, so no
 * mouse event has any effect.
 */
package ch.abacus.ulc.client.pandora.listener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener for report view.
 * 
 */
public class UIAVFireReportViewMouseListener extends MouseAdapter
{
  @Override
  public void mousePressed(MouseEvent mouseEvent)
  {
    super.mousePressed(mouseEvent);
  }
}
