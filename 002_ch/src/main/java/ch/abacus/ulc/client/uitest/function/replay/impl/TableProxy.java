/*
 * Stands in for a table found through a Ref, resolving the real ITable via ContainerProxy and
 * forwarding the table operations to it. focus goes through the parent's own focus handling and
 * casts the result. The other methods call the resolved delegate directly.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITable;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableRowChooser;

class TableProxy extends ContainerProxy implements ITable {

    public TableProxy(Ref _ref) {
        super(_ref);
    }

    private ITable delegate() {
        // The cast relies on the resolved element being an ITable.
        return (ITable) super.resolve();
    }
    
    @Override
    public ITable focus(IInteraction _how) {
        return (ITable) super.focus(_how);
    }

    @Override
    public ITable type(IInteraction _key) {
        return delegate().type(_key);
    }

    @Override
    public ITable selectCell(ITableRowChooser _row, ITableColumnChooser _col) {
        return delegate().selectCell(_row, _col);
    }

    @Override
    public ITable clickOnCell(ITableRowChooser _row, ITableColumnChooser _col, int _clickCount, int _mouseButton) {
        return delegate().clickOnCell(_row, _col, _clickCount, _mouseButton);
    }

    @Override
    public ITable scrollToTop() {
        return delegate().scrollToTop();
    }

    @Override
    public ITable scrollToBottom() {
        return delegate().scrollToBottom();
    }

}
