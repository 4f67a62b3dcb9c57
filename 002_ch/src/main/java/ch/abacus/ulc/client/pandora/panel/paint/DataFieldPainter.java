/*
 * Paints data fields exactly as label fields, delegating everything to LabelFieldPainter.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;

import java.awt.Graphics2D;

/**
 * Paints the data field.
 */

public class DataFieldPainter  extends LabelFieldPainter  {


	@Override
	public void paintComponent(Graphics2D g, UIAVFireFieldPanel panel) {
		super.paintComponent(g,panel);
	}

}
