/*
 * Compares layout doubles with a tolerance. compare is the only place EPSILON is applied, and
 * test, equals, isZero and between all go through it, so every relation agrees on which values
 * count as equal.
 */
package ch.abacus.abareport.shared.elpis;

/**
 * Comparisons of layout measures (millimetres, zoom factors) that treat values closer than
 * {@link #EPSILON} as equal, so rounding in computed positions does not decide a comparison.
 */
public final class DoubleMath {

  /** Values closer than this are equal. */
  public static final double EPSILON = 1e-6;

  /** The relation {@link #test(double, Relation, double)} checks. */
  public enum Relation {
    LT, LE, EQ, GE, GT
  }

  public static final Relation LT = Relation.LT;
  public static final Relation LE = Relation.LE;
  public static final Relation EQ = Relation.EQ;
  public static final Relation GE = Relation.GE;
  public static final Relation GT = Relation.GT;

  private DoubleMath() {
  }

  /** -1, 0 or 1 as a is less than, equal to or greater than b (within EPSILON). */
  public static int compare(double a, double b) {
    // The test is strict, so a difference of exactly EPSILON counts as unequal: compare(1.0,
    // 1.0000005) is 0 and compare(1.0, 1.000002) is -1. With NaN on either side this test fails
    // and a < b is false, so the result is 1.
    if (Math.abs(a - b) < EPSILON) {
      return 0;
    }
    return a < b ? -1 : 1;
  }

  /** Whether a stands in the relation to b. */
  public static boolean test(double a, Relation relation, double b) {
    int comparison = compare(a, b);
    switch (relation) {
      case LT:
        return comparison < 0;
      case LE:
        return comparison <= 0;
      case EQ:
        return comparison == 0;
      case GE:
        return comparison >= 0;
      // Covers GT; a null relation throws NullPointerException at the switch.
      default:
        return comparison > 0;
    }
  }

  public static boolean equals(double a, double b) {
    return compare(a, b) == 0;
  }

  public static boolean isZero(double a) {
    return compare(a, 0.0) == 0;
  }

  /** The value moved into [min, max]: min when it is below, max when it is above. */
  public static double between(double value, double min, double max) {
    // min is checked first, so when min exceeds max the result is min: between(5, 10, 2) gives 10.
    // A value less than EPSILON outside a bound comes back unchanged.
    if (compare(value, min) < 0) {
      return min;
    }
    return compare(value, max) > 0 ? max : value;
  }
}
