package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;
import ch.abacus.ulc.shared.pandora.misc.ULCFireFieldType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;

import javax.swing.Icon;

/**
 * Painter for general form fields. FF_Type 1=Button 2=Edit 3=Radio 4=Combo
 * 5=CheckBox 6=List 7=Signature<BR/>
 * <BR/>
 * 
 */

public class FormFieldPainter extends BaseFieldPainter implements FieldPainterInterface {

	private static final String STAR_CHAR = "*"; //$NON-NLS-1$

	/**
	 * Pen width and border colour are set first, then the whole panel is cleared to the shape
	 * background colour. Any form type other than 1 to 7 leaves only that cleared area.
	 */
	public void paintComponent(Graphics2D g2d, UIAVFireFieldPanel panel) {
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// The pen is never thinner than 1 pixel, even when the border width is 0 or negative.
		int iPenWidth = iBorderWidth < 1 ? 1 : iBorderWidth;
		g2d.setStroke(new BasicStroke(iPenWidth));
		g2d.setColor(borderColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR)
				: borderColor);
		
		
		g2d.setBackground(panel.getSystemColor(ULCFireColorConstants.DEFAULT_SHAPE_BACKGROUND_COLOR));
		
		Dimension dimField = panel.getSize();
		// Have to clear the background to draw new content
		g2d.clearRect(0, 0, dimField.width, dimField.height);
		
		
		String formFieldType = getFormFieldType(panel);
		int formType = ULCFireFieldType.getFormFieldType(formFieldType);
		
