/*
 * List cell for class-property completion entries: it passes the list, selection state, background
 * colour and option to OptionCell unchanged and only supplies the icon that goes with them.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JList;

class ClassPropertyOptionCell extends OptionCell
	{
	/**
	 * Loaded once when the class is initialised and shared by every cell instance.
	 */
	private static Icon m_icon = UIUtilities.getOriginalSizeIconByID(IconsOther.FIELD);

	//---------------------------------------------------------------------
	public ClassPropertyOptionCell(JList list, boolean bSelected, Color colBack, Option option)
		{
		super(list, bSelected, colBack, option);
		}
	//---------------------------------------------------------------------
	@Override
	protected Icon getIcon()
		{
		return m_icon;
		}
	//---------------------------------------------------------------------
	}
