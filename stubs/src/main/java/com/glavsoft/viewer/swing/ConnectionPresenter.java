// Stand-in for the VNC viewer library (com.glavsoft.viewer), written from the project's callers (see VNCViewer).
package com.glavsoft.viewer.swing;

import com.glavsoft.viewer.VNCViewer;

/** What the project's connection frame tells its viewer. */
public class ConnectionPresenter {

    private final VNCViewer viewer;

    public ConnectionPresenter(VNCViewer viewer) {
        this.viewer = viewer;
    }

    public void cancelConnection() {
        viewer.close();
    }

    public void setNeedReconnection(boolean needReconnection) {
        if (needReconnection)
            viewer.connect();
    }
}
