/*
 * Defers opening a file until text arrives. Every write goes through writer(), which opens the
 * file on first use, while flush and close touch the file only if it was opened. After close, any
 * further write fails.
 */
package ch.abacus.java.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import javax.annotation.Nonnull;

/**
 * A writer to a file that opens the file only on the first write, so no file is created as long as nothing is written. Text is written in the
 * platform charset.
 */
public class LazyFileWriter extends Writer {

	private final File mFile;
	private final boolean mAppend;
	private Writer mWriter;
	private boolean mClosed;

	public LazyFileWriter(@Nonnull File file, boolean append) {
		mFile = file;
		mAppend = append;
	}

	private Writer writer() throws IOException {
		// Checked before opening, so a write after close throws instead of creating the file.
		if (mClosed) {
			throw new IOException("Writer closed: " + mFile);
		}
		if (mWriter == null) {
			// Made absolute first, so that a bare relative name still has a parent directory.
			// Missing parent directories are created before the file is opened.
			File parent = mFile.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			mWriter = new OutputStreamWriter(new FileOutputStream(mFile, mAppend), Charset.defaultCharset());
		}
		return mWriter;
	}

	@Override
	public void write(@Nonnull char[] cbuf, int off, int len) throws IOException {
		writer().write(cbuf, off, len);
	}

	@Override
	public void flush() throws IOException {
		if (mWriter != null) {
			mWriter.flush();
		}
	}

	@Override
	public void close() throws IOException {
		// Set before the inner writer is closed, so this writer counts as closed even if that
		// close throws.
		mClosed = true;
		if (mWriter != null) {
			mWriter.close();
		}
	}
}
