// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.internal;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.IDataInputStream;
import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Reads what {@link UlcObjectOutputStream} writes: an object is a class name, then the payload of
 * the coder registered under that name.
 */
public class UlcObjectInputStream implements IObjectInputStream {

    private final IDataInputStream fIn;
    private final CoderRegistry fRegistry;

    public UlcObjectInputStream(IDataInputStream in, CoderRegistry registry) {
        fIn = in;
        fRegistry = registry != null ? registry : new CoderRegistry();
    }

    public CoderRegistry getCoderRegistry() {
        return fRegistry;
    }

    @Override
    public Object readObject() throws IOException {
        String className = fIn.readUTF();
        if (className == null || className.isEmpty()) {
            return null;
        }
        IStreamCoder coder = StandardCoders.coderFor(fRegistry, className);
        if (coder == null) {
            throw new IOException("no stream coder for " + className);
        }
        return coder.readObject(this);
    }

    @Override
    public boolean readBoolean() throws IOException {
        return fIn.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return fIn.readByte();
    }

    @Override
    public char readChar() throws IOException {
        return fIn.readChar();
    }

    @Override
    public short readShort() throws IOException {
        return fIn.readShort();
    }

    @Override
    public int readInt() throws IOException {
        return fIn.readInt();
    }

    @Override
    public long readLong() throws IOException {
        return fIn.readLong();
    }

    @Override
    public float readFloat() throws IOException {
        return fIn.readFloat();
    }

    @Override
    public double readDouble() throws IOException {
        return fIn.readDouble();
    }

    @Override
    public String readUTF() throws IOException {
        return fIn.readUTF();
    }

    @Override
    public void close() throws IOException {
        fIn.close();
    }
}
