/*
 * Option carrying a parameter list and always reporting that it wants parentheses. The list is
 * stored as given, so later changes to it show through getParams.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;

import java.util.List;

public class FunctionOption extends Option {

    private final List<MetaParameter> m_params;
    
    public FunctionOption(String name, OptionType type, List<MetaParameter> argNames) {
        super(name, type);
        m_params = argNames;
    }

    @Override
    public boolean wantsParentheses() {
        return true;
    }

    public List<MetaParameter> getParams() {
        return m_params;
    }
}
