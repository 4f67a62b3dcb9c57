// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

/**
 * A proxy of a Swing button (push, toggle, menu item). A user action reports an "action" event
 * with the action command and the modifiers.
 */
public class UIAbstractButton extends UIComponent implements ActionListener {

    public AbstractButton getBasicAbstractButton() {
        return (AbstractButton) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicAbstractButton().removeActionListener(this);
        getBasicAbstractButton().addActionListener(this);
    }

    /**
     * The text of the button; the server sets it.
     */
    public void setText(String text) {
        getBasicAbstractButton().setText(text);
    }

    public String getText() {
        return getBasicAbstractButton().getText();
    }

    public void setIcon(UIIcon icon) {
        getBasicAbstractButton().setIcon(icon == null ? null : icon.getBasicIcon());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        fireActionPerformedULC(event.getActionCommand(), event.getModifiers());
    }

    /**
     * A registered key stroke of the button reports an action, as a click does.
     */
    @Override
    protected void fireKeyboardActionULC(KeyStroke keyStroke) {
        fireKeyboardActionPerformedULC();
    }

    protected void fireKeyboardActionPerformedULC() {
        fireActionPerformedULC(getBasicAbstractButton().getActionCommand(), 0);
    }
}
