// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The storage and network settings shared by browsers. */
public final class BrowserContext {

    private final BrowserContextParams params;
    private final NetworkService networkService = new NetworkService();
    private Engine engine;

    public BrowserContext(BrowserContextParams params) {
        this.params = params;
    }

    public BrowserContextParams getParams() {
        return params;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    /** The engine the context's browsers load with; its requests pass the network delegate. */
    synchronized Engine engine() {
        if (engine == null) {
            // The engine takes neither the params' storage directory nor their proxy config, while
            // in the library the context keeps its data in that directory and sends requests
            // through that proxy.
            engine = Engine.newInstance(EngineOptions.newBuilder(RenderingMode.OFF_SCREEN).build());
            engine.network().set(BeforeStartTransactionCallback.class, p -> {
                NetworkDelegate d = networkService.getNetworkDelegate();
                if (d == null) {
                    return BeforeStartTransactionCallback.Response.proceed();
                }
                HttpHeadersEx headers = new HttpHeadersEx();
                for (HttpHeader h : p.httpHeaders()) {
                    headers.setHeader(h.name(), h.value());
                }
                d.onBeforeSendHeaders(new BeforeSendHeadersParams(p.urlRequest().url(), headers));
                List<HttpHeader> out = new ArrayList<>();
                for (Map.Entry<String, String> e : headers.asMap().entrySet()) {
                    out.add(HttpHeader.of(e.getKey(), e.getValue()));
                }
                return BeforeStartTransactionCallback.Response.override(out);
            });
        }
        return engine;
    }
}
