/*
 * Composes several Icon layers into one and paints them in insertion order, so later layers cover
 * earlier ones. mIcons and mLeftTop are parallel lists that add() always grows together. paintIcon
 * reads the overall size from getIconWidth and getIconHeight to centre the layers that are not
 * anchored top left.
 */
package ch.abacus.lib.swing.util;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.Icon;

/**
 * An icon painted from several icons on top of each other, in the order they were added. An icon
 * added with {@link #addIcon(Icon)} is centred; one added with {@link #addIconLeftTop(Icon)} sits
 * in the top left corner. The layered icon is as large as its largest layer. Null layers are
 * skipped.
 */
public class LayeredIcon implements Icon {

    private final List<Icon> mIcons = new ArrayList<>();
    /**
     * One entry per icon in mIcons at the same index; true marks a top-left layer.
     */
    private final List<Boolean> mLeftTop = new ArrayList<>();

    public LayeredIcon addIcon(@Nullable Icon icon) {
        return add(icon, false);
    }

    public LayeredIcon addIconLeftTop(@Nullable Icon icon) {
        return add(icon, true);
    }

    private LayeredIcon add(@Nullable Icon icon, boolean leftTop) {
        // Null is dropped before either list is touched, which keeps the two lists the same
        // length.
        if (icon != null) {
            mIcons.add(icon);
            mLeftTop.add(leftTop);
        }
        return this;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Computed once per paint, because each call scans all layers.
        final int width = getIconWidth();
        final int height = getIconHeight();
        for (int i = 0; i < mIcons.size(); i++) {
            final Icon icon = mIcons.get(i);
            if (mLeftTop.get(i)) {
                icon.paintIcon(c, g, x, y);
            } else {
                // Centring offset: a 10-wide layer in a 16-wide icon starts 3 pixels in; odd
                // differences round toward the left and top.
                icon.paintIcon(c, g, x + (width - icon.getIconWidth()) / 2, y + (height - icon.getIconHeight()) / 2);
            }
        }
    }

    @Override
    public int getIconWidth() {
        // An icon with no layers is 0 by 0 and paints nothing.
        int width = 0;
        for (Icon icon : mIcons) {
            width = Math.max(width, icon.getIconWidth());
        }
        return width;
    }

    @Override
    public int getIconHeight() {
        int height = 0;
        for (Icon icon : mIcons) {
            height = Math.max(height, icon.getIconHeight());
        }
        return height;
    }
}
