/*
 * Scroll pane layout that can drop its references to the components it places, so they are no
 * longer reachable through the layout.
 */
package ch.abacus.ulc.client.pandora.control;

import javax.swing.ScrollPaneLayout;

/**
 * Layout of the designer scroll panes: the Swing scroll pane layout, which holds on to the
 * viewport, the scroll bars and the headers of its pane until they are released.
 */
public class UIAVFireScrollPaneLayout extends ScrollPaneLayout {

	/** drops the references to the parts of the scroll pane */
	public void releaseEverything() {
		// A pane that is still in use has nothing left to place once this has run.
		viewport = null;
		vsb = null;
		hsb = null;
		rowHead = null;
		colHead = null;
		lowerLeft = null;
		lowerRight = null;
		upperLeft = null;
		upperRight = null;
	}
}
