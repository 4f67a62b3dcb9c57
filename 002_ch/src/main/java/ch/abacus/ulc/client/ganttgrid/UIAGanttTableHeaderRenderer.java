/*
 * Supplies the Gantt chart's table header renderer: one GanttHeader, created in createBasicObject,
 * is reused for every header cell and restyled from the UIManager and the table header on each
 * render call. When the table is a GanttBasicTable, the renderer recomputes the helper's time view
 * only if the Gantt column width or grid x position changed since the previous call. It then fires
 * day-width and visible-width notifications as needed and sets the header's minimum size once. The
 * tree, list and table-tree getters return null.
 */
package ch.abacus.ulc.client.ganttgrid;

import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.annotation.Nullable;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer for displaying the table header of the Gantt Chart.
 */
public class UIAGanttTableHeaderRenderer extends UIComponent implements IRendererComponent {

    /**
     * The single header component returned for every cell; it must exist (via createBasicObject)
     * before the table cell renderer is invoked, or the first setOpaque call fails.
     */
    private GanttHeader componentHeader = null;

    /**
     * Cleared after the first render that finds a Gantt column, so the minimum size is set from
     * that column only once.
     */
    private boolean setHeaderHeight = true;

    /**
     * Column width and grid x position seen at the last recalculation; the -1 start values make
     * the first render with a Gantt column recalculate unless the real values happen to equal -1.
     */
    private int lastGanttColumnWidth = -1;

    private double lastGanttGridXPos = -1;


    @Override
    protected Object createBasicObject(Object[] arguments) {
        // Reusing an existing header means repeated calls hand back the same instance, keeping the
        // cached width and position fields consistent with it.
        if (componentHeader == null) {
            componentHeader = new GanttHeader();
        }

        return componentHeader;
    }

    public TableCellRenderer getTableCellRenderer() {
        return new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {

                componentHeader.setOpaque(false);

                // Get the colors and configure the component
                if (table != null) {
                    JTableHeader header = table.getTableHeader();
                    if (header != null) {
                        Color fgColor = null;
                        Color bgColor = null;
                        // A focused header cell prefers the look-and-feel focus colours; each
                        // colour missing from UIManager falls back to the header's own colour
                        // separately.
                        if (hasFocus) {
                            fgColor = UIManager.getColor("TableHeader.focusCellForeground");
                            bgColor = UIManager.getColor("TableHeader.focusCellBackground");
                        }
                        if (fgColor == null) {
                            fgColor = header.getForeground();
                        }
                        if (bgColor == null) {
                            bgColor = header.getBackground();
                        }

                        componentHeader.setForeground(fgColor);
                        componentHeader.setBackground(bgColor);

                        // Colours and font are only applied when the table and its header exist,
                        // so with a null table the component keeps whatever it had from the
                        // previous call.
                        componentHeader.setTableHeaderFont(header.getFont());
                    }
                }

                // Get the border and configure the component
                Border border = null;
                // Same fallback as the colours: the focus border if defined, otherwise the normal
                // header cell border.
                if (hasFocus) {
                    border = UIManager.getBorder("TableHeader.focusCellBorder");
                }
                if (border == null) {
                    border = UIManager.getBorder("TableHeader.cellBorder");
                }
                componentHeader.setBorder(border);

                if (table instanceof UIAGanttTable.GanttBasicTable) {
                    UIAGanttTable.GanttBasicTable ganttTable = (UIAGanttTable.GanttBasicTable) table;

                    TableColumn col = ganttTable.getGanttColumn();
                    GanttRendererHelper helper = ganttTable.getRendererHelper();

                    // Captured before any recalculation so a change in visible width can be
                    // detected afterwards.
                    int oldWidth = helper.getVisibleWidth();

                    double ganttGridXPos = ganttTable.getGanttGridXPos();

                    if (col != null) {
                        // Skipping unchanged values keeps repaints cheap: resizing the column from
                        // 400 to 500 pixels recomputes the view, while repainting at 500 with the
                        // same x position does nothing here.
                        if (lastGanttColumnWidth != col.getWidth() || lastGanttGridXPos != ganttGridXPos) {
                            lastGanttColumnWidth = col.getWidth();
                            lastGanttGridXPos = ganttGridXPos;

                            // calculateView runs only when adjustTimeIntervalView reports false,
                            // and the day-width event fires only when calculateView reports true.
                            if (!helper.adjustTimeIntervalView(col.getWidth())) {
                                if (helper.calculateView(col.getWidth(), ganttGridXPos)) {
                                    ganttTable.fireInitDayWidth();
                                }
                            }

                            if (helper.getVisibleWidth() != oldWidth) {
                                ganttTable.signalChangedVisibleWidth();
                            }
                        }

                        // Minimum size combines the column's preferred width with the helper's
                        // header height.
                        if (setHeaderHeight) {
                            componentHeader
                                    .setMinimumSize(new Dimension(col.getPreferredWidth(), helper.getHeaderHeight()));
                            setHeaderHeight = false;
                        }
                    }

                    componentHeader.setRendererHelper(helper);
                } else {
                    // Tables that are not Gantt tables get no helper, so the header is drawn
                    // without time-scale data.
                    componentHeader.setRendererHelper(null);
                }

                return componentHeader;
            }
        };
    }

    public @Nullable TreeCellRenderer getTreeCellRenderer() {
        return null;
    }

    public @Nullable ListCellRenderer getListCellRenderer() {
        return null;
    }

    public @Nullable TableTreeCellRenderer getTableTreeCellRenderer() {
        return null;
    }
}
