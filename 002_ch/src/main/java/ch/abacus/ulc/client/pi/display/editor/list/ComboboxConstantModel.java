/*
 * Builds a Swing combo box model from a raw list. The items are first copied into a
 * ComboboxConstantSortedList, whose array then fills the parent model. The same list is kept so
 * that index lookups go through its own rules rather than the parent's.
 */
package ch.abacus.ulc.client.pi.display.editor.list;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model of a list editor's constants. With sorting the items are ordered as
 * {@link ComboboxConstantSortedList} orders them (and items that compare equal are dropped);
 * without, they keep the given order. Strings are looked up by the translated name of an entry.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ComboboxConstantModel extends DefaultComboBoxModel {
	private static final long serialVersionUID = 1L;

	private final ComboboxConstantSortedList items;

	public ComboboxConstantModel(List itemList) {
		this(itemList, new AtomicBoolean(false));
	}

	public ComboboxConstantModel(List itemList, AtomicBoolean bSorted) {
		// A null flag counts as unsorted. The flag is read only once, here, so setting the
		// AtomicBoolean later does not reorder the model.
		this(toSortedList(itemList, bSorted != null && bSorted.get()));
	}

	private ComboboxConstantModel(ComboboxConstantSortedList items) {
		// The parent model gets the list's array, while items keeps the list itself. Elements
		// added to the model later through the parent's methods never reach items, so getIndexOf
		// does not see them.
		super(items.toArray());
		this.items = items;
	}

	private static ComboboxConstantSortedList toSortedList(List itemList, boolean bSorted) {
		ComboboxConstantSortedList list = new ComboboxConstantSortedList(bSorted);
		// A null list gives an empty model rather than an error.
		if (itemList != null) {
			for (Object item : itemList) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * The index of an item, or of the entry whose translated name is the given string; -1 if none.
	 */
	@Override
	public int getIndexOf(Object anObject) {
		return items.indexOf(anObject);
	}
}
