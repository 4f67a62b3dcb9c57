/*
 * Tells percentage widths apart from physical ones in RTFValue. Its Coder sends a constant as its
 * ordinal and maps the ordinal back through values(). Reordering or inserting constants therefore
 * changes the meaning of values in transit.
 */
package ch.abacus.ulc.shared.rtf;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

public enum RTFValueUnit {
    Percent,
    Physical,
    ;

    public static final class Coder implements IStreamCoder<RTFValueUnit> {
        public Coder() {
        }

        @Override
        public String getPeerClassName() {
            return RTFValueUnit.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, RTFValueUnit unit) throws IOException {
            out.writeInt(unit.ordinal());
        }

        @Override
        public RTFValueUnit readObject(IObjectInputStream in) throws IOException {
            // Only 0 and 1 are valid here; any other int throws ArrayIndexOutOfBoundsException.
            return RTFValueUnit.values()[in.readInt()];
        }
    }
}
