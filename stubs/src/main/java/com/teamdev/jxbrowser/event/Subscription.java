// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.event;

/** An observer registration; unsubscribe removes it. */
public interface Subscription {

    void unsubscribe();
}
