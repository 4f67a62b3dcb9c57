package ch.abacus.ulc.shared.uitest;

import ch.abacus.java.ObjectUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.shared.serialization.AbaULCObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Stateless helpers for UI tests that compare an expected value with a value read back from the
 * ULC layer.
 */
public final class TestingUtils
{
  /**
   * Marker returned by typeHint for type 4 ULC objects; callers compare it by identity.
   */
  @Reviewed("CR-ATK-183")
  public static final Object TYPE_HINT_TIME = new Object();

  private TestingUtils()
  {
  }

  /**
   * Absolute, not relative, tolerance: 1.0000004 and 1.0 count as equal, while 1000000.1 and
   * 1000000.0 do not.
   */
  private static final double EPSILON = 0.000001;

  /**
   * Tests whether two objects are equal in a general sense. Handles
   * ULC-specific weirdnesses like converting to:<br>
   * BigDecimal to double -> value approximately equal!<br>
   * Date to a String in format "DD.MM.YYYY" -> exact equal<br>
   * ...
   *
   * @param _want a wanted object
   * @param _have an object you currently have/want to check against.
   * @return true in case a match was found, false otherwise
   */
  public static boolean areCloseEnough(Object _want, Object _have)
  {
    // Each branch below only returns true on a match; otherwise control falls through to the
    // generic comparison at the end.
    if (_want instanceof BigDecimal)
    {
      if (_have instanceof AbaULCObject)
      {
        Object haveValue = ((AbaULCObject) _have).getValue();
        // compareTo ignores scale, so 1.0 matches 1.00 here.
        if ((haveValue instanceof BigDecimal) && (((BigDecimal) _want).compareTo((BigDecimal) haveValue) == 0))
        {
          return true;
        }
      }
      else if (_have instanceof String)
      {
        String haveString = (String) _have;
        if (StringUtil.isNumber(haveString))
        {
          try
          {
            double haveDouble = Double.parseDouble(haveString);
            double wantDouble = ((BigDecimal) _want).doubleValue();

            if (Math.abs(wantDouble - haveDouble) < EPSILON)
            {
              return true;
            }
          }
          catch (NumberFormatException _e)
          {
          }
        }
      }
    }
    else if ((_want instanceof Date) && (_have instanceof String))
    {
      // Formatting uses the JVM default time zone; the date-only form is tried first, then the
      // form with seconds.
      String wantDateString = new SimpleDateFormat("dd.MM.yyyy").format(_want);

      if (ObjectUtil.equals(wantDateString, _have))
      {
        return true;
      }

      // maybe has time of day
      wantDateString = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(_want);
      if (ObjectUtil.equals(wantDateString, _have))
      {
        return true;
      }
    }
    else if ((_want instanceof String) && (_have instanceof Date))
    {
      String haveDateString = new SimpleDateFormat("dd.MM.yyyy").format(_have);

      if (ObjectUtil.equals(_want, haveDateString))
      {
        return true;
      }

      // maybe has time of day
      haveDateString = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(_have);

      if (ObjectUtil.equals(_want, haveDateString))
      {
        return true;
      }
    }
    else if ((_want instanceof String) && (_have instanceof AbaULCObject))
    {
      // compare a numeric string against a ULC number value
      AbaULCObject ulcObj = (AbaULCObject) _have;
      // Only type 1 is compared numerically here; other types go on to the generic comparison.
      if (1 == ulcObj.getType())
      {
        Object haveUlcValue = ulcObj.getValue();
        if (haveUlcValue instanceof BigDecimal)
        {
          try
          {
            // Non-numeric text throws NumberFormatException, which is swallowed so the generic
            // comparison still runs.
            double wantDouble = new BigDecimal((String) _want).doubleValue();

            double haveDouble = ((BigDecimal) haveUlcValue).doubleValue();
            if (Math.abs(wantDouble - haveDouble) < EPSILON)
            {
              return true;
            }
          }
          catch (NumberFormatException _e)
          {
          }
        }
      }
    }
    else if ((_want instanceof String) && (_have instanceof Integer))
    {
      if (StringUtil.isInt((String) _want) && (StringUtil.parseInt((String) _want, 0) == ((Integer) _have).intValue()))
        return true;
    }

    // fall back to equals
    _have = value(_have); // Extract pure value of ULC objects

    // After value() a type 1 object has become a String, so this branch only sees raw Numbers and
    // type 2 values.
    if (_want instanceof Number && _have instanceof Number)
    {
      double want = ((Number) _want).doubleValue();
      double have = ((Number) _have).doubleValue();
      return Math.abs(want - have) < EPSILON;
    }

    if (_have instanceof Boolean && _want instanceof String)
    {
      // accept "0"/"1" as well as "true"/"false"
      Boolean have = (Boolean) _have;
      String want = (String) _want;

      // Besides "0" and "1", Boolean.parseBoolean yields true only for "true" in any case, so text
      // such as "yes" matches false.
      return ("0".equals(want) && !have) || ("1".equals(want) && have) || (!"1".equals(want) && have.equals(Boolean.parseBoolean(want)));
    }

    // A null _want matches only a null _have.
    return Objects.equals(_want, _have);
  }

  /**
   * Extract the pure value of the given Object.
   *
   * @param _val an object
   * @return either a pure value or the unchanged object
   */
  public static Object value(Object _val)
  {
    if (_val instanceof AbaULCObject)
    {
      AbaULCObject obj = (AbaULCObject) _val;
      switch (obj.getType())
      {
        case 1:
        {
          // Type 1 values are cast to BigDecimal; any other value type throws ClassCastException.
          String val = ((BigDecimal) obj.getValue()).toPlainString();
          // only strip trailing zeros of a fractional part
          if (val.indexOf('.') >= 0)
          {
            // Example: "12.500" becomes "12.5" and "3.000" becomes "3"; "100" has no dot and keeps
            // its zeros.
            val = StringUtil.rightTrim(StringUtil.rightTrim(val, '0'), '.');
          }
          return val;
        }

        case 2:
        {
          return obj.getValue();
        }

        case 4:
        {
          // An empty time string gives null, and the object itself is returned unchanged below.
          Long millis = abaTimeToMillis((String) obj.getValue());
          if (null != millis)
          {
            // convert ms to Date with local time
            Calendar cal = Calendar.getInstance();
            // Uses the offset at the epoch, not at millis; for a zone one hour ahead of GMT this
            // subtracts 3600000.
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

  /**
   * @param _val an UlcObject, otherwise returns null
   * @return TYPE_HINT_TIME for time values, null otherwise
   */
  public static Object typeHint(Object _val)
  {
    // Only type 4 gets a hint; every other input, including non-ULC objects, yields null.
    if (_val instanceof AbaULCObject)
    {
      AbaULCObject obj = (AbaULCObject) _val;

      switch (obj.getType())
      {
        case 4:
        {
          return TYPE_HINT_TIME;
        }

        default:
          break;
      }
    }
    return null;
  }

  /**
   * Returns null for null or empty input so that value() leaves the object as it is.
   */
  private static Long abaTimeToMillis(String str)
  {
    if (StringUtil.isEmpty(str))
    {
      return null;
    }
    else
    {
      // calc to milliseconds in GMT
      return Long.valueOf(StringUtil.parseTimeStringToMS(str, 0L));
    }
  }

}
