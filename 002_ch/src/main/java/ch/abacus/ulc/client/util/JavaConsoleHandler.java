package ch.abacus.ulc.client.util;

import ch.abacus.java.LogFormatterBase;

import java.io.PrintStream;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Handler that logs to the JavaConsole using a LogFormatterBase.
 * 
 */
@SuppressWarnings("serial")
public class JavaConsoleHandler extends StreamHandler {

	private boolean mInitialized = false;
	private final Formatter mFormatter = new LogFormatterBase();

	/**
	 * Init the StreamHandler
	 * 
	 * @return true if init was successful.
	 */
	private synchronized boolean initStream() {
		// The stream is bound on first use. While JavaConsole has no logger stream, records are
		// dropped and the binding is retried on the next publish.
		if (!this.mInitialized) {

			PrintStream loggerStream = JavaConsole.getLoggerStream();
			if (loggerStream != null) {
				this.setOutputStream(loggerStream);
				this.mInitialized = true;
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Overridden so publish always formats with LogFormatterBase, whatever setFormatter was given.
	 */
	@Override
	public Formatter getFormatter() {
		return this.mFormatter;
	}

	/**
	 * Format and publish a LogRecord.
	 * 
	 * @param record description of the log event. A null record is silently ignored and is not published
	 */
	@Override
	public synchronized void publish(final LogRecord record) {
		if (this.initStream()) {
			super.publish(record);
			// Flushes after every record so each entry shows up in the console immediately.
			this.flush();
		}
	}
}
