/*
 * Edits a selection column as one radio group per row. It reports itself as a renderer, so the
 * base editor neither loads the value on start nor writes it back on end. Groups are requested
 * from the container on a row's first use, cached by row schema, recolored to the basic pane
 * background and then handed to the caller; later requests get the cached group directly. A
 * selected index maps position by position onto the column's selection values.
 */
package ch.abacus.ulc.client.stg.cell;

import ch.abacus.ulc.client.stg.UISTGComponentDeliveryConsumer;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGRadioGroup;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGModel;
import ch.abacus.ulc.shared.stg.STGRowSchema;
import ch.abacus.ulc.shared.stg.STGSelectionValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

public class UISTGCellEditorCheckboxes extends UISTGCellEditor {
    private Map<STGRowSchema, UISTGRadioGroup.UISTGBasicRadioGroup> radioGroups = new HashMap<STGRowSchema, UISTGRadioGroup.UISTGBasicRadioGroup>();
    private STGSelectionValue[] selectionValues;
    private STGModel.EditorType type;

    public UISTGCellEditorCheckboxes(UISTGContainer container, STGColumnSchema column, STGModel.EditorType type) {
        super(container, column);

        selectionValues = column.getSelectionValues();
        this.type = type;
    }

    public void getCellEditingComponent(UISTGComponentDeliveryConsumer consumer, UISTGEditableValueCell cell) {
        getRadioGroup(consumer, cell);
    }

    public void getCellComponent(UISTGComponentDeliveryConsumer consumer, UISTGEditableValueCell cell) {
        getRadioGroup(consumer, cell);
    }
    
    public boolean isRenderer() {
    	return true;
    }
    
    private void getRadioGroup(final UISTGComponentDeliveryConsumer consumer, final UISTGEditableValueCell cell) {
        // Both the editing and the display path reach this method, so a row's group serves for
        // both.
        UISTGRadioGroup.UISTGBasicRadioGroup group = radioGroups.get(cell.getRowSchema());
        if (group == null) {            
            getContainer().requestEditingComponent(new UISTGComponentDeliveryConsumer() {
                public void componentDelivered(Component component) {
                    UISTGRadioGroup.UISTGBasicRadioGroup group = (UISTGRadioGroup.UISTGBasicRadioGroup)component;
                    radioGroups.put(cell.getRowSchema(), group);
                    setBackground(group, getContainer().getBasicBorderLayoutPane().getBackground());
                    consumer.componentDelivered(group);
                }
            }, type, cell.getRowSchema(), cell.getColumnSchema(), selectionValues);
        } else {
            consumer.componentDelivered(group);
        }
    }
    

    /**
     * Recurses into nested containers so every child of the group gets the same background.
     */
    private void setBackground(Container cont, Color bg) {
    	
    	cont.setBackground(bg);
    	
    	for (Component comp : cont.getComponents()) {
    		
    		if (comp instanceof Container)
    			setBackground((Container)comp, bg);
    		else
    			comp.setBackground(bg);
    	}
    }

    /**
     * Because the base class skips writes for renderers, cancel restores the old value itself,
     * updating model and group without notifying the server, before the base cancel ends editing.
     */
    public void cancelEditing() {
    	if (getEditingRow() != null) {
    		setValue(false, getEditingRow(), getOldValue());
    		getModel().setValueAt(getEditingRow(), getColumn(), getOldValue());
    	}
    	super.cancelEditing();
    }
    
    
	/**
	 * Rows without a cached group are ignored. A value with no exact selection value clears the
	 * group with index -1. Example: with values A, B, C and value B the loop selects index 1; if
	 * two entries were equal, the last one would win.
	 */
	public void doSetValue(STGRowSchema row, Object value) {
        UISTGRadioGroup.UISTGBasicRadioGroup group = radioGroups.get(row);
        if (group != null) {
            STGSelectionValue selectedValue = getColumn().getExactSelectionValue(value);
            if (selectedValue == null) {
            	group.setSelectedIndex(-1);
            } else {
	            for (int i = 0; i < selectionValues.length; i++) {
	                if (selectionValues[i].getSelectionValue().equals(selectedValue.getSelectionValue())) {
	                	group.setSelectedIndex(i);
	                }
	            }
            }
        }
    }

    /**
     * With no editing row the lookup finds no group, and an empty selection also yields null.
     */
    public Object getValue() {
        UISTGRadioGroup.UISTGBasicRadioGroup group = radioGroups.get(getEditingRow());
        if (group != null) {
        	if (group.getSelectedIndex() != -1)
        		return selectionValues[group.getSelectedIndex()].getSelectionValue();
        }
        return null;
    }
}
