// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * A combo box whose model is a {@link UIComboBoxModelAdapter} the server sets; a selection the
 * user makes reports an "action" event (the adapter sends the selection itself; the text typed in
 * an editable box goes as the "selectedItem" state).
 */
public class UIComboBox extends UIComponent implements ActionListener {

    /**
     * The Swing combo box.
     */
    public static class BasicComboBox extends JComboBox<Object> {

        private static final long serialVersionUID = 1L;

        private final UIComboBox fComboBox;

        public BasicComboBox(UIComboBox comboBox) {
            fComboBox = comboBox;
        }

        public UIComboBox getUIComboBox() {
            return fComboBox;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicComboBox(this);
    }

    public BasicComboBox getBasicComboBox() {
        return (BasicComboBox) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicComboBox().removeActionListener(this);
        getBasicComboBox().addActionListener(this);
    }

    public void setModel(UIComboBoxModelAdapter model) {
        getBasicComboBox().setModel(model);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (isHandlingServerRequest()) {
            return;
        }
        BasicComboBox box = getBasicComboBox();
        if (box.isEditable() || !(box.getModel() instanceof UIComboBoxModelAdapter)) {
            // what the adapter can't send (a typed text, the item of another model) goes before the action
            updateStateULC("selectedItem", box.getSelectedItem());
        }
        fireActionPerformedULC(event.getActionCommand(), event.getModifiers());
    }
}
