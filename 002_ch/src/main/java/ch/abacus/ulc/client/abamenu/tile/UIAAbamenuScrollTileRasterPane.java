package ch.abacus.ulc.client.abamenu.tile;

import ch.abacus.ulc.client.UIAScrollPane;
import ch.abacus.ulc.client.UIUtilities;

import com.ulcjava.base.client.UIScrollPane;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * ScrollPane for the tiles. The bounds of the scrollpane define, how many columns and rows can be displayed.
 * A change of the raster fires a "rasterChanged" event.
 */
public class UIAAbamenuScrollTileRasterPane extends UIAScrollPane {

    public static final int TILE_WIDTH = 128;
    public static final int TILE_HEIGHT = 101;
    public static final int TILE_OFFSET = 6;
    public static final int TILE_AREA_HEIGHT = TILE_HEIGHT + 2 * TILE_OFFSET;
    public static final int TILE_AREA_WIDTH = TILE_WIDTH + 2 * TILE_OFFSET;
    
    /**
     * Each cell includes the offset on both sides, so 140 by 113 before scaling. The value is
     * scaled once, when the object is created.
     */
    private int TILE_ELEMENT_WIDTH = UIUtilities.scale(TILE_AREA_WIDTH);
    private int TILE_ELEMENT_HEIGHT = UIUtilities.scale(TILE_AREA_HEIGHT);
    private int rowsCount;
    private int columnCount;

    /**
     * @return whether rows have been recalculated
     */
    private boolean resizedRowCount() {
        // Integer division, so a partly visible tile row does not count. For example, a height of
        // 300 with 113-high cells gives 2 rows.
        int recalcedRowsCount = getHeight() / TILE_ELEMENT_HEIGHT;
        if (rowsCount != recalcedRowsCount) {
            rowsCount = recalcedRowsCount;
            return true;
        }
        return false;
    }

    /**
     * @return whether columns have been recalculated
     */
    private boolean resizedColumnCount() {
        int recalcedColumnCount = getWidth() / TILE_ELEMENT_WIDTH;
        if (columnCount != recalcedColumnCount) {
            columnCount = recalcedColumnCount;
            return true;
        }
        return false;
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        UIScrollPane.BasicScrollPane basicScrolPane = (UIScrollPane.BasicScrollPane) super.createBasicObject(arguments);
        /*
         * Add listener for resizeing
         */
        basicScrolPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Runs on every resize, but an event is only sent when a count actually changes.
                recalcRaster();
                super.componentResized(e);
            }

        });
        return basicScrolPane;
    }

    /**
     * Recalculates rows and columns and fires an event if either changed.
     */
    public void recalcRaster() {
        // Both counts are computed into locals first. A short-circuited "||" would skip updating
        // the column count whenever the rows changed.
        boolean resizedRows = resizedRowCount();
        boolean resizedColumns = resizedColumnCount();
        if (resizedColumns || resizedRows) {
            fireRasterChangedEvent();
        }
    }

    /**
     * Sends the new row and column count to the server side.
     */
    private void fireRasterChangedEvent() {
        fireEventULC("Raster", "rasterChanged", new Object[] { rowsCount, columnCount });
    }

    public int getHeight() {
        return getBasicScrollPane().getHeight();
    }

    public int getWidth() {
        return getBasicScrollPane().getWidth();
    }

    /**
     * Dummy setter that forces a raster recalculation; the argument is ignored.
     */
    public void setForceRasterUpdate(boolean dummy) {
        // -1 never matches a count computed from a non-negative size, so the recalculation below
        // always fires the event.
        rowsCount = -1;
        columnCount = -1;
        recalcRaster();
    }

}
