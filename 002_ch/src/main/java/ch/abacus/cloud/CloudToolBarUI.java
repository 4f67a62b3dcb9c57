package ch.abacus.cloud;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Cloud implementation of the ToolBar UI delegate.
 *
 */
public class CloudToolBarUI extends BasicToolBarUI {

	/**
	 * Creates a UI delegate for the JToolBar.
	 *
	 * @param c the JToolBar (not used)
	 * @return the UI delegate
	 */
	public static ComponentUI createUI(JComponent c) {
		return new CloudToolBarUI();
	}

	/**
	 * Both borders are read from UIManager on every call, so the current defaults apply. A missing
	 * key yields null, and a value that is not a Border fails the cast.
	 */
	@Override
	protected Border getNonRolloverBorder(AbstractButton b) {
		return (Border) UIManager.get("ToolBar.nonrolloverBorder");
	}

	@Override
	protected Border getRolloverBorder(AbstractButton b) {
		return (Border) UIManager.get("ToolBar.rolloverBorder");
	}

}
