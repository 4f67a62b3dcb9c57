/*
 * Records a key typed at a table column, written as ".type(key)". Within one interaction on one
 * table, two of these fold into the first, and a following move-to on the same interaction and
 * table absorbs the move-by. After refs are in place, a TypeKeyStmt from the same interaction
 * absorbs it when its returned ref is an editor of this column.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

import com.ulcjava.base.client.UITable;

public class TableColumnMoveByStmt extends AbstractTableStmt {

    static {
        Folds.sameInteraction.add(new SameTypedFolder<TableColumnMoveByStmt>(TableColumnMoveByStmt.class) {
            @Override
            protected void rewrite_(
                final TableColumnMoveByStmt _a,
                final TableColumnMoveByStmt _b,
                final IFolder.IActions _actions) {
                if (_a.interactionId() == _b.interactionId() && _a.tableId() == _b.tableId()) {
                    // Keeps a, so a single interaction leaves one typing statement per table.
                    _actions.foldInto(_a);
                }
            }
        });

        Folds.sameInteraction.add(new TypedFolder<TableColumnMoveByStmt, TableColumnMoveToStmt>(TableColumnMoveByStmt.class,
            TableColumnMoveToStmt.class) {
            @Override
            protected void rewrite_(
                final TableColumnMoveByStmt _a,
                final TableColumnMoveToStmt _b,
                final IFolder.IActions _actions) {
                if (_a.interactionId() == _b.interactionId() && _a.tableId() == _b.tableId()) {
                    // The move-to replaces the key typing when both come from the same interaction
                    // and table.
                    _actions.foldInto(_b);
                }
            }
        });

        Folds.postRef.add(new TypedFolder<TableColumnMoveByStmt, TypeKeyStmt>(TableColumnMoveByStmt.class, TypeKeyStmt.class) {
            @Override
            protected void rewrite_(
                final TableColumnMoveByStmt _a,
                final TypeKeyStmt _b,
                final IFolder.IActions _actions) {
                if (_a.interactionId() == _b.interactionId()) {
                    final Ref bRef = _b.returns();
                    // The instanceof check guards the cast. The editor belongs to this column only
                    // when the ref of its referencing statement's receiver equals this statement's
                    // returned column ref.
                    if (bRef instanceof TableColumnEditorRef && _a.returns().equals(((TableColumnEditorRef)bRef).referencingStmt().receiver().ref())) {
                        _actions.foldInto(_b);
                    }
                }
            }
        });
    }

    private final Object key;

    public TableColumnMoveByStmt(final UITable _table, final Ref _colRef, final Object _key) {
        // The column ref is also passed as the last argument, where the trigger and choose
        // statements pass null.
        super(_table, _colRef, "ITableColumn", _colRef);
        this.key = _key;
    }

    public final Object key() {
        return this.key;
    }

    @Override
    protected void writeTo(final ISourceCodeWriter _writer) {
        _writer.write(".type(", this.key, ")");
    }

}
