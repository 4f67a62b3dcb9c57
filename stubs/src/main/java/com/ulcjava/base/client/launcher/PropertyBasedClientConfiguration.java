// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.launcher;

import com.ulcjava.base.shared.IClientConfiguration;

import java.util.Properties;

/**
 * The client configuration read from launcher arguments: "keep-alive-interval" in seconds
 * (default 900).
 */
public class PropertyBasedClientConfiguration implements IClientConfiguration {

    public static final String KEEP_ALIVE_INTERVAL = "keep-alive-interval";

    private static final int DEFAULT_KEEP_ALIVE_INTERVAL = 900;

    private final Properties fProperties;

    public PropertyBasedClientConfiguration(Properties properties) {
        fProperties = properties != null ? properties : new Properties();
    }

    @Override
    public Integer getKeepAliveInterval() {
        String value = fProperties.getProperty(KEEP_ALIVE_INTERVAL);
        if (value == null || value.trim().isEmpty()) {
            return DEFAULT_KEEP_ALIVE_INTERVAL;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad " + KEEP_ALIVE_INTERVAL + ": " + value, e);
        }
    }
}
