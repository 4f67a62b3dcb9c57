/*
 * Wraps a stream and adds the bytes that each read and skip reports to a running total, so the
 * total follows the position in the source.
 */
package ch.abacus.java.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;

/** Counts the bytes read (and skipped) from the underlying stream. */
public class CountingInputStream extends FilterInputStream {

	private long mRead;

	public CountingInputStream(@Nonnull InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		// End of stream (-1) is not counted.
		if (b != -1) {
			mRead++;
		}
		return b;
	}

	@Override
	public int read(@Nonnull byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		// Only positive results count. Both -1 at the end and 0 for an empty request leave the
		// total unchanged.
		if (n > 0) {
			mRead += n;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = in.skip(n);
		if (skipped > 0) {
			mRead += skipped;
		}
		return skipped;
	}

	/**
	 * Mark and reset are refused, so no byte is read twice and the total only grows.
	 */
	@Override
	public boolean markSupported() {
		return false;
	}

	/** @return number of bytes read so far */
	public long getRead() {
		return mRead;
	}
}
