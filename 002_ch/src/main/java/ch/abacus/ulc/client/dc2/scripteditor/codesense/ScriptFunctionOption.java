/*
 * A FunctionOption of kind ScriptFunction; SyntaxTree builds one from each matching top-level
 * FunctionNode's name and parameters.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;

import java.util.List;

public class ScriptFunctionOption extends FunctionOption {
	public ScriptFunctionOption(String name, List<MetaParameter> argNames) {
		super(name, OptionType.ScriptFunction, argNames);
	}
}
