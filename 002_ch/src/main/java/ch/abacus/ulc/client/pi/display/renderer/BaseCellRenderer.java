/*
 * Shared setup for table cell renderers: initialize gives any component the table's font and its
 * selection or normal colours, and subclasses call it before setting their own text or border. The
 * default renderer builds a new JLabel on every call from the value's toString. CategoryBorder is
 * a single border whose depth and fold state are set by init. One instance can therefore serve
 * every category row, as long as init runs for the row about to be painted.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.ulc.client.pi.core.Group;
import ch.abacus.ulc.client.pi.display.DisplayGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Base of the property inspector's cell renderers: sets up a cell component in the table's font
 * and selection colours ({@link #initialize}); category rows use {@link #background} and the
 * {@link #border}, which indents a group by its depth and shows whether it is folded. As a
 * renderer of its own it shows the value's text.
 */
public class BaseCellRenderer implements TableCellRenderer {

	/**
	 * This is the last table passed to initialize, so the table given to the constructor is
	 * replaced on the first render.
	 */
	protected JTable table;
	/** The font of the cells; the table's font when null. */
	protected Font font;
	/** The background of category rows. */
	protected Color background = UIManager.getColor("Panel.background");
	protected final CategoryBorder border = new CategoryBorder();

	protected BaseCellRenderer() {
	}

	public BaseCellRenderer(JTable table) {
		this.table = table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		JLabel label = new JLabel(value == null ? "" : value.toString());
		initialize(label, table, isSelected, hasFocus, row, column);
		return label;
	}

	/**
	 * Sets the component up as a cell of the table: font, opaque, and the selection or normal
	 * colours of the table.
	 */
	public void initialize(JComponent component, JTable table, boolean isSelected, boolean hasFocus, int row,
			int column) {
		this.table = table;
		component.setFont(font != null ? font : table.getFont());
		component.setOpaque(true);
		if (isSelected) {
			component.setBackground(table.getSelectionBackground());
			component.setForeground(table.getSelectionForeground());
		} else {
			component.setBackground(table.getBackground());
			component.setForeground(table.getForeground());
		}
	}

	/**
	 * Border of a category cell: an indent of one step per parent group and a sign telling whether
	 * the group is folded (+) or open (-).
	 */
	protected static class CategoryBorder extends AbstractBorder {
		private static final long serialVersionUID = 1L;
		private static final int STEP = 12;
		private static final int SIGN = 9;

		private int depth;
		private boolean folded;

		public void init(DisplayGroup displayGroup) {
			// Both fields are reset first, so a null display group, or a group without a Group,
			// paints with no indent and as open.
			depth = 0;
			folded = false;
			Group group = displayGroup == null ? null : displayGroup.getGroup();
			if (group != null) {
				folded = group.isFolded();
				// Only ancestors are counted. A group with two parents above it gets depth 2,
				// which is an indent of 2 * 12 = 24 pixels.
				for (Group parent = group.getParent(); parent != null; parent = parent.getParent()) {
					depth++;
				}
			}
		}

		@Override
		public Insets getBorderInsets(Component c) {
			// The left inset leaves room for the indent, the 9-pixel sign and a 6-pixel gap. At
			// depth 2 that is 24 + 9 + 6 = 39 pixels, with 2 pixels on the right.
			return new Insets(0, depth * STEP + SIGN + 6, 0, 2);
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			// Copies the freshly computed insets into the caller's object, so both overloads
			// always report the same values.
			Insets own = getBorderInsets(c);
			insets.set(own.top, own.left, own.bottom, own.right);
			return insets;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// The sign starts 2 pixels into the indent and is centred vertically. With a height of
			// 20, top is y + (20 - 9) / 2 = y + 5.
			int left = x + depth * STEP + 2;
			int top = y + (height - SIGN) / 2;
			g.setColor(c.getForeground());
			g.drawRect(left, top, SIGN - 1, SIGN - 1);
			// The horizontal bar is always drawn, which makes a minus; the vertical bar added for
			// a folded group turns it into a plus.
			g.drawLine(left + 2, top + SIGN / 2, left + SIGN - 3, top + SIGN / 2);
			if (folded) {
				g.drawLine(left + SIGN / 2, top + 2, left + SIGN / 2, top + SIGN - 3);
			}
		}
	}
}
