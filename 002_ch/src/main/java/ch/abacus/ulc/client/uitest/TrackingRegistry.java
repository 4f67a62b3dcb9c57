/*
 * Replaces the client registry with one that remembers, as a Throwable holding the current stack,
 * the most recent register or unregister call, so later failures can show where the object table
 * last changed. System properties read at construction turn on logging of every object, logging of
 * windows only, or a history of register and unregister stacks per id. With history on, a failed
 * lookup from a matching caller is logged with that id's history and answered with a do-nothing
 * callable, and findByBasicObject failures are rethrown with the last stacks attached.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;

import com.ulcjava.base.client.Registry;
import com.ulcjava.base.client.UIWindow;
import com.ulcjava.base.shared.ICallable;
import com.ulcjava.base.shared.internal.Anything;

import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

final class TrackingRegistry extends Registry {

	private static final Logger LOG = Logger.getLogger(TrackingRegistry.class.getName());
	
	/**
	 * Written on every register and unregister and read by findByBasicObject; volatile so a
	 * reading thread sees the newest stack.
	 */
	private volatile Throwable m_Last;
	/**
	 * Holds pairs of id and stack, in call order; entries are only added, and only while
	 * RECORD_HISTORY is on.
	 */
	private final List<Object[]> m_History = New.linkedList();
	private final boolean logWindow;
	private final boolean logAll;
	/**
	 * Ids of windows logged at registration, so that unregister logs only those same windows.
	 */
	private final Set<Integer> windows = New.hashSet();

	TrackingRegistry() {
		super();
		logWindow = "true".equals(System.getProperty("ch.abacus.movie.OidWindow"));
		logAll = "true".equals(System.getProperty("ch.abacus.movie.OidObject"));
	}
	
	@Override
	public void register(@Nonnull final ICallable _Callable) {
		final Throwable current = new Throwable("Register " + _Callable.getId() + ": " + _Callable);
		this.m_Last = current;
		// logAll takes precedence: while it is on, windows is never filled and no window-specific
		// message appears.
		if (logAll) {
			LOG.info("Register " + _Callable.getId() + ": " + _Callable);
		} else if (logWindow && _Callable instanceof UIWindow) {
			windows.add(_Callable.getId());
			LOG.info("Register window " + _Callable.getId() + ": " + _Callable);
		}
		if (this.RECORD_HISTORY) {
			this.m_History.add(new Object[] { _Callable.getId(), current });
		}
		super.register(_Callable);
	}

	/**
	 * Although declared below the constructor, this initializer runs during construction before
	 * the constructor body, so the flag is set before any register call.
	 */
	private final boolean RECORD_HISTORY = "true".equals(System.getProperty("ch.abacus.movie.OidHistory"));

    @Override
    public ICallable unregister( final int _OID ) {
    	final Throwable current = new Throwable("Unregister: " + _OID);
		this.m_Last = current;
		if (logAll) {
			LOG.info("Unregister: " + _OID);
		} else if (logWindow && windows.remove(_OID)) {
			LOG.info("Unregister window: " + _OID);
		}
		if (this.RECORD_HISTORY) {
			this.m_History.add(new Object[] { _OID, current });
		}
    	return super.unregister(_OID);
    }

	@Override
	public ICallable find(final int _ProxiedOID) {
		if (this.RECORD_HISTORY) {
			final ICallable ret = super.find(_ProxiedOID);
			if (ret == null) {
				final String caller = ExceptionUtil.getCallerSourceLocation();
				// Only lookups whose caller location, as given by ExceptionUtil, starts with this
				// prefix get the replacement object; every other caller still receives null.
				if (caller.startsWith("com.ulcjava.base.client.UISession.b")) {
					final RuntimeException error = createError(_ProxiedOID);
					LOG.log(Level.SEVERE, null, error);
					// The returned object only logs requests dispatched to it; its getId throws,
					// so callers must not ask for its id.
					return new NOOP();
				}
			}
			return ret;
		} else {
			return super.find(_ProxiedOID);
		}
	}

	private static class NOOP implements ICallable {
		
		@Override
		public int getId() {
			throw new UnsupportedOperationException();
		}

		public void handleRequest(final String _MethodName, final Anything _Result) {
			LOG.severe("Dispatch: " + _MethodName + " with: " + _Result);
		}
		
	}
	
	@Nonnull
	private RuntimeException createError(final int _Oid) {
		// Collects every history entry for this id, e.g. an id registered and then unregistered
		// yields two stack sections in that order; the closing line leads into the returned
		// exception's own stack when logged.
		final StringBuilder sb = new StringBuilder("Could not find Oid " + _Oid + ", history (" + this.m_History.size() + " entries) of this Oid:");
		for (final Object[] his : this.m_History) {
			if (_Oid == ((Integer)his[0]).intValue()) {
				sb.append("\n-----------------------------");
				ExceptionUtil.fullStackTrace((Throwable)his[1], sb);
				sb.append("\n-----------------------------");
			}
		}
		sb.append("\nAn here comes the origin stack:");
		return new RuntimeException(sb.toString());
	}
	
	@Override
	public ICallable findByBasicObject(final Object _Target) {
		// Taking this before the call lets the handler tell whether a register or unregister
		// happened while the lookup ran.
		final Throwable last = this.m_Last;
		try {
			return super.findByBasicObject(_Target);
		} catch (final Throwable e) {
			final Throwable lastAfter = this.m_Last;
			// With no register or unregister seen yet there is nothing to add, so the original
			// failure is rethrown unchecked.
			if (null == last) {
				throw ExceptionUtil.toUnchecked(e);
			} else if (last == lastAfter) {
				// No registry change during the lookup, so only the stack of the last change is
				// attached.
				throw new RuntimeException("Last:\n-----------------------------\n" + ExceptionUtil.fullStackTrace(last) + "\n-----------------------------", e);
			} else {
				throw new RuntimeException("Last:\n-----------------------------\n" + ExceptionUtil.fullStackTrace(last) + "\n-----------------------------\nLastAfter:\n-----------------------------\n" + ExceptionUtil.fullStackTrace(lastAfter) + "\n-----------------------------", e);
			}
		}
	}

}
