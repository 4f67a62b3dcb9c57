// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import java.awt.Image;
import java.awt.Point;

/**
 * The image shown while dragging and its offset from the mouse pointer.
 */
public class DragImage {

    private final Image fImage;
    private final Point fOffset;

    public DragImage(Image image, Point offset) {
        fImage = image;
        fOffset = offset;
    }

    public Image getImage() {
        return fImage;
    }

    public Point getOffset() {
        return fOffset;
    }
}
