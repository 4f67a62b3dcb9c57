/*
 * Helpers that create BufferedImages and turn any AWT Image into one, copying only when the image
 * is not a BufferedImage already.
 */
package ch.abacus.lib.awt;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.annotation.Nonnull;
import javax.swing.ImageIcon;

public final class ImageUtil {

    private ImageUtil() {
    }

    @Nonnull
    public static BufferedImage createImage(int width, int height, int imageType) {
        return new BufferedImage(width, height, imageType);
    }

    /**
     * Returns the image itself when it is a BufferedImage, else a TYPE_INT_ARGB copy of it once it
     * is fully loaded.
     */
    @Nonnull
    public static BufferedImage toBufferedImage(@Nonnull Image image) {
        if (image instanceof BufferedImage) {
            // Returns the same object, not a copy, so drawing on the result changes the caller's
            // image.
            return (BufferedImage)image;
        }
        // ImageIcon waits until the image data is loaded, so width and height are known
        Image loaded = new ImageIcon(image).getImage();
        BufferedImage ret = createImage(loaded.getWidth(null), loaded.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = ret.createGraphics();
        g2d.drawImage(loaded, 0, 0, null);
        // Frees the graphics context once the image is drawn.
        g2d.dispose();
        return ret;
    }
}
