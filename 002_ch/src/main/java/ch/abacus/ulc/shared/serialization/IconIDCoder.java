/*
 * Codes an IconID as its short ID only: writeObject sends getID() and readObject maps the read
 * short back through IconID.fromID, so both sides need the same ID mapping.
 */
package ch.abacus.ulc.shared.serialization;

import ch.abacus.icons.IconID;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

public class IconIDCoder implements IStreamCoder {

    @Override
    public String getPeerClassName() {
        return IconID.class.getName();
    }

    @Override
    public Object readObject(IObjectInputStream in) throws IOException {
        return IconID.fromID(in.readShort());
    }

    @Override
    public void writeObject(IObjectOutputStream out, Object data) throws IOException {
        final IconID icon = (IconID) data;
        out.writeShort(icon.getID());
    }
}
