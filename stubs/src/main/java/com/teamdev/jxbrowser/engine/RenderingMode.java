// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.engine;

/** How pages are drawn. */
public enum RenderingMode {
    HARDWARE_ACCELERATED, OFF_SCREEN
}
