/*
 * Function-style completion entry for a class method; the caller supplies its option type and
 * parameter metadata.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;

import java.util.List;

public class ClassMethodOption extends FunctionOption
	{
	public ClassMethodOption(String sName, OptionType eOptionType, List<MetaParameter> params)
		{
		super(sName, eOptionType, params);
		}
	}
