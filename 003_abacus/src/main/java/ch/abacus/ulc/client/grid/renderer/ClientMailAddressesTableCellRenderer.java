package ch.abacus.ulc.client.grid.renderer;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.UsedByReflection;

import java.awt.Component;

import javax.swing.JTable;

@UsedByReflection("ch.abacus.ulc.server.archive.table.renderer.MailAddressesTableCellRenderer")
public class ClientMailAddressesTableCellRenderer extends ClientDefaultAbacusTableCellRenderer {
	public ClientMailAddressesTableCellRenderer() {
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// should do the detection if mail address is valid, for now assume the
		// entries in string 'value' are separated by ';' and each entry is
		// formatted as '<address>' or '<name>, <address>'

		setText("");
		// Swing reuses one renderer for every cell, so the text and tooltip left from the
		// previously painted cell are cleared before anything else is set.
		setToolTipText(null);

		if (value instanceof String) {
			String s = (String) value;

			if (!s.isEmpty()) {
				StringBuilder textBuilder = new StringBuilder();
				StringBuilder toolTipBuilder = new StringBuilder("<html>");

				String[] splitAddresses = StringUtil.splitToArray(s, ';');

				for (int i = 0; i < splitAddresses.length; i++) {
					if (i > 0) {
						textBuilder.append(", ");
						toolTipBuilder.append("<br>");
					}
					String address = splitAddresses[i];
					String[] splittedNameAndAddress = StringUtil.splitToArray(address, ',');
					// The cell shows the first comma part of each entry: the name for '<name>,
					// <address>', otherwise the address itself.
					textBuilder.append(ArrayUtil.get(splittedNameAndAddress, 0));
					toolTipBuilder.append(getToolTipText(splittedNameAndAddress));
				}

				toolTipBuilder.append("</html>");

				setText(textBuilder.toString());
				String toolTipText = toolTipBuilder.toString();

				if (!toolTipText.isEmpty()) {
					setToolTipText(toolTipText);
				}
			}
		}

		return component;
	}

	/**
	 * An entry with more than one comma yields more than two parts and falls back to its first
	 * part.
	 */
	private String getToolTipText(String[] splittedNameAndAddress) {
		// if string is formatted this way '<name>, <address>' show
		// <address> in tooltip...
		if (splittedNameAndAddress.length == 2) {
			return splittedNameAndAddress[1];
		}

		// ...otherwise assume string contains mail address only
		return splittedNameAndAddress[0];
	}

}
