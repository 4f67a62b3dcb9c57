/*
 * Renders a short text in uppercase, centered on a rounded rectangle of the given color, as a
 * badge image. make draws the same badge at 1, 1.5 and 2 times the look-and-feel scaling factor
 * and wraps the three in a multi-resolution image, so the variant matching the display scale can
 * be chosen. Each variant measures its text first and makes the width the text width plus padding
 * on both sides. The class keeps no state.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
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

/**
 * Utility class to build badge icons like
 * <div style="border: 1px solid; padding: 1ex; border-radius: 5px">
 * <div style="padding: 8px; font: 800 8px Helvetica, sans-serif; border-radius: 2px; background: #ff0000; color: #ffffff;">SHORTINFO</div>
 * </div>
 * when given a short text to display and a background color.
 */
public final class BadgeIconBuilder {

  private static final int ICON_HEIGHT = 12;
  private static final int TEXT_PADDING = 4;
  private static final int FONT_SIZE = 8;
  private static final Color TEXT_COLOR = Color.white;

  @Nonnull
  public static Image make(@Nonnull String text, @Nonnull Color color) {
    String content = text.toUpperCase();
    return new BaseMultiResolutionImage(new Image[]{
        makeVariant(content, color, 1.0),
        makeVariant(content, color, 1.5),
        makeVariant(content, color, 2.0)
    });
  }

  @Nonnull
  private static Image makeVariant(String content, Color color, double variantScale) {
    UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
    // Each size is the scaled base value times the variant factor, truncated by the cast; if
    // scaling leaves 12 unchanged, the 1.5 variant is 18 px high with padding 6 and font size 12.
    int height = (int) (scalingFactor.scale(ICON_HEIGHT) * variantScale);
    int padding = (int) (scalingFactor.scale(TEXT_PADDING) * variantScale);
    Font font = new Font(UIALookAndFeelHelper.currentThemeProperties().getDefaultFont().getName(), Font.BOLD, (int) (scalingFactor.scale(FONT_SIZE) * variantScale));

    // This 1x1 image exists only to get font metrics, because the final width depends on the
    // measured text.
    BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
    FontMetrics fontMetrics = image.createGraphics().getFontMetrics(font);
    int textwidth = fontMetrics.stringWidth(content);
    int width = textwidth + 2 * padding;

    image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D graphics = image.createGraphics();
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    graphics.setColor(new Color(0, 0, 0, 0));
    graphics.fillRect(0, 0, width, height); // Clear image with fully transparent pixels

    graphics.setColor(color);
    // The corner arc equals the padding, so the rounding grows with the scale.
    graphics.fillRoundRect(0, 0, width, height, padding, padding);

    graphics.setColor(TEXT_COLOR);
    drawCenteredString(graphics, content, new Rectangle(0, 0, width, height), font);

    return image;
  }

  private static void drawCenteredString(@Nonnull Graphics graphics, @Nonnull String text, @Nonnull Rectangle rect, @Nonnull Font font) {
    FontMetrics metrics = graphics.getFontMetrics(font);
    // Since width is the text width plus twice the padding, x equals the padding; y places the
    // baseline so the text's full height is centered, e.g. height 12, font height 10 and ascent 8
    // give y = 9.
    int x = rect.x + (rect.width - metrics.stringWidth(text)) / 2;
    int y = rect.y + (rect.height - metrics.getHeight()) / 2 + metrics.getAscent();

    graphics.setFont(font);
    graphics.drawString(text, x, y);
  }

}
