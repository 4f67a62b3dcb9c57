// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.download;

/** A download the browser is asked to save. */
public final class Download {

    private final String url;
    private final DownloadTarget target;
    private final long totalBytes;

    public Download(String url, DownloadTarget target, long totalBytes) {
        this.url = url;
        this.target = target;
        this.totalBytes = totalBytes;
    }

    public String url() {
        return url;
    }

    public DownloadTarget target() {
        return target;
    }

    public long totalBytes() {
        return totalBytes;
    }
}
