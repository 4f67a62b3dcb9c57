/*
 * Completion entry whose name is tagged with the ClassField option type.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public class ClassFieldOption extends Option
	{
	public ClassFieldOption(String sName)
		{
		super(sName, OptionType.ClassField);
		}
	}
