// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.callback;

/** Marker of the callbacks a browser, engine or network asks. */
public interface Callback {
}
