// Stand-in for the VNC viewer library (com.glavsoft.viewer), written from the project's callers (see VNCViewer).
package com.glavsoft.viewer.swing;

import com.glavsoft.viewer.VNCViewer;

/** Told by the project's connection frame that its user closed it: the viewer ends. */
public class ViewerEventsListener {

    private final VNCViewer viewer;

    public ViewerEventsListener(VNCViewer viewer) {
        this.viewer = viewer;
    }

    public void onViewerComponentClosing() {
        viewer.close();
    }
}
