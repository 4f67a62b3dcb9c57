// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

/**
 * Receives the messages the server sends to the client environment.
 */
public interface IMessageService {

    void handleMessage(String message);
}
