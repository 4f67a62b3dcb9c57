// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.ButtonGroup;

/**
 * A group of toggle buttons of which one at a time is selected; the buttons join it with
 * {@link UIToggleButton#setGroup(UIButtonGroup)}.
 */
public class UIButtonGroup extends UIProxy {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new ButtonGroup();
    }

    public ButtonGroup getBasicButtonGroup() {
        return (ButtonGroup) getBasicObject();
    }
}
