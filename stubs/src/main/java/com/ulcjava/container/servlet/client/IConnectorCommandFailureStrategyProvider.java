// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.container.servlet.client;

/**
 * Decides whether a failed connector command is sent again.
 */
public interface IConnectorCommandFailureStrategyProvider {

    /**
     * @param failure what went wrong
     * @param attempt the number of attempts made so far (1 after the first)
     */
    boolean shouldRetry(Exception failure, int attempt);

    /** Never sends a command again. */
    IConnectorCommandFailureStrategyProvider NO_RETRY = (failure, attempt) -> false;
}
