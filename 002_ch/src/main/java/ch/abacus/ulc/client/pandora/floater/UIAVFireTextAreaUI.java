package ch.abacus.ulc.client.pandora.floater;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Text area UI that creates its own plain view for the floater.
 */
public class UIAVFireTextAreaUI extends BasicTextAreaUI{

	/**
	 * Creates the ui for the component.
	 *
	 * @param c the component
	 * @return the UI object
	 */
	public static UIAVFireTextAreaUI createUI(JComponent c) {
		// Each component gets its own instance.
		return new UIAVFireTextAreaUI (c);
	}

	/**
	 * The component argument is not used.
	 */
	public UIAVFireTextAreaUI(JComponent c) {
	}
	
	
	
	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicTextUI#create(javax.swing.text.Element)
	 */
	@Override
	public View create(Element elem) {
		// Every element gets the floater view, so its custom metrics govern all lines.
		return new UIAVFireFloaterPlainView (elem);
	}
}
