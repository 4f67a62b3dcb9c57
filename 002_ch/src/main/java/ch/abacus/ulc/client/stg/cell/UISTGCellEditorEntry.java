/*
 * Edits a column with one entry panel that the constructor requests from the container. Requests
 * made before the panel arrives are queued, served on delivery and then cleared. doSetValue lets
 * the superclass update its part, then, once the panel exists, clears the entry or sets the value
 * and pushes it to the entry model. getValue reads the panel's editor component, so it needs the
 * panel to have been delivered.
 */
package ch.abacus.ulc.client.stg.cell;

import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.stg.UISTGComponentDeliveryConsumer;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGModel;
import ch.abacus.ulc.shared.stg.STGRowSchema;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class UISTGCellEditorEntry extends UISTGCellEditorLabel {
    private EntryPanel entry;
    private List<UISTGComponentDeliveryConsumer> consumers = new ArrayList<UISTGComponentDeliveryConsumer>();

    public UISTGCellEditorEntry(UISTGContainer container, STGColumnSchema column) {
        super(container, column);

        container.requestEditingComponent(
            new UISTGComponentDeliveryConsumer() {
                public void componentDelivered(Component component) {
                    entry = (EntryPanel)component;
                    for (UISTGComponentDeliveryConsumer consumer : consumers) {
                        consumer.componentDelivered(entry);
                    }
                    consumers.clear();
                }
            },
            STGModel.EditorType.Entry,
            null, column, null
        );
    }

    public void getCellEditingComponent(UISTGComponentDeliveryConsumer consumer, UISTGEditableValueCell cell) {
        if (entry != null) {
            consumer.componentDelivered(entry);
        } else {
            consumers.add(consumer);
        }
    }

    public void doSetValue(STGRowSchema row, final Object value) {
        super.doSetValue(row, value);
        // The null cell is harmless, since getCellEditingComponent only delivers or queues the
        // consumer.
        getCellEditingComponent(
            new UISTGComponentDeliveryConsumer() {
                public void componentDelivered(Component component) {
                    // The base setValue turns null into an empty string, so a null value also
                    // clears the entry.
                    if ("".equals(value)) {
                        entry.getEntry().clearContent();
                    } else {
                        entry.getEntry().setEntryValue(value);
                    }
                    entry.getEntry().updateToModel();
                }
            }, 
            null
        );
    }

    public Object getValue() {
        return entry.getEditorComponent().getValue();
    }
}
