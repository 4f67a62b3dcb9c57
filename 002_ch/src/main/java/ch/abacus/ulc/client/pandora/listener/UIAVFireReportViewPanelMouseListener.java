/*
 * Mouse listener that only holds the UI component, client-server linkage and AWT component given
 * at construction and returns them through getters. It overrides no mouse handler, so every event
 * gets MouseAdapter's empty behavior.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.event.MouseAdapter;

/**
 * Mouse listener for report view panel.
 * 
 */
public class UIAVFireReportViewPanelMouseListener extends MouseAdapter
{
  private UIComponent uiComp;
  private Component comp;
  private UIAFireClientServerLinkage pane;

  public UIComponent getUiComp()
  {
    return this.uiComp;
  }

  public Component getComp()
  {
    return this.comp;
  }

  public UIAVFireReportViewPanelMouseListener(UIComponent uiComp, UIAFireClientServerLinkage pane, Component objComponent)
  {
    this.uiComp = uiComp;
    this.comp = objComponent;
    this.pane = pane;
  }

  public UIAFireClientServerLinkage getPane()
  {
    return this.pane;
  }
}
