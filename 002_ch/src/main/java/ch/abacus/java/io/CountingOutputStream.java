/*
 * Wraps a stream and keeps a total of the bytes handed to it. A write that throws is not counted,
 * because the count is updated after the call returns.
 */
package ch.abacus.java.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;

/** Counts the bytes written to the underlying stream. */
public class CountingOutputStream extends FilterOutputStream {

	private long mWritten;

	public CountingOutputStream(@Nonnull OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		mWritten++;
	}

	@Override
	public void write(@Nonnull byte[] b, int off, int len) throws IOException {
		// The array goes to the target in one call instead of FilterOutputStream's byte-by-byte
		// loop, and len is added in one step.
		out.write(b, off, len);
		mWritten += len;
	}

	/** @return number of bytes written so far */
	public long getWritten() {
		return mWritten;
	}
}
