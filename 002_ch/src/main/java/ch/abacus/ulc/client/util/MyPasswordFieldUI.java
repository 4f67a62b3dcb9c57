/*
 * Text field UI that renders through an EntryPasswordView bound to the editor component it was
 * built for, while taking look-and-feel defaults under the PasswordField prefix.
 */
package ch.abacus.ulc.client.util;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.Element;
import javax.swing.text.View;

public class MyPasswordFieldUI extends BasicTextFieldUI {
    private final AbstractTextFieldEditorComponent mEntryTextField;

    public MyPasswordFieldUI(AbstractTextFieldEditorComponent aEntryTextField) {
        mEntryTextField = aEntryTextField;
    }

    public static ComponentUI createUI(JComponent c) {
        // The cast throws ClassCastException for a component that is not an
        // AbstractTextFieldEditorComponent.
        return new MyPasswordFieldUI((AbstractTextFieldEditorComponent) c);
    }

    @Override
    protected String getPropertyPrefix() {
        // Makes installDefaults read PasswordField.* defaults instead of TextField.*.
        return "PasswordField";
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
    }

    @Override
    public View create(Element elem) {
        return new EntryPasswordView(elem, mEntryTextField);
    }
}
