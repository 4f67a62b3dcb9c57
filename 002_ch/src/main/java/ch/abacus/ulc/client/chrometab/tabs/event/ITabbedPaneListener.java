/*
 * Single-method callback that receives a TabbedPaneEvent.
 */
package ch.abacus.ulc.client.chrometab.tabs.event;

public interface ITabbedPaneListener {
	void onEvent(TabbedPaneEvent event);
}
