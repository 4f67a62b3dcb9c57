/*
 * Names the value types an update parameter can hold, single or as lists.
 */
package ch.abacus.ulc.shared.pandora.comm.automation;

public enum FireUpdateParameterType
{
	INTEGER,
	STRING,
	BOOLEAN,
	INTEGER_ARRAY_LIST,
	STRING_ARRAY_LIST,
	BOOOLEAN_ARRAY_LIST,
	BYTE_ARRAY;
}
