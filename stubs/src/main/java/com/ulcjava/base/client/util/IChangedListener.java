// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.util;

/**
 * Told when a component's "has changed" state changes.
 */
public interface IChangedListener {

    void changed();
}
