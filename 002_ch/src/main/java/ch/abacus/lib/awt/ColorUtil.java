/*
 * Color helpers built on java.awt.Color: HTML named colors as constants, mixing toward white or
 * black by a percentage, a brightness test that picks the shading direction, and formatting as an
 * HTML hex string.
 */
package ch.abacus.lib.awt;

import java.awt.Color;

import javax.annotation.Nonnull;

/**
 * Color helpers: the HTML base colors java.awt.Color lacks, lighter and darker variants of a color,
 * and conversion to HTML notation.
 */
public final class ColorUtil {

    /**
     * The one-int Color constructor takes only the RGB bits, so these constants are fully opaque.
     */
    public static final Color green = new Color(0x008000);
    public static final Color lime = new Color(0x00FF00);
    public static final Color maroon = new Color(0x800000);
    public static final Color navy = new Color(0x000080);
    public static final Color olive = new Color(0x808000);
    public static final Color purple = new Color(0x800080);
    public static final Color teal = new Color(0x008080);

    private ColorUtil() {
    }

    /**
     * Mixes the color with white. 0 percent keeps the color, 100 percent gives white; the alpha stays.
     */
    @Nonnull
    public static Color lightColor(@Nonnull Color color, int percent) {
        return mix(color, 255, percent);
    }

    /**
     * Mixes the color with black. 0 percent keeps the color, 100 percent gives black; the alpha stays.
     */
    @Nonnull
    public static Color darkColor(@Nonnull Color color, int percent) {
        return mix(color, 0, percent);
    }

    /**
     * Shades the color away from its own brightness: a light color gets darker, a dark color lighter.
     */
    @Nonnull
    public static Color shadeColor(@Nonnull Color color, int percent) {
        // Example: white, brightness 255, is darkened and black, brightness 0, is lightened; at
        // 100 percent white becomes black.
        return isDarkColor(color) ? lightColor(color, percent) : darkColor(color, percent);
    }

    /**
     * A color is dark when its perceived brightness (ITU-R BT.601 weights) is below the middle.
     */
    public static boolean isDarkColor(@Nonnull Color color) {
        // Example: pure green gives 0.587 × 255 ≈ 149.7, which is not dark; pure blue gives 0.114
        // × 255 ≈ 29.1, which is dark.
        return 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue() < 128;
    }

    /**
     * Returns the color as "#rrggbb"; the alpha is left out.
     */
    @Nonnull
    public static String toHtml(@Nonnull Color color) {
        // %06x pads with zeros, so pure blue prints as #0000ff.
        return String.format("#%06x", color.getRGB() & 0xFFFFFF);
    }

    private static Color mix(Color color, int target, int percent) {
        // Clamps percent to 0..100, so 150 acts as 100 and -5 as 0; this keeps every channel
        // within 0..255.
        int p = Math.max(0, Math.min(100, percent));
        return new Color(mix(color.getRed(), target, p), mix(color.getGreen(), target, p), mix(color.getBlue(), target, p),
                color.getAlpha());
    }

    private static int mix(int value, int target, int percent) {
        // Integer division rounds toward zero: lightening 100 by 50 percent gives 100 + 155 × 50 /
        // 100 = 177, and darkening 101 by 50 percent gives 101 + (-5050 / 100) = 101 - 50 = 51.
        return value + (target - value) * percent / 100;
    }
}
