/*
 * Callback given the pane and the index of the tab whose close button was pressed.
 */
package ch.abacus.ulc.client.chrometab.tabs;

import javax.swing.JTabbedPane;

public interface ITabCloseButtonListener {
    void tabCloseButtonPressed(JTabbedPane tabbedPane, int tabIndex);
}
