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
import java.awt.image.BufferedImage;

import javax.annotation.Nonnull;

/**
 * This class creates a text based badge icon as an {@link Image} in the
 * specified color with the text shown inside the rounded rectangle. This class is a factory for creating such badge icons.
 */
public final class BadgeIconBuilder {
	private static final int ICON_HEIGHT = 12;
	private static final int TEXT_PADDING = 4;
	private static final int FONT_SIZE = 8;

	private static final Color TEXT_COLOR = Color.white;

	/**
	 * Creates the badge image of the given text and color.
	 *
	 * @param text  the text to be shown
	 * @param color the color of the badge
	 * @return the image of the badge
	 */
	@Nonnull
	public static Image make(@Nonnull String text, @Nonnull Color color) {
		// Upper-casing comes before measuring so the measured width matches the drawn text.
		String content = text.toUpperCase();

		// Height, padding and font size all go through the same scaling factor, so the badge keeps
		// its proportions at any scale.
		UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
		int height = scalingFactor.scale(ICON_HEIGHT);
		int padding = scalingFactor.scale(TEXT_PADDING);

		// Create font
		Font font = new Font(UIALookAndFeelHelper.currentThemeProperties().getDefaultFont().getName(), Font.BOLD, scalingFactor.scale(FONT_SIZE));

		// Get the FontMetrics
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
		// A throwaway 1x1 image only supplies a Graphics for measuring, because the real image
		// size depends on the text width.
		FontMetrics fontMetrics = image.createGraphics().getFontMetrics(font);
		int textwidth = fontMetrics.stringWidth(content);

		// Width is the text width plus padding on both sides; at scale 1, text 20 px wide gives a
		// 28 x 12 image.
		image = new BufferedImage(textwidth + 2 * padding, height, BufferedImage.TYPE_4BYTE_ABGR);

		// Get the Graphics2D
		Graphics2D g2d = image.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setColor(new Color(0, 0, 0, 0));
		g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
		g2d.setColor(color);
		// The corner arc equals the scaled padding, so rounding grows with the scaling factor.
		g2d.fillRoundRect(0, 0, image.getWidth(), image.getHeight(), padding, padding);

		g2d.setColor(TEXT_COLOR);
		drawCenteredString(g2d, content, new Rectangle(0, 0, image.getWidth(), image.getHeight()), font);
		return image;
	}

	/**
	 * The text line box is centred vertically, and the ascent is added to turn its top into the
	 * baseline that drawString expects.
	 */
	private static void drawCenteredString(@Nonnull Graphics g, @Nonnull String text, @Nonnull Rectangle rect, @Nonnull Font font) {
		// Get the FontMetrics
		FontMetrics metrics = g.getFontMetrics(font);

		// Determine the X coordinate for the text
		int x = rect.x + (rect.width - metrics.stringWidth(text)) / 2;
		// Determine the Y coordinate for the text (note we add the ascent, as in java 2d 0 is top of the screen)
		int y = rect.y + ((rect.height - metrics.getHeight()) / 2) + metrics.getAscent();
		// Set the font
		g.setFont(font);
		// Draw the String
		g.drawString(text, x, y);
	}


}
