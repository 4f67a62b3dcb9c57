/*
 * List whose Swing object reports each mouse press and release to its counterpart as a "Press"
 * event, passing the listener method's name and TRUE.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UIList;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class UIPdfList extends UIList {

    /**
     * Holds the Swing list, despite its name.
     */
    private UIList.BasicList button;

    // =======================================================================
    @Override
    protected Object createBasicObject(Object[] arguments) {
        // The standard list is created first; the mouse listener is added on top of it.
        button = (UIList.BasicList)(super.createBasicObject(arguments));

        button.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // Press and release send the same event name; the second value names which one
                // happened.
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
