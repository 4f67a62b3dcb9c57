/*
 * Compares an expected value with an actual one while tolerating differences of form: decimals
 * against number strings, dates against day or day-and-time text, integer strings against
 * Integers, and booleans against 0/1 or true/false text. value unwraps AbaULCObject wrappers into
 * plain strings or dates before the generic comparison, and typeHint marks time-typed wrappers
 * with a sentinel object. A type-specific check that fails falls through to that generic
 * comparison instead of returning false.
 */
package ch.abacus.ulc.shared.uitest;

import ch.abacus.java.ObjectUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.shared.serialization.AbaULCObject;
import ch.abacus.ulc.shared.serialization.AbaULCObjectType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public final class TestingUtils
{
	/**
	 * A hint indicating a time value
	 */
	@Reviewed( "CR-ATK-183")
	public static final Object TYPE_HINT_TIME = new Object();

	/**
	 * Numeric tolerance: 1.0000004 and 1.0 match, while 1.00001 and 1.0 do not.
	 */
	private static final double  EPSILON = 1e-06;

	private TestingUtils()
	{ // no instances allowed
	}

	public static boolean areCloseEnough
	(
		final Object _want,
		Object _have
	)
	{
		if ( _want instanceof BigDecimal )
		{
			if ( _have instanceof AbaULCObject )
			{
				Object haveValue = ((AbaULCObject)_have).getValue();
				if ( haveValue instanceof BigDecimal )
				{
					// compareTo ignores scale, so 1.0 and 1.00 match here.
					if ( ((BigDecimal) _want).compareTo ((BigDecimal) haveValue) == 0 )
					{
						return true;
					}
				}
			}
			else if
			(
				_have instanceof String &&
				StringUtil.isNumber ((String) _have)
			)
			{
				try
				{
					// The string is parsed as a double, so "2.5000001" matches BigDecimal 2.5,
					// since they differ by about 1e-7.
					final double have = Double.parseDouble ((String) _have);
					final double want = ((BigDecimal) _want).doubleValue();
					if (Math.abs (want - have) < EPSILON)
					{
						return true;
					}
				}
				catch (final NumberFormatException nfe)
				{
				}
			}
		}
		else if ( _want instanceof Date && _have instanceof String )
		{
            // Day-only text is tried first, then day with 24-hour time and seconds, both in the
            // default time zone.
            String haveDateString = new SimpleDateFormat("dd.MM.yyyy").format(_want);
            if (ObjectUtil.equals(haveDateString, _have))
            {
                return true;
            }
            
            haveDateString = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(_want);
            if (ObjectUtil.equals(haveDateString, _have))
            {
                return true;
            }
		}
		else if ( _want instanceof String && _have instanceof Date )
		{
            String haveDateString = new SimpleDateFormat("dd.MM.yyyy").format(_have);
            if (ObjectUtil.equals(_want, haveDateString))
            {
                return true;
            }
            
            haveDateString = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(_have);
            if (ObjectUtil.equals(_want, haveDateString))
            {
                return true;
            }
		}
		else if ( _want instanceof String && _have instanceof AbaULCObject )
		{
			final AbaULCObject  ulcObj = (AbaULCObject)_have;
			// Only wrapper type 1 is compared numerically here; other types fall through to the
			// unwrapping below.
			if ( 1 == ulcObj.getType() )
			{
				final Object  haveUlcValue = ulcObj.getValue();
				if ( haveUlcValue instanceof BigDecimal )
				{
					try
					{
						// The expected string is parsed as a BigDecimal; text that is not a number
						// throws, the exception is ignored, and the check falls through.
						final double want = (new BigDecimal((String) _want)).doubleValue();
						final double have = ((BigDecimal) haveUlcValue).doubleValue();
						if (Math.abs (want - have) < EPSILON)
						{
							return true;
						}
					}
					catch (final NumberFormatException nfe)
					{
					}
				}
			}
		}
		else if ( _want instanceof String && _have instanceof Integer )
		{
			if ( StringUtil.isInt( (String) _want ) )
			{
				if ( StringUtil.parseInt( (String) _want, 0 ) == ((Integer)_have).intValue() )
				{
					return true;
				}
			}
		}

		// A wrapped number becomes a trimmed string here, not a Number, so it then matches only an
		// equal string; for example, 1.50 becomes "1.5".
		_have = value (_have); // Try to get plain value
		if ( _want instanceof Number && _have instanceof Number )
		{
			final double want = ((Number) _want).doubleValue();
			final double have = ((Number) _have).doubleValue();
			return Math.abs (want - have) < EPSILON;
		}
		if ( _have instanceof Boolean && _want instanceof String )
		{
			final Boolean  have = (Boolean)_have;
			String want = (String)_want;
			// A boolean matches "0", "1" or any text Boolean.parseBoolean reads, so any other text
			// such as "yes" matches false; "1" never matches false.
			return  (("0".equals(want) && !have) ||
					 ("1".equals(want) &&  have) ||
					(!"1".equals(want) && have.equals ( Boolean.parseBoolean ( want ) ))
					);
		}

		// A null expected value matches only a null actual value.
		return Objects.equals ( _want, _have );
	}

	public static Object value (Object _val)
	{
		if (_val instanceof AbaULCObject)
		{
			final AbaULCObject obj = (AbaULCObject) _val;
			switch (obj.getType())
			{
			case AbaULCObjectType.ObjectType_AbaNumber:
			{
				// Strip trailing zeros of the fraction and a trailing decimal point
				final String val = ((BigDecimal) obj.getValue()).toPlainString();
				if (val.indexOf('.') < 0)
				{
					// A value without a decimal point is returned untouched; trimming zeros would
					// otherwise turn "100" into "1".
					return val;
				}

				// Zeros come off first and then the point, so 12.500 gives 12.5 and 3.000 gives 3.
				return StringUtil.rightTrim(StringUtil.rightTrim(val, '0'), '.');
			}

			case AbaULCObjectType.ObjectType_AbaDate:
			{
				return obj.getValue();
			}

			case AbaULCObjectType.ObjectType_AbaTime:
			{
				// A time wrapper holds a time-of-day string; when no millis come back, the wrapper
				// itself is returned unchanged.
				final Long millis = abaTimeToMillis((String) obj.getValue());
				if (null != millis)
				{
					final Calendar cal = Calendar.getInstance();

					// Adjust time zone (millis are relative to GMT+0:00);
					// the offset at epoch leaves daylight saving time out
					long gmtOffset = cal.getTimeZone().getOffset(0L);
					cal.setTimeInMillis(millis - gmtOffset);
					return cal.getTime();
				}
				break;
			}
			default:
				break;
			}
		}
		return _val;
	}

	public static Object typeHint (Object _val)
	{
		// Only time-typed wrappers get a hint; every other value, null included, gets null.
		if ( _val instanceof AbaULCObject )
		{
			final AbaULCObject obj = (AbaULCObject) _val;
			switch ( obj.getType() )
			{
			case AbaULCObjectType.ObjectType_AbaTime:
				return TYPE_HINT_TIME;

			default:
				break;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------------
	// private functions
	// ------------------------------------------------------------------------

	private static Long abaTimeToMillis (final String str)
	{
		// Empty input gives null, which makes value return the wrapper itself.
		if (StringUtil.isEmpty(str))
		{
			return null;
		}
		return StringUtil.parseTimeStringToMS(str, 0L);
	}
}
