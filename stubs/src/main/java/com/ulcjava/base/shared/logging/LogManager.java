// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.logging;

/**
 * Makes the runtime's loggers; the default one writes to java.util.logging.
 */
public class LogManager {

    private static volatile LogManager sLogManager = new LogManager();

    public static LogManager getLogManager() {
        return sLogManager;
    }

    public static void setLogManager(LogManager manager) {
        sLogManager = manager;
    }

    public Logger getLoggerFor(String name) {
        final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(name);
        return new Logger() {
            @Override
            public boolean isEnabledFor(Level level) {
                return logger.isLoggable(java.util.logging.Level.parse(level.getName()));
            }

            @Override
            public void log(Level level, String msg, Object[] params) {
                StringBuilder sb = new StringBuilder(msg);
                if (params != null) {
                    for (Object p : params) {
                        sb.append(' ').append(p instanceof Object[] ? java.util.Arrays.deepToString((Object[]) p) : p);
                    }
                }
                logger.log(java.util.logging.Level.parse(level.getName()), sb.toString());
            }

            @Override
            public void log(Level level, String msg, Throwable thrown) {
                logger.log(java.util.logging.Level.parse(level.getName()), msg, thrown);
            }
        };
    }
}
