package ch.abacus.ulc.client.chrometab.tabs;

import ch.abacus.ulc.client.chrometab.tabs.jhrome.JhromeTabbedPaneUI;

import javax.swing.JFrame;

/**
 * Default implementation of {@linkplain ITabbedPaneWindowFactory}. It creates a blank
 * {@linkplain DefaultTabbedPaneWindow} and takes over the UI settings of the initial window.
 */
public class DefaultTabbedPaneWindowFactory implements ITabbedPaneWindowFactory {

	private DefaultTabbedPaneWindow firstWindow;

	public DefaultTabbedPaneWindowFactory(DefaultTabbedPaneWindow firstWindow) {

		this.firstWindow = firstWindow;

		// add drop failure handler that creates a new window with the same
		// tabbed pane
		// preferences as the current tabbed pane
		firstWindow.getTabbedPane().putClientProperty(
				"sexydock.tabbedPane.tabDropFailureHandler",
				new DefaultTabDropFailureHandler(this));
	}

	@Override
	public ITabbedPaneWindow createWindow() {
		// New windows take the first window's title and tabbed pane settings.
		DefaultTabbedPaneWindow frame = new DefaultTabbedPaneWindow(
				firstWindow.getTitle());
		JhromeTabbedPaneUI.copySettings(firstWindow.getTabbedPane(),
				frame.getTabbedPane());
		// Dispose, not exit, so closing a created window releases only that window.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		return frame;
	}
}
