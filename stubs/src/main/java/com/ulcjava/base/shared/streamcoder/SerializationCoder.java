// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.streamcoder;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Codes a serializable class with Java serialization: int length, then the bytes.
 */
public class SerializationCoder<T extends Serializable> implements IStreamCoder<T> {

    private final Class<T> fType;

    public SerializationCoder(Class<T> type) {
        fType = type;
    }

    @Override
    public String getPeerClassName() {
        return fType.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, T data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            oos.writeObject(data);
        }
        byte[] b = bytes.toByteArray();
        out.writeInt(b.length);
        for (byte x : b) {
            out.writeByte(x);
        }
    }

    @Override
    public T readObject(IObjectInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        for (int i = 0; i < b.length; i++) {
            b[i] = in.readByte();
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(b)) {
            @Override
            protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, fType.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        }) {
            return fType.cast(ois.readObject());
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
