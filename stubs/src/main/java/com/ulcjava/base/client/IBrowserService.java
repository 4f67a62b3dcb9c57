// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

/**
 * Opens documents (URLs) outside the client.
 */
public interface IBrowserService {

    void showDocument(String urlString);

    void showDocument(String urlString, String target);
}
