/*
 * Abstract JLabel whose subclasses map a value to text and icon in refreshLabel, so one label can
 * be reused for many cells.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import javax.swing.JLabel;

/**
 * A label that shows a list value; subclasses decide text and icon.
 */
public abstract class RenderLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public RenderLabel() {
		super();
	}

	/** Shows the value. */
	public abstract void refreshLabel(Object value);
}
