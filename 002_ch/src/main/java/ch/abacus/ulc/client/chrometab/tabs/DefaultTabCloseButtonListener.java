/*
 * Handles a tab's close button by removing the tab at the given index from the pane.
 */
package ch.abacus.ulc.client.chrometab.tabs;

import javax.swing.JTabbedPane;

public class DefaultTabCloseButtonListener implements ITabCloseButtonListener {

    @Override
    public void tabCloseButtonPressed(JTabbedPane tabbedPane, int tabIndex) {
        tabbedPane.removeTabAt(tabIndex);
    }
}
