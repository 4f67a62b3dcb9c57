/*
 * Listener that reloads the held ruler on each client event it receives, ignoring the event
 * object.
 */
package ch.abacus.ulc.client.pandora.events.listeners;

import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;
import ch.abacus.ulc.client.pandora.events.core.FireClientEvent;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener;

public class UIAVFireRulerAlignersEventListener implements IFireClientEventListener {
	private UIAVFireRuler ruler;

	public UIAVFireRulerAlignersEventListener (UIAVFireRuler ruler) {
		this.ruler = ruler;
	}

	/**
	 * @see ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener#eventRecieved(ch.abacus.ulc.client.pandora.events.core.FireClientEvent)
	 */
	public void eventRecieved(FireClientEvent event) {
		
		// False is passed on every call; what the flag selects is decided inside the ruler's
		// reload.
		ruler.reload(false);
		
	}

	/**
	 * @see ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener#getLoggingName()
	 */
	public String getLoggingName() {
		// Fixed logging name, the same for every instance and ruler.
		return "Fire Ruler Aligners Event!";
	}

}
