/*
 * Paints a small triangular marker in the top-right corner of a cell. It builds the shape from the
 * cell's left x and top y, fills it red, then outlines it in the font colour or a disabled colour.
 * The caller's graphics colour is restored afterwards.
 */
package ch.abacus.ulc.client.gridtree.renderer.abaplan;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.UIManager;

public class CellMarker
{
	/**
	 * offsetEnd is used as the top y coordinate, and the right edge is offsetStart plus
	 * widthSingleIcon.
	 */
	static void markTopRight(Graphics2D g2,
	                         int offsetStart,
	                         int offsetEnd,
	                         int widthSingleIcon,
	                         int heightSingleIcon,
	                         int rowHeight,
	                         @Nullable Color fontColour,
	                         boolean disabled)
	{
		Color prevColor = g2.getColor();

		int start = offsetStart;
		Polygon noteHint = getTopRightTriangle(start, offsetEnd, widthSingleIcon, heightSingleIcon, rowHeight);

		colourTriangle(g2, fontColour, disabled, noteHint);

		g2.setColor(prevColor);
	}

	@Nonnull
	private static Polygon getTopRightTriangle(int start,
	                                           int offsetEnd,
	                                           int widthSingleIcon,
	                                           int heightSingleIcon,
	                                           int rowHeight)
	{
		Polygon noteHint;
		noteHint = new Polygon();
		// The marker side is the smallest of icon height, icon width and two fifths of the row
		// height; for a 16x16 icon and a 20-pixel row this gives 8.
		int symbolWidth = Math.min(Math.min(heightSingleIcon, widthSingleIcon), rowHeight * 2 / 5);
		int offsetEndTime = start + widthSingleIcon;
		noteHint.addPoint(offsetEndTime, offsetEnd); // top right
		noteHint.addPoint(Math.max(start, offsetEndTime - symbolWidth), offsetEnd); // top left
		// When the marker is wider than the cell, the left point is clamped to start and an extra
		// point is added on the left edge.
		if (start > offsetEndTime - symbolWidth)
		{
			noteHint.addPoint(start, offsetEnd + (symbolWidth - (offsetEndTime - offsetEnd))); // center left
		}
		noteHint.addPoint(offsetEndTime, offsetEnd + symbolWidth); // center right,
		// Repeats the top-right point so the outline ends where it began.
		noteHint.addPoint(offsetEndTime, offsetEnd);
		return noteHint;
	}

	private static void colourTriangle(Graphics2D g2, @Nullable Color fontColour, boolean disabled, Polygon noteHint)
	{
		g2.setColor(Color.red);
		g2.fill(noteHint);

		g2.setColor(fontColour == null ? Color.black : fontColour);
		if (disabled)
		{
			// The look and feel may return null or a non-Color value, so light gray is the
			// fallback.
			Object color = UIManager.get("Label.disabledForeground");
			g2.setColor(color instanceof Color ? (Color)color : Color.LIGHT_GRAY);
		}
		g2.draw(noteHint);
	}
}
