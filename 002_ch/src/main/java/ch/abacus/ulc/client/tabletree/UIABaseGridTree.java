/*
 * Tracks which rows of a table tree are visible, reports them to the server, and asks the server
 * for more rows when the view nears either end of the loaded rows. Viewport changes and model
 * events all call updateGridStates. It recomputes the top and bottom visible rows, marks the
 * component dirty so flushDirtyData sends them, and may call requestData. requestData sets
 * loadRunning, records the view and selection, calls the server, and after the server round trip
 * clears the flag on the event thread and checks again. The server sets knowFirstRow and
 * knowLastRow, and calls setRequestResult so that rows inserted at the top shift the view.
 */
package ch.abacus.ulc.client.tabletree;

import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.ProxyFocusTableCellRenderer;

import com.ulcjava.base.client.UITableTreeModelAdapter;
import com.ulcjava.base.client.tabletree.TableTreeModelEvent;
import com.ulcjava.base.client.tabletree.TableTreeModelListener;

import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

/**
 * UIABaseGrid override of UIATableTree
 * <p/>
 * This implementation has to cover
 * - scrolling within the table / detecting the top / bottom visible row.
 * - fill the dataModel as soon as the top or bottom region is shown.
 * - request data async from backend
 */
public class UIABaseGridTree extends UIATableTree {

    /**
     * -1 means no row is known, e.g. before the tree sits in a viewport.
     */
    private int topVisibleRow = -1;
    private int bottomVisibleRow = -1;

    /**
     * True from a request until after its server round trip; while set, updateGridStates does
     * nothing and no further request starts.
     */
    private boolean loadRunning = false;

    private boolean knowFirstRow = false;
    private boolean knowLastRow = false;
    private boolean requestingDataAtBegin = false;
    /**
     * Snapshot of the view taken by requestData and read by performTopInserted after rows arrive
     * at the top.
     */
    private int topVisibleRowBeforeRequestData = 0;
    private int bottomVisibleRowBeforeRequestData = 0;
    private boolean selectedWasVisibleBeforeRequestData = false;

    /**
     * Every kind of model change re-checks the visible range, since insertions and removals move
     * rows.
     */
    private TableTreeModelListener visibleRowsModelListener = new TableTreeModelListener() {
        @Override
        public void tableTreeNodesChanged(TableTreeModelEvent e) {
            updateGridStates();
        }

        @Override
        public void tableTreeNodesRemoved(TableTreeModelEvent e) {
            updateGridStates();
        }

        @Override
        public void tableTreeNodesInserted(TableTreeModelEvent e) {
            updateGridStates();
        }

        @Override
        public void tableTreeNodeStructureChanged(TableTreeModelEvent e) {
            updateGridStates();
        }

        @Override
        public void tableTreeStructureChanged(TableTreeModelEvent e) {
            updateGridStates();
        }
    };
    private TableModel tmp;

    @Override
    public void setModel(UITableTreeModelAdapter treeTableModel) {
        // The listener moves from the old model to the new one, so only the current model triggers
        // updates.
        if (getBasicTableTree().getModel() != null) {
            getBasicTableTree().getModel().removeTableTreeModelListener(this.visibleRowsModelListener);
        }
        super.setModel(treeTableModel);
        if (getBasicTableTree().getModel() != null) {
            getBasicTableTree().getModel().addTableTreeModelListener(this.visibleRowsModelListener);
        }
    }

    @Override
    public void flushDirtyData() {
        super.flushDirtyData();
        // Sent when the session flushes this component after it was added as a dirty-data owner.
        this.updateStateULC("topVisibleRow", new Integer[]{this.topVisibleRow});
        this.updateStateULC("bottomVisibleRow", new Integer[]{this.bottomVisibleRow});
    }

    private int getTopVisibleRow() {
        if (getBasicTableTree() != null && getBasicTableTree().getParent() != null) {
            // Row under the viewport's top-left corner; the cast assumes the parent is a
            // JViewport.
            return getBasicTableTree().rowAtPoint(((JViewport) getBasicTableTree().getParent()).getViewPosition());
        }
        return -1;
    }

    private int getBottomVisibleRow() {
        if (getBasicTableTree() != null && getBasicTableTree().getParent() != null) {
            JViewport vp = (JViewport) getBasicTableTree().getParent();
            int y = vp.getViewPosition().y;
            y += vp.getExtentSize().getHeight();
            int t = getBasicTableTree().rowAtPoint(new Point(0, y));
            // If the bottom edge lies below the last row, the last row is used; an empty table
            // gives -1.
            return t > -1 ? t : (getBasicTableTree().getRowCount() - 1);
        }
        return -1;
    }

