package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.stg.row.UISTGExpandableRow;

import java.util.EventListener;

/**
 * Listener that informs when a row is expanded or collapsed.
 */
public interface UISTGRowStateChangeListener extends EventListener {

	/**
	 * Receives the row that was expanded; rowCollapsed receives one that collapsed.
	 */
	void rowExpanded(UISTGExpandableRow row);

	void rowCollapsed(UISTGExpandableRow row);

}
