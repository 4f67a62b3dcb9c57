/*
 * Replays input into the HTML editor by forwarding each operation to an AbaHtmlEditorOperator,
 * which does the work inside test commands. typeNew focuses first and sends the text's toString().
 * resetModified and isModified first wait for asynchronous work, so that the modified flag is read
 * or cleared only after earlier replayed edits have been applied.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.TestOnly;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.client.uitest.function.replay.IAStyledTextEditor;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

public final class AbaHtmlEditorImpl extends ComponentImpl implements IAStyledTextEditor {

    public AbaHtmlEditorImpl(AbaHtmlEditorOperator _operator) {
        super(_operator);
    }


    @Override
    public AbaHtmlEditorOperator operator() {
        return (AbaHtmlEditorOperator)super.operator();
    }


    @Override
    public IAStyledTextEditor focus(IInteraction _how) {
        super.focus(_how);
        return this;
    }


    @Override
    public IAStyledTextEditor type(IInteraction _key) {
        super.type(_key);
        return this;
    }


    @Override
    public String getText() {
        // Reads the current content through the operator.
        return operator().getText();
    }


    @Override
    public IAStyledTextEditor typeNew(Object _text) {
        focus();
        // A null _text fails here with NullPointerException, after focus has already been moved.
        operator().typeNew(_text.toString());
        return this;
    }


    @Override
    public IAStyledTextEditor changeMode(Object _mode) {
        operator().changeMode(_mode);
        return this;
    }


    @Override
    public UIAHtmlEditor getImpl() {
        // Exposes the underlying UIAHtmlEditor for direct inspection by tests.
        return operator().getUIAHtmlEditor();
    }


    @Override
    public void awaitAsync() {
        waitForAsync();
    }
    
    
    @Override
    @TestOnly
    public void resetModified() {
        // Pending edits are drained first, so none of them is applied after the reset and marks
        // the editor modified again.
        waitForAsync();
        operator().resetModified();
    }
    
    
    @Override
    @TestOnly
    public boolean isModified() {
        // Without this wait, the flag could be read before queued edits have changed it.
        waitForAsync();
        return operator().isModified();
    }

}
