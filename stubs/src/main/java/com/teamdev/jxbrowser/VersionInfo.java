// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser;

/** The version of the browser library. */
public final class VersionInfo {

    private VersionInfo() {
    }

    public static String version() {
        return "7.0-swing";
    }
}
