/*
 * Replays input into an HTML editor variant that supports only focusing, typing keys and replacing
 * the content. typeNew focuses the editor, then on the AWT thread makes a ULC-side "replayUser"
 * call with the text as its only argument. Focus also counts as held when the focus owner is
 * nested anywhere inside the editor component. The remaining operations, including changeMode,
 * throw UnsupportedOperationException, so tests must not call them on this variant.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.TestOnly;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.client.uitest.function.replay.IAStyledTextEditor;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Component;
import java.awt.Container;

import javax.annotation.Nonnull;

final class AbaHtmlEditorCKImpl extends ComponentImpl implements IAStyledTextEditor {

    AbaHtmlEditorCKImpl(@Nonnull ULCComponentOperator _operator) {
        super(_operator);
    }


    @Override
    public IAStyledTextEditor focus(IInteraction _how) {
        // Delegates to the shared focusing logic but returns this narrower type so calls can be
        // chained.
        super.focus(_how);
        return this;
    }


    @Override
    public IAStyledTextEditor type(IInteraction _key) {
        super.type(_key);
        return this;
    }


    @Override
    public @Nonnull IAStyledTextEditor typeNew(final @Nonnull Object _text) {
        // The editor is focused before the content is sent, so the replayed input arrives in a
        // focused editor.
        focus();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override protected void proceed() throws Throwable {
                // The ULC call is made on the AWT thread inside a test command, which serialises
                // it with the other replayed steps.
                AbaOperatorUtil.awt(new Runnable() {
                    @Override public void run() {
                        ((ULCComponentOperator)operator()).getUIComponent()
                            .invokeULC(1, "replayUser", new Object[] {_text});
                    }
                });
            }
        });
        return this;
    }
    
    
    @Override
    public @Nonnull IAStyledTextEditor changeMode(Object _mode) {
        // Mode switching is not available for this editor; a caller that needs it must use the
        // other HTML editor implementation.
        throw new UnsupportedOperationException();
    }


    @Override
    protected final boolean considerFocusedIfFocusIs(Component _focusedComp, Component _ownComp) {
        // The base rule is checked first; only when it rejects the focused component is the
        // component tree searched.
        if (super.considerFocusedIfFocusIs(_focusedComp, _ownComp)) {
            return true;
        }
        // The cast requires the own component to be a Container. isAncestorOf is true for a child
        // at any depth, so focus inside a nested part of the editor counts as focus on the editor.
        return ((Container)_ownComp).isAncestorOf(_focusedComp);
    }
    
    
    /***********************************
     * unsupported operations follow
     ***********************************/
    
    @Override
    public UIAHtmlEditor getImpl() {
        throw new UnsupportedOperationException();
    }


    @Override
    public void awaitAsync() {
        throw new UnsupportedOperationException();
    }


    @Override
    public String getText() {
        throw new UnsupportedOperationException();
    }


    @Override
    @TestOnly
    public void resetModified() {
        throw new UnsupportedOperationException();
    }


    @Override
    @TestOnly
    public boolean isModified() {
        throw new UnsupportedOperationException();
    }

}
