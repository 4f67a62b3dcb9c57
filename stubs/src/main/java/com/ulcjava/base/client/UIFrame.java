// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * A frame; created with its title. Closing it only reports "windowClosing" to the server.
 */
public class UIFrame extends UIWindow {

    /**
     * The Swing frame.
     */
    public static class BasicFrame extends JFrame {

        private static final long serialVersionUID = 1L;

        private final UIFrame fFrame;

        public BasicFrame(UIFrame frame) {
            fFrame = frame;
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }

        public UIFrame getUIFrame() {
            return fFrame;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicFrame frame = new BasicFrame(this);
        if (arguments != null && arguments.length > 0 && arguments[0] instanceof String) {
            frame.setTitle((String) arguments[0]);
        }
        return frame;
    }

    public JFrame getBasicFrame() {
        return (JFrame) getBasicObject();
    }

    public void setMenuBar(UIMenuBar menuBar) {
        getBasicFrame().setJMenuBar(menuBar == null ? null : menuBar.getBasicMenuBar());
        getBasicFrame().revalidate();
    }

    public void setIconImage(UIIcon icon) {
        getBasicFrame().setIconImage(icon == null ? null : icon.getBasicIcon().getImage());
    }
}
