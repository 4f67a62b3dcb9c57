// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.container.servlet.client;

import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request headers a connector sends with each command; subclasses also take what they need
 * from each answer (e.g. cookies).
 */
public abstract class AbstractRequestPropertyStore {

    private final Map<String, String> fProperties = new LinkedHashMap<>();

    public synchronized void setRequestProperty(String name, String value) {
        if (value == null) {
            fProperties.remove(name);
        } else {
            fProperties.put(name, value);
        }
    }

    public synchronized Map<String, String> getRequestProperties() {
        return new LinkedHashMap<>(fProperties);
    }

    /**
     * Puts the headers on a connection before it is opened.
     */
    public void applyTo(URLConnection connection) {
        for (Map.Entry<String, String> e : getRequestProperties().entrySet()) {
            connection.setRequestProperty(e.getKey(), e.getValue());
        }
    }

    /**
     * Reads what is needed from an answered connection.
     */
    public abstract void handleResponse(URLConnection connection);
}
