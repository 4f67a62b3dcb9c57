package ch.abacus.lib.phoenix.util.font;

/**
 * Helper class for conversions between different coordinates
 * <p>
 * All values are kept in native units of 1/100 mm.
 * </p>
 */

public class Conversion
{

	/**
	 * Native units per millimetre; one native unit is 1/100 mm.
	 */
	public static final int NATIVE_UNITS_PER_MM     = 100;
	public static final int USERSPACE_DPI           = 72;
	public static final int mm                      = NATIVE_UNITS_PER_MM;
	public static final int  cm                     = 10 * mm;
	/**
	 * One inch is 25.4 mm, i.e. 2540 native units.
	 */
	public static final double inch                 = 2540.0;
	/**
	 * 2540 / 72, native units per user space unit (1/72 inch).
	 */
	public static final double NATIVE_UNITS_PER_USERSPACE_DPI = 35.27777777777778;
	/**
	 * 72 / 2540, the inverse of the factor above.
	 */
	public static final double USERSPACE_DPI_PER_NATIVE_UNIT  = 0.028346456692913385;

	/**
	 * File to native inits.
	 */
	public static int fileToNative(double in)
	{
		// Adding 0.5 before the int cast rounds halves up only for non-negative values; the cast
		// truncates toward zero, so -100.6 + 0.5 becomes -100. The same holds for every +0.5 cast
		// in this class.
		return (((int) (in * NATIVE_UNITS_PER_MM + 0.5)));
	}

	/**
	 * double to native inits.
	 */
	public static double mmToNative(double in)
	{
		return (in * NATIVE_UNITS_PER_MM);
	}

	/**
	 * double MillimeterToInch
	 */
	public static double mmToInch(double in)
	{
		return (in * NATIVE_UNITS_PER_MM / inch);
	}

	/**
	 * Native units to inch.
	 */
	public static double nativeToInch(double in)
	{
		return (in / inch);
	}

	/**
	 * native inits per Millimeter.
	 */
	public static int mmToNative(int in)
	{
		return (in * NATIVE_UNITS_PER_MM);
	}

	/**
	 * double to millimeter.
	 */
	public static double nativeToMM(int in)
	{
		return ((double) in / (double) NATIVE_UNITS_PER_MM);
	}

	/**
	 * double to millimeter.
	 */
	public static double nativeToMM(double in)
	{
		return (in / NATIVE_UNITS_PER_MM);
	}

	/**
	 * double to Centimeter.
	 */
	public static double nativeToCm(int in)
	{
		return ((double) in / cm);
	}

	/**
	 * NativeunitsToRtfTwips
	 */
	public static double nativeToRtfTwips(double in)
	{
		// The result is in 1/72 inch units: 2540 -> 72.
		return (in * USERSPACE_DPI / inch);
	}

	/**
	 * NativeunitsToRTF
	 */
	public static int nativeToRtf(int in)
	{
		return (in * 10);
	}

	public static int rtfToNative(int in)
	{
		// Integer division truncates, so 15 -> 1 and a round trip with nativeToRtf loses the
		// remainder.
		return (in / 10);
	}

	/**
	 * nativeToDevice.
	 */
	public static int nativeToDevice(int deviceDPI, int value)
	{
		// Example: 2540 native units at 300 dpi -> 300 device units.
		return ((int) ((value * (deviceDPI / (1. * inch)) + 0.5)));
	}

	/**
	 * nativeToDevice.
	 */
	public static double nativeToDevice(int deviceDPI, double value)
	{
		return (deviceDPI * value / inch);
	}

	public static double nativeToDevice(double value)
	{
		return ((value * USERSPACE_DPI) / inch);
	}

	/**
	 * Native units to twips.
	 */
	public static double nativeToTwips(double value)
	{
		// The fraction of value is dropped before converting: 2540 -> 2.54 cm -> 1440 twips.
		return ((nativeToCm((int) value) * 1440d / 2.54));
	}

