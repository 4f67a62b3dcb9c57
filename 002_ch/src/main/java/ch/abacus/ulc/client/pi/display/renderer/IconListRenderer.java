/*
 * List cell renderer that reuses one IconLabel for every cell. The label is refreshed with the
 * cell's value, given the list's selection or normal colours, and returned.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.ulc.shared.StringPropertyEntry;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the entries of a list editor with the icon at the same position in the icon list.
 */
@SuppressWarnings("rawtypes")
public class IconListRenderer implements ListCellRenderer {

	private final IconLabel label;

	public IconListRenderer(List<StringPropertyEntry> list, List<Icon> icons) {
		label = new IconLabel(list, icons);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The same label serves every cell, so each call must reset its text and icon before that
		// cell is painted.
		label.refreshLabel(value);
		label.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return label;
	}
}
