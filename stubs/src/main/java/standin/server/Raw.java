// Stand-in for the ULC server side, written from what the project's client sends and expects (see README).
package standin.server;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.List;

/**
 * A server value the stand-in has no class for: written as its peer class name and then its fields,
 * each by its type (String writeUTF, Boolean writeBoolean, Byte, Short, Integer, Long, Float, Double
 * as that primitive, anything else as an object). It is its own coder.
 */
public final class Raw implements IStreamCoder<Raw> {

    private final String fPeer;
    private final List<Object> fFields;

    Raw(String peer, List<Object> fields) {
        fPeer = peer;
        fFields = fields;
    }

    @Override
    public String getPeerClassName() {
        return fPeer;
    }

    @Override
    public void writeObject(IObjectOutputStream out, Raw data) throws IOException {
        for (Object f : data.fFields) {
            if (f instanceof String) {
                out.writeUTF((String) f);
            } else if (f instanceof Boolean) {
                out.writeBoolean((Boolean) f);
            } else if (f instanceof Byte) {
                out.writeByte((Byte) f);
            } else if (f instanceof Short) {
                out.writeShort((Short) f);
            } else if (f instanceof Integer) {
                out.writeInt((Integer) f);
            } else if (f instanceof Long) {
                out.writeLong((Long) f);
            } else if (f instanceof Float) {
                out.writeFloat((Float) f);
            } else if (f instanceof Double) {
                out.writeDouble((Double) f);
            } else {
                out.writeObject(f);
            }
        }
    }

    @Override
    public Raw readObject(IObjectInputStream in) throws IOException {
        throw new IOException("a raw value is only written");
    }

    @Override
    public String toString() {
        return "raw(" + Values.format(fPeer) + (fFields.isEmpty() ? "" : ", ") + Values.format(fFields.toArray()).replaceAll("^\\[|\\]$", "") + ")";
    }
}
