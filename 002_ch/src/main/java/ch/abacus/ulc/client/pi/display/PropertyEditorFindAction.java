package ch.abacus.ulc.client.pi.display;

import ch.abacus.ulc.client.pi.core.Group;
import ch.abacus.ulc.client.pi.core.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.text.Position;

/**
 * Facilitates key board navigation within the property table of the property
 * editor.
 * 
 */
public class PropertyEditorFindAction extends FindAction {
	/**
	 * The data model of the property table of the property editor.
	 */
	private DisplayPropertyModel model;

	/**
	 * Constructs the action for searching and selecting a row of a property
	 * table.
	 * 
	 * @param parent
	 *            the component that contains this search component
	 * @param searchString
	 *            the title of the search
	 */
	public PropertyEditorFindAction(JComponent parent, String searchString) {
		super(parent, searchString);
	}

	@Override
	protected boolean changed(JComponent comp, String searchString, Position.Bias bias) {
		DisplayProperty selectedProperty;
		DisplayPropertyTable table = (DisplayPropertyTable) comp;
		this.model = (DisplayPropertyModel) table.getModel();
		int rowCount = this.model.getRowCount();
		int startingRow = 0;

		// A null bias searches from the top. Any bias starts from the current selection, or from
		// the top when nothing is selected.
		if (bias != null) {
			startingRow = table.getSelectedRow();
		}
		if (startingRow == -1)
			startingRow = 0;
		ArrayList<DisplayProperty> properties = sortDisplayProperties();
		// Group rows are skipped so the start is a property that can be found in the sorted list.
		while ((startingRow < rowCount) && (this.model.getDisplayedItems().get(startingRow) instanceof DisplayGroup)) {
			// find either the very beginning (a group might be first entry) or
			// the first following real property line (not a group!)
			startingRow++;
		}
		// the position in the sorted result
		startingRow = (startingRow < rowCount) ? properties.indexOf(this.model.getDisplayedItems().get(startingRow)) : -1;
		if (startingRow == -1) {
			startingRow = 0;
		}
		selectedProperty = getNextMatch(table, searchString, startingRow, bias, properties);
		if (selectedProperty != null) {
			this.changeSelection(table, selectedProperty);
			return true;
		}
		return false;
	}

	/**
	 * Selects a new row.
	 * 
	 * @param table
	 *            the property table of the property editor
	 * @param selectedProperty
	 *            the property whose row is to be selected
	 */
	protected void changeSelection(JTable table, DisplayProperty selectedProperty) {
		this.model.selectRow(selectedProperty);
		// consider grouped - remapping necessary
		int index = this.model.getDisplayedItems().indexOf(selectedProperty);
		// scroll to currently selected row
		table.scrollRectToVisible(table.getCellRect(index, 0, true));
	}

	/**
	 * Returns the next selectable row having a specific prefix (search string)
	 * in its text.
	 * 
	 * @param table
	 *            the property table of the property editor
	 * @param prefix
	 *            the prefix to look for
	 * @param startIndex
	 *            the index to start with
	 * @param bias
	 *            the direction to search for the prefix (forward or backward)
	 * @param properties
	 *            the sorted properties to search in
	 * 
	 * @return a selectable row having the prefix, or null, if the prefix could
	 *         not found
	 */
	public DisplayProperty getNextMatch(JTable table, String prefix, int startIndex, Position.Bias bias, ArrayList<DisplayProperty> properties) {
		DisplayProperty property;

		// Matching is a case-insensitive prefix test on the property name only.
		prefix = prefix.toLowerCase();
		if ((bias == null) || (bias == Position.Bias.Forward)) {
			for (int i = startIndex; i < properties.size(); i++) {
				property = properties.get(i);
				if (property.getProperty().getName().toLowerCase().startsWith(prefix)) {
					return property;
				}
			}
		} else {
			for (int i = startIndex - 1; i >= 0; i--) {
				property = properties.get(i);
				if (property.getProperty().getName().toLowerCase().startsWith(prefix)) {
					return property;
				}
			}
		}
		return null;
	}

	/**
	 * Sort the displayed properties according to the set setting (group / sort alphabetically)
	 * so, we can find either BEFORE or AFTER (the currently selected index) the property name
	 * 
	 * @return sorted properties
	 */
	private ArrayList<DisplayProperty> sortDisplayProperties() {
		DisplayProperties possibleProperties = this.model.getPossibleProperties();
		ArrayList<DisplayProperty> properties = new ArrayList<DisplayProperty>();
		for (int i = 0; i <  possibleProperties.size(); i++) {
			properties.add(possibleProperties.get(i));
		}
		// Without grouping or alphabetical sort, the list keeps the model's order.
		if (this.model.isGrouped() || this.model.isSortAlphabetically()) {
			Collections.sort(properties, new Comparator<DisplayProperty>() {
				// Qualified name with every ancestor group. Example: "Width" in group "Size" under
				// "Layout" gives "Layout.Size.Width".
				private String getGroupName(Property property) {
					String result = property.getName();
					Group group = property.getGroup();
					while (group != null) {
						result = group.getName() + "." + result;
						group = group.getParent();
					}
					return result;
				}

				@Override
				public int compare(DisplayProperty o1, DisplayProperty o2) {
					int index = 0;
					int index2;
					if (model.isSortAlphabetically()) {
						index = o1.getProperty().getName().compareTo( o2.getProperty().getName());
						index2 = index;
					} else {
						index2 = index;
					}

					// Grouped and alphabetical: the qualified name decides, and the plain name
					// breaks ties. Grouped only: every pair compares equal, and because
					// Collections.sort is stable the model order is kept.
					if (model.isGrouped()) {
						// sort, according to DisplayPropertyGroup-result...
						if (model.isSortAlphabetically()) {
							index2 = getGroupName(o1.getProperty()).compareTo(getGroupName(o2.getProperty()));
						}
						if (index2 == 0) {
							index2 = index;
						}
					}
					return index2;
				}
			});
		}
		return properties;
	}
}
