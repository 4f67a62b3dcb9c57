// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.streamcoder;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.internal.StandardCoders;

/**
 * Provides the client's coder registry: the standard coders, plus what a subclass adds in
 * {@link #initializeRegistry(CoderRegistry)}.
 */
public class DefaultClientCoderRegistryProvider {

    private CoderRegistry fRegistry;

    public DefaultClientCoderRegistryProvider() {
    }

    public synchronized CoderRegistry getCoderRegistry() {
        if (fRegistry == null) {
            CoderRegistry registry = new CoderRegistry();
            initializeRegistry(registry);
            fRegistry = registry;
        }
        return fRegistry;
    }

    protected void initializeRegistry(CoderRegistry registry) {
        StandardCoders.registerAll(registry);
    }
}
