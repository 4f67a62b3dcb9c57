/*
 * Draws the given text on a filled circle in a chosen colour and installs the result as the icon
 * image at three resolutions. setText and setSize only store their values, and only setColor
 * triggers rendering, so the colour must be set after the text and size for them to show.
 * Rendering is skipped silently while the text is empty, the colour is null or the size is not
 * positive.
 */
package ch.abacus.ulc.client.abamenu;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.UAScalingFactor;

import com.ulcjava.base.client.UIIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BaseMultiResolutionImage;
import java.awt.image.BufferedImage;

import javax.annotation.Nonnull;

public class UIAUserInitialsIcon extends UIIcon {


    private String mText;
    private Color mColor;
    private int mSize;

    public void setText(final String text) {
        this.mText = text;
    }

    public void setSize(final int size) {
        // The size is stored already scaled, and make multiplies it again, so a stored 32 gives
        // images of 32, 48 and 64 pixels.
        this.mSize = UIUtilities.scale(size);
    }

    public void setColor(final Color color) {
        this.mColor = color;
        update();
    }

    private void update() {
        if (StringUtil.isEmpty(mText) || mColor == null || mSize <= 0) return;
        // The 1.0 image is the base variant, and the display selects the variant that best fits
        // its scale.
        final BaseMultiResolutionImage multi = new BaseMultiResolutionImage(make(1.0), make(1.5), make(2.0));
        getBasicIcon().setImage(multi);
    }

    private Image make(final double _Scale) {
        // The product is truncated, so a stored 33 at a factor of 1.5 gives 49.
        final int size = (int) (mSize * _Scale);
        final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
        final Graphics2D graphics = image.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            drawBackground(graphics, size);
            drawCenteredString(graphics, size, _Scale);
        } finally {
            // The graphics object is released even if drawing throws.
            graphics.dispose();
        }
        return image;
    }

    private void drawBackground(final @Nonnull Graphics2D graphics, final int _Size) {
        graphics.setColor(mColor);
        graphics.fillOval(0, 0, _Size, _Size);
    }

    private void drawCenteredString(final @Nonnull Graphics2D graphics, final int _Size, final double _Scale) {
        final Rectangle rect = new Rectangle(0, 0, _Size, _Size);
        final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        // The point size is 10 times the factor, truncated and then passed through the
        // look-and-feel scaling, so a factor of 1.5 starts from 15.
        final Font font = new Font(UIALookAndFeelHelper.currentThemeProperties().getDefaultFont().getName(), Font.PLAIN,
                scalingFactor.scale((int) (10 * _Scale)));
        final FontMetrics metrics = graphics.getFontMetrics(font);
        final int x = (rect.width - metrics.stringWidth(mText)) / 2;
        // Example: a 32-pixel image with a line height of 12 and an ascent of 9 gives a baseline
        // of (32 - 12) / 2 + 9 = 19, which the next line moves down to 20.
        int y = (rect.height - metrics.getHeight()) / 2 + metrics.getAscent();
        y++;
        graphics.setColor(UIALookAndFeelHelper.currentColorPalette().getSecondaryText());
        graphics.setFont(font);
        graphics.drawString(mText, x, y);
    }
}
