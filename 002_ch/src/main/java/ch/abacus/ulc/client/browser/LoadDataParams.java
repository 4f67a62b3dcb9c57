/*
 * Holds the four arguments of one data load (the content, its MIME type, the text encoding and the
 * base URL) in final fields read through same-named accessors; no value is checked, so any of them
 * may be null.
 */
package ch.abacus.ulc.client.browser;

import com.teamdev.jxbrowser.net.MimeType;

final class LoadDataParams {
    private final String data;
    private final MimeType mimeType;
    private final String textEncoding;
    private final String baseUrl;

    LoadDataParams(String data, MimeType mimeType, String textEncoding, String baseUrl) {
        this.data = data;
        this.textEncoding = textEncoding;
        this.baseUrl = baseUrl;
        this.mimeType = mimeType;
    }

    String data() {
        return this.data;
    }

    MimeType mimeType() {
        return this.mimeType;
    }

    String textEncoding() {
        return this.textEncoding;
    }

    String baseUrl() {
        return this.baseUrl;
    }
}
