/*
 * Renders a property's first stored value as a check box, reusing one JCheckBox for every cell and
 * taking its background from the table's selection state.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.ulc.client.pi.display.DisplayProperty;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;

public class BooleanRenderer extends PropertyValueRenderer {
	final JCheckBox checkBox = new JCheckBox();

	/**
	 * @see ch.abacus.ulc.client.pi.display.renderer.PropertyValueRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		DisplayProperty dp = (DisplayProperty) value;
		// Starts unticked, so a null property, a missing first value, or a value that is neither
		// Boolean nor String renders as clear. A String is parsed with Boolean.valueOf, so "TRUE"
		// ticks the box and "yes" does not.
		boolean selected = false;
		if (dp != null) {
			if ((dp.getValues() != null) && (dp.getValues().get(0) != null)) {
				Object valueStored = dp.getValues().get(0);
				if (valueStored instanceof String) {
					// Convert string to boolean
					valueStored = Boolean.valueOf((String) valueStored);
				}
				if ((valueStored instanceof Boolean)) {
					selected = ((Boolean) valueStored).booleanValue();
				}
			}
		}
		checkBox.setSelected(selected);
		// The background is set on every call because the same check box is returned for all
		// cells.
		if (isSelected) {
			getComponent().setBackground(table.getSelectionBackground());
		} else {
			getComponent().setBackground(table.getBackground());
		}
		return (JCheckBox) getComponent();
	}

	/**
	 * @see ch.abacus.ulc.client.pi.display.renderer.PropertyValueRenderer#getComponent()
	 */
	@Override
	public JComponent getComponent() {
		return checkBox;
	}

	/**
	 * @see ch.abacus.ulc.client.pi.display.renderer.PropertyValueRenderer#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		checkBox.setSelected((Boolean) value);
	}
}
