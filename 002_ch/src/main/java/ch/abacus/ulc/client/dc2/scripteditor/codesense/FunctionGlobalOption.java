/*
 * Function option whose type the caller chooses instead of a fixed one; it adds nothing to
 * FunctionOption.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;

import java.util.List;

public class FunctionGlobalOption extends FunctionOption {

    public FunctionGlobalOption(String name, OptionType type, List<MetaParameter> argNames) {
        super(name, type, argNames);
    }
}
