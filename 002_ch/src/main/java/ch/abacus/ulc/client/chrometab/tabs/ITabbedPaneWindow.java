package ch.abacus.ulc.client.chrometab.tabs;

import java.awt.Window;

import javax.swing.JTabbedPane;

/**
 * Presents a graphical windowing concept that contains a JTabbedPane.
 * 
 * @see Tab
 */
public interface ITabbedPaneWindow {
	/**
	 * Returns the internally managed JTabbedPane.
	 * 
	 * @return the JTabbedPane managed by this window
	 */
	JTabbedPane getTabbedPane();

	/**
	 * Returns the JAVA window implementation of this tabbed pane window.
	 * 
	 * @return the JAVA window
	 */
	Window getWindow();
}
