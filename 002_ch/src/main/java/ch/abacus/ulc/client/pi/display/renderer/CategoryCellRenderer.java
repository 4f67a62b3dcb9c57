/*
 * Renders the inspector's header rows, each of which stands for a DisplayGroup. Column 0 becomes a
 * bold label with the group name and hint, and column 1 a panel that may hold a square help button
 * at its right edge. One button and one mouse listener are shared by all rows. Each render call
 * stores the current group in the listener, and pressing the button asks the inspector's table
 * object to invoke its helper with that group's name.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.ulc.client.pi.display.DisplayGroup;
import ch.abacus.ulc.client.pi.display.DisplayPropertyTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;

public class CategoryCellRenderer extends BaseCellRenderer {

	JButton button;
	/**
	 * Holds whichever group was rendered last, because getTableCellRendererComponent calls
	 * setInformation on every call.
	 */
	CategoryMouseAdapter btnMouseListener = new CategoryMouseAdapter();

	class CategoryMouseAdapter implements MouseListener {
		DisplayGroup group;

		@Override
		public void mouseClicked(MouseEvent e) {
			e.consume();
		}

		@Override
		public void mousePressed(MouseEvent e) {
			e.consume();
			DisplayPropertyTable displayPropertyTable = (DisplayPropertyTable) table;
			displayPropertyTable.inspector.getUlcClientTableObject().invokeHelper(group.getGroup().getName());
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			e.consume();
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			e.consume();
		}

		@Override
		public void mouseExited(MouseEvent e) {
			e.consume();
		}

		public void setInformation(DisplayGroup group) {
			this.group = group;
		}
	}

	/**
	 * Create a category cell renderer
	 * 
	 * @param table - The table renderered for
	 */
	public CategoryCellRenderer(JTable table) {
		super(table);
		this.table = table;
		// Bold form of the table's font, used for the group name in column 0.
		font = table.getFont().deriveFont(Font.BOLD);

		// The button is created once and shared by all rows.
		button = new JButton();
		button.setName("button");
		button.setBorderPainted(false);
	}

	/**
	 * Prepare this renderer for rendering the supplied (value) in the JTable.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// A new label and a new panel are built on every call; only button and btnMouseListener
		// are reused.
		Rectangle rect = table.getCellRect(row, column, true);
		final JLabel label = new JLabel();
		Border nullBorder = BorderFactory.createEmptyBorder();
		JPanel panel = new JPanel();
		// With a null layout, every child is placed by the explicit setLocation and setSize calls
		// below.
		panel.setLayout(null);

		JLabel label2 = new JLabel();
		label2.setName("label2");
		panel.add(label2);
		panel.setOpaque(true);
		panel.setBackground(background);

		DisplayGroup displayGroup = (DisplayGroup) value;
		btnMouseListener.setInformation(displayGroup);

		switch (column) {
		case 0:
			label.setToolTipText(displayGroup.getGroup().getHint());
			label.setSize(rect.width, rect.height);
			initialize(label, table, false, false, row, column);
			label.setAlignmentX(Component.RIGHT_ALIGNMENT);
			label.setOpaque(true);
			label.setBackground(background);
			label.setIcon(null);
			label.setBorder(border);
			label.setFont(font);
			label.setText(displayGroup.getGroup().getName());
			border.init(displayGroup);

			return label;

		case 1:
			label2.setToolTipText(displayGroup.getGroup().getHint());
			label2.setBorder(nullBorder);

			initialize(label2, table, false, false, row, column);
			label2.setLocation(0, 0);

			// When a helper is allowed, the button takes a square the height of the cell at the
			// right and the label gets the rest. For example, a 200 by 18 cell gives a label 182
			// wide and an 18 by 18 button at x 182.
			if (displayGroup.getHelperClass() != null && displayGroup.isHelpAllowed()) {
				panel.add(button);
				label2.setSize(rect.width - rect.height, rect.height);
				label2.setPreferredSize(new Dimension(rect.width - rect.height, rect.height));

				// Removing before adding keeps the listener registered once, even though this runs
				// for every rendered cell.
				button.removeMouseListener(btnMouseListener);
				button.addMouseListener(btnMouseListener);

				button.setSize(rect.height, rect.height);
				button.setPreferredSize(new Dimension(rect.height, rect.height));
				button.setLocation(rect.width - rect.height, 0);
				button.setIcon(displayGroup.getIcon());
			} else {
				panel.remove(button);
				label2.setSize(rect.width, rect.height);
			}

			return panel;

		// Only columns 0 and 1 are handled; any other column gets null.
		default:
			return null;
		}
	}
}
