/*
 * Drives a smart-table container (UISTGContainer) during replay. Each setter wraps one container
 * call in a handler. _op waits for asynchronous work, runs the handler as a test command on the
 * AWT thread against the operator's UI component, then waits again. The state strings are passed
 * on unchanged.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.Handler;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.uitest.function.replay.IAStgContainer;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import javax.annotation.Nonnull;

final class AbaStgContainerImpl extends ComponentImpl implements IAStgContainer {
    AbaStgContainerImpl(AWTOperator _operator) {
        super(_operator);
    }

    @Override
    public ULCComponentOperator operator() {
        // Narrowed return type; callers rely on the operator being a ULCComponentOperator, which
        // the constructor does not check.
        return (ULCComponentOperator) super.operator();
    }

    @Override
    public void setSelectedRow(final String state) {
        // Like every setter here, passes the string straight to the matching container method
        // through _op.
        _op(new Handler<UISTGContainer>() {
            @Override
            public void handle(@Nonnull UISTGContainer container) {
                container.setSelectedRow(state);
            }
        });
    }

    @Override
    public void setSelectedColumn(final String state) {
        _op(new Handler<UISTGContainer>() {
            @Override
            public void handle(@Nonnull UISTGContainer container) {
                container.setSelectedColumn(state);
            }
        });
    }

    @Override
    public void setValue(final String state) {
         _op(new Handler<UISTGContainer>() {
            @Override
            public void handle(@Nonnull UISTGContainer container) {
                container.setValue(state);
            }
        });
    }

    @Override
    public void setSort(final String state) {
         _op(new Handler<UISTGContainer>() {
            @Override
            public void handle(@Nonnull UISTGContainer container) {
                container.setSort(state);
            }
        });
    }

    @Override
    public void setEditorPopUpExecuted(final String state) {
         _op(new Handler<UISTGContainer>() {
            @Override
            public void handle(@Nonnull UISTGContainer container) {
                container.setEditorPopUpExecuted(state);
            }
        });
    }

    @Override
    public void setRowDetailExpanded(final String state) {
         _op(new Handler<UISTGContainer>() {
            @Override
            public void handle(@Nonnull UISTGContainer container) {
                container.setRowDetailExpanded(state);
            }
        });
    }

    @Override
    public void setRowDetailCollapsed(final String state) {
         _op(new Handler<UISTGContainer>() {
            @Override
            public void handle(@Nonnull UISTGContainer container) {
                container.setRowDetailCollapsed(state);
            }
        });
    }

    @Override
    public void setEditing(final String state) {
         _op(new Handler<UISTGContainer>() {
            @Override
            public void handle(@Nonnull UISTGContainer container) {
                container.setEditing(state);
            }
        });
    }

    /**
     * Waiting before the command lets earlier asynchronous updates settle before the container
     * state is changed.
     */
    private void _op(@Nonnull final Handler<UISTGContainer> handler) {
        waitForAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                AbaOperatorUtil.awt(new Runnable() {
                    @Override
                    public void run() {
                        // The UI component is cast to UISTGContainer by way of Object. If the
                        // component is not one, this throws ClassCastException inside the AWT
                        // runnable.
                        handler.handle((UISTGContainer) (Object) operator().getUIComponent());
                    }
                });
            }
        });
        // Waiting again means the caller sees the effects of the change before the next replay
        // step.
        waitForAsync();
    }
}
