package ch.abacus.java.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Copies an input stream to an output stream on a daemon thread, e.g. to drain the output of a process so that it cannot block on a full pipe.
 *
 * @param <I>
 *          input stream type
 * @param <O>
 *          output stream type
 */
public class AsynchronousStreamCopy<I extends InputStream, O extends OutputStream> {

	private static final Logger LOG = Logger.getLogger(AsynchronousStreamCopy.class.getName());

	private final I mIn;
	private final boolean mCloseIn;
	private final O mOut;
	private final boolean mCloseOut;
	private Thread mThread;
	private volatile IOException mException;

	/**
	 * @param in
	 *          source
	 * @param closeIn
	 *          true to close the source when the copy ends
	 * @param out
	 *          target
	 * @param closeOut
	 *          true to close the target when the copy ends (else it is flushed)
	 */
	public AsynchronousStreamCopy(@Nonnull I in, boolean closeIn, @Nonnull O out, boolean closeOut) {
		mIn = in;
		mCloseIn = closeIn;
		mOut = out;
		mCloseOut = closeOut;
	}

	/**
	 * Starts copying on a new daemon thread.
	 *
	 * @return this
	 */
	public synchronized AsynchronousStreamCopy<I, O> start() {
		if (mThread != null) {
			throw new IllegalStateException("already started");
		}
		mThread = new Thread(this::copy, "AsynchronousStreamCopy");
		mThread.setDaemon(true);
		mThread.start();
		return this;
	}

	private void copy() {
		try {
			try {
				byte[] buffer = new byte[8192];
				for (int n = mIn.read(buffer); n != -1; n = mIn.read(buffer)) {
					mOut.write(buffer, 0, n);
					// keeps a console or a reader of the target up to date
					mOut.flush();
				}
			}
			finally {
				try {
					if (mCloseOut) {
						mOut.close();
					}
					else {
						mOut.flush();
					}
				}
				finally {
					if (mCloseIn) {
						mIn.close();
					}
				}
			}
		}
		catch (IOException e) {
			mException = e;
			LOG.log(Level.FINE, "stream copy ended", e);
		}
	}

	/**
	 * Waits until the copy has ended (the source reached its end or failed).
	 */
	public void waitFor() throws InterruptedException {
		Thread thread;
		synchronized (this) {
			thread = mThread;
		}
		if (thread != null) {
			thread.join();
		}
	}

	/** @return the failure that ended the copy, or null */
	public @Nullable IOException getException() {
		return mException;
	}

	public @Nonnull I getInputStream() {
		return mIn;
	}

	public @Nonnull O getOutputStream() {
		return mOut;
	}

	/**
	 * Collects the standard and error output of the process as strings.
	 */
	public static @Nonnull AsynchronousStreamCopyProcess toString(@Nonnull Process process) {
		return new AsynchronousStreamCopyProcess(process);
	}

	/**
	 * Copies the standard and error output of the process to {@link System#out} and {@link System#err}.
	 *
	 * @return the process
	 */
	public static @Nonnull Process toConsole(@Nonnull Process process) {
		return toConsole(process, null);
	}

	/**
	 * Copies the standard and error output of the process to {@link System#out} and {@link System#err}, each line starting with the prefix.
	 *
	 * @return the process
	 */
	public static @Nonnull Process toConsole(@Nonnull Process process, @Nullable String prefix) {
		new AsynchronousStreamCopy<>(process.getInputStream(), true, prefixed(System.out, prefix), false).start();
		new AsynchronousStreamCopy<>(process.getErrorStream(), true, prefixed(System.err, prefix), false).start();
		return process;
	}

	private static OutputStream prefixed(@Nonnull PrintStream target, @Nullable String prefix) {
		if (prefix == null || prefix.isEmpty()) {
			return target;
		}
		byte[] prefixBytes = prefix.getBytes(Charset.defaultCharset());
		return new OutputStream() {
			private boolean mLineStart = true;

			@Override
			public void write(int b) {
				synchronized (target) {
					if (mLineStart) {
						target.write(prefixBytes, 0, prefixBytes.length);
					}
					target.write(b);
					mLineStart = b == '\n';
				}
			}

			@Override
			public void flush() {
				target.flush();
			}
		};
	}
}
