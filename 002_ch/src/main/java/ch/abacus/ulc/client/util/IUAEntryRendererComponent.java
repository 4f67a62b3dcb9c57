package ch.abacus.ulc.client.util;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * Interface for the rendererComponents. The rendererComponents encapsulates the UIComponent and handles the state and
 * validation of it.
 */
public interface IUAEntryRendererComponent {

	/**
	 * @param pValue
	 *            A concrete instance from the concrete data type class
	 */
	public void setValue(Object pValue);

	/**
	 * Returns a plain AWT Component, unlike the editor side, which returns a JComponent.
	 */
	public Component getComponent();

	public void setToolTipText(String pToolTipText);

	public void setIcon(ImageIcon icon);

}
