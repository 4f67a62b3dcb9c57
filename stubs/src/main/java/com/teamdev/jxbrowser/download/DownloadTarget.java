// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.download;

/** Where a download would go by default. */
public final class DownloadTarget {

    private final String suggestedFileName;
    private final String mimeType;

    public DownloadTarget(String suggestedFileName, String mimeType) {
        this.suggestedFileName = suggestedFileName;
        this.mimeType = mimeType;
    }

    public String suggestedFileName() {
        return suggestedFileName;
    }

    public String mimeType() {
        return mimeType;
    }
}
