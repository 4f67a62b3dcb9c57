/*
 * Completion entry whose name is tagged with the Class option type.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public class ClassOption extends Option
	{
	public ClassOption(String sName)
		{
		super(sName, OptionType.Class);
		}
	}
