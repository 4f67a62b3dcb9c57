/*
 * Base for replaying actions on a modal dialog through responders that the replay script registers
 * in ScriptReplayingState. Each action first has the dialog's operator poll with a Jemmy Waiter
 * until ScriptReplayingState reports a responder of the wanted class. Only then is the responder
 * fetched and handed to a Handler inside AbaOperatorUtil.commandVoid. peekResponder and
 * popResponder differ only in which ScriptReplayingState call fetches the responder, and cancel
 * goes through popResponder.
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
        // Waits for an IModalDialogResponder, then calls its cancel inside a command; the
        // description string goes to ScriptReplayingState together with the class.
        popResponder(IModalDialogResponder.class, "modal dialog", new Handler<IModalDialogResponder>() {
            public void handle(@Nonnull IModalDialogResponder responder) {
                responder.cancel();
            }
        });
    }

    @Override
    public boolean invalid() {
        // no implementation yet
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        // no implementation yet
        throw new UnsupportedOperationException();
    }

    @Override
    protected Operator getPollingTimerWaitOperator() {
        // Polling waits for this dialog are timed with the shared environment window operator, not
        // the dialog's own operator.
        return WindowOperator.getEnvironmentOperator();
    }

    final  <T extends IModalDialogResponder> void peekResponder(@Nonnull final Class<T> klass, @Nonnull final String description, @Nonnull final Handler<T> handler) {
        // Waiting comes first, so the fetch below is not attempted before hasResponder has
        // reported a responder of this class.
        waitForResponder(klass);
        AbaOperatorUtil.commandVoid(new Runnable() {
            public void run() {
                T responder = ScriptReplayingState.peekResponder(klass, description);
                handler.handle(responder);
            }
        });
    }

    final  <T extends IModalDialogResponder> void popResponder(@Nonnull final Class<T> klass, @Nonnull final String description, @Nonnull final Handler<T> handler) {
        // Same wait-then-fetch order as peekResponder; only the ScriptReplayingState call differs.
        waitForResponder(klass);
        AbaOperatorUtil.commandVoid(new Runnable() {
            public void run() {
                T responder = ScriptReplayingState.popResponder(klass, description);
                handler.handle(responder);
            }
        });
    }

    private void waitForResponder(Class<? extends IModalDialogResponder> _class) {
        ((ModalOperator) operator()).waitForResponder(_class);
    }

    /**
     * Window operator for modal dialogs that can block until the script has a responder of a given
     * class ready.
     */
    static abstract class ModalOperator extends AWTWindowOperator {

        void waitForResponder(@Nonnull final Class<? extends IModalDialogResponder> klass) {
            // Runs the wait as a TestContext void command, like the other replay steps that go
            // through the test framework.
            TestContext.getInstance().runVoidCommand(new TestCommand() {
                @Override
                public void proceed() {
                    waitForResponderImpl(klass);
                }
            });
        }

        private void waitForResponderImpl(@Nonnull final Class<? extends IModalDialogResponder> klass) {
            // The Waitable yields a non-null result once a responder of the class is present, and
            // null otherwise, which tells the Waiter to keep polling.
            final Waiter waiter = new Waiter(new Waitable() {
                public Object actionProduced(Object obj) {
                    if (ScriptReplayingState.hasResponder(klass)) {
                        return "";
                    }
                    return null;
                }

                public String getDescription() {
                    return ("Wait for responder " + klass.getName());
                }
            });
            ComponentOperator op = getJemmyComponentOperator();
            // The wait reuses this operator's ComponentOperator.WaitFocusTimeout value as its own
            // timeout.
            waiter.setTimeoutsToCloneOf(op.getTimeouts(), "ComponentOperator.WaitFocusTimeout");
            waiter.setOutput(op.getOutput().createErrorOutput());
            try {
                waiter.waitAction(null);
            } catch (InterruptedException e) {
                op.getOutput().printStackTrace(e);
            }
        }
    }
}
