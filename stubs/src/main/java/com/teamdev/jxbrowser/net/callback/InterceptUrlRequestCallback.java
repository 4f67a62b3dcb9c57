// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;

/** Asked for each request of a scheme: answer it (intercept with a job) or let it proceed. */
@FunctionalInterface
public interface InterceptUrlRequestCallback extends Callback {

    Response on(Params params);

    /** The request. */
    final class Params {
        private final UrlRequest request;

        public Params(UrlRequest request) {
            this.request = request;
        }

        public UrlRequest urlRequest() {
            return request;
        }

        public UrlRequestJob newUrlRequestJob(UrlRequestJob.Options options) {
            return new UrlRequestJob(options);
        }
    }

    /** Intercept with a job, or proceed. */
    final class Response {
        private final UrlRequestJob job;

        private Response(UrlRequestJob job) {
            this.job = job;
        }

        public static Response proceed() {
            return new Response(null);
        }

        public static Response intercept(UrlRequestJob job) {
            return new Response(job);
        }

        public UrlRequestJob job() {
            return job;
        }
    }
}
