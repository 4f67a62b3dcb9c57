// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.util.IChangedListener;
import com.ulcjava.base.shared.internal.Anything;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The client half of a server tree selection model; its basic object is the tree's selection
 * model. The server sets the selection as node descriptions ({@link #setSelection}); a change the
 * user makes goes to the server as dirty data (state "selection": int[][] descriptions) and, when
 * the server listens, as a "treeSelection" event "valueChanged" [int[][] descriptions] (held back
 * while the user still holds a key or mouse button); the has changed listeners are told.
 */
public class UITreeSelectionModel extends UIProxy implements IDirtyDataOwner, IUserInteractionListener {

    private final DefaultTreeSelectionModel fModel = new DefaultTreeSelectionModel();
    private final List<IChangedListener> fChangedListeners = new CopyOnWriteArrayList<>();
    private IPathConverter fPathConverter;
    private int[][] fSelectionDescriptions;
    private boolean fInitializingState;
    private boolean fInUserInteraction;
    private boolean fEventPending;

    public UITreeSelectionModel() {
        fModel.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                selectionChanged();
            }
        });
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return fModel;
    }

    @Override
    public void init(Anything description) {
        fInitializingState = true;
        try {
            super.init(description);
        } finally {
            fInitializingState = false;
        }
    }

    public boolean isInitializingState() {
        return fInitializingState;
    }

    public TreeSelectionModel getSelectionModel() {
        return fModel;
    }

    public IPathConverter getPathConverter() {
        return fPathConverter;
    }

    /**
     * The converter of the tree's model; descriptions the server set before are applied then.
     */
    public void setPathConverter(IPathConverter pathConverter) {
        fPathConverter = pathConverter;
        if (pathConverter != null && fSelectionDescriptions != null) {
            int[][] descriptions = fSelectionDescriptions;
            fSelectionDescriptions = null;
            setSelection(descriptions);
        }
    }

    /** Descriptions kept until the selection can be applied. */
    public void setSelectionDescriptions(int[][] descriptions) {
        fSelectionDescriptions = descriptions;
    }

    public int[][] getSelectionDescriptions() {
        return fSelectionDescriptions;
    }

    /** The selection the server sets, as node descriptions. */
    public void setSelection(int[][] descriptions) {
        if (isInitializingState() || fPathConverter == null) {
            setSelectionDescriptions(descriptions);
            return;
        }
        TreePath[] paths = new TreePath[descriptions == null ? 0 : descriptions.length];
        int n = 0;
        for (int i = 0; i < paths.length; i++) {
            TreePath p = fPathConverter.getPathForDescription(descriptions[i]);
            if (p != null) {
                paths[n++] = p;
            }
        }
        fModel.setSelectionPaths(java.util.Arrays.copyOf(paths, n));
        setSelectionDescriptions(null);
    }

    public void setSelectionMode(int mode) {
        fModel.setSelectionMode(mode);
    }

    public void addHasChangedListener(IChangedListener listener) {
        fChangedListeners.add(listener);
    }

    public void removeHasChangedListener(IChangedListener listener) {
        fChangedListeners.remove(listener);
    }

    private void selectionChanged() {
        UISession session = getSession();
        if (session == null || session.isHandlingRequest() || isInitializingState()) {
            return;
        }
        session.addDirtyDataOwner(this);
        for (IChangedListener l : fChangedListeners) {
            l.changed();
        }
        if (fInUserInteraction) {
            fEventPending = true;
        } else {
            fireSelectionEvent();
        }
    }

    private void fireSelectionEvent() {
        fEventPending = false;
        if (isOptionalEventEnabled("treeSelection")) {
            fireEventULC("treeSelection", "valueChanged", new Object[] {getSelectedDescriptions()});
        }
    }

    /** While the user holds a key or mouse button, selection events wait. */
    @Override
    public void userInteractionStarted() {
        fInUserInteraction = true;
    }

    /** Sends the selection event that waited for the end of the user's interaction. */
    @Override
    public void userInteractionEnded() {
        fInUserInteraction = false;
        if (fEventPending) {
            fireSelectionEvent();
        }
    }

    private int[][] getSelectedDescriptions() {
        TreePath[] paths = fModel.getSelectionPaths();
        if (paths == null || fPathConverter == null) {
            return new int[0][];
        }
        int[][] result = new int[paths.length][];
        for (int i = 0; i < paths.length; i++) {
            result[i] = fPathConverter.getDescriptionForNode(paths[i].getLastPathComponent());
        }
        return result;
    }

    @Override
    public void flushDirtyData() {
        updateStateULC("selection", getSelectedDescriptions());
    }
}
