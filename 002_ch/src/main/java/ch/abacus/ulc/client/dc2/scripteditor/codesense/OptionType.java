/*
 * The kinds an Option can carry; ParamOption, ProjectObjectOption and ScriptFunctionOption each
 * fix one.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public enum OptionType
{
	ScriptFunction,	// functions defined in script
	CoreFunction,
	ClassMethod,
	ClassProperty,
	ClassField,
	GlobalFunction,
	ObjectMethod,
	Variable,
	Class,
	Constant,
	Keyword,
	ProjectObject,
	Constructor,
	Parameter,
}
