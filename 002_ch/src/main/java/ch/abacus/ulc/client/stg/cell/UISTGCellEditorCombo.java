/*
 * Edits a column through a shared, non-editable combo box that the constructor requests once from
 * the container. Until the box arrives, callers of getCellEditingComponent and pending value
 * updates are queued in consumers and run on delivery. A user pick is stored in value as the
 * matching STGSelectionValue and unwrapped by getValue. doSetValue clears that pick and selects
 * the matching index with a guard set, so its own action event is not taken for a user choice.
 * getDisplayText turns a cell value into the selection's display name.
 */
package ch.abacus.ulc.client.stg.cell;

import ch.abacus.ulc.client.stg.UISTGComboBox;
import ch.abacus.ulc.client.stg.UISTGComponentDeliveryConsumer;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.shared.serialization.AbaULCObject;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGModel;
import ch.abacus.ulc.shared.stg.STGRowSchema;
import ch.abacus.ulc.shared.stg.STGSelectionValue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class UISTGCellEditorCombo extends UISTGCellEditorLabel {
    private final static String DISPLAYTEXT_NOT_EXACT = "........";
    private UISTGComboBox.UISTGBasicComboBox comboBox;
    private boolean breakSetValueRecursion = false;
    private List<UISTGComponentDeliveryConsumer> consumers = new ArrayList<UISTGComponentDeliveryConsumer>();
    private Object value;

    public UISTGCellEditorCombo(UISTGContainer container, STGColumnSchema column) {

        super(container, column);
        
        container.requestEditingComponent(
            new UISTGComponentDeliveryConsumer() {
                public void componentDelivered(Component component) {
                    comboBox = (UISTGComboBox.UISTGBasicComboBox)component;
                    comboBox.setEditable(false);
                    comboBox.addActionListener(
                        new ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                // Skips events raised while doSetValue selects an index, events
                                // with nothing selected, and events outside an active edit.
                                if (breakSetValueRecursion || comboBox.getSelectedIndex() == -1 || getEditingRow() == null) return;
                                // The pick is matched by display name, so the first selection
                                // value with that name wins.
                                String selectedDisplayName = (String)comboBox.getSelectedItem();
                                for (STGSelectionValue selectionValue : comboBox.getSelectionValues()) {
                                    if (selectedDisplayName.equals(selectionValue.getDisplayName())) {
                                        value = selectionValue;
                                        return;
                                    }
                                }
                            }
                        }
                    );
                    // Every consumer queued before delivery, including value updates from
                    // doSetValue, runs here in the order it was added.
                    for (UISTGComponentDeliveryConsumer consumer : consumers) {
                        consumer.componentDelivered(component);
                    }
                }
            },
            STGModel.EditorType.Combo, null, column, column.getSelectionValues()
        );

    }

    public void getCellEditingComponent(UISTGComponentDeliveryConsumer consumer, UISTGEditableValueCell cell) {
        if (comboBox != null) {
            consumer.componentDelivered(comboBox);
        } else {
            consumers.add(consumer);
        }
    }

    
    public Object getValue() {
        Object modelValue = value;
        if (value instanceof STGSelectionValue) {
            modelValue = ((STGSelectionValue)value).getSelectionValue();
        }
        // With no pick since the last doSetValue, value is null and the superclass result is
        // returned instead.
        return modelValue == null ? super.getValue() : modelValue;
    }
    
    public void doSetValue(STGRowSchema row, final Object value) {
        super.doSetValue(row, value);
        UISTGComponentDeliveryConsumer callback = 
            new UISTGComponentDeliveryConsumer() {
                public void componentDelivered(Component component) {
                    // Clearing the pick first makes getValue fall back to the superclass until the
                    // user chooses again.
                    UISTGCellEditorCombo.this.value = null;
                    int selection = -1;
                    if (value != null) {
                        // An AbaULCObject is compared by its inner value. Example: with selection
                        // values 1, 2, 3 and a wrapped 2 the box selects index 1; a null or
                        // unmatched value selects -1.
                        Object compareValue = value; 
                        if (value instanceof AbaULCObject)
                            compareValue = ((AbaULCObject)value).getValue();
                        for (int i = 0; i < comboBox.getSelectionValues().length; i++) {
                            STGSelectionValue val = comboBox.getSelectionValues()[i];
                            if (val.getSelectionValue().equals(compareValue)) {
                                selection = i;
                                break;
                            }
                        }
                    }
    
                    // Setting the guard makes the action listener return at once, so the
                    // programmatic selection is not stored as a user pick.
                    breakSetValueRecursion = true;
                    comboBox.setSelectedIndex(selection);
                    breakSetValueRecursion = false;
                }
            };
        if (comboBox != null) {
            callback.componentDelivered(comboBox);
        } else {
            consumers.add(callback);
        }
    }

    
    /**
     * Tries an exact selection value first, then the nearest lower one; if both are null the
     * dotted placeholder is shown, and an empty display name becomes a single space.
     */
    protected String getDisplayText(STGColumnSchema column, Object cellValue) {
        String text = DISPLAYTEXT_NOT_EXACT;
        STGSelectionValue val;
        
        if (cellValue instanceof STGSelectionValue) {
        	val = (STGSelectionValue)cellValue;
        } else {
        	val = getColumn().getExactSelectionValue(cellValue);
        }
        
        if (val == null)
        	val = getColumn().getNearestLowerSelectionValue(cellValue);
        
        if (val != null)
            text = val.getDisplayName();
        if (text.equals(""))
             text = " ";

        return text;
    }
}
