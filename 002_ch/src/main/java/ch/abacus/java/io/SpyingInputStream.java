/*
 * Tees a stream as it is consumed: each byte returned by read is also written to the spy, so the
 * spy receives exactly what the reader saw, in the same order. If the spy write fails, the read
 * throws after the bytes were already taken from the source.
 */
package ch.abacus.java.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nonnull;

/**
 * Reads from a source and copies every byte read (not the skipped ones) into a spy output stream.
 */
public class SpyingInputStream extends FilterInputStream {

	private final OutputStream mSpy;

	public SpyingInputStream(@Nonnull InputStream in, @Nonnull OutputStream spy) {
		super(in);
		mSpy = spy;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		if (b != -1) {
			mSpy.write(b);
		}
		return b;
	}

	@Override
	public int read(@Nonnull byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (n > 0) {
			mSpy.write(b, off, n);
		}
		return n;
	}

	/**
	 * Without mark there is no reset, so no byte can reach the spy twice.
	 */
	@Override
	public boolean markSupported() {
		return false;
	}
}
