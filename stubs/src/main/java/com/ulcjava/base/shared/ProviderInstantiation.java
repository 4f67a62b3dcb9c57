// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

/**
 * Creates a provider from its class name with its no-argument constructor.
 */
final class ProviderInstantiation {

    private ProviderInstantiation() {
    }

    static Object create(String className) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> c = Class.forName(className, true, loader != null ? loader : ProviderInstantiation.class.getClassLoader());
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }
}
