/*
 * Checks DoubleMath's epsilon-tolerant comparisons and its clamp, using values on which exact
 * double arithmetic would give a different answer.
 */
package ch.abacus.abareport.shared.elpis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The tolerant comparisons the layout designer's positions and snapping rest on. */
class DoubleMathTest {
    @Test
    void valuesWithinEpsilonAreEqualInEveryRelation() {
        double a = 0.1 + 0.2;
        // In doubles, 0.1 + 0.2 is 0.30000000000000004, yet compare treats it as equal to 0.3, so
        // LE and GE both hold while GT and LT both fail.
        assertEquals(0, DoubleMath.compare(a, 0.3));
        assertTrue(DoubleMath.test(a, DoubleMath.LE, 0.3) && DoubleMath.test(a, DoubleMath.GE, 0.3));
        assertFalse(DoubleMath.test(a, DoubleMath.GT, 0.3) || DoubleMath.test(a, DoubleMath.LT, 0.3));
        assertTrue(DoubleMath.isZero(-1e-7));
        // A difference of 1e-7 still counts as zero, while 1e-5 is already a real difference, so
        // the tolerance lies between the two.
        assertEquals(-1, DoubleMath.compare(1.0, 1.00001));
        assertTrue(DoubleMath.test(2, DoubleMath.GT, 1));
    }

    @Test
    void betweenKeepsTheValueInRange() {
        assertEquals(5.0, DoubleMath.between(4, 5, 10));
        assertEquals(10.0, DoubleMath.between(12, 5, 10));
        // A value just above the upper bound but within the tolerance comes back unchanged instead
        // of being clamped to 10.
        assertEquals(10.0000001, DoubleMath.between(10.0000001, 5, 10));
        assertEquals(7.0, DoubleMath.between(7, 5, 10));
    }
}
