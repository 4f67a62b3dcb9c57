// Stand-in for the byte sink of the shell link library (mslinks) that the project imports under its
// own package name; written from the project's callers (mslinks.Serializable).
package ch.abacus.ulc.shared.io.mslinks.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A byte sink over an output stream that counts the bytes written.
 */
public class ByteWriter extends OutputStream {

    private final OutputStream out;
    private long position;

    public ByteWriter(OutputStream out) {
        this.out = out;
    }

    /** @return the number of bytes written so far */
    public long getPosition() {
        return position;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        position++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        position += len;
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
