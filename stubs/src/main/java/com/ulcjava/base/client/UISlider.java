// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JSlider;

/**
 * A slider; the server sets its range and value, a value the user sets updates the server's
 * "value" state once the knob is released.
 */
public class UISlider extends UIComponent {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new JSlider();
    }

    public JSlider getBasicSlider() {
        return (JSlider) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        JSlider slider = getBasicSlider();
        slider.addChangeListener(e -> {
            if (!slider.getValueIsAdjusting() && !isHandlingServerRequest()) {
                updateStateULC("value", slider.getValue());
            }
        });
    }
}
