package ch.abacus.ulc.client.util;

import java.io.PrintStream;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Publishes logRecords in the {@link JavaConsole}
 */
public class JavaConsoleHandler extends StreamHandler {

    /**
     * Set once the console stream is attached and never reset.
     */
    private boolean mInitialized;

    /**
     * Initializes the Handler if the console is available. Returns true if successfully
     * initialized.
     */
    private synchronized boolean initStream() {
        // If the console is not available yet, the record is dropped and attaching is tried again
        // on the next publish.
        if (!mInitialized) {
            PrintStream loggerStream = JavaConsole.getLoggerStream();
            if (loggerStream != null) {
                setOutputStream(loggerStream);
                mInitialized = true;
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void publish(LogRecord record) {
        if (initStream()) {
            super.publish(record);
            // Flushes after every record so the console shows it at once.
            flush();
        }
    }
}
