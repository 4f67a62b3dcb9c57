/*
 * List cell for function options, shown with a method icon and an argument text built from the
 * parameter names.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;

import java.awt.Color;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JList;

class FunctionOptionCell extends OptionCell {
    private static Icon m_icon = UIUtilities.getOriginalSizeIconByID(IconsOther.METHOD);

    
    public FunctionOptionCell(JList list, boolean isSelected, Color backColor, FunctionOption option) {
        super(list, isSelected, backColor, option);
    }

    @Override
    protected String getArguments() {
        FunctionOption functionOption = (FunctionOption) m_option;
        List<MetaParameter> params = functionOption.getParams();
        // Names are joined with ", " inside parentheses: parameters a and b give "(a, b)", and an
        // empty list gives "()".
        String sParams = "";
        if (params.size() > 0) {
            for (MetaParameter param : params) {
                if (!sParams.equals("")) {
                    sParams += ", ";
                }
                sParams += param.getName();
            }
        }
        return "(" + sParams + ")";
    }

    @Override
    protected Icon getIcon() {
        return m_icon;
    }
}
