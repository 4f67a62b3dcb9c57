/*
 * Stateless helpers around java.awt.Color that clamp alpha and convert colours to and from their
 * text form; parsing goes through Color.decode and writing drops alpha, so a round trip keeps only
 * the RGB part.
 */
package ch.abacus.ulc.client.calendar.lib;

import java.awt.Color;

import javax.annotation.Nullable;

/**
 * Colours of calendar events: their text form in the event XML ("#RRGGBB") and shades of the
 * calendar colours.
 */
public final class CalendarColorUtils {

	private CalendarColorUtils() {
	}

	/**
	 * The colour with the given alpha (0 = transparent, 255 = opaque).
	 */
	public static Color setAlpha(Color color, int alpha) {
		// Out-of-range alpha is clamped, not rejected: 300 becomes 255 and -5 becomes 0.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
	}

	/**
	 * Reads "#RRGGBB" (also "0xRRGGBB" or a decimal RGB value); null for empty or unreadable text.
	 */
	@Nullable
	public static Color getColorFromString(@Nullable String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return Color.decode(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static String getStringFromColor(Color color) {
		// The mask removes the alpha byte, so a half-transparent red is written as "#FF0000".
		return String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}
}
