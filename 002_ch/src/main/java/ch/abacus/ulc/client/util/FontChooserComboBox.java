/*
 * Shows a fixed list of font names, given once at construction, in a Swing combo box whose
 * renderer draws each name in the font it names. Selecting by name walks the items and leaves the
 * selection alone when nothing matches.
 */
package ch.abacus.ulc.client.util;

import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box of font names (the rich text editor's tool bar); each entry is drawn in its own font.
 */
public class FontChooserComboBox extends JComboBox<String> {

	private static final long serialVersionUID = 1L;

	public FontChooserComboBox(List<String> fontNames) {
		// The names are copied into an array for the combo box model, so later changes to the
		// passed list do not show in the box.
		super(fontNames.toArray(new String[0]));
		setRenderer(new FontNameRenderer());
	}

	/** The name of the selected font, or null when none is selected. */
	public String getSelectedFontName() {
		return (String) getSelectedItem();
	}

	/**
	 * Selects the font of that name; false (and the selection stays) when the list has no such font.
	 */
	public boolean setSelectedItem(String fontName) {
		for (int i = 0; i < getItemCount(); i++) {
			// Matching is exact and case-sensitive, and the first equal name wins.
			if (getItemAt(i).equals(fontName)) {
				setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}

	private static final class FontNameRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The superclass first sets text, colors and border for the selected or focused state;
			// only the font is replaced afterwards.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value != null) {
				// The size follows the list's font, so only the face changes; AWT falls back to a
				// default face for a name it does not know.
				setFont(new Font((String) value, Font.PLAIN, list.getFont().getSize()));
			}
			return this;
		}
	}
}
