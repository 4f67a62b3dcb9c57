package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.awt.Component;

/**
 * Handle section mouse move processing.
 * 
 */
public class UIAVFireSectionPanelMouseMotionListener extends UIAVFireComponentMouseMotionListener
{
  /**
	 * Construct instance.
	 * 
	 * @param pane
	 *            the pane.
	 * @param objComponent
	 *            attached ULC component.
	 */
  public UIAVFireSectionPanelMouseMotionListener(UIAFireObject pane, Component objComponent)
  {
    // Adds nothing to the base motion listener; the pane and component pass straight through.
    super(pane, objComponent);
  }
}
