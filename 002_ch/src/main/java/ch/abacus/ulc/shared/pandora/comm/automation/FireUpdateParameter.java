/*
 * Wraps one parameter value whose Java type is not fixed and lets callers read it as the type they
 * expect. Each getter returns null or 0 when the value does not fit, rather than throwing.
 */
package ch.abacus.ulc.shared.pandora.comm.automation;

import java.util.ArrayList;

/**
 * One named parameter of a FireUpdateInstruction. The value is held as read from the pipeline; its
 * Java type follows the parameter type (Integer, String, Boolean, ArrayList of Integer, String or
 * Boolean, byte[]). A getter that does not fit the held value returns null.
 */
public class FireUpdateParameter
{
	private final String name;
	private final FireUpdateParameterType type;
	private final Object value;

	public FireUpdateParameter(String name, FireUpdateParameterType type, Object value)
	{
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getStringValue()
	{
		return value instanceof String ? (String) value : null;
	}

	/**
	 * 0 when the value is no number.
	 */
	public int getIntegerValue()
	{
		// intValue truncates or wraps other number types: a Double 3.9 gives 3, and a Long beyond
		// int range keeps only its low 32 bits.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public byte[] getByteArray()
	{
		return value instanceof byte[] ? (byte[]) value : null;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getStringArrayList()
	{
		// Both list getters trust the declared type instead of checking the value. The unchecked
		// cast checks no element, so a mismatched element fails only where the caller reads it.
		return type == FireUpdateParameterType.STRING_ARRAY_LIST ? (ArrayList<String>) value : null;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Integer> getIntegerArrayList()
	{
		return type == FireUpdateParameterType.INTEGER_ARRAY_LIST ? (ArrayList<Integer>) value : null;
	}
}
