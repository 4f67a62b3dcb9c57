/*
 * Plain holder whose three properties all start null with the no-arg constructor, while the
 * two-argument form leaves only the icon null; the tool tip is not a field here but JComponent's
 * own tool tip text.
 */
package ch.abacus.ulc.client.chrometab.tabs;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A tab as a tab factory makes it or a drag carries it: its title, icon, tool tip and content.
 */
public class Tab extends JComponent {

	private String		title;
	private Icon		icon;
	private JComponent	content;

	public Tab() {
	}

	public Tab(String title, JComponent content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public JComponent getContent() {
		return content;
	}

	public void setContent(JComponent content) {
		this.content = content;
	}
}
