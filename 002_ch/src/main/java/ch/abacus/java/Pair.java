package ch.abacus.java;

import ch.abacus.java.annotation.Reviewed;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * A simple {@link Pair} implementation to return two values.
 *
 * @param <A>
 *          straight type
 * @param <B>
 *          consisting type
 */
@Reviewed("CR-ATK-204")
@Immutable
public final class Pair<A, B> {
  /**
   * Either value may be null; both are fixed at construction.
   */
  private final A mA;
  private final B mB;

  /**
   * Empty object.
   */
  public static final Pair EMPTY = new Pair<>(null, null);

  /**
   * Construct a pair.
   *
   * @param a
   *          a
   * @param b
   *          b
   */
  public Pair(A a, B b) {
    super();
    this.mA = a;
    this.mB = b;
  }

  /**
   * Returns the first value.
   *
   * @return the first value
   */
  public A getA() {
    return this.mA;
  }

  /**
   * Returns the first element which must not be null.
   *
   * @return the first value
   * @throws NullPointerException
   *           if the first value is null
   */
  @Nonnull
  public A getANonNull() {
    return Objects.requireNonNull(this.mA);
  }

  /**
   * Returns the second value.
   *
   * @return the seconds value
   */
  public B getB() {
    return this.mB;
  }

  /**
   * Returns the second element which must not be null.
   *
   * @return the second value
   * @throws NullPointerException
   *           if the second value is null
   */
  @Nonnull
  public B getBNonNull() {
    return Objects.requireNonNull(this.mB);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass equality; Pair is final, so no subclass can be involved.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Pair<?, ?> that = (Pair<?, ?>) o;

    return (this.mA != null ? this.mA.equals(that.mA) : that.mA == null)
        && (this.mB != null ? this.mB.equals(that.mB) : that.mB == null);
  }

  @Override
  public int hashCode() {
    int result = this.mA != null ? this.mA.hashCode() : 0;
    // Example: hashes 1 and 2 give 31 * 1 + 2 = 33; a null value counts as 0.
    result = 31 * result + (this.mB != null ? this.mB.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Null values print as "null", such as "<x,null>".
    return "<" + this.mA + "," + this.mB + ">";
  }
}
