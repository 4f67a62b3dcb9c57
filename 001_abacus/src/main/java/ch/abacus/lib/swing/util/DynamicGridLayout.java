/*
 * Places a container's children in a row-major grid whose size comes from dimensions(), and uses
 * sizes() to measure column widths and row heights from preferred or minimum sizes. Columns named
 * through fixedColumns keep their measured width. The other columns share the widest free width
 * for size queries, and in layoutContainer they split whatever width the fixed columns and gaps
 * leave. No per-component state is kept, so add and remove do nothing and every call re-reads
 * getComponents().
 */
package ch.abacus.lib.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A grid like GridLayout, filled row by row, where every component (visible or not) keeps its
 * cell. Unlike GridLayout the cells are not all of one size: each row is as high as its highest
 * component, and the columns marked as fixed are as wide as their widest component, while the
 * other columns share the remaining width equally. Extra height is shared by the rows equally.
 * With rows &gt; 0 the column count follows from the component count (as in GridLayout); with
 * rows == 0 the given column count holds.
 */
public class DynamicGridLayout implements LayoutManager, Serializable {

    private final int mRows;
    private final int mColumns;
    private final int mHgap;
    private final int mVgap;
    /**
     * Indexed by column; columns at or past its length count as free. Each fixedColumns call
     * replaces the whole array, so earlier marks are dropped.
     */
    private boolean[] mFixedColumns = new boolean[0];

    public DynamicGridLayout(int rows, int columns, int hgap, int vgap) {
        // Only both being non-positive is rejected. With rows > 0 the columns value is ignored, so
        // it may then be 0.
        if (rows <= 0 && columns <= 0) {
            throw new IllegalArgumentException("rows and columns cannot both be zero");
        }
        mRows = rows;
        mColumns = columns;
        mHgap = hgap;
        mVgap = vgap;
    }

    /**
     * Marks the given columns (0-based) to keep the width of their widest component.
     *
     * @return this layout
     */
    public DynamicGridLayout fixedColumns(int... columns) {
        // The array is sized by the highest index: fixedColumns(0, 2) gives {true, false, true}.
        // With no arguments the array stays empty and every column is free.
        int max = -1;
        for (int c : columns) {
            max = Math.max(max, c);
        }
        final boolean[] fixed = new boolean[max + 1];
        for (int c : columns) {
            fixed[c] = true;
        }
        mFixedColumns = fixed;
        return this;
    }

    private boolean isFixed(int column) {
        return column < mFixedColumns.length && mFixedColumns[column];
    }

    private int[] dimensions(int count) {
        // Ceiling division: with 2 rows and 5 components, columns = (5 + 1) / 2 = 3, and the 3x2
        // grid has one empty cell.
        int rows = mRows;
        int columns = mColumns;
        if (rows > 0) {
            columns = (count + rows - 1) / rows;
        } else {
            rows = (count + columns - 1) / columns;
        }
        // Zero components would give 0 here; clamping to 1 keeps the array sizes and gap formulas
        // valid.
        return new int[]{Math.max(rows, 1), Math.max(columns, 1)};
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    private int[][] sizes(Component[] components, int rows, int columns, boolean preferred) {
        final int[] widths = new int[columns];
        final int[] heights = new int[rows];
        for (int i = 0; i < components.length; i++) {
            // Hidden components are measured too, so each keeps its cell and its size shapes the
            // grid.
            final Dimension d = preferred ? components[i].getPreferredSize() : components[i].getMinimumSize();
            // i % columns and i / columns map the row-major index to its cell; index 4 in 3
            // columns is row 1, column 1.
            widths[i % columns] = Math.max(widths[i % columns], d.width);
            heights[i / columns] = Math.max(heights[i / columns], d.height);
        }
        // the columns that are not fixed are of one width
        int shared = 0;
        for (int c = 0; c < columns; c++) {
            if (!isFixed(c)) {
                shared = Math.max(shared, widths[c]);
            }
        }
        for (int c = 0; c < columns; c++) {
            if (!isFixed(c)) {
                widths[c] = shared;
            }
        }
        return new int[][]{widths, heights};
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            final Component[] components = parent.getComponents();
            final int[] rc = dimensions(components.length);
            final int[][] sizes = sizes(components, rc[0], rc[1], preferred);
            final Insets insets = parent.getInsets();
            // Gaps lie only between neighbours: columns - 1 horizontal gaps and rows - 1 vertical
            // gaps.
            return new Dimension(Arrays.stream(sizes[0]).sum() + (rc[1] - 1) * mHgap + insets.left + insets.right,
                    Arrays.stream(sizes[1]).sum() + (rc[0] - 1) * mVgap + insets.top + insets.bottom);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            final Component[] components = parent.getComponents();
            // An empty container has nothing to place.
            if (components.length == 0) {
                return;
            }
            final int[] rc = dimensions(components.length);
            final int rows = rc[0];
            final int columns = rc[1];
            final int[][] sizes = sizes(components, rows, columns, true);
            final int[] widths = sizes[0];
            final int[] heights = sizes[1];
            final Insets insets = parent.getInsets();

            int freeColumns = 0;
            // Starts with the gaps, so the free columns divide only the width left after the gaps
            // and the fixed columns.
            int fixedWidth = (columns - 1) * mHgap;
            for (int c = 0; c < columns; c++) {
                if (isFixed(c)) {
                    fixedWidth += widths[c];
                } else {
                    freeColumns++;
                }
            }
            if (freeColumns > 0) {
                // Example: inner width 300 with 3 columns, hgap 5 and one fixed column of 100
                // gives fixedWidth 110, so the two free columns get (300 - 110) / 2 = 95 each.
                // Integer division can leave a few pixels unused at the right, and a too narrow
                // container floors the free width at 0.
                final int width = Math.max(0, (parent.getWidth() - insets.left - insets.right - fixedWidth) / freeColumns);
                for (int c = 0; c < columns; c++) {
                    if (!isFixed(c)) {
                        widths[c] = width;
                    }
                }
            }
            final int extraHeight = parent.getHeight() - insets.top - insets.bottom
                    - Arrays.stream(heights).sum() - (rows - 1) * mVgap;
            // Only surplus height is spread, and the remainder of extraHeight / rows stays empty
            // at the bottom. When the container is too short, the rows keep their preferred
            // heights and run past its bottom edge.
            if (extraHeight > 0) {
                for (int r = 0; r < rows; r++) {
                    heights[r] += extraHeight / rows;
                }
            }

            int y = insets.top;
            for (int r = 0; r < rows; r++) {
                int x = insets.left;
                for (int c = 0; c < columns; c++) {
                    final int i = r * columns + c;
                    // The last row may be partly empty; x still advances, so the positions stay
                    // aligned with the columns above.
                    if (i < components.length) {
                        components[i].setBounds(x, y, widths[c], heights[r]);
                    }
                    x += widths[c] + mHgap;
                }
                y += heights[r] + mVgap;
            }
        }
    }
}
