/*
 * List cell for constant options that adds nothing to OptionCell except its icon, a private-field
 * icon loaded once into a static field shared by every instance.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JList;

class ConstantOptionCell extends OptionCell {
    private static Icon m_icon = UIUtilities.getOriginalSizeIconByID(IconsOther.FIELD_PRIVATE);

    
    public ConstantOptionCell(JList list, boolean isSelected, Color backColor, Option option) {
        super(list, isSelected, backColor, option);
    }

    @Override
    protected Icon getIcon() {
        return m_icon;
    }
}
