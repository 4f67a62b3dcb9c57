/*
 * Edits a property chosen from a list of StringPropertyEntry items, drawn with IconListRenderer
 * from the same list and its optional icons. The index lookup matches a value against each entry's
 * property, and getValue reduces the selection to that property.
 */
package ch.abacus.ulc.client.pi.display.editor.list;

import ch.abacus.ulc.client.pi.display.renderer.IconListRenderer;
import ch.abacus.ulc.shared.StringPropertyEntry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ListCellRenderer;

public class BaseStringListEditor extends AbstractListEditor {
	protected List<StringPropertyEntry> list;
	protected List<Icon> icons;
	
	/**
	 * Both short constructors ask for immediate initialisation, so the model is built from this
	 * list.
	 */
	public BaseStringListEditor(List<StringPropertyEntry> list) {
		this(false,list,null);
	}
	
	public BaseStringListEditor(List<StringPropertyEntry> list,List<Icon> icons) {
		this(false,list,icons);
	}

	public void setIconList(List<Icon> icons) {
		this.icons = icons;
	}
	
	public BaseStringListEditor(boolean lazyInitialization,List<StringPropertyEntry> list, List<Icon> icons) {
		super(lazyInitialization);
		this.list = list;
		this.icons = icons;
	}
	
	@Override
	public List getItemList() { 
		return list;
	}
	
	public void setItemList(ArrayList<StringPropertyEntry> list) {
		this.list = list;
	}
	
	public int indexOf(Object value) {
		// Linear search: the first entry whose property equals the value wins, and -1 means no
		// match.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getProperty().equals(value)) {
				return i;
			}
		}
		return -1;
	}
	
	public ListCellRenderer getListCellRenderer() {
		return new IconListRenderer(list,icons);
	}

	
	public Object getValue() {
		Object result = super.getValue();
		if (result == null) {
			result = getOriginalValue();
		}
		
		StringPropertyEntry entry;
		
		// A result that is not an entry, such as an original value, is wrapped in a new
		// StringPropertyEntry with an empty second argument so the property can be read the same
		// way.
		if (!(result instanceof StringPropertyEntry)) {
			entry = new StringPropertyEntry(result,"");
		}
		else {
			entry = (StringPropertyEntry)result;
		}
		return entry.getProperty();
	}
}
