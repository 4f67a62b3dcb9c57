// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a cell whose editor the server has not sent yet (a plain text field); the table waits
 * for the real editor.
 */
public class PendingCellEditorComponent extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public PendingCellEditorComponent() {
        super(new JTextField());
    }
}
