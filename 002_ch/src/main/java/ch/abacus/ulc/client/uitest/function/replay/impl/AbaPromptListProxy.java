package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAPromptList;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;
import ch.abacus.ulc.client.uitest.function.replay.ITableRowChooser;

import com.ulcjava.testframework.operator.AWTOperator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class AbaPromptListProxy extends ModalDialogProxy implements IAPromptList {

    AbaPromptListProxy() {
        super(newAbaPromptListOperator());
    }

    private IAPromptList delegate() {
        // Assumes resolve() yields an IAPromptList; if it yields anything else, this cast throws
        // ClassCastException.
        return (IAPromptList) super.resolve();
    }

    @Nonnull
    @Override
    protected AWTOperator newModalOperator() {
        return newAbaPromptListOperator();
    }

    @Override
    public void select(@Nonnull ITableRowChooser... rowChooser) {
        delegate().select(rowChooser);
    }

    @Override
    public void select(@Nullable String view, @Nonnull ITableRowChooser... rowChooser) {
        delegate().select(view, rowChooser);
    }

    @Override
    public IMenuBar menuBar() {
        return delegate().menuBar();
    }

    @Nonnull
    @Override
    public IAPromptList triggerAction(String id) {
        delegate().triggerAction(id);
        // Returns the proxy, not the delegate, so chained calls keep resolving through it.
        return this;
    }

    @Nonnull
    @Override
    public IAPromptList selectOnly(@Nonnull ITableRowChooser... rowChooser) {
        delegate().selectOnly(rowChooser);
        return this;
    }

    @Nonnull
    private static AWTOperator newAbaPromptListOperator() {
        // A new operator instance on every call, shared by the constructor and newModalOperator().
        return new AbaPromptListImpl.AbaPromptListOperator();
    }
}
