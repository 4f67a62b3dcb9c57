// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

/**
 * Told when a session starts and stops blocking the input of its windows (during round trips).
 */
public interface IBlockedSessionListener {

    void sessionIsBlocking();

    void sessionUnblocked();
}
