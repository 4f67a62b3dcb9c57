// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.util;

/**
 * Something whose enabled state follows another object.
 */
public interface IEnablingTarget {

    void setEnabled(boolean enabled);
}
