/*
 * Listener that, on any client event, marks the held display object invalid and repaints it. Its
 * logging name includes that object's name. The event argument is never read, so every event
 * delivered here has the same effect.
 */
package ch.abacus.ulc.client.pandora.events.listeners;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.events.core.FireClientEvent;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener;

public class UIAVFireFieldContainerAlignerChangeListener implements IFireClientEventListener {
	private UIAVFireDisplayObject panel;

	public UIAVFireFieldContainerAlignerChangeListener (UIAVFireDisplayObject panel) {
		this.panel = panel;
	}

	/**
	 * @see ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener#eventRecieved(ch.abacus.ulc.client.pandora.events.core.FireClientEvent)
	 */
	public void eventRecieved(FireClientEvent event) {
		// The panel is marked invalid first and then asked to repaint; nothing from the event
		// changes what is done.
		panel.invalidate();
		panel.repaint();
	}

	/**
	 * @see ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener#getLoggingName()
	 */
	public String getLoggingName() {
		return "aligner changed for " + panel.getName();
	}

}
