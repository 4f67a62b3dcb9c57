// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.chromium;

/** Proxy rules ("scheme=host:port;...") and the hosts that bypass them. */
public final class CustomProxyConfig {

    private final String proxyRules;
    private final String exceptions;

    public CustomProxyConfig(String proxyRules, String exceptions) {
        this.proxyRules = proxyRules;
        this.exceptions = exceptions;
    }

    public String getProxyRules() {
        return proxyRules;
    }

    public String getExceptions() {
        return exceptions;
    }
}
