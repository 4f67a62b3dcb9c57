/*
 * Paints a section footer frame in the theme border colour: single lines on the left, right and
 * bottom, and a three-pixel-thick line along the top.
 */
package ch.abacus.ulc.client.stg.border;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.stg.UISTGConstants;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class UISTGFooterBorder extends AbstractBorder {

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

		// Left
		g.setColor(UIALookAndFeelHelper.currentThemeProperties().getBorderColor());
		g.drawLine(x, y, x, height);

		// Right
		g.drawLine(x + width - 1, y, x + width - 1, height);

		// Bottom
		g.drawLine(x, height - 1, width, height - 1);

		// Top
		g.setColor(UIALookAndFeelHelper.currentThemeProperties().getBorderColor());
		// The top line, the second line at y + 1 and the one loop line at y + 2 make up the thick
		// top edge; the loop body runs once, leaving thick at 2.
		g.drawLine(x, y, width, y);
		// Second line for footer
		int thick = 1;
		g.drawLine(x, y + thick, width, y + thick);

		// Additional pixels
		g.setColor(UIALookAndFeelHelper.currentThemeProperties().getBorderColor());
		for (int i = 0; i < 1; i++) {
			thick++;
			g.drawLine(x, y + thick, width, y + thick);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// Only the top inset, Utilities.scale(2) + 1, follows Utilities.scale; the left uses the
		// section inset, and bottom and right are one pixel each.
		return new Insets(Utilities.scale(2) + 1, UISTGConstants.SECTION_INSET_LEFT, 1, 1);
	}

}
