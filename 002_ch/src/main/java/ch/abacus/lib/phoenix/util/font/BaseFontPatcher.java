/*
 * Adjusts line height and descent per font. fontPatcher maps lower-case name substrings to height
 * factors, and a font whose lower-cased name contains any key counts as patched. The static
 * helpers accept a null patcher and then return the raw LineMetrics values, or 1.0 for the factor.
 * lineOffset scales the heights of unpatched fonts and is also the fallback factor.
 */
package ch.abacus.lib.phoenix.util.font;

import java.awt.Font;
import java.awt.font.LineMetrics;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Patches base fonts and scales font heights of the configured fonts.
 */
public class BaseFontPatcher
{
	/**
	 * Patches fonts via substring lookup.
	 */
	protected Map<String, Double> fontPatcher = new HashMap<>();
	private double lineOffset;
	private static final double DEFAULT = 1.0;


	public BaseFontPatcher(double lineOffset) {
		this.lineOffset = lineOffset;
	}

	public static final double getScaledFontHeight(BaseFontPatcher fontPatcher, Font font, LineMetrics lineMetrics)
	{
		if (fontPatcher == null)
		{
			return lineMetrics.getHeight();
		}
		return fontPatcher.internalGetScaledFontHeight(font, lineMetrics);
	}

	public static final double getDescent(BaseFontPatcher fontPatcher, Font font, LineMetrics lineMetrics)
	{
		if (fontPatcher == null)
		{
			return lineMetrics.getDescent();
		}
		return fontPatcher.internalGetDescent(font, lineMetrics);
	}

	public static final double getPatchedHeightFactor(BaseFontPatcher fontPatcher, Font font)
	{
		if (fontPatcher == null)
		{
			return DEFAULT;
		}
		return fontPatcher.internalGetPatchedHeightFactor(font);
	}

	private double internalGetScaledFontHeight(Font font, LineMetrics lineMetrics)
	{
		if (doesFontNeedToBePatched(font))
		{
			// A patched height is |ascent + descent + leading| times the matched factor, e.g. 9 +
			// 3 + 1 with factor 1.2 gives 15.6; an unpatched height is height times lineOffset,
			// e.g. 13 × 1.1 = 14.3.
			return Math.abs(lineMetrics.getAscent() + lineMetrics.getDescent() + lineMetrics.getLeading()) * internalGetPatchedHeightFactor(font);
		}
		else
		{
			return (lineMetrics.getHeight() * lineOffset);
		}
	}

	private double internalGetDescent(Font font, LineMetrics lineMetrics)
	{
		if (doesFontNeedToBePatched(font))
		{
			return Math.abs(lineMetrics.getDescent());
		}
		else
		{
			return lineMetrics.getDescent();
		}
	}

	private double internalGetPatchedHeightFactor(Font f)
	{
		for (Iterator<Map.Entry<String, Double>> iterator = fontPatcher.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry<String, Double> entry = iterator.next();
			try
			{
				// Keys are compared against the lower-cased name, so only lower-case keys can
				// match; when several keys match, HashMap iteration order decides which factor is
				// returned.
				if (f.getName().toLowerCase().contains(entry.getKey()))
				{
					return entry.getValue();
				}
			}
			catch (RuntimeException e)
			{
				// ignore
			}
		}
		// No key matched, so lineOffset serves as the factor.
		return lineOffset;
	}

	private boolean doesFontNeedToBePatched(Font f)
	{
		for (Iterator<Map.Entry<String, Double>> iterator = fontPatcher.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry<String, Double> entry = iterator.next();
			try
			{
				if (f.getName().toLowerCase().contains(entry.getKey()))
				{
					return true;
				}
			}
			catch (RuntimeException e)
			{
				// ignore
			}
		}
		return false;
	}

}
