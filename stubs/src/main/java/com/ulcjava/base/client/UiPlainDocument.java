// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.text.PlainDocument;

/**
 * The plain document of a text field or area, knowing its text proxy.
 */
public class UiPlainDocument extends PlainDocument {

    private static final long serialVersionUID = 1L;

    protected final UITextComponent fTextField;

    public UiPlainDocument(UITextComponent textField) {
        fTextField = textField;
    }
}
