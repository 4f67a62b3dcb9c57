/*
 * Renders a FunctionOption through FunctionOptionCell with one icon for script-defined functions,
 * loaded once at class initialization and shared by every cell.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JList;

class ScriptFunctionOptionCell extends FunctionOptionCell {
	private static Icon m_icon = UIUtilities.getOriginalSizeIconByID(IconsOther.ANNOTATION_TYPE);

	public ScriptFunctionOptionCell(JList list, boolean isSelected, Color backColor, FunctionOption option) {
		super(list, isSelected, backColor, option);
	}

	@Override
	protected Icon getIcon() {
		return m_icon;
	}
}
