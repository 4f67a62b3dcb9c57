// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.event;

/** An event of a browser, engine or navigation. */
public interface Event {
}
