/*
 * Refers to the editor of a table column cell and keeps the cross-session ids of the table and of
 * the editor callable, plus the interaction and whether the editor is a checkbox or a button.
 * Equality and hashing use only the editor id, so two refs to one editor are equal even when their
 * other fields differ. Its referencing statement is a TableColumnEditorRefStmt that carries these
 * flags, and the folds in that class decide on them.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.CrossSessionOid;
import ch.abacus.ulc.client.uitest.function.capture.codegen.PropertyRef;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;

import com.ulcjava.base.shared.ICallable;

public final class TableColumnEditorRef extends PropertyRef {

    private final long tableCrossSessionOid;
    private final long crossSessionOid;
    private final Object interaction;
    private final boolean isCheckbox;
    private final boolean isButton;

    public TableColumnEditorRef(
        final ICallable _table,
        final ICallable _callable,
        final String _identifier,
        final Ref _receiver,
        final String _receiverType,
        final Object _interaction,
        final boolean _isCheckbox,
        final boolean _isButton) {

        super(_identifier, _receiver, _receiverType);
        // Both ids are read once here, so later calls compare against the values from construction
        // time.
        this.tableCrossSessionOid = _table.getId();
        this.crossSessionOid = _callable.getId();
        this.interaction = _interaction;
        this.isCheckbox = _isCheckbox;
        this.isButton = _isButton;
    }

    @Override
    public boolean proxies(final long _crossSessionOid) {
        // Besides what the base PropertyRef matches, this ref also matches the editor's own id.
        return this.crossSessionOid == _crossSessionOid || super.proxies(_crossSessionOid);
    }

    @Override
    public boolean isFocusWithin(final long _crossSessionOid) {
        // Focus on the enclosing table also counts as within this editor, not only what the base
        // class accepts.
        return super.isFocusWithin(_crossSessionOid) || this.tableCrossSessionOid == _crossSessionOid;
    }

    @Override
    protected Stmt referencingStmt() {
        return new TableColumnEditorRefStmt(this, this.tableCrossSessionOid, this.interaction, this.isCheckbox, this.isButton);
    }

    @Override
    public int hashCode() {
        // Hashes only the editor id, which matches equals and keeps equal refs in one hash bucket.
        return CrossSessionOid.hashCodeOf(this.crossSessionOid);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class is compared exactly, so a different class is never equal even if the ids
        // match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TableColumnEditorRef other = (TableColumnEditorRef) obj;
        if (this.crossSessionOid != other.crossSessionOid) {
            return false;
        }
        return true;
    }

    public Object interaction() {
        return this.interaction;
    }

}
