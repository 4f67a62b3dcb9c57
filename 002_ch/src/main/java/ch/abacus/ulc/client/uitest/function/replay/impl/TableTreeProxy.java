/*
 * Stands in for a table tree found through a Ref and forwards each ITableTree call to the object
 * that resolve() returns, cast to ITableTree. Because delegate() calls resolve() on every call,
 * each forwarded call acts on whatever the reference resolves to at that moment. focus goes
 * through the superclass instead, and its result is cast back to ITableTree. The cell-level ITable
 * calls are forwarded as well, though TableTreeImpl throws UnsupportedOperationException for them.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITable;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableTree;
import ch.abacus.ulc.client.uitest.function.replay.ITableTreePathChooser;

class TableTreeProxy extends ContainerProxy implements ITableTree {

    public TableTreeProxy(Ref _ref) {
        super(_ref);
    }

    private ITableTree delegate() {
        return (ITableTree) super.resolve();
    }

    @Override
    public ITableTree focus(IInteraction _how) {
        return (ITableTree) super.focus(_how);
    }

    @Override
    public ITableTree type(IInteraction _key) {
        return delegate().type(_key);
    }

    @Override
    public ITableTree expand(ITableTreePathChooser _row) {
        return delegate().expand(_row);
    }

    @Override
    public ITableTree collapse(ITableTreePathChooser _row) {
        return delegate().collapse(_row);
    }

    @Override
    public ITableTree moveTo(ITableTreePathChooser _row, ITableColumnChooser _col) {
        return delegate().moveTo(_row, _col);
    }

    @Override
    public ITable selectCell(ITableRowChooser _row, ITableColumnChooser _col) {
        return delegate().selectCell(_row, _col);
    }

    @Override
    public ITable clickOnCell(ITableRowChooser _row, ITableColumnChooser _col, int _clickCount, final int _mouseButton) {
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
