// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

/**
 * Settings the client is started with.
 */
public interface IClientConfiguration {

    /**
     * Seconds between two keep-alive calls of the connector.
     */
    Integer getKeepAliveInterval();
}
