/*
 * Base event naming the tabbed pane whose tabs changed; subclasses such as TabMovedEvent add the
 * details of the change.
 */
package ch.abacus.ulc.client.chrometab.tabs.event;

import javax.swing.JTabbedPane;

/**
 * Something happened to the tabs of a tabbed pane.
 */
public class TabbedPaneEvent {

	private final JTabbedPane tabbedPane;

	public TabbedPaneEvent(JTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}
}
