/*
 * UI delegate for password fields that adds hover and focus feedback. When the UI is installed, it
 * registers one CloudPlafFocusHandler as both mouse listener and focus listener.
 */
package ch.abacus.cloud;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

public class CloudPasswordFieldUI extends BasicPasswordFieldUI {

	private CloudPlafFocusHandler mCloudPlafFocusHandler;

	// -----------------------------------------------------------------------
	// Class initializations
	//
    public CloudPasswordFieldUI( javax.swing.JComponent c ) {
    }

    public static ComponentUI createUI(JComponent c) {
    	return new CloudPasswordFieldUI(c);
    	}
   
	public void installUI(JComponent c) {
		super.installUI(c);

		// The handler is created only once per delegate, on the first installUI call, and is
		// reused on later installs.
		if (mCloudPlafFocusHandler == null) {
			mCloudPlafFocusHandler = new CloudPlafFocusHandler();
		}
		c.addMouseListener(mCloudPlafFocusHandler);
		c.addFocusListener(mCloudPlafFocusHandler);
	}
}
