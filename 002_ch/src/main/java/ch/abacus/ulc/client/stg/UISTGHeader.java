/*
 * Builds the column header row of a grid-like view from column schemas and turns mouse input on it
 * into column resizing and sort changes. The constructor styles the container's shared header
 * labels and applies the model's initial sort. Each column that shows its selection values as a
 * second row is wrapped in a two-row composite. A press within 10 pixels of a label edge starts a
 * resize: mouseDragged feeds it to the container and mouseReleased ends it. A press elsewhere
 * moves or cycles the sort and notifies the container. Widths come back in through setColumnWidth,
 * and the sort state is painted as ClassicArrow icons.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.stg.border.UISTGBasicHeaderColumnBorder;
import ch.abacus.ulc.shared.stg.STGColumnSchema;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;

public class UISTGHeader extends JPanel implements MouseInputListener {
    /**
     * Sub-labels per column index, one per selection value; an empty array marks a column without
     * a second header row.
     */
    private JLabel[][] secondaryLabels;
    /**
     * Last width applied per column. An entry stays null until setColumnWidth has run for that
     * column, which is also the first-call test for the height doubling.
     */
    private Integer[] columnWidths;
    private UISTGContainer container;
    /**
     * Added at the end when section group headers are shown, so the row reserves the section
     * header width.
     */
    private Component filler = Box.createHorizontalStrut(UISTGConstants.SECTION_HEADER_WIDTH);
    /**
     * Set once any column gets a sub-row; plain labels are then drawn twice as tall so they line
     * up with the composite columns.
     */
    private boolean compositeHeaders = false;

    public UISTGHeader(UISTGContainer container, List<STGColumnSchema> columns) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));

        this.container = container;

        List<JLabel[]> secondaryLabelList = new ArrayList<JLabel[]>(columns.size());

        Border headerBorder = new UISTGBasicHeaderColumnBorder();
        for (int i = 0; i < columns.size(); i++) {
            STGColumnSchema column = columns.get(i);
            // Header labels belong to the container and are indexed like the column list. A hidden
            // column, or one beyond that array, gets no component and only an empty placeholder
            // entry.
            if (column.isVisible() && container.getHeaderLabels().length > i) {
                JLabel label = container.getHeaderLabels()[i];
                label.setText(column.getDisplayName());
                label.setBackground(SystemColor.control);
                label.setForeground(SystemColor.controlText);
                label.setBorder(headerBorder);
                label.addMouseListener(this);
                label.addMouseMotionListener(this);
                // display type 3: selection values are shown as a second header row
                JLabel[] secLbls = new JLabel[column.getSelectionValuesDisplayType() == 3
                        ? column.getSelectionValues().length : 0];
                // Exactly one entry is added per column in every branch, which keeps
                // secondaryLabels aligned with column indexes.
                secondaryLabelList.add(secLbls);
                if (secLbls.length > 0) {
                    compositeHeaders = true;

                    JPanel compositeLabel = new JPanel(new GridBagLayout());
                    GridBagConstraints c = new GridBagConstraints();
                    c.gridx = 0;
                    c.gridy = 0;
                    c.gridheight = 1;
                    // The main label spans all sub-label grid cells; e.g. three selection values
                    // give a top label three cells wide above cells 0, 1 and 2.
                    c.gridwidth = Math.max(secLbls.length, 1);
                    compositeLabel.add(label, c);

                    for (int e = 0; e < secLbls.length; e++) {
                        // The selection value is shown without trailing zeros in plain notation,
                        // e.g. 2.50 becomes 2.5 and 1E+1 becomes 10. Its display name goes into
                        // the tooltip.
                        JLabel secondaryLabel = new JLabel(column.getSelectionValues()[e].getSelectionValue().stripTrailingZeros().toPlainString());
                        secondaryLabel.setHorizontalAlignment(SwingConstants.CENTER);
                        secondaryLabel.setToolTipText(column.getSelectionValues()[e].getDisplayName());
                        secondaryLabel.setBackground(SystemColor.control);
                        secondaryLabel.setForeground(SystemColor.controlText);
                        secondaryLabel.setBorder(headerBorder);
                        secLbls[e] = secondaryLabel;

                        c.gridx = e;
                        c.gridy = 1;
                        c.gridwidth = 1;
                        compositeLabel.add(secondaryLabel, c);
                    }

                    add(compositeLabel);
                } else
                    add(label);
            } else
                secondaryLabelList.add(new JLabel[0]);
        }

        // Entries are indexed by column; columns with no sub-labels, or not shown, hold an empty
        // array.
        secondaryLabels = new JLabel[secondaryLabelList.size()][];
        secondaryLabels = secondaryLabelList.toArray(secondaryLabels);

        columnWidths = new Integer[secondaryLabelList.size()];

        if (container.isSectionGroupHeaders())
            add(filler);

        // These assignments run after the field initializers, so the model's initial sort replaces
        // the defaults of -1 and 0 before any icon is drawn.
        sortColumn = container.getModel().getInitialSortColumn();
        sortOrder = container.getModel().getInitialSortOrder();
        setSortIcons();
    }

    /**
     * Fixes a column to the given width; an index at or past the container's header label count is
     * ignored. A composite column splits the width across its sub-labels, while the header label
     * spans the whole width.
     */
    public void setColumnWidth(int column, int width) {
        if (column < container.getHeaderLabels().length) {
            if (secondaryLabels[column].length > 0) {
                JLabel[] secondaryCols = secondaryLabels[column];

                // Integer division, with the remainder going to the last sub-label, e.g. 100 over
                // 3 gives 33, 33 and 34. The sub-label count is above zero here, so the division
                // is safe.
                int dividedWidth = width / secondaryCols.length;
                int remainingWidth = width;

                for (int i = 0; i < secondaryCols.length; i++) {
                    int secondaryWidth;
                    if (i == secondaryCols.length - 1)
                        secondaryWidth = remainingWidth;
                    else
                        secondaryWidth = dividedWidth;
                    remainingWidth -= secondaryWidth;

                    JLabel secondaryLabel = secondaryCols[i];
                    // Preferred, current, minimum and maximum size are all set, so the layout
                    // cannot stretch or shrink the label.
                    Dimension dim = secondaryLabel.getPreferredSize();
                    dim.setSize(secondaryWidth, dim.getHeight());
                    secondaryLabel.setPreferredSize(dim);
                    secondaryLabel.setSize(dim);
                    secondaryLabel.setMinimumSize(dim);
                    secondaryLabel.setMaximumSize(dim);
                }
            }

            JLabel lbl = container.getHeaderLabels()[column];
            Dimension dim = lbl.getPreferredSize();

            double height = dim.getHeight();
            // Doubles the height only on the first call for a plain column, while its entry is
            // still null. The doubled height then stays in the preferred size read on later calls,
            // so it is not doubled again.
            if (compositeHeaders && columnWidths[column] == null && secondaryLabels[column].length == 0)
                height *= 2;

            columnWidths[column] = width;
            dim.setSize(width, height);
            lbl.setPreferredSize(dim);
            lbl.setSize(dim);
            lbl.setMinimumSize(dim);
            lbl.setMaximumSize(dim);
            // Marks the header for a new layout pass with the new sizes.
            invalidate();
        }
    }

    /**
     * setColumnWidth must have run for this column first; otherwise unboxing the null entry throws
     * NullPointerException.
     */
    public int getColumnWidth(int column) {
        return columnWidths[column];
    }

    /**
     * Shown while the pointer is within 10 pixels of a label edge.
     */
    private Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
    /**
     * Cursor saved before the first switch to the resize cursor, and restored when the pointer
     * leaves the edge zone.
     */
    private Cursor normalCursor;
    /**
     * Column being resized by a drag, or -1 when no resize is in progress.
     */
    private int resizingColumn;
    private int sortColumn = -1;
    /**
     * Index 0 to 5 into the two tables below; clicks on the sorted column cycle it.
     */
    private int sortOrder = 0;
    /**
     * Orders 4 and 5 put an arrow on the section caption column and make isSectionFooters true.
     */
    private static boolean[] hasClassingArrow =
            new boolean[] {
                    false, false, false, false, true, true
            };


    /**
     * Even orders are ascending and odd ones descending; the arrow points down when descending.
     */
    private static boolean[] isAscending =
            new boolean[] {
                    true, false, true, false, true, false
            };

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    private int mouseXOffset;

    @Override
    public void mousePressed(MouseEvent e) {

        if (e.getButton() != MouseEvent.BUTTON1)
            return;

        // Cleared first, so a press that is not near an edge leaves no earlier resize running.
        resizingColumn = -1;

        JLabel label = (JLabel) e.getSource();
        double x = e.getPoint().getX();
        int index = -1;

        // Finds the pressed label by identity in the container's shared array; index stays -1 for
        // a label that is not in it.
        for (int i = 0; i < container.getHeaderLabels().length; i++) {
            if (container.getHeaderLabels()[i] == label) {
                index = i;
                break;
            }
        }

        // A press near the left edge resizes the previous column, and one near the right edge
        // resizes this one. On the first column's left edge the index drops to -1, so nothing is
        // resized. The screen x becomes the reference point for mouseDragged.
        if (x < 10 || x > label.getSize().getWidth() - 10) {
            if (x < 10)
                index--;
            resizingColumn = index;
            mouseXOffset = (int) Utilities.getLocationOnScreen(e).getX();
            return;
        }

        if (index > -1) {
            // Clicking a different column keeps the order and moves the highlight, while clicking
            // the sorted column advances the order, e.g. 5 wraps to 0. While column 0 is the sort
            // column, any click advances the order instead of clearing the old icon.
            if (sortColumn != index && sortColumn != 0) {
                clearSortIcons();
                JLabel lbl = container.getHeaderLabels()[index];
                lbl.setBackground(Color.white);
            } else {
                sortOrder = (sortOrder + 1) % 6;
            }
            sortColumn = index;

            setSortIcons();

            // Listeners are told only after the icons are updated.
            container.fireColumnClicked(sortColumn);
        }
    }

    public boolean isSectionFooters() {
        // True when sorting by column 0, or when the order is 4 or 5.
        return sortColumn == 0 || hasClassingArrow[sortOrder];
    }

    private void clearSortIcons() {
        // The bounds checks make this a no-op for -1 or for an index past the label array.
        if (sortColumn > -1 && container.getHeaderLabels() != null && sortColumn < container.getHeaderLabels().length) {
            JLabel lbl = container.getHeaderLabels()[sortColumn];
            lbl.setBackground(SystemColor.control);
            lbl.setIcon(null);
        }
    }

    private void setSortIcons() {
        if (sortOrder == -1)
            return;

        // Column 0 gets the sort arrow only when section captions have their own column.
        if (
                sortColumn != -1
                        && (
                        container.getModel().isShowSectionCaptionColumn()  // If section captions is displayed in separate column
                                || sortColumn != 0                                  // If sortColumn isn't the section column
                )
                && container.getHeaderLabels() != null
                && sortColumn < container.getHeaderLabels().length
                ) {
            JLabel lbl = container.getHeaderLabels()[sortColumn];
            // The arrow's size follows the label's font size.
            lbl.setIcon(new ClassicArrow(!isAscending[sortOrder], lbl.getFont().getSize(), true));
        }

        // Runs after the block above, so for column 0 with a caption column this block decides the
        // icon. It shows an arrow only for orders 4 and 5 and otherwise none, even when column 0
        // is the sort column.
        if (container.getModel().isShowSectionCaptionColumn()) {
            JLabel lbl = container.getHeaderLabels()[0];
            if (hasClassingArrow[sortOrder])
                lbl.setIcon(new ClassicArrow(!isAscending[sortOrder], lbl.getFont().getSize(), true));
            else
                lbl.setIcon(null);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        JLabel label = (JLabel) e.getSource();
        double x = e.getPoint().getX();
        // Uses the same 10-pixel edge zones as mousePressed.
        if (x < 10 || x > label.getSize().getWidth() - 10) {
            if (normalCursor == null)
                normalCursor = getCursor();
            if (getCursor() != resizeCursor)
                setCursor(resizeCursor);
        } else {
            if (normalCursor != null && getCursor() != normalCursor)
                setCursor(normalCursor);
        }
    }

    @Override
    public synchronized void mouseDragged(MouseEvent e) {
        // Screen coordinates keep the delta independent of the label moving or resizing under the
        // pointer.
        int mouseX = (int) Utilities.getLocationOnScreen(e).getX();

        if (resizingColumn != -1) {
            int delta = mouseX - mouseXOffset;

            int newWidth = ((int) container.getHeaderLabels()[resizingColumn].getSize().getWidth()) + delta;

            // A width below 30 is rejected without moving the reference point, so later events
            // still measure from the last accepted position. E.g. a 40-pixel column dragged 15
            // left stays 40.
            if (newWidth < 30)
                return;

            // Advancing the reference makes each event apply only the movement since the last
            // accepted one.
            mouseXOffset = mouseX;

            if (container != null)
                container.setColumnWidth(resizingColumn, newWidth);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Only a left-button release that ends an active resize tells the container that resizing
        // is done.
        if (resizingColumn != -1 && e.getButton() == MouseEvent.BUTTON1) {
            resizingColumn = -1;
            container.resizingDone(true);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Sets the sort from outside without notifying the container. The old column's highlight and
     * icon are cleared before the new state is drawn.
     */
    public void setSortOrder(int sortColumn, int sortOrder) {
        clearSortIcons();
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
        setSortIcons();
    }

    /**
     * Icon that draws a small bevelled triangle near the right edge of the component it paints on,
     * pointing down for descending and up for ascending.
     */
    private static class ClassicArrow implements Icon {
        private boolean descending;

        private int size; // height

        private boolean showInfo;
        private boolean justShowInfo = false;

        /**
         * An icon built this way paints nothing but still reserves a size-by-size square.
         */
        public ClassicArrow(int size) {
            this.size = size;
            this.showInfo = true;
            this.justShowInfo = true;
        }

        public ClassicArrow(boolean descending, int size, boolean showInfo) {
            this.descending = descending;
            this.size = size;
            this.showInfo = showInfo;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {

            // The triangle is shaded from the component's background; its darker and brighter
            // variants give the bevelled look.
            Color color = (c == null) ? Color.GRAY : c.getBackground();

            // Example: size 12 gives dx 8, so the base line is 8 wide and the apex sits 8 pixels
            // below it when descending, or above it when ascending.
            int dx = (int) (size * 0.7);
            int dy = (descending ? dx : -dx);
            // Align icon (roughly) with font baseline.
            y = y + 5 * size / 6 + (descending ? -dy : 0);
            g.translate(x, y);

            if (!justShowInfo) {
                // Each line is drawn twice, the second one pixel further toward the apex's side,
                // making the diagonals two pixels thick.
                int shift = descending ? 1 : -1;

                // Right diagonal.
                g.setColor(color.darker());
                // The x values are measured back from the component's right edge, because
                // subtracting x cancels the translation, so the triangle sits 5 pixels inside that
                // edge. E.g. width 100 and size 12 put the base from 87 to 95 and the apex at 91.
                g.drawLine(c.getWidth() - x - dx - 5 + dx / 2, dy, c.getWidth() - x - dx - 5, 0);
                g.drawLine(c.getWidth() - x - dx - 5 + dx / 2, dy + shift, c.getWidth() - x - dx - 5, shift);

                // Left diagonal.
                g.setColor(color.brighter());
                g.drawLine(c.getWidth() - x - dx - 5 + dx / 2, dy, c.getWidth() - x - 5, 0);
                g.drawLine(c.getWidth() - x - dx - 5 + dx / 2, dy + shift, c.getWidth() - x - 5, shift);

                // Horizontal line.
                if (descending) {
                    g.setColor(color.darker().darker());
                } else {
                    g.setColor(color.brighter().brighter());
                }
                g.drawLine(c.getWidth() - x - 5, 0, c.getWidth() - x - dx - 5, 0);

                g.setColor(color);
            }
            // Undoes the translation so the Graphics is left as it was received.
            g.translate(-x, -y);
        }

        @Override
        public int getIconWidth() {
            // Square icon: width and height both equal the font-derived size.
            return size;
        }

        @Override
        public int getIconHeight() {
            return size;
        }
    }


}
