/*
 * Represents one column of a table-based host for replay scripts by pairing the host with a column
 * chooser. Focus, trigger, typing and value choosing are forwarded to the host together with that
 * chooser. Editing first makes the host edit the column, then wraps the first cell editor found in
 * the table as a component proxy. Several public methods run their work through stmt or stmtCall,
 * passing the interface name and their arguments.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.IElementProxyFactory;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumn;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;
import ch.abacus.ulc.client.uitest.function.replay.UIATesting;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;

import com.ulcjava.testframework.operator.AWTContainerOperator;

import javax.annotation.Nullable;

import org.netbeans.jemmy.operators.Operator;

/**
 * {@link ITableColumn} implementation for a column of a table based component.
 * 
 * 
 */
final class TableColumnImpl extends AbstractElement implements ITableColumn {

    private final ITableColumnHost table;

    protected final ITableColumnChooser column;

    /**
     * Reference to the first cell editor inside the table's container, resolved each time editor
     * is called.
     */
    private final Ref editorRef;

    TableColumnImpl(ITableColumnHost _cont, ITableColumnChooser _col) {
        table = _cont;
        column = _col;
        // The container is taken from the host's table operator, so the lookup runs inside the
        // table.
        editorRef = new Ref.AbstractChoice(UIATesting.firstCellEditor(), 0) {
            @Override
            public AWTContainerOperator containerOperator() {
                return table.tableOperator();
            }
        };
    }

    @Nullable
    protected IComponent editor(IInteraction how) {
        table.ensureIsEditingColumn(how, column);
        IElementProxyFactory factory = UITesting.proxyFactory();
        IComponent proxy = factory.newComponent(editorRef);
        IComponent editor = proxy == null ? null : proxy.as(IComponent.class);
        return editor;
    }

    @Override
    protected Operator getPollingTimerWaitOperator() {
        // Polling waits use the host's operator.
        return table.getPollingTimerWaitOperator();
    }

    @Override
    public Object identity() {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T extends IElement> T as(Class<T> _class) {
        return _class.cast(this);
    }

    @Override
    public boolean invalid() {
        // A column is invalid exactly when its host table is.
        return table.invalid();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("Cannot reset proxy implementations");
    }

    @Override
    public ITableColumn focus(IInteraction _how) {
        // Focuses without restricting the row.
        return focus(_how, null);
    }
    
    @Override
    public ITableColumn focus(IInteraction how, IRowChooser row) {
        // Runs focusImpl through stmt, with the interaction and a row(...) label as arguments.
        stmt(null, "ITableColumn", () -> focusImpl(how, row), how, "row(" + row + ")");
        return this;
    }

    private void focusImpl(IInteraction how, IRowChooser row) {
        table.focusColumn(column, how, row);
    }

    @Override
    public void trigger() {
        table.triggerColumn(column);
    }

    @Override
    public ITableColumn type(IInteraction _key) {
        table.typeInColumn(column, _key);
        return this;
    }

    @Override
    public <T extends IComponent> T editAs(Class<T> _class) {
        // Passes a null interaction on to the host's ensureIsEditingColumn.
        return editAs(null, _class);
    }

    @Override
    public <T extends IComponent> T editAs(IInteraction _how, Class<T> _class) {
        // The cast fails with ClassCastException if the editor is not of the requested type; a
        // null editor passes through as null.
        return _class.cast(editor(_how));
    }

    @Override
    public final ITextEdit editText() {
        return stmtCall(null, "ITableColumn", () -> editTextImpl(null));
    }

    @Override
    public ITextEdit editText(IInteraction how) {
        return stmtCall(null, "ITableColumn", () -> editTextImpl(how), how);
    }

    @Nullable
    private ITextEdit editTextImpl(IInteraction how) {
        return editAs(how, ITextEdit.class);
    }

    @Override
    public void chooseValue(IInteraction _how, Object _value) {
        // Chooses the value with no row restriction.
        table.chooseValue(_how, _value, column, null);
    }

    @Override
    public void chooseValue(IInteraction how, Object value, IRowChooser row) {
        stmt(null, "ITableColumn", () -> chooseValueImpl(how, value, row), how, value, "row(" + row + ")");
    }

    private void chooseValueImpl(IInteraction how, Object value, IRowChooser row) {
        table.chooseValue(how, value, column, row);
    }

    @Override
    public void trigger(IInteraction _how, IRowChooser _row) {
        // The column is focused in the given row before the host triggers it.
        table.focusColumn(column, _how, _row);
        table.triggerColumn(column);
    }

}
