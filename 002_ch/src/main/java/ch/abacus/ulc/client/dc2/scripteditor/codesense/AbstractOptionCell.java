/*
 * Builds one code-sense row once, in the constructor: a left-aligned label with name, arguments
 * and icon, in the list's font, and in selection colours or the given background.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * A row of the code sense list: the option's icon and display name followed by its arguments, in
 * the list's selection colours when selected, else on the given background.
 */
abstract class AbstractOptionCell extends JPanel {
	protected final Option m_option;

	protected AbstractOptionCell(JList list, boolean isSelected, Color backColor, Option option) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		m_option = option;
		// getArguments and getIcon run inside this superclass constructor, so a subclass may use
		// m_option, set just above, but not its own fields, which are still unset.
		JLabel label = new JLabel(option.getDisplayName() + getArguments(), getIcon(), JLabel.LEFT);
		label.setFont(list.getFont());
		label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setBackground(isSelected ? list.getSelectionBackground() : backColor);
		add(label);
	}

	/** The text shown after the name, e.g. a function's parameter list. */
	protected abstract String getArguments();

	/** The icon shown before the name, or null. */
	protected abstract Icon getIcon();
}
