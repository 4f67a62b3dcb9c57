/*
 * Holds fixed opaque colors and a helper that builds a semi-transparent copy of any color, used
 * for example to fade the guide colors.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import java.awt.Color;

import javax.annotation.Nonnull;

/**
 * Color definitions.
 * 
 */
interface BaseColors {

    public static final Color COLOR_WATER_BLUE = new Color(0x1677CB);
    public static final Color COLOR_STEEL_GREY = new Color(0x78838D);

    public static final Color COLOR_SILVER_DARK = new Color(0xD0D1D3);
    public static final Color COLOR_PALE_GREY_TWO = new Color(0xF5F5F7);

    public static final Color COLOR_PALE_GREY_THREE = new Color(0xF9F9FA);

    public static final Color COLOR_ORANGEY_RED = new Color(0xFF4136);

    public static final Color COLOR_SEAWEED = new Color(0x16CB81);
    public static final Color COLOR_TOPAZ = new Color(0x16B0CB);

    /**
     * @return New color from the specified color and alpha.
     */
    public static Color alpha(@Nonnull Color c, int alpha) {
        // Keeps the color's RGB bits and puts the low 8 bits of alpha in the top byte, so 64 gives
        // 0x40, while 256 wraps to 0 (fully transparent).
        return new Color((c.getRGB() & 0x00FFFFFF) | ((alpha & 0xFF) << 24), true);
    }

}
