// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.ICallable;
import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.ReflectionUtilities;
import com.ulcjava.base.shared.internal.Request;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * The client side of one server session (id 1 in its registry). It starts its connector, sends
 * the requests its proxies queue in round trips on the event dispatch thread, and handles the
 * requests of each answer: it creates proxies by class name ("descriptions"), drops them
 * ("removeOidsFromRegistry"), calls their public methods by name and ends on "stopCommunication".
 * See ulc-protocol.md.
 */
public class UISession implements ICallable {

    private static final Logger LOG = Logger.getLogger(UISession.class.getName());

    public static final int SESSION_ID = 1;

    // ---- requests the server sends to the session
    public static final String DESCRIPTIONS = "descriptions";
    public static final String REMOVE_OIDS = "removeOidsFromRegistry";
    public static final String STOP_COMMUNICATION = "stopCommunication";
    public static final String MESSAGE = "message";
    public static final String SERVER_EXCEPTION = "serverException";

    // ---- requests the client sends
    public static final String START_APPLICATION = "startApplication";
    public static final String STOP_APPLICATION = "stopApplication";
    static final String EVENT_REQUEST = "handleEvent";
    static final String UPDATE_STATE_REQUEST = "updateState";
    static final String MARK_COLLECTABLE_REQUEST = "markCollectable";

    private static final SessionList sActiveSessions = new SessionList();
    private static volatile UISession sCurrentSession;
    private static volatile boolean sExitOnLastSessionStop;

    private final IConnector fConnector;
    private final Properties fUserParameters;
    private volatile Registry fRegistry = new Registry();
    private final List<ISessionStateListener> fListeners = new CopyOnWriteArrayList<>();

    private final Object fLock = new Object();
    private final List<Request> fOutgoing = new ArrayList<>();
    private final LinkedHashSet<IDirtyDataOwner> fDirtyDataOwners = new LinkedHashSet<>();
    private final LinkedHashSet<IPendingRequestsOwner> fPendingRequestsOwners = new LinkedHashSet<>();
    private boolean fFlushScheduled;
    private int fRoundTripDepth;
    private int fHandlingDepth;
    /** Round trips waiting for the server's answer (nested ones included). */
    private int fSendingDepth;
    private volatile boolean fStarted;
    private volatile boolean fStopped;

    /** Descriptions of proxies created but not yet initialized, by id. */
    private final Map<Integer, Anything> fPendingInit = new LinkedHashMap<>();

    public UISession(IConnector connector, Properties userParameters) {
        fConnector = connector;
        fUserParameters = userParameters != null ? userParameters : new Properties();
        fRegistry.register(this);
    }

    // ---- static state

    public static UISession currentSession() {
        UISession current = sCurrentSession;
        if (current == null && !sActiveSessions.isEmpty()) {
            current = sActiveSessions.get(sActiveSessions.size() - 1);
        }
        return current;
    }

    /**
     * The active sessions, oldest first; the live list (callers may reorder it).
     */
    public static SessionList getActiveSessions() {
        return sActiveSessions;
    }

    /**
     * A list of distinct sessions, so it is a set as well.
     */
    public static final class SessionList extends CopyOnWriteArrayList<UISession> implements Set<UISession> {

        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(UISession session) {
            return addIfAbsent(session);
        }
    }

    /**
     * Whether the VM exits when the last active session has stopped.
     */
    public static void setExitOnLastSessionStop(boolean exit) {
        sExitOnLastSessionStop = exit;
    }

    // ---- accessors

    @Override
    public int getId() {
        return SESSION_ID;
    }

    public Properties getUserParameters() {
        return fUserParameters;
    }

    public Registry getRegistry() {
        return fRegistry;
    }

    /**
     * Replaces the registry; the objects of the old one are moved over.
     */
    public void setRegistry(Registry registry) {
        Registry old = fRegistry;
        for (ICallable c : old.getAll()) {
            if (registry.find(c.getId()) == null) {
                registry.register(c);
            }
        }
        fRegistry = registry;
    }

    public boolean isSessionStopped() {
        return fStopped;
    }

    /**
     * True while the session handles the requests of a server answer.
     */
    public boolean isHandlingRequest() {
        return fHandlingDepth > 0;
    }

    public void addSessionStateListener(ISessionStateListener listener) {
        if (listener != null && !fListeners.contains(listener)) {
            fListeners.add(listener);
        }
    }

    public void removeSessionStateListener(ISessionStateListener listener) {
        fListeners.remove(listener);
    }

