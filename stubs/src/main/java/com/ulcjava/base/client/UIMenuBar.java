// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JMenuBar;

/**
 * The menu bar of a frame; the server adds the menus as children and puts the bar on the frame
 * (setJMenuBar).
 */
public class UIMenuBar extends UIContainer {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new JMenuBar();
    }

    public JMenuBar getBasicMenuBar() {
        return (JMenuBar) getBasicObject();
    }
}
