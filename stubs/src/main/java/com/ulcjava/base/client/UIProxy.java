// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.ICallable;
import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.ReflectionUtilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client half of a server object. The session creates it by class name with its id, then
 * {@link #init(Anything)} creates the basic object from "ulc.createState" and replays the calls in
 * "ulc.uploadState". Later server requests call its public methods by name; the proxy answers with
 * {@link #invokeULC}, {@link #fireEventULC} and {@link #updateStateULC}.
 */
public class UIProxy implements ICallable {

    /** Key of the constructor arguments in a description. */
    public static final String CREATE_STATE = "ulc.createState";

    /** Key of the list of calls {methodName, Object[] args} that restore the state. */
    public static final String UPLOAD_STATE = "ulc.uploadState";

    private int fId;
    private UISession fSession;
    private Object fBasicObject;
    private boolean fInitialized;
    private final Set<String> fOptionalEvents = Collections.synchronizedSet(new HashSet<>());

    public UIProxy() {
    }

    /**
     * Called by the session before {@link #init(Anything)}.
     */
    void attach(UISession session, int id) {
        fSession = session;
        fId = id;
    }

    @Override
    public int getId() {
        return fId;
    }

    /**
     * The session of this proxy; a proxy made by another proxy on the client gets the current one.
     */
    public UISession getSession() {
        return fSession != null ? fSession : UISession.currentSession();
    }

    /**
     * The object this proxy stands for (mostly a Swing component); created on first use.
     */
    public Object getBasicObject() {
        if (fBasicObject == null && !fInitialized) {
            fBasicObject = createBasicObject(new Object[0]);
        }
        return fBasicObject;
    }

    Object getBasicObjectIfCreated() {
        return fBasicObject;
    }

    /**
     * Creates the basic object and restores the state from a description.
     */
    public void init(Anything description) {
        if (description == null) {
            description = new Anything();
        }
        fInitialized = true;
        fBasicObject = createBasicObject(description);
        basicObjectCreated();
        preInitializeState();
        restoreState(description);
        stateRestored();
        postInitializeState();
    }

    /** Called once the basic object of {@link #init(Anything)} is created. */
    void basicObjectCreated() {
    }

    /** Called between restoring the state and {@link #postInitializeState()}. */
    void stateRestored() {
    }

    /**
     * By default hands the "ulc.createState" arguments to {@link #createBasicObject(Object[])}.
     */
    protected Object createBasicObject(Anything description) {
        Object createState = description == null ? null : description.getObject(CREATE_STATE);
        Object[] args = Anything.toArgs(createState);
        UISession session = getSession();
        return createBasicObject(session != null ? session.resolveArguments(args) : args);
    }

    protected Object createBasicObject(Object[] arguments) {
        return null;
    }

    protected void preInitializeState() {
    }

    /**
     * Replays the calls of "ulc.uploadState" in order.
     */
    public void restoreState(Anything state) {
        Object uploadState = state == null ? null : state.getObject(UPLOAD_STATE);
        if (uploadState == null) {
            return;
        }
        for (Object call : Anything.toArgs(uploadState)) {
            Object[] c = Anything.toArgs(call);
            if (c.length == 0) {
                continue;
            }
            String method = String.valueOf(c[0]);
            Object args = c.length > 1 ? c[1] : null;
            handleRequest(method, args instanceof Anything ? (Anything) args : new Anything(args));
        }
    }

    protected void postInitializeState() {
    }

    /**
     * Calls the public method of this proxy the server names, with the arguments converted. When
     * the proxy has none, the method of the basic object is called, with proxies among the
     * arguments replaced by their basic objects.
     */
    @Override
    public void handleRequest(String methodName, Anything args) {
        UISession session = getSession();
        Object[] a = Anything.toArgs(args);
        if (session != null) {
            a = session.resolveArguments(a);
        }
        if (ReflectionUtilities.findMethod(getClass(), methodName, a) != null) {
            UISession.invokeByName(this, methodName, a);
            return;
        }
        Object basic = getBasicObject();
        if (basic != null) {
            Object[] b = new Object[a.length];
            for (int i = 0; i < a.length; i++) {
                b[i] = a[i] instanceof UIProxy ? ((UIProxy) a[i]).getBasicObject() : a[i];
            }
            if (ReflectionUtilities.findMethod(basic.getClass(), methodName, b) != null) {
                UISession.invokeByName(basic, methodName, b);
                return;
            }
        }
        UISession.invokeByName(this, methodName, a);
    }

    /**
     * Removes the proxy; the session calls it when the server drops the id.
     */
    public void dispose() {
    }

    // ---- optional events: sent only when the server listens to them

    public void addOptionalEventType(String type) {
        fOptionalEvents.add(type);
    }

    public void removeOptionalEventType(String type) {
        fOptionalEvents.remove(type);
    }

    public boolean isOptionalEventEnabled(String type) {
        return fOptionalEvents.contains(type);
    }

    // ---- requests to the server

    /** Delivery modes of {@link #invokeULC(int, String, Object[])}. */
    public static final int SYNCHRONOUS = 0;
    /** Sent with the round trip scheduled next (the default). */
    public static final int ASYNCHRONOUS = 1;
    /** Sent only with the next round trip something else causes. */
    public static final int DEFERRED = 2;

    private final Map<String, Integer> fEventDeliveryModes = new ConcurrentHashMap<>();

    /**
     * Calls a method of the server half of this proxy.
     */
    public void invokeULC(String methodName, Object... args) {
        invokeULC(ASYNCHRONOUS, methodName, args);
    }

    /**
     * Calls a method of the server half of this proxy with a delivery mode: {@link #SYNCHRONOUS}
     * (sent at once), {@link #ASYNCHRONOUS} or {@link #DEFERRED}.
     */
    public void invokeULC(int deliveryMode, String methodName, Object[] args) {
        UISession session = getSession();
        if (session != null) {
            session.sendRequest(getId(), methodName, args, deliveryMode);
        }
    }

    /**
     * Sets how the events of a listener type are delivered (a delivery mode of
     * {@link #invokeULC(int, String, Object[])}).
     */
    public void addEventDeliveryMode(String listenerType, int deliveryMode) {
        fEventDeliveryModes.put(listenerType, deliveryMode);
    }

    /**
     * The delivery mode set for the events of a listener type, else {@link #ASYNCHRONOUS}.
     */
    public int getEventDeliveryMode(String listenerType) {
        Integer mode = listenerType == null ? null : fEventDeliveryModes.get(listenerType);
        return mode != null ? mode : ASYNCHRONOUS;
    }

    /**
     * Reports an event: the listener type, the event name and its arguments.
     */
    public void fireEventULC(String listenerType, String eventName, Object[] args) {
        invokeULC(getEventDeliveryMode(listenerType), UISession.EVENT_REQUEST,
                new Object[] {listenerType, eventName, args == null ? new Object[0] : args});
    }

    /**
     * Reports an action event (listener type "action").
     */
    protected void fireActionPerformedULC(String command, int modifiers) {
        fireEventULC("action", "actionPerformed", new Object[] {command, modifiers});
    }

    /**
     * Reports a changed client property so the server copy follows.
     */
    public void updateStateULC(String property, Object value) {
        invokeULC(UISession.UPDATE_STATE_REQUEST, new Object[] {property, value});
    }

    /**
     * Tells the server that this proxy may be collected there.
     */
    public void sendMarkCollectableULC() {
        invokeULC(UISession.MARK_COLLECTABLE_REQUEST, new Object[0]);
    }

    @Override
    public String toString() {
        return getClass().getName() + "#" + fId;
    }
}
