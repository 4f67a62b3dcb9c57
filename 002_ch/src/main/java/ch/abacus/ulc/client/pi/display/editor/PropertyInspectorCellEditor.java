/*
 * Lets a Swing table edit property rows by handing each cell to the editor that belongs to its
 * property. getTableCellEditorComponent chooses that editor, stores it in currentEditor,
 * configures it from the property and returns its component. The other methods forward stop,
 * cancel, value, selection and listener calls to whichever editor was chosen last. Properties
 * without an editor get an empty label instead of an editing component.
 */
package ch.abacus.ulc.client.pi.display.editor;

import ch.abacus.ulc.client.pi.core.PropertyValueEditorInterface;
import ch.abacus.ulc.client.pi.display.DisplayProperty;
import ch.abacus.ulc.client.pi.display.editor.list.DynamicListEditor;
import ch.abacus.ulc.client.pi.display.editor.simple.DecimalSingleItemEditor;

import java.awt.Component;
import java.awt.Font;
import java.util.EventObject;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class PropertyInspectorCellEditor extends AbstractCellEditor implements TableCellEditor {
	/**
	 * Replaced on every getTableCellEditorComponent call; null before the first call and whenever
	 * the edited property has no editor.
	 */
	private PropertyValueEditorInterface currentEditor;
	private JLabel label = new JLabel();

	
	@Override
	public void cancelCellEditing() {
		// The editor is cancelled first, then super notifies the listeners held by this class as
		// well.
		if(currentEditor != null) {
			currentEditor.cancelCellEditing();
		}
		super.cancelCellEditing();
	}

	@Override
	public boolean stopCellEditing() {
		// With an editor present, only the editor's result decides and super is skipped; listeners
		// added while that editor was current were also registered on it by addCellEditorListener.
		if(currentEditor != null) {
			return currentEditor.stopCellEditing();
		}
		return super.stopCellEditing();
	}

	public PropertyValueEditorInterface getCurrentEditor() {
		return currentEditor;
	}

	@Override
	public Object getCellEditorValue() {
		return currentEditor.getCellEditorValue();
	}
	
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// Any event starts editing, including a single click or a key press.
		return true;
	}
	
	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return currentEditor.shouldSelectCell(anEvent);
	}
	
	@Override
	public void	addCellEditorListener(CellEditorListener l) {
		super.addCellEditorListener(l);
		// A listener added while no editor is current is kept only in this class's own list.
		if(currentEditor != null) {
			currentEditor.addCellEditorListener(l);
		}
	}
	
	@Override
	public void	removeCellEditorListener(CellEditorListener l) {
		super.removeCellEditorListener(l);
		if(currentEditor != null) {
			currentEditor.removeCellEditorListener(l);
		}
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The edited row becomes the only selected row before the editor is built.
		table.getSelectionModel().setSelectionInterval(row, row);
		// value is - for the scope of this editor - a DisplayProperty
		DisplayProperty property = (DisplayProperty) value;
		currentEditor = property.getProperty().getEditor();
		if (currentEditor == null) {
			// Without an editor the cell shows an empty label rather than failing.
			return label;
		}
		if (currentEditor instanceof DynamicListEditor) {
			((DynamicListEditor)currentEditor).setProvider(property.getProperty().getProvider());
			((DynamicListEditor)currentEditor).setStringConstantGroup(property.getProperty().getConstantClassName());
			((DynamicListEditor)currentEditor).prepareModel();
			((DynamicListEditor)currentEditor).prepareIconList();
			// Whatever reverseConstant returns replaces the value passed on to the editor's own
			// getTableCellEditorComponent.
			value = ((DynamicListEditor)currentEditor).reverseConstant(value);
		}
		
		Component c=currentEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
		
		// The read-only flags are applied only after the editor has built its component for this
		// cell.
		currentEditor.setValueEditorReadOnly(property.getProperty().isValueEditorReadOnly());
		currentEditor.setReadOnly(property.getProperty().isReadOnly());
		
		if (currentEditor instanceof DecimalSingleItemEditor) {
			// Bounds are copied only when the property reports them as set, so unset limits leave
			// the editor's bounds unchanged.
			if (property.getProperty().isMinValueSet()) {
				((DecimalSingleItemEditor)currentEditor).setMinValue(property.getProperty().getMinValue());
			}
			if (property.getProperty().isMaxValueSet()) {
				((DecimalSingleItemEditor)currentEditor).setMaxValue(property.getProperty().getMaxValue());
			}
		}

		if (currentEditor instanceof DynamicListEditor) {
			// Only the first of the property's values is used; null becomes an empty string.
			Object oDataValue = property.getValues().get( 0 );
			String sDataValue = "";
			if (oDataValue != null) {
				sDataValue = oDataValue.toString();
			}
			((DynamicListEditor)currentEditor).setSorting(new AtomicBoolean(property.getProperty().isSortConstants()));
			((DynamicListEditor)currentEditor).setEditableList(property.getProperty().isEditableList());
			((DynamicListEditor)currentEditor).setFont(table.getFont().deriveFont(Font.PLAIN));
			// When the values differ, initializing with null leaves the list without a shown
			// selection.
			if( property.getValues().isSame() ){
				((DynamicListEditor)currentEditor).delegate.initializeValue(sDataValue);
			}
			else{
				// values are not the same, clear the edit selector
				((DynamicListEditor)currentEditor).delegate.initializeValue(null);
			}
		}
		// Focus is requested before the component is returned to the table.
		c.requestFocus();
		return c;
		}

	}