    /**
     * The owner is asked for its data before the next round trip; the registration itself causes
     * none (the data go with the next event or request).
     */
    public void addDirtyDataOwner(IDirtyDataOwner owner) {
        synchronized (fLock) {
            fDirtyDataOwners.add(owner);
        }
    }

    public void removeDirtyDataOwner(IDirtyDataOwner owner) {
        synchronized (fLock) {
            fDirtyDataOwners.remove(owner);
        }
    }

    public void addPendingRequestsOwner(IPendingRequestsOwner owner) {
        synchronized (fLock) {
            fPendingRequestsOwners.add(owner);
        }
        scheduleFlush();
    }

    // ---- life cycle

    /**
     * Makes the session active and tells the listeners, which start the connector and send the
     * start of the application (see {@link #startConnector()}, {@link #sendStartApplication()}).
     */
    public void start() {
        if (fStarted) {
            return;
        }
        fStarted = true;
        sActiveSessions.add(this);
        sCurrentSession = this;
        SwingUtilities.invokeLater(FilteringEventQueue::ensureIsInstalled);
        for (ISessionStateListener l : fListeners) {
            try {
                l.sessionStarted(this);
            } catch (Throwable t) {
                handleError(t);
                return;
            }
        }
    }

    public void startConnector() throws ConnectorException {
        fConnector.start();
    }

    public void stopConnector() throws ConnectorException {
        fConnector.stop();
    }

