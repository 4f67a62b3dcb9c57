/*
 * Installs a basic text field and registers one focus handler as mouse and focus listener, adding
 * it on install and removing it on uninstall.
 */
package ch.abacus.cloud;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * CloudUI implementation for JTextFields.
 *
 */
public class CloudTextFieldUI extends BasicTextFieldUI {

	/**
	 * One handler per delegate, so uninstallUI removes exactly the instance installUI added.
	 */
	private CloudPlafFocusHandler mCloudPlafFocusHandler = new CloudPlafFocusHandler();

	public CloudTextFieldUI(JComponent c) {
	}

	public static ComponentUI createUI(JComponent c) {
		return new CloudTextFieldUI(c);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		c.addMouseListener(mCloudPlafFocusHandler);
		c.addFocusListener(mCloudPlafFocusHandler);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		c.removeMouseListener(mCloudPlafFocusHandler);
		c.removeFocusListener(mCloudPlafFocusHandler);
	}
}
