/*
 * Whole-number type for long values; it raises the default count of digits before the point to 19
 * and reports its own type.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.shared.EntryDataType;

/**
 * Whole numbers of the long range.
 */
public class UIALongDataType extends UIAIntegerDataType
{
	public static final int DEFAULT_LONG_PREDEC_PLACES = 19;

	public UIALongDataType()
	{
		super();
		setPreDecPlaces(DEFAULT_LONG_PREDEC_PLACES);
	}

	@Override
	public EntryDataType getType()
	{
		return EntryDataType.Long;
	}
}
