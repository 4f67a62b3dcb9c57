// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.event;

/** Receives events of one type. */
@FunctionalInterface
public interface Observer<E extends Event> {

    void on(E event);
}
