/*
 * A client-side HTML pane that reports where the user clicks, so the server can place its line
 * location. After the superclass initializes its state, two listeners are attached to the Swing
 * editor pane. The key listener keeps the Shift and Ctrl flags current. The mouse listener turns
 * each left-button click into a caret-position report that carries the click count and those
 * flags. Every report is first recorded by the script capturer and then sent to the server as
 * setLineLocation. Replay goes through the same send path.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import com.ulcjava.base.client.UIHtmlPane;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JEditorPane;

public class UIAFontStylePane extends UIHtmlPane {
    /**
     * Set from the event on every key press and release, and read when a click is reported; a
     * click with no earlier key event reports false.
     */
    private boolean mIsShiftDown = false;
    private boolean mIsControlDown = false;

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicFontStylePane();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // The listeners need the basic pane from createBasicObject, so they are attached only
        // after the superclass has finished initializing.
        initializeListeners();
    }

    protected void initializeListeners() {
        JEditorPane basicLabel = getBasicHtmlPane();
        // With no basic pane, no listener is attached and no location is ever reported.
        if (basicLabel != null) {
            basicLabel.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        // First mouse button pressed
                        // Retrieve number of clicks to be able to distinguish
                        // between 'click' and 'doubleclick'
                        UIAFontStylePane.this.handleLineSelection(e.getClickCount());
                    }
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }

                @Override
                public void mousePressed(MouseEvent e) {
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                }
            });
            basicLabel.addKeyListener(new KeyListener() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // Copying both modifiers on press and on release keeps the flags in step; for
                    // example, releasing Shift leaves mIsShiftDown false.
                    UIAFontStylePane.this.mIsControlDown = e.isControlDown();
                    UIAFontStylePane.this.mIsShiftDown = e.isShiftDown();
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    UIAFontStylePane.this.mIsControlDown = e.isControlDown();
                    UIAFontStylePane.this.mIsShiftDown = e.isShiftDown();
                }

                @Override
                public void keyTyped(KeyEvent e) {
                }

            });
        }
    }

    private void sendLocationInfo(int advanceMode, int currentCaretPos, int clickCount,
            boolean isShiftDown, boolean isControlDown) {
        Object[] params = new Object[] { advanceMode, currentCaretPos, clickCount, isShiftDown,
                isControlDown };
        // The capture is recorded before the server call, so a recorded script holds exactly the
        // arguments that were sent.
        AbaScriptCapturer.capturer(getSession()).abaFontStylePane(this)
                .locationInfoChanging(advanceMode, currentCaretPos, clickCount, isShiftDown,
                        isControlDown);
        invokeULC("setLineLocation", params);
    }

    @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbaFontStylePaneImpl")
    public void replaySendLocationInfo(int advanceMode, int currentCaretPos, int clickCount,
            boolean isShiftDown, boolean isControlDown) {
        sendLocationInfo(advanceMode, currentCaretPos, clickCount, isShiftDown, isControlDown);
    }

    public void setCaretPosition(int caretPos) {
        // Negative positions are dropped rather than passed on, because
        // JEditorPane.setCaretPosition rejects them with IllegalArgumentException.
        if (caretPos < 0) {
            return;
        }
        JEditorPane basicLabel = getBasicHtmlPane();
        if (basicLabel != null) {
            basicLabel.setCaretPosition(caretPos);
        }
    }

    private void handleLineSelection(int clickCount) {
        JEditorPane basicLabel = getBasicHtmlPane();
        if (basicLabel != null) {
            int caretPos = basicLabel.getCaretPosition();
            // Clicks always send advance mode 0; for example, a double click at offset 12 with
            // Shift held sends (0, 12, 2, true, false).
            sendLocationInfo(0, caretPos, clickCount, mIsShiftDown, mIsControlDown);
        }
    }

    public final class BasicFontStylePane extends BasicHtmlPane {
        BasicFontStylePane() {
            // Ties the Swing pane to its enclosing UI proxy.
            super(UIAFontStylePane.this);
        }
    }
}
