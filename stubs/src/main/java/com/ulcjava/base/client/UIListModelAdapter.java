// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.internal.Anything;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The client half of a server list model: the size the server set and the elements it sent. An
 * element not yet known reads as null and is asked for in the next round trip ("requestData"
 * [firstIndex, lastIndex]); the server answers with {@link #setData}. Server changes come with
 * {@link #contentsChanged}. See ulc-protocol.md.
 */
public class UIListModelAdapter extends UIProxy implements ListModel<Object>, IPendingRequestsOwner {

    private int fSize;
    private final Map<Integer, Object> fElements = new HashMap<>();
    private final TreeSet<Integer> fPending = new TreeSet<>();
    private final Set<Integer> fRequested = new HashSet<>();
    private final EventListenerList fListeners = new EventListenerList();

    // ---- state set by the server

    public void setRowCount(int rowCount) {
        int old = fSize;
        fSize = Math.max(0, rowCount);
        fElements.clear();
        fPending.clear();
        fRequested.clear();
        fire(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, Math.max(old, fSize) - 1));
    }

    /**
     * Elements from the server: {@code range} holds pairs of first and last index (inclusive),
     * {@code data} the elements of all ranges in order.
     */
    public void setData(int[] range, List data) {
        int index = 0;
        for (int r = 0; r + 1 < range.length; r += 2) {
            for (int i = range[r]; i <= range[r + 1]; i++, index++) {
                fElements.put(i, data != null && index < data.size() ? data.get(index) : null);
                fRequested.remove(i);
            }
            if (range[r] <= range[r + 1]) {
                fire(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, range[r], range[r + 1]));
            }
        }
    }

    /**
     * A change of the server list ({@link ListDataEvent} type and interval) with the new size:
     * added and removed intervals move the known elements, changed ones are forgotten.
     */
    public void contentsChanged(int type, int index0, int index1, int size) {
        int first = Math.min(index0, index1);
        int last = Math.max(index0, index1);
        Map<Integer, Object> old = new HashMap<>(fElements);
        fElements.clear();
        int n = last - first + 1;
        for (Map.Entry<Integer, Object> e : old.entrySet()) {
            int i = e.getKey();
            if (i < first) {
                fElements.put(i, e.getValue());
            } else if (type == ListDataEvent.INTERVAL_ADDED) {
                fElements.put(i + n, e.getValue());
            } else if (type == ListDataEvent.INTERVAL_REMOVED) {
                if (i > last) {
                    fElements.put(i - n, e.getValue());
                }
            } else if (i > last) {
                fElements.put(i, e.getValue());
            }
        }
        fSize = Math.max(0, size);
        fPending.clear();
        fRequested.clear();
        fire(new ListDataEvent(this, type, first, last));
    }

    // ---- ListModel

    @Override
    public int getSize() {
        return fSize;
    }

    public int getRowCount() {
        return fSize;
    }

    @Override
    public Object getElementAt(int index) {
        if (fElements.containsKey(index)) {
            return fElements.get(index);
        }
        if (index >= 0 && index < fSize && !fRequested.contains(index) && fPending.add(index) && fPending.size() == 1) {
            UISession session = getSession();
            if (session != null) {
                session.addPendingRequestsOwner(this);
            }
        }
        return null;
    }

    /**
     * Fetches the elements of [range[0], range[1]] that are not known yet and returns when the
     * server has sent them.
     */
    public void requestData(int[] range) {
        int first = -1;
        int last = -1;
        for (int i = Math.max(0, range[0]); i <= Math.min(range[1], fSize - 1); i++) {
            if (!fElements.containsKey(i)) {
                first = first < 0 ? i : first;
                last = i;
            }
        }
        UISession session = getSession();
        if (first >= 0 && session != null) {
            session.sendBlocking(getId(), "requestData", new Anything(new Object[] {first, last}));
        }
    }

    @Override
    public void addPendingRequests() {
        List<int[]> ranges = new ArrayList<>();
        for (int i : fPending) {
            int[] prev = ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
            if (prev != null && prev[1] + 1 == i) {
                prev[1] = i;
            } else {
                ranges.add(new int[] {i, i});
            }
        }
        fRequested.addAll(fPending);
        fPending.clear();
        for (int[] r : ranges) {
            invokeULC("requestData", new Object[] {r[0], r[1]});
        }
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        fListeners.add(ListDataListener.class, l);
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        fListeners.remove(ListDataListener.class, l);
    }

    private void fire(ListDataEvent e) {
        ListDataListener[] listeners = fListeners.getListeners(ListDataListener.class);
        for (int i = listeners.length - 1; i >= 0; i--) {
            switch (e.getType()) {
                case ListDataEvent.INTERVAL_ADDED:
                    listeners[i].intervalAdded(e);
                    break;
                case ListDataEvent.INTERVAL_REMOVED:
                    listeners[i].intervalRemoved(e);
                    break;
                default:
                    listeners[i].contentsChanged(e);
            }
        }
    }
}
