/*
 * Turns captured values into source-code fragments for generated test scripts. AbaULCObject
 * wrappers are unwrapped first. Decimals, dates, colors and icon ids become calls such as
 * dec(...), date(...), dateTime(...), time(...), month(...), color(...) and icon(...), returned as
 * Object arrays of text and number parts. The type hint picks which date or time shape is
 * produced. Any other value falls through to the base formatter.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;
import static java.util.Calendar.getInstance;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.util.UIADateTimeDataType;
import ch.abacus.ulc.client.util.UIAMonthDataType;
import ch.abacus.ulc.client.util.UIATimeDataType;
import ch.abacus.ulc.shared.serialization.AbaULCObject;
import ch.abacus.ulc.shared.uitest.TestingUtils;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("boxing")
public class AbaConstantFormatter extends ConstantFormatter {
  public AbaConstantFormatter() {
  }

  @Override
  public Object constant(Object _value, Object _typeHint) {
    // Unwrapping first lets a wrapped decimal, date or color reach the typed branches below.
    if (_value instanceof AbaULCObject) {
      _value = ((AbaULCObject) _value).getValue();
    }
    if (_value instanceof BigDecimal) {
      BigDecimal dec = (BigDecimal) _value;
      final int scale = dec.scale();
      // Only scales 0 and 1 are widened, so setScale(2) never has to round: 5 becomes 5.00 and 1.5
      // becomes 1.50, while 1.234 keeps scale 3.
      if (0 == scale || 1 == scale) { // pad scale 0 and 1 to two decimals
        dec = dec.setScale(2);
      }
      // Any quote in the number text is escaped so the generated string literal stays closed.
      return new Object[] { "dec(\"", dec.toString().replace("\"", "\\\""), "\")" };
    }
    if (_value instanceof Date) {
      // The Calendar uses the default time zone, and its MONTH field is zero-based, which is why
      // every month below is written with +1.
      final Calendar cal = getInstance();
      cal.setTime((Date) _value);
      // The millisecond argument is appended only when it is non-zero. For example, 10:30:00.250
      // ends in "0, 250)", while 10:30:00.000 ends in "0)".
      if (_typeHint instanceof UIADateTimeDataType) {
        int millis = cal.get(MILLISECOND);
        if (0 != millis) {
          return new Object[] {"dateTime(",cal.get(YEAR),", ", cal.get(MONTH)+1,", ", cal.get(DAY_OF_MONTH),", ",cal.get(HOUR_OF_DAY),", ", cal.get(MINUTE),", ", cal.get(SECOND),", ", millis,")"};
        } else {
          return new Object[] {"dateTime(",cal.get(YEAR),", ", cal.get(MONTH)+1,", ", cal.get(DAY_OF_MONTH),", ",cal.get(HOUR_OF_DAY),", ", cal.get(MINUTE),", ", cal.get(SECOND),")"};
        }
      } else if (_typeHint instanceof UIATimeDataType || _typeHint == TestingUtils.TYPE_HINT_TIME) {
        int millis = cal.get(MILLISECOND);
        if (0 != millis) {
          return new Object[] {"time(",cal.get(HOUR_OF_DAY),", ", cal.get(MINUTE),", ", cal.get(SECOND),", ", millis,")"};
        } else {
          return new Object[] {"time(",cal.get(HOUR_OF_DAY),", ", cal.get(MINUTE),", ", cal.get(SECOND),")"};
        }
      } else {
        // Only the year and the one-based month are kept. For example, any day in March 2020 gives
        // month(2020, 3).
        if (_typeHint instanceof UIAMonthDataType) {
          return new Object[] {"month(", cal.get(YEAR), ", ", cal.get(MONTH) + 1, ")"};
        } else {
          int hour = cal.get(HOUR_OF_DAY);
          int min = cal.get(MINUTE);
          int sec = cal.get(SECOND);
          int millis = cal.get(MILLISECOND);
          // Without a hint, a value at exactly midnight is taken as a plain date, so 2021-01-05
          // 00:00:00.000 gives date(2021, 1, 5). Any other time of day gives dateTime, with
          // milliseconds added only when they are non-zero.
          if (0 == hour && 0 == min && 0 == sec && 0 == millis) {
            return new Object[] {"date(", cal.get(YEAR), ", ", cal.get(MONTH) + 1, ", ", cal.get(DAY_OF_MONTH), ")"};
          } else {
            if (0 == millis) {
              return new Object[] {"dateTime(", cal.get(YEAR), ", ", cal.get(MONTH) + 1, ", ", cal.get(DAY_OF_MONTH), ", ", hour, ", ", min, ", ", sec, ")"};
            } else {
              return new Object[] {"dateTime(", cal.get(YEAR), ", ", cal.get(MONTH) + 1, ", ", cal.get(DAY_OF_MONTH), ", ", hour, ", ", min, ", ", sec, ", ", millis, ")"};
            }
          }
        }
      }
    }
    if (_value instanceof Color) {
      final Color col = (Color) _value;
      // Only a fully opaque color (alpha 255) drops the alpha argument. Any lower alpha is written
      // as a fourth argument.
      if (col.getAlpha() > 254) {
        return new Object[] {"color(", col.getRed(), ", ", col.getGreen(), ", ", col.getBlue(), ")"};
      } else {
        return new Object[] {"color(", col.getRed(), ", ", col.getGreen(), ", ", col.getBlue(), ", ", col.getAlpha(), ")"};
      }
    }
    if (_value instanceof IconID) {
      IconID icon = (IconID) _value;
      // The movie id is placed between quotes without escaping.
      return new Object[] {"icon(\"", icon.asMovieId(), "\")"};
    }
    // Null, strings, longs, booleans and all other values are handled by the base formatter.
    return super.constant(_value, _typeHint);
  }
}
