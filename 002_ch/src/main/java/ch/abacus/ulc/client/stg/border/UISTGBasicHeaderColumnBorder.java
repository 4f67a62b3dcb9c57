/*
 * Paints a one-pixel frame in the current theme's border colour around a header column cell and
 * reports cell-sized insets.
 */
package ch.abacus.ulc.client.stg.border;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.stg.UISTGConstants;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class UISTGBasicHeaderColumnBorder implements Border {

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

		// Right
		g.setColor(UIALookAndFeelHelper.currentThemeProperties().getBorderColor());
		// The theme colour is read on every paint, so a theme change shows on the next repaint
		// without rebuilding the border.
		g.drawLine(width - 1, y, width - 1, height);

		// Bottom
		g.setColor(UIALookAndFeelHelper.currentThemeProperties().getBorderColor());
		g.drawLine(x, height - 1, width, height - 1);

		// Top
		g.setColor(UIALookAndFeelHelper.currentThemeProperties().getBorderColor());
		g.drawLine(x, y, width, y);

		// Left
		g.setColor(UIALookAndFeelHelper.currentThemeProperties().getBorderColor());
		g.drawLine(x, y, x, height - 1);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// The left inset is one pixel wider than the right, which also uses CELL_INSET_LEFT, so
		// content sits one pixel further in from the left edge.
		return new Insets(UISTGConstants.CELL_INSET_TOP, UISTGConstants.CELL_INSET_LEFT + 1, UISTGConstants.CELL_INSET_BOTTOM,
				UISTGConstants.CELL_INSET_LEFT);
	}

}
