/*
 * Completion entry whose name is tagged with the ClassProperty option type.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public class ClassPropertyOption extends Option
	{
	public ClassPropertyOption(String sName)
		{
		super(sName, OptionType.ClassProperty);
		}
	}
