// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class DataStreamProviderFactory {

    private DataStreamProviderFactory() {
    }

    /**
     * Creates the named provider; without a name, plain java.io data streams are used.
     */
    public static IDataStreamProvider createDataStreamProvider(String className) {
        if (className == null || className.isEmpty()) {
            return new DefaultDataStreamProvider();
        }
        return (IDataStreamProvider) ProviderInstantiation.create(className);
    }

    static final class DefaultDataStreamProvider implements IDataStreamProvider {

        @Override
        public IDataOutputStream getDataOutputStream(OutputStream out) {
            final DataOutputStream d = new DataOutputStream(out);
            return new IDataOutputStream() {
                public void writeBoolean(boolean v) throws java.io.IOException { d.writeBoolean(v); }
                public void writeByte(byte v) throws java.io.IOException { d.writeByte(v); }
                public void writeChar(char v) throws java.io.IOException { d.writeChar(v); }
                public void writeShort(short v) throws java.io.IOException { d.writeShort(v); }
                public void writeInt(int v) throws java.io.IOException { d.writeInt(v); }
                public void writeLong(long v) throws java.io.IOException { d.writeLong(v); }
                public void writeFloat(float v) throws java.io.IOException { d.writeFloat(v); }
                public void writeDouble(double v) throws java.io.IOException { d.writeDouble(v); }
                public void writeUTF(String v) throws java.io.IOException { d.writeUTF(v); }
                public void flush() throws java.io.IOException { d.flush(); }
                public void close() throws java.io.IOException { d.close(); }
            };
        }

        @Override
        public IDataInputStream getDataInputStream(InputStream in) {
            final DataInputStream d = new DataInputStream(in);
            return new IDataInputStream() {
                public boolean readBoolean() throws java.io.IOException { return d.readBoolean(); }
                public byte readByte() throws java.io.IOException { return d.readByte(); }
                public char readChar() throws java.io.IOException { return d.readChar(); }
                public short readShort() throws java.io.IOException { return d.readShort(); }
                public int readInt() throws java.io.IOException { return d.readInt(); }
                public long readLong() throws java.io.IOException { return d.readLong(); }
                public float readFloat() throws java.io.IOException { return d.readFloat(); }
                public double readDouble() throws java.io.IOException { return d.readDouble(); }
                public String readUTF() throws java.io.IOException { return d.readUTF(); }
                public void close() throws java.io.IOException { d.close(); }
            };
        }
    }
}
