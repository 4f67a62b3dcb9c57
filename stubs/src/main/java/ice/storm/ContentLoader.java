// Stand-in for the embedded HTML browser library (ice.*), written from the project's callers.
package ice.storm;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Content to render: from a URL or a stream, with its content type. */
public class ContentLoader {

    private final URL url;
    private final InputStream in;
    private final String contentType;

    public ContentLoader(URL url, String contentType) {
        this(url, null, contentType);
    }

    public ContentLoader(URL url, InputStream in, String contentType) {
        this.url = url;
        this.in = in;
        this.contentType = contentType;
    }

    public URL getURL() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    /** The content's bytes (the stream, else what the URL answers). */
    public byte[] readAll() throws IOException {
        if (in != null) {
            return in.readAllBytes();
        }
        try (InputStream s = url.openStream()) {
            return s.readAllBytes();
        }
    }
}
