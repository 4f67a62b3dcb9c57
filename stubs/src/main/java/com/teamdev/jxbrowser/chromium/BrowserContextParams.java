// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.chromium;

/** How a browser context is made: its data directory and proxy. */
public final class BrowserContextParams {

    private final String dataDir;
    private CustomProxyConfig proxyConfig;

    public BrowserContextParams(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getStorageDirectory() {
        return dataDir;
    }

    public void setProxyConfig(CustomProxyConfig config) {
        proxyConfig = config;
    }

    public CustomProxyConfig getProxyConfig() {
        return proxyConfig;
    }
}
