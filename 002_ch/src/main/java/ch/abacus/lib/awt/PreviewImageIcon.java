/*
 * Builds a square preview tile. The constructor scales the image down with scale and hands it to
 * the superclass as an ImageIcon together with the tile size. writePNGBuffer paints the icon into
 * a new ARGB square of that size and encodes it as PNG.
 */
package ch.abacus.lib.awt;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Square tile of the given size showing the image scaled down to fit, centered. A missing image
 * (e.g. ImageIO.read found no reader) leaves the tile empty.
 */
public class PreviewImageIcon extends BorderIcon {

    public PreviewImageIcon(@Nullable BufferedImage image, int size) {
        // A null image passes a null icon on, so the tile stays empty.
        super(image != null ? new ImageIcon(scale(image, size)) : null, size, null);
    }

    /**
     * Writes the tile as PNG.
     */
    public void writePNGBuffer(@Nonnull OutputStream out) throws IOException {
        // At least 1, because a BufferedImage cannot have a size of zero.
        int size = Math.max(getTileSize(), 1);
        BufferedImage tile = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = tile.createGraphics();
        paintIcon(null, g2d, 0, 0);
        g2d.dispose();
        // Only writes to the stream; closing it stays with the caller.
        ImageIO.write(tile, "png", out);
    }

    private static BufferedImage scale(BufferedImage image, int size) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Example: 400×200 at size 100 gives factor 0.25 and a 100×50 result; 50×80 at size 100
        // gives factor 1, so the image is returned unscaled and never enlarged.
        double factor = Math.min(1.0, (double)size / Math.max(width, height));
        if (factor >= 1.0) {
            return image;
        }
        // The minimum of 1 keeps thin images visible: 1000×2 at size 100 gives a height of
        // round(0.2) = 0, which is raised to 1.
        int w = Math.max(1, (int)Math.round(width * factor));
        int h = Math.max(1, (int)Math.round(height * factor));
        BufferedImage ret = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = ret.createGraphics();
        // Bilinear interpolation smooths the downscaled pixels.
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.drawImage(image, 0, 0, w, h, null);
        g2d.dispose();
        return ret;
    }
}
