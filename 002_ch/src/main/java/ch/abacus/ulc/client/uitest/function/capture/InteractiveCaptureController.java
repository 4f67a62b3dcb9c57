/*
 * Shows a small Swing frame during recording where the user types comment text, which is passed to
 * the capturer as recorded source lines. open keeps the capturer and builds the frame only when
 * none exists; later calls just show the same frame again. close disposes the frame and clears the
 * field, so the next open builds a fresh frame with the capturer it is given.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.InteractionFrame;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

public class InteractiveCaptureController implements IScriptCaptureController {

    @Override
    public final void open(IScriptCapturer _capturer) {
        // While a frame exists, a repeated open keeps the earlier capturer and only makes the
        // frame visible.
        if( null == controls ) {
            capturer = _capturer;
            controls = new InteractionFrame();
            controls.setTitle("AbaMovie Capture Controls (F12)");
            setupControls();
            controls.pack();
        }
        controls.setVisible(true);
    }


    /**
     * add layout and components to {@link #controls} frame
     */
    protected void setupControls() {
        final JTextArea comment = new JTextArea(4, 50);
        comment.setFont(Font.decode("monospaced"));
        final Action addCommentAction = new AbstractAction("Add Comment") {
            @Override
            public void actionPerformed(ActionEvent _e) {
                final String text = comment.getText();
                // Each line becomes its own recorded line, e.g. "a\nb" yields "  $(); // a" then "
                // $(); // b".
                final String[] lines = text.split("\n");
                for (String line : lines) {
                    capturer.recordSourceLine("  $(); // " + line);
                }
                comment.setText("");
                // Only an event coming from the text area itself (Ctrl+Enter) hides the frame; any
                // other source leaves it open.
                if (_e.getSource() == comment) {
                    controls.setVisible(false);
                }
            }
        };
        // A child of the default keymap keeps the normal editing keys while adding the Ctrl+Enter
        // binding.
        final Keymap map = JTextComponent.addKeymap(null, JTextComponent.getKeymap(JTextComponent.DEFAULT_KEYMAP));
        map.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK), addCommentAction);
        comment.setKeymap(map);

        controls.addToLine(comment);
        controls.addButton(addCommentAction, Color.YELLOW);
    }

    @Override
    public final void close() {
        if( null != controls )
            controls.dispose();
        // Set to null so the next open builds a new frame and takes the new capturer.
        controls = null;
    }



    /**
     * Assigned only by open when it builds a frame; the add-comment action records through it.
     */
    protected IScriptCapturer    capturer;
    protected InteractionFrame   controls;
}
