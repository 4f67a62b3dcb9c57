/*
 * Button whose Swing object reports each mouse press and release to its counterpart as a "Press"
 * event, passing the listener method's name and TRUE.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UIButton;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class UIPdfButton extends UIButton {

    /**
     * Swing button built by the superclass, kept once creation ends.
     */
    private UIButton.BasicButton button;

    // =======================================================================
    @Override
    protected Object createBasicObject(Object[] arguments) {
        // The standard button is created first; the mouse listener is added on top of it.
        button = (UIButton.BasicButton)(super.createBasicObject(arguments));

        button.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // Press and release send the same event name; only the second value tells them
                // apart.
                fireEventULC("Press", "mouseReleased", new Object[] { Boolean.TRUE });
            }

            @Override
            public void mousePressed(MouseEvent e) {
                fireEventULC("Press", "mousePressed", new Object[] { Boolean.TRUE });
            }

        });

        return button;
    }

}
