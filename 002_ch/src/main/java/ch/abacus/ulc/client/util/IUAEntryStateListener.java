package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.UIAEntry;

/**
 * Listener for state change events.
 */
public interface IUAEntryStateListener {

    /**
     * Every editor component implements this, so each editor receives entry state changes.
     */
    void stateChanged(UIAEntry.State state);
}
