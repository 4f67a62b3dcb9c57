/*
 * Supplies font measurements from AWT for a given font description, using an off-screen Graphics2D
 * as the measuring context. setFont must be called before any getter other than getTextWidth,
 * since lineMetrics and font stay null until then. Descent and height go through BaseFontPatcher,
 * while the other values come straight from the AWT line metrics.
 */
package ch.abacus.lib.phoenix.util.font;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;

public class AwtFontMetrics implements FontMetricsInterface {
    /**
     * Sample text for line metrics, containing capitals and a letter with a descender.
     */
    private static final String DEFAULT_TEXT = "ABCy";
    private Graphics2D          graphics;
    private FontMetrics         fontMetrics;
    private LineMetrics         lineMetrics;
    private BaseFontPatcher     fontPatcher;
    private Font                font;

    public AwtFontMetrics(BaseFontPatcher fontPatcher) {

        // A tiny image is drawn only to obtain a Graphics2D; fontMetrics starts with that
        // context's default font.
        this.graphics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
        this.fontMetrics = graphics.getFontMetrics();

        this.fontPatcher = fontPatcher;
    }

    @Override
    public boolean setFont(FontDescription fontDescription) {
        this.fontMetrics = graphics.getFontMetrics(fontDescription.getFont());
        // Line metrics are taken once per font here and reused by every getter below.
        this.lineMetrics = fontMetrics.getLineMetrics(DEFAULT_TEXT, graphics);
        this.font = fontDescription.getFont();
        // Always reports success.
        return true;
    }

    @Override
    public double getTextWidth(String text) {
        // stringWidth yields an integer pixel width, which is passed through Conversion.usToDs.
        return Conversion.usToDs(fontMetrics.stringWidth(text));
    }

    @Override
    public double getDescent() {
        // Descent and height, unlike the direct getters, are computed by BaseFontPatcher from the
        // patcher, the font and the line metrics.
        return BaseFontPatcher.getDescent(fontPatcher, font, lineMetrics);
    }

    @Override
    public double getAscent() {
        return lineMetrics.getAscent();
    }

    @Override
    public double getHeight() {
        return BaseFontPatcher.getScaledFontHeight(fontPatcher, font, lineMetrics);
    }

    @Override
    public double getUnderlineThickness() {
        return lineMetrics.getUnderlineThickness();
    }

    @Override
    public double getStrikeOutThickness() {
        return lineMetrics.getStrikethroughThickness();
    }

    @Override
    public double getStrikeOutOffset() {
        return lineMetrics.getStrikethroughOffset();
    }

    @Override
    public double getUnderlineOffset() {
        return lineMetrics.getUnderlineOffset();
    }

}
