/*
 * Holds the table layout settings of the RTF editor as plain mutable fields. Its nested Coder
 * sends them over a ULC object stream in a fixed order: leftIndent, alignment ordinal, colIndex,
 * width, maxWidth, columnWidths. readObject must read the fields in exactly that order. The width
 * and the column widths go through the stream's own object coding, so RTFValue and RTFValueUnit
 * need their coders as well.
 */
package ch.abacus.ulc.shared.rtf;

import ch.abacus.ulc.shared.HAlignment;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.List;

public final class RTFTableProperties {
    private int leftIndent;
    private HAlignment hAlign;
    private int colIndex;
    private RTFValue width;
    private int maxWidth;
    /**
     * The setter stores the list it is given and the getter returns that same list, so later
     * changes by a caller show up in this object.
     */
    private List<RTFValue> columnWidths;

    public int getLeftIndent() {
        return leftIndent;
    }

    public void setLeftIndent(int leftIndent) {
        this.leftIndent = leftIndent;
    }

    public HAlignment getHAlign() {
        return hAlign;
    }

    public void setHAlign(HAlignment hAlign) {
        this.hAlign = hAlign;
    }

    public RTFValue getWidth() {
        return width;
    }

    public void setWidth(RTFValue width) {
        this.width = width;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getColIndex() {
        return colIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public List<RTFValue> getColumnWidths() {
        return columnWidths;
    }

    public void setColumnWidths(List<RTFValue> columnWidths) {
        this.columnWidths = columnWidths;
    }

    public static final class Coder implements IStreamCoder<RTFTableProperties> {
        public Coder() {
        }

        @Override
        public String getPeerClassName() {
            return RTFTableProperties.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, RTFTableProperties props) throws IOException {
            // Each write here must match the read of the same position in readObject; adding a
            // field means changing both methods in step.
            out.writeInt(props.leftIndent);
            // The alignment is sent as its ordinal, a null hAlign as Left, and both sides need
            // HAlignment constants in the same order.
            out.writeInt(props.hAlign == null ? HAlignment.Left.ordinal() : props.hAlign.ordinal());
            out.writeInt(props.colIndex);
            out.writeObject(props.width);
            out.writeInt(props.maxWidth);
            out.writeObject(props.columnWidths);
        }

        @Override
        @SuppressWarnings("unchecked")
        public RTFTableProperties readObject(IObjectInputStream in) throws IOException {
            RTFTableProperties props = new RTFTableProperties();
            props.leftIndent = in.readInt();
            // An ordinal outside the range of HAlignment.values() throws
            // ArrayIndexOutOfBoundsException. Because of the writer's default, a null alignment
            // comes back as Left, not as null.
            props.hAlign = HAlignment.values()[in.readInt()];
            props.colIndex = in.readInt();
            // The cast depends on the writer having put an RTFValue, or null, at this position;
            // any other type throws ClassCastException.
            props.width = (RTFValue) in.readObject();
            props.maxWidth = in.readInt();
            // The cast is unchecked, so the element types are not verified here; a wrong element
            // type only fails when that element is used.
            props.columnWidths = (List<RTFValue>) in.readObject();
            return props;
        }
    }
}
