/*
 * Reads primitive values for the IDataInputStream interface by passing each call to one
 * DataInputStream, with readUTF as the only call that adds logic. readUTF first reads a boolean
 * flag. When the flag is set, a 2-byte code follows and is turned back into text by
 * StaticStringCoderTable.decode; otherwise a normal length-prefixed modified UTF-8 string follows.
 * The layout matches StringCoderDataOutputStream.writeUTF, so the writer and reader must agree on
 * the table's mapping.
 */
package ch.abacus.ulc.shared.provider;

import com.ulcjava.base.shared.IDataInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringCoderDataInputStream implements IDataInputStream {

    private DataInputStream m_Delegate;

    /**
     * An existing DataInputStream is reused as it is rather than wrapped a second time, so reads
     * here consume the caller's stream in both cases.
     */
    public StringCoderDataInputStream(InputStream _Delegate) {
        if (_Delegate instanceof DataInputStream) {
            m_Delegate = (DataInputStream) _Delegate;
        } else {
            m_Delegate = new DataInputStream(_Delegate);
        }
    }

    @Override
    public String readUTF() throws IOException {
        // The flag must be read before anything else in the string, because it decides whether the
        // next bytes are a short code or a UTF length prefix.
        boolean isEncoded = m_Delegate.readBoolean();
        if (isEncoded) {
            short stringCode = m_Delegate.readShort();
            return StaticStringCoderTable.decode(stringCode);
        } else {
            return m_Delegate.readUTF();
        }
    }

    @Override
    public boolean readBoolean() throws IOException {
        return m_Delegate.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return m_Delegate.readByte();
    }

    @Override
    public char readChar() throws IOException {
        return m_Delegate.readChar();
    }

    @Override
    public short readShort() throws IOException {
        return m_Delegate.readShort();
    }

    @Override
    public int readInt() throws IOException {
        return m_Delegate.readInt();
    }

    @Override
    public long readLong() throws IOException {
        return m_Delegate.readLong();
    }

    @Override
    public float readFloat() throws IOException {
        return m_Delegate.readFloat();
    }

    @Override
    public double readDouble() throws IOException {
        return m_Delegate.readDouble();
    }

    @Override
    public void close() throws IOException {
        m_Delegate.close();
    }
}
