// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The answer to an intercepted request: status, headers and the data written to it. */
public final class UrlRequestJob {

    /** Status and headers of a job. */
    public static final class Options {
        private final HttpStatus status;
        private final List<HttpHeader> headers;

        private Options(HttpStatus status, List<HttpHeader> headers) {
            this.status = status;
            this.headers = headers;
        }

        public static Builder newBuilder(HttpStatus status) {
            return new Builder(status);
        }

        public HttpStatus status() {
            return status;
        }

        public List<HttpHeader> httpHeaders() {
            return Collections.unmodifiableList(headers);
        }

        /** Builds options. */
        public static final class Builder {
            private final HttpStatus status;
            private final List<HttpHeader> headers = new ArrayList<>();

            private Builder(HttpStatus status) {
                this.status = status;
            }

            public Builder addHttpHeader(HttpHeader header) {
                headers.add(header);
                return this;
            }

            public Options build() {
                return new Options(status, new ArrayList<>(headers));
            }
        }
    }

    private final Options options;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private boolean complete;

    public UrlRequestJob(Options options) {
        this.options = options;
    }

    public Options options() {
        return options;
    }

    public void write(byte[] bytes) {
        // The bytes are only buffered in memory for data(), while the library's job passes them on
        // to the browser as the response body.
        data.write(bytes, 0, bytes.length);
    }

    public void complete() {
        // Only sets a flag, while the library's complete() ends the response sent to the browser.
        complete = true;
    }

    public boolean isComplete() {
        return complete;
    }

    public byte[] data() {
        return data.toByteArray();
    }
}
