/*
 * Copies any Swing icon into an image icon by painting it once onto a new ARGB buffer whose pixels
 * start fully transparent.
 */
package ch.abacus.ulc.client.pandora.panel;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon painted onto a transparent image, so that only its own pixels cover what lies beneath.
 */
public class TransparentIcon {

	private final ImageIcon imageIcon;

	/**
	 * @param icon the icon to copy; null or an empty icon gives no image icon
	 */
	public TransparentIcon(Icon icon) {
		// BufferedImage needs a positive width and height, so empty icons stop here.
		if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
			imageIcon = null;
			return;
		}
		// ARGB keeps the alpha of each painted pixel, and pixels the icon leaves unpainted stay
		// transparent.
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			icon.paintIcon(null, g, 0, 0);
		} finally {
			// The graphics are disposed even when painting throws.
			g.dispose();
		}
		imageIcon = new ImageIcon(image);
	}

	/**
	 * Returns null when the constructor got no usable icon.
	 */
	public ImageIcon getImageIcon() {
		return imageIcon;
	}
}
