/*
 * Paints geometric shape fields such as frames, lines, rectangles, rounded rectangles and ellipses
 * into the panel's area. paintComponent first settles the pen width and border color from the
 * pane's border width, the inherited borderColor and the selection state. It then maps the pane's
 * type string to a shape number and draws the matching figure. Fills use the inherited bgColor or
 * a default shape background, and happen only when the pane reports a background color.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;
import ch.abacus.ulc.shared.pandora.misc.ULCFireFieldType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

/**
 * Painter for all geometrical shape fields like frame, lines, rectangle,
 * rounded rectangle and ellipse.<BR/>
 * <BR/>
 * 
 * 
 */

public class ShapePainter extends BaseFieldPainter implements FieldPainterInterface {
	/**
	 * Paint method for shapes.
	 * 
	 * @param g2d Graphics2D
	 * @param panel UIAVFireFieldPanel
	 */
	public void paintComponent(Graphics2D g2d, UIAVFireFieldPanel panel) {
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Dimension d = panel.getSize();

		setBorderWidth(panel.getPane().getBorderWidth());
		// Some drawing routines assume a single pixel size is OK. However,
		// when rounding fractional results, a size of 0 might result.

		d.width = (d.width <= 1) ? 1 : d.width;
		d.height = (d.height <= 1) ? 1 : d.height;

		// Widths below 1 still draw with a 1-pixel pen, so a border width of 0 gives iPenWidth 1.
		int iPenWidth = iBorderWidth < 1 ? 1 : iBorderWidth;
		Color tempBorder = borderColor;
		// Without an explicit border color the pen is forced to 1 pixel, whatever border width the
		// pane set.
		if (borderColor == null) {
			setBorderWidth(1);
			iPenWidth = 1;
		}

		// A selected field shows the selection border color in place of any configured border
		// color.
		if (panel.getPane().isSelected()) {
			tempBorder = panel.getSystemColor(ULCFireColorConstants.SELECTED_FIELD_BORDER_COLOR);
			g2d.setColor(tempBorder);

		} else {
			if (borderColor != null) {
				g2d.setColor(borderColor);
			}
		}

		// Reached when the field is unselected and has no border color; lines are then drawn in
		// the default foreground color.
		if (tempBorder == null) {
			// Use fg color, if no border present
			tempBorder = panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR);
			g2d.setColor(tempBorder);
		}

		g2d.setStroke(new BasicStroke(iPenWidth));

		
		String type = getShapeType(panel);

