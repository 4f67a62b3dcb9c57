/*
 * Static helpers for windows and image files: asking a window for its focus owner, walking up to
 * the top owner window, and reading an image's size from its file header through ImageIO.
 */
package ch.abacus.lib.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class AWTUtil {

    private AWTUtil() {
    }

    /**
     * The component inside the window that had the focus last, or that gets it when the window is
     * focused; null when there is none.
     */
    @Nullable
    public static Component getMostRecentFocusOwner(@Nonnull Window window) {
        return window.getMostRecentFocusOwner();
    }

    /**
     * Follows the owners up to the window that has no owner.
     */
    @Nonnull
    public static Window getRootWindow(@Nonnull Window window) {
        Window root = window;
        // A window without an owner is returned as it is.
        while (root.getOwner() != null) {
            root = root.getOwner();
        }
        return root;
    }

    /**
     * Reads only the header of the image file to get its size. Null when the file is missing or no
     * image reader understands it.
     */
    @Nullable
    public static Dimension getImageDimension(@Nullable File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // try-with-resources closes the stream on every way out, including the return inside the
        // reader loop.
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            // ImageIO gives null when no stream provider fits the file.
            if (in == null) {
                return null;
            }
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            while (readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    // Rewinds before each reader, because a reader that failed may have moved the
                    // stream position.
                    in.seek(0);
                    reader.setInput(in);
                    // Index 0 is the first image in the file; width and height come from its
                    // header.
                    return new Dimension(reader.getWidth(0), reader.getHeight(0));
                } catch (IOException e) {
                    // try the next reader
                } finally {
                    // Frees each reader whether it succeeded or failed.
                    reader.dispose();
                }
            }
        } catch (IOException e) {
            return null;
        }
        // Reached when no reader is registered for the format or every reader threw.
        return null;
    }
}
