package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.Utilities;

import com.ulcjava.base.client.UITableModelAdapter;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.logging.Logger;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Every scroll is done at once and remembered; while the cell values are not loaded yet it is
 * repeated after a server round trip and whenever new data arrives.
 */
class ScrollManager implements NewDataArrivedListener {
    private static final Logger LOG = Logger.getLogger(ScrollManager.class.getSimpleName());

    private ScrollRunnable latestKnownRunnable;
    private int latestKnownRow = -1;
    private int latestKnownColumn = -1;
    private int latestKnownScrollColumn = -1;
    private boolean latestKnownWithGap = false;
    private boolean latestKnownCheckInView = false;
    private final UIATable.AbaBasicTable basicTable;

    ScrollManager(UIATable.AbaBasicTable basicTable) {
        this.basicTable = basicTable;
    }

    /**
     * This Method calculates the number of visible rows in this Table
     *
     * @return the number of visible rows
     */
    private int getVisibleRows() {
        // Integer division drops the partial row, e.g. a view height of 450 with a row height of
        // 20 gives 22.
        return (int) (basicTable.getViewport().getViewRect().getHeight() / basicTable.getRowHeight());
    }

    /**
     * Remembers the scroll parameters and repeats the scroll once the values are loaded.
     * 
     * @param row
     * @param column
     * @param withGap
     * @param checkInView
     * @param scrollRunnable
     */
    public void doScroll(final int row, final int column, final boolean withGap, final boolean checkInView, ScrollRunnable scrollRunnable) {
        // Remember scroll parameter
        latestKnownRow = row;
        latestKnownScrollColumn = column;
        latestKnownWithGap = withGap;
        latestKnownCheckInView = checkInView;
        // Only the first request starts the waiting loop. Requests made while it is pending just
        // replace the runnable and the parameters, so the loop scrolls to the newest target.
        if (latestKnownRunnable == null) {
            latestKnownRunnable = scrollRunnable;

            // Das problem bei doScroll ist das der character cursor vorhanden sein muß ohne erkennen wir keine value updates
            if (column >= 0) {
                latestKnownColumn = column;
            } else {
                latestKnownColumn = 1; //<-- es muß irgeine spalte abgefragt werden !!
            }

            startAfterScroll(0);
        } else {
            // Bei gleichzeitig abgesetzten ScrollTo aufrufen nur des letzte zulassen. Damit wird verhindert, dass bein nicht geladenen
            // Werten noch vor dem Nachladen wieder gescrollt wird (z.b. im QuickSearch mit den vielen ScrollToTops)
            latestKnownRunnable = scrollRunnable;
        }
    }