		// Some drawing routines assume a single pixel size is OK. However,
		// when rounding fractional results, a size of 0 might result.
		dimField.width = (dimField.width <= 1) ? 1 : dimField.width;
		dimField.height = (dimField.height <= 1) ? 1 : dimField.height;
		switch (formType) {
		case 1:
			drawButton(panel, dimField, g2d);
			break;
		case 2:
			drawEdit(panel, dimField, g2d);
			break;
		case 3:
			drawRadio(panel, dimField, g2d);
			break;
		case 4:
			drawCombo(panel, dimField, g2d);
			break;
		case 5:
			drawCheckBox(panel, dimField, g2d);
			break;
		case 6:
			drawList(panel, dimField, g2d);
			break;
		case 7:
			drawSignature(panel, dimField, g2d);
			break;
		default:
			// nothing
			break;
		}
	}

	/**
	 * Helper method to get form field type from panel
	 */
	private String getFormFieldType(UIAVFireFieldPanel panel) {
		return panel.getPane().getFormType();
	}

	/**
	 * Helper method to get check type from panel
	 */
	private String getCheckType(UIAVFireFieldPanel panel) {
		return panel.getPane().getCheckType();
	}

	/**
	 * Helper method to get name from panel
	 */
	private String getName(UIAVFireFieldPanel panel) {
		return panel.getName();
	}

	/**
		 * Utility method to draw text centered horizontally in the area with
		 * a given Alignment.<BR/>
		 * <BR/>
		 * 
		 * Alignment: 0-left, 2-right, 1/default - center<BR/>
		 * <BR/>
		 * 
		 * @param where Dimension where to align
		 * @param g Graphics2D graphics context to draw on
		 * @param what String what to draw
		 * @param howTo int how to align left, center, right
		 */
	private void drawCenterText(Dimension where, Graphics2D g, String what, int howTo) {
		FontMetrics metrics = g.getFontMetrics();
		int iWidth = metrics.stringWidth(what);
		LineMetrics linemetrics = metrics.getLineMetrics(what, g);
		// Centres the line box vertically, then moves down by the ascent to reach the baseline.
		// Example: height 20, line height 14, ascent 11 gives a baseline at (20-14)/2+11 = 14.
		int yOffset = (where.height - (int)linemetrics.getHeight()) / 2+(int)linemetrics.getAscent();
		switch (howTo) {
		case 0:
			// Left-aligned text starts one pixel inside the border.
			g.drawString(what, iBorderWidth + 1, yOffset);
			break;
		case 2:
			g.drawString(what, where.width - iBorderWidth - 1 - iWidth, yOffset);
			break;
		default:
			// Any alignment value other than 0 or 2 centres the text. Text wider than the area
			// gets a negative x and is cut off on both sides.
			g.drawString(what, (where.width - iWidth) / 2, yOffset);
			break;
		}
	}
	/**
	 * Utility method to draw 'arrow' at a specified position in a specific Graphics2D
	 * context.<BR/>
	 * <BR/>
	 * 
	 * If bUp == true the arrow will point up, else down.<BR/>
	 * <BR/>
	 * 
	 * @param g Graphics2D graphics context to draw in
	 * @param where Point where to draw
	 * @param howLarge Dimension how large an arrow
	 * @param bUp boolean orientation (true=up, false=down)
	 */
	private void drawArrowInside(Graphics2D g, Point where, Dimension howLarge, boolean bUp) {
		Polygon p = new Polygon();
		if (bUp) {
			// The triangle spans the middle three fifths of the width, between one third and two
			// thirds of the height. Example: a 20x20 box gives base points at x+4 and x+16 on
			// y+12, and the tip at x+10, y+6.
			p.addPoint(where.x + howLarge.width / 5, where.y + 2 * (howLarge.height / 3));
			p.addPoint(where.x + howLarge.width - howLarge.width / 5, where.y + 2 * (howLarge.height / 3));
			p.addPoint(where.x + howLarge.width / 2, where.y + howLarge.height / 3);
		} else {
			p.addPoint(where.x + howLarge.width / 5, where.y + howLarge.height / 3);
			p.addPoint(where.x + howLarge.width - howLarge.width / 5, where.y + howLarge.height / 3);
			p.addPoint(where.x + howLarge.width / 2, where.y + 2 * (howLarge.height / 3));
		}
		// The arrow is always black and overwrites the caller's current colour. Anything drawn
		// after this call must set its own colour.
		g.setColor(Color.black);
		g.fillPolygon(p);
	}

	/*
	 * Paint fire style button.
	 */
	private void drawButton(UIAVFireFieldPanel panel, Dimension dimSize, Graphics2D g) {
		if (bgColor != null) {
			g.setColor(bgColor);
			// Raised bevel, inset by one pixel so the edges stay inside the field.
			g.fill3DRect(1, 1, dimSize.width - 2, dimSize.height - 2, true);
		}
		g.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR) : fgColor);
		
		drawCenterText(dimSize, g, panel.getPane().getName(), panel.getPane().getFireAlignment().getAlignment());
	}

	/*
	 * Paint fire style edit box.
	 */
	private void drawEdit(UIAVFireFieldPanel panel, Dimension dimSize, Graphics2D g) {
		if (bgColor != null) {
			g.setColor(bgColor);
			g.fillRect(0, 0, dimSize.width - 1, dimSize.height - 1);
		}
		g.setColor(Color.LIGHT_GRAY);
		// The false argument draws a sunken bevel, so the field looks like an edit box.
		g.draw3DRect(1, 1, dimSize.width - 3, dimSize.height - 3, false);
		
		drawCenterText(dimSize, g, panel.getPane().getName(), panel.getPane().getFireAlignment().getAlignment());
	}

	/*
	 * Paint fire style check box.
	 */
	private void drawCheckBox(UIAVFireFieldPanel panel, Dimension dimSize, Graphics2D g) {
		if (bgColor != null) {
			g.setColor(bgColor);
			g.fillRect(0, 0, dimSize.width - 1, dimSize.height - 1);
		}
		g.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR) : fgColor);

		// The result selects a drawRadioCheckAppearance mode. The radio variant passes 0 here
		// instead of 1.
		int formType = ULCFireFieldType.getCheckType(getCheckType(panel), 1);
		drawRadioCheckAppearance(g, dimSize, formType);
	}

	/*
	 * Paint fire style radio button.
	 */
	private void drawRadio(UIAVFireFieldPanel panel, Dimension dimSize, Graphics2D g) {
		if (bgColor != null) {
			g.setColor(bgColor);
			g.fillRect(0, 0, dimSize.width - 1, dimSize.height - 1);
		}
		g.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR) : fgColor);
		int formType = ULCFireFieldType.getCheckType(getCheckType(panel), 0);
		drawRadioCheckAppearance(g, dimSize, formType);
	}
	/**
	 * Helper method that draws the check and radio button appearances. Mode can be 
	 * <ul>
	 * 	<li>0 - Radio
	 * 	<li>1 - X 
	 * 	<li>2 - Diamond
	 * 	<li>3 - Square
	 * 	<li>4 - Star
	 * 	<li>5 - Check
	 * 	<li>default - nothing
	 * </ul>
	 * @param g Graphics2D context to use
	 * @param dimSize Dimension of area
	 * @param iMode int check mode
	 */
	private void drawRadioCheckAppearance(Graphics2D g, Dimension dimSize, final int iMode) {
		switch (iMode) {
		case 0: // Radio
			// The circle uses the largest centred square. Example: 30x20 gives iSize 20 and
			// offsets 5 and 0. The dot diameter is then iSize-6 (14), leaving a 3-pixel gap. At
			// iSize 6 or less the dot size is zero or negative.
			int iSize = Math.min(dimSize.width, dimSize.height);
			final int offsetx = (dimSize.width - iSize) / 2;
			final int offsety = (dimSize.height - iSize) / 2;
			int xx = iSize;
			g.drawOval(offsetx, offsety, iSize - 1, iSize - 1);
			xx -= 8;
			g.fillOval(offsetx + (iSize - xx) / 2 - 1, offsety + (iSize - xx) / 2 - 1, xx + 2, xx + 2);
			break;
		case 1: // X
			g.drawRect(0, 0, dimSize.width - 1, dimSize.height - 1);
			g.drawLine(0, 0, dimSize.width - 1, dimSize.height - 1);
			g.drawLine(0, dimSize.height - 1, dimSize.width - 1, 0);
			break;
		case 2: // Diamond
			final Polygon polygon = new Polygon();
			polygon.addPoint(2, (dimSize.height / 2));
			polygon.addPoint((dimSize.width / 2), 2);
			polygon.addPoint(dimSize.width - 2, (dimSize.height / 2));
			polygon.addPoint((dimSize.width / 2), dimSize.height - 2);
			polygon.addPoint(2, (dimSize.height / 2));
			g.fillPolygon(polygon);
			break;
		case 3: // Square
			// Inset 2 pixels on every side. Fields under 5 pixels wide or high give a non-positive
			// size.
			g.fillRect(2, 2, dimSize.width - 4, dimSize.height - 4);
			break;
		case 4: // Star
			final Font defaultFont = g.getFont();
			try {
				// The font size is twice the smaller side, e.g. a 12x10 field gives 20. Using
				// ascent minus descent as the baseline pushes the glyph up toward the top edge.
				g.setFont(defaultFont.deriveFont((float) (dimSize.width<dimSize.height ? dimSize.width*2 : dimSize.height*2)));
				final int prefoffsety = (int)g.getFontMetrics().getLineMetrics(STAR_CHAR, g).getAscent()
						-(int)g.getFontMetrics().getLineMetrics(STAR_CHAR, g).getDescent();
				g.drawString(STAR_CHAR, (dimSize.width - g.getFontMetrics().stringWidth(STAR_CHAR)) / 2,
						prefoffsety);
			} finally {
				// Restores the font so later painting on the same context is not affected by the
				// enlarged font.
				g.setFont(defaultFont);
			}
			break;
		case 5: // Check
			final int smallestPixels = dimSize.width < dimSize.height ? dimSize.width : dimSize.height;
			// Short stroke, then long stroke, both based on the smaller side. Example 20x20:
			// (0,12) to (5,18), then on to (20,2).
			g.drawLine((dimSize.width / 2) - (smallestPixels / 2), (dimSize.height / 2) + 2,
					(dimSize.width / 2) - (smallestPixels / 4), dimSize.height - 2);
			g.drawLine((dimSize.width / 2) - (smallestPixels / 4), dimSize.height - 2, (dimSize.width / 2)
					+ (smallestPixels / 2), 2);
			
			break;
		default:
			// nothing
			break;
		}

	}

	/*
	 * Paint fire style list.
	 */
	private void drawList(UIAVFireFieldPanel panel, Dimension dimSize, Graphics2D g) {
		if (bgColor != null) {
			g.setColor(bgColor);
			g.fillRect(0, 0, dimSize.width - 1, dimSize.height - 1);
		}
		g.setColor(Color.black);
		g.draw3DRect(1, 1, dimSize.width - 1, dimSize.height - 1, false);
		// The list buttons are always 20x20, whatever the field height. Fields narrower than 20
		// pixels put them at negative x.
		final int iXButton = 20; // How wide be the buttons in X direction
		final int iYButton = 20;
		g.drawLine(dimSize.width - iXButton + 1, 0, dimSize.width - iXButton + 1, dimSize.height);
		g.setColor(Color.lightGray);
		g.fill3DRect(dimSize.width - iXButton, 0, dimSize.width - 1, iYButton, true);

		g.fill3DRect(dimSize.width - iXButton, dimSize.height - iYButton, dimSize.width - 1, dimSize.height-1, true);

		// The text is drawn after the buttons, so text that reaches the right edge lies over them.
		g.setColor(Color.lightGray);
		drawCenterText(dimSize, g, panel.getPane().getName(), panel.getPane().getFireAlignment().getAlignment());

		// Up arrow in the top button, down arrow in the bottom one. Each call resets the colour to
		// black.
		drawArrowInside(g, new Point(dimSize.width - iXButton, 0), new Dimension(iXButton, iYButton), true);
		drawArrowInside(g, new Point(dimSize.width - iXButton, dimSize.height - iYButton), new Dimension(
				iXButton, iYButton), false);
	}

	/*
	 * Paint fire style combo box.
	 */
	private void drawCombo(UIAVFireFieldPanel panel, Dimension dimSize, Graphics2D g) {
		if (bgColor != null) {
			g.setColor(bgColor);
			g.fillRect(0, 0, dimSize.width - 1, dimSize.height - 1);
		}
		g.setColor(Color.black);
		g.draw3DRect(1, 1, dimSize.width - 1, dimSize.height - 1, false);
		final int iXButton = 20; // How wide be the buttons in X direction
		// The combo button spans the full field height.
		final int iYButton = dimSize.height;
		final int iXList = dimSize.width - iXButton;
		g.setColor(Color.lightGray);
		// The text comes before the button, so the button covers any text in the right 20 pixels.
		drawCenterText(dimSize, g, panel.getPane().getName(), panel.getPane().getFireAlignment().getAlignment());
		g.fill3DRect(iXList, 1, dimSize.width-2, dimSize.height- 2, true);
		drawArrowInside(g, new Point(iXList, 0),
				new Dimension(iXButton, iYButton), false);
	}

	/**
	 * Painter dealing with digital signatures. Paints the field name and a
	 * blue flag icon.<BR/>
	 * <BR/>
	 * 
	 * @param panel UIAVFireFieldPanel panel to paint
	 * @param dimSize Dimension size s to paint in
	 * @param g Graphics2D graphics context
	 */
	private void drawSignature(UIAVFireFieldPanel panel, Dimension dimSize, Graphics2D g) {
		// bgColor is not used here. The background is only what paintComponent cleared.
		g.setColor(Color.lightGray);

		drawCenterText(dimSize, g, panel.getPane().getName(), panel.getPane().getFireAlignment().getAlignment());
		// Draw a blue flag
		Icon icon = UIUtilities.getIconByID(Icons.STATUS_FLAG_BLUE);
		// Painted after the text, so the icon covers the start of left-aligned text.
		icon.paintIcon(null, g, 2, 1);

	}
}
