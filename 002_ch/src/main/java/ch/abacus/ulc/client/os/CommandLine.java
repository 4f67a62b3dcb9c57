/*
 * Runs an external process and collects its standard output and standard error as text. exec
 * either blocks until both streams end or, when a callback is given, does the work on a new thread
 * and returns at once. In that case getAnswer and getError only hold the full output once the
 * callback has run. Each stream is read in 2048-byte chunks, decoded as UTF-8 and appended to its
 * own buffer.
 */
package ch.abacus.ulc.client.os;

import ch.abacus.java.LogLevel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CommandLine {

	private StringBuilder	errorBuffer	= new StringBuilder();
	private StringBuilder	answerBuffer	= new StringBuilder();

	private CommandLine() {

	}

	public static CommandLine exec(@Nonnull final String[] args, @Nullable final Runnable run) throws IOException {
		final CommandLine cmdl = new CommandLine();

		// Without a callback the caller's thread reads the output, so the returned object is
		// complete on return.
		if (run == null) {
			exec(cmdl, args);
		} else {
			final Thread t = new Thread(() -> {
				try {
					exec(cmdl, args);
				} catch (final IOException e) {
					Logger.getLogger(CommandLine.class.getName()).log(LogLevel.DEBUG_INFO, e.getMessage(), e);
				}
				// The callback runs even when starting or reading the process failed, leaving the
				// buffers with whatever was read, possibly nothing.
				run.run();
			});
			t.start();
		}
		return cmdl;
	}

	private static void exec(final CommandLine cmdl, final String[] args) throws IOException {
		final Process p = Runtime.getRuntime().exec(args);
		final InputStream errorStream = p.getErrorStream();
		final InputStream answerStream = p.getInputStream();
		final byte[] r = new byte[2048];
		// drains the error stream in a separate thread while reading the answer stream
		final Thread errorReader = new Thread(() -> {
			final byte[] er = new byte[2048];
			try {
				while (readFromStream(errorStream, cmdl.errorBuffer, er)) {
				}
			} catch (final IOException e) {
				Logger.getLogger(CommandLine.class.getName()).log(LogLevel.DEBUG_INFO, e.getMessage(), e);
			}
		});
		errorReader.start();
		while (readFromStream(answerStream, cmdl.answerBuffer, r)) {
		}
		try {
			// Waiting here makes the error buffer complete before exec returns; an interrupt ends
			// the wait early and is passed on by restoring the flag.
			errorReader.join();
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static boolean readFromStream(final InputStream stream, final StringBuilder buffer, final byte[] dataBuffer)
			throws IOException {
		final int read = stream.read(dataBuffer);
		if (read > -1) {
			buffer.append(new String(dataBuffer, 0, read, StandardCharsets.UTF_8));
			return true;
		}
		return false;
	}

	public String getAnswer() {
		return this.answerBuffer.toString();
	}

	public String getError() {
		return this.errorBuffer.toString();
	}
}
