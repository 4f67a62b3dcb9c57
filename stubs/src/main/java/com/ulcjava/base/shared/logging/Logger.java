// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.logging;

/**
 * The runtime's logger; {@link LogManager} hands out the implementation.
 */
public abstract class Logger {

    public static Logger getLogger(String name) {
        return LogManager.getLogManager().getLoggerFor(name);
    }

    public abstract boolean isEnabledFor(Level level);

    public void log(Level level, String msg) {
        log(level, msg, (Object[]) null);
    }

    public void log(Level level, String msg, Object param) {
        log(level, msg, new Object[] {param});
    }

    public abstract void log(Level level, String msg, Object[] params);

    public abstract void log(Level level, String msg, Throwable thrown);
}
