package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAStgContainer;

import javax.annotation.Nonnull;

final class AbaStgContainerProxy extends ComponentProxy implements IAStgContainer {

    AbaStgContainerProxy(Ref _ref) {
        super(_ref);
    }

    @Nonnull
    private IAStgContainer delegate() {
        // Assumes the resolved component implements IAStgContainer; otherwise the cast throws.
        return (IAStgContainer) super.resolve();
    }

    @Override
    public void setSelectedRow(String state) {
        delegate().setSelectedRow(state);
    }

    @Override
    public void setSelectedColumn(String state) {
        delegate().setSelectedColumn(state);
    }

    @Override
    public void setValue(String state) {
        delegate().setValue(state);
    }

    @Override
    public void setSort(String state) {
        delegate().setSort(state);
    }

    @Override
    public void setEditorPopUpExecuted(String state) {
        delegate().setEditorPopUpExecuted(state);
    }

    @Override
    public void setRowDetailExpanded(String state) {
        delegate().setRowDetailExpanded(state);
    }

    @Override
    public void setRowDetailCollapsed(String state) {
        delegate().setRowDetailCollapsed(state);
    }

    @Override
    public void setEditing(String state) {
        delegate().setEditing(state);
    }
}
