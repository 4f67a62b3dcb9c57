/*
 * Base rendering of constants as source code. Null and booleans become keywords, strings are
 * quoted with control characters escaped, and longs outside the int range get an L suffix. All
 * other values are returned unchanged.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

import ch.abacus.java.movie.AbaMovieFormatterUtil;

public class ConstantFormatter implements IConstantFormatter {

  /** creates source code for a constant value. */
  @Override
  public Object constant(final Object _value, final Object _typeHint) {
    if (null == _value) {
      return "null";
    } else if (_value instanceof String) {
      return new Object[] {"\"", AbaMovieFormatterUtil.escapeControlChars((String) _value),"\""};
    } else if (_value instanceof Long) {
      final long value = ((Long) _value).longValue();
      // For example, 5L is returned as it is, while 3000000000L becomes [3000000000, "L"].
      return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? _value : new Object[] {_value, "L"};
    } else if (_value instanceof Boolean) {
      return ((Boolean) _value).booleanValue() ? "true" : "false";
    }
    return _value;
  }
}
