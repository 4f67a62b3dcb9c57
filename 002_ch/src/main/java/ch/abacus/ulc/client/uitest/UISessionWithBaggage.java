/*
 * Extends the client session with a map from class keys to arbitrary objects, and offers static
 * lookups of those objects from a proxy, a session, or every active session; addTo makes a
 * launcher build sessions of this class. A static flag read at construction can swap the session's
 * registry for a TrackingRegistry. The class also holds one composite listener that fans session
 * events out to recording listeners, a static playing-or-recording flag that also sets up a
 * security manager and turns tooltips off, and a guard that refuses drag and drop while that flag
 * is on.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.ulc.client.AbacusLauncher;
import ch.abacus.ulc.client.launcher.Launcher;

import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.ToolTipManager;

/**
 * An extension of {@link UISession} which provides a generic means to put and get Baggage.
 * 
 */
public class UISessionWithBaggage extends UISession {

    /** Utility method to add the mixin to the specified launcher */
    public static void addTo( final Launcher _launcher ) {
        // The plugin supplies both the session class and a factory, so sessions the launcher
        // creates through it are instances of this class and carry baggage.
        _launcher.addAspectIfMissing( UISessionWithBaggage.class, new Launcher.StaticPlugin() {

            @Override
            protected Class<? extends UISession> getSessionClass() {
                return UISessionWithBaggage.class;
            }

            @Override
            protected UISession createSession( final IConnector _connector, final Properties _user_params ) {
                return new UISessionWithBaggage( _connector, _user_params );
            }

        } );
    }

    /**
     * The object must be a session or a UIProxy: any other callable fails the cast, and null
     * passes the cast but fails on getSession.
     */
    public static <B> B baggageFor( final ICallable _obj, final Class<? super B> _key ) { // This method should be
                                                                                          // internal somehow.
        final UISession ses = _obj instanceof UISession ? (UISession)_obj : ((UIProxy)_obj).getSession();
        return baggageFor( ses, _key );
    }

    /**
     * A null session or a plain UISession has no baggage map, so the result is null.
     */
    public static <B> B baggageFor( final UISession _ses, final Class<? super B> _key ) {
        if ( _ses instanceof UISessionWithBaggage ) {
            return ((UISessionWithBaggage)_ses).baggageFor( _key );
        }

        return null;
    }

    /**
     * Sessions of another class and sessions without an entry for the key are skipped, so the
     * result may be empty but never holds null.
     */
    public static <B> Collection<B> baggageForAllActiveSessions( final Class<? super B> _key ) {
        final Collection<UISession> sessions = activeSessions();
        final Collection<B> res = New.collection( sessions.size() );

        for ( final UISession ses : sessions ) {
            if ( ses instanceof UISessionWithBaggage ) {
                final B baggage = ((UISessionWithBaggage)ses).baggageFor( _key );
                if ( null != baggage ) {
                    res.add( baggage );
                }
            }
        }

        return res;
    }

    private static Collection<UISession> activeSessions() {
        return UISession.getActiveSessions();
    }

    /**
     * Lookups match the exact key class: an object stored under an interface key is found only by
     * that key, not by its concrete class. The getter casts without checking, so a wrong B fails
     * at the caller's assignment.
     */
    private final Map<Class<?>, Object> baggage = New.map();

    /**
     * A private lock keeps the serialization of waitForIdle separate from any locking on the
     * session object itself.
     */
    private final Object waitForIdleLock = new Object();

	/** The {@link ISessionStateListener} for AbaMovie to register. */
	private volatile TestSessionStateListener abaMovieSessionStateListener;

    public UISessionWithBaggage( final IConnector _connector, final Properties _user_params ) {
        super( _connector, _user_params );

        // The flag is read once per construction, so only sessions created after it is set get the
        // tracking registry.
        if ( inject ) {
            inject( this );
        }

    }

    public <B> B baggageFor( final Class<? super B> _key ) {
        return (B)this.baggage.get( _key );
    }

    /**
     * A second put under the same key replaces the earlier object; the key may be any supertype of
     * the value's type.
     */
    public <B> void putBaggage( final Class<? super B> _key, final B _baggage ) {
        this.baggage.put( _key, _baggage );
    }

    @Override
    public void waitForIdle() throws InterruptedException {
        // only one thread at a time waits for idle on this session
        synchronized ( this.waitForIdleLock ) {
            super.waitForIdle();
        }
    }

    @Reviewed( "CR-ATK-183" )
    static volatile boolean inject;

