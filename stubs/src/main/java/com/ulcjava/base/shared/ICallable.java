// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

import com.ulcjava.base.shared.internal.Anything;

/**
 * An object the peer can address by id: the session (id 1) and every proxy.
 */
public interface ICallable {

    int getId();

    /**
     * Handles a request the peer sent to this object: a method name and its arguments.
     */
    void handleRequest(String methodName, Anything args);
}
