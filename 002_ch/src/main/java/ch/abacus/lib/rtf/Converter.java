/*
 * Converts between screen units and EPP units; int results add 0.5 and then truncate, which rounds
 * non-negative values to the nearest integer.
 */
package ch.abacus.lib.rtf;

/**
 * Converter between RTF units and screen measurements
 *
 */
public class Converter
{
	/**
	 * Equals 25400 / 72, the same ratio PtsToEppUnits uses, so ScreenToEppUnit(72) gives 25400.
	 */
	public static final double SCREEN_TO_EPP_FACTOR = 352.77777777777777;
	
	public static int EppUnitToScreen(int i)
	{
		return (int) ((i / SCREEN_TO_EPP_FACTOR) + 0.5);
	}

	public static double doubleEppUnitToScreen(int i)
	{
		return (i / SCREEN_TO_EPP_FACTOR) + 0.5;
	}

	public static int ScreenToEppUnit(int i)
	{
		return (int) ((i * SCREEN_TO_EPP_FACTOR) + 0.5);
	}

	public static int PtsToEppUnits(float f)
	{
		return (int) (((double) f * 25400 / 72) + 0.5);
	}
}
