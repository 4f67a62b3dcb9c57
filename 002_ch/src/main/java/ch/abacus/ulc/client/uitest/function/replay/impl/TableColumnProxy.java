/*
 * Stands in for one table column, picked by a container and a column chooser, and builds the real
 * column element only when it is first needed. Every forwarding call goes through resolve(). That
 * method waits for pending asynchronous work before it creates or reuses the cached delegate, so
 * the delegate always sees a settled UI. reset() drops the cached delegate, so the next call
 * builds a new one. invalid() answers false without resolving anything while no delegate exists.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumn;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;

import org.netbeans.jemmy.operators.Operator;
import org.netbeans.jemmy.operators.WindowOperator;

class TableColumnProxy extends AbstractElement implements ITableColumn {

    /**
     * The container and column chooser are kept so the delegate can be rebuilt after reset(); they
     * are the only inputs the factory receives.
     */
    private final IContainer table;
    private final ITableColumnChooser column;

    /**
     * Null until the first forwarded call, and null again after reset(); the next call through
     * resolve() fills it.
     */
    private ITableColumn delegate;

    public TableColumnProxy(IContainer _cont, ITableColumnChooser _col) {
        this.table = _cont;
        this.column = _col;
    }

    /**
     * Waits for pending asynchronous work, then creates the column delegate lazily.
     */
    private ITableColumn resolve() {
        // The wait runs even when a delegate is already cached, so every forwarded call first
        // syncs with pending asynchronous work.
        waitForAsync();
        if (null == delegate) {
            delegate = createDelegate();
        }
        return delegate;
    }

    private ITableColumn createDelegate() {
        return AbaElementImplFactory.instance.createTableColumn(table, column);
    }

    private ITableColumn delegate() {
        return resolve();
    }

    @Override
    protected Operator getPollingTimerWaitOperator() {
        // Polling waits use Jemmy's environment window operator, because this proxy holds no
        // component operator of its own.
        return WindowOperator.getEnvironmentOperator();
    }

    @Override
    public Object identity() {
        return delegate().identity();
    }

    @Override
    public <T extends IElement> T as(Class<T> _class) {
        return delegate().as(_class);
    }

    @Override
    public boolean invalid() {
        // Reads the field directly instead of calling delegate(), so asking for staleness never
        // forces a resolve or an async wait.
        if (null == delegate) {
            // not resolved yet, so nothing can be stale
            return false;
        }
        return delegate().invalid();
    }

    @Override
    public void reset() {
        // invalidate delegate our own - do not forward
        delegate = null;
    }

    @Override
    public ITableColumn focus(IInteraction _how) {
        return delegate().focus(_how);
    }

    @Override
    public ITableColumn focus(IInteraction _how, IRowChooser _row) {
        return delegate().focus(_how, _row);
    }

    @Override
    public ITableColumn type(IInteraction _key) {
        return delegate().type(_key);
    }

    @Override
    public void trigger() {
        delegate().trigger();
    }

    @Override
    public <T extends IComponent> T editAs(Class<T> _class) {
        return delegate().editAs(_class);
    }

    @Override
    public <T extends IComponent> T editAs(IInteraction _how, Class<T> _class) {
        return delegate().editAs(_how, _class);
    }

    @Override
    public ITextEdit editText() {
        return delegate().editText();
    }

    @Override
    public ITextEdit editText(IInteraction _how) {
        return delegate().editText(_how);
    }

    @Override
    public void chooseValue(IInteraction _how, Object _value) {
        delegate().chooseValue(_how, _value);
    }

    @Override
    public void chooseValue(IInteraction _how, Object _value, IRowChooser _row) {
        delegate().chooseValue(_how, _value, _row);
    }

    @Override
    public void trigger(IInteraction _how, IRowChooser _row) {
        delegate().trigger(_how, _row);
    }
}
