package ch.abacus.ulc.client.grid.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * This implementation renders the items as coloured squares.
 * 
 */
public class ClientCategoryTableCellRenderer extends ClientDefaultAbacusTableCellRenderer {

	/**
	 * Builds a new panel with one coloured label per colour code in the value, e.g.
	 * "ff0000;00ff00" gives a red and a green square.
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		// We get the elements in the value string as colour definitions. Each
		// colour element is separated by a ;
		final JPanel renderPanel = new JPanel() {
			@Override
			public String getToolTipText(final MouseEvent event) {
				// The panel sets no tooltip of its own, so the text is taken from getBasicLabel().
				return getBasicLabel().getToolTipText(event);
			}
		};

		// The value should come ase String.
		if (value instanceof String) {
			final String[] split = ((String) value).split(";");

			// Only separators, such as ";;", split to zero elements; the panel then stays empty.
			if (split.length > 0) {
				// One row with one column per colour and a 4 pixel horizontal gap.
				renderPanel.setLayout(new GridLayout(1, split.length, 4, 0));

				for (final String colorCode : split) {
					// Null for an invalid code; Swing then uses the parent's background for that
					// label.
					final Color color = getColorFromString(colorCode);

					final JLabel label = new JLabel();
					label.setOpaque(true);
					label.setBackground(color);

					renderPanel.add(label);
				}
			}
		}

		// A null or non-String value gives an empty panel.
		return renderPanel;
	}

	/**
	 * Trys to create a {@link Color} instance for the given code. The code
	 * should contain the RGB color values in hex format. So for example red
	 * would be ff0000.
	 * 
	 * @param _ColorCode
	 * @return A new Color instance, or null if the color couldn't be constructed
	 */
	@Nullable
	private static Color getColorFromString(final String _ColorCode) {
		// Exactly six hex digits with no "#" prefix, so "#ff0000" is rejected.
		if (_ColorCode == null || _ColorCode.length() != 6) {
			return null;
		}

		try {
			// Each pair is one channel, e.g. "ff8000" gives red 255, green 128, blue 0.
			final int red = Integer.parseInt(_ColorCode.substring(0, 2), 16);
			final int green = Integer.parseInt(_ColorCode.substring(2, 4), 16);
			final int blue = Integer.parseInt(_ColorCode.substring(4, 6), 16);

			return new Color(red, green, blue);
		} catch (final NumberFormatException e) {
			Logger.getLogger(ClientCategoryTableCellRenderer.class.getSimpleName()).log(Level.WARNING, "Could not create Color instance from String representation %s".formatted(_ColorCode), e);
		}

		return null;
	}
}
