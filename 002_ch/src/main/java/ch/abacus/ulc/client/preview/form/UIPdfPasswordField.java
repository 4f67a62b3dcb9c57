/*
 * Password field created directly, not through the superclass, with a UIPdfClientListener so a
 * typed newline moves focus on.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UIPasswordField;


public class UIPdfPasswordField extends UIPasswordField {

    // =======================================================================
    @Override
    protected Object createBasicObject(Object[] arguments) {
        UIPasswordField.BasicPasswordField area = new UIPasswordField.BasicPasswordField(this);
        UIPdfClientListener clientListener = new UIPdfClientListener(arguments);
        area.addKeyListener(clientListener);
        return area;
    }

}
