/*
 * Linked list that can keep string or StringPropertyEntry items in case-insensitive order. When
 * sorting is on, each add walks the list and inserts before the first greater item, and an item
 * that compares equal to an existing one is rejected. Lookups by string match a plain string item
 * or an entry's translated name. Items must all be strings or all entries, because compare casts
 * its second argument to the type of the first.
 */
package ch.abacus.ulc.client.pi.display.editor.list;

import ch.abacus.ulc.shared.StringPropertyEntry;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ComboboxConstantSortedList extends LinkedList {
    private static final long serialVersionUID = -1971472571398799096L;
    
	AtomicBoolean bSorted = new AtomicBoolean(false);
	
	public ComboboxConstantSortedList(boolean bSorted) {
		this.bSorted.set(bSorted);
	}

	public int compare(Object object, Object object1) {
		//case-insensitive order, ties broken case-sensitively
		if (object instanceof StringPropertyEntry) {
			StringPropertyEntry strent1 = (StringPropertyEntry)object;
			StringPropertyEntry strent2 = (StringPropertyEntry)object1;
			// Example: "apple" and "Apple" both become "APPLE", so the case-sensitive tiebreak
			// puts "Apple" first, since 'A' is lower than 'a'.
			int compare =  strent1.getTranslatedName().toUpperCase().compareTo(strent2.getTranslatedName().toUpperCase());
			if (compare == 0) {
				return strent1.getTranslatedName().compareTo(strent2.getTranslatedName());
			}
			return compare;
		}
		int compare = ((String)object).toUpperCase().compareTo(((String)object1).toUpperCase());
		if (compare == 0) {
			return ((String)object).compareTo((String)object1);
		}
		return compare;
	}

	@Override
	public boolean add(Object element) {
		return insert(element);
	}

	@Override
	public void add(int index, Object element) {
		// The index is ignored; the element is placed the same way as by add(Object).
		insert(element);
	}

	private boolean insert(Object element) {
		// Unsorted lists and empty lists simply append.
		if (bSorted.get() && size() != 0) {
			for (int i = 0; i < this.size(); i++) {
				int compareResult = this.compare(element, this.get(i));
				// Example: inserting "b" into ["A","C"] compares greater than "A" and less than
				// "C", so it lands at index 1, giving ["A","b","C"].
				if (compareResult < 0) {
					super.add(i, element);
					return true;
				} else if (compareResult == 0) {
					// Only an exactly equal item counts as a duplicate; "a" is still added next to
					// "A" because the case-sensitive tiebreak differs.
					return false;
				}
			}
			super.add(element); // greater than all its siblings
			return true;
		} else {
			super.add(element);
			return true;
		}
	}

	@Override
	public int indexOf(Object o) {
		if (o instanceof StringPropertyEntry) {
			// Entries are found by equals; strings go through getMatch; any other type gives -1.
			return super.indexOf(o);
		}
		if (o instanceof String) {
			return getMatch((String)o);
		}
		return -1;
	}	

	public int getMatch(String sKey) {
		if (sKey == null) {
			return -1;
		}
		Object[] items = toArray();
		int i=0;
		// Returns the position of the first string equal to the key, or of the first entry whose
		// translated name equals it.
		for (Object item : items) {
			if (item instanceof String) {
				if (item.equals(sKey)) {
					return i;
				}
			} else if (item instanceof StringPropertyEntry) {
				if (((StringPropertyEntry) item).getTranslatedName().equals(sKey)) {
					return i;
				}
			}
			i++;
		}
		return -1;
	}	
}
