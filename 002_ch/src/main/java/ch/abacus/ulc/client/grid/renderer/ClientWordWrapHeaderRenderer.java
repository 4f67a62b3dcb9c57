/*
 * Renders column headers as text in a JTextArea that can wrap lines, with an optional icon shown
 * to the right. The object is its own TableCellRenderer, so one panel and one text area are reused
 * for every header cell. The wrap settings and the icon apply to all headers until they are
 * changed again.
 */
package ch.abacus.ulc.client.grid.renderer;

import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class ClientWordWrapHeaderRenderer extends UIProxy implements IRendererComponent, TableCellRenderer {

	private final JPanel panel = new JPanel(new BorderLayout());
	private JLabel iconLabel;
	private final JTextArea textArea = new JTextArea();

	public ClientWordWrapHeaderRenderer() {
		// Added without a constraint, the text area fills the centre of the BorderLayout, and the
		// icon label later takes the east side.
		panel.add(textArea);
		textArea.setOpaque(false);
		textArea.setBorder(new EmptyBorder(0, 0, 0, 0));
		// The header colour and border come from the look and feel, so the panel looks like a
		// standard header cell.
		panel.setBackground(UIManager.getColor("TableHeader.background"));
		panel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public void setLineWrap(boolean lineWrap) {
		textArea.setLineWrap(lineWrap);
	}

	public void setWrapStyleWord(boolean style) {
		textArea.setWrapStyleWord(style);
	}

	/**
	 * The icon label is created the first time an icon is set and removed again when the icon is
	 * null, so no empty space is kept for it.
	 */
	public void setIcon(Icon icon) {
		if (icon == null) {
			if (iconLabel != null) {
				panel.remove(iconLabel);
				iconLabel = null;
			}
		} else {
			if (iconLabel == null) {
				iconLabel = new JLabel();
				panel.add(iconLabel, BorderLayout.EAST);
			}
			iconLabel.setIcon(icon);
		}
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
		return this;
	}

	public TreeCellRenderer getTreeCellRenderer() {
		return null;
	}

	public ListCellRenderer getListCellRenderer() {
		return null;
	}

	public TableTreeCellRenderer getTableTreeCellRenderer() {
		return null;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// The value must be a String or null; any other type fails the cast.
		textArea.setText((String) value);

		// Size the text area and the panel to the column width so the preferred height reflects the wrapped text
		textArea.setSize(table.getColumnModel().getColumn(column).getWidth(), textArea.getPreferredSize().height);
		// The panel takes the same width and height, so the table header can take the wrapped
		// text's height as the cell height.
		panel.setSize(table.getColumnModel().getColumn(column).getWidth(), textArea.getPreferredSize().height);
		return panel;
	}
}
