// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework;

/** Starts and stops the client a test drives. */
public interface IClientTestEnvironmentAdapter {
    void setUpClient() throws Exception;

    void tearDownClient() throws Exception;

    void invokeClient(Runnable runnable);
}
