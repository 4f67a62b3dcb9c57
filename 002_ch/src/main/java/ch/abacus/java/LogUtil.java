/*
 * Gets java.util.logging loggers named after whichever class calls in, found by walking the stack,
 * and offers short log, timing and configuration helpers. The configuration setter pushes
 * properties into the LogManager and keeps a copy, which the getter returns before falling back to
 * the configuration file on disk. Both are synchronized on the class, so they share one consistent
 * stored copy.
 */
package ch.abacus.java;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Logging helpers. Loggers are named after the calling class unless a name is given.
 */
public final class LogUtil {

    /**
     * Class references must be kept, or getDeclaringClass would throw
     * UnsupportedOperationException.
     */
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /**
     * The configuration last set through {@link #setLogManagerProperties(Properties)}.
     */
    private static Properties sLogManagerProperties;

    private LogUtil() {
    }

    /**
     * @return the name of the first class on the stack that is not this one
     */
    @Nonnull
    private static String callerClassName() {
        // The walk starts in this method, so every LogUtil frame is skipped and the first other
        // class is the one that called the public method; if none is found the global logger name
        // is used.
        return WALKER.walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> c != LogUtil.class)
                .findFirst()
                .map(Class::getName)
                .orElse(Logger.GLOBAL_LOGGER_NAME));
    }

    /**
     * @return the logger named after the calling class
     */
    @Nonnull
    public static Logger getLogger() {
        return Logger.getLogger(callerClassName());
    }

    @Nonnull
    public static Logger getLogger(@Nonnull String name) {
        return Logger.getLogger(name);
    }

    /**
     * Logs at INFO to the logger of the calling class.
     */
    public static void info(@Nullable String message) {
        // The caller is found anew at each call, so these helpers cost one stack walk per message.
        Logger.getLogger(callerClassName()).info(message);
    }

    /**
     * Logs at FINE to the logger of the calling class.
     */
    public static void fine(@Nullable String message) {
        Logger.getLogger(callerClassName()).fine(message);
    }

    /**
     * Logs at WARNING to the logger of the calling class.
     */
    public static void warning(@Nullable String message) {
        Logger.getLogger(callerClassName()).warning(message);
    }

    /**
     * Logs an exception that is not expected to happen at WARNING with its stack trace, to the
     * logger of the calling class.
     */
    public static void strange(@Nonnull Throwable t) {
        // The message carries the throwable's toString, and the throwable itself is passed so
        // handlers print its stack trace.
        Logger.getLogger(callerClassName()).log(Level.WARNING, "Strange: " + t, t);
    }

    /**
     * Logs at {@link LogLevel#ALWAYS}, which passes every level setting except OFF.
     */
    public static void always(@Nonnull Logger logger, @Nullable String message) {
        logger.log(LogLevel.ALWAYS, message);
    }

    /**
     * Logs at {@link LogLevel#ALWAYS} through the anonymous logger, whose records go to the root
     * handlers.
     */
    public static void anonymousAlways(@Nullable String message) {
        Logger.getAnonymousLogger().log(LogLevel.ALWAYS, message);
    }

    /**
     * Runs the task and logs its duration at the given level, also when it throws.
     */
    public static void time(@Nonnull Logger logger, @Nonnull Level level, @Nonnull String name, @Nonnull Runnable task) {
        // nanoTime measures elapsed time independent of wall-clock changes.
        long start = System.nanoTime();
        try {
            task.run();
        } finally {
            // Checked first so the message string is built only when it will be logged.
            if (logger.isLoggable(level)) {
                // Division rounds down to whole milliseconds, e.g. 1,999,999 ns is logged as 1 ms.
                logger.log(level, name + " took " + (System.nanoTime() - start) / 1_000_000L + " ms");
            }
        }
    }

    /**
     * @return true if the servlet message tells that the server ended the ULC session (e.g. after
     *         a timeout)
     */
    public static boolean isULCSessionTerminationLogMessage(@Nullable String message) {
        if (message == null) {
            return false;
        }
        // Locale.ROOT keeps lower-casing independent of the default locale.
        String s = message.toLowerCase(Locale.ROOT);
        // The stem "terminat" covers terminate, terminated and termination; "Session terminated"
        // gives true, while "terminated" alone gives false.
        return s.contains("session") && (s.contains("terminat") || s.contains("expired") || s.contains("timed out"));
    }

    /**
     * @return a copy of the logging configuration: the one last set here, else the file named by
     *         "java.util.logging.config.file", else the JRE's conf/logging.properties; null when
     *         none can be read
     */
    @Nullable
    public static synchronized Properties getLogManagerProperties() {
        // A copy is returned so callers can change it without altering the stored configuration.
        if (sLogManagerProperties != null) {
            Properties copy = new Properties();
            copy.putAll(sLogManagerProperties);
            return copy;
        }
        String fileName = System.getProperty("java.util.logging.config.file");
        // Without the system property the path is java.home/conf/logging.properties.
        File file = fileName != null ? new File(fileName) : new File(new File(System.getProperty("java.home"), "conf"), "logging.properties");
        try (InputStream in = new FileInputStream(file)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the logging configuration of the LogManager by the given properties.
     */
    public static synchronized void setLogManagerProperties(@Nonnull Properties properties) {
        try {
            // LogManager reads configuration only from a stream, so the properties are written to
            // bytes and read back.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            properties.store(bout, null);
            LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(bout.toByteArray()));
            // The copy is stored only after readConfiguration succeeded, so a failure leaves the
            // previous stored configuration in place.
            Properties copy = new Properties();
            copy.putAll(properties);
            sLogManagerProperties = copy;
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }
}
