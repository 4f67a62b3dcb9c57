/*
 * Runs calls to a JAX-WS client port on a background thread and reports each result back through
 * ULC. createBasicObject stores the service class name, interface name and URL; the first
 * invokeClientService or pollClientService builds the port by reflection, registers the
 * interface's methods by name and starts the worker. Each call becomes a Job in a queue: a plain
 * job is invoked once, while a poll job is invoked again and put back at the end of the queue
 * until its result meets its conditions or it is cancelled. Results and exceptions are handed to
 * the Swing event thread and sent with invokeULC under the caller's job number.
 */
package ch.abacus.ulc.client.ws;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.concurrent.ConcurrentHashSet;
import ch.abacus.ulc.shared.serialization.ExceptionContainer;
import ch.abacus.ws.client.util.DynamicLocalEndpoint;
import ch.abacus.ws.client.util.WSUtil;

import com.ulcjava.base.client.UIProxy;

import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

public class UIAClientWebService extends UIProxy {

    /**
     * Service instances shared by all proxies in this JVM, keyed by mServiceId; used only when
     * caching is switched on, and every shown access synchronizes on the map itself.
     */
    private static final HashMap<String, Service> mServiceInstances = new HashMap<>();
    /**
     * Filled at port creation; looked up by the method name the caller passes.
     */
    private final HashMap<String, Method> mMethods = new HashMap<>();
    /**
     * Jobs waiting for the worker; poll jobs come back here after each round.
     */
    private final LinkedBlockingQueue<Job> mJobs = new LinkedBlockingQueue<>();
    /**
     * Job numbers whose cancellation is requested; the worker removes a number when it drops the
     * matching job.
     */
    private final ConcurrentHashSet<Integer> mJobsToCancel = new ConcurrentHashSet<>();
    /**
     * Numbers of poll jobs not yet finished, including while the worker holds one outside the
     * queue, so cancelPoll can still find it.
     */
    private final ConcurrentHashSet<Integer> mActiveJobs = new ConcurrentHashSet<>();
    /**
     * Null until createServiceObject runs; invoke and poll call it before starting the worker, so
     * the thread gets this id as its name.
     */
    private String mServiceId;
    private Thread mWorkerThread;
    private String mServiceClassName, mServiceInterfaceName, mServiceURL;
    private Object mServiceObject;
    /**
     * Minimum gap in milliseconds between two invocations of the same poll job; volatile because
     * the worker reads it while the setter may run on another thread.
     */
    private volatile int mClientPollInterval = 10;
    /**
     * Must be set before the port is first created to affect that creation.
     */
    private boolean mCacheClientServiceInstance;

    /**
     * This method is in fact the constructor of this class (Java method createBasicObject is the ULC constructor counterpart).
     */
    @Override
    protected Object createBasicObject(Object[] arguments) {
        // arguments holds class name, interface name and URL in that order; nothing is built yet
        // and null is returned, the port being created on first use.
        this.mServiceClassName = (String) arguments[0];
        this.mServiceInterfaceName = (String) arguments[1];
        this.mServiceURL = (String) arguments[2];
        return null;
    }

    private synchronized void resetWorkerThread() {
        // Called when the worker loop ends so the next initWorkerThread starts a fresh thread.
        this.mWorkerThread = null;
    }

    /**
     * Consumes the cancel mark: removing it both answers the check and clears it, and a cancelled
     * job also leaves the active set.
     */
    private boolean isCancelled(Job job) {
        if (job.mJobNo != null && this.mJobsToCancel.remove(job.mJobNo)) {
            cleanUp(job);
            return true;
        }
        return false;
    }

    private void cleanUp(Job job) {
        if (job.mJobNo != null) {
            this.mActiveJobs.remove(job.mJobNo);
            this.mJobsToCancel.remove(job.mJobNo);
        }
    }

