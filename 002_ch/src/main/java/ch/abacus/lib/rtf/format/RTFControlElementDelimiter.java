/*
 * Leaf node holding one delimiter byte as an element of its own, so the exact byte is written
 * back. It reports only the delimiter kind, and all other casts throw
 * UnsupportedOperationException.
 */
package ch.abacus.lib.rtf.format;

import java.io.IOException;
import java.io.OutputStream;

public final class RTFControlElementDelimiter extends AbstractRTFElement {

    private final byte m_Delimiter;

    private RTFControlElementDelimiter(final byte _Delimiter) {
        m_Delimiter = _Delimiter;
    }

    @Override
    public boolean isCharSequence() {
        return false;
    }

    @Override
    public RTFCharSequence asCharSequence() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDestination() {
        return false;
    }

    @Override
    public AbstractRTFDestination asDestination() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isControlElement() {
        return false;
    }

    @Override
    public AbstractRTFControlElement asControlElement() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isControlElementDelimiter() {
        return true;
    }

    @Override
    public RTFControlElementDelimiter asControlElementDelimiter() {
        return this;
    }

    @Override
    public void write(final OutputStream _Output) throws IOException {
        _Output.write(m_Delimiter);
    }

    /**
     * The int is narrowed to a byte that keeps the low 8 bits: 32 stays 32, and 288 also becomes
     * 32.
     */
    public static RTFControlElementDelimiter create(final int _Delimiter) {
        return new RTFControlElementDelimiter((byte) _Delimiter);
    }

}
