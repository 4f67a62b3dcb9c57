/*
 * Duplicates an output: every write, flush and close goes first to the first stream, then to the
 * second. If the first stream throws on a write or flush, the second one is not reached for that
 * call.
 */
package ch.abacus.java.io;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;

/** Writes everything to two output streams; flush and close reach both. */
public class ForkedOutputStream extends OutputStream {

	private final OutputStream mFirst;
	private final OutputStream mSecond;

	public ForkedOutputStream(@Nonnull OutputStream first, @Nonnull OutputStream second) {
		mFirst = first;
		mSecond = second;
	}

	@Override
	public void write(int b) throws IOException {
		mFirst.write(b);
		mSecond.write(b);
	}

	@Override
	public void write(@Nonnull byte[] b, int off, int len) throws IOException {
		// Both streams receive the same offset and length, so each gets the identical slice.
		mFirst.write(b, off, len);
		mSecond.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		mFirst.flush();
		mSecond.flush();
	}

	@Override
	public void close() throws IOException {
		// the second stream is closed even if closing the first fails
		try {
			mFirst.close();
		}
		finally {
			mSecond.close();
		}
	}
}
