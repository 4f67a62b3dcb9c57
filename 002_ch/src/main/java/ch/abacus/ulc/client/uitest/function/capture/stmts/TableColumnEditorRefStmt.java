/*
 * Dereferences a table column editor and writes ".editText()", ".editText(interaction)" or
 * ".editAs(T.class)", depending on the type inferred for the ref. Its static block registers five
 * post-ref folds. A clicked column move with no row selector that comes before it is absorbed, and
 * a following TypeKeyStmt on the same returned ref absorbs it. A checkbox editor with no
 * interaction, followed by a value choice, turns into a TableColumnValueChooseStmt. A button
 * editor after a clicked move becomes a TableColumnMoveToActionTriggerStmt. The constructor takes
 * the last interaction id from the EventBlackboard.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.EventBlackboard;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.PropertyRefStmt;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

public class TableColumnEditorRefStmt extends PropertyRefStmt implements ITableStmt {

    private final long tableId;
    private final long interactionId;
    private final Object interaction;
    private final boolean isCheckbox;
    private final boolean isButton;

    static {
        Folds.postRef.add(new TypedFolder<AbstractTableColumnMoveToStmt, TableColumnEditorRefStmt>(
            AbstractTableColumnMoveToStmt.class,
            TableColumnEditorRefStmt.class) {
            @Override
            protected void rewrite_(
                final AbstractTableColumnMoveToStmt _a,
                final TableColumnEditorRefStmt _b,
                final IFolder.IActions _actions) {
                // This fold needs three things: the same receiver, a CLICK, and no row selector on
                // the move. The editor statement alone then stands for that click.
                if (_a.receiver().equals(_b.receiver()) && "CLICK".equals(_a.interaction) && null == _a.rowSelector) {
                    _actions.foldInto(_b);
                }
            }
        });

        Folds.postRef.add(new TypedFolder<TableColumnEditorRefStmt, TypeKeyStmt>(TableColumnEditorRefStmt.class, TypeKeyStmt.class) {
            @Override
            protected void rewrite_(
                final TableColumnEditorRefStmt _a,
                final TypeKeyStmt _b,
                final IFolder.IActions _actions) {
                // The typing statement already reaches the editor through the same returned ref,
                // so the separate ref statement is dropped.
                if (_a.returns().equals(_b.returns())) {
                    _actions.foldInto(_b);
                }
            }
        });

        Folds.postRef.add(new TypedFolder<TableColumnEditorRefStmt, ValueChooserFoldingChooseStmt>(
            TableColumnEditorRefStmt.class,
            ValueChooserFoldingChooseStmt.class) {
            @Override
            protected void rewrite_(
                final TableColumnEditorRefStmt _a,
                final ValueChooserFoldingChooseStmt _b,
                final IFolder.IActions _actions) {
                // Only checkbox editors with no interaction qualify. The new statement therefore
                // always gets a null interaction, which is what TableColumnValueChooseStmt
                // requires when it writes.
                if (_a.isCheckbox && null == _a.interaction) {
                    _actions.foldInto(new TableColumnValueChooseStmt(_a.receiver(), _a.interaction, _b.choice()));
                }
            }
        });

        Folds.postRef.add(new TypedFolder<TableColumnEditorRefStmt, ValueChooserChooseStmt>(
            TableColumnEditorRefStmt.class,
            ValueChooserChooseStmt.class) {
            @Override
            protected void rewrite_(
                final TableColumnEditorRefStmt _a,
                final ValueChooserChooseStmt _b,
                final IFolder.IActions _actions) {
                // Same rule as the folding-chooser case above, applied to the plain value chooser.
                if (_a.isCheckbox && null == _a.interaction) {
                    _actions.foldInto(new TableColumnValueChooseStmt(_a.receiver(), _a.interaction, _b.choice()));
                }
            }
        });

        Folds.postRef.add(new TypedFolder<TableColumnMoveToStmt, TableColumnEditorRefStmt>(TableColumnMoveToStmt.class,
            TableColumnEditorRefStmt.class) {
            @Override
            protected void rewrite_(
                final TableColumnMoveToStmt _a,
                final TableColumnEditorRefStmt _b,
                final IFolder.IActions _actions) {
                // Only a button editor on the receiver of a clicked move qualifies. The result
                // cannot be written by itself and has to be folded again with a following
                // ActionTriggerStmt.
                if ("CLICK".equals(_a.interaction) && _b.isButton && _a.receiver().equals(_b.receiver())) {
                    _actions.foldInto(new TableColumnMoveToActionTriggerStmt(
                        _b.tableId(),
                        _a.returns(),
                        _a.interaction(),
                        _a.rowSelector()));
                }
            }
        });
    }

    public TableColumnEditorRefStmt(final TableColumnEditorRef _ref, final long _tableId, final Object _interaction, final boolean _isCheckbox, final boolean _isButton) {
        super(_ref);
        this.tableId = _tableId;
        // The interaction id is taken when the statement is built, not when it is written.
        this.interactionId = EventBlackboard.get().lastInteractionId();
        this.interaction = _interaction;
        this.isCheckbox = _isCheckbox;
        this.isButton = _isButton;
    }

    @Override
    public final long tableId() {
        return this.tableId;
    }

    public final long interactionId() {
        return this.interactionId;
    }

    @Override
    protected void writeTo(final ISourceCodeWriter _writer) {
        // For example, "ITextEdit" with a null interaction writes ".editText()", and any other
        // type T writes ".editAs(T.class)".
        final String type = this.ref.inferredType();
        if ("ITextEdit".equals(type)) {
            if (null == this.interaction) {
                _writer.write(".editText()");
            } else {
                _writer.write(".editText(", this.interaction, ")");
            }
        } else {
            _writer.write(".editAs(", type, ".class)");
        }
    }

}
