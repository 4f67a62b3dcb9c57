// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.UrlRequest;

import java.util.List;

/** Asked before an HTTP request is sent: proceed, or override its headers. */
@FunctionalInterface
public interface BeforeStartTransactionCallback extends Callback {

    Response on(Params params);

    /** The request and its headers. */
    final class Params {
        private final UrlRequest request;
        private final List<HttpHeader> headers;

        public Params(UrlRequest request, List<HttpHeader> headers) {
            this.request = request;
            this.headers = headers;
        }

        public UrlRequest urlRequest() {
            return request;
        }

        public List<HttpHeader> httpHeaders() {
            return headers;
        }
    }

    /** Proceed or send other headers. */
    final class Response {
        private final List<HttpHeader> headers;

        private Response(List<HttpHeader> headers) {
            this.headers = headers;
        }

        public static Response proceed() {
            return new Response(null);
        }

        public static Response override(List<HttpHeader> headers) {
            return new Response(headers);
        }

        public List<HttpHeader> httpHeaders() {
            return headers;
        }
    }
}
