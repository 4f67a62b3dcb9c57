// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

/**
 * A toggle button; created with its text. A click updates the server's "selected" state and then
 * reports an "action" event.
 */
public class UIToggleButton extends UIAbstractButton {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        JToggleButton button = new JToggleButton();
        if (arguments != null && arguments.length > 0 && arguments[0] instanceof String) {
            button.setText((String) arguments[0]);
        }
        return button;
    }

    public JToggleButton getBasicToggleButton() {
        return (JToggleButton) getBasicObject();
    }

    public void setSelected(boolean selected) {
        getBasicToggleButton().setSelected(selected);
    }

    public boolean isSelected() {
        return getBasicToggleButton().isSelected();
    }

    /**
     * Puts the button into a group (null takes it out of its group).
     */
    public void setGroup(UIButtonGroup group) {
        ButtonModel model = getBasicToggleButton().getModel();
        if (model instanceof DefaultButtonModel && ((DefaultButtonModel) model).getGroup() != null) {
            ((DefaultButtonModel) model).getGroup().remove(getBasicToggleButton());
        }
        if (group != null) {
            group.getBasicButtonGroup().add(getBasicToggleButton());
        }
    }

    public boolean isInButtonGroup() {
        ButtonModel model = getBasicToggleButton().getModel();
        return model instanceof DefaultButtonModel && ((DefaultButtonModel) model).getGroup() != null;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        updateStateULC("selected", getBasicToggleButton().isSelected());
        super.actionPerformed(event);
    }
}
