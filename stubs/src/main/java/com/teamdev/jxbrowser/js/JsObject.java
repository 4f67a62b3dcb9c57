// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.js;

import com.teamdev.jxbrowser.frame.Frame;

import java.util.List;
import java.util.Optional;

/** A JavaScript object. */
public interface JsObject {

    Frame frame();

    List<String> propertyNames();

    boolean hasProperty(String name);

    <T> Optional<T> property(String name);

    /** Sets a property; Java objects (e.g. a JsFunctionCallback) become callable from JavaScript. */
    boolean putProperty(String name, Object value);

    boolean removeProperty(String name);

    /** Calls a method of the object. */
    <T> T call(String methodName, Object... args);

    void close();

    boolean isClosed();
}
