package ch.abacus.cloud;

import java.awt.KeyboardFocusManager;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Cloud implementation of the SplitPane UI delegate.
 *
 */
public class CloudSplitPaneUI extends BasicSplitPaneUI {

	/**
	 * Creates a UI delegate for the JComponent.
	 *
	 * @param x the JComponent (not used)
	 * @return the UI delegate
	 */
	public static ComponentUI createUI(JComponent x) {
		return new CloudSplitPaneUI();
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		splitPane = (JSplitPane) c;
	}

	@Override 
	protected void installDefaults() {
		super.installDefaults();
		// With null, the split pane inherits forward and backward traversal keys from its parent
		// instead of the sets installed by super.installDefaults.
		splitPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		splitPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
	}

	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		return new CloudSplitPaneDivider(this);
	}

}
