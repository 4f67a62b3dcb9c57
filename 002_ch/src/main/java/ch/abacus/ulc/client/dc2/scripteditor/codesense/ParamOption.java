/*
 * An Option whose kind is always Parameter, with its own display label.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public class ParamOption extends Option
{

	public ParamOption(String sName, String sDisplayName)
	{
		super(sName, sDisplayName, OptionType.Parameter);
	}

}
