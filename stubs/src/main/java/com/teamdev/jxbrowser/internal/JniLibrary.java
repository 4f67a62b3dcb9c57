// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.internal;

import java.nio.file.Path;

/** Where the native part would live; pages render in Swing, so only the directory is remembered. */
public final class JniLibrary {

    private static Path path;

    private JniLibrary() {
    }

    public static void path(Path dir) {
        path = dir;
    }

    public static Path path() {
        return path;
    }
}
