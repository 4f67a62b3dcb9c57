package ch.abacus.ulc.client.uitest.function.replay;

/**
 * Table has editable cells, can choose rows etc.
 * 
 * Use {@link TCP#cast(Object)} on ego or {@link IContainer#by(int, int)} sync to get
 * an instance of ITable.
 */
public interface ITable extends IContainer {

    /**
     * Overridden only to narrow the return type to ITable, so a chained call after focus can go on
     * with table methods such as selectCell.
     */
    @Override
    /** Sets the focus into the table itself. */
    ITable focus(IInteraction _reason);

    /**
     * Narrowed the same way for type, so scrollToTop, clickOnCell and the other table operations
     * stay reachable in a chain.
     */
    @Override
    ITable type(IInteraction _typeSrc);

    /**
     * Selects the cell specified by the row and column choosers.
     * 
     * For typical operations on values in a cell use
     * {@link ITableColumn#focus(IInteraction, IRowChooser)} or
     * {@link ITableColumn#chooseValue(IInteraction, Object, IRowChooser)} etc.
     * This method is for rare cases where the table
     * performs some operation upon selection of cells rather than operating on some cell.
     * 
     * @param _rc
     *            The chooser for the row to select.
     * @param _cc
     *            The chooser for the column to select.
     * @return This
     */
    ITable selectCell(ITableRowChooser _rc, ITableColumnChooser _cc);

    /**
     * Clicks at the given position, relative to the upper left corner of the given cell.
     * 
     * @param _rc
     *            Row chooser
     * @param _cc
     *            Column chooser
     * @param _x
     *            Relative X location
     * @param _y
     *            Relative Y location
     * @return This
     */
    ITable clickOnCell(ITableRowChooser _rc, ITableColumnChooser _cc, int _x, int _y);

    /**
     * Scrolls up the contained scroll-pane.
     * 
     * Note that usually clicking in a table will scroll
     * automatically to the clicked cell.
     * 
     * @return This
     */
    ITable scrollToTop();

    /**
     * Scrolls down contained scroll-pane.
     * 
     * Note that usually clicking in a table will scroll
     * automatically to the clicked cell.
     * 
     * @return This
     */
    ITable scrollToBottom();

}
