/*
 * Text area created directly, not through the superclass, with a UIPdfClientListener so a typed
 * newline moves focus on.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UITextArea;


public class UIPdfTextArea extends UITextArea {

    // =======================================================================
    @Override
    protected Object createBasicObject(Object[] arguments) {
        UITextArea.BasicTextArea area = new UITextArea.BasicTextArea(this);
        UIPdfClientListener clientListener = new UIPdfClientListener(arguments);
        area.addKeyListener(clientListener);
        return area;
    }

}
