// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.engine.event;

import com.teamdev.jxbrowser.event.Event;

/** The engine stopped working. */
public final class EngineCrashed implements Event {

    private final int exitCode;

    public EngineCrashed(int exitCode) {
        this.exitCode = exitCode;
    }

    public int exitCode() {
        return exitCode;
    }
}
