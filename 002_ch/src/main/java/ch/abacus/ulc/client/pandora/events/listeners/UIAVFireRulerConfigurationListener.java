/*
 * Listener that, on any client event, marks the held ruler invalid and repaints it without reading
 * the event. The all-changed listener resets the ruler instead, while this one only redraws it,
 * though both log under the same name.
 */
package ch.abacus.ulc.client.pandora.events.listeners;

import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;
import ch.abacus.ulc.client.pandora.events.core.FireClientEvent;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener;

public class UIAVFireRulerConfigurationListener implements IFireClientEventListener {
	private UIAVFireRuler ruler;

	public UIAVFireRulerConfigurationListener (UIAVFireRuler ruler) {
		this.ruler = ruler;
	}

	/**
	 * @see ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener#eventRecieved(ch.abacus.ulc.client.pandora.events.core.FireClientEvent)
	 */
	@Override
	public void eventRecieved(FireClientEvent event) {
		// The ruler is redrawn with its current state rather than reset or reloaded.
		ruler.invalidate();
		ruler.repaint();
	}

	/**
	 * @see ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener#getLoggingName()
	 */
	@Override
	public String getLoggingName() {
		return "configuration changed for ruler";
	}

}
