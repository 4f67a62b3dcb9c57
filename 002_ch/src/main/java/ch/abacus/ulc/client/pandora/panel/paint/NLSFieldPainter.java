package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;

import java.awt.Graphics2D;

/**
 * NLS paint method. Responsible for getting the properties of the field. Each
 * type of field IS REQUIRED to have a paint method.<BR/>
 * <BR/>
 * 
 */
public class NLSFieldPainter extends BaseTextFieldPainter {

	/**
	 * Paints a text with all properties that are set in this field.
	 * 
	 * @param g Graphics2D graphics context to draw in
	 * @param panel UIAVFireFieldPanel The form field pane with all the properties.
	 */
	public void paintComponent(Graphics2D g, UIAVFireFieldPanel panel) {
		super.paintComponent(g, panel);
		// Paints the pane's NLS key through internalDoTextOutput rather than doTextOutput.
		// doMinLineDraw then paints over it.
		internalDoTextOutput(g, panel.getPane().getNlsKey());
		doMinLineDraw(g);
		
	}

}
