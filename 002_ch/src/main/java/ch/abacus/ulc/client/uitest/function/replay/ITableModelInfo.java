package ch.abacus.ulc.client.uitest.function.replay;

/**
 * Information of a table model.
 */
public interface ITableModelInfo {

    /**
     * Note that the argument indices refer to the internal, immutable model and not the current, virtual view.
     * 
     * @param _modelRow
     * @param _modelColumn
     * @return Cell value
     */
    public Object getValueAt(int _modelRow, int _modelColumn);

    /**
     * Note that the result indices refer to the internal, immutable model and not the current, virtual view.
     * 
     * @param _modelRow
     * @return The unique row fields of the internal model.
     */
    public int[] rowKeyColIndices(int _modelRow);

    /**
     * @param _viewColumn
     * @return Index in table model which column has index _viewColumn in current, virtual table view.
     */
    public int modelColIndex(int _viewColumn);

}
