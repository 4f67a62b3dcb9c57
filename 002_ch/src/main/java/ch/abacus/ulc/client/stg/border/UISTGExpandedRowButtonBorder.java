/*
 * Paints a single vertical line down the left edge in the grid's line colour, with insets matched
 * to that one line.
 */
package ch.abacus.ulc.client.stg.border;

import ch.abacus.ulc.client.stg.UISTGColors;
import ch.abacus.ulc.client.stg.UISTGConst;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border of the caption cell of an expanded row: the left line of the row cells without the
 * bottom line, so the caption runs on into the detail shown below it.
 */
public class UISTGExpandedRowButtonBorder extends AbstractBorder {

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// The colour is looked up on every paint, so a changed line colour shows at the next
		// repaint.
		g.setColor(UISTGColors.getColor(UISTGColors.STGColor.LINE));
		// Only the left edge is drawn; there is no top, right or bottom line.
		g.drawLine(x, y, x, y + height - 1);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// Same padding as a row cell, the missing bottom line added to the bottom padding.
		return new Insets(UISTGConst.CELL_INSET_TOP - 1, UISTGConst.CELL_INSET_LEFT - 1, UISTGConst.CELL_INSET_BOTTOM + 1,
				UISTGConst.CELL_INSET_RIGHT);
	}
}
