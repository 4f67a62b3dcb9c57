/*
 * Holds one tab move on a pane: the index the tab was taken from and the index it was inserted at,
 * read after construction.
 */
package ch.abacus.ulc.client.chrometab.tabs.event;

import javax.swing.JTabbedPane;

/**
 * A tab was moved from one index to another (by dragging it).
 */
public class TabMovedEvent extends TabbedPaneEvent {

	private final int prevIndex;
	/**
	 * The index in the numbering after the move, so getTabbedPane().getComponentAt(newIndex) is
	 * the moved tab's content.
	 */
	private final int newIndex;

	public TabMovedEvent(JTabbedPane tabbedPane, int prevIndex, int newIndex) {
		super(tabbedPane);
		this.prevIndex = prevIndex;
		this.newIndex = newIndex;
	}

	public int getPrevIndex() {
		return prevIndex;
	}

	public int getNewIndex() {
		return newIndex;
	}
}