    /**
     * Asks the server to start the application; the user parameters go along.
     */
    public void sendStartApplication() {
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : fUserParameters.stringPropertyNames()) {
            params.put(name, fUserParameters.getProperty(name));
        }
        sendRequest(SESSION_ID, START_APPLICATION, new Object[] {params});
    }

    /**
     * Asks the server to stop the application and waits for the answer; the session ends then.
     */
    public void sendStopApplicationAndWait() {
        if (fStopped) {
            return;
        }
        sendRequest(SESSION_ID, STOP_APPLICATION, new Object[0]);
        try {
            waitForIdle();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!fStopped) {
            runOnEventThread(this::endSession);
        }
    }

    /**
     * Sends a message to the server's message handling.
     */
    public void sendMessage(String message) {
        sendRequest(SESSION_ID, MESSAGE, new Object[] {message});
    }

    /**
     * Sends one request and returns after its answer has been handled.
     */
    public void sendBlocking(int oid, String methodName, Anything args) {
        queue(new Request(oid, methodName, encodeArgs(args)));
        if (EventQueue.isDispatchThread()) {
            flush();
        } else {
            scheduleFlush();
            try {
                waitForIdle();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Returns when nothing is queued or on its way; on the event dispatch thread it sends what is
     * queued first.
     */
    public void waitForIdle() throws InterruptedException {
        if (EventQueue.isDispatchThread()) {
            flush();
            return;
        }
        while (true) {
            try {
                EventQueue.invokeAndWait(() -> {
                });
            } catch (InvocationTargetException e) {
                // an empty runnable does not fail
            }
            synchronized (fLock) {
                while (!fStopped && (fFlushScheduled || fRoundTripDepth > 0 || !fOutgoing.isEmpty())) {
                    fLock.wait(100);
                }
            }
            boolean idle;
            synchronized (fLock) {
                idle = fStopped || (!fFlushScheduled && fRoundTripDepth == 0 && fOutgoing.isEmpty());
            }
            if (idle) {
                return;
            }
        }
    }

    /**
     * Runs code that queues requests; when synchronous (and on the event dispatch thread) they are
     * sent at once, else with the next scheduled round trip.
     */
    public void run(boolean synchronous, Runnable runnable) {
        runnable.run();
        if (synchronous && EventQueue.isDispatchThread()) {
            flush();
        } else {
            scheduleFlush();
        }
    }

    // ---- sending

    /**
     * Queues a request to a server object; it goes with the next round trip. Proxies among the
     * arguments travel as their {@link Oid}.
     */
    public void sendRequest(int oid, String methodName, Object[] args) {
        sendRequest(oid, methodName, args, UIProxy.ASYNCHRONOUS);
    }

    /**
     * Queues a request with a delivery mode of {@link UIProxy}: synchronous requests go at once
     * (on the event dispatch thread), deferred ones with the next round trip something else causes.
     */
    public void sendRequest(int oid, String methodName, Object[] args, int deliveryMode) {
        Request request = new Request(oid, methodName, new Anything(encode(args == null ? new Object[0] : args)));
        if (deliveryMode == UIProxy.DEFERRED) {
            if (!fStopped) {
                synchronized (fLock) {
                    fOutgoing.add(request);
                }
            }
            return;
        }
        queue(request);
        if (deliveryMode == UIProxy.SYNCHRONOUS && EventQueue.isDispatchThread()) {
            flush();
        }
    }

    private Anything encodeArgs(Anything args) {
        return args == null ? null : new Anything(encode(args.toObject()));
    }

    private void queue(Request request) {
        if (fStopped) {
            LOG.fine("session stopped, dropped " + request);
            return;
        }
        if (EventQueue.isDispatchThread()) {
            // the dirty data of before this request go before it
            flushDirtyData();
        }
        synchronized (fLock) {
            fOutgoing.add(request);
        }
        scheduleFlush();
    }

    private void scheduleFlush() {
        synchronized (fLock) {
            if (fFlushScheduled || fStopped || !fStarted) {
                return;
            }
            fFlushScheduled = true;
        }
        SwingUtilities.invokeLater(this::flush);
    }

    /**
     * Sends what is queued (after the dirty data and pending request owners have added theirs)
     * and handles the answer; repeats while requests are queued. Runs on the event dispatch
     * thread.
     */
    protected void flush() {
        synchronized (fLock) {
            fFlushScheduled = false;
        }
        while (!fStopped) {
            List<Request> queued;
            synchronized (fLock) {
                // dirty data alone causes no round trip: it goes with the next request
                if (fOutgoing.isEmpty() && fPendingRequestsOwners.isEmpty()) {
                    fLock.notifyAll();
                    return;
                }
                queued = new ArrayList<>(fOutgoing);
                fOutgoing.clear();
            }
            // what the pending request owners send goes before the requests queued already, the
            // dirty data of after them after them
            collectPendingRequests();
            Request[] requests;
            synchronized (fLock) {
                fOutgoing.addAll(queued);
            }
            flushDirtyData();
            synchronized (fLock) {
                if (fOutgoing.isEmpty()) {
                    fLock.notifyAll();
                    return;
                }
                requests = fOutgoing.toArray(new Request[0]);
                fOutgoing.clear();
                fRoundTripDepth++;
            }
            try {
                Request[] answer;
                fSendingDepth++;
                InputBlocker.setBlocked(this, true);
                try {
                    answer = fConnector.sendRequests(requests);
                } finally {
                    fSendingDepth--;
                    InputBlocker.setBlocked(this, fSendingDepth > 0);
                }
                handleRequests(answer);
            } catch (Throwable t) {
                handleError(t);
            } finally {
                synchronized (fLock) {
                    fRoundTripDepth--;
                    fLock.notifyAll();
                }
            }
        }
    }

    private void flushDirtyData() {
        List<IDirtyDataOwner> dirty;
        synchronized (fLock) {
            if (fDirtyDataOwners.isEmpty()) {
                return;
            }
            dirty = new ArrayList<>(fDirtyDataOwners);
            fDirtyDataOwners.clear();
        }
        for (IDirtyDataOwner owner : dirty) {
            try {
                owner.flushDirtyData();
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "flushDirtyData failed: " + owner, e);
            }
        }
    }

    private void collectPendingRequests() {
        List<IPendingRequestsOwner> pending;
        synchronized (fLock) {
            pending = new ArrayList<>(fPendingRequestsOwners);
            fPendingRequestsOwners.clear();
        }
        for (IPendingRequestsOwner owner : pending) {
            try {
                owner.addPendingRequests();
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "addPendingRequests failed: " + owner, e);
            }
        }
    }

    // ---- handling the server's requests

    /**
     * Handles the requests of one answer in order; a failing request is logged and the next one
     * handled.
     */
    protected void handleRequests(Request[] requests) {
        if (requests == null) {
            return;
        }
        UISession previous = sCurrentSession;
        sCurrentSession = this;
        fHandlingDepth++;
        try {
            for (Request r : requests) {
                if (fStopped) {
                    break;
                }
                dispatch(r);
            }
        } finally {
            fHandlingDepth--;
            if (previous != null && sActiveSessions.contains(previous)) {
                sCurrentSession = previous;
            }
        }
    }

    private void dispatch(Request r) {
        try {
            ICallable target = r.getOid() == SESSION_ID ? this : fRegistry.find(r.getOid());
            if (target == null) {
                LOG.warning("no object #" + r.getOid() + " for " + r);
                return;
            }
            target.handleRequest(r.getName(), r.getArgs());
        } catch (RuntimeException | LinkageError e) {
            LOG.log(Level.SEVERE, "request failed: " + r, e);
        }
    }

    /**
     * Requests to the session itself; names it does not know call its public methods by name.
     */
    @Override
    public void handleRequest(String request, Anything args) {
        switch (request) {
            case DESCRIPTIONS:
                createProxies(args);
                break;
            case REMOVE_OIDS:
                for (Object id : Anything.toArgs(args)) {
                    removeProxy(id instanceof Oid ? ((Oid) id).getId() : ((Number) id).intValue());
                }
                break;
            case STOP_COMMUNICATION:
                endSession();
                break;
            case MESSAGE: {
                IMessageService service = ClientEnvironmentAdapter.getMessageService();
                String message = args == null ? null : args.asString(null);
                if (service != null && message != null) {
                    service.handleMessage(message);
                }
                break;
            }
            case SERVER_EXCEPTION: {
                Object[] a = Anything.toArgs(args);
                String message = a.length > 0 ? String.valueOf(a[0]) : "server error";
                String trace = a.length > 1 ? String.valueOf(a[1]) : "";
                handleError(new RemoteException(message, trace));
                break;
            }
            default:
                invokeByName(this, request, resolveArguments(Anything.toArgs(args)));
        }
    }

    /**
     * Creates a proxy for each description (id to {"type": class name, "ulc.createState": ...,
     * "ulc.uploadState": [...]}) and then initializes each; a proxy referenced by another's state
     * is initialized first.
     */
    protected void createProxies(Anything args) {
        Map<?, ?> descriptions = args == null ? new LinkedHashMap<>() : args.toMap();
        List<Integer> created = new ArrayList<>();
        for (Map.Entry<?, ?> e : descriptions.entrySet()) {
            Object key = e.getKey();
            int id = key instanceof Oid ? ((Oid) key).getId() : ((Number) key).intValue();
            Anything description = e.getValue() instanceof Anything ? (Anything) e.getValue() : new Anything(e.getValue());
            String type = description.get("type", (String) null);
            UIProxy proxy = createProxy(type);
            if (proxy == null) {
                continue;
            }
            proxy.attach(this, id);
            fRegistry.register(proxy);
            fPendingInit.put(id, description);
            created.add(id);
        }
        for (Integer id : created) {
            initPending(id);
        }
    }

    /**
     * Creates a proxy of the named client class with its no-argument constructor.
     */
    protected UIProxy createProxy(String className) {
        if (className == null) {
            LOG.severe("description without type");
            return null;
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> c = Class.forName(className, true, loader != null ? loader : UISession.class.getClassLoader());
            java.lang.reflect.Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (UIProxy) constructor.newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            LOG.log(Level.SEVERE, "cannot create proxy " + className, e instanceof InvocationTargetException ? e.getCause() : e);
            return null;
        }
    }

    private void initPending(int id) {
        Anything description = fPendingInit.remove(id);
        if (description == null) {
            return;
        }
        ICallable c = fRegistry.find(id);
        if (c instanceof UIProxy) {
            try {
                ((UIProxy) c).init(description);
            } catch (RuntimeException | LinkageError e) {
                LOG.log(Level.SEVERE, "init failed: " + c, e);
            }
        }
    }

    private void removeProxy(int id) {
        fPendingInit.remove(id);
        ICallable c = fRegistry.unregister(id);
        if (c instanceof UIProxy) {
            try {
                ((UIProxy) c).dispose();
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "dispose failed: " + c, e);
            }
        }
    }

    /**
     * The arguments with each {@link Oid} replaced by its proxy (or this session) and each
     * {@link Anything} by its value.
     */
    public Object[] resolveArguments(Object[] args) {
        Object[] result = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = resolve(args[i]);
        }
        return result;
    }

    private Object resolve(Object value) {
        if (value instanceof Anything) {
            return resolve(((Anything) value).toObject());
        }
        if (value instanceof Oid) {
            int id = ((Oid) value).getId();
            initPending(id);
            return fRegistry.find(id);
        }
        if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            boolean changed = false;
            Object[] resolved = new Object[array.length];
            for (int i = 0; i < array.length; i++) {
                resolved[i] = resolve(array[i]);
                changed |= resolved[i] != array[i];
            }
            if (!changed) {
                return value;
            }
            return array.getClass() == Object[].class ? resolved : copyInto(array, resolved);
        }
        if (value instanceof List || value instanceof Set) {
            java.util.Collection<?> list = (java.util.Collection<?>) value;
            for (Object e : list) {
                if (e instanceof Oid || e instanceof Anything) {
                    java.util.Collection<Object> resolved = value instanceof Set ? new LinkedHashSet<>() : new ArrayList<>(list.size());
                    for (Object x : list) {
                        resolved.add(resolve(x));
                    }
                    return resolved;
                }
            }
        }
        if (value instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                e.setValue(resolve(e.getValue()));
            }
        }
        return value;
    }

    private static Object[] copyInto(Object[] typed, Object[] values) {
        try {
            Object[] copy = Arrays.copyOf(typed, typed.length);
            System.arraycopy(values, 0, copy, 0, values.length);
            return copy;
        } catch (ArrayStoreException e) {
            return values;
        }
    }

    /**
     * Proxies and the session travel as their {@link Oid}.
     */
    static Object encode(Object value) {
        if (value instanceof ICallable) {
            return Oid.getOid(((ICallable) value).getId());
        }
        if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            Object[] result = null;
            for (int i = 0; i < array.length; i++) {
                Object e = encode(array[i]);
                if (e != array[i] && result == null) {
                    result = new Object[array.length];
                    System.arraycopy(array, 0, result, 0, i);
                }
                if (result != null) {
                    result[i] = e;
                }
            }
            return result != null ? result : array;
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (Object e : list) {
                if (e instanceof ICallable || e instanceof Object[]) {
                    List<Object> result = new ArrayList<>(list.size());
                    for (Object x : list) {
                        result.add(encode(x));
                    }
                    return result;
                }
            }
        }
        return value;
    }

    /**
     * Calls the public method of the target that fits the name and the arguments.
     */
    public static Object invokeByName(Object target, String methodName, Object[] args) {
        Method m = ReflectionUtilities.findMethod(target.getClass(), methodName, args);
        if (m == null) {
            throw new IllegalArgumentException("no method " + target.getClass().getName() + "." + methodName + " for "
                    + Arrays.deepToString(args));
        }
        try {
            return m.invoke(target, ReflectionUtilities.convertArguments(m, args));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(methodName + " failed", cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(methodName + " not accessible", e);
        }
    }

    // ---- end and errors

    /**
     * Ends the session: it leaves the active sessions and the listeners are told; the VM exits
     * when it was the last one and exit on last session stop is set.
     */
    protected void endSession() {
        if (fStopped) {
            return;
        }
        fStopped = true;
        deactivate();
        for (ICallable c : fRegistry.getAll()) {
            if (c instanceof UIProxy) {
                try {
                    ((UIProxy) c).dispose();
                } catch (RuntimeException e) {
                    LOG.log(Level.WARNING, "dispose failed: " + c, e);
                }
            }
        }
        for (ISessionStateListener l : fListeners) {
            try {
                l.sessionEnded(this);
            } catch (Throwable t) {
                LOG.log(Level.WARNING, "sessionEnded failed", t);
            }
        }
        exitIfLast();
    }

    private void handleError(Throwable t) {
        LOG.log(Level.SEVERE, "session error", t);
        Throwable reason = t;
        if (fStopped) {
            return;
        }
        fStopped = true;
        deactivate();
        for (ISessionStateListener l : fListeners) {
            try {
                l.sessionError(this, reason);
            } catch (Throwable e) {
                LOG.log(Level.WARNING, "sessionError failed", e);
            }
        }
        exitIfLast();
    }

    private void deactivate() {
        sActiveSessions.remove(this);
        if (sCurrentSession == this) {
            sCurrentSession = sActiveSessions.isEmpty() ? null : sActiveSessions.get(sActiveSessions.size() - 1);
        }
        synchronized (fLock) {
            fOutgoing.clear();
            fLock.notifyAll();
        }
    }

    private static void exitIfLast() {
        if (sExitOnLastSessionStop && sActiveSessions.isEmpty()) {
            LOG.info("last session stopped, exiting");
            System.exit(0);
        }
    }

    private static void runOnEventThread(Runnable r) {
        if (EventQueue.isDispatchThread()) {
            r.run();
        } else {
            try {
                EventQueue.invokeAndWait(r);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                LOG.log(Level.WARNING, "failed", e.getCause());
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + fConnector + "]";
    }
}
