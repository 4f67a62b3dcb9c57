// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.Icon;

/**
 * An image in the text. It keeps the bytes it was read from (PNG or JPEG are written to RTF as
 * they are, other formats as PNG); {@link #getImage()} is null when the data is no readable image.
 */
public class ImgIcon implements Icon {

    /** The text is laid out in points; an image pixel is taken at 96 dpi. */
    private static final float POINTS_PER_PIXEL = 0.75f;

    private BufferedImage image;
    private byte[] data;
    private String format;
    private int width;
    private int height;

    /** Reads an image file. */
    public ImgIcon(String path) {
        try {
            init(Files.readAllBytes(new File(path).toPath()), -1, -1);
        } catch (IOException e) {
            image = null;
        }
    }

    /** An image from its bytes, shown with the given size in points (-1: its own size at 96 dpi). */
    public ImgIcon(byte[] data, int width, int height) {
        init(data, width, height);
    }

    /** An image, kept as PNG. */
    public ImgIcon(BufferedImage image) {
        this.image = image;
        this.width = Math.max(1, Math.round(image.getWidth() * POINTS_PER_PIXEL));
        this.height = Math.max(1, Math.round(image.getHeight() * POINTS_PER_PIXEL));
        this.format = "png";
    }

    private void init(byte[] bytes, int w, int h) {
        data = bytes;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            image = null;
        }
        if (image != null) {
            boolean png = bytes.length > 3 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P';
            boolean jpeg = bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8;
            format = png ? "png" : jpeg ? "jpeg" : null;
            width = w > 0 ? w : Math.max(1, Math.round(image.getWidth() * POINTS_PER_PIXEL));
            height = h > 0 ? h : Math.max(1, Math.round(image.getHeight() * POINTS_PER_PIXEL));
        }
    }

    public Image getImage() {
        return image;
    }

    /** "png" or "jpeg". */
    public String getFormat() {
        return format == null ? "png" : format;
    }

    /** The bytes in {@link #getFormat()}. */
    public byte[] getData() {
        if (format == null || data == null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                data = out.toByteArray();
                format = "png";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    /** A copy turned by 90 degrees, clockwise or not. */
    public ImgIcon rotate(boolean clockwise) {
        int w = image.getWidth();
        int h = image.getHeight();
        BufferedImage r = new BufferedImage(h, w, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = r.createGraphics();
        if (clockwise) {
            g.translate(h, 0);
            g.rotate(Math.PI / 2);
        } else {
            g.translate(0, w);
            g.rotate(-Math.PI / 2);
        }
        g.drawImage(image, 0, 0, null);
        g.dispose();
        ImgIcon icon = new ImgIcon(r);
        icon.width = height;
        icon.height = width;
        return icon;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (image != null) {
            g.drawImage(image, x, y, width, height, null);
        }
    }
}
