// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.logging;

/** Log levels of the library. */
public enum Level {
    ALL, DEBUG, INFO, WARNING, ERROR, OFF
}
