/*
 * An OptionCell for project objects that shows the constructor icon; the icon is loaded once into
 * a static field when the class initializes and shared by every cell.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JList;

class ProjectObjectOptionCell extends OptionCell {
	private static Icon m_icon = UIUtilities.getOriginalSizeIconByID(IconsOther.CONSTRUCTOR);

	public ProjectObjectOptionCell(JList list, boolean isSelected, Color backColor, Option option) {
		super(list, isSelected, backColor, option);
	}

	@Override
	protected Icon getIcon() {
		return m_icon;
	}
}
