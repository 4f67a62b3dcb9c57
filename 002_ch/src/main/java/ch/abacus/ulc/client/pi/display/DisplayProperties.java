/*
 * Typed list of display properties kept in the inherited list field. Lookups scan it linearly,
 * either by matching the wrapped core property or by its numeric id. Property lookup can also
 * append a new entry when nothing matches. A comparator factory orders entries by property key
 * when alphabetic sorting is requested.
 */
package ch.abacus.ulc.client.pi.display;

import ch.abacus.ulc.client.pi.core.BaseList;
import ch.abacus.ulc.client.pi.core.Property;

import java.util.Comparator;

@SuppressWarnings("all")
public class DisplayProperties extends BaseList {

	public DisplayProperties() {
	}

	public DisplayProperty get(final int index) {
		return (DisplayProperty) list.get(index);
	}

	public int indexOf(Object property) {
		// Lookup depends on how DisplayProperty defines equals, not on object identity.
		return list.indexOf(property); // this only works because of the
										// equality...
	}

	public DisplayProperty findByProperty(Property property, boolean createIfNotExists) {
		DisplayProperty p;
		for (int i = 0; i < list.size(); i++) {
			p = get(i);
			if (p.getProperty().equals(property)) {
				return p;
			}
		}
		// On a miss with creation requested, a new wrapper is appended, so a repeated call then
		// finds that same entry.
		if (createIfNotExists) {
			p = new DisplayProperty(property);
			add(p);
		} else {
			p = null;
		}
		return p;
	}

	/**
	 * Returns the first entry whose property id matches, or null when none does.
	 */
	public DisplayProperty findById(int id) {
		DisplayProperty p;
		for (int i = 0; i < list.size(); i++) {
			p = get(i);
			if (p.getProperty().getId() == id) {
				return p;
			}
		}
		return null;
	}

	public void remove(DisplayProperty p) {
		list.remove(p);
	}

	public Comparator comparator(final boolean sortAlphabetically) {
		return new Comparator() {
			public int compare(Object o, Object o1) {

				if (!sortAlphabetically) {
					// Treating every pair as equal leaves a stable sort in its existing insertion
					// order.
					return 0; /* no sorting */
				}

				DisplayProperty g1 = (DisplayProperty) o;
				DisplayProperty g2 = (DisplayProperty) o1;

				// Orders by key's compareTo, so a key "alpha" sorts before "beta".
				int index = g1.getProperty().getKey().compareTo(g2.getProperty().getKey());
				return index;

			}
		};
	}

}
