/*
 * Radio-button menu item with capture support whose Swing object passes every accelerator through
 * UIAKeyStrokeHelper.getValidCommandKeyStroke before storing it.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIRadioButtonMenuItem;
import ch.abacus.ulc.client.util.UIAKeyStrokeHelper;

import com.ulcjava.base.client.UIRadioButtonMenuItem;

import javax.swing.KeyStroke;

public final class UIARadioButtonMenuItem extends CapturingUIRadioButtonMenuItem {

    @Override
    public Object createBasicObject( final Object[] arguments ) {
        return new UiaJRadioButtonMenuItem();
    }

    protected class UiaJRadioButtonMenuItem extends UIRadioButtonMenuItem.BasicRadioButtonMenuItem {
        public UiaJRadioButtonMenuItem() {
            super(UIARadioButtonMenuItem.this);
        }

        @Override
        public void setAccelerator( final KeyStroke keyStroke ) {
            // Whatever the helper returns for this stroke becomes the accelerator.
            super.setAccelerator(UIAKeyStrokeHelper.getValidCommandKeyStroke(keyStroke));
        }
    }
}
