/*
 * Pairs a float with a unit, either percent or physical; RTFTableProperties uses it for table and
 * column widths. The nested Coder writes the float and then the unit as an object. It reads them
 * back in the same order into a new instance.
 */
package ch.abacus.ulc.shared.rtf;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class RTFValue {
    private float value;
    private RTFValueUnit unit;

    public RTFValue(float value, @Nonnull RTFValueUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public float getValue() {
        return value;
    }

    /**
     * The cast truncates toward zero: 12.9 gives 12, -12.9 gives -12, and NaN gives 0.
     */
    public int getValueInt() {
        return (int) value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Nonnull
    public RTFValueUnit getUnit() {
        return unit;
    }

    public void setUnit(@Nonnull RTFValueUnit unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "RTFValue{" +
                "value=" + value +
                ", unit=" + unit +
                '}';
    }

    public static final class Coder implements IStreamCoder<RTFValue> {
        public Coder() {
        }

        @Override
        public String getPeerClassName() {
            return RTFValue.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, RTFValue v) throws IOException {
            out.writeFloat(v.value);
            out.writeObject(v.unit);
        }

        @Override
        public RTFValue readObject(IObjectInputStream in) throws IOException {
            // Java evaluates arguments from left to right, so the float is read before the unit,
            // which matches the order in writeObject.
            return new RTFValue(in.readFloat(), (RTFValueUnit) in.readObject());
        }
    }
}
