/*
 * Implements IObjectInputStream for primitive values and strings by passing each read to a
 * DataInputStream wrapped around the given stream. The data carries no type tags, so values must
 * be read in the same order and with the same types as they were written by the matching
 * ObjectOutputStream. readObject always throws UnsupportedOperationException.
 */
package ch.abacus.ulc.shared.io;

import com.ulcjava.base.shared.IObjectInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ObjectInputStream implements IObjectInputStream{

    private final DataInputStream mDataInputStream;
    public ObjectInputStream(final InputStream in) {
        mDataInputStream=new DataInputStream(in);
    }

    @Override
    public Object readObject() throws IOException {
        throw new UnsupportedOperationException("not yet supported");
    }

    @Override
    public boolean readBoolean() throws IOException {
        // Like the other reads, this throws EOFException if the stream ends before the value is
        // complete.
        return mDataInputStream.readBoolean();
    }

    public byte readByte() throws IOException {
        return mDataInputStream.readByte();
    }

    public char readChar() throws IOException {
        return mDataInputStream.readChar();
    }

    @Override
    public short readShort() throws IOException {
        return mDataInputStream.readShort();
    }

    @Override
    public int readInt() throws IOException {
        return mDataInputStream.readInt();
    }

    @Override
    public long readLong() throws IOException {
        return mDataInputStream.readLong();
    }

    @Override
    public float readFloat() throws IOException {
        return mDataInputStream.readFloat();
    }

    public double readDouble() throws IOException {
        return mDataInputStream.readDouble();
    }

    @Override
    public String readUTF() throws IOException {
        // Reads a two-byte length followed by modified UTF-8 bytes, which is the form that
        // writeUTF produces.
        return mDataInputStream.readUTF();
    }

    @Override
    public void close() throws IOException {
        // Closing also closes the wrapped input stream.
        mDataInputStream.close();
    }

    public int available() throws IOException {
        // Gives an estimate of the bytes readable without blocking, not the remaining length of
        // the data.
        return mDataInputStream.available();
    }

}