    private void updateGridStates() {
        if (!this.loadRunning) {
            int top = getTopVisibleRow();
            if (top != this.topVisibleRow) {
                this.topVisibleRow = top;
                getSession().addDirtyDataOwner(this);
            }

            int bottom = getBottomVisibleRow();
            if (bottom != this.bottomVisibleRow) {
                this.bottomVisibleRow = bottom;
                getSession().addDirtyDataOwner(this);
            }
            if (this.topVisibleRow != -1 && this.bottomVisibleRow != -1) {
                // Example: top 10, bottom 29 gives viewSize 20 and preload 25; with 40 rows, 40 <
                // 49, so 29 + 25 - 40 = 14 rows are requested at the end.
                int viewSize = this.bottomVisibleRow - this.topVisibleRow + 1;
                int preloadAmount = viewSize + viewSize/4; //viewSize +25%
                int rowCount = getBasicTableTree().getBasicTable().getRowCount();

                if (!knowLastRow && rowCount < bottomVisibleRow + viewSize) {
                    requestData(false, (this.bottomVisibleRow + preloadAmount - rowCount));
                } else if (!knowFirstRow && ((topVisibleRow - viewSize) < 0)) {
                    requestData(true, Math.abs(this.topVisibleRow-preloadAmount));
                }
            }
        }
    }


    public void setKnowLastRow(boolean knowLastRow) {
        this.knowLastRow = knowLastRow;
    }

    public void setKnowFirstRow(boolean knowFirstRow) {
        this.knowFirstRow = knowFirstRow;
    }

    /**
     * Only a request at the start needs the view shifted; results for the end are ignored here.
     */
    public void setRequestResult(int count) {
        if (this.requestingDataAtBegin) {
            getBasicTableTree().performTopInserted(count);
        }
    }

    private void requestData(boolean atBegin, int rows) {
        if (!this.loadRunning) {
            this.loadRunning = true;
            this.requestingDataAtBegin = atBegin;
            this.topVisibleRowBeforeRequestData = topVisibleRow;
            this.bottomVisibleRowBeforeRequestData = bottomVisibleRow;

            int selected = getBasicTableTree().getBasicTable().getSelectedRow();

            // With no selection getSelectedRow is -1, which is below any valid top row, so the
            // flag is false.
            if (selected >= topVisibleRow && selected <= bottomVisibleRow) {
                selectedWasVisibleBeforeRequestData = true;
            } else {
                selectedWasVisibleBeforeRequestData = false;
            }

            invokeULC(1, "requestData", new Object[]{atBegin, rows});
            Utilities.invokeAfterServerRoundTrip(getSession(), new Runnable() {
                @Override
                public void run() {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (atBegin) {


                            } else {


                            }

                            // Cleared on the event thread after the server round trip; the
                            // re-check may start the next request if rows are still short.
                            UIABaseGridTree.this.loadRunning = false;
                            updateGridStates();
                        }
                    });
                }
            });
        }
    }

    @Override
    public AbaBasicTableTree getBasicTableTree() {
        return (AbaBasicTableTree) super.getBasicTableTree();
    }

    public class AbaBasicTableTree extends UIATableTree.AbaBasicTableTree {


        public AbaBasicTableTree() {
            super();
        }

        @Override
        public void addNotify() {
            super.addNotify();
            // Scroll changes of the enclosing viewport drive updateGridStates.
            if (UIABaseGridTree.this.getBasicTableTree().getParent() instanceof JViewport) {
                JViewport port = (JViewport) UIABaseGridTree.this.getBasicTableTree().getParent();
                port.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        UIABaseGridTree.this.updateGridStates();
                    }
                });
            }
        }

        /**
         * Rows inserted above push the old view down by that count; e.g. view 5–24 with 30 new
         * rows becomes 35–54. A visible selection is kept in view; otherwise scrolling to the
         * bottom row and then the top row brings the shifted range back.
         */
        public void performTopInserted(int rows) {
            if (rows > 0) {
                System.out.println("**********************************************************************");
                System.out.println("changing viewport. " + rows);


                int newTopVisibleRow = topVisibleRowBeforeRequestData + rows;
                int newBottomVisibleRow = bottomVisibleRowBeforeRequestData + rows;

                if (selectedWasVisibleBeforeRequestData) {
                    System.out.println("selected");
                    scrollCellToVisible(getBasicTableTree().getBasicTable().getSelectedRow(), -1);
                } else {
                    System.out.println("first/bottom");
                    scrollCellToVisible(newBottomVisibleRow, -1);
                    scrollCellToVisible(newTopVisibleRow, -1);
                }

                System.out.println("**********************************************************************");

            }
        }
    }

    @Override
    protected Object createBasicObject(Object[] parameters) {
        // Returns this subclass's tree so the cast in getBasicTableTree holds.
        AbaBasicTableTree tableTree = new AbaBasicTableTree();
        proxyFocusTableTreeCellRenderer = new ProxyFocusTableCellRenderer();
        return tableTree;
    }
}
