/*
 * Typed list of display groups, with an ordered search for the one that shows a given group and a
 * sort by name that can be switched off.
 */
package ch.abacus.ulc.client.pi.display;

import ch.abacus.ulc.client.pi.core.BaseList;
import ch.abacus.ulc.client.pi.core.Group;

import java.util.Comparator;

/**
 * The child groups of a {@link DisplayGroup}, in display order.
 */
@SuppressWarnings("all")
public class DisplayGroups extends BaseList {

	public DisplayGroup get(int index) {
		return (DisplayGroup) list.get(index);
	}

	/**
	 * Searches the children and their subtrees in order; null when no display group shows group.
	 */
	public DisplayGroup findByGroup(Group group) {
		for (int i = 0; i < list.size(); i++) {
			// The first child whose search returns non-null decides; later children are not
			// searched.
			DisplayGroup found = get(i).findByGroup(group);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public Comparator comparator(final boolean sortAlphabetically) {
		return new Comparator() {
			public int compare(Object o, Object o1) {
				if (!sortAlphabetically) {
					// In unsorted mode every pair compares equal, so the groups stay in the order
					// they were added.
					return 0;
				}
				// Names are compared with String.compareTo, which is case sensitive: "Zeta" sorts
				// before "alpha".
				return ((DisplayGroup) o).toString().compareTo(((DisplayGroup) o1).toString());
			}
		};
	}
}
