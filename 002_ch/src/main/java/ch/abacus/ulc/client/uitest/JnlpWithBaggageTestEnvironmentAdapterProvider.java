/*
 * Supplies at most one test-environment adapter at a time; the adapter starts a client session
 * through the given launcher and reports startup errors to the test. Creating an adapter takes the
 * static INSTANCE slot, and only the end of that adapter's session frees it again. The calls must
 * therefore run in the order create, set up, end the session, then create again. SESSION_ENDED is
 * cleared on creation and set once when the session ends, for isSessionEnded to read.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.New;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.AbstractSessionStateListener;
import ch.abacus.ulc.client.launcher.Launcher;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.launcher.DefaultSessionStateListener;
import com.ulcjava.testframework.AbstractRemoteTestEnvironmentAdapterProvider;
import com.ulcjava.testframework.IClientTestEnvironmentAdapter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.concurrent.ThreadSafe;

/** Creates and supplies {@link IClientTestEnvironmentAdapter}s by launching sessions via the given {@link #launcher}. */
@Reviewed("CR-ATK-183")
@ThreadSafe
public class JnlpWithBaggageTestEnvironmentAdapterProvider extends AbstractRemoteTestEnvironmentAdapterProvider {

	/**
	 * Holds the provider whose session is open, or null when none is.
	 */
	private static final AtomicReference<JnlpWithBaggageTestEnvironmentAdapterProvider> INSTANCE = New.atomicReference();

	private static final AtomicBoolean SESSION_ENDED = new AtomicBoolean();

	private final Launcher launcher;


	public JnlpWithBaggageTestEnvironmentAdapterProvider(final Launcher _launcher) {
		super("JNLP+baggage", null);
		launcher = _launcher;
	}

	public IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
		// A second call before the first session has ended throws, because the slot still holds
		// the earlier provider.
		if (!INSTANCE.compareAndSet(null, this)) {
			throw new IllegalStateException("Concurrent ClientTestEnvironmentAdapter not supported or a UI session is still open");
		}
		SESSION_ENDED.set(false);
		return new IClientTestEnvironmentAdapter() {

			/** Indicates whether the session is still starting up. */
			private boolean startingUp = true;
			private Throwable startupError = null;

			public void setUpClient() throws Exception {
				launcher.addAspect(new Launcher.StaticPlugin() {

					@Override
					protected ISessionStateListener createDefaultSessionStateListener() {
						return new DefaultSessionStateListener() {

							/**
							 * Keeps the first error raised during startup instead of passing it on.
							 */
							@Override
							public void sessionError(final UISession _session, final Throwable _reason) {
								// Only the first error during startup is kept. Later errors, and
								// any error after start returns, go to the default handling.
								if (startingUp && null == startupError) {
									startupError = _reason;
								} else {
									super.sessionError(_session, _reason);
								}
							}
						};
					}
				});

				// Set before newSession. The cast below assumes the launcher then builds a
				// UISessionWithBaggage; any other session type throws ClassCastException.
				UISessionWithBaggage.inject = true;
				final UISessionWithBaggage session = (UISessionWithBaggage) launcher.newSession(launcher);

				session.addAbaMovieSessionStateListener(new AbstractSessionStateListener() {
					@Override
					public void sessionEnded(final UISession _session) throws Exception {
						// A second end notification throws, and so does an attempt to free a slot
						// that no longer holds this provider.
						if (!SESSION_ENDED.compareAndSet(false, true)) {
							throw new IllegalStateException("sessionEnded invoked more than one");
						}
						if (!INSTANCE.compareAndSet(JnlpWithBaggageTestEnvironmentAdapterProvider.this, null)) {
							throw new IllegalStateException("ClientTestEnvironmentAdapter already reset");
						}
					}
				});
				session.start();
				// Cleared only after start returns, so errors raised during start are captured
				// rather than handled by default.
				startingUp = false;
				// report startup errors back to the test
				if (null != startupError) {
					// Wraps the stored error so the test setup fails with it as the cause.
					throw new Exception(startupError);
				}
			}

			public void tearDownClient() throws Exception {
				final List<UISession> list = UISession.getActiveSessions();
				// Stops each active session in turn, from the last in the list to the first, and
				// waits for each to stop.
				for (int i = list.size() - 1; i >= 0; i--) {
					final UISession s = list.get(i);
					s.sendStopApplicationAndWait();
				}
			}

			public void invokeClient(final Runnable _runnable) {
				// Runs the task on the calling thread, not on a separate thread.
				_runnable.run();
			}
		};
	}

	@RestrictedTo({ "ch.abacus.ulc.client.uitest.function.replay.UITesting", "ch.abacus.ulc.client.uitest.function.replay.impl.WindowImpl" })
	public static boolean isSessionEnded() {
		return SESSION_ENDED.get();
	}

}
