/*
 * Shows a property row's name: a DisplayProperty gives the name of its property, anything else its
 * text, on a label prepared by the base class.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.ulc.client.pi.display.DisplayProperty;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renders the name column of a property row.
 */
public class PropertyNameCellRenderer extends BaseCellRenderer {

	public PropertyNameCellRenderer() {
	}

	public PropertyNameCellRenderer(JTable table) {
		super(table);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		String name = value instanceof DisplayProperty ? ((DisplayProperty) value).getProperty().getName()
				: value == null ? "" : value.toString();
		JLabel label = new JLabel(name);
		initialize(label, table, isSelected, hasFocus, row, column);
		// Fixed padding of 4 pixels on the left and 2 on the right; unlike category rows, there is
		// no indent and no fold sign.
		label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 2));
		return label;
	}
}
