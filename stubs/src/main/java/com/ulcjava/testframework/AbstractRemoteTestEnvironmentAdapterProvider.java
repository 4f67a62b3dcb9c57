// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework;

/** Provider of a client that talks to a remote server (the URL may be null: the client knows its own). */
public abstract class AbstractRemoteTestEnvironmentAdapterProvider extends AbstractTestEnvironmentAdapterProvider {
    private final String url;

    protected AbstractRemoteTestEnvironmentAdapterProvider(String name, String url) {
        super(name);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
