/*
 * Base for property editors that show a fixed list of values in a ListEditorComboBox. initialized
 * builds the combo box, its renderer and an EditorDelegate that forwards value calls back to this
 * editor. Subclasses supply the items, the index lookup and the renderer. The model is a
 * ComboboxConstantModel that is built at once unless lazy initialisation was requested, and is
 * rebuilt later by prepareModel or setSorting.
 */
package ch.abacus.ulc.client.pi.display.editor.list;

import ch.abacus.ulc.client.pi.display.editor.BaseEditor;
import ch.abacus.ulc.client.pi.display.editor.EditorDelegate;
import ch.abacus.ulc.client.pi.display.editor.EditorValueAccessor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

public abstract class AbstractListEditor extends BaseEditor implements EditorValueAccessor {
	protected ListEditorComboBox comboBox;
	protected ComboboxConstantModel model;
	/**
	 * When true, initialized builds no model, so prepareModel or setSorting must run before the
	 * list can show items.
	 */
	protected AtomicBoolean lazyInitialisation;
	private AtomicBoolean bRecordMode = new AtomicBoolean(true);
	private AtomicBoolean bSorting = new AtomicBoolean(true);
	private AtomicBoolean bEditableList = new AtomicBoolean(false);
	
	public abstract List getItemList(); 
	public abstract int indexOf(Object value);
	public abstract ListCellRenderer getListCellRenderer();
	public void reformatValue(Object value) {}
	
	public AbstractListEditor(boolean lazyInitialisation) {
		super();
		this.lazyInitialisation = new AtomicBoolean(lazyInitialisation);
	}
	
	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			MouseEvent e = (MouseEvent)anEvent;
			// Only a triple click or more selects the cell; non-mouse events always do.
			return e.getClickCount() > 2;
		}
		return true;
	}
	
	@Override
	public void initialized() {
		comboBox = new ListEditorComboBox();
		comboBox.setRenderer(getListCellRenderer());
		
		delegate = new EditorDelegate(this) {
			@Override
			public Object getValue() {
				return AbstractListEditor.this.getValue();
			}
			
			@Override
			public void setValue(Object value) {
				AbstractListEditor.this.setValue(value);
			}
			
			@Override
			public void initializeValue(Object value) {
				// Record mode is switched off while the value and selection are set and back on
				// afterwards, so isRecordMode reports false only during this initialisation.
				AbstractListEditor.this.setRecordMode(false);
				AbstractListEditor.this.setValue(value);
				AbstractListEditor.this.comboBox.setSelectedItem(value);
				AbstractListEditor.this.setRecordMode(true);
			}
			
			@Override
			public boolean shouldSelectCell(EventObject anEvent) {
				if (anEvent instanceof MouseEvent) {
					MouseEvent e = (MouseEvent)anEvent;
					// Any mouse event except a drag selects the cell.
					return e.getID() != MouseEvent.MOUSE_DRAGGED;
				}
				return true;
			}
		};
		
		if (!lazyInitialisation.get()) {
			model = new ComboboxConstantModel(getItemList(),new AtomicBoolean(true));
			comboBox.setModel(model);
		}
		comboBox.setDelegate(delegate);
		comboBox.addActionListener(delegate);
		initialize(comboBox);
	}


	@Override
	public void clearEditor() {
		Component comp = comboBox.getEditor().getEditorComponent();
		if (comp instanceof JTextField) {
			((JTextField)comp).setText( "" );
		}
		else {
			// Without a text editor the original value is restored both as the selection and as
			// the editor item.
			comboBox.setSelectedItem( getOriginalValue() );
			comboBox.getEditor().setItem( getOriginalValue() );
		}
	}
	

	
	public Object reverseConstant(Object value) {
		return value;
	}

	
	@Override
	public void setOriginalValue(Object value) {
		// Strings go through reverseConstant only once a model exists; the value must be non-null
		// because toString is called on it.
		if (value instanceof String && model != null) {
			value = reverseConstant(value);
		}
		super.setOriginalValue(value);
		comboBox.setSelectedItem(value.toString());
		Component comp = comboBox.getEditor().getEditorComponent();
		if (comp instanceof JTextField) {
			((JTextField)comp).setText( value.toString() );
		}
	}
	
	@Override
	public Object getValue() {
		Object obj = comboBox.getSelectedItem();
		// An empty selection falls back to the original value.
		if(obj == null) {
			return getOriginalValue();
		}
		return comboBox.getSelectedItem();
	}
	
	@Override
	public void setValue(Object value) {
		if (value == null) {
			// Null clears the selection; an unknown value also does, because indexOf returns -1
			// for it.
			comboBox.setSelectedIndex(-1);
		}
		else {
	 		int iCurrentSelection = comboBox.getSelectedIndex();
			int iSelection = indexOf(value);
			// The index is set only when it differs, so selecting the current item again fires no
			// change on the combo box.
			if( iCurrentSelection != iSelection ){
				comboBox.setSelectedIndex(iSelection);
			}
		}
		// modify runs on every call, even when the selection did not change.
		modify();
	}


	@Override
	public boolean isRecordMode() {
		return bRecordMode.get();
	}
	@Override
	public void setRecordMode(boolean bRecordMode) {
		// The null check lets this method run even before the field has been created.
		if (this.bRecordMode != null) {
			this.bRecordMode.set(bRecordMode);
		}
		else {
			this.bRecordMode = new AtomicBoolean(bRecordMode);
		}
	}



	public void setSorting(AtomicBoolean bSortItems) {
		if (bSorting != null) {
			// The model is rebuilt only when the flag actually changes; passing the current
			// setting keeps the existing model.
			if (bSorting.get() != bSortItems.get()) {
				bSorting.set(bSortItems.get());
				model = new ComboboxConstantModel(getItemList(),bSortItems);
				comboBox.setModel(model);
			}
		}
		else {
			bSorting = new AtomicBoolean(bSortItems.get());
			model = new ComboboxConstantModel(getItemList(),bSorting);
			comboBox.setModel(model);
		}
		
	}

	
	public void prepareModel(){
		// Always builds a new model from the current item list and sorting flag, dropping the
		// previous model.
		model = new ComboboxConstantModel(getItemList(),bSorting);
		comboBox.setModel(model);
	}
	
	public void prepareIconList(){
	}
	
	public void setEditableList(boolean bEditable) {
		// The delegate is reassigned and editability changes only when the requested setting
		// differs from the stored one.
		if (bEditableList.get() != bEditable)  {
			bEditableList = new AtomicBoolean(bEditable);
			comboBox.setDelegate(delegate);
			comboBox.setEditable(bEditable);
		}
	}
}
