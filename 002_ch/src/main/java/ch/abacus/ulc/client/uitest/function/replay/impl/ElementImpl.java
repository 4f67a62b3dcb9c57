/*
 * Wraps a test-framework AWT operator as a replay element: its identity is the wrapped Swing
 * component, and it counts as invalid once that component's window is gone or hidden. operator()
 * checks the replay error state on every access, but invalid() reads the field directly. The Ref
 * is set after construction by the factory.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

import com.ulcjava.testframework.operator.AWTOperator;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.netbeans.jemmy.operators.Operator;

class ElementImpl extends AbstractElement implements IElement {

    private final AWTOperator operator;
    private Ref ref;

    public ElementImpl(AWTOperator _operator) {
        operator = _operator;
    }

    public AWTOperator operator() {
        ScriptReplayingState.checkError();
        return operator;
    }

    public final Ref ref() {
        return ref;
    }

    final void setRef(Ref _ref) {
        ref = _ref;
    }

    @Override
    protected Operator getPollingTimerWaitOperator() {
        return operator().getJemmyOperator();
    }

    @Override
    public final Object identity() {
        return operator().getJemmyOperator().getSource();
    }

    @Override
    public final <T extends IElement> T as(Class<T> _class) {
        return _class.cast(this);
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("Cannot reset proxy implementations");
    }

    @Override
    public boolean invalid() {
        Component comp = operator.getJemmyOperator().getSource();
        // A component that is itself a window is checked as it is; otherwise its enclosing window
        // is looked up, and a component in no window yields null and so counts as invalid.
        Window window = (comp instanceof Window) ? (Window) comp : SwingUtilities.getWindowAncestor(comp);

        return null == window || !window.isVisible();
    }
}
