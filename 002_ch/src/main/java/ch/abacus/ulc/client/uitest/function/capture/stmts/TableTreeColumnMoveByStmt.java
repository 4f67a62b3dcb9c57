/*
 * Tree-table counterpart of TableColumnMoveByStmt: records a key typed at a column, written as
 * ".type(key)". It has three folds. Duplicates in one interaction and table keep the first. A tree
 * move-to from the same interaction and table absorbs it. A TypeKeyStmt from the same interaction
 * absorbs it when that statement returns an editor of this column. The table can be given as an
 * ICallable, turned into an id by CrossSessionOid.get, or directly as a long id.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.CrossSessionOid;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

import com.ulcjava.base.shared.ICallable;

public class TableTreeColumnMoveByStmt extends AbstractTableStmt {

    static {
        Folds.sameInteraction.add(new SameTypedFolder<TableTreeColumnMoveByStmt>(TableTreeColumnMoveByStmt.class) {
            @Override
            protected void rewrite_(
                final TableTreeColumnMoveByStmt _a,
                final TableTreeColumnMoveByStmt _b,
                final IFolder.IActions _actions) {
                if (_a.interactionId() == _b.interactionId() && _a.tableId() == _b.tableId()) {
                    // Keeps a, so one interaction leaves a single typing statement per tree table.
                    _actions.foldInto(_a);
                }
            }
        });

        Folds.sameInteraction.add(
            new TypedFolder<TableTreeColumnMoveByStmt, TableTreeColumnMoveToStmt>(
                TableTreeColumnMoveByStmt.class,
                TableTreeColumnMoveToStmt.class) {
                @Override
                protected void rewrite_(
                    final TableTreeColumnMoveByStmt _a,
                    final TableTreeColumnMoveToStmt _b,
                    final IFolder.IActions _actions) {
                    if (_a.interactionId() == _b.interactionId() && _a.tableId() == _b.tableId()) {
                        // The tree move-to replaces the key typing when both come from the same
                        // interaction and table.
                        _actions.foldInto(_b);
                    }
                }
            });

        Folds.postRef.add(new TypedFolder<TableTreeColumnMoveByStmt, TypeKeyStmt>(TableTreeColumnMoveByStmt.class, TypeKeyStmt.class) {
            @Override
            protected void rewrite_(
                final TableTreeColumnMoveByStmt _a,
                final TypeKeyStmt _b,
                final IFolder.IActions _actions) {
                // The interaction ids are compared first; only statements from the same
                // interaction are checked further.
                if (_a.interactionId() == _b.interactionId()) {
                    final Ref bRef = _b.returns();
                    // The TypeKeyStmt is kept only when its returned ref is a TableColumnEditorRef
                    // whose referencing statement's receiver ref equals this column ref. A
                    // TypeKeyStmt on any other ref leaves both statements in place.
                    if (bRef instanceof TableColumnEditorRef && _a.returns().equals(((TableColumnEditorRef)bRef).referencingStmt().receiver().ref())) {
                        _actions.foldInto(_b);
                    }
                }
            }
        });
    }

    private final Object key;

    public TableTreeColumnMoveByStmt(final ICallable _table, final Ref _colRef, final Object _key) {
        // Turns the callable into its cross-session id and delegates, so both constructors store a
        // long table id.
        this(CrossSessionOid.get(_table), _colRef, _key);
    }

    public TableTreeColumnMoveByStmt(final long _tableId, final Ref _colRef, final Object _key) {
        // The column ref is passed both as the receiver and as the last argument, as in
        // TableColumnMoveByStmt.
        super(_tableId, _colRef, "ITableColumn", _colRef);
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
