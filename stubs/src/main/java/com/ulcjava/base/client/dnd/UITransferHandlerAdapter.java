// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.client.UIProxy;

import java.awt.dnd.DnDConstants;

/**
 * The client half of a server transfer handler: the drag and drop actions a component allows
 * (set by the server) and the report of a drop to the server.
 */
public class UITransferHandlerAdapter extends UIProxy {

    private int fSourceActions = DnDConstants.ACTION_NONE;
    private int fTargetActions = DnDConstants.ACTION_NONE;

    public int getSourceActions() {
        return fSourceActions;
    }

    public void setSourceActions(int sourceActions) {
        fSourceActions = sourceActions;
    }

    public int getTargetActions() {
        return fTargetActions;
    }

    public void setTargetActions(int targetActions) {
        fTargetActions = targetActions;
    }

    /**
     * Sends "handleDrop" [dropAction, drag data, drop data, externalDragSource] to the server; the
     * data go as their {@link IDnDData#toAnything()}.
     */
    public void handleDrop(int dropAction, IDnDData dragData, IDnDData dropData, boolean externalDragSource) {
        invokeULC("handleDrop", new Object[] {dropAction, dragData == null ? null : dragData.toAnything(),
                dropData == null ? null : dropData.toAnything(), externalDragSource});
    }
}
