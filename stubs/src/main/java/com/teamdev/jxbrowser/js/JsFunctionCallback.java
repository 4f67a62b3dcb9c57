// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.js;

/** A Java function JavaScript can call (put into a JavaScript object as a property). */
@FunctionalInterface
public interface JsFunctionCallback {

    /** Called with the JavaScript arguments; the result goes back to JavaScript. */
    Object invoke(Object... args);
}
