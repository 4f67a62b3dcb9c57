/*
 * Writes primitive values for IDataOutputStream through one DataOutputStream, with writeUTF as the
 * only call that adds logic. writeUTF asks StaticStringCoderTable.encode for a code. If it gets
 * one, it writes a true flag and the 2-byte code; otherwise it writes a false flag and the string
 * through DataOutputStream.writeUTF. A string longer than 0xffff characters either throws, or is
 * replaced by a marker plus its first 1024 characters when DO_NOT_THROW_EXCEPTION is set.
 * StringCoderDataInputStream reads this layout back.
 */
package ch.abacus.ulc.shared.provider;

import ch.abacus.java.PropertiesUtil;
import ch.abacus.java.annotation.TestOnly;

import com.ulcjava.base.shared.IDataOutputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

public class StringCoderDataOutputStream implements IDataOutputStream {

    private DataOutputStream m_Delegate;

    /**
     * An existing DataOutputStream is used directly, so flush and close here act on the caller's
     * own stream.
     */
    public StringCoderDataOutputStream(OutputStream _Delegate) {
        if (_Delegate instanceof DataOutputStream) {
            m_Delegate = (DataOutputStream) _Delegate;
        } else {
            m_Delegate = new DataOutputStream(_Delegate);
        }
    }

    @Override
    public void writeUTF(String s) throws IOException {
        Short stringCode = StaticStringCoderTable.encode(s);
        if (stringCode != null) {
            m_Delegate.writeBoolean(true);
            m_Delegate.writeShort(stringCode);
        } else {
            m_Delegate.writeBoolean(false);
            String value = s;
            // Only the character count is checked here. DataOutputStream.writeUTF still rejects
            // any string whose encoded form is longer than 65535 bytes.
            if (value.length() > 0xffff) {
                if (!DO_NOT_THROW_EXCEPTION) {
                    throw new UTFDataFormatException("encoded string too long: " + value.length() + " bytes, first: " + value.substring(0, 1024));
                }
                // For example, a string of 70000 characters is written as "#TRIMMED(70000)# "
                // followed by its first 1024 characters, which fits the UTF length limit.
                // substring(0, 1024) is safe here because the length is known to be above 0xffff.
                value = "#TRIMMED(" + value.length() + ")# " + value.substring(0, 1024);
            }
            m_Delegate.writeUTF(value);
        }
    }

    /**
     * Read once, when the class is initialized, from the system property named after this class
     * plus ".NO_EXCEPTION". Because the field is public, static and mutable, changing it affects
     * every instance at once.
     */
    @TestOnly
    public static boolean DO_NOT_THROW_EXCEPTION = PropertiesUtil.getSystemPropertyBool(StringCoderDataOutputStream.class.getName() + ".NO_EXCEPTION");

    @Override
    public void writeBoolean(boolean _Value) throws IOException {
        m_Delegate.writeBoolean(_Value);
    }

    @Override
    public void writeByte(byte _Value) throws IOException {
        m_Delegate.writeByte(_Value);
    }

    @Override
    public void writeShort(short _Value) throws IOException {
        m_Delegate.writeShort(_Value);
    }

    @Override
    public void writeChar(char _Value) throws IOException {
        m_Delegate.writeChar(_Value);
    }

    @Override
    public void writeInt(int _Value) throws IOException {
        m_Delegate.writeInt(_Value);
    }

    @Override
    public void writeLong(long _Value) throws IOException {
        m_Delegate.writeLong(_Value);
    }

    @Override
    public void writeFloat(float _Value) throws IOException {
        m_Delegate.writeFloat(_Value);
    }

    @Override
    public void writeDouble(double _Value) throws IOException {
        m_Delegate.writeDouble(_Value);
    }

    @Override
    public void flush() throws IOException {
        m_Delegate.flush();
    }

    @Override
    public void close() throws IOException {
        m_Delegate.close();
    }
}
