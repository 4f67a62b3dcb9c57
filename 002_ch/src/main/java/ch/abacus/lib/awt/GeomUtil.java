/*
 * Static geometry helpers that change their arguments in place: clamping a location so a rectangle
 * of a given size fits inside bounds, and shrinking a rectangle by insets.
 */
package ch.abacus.lib.awt;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.annotation.Nonnull;

public final class GeomUtil {

    private GeomUtil() {
    }

    /**
     * Moves the location (in place) so that a rectangle of the given size there lies inside the
     * bounds. When the size is larger than the bounds, the top left corners are aligned.
     */
    public static void moveInto(@Nonnull Rectangle bounds, @Nonnull Point location, @Nonnull Dimension size) {
        // Example: bounds x 0 width 100, size 30, location 90 gives min(90, 70) = 70 and then
        // max(0, 70) = 70; with size 150, min gives -50 and max raises it to 0.
        location.x = Math.max(bounds.x, Math.min(location.x, bounds.x + bounds.width - size.width));
        location.y = Math.max(bounds.y, Math.min(location.y, bounds.y + bounds.height - size.height));
    }

    /**
     * Shrinks the rectangle (in place) by the insets.
     */
    public static void applyInsets(@Nonnull Rectangle rect, @Nonnull Insets insets) {
        rect.x += insets.left;
        rect.y += insets.top;
        // Nothing is clamped here: insets larger than the rectangle give a negative width or
        // height.
        rect.width -= insets.left + insets.right;
        rect.height -= insets.top + insets.bottom;
    }
}
