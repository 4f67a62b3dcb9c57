/*
 * Builds a header component with one line per entry of the value, stacked top to bottom in a
 * vertical BoxLayout panel that has the border of the origin label. JComponent entries are added
 * as they are. Any other entry becomes a JLabel that copies the origin's text alignment, colour
 * and font. Vertical glue above and below the lines follows the origin's vertical alignment. Only
 * the first line, when it is a label, gets the origin's icon.
 */
package ch.abacus.ulc.client.grid.renderer;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.ThemeID;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class NewClientMultilineTableHeaderRenderer {

	public Component getTableCellRendererComponent(JLabel origin, JTable table, Object value) {
		JPanel panel = new JPanel();
		panel.setBorder(origin.getBorder());
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// A null value gives an empty, bordered panel.
		if (value == null) {
			return panel;
		}

		// Vertical glue needed to respect vertical alignment and to always fill the entire header height.
		// Do not add glue if aligned at top or bottom.
		if (origin.getVerticalAlignment() != SwingConstants.TOP) {
			panel.add(Box.createVerticalGlue());
		}

		Object[] values;
		if (value instanceof Object[]) {
			values = (Object[]) value;
		} else {
			// A single value that is not an array becomes a header with one line.
			values = new Object[] { value };
		}
		for (int i = 0, length = values.length; i < length; i++) {
			Object thisRow = values[i];
			if (thisRow instanceof JComponent) {
				panel.add((JComponent) thisRow);
			} else {
				JLabel l = new JLabel();
				setValue(origin, l, thisRow, i);
				panel.add(l);
				if (i == 0) {
					l.setIcon(origin.getIcon());
				}
			}
		}
		// With TOP alignment only the lower glue is added, and with BOTTOM only the upper glue.
		// With CENTER both are added, so the lines stay in the middle.
		if (origin.getVerticalAlignment() != SwingConstants.BOTTOM) {
			panel.add(Box.createVerticalGlue());
		}

		return panel;

	}

	protected void setValue(JLabel origin, JLabel l, Object value, int lineNumber) {

		// Make label text uppercase in cloud mode
		if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud) {
			// In the Cloud theme the text is shown in capitals.
			value = value == null ? null : value.toString().toUpperCase();
		}

		l.setText(value == null ? "" : value.toString());
		l.setHorizontalAlignment(origin.getHorizontalAlignment());
		l.setHorizontalTextPosition(origin.getHorizontalTextPosition());

		// BoxLayout places children by their alignmentX, so each label's horizontal position
		// follows the origin. Alignments other than these three leave the label's default.
		switch (origin.getHorizontalAlignment()) {
		case SwingConstants.CENTER:
			l.setAlignmentX(0.5f);
			break;
		case SwingConstants.LEFT:
			l.setAlignmentX(0.0f);
			break;
		case SwingConstants.RIGHT:
			l.setAlignmentX(1.0f);
			break;
		}
		l.setOpaque(false);
		l.setForeground(origin.getForeground());
		l.setFont(origin.getFont());
	}

}
