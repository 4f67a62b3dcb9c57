package ch.abacus.java.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;

/**
 * An unsynchronized buffered input stream. Subclasses can look at the buffer: {@link #fill()} reads the next chunk of the source into
 * {@link #mBuffer}, from index 0 up to {@link #mCount}.
 */
public class BufferedInputStream extends FilterInputStream {

	/** Default buffer size. */
	private static final int DEFAULT_SIZE = 8192;

	/** The buffer. */
	protected final byte[] mBuffer;

	/** Number of valid bytes in the buffer. */
	protected int mCount;

	/** Index of the next byte to read from the buffer. */
	protected int mPos;

	public BufferedInputStream(@Nonnull InputStream in) {
		this(in, DEFAULT_SIZE);
	}

	public BufferedInputStream(@Nonnull InputStream in, int size) {
		super(in);
		if (size <= 0) {
			throw new IllegalArgumentException("size <= 0");
		}
		mBuffer = new byte[size];
	}

	/**
	 * Reads the next chunk of the source into the empty buffer. Call only when the buffer has been read completely.
	 *
	 * @return number of bytes read, -1 at the end of the source
	 */
	protected int fill() throws IOException {
		mPos = 0;
		mCount = 0;
		int n = in.read(mBuffer, 0, mBuffer.length);
		if (n > 0) {
			mCount = n;
		}
		return n;
	}

	@Override
	public int read() throws IOException {
		if (mPos >= mCount && fill() <= 0) {
			return -1;
		}
		return mBuffer[mPos++] & 0xFF;
	}

	@Override
	public int read(@Nonnull byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		int available = mCount - mPos;
		if (available <= 0) {
			// large reads bypass the buffer
			if (len >= mBuffer.length) {
				return in.read(b, off, len);
			}
			if (fill() <= 0) {
				return -1;
			}
			available = mCount;
		}
		int n = Math.min(available, len);
		System.arraycopy(mBuffer, mPos, b, off, n);
		mPos += n;
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		if (n <= 0) {
			return 0;
		}
		long available = mCount - mPos;
		if (available <= 0) {
			return in.skip(n);
		}
		long skipped = Math.min(available, n);
		mPos += (int) skipped;
		return skipped;
	}

	@Override
	public int available() throws IOException {
		int buffered = mCount - mPos;
		int source = in.available();
		return buffered > Integer.MAX_VALUE - source ? Integer.MAX_VALUE : buffered + source;
	}

	@Override
	public boolean markSupported() {
		return false;
	}
}