    private static void inject( final @Nonnull UISession _Session ) {
        // replace the session's registry with a tracking one
        final TrackingRegistry reg = new TrackingRegistry();
        // The session registers itself in the new registry before it is installed, so the
        // session's own id resolves after the swap.
        reg.register( _Session );
        _Session.setRegistry( reg );
        Logger.getLogger( UISessionWithBaggage.class.getName() ).info( "TrackingRegistry injected" );
    }

	@RestrictedTo( "ch.abacus.ulc.client.UIASession" )
	@Nullable
	public TestSessionStateListener removeAndGetAbaMovieSessionStateListener() {
		// Returns the attached composite and detaches it from the session; returns null when none
		// was attached.
		final TestSessionStateListener ret = this.abaMovieSessionStateListener;
		setAbaMovieSessionStateListener( null );
		return ret;
	}

	@RestrictedTo( "ch.abacus.ulc.client.AbacusJnlpLauncher" )
	public void setAbaMovieSessionStateListener( @Nullable final TestSessionStateListener _Listener_OR_Null_For_Reset ) {
		// The old composite is detached first so the session never notifies two composites;
		// passing null only detaches.
		if ( this.abaMovieSessionStateListener != null ) {
			removeSessionStateListener( this.abaMovieSessionStateListener );
		}

		this.abaMovieSessionStateListener = _Listener_OR_Null_For_Reset;

		if ( this.abaMovieSessionStateListener != null ) {
			addSessionStateListener( this.abaMovieSessionStateListener );
		}
	}

	@RestrictedTo( { "ch.abacus.uitest.movie.runtime.scenes.SceneRecorder", "ch.abacus.ulc.client.uitest.JnlpWithBaggageTestEnvironmentAdapterProvider" } )
	public void addAbaMovieSessionStateListener( @Nonnull final ISessionStateListener _Listener_Cant_Be_Null ) {
		// The first call creates the composite and attaches it through the setter; later calls add
		// to that same composite, so each listener hears events in the order added.
		if ( null == this.abaMovieSessionStateListener ) {
			this.abaMovieSessionStateListener = new TestSessionStateListener();
			setAbaMovieSessionStateListener( this.abaMovieSessionStateListener );
		}
		this.abaMovieSessionStateListener.addListener( _Listener_Cant_Be_Null );
	}

	@Reviewed( "CR-ATK-183" )
	private static volatile boolean abaMoviePlayingOrRecording;

	public static boolean isAbaMoviePlayingOrRecording() {
		return abaMoviePlayingOrRecording;
	}

	@RestrictedTo( { "ch.abacus.uitest.movie.runtime.scenes.AbstractUlcRunner",
							  "ch.abacus.ulc.client.uitest.AbstractJemmyTestCase" } )
	public static void setAbaMoviePlayingOrRecording( final boolean _PlayingOrRecording ) {
		// Setting false only clears the flag: the security manager stays registered and tooltips
		// stay disabled.
		abaMoviePlayingOrRecording = _PlayingOrRecording;

		if ( _PlayingOrRecording ) {
			SecurityManagerImpl.register();
		}

		if ( _PlayingOrRecording ) {
			// ToolTipManager is a Swing object, so it is changed on the event dispatch thread;
			// invokeAndWait blocks until that is done, so tooltips are off when this method
			// returns.
			if ( EventQueue.isDispatchThread() ) {
				disableToolTipManager();
			} else {
				try {
					EventQueue.invokeAndWait( new Runnable() {
						@Override
						public void run() {
							disableToolTipManager();
						}
					} );
				} catch ( InterruptedException | InvocationTargetException e ) {
					// Interruption while waiting or a failure inside run is rethrown unchecked,
					// after the flag has already been set.
					throw ExceptionUtil.toUnchecked( e );
				}
			}
		}
	}

	private static void disableToolTipManager() {
		ToolTipManager.sharedInstance().setEnabled( false );
	}

	@Deprecated
	@RestrictedTo( "ch.abacus.uitest.movie.runtime.scenes.SceneRecorder" )
	public void setAbaMovieRecordingSessionStateListener( final ISessionStateListener _Listener_Cant_Be_Null ) {
		// Adds rather than replaces: the listener joins the shared composite like any other.
		addAbaMovieSessionStateListener( _Listener_Cant_Be_Null );
	}

	@TestOnly
	public static volatile boolean abaMovieAllowDnD;

	public static void checkAbaMovieDragAndDrop( final @Nonnull UISession _Session ) {
		// The error dialog is shown before the exception is thrown, so the user sees the message
		// even if a caller catches it.
		if ( isAbaMoviePlayingOrRecording() && !abaMovieAllowDnD ) {
			final RuntimeException re = new RuntimeException(
					"Drag and drop not supported while AbaMovie capture/replay. Talk to Alex Example" );
			AbacusLauncher.showErrorDialog( _Session, re );
			throw re;
		}
	}
}
