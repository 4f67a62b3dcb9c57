package ch.abacus.java.io;

import java.nio.charset.Charset;

import javax.annotation.Nonnull;

/**
 * A process whose standard and error output are collected on background threads, so that it cannot block on full pipes. The collected output is
 * complete once {@link #waitFor()} has returned.
 */
public class AsynchronousStreamCopyProcess {

	private final Process mProcess;
	private final AsynchronousStreamCopy<?, ByteArrayOutputStream> mInput;
	private final AsynchronousStreamCopy<?, ByteArrayOutputStream> mError;

	public AsynchronousStreamCopyProcess(@Nonnull Process process) {
		mProcess = process;
		mInput = new AsynchronousStreamCopy<>(process.getInputStream(), true, new ByteArrayOutputStream(), false).start();
		mError = new AsynchronousStreamCopy<>(process.getErrorStream(), true, new ByteArrayOutputStream(), false).start();
	}

	/**
	 * Waits until the process has ended and its output is collected.
	 *
	 * @return the exit code of the process
	 */
	public int waitFor() throws InterruptedException {
		int result = mProcess.waitFor();
		mInput.waitFor();
		mError.waitFor();
		return result;
	}

	public @Nonnull Process getProcess() {
		return mProcess;
	}

	/** @return the standard output collected so far, decoded with the platform charset */
	public @Nonnull String getInputResult() {
		return mInput.getOutputStream().toString(Charset.defaultCharset());
	}

	/** @return the error output collected so far, decoded with the platform charset */
	public @Nonnull String getErrorResult() {
		return mError.getOutputStream().toString(Charset.defaultCharset());
	}
}
