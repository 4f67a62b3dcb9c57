// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.internal;

import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Observers by event type and callbacks by callback type of one object. */
public final class Events {

    private static final Logger LOG = Logger.getLogger(Events.class.getName());

    private final Map<Class<?>, List<Observer<?>>> observers = new ConcurrentHashMap<>();
    private final Map<Class<?>, Callback> callbacks = new ConcurrentHashMap<>();

    public <E extends Event> Subscription on(Class<E> type, Observer<E> observer) {
        List<Observer<?>> list = observers.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>());
        list.add(observer);
        return () -> list.remove(observer);
    }

    @SuppressWarnings("unchecked")
    public void fire(Event event) {
        for (Map.Entry<Class<?>, List<Observer<?>>> e : observers.entrySet()) {
            if (e.getKey().isInstance(event)) {
                for (Observer<?> o : e.getValue()) {
                    try {
                        ((Observer<Event>) o).on(event);
                    } catch (RuntimeException ex) {
                        LOG.log(Level.WARNING, "Observer failed on " + event, ex);
                    }
                }
            }
        }
    }

    public <C extends Callback> void set(Class<C> type, C callback) {
        if (callback == null) {
            callbacks.remove(type);
        } else {
            callbacks.put(type, callback);
        }
    }

    public <C extends Callback> C get(Class<C> type) {
        return type.cast(callbacks.get(type));
    }

    public void remove(Class<? extends Callback> type) {
        callbacks.remove(type);
    }
}
