/*
 * Intermediate statement built when a clicked column move is followed by a button editor. It
 * cannot be written, so it must be folded again. Its post-ref fold pairs it with a following
 * ActionTriggerStmt on that editor and replaces both with a TableColumnActionTriggerStmt that
 * carries the same table id, column ref, interaction and row selector.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

final class TableColumnMoveToActionTriggerStmt extends AbstractTableStmt {

    static {
        Folds.postRef.add(new TypedFolder<TableColumnMoveToActionTriggerStmt, ActionTriggerStmt>(
            TableColumnMoveToActionTriggerStmt.class,
            ActionTriggerStmt.class) {
            @Override
            protected void rewrite_(
                final TableColumnMoveToActionTriggerStmt _a,
                final ActionTriggerStmt _b,
                final IFolder.IActions _actions) {
                // The cast applies only when the trigger's receiver is a TableColumnEditorRef; any other ref
                // is not folded. The fold happens only when that editor belongs
                // to this column.
                if (_b.receiver().ref() instanceof TableColumnEditorRef
                    && _a.receiver().equals(((TableColumnEditorRef)_b.receiver().ref()).referencingStmt().receiver())) {
                    // The producing fold already required CLICK, which is the only interaction
                    // TableColumnActionTriggerStmt can write.
                    _actions.foldInto(new TableColumnActionTriggerStmt(
                        _a.tableId(),
                        _a.receiver().ref(),
                        _a.interaction,
                        _a.rowSelector));
                }
            }
        });
    }

    private final Object interaction;
    private final Object rowSelector;

    TableColumnMoveToActionTriggerStmt(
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
        // If this statement survives folding, code generation stops here. That happens, for
        // example, when a clicked button editor is never followed by an ActionTriggerStmt on that
        // editor.
        throw new UnsupportedOperationException("Unexpected folding, should be fold into TableColumnActionTriggerStmt");
    }

}
