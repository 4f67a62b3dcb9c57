// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.chromium;

/** Told about requests of a context. */
public interface NetworkDelegate {

    void onBeforeSendHeaders(BeforeSendHeadersParams params);
}
