package de.tallatia.outldd;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A wrapper around an InputStream that provides utility methods for Windows
 * structures serialized as byte streams.
 *
 */
public class Win32DataInputStream
{
    private DataInputStream is;

    public Win32DataInputStream(InputStream is)
    {
        this.is = new DataInputStream(is);
    }

    public void skip(long n) throws IOException
    {
        is.skip(n);
    }

    public int readBytes(byte[] buf) throws IOException
    {
        return is.read(buf);
    }

    public int readInt() throws IOException
    {
        // The four bytes are read big-endian and then reversed, so the bytes 01 00 00 00 give 1
        // rather than 16777216.
        int v = is.readInt();
        v = swapByteOrder(v);
        return v;
    }

    public long readLong() throws IOException
    {
        long v = is.readLong();
        v = swapByteOrder(v);
        return v;
    }

    /**
     * read a zero delimited unicode string from the byte stream
     *
     * @param max maximum number of unicode characters to scan
     * @return the unicode string
     * @throws IOException if the data stream runs out of data
     */
    public String readUnicodeString(int max) throws IOException
    {
        StringBuilder sbuf = new StringBuilder(max);

        for (int i = 0; i < max; i++)
        {
            short v = is.readShort();
            // A zero short is zero in either byte order, so the terminator can be tested before
            // swapping.
            if (v == 0)
            {
                // This moves the stream to the end of the fixed field of max chars. For max 260
                // and a terminator at i 3, it skips 512 bytes.
                is.skip((max - i - 1) * 2); // skip rest of buffer
                break;
            }
            v = swapByteOrder(v);
            sbuf.append((char)v);
        }
        return sbuf.toString();
    }

    /*
     * Java is big endian only while Windows system data like
     * filedescriptor work as little endian numbers.
     */

    private short swapByteOrder(short v)
    {
        short v1 = 0;

        // Each step masks with 0xff, which drops the sign bits that >>= copies in, so 0x8001
        // becomes 0x0180.
        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;

        return v1;
    }

    private int swapByteOrder(int v)
    {
        int v1 = 0;

        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;

        return v1;
    }

    private long swapByteOrder(long v)
    {
        long v1 = 0;

        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;
        v1 <<= 8;

        v >>= 8;
        v1 |= v & 0xff;

        return v1;
    }

    public void close() throws IOException
    {
        if (is != null)
            is.close();
    }
}
