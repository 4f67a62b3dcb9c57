package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;

import java.awt.Graphics2D;

/**
 * Label paint method. Responsible for getting the properties of the Label. Each
 * type of field IS REQUIRED to have a paint method.<BR/>
 * <BR/>
 * 
 */

public class LabelFieldPainter extends BaseTextFieldPainter {

	/**
	 * Paints a Label text with all properties that are set in this field.
	 * 
	 * @param g Graphics2D graphics context to draw in
	 * @param panel UIAVFireFieldPanel The form field pane with all the
	 *            properties.
	 */
	public void paintComponent(Graphics2D g, UIAVFireFieldPanel panel) {
		// Order matters: base setup first, then the "data" text, then doMinLineDraw, which paints
		// over the text.
		super.paintComponent(g, panel);
		doTextOutput(g, "data"); //$NON-NLS-1$
		doMinLineDraw(g);
	}

}
