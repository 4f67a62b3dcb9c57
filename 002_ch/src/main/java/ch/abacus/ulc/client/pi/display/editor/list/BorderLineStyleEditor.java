/*
 * Dynamic list editor for choosing a border line style. It keeps its own item list and draws items
 * with BorderLineStyleListCellRenderer, which it also registers as the DynamicCellRenderer. Its
 * initialized builds the combo box and delegate itself instead of using the inherited setup.
 * Unlike the base editor's, its delegate reads the combo box selection directly and stores values
 * through EditorDelegate's own setValue.
 */
package ch.abacus.ulc.client.pi.display.editor.list;

import ch.abacus.ulc.client.pi.display.editor.EditorDelegate;
import ch.abacus.ulc.client.pi.display.renderer.BorderLineStyleListCellRenderer;
import ch.abacus.ulc.client.pi.display.renderer.DynamicCellRenderer;
import ch.abacus.ulc.shared.StringPropertyEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.ListCellRenderer;

public class BorderLineStyleEditor extends DynamicListEditor {
	/**
	 * This field hides any inherited list. The constructor sets it from its argument, and
	 * setItemList replaces it.
	 */
	protected List<StringPropertyEntry> list;
	@Override
	public void setIconList(List<Icon> icons) {
		this.icons = icons;
	}

	public BorderLineStyleEditor(String sEditorName, String sConstantGroup, List<StringPropertyEntry> list) {
		super(sEditorName, sConstantGroup,list);
		this.list = list;
	}
	
	@Override
	public List getItemList() { 
		return list;
	}
	
	public void setItemList(ArrayList<StringPropertyEntry> list) {
		this.list = list;
	}
	
	/**
	 * Matches against each entry's property; the first match wins and no match gives -1.
	 */
	public int indexOf(Object value) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getProperty().equals(value)) {
				return i;
			}
		}
		return -1;
	}
	
	public ListCellRenderer getListCellRenderer() {
		return  new BorderLineStyleListCellRenderer();
	}

	@Override
	public Object getValue() {
		Object result = super.getValue();
		if (result == null) {
			result = getOriginalValue();
		}
		
		StringPropertyEntry entry;
		
		// A result that is not an entry is wrapped in a StringPropertyEntry so its property can be
		// read the same way.
		if (!(result instanceof StringPropertyEntry)) {
			entry = new StringPropertyEntry(result,"");
		}
		else {
			entry = (StringPropertyEntry)result;
		}
		return entry.getProperty();
	}

	@Override
	public void initialized() {
		comboBox = new ListEditorComboBox();
		
		ListCellRenderer renderer = getListCellRenderer();
		// One renderer instance is both registered with the editor and set on the combo box, which
		// requires it to be a DynamicCellRenderer.
		setListCellRenderer((DynamicCellRenderer)renderer);
		comboBox.setRenderer(renderer);
		
		delegate = new EditorDelegate(this) {
			@Override
			public Object getValue() {
				// The raw selected item is returned here, without the editor's fallback to the
				// original value.
				return BorderLineStyleEditor.this.comboBox.getSelectedItem();
			}
			
			@Override
			public void setValue(Object value) {
				super.setValue(value);		
			}
			
			@Override
			public void initializeValue(Object value) {
				BorderLineStyleEditor.this.setRecordMode(false);
				// Record mode is off only while EditorDelegate stores the value and the combo box
				// selection is set.
				super.setValue(value);
				BorderLineStyleEditor.this.comboBox.setSelectedItem(value);
				BorderLineStyleEditor.this.setRecordMode(true);		
			}
			
		};
		
		if (!lazyInitialisation.get()) {
			model = new ComboboxConstantModel(getItemList(),new AtomicBoolean(true));
			comboBox.setModel(model);
		}
		// The delegate becomes only an action listener here; setDelegate is not called in this
		// method, but setEditableList calls it when editability changes.
		comboBox.addActionListener(delegate);
		initialize(comboBox);
	}



	
}
