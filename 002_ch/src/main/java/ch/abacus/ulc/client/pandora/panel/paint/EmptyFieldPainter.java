/*
 * A painter whose paintComponent draws nothing at all, so its field gets no painted content of its
 * own.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;

import java.awt.Graphics2D;

public class EmptyFieldPainter extends BaseFieldPainter implements FieldPainterInterface {

	@Override
	public void paintComponent(Graphics2D g2d, UIAVFireFieldPanel panel) {
		// does not paint, intentional empty
	}

}
