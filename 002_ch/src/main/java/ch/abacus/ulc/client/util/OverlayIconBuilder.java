/*
 * Builds a badge icon: a base icon centred on a canvas twice its width, with a filled circle
 * carrying uppercase text drawn over it, just right of the centre. The public make renders the
 * same badge at scales 1.0, 1.5 and 2.0 and wraps them in one multi-resolution image, so the
 * toolkit can pick the variant that fits the display. Each variant scales the icon size, font size
 * and padding by its factor, and the font size also by the look-and-feel scaling factor. The text
 * is centred inside the circle's bounding square by drawCenteredString.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BaseMultiResolutionImage;
import java.awt.image.BufferedImage;

import javax.annotation.Nonnull;
import javax.swing.ImageIcon;

public final class OverlayIconBuilder
{

    /**
     * Base font size before scaling; each variant uses the look-and-feel scaled size times its
     * factor, truncated to an int.
     */
    private final static int      FONT_SIZE    = 10;
    private final static Color    TEXT_COLOR   = Color.white;
    /**
     * Space added on each side of the text inside the circle; it is multiplied by the variant
     * factor.
     */
    private final static int      TEXT_PADDING = 3;
    /**
     * Distance the circle's left edge sits left of the canvas middle; unlike the padding it is not
     * multiplied by the variant factor.
     */
    private final static int      OFFSET       = 3;

    @Nonnull
    public static Image make( @Nonnull String text, @Nonnull Color color, IconID icon )
    {
        // The three variants are built with the same text, colour and icon, so they differ only in
        // pixel size.
        return new BaseMultiResolutionImage( new Image[] { make( text, color, icon, 1.0 ), make( text, color, icon, 1.5 ), make( text, color, icon, 2.0 ) } );
    }

    @Nonnull
    private static Image make( @Nonnull String text, @Nonnull Color color, IconID icon, double scalingVariant )
    {
        // The cast assumes the icon returned for the ID is an ImageIcon.
        ImageIcon iconImage = (ImageIcon)Utilities.getIconByID( icon );

        String content = text.toUpperCase();

        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        Font font = new Font( UIALookAndFeelHelper.currentThemeProperties().getDefaultFont().getName(), Font.BOLD, (int)(scalingFactor.scale( FONT_SIZE ) * scalingVariant) );

        int iconWidth = (int)( iconImage.getIconWidth() * scalingVariant);
        int iconHeight = (int)(iconImage.getIconHeight() * scalingVariant);
        
        // The canvas is twice the scaled icon width so the circle has room to the right of the
        // centred icon. For example, a 16x16 icon at variant 1.5 gives a 24x24 icon on a 48x24
        // canvas.
        BufferedImage result = new BufferedImage( iconWidth * 2, iconHeight, BufferedImage.TYPE_4BYTE_ABGR );

        int middle = result.getWidth() / 2;
        FontMetrics fontMetrics = result.createGraphics().getFontMetrics( font );
        // The circle is sized from the width of two digits, not from the actual text, so every
        // badge of a variant has the same diameter.
        int textwidth = fontMetrics.stringWidth( "99" );
        Graphics2D graphics = result.createGraphics();
        graphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

        int halfWidth = (int)(iconImage.getIconWidth() * scalingVariant / 2.0);

        // With the 48x24 example, middle is 24 and halfWidth is 12, so the icon is drawn from x 12
        // to 36.
        graphics.drawImage( iconImage.getImage(), middle - halfWidth, 0, iconWidth, iconHeight, null );

        // At variant 1.5 the padding adds 3 * 2 * 1.5 = 9 pixels to the measured two-digit width.
        int diameter = textwidth + (int)(TEXT_PADDING * 2 * scalingVariant);

        graphics.setColor( color );
        graphics.fillOval( middle - OFFSET, 0, diameter, diameter );

        graphics.setColor( TEXT_COLOR );

        // The text uses the same square as the circle, so it is centred on the circle rather than
        // on the icon.
        drawCenteredString( graphics, content, new Rectangle( middle - OFFSET, 0, diameter, diameter ), font );

        return result;

    }

    /**
     * Centres the text horizontally by its measured width and vertically by line height, then
     * moves it to the baseline. For example, with a 20-wide square and 12-wide text, x is rect.x +
     * 4 before the nudge.
     */
    private static void drawCenteredString( @Nonnull Graphics graphics, @Nonnull String text, @Nonnull Rectangle rect, @Nonnull Font font )
    {
        // Get the FontMetrics
        FontMetrics metrics = graphics.getFontMetrics( font );
        // Determine the X coordinate for the text
        int x = rect.x + ( rect.width - metrics.stringWidth( text ) ) / 2;
        // Determine the Y coordinate for the text (note we add the ascent, as in java 2d 0 is top of the screen)
        int y = rect.y + ( ( rect.height - metrics.getHeight() ) / 2 ) + metrics.getAscent();

        // The final one-pixel shift right and down is applied after centring, so it moves every
        // badge text by the same amount.
        x += 1;
        y += 1;

        // Set the font
        graphics.setFont( font );
        // Draw the String
        graphics.drawString( text, x, y );
    }
}
