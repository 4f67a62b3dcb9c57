// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.view.swing.graphics;

import com.teamdev.jxbrowser.ui.Bitmap;

import java.awt.image.BufferedImage;

/** Converts bitmaps into Java images. */
public final class BitmapImage {

    private BitmapImage() {
    }

    public static BufferedImage toToolkit(Bitmap bitmap) {
        return bitmap.image();
    }
}