	/**
	 * Device units to native coordinates.
	 *
	 * @param devicedpi e.g. 150 (=150 dpi), 100 etc..
	 * @param value     Value in device units.
	 */
	public static int deviceToNative(final int devicedpi, final int value)
	{
		return (int) ((value * (1. * inch) / devicedpi + 0.5));
	}

	/**
	 * User space units (1/72 inch) to native coordinates.
	 *
	 * @param value Value in user space units.
	 */
	public static int deviceToNative(final int value)
	{
		return (int) (value * (1. * inch) / USERSPACE_DPI + 0.5);
	}

	/**
	 * User space units (1/72 inch) to native coordinates.
	 *
	 * @param value Value in user space units.
	 */
	public static double deviceToNative(final double value)
	{
		return (value * (1. * inch) / USERSPACE_DPI + 0.5);
	}

	/**
	 * Device units to native coordinates.
	 *
	 * @param devicedpi e.g. 150 (=150 dpi), 100 etc..
	 * @param value     Value in device units.
	 */
	public static int deviceToNative(final int devicedpi, final double value)
	{
		return (int) ((value * inch / devicedpi + 0.5));
	}

	/**
	 * Converts a pixel value at the given dpi to native units.
	 */
	public static int pixelToNative(int value, int dpi)
	{
		return (deviceToNative(dpi, value));
	}

	/**
	 * Converts a pixel value at 72 dpi to native units.
	 */
	public static int pixelToNative(double value)
	{
		return (deviceToNative(USERSPACE_DPI, value));
	}

	/**
	 * Millimetres to user space units (1/72 inch).
	 */
	public static double mmToDevice(double mm)
	{
		return nativeToDevice(USERSPACE_DPI, mmToNative(mm));
	}

	/**
	 * User space units (1/72 inch) to millimetres.
	 */
	public static double deviceToMM(double in)
	{
		// The value is first rounded to a whole native unit, so the result has 0.01 mm resolution.
		return (nativeToMM(usToDs(in)));
	}

	/**
	 * Converts userspace (1/72 inch) to native units (1/100 mm).
	 */
	public static final int usToDs(double value)
	{
		// Example: 10 user units -> 352.78 + 0.5 -> 353.
		return (int) (value * NATIVE_UNITS_PER_USERSPACE_DPI + 0.5);
	}

	/**
	 * Converts userspace (1/72 inch) to native units (1/100 mm).
	 */
	public static final int usToDs(int value)
	{
		return (int) (value * NATIVE_UNITS_PER_USERSPACE_DPI + 0.5);
	}

	/**
	 * Converts native units (1/100 mm) to userspace (1/72 inch).
	 */
	public static final int dsToUs(int value)
	{
		// Example: 2540 -> 72.0 + 0.5 -> 72.
		return (int) (value * USERSPACE_DPI_PER_NATIVE_UNIT + 0.5);
	}

	/**
	 * doubleToInt.
	 */
	public static int doubleToInt(double value)
	{
		return ((int) (value + 0.5));
	}

	/**
	 * String to integer.
	 */
	public static int stringToInt(String value)
	{
		// Throws NumberFormatException for null or non-numeric text.
		return Integer.valueOf(value).intValue();
	}

	/**
	 * Conversion bool to integer.
	 */
	public static int booleanToInt(boolean value)
	{
		return ((value) ? 1 : 0);
	}

	/**
	 * Double to String.
	 */
	public static String doubleToString(double value)
	{
		return (String.valueOf(value));
	}

	/**
	 * int to String.
	 */
	public static String intToString(int value)
	{
		return (String.valueOf(value));
	}

	/**
	 * boolean to String ("true" or "false").
	 */
	public static String booleanToString(boolean value)
	{
		return (String.valueOf(value));
	}

	/**
	 * int to double.
	 */
	public static double intToDouble(int value)
	{
		return (value);
	}


}
