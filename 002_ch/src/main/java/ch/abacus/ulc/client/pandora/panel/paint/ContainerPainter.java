/*
 * Paints a container field as a one-pixel outline in the border color, or the system default field
 * foreground color when none is set. The interior is left untouched, and the size minus one keeps
 * the outline inside the component.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Dimension;
import java.awt.Graphics2D;

public class ContainerPainter extends BaseFieldPainter implements FieldPainterInterface {
	/**
	 * Paints itself.
	 */
	@Override
	public void paintComponent(Graphics2D g, UIAVFireFieldPanel panel) {

		g.setColor(this.borderColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR) : this.borderColor);
		
		final Dimension dimField = panel.getSize();
		g.drawRect(0, 0, dimField.width - 1, dimField.height - 1);
	}
}
