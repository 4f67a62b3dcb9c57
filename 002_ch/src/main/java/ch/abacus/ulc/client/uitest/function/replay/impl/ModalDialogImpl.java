/*
 * Base for modal dialogs that are answered through responders registered in the script replay
 * state instead of through their own components. Before a responder is used, the dialog blocks
 * until the state holds one of the requested class. The handler then runs on that responder inside
 * an operator command. peekResponder leaves the responder registered, while popResponder takes it
 * out. cancel pops a generic dialog responder and calls its cancel. invalid and reset are
 * unsupported.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.Handler;
import ch.abacus.ulc.client.uitest.function.replay.IModalDialog;
import ch.abacus.ulc.client.uitest.function.replay.IModalDialogResponder;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTWindowOperator;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.Waitable;
import org.netbeans.jemmy.Waiter;
import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.Operator;
import org.netbeans.jemmy.operators.WindowOperator;

abstract class ModalDialogImpl extends ElementImpl implements IModalDialog {

    ModalDialogImpl(@Nonnull ModalOperator operator) {
        super(operator);
    }

    @Override
    public void cancel() {
        popResponder(IModalDialogResponder.class, "modal dialog", IModalDialogResponder::cancel);
    }

    @Override
    public boolean invalid() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    /**
     * Polling-timer waits go through the environment window operator, not this dialog's own
     * operator.
     */
    @Override
    protected Operator getPollingTimerWaitOperator() {
        return WindowOperator.getEnvironmentOperator();
    }

    /**
     * Waits first, so the later lookup only runs once a responder of klass exists. The responder
     * stays in the replay state after the handler runs.
     */
    final <T extends IModalDialogResponder> void peekResponder(@Nonnull final Class<T> klass, @Nonnull final String description, @Nonnull final Handler<T> handler) {
        waitForResponder(klass);
        AbaOperatorUtil.commandVoid(() -> {
            final T responder = ScriptReplayingState.peekResponder(klass, description);
            handler.handle(responder);
        });
    }

    /**
     * Same wait and handler call as peekResponder, but the responder is taken out of the replay
     * state, so the next call needs a new one.
     */
    final <T extends IModalDialogResponder> void popResponder(@Nonnull final Class<T> klass, @Nonnull final String description, @Nonnull final Handler<T> handler) {
        waitForResponder(klass);
        AbaOperatorUtil.commandVoid(() -> {
            final T responder = ScriptReplayingState.popResponder(klass, description);
            handler.handle(responder);
        });
    }

    private void waitForResponder(Class<? extends IModalDialogResponder> _class) {
        ((ModalOperator) operator()).waitForResponder(_class);
    }

    /**
     * Window operator that can block until the replay state holds a responder of a given class;
     * the wait itself runs inside a test command.
     */
    abstract static class ModalOperator extends AWTWindowOperator {
        void waitForResponder(@Nonnull Class<? extends IModalDialogResponder> klass) {
            TestContext.getInstance().runVoidCommand(new TestCommand() {
                @Override
                public void proceed() {
                    waitForResponderImpl(klass);
                }
            });
        }

        /**
         * Polls ScriptReplayingState.hasResponder. A non-null result (the empty string) ends the
         * wait, and null keeps it going. The timeout is copied from the component's focus-wait
         * setting, and failures go to the operator's error output. An InterruptedException is only
         * printed, so the method can return without any responder present.
         */
        private void waitForResponderImpl(@Nonnull Class<? extends IModalDialogResponder> klass) {
            Waiter waiter = new Waiter(new Waitable() {
                @Override
                public Object actionProduced(Object obj) {
                    if (ScriptReplayingState.hasResponder(klass))
                        return "";
                    return null;
                }

                @Override
                public String getDescription() {
                    return "Wait for responder " + klass.getName();
                }
            });
            ComponentOperator op = getJemmyComponentOperator();
            waiter.setTimeoutsToCloneOf(op.getTimeouts(), "ComponentOperator.WaitFocusTimeout"); //$NON-NLS-1$
            waiter.setOutput(op.getOutput().createErrorOutput());
            try {
                waiter.waitAction(null);
            } catch (InterruptedException e) {
                op.getOutput().printStackTrace(e);
            }
        }
    }

}
