/*
 * Carries one cell edit (column, row and new value) and converts to and from a plain three-element
 * array in the order column, row, value, so the output of toObjectArray can be fed back to the
 * array constructor.
 */
package ch.abacus.ulc.shared.stg;

import java.io.Serializable;

public class STGModelChangedEvent implements Serializable {
    private STGColumnSchema column;
    private STGRowSchema row;
    private Object newValue;

    public STGModelChangedEvent(STGColumnSchema column, STGRowSchema row, Object newValue) {
        this.column = column;
        this.row = row;
        this.newValue = newValue;
    }

    public STGModelChangedEvent(Object[] event) {
        this((STGColumnSchema) event[0], (STGRowSchema) event[1], event[2]);
    }

    public STGColumnSchema getColumn() {
        return column;
    }

    public STGRowSchema getRow() {
        return row;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object[] toObjectArray() {
        return new Object[]{column, row, newValue};
    }
}
