// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A dialog; created with {title, modal, owner} (each optional, the owner a component whose window
 * owns the dialog). Closing it only reports "windowClosing" to the server. A modal dialog is shown
 * after the current request is handled, so the answer's other requests are not held up.
 */
public class UIDialog extends UIWindow {

    /**
     * The Swing dialog.
     */
    public static class BasicDialog extends JDialog {

        private static final long serialVersionUID = 1L;

        private final UIDialog fDialog;

        public BasicDialog(UIDialog dialog) {
            this(dialog, null);
        }

        public BasicDialog(UIDialog dialog, Window owner) {
            super(owner);
            fDialog = dialog;
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }

        public UIDialog getUIDialog() {
            return fDialog;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        Window owner = null;
        if (arguments != null && arguments.length > 2 && arguments[2] instanceof UIComponent) {
            Component c = ((UIComponent) arguments[2]).getBasicComponent();
            owner = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
        }
        BasicDialog dialog = new BasicDialog(this, owner);
        if (arguments != null && arguments.length > 0 && arguments[0] instanceof String) {
            dialog.setTitle((String) arguments[0]);
        }
        if (arguments != null && arguments.length > 1 && arguments[1] instanceof Boolean) {
            dialog.setModal((Boolean) arguments[1]);
        }
        return dialog;
    }

    public JDialog getBasicDialog() {
        return (JDialog) getBasicObject();
    }

    @Override
    protected void show() {
        if (getBasicDialog().isModal()) {
            SwingUtilities.invokeLater(super::show);
        } else {
            super.show();
        }
    }
}
