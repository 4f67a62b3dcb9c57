/*
 * Stands in for a UI element described by a Ref and resolves it to a concrete element only when
 * the element is used. Each resolve() checks the replay error state, notifies the shared replay
 * step listener and waits for asynchronous work. It then drops a cached delegate that has become
 * invalid and builds a new one from the operator found through the subclass's resolver. identity()
 * and as() always go through resolve, so every call can block.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

import com.ulcjava.testframework.operator.AWTOperator;

import org.netbeans.jemmy.operators.Operator;
import org.netbeans.jemmy.operators.WindowOperator;

abstract class ElementProxy extends AbstractElement implements IElement {

    private final Ref ref;
    private IElement delegate = null;

    ElementProxy(Ref _ref) {
        ref = _ref;
    }

    protected final Ref ref() {
        return ref;
    }

    /**
     * Walks up the chain of Choice containers to the nearest WindowProxy and returns null for a
     * Ref that is not a Choice; each container is cast to ElementProxy.
     */
    protected final WindowProxy window() {
        Ref ref = ref();
        if (ref instanceof Ref.Choice) {
            var choice = (Ref.Choice) ref;
            ElementProxy container = (ElementProxy) choice.container();
            if (container instanceof WindowProxy) {
                return (WindowProxy) container;
            }
            return container.window();
        }
        return null;
    }

    protected final IElement resolve() {
        ScriptReplayingState.checkError();
        ElementProxyFactory.getReplayStepListener().step();
        waitForAsync();

        // Resetting clears both the Ref's state and the cached delegate, so the null check below
        // forces a fresh lookup.
        if (delegate != null && delegate.invalid()) {
            reset();
        }

        if (delegate == null) {
            delegate = resolveDelegate();
        }
        return delegate;
    }

    protected IElement resolveDelegate() {
        final AWTOperator operator = ref.operator(resolver(), true);
        return createDelegate(operator);
    }

    private IElement createDelegate(AWTOperator _operator) {
        return AbaElementImplFactory.instance.createTester(_operator, ref);
    }

    protected AWTOperator operator() {
        // Resolves the element and requires the delegate to be an ElementImpl.
        return as(ElementImpl.class).operator();
    }

    @Override
    protected Operator getPollingTimerWaitOperator() {
        return WindowOperator.getEnvironmentOperator();
    }

    protected abstract Ref.Resolver resolver();

    private IElement delegate() {
        return resolve();
    }

    @Override
    public final Object identity() {
        return delegate().identity();
    }

    @Override
    public final <T extends IElement> T as(Class<T> _class) {
        return delegate().as(_class);
    }

    @Override
    public boolean invalid() {
        // A proxy that has not been resolved yet reports itself as valid and does not trigger
        // resolution.
        if (null == delegate) {
            return false;
        }
        return delegate.invalid();
    }

    @Override
    public void reset() {
        ref.reset();
        delegate = null;
    }
}
