/*
 * Moves to a table column cell and registers a pre-ref fold for consecutive moves that have equal
 * interactions. Two clicks on the same table fold into the later one when the earlier may still
 * fold, or when neither has a row selector and both share a receiver. Non-click moves are passed
 * to foldKeySequence. Sending a click to the server clears canFold, which narrows later merging to
 * the selector-less, same-receiver case.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Fragment;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;

import com.ulcjava.base.client.UITable;

public final class TableColumnMoveToStmt extends AbstractTableColumnMoveToStmt {

    static {
        Folds.preRef.add(new SameTypedFolder<TableColumnMoveToStmt>(TableColumnMoveToStmt.class) {
            @Override
            protected void rewrite_(
                final TableColumnMoveToStmt _a,
                final TableColumnMoveToStmt _b,
                final IFolder.IActions _actions) {
                // Fragment.equals compares the interactions; moves with different interactions are
                // never folded here.
                if (Fragment.equals(_a.interaction, _b.interaction)) {
                    if (_a.isClick()) {
                        if (_a.tableId() == _b.tableId()
                            && (_a.canFold
                                || null == _a.rowSelector && null == _b.rowSelector && _a.receiver().equals(_b.receiver()))) {
                            // The later move takes the earlier row selector only when it has none.
                            // For example, a with selector S and b with null leaves b with S,
                            // while b's own selector always wins.
                            if (null == _b.rowSelector) {
                                _b.rowSelector = _a.rowSelector;
                            }
                            // b carries a's sent state, so it cannot fold freely once a has gone out.
                            _b.canFold &= _a.canFold;
                            _actions.foldInto(_b);
                        }
                    } else {
                        foldKeySequence(_a, _b, _actions);
                    }
                }
            }
        });
    }

    // Cleared once a click has been sent to the server.
    private boolean canFold = true;

    public TableColumnMoveToStmt(final UITable _table, final Ref _colRef, final Object _interaction, final Object _rowSelector) {
        super(_table, _colRef, _interaction, _rowSelector);
    }

    @Override
    protected void goesToServer() {
        super.goesToServer();
        // Only clicks lose foldability once sent; key moves stay foldable.
        if (isClick()) {
            this.canFold = false;
        }
    }

}
