// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.ICallable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The objects of a session by id: the session itself (id 1) and its proxies.
 */
public class Registry {

    private final Map<Integer, ICallable> fCallables = new LinkedHashMap<>();

    public Registry() {
    }

    public synchronized void register(ICallable callable) {
        fCallables.put(callable.getId(), callable);
    }

    public synchronized ICallable unregister(int id) {
        return fCallables.remove(id);
    }

    public synchronized ICallable find(int id) {
        return fCallables.get(id);
    }

    /**
     * The proxy whose basic (Swing) object is the given one, or null.
     */
    public synchronized ICallable findByBasicObject(Object basicObject) {
        if (basicObject == null) {
            return null;
        }
        for (ICallable c : fCallables.values()) {
            if (c instanceof UIProxy && ((UIProxy) c).getBasicObjectIfCreated() == basicObject) {
                return c;
            }
        }
        return null;
    }

    /**
     * All registered objects of the given type.
     */
    public synchronized ICallable[] findAssignables(Class<?> type) {
        List<ICallable> result = new ArrayList<>();
        for (ICallable c : fCallables.values()) {
            if (type.isInstance(c)) {
                result.add(c);
            }
        }
        return result.toArray(new ICallable[0]);
    }

    public synchronized List<ICallable> getAll() {
        return new ArrayList<>(fCallables.values());
    }
}
