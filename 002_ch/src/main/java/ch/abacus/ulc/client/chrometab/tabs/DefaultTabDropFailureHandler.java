/*
 * On a failed tab drop, builds a window through the factory and puts the tab's title, icon and
 * content into that window's tabbed pane.
 */
package ch.abacus.ulc.client.chrometab.tabs;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Puts a tab dropped outside every tabbed pane into a new window of the factory, at the drop
 * location.
 */
public class DefaultTabDropFailureHandler implements ITabDropFailureHandler {

	private final ITabbedPaneWindowFactory windowFactory;

	public DefaultTabDropFailureHandler(ITabbedPaneWindowFactory windowFactory) {
		this.windowFactory = windowFactory;
	}

	@Override
	public void onDropFailure(DragSourceDropEvent e, Tab tab, Dimension dropInitiationLocation) {
		ITabbedPaneWindow window = windowFactory.createWindow();
		window.getTabbedPane().addTab(tab.getTitle(), tab.getIcon(), tab.getContent());
		Window w = window.getWindow();
		// pack sizes the window to the tab before it is placed and shown; without an event the
		// location is left unchanged.
		w.pack();
		if (e != null) {
			w.setLocation(e.getLocation());
		}
		w.setVisible(true);
	}
}
