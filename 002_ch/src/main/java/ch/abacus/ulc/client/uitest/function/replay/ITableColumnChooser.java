package ch.abacus.ulc.client.uitest.function.replay;

/**
 * To specify a column of the virtual table.
 * 
 * Use {@link TCC} def statics to get an instance.
 * 
 * Valid choosers must match exactly one column, otherwise exception is thrown.
 */
public interface ITableColumnChooser {

    /**
     * Evaluates whether the given column is chosen.
     * 
     * Valid instances must choose one column exactly (otherwise exception is thrown).
     */
    boolean checkColumn(ITableColumnInfo _column);

    /**
     * @return A human readable description of the finally chosen column.
     */
    String getDescription();

}
