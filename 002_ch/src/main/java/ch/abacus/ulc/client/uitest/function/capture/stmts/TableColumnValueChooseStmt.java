/*
 * Records a value chosen through a checkbox column editor, created by the folds in
 * TableColumnEditorRefStmt with a null interaction. Alone it writes ".chooseValue(CLICK, value)".
 * Its two post-ref folds merge it with a preceding TableColumnMoveToStmt or
 * TableTreeColumnMoveToStmt into a TableColumnValueChooseByStmt, which also carries the move's
 * table id, column ref and row selector.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

final class TableColumnValueChooseStmt extends CapturedCall {

    static {
        Folds.postRef.add(new TypedFolder<TableColumnMoveToStmt, TableColumnValueChooseStmt>(TableColumnMoveToStmt.class,
            TableColumnValueChooseStmt.class) {
            @Override
            protected void rewrite_(
                final TableColumnMoveToStmt _a,
                final TableColumnValueChooseStmt _b,
                final IFolder.IActions _actions) {
                // Unlike the other folds, a mismatch throws instead of skipping. The move must be
                // a CLICK and the choice must have no interaction, otherwise an
                // IllegalStateException is raised.
                if (!"CLICK".equals(_a.interaction())) {
                    throw new IllegalStateException("move interaction " + _a.interaction());
                }
                if (null != _b.interaction) {
                    throw new IllegalStateException("choose interaction " + _b.interaction);
                }
                // The move's returned ref becomes the column ref of the combined statement, and
                // its CLICK interaction becomes the one that gets written.
                _actions.foldInto(new TableColumnValueChooseByStmt(
                    _a.tableId(),
                    _a.returns(),
                    _a.interaction(),
                    _b.value,
                    _a.rowSelector()));
            }
        });

        Folds.postRef.add(new TypedFolder<TableTreeColumnMoveToStmt, TableColumnValueChooseStmt>(TableTreeColumnMoveToStmt.class,
            TableColumnValueChooseStmt.class) {
            @Override
            protected void rewrite_(
                final TableTreeColumnMoveToStmt _a,
                final TableColumnValueChooseStmt _b,
                final IFolder.IActions _actions) {
                // The tree-table move goes through the same checks and produces the same combined
                // statement type.
                if (!"CLICK".equals(_a.interaction())) {
                    throw new IllegalStateException("move interaction " + _a.interaction());
                }
                if (null != _b.interaction) {
                    throw new IllegalStateException("choose interaction " + _b.interaction);
                }
                _actions.foldInto(new TableColumnValueChooseByStmt(
                    _a.tableId(),
                    _a.returns(),
                    _a.interaction(),
                    _b.value,
                    _a.rowSelector()));
            }
        });
    }

    private final Object interaction;
    private final Object value;

    TableColumnValueChooseStmt(
        final RefUse _receiver,
        final Object _interaction,
        final Object _value) {
        super(_receiver, null, null);
        this.interaction = _interaction;
        this.value = _value;
    }

    @Override
    protected void writeTo(final ISourceCodeWriter _writer) {
        // Only a null interaction can be written, and CLICK is then emitted as a literal.
        if (null != this.interaction) {
            throw new IllegalStateException("interaction " + this.interaction);
        }
        _writer.write(".chooseValue(", "CLICK", ", ", this.value, ")");
    }
}
