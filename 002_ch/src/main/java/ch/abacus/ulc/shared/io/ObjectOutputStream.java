/*
 * Implements IObjectOutputStream for primitive values and strings by passing each write to a
 * DataOutputStream over the given stream, which produces the fixed big-endian layout that
 * ObjectInputStream reads back. writeObject always throws UnsupportedOperationException, so
 * objects cannot be written through this class.
 */
package ch.abacus.ulc.shared.io;

import com.ulcjava.base.shared.IObjectOutputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ObjectOutputStream implements IObjectOutputStream {

    private final DataOutputStream mDataOutputStream;

    public ObjectOutputStream(OutputStream outputStream) {
        mDataOutputStream = new DataOutputStream(outputStream);
    }

    @Override
    public void writeObject(Object o) throws IOException {
        throw new UnsupportedOperationException("not supported yet");
    }

    @Override
    public void writeBoolean(boolean b) throws IOException {
        mDataOutputStream.writeBoolean(b);
    }

    public void writeByte(byte b) throws IOException {
        // Writes exactly one byte.
        mDataOutputStream.writeByte(b);
    }

    public void writeChar(char c) throws IOException {
        // Writes the char as two bytes, high byte first.
        mDataOutputStream.writeChar(c);
    }

    @Override
    public void writeShort(short i) throws IOException {
        mDataOutputStream.writeShort(i);
    }

    @Override
    public void writeInt(int i) throws IOException {
        mDataOutputStream.writeInt(i);
    }

    @Override
    public void writeLong(long l) throws IOException {
        mDataOutputStream.writeLong(l);
    }

    @Override
    public void writeFloat(float v) throws IOException {
        mDataOutputStream.writeFloat(v);
    }

    public void writeDouble(double v) throws IOException {
        mDataOutputStream.writeDouble(v);
    }

    @Override
    public void writeUTF(String s) throws IOException {
        // Writes a two-byte length followed by modified UTF-8. A string whose encoding exceeds
        // 65535 bytes throws UTFDataFormatException.
        mDataOutputStream.writeUTF(s);
    }

    public void flush() throws IOException {
        // Passes the flush on to the wrapped stream, which matters when that stream buffers.
        mDataOutputStream.flush();
    }

    @Override
    public void close() throws IOException {
        // Flushes and then closes the wrapped stream.
        mDataOutputStream.close();
    }

}
