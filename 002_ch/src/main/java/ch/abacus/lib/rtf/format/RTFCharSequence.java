/*
 * Leaf node holding a run of literal bytes from RTF text, which write outputs unchanged.
 * AbstractRTFDestination.put(int) appends to the last sequence through put, so adjacent characters
 * end up in one node, and set replaces the content with another byte array.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;

public final class RTFCharSequence extends AbstractRTFElement {

    /**
     * Bytes are kept exactly as put; no escaping is applied on output.
     */
    private final ByteArrayOutputStream m_Chars = new ByteArrayOutputStream();

    private RTFCharSequence() {}

    @Override
    public boolean isCharSequence() {
        return true;
    }

    @Override
    public RTFCharSequence asCharSequence() {
        return this;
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
        return false;
    }

    @Override
    public RTFControlElementDelimiter asControlElementDelimiter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(final OutputStream _Output) throws IOException {
        m_Chars.writeTo(_Output);
    }

    public void put(final int _Char) {
        m_Chars.write(_Char);
    }

    /**
     * Resets first, so the new bytes replace the old content instead of extending it.
     */
    public void set(final byte[] _Chars) {
        m_Chars.reset();
        m_Chars.write(_Chars);
    }

    @Nonnull
    public byte[] getChars() {
        return m_Chars.toByteArray();
    }

    @Nonnull
    public static RTFCharSequence create() {
        return new RTFCharSequence();
    }

    @Nonnull
    public static RTFCharSequence create(final int _Char) {
        final RTFCharSequence ret = new RTFCharSequence();
        ret.put(_Char);
        return ret;
    }

    /**
     * Starts with the given bytes; create() without an argument gives an empty sequence.
     */
    @Nonnull
    public static RTFCharSequence create(@Nonnull final byte[] _Chars) {
        final RTFCharSequence ret = new RTFCharSequence();
        ret.m_Chars.write(_Chars);
        return ret;
    }

}
