// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.NetworkDelegate;

/** A network delegate that changes nothing; override what is needed. */
public class DefaultNetworkDelegate implements NetworkDelegate {

    @Override
    public void onBeforeSendHeaders(BeforeSendHeadersParams params) {
    }
}
