/*
 * Draws a single horizontal line along the bottom edge in the line colour. It keeps a one-pixel
 * inset at the top, bottom and right and the section's inset on the left.
 */
package ch.abacus.ulc.client.stg.border;

import ch.abacus.ulc.client.stg.UISTGColors;
import ch.abacus.ulc.client.stg.UISTGConst;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border of the caption button of an expanded section that has a footer: a line below the button
 * separates it from the section's rows.
 */
public class UISTGSectionFooterButtonBorder extends AbstractBorder {

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(UISTGColors.getColor(UISTGColors.STGColor.LINE));
		// The line uses the last pixel row, which lies inside the one-pixel bottom inset kept free
		// for it.
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(1, UISTGConst.SECTION_INSET_LEFT, 1, 1);
	}
}
