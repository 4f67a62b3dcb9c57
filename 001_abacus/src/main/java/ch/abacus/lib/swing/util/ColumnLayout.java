/*
 * Arranges a container's visible children into rows of mColumns cells, and a component registered
 * under LINE spans a whole row. rows() groups the children into per-row lists, and columnWidths()
 * and rowHeight() measure those lists. Both layoutSize() (for preferred and minimum size) and
 * layoutContainer() rebuild that grouping on every call under the AWT tree lock. The only state
 * kept between calls is mLineComponents, which addLayoutComponent fills, so the constraint must be
 * given when the component is added to the container.
 */
package ch.abacus.lib.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays the visible components out in rows of a fixed number of columns, in the order they were
 * added: the first component goes to column 0, the next to column 1 and so on, then the next row.
 * A component added with the constraint {@link #LINE} ("line") takes a row of its own over all
 * columns. A column is as wide as its widest component and a row as high as its highest one; each
 * component fills its cell.
 * <p>
 * The width the container has beyond the preferred width goes to the stretch column. A negative
 * stretch column gives all columns the same width (the widest) and shares the extra width among
 * them equally.
 */
public class ColumnLayout implements LayoutManager2, Serializable {

    /** Constraint for a component that takes a whole row. */
    public static final String LINE = "line";

    /**
     * Column count, at least 1; a full row holds exactly this many components.
     */
    private final int mColumns;
    /**
     * Index of the column that absorbs extra or missing width. Values past the last column are
     * clamped to it in layoutContainer, and negative values switch to equal-width columns.
     */
    private final int mStretchColumn;
    private final int mHgap;
    private final int mVgap;
    /**
     * Identity-keyed set of the components added with LINE; only the keys matter, since the values
     * are always TRUE. Identity keys keep apart components whose equals is overridden.
     */
    private final Map<Component, Boolean> mLineComponents = new IdentityHashMap<>();

    /**
     * The last column takes the extra width.
     */
    public ColumnLayout(int columns, int hgap, int vgap) {
        this(columns, columns - 1, hgap, vgap);
    }

    public ColumnLayout(int columns, int stretchColumn, int hgap, int vgap) {
        // A column count below 1 would leave columnWidths with no slot for the first cell, so it
        // is rejected here.
        if (columns < 1) {
            throw new IllegalArgumentException("columns " + columns);
        }
        mColumns = columns;
        mStretchColumn = stretchColumn;
        mHgap = hgap;
        mVgap = vgap;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // Adding a component again without LINE clears an earlier LINE mark, so the constraint of
        // the latest add wins.
        if (LINE.equals(constraints)) {
            mLineComponents.put(comp, Boolean.TRUE);
        } else {
            mLineComponents.remove(comp);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // The name is treated as a constraint, so adding with the name "line" also marks a
        // full-row component.
        addLayoutComponent(comp, name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        mLineComponents.remove(comp);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Nothing is cached between calls, so there is nothing to drop.
     */
    @Override
    public void invalidateLayout(Container target) {
    }

    /**
     * The visible components, one list per row.
     */
    private List<List<Component>> rows(Container parent) {
        final List<List<Component>> rows = new ArrayList<>();
        List<Component> row = null;
        // Walks the children in container order; hidden children take no cell, so the cells after
        // them move up.
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            // A LINE component closes the current row even if it is not full, and the next
            // ordinary component starts a new row. For example, with 3 columns the sequence A B L
            // C gives the rows [A,B], [L], [C].
            if (mLineComponents.containsKey(c)) {
                final List<Component> line = new ArrayList<>(1);
                line.add(c);
                rows.add(line);
                row = null;
                continue;
            }
            // A new row starts after a LINE row or once the current row holds mColumns cells.
            if (row == null || row.size() == mColumns) {
                row = new ArrayList<>(mColumns);
                rows.add(row);
            }
            row.add(c);
        }
        return rows;
    }

    private boolean isLine(List<Component> row) {
        // An ordinary last row can also hold a single cell, so the LINE membership check is needed
        // besides the size.
        return row.size() == 1 && mLineComponents.containsKey(row.get(0));
    }

    private int[] columnWidths(List<List<Component>> rows, boolean preferred) {
        final int[] widths = new int[mColumns];
        for (List<Component> row : rows) {
            if (isLine(row)) {
                continue;
            }
            // Shorter rows measure only the columns they fill; a column that no row fills stays at
            // width 0.
            for (int i = 0; i < row.size(); i++) {
                widths[i] = Math.max(widths[i], size(row.get(i), preferred).width);
            }
        }
        // With a negative stretch column every column takes the widest width: widths 40, 70, 50
        // become 70, 70, 70.
        if (mStretchColumn < 0) {
            int max = 0;
            for (int w : widths) {
                max = Math.max(max, w);
            }
            java.util.Arrays.fill(widths, max);
        }
        return widths;
    }

    private static Dimension size(Component c, boolean preferred) {
        return preferred ? c.getPreferredSize() : c.getMinimumSize();
    }

    private int rowHeight(List<Component> row, boolean preferred) {
        int height = 0;
        for (Component c : row) {
            height = Math.max(height, size(c, preferred).height);
        }
        return height;
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            final List<List<Component>> rows = rows(parent);
            final int[] widths = columnWidths(rows, preferred);
            // Gaps lie only between columns, so 3 columns with hgap 5 add 10 to the summed widths.
            int width = (mColumns - 1) * mHgap;
            for (int w : widths) {
                width += w;
            }
            int height = 0;
            for (List<Component> row : rows) {
                if (isLine(row)) {
                    // A LINE row can widen the layout beyond the column grid, but it never changes
                    // the column widths.
                    width = Math.max(width, size(row.get(0), preferred).width);
                }
                height += rowHeight(row, preferred);
            }
            if (!rows.isEmpty()) {
                // Gaps lie only between rows, so n rows get n - 1 gaps.
                height += (rows.size() - 1) * mVgap;
            }
            final Insets insets = parent.getInsets();
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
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
            final Insets insets = parent.getInsets();
            final List<List<Component>> rows = rows(parent);
            // Columns are always sized from preferred sizes here; minimum sizes only feed
            // minimumLayoutSize.
            final int[] widths = columnWidths(rows, true);
            final int availableWidth = parent.getWidth() - insets.left - insets.right;
            int used = (mColumns - 1) * mHgap;
            for (int w : widths) {
                used += w;
            }
            // extra is negative when the container is narrower than the preferred width; the
            // stretch or shared columns then shrink, with a floor of 0.
            final int extra = availableWidth - used;
            if (mStretchColumn >= 0) {
                // A stretch column past the last column is clamped to the last one.
                final int column = Math.min(mStretchColumn, mColumns - 1);
                widths[column] = Math.max(0, widths[column] + extra);
            } else {
                // Example: extra 10 over 3 columns gives 3 each plus 1 for column 0 (10 % 3 = 1),
                // so 4, 3, 3. Extra -10 gives -3 each and -1 more for column 0, because Java
                // division and remainder round toward zero and signum carries the sign.
                for (int i = 0; i < mColumns; i++) {
                    // the rest of the division goes to the first columns
                    widths[i] = Math.max(0, widths[i] + extra / mColumns + (i < Math.abs(extra % mColumns) ? Integer.signum(extra) : 0));
                }
            }

            int y = insets.top;
            for (List<Component> row : rows) {
                final int height = rowHeight(row, true);
                if (isLine(row)) {
                    // A LINE component spans the full inner width, whatever the column widths add
                    // up to.
                    row.get(0).setBounds(insets.left, y, Math.max(0, availableWidth), height);
                } else {
                    int x = insets.left;
                    for (int i = 0; i < row.size(); i++) {
                        // Every cell takes the row's height, so shorter components are stretched
                        // to fill it.
                        row.get(i).setBounds(x, y, widths[i], height);
                        x += widths[i] + mHgap;
                    }
                }
                // Rows stack from the top at their preferred heights, so any height left over
                // stays empty below the last row.
                y += height + mVgap;
            }
        }
    }
}
