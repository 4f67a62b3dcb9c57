/*
 * Client half of a proxy that runs web-service calls requested by the server off the Swing thread
 * and sends their outcomes back. A request looks up a method on a lazily built service port, wraps
 * it in a Job and queues it. A single daemon worker thread per proxy takes jobs from that queue,
 * invokes them and posts results or exceptions to the server through invokeULC on the Swing event
 * thread. Poll jobs carry condition strings and are put back on the queue until their result
 * satisfies them, while cancelPoll marks job numbers that the worker drops when it next takes
 * them. With caching on, Service instances are shared between proxies in a static map keyed by
 * class name and URL.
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

@SuppressWarnings("serial")
public class UIAClientWebService extends UIProxy {

	/**
	 * Shared by all proxies when caching is on; key is class name + "_" + URL, and every access
	 * synchronizes on the map itself.
	 */
	private static final HashMap<String, Service> mServiceInstances = new HashMap<String, Service>();

	/**
	 * Filled from the service interface's public methods and keyed by name only, so overloads of
	 * one name keep just the one put last.
	 */
	private final HashMap<String, Method> mMethods = new HashMap<String, Method>();

	/**
	 * Read only by the worker thread; poll jobs that are not finished are put back here by the
	 * worker itself.
	 */
	private final LinkedBlockingQueue<UIAClientWebService.Job> mJobs = new LinkedBlockingQueue<UIAClientWebService.Job>();

	/**
	 * Job numbers marked by cancelPoll; the worker consumes a mark when it takes the matching job
	 * and then skips that job.
	 */
	private final ConcurrentHashSet<Integer> mJobsToCancel = new ConcurrentHashSet<Integer>();

	/**
	 * Poll job numbers from registration until cleanUp, which includes the time between being
	 * taken and requeued, so cancelPoll can see a job that is not in the queue.
	 */
	private final ConcurrentHashSet<Integer> mActiveJobs = new ConcurrentHashSet<Integer>();

	/**
	 * Set only on the caching path; also used as the worker thread's name.
	 */
	private String mServiceId;

	private Thread mWorkerThread;

	private String mServiceClassName;

	private String mServiceInterfaceName;

	private String mServiceURL;

	private Object mServiceObject;

	/**
	 * Minimum number of milliseconds between two invocations of the same poll job.
	 */
	private volatile int mClientPollInterval = 10;

	private boolean mCacheClientServiceInstance;

	@Override
	protected Object createBasicObject(Object[] arguments) {
		// Arguments are the service class name, interface name and URL; no Swing object is
		// created, so null is returned.
		mServiceClassName = (String)arguments[0];
		mServiceInterfaceName = (String)arguments[1];
		mServiceURL = (String)arguments[2];
		return null;
	}

	/**
	 * Called from the worker's finally block so that the next request starts a new thread.
	 */
	private synchronized void resetWorkerThread() {
		mWorkerThread = null;
	}

	/**
	 * Set.remove returns true only once per mark, so a cancelled job is dropped exactly once and
	 * its entries are cleared.
	 */
	private boolean isCancelled(UIAClientWebService.Job job) {
		if (job.mJobNo != null && mJobsToCancel.remove(job.mJobNo)) {
			cleanUp(job);
			return true;
		}
		return false;
	}

	private void cleanUp(final UIAClientWebService.Job job) {
		if (job.mJobNo != null) {
			mActiveJobs.remove(job.mJobNo);
			mJobsToCancel.remove(job.mJobNo);
		}
	}

	/**
	 * Synchronized with resetWorkerThread, so a new thread is only started when no worker is
	 * recorded.
	 */
	private synchronized void initWorkerThread() {
		if (mWorkerThread == null) {
			mWorkerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (true) {
							final UIAClientWebService.Job job;
							try {
								// Timed wait keeps the loop turning every 10 seconds on an empty
								// queue; null means the wait ran out.
								job = mJobs.poll(10, TimeUnit.SECONDS);
							} catch (InterruptedException e1) {
								// Restores the interrupt flag and leaves the loop, after which the
								// finally block clears mWorkerThread.
								Thread.currentThread().interrupt();
								break;
							}
							
							if (job == null) {
								continue;
							}

							boolean cancelled = isCancelled(job);
							if (!cancelled) {
								try {
									Object result = null;
									if (job.isPollService()) {
										boolean stopJob = false;
										// If the last call was too recent, nothing is invoked,
										// stopJob stays false and the job goes straight back into
										// the queue.
										if (job.isReadyToInvoke()) {
											result = job.invoke();
											stopJob = job.checkConditions(result);
										}
										if (!stopJob) {
											// requeue the poll job after a short pause
											if (!ThreadUtil.sleep(2)) {
												return;
											}
											// Added at the tail, so other queued jobs run between
											// two polls of this one.
											mJobs.add(job);
											continue;
										}
									} else {
										result = job.invoke();
									}
									// Jobs without a number get no reply.
									if (!cancelled && job.mJobNo != null) {
										sendResult(job, result);
									}
								} catch (final RuntimeException e) {
									// A refused connection drops the cached port and any shared
									// Service, so the next request builds them again.
									if (e instanceof WebServiceException && e.getCause() instanceof ConnectException) {
										mServiceObject = null;
										if (mCacheClientServiceInstance) {
											synchronized (mServiceInstances) {
												mServiceInstances.remove(mServiceId);
											}
										}
									}
									// Exceptions are posted to the Swing thread like results; the
									// job number may be null here.
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											sendException(job.mJobNo, e);
										}
									});
								}
								// Runs after success and after failure, but the continue above
								// skips it for requeued poll jobs, which stay in mActiveJobs.
								cleanUp(job);
							}
						}
					} finally {
						resetWorkerThread();
					}
				}
			}, mServiceId != null ? mServiceId : String.valueOf(mServiceClassName));
			// As a daemon thread the worker does not keep the JVM running.
			mWorkerThread.setDaemon(true);
			mWorkerThread.start();
		}
	}

	class Job {

		final Method mMethod;
		final Object mServicePort;
		final Object[] mArguments;
		final Integer mJobNo;
		final boolean mNotConditions;
		/**
		 * A null array marks a one-shot job, and a non-null one marks a poll job.
		 */
		final String[] mConditions;

		/**
		 * Zero means the job has never been invoked.
		 */
		volatile long mLastInvokeTime;

		Job(Method method, Object servicePort, Object[] arguments, Integer jobNo) {
			mMethod = method;
			mServicePort = servicePort;
			mArguments = arguments;
			mJobNo = jobNo;
			mNotConditions = false;
			mConditions = null;
		}

		Job(Method method, Object servicePort, Object[] arguments, Integer jobNo, boolean notConditions,
				String[] conditions) {
			mMethod = method;
			mServicePort = servicePort;
			mArguments = arguments;
			mJobNo = jobNo;
			mNotConditions = notConditions;
			mConditions = conditions;
		}

		boolean isPollService() {
			return mConditions != null;
		}

		public boolean isReadyToInvoke() {
			// Example: interval 10 and last call at 1000 ms gives ready from 1011 ms on.
			return mLastInvokeTime == 0 || (System.currentTimeMillis() - mLastInvokeTime) > mClientPollInterval;
		}

		Object invoke() {
			mLastInvokeTime = System.currentTimeMillis();
			return ReflectionUtil.invoke(mMethod, mServicePort, mArguments);
		}

		/**
		 * Returns true when polling should stop. In "not" mode it stops once the result differs
		 * from every condition, so with {"A","B"} a result of "A" keeps it polling.
		 * Otherwise it stops on an equal match. Non-String results never equal a condition, and in
		 * that mode an empty array never stops the job.
		 */
		public boolean checkConditions(Object result) {
			if (mNotConditions) {
				for (String c : mConditions) {
					if (c.equals(result)) {
						return false;
					}
				}
				return true;
			} else {
				for (String c : mConditions) {
					if (c.equals(result)) {
						return true;
					}
				}
			}
			return false;
		}

	}

	/**
	 * Strings go to stringJobDispatch; everything else, null included, goes to objectJobDispatch.
	 */
	private void sendResult(final UIAClientWebService.Job job, final Object result) {
		final Integer jobNo = job.mJobNo;
		if (jobNo != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (result instanceof String) {
						UIAClientWebService.this.invokeULC("stringJobDispatch", new Object[] { jobNo, (String)result });
					} else {
						UIAClientWebService.this.invokeULC("objectJobDispatch", new Object[] { jobNo, result });
					}
				}
			});
		}
	}

	private void sendException(Integer jobNo, Throwable t) {
		invokeULC("exceptionOccurred", new Object[] { jobNo, ExceptionContainer.create(t) });
	}

	private void sendMethodNotFound(final Integer jobNo, final String methodName) {
		invokeULC("exceptionOccurred", new Object[] { jobNo, ExceptionContainer.createWithNoStack(
				getServiceObject().getClass().getName(), "Method '" + methodName + "' not found!") });
	}

	/**
	 * Must succeed before any job is queued: it builds the port and fills mMethods. The port
	 * getter name is "get" + the part of the class's simple name before the last "Service" +
	 * "Port".
	 */
	private Object createServiceObject() {
		String className = mServiceClassName;
		String interfaceName = mServiceInterfaceName;
		String serviceURL = mServiceURL;

		Class<Service> serviceClass = ReflectionUtil.classForName(className);
		Class<Service> serviceInterface = ReflectionUtil.classForName(interfaceName);

		Service service;
		if (mCacheClientServiceInstance) {
			synchronized (mServiceInstances) {
				// mServiceId is assigned only here, so without caching it stays null.
				mServiceId = className + "_" + serviceURL;
				service = mServiceInstances.get(mServiceId);
				if (service == null) {
					service = createClientInstanceService(serviceURL, serviceClass);
					mServiceInstances.put(mServiceId, service);
				}
			}
		} else {
			service = createClientInstanceService(serviceURL, serviceClass);
		}

		String serviceOnlyName = StringUtil.leftOfLast(serviceClass.getSimpleName(), "Service");

		Method portMethod = ReflectionUtil.getAccessibleMethod(serviceClass, "get" + serviceOnlyName + "Port");

		Object servicePort = ReflectionUtil.invoke(portMethod, service);

		// The methods looked up later come from the interface, so the port must implement it.
		if (!serviceInterface.isAssignableFrom(servicePort.getClass())) {
			throw new IllegalStateException("Service port instance is not a instance of " + interfaceName);
		}

		Method[] methods = serviceInterface.getMethods();
		for (Method m : methods) {
			mMethods.put(m.getName(), m);
		}

		return servicePort;
	}

	private static Service createClientInstanceService(String serviceURL, Class<Service> serviceClass) {
		Service service;
		final QName serviceName = WSUtil.getAnnotationServiceName(serviceClass);
		if (serviceURL == null || serviceURL.trim().length() == 0) {
			Preferences userPrefs = Preferences.userNodeForPackage(DynamicLocalEndpoint.class).node(
					WSUtil.getNamespaceId(serviceName));
			final String name = userPrefs.get("name", null);
			final String port = userPrefs.get("port", null);
			if (name == null || port == null) {
				service = ReflectionUtil.newInstance(serviceClass);
			} else {
				try {
					service = ReflectionUtil.newInstanceArgs(serviceClass, new URL("http://127.0.0.1:" + port + "/"
							+ name), serviceName);
				} catch (MalformedURLException e) {
					throw ExceptionUtil.toUnchecked(e);
				}
			}
		} else {
			try {
				service = ReflectionUtil.newInstanceArgs(serviceClass, new URL(serviceURL), serviceName);
			} catch (MalformedURLException e) {
				throw ExceptionUtil.toUnchecked(e);
			}
		}
		return service;
	}

	/**
	 * If creation fails, the failure is reported with a null job number and null is returned, so
	 * callers do nothing and the next call tries again.
	 */
	private Object getServiceObject() {
		if (mServiceObject == null) {
			try {
				mServiceObject = createServiceObject();
			} catch (RuntimeException e) {
				sendException(null, e);
			}
		}
		return mServiceObject;
	}

	/**
	 * One-shot jobs are not put in mActiveJobs, so once such a job is taken, cancelPoll removes
	 * its mark again.
	 */
	public void invokeClientService(String methodName, Integer jobNo, Object[] arguments) {
		Object service = getServiceObject();
		if (service != null) {
			initWorkerThread();

			Method m = mMethods.get(methodName);
			if (m != null) {
				Job job = new Job(m, service, arguments, jobNo);
				mJobs.add(job);
			} else {
				sendMethodNotFound(jobNo, methodName);
			}
		}
	}

	public void pollClientService(String methodName, Integer jobNo, Object[] arguments, boolean notConditions,
			String[] conditions) {
		Object service = getServiceObject();
		if (service != null) {
			initWorkerThread();

			Method m = mMethods.get(methodName);
			if (m != null) {
				Job job = new Job(m, service, arguments, jobNo, notConditions, conditions);
				// Registered before queueing, so the job counts as active from the moment it can
				// be taken.
				if (jobNo != null) {
					mActiveJobs.add(jobNo);
				}
				mJobs.add(job);
			} else {
				sendMethodNotFound(jobNo, methodName);
			}
		}
	}

	/**
	 * The mark is kept only while a job with this number is still queued or in progress. The worker
	 * consumes it when it dequeues that job, and otherwise it is removed again.
	 */
	public void cancelPoll(Integer jobNo) {
		if (jobNo != null) {
			// The mark is set before the scan so that a worker taking the job at the same time
			// still sees it.
			mJobsToCancel.add(jobNo);
			// Check if the job is in the job queue
			Object[] array = mJobs.toArray();
			for (Object obj : array) {
				if (obj instanceof Job) {
					Job j = (Job)obj;
					if (jobNo.equals(j.mJobNo)) {
						return;
					}
				}
			}
			// A poll job that has been taken but is not finished is only found here.
			if (mActiveJobs.contains(jobNo)) {
				return;
			}
			// the job is not in the queue, so we can remove the entry again
			mJobsToCancel.remove(jobNo);
		}
	}

	public int getClientPollInterval() {
		return mClientPollInterval;
	}

	/**
	 * The field is volatile, so the worker uses a new value on its next readiness check.
	 */
	public void setClientPollInterval(int clientPollInterval) {
		mClientPollInterval = clientPollInterval;
	}

	/**
	 * Only read when the service object is built, so it must be set before the first request.
	 */
	public void setCacheClientServiceInstance(boolean cacheClientServiceInstance) {
		mCacheClientServiceInstance = cacheClientServiceInstance;
	}
}
