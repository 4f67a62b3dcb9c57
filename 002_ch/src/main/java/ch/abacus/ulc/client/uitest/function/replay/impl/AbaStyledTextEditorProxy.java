package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.TestOnly;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.client.uitest.function.replay.IAStyledTextEditor;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

class AbaStyledTextEditorProxy extends ComponentProxy implements IAStyledTextEditor {

    AbaStyledTextEditorProxy(Ref _ref) {
        super(_ref);
    }

    private IAStyledTextEditor delegate() {
        return (IAStyledTextEditor) super.resolve();
    }

    @Override
    public IAStyledTextEditor typeNew(Object _text) {
        // Returns the delegate's result, not this proxy, so later chained calls go to the resolved
        // editor directly.
        return delegate().typeNew(_text);
    }

    @Override
    public IAStyledTextEditor type(final IInteraction _key) {
        // Uses the inherited proxy behavior; the cast assumes the base returns an
        // IAStyledTextEditor.
        return (IAStyledTextEditor) super.type(_key);
    }

    @Override
    public IAStyledTextEditor focus(final IInteraction _how) {
        return (IAStyledTextEditor) super.focus(_how);
    }

    @Override
    public final String getText() {
        return delegate().getText();
    }

    @Override
    public IAStyledTextEditor changeMode(Object _mode) {
        return delegate().changeMode(_mode);
    }

    /**
     * Returns the HTML editor of the resolved component.
     */
    @Override
    public UIAHtmlEditor getImpl() {
        return delegate().getImpl();
    }

    @Override
    public void awaitAsync() {
        delegate().awaitAsync();
    }

    @Override
    @TestOnly
    public void resetModified() {
        delegate().resetModified();
    }

    @Override
    @TestOnly
    public boolean isModified() {
        return delegate().isModified();
    }
}
