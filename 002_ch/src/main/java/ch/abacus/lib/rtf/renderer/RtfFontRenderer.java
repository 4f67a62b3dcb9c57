package ch.abacus.lib.rtf.renderer;

import ch.abacus.lib.phoenix.util.font.AwtFontMetrics;
import ch.abacus.lib.phoenix.util.font.BaseFontPatcher;
import ch.abacus.lib.phoenix.util.font.FontDescription;
import ch.abacus.lib.phoenix.util.font.FontMetricsInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Sets font attributes and calculates the formatted text string.
 */

public class RtfFontRenderer implements IRendererFont {

    // Font description
    private Font font = new Font("Arial", Font.PLAIN, 8);
    // Height
    private int lineHeight = 0;
    // Descent
    private int descent = 0;
    // LineY
    private int baseLineY = 0;
    // Calculated width
    private int calcWidth = 0;
    // Calculated chars
    private int calcChars = 0;

    // Line position
    private int lineY = 0;
    // Line Pen
    private int linePen = 0;

    /**
     * Created lazily; go through getFontMetrics() instead of reading this field.
     */
    protected FontMetricsInterface fontMetrics = null;
    protected BaseFontPatcher fontPatcher = null;

    // Characters to check before to truncate the field
    private static final String PUNCTUATION = " .,-:;";
    // Rendering at a punctuation char
    private boolean renderAtPunctuationChars = true;

    private Graphics graphics;

    /**
     * Graphics may be null, as RtfRenderer passes it.
     */
    public RtfFontRenderer(BaseFontPatcher fontPatcher, Graphics g) {
        this.fontPatcher = fontPatcher;
        this.graphics = g;
    }

    /**
     * Transforms points into internal units (25400 * PointSize / 72)
     */
    public static int PtsToEppUnits(double f) {
        // Example: 12 pt gives 12 * 25400 / 72 = 4233.3, truncated to 4233, and 72 pt gives 25400.
        return (int) (f * 25400.0 / 72.0);
    }

    protected FontMetricsInterface getFontMetrics() {
        if (fontMetrics == null) {
            fontMetrics = new AwtFontMetrics(fontPatcher, graphics);

        }
        return fontMetrics;
    }

    /**
     * Set the font info for RTF rendering.
     * 
     * @param strFontName
     *            The name of the font
     * @param iPointSize
     *            Size of the font in points
     * @param nFlags
     *            (bold, italic,...)
     */
    public boolean setFont(String strFontName, int iPointSize, int nFlags) {
        // Flag bits: 1 bold, 2 italic, 4 underline, 8 strikeout.
        int iFontFlags = 0;
        if ((nFlags & 1) != 0) {
            iFontFlags |= Font.BOLD;
        }
        if ((nFlags & 2) != 0) {
            iFontFlags |= Font.ITALIC;
        }

        font = new Font(strFontName, iFontFlags, iPointSize);
        FontDescription fontDescription = new FontDescription(font);
        fontDescription.setUnderline((nFlags & 4) != 0);
        fontDescription.setStrikeout((nFlags & 8) != 0);
        // On failure the previous metrics-derived values stay in place and false is returned.
        boolean ok = getFontMetrics().setFont(fontDescription);
        if (ok) {
            lineHeight = PtsToEppUnits((float) getFontMetrics().getHeight());
            baseLineY = PtsToEppUnits((float) getFontMetrics().getAscent());
            descent = PtsToEppUnits((float) getFontMetrics().getDescent());
            if ((nFlags & 0xc) != 0) {
                // underline or strikeout
                double f = ((nFlags & 8) != 0) ? getFontMetrics()
                        .getStrikeOutOffset() : getFontMetrics().getUnderlineOffset() + getFontMetrics().getAscent();
                lineY = PtsToEppUnits(f);
                // Fallback when the offset converts to 0. Example: baseLineY 800 puts strikeout at
                // 400 and underline at 900.
                if (lineY == 0) {
                    lineY = ((nFlags & 8) != 0) ? (baseLineY / 2) : baseLineY + (baseLineY / 8);
                }
                linePen = PtsToEppUnits((float) getFontMetrics().getUnderlineThickness());
            } else {
                linePen = 0;
                lineY = 0;
            }
        }
        return ok;
    }

    public boolean providesFontFamily(String fontFamily) {
        // Accepts every family, so getFittingFontName returns the first array entry, or Arial when
        // the array is null or empty.
        return true;
    }

    public String getFittingFontName(String[] fontNames) {
        if (fontNames != null) {
            for (String fontName : fontNames) {
                if (providesFontFamily(fontName))
                    return fontName;
            }
        }
        return getDefaultFontName();
    }

    /**
     * Calculates extent of text
     * 
     * @param fullWidth
     *            client free width for the calculation
     * @param position
     *            start x position
     */
    public void calcTextExtent(String text, int fullWidth, int position) {
        String strField = text;

        // Insert the char when available
        calcChars = strField.length();
        // The metric width is truncated to int before being multiplied by 10, so the result is
        // always a multiple of 10.
        calcWidth = (int) getFontMetrics().getTextWidth(strField) * 10;
        // The space left from position to fullWidth.
        int iMaxWidth = fullWidth - position;

        if (calcWidth > iMaxWidth) {
            // Field too large for line, split field
            calcWidth = recalculateField(strField, iMaxWidth);
        }
    }

    /**
     * Recalculates the field.
     * 
     * @param strField
     *            The field
     * @param maxWidth
     *            Max width in Eppunits
     * @return The new width of the text field
     */
    private int recalculateField(String strField, int maxWidth) {
        StringBuffer sb = new StringBuffer(strField);
        // Characters are dropped from the end until the text fits. At least one character is kept
        // even if it is still too wide.
        while (calcWidth > maxWidth && sb.length() > 1) {
            sb = sb.deleteCharAt(sb.length() - 1);
            calcChars = sb.length();
            calcWidth = (int) getFontMetrics().getTextWidth(sb.toString()) * 10;
        }
        if (renderAtPunctuationChars) {
            int theCalcChars = calcChars;
            int theCalcWidth = calcWidth;
            // Then trim back to the last char in PUNCTUATION so the split falls after a space or
            // punctuation mark. That char stays in the fitted text.
            while (sb.length() > 1 && PUNCTUATION.indexOf(sb.charAt(sb.length() - 1)) == -1) {
                sb = sb.deleteCharAt(sb.length() - 1);
                calcChars = sb.length();
                calcWidth = (int) getFontMetrics().getTextWidth(sb.toString()) * 10;
            }
            // If no punctuation was found, restore the character-level fit.
            if (sb.length() <= 1) {
                // No punctuation char found, suppress punctuation char render
                calcChars = theCalcChars;
                calcWidth = theCalcWidth;
            }
        }
        return calcWidth;
    } // end of recalculateField

    /**
     * Getters return internal units set by the last successful setFont.
     */
    public int getLineHeight() {
        return lineHeight;
    }

    public int getDescent() {
        return descent;
    }

    public int getBaselineY() {
        return baseLineY;
    }

    public int getLineY() {
        return lineY;
    }

    public int getLinePen() {
        return linePen;
    }

    /**
     * calcWidth and calcChars reflect the last calcTextExtent call.
     */
    public int getCalcWidth() {
        return calcWidth;
    }

    public int getCalcChars() {
        return calcChars;
    }

	public String getDefaultFontName() {
		return "Arial";
	}

	public int getDefaultFontSize() {
		return 8;
	}

	public Color getDefaultFontColor() {
		return Color.BLACK;
	}

}
