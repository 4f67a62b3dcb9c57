/*
 * A JFrame whose content pane holds a single tabbed pane painted by JhromeTabbedPaneUI; getWindow
 * returns the frame itself, which is what a drop handler packs, places and shows.
 */
package ch.abacus.ulc.client.chrometab.tabs;

import ch.abacus.ulc.client.chrometab.tabs.jhrome.JhromeTabbedPaneUI;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * A frame that holds one tabbed pane with the chrome tab look.
 */
public class DefaultTabbedPaneWindow extends JFrame implements ITabbedPaneWindow {

	private final JTabbedPane tabbedPane = new JTabbedPane();

	public DefaultTabbedPaneWindow(String title) {
		super(title);
		// The UI is set once here, and the pane is never replaced.
		tabbedPane.setUI(new JhromeTabbedPaneUI());
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
	}

	@Override
	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	@Override
	public Window getWindow() {
		return this;
	}
}
