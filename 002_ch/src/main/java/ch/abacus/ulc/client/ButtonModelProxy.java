/*
 * Wraps a Swing ButtonModel and forwards every call to it unchanged, except for the pressed state.
 * setPressed keeps its own flag and passes it to the wrapped model only while the component holds
 * focus or cannot take focus. isPressed reports either flag, and resynchronizePressed later pushes
 * the remembered flag into the model. The model and component are fixed at construction.
 */
package ch.abacus.ulc.client;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeListener;

public class ButtonModelProxy implements IButtonModelProxy{

    private final ButtonModel mProxy;
    private final Component mComponent;
    /**
     * Pressed state as last requested through setPressed; it differs from the wrapped model's flag
     * while a request is held back.
     */
    private boolean mPressed;

    public ButtonModelProxy(ButtonModel proxy, Component component) {
        mProxy = proxy;
        mComponent = component;
    }

    @Override
    public void addActionListener(ActionListener l) {
        mProxy.addActionListener(l);
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        mProxy.addChangeListener(l);
    }

    @Override
    public void addItemListener(ItemListener l) {
        mProxy.addItemListener(l);
    }

    @Override
    public String getActionCommand() {
        return mProxy.getActionCommand();
    }

    @Override
    public int getMnemonic() {
        return mProxy.getMnemonic();
    }

    @Override
    public boolean isArmed() {
        return mProxy.isArmed();
    }

    @Override
    public boolean isEnabled() {
        return mProxy.isEnabled();
    }

    @Override
    public boolean isPressed() {
        // True if either the wrapped model or the remembered request is pressed, so a press that
        // was held back still reads as pressed.
        return mProxy.isPressed() || mPressed;
    }

    @Override
    public void resynchronizePressed() {
        // Example: setPressed(true) while another component owns focus leaves the model unpressed;
        // once this component has focus, this check sees false != true and repeats
        // setPressed(true), which now reaches the model. If the focus condition still fails,
        // nothing changes.
        if (mProxy.isPressed() != mPressed) {
            setPressed(mPressed);
        }
    }

    public boolean isModelPressed() {
        return mPressed;
    }

    @Override
    public boolean isRollover() {
        return mProxy.isRollover();
    }

    @Override
    public boolean isSelected() {
        return mProxy.isSelected();
    }

    @Override
    public void removeActionListener(ActionListener l) {
        mProxy.removeActionListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        mProxy.removeChangeListener(l);
    }

    @Override
    public void removeItemListener(ItemListener l) {
        mProxy.removeItemListener(l);
    }

    @Override
    public void setActionCommand(String s) {
        mProxy.setActionCommand(s);
    }

    @Override
    public void setArmed(boolean b) {
        mProxy.setArmed(b);
    }

    @Override
    public void setEnabled(boolean b) {
        mProxy.setEnabled(b);
    }

    @Override
    public void setGroup(ButtonGroup group) {
        mProxy.setGroup(group);
    }

    @Override
    public void setMnemonic(int key) {
        mProxy.setMnemonic(key);
    }

    @Override
    public void setPressed(boolean b) {
        mPressed = b;
        // The flag is stored in every case; the model only follows when the focus owner found for
        // the component is the component itself, or when it is not focusable.
        if(Utilities.getFocusOwner(mComponent) == mComponent || !mComponent.isFocusable()) {
            mProxy.setPressed(b);
        }
    }

    @Override
    public void setRollover(boolean b) {
        mProxy.setRollover(b);
    }

    @Override
    public void setSelected(boolean b) {
        mProxy.setSelected(b);
    }

    @Override
    public Object[] getSelectedObjects() {
        return mProxy.getSelectedObjects();
    }

    public ButtonModel getProxy() {
        return mProxy;
    }

    public Component getComponent() {
        return mComponent;
    }
}
