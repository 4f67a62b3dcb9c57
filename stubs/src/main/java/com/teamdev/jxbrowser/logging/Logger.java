// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.logging;

/** The library's log level (mapped onto java.util.logging for the com.teamdev loggers). */
public final class Logger {

    private static Level level = Level.WARNING;

    private Logger() {
    }

    public static void level(Level newLevel) {
        level = newLevel;
        java.util.logging.Level jul;
        switch (newLevel) {
            case ALL: jul = java.util.logging.Level.ALL; break;
            case DEBUG: jul = java.util.logging.Level.FINE; break;
            case INFO: jul = java.util.logging.Level.INFO; break;
            case ERROR: jul = java.util.logging.Level.SEVERE; break;
            case OFF: jul = java.util.logging.Level.OFF; break;
            default: jul = java.util.logging.Level.WARNING;
        }
        java.util.logging.Logger.getLogger("com.teamdev").setLevel(jul);
    }

    public static Level level() {
        return level;
    }
}
