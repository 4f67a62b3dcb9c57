package ch.abacus.ulc.client.pandora.events.core;

/**
 * A default implementation of IFireClientEventListener that ignores all
 * received events and reports "Unnamed" as its logging name.
 */
public class FireDefaultClientEventListener implements IFireClientEventListener {

	/**
	 * Does nothing, so registering this listener has no effect on any event.
	 */
	public void eventRecieved(FireClientEvent event) {
	}

	public String getLoggingName() {
		return "Unnamed";
	}
}
