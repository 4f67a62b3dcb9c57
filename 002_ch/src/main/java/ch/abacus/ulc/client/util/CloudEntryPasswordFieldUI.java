/*
 * Swing UI delegate for an entry text field that keeps the cloud text field behaviour but reads
 * its UI defaults under the PasswordField prefix. It builds each text view as an EntryPasswordView
 * tied to the editor component it was created for. The static createUI is the factory form Swing
 * looks up for a UI delegate.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.cloud.CloudTextFieldUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Password field UI for entry text fields which renders its content with an EntryPasswordView.
 */
public class CloudEntryPasswordFieldUI extends CloudTextFieldUI {

    private final AbstractTextFieldEditorComponent mEntryTextField;

    //////////////////////////////////////////// Constructor ////////////////////////////////////////

    public CloudEntryPasswordFieldUI(AbstractTextFieldEditorComponent entryTextField) {
        super(entryTextField);
        mEntryTextField = entryTextField;
    }


    /////////////////////////////////////// Static Methods //////////////////////////////////////////

    public static ComponentUI createUI(JComponent c) {
        // The cast means this factory works only for AbstractTextFieldEditorComponent instances;
        // any other component throws ClassCastException.
        return new CloudEntryPasswordFieldUI((AbstractTextFieldEditorComponent) c);
    }


    //////////////////////////////////////////// Overrides //////////////////////////////////////////

    @Override
    protected String getPropertyPrefix() {
        // The text UI uses this prefix to build its UI default keys, so password field settings
        // apply instead of text field ones.
        return "PasswordField";
    }


    @Override
    protected void installDefaults() {
        super.installDefaults();
    }


    //////////////////////////////////////// Implementation Methods //////////////////////////////////

    /**
     * Returns an EntryPasswordView for the password field.
     */
    @Override
    public View create(Element elem) {
        // The editor component is handed to every view so that rendering can consult it.
        return new EntryPasswordView(elem, mEntryTextField);
    }
}
