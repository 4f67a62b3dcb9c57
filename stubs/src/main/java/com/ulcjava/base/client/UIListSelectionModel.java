// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The client half of a server list selection model, and the selection model of its table or
 * list. The server sets the selection with the {@link ListSelectionModel} methods; a change the
 * user makes goes to the server as dirty data (state "selection": the selected intervals as
 * [first, last, first, last, ...]) and, when the server listens, as a "listSelection" event
 * "valueChanged" [firstIndex, lastIndex] (changes made while the user holds a key or mouse button
 * are merged into one event sent when the interaction ends).
 */
public class UIListSelectionModel extends UIProxy
        implements ListSelectionModel, IDirtyDataOwner, ListSelectionListener, IUserInteractionListener {

    private final DefaultListSelectionModel fModel = new DefaultListSelectionModel();
    private final EventListenerList fListeners = new EventListenerList();
    private boolean fInUserInteraction;
    private int fPendingFirst = -1;
    private int fPendingLast = -1;

    public UIListSelectionModel() {
        fModel.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                UIListSelectionModel.this.valueChanged(e);
                ListSelectionEvent event = new ListSelectionEvent(UIListSelectionModel.this, e.getFirstIndex(),
                        e.getLastIndex(), e.getValueIsAdjusting());
                ListSelectionListener[] listeners = fListeners.getListeners(ListSelectionListener.class);
                for (int i = listeners.length - 1; i >= 0; i--) {
                    listeners[i].valueChanged(event);
                }
            }
        });
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return fModel;
    }

    /**
     * A change of the selection: one the user made is marked for sending and reported.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        UISession session = getSession();
        if (session == null || session.isHandlingRequest()) {
            return;
        }
        session.addDirtyDataOwner(this);
        int first = fPendingFirst < 0 ? event.getFirstIndex() : Math.min(fPendingFirst, event.getFirstIndex());
        int last = Math.max(fPendingLast, event.getLastIndex());
        if (fInUserInteraction || event.getValueIsAdjusting()) {
            fPendingFirst = first;
            fPendingLast = last;
        } else {
            fPendingFirst = -1;
            fPendingLast = -1;
            fireListSelectionChangedULC(first, last);
        }
    }

    /** While the user holds a key or mouse button, selection events wait and are merged. */
    @Override
    public void userInteractionStarted() {
        fInUserInteraction = true;
    }

    /** Sends the merged selection event that waited for the end of the user's interaction. */
    @Override
    public void userInteractionEnded() {
        fInUserInteraction = false;
        if (fPendingFirst >= 0 && !getValueIsAdjusting()) {
            int first = fPendingFirst;
            int last = fPendingLast;
            fPendingFirst = -1;
            fPendingLast = -1;
            fireListSelectionChangedULC(first, last);
        }
    }

    /** Sends the "listSelection" event when the server listens to it. */
    protected void fireListSelectionChangedULC(int firstIndex, int lastIndex) {
        if (isOptionalEventEnabled("listSelection")) {
            fireEventULC("listSelection", "valueChanged", new Object[] {firstIndex, lastIndex});
        }
    }

    /** Sends the selected intervals. */
    @Override
    public void flushDirtyData() {
        updateStateULC("selection", getSelectedIntervals());
    }

    private int[] getSelectedIntervals() {
        List<Integer> intervals = new ArrayList<>();
        int min = getMinSelectionIndex();
        int max = getMaxSelectionIndex();
        int start = -1;
        for (int i = Math.max(min, 0); min >= 0 && i <= max + 1; i++) {
            boolean selected = i <= max && isSelectedIndex(i);
            if (selected && start < 0) {
                start = i;
            } else if (!selected && start >= 0) {
                intervals.add(start);
                intervals.add(i - 1);
                start = -1;
            }
        }
        int[] result = new int[intervals.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = intervals.get(i);
        }
        return result;
    }

    /** Whether targets that follow this selection are enabled: something is selected. */
    public boolean isEnabling() {
        return !isSelectionEmpty();
    }

    // ---- ListSelectionModel (the server calls these by name, too)

    @Override
    public void setSelectionInterval(int index0, int index1) {
        fModel.setSelectionInterval(index0, index1);
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        fModel.addSelectionInterval(index0, index1);
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        fModel.removeSelectionInterval(index0, index1);
    }

    @Override
    public int getMinSelectionIndex() {
        return fModel.getMinSelectionIndex();
    }

    @Override
    public int getMaxSelectionIndex() {
        return fModel.getMaxSelectionIndex();
    }

    @Override
    public boolean isSelectedIndex(int index) {
        return fModel.isSelectedIndex(index);
    }

    @Override
    public int getAnchorSelectionIndex() {
        return fModel.getAnchorSelectionIndex();
    }

    @Override
    public void setAnchorSelectionIndex(int index) {
        fModel.setAnchorSelectionIndex(index);
    }

    @Override
    public int getLeadSelectionIndex() {
        return fModel.getLeadSelectionIndex();
    }

    @Override
    public void setLeadSelectionIndex(int index) {
        fModel.setLeadSelectionIndex(index);
    }

    @Override
    public void clearSelection() {
        fModel.clearSelection();
    }

    @Override
    public boolean isSelectionEmpty() {
        return fModel.isSelectionEmpty();
    }

    @Override
    public void insertIndexInterval(int index, int length, boolean before) {
        fModel.insertIndexInterval(index, length, before);
    }

    @Override
    public void removeIndexInterval(int index0, int index1) {
        fModel.removeIndexInterval(index0, index1);
    }

    @Override
    public void setValueIsAdjusting(boolean valueIsAdjusting) {
        fModel.setValueIsAdjusting(valueIsAdjusting);
    }

    @Override
    public boolean getValueIsAdjusting() {
        return fModel.getValueIsAdjusting();
    }

    @Override
    public void setSelectionMode(int selectionMode) {
        fModel.setSelectionMode(selectionMode);
    }

    @Override
    public int getSelectionMode() {
        return fModel.getSelectionMode();
    }

    @Override
    public void addListSelectionListener(ListSelectionListener l) {
        fListeners.add(ListSelectionListener.class, l);
    }

    @Override
    public void removeListSelectionListener(ListSelectionListener l) {
        fListeners.remove(ListSelectionListener.class, l);
    }
}
