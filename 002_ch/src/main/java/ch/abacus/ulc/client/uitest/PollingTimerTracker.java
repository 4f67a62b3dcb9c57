/*
 * Tracks client UIPollingTimer widgets by reading the requests in each server response, so a test
 * can ask whether any are running and build the poll requests they would send. updateFrom must see
 * every response in order: "descriptions" creates timers, start, stop and setDispatchingComplete
 * change their running flag, setRepeats changes repeats, and removeOidsFromRegistry drops them.
 * Timers live both in a list, which sets fakePoll's order, and in a map by OID, and
 * runningTimerCount counts those flagged running. Only areAnyRunning is volatile; the other fields
 * are plain, so updateFrom and the counter methods should run on one thread.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.New;

import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public final class PollingTimerTracker {

	private static final Logger LOG = Logger.getLogger(PollingTimerTracker.class.getName());

	private static final boolean VERBOSE = false;

	private final List<Timer> timers = New.arrayList();
	private final Map<Integer, Timer> timersByOid = New.map();
	/**
	 * Timers whose setDelay value exceeds this are never added; the no-arg constructor passes
	 * Long.MAX_VALUE, which lets every delay through.
	 */
	private final long maxDelayToTrack;
	/**
	 * Must equal the number of tracked timers whose running flag is true, since fakePoll sizes its
	 * array by it.
	 */
	private int runningTimerCount = 0;
	/**
	 * Grows on each start request for a tracked timer, even one already running, and on each timer
	 * described as running; only resetTotalThatDidRun clears it.
	 */
	private int totalThatDidRun = 0;
	/**
	 * Cached runningTimerCount > 0, written only by updateRunning, so other threads can poll it.
	 */
	private volatile boolean areAnyRunning;

	public PollingTimerTracker() {
		this(Long.MAX_VALUE);
	}

	/**
	 * Remove internal data when OIDs are assigned to someone else through
	 * "removeOidsFromRegistry"
	 * 
	 * @param _maxDelayToTrack
	 *            ignore timers with a {@code delay} higher than this; a missing
	 *            {@code delay} value is considered 0
	 */
	public PollingTimerTracker(long _maxDelayToTrack) {
		maxDelayToTrack = _maxDelayToTrack;
	}

	/**
	 * iteratively update internal timer data
	 */

	public void updateFrom(Response _response) {
		for (Request r : _response.requests) {
			String name = r.getName();
			if ("descriptions".equals(name)) {
				Map<Oid, Anything> args = Response.descriptionsArgs(r);
				forEachDescription: for (Map.Entry<Oid, Anything> e : args.entrySet()) {
					Map<String, Object> attrs = Response.descriptionsAttributeMapArgs(e.getValue());
					Object type = attrs.get("type");
					if (type instanceof String) {
						if ("com.ulcjava.base.client.UIPollingTimer".equals(type)) {
							// A second description for the same OID replaces the old timer;
							// removing it first also takes it out of the running count.
							Integer oid = e.getKey().getId();
							Timer prev = get(oid);
							if (null != prev) {
								remove(prev);
							}
							// The new timer starts with repeats true and running false until the
							// upload state says otherwise.
							Timer t = new Timer(oid);
							//
							// how do we detect whether this timer should be
							// considered?
							//
							List<Object[]> calls = Response.descriptionsStateListArgs(attrs.get("ulc.uploadState"));
							boolean trackThisTimer = true;
							boolean isRunning = false;
							// Calls are applied in order, so the last setRunning or setDelay wins;
							// e.g. with maxDelayToTrack 1000, setDelay(5000) leaves the timer
							// untracked, while setDelay(null) keeps it.
							for (Object[] call : calls) {
								String method = (String) call[0];
								Object[] params = (Object[]) call[1];
								if ("setRunning".equals(method)) {
									isRunning = Boolean.TRUE.equals(params[0]);
								} else if ("setDelay".equals(method)) {
									Number delay = (Number) params[0];
									trackThisTimer = (null == delay) || delay.longValue() <= maxDelayToTrack;
								} else if ("setRepeats".equals(method)) {
									boolean repeats = (Boolean) params[0];
									t.repeats = repeats;
								}
							}
							// The skipped timer is not added, and any earlier timer for this OID
							// was already removed, so the OID is left untracked.
							if (!trackThisTimer) {
								LOG.warning("LONG DELAYED POLLING TIMER DETECTED");
								continue forEachDescription;
							}
							timers.add(t);
							timersByOid.put(oid, t);
							// Counted now as though a start request had arrived, so a later start
							// for it will not count it again in runningTimerCount.
							if (isRunning) {
								// pro-active start (if it happens)
								t.running = true;
								updateRunning(true);
								totalThatDidRun++;
							}
						}
					}
				}
			} else if ("removeOidsFromRegistry".equals(name)) {
				List<Integer> oids = Response.removeOidsFromRegistryArgs(r);
				for (Integer oid : oids) {
					Timer timer = get(oid);
					if (null != timer) {
						remove(timer);
					}
				}
			} else if ("setRepeats".equals(name)) {
				Timer timer = get(r.getOid());
				if (null != timer) {
					boolean repeats = r.getArgs().toBoolean();
					timer.repeats = repeats;
				}
			} else if ("start".equals(name)) {
				Timer timer = get(r.getOid());
				if (null != timer) {
					// The guard keeps runningTimerCount from counting one timer twice when start
					// arrives for a timer that is already running.
					if (!timer.running) {
						timer.running = true;
						updateRunning(true);
					}
					totalThatDidRun++;
				}
			} else if ("stop".equals(name)) {
				Timer timer = get(r.getOid());
				if (null != timer) {
					if (timer.running) {
						timer.running = false;
						updateRunning(false);
					}
				}
			} else if ("setDispatchingComplete".equals(name)) {
				Timer timer = get(r.getOid());
				if (null != timer) {
					// Repeating timers keep running after a dispatch; only stop or removal clears
					// them.
					if (timer.running) {
						// a non-repeating timer stops after its dispatch
						if (!timer.repeats) {
							timer.running = false;
							updateRunning(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Callers pass true only when a running flag turns true and false only when a running timer
	 * stops or is removed, so the count matches the flags and stays at zero or above.
	 */
	private void updateRunning(boolean _increment) {
		if (_increment) {
			runningTimerCount++;
		} else {
			runningTimerCount--;
		}
		areAnyRunning = runningTimerCount > 0;
	}

	/**
	 * are timers of type {@code UIPollingTimer} currently running?
	 * 
	 * @return boolean
	 */

	public boolean areAnyRunning() {
		return areAnyRunning;
	}

	public int totalThatDidRun() {
		return totalThatDidRun;
	}

	/**
	 * forcibly reset internal {@code totalThatDidRun} counter
	 */

	public void resetTotalThatDidRun() {
		totalThatDidRun = 0;
	}

	/**
	 * create one request for each running timer
	 * 
	 * @return requests
	 */

	public Request[] fakePoll() {
		// Throws IllegalStateException when nothing runs, so callers check areAnyRunning first.
		if (!areAnyRunning()) {
			throw new IllegalStateException();
		}
		// Each running timer gets one handleEvent request for an actionPerformed event, addressed
		// to its OID, in list order.
		Request[] reqs = new Request[runningTimerCount];
		int i = 0;
		for (Timer t : timers) {
			if (t.running) {
				reqs[i++] = new Request(t.oid, "handleEvent", new Anything(new Object[]{"action", "actionPerformed", new Object[]{null, Integer.valueOf(0)}}));
			}
		}
		return reqs;
	}

	/**
	 * Boxes the int so lookups by int and by Integer use the same map key.
	 */
	private Timer get(int _oid) {
		return get(Integer.valueOf(_oid));
	}
	private Timer get(Integer _oid) {
		return timersByOid.get(_oid);
	}

	/**
	 * Adjusts the running count before dropping the timer from both the list and the map, which
	 * keeps the two collections in step.
	 */
	private void remove(Timer t) {
		if (t.running) {
			updateRunning(false);
		}
		timers.remove(t);
		timersByOid.remove(Integer.valueOf(t.oid));
	}

	private static final class Timer {

		final int oid;
		boolean repeats;
		boolean running;

		public Timer(int _oid) {
			super();
			oid = _oid;
			repeats = true;
		}

	}

}
