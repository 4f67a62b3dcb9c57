/*
 * A FunctionOption whose kind is chosen by the caller, unlike ScriptFunctionOption, and which
 * carries the function's parameter metadata.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;

import java.util.List;

public class ScriptFunctionGlobalOption extends FunctionOption {
	public ScriptFunctionGlobalOption(String name, OptionType type, List<MetaParameter> argNames) {
		super(name, type, argNames);
	}
}
