/*
 * Turns a drop location into state and paints it. processDropPath works out the row's bounds and
 * whether the drop goes above, below or into that row; paint later draws a line or a frame from
 * that state. Callers update the location during a drag and repaint the tree; a null location or a
 * missing row clears the mark.
 */
package ch.abacus.lib.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * Marks where a drop over a tree would go: a line between two rows when the pointer is near a row's
 * upper or lower edge, a frame around the row when it is over the row's middle.
 */
public class TreeInsertionPainter {

    private final JTree mTree;
    /**
     * Bounds of the row under the drop location, null when there is none.
     */
    @Nullable
    private Rectangle mRowBounds;
    /**
     * -1 insert above the row, 1 below the row, 0 into the row.
     */
    private int mPosition;

    public TreeInsertionPainter(@Nonnull JTree tree) {
        mTree = tree;
    }

    /**
     * Takes the current drop location; null clears the mark.
     */
    public void processDropPath(@Nullable Point location) {
        // Cleared first so that every early return leaves no mark.
        mRowBounds = null;
        if (location == null) {
            return;
        }
        // The closest row is used, so a point below the last row still marks that row; an empty
        // tree gives -1.
        int row = mTree.getClosestRowForLocation(location.x, location.y);
        Rectangle bounds = row >= 0 ? mTree.getRowBounds(row) : null;
        if (bounds == null) {
            return;
        }
        // Example: a row 20 px high at y 100 gives quarter 5, so y 100..104 means above, 115..119
        // below and 105..114 into the row; rows under 4 px high give quarter 0 and always mean
        // into.
        int quarter = bounds.height / 4;
        if (location.y < bounds.y + quarter) {
            mPosition = -1;
        } else if (location.y >= bounds.y + bounds.height - quarter) {
            mPosition = 1;
        } else {
            mPosition = 0;
        }
        mRowBounds = bounds;
    }

    public void paint(@Nonnull Graphics g) {
        Rectangle bounds = mRowBounds;
        if (bounds == null) {
            return;
        }
        // Falls back to the tree's foreground when the look and feel defines no drop line color.
        Color color = UIManager.getColor("Tree.dropLineColor");
        g.setColor(color != null ? color : mTree.getForeground());
        if (mPosition == 0) {
            g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        } else {
            int y = mPosition < 0 ? bounds.y : bounds.y + bounds.height - 1;
            // Two pixels high, from y - 1 to y, reaching from the row's x to the tree's right
            // edge; below a row at y 100 with height 20, this covers y 118 and 119.
            g.fillRect(bounds.x, y - 1, mTree.getWidth() - bounds.x, 2);
        }
    }
}