    private void startAfterScroll(final int count) {
        // Multiline tables always wait for at least one server round trip, even when the value is
        // already up to date.
        if (((UITableModelAdapter) basicTable.getModel()).isValueUpToDate(latestKnownRow, latestKnownColumn) && !basicTable.isMultilineTable()) {
            latestKnownRunnable = null;
        } else {
            Utilities.invokeAfterServerRoundTrip(((UIATable) basicTable.getUIComponent()).getUISession(), new Runnable() {
                @Override
                public void run() {
                    SwingUtilities.invokeLater(new Runnable() { // unbedingt in den EventQueue gehen, sonst wird vom Table kein PropertyChangeEvent mehr ausgeführt

                        @Override
                        public void run() {
                            if (((UITableModelAdapter) basicTable.getModel()).isValueUpToDate(latestKnownRow, latestKnownColumn)) {
                                latestKnownRunnable.doScroll(latestKnownRow, latestKnownScrollColumn, latestKnownWithGap, latestKnownCheckInView);
                                latestKnownRunnable = null;
                            } else {
                                // im Mehrzeilentabellenfall kann es in einzelnen case vorkommen das die daten zuerst nicht up to date sind,beim zweiten aufruf 
                                // dafür schon, daher wird einige Male erneut gescrollt
                                if (count < 4) {
                                    latestKnownRunnable.doScroll(latestKnownRow, latestKnownScrollColumn, latestKnownWithGap, latestKnownCheckInView);
                                    startAfterScroll(count + 1);
                                } else { // wenn nach mehreren Versuchen nichts kam gebe dann auch auf
                                    latestKnownRunnable = null;
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Scrolls the cell (row, column) so that it is displayed within the viewport.
     * 
     * @param row the index of the row to display
     * @param column the index of the column to display
     */
    public void scrollCellToVisible(int row, int column) {
        scrollCellToVisibleExecuter(row, column);
        doScroll(row, column, true, false, new ScrollRunnable() {
            @Override
            public void doScroll(int row, int column, boolean withGap, boolean checkInView) {
                scrollCellToVisibleExecuter(row, column);
            }
        });
    }

    private void scrollCellToVisibleExecuter(int row, int column) {
        if (column == -1) {
            scrollRowToVisible(row);
        } else {
            if (basicTable.getViewport() != null) {
                JViewport parent = basicTable.getViewport();
                Point viewPosition = parent.getViewPosition();
                Rectangle cellRect = basicTable.getCellRect(row, 0, true);

                if (!(cellRect.getY() > viewPosition.getY() && (cellRect.getY() + cellRect.getHeight()
                        <= viewPosition.getY() + parent.getViewRect().getHeight()))) {
                    // Only when the row is not fully in view; the range is the row plus or minus
                    // one viewport of rows, e.g. row 100 with 20 visible rows gives 80 to 120.
                    preload(row - getVisibleRows(), row + getVisibleRows());
                }
            }
            // Der Kollege von ULC überschreibt scrollCellToVisible. 
            // So enfernt er bereits automatisch alle gefakten Details (Zeilen)
            ((UIATable) basicTable.getUIComponent()).scrollCellToVisible(row, column);
        }
    }

    public void scrollRowToVisible(int row) {
        Rectangle targetRect = basicTable.getCellRect(row, 0, true);
        Rectangle currentRect = basicTable.getVisibleRect();
        // Keeps the current x and width, so only the vertical position changes.
        basicTable.scrollRectToVisible(new Rectangle(currentRect.x, targetRect.y, currentRect.width, targetRect.height));
    }

    /**
     * Scrolls the row to the top of the viewport.
     * 
     * @param row
     * @param withGap
     * @param checkInView
     * @param topOffset
     */
    public void scrollRowToTop(final int row, final boolean withGap, final boolean checkInView,
            final int topOffset) {
        scrollRowToTopExecuter(row, withGap, checkInView, topOffset);
        doScroll(row, -1, withGap, checkInView, new ScrollRunnable() {
            @Override
            public void doScroll(int row, int column, boolean withGap, boolean checkInView) {
                scrollRowToTopExecuter(row, withGap, checkInView, topOffset);
            }
        });

    }

    private void scrollRowToTopExecuter(final int row, final boolean withGap, final boolean checkInView,
            final int topOffset) {
        if (basicTable.getViewport() != null) {

            // preloading 10 Zeilen vor und visibleRows hinter der Ziel row als "normal" Grid
            // für Preloading beim Sprung von bspw. 70000 auf 69500
            preload(row - 10, row + getVisibleRows());

            JViewport parent = basicTable.getViewport();
            // Validated first so view position and sizes reflect the current layout.
            if (!parent.isValid()) {
                parent.validate();
            }
            Point viewPosition = parent.getViewPosition();
            Rectangle cellRect = basicTable.getCellRect(row, 0, true);
            // wichtig: nicht mit visibleRect vergleichen, immer mit viewRect, geht sonst nicht bei sehr grossen Tabellen  
            if (checkInView && cellRect.getY() >= viewPosition.getY() && cellRect.getY() + cellRect.getHeight() <= viewPosition.getY() + parent.getViewRect().getHeight()) {
                return;
            }
            // withGap places the row above the target at the top so one row stays visible above
            // it; clamped to 0 for row 0.
            int rowToJump = Math.max(withGap ? row - 1 : row, 0);

            Rectangle cellBounds = basicTable.getCellRect(rowToJump, 0, true);

            int viewPositionY = (int) cellBounds.getY() + topOffset;
            // min = nicht ganz ueber obere Kante
            viewPositionY = Math.max(viewPositionY, 0);
            // max = nicht ueber untere Kante
            viewPositionY = Math.min(viewPositionY, (int) parent.getViewSize().getHeight() - (int) parent.getVisibleRect().getHeight());

            // Do not go into negativ direction
            viewPositionY = (viewPositionY < 0) ? 0 : viewPositionY;

            parent.setViewPosition(new Point((int) (parent.getViewPosition().getX()), viewPositionY));

        } else {
            assert false : "Cannot scroll to top because table is not in a scrollpane.";
        }
    }

    /**
     * Scrolls the row to the bottom of the viewport.
     * 
     * @param row
     * @param withGap
     * @param checkInView
     */
    public void scrollRowToBottom(final int row, final boolean withGap, final boolean checkInView) {
        scrollRowToBottomExecuter(row, withGap, checkInView);
        doScroll(row, -1, withGap, checkInView, new ScrollRunnable() {
            @Override
            public void doScroll(int row, int column, boolean withGap, boolean checkInView) {
                scrollRowToBottomExecuter(row, withGap, checkInView);
            }
        });
    }

    private void scrollRowToBottomExecuter(final int row, final boolean withGap, final boolean checkInView) {
        if (basicTable.getViewport() != null) { 
            // Preloading beim jumpTo der Dialogs von bspw. 100656 jumpt zu 100624
            preload(row - getVisibleRows(), row);
            JViewport parent = basicTable.getViewport();
            if (!parent.isValid()) {
                parent.validate();
            }
            Point viewPosition = parent.getViewPosition();
            Rectangle cellRect = basicTable.getCellRect(row, 0, true);

            // wichtig: nicht mit visibleRect vergleichen, immer mit viewRect, geht sonst nicht bei sehr grossen Tabellen 
            if (checkInView && cellRect.getY() >= viewPosition.getY() && cellRect.getY() + cellRect.getHeight() <= viewPosition.getY() + parent.getViewRect().getHeight()) {
                return;
            }

            // withGap aligns the bottom of row + 2 to the bottom edge, keeping two rows visible
            // below the target.
            int rowToJump = Math.max(withGap ? row + 2 : row, 0);

            Rectangle cellBounds = basicTable.getCellRect(rowToJump, 0, true);
            // Puts the bottom of the row at the bottom edge, e.g. y 2000, height 20, visible 400
            // gives 1620.
            int viewPositionY = (int) cellBounds.getY() + (int) cellBounds.getHeight() - (int) parent.getVisibleRect().getHeight();
            // Do not go behind top
            viewPositionY = Math.max(viewPositionY, 0);
            // Do not go behind bottom
            viewPositionY = Math.min(viewPositionY, (int) parent.getViewSize().getHeight() - (int) parent.getVisibleRect().getHeight());
            parent.setViewPosition(new Point((int) (parent.getViewPosition().getX()), viewPositionY));
        } else {
            assert false : "Cannot scroll to Bottom because table is not in a scrollpane.";
        }

    }

    /**
     * Scroll die row so das diese zentriert ist
     * 
     * @param row
     * @param checkInView
     */
    public void scrollRowToCenter(final int row, boolean checkInView) {
        // Do a fast execute and correct
        checkInView = scrollRowToCenterExecuter(row, checkInView);
        doScroll(row, -1, false, checkInView, new ScrollRunnable() {
            @Override
            public void doScroll(int row, int column, boolean withGap, boolean checkInView) {
                scrollRowToCenterExecuter(row, checkInView);
            }
        });
    }

    private boolean scrollRowToCenterExecuter(final int row, final boolean checkInView) {
        if (basicTable.getViewport() != null) {
            // preloading für das Visiblemachen von bspw. Zeile 70000, preloading der sichtbaren Zeilen drum herum
            int fromRow = row - getVisibleRows() / 2;
            int toRow = row + getVisibleRows() / 2;
            // Near the end the window is moved to a full viewport above the row, e.g. 20 visible
            // rows, row 995 of 1000 gives 975 to 1005; preload then clips the end to the last row.
            if (toRow > basicTable.getRowCount()) {
                fromRow = row - getVisibleRows();
            }

            preload(fromRow, toRow);
                    
            JViewport parent = basicTable.getViewport();
            if (!parent.isValid()) {
                parent.validate();
            }
            Point viewPosition = parent.getViewPosition();
            Rectangle cellRect = basicTable.getCellRect(row, 0, true);
            // wichtig nicht vergleichen mit Visiblerect, das geht bei grossen Tabs nicht, mit ViewRect vergleichen 
            if (checkInView && cellRect.getY() >= viewPosition.getY() && cellRect.getY() + cellRect.getHeight() <= viewPosition.getY() + parent.getViewRect().getHeight()) {

                return true;
            }

            Rectangle cellBounds = basicTable.getCellRect(row, 0, true);
            // The centre of the row at the centre of the viewport, e.g. y 2000, height 20, visible
            // 400 gives 1810.
            int viewPositionY = (int) cellBounds.getY() + (int) cellBounds.getHeight() / 2 - (int) parent.getVisibleRect().getHeight() / 2;
            // Do not go behind top
            viewPositionY = Math.max(viewPositionY, 0);
            // Do not go behind bottom
            viewPositionY = Math.min(viewPositionY, (int) parent.getViewSize().getHeight() - (int) parent.getVisibleRect().getHeight());

            // First execute
            scrollRectToVisible(viewPositionY);
        } else {
            assert false : "Cannot scroll to Center because table is not in a scrollpane.";
        }
        return false;
    }

    private void preload(int fromRow, int toRow) {
        // Tables that are not multiline skip preloading entirely.
        if (basicTable.isMultilineTable()) {
            // Clamp the range to the existing rows
            fromRow = Math.max(0, fromRow);
            // With no rows toRow becomes -1 and the loop does nothing.
            toRow = Math.min(basicTable.getRowCount() - 1, toRow);

            // preloading für die MultilineTabelle: alle Zellen im Bereich einmal rendern
            for (int myRow = fromRow; myRow <= toRow; myRow++) {
                for (int i = 0; i < basicTable.getColumnCount(); i++) {
                    basicTable.prepareRenderer(basicTable.getCellRenderer(myRow, i), myRow, i);
                }
            }
        }
    }

    private void scrollRectToVisible(final int viewPositionY) {
        JViewport parent = basicTable.getViewport();
        Rectangle visibleRect = parent.getViewRect();
        Rectangle rect = new Rectangle((int) (visibleRect.getX()), viewPositionY, (int) (visibleRect.getWidth()), (int) (visibleRect.getHeight()));

        basicTable.scrollRectToVisible(rect);
    }

    @Override
    public void newDataArrived(int startRow, int endRow) {
        // Repeats the pending scroll but leaves the runnable set; only the loop in
        // startAfterScroll clears it.
        if (latestKnownRunnable != null) {
            latestKnownRunnable.doScroll(latestKnownRow, latestKnownScrollColumn, latestKnownWithGap, latestKnownCheckInView);
        }
    }

    /**
     * Get the value of latestKnownRunnable.
     *
     * @return the value of latestKnownRunnable
     */
    public ScrollRunnable getLatestKnownRunnable() {
        return latestKnownRunnable;
    }

    /**
     * Get the value of latestKnownRow.
     *
     * @return the value of latestKnownRow
     */
    public int getLatestKnownRow() {
        return latestKnownRow;
    }

    /**
     * Set the value of latestKnownRow.
     *
     * @param latestKnownRow new value of latestKnownRow
     */
    public void setLatestKnownRow(int latestKnownRow) {
        this.latestKnownRow = latestKnownRow;
    }

    /**
     * Get the value of latestKnownScrollColumn.
     *
     * @return the value of latestKnownScrollColumn
     */
    public int getLatestKnownScrollColumn() {
        return latestKnownScrollColumn;
    }

    /**
     * Get the value of latestKnownWithGap.
     *
     * @return the value of latestKnownWithGap
     */
    public boolean isLatestKnownWithGap() {
        return latestKnownWithGap;
    }

    /**
     * Get the value of latestKnownCheckInView.
     *
     * @return the value of latestKnownCheckInView
     */
    public boolean isLatestKnownCheckInView() {
        return latestKnownCheckInView;
    }

    /**
     * Inner Interface ScrollRunnable
     */
    protected interface ScrollRunnable {
        void doScroll(int row, int column, boolean withGap, boolean checkInView);
    }

}