    private synchronized void initWorkerThread() {
        // Synchronized with resetWorkerThread so at most one worker exists per proxy; a thread
        // that has ended is replaced on the next call.
        if (this.mWorkerThread == null) {
            this.mWorkerThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        while (true) {
                            Job job;
                            try {
                                // The 10-second timeout only lets the loop wake up; an empty
                                // result just loops again, so the thread keeps running while idle.
                                job = UIAClientWebService.this.mJobs.poll(10, TimeUnit.SECONDS);
                            } catch (InterruptedException e1) {
                                // Interruption ends the worker; the flag is restored and the
                                // finally block clears the thread field.
                                Thread.currentThread().interrupt();
                                return;
                            }
                            if (job != null) {
                                boolean cancelled = isCancelled(job);
                                if (!cancelled) {
                                    Object result;
                                    try {
                                        if (job.isPollService()) {
                                            boolean stopJob = false;
                                            // A poll job invoked no more than mClientPollInterval
                                            // ago is skipped this round, e.g. with the default 10
                                            // and a call 4 ms ago it is put back without invoking.
                                            if (job.isReadyToInvoke()) {
                                                result = job.invoke();
                                                stopJob = job.checkConditions(result);
                                            } else {
                                                result = null;
                                            }
                                            if (!stopJob) {
                                                // When ThreadUtil.sleep returns false the worker
                                                // stops; otherwise the job goes to the back of the
                                                // queue so other jobs run in between, and continue
                                                // skips cleanUp, keeping the job number active.
                                                if (!ThreadUtil.sleep(2)) {
                                                    return;
                                                }
                                                UIAClientWebService.this.mJobs.add(job);
                                                continue;
                                            }
                                        } else {
                                            result = job.invoke();
                                        }
                                        // Jobs without a number run but send nothing back.
                                        if (!cancelled && job.mJobNo != null) {
                                            sendResult(job, result);
                                        }
                                    } catch (final RuntimeException e) {
                                        // A connection failure drops the port, and its cached
                                        // Service when caching is on, so the next call builds them
                                        // again.
                                        if (e instanceof WebServiceException &&
                                                e.getCause() instanceof ConnectException) {
                                            UIAClientWebService.this.mServiceObject = null;
                                            if (UIAClientWebService.this.mCacheClientServiceInstance) {
                                                synchronized (mServiceInstances) {
                                                    mServiceInstances.remove(UIAClientWebService.this.mServiceId);
                                                }
                                            }
                                        }
                                        // Like results, exceptions pass through the Swing event
                                        // thread before invokeULC is called.
                                        SwingUtilities.invokeLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendException(job.mJobNo, e);
                                            }
                                        });
                                    }
                                    // Reached after a plain job, a poll job that met its
                                    // conditions, or any exception, so the job number leaves both
                                    // sets.
                                    cleanUp(job);
                                }
                            }
                        }
                    } finally {
                        resetWorkerThread();
                    }
                }

            }, this.mServiceId);
            // A daemon thread does not keep the JVM alive.
            this.mWorkerThread.setDaemon(true);
            this.mWorkerThread.start();
        }
    }

    /**
     * One queued call: the method, the port it runs on, its arguments and the caller's job number,
     * plus the stop conditions for poll jobs.
     */
    class Job {

        final Method mMethod;
        final Object mServicePort;
        final Object[] mArguments;
        final Integer mJobNo;
        final boolean mNotConditions;
        final String[] mConditions;
        /**
         * Written by invoke on the worker thread; 0 until the first call, which makes the first
         * round invoke at once.
         */
        volatile long mLastInvokeTime;

        Job(Method method, Object servicePort, Object[] arguments, Integer jobNo) {
            this.mMethod = method;
            this.mServicePort = servicePort;
            this.mArguments = arguments;
            this.mJobNo = jobNo;
            this.mNotConditions = false;
            this.mConditions = null;
        }

        Job(Method method, Object servicePort, Object[] arguments, Integer jobNo, boolean notConditions, String[] conditions) {
            this.mMethod = method;
            this.mServicePort = servicePort;
            this.mArguments = arguments;
            this.mJobNo = jobNo;
            this.mNotConditions = notConditions;
            this.mConditions = conditions;
        }

        boolean isPollService() {
            // Only jobs built with conditions are poll jobs; an empty array still counts and, in
            // normal mode, never stops.
            return this.mConditions != null;
        }

        public boolean isReadyToInvoke() {
            return this.mLastInvokeTime == 0 ||
                    System.currentTimeMillis() - this.mLastInvokeTime > mClientPollInterval;
        }

        @SuppressWarnings("synthetic-access")
        Object invoke() {
            this.mLastInvokeTime = System.currentTimeMillis();
            return ReflectionUtil.invoke(this.mMethod, this.mServicePort, this.mArguments);
        }

        @SuppressWarnings("boxing")
        public boolean checkConditions(Object result) {
            // Results are compared with String.equals, so a non-String result never matches. In
            // normal mode polling stops once the result equals any listed value. With
            // mNotConditions it stops once the result differs from every listed value, e.g.
            // {"RUNNING"} stops on the first result other than "RUNNING".
            if (this.mNotConditions) {
                for (String c : this.mConditions) {
                    if (c.equals(result)) {
                        return false;
                    }
                }
                return true;
            } else {
                for (String c : this.mConditions) {
                    if (c.equals(result)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @SuppressWarnings({ "unused", "boxing" })
    private void sendResult(Job job, final Object result) {
        final Integer jobNo = job.mJobNo;
        if (jobNo != null) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // String results use a separate dispatch from all other results, including
                    // null.
                    if (result instanceof String) {
                        invokeULC("stringJobDispatch", new Object[] { jobNo, ((String) result) }); //$NON-NLS-1$
                    } else {
                        invokeULC("objectJobDispatch", new Object[] { jobNo, result }); //$NON-NLS-1$
                    }
                }
            });
        }
    }

    @SuppressWarnings("boxing")
    private void sendException(Integer jobNo, Throwable t) {
        invokeULC("exceptionOccurred", new Object[] { jobNo, ExceptionContainer.create(t) }); //$NON-NLS-1$
    }

    @SuppressWarnings("boxing")
    private void sendMethodNotFound(Integer jobNo, String methodName) {
        // The source named in the report is the port's class, and no stack trace is attached.
        invokeULC("exceptionOccurred", new Object[] { jobNo, ExceptionContainer.createWithNoStack( //$NON-NLS-1$
                getServiceObject().getClass().getName(), "Method '" + methodName + "' not found!") }); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @SuppressWarnings("unchecked")
    private Object createServiceObject() {
        String className = this.mServiceClassName;
        String interfaceName = this.mServiceInterfaceName;
        String serviceURL = this.mServiceURL;
        Class<Service> serviceClass = ReflectionUtil.classForName(className);
        Class<Service> serviceInterface = ReflectionUtil.classForName(interfaceName);

        Service service;
        // The id names the worker thread and keys the cache. It combines class and URL, so the
        // same service class at two URLs gets separate cached instances.
        this.mServiceId = className + '_' + serviceURL;
        if (this.mCacheClientServiceInstance) {
            synchronized (mServiceInstances) {
                service = mServiceInstances.get(this.mServiceId);
                if (service == null) {
                    service = createClientInstanceService(serviceURL, serviceClass);
                    mServiceInstances.put(this.mServiceId, service);
                }
            }
        } else {
            service = createClientInstanceService(serviceURL, serviceClass);
        }
        // The port getter is named from the service class, e.g. a simple name OrderService, cut
        // before its last "Service", yields getOrderPort.
        String serviceOnlyName = StringUtil.leftOfLast(serviceClass.getSimpleName(), "Service"); //$NON-NLS-1$
        Method portMethod = ReflectionUtil.getAccessibleMethod(serviceClass, "get" + serviceOnlyName + "Port");
        Object servicePort = ReflectionUtil.invoke(portMethod, service);
        // The methods registered below come from the interface, so the port must implement it;
        // otherwise creation fails with IllegalStateException.
        if (!serviceInterface.isAssignableFrom(servicePort.getClass())) {
            throw new IllegalStateException("Service port instance is not a instance of " + interfaceName);
        }
        Method[] methods = serviceInterface.getMethods();
        // Methods are keyed by name alone; for overloaded names the one returned last by
        // getMethods wins.
        for (Method m : methods) {
            this.mMethods.put(m.getName(), m);
        }
        return servicePort;
    }

    @SuppressWarnings({ "unchecked" })
    private static Service createClientInstanceService(String serviceURL, Class<Service> serviceClass) {
        QName serviceName = WSUtil.getAnnotationServiceName(serviceClass);
        Service service;
        // A non-blank URL is passed with the service name to the class's constructor; a malformed
        // one is rethrown unchecked.
        if (serviceURL != null && serviceURL.trim().length() != 0) {
            // client is using a remote URL
            try {
                service = ReflectionUtil.newInstanceArgs(serviceClass, new URL(serviceURL), serviceName);
            } catch (MalformedURLException e) {
                throw ExceptionUtil.toUnchecked(e);
            }
        } else {
            // client is using a local URL
            Preferences userPrefs = Preferences.userNodeForPackage(DynamicLocalEndpoint.class).
                    node(WSUtil.getNamespaceId(serviceName));
            // Local bindings are stored under the user preferences node for the service's
            // namespace; both name and port must be present to build a loopback URL from the port
            // and the name as path.
            String name = userPrefs.get("name", null);
            String port = userPrefs.get("port", null);
            if (name != null && port != null) {
                try {
                    service = ReflectionUtil.newInstanceArgs(serviceClass,
                            new URL("http://127.0.0.1:" + port + '/' + name), serviceName);
                } catch (MalformedURLException e) {
                    throw ExceptionUtil.toUnchecked(e);
                }
            } else {
                // fallback: no local bindings found; try with annotations
                service = ReflectionUtil.newInstance(serviceClass);
            }
        }
        return service;
    }

    private Object getServiceObject() {
        // Created lazily; on failure the exception is sent with no job number and null comes back,
        // and since the field stays null the next call tries again.
        if (this.mServiceObject == null) {
            try {
                this.mServiceObject = createServiceObject();
            } catch (RuntimeException e) {
                sendException(null, e);
            }
        }
        return this.mServiceObject;
    }

    @SuppressWarnings("boxing")
    public void invokeClientService(String methodName, Integer jobNo, Object[] arguments) {
        // getServiceObject must run first: it sets mServiceId, which initWorkerThread uses as the
        // thread name.
        Object service = getServiceObject();
        if (service != null) {
            // ok
            initWorkerThread();
            Method m = this.mMethods.get(methodName);
            // Plain jobs are not added to mActiveJobs, so cancelPoll finds them only while they
            // are still queued.
            if (m != null) {
                Job job = new Job(m, service, arguments, jobNo);
                this.mJobs.add(job);
            } else {
                sendMethodNotFound(jobNo, methodName);
            }
        } else {
            // remote object creation error; nothing to do here: exception was sent to client
        }
    }

    @SuppressWarnings("boxing")
    public void pollClientService(String methodName, Integer jobNo, Object[] arguments, boolean notConditions, String[] conditions) {
        Object service = getServiceObject();
        if (service != null) {
            // ok
            initWorkerThread();
            Method m = this.mMethods.get(methodName);
            if (m != null) {
                Job job = new Job(m, service, arguments, jobNo, notConditions, conditions);
                // Registered as active before queueing, so a cancel arriving at any point before
                // the job finishes keeps its mark.
                if (jobNo != null) {
                    this.mActiveJobs.add(jobNo);
                }
                this.mJobs.add(job);
            } else {
                sendMethodNotFound(jobNo, methodName);
            }
        } else {
            // remote object creation error; nothing to do here: exception was sent to client
        }
    }

    // mark a queued job as cancelled
    @SuppressWarnings("boxing")
    public void cancelPoll(Integer jobNo) {
        if (jobNo != null) {
            // The mark is added before the scan so a job taken from the queue during the scan
            // still sees it.
            this.mJobsToCancel.add(jobNo);
            // The mark is kept only while a job with this number is still queued or in progress.
            // Otherwise it is removed, so the set does not keep numbers of jobs that already finished.
            Object[] objs = this.mJobs.toArray();
            for (Object obj : objs) {
                if (obj instanceof Job) {
                    Job j = (Job) obj;
                    if (jobNo.equals(j.mJobNo)) {
                        return;
                    }
                }
            }
            if (this.mActiveJobs.contains(jobNo)) {
                return;
            }
            // job not in queue; job no longer needed in job cancel list
            this.mJobsToCancel.remove(jobNo);
        }
    }

    public int getClientPollInterval() {
        return this.mClientPollInterval;
    }

    public void setClientPollInterval(int clientPollInterval) {
        // Takes effect at the next readiness check of each poll job, including jobs already
        // queued.
        this.mClientPollInterval = clientPollInterval;
    }

    public void setCacheClientServiceInstance(boolean cacheClientServiceInstance) {
        this.mCacheClientServiceInstance = cacheClientServiceInstance;
    }
}
