/*
 * Event queue that routes every dispatch and post through an optional static hook. With no hook,
 * events go straight to the filtering base class. With a hook, the hook receives the event plus an
 * ISuper whose methods call the base versions, so it can observe, delay or drop the event.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.annotation.Reviewed;

import com.ulcjava.base.client.FilteringEventQueue;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/** Allows us to get notified each time an event is dispatched or posted on the EDT. */
public class HookableFilteringEventQueue extends FilteringEventQueue {

	@Reviewed("CR-ATK-183")
	private static IDispatcher hook = null;

	public static void setHook(final IDispatcher _hook) {
		hook = _hook;
	}


	public interface ISuper {

		void dispatchEvent(AWTEvent _event);

		void postEvent(AWTEvent _event);
	}


	public interface IDispatcher {

		void dispatchEvent(AWTEvent _event, ISuper _original);

		void postEvent(AWTEvent _event, ISuper _original);
	}


	@Override
	protected void dispatchEvent(final AWTEvent _event) {
		if (hook == null) {
			super.dispatchEvent(_event);
		} else {
			hook.dispatchEvent(_event, original);
		}
	}

	@Override
	public void postEvent(final AWTEvent _event) {
		if (hook == null) {
			super.postEvent(_event);
		} else {
			hook.postEvent(_event, original);
		}
	}


	/**
	 * Lets the hook reach the superclass behaviour, which it could not call directly from outside.
	 */
	private final ISuper original = new ISuper() {
		@Override
		public void dispatchEvent(final AWTEvent _event) {
			superDispatchEvent(_event);
		}

		@Override
		public void postEvent(final AWTEvent _event) {
			superPostEvent(_event);
		}
	};

	private void superDispatchEvent(final AWTEvent _event) {
		super.dispatchEvent(_event);
	}

	private void superPostEvent(final AWTEvent _event) {
		super.postEvent(_event);
	}

	/**
	 * Makes sure ensureIsInstalled runs on the event dispatch thread, blocking the caller when
	 * called from any other thread. Interruption and errors thrown during the call are rethrown
	 * unchecked.
	 */
	public static void ensureIsInstalledAbacus() {
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(FilteringEventQueue::ensureIsInstalled);
			} catch (final InterruptedException | InvocationTargetException _e) {
				throw ExceptionUtil.toUnchecked(_e);
			}
		} else {
			ensureIsInstalled();
		}
	}
}
