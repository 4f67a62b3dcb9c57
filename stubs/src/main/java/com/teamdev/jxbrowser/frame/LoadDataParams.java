// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.net.MimeType;

/** Data to show in a frame, as if loaded from the base URL. */
public final class LoadDataParams {

    private final String data;
    private final MimeType mimeType;
    private final String textEncoding;
    private final String baseUrl;

    private LoadDataParams(Builder b) {
        data = b.data;
        mimeType = b.mimeType;
        textEncoding = b.textEncoding;
        baseUrl = b.baseUrl;
    }

    public static Builder newBuilder(String data) {
        return new Builder(data);
    }

    public String data() {
        return data;
    }

    public MimeType mimeType() {
        return mimeType;
    }

    public String textEncoding() {
        return textEncoding;
    }

    public String baseUrl() {
        return baseUrl;
    }

    @Override
    public String toString() {
        return "LoadDataParams{mimeType=" + mimeType + ", encoding=" + textEncoding + ", baseUrl=" + baseUrl + "}";
    }

    /** Builds the parameters. */
    public static final class Builder {
        private final String data;
        private MimeType mimeType = MimeType.of("text/html");
        private String textEncoding = "UTF-8";
        private String baseUrl = "";

        private Builder(String data) {
            this.data = data;
        }

        public Builder mimeType(MimeType value) {
            mimeType = value;
            return this;
        }

        public Builder textEncoding(String value) {
            textEncoding = value;
            return this;
        }

        public Builder baseUrl(String value) {
            baseUrl = value;
            return this;
        }

        public Builder charset(String value) {
            textEncoding = value;
            return this;
        }

        public LoadDataParams build() {
            return new LoadDataParams(this);
        }
    }
}
