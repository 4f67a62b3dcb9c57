/*
 * Drains a shared buffer as an input stream: each read copies bytes from the front of the buffer
 * and then calls remove with the count taken, so the next read starts where the last one ended and
 * bytes appended later come next. Every read and skip locks the buffer object, so other code that
 * synchronizes on it cannot interleave with a read.
 */
package ch.abacus.java.io;

import java.io.InputStream;

import javax.annotation.Nonnull;

/**
 * Reads and consumes the content of a {@link ByteArrayOutputStream}: read bytes are removed from it, and bytes written to it later can be read
 * afterwards. An empty buffer reads as end of stream.
 */
public class ByteArrayOutputStreamInputStream extends InputStream {

	private final ByteArrayOutputStream mBuffer;

	public ByteArrayOutputStreamInputStream(@Nonnull ByteArrayOutputStream buffer) {
		mBuffer = buffer;
	}

	@Override
	public int read() {
		synchronized (mBuffer) {
			if (mBuffer.size() == 0) {
				return -1;
			}
			// The mask returns a byte of -1 as 255, which keeps -1 free to mean end of stream.
			int result = mBuffer.get(0) & 0xFF;
			mBuffer.remove(1);
			return result;
		}
	}

	@Override
	public int read(@Nonnull byte[] b, int off, int len) {
		synchronized (mBuffer) {
			// A zero-length request returns 0 even on an empty buffer. Only a positive request on
			// an empty buffer gives -1.
			if (len == 0) {
				return 0;
			}
			int n = Math.min(len, mBuffer.size());
			if (n == 0) {
				return -1;
			}
			for (int i = 0; i < n; i++) {
				b[off + i] = mBuffer.get(i);
			}
			mBuffer.remove(n);
			return n;
		}
	}

	@Override
	public long skip(long n) {
		synchronized (mBuffer) {
			// A negative count skips nothing. For example, skip(10) with 4 bytes buffered removes
			// and reports 4.
			int skipped = (int) Math.min(Math.max(n, 0), mBuffer.size());
			mBuffer.remove(skipped);
			return skipped;
		}
	}

	@Override
	public int available() {
		return mBuffer.size();
	}
}
