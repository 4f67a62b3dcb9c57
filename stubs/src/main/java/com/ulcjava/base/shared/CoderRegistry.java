// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stream coders by the name of the class they code. Writing looks up the value's class (then
 * its superclasses); reading looks up the name the peer wrote.
 */
public class CoderRegistry {

    private final Map<String, IStreamCoder> fCoders = new ConcurrentHashMap<>();

    public void registerCoder(Class<?> type, IStreamCoder coder) {
        registerCoder(type.getName(), coder);
    }

    public void registerCoder(String className, IStreamCoder coder) {
        fCoders.put(className, coder);
    }

    public IStreamCoder getCoder(String className) {
        return className == null ? null : fCoders.get(className);
    }

    /**
     * The coder for the class or the nearest superclass that has one.
     */
    public IStreamCoder getCoder(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            IStreamCoder coder = fCoders.get(c.getName());
            if (coder != null) {
                return coder;
            }
        }
        return null;
    }

    public Map<String, IStreamCoder> getCoders() {
        return fCoders;
    }
}
