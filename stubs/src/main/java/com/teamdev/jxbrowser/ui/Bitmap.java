// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.ui;

import java.awt.image.BufferedImage;

/** A rendered image of a browser. */
public final class Bitmap {

    private final BufferedImage image;

    public Bitmap(BufferedImage image) {
        this.image = image;
    }

    public Size size() {
        return Size.of(image.getWidth(), image.getHeight());
    }

    /** The pixels. */
    public BufferedImage image() {
        return image;
    }
}
