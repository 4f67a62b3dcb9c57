/*
 * Installs a basic text area and adds a shared focus handler to it as both mouse and focus
 * listener.
 */
package ch.abacus.cloud;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;

/**
 * CloudUI implementation for JTextAreas.
 *
 */
public class CloudTextAreaUI extends BasicTextAreaUI {

	private CloudPlafFocusHandler mCloudPlafFocusHandler;

	public CloudTextAreaUI(final JComponent c) {
	}

	public static ComponentUI createUI(JComponent c) {
		return new CloudTextAreaUI(c);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);

		// The handler is created on the first install only, and later installs on this delegate
		// add the same instance.
		if (mCloudPlafFocusHandler == null) {
			mCloudPlafFocusHandler = new CloudPlafFocusHandler();
		}
		c.addMouseListener(mCloudPlafFocusHandler);
		c.addFocusListener(mCloudPlafFocusHandler);
	}
}
