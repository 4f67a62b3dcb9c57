/*
 * Function option fixed to type Constructor and carrying the constructor's parameters; like every
 * FunctionOption it wants parentheses.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;

import java.util.List;

public class ConstructorOption extends FunctionOption {

    public ConstructorOption(String name, List<MetaParameter> params) {
        super(name, OptionType.Constructor, params);
    }
}
