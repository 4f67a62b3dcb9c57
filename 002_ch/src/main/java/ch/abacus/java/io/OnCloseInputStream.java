/*
 * Wraps a stream and runs a callback once the stream has been closed.
 */
package ch.abacus.java.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Runs an action once after the underlying stream has been closed, e.g. to delete the file read. */
public class OnCloseInputStream extends FilterInputStream {

	private Runnable mOnClose;

	/**
	 * @param onClose
	 *          action run after closing; null for none
	 */
	public OnCloseInputStream(@Nonnull InputStream in, @Nullable Runnable onClose) {
		super(in);
		mOnClose = onClose;
	}

	@Override
	public void close() throws IOException {
		try {
			super.close();
		}
		finally {
			// The action is taken and cleared before it runs, so repeated calls to close run it at
			// most once. It runs even if closing the source throws.
			Runnable onClose = mOnClose;
			mOnClose = null;
			if (onClose != null) {
				onClose.run();
			}
		}
	}
}
