package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.ulc.shared.uitest.IBaggage;

/**
 * What ITableColumnChooser.checkColumn sees of a column. Its index is a model index, not a view
 * position.
 */
public interface ITableColumnInfo {

    /**
     * Zero counting column index in the (immutable, internal) table model.
     */
    int getModelIndex();

    /**
     * @return Column header/obj or column header/var or <code>null</code> if no such.
     */
    Object getHeaderValue();

    /**
     * @return Baggage as obtained so far.
     */
    IBaggage getBaggage();

}
