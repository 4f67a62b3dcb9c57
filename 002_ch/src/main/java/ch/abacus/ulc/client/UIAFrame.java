/*
 * Client-side frame proxy that builds an AbaBasicFrame Swing window and manages its modality,
 * blocking, placement, focus and title. Showing a modal frame creates, on first need, a
 * WindowBlocker on the parent's window and blocks it. Hiding and disposing release that block and
 * this frame's own blocker. The inner frame positions itself on pack or show, either from stored
 * bounds or relative to the parent, and then focuses the first active component. Static helpers
 * bring windows to front, redirecting to an enabled owned window, and fit windows onto screens.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.icons.IconsThirtyTwo;
import ch.abacus.java.EnumUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.ulc.client.desktop.TaskbarFacade;
import ch.abacus.ulc.client.preload.MethodPreloadWriter;
import ch.abacus.ulc.client.uitest.LoggingWindowListener;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.IUIAValidationCycleContainer;
import ch.abacus.ulc.shared.PositionAdjustmentMode;
import ch.abacus.ulc.shared.ResizeComponentListener;
import ch.abacus.ulc.shared.WindowBlocker;
import ch.abacus.ulc.shared.WindowCloseOperation;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIFrame;
import com.ulcjava.base.client.UISession;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class UIAFrame extends UIFrame implements IUIStandardEvents {
	private static final Logger LOG = Logger.getLogger(UIAFrame.class.getSimpleName());

	/**
	 * Read in afterToFront; it is volatile so another thread can switch session reordering on or
	 * off at runtime. It defaults to true when the system property is absent.
	 */
	@TestOnly
	public static volatile boolean ABAMOVIE_ALLOW_CHANGE_SESSION = Boolean.parseBoolean(System.getProperty("ch.abacus.movie.allowChangeSession", "true"));
	/**
	 * Defaults to true. It gates both the LoggingWindowListener added in the AbaBasicFrame
	 * constructor and the log line in setEnabled, and both also need a movie to be playing or
	 * recording.
	 */
	static final boolean ABAMOVIE_LOG_WINDOW_STATE = "true".equals(System.getProperty("ch.abacus.movie.WindowState", "true"));
	private boolean mStandardEventsRegistered;

	private WindowCloseOperation mWindowCloseOperation = WindowCloseOperation.Dispose;
	private PositionAdjustmentMode mPositionAdjustmentMode = PositionAdjustmentMode.ParentCenter;
	/**
	 * Blocks the parent window while this modal frame is shown. It is created on the first modal
	 * show and dropped in dispose, so a later show builds a fresh one.
	 */
	private WindowBlocker mModalWindowBlocker;
	/**
	 * Guards blockModal and unblockModal so that each block is paired with at most one release,
	 * even if hide and dispose both run.
	 */
	private final AtomicBoolean mModalBlocked = new AtomicBoolean();
	private boolean mModal;
	private UIComponent mParent;
	/**
	 * Blocker on this frame's own window, created by block and cleared by unblock,
	 * unblockWithoutToFront or dispose; it is non-null only while blocked.
	 */
	private WindowBlocker mThisWindowBlocker;
	/**
	 * When set, adjustPosition restores these bounds on every show instead of placing the frame
	 * relative to its parent.
	 */
	private int[] mWindowBounds; // x,y,width,height
	private UIComponent mFirstActiveComponent;
	private boolean mShowMemoryUsed;
	private Long mStartTimeOnServer;
	/**
	 * Milliseconds from the client's AbacusStartTime parameter to the first updateProfilingInfo
	 * call that supplied a server time. It is kept so later title rebuilds still show it.
	 */
	private Long mStartTimeTotal;
	private Long mDbFindCount;
	private Long mAbaEngineFindCount;
	private Long mAbaEngineInitViewletCount;

	public WindowCloseOperation getWindowCloseOperation() {
		return mWindowCloseOperation;
	}

	/**
	 * Repeated calls while already blocked do nothing, because a second blocker is only created
	 * after unblock has cleared the field.
	 */
	public synchronized void block() {
		if ( mThisWindowBlocker == null ) {
			mThisWindowBlocker = new WindowBlocker( getBasicWindow(), null );
			mThisWindowBlocker.block();
		}
	}

	/**
	 * Bumped by both unblock methods so that a block queued by blockLater can tell it has been
	 * cancelled.
	 */
	private long mBlockGeneration;

	/**
	 * Blocks this window later on the event dispatch thread, unless unblock runs before.
	 */
	public void blockLater() {
		final long generation;
		synchronized ( this ) {
			// Example: blockLater captures generation 3; if unblock runs before the queued task,
			// the generation becomes 4 and the task skips block().
			generation = mBlockGeneration;
		}
		EventQueue.invokeLater( () -> {
			synchronized ( UIAFrame.this ) {
				if ( generation == mBlockGeneration ) {
					block();
				}
			}
		} );
	}

	public synchronized void unblock() {
		// Incremented even when nothing is blocked, so any pending blockLater is still cancelled.
		mBlockGeneration++;
		if ( mThisWindowBlocker != null ) {
			mThisWindowBlocker.release( false );
			mThisWindowBlocker = null;
		}
	}

	public synchronized void unblockWithoutToFront() {
		mBlockGeneration++;
		if ( mThisWindowBlocker != null ) {
			mThisWindowBlocker.release( true, true );
			mThisWindowBlocker = null;
		}
	}

	public void setWindowCloseOperation( final String windowCloseOperation ) {
		mWindowCloseOperation = EnumUtil.stringToEnum( WindowCloseOperation.class, windowCloseOperation );
	}

	public boolean isStandardEventRegistered() { return mStandardEventsRegistered; }

	public void setStandardEventsRegistered( final boolean standardEventsRegistered ) {
		mStandardEventsRegistered = standardEventsRegistered;
	}

	@Override
	public UISession getUISession() {
		return super.getSession();
	}

	@Override
	public boolean isVisible() {
		return getBasicFrame().isVisible();
	}

	public boolean isModal() {
		return mModal;
	}

	public void setModal( final boolean modal ) {
		mModal = modal;
	}

	private void unblockModal() {
		// The flag is cleared even when no blocker exists, which keeps it in step with blockModal.
		if ( mModalBlocked.compareAndSet( true, false ) && mModalWindowBlocker != null ) {
			mModalWindowBlocker.release( false );
		}
	}

	private void blockModal() {
		if ( mModalBlocked.compareAndSet( false, true ) && mModalWindowBlocker != null ) {
			mModalWindowBlocker.block();
		}
	}

	@Override
	protected void hide() {
		// Both the parent block and this frame's own block are released before the window is
		// hidden.
		unblockModal();
		unblock();
		super.hide();
	}

	@Override
	protected void show() {
		if ( isModal() ) {
			// Only the first modal show resolves the parent window. If the parent has no component
			// or no window ancestor, the blocker stays null, and blockModal only sets the flag.
			if ( mModalWindowBlocker == null ) {
				final Component parentComponent = mParent != null ? mParent.getBasicComponent() : null;
				if ( parentComponent != null ) {
					final Window parentWindow = parentComponent instanceof Window ?
							(Window) parentComponent :
							SwingUtilities.getWindowAncestor( parentComponent );
					mModalWindowBlocker = parentWindow != null ?
							new WindowBlocker( parentWindow, getBasicFrame() ) :
							null;
				}
			}
			// The parent is blocked before the frame becomes visible.
			blockModal();
		}
		super.show();
	}

	@Override
	public boolean isInValidationContext() {
		return true;
	}

	public class AbaBasicFrame extends UIFrame.BasicFrame implements IUIAValidationCycleContainer {
		private IconID mIconID;
		/**
		 * True after adjustPosition has run, so that show does not place the frame a second time
		 * after pack already did.
		 */
		private boolean mPositionAdjusted;

		public AbaBasicFrame() {
			super( UIAFrame.this );

			setBackground( UIALookAndFeelHelper.currentThemeProperties().getAppBackgroundColor() );
			setIconID( IconsThirtyTwo.ABACUS );

			if ( UISessionWithBaggage.isAbaMoviePlayingOrRecording() && ABAMOVIE_LOG_WINDOW_STATE ) {
				addWindowListener( new LoggingWindowListener() );
			}
		}

		@Override
		public void sendServerValidation( final HashMap<String, Object> paramMap ) {
			// Switches AbacusEventFilterQueue into queueing before the validation request goes to
			// the server.
			AbacusEventFilterQueue.setQueueEvents();
			UIAFrame.this.invokeULC( 1, "sendServerValidation", new Object[] { paramMap } );
		}

		@Override
		public void setFocusableWindowState( final boolean focusableWindowState ) {
			super.setFocusableWindowState( focusableWindowState );
		}

		public IconID getIconID() {
			return mIconID;
		}

		public void setIconID( final IconID _mIconID ) {
			mIconID = _mIconID;
			// Throws NullPointerException if UIUtilities has no icon for the given id.
			setIconImage( ((ImageIcon) Objects.requireNonNull( UIUtilities.getIconByID( mIconID ) )).getImage() );
		}

		/**
		 * macOS: Sets a dot in the X button of the window title.
		 *
		 * @param modified true to set a dot
		 */
		public void setShowDocumentModified( final boolean modified ) {
			getRootPane().putClientProperty( "Window.documentModified", modified );
		}

		@SuppressWarnings( "deprecation" )
		@Override
		@Deprecated
		public void show() {
			// Skipped when pack already adjusted the position since the last show or setVisible.
			if ( !mPositionAdjusted ) {
				adjustPosition();
			}
			super.show();
			mPositionAdjusted = false; // reset so that the next call to show() adjusts the position again
			// Focus is requested in a later event so that it runs after the frame is actually
			// shown.
			if ( mFirstActiveComponent != null ) {
				// request the focus after the frame has been shown
				SwingUtilities.invokeLater( () -> {
					Utilities.requestFocusWithoutValidation( mFirstActiveComponent, null );
				} );
			}
		}

		private void adjustPosition() {
			if ( mWindowBounds != null ) {
				// Stored bounds take precedence over any parent-relative placement.
				UIAWindow.restoreWindowBounds( UIAFrame.this, new Rectangle( mWindowBounds[ 0 ], mWindowBounds[ 1 ], mWindowBounds[ 2 ], mWindowBounds[ 3 ] ) );
			} else {
				if ( mParent != null ) {
					// The parent's basic component is a Window or lies inside one.
					final Component parentComponent = mParent.getBasicComponent();
					final Window parentWindow = parentComponent == null || parentComponent instanceof Window ?
							(Window) parentComponent :
							SwingUtilities.getWindowAncestor( parentComponent );
					UIAWindow.adjustPosition( parentWindow, UIAFrame.this.getBasicFrame(), UIAFrame.this.getPositionAdjustmentMode() );
				} else {
					UIAWindow.adjustPosition( UIAFrame.this.getBasicFrame(), UIAFrame.this.getPositionAdjustmentMode() );
				}
			}
			mPositionAdjusted = true;
		}

		@Override
		public void pack() {
			super.pack();
			// Packing changes the size, so the frame is placed again. This also sets
			// mPositionAdjusted, so the following show keeps this position.
			adjustPosition();
		}

		@Override
		public void setVisible( final boolean visible ) {
			super.setVisible( visible );
			mPositionAdjusted = false; // reset so that next call to show() takes care of position adjustment
		}

		private void restoreFromIconified() {
			int state = getExtendedState();
			// Only the ICONIFIED bit is cleared; other bits stay. For example,
			// ICONIFIED|MAXIMIZED_BOTH becomes MAXIMIZED_BOTH, so a maximized frame comes back
			// maximized.
			if ( (state & Frame.ICONIFIED) != 0 ) {
				state &= (~Frame.ICONIFIED);
				state |= Frame.NORMAL;

				setExtendedState( state );
			}
		}

		@Override
		public void toFront() {
			restoreFromIconified();
			// A disabled frame is not raised itself; the static toFront looks for an enabled
			// window this frame owns.
			if ( isEnabled() ) {
				super.toFront();
				afterToFront( this );
			} else {
				UIAFrame.toFront( UIAFrame.this.getBasicWindow() );
			}
		}

		/**
		 * Raises this frame without the isEnabled check. The static toFront uses it as a fallback,
		 * because calling toFront on a disabled AbaBasicFrame would lead straight back into the
		 * static toFront.
		 */
		private void privateToFront() {
			restoreFromIconified();
			super.toFront();
			afterToFront( this );
		}

		@Override
		public void setSize( final Dimension dim ) {
			// Every size passes through UIAWindow.checkScreenSize before it reaches the frame.
			super.setSize( UIAWindow.checkScreenSize( dim ) );
		}

		@Override
		public void setEnabled( final boolean b ) {
			if ( UISessionWithBaggage.isAbaMoviePlayingOrRecording() && ABAMOVIE_LOG_WINDOW_STATE ) {
				LOG.info( "About to change enabled state to " + b + ": " + LoggingWindowListener.asString( this ) );
			}
			super.setEnabled( b );
		}
	}


	public void toFrontLater() {
		SwingUtilities.invokeLater( () -> getBasicWindow().toFront() );
	}

	// be nice to the user: if the current window is just disabled (for whatever reason), select the window
	// that will be enabled, if the current window gets disabled
	private static Window findNextEnabledWindow(Window window, HashSet<Window> checkedList) {
		// call this only if the given window isn't enabled!
		// windows are enumerated based on their creation (oldest first). To be nice to the user we look for the "youngest"
		// enabled window in the hierarchy of the given window.
		Window[] ws = window.getOwnedWindows();
		if ( ws != null ) {
			// Owned windows are scanned from the last to the first, depth first. Example: owned
			// [A, B], B disabled and owning enabled C, gives C before A is looked at.
			for (int i=ws.length-1; i>=0; i--) {
				Window w = ws[i];
				if ( w != null ) {
					if ( w.isEnabled() ) {
						return w;
					} else if ( !checkedList.contains( w ) ) {
						// don't perform endless loop when there are cycles in windows subhierarchy.
						checkedList.add( w );
						w = findNextEnabledWindow( w, checkedList );
						if (w != null) return w;
					}
				}
			}
		}
		return null;
	}

	/**
	 * A null window is ignored. Whichever window is finally raised is passed to afterToFront.
	 */
	public static void toFront(Window window) {
		if ( window != null ) {
			if ( window.isEnabled() ) {
				window.toFront();
				afterToFront( window );
			} else {
				HashSet<Window> checkedWindows = new HashSet<>();
				// The start window is marked as checked so that an ownership cycle back to it
				// cannot recurse forever.
				checkedWindows.add( window );
				Window nextEnabled = findNextEnabledWindow( window, checkedWindows );
				if ( nextEnabled != null ) {
					nextEnabled.toFront();
					afterToFront( nextEnabled );
				} else if ( window instanceof AbaBasicFrame ) {
					((AbaBasicFrame)window).privateToFront();
				} else {
					window.toFront();
					afterToFront( window );
				}
			}
		}
	}

	@SuppressWarnings( "serial" )
	@Override
	protected Object createBasicObject( final Object[] arguments ) {
		// Arguments are the parent proxy, the minimum size and the maximum size, in that order.
		mParent = (UIComponent) arguments[ 0 ];
		final AbaBasicFrame frame = new AbaBasicFrame();
		IconID icon = IconsThirtyTwo.ABACUS;
		final String mainIcon = System.getProperty( "ch.abacus.ulc.client.UIAFrame.DefaultIcon", null );
		// The system property may name a 32-pixel icon; a name that IconID.fromName cannot resolve
		// leaves the default icon.
		if ( mainIcon != null && IconID.fromName( IconID.Size.ThirtyTwo, mainIcon ) != null ) {
			icon = IconID.fromName( IconID.Size.ThirtyTwo, mainIcon );
		}
		frame.setIconID( icon );
		// The window system never closes the frame by itself; a close request is sent to the
		// server as "close", and the server side decides.
		frame.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		frame.addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosing( final WindowEvent e ) {
				invokeULC( "close" );
			}
		} );
		frame.setMinimumSize( (Dimension) arguments[ 1 ] );
		frame.setMaximumSize( (Dimension) arguments[ 2 ] );
		frame.addComponentListener( new ResizeComponentListener( frame ) );
		frame.addComponentListener( new ComponentAdapter() {
			/**
			 * Moves a resized frame that is neither iconified nor vertically maximized back down
			 * if its top lies above the top of its screen.
			 */
			@Override
			public void componentResized( final ComponentEvent e ) {
				if ( e.getComponent() instanceof AbaBasicFrame ) {
					final AbaBasicFrame frame = (AbaBasicFrame) e.getComponent();
					final int  frameState = frame.getExtendedState();
					if ((Frame.ICONIFIED & frameState) == 0) {
						Rectangle screenBounds = frame.getGraphicsConfiguration().getBounds();
						Rectangle frameBounds = frame.getBounds();
						// Example: with the screen top at y=0 and the frame resized to y=-20, the
						// frame moves to y=0 and keeps its x.
						if ((frameBounds.y < screenBounds.y) && ((Frame.MAXIMIZED_VERT & frameState) == 0)) {

							frame.setLocation(frameBounds.x, screenBounds.y);
						}
					}
				}
			}
		} );
		return frame;
	}

	public void updateProfilingInfo( String _Title, Boolean _ShowMemoryUsed, Long _TimeOnServer, Long _DbFindCount, Long _AbaEngineFindCount, Long _AbaEngineInitViewletCount ) {
		// The total start time is set only when a server time is given and the AbacusStartTime
		// user parameter is a number. A malformed value is logged and leaves both time fields as
		// they were.
		if ( _TimeOnServer != null ) {
			final String clientStart = UISession.currentSession().getUserParameters().getProperty( "AbacusStartTime" );
			if ( clientStart != null && ! "".equals( clientStart ) ) {
				try {
					final long start = Long.parseLong( clientStart );
					// Example: AbacusStartTime 1000, now 4500 and server time 800 give "Startzeit
					// Srv,Tot 800ms, 3500ms".
					this.mStartTimeTotal = System.currentTimeMillis() - start;
					this.mStartTimeOnServer = _TimeOnServer;
				} catch ( NumberFormatException e ) {
					LOG.warning( String.valueOf( e ) );
				}
			}
		}
		// A null argument keeps the value from an earlier call, so each call rebuilds the title
		// from _Title plus all figures known so far.
		if ( _DbFindCount != null ) {
			this.mDbFindCount = _DbFindCount;
		}
		if ( _AbaEngineFindCount != null ) {
			this.mAbaEngineFindCount = _AbaEngineFindCount;
		}
		if ( _AbaEngineInitViewletCount != null ) {
			this.mAbaEngineInitViewletCount = _AbaEngineInitViewletCount;
		}
		if ( _ShowMemoryUsed != null ) {
			this.mShowMemoryUsed = _ShowMemoryUsed;
		}
		String title = _Title;
		if ( this.mStartTimeTotal != null ) {
			title += " | Startzeit Srv,Tot " + this.mStartTimeOnServer + "ms, " + this.mStartTimeTotal + "ms";
		}
		if ( this.mDbFindCount != null ) {
			title += "| DB-Finds: " + this.mDbFindCount;
		}
		if ( this.mAbaEngineInitViewletCount != null ) {
			title += "| AV-Inits: " + this.mAbaEngineInitViewletCount;
		}
		if ( this.mAbaEngineFindCount != null ) {
			title += "| AV-Finds: " + this.mAbaEngineFindCount;
		}
		// The memory percentage is read fresh on every call once enabled.
		if ( this.mShowMemoryUsed ) {
			final SystemUtil.MemoryInfo memoryInfo = SystemUtil.getMemoryInfo();
			title += " | Client-Memory: " + memoryInfo.getUsedPercentage() + "%";
		}
		setTitle( title );
	}

	public void setTitle( final String title ) {
		getBasicFrame().setTitle( title );
	}

	public void requestFocusWithoutValidation( final UIComponent target, final String param ) {
		Utilities.requestFocusWithoutValidation( target, param );
	}

	@Override
	public void dispose() {
		// The window is taken off the non-validation list and both blocks are released before the
		// underlying frame is disposed.
		Utilities.removeFromNonValidationWindows( getBasicWindow() );
		unblockModal();
		// Dropping the blocker makes a later modal show resolve the parent window again.
		this.mModalWindowBlocker = null;
		if ( mThisWindowBlocker != null ) {
			mThisWindowBlocker.release( true );
			mThisWindowBlocker = null;
		}
		super.dispose();
	}

	/**
	 * @param bounds x,y,width,height
	 */
	public void setWindowBounds( int[] bounds ) {
		// Storing the bounds makes every later show restore them through adjustPosition.
		mWindowBounds = bounds;
		UIAWindow.restoreWindowBounds( this, new Rectangle( bounds[ 0 ], bounds[ 1 ], bounds[ 2 ], bounds[ 3 ] ) );
	}

	public void storeWindowBounds() {
		final Rectangle rect = getBasicFrame().getBounds();
		setWindowBounds( new int[] { rect.x, rect.y, rect.width, rect.height } );
	}

	public static void restoreWindowBounds( JFrame window, Rectangle bounds ) {
		Rectangle screenWithBiggestIntersection = new Rectangle( 0, 0, 0, 0 );
		for ( GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices() ) {
			final GraphicsConfiguration configuration = device.getDefaultConfiguration();
			final Rectangle rect = configuration.getBounds();
			// Each screen's usable area excludes its insets. For example, a 1920x1080 screen with
			// a 40-pixel bottom taskbar leaves 1920x1040.
			final Insets inset = Toolkit.getDefaultToolkit().getScreenInsets( configuration );
			rect.y += inset.top;
			rect.x += inset.left;
			rect.height -= inset.top + inset.bottom;
			rect.width -= inset.left + inset.right;
			final Rectangle intersection = rect.intersection( bounds );
			// Bounds lying wholly inside one screen's usable area are applied unchanged, and the
			// search stops there.
			if ( intersection.equals( bounds ) ) {
				window.setLocation( bounds.getLocation() );
				window.setSize( bounds.getSize() );
				return;
			}
			// Otherwise the largest partial overlap across all screens is remembered.
			if ( (intersection.width * intersection.height) > (screenWithBiggestIntersection.width * screenWithBiggestIntersection.height) ) {
				screenWithBiggestIntersection = intersection;
			}
		}
		if ( screenWithBiggestIntersection.width > 0 && screenWithBiggestIntersection.height > 0 ) {
			// With some overlap, non-Mac systems keep the requested bounds as they are, while
			// macOS uses only the overlapping part. Example: bounds at x=1800, width 400 on a
			// 1920-wide screen give x=1800, width 120 on macOS.
			if ( !OSUtil.isMac() ) screenWithBiggestIntersection = bounds;
			window.setLocation( screenWithBiggestIntersection.getLocation() );
			window.setSize( screenWithBiggestIntersection.getSize() );
		} else {
			// With no overlap at all, the frame goes to the top-left corner of the default
			// screen's usable area, and its size is clipped to that area.
			final GraphicsConfiguration configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
			final Rectangle rect = configuration.getBounds();
			final Insets inset = Toolkit.getDefaultToolkit().getScreenInsets( configuration );
			rect.y += inset.top;
			rect.x += inset.left;
			rect.height -= inset.top + inset.bottom;
			rect.width -= inset.left + inset.right;
			rect.width = Math.min( bounds.width, rect.width );
			rect.height = Math.min( bounds.height, rect.height );
			window.setLocation( rect.getLocation() );
			window.setSize( rect.getSize() );
		}
	}

	public void setPositionAdjustmentMode( String positionAdjustmentMode ) {
		this.mPositionAdjustmentMode = EnumUtil.stringToEnum( PositionAdjustmentMode.class, positionAdjustmentMode );
		// A string that maps to no mode falls back to ParentCenter.
		if ( this.mPositionAdjustmentMode == null ) {
			this.mPositionAdjustmentMode = PositionAdjustmentMode.ParentCenter;
		}
	}

	public PositionAdjustmentMode getPositionAdjustmentMode() {
		return mPositionAdjustmentMode;
	}

	public void setPreferredSize( final Dimension size ) {
		getBasicWindow().setPreferredSize( UIAWindow.checkScreenSize( size ) );
	}

	public void setMinimumSize( final Dimension dim ) {
		getBasicFrame().setMinimumSize( UIAWindow.checkScreenSize( dim ) );
	}

	public void setMaximumSize( final Dimension dim ) {
		getBasicFrame().setMaximumSize( UIAWindow.checkScreenSize( dim ) );
	}

	public void setValidationEventsEnabled( final boolean enabled ) {
		if ( enabled ) {
			Utilities.removeFromNonValidationWindows( getBasicWindow() );
		}
		else {
			// While on this list, the frame's window is excluded from validation events.
			Utilities.addToNonValidationWindows( getBasicWindow() );
		}
	}

	public void setValidationEventsEnabledDelayed( final boolean enabled ) {
		SwingUtilities.invokeLater( () -> {
			setValidationEventsEnabled( enabled );
		} );
	}

	public void setFirstActiveComponent( final UIComponent firstActiveComponent ) {
		this.mFirstActiveComponent = firstActiveComponent;
	}

	@Override
	public void windowClosing( final WindowEvent _e ) {
		// The closing event is recorded for the frame's session before the usual closing handling
		// runs.
		AbaScriptCapturer.capturer( this.getSession() ).window( this ).closing( _e );
		super.windowClosing( _e );
	}

	/**
	 * Dumps the method cache on the client.
	 */
	public void dumpMethodCache() {
		MethodPreloadWriter.dumpCacheOnClient();
	}

	/**
	 * Dumps the icons of the current session.
	 *
	 * @param _Name name passed to the icon dump
	 */
	public void dumpIcons( final String _Name ) {
		UIUtilities.dumpCurrentSessionIcons( _Name );
	}

	public void takeScreenShot( boolean rootPaneOnly ) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			BufferedImage bi;
			// Painting the root pane into an image leaves out the window border. The Robot branch
			// captures whatever is on screen inside the window bounds, including anything covering
			// it.
			if ( rootPaneOnly ) {
				Component comp = ((javax.swing.JFrame ) getBasicComponent()).getRootPane();
				bi = new BufferedImage( comp.getWidth(), comp.getHeight(), BufferedImage.TYPE_INT_RGB );
				comp.paint( bi.createGraphics() );
			} else {
				Robot robot = new Robot();
				bi = robot.createScreenCapture( getBasicWindow().getBounds() );
			}
			ImageIO.write( bi, "png", bout );
			// The PNG bytes go to the server as a pictureReceived event in a later event-dispatch
			// run. Failures are only logged, and then no event is sent.
			SwingUtilities.invokeLater( () -> fireEventULC( "screenShotListener", "pictureReceived", new Object[] {bout.toByteArray()} ) );
		} catch ( AWTException | IOException e ) {
			LOG.log( Level.WARNING, "", e );
		}
	}

	@Override
	public boolean isFocusable() {
		return getBasicFrame().isFocusable();
	}

	public void setUndecorated( boolean undecorated ) {
		getBasicFrame().setUndecorated( undecorated );
	}

	public void setTaskBarProgress(boolean indeterminate, int value, boolean ok) {
		TaskbarFacade.setTaskBarProgress(this.getBasicFrame(), indeterminate, value, ok);
	}

	public void pauseTaskBarProgress() {
		TaskbarFacade.pauseTaskBarProgress(this.getBasicFrame());
	}

	public void hideTaskBarProgress() {
		TaskbarFacade.hideTaskBarProgress(this.getBasicFrame());
	}

	public void requestAttention() {
		TaskbarFacade.requestAttention(this.getBasicFrame());
	}

	// utility methods

	static void afterToFront( @Nonnull Window window ) {
		// Does nothing unless a movie is playing or recording and session switching is allowed.
		if (!UISessionWithBaggage.isAbaMoviePlayingOrRecording()) return;
		if (!ABAMOVIE_ALLOW_CHANGE_SESSION) return;
		final List<UISession> sessions = UISession.getActiveSessions();
		for (UISession session : sessions) {
			// The session owning the window is moved to the end of the active session list; the
			// loop stops right after, so removing from the list inside it ends the iteration.
			if (session.getRegistry().findByBasicObject( window ) != null) {
				sessions.remove( session );
				sessions.add( session );
				break;
			}
		}
	}
}
