/*
 * Measures text with AWT. A Graphics context, either supplied or created offscreen, yields
 * FontMetrics for widths and LineMetrics for the vertical values of the font chosen by setFont.
 * Descent and height go through the static BaseFontPatcher helpers, which return the raw line
 * metrics when the patcher is null. setFont must run before any vertical getter, since lineMetrics
 * and font stay null until then.
 */
package ch.abacus.lib.phoenix.util.font;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;

/**
 * AWT based font metrics; descent and height are delegated to the optional font patcher.
 */
public class AwtFontMetrics implements FontMetricsInterface
{
	private static final String DEFAULT_TEXT = "ABCy";
	private Graphics graphics;
	private FontMetrics fontMetrics;
	private LineMetrics lineMetrics;
	private BaseFontPatcher fontPatcher;
	private Font font;

	public AwtFontMetrics(BaseFontPatcher fontPatcher, Graphics g)
	{
		this.fontPatcher = fontPatcher;
		this.graphics = g;
		if (graphics == null)
		{
			// Without a Graphics, a small offscreen image supplies one, so metrics can still be
			// read.
			graphics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		}
		fontMetrics = graphics.getFontMetrics();
	}

	@Override
	public boolean setFont(FontDescription fontDescription)
	{
		fontMetrics = graphics.getFontMetrics(fontDescription.getFont());
		lineMetrics = fontMetrics.getLineMetrics(DEFAULT_TEXT, graphics);
		font = fontDescription.getFont();
		return true;
	}

	@Override
	public double getTextWidth(String text)
	{
		// The width arrives in user-space units and is converted to 1/100 mm, rounded to an int,
		// while the other getters return raw line metrics.
		return Conversion.usToDs(fontMetrics.stringWidth(text));
	}

	@Override
	public double getDescent()
	{
		return BaseFontPatcher.getDescent(fontPatcher, font, lineMetrics);
	}

	@Override
	public double getAscent()
	{
		return lineMetrics.getAscent();
	}

	@Override
	public double getHeight()
	{
		return BaseFontPatcher.getScaledFontHeight(fontPatcher, font, lineMetrics);
	}

	@Override
	public double getUnderlineThickness()
	{
		return lineMetrics.getUnderlineThickness();
	}

	@Override
	public double getStrikeOutThickness()
	{
		return lineMetrics.getStrikethroughThickness();
	}

	@Override
	public double getStrikeOutOffset()
	{
		return lineMetrics.getStrikethroughOffset();
	}

	@Override
	public double getUnderlineOffset()
	{
		return lineMetrics.getUnderlineOffset();
	}
}
