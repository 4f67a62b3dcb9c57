/*
 * Supplies the Cloud look and feel with a colour palette, scaled sizes, icons and the painting of
 * rounded borders, all read from system properties when called. Palettes are built once per
 * property value and icons once per id, both kept in concurrent maps so parallel callers share one
 * instance. The scale factors are not cached and follow any later change of the properties.
 * paintRoundBorder works on a copy of the Graphics, so the caller's settings stay as they were.
 */
package ch.abacus.cloud;

import ch.abacus.icons.IconID;
import ch.abacus.lib.awt.ColorPalette;
import ch.abacus.ulc.shared.ThemeID;
import ch.abacus.ulc.shared.UAFontSize;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Static helpers of the Cloud look and feel: the colour palette, scaling, icons and the painting of
 * rounded borders. The look-and-feel setup of the client publishes its state as system properties
 * (ch.abacus.ulc.client.palette, .scalePPI, .fontSize); these helpers read them, so the look and
 * feel does not depend on the client classes. Without those properties the Shaded palette and no
 * scaling apply.
 */
public final class CloudUtilities {

    private static final Logger LOG = Logger.getLogger(CloudUtilities.class.getSimpleName());

    private static final String PALETTE_PROPERTY = "ch.abacus.ulc.client.palette";
    private static final String SCALE_PPI_PROPERTY = "ch.abacus.ulc.client.scalePPI";
    private static final String FONT_SIZE_PROPERTY = "ch.abacus.ulc.client.fontSize";

    /**
     * Keyed by palette id; when the palette property changes, the next call selects another entry
     * and the earlier palette stays cached.
     */
    private static final Map<String, ColorPalette> PALETTES = new ConcurrentHashMap<>();
    /**
     * Also holds the empty placeholder of a missing image, so the lookup and the warning happen
     * once per id.
     */
    private static final Map<IconID, Icon> ICONS = new ConcurrentHashMap<>();

    private CloudUtilities() {
    }

    /**
     * The palette named by the palette property (CloudColors.Default, .Shaded or .Darcula); an
     * unknown name throws IllegalArgumentException.
     */
    @Nonnull
    public static ColorPalette getColorPalette() {
        final String id = System.getProperty(PALETTE_PROPERTY, CloudColorsShaded.ID);
        // When newColorPalette throws for an unknown id, computeIfAbsent stores nothing, so every
        // later call with that id throws again.
        return PALETTES.computeIfAbsent(id, CloudUtilities::newColorPalette);
    }

    private static ColorPalette newColorPalette(String id) {
        switch (id) {
            case CloudColorsDefault.ID:
                return new CloudColorsDefault();
            case CloudColorsShaded.ID:
                return new CloudColorsShaded();
            case CloudColorsDarcula.ID:
                return new CloudColorsDarcula();
            default:
                throw new IllegalArgumentException("Unknown Palette " + id);
        }
    }

    /**
     * The font size name of the current scaling (Small, Normal, Medium, Large, ExtraLarge).
     */
    @Nonnull
    public static String getFontSize() {
        return getUAFontSize().toString();
    }

    private static UAFontSize getUAFontSize() {
        return UAFontSize.fromString(System.getProperty(FONT_SIZE_PROPERTY), UAFontSize.Normal);
    }

    private static float getPPIScaleFactor() {
        try {
            // A missing property parses the default "1". A value such as "1.5" makes
            // scaleOnlyPPI(10) return 15, and an unparsable one falls back to 1 below.
            return Float.parseFloat(System.getProperty(SCALE_PPI_PROPERTY, "1"));
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    /**
     * Scales by the screen resolution only.
     */
    public static int scaleOnlyPPI(int value) {
        return Math.round(value * getPPIScaleFactor());
    }

    /**
     * Scales by the font size, the theme and the screen resolution, like the client's scaling
     * factor does.
     */
    public static int scale(int value) {
        // All three factors are multiplied before a single rounding: if they are 1.25, 1 and 1.5,
        // a value of 10 gives 18.75 and is rounded to 19.
        return (int) Math.round(value * getUAFontSize().getScale() * ThemeID.Cloud.getScalingValue() * getPPIScaleFactor());
    }

    /**
     * The icon's image from the default icon package. An icon whose image is not there is an
     * empty icon of the icon's size (16 x 16 for icons without a fixed size); that is logged once.
     */
    @Nonnull
    public static Icon getIcon(@Nonnull IconID id) {
        return ICONS.computeIfAbsent(id, CloudUtilities::loadIcon);
    }

    private static Icon loadIcon(IconID id) {
        // Looks the image up in the Cloud theme's icon package; a null URL means the image is
        // absent.
        final URL url = IconID.getURL(ThemeID.Cloud.getIconsPackage(), id);
        if (url != null) {
            return new ImageIcon(url);
        }
        LOG.warning("Missing icon image " + id.getRel());
        // A width or height of 0 or less falls back to 16, for each dimension on its own.
        final int width = id.getSize().getWidth() > 0 ? id.getSize().getWidth() : 16;
        final int height = id.getSize().getHeight() > 0 ? id.getSize().getHeight() : 16;
        // The placeholder paints nothing but reports its size, so layouts keep room for it.
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
            }

            @Override
            public int getIconWidth() {
                return width;
            }

            @Override
            public int getIconHeight() {
                return height;
            }
        };
    }

    /**
     * Paints a rounded rectangle outline of one pixel in the given colour, inside the given
     * bounds. The corners outside the outline are filled with the background of the component's
     * parent, so the component looks rounded against it.
     */
    public static void paintRoundBorder(Component c, Graphics g, int radius, Color color, int x, int y, int width, int height) {
        // Works on a copy so the antialiasing hint and colours set here do not leak into the
        // caller's Graphics; the copy is disposed in finally even if painting throws.
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The radius goes in as the arc width and height of RoundRectangle2D, which span the
            // whole corner arc. One pixel less in width and height keeps the right and bottom
            // stroke inside the bounds: width 100 at x 0 puts the right edge at 99.
            final RoundRectangle2D outline = new RoundRectangle2D.Double(x, y, width - 1, height - 1, radius, radius);
            final Container parent = c == null ? null : c.getParent();
            // Without a component, a parent or a parent background, the corners are left
            // unpainted.
            if (parent != null && parent.getBackground() != null) {
                // The corners are the full bounds minus the rounded shape; they are filled first
                // so the outline drawn afterwards lies on top.
                final Area corners = new Area(new Rectangle2D.Double(x, y, width, height));
                corners.subtract(new Area(outline));
                g2.setColor(parent.getBackground());
                g2.fill(corners);
            }
            // A null colour paints only the corners.
            if (color != null) {
                g2.setColor(color);
                g2.draw(outline);
            }
        } finally {
            g2.dispose();
        }
    }
}
