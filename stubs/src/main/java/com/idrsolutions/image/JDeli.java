// Stand-in for the image codec library (com.idrsolutions.image), written from the project's callers.
package com.idrsolutions.image;

import com.idrsolutions.image.encoder.OutputFormat;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** Reads and writes images through the formats Java's ImageIO knows. */
public final class JDeli {

    private JDeli() {
    }

    /** The image in the file; an exception when it holds no readable image. */
    public static BufferedImage read(File file) throws Exception {
        BufferedImage img = ImageIO.read(file);
        if (img == null) {
            throw new java.io.IOException("No readable image: " + file);
        }
        return img;
    }

    /** The image in the stream; an exception when it holds no readable image. */
    public static BufferedImage read(InputStream in) throws Exception {
        BufferedImage img = ImageIO.read(in);
        if (img == null) {
            throw new java.io.IOException("No readable image in stream");
        }
        return img;
    }

    /** Writes the image in the format. */
    public static void write(BufferedImage image, OutputFormat format, OutputStream out) throws Exception {
        if (!ImageIO.write(image, format.formatName(), out)) {
            throw new java.io.IOException("No writer for " + format);
        }
    }
}
