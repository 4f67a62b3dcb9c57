package ch.abacus.ulc.client.uitest.function.replay;

/**
 * A table column with access to all cells of a virtual column.
 * 
 * Use {@link TCC#by(int)} on an {@link ITable} to get an instance at a given column index.
 * 
 * The instance and any selected cells of the column remain valid as long as the column is
 * in the virtual table, what usually means it is shown to the user.
 * Otherwise an exception is thrown.
 */
public interface ITableColumn extends IColumn, IEditableAs, ITriggerable {

    /**
     * Redeclared to return ITableColumn. Unlike the single-argument form, it also takes the row
     * chooser that picks the cell to scroll to.
     */
    @Override
    /**
     * Starts interaction within the column itself.
     * 
     * Scrolls to and selects the cell at the given row chooser.
     * 
     * @param _rc
     *            Row chooser.
     */
    ITableColumn focus(IInteraction _reason, IRowChooser _rc);

    /**
     * Redeclared with the narrower ITableColumn result so calls can keep chaining on the column,
     * here without selecting any cell.
     */
    @Override
    /**
     * Starts interaction within the column itself before cell is activated.
     */
    ITableColumn focus(IInteraction _reason);

    /**
     * Starts interaction with the column itself - not with the contained cell elements.
     */
    ITableColumn type(IInteraction _typeSrc);

    /**
     * @param _rc
     *            Row chooser.
     * @param _newValue
     *            The new editor value.
     */
    void chooseValue(IInteraction _reason, Object _newValue, IRowChooser _rc);

    /**
     * Chooses the given value in the column's editor.
     */
    void chooseValue(IInteraction _reason, Object _newValue);

    /**
     * Triggers the value in the cell chosen by the given row chooser.
     * 
     * @param _rc
     *            Row chooser.
     */
    void trigger(IInteraction _reason, IRowChooser _rc);

}
