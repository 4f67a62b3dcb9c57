// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

/**
 * Holds client changes not yet sent; the session asks it to send them before each round trip.
 */
public interface IDirtyDataOwner {

    void flushDirtyData();
}
