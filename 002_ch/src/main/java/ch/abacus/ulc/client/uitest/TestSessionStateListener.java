package ch.abacus.ulc.client.uitest;

import ch.abacus.java.New;
import ch.abacus.java.annotation.RestrictedTo;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UISession;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A delegate, which can have multiple {@link ISessionStateListener}, which is set by
 * {@link UISessionWithBaggage#setAbaMovieSessionStateListener(TestSessionStateListener)}.
 * <p>
 * It implements a workaround, so more than one {@link ISessionStateListener} can listen.
 */
public final class TestSessionStateListener implements ISessionStateListener {

	/** A list with all registered {@link ISessionStateListener} */
	private List<ISessionStateListener> mListeners;

	/**
	 * Package-private and restricted to UISessionWithBaggage, which creates the delegate on the
	 * first addAbaMovieSessionStateListener call.
	 */
	@RestrictedTo("ch.abacus.ulc.client.uitest.UISessionWithBaggage")
	TestSessionStateListener() {
		super();
	}

	@Override
	public void sessionStarted(final UISession _Session) throws Exception {
		if (null != this.mListeners) {
			// Listeners run in the order they were added. An exception from one stops the loop, so
			// the listeners after it are not notified.
			for (final ISessionStateListener listener : this.mListeners) {
				listener.sessionStarted(_Session);
			}
		}
	}

	@Override
	public void sessionEnded(final UISession _Session) throws Exception {
		if (null != this.mListeners) {
			for (final ISessionStateListener listener : this.mListeners) {
				listener.sessionEnded(_Session);
			}
		}
	}

	@Override
	public void sessionError(final UISession _Session, final Throwable _Reason) {
		if (null != this.mListeners) {
			for (final ISessionStateListener listener : this.mListeners) {
				listener.sessionError(_Session, _Reason);
			}
		}
	}

	void addListener(@Nonnull final ISessionStateListener _Listener) {
		// The list is created on the first add. Until then all three callbacks do nothing.
		if (null == this.mListeners) {
			this.mListeners = New.linkedList();
		}
		this.mListeners.add(_Listener);
	}

}
