/*
 * Renders an Option in a JList through AbstractOptionCell with no argument text and no icon;
 * ProjectObjectOptionCell overrides getIcon to supply one.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JList;

class OptionCell extends AbstractOptionCell {
	public OptionCell(JList list, boolean isSelected, Color backColor, Option option) {
		super(list, isSelected, backColor, option);
	}

	@Override
	protected String getArguments() {
		return "";
	}

	@Override
	protected Icon getIcon() {
		return null;
	}
}
