package ch.abacus.ulc.client.chrometab.tabs;

import javax.swing.JTabbedPane;

/**
 * Implements a domain-aware tab policy for application tabbedPanes
 */
public interface ITabbedPaneDndPolicy {
    /**
     * Decides per tab whether it may leave, or be dropped into, tabbedPane.
     */
    boolean isTearAwayAllowed(JTabbedPane tabbedPane, Tab tab);
    boolean isSnapInAllowed(JTabbedPane tabbedPane, Tab tab);
}
