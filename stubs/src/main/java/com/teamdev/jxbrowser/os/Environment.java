// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.os;

import java.nio.file.Path;
import java.nio.file.Paths;

/** Facts about the platform. */
public final class Environment {

    private Environment() {
    }

    /** Where the browser keeps its files by default. */
    public static Path defaultChromiumDir() {
        return Paths.get(System.getProperty("java.io.tmpdir"), "browser-swing");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().contains("win");
    }

    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().contains("mac");
    }

    public static boolean isLinux() {
        return System.getProperty("os.name", "").toLowerCase().contains("linux");
    }
}
