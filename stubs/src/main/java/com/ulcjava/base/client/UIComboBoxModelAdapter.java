// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.internal.Anything;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The model of a combo box, held by the server: it sets the items ({@link #setData}) and the
 * selection. A selection made on the client is sent before the next round trip as the
 * "selectedIndex" state.
 */
public class UIComboBoxModelAdapter extends UIProxy implements ComboBoxModel<Object>, IDirtyDataOwner {

    private final List<Object> fItems = new ArrayList<>();
    private final EventListenerList fListeners = new EventListenerList();
    private Object fSelectedItem;
    private boolean fDirty;
    private boolean fServerCall;

    @Override
    protected Object createBasicObject(Object[] arguments) {
        if (arguments != null && arguments.length > 0) {
            setData(arguments[0]);
        }
        return this;
    }

    /**
     * Server requests pass through {@link #processInvokeUI}.
     */
    @Override
    public void handleRequest(String methodName, Anything args) {
        Object[] a = Anything.toArgs(args);
        UISession session = getSession();
        if (session != null) {
            a = session.resolveArguments(a);
        }
        processInvokeUI(methodName, a);
    }

    public void processInvokeUI(String methodName, Object[] arguments) {
        boolean old = fServerCall;
        fServerCall = true;
        try {
            UISession.invokeByName(this, methodName, arguments);
        } finally {
            fServerCall = old;
        }
    }

    /**
     * Replaces the items (an array or a collection).
     */
    public void setData(Object items) {
        fItems.clear();
        if (items instanceof Anything) {
            items = ((Anything) items).toObject();
        }
        if (items instanceof Object[]) {
            fItems.addAll(Arrays.asList((Object[]) items));
        } else if (items instanceof Collection) {
            fItems.addAll((Collection<?>) items);
        } else if (items != null) {
            fItems.addAll(Arrays.asList(Anything.toArgs(items)));
        }
        fireContentsChanged();
    }

    public void setSelectedIndex(int index) {
        setSelectedItem(index >= 0 && index < fItems.size() ? fItems.get(index) : null);
    }

    @Override
    public void setSelectedItem(Object item) {
        if (Objects.equals(item, fSelectedItem)) {
            return;
        }
        fSelectedItem = item;
        if (!fServerCall && !fDirty) {
            fDirty = true;
            UISession session = getSession();
            if (session != null) {
                session.addDirtyDataOwner(this);
            }
        }
        // after the selection is dirty: the box's action on this change goes after it
        fireContentsChanged();
    }

    @Override
    public Object getSelectedItem() {
        return fSelectedItem;
    }

    @Override
    public int getSize() {
        return fItems.size();
    }

    @Override
    public Object getElementAt(int index) {
        return index >= 0 && index < fItems.size() ? fItems.get(index) : null;
    }

    @Override
    public void flushDirtyData() {
        if (fDirty) {
            fDirty = false;
            fireModelUpdateULC();
        }
    }

    /**
     * Sends the selection to the server.
     */
    protected void fireModelUpdateULC() {
        updateStateULC("selectedIndex", fItems.indexOf(fSelectedItem));
    }

    @Override
    public void addListDataListener(ListDataListener listener) {
        fListeners.add(ListDataListener.class, listener);
    }

    @Override
    public void removeListDataListener(ListDataListener listener) {
        fListeners.remove(ListDataListener.class, listener);
    }

    private void fireContentsChanged() {
        ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
        for (ListDataListener l : fListeners.getListeners(ListDataListener.class)) {
            l.contentsChanged(e);
        }
    }
}
