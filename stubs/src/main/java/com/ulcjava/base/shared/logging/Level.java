// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.logging;

import java.io.Serializable;

/**
 * A log level; the names are those of java.util.logging.
 */
public final class Level implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final Level OFF = new Level("OFF", Integer.MAX_VALUE);
    public static final Level SEVERE = new Level("SEVERE", 1000);
    public static final Level WARNING = new Level("WARNING", 900);
    public static final Level INFO = new Level("INFO", 800);
    public static final Level CONFIG = new Level("CONFIG", 700);
    public static final Level FINE = new Level("FINE", 500);
    public static final Level FINER = new Level("FINER", 400);
    public static final Level FINEST = new Level("FINEST", 300);
    public static final Level ALL = new Level("ALL", Integer.MIN_VALUE);

    private static final Level[] LEVELS = {OFF, SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST, ALL};

    private final String fName;
    private final int fValue;

    private Level(String name, int value) {
        fName = name;
        fValue = value;
    }

    public String getName() {
        return fName;
    }

    public int intValue() {
        return fValue;
    }

    public static Level[] getLevels() {
        return LEVELS.clone();
    }

    /**
     * The level of a name (any case).
     */
    public static Level parse(String name) {
        for (Level l : LEVELS) {
            if (l.fName.equalsIgnoreCase(name.trim())) {
                return l;
            }
        }
        throw new IllegalArgumentException("bad level " + name);
    }

    @Override
    public String toString() {
        return fName;
    }
}
