/*
 * Emits a column action trigger, ".trigger(interaction, rowSelector)", on a table column; the fold
 * in TableColumnMoveToActionTriggerStmt creates it from a column click followed by an editor
 * action.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

final class TableColumnActionTriggerStmt extends AbstractTableStmt {

    private final Object interaction;
    private final Object rowSelector;

    TableColumnActionTriggerStmt(
        final long _tableId,
        final Ref _colRef,
        final Object _interaction,
        final Object _rowSelector) {

        super(_tableId, _colRef, "ITableColumn", null);
        this.interaction = _interaction;
        this.rowSelector = _rowSelector;
    }

    @Override
    protected void writeTo(final ISourceCodeWriter _writer) {
        // Only a CLICK interaction can be written. Any other value, including null, throws when
        // the code is written, not when the statement is built.
        if ("CLICK".equals(this.interaction)) {
            _writer.write(".trigger(", this.interaction, ", ", this.rowSelector, ")");
        } else {
            throw new IllegalStateException("interaction " + this.interaction);
        }
    }

}
