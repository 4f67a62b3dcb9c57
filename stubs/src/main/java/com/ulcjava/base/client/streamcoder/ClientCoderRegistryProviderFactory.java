// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.streamcoder;

public final class ClientCoderRegistryProviderFactory {

    private ClientCoderRegistryProviderFactory() {
    }

    /**
     * Creates the named provider (a {@link DefaultClientCoderRegistryProvider} subclass); without a
     * name the default one.
     */
    public static DefaultClientCoderRegistryProvider createCoderRegistryProvider(String className) {
        if (className == null || className.isEmpty()) {
            return new DefaultClientCoderRegistryProvider();
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> c = Class.forName(className, true, loader != null ? loader : ClientCoderRegistryProviderFactory.class.getClassLoader());
            return (DefaultClientCoderRegistryProvider) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }
}
