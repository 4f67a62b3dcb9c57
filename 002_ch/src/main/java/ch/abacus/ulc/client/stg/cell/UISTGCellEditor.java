package ch.abacus.ulc.client.stg.cell;

import ch.abacus.ulc.client.stg.UISTGComponentDeliveryConsumer;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGModel;
import ch.abacus.ulc.shared.stg.STGRowSchema;

import java.awt.Component;

/* Diese Klasse ist abstrakt und dient als Grundlage für alle Editoren in der STG.		*
 * Jeder Editor besitzt eine Referenz auf die STG (<b>UISTGContainer</b>) und einen		*
 * Callback, der beim Beenden des Editierens aufgerufen wird.							*/

public abstract class UISTGCellEditor {
	private UISTGContainer container;
	private STGModel model;
	private STGColumnSchema column; 
	private STGRowSchema row; 
	private UISTGCellEditingListener callback;
	private Object oldValue;

	protected UISTGCellEditor(UISTGContainer container, STGColumnSchema column) {
		
		this.container = container;
		this.model = container.getModel();
		this.column = column;
	}


	/** wird von den Subklassen aufgerufen um anzuzeigen, das der Editiervorgang
	 * beendet ist.
	 **/
    public void endEditing(Component nextComponent) {
    	endEditing(nextComponent, false);
    }
    
    public void cancelEditing() {
    	endEditing(null, true);
    }
    
    /**
     * Does nothing when no row is being edited, so a second end or cancel is harmless. The row is
     * cleared only after the callback, so the listener can still read getEditingRow.
     */
    private void endEditing(Component nextComponent, boolean cancel) {
    	if (row != null) {
    		// Renderers write their value as soon as it changes, so they skip the write-back here.
    		if (!cancel && !isRenderer())
    			setValue(true, row, getValue());
    	    callback.endCellEditing(nextComponent, cancel);
    	    row = null;
    	}
    }

    /**
     * Saves the model value for getOldValue. For real editors it also loads that value into the
     * editor without sending it to the server.
     */
    public final void startEditing( UISTGCellEditingListener callback, STGRowSchema row )
    {
       this.row = row;
       this.callback = callback;

       oldValue = model.getValueAt(row, column);
       if (!isRenderer())
    	   	setValue(false, row, oldValue);
    }


	public STGColumnSchema getColumn() {
		return column;
    }

	public STGRowSchema getEditingRow() {
		return row;
    }
	
	public UISTGContainer getContainer() {
    	return container;
    }

	public STGModel getModel() {
    	return model;
    }
	
    public boolean isEditing(){
        return row != null;
    }
    
    
    /** Gibt den Wert zurück, welcher vor dem Öffnen des Editors in der Zelle war.
     * Diese Info wird gebraucht, damit der Wert restored werden kann, wenn das
     * Editieren abgebrochen wurde.
     **/
    public Object getOldValue() {
		return oldValue;
	}
    
	public void setBold(STGRowSchema row, boolean bold) {
	}
	
	public void release() {
		container = null;
		model = null;
		column = null;
		row = null;
		callback = null;
	}

	/**
	 * The model and the server receive null as it is. Only doSetValue sees an empty string in its
	 * place, so subclasses never get null.
	 */
	public final void setValue(boolean sendToServer, STGRowSchema row, Object value) {
		model.setValueAt(row, getColumn(), value);
		doSetValue(row, value == null ? "" : value);
		if (sendToServer)
			getContainer().setValue(row, getColumn(), value);
	}
	
	public abstract void getCellEditingComponent(UISTGComponentDeliveryConsumer consumer, UISTGEditableValueCell cell);
	public abstract void getCellComponent(UISTGComponentDeliveryConsumer consumer, UISTGEditableValueCell cell);
	public abstract void doSetValue(STGRowSchema row, Object value);
	public abstract Object getValue();
	
	/** Über diese Methode wird signalisiert, das wir es nicht wirklich mit einem Editor
	 * zu tun haben, sondern mit einem Renderer. Dies ist beim <b>CheckBoxes</b>-Editor der Fall.
	 * 
	 * @return 	<b>true</b> wenn es ein Renderer ist;
	 * 			<b>false</b> wenn es ein Editor ist.
	 */
	public boolean isRenderer() {
		return false;
	}
}
