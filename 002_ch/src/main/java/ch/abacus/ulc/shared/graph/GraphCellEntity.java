/*
 * Holds one text line with an optional icon shown inside a graph cell, plus a Coder that writes
 * the text as UTF followed by the icon as an object and reads them back in that order.
 */
package ch.abacus.ulc.shared.graph;

import ch.abacus.icons.IconID;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

public final class GraphCellEntity {

    private String mText;
    private IconID mIconID;

    public GraphCellEntity() {
    }

    public GraphCellEntity(String aText, IconID aIconID) {
        mText = aText;
        mIconID = aIconID;
    }

    public String getText() {
        return mText;
    }

    public void setText(String aText) {
        mText = aText;
    }

    public IconID getIconID() {
        return mIconID;
    }

    public void setIconID(IconID aIconID) {
        mIconID = aIconID;
    }

    public static final class Coder implements IStreamCoder {
        @Override
        public String getPeerClassName() {
            return GraphCellEntity.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream aOut, Object aObject) throws IOException {
            final GraphCellEntity e = (GraphCellEntity) aObject;
            // The text must not be null because writeUTF needs a string; the assert checks this
            // only when assertions are enabled.
            assert null != e.getText();
            aOut.writeUTF(e.getText());
            aOut.writeObject(e.getIconID());
        }

        @Override
        public Object readObject(IObjectInputStream aIn) throws IOException {
            // Uses the no-argument constructor, then fills the fields through setters in the order
            // they were written.
            final GraphCellEntity e = new GraphCellEntity();
            e.setText(aIn.readUTF());
            e.setIconID((IconID) aIn.readObject());
            return e;
        }
    }

}
