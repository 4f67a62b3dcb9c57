/*
 * Key listener that, when a newline character is typed, passes focus on from the text component
 * that got the key. Its constructor arguments are ignored; the text field, text area and password
 * field classes attach it.
 */
package ch.abacus.ulc.client.preview.form;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.JTextComponent;

/**
 * A client listener capturing keyboard events
 */
public class UIPdfClientListener extends KeyAdapter implements KeyListener {

    // =======================================================================
    public UIPdfClientListener(Object[] arguments) {}

    // =======================================================================
    @Override
    public void keyTyped(KeyEvent e) {
        // The event source is cast to a text component, so the listener works only on such
        // components.
        if(e.getKeyChar()=='\n') {
            ((JTextComponent)e.getSource()).transferFocus();
        }
    }

}
