/*
 * Final form of choosing a value in a table column cell, written ".chooseValue(interaction, value,
 * rowSelector)". The folds in TableColumnValueChooseStmt build it from a column move followed by a
 * value choice.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

public final class TableColumnValueChooseByStmt extends AbstractTableStmt {

    private final Object interaction;
    private final Object value;
    private final Object rowSelector;

    public TableColumnValueChooseByStmt(
        final long _tableId,
        final Ref _colRef,
        final Object _interaction,
        final Object _value,
        final Object _rowSelector) {

        super(_tableId, _colRef, "ITableColumn", null);
        this.interaction = _interaction;
        this.value = _value;
        this.rowSelector = _rowSelector;
    }

    @Override
    protected void writeTo(final ISourceCodeWriter _writer) {
        // Only CLICK can be written; any other interaction throws when the statement is written.
        if ("CLICK".equals(this.interaction)) {
            _writer.write(".chooseValue(", this.interaction, ", ", this.value, ", ", this.rowSelector, ")");
        } else {
            throw new IllegalStateException("interaction " + this.interaction);
        }
    }

}