		UIAFireObject pane = panel.getPane();
		int iShapeType = ULCFireFieldType.getShapeType(type);
		switch (iShapeType) {
		case 0:
		case 1: // Placeholder frame
			// Placeholder frames ignore the computed pen and color and draw a 1-pixel dashed
			// outline, with the right and bottom edges pulled in one pixel so they stay inside the
			// area.
			g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0,
					new float[] { 1 }, 0));
			g2d.setColor(panel.getSystemColor(ULCFireColorConstants.PLACEHOLDER_BORDER_COLOR) );
			g2d.drawRect(0, 0, d.width-1, d.height-1);
			break;

		case 2: // Horizontal line, centered

			if (tempBorder != null) {
				// The line is shifted up by half the pen so the stroke centers vertically; height
				// 10 with pen 2 gives y 4.
				g2d.drawLine(0, (d.height - iPenWidth) / 2, d.width, (d.height - iPenWidth) / 2);
			}

			break;

		case 3: // Double horizontal line, centered
			

			if (tempBorder != null) {
				// The pair spans four pen widths with the second line three pens lower; height 20
				// with pen 2 puts them at y 6 and 12.
				g2d.drawLine(0, (d.height - (4 * iPenWidth)) / 2, d.width, (d.height - (4 * iPenWidth)) / 2);
				g2d.drawLine(0, (d.height - (4 * iPenWidth)) / 2 + 3 * iPenWidth, d.width, (d.height - (4 * iPenWidth))
						/ 2 + 3 * iPenWidth);
			}
			break;

		case 4: // Rounded
			int smallerSide = Math.min(d.width, d.height);
			// The corner arc is a third of the smaller side, capped at 6; a 12 by 40 field gives
			// arc 4, and any smaller side of 18 or more gives 6.
			final int arc = (int) ((Math.min(smallerSide / 3, 6)) + 0.5);
			// The rounded rect is inset by half the pen width
			if (pane.getClrBackground() != null) {
				g2d.setColor(bgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_SHAPE_BACKGROUND_COLOR) : bgColor);
				// The figure is inset by half the pen and shrunk by the full pen plus one so the
				// centered stroke stays inside; width 50 with pen 4 spans x 2 to 47.
				g2d.fillRoundRect(iPenWidth / 2, iPenWidth / 2, d.width - iPenWidth - 1, d.height - iPenWidth
						- 1, arc, arc);
			}

			if (tempBorder != null) {
				g2d.setColor(tempBorder);
				g2d.drawRoundRect(iPenWidth / 2, iPenWidth / 2, d.width - iPenWidth - 1, d.height - iPenWidth
						- 1, arc, arc);
			}
			break;

		case 5: // Rectangle filled
			
			if (pane.getClrBackground() != null) {
				g2d.setColor(bgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_SHAPE_BACKGROUND_COLOR) : bgColor);
				g2d.fillRect(iPenWidth / 2, iPenWidth / 2, d.width - iPenWidth - 1, d.height - iPenWidth - 1);
			}
			if (tempBorder != null) {
				g2d.setColor(tempBorder);
				g2d.drawRect(iPenWidth / 2, iPenWidth / 2, d.width - iPenWidth - 1, d.height - iPenWidth - 1);
			}
			break;

		case 6: // Ellipse filled

			if (pane.getClrBackground() != null) {
				g2d.setColor(bgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_SHAPE_BACKGROUND_COLOR) : bgColor);
				g2d.fillOval(iPenWidth / 2, iPenWidth / 2, d.width - iPenWidth - 1, d.height - iPenWidth - 1);
			}
			if (tempBorder != null) {
				g2d.setColor(tempBorder);
				// A fractional origin keeps the half-pen inset exact for odd pens, so pen 3 starts
				// at 1.5 rather than 1.
				g2d.draw(new Ellipse2D.Double(iPenWidth / 2.0, iPenWidth / 2.0, d.width - iPenWidth - 1,
						d.height - iPenWidth - 1));
			}
			break;

		case 7: // Top line

			if (tempBorder != null) {
				g2d.drawLine(0, iPenWidth / 2, d.width, iPenWidth / 2);
			}
			break;

		case 8: // Bottom line

			if (tempBorder != null) {
				// The bottom edge sits one pixel above the height, raised by half the pen; height
				// 20 with pen 4 gives y 17.
				g2d.drawLine(0, d.height - iPenWidth / 2 - 1, d.width, d.height - iPenWidth / 2
						- 1);
			}
			break;

		case 9: // Left line
			
			if (tempBorder != null) {
				g2d.drawLine(iPenWidth / 2, 0, iPenWidth / 2, d.height);
			}
			break;

		case 10: // Vertical line, centered
			
			if (tempBorder != null) {
				g2d.drawLine((d.width - iPenWidth) / 2, 0, (d.width - iPenWidth) / 2, d.height);
			}
			break;

		case 11: // Right line
			
			if (tempBorder != null) {
				g2d.drawLine(d.width - iPenWidth / 2 - 1, 0, d.width - iPenWidth / 2 - 1, d.height);
			}
			break;

		case 12: // Double vertical line, centered
			
			if (tempBorder != null) {
				g2d.drawLine((d.width - (4 * iPenWidth)) / 2, 0, (d.width - (4 * iPenWidth)) / 2, d.height);
				g2d.drawLine((d.width - (4 * iPenWidth)) / 2 + 3 * iPenWidth, 0, (d.width - (4 * iPenWidth)) / 2
						+ 3 * iPenWidth, d.height);
			}
			break;

		case 13: // Double left line
			
			if (tempBorder != null) {
				g2d.drawLine(iPenWidth / 2, 0, iPenWidth / 2, d.height);
				// The second line is three pen widths right of the first; pen 2 puts them at x 1
				// and 7.
				g2d.drawLine(iPenWidth / 2 + 3 * iPenWidth, 0, iPenWidth / 2 + 3 * iPenWidth, d.height);
			}
			break;

		case 14: // Double right line
			
			if (tempBorder != null) {
				g2d.drawLine(d.width - iPenWidth / 2 - 1, 0, d.width - iPenWidth / 2 - 1, d.height);
				// Mirrors the double left line from the right edge; width 30 with pen 2 gives x 28
				// and 22.
				g2d.drawLine(d.width - iPenWidth / 2 - 1 - 3 * iPenWidth, 0, d.width - iPenWidth / 2 - 1 - 3 * iPenWidth,
						d.height);
			}
			break;

		default:
			// nothing
			break;
		}
		
	}

	
	/**
	 * The pane's form-or-definition type string is what ULCFireFieldType maps to the shape numbers
	 * handled above.
	 */
	private String getShapeType(UIAVFireFieldPanel panel) {
		return panel.getPane().getFormOrDefinitionType();
	}

}
