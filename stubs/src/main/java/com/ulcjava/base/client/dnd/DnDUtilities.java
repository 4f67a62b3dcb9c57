// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds drag images from renderer components.
 */
public final class DnDUtilities {

    private DnDUtilities() {
    }

    public static DragImage createDragImage(Point dragOrigin, AbstractResetableIterator components) {
        return createDragImage(dragOrigin, components, 1f);
    }

    /**
     * Paints each component the iterator yields at its bounds (coordinates of the drag source)
     * into one image with the given opacity; the offset places the image relative to the drag
     * origin. Null when there is nothing to paint.
     */
    public static DragImage createDragImage(Point dragOrigin, AbstractResetableIterator components, float alpha) {
        components.reset();
        List<Component> list = new ArrayList<>();
        Rectangle bounds = null;
        while (components.hasNext()) {
            Object next = components.next();
            if (next instanceof Component) {
                Component c = (Component) next;
                if (c.getWidth() <= 0 || c.getHeight() <= 0) {
                    c.setSize(c.getPreferredSize());
                }
                list.add(c);
                bounds = bounds == null ? c.getBounds() : bounds.union(c.getBounds());
            }
        }
        if (bounds == null || bounds.width <= 0 || bounds.height <= 0) {
            return null;
        }
        BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
            for (Component c : list) {
                Graphics2D cg = (Graphics2D) g.create(c.getX() - bounds.x, c.getY() - bounds.y, c.getWidth(), c.getHeight());
                try {
                    c.doLayout();
                    c.paint(cg);
                } finally {
                    cg.dispose();
                }
            }
        } finally {
            g.dispose();
        }
        Point origin = dragOrigin != null ? dragOrigin : new Point(0, 0);
        return new DragImage(image, new Point(bounds.x - origin.x, bounds.y - origin.y));
    }
}
