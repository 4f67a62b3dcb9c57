/*
 * Creates a new window that holds a tabbed pane.
 */
package ch.abacus.ulc.client.chrometab.tabs;

public interface ITabbedPaneWindowFactory {
	ITabbedPaneWindow createWindow();
}
