/*
 * Helpers around java.io streams: copying one stream into another or into memory, reading
 * big-endian numbers byte by byte, and closing or flushing without passing IOExceptions on.
 * readFully builds on copyStream, and loadFully and readAllAsISO_8859_1 build on readFully, so all
 * of them share one read loop that runs until read returns -1. Only loadFully closes the stream it
 * is given; the others leave closing to the caller.
 */
package ch.abacus.java;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stream helpers: copying, reading whole streams, quiet closing.
 */
public final class StreamUtil {

    private static final Logger LOG = Logger.getLogger(StreamUtil.class.getName());

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private StreamUtil() {
    }

    /**
     * Closes quietly: null is ignored and an IOException only logged.
     */
    public static void close(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Logged at FINE, which is below the default INFO level of java.util.logging, so a
                // failed close normally leaves no trace.
                LOG.log(Level.FINE, "close", e);
            }
        }
    }

    /**
     * Flushes quietly: null is ignored and an IOException only logged.
     */
    public static void flush(@Nullable Flushable flushable) {
        if (flushable != null) {
            try {
                flushable.flush();
            } catch (IOException e) {
                LOG.log(Level.FINE, "flush", e);
            }
        }
    }

    /**
     * @return false for a null stream
     */
    public static boolean isValid(@Nullable InputStream in) {
        return in != null;
    }

    /**
     * Copies the rest of the input to the output. Neither stream is closed.
     *
     * @return the number of bytes copied
     */
    public static long copyStream(@Nonnull InputStream in, @Nullable OutputStream out) throws IOException {
        return copyStream(in, out, new byte[DEFAULT_BUFFER_SIZE]);
    }

    public static long copyStream(@Nonnull InputStream in, @Nullable OutputStream out, int bufferSize) throws IOException {
        // A size of zero or less falls back to the default, so this overload never hands the read
        // loop an empty buffer.
        return copyStream(in, out, new byte[bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE]);
    }

    /**
     * @param out null only reads the input to its end
     */
    public static long copyStream(@Nonnull InputStream in, @Nullable OutputStream out, @Nonnull byte[] buffer) throws IOException {
        long count = 0;
        // read returns -1 only at the end; a read of 0 bytes just goes round again. The count is a
        // long, so inputs over 2 GB are counted in full.
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            if (out != null) {
                out.write(buffer, 0, n);
            }
            count += n;
        }
        return count;
    }

    /**
     * Appends the rest of the reader's text. The reader is not closed.
     */
    public static void copyReader(@Nonnull Reader reader, @Nonnull StringBuilder target) throws IOException {
        char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
            target.append(buffer, 0, n);
        }
    }

    /**
     * @return the rest of the stream; the stream is not closed
     */
    @Nonnull
    public static byte[] readFully(@Nonnull InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // The byte array stream grows as needed, so the whole rest of the input is held in memory
        // at once.
        copyStream(in, bout);
        return bout.toByteArray();
    }

    /**
     * @return the rest of the stream, which is closed afterwards
     */
    @Nonnull
    public static byte[] loadFully(@Nonnull InputStream in) throws IOException {
        // try-with-resources closes the stream even when reading throws, and the read's exception
        // is the one passed on.
        try (InputStream toClose = in) {
            return readFully(toClose);
        }
    }

    /**
     * @return the rest of the stream as ISO-8859-1 text; the stream is not closed
     */
    @Nonnull
    public static String readAllAsISO_8859_1(@Nonnull InputStream in) throws IOException {
        return new String(readFully(in), StandardCharsets.ISO_8859_1);
    }

    /**
     * Reads a big-endian 32-bit int.
     */
    public static int readInt(@Nonnull InputStream in) throws IOException {
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        int b4 = in.read();
        // All four bytes are read before the check. Since -1 has every bit set, the OR is negative
        // when any read hit the end. For example, bytes 0, 0, 1, 2 give 258 and no exception.
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        }
        return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
    }

    /**
     * Reads a big-endian unsigned 16-bit value.
     */
    public static int readUnsignedShort(@Nonnull InputStream in) throws IOException {
        int b1 = in.read();
        int b2 = in.read();
        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        // For example, bytes 0xFF and 0xFE give 65534; the result is never negative, since each
        // byte read is 0..255.
        return (b1 << 8) | b2;
    }

    /**
     * The lines of the stream in the platform's default charset, read while iterating. The stream
     * is not closed.
     */
    @Nonnull
    public static LineIterator lines(@Nullable InputStream in) {
        // The default charset is passed by name, the same form the two-argument variant takes.
        return new LineIterator(in, Charset.defaultCharset().name());
    }

    /**
     * The lines of the stream in the given charset, read while iterating. The stream is not
     * closed.
     */
    @Nonnull
    public static LineIterator lines(@Nullable InputStream in, @Nullable String charsetName) {
        return new LineIterator(in, charsetName);
    }

    /**
     * @return a stream that discards everything
     */
    @Nonnull
    public static OutputStream nullOutputStream() {
        // Both helpers use the Java 11 library streams, and each call returns a new stream.
        return OutputStream.nullOutputStream();
    }

    /**
     * @return a stream without content
     */
    @Nonnull
    public static InputStream emptyInputStream() {
        return InputStream.nullInputStream();
    }
}
