/*
 * Measures text under one font: setFont selects a FontDescription, and then the getters report
 * width and line metrics for it.
 */
package ch.abacus.lib.phoenix.util.font;

public interface FontMetricsInterface
{
	boolean setFont(FontDescription fontDescription);

	double getTextWidth(String text);

	double getAscent();

	double getDescent();

	double getHeight();

	double getUnderlineThickness();

	double getStrikeOutThickness();

	double getStrikeOutOffset();

	double getUnderlineOffset();
}
