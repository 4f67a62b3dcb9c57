// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.internal;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.IDataOutputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Writes primitives through the data stream and objects as "peer class name, coder payload"; null
 * is the empty class name.
 */
public class UlcObjectOutputStream implements IObjectOutputStream {

    private final IDataOutputStream fOut;
    private final CoderRegistry fRegistry;

    public UlcObjectOutputStream(IDataOutputStream out, CoderRegistry registry) {
        fOut = out;
        fRegistry = registry != null ? registry : new CoderRegistry();
    }

    public CoderRegistry getCoderRegistry() {
        return fRegistry;
    }

    @Override
    public void writeObject(Object o) throws IOException {
        if (o == null) {
            fOut.writeUTF("");
            return;
        }
        IStreamCoder coder = StandardCoders.coderFor(fRegistry, o);
        if (coder == null) {
            throw new IOException("no stream coder for " + o.getClass().getName());
        }
        fOut.writeUTF(coder.getPeerClassName());
        coder.writeObject(this, o);
    }

    @Override
    public void writeBoolean(boolean b) throws IOException {
        fOut.writeBoolean(b);
    }

    @Override
    public void writeByte(byte b) throws IOException {
        fOut.writeByte(b);
    }

    @Override
    public void writeChar(char c) throws IOException {
        fOut.writeChar(c);
    }

    @Override
    public void writeShort(short s) throws IOException {
        fOut.writeShort(s);
    }

    @Override
    public void writeInt(int i) throws IOException {
        fOut.writeInt(i);
    }

    @Override
    public void writeLong(long l) throws IOException {
        fOut.writeLong(l);
    }

    @Override
    public void writeFloat(float f) throws IOException {
        fOut.writeFloat(f);
    }

    @Override
    public void writeDouble(double d) throws IOException {
        fOut.writeDouble(d);
    }

    @Override
    public void writeUTF(String s) throws IOException {
        fOut.writeUTF(s);
    }

    @Override
    public void flush() throws IOException {
        fOut.flush();
    }

    @Override
    public void close() throws IOException {
        fOut.flush();
        fOut.close();
    }
}
