/*
 * Listener that resets the held ruler whenever it receives a client event, whatever the event
 * holds. Its logging name is the same text as the ruler configuration listener's, so log lines
 * from the two cannot be told apart by name.
 */
package ch.abacus.ulc.client.pandora.events.listeners;

import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;
import ch.abacus.ulc.client.pandora.events.core.FireClientEvent;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener;

public class UIAVFireRulerAlignersAllChangedListener implements IFireClientEventListener {
	private UIAVFireRuler ruler;

	public UIAVFireRulerAlignersAllChangedListener (UIAVFireRuler ruler) {
		this.ruler = ruler;
	}

	/**
	 * @see ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener#eventRecieved(ch.abacus.ulc.client.pandora.events.core.FireClientEvent)
	 */
	@Override
	public void eventRecieved(FireClientEvent event) {
		// The ruler's reset is the whole reaction; nothing from the event is passed on.
		ruler.reset();
	}

	/**
	 * @see ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener#getLoggingName()
	 */
	@Override
	public String getLoggingName() {
		return "configuration changed for ruler";
	}

}
