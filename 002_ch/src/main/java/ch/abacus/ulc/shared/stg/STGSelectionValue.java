/*
 * One selectable entry of a column: a label, the value stored when it is chosen, and an inclusive
 * min..max range used to recognise existing values.
 */
package ch.abacus.ulc.shared.stg;

import java.io.Serializable;
import java.math.BigDecimal;

public class STGSelectionValue implements Serializable {
    public String displayName = "";
    public BigDecimal minValue = BigDecimal.ZERO;
    public BigDecimal maxValue = BigDecimal.ZERO;
    public BigDecimal selectionValue = BigDecimal.ZERO;

    public STGSelectionValue(String displayName, BigDecimal minValue, BigDecimal maxValue, BigDecimal selectionValue) {
        this.displayName = displayName;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.selectionValue = selectionValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public BigDecimal getSelectionValue() {
        return selectionValue;
    }

    /**
     * Both bounds count: with range 10..20, the values 10 and 20 match and 20.5 does not.
     * compareTo ignores scale, so 10.00 matches as well.
     */
    public boolean matches(BigDecimal value) {
        return minValue.compareTo(value) <= 0 && maxValue.compareTo(value) >= 0;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
