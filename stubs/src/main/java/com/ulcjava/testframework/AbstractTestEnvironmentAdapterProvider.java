// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework;

/** Provides the client environment a test case runs against. */
public abstract class AbstractTestEnvironmentAdapterProvider {
    private final String name;

    protected AbstractTestEnvironmentAdapterProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter();
}
