package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;

import com.ulcjava.base.client.RemoteException;
import com.ulcjava.base.client.UITable;
import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * The state of replaying the test script. It keeps script replaying specific informations.
 */
@Reviewed("CR-ATK-183")
@ThreadSafe
public abstract class ScriptReplayingState {

  //====================================================================================================================
  //////////////////////////////////////////////////// UTILS / HELPERS ///////////////////////////////////////////////////
  //====================================================================================================================
  protected ScriptReplayingState() {
    // This is a static-only holder. The constructor throws, so not even subclasses can be
    // instantiated.
    throw new UnsupportedOperationException();
  }

  //====================================================================================================================
  //////////////////////////////////////////////// STATUS RELATED DATA ///////////////////////////////////////////////////
  //====================================================================================================================

  /**
   * The logger for the replay framework.
   */
  public static final Logger LOG = Logger.getLogger("ch.abacus.uitest.replay");

  /**
   * Whether to register custom uncaught exception handler
   */
  private static final boolean Register_DefaultUncaughtExceptionHandler = true;

  /**
   * This holds the handler that was in place before replay started. stopPlaying restores it.
   */
  private static volatile UncaughtExceptionHandler defaultUncaughtExceptionHandler;

  /**
   * Whether to register custom error checker to the Wait class
   */
  private static final boolean Register_WaiterErrorChecker = !"false".equals(System.getProperty("ScriptReplayingState.WaiterErrorChecker"));
  /**
   * Whether to register custom exception description maker
   */
  private static final boolean Register_CustomJemmyExceptionDescriptionMaker = !"false"
      .equals(System.getProperty("ScriptReplayingState.CustomJemmyExceptionDescriptionMaker"));

  /**
   * Number of currently running script replays
   */
  private static int playCount = 0;
  /**
   * Indicates whether it is in interactive state.
   * <p>
   * If it is not in interactive state, its operations should be semi-automatic controlled by the replay engine.
   */
  private static boolean interacting = false;

  /**
   * A session error might come from other thread.
   */
  private static volatile Throwable sessionError = null;

  //====================================================================================================================
  /////////////////////////////////////////////// STATUS RELATED METHODS /////////////////////////////////////////////////
  //====================================================================================================================

  /**
   * if it is in interactive state when replay is in process.
   */
  public static boolean interacting() {
    // The state counts as interactive when no replay is running at all, or when a modal dialog
    // interaction is active during a replay.
    return (0 == ScriptReplayingState.playCount) || ScriptReplayingState.interacting;
  }

  // called at the start of a replay
  static void startPlaying() {
    // The session error is reset at each start, so an error from an earlier replay does not fail
    // this one.
    if (0 == ScriptReplayingState.playCount) {
      registerDefaultUncaughtExceptionHandler();
    }

    if (Register_WaiterErrorChecker) {
      ScriptReplayingStateUtil.registerWaiterErrorChecker();
    }

    if (Register_CustomJemmyExceptionDescriptionMaker) {
      ScriptReplayingStateUtil.registerCustomJemmyExceptionDescriptionMaker();
    }

    ScriptReplayingState.playCount++;
    ScriptReplayingState.sessionError = null;
  }

  private static void registerDefaultUncaughtExceptionHandler() {
    if (!Register_DefaultUncaughtExceptionHandler) {
      return;
    }

    // The current default is saved so it can be restored later. Only the outermost start saves
    // it, so a nested replay keeps the original handler.
    defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    // signal exceptions during replaying
    Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(final Thread t, final Throwable e) {
        // ThreadDeath is dropped without printing or signalling.
        if (e instanceof ThreadDeath) {
          // ThreadDeath is ignored
          return;
        }

        // Ignored exceptions are printed but not signalled, so they do not fail the replay.
        if (isIgnoreException(e)) {
          System.err.print("Ignore exception in thread \"" + t.getName() + "\" ");
          e.printStackTrace(System.err);
          return;
        }

        System.err.print("Exception in thread \"" + t.getName() + "\" ");
        e.printStackTrace(System.err);
        // An error from any thread becomes the session error. checkError later throws it on the
        // replay thread.
        signalError(e);
      }
    });
  }

  /**
   * This matches only an NPE whose top stack frame is in ice.storm.PseudoHistoryManager. An NPE
   * that merely passes through that class does not match.
   */
  private static boolean isIgnoreException(@Nonnull final Throwable e) {
    // NullPointerExceptions thrown directly in ice.storm.PseudoHistoryManager are ignored
    if (e instanceof NullPointerException) {
      final StackTraceElement[] stack = e.getStackTrace();
      if (stack != null && stack.length > 0) {
        final StackTraceElement last = stack[0];
        if ("ice.storm.PseudoHistoryManager".equals(last.getClassName())) {
          return true;
        }
      }
    }

    return false;
  }

  // called at the end of a replay
  static void stopPlaying() {
    // The handler and checkers are removed before checkError, so they are restored even when
    // checkError throws.
    if (1 == ScriptReplayingState.playCount) {
      deregisterDefaultUncaughtExceptionHandler();
    }

    if (Register_WaiterErrorChecker) {
      ScriptReplayingStateUtil.unregisterWaiterErrorChecker();
    }

    if (Register_CustomJemmyExceptionDescriptionMaker) {
      ScriptReplayingStateUtil.unregisterCustomJemmyExceptionDescriptionMaker();
    }

    // Stopping more often than starting throws, so playCount never goes below zero.
    if (0 >= ScriptReplayingState.playCount) {
      throw new IllegalStateException();
    }
    ScriptReplayingState.playCount--;
    checkError();
  }

  private static void deregisterDefaultUncaughtExceptionHandler() {
    if (!Register_DefaultUncaughtExceptionHandler) {
      return;
    }

    Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler);
  }

  // save an error that occurred during the replay session
  static void signalError(final Throwable _reason) {
    // Only the latest error is kept, so a later error overwrites an earlier one. The field is
    // volatile because other threads write it.
    ScriptReplayingState.sessionError = _reason;
  }

  /**
   * Tries to retrieve session error.
   *
   * @return <code>null</code> when there is no error.
   */
  @Nullable
  public static ScriptReplayException getSessionError() {
    // The error is read once into a local, so a concurrent signalError cannot change it between
    // the check and its use.
    final Throwable error = ScriptReplayingState.sessionError;
    if (null == error) {
      return null;
    }

    // For remote errors, the server stack trace is appended to the message after a CRLF.
    if (error instanceof RemoteException) {
      final RemoteException remoteError = (RemoteException) error;
      return new ScriptReplayException(remoteError.getMessage() + "\r\n" + remoteError.getServerStackTrace());
    }

    // The error is not cleared here, so every later checkError throws again until startPlaying
    // resets it.
    return new ScriptReplayException(error);
  }

  /**
   * Checks the error of current playing session. A {@linkplain ScriptReplayException} will be throw whenever there is an error indeed.
   *
   * @throws ScriptReplayException
   * @see #getSessionError()
   */
  public static void checkError() {
    final ScriptReplayException error = getSessionError();
    if (null != error) {
      throw error;
    }
  }

  // start a modal dialog interaction
  static void startInteracting() {
    // Interactions do not nest. Starting twice, or stopping without a start, throws.
    if (ScriptReplayingState.interacting) {
      throw new IllegalStateException();
    }
    ScriptReplayingState.interacting = true;
  }

  // stop a modal dialog interaction
  static void stopInteracting() {
    if (!ScriptReplayingState.interacting) {
      throw new IllegalStateException();
    }
    ScriptReplayingState.interacting = false;
  }

  //====================================================================================================================
  ///////////////////////////////////////////////// GUI RELATED AGAIN  ///////////////////////////////////////////////////
  //====================================================================================================================

  public static void replayScrollTableToRow(final UITable _table, final Anything _chooser) {
    // The table oid and the row chooser are sent together as one Anything array.
    _table.getSession().sendBlocking(1, "replayScrollTableToRow", new Anything(new Object[] { Oid.getOid(_table.getId()), _chooser }));
  }

  //====================================================================================================================
  /////////////////////////////////////////////// ASYNC FUNCTIONAL RELATED ///////////////////////////////////////////////
  //====================================================================================================================
  private static final Stack<IModalDialogResponder> pendingResponses = New.stack();

  public static void pushResponder(@Nonnull final IModalDialogResponder response) {
    // A push is rejected when the top responder has the same class as the new one or a subclass of
    // it. Responders of unrelated types may stack.
    if (!pendingResponses.empty() && response.getClass().isAssignableFrom(pendingResponses.peek().getClass())) {
      throw new IllegalArgumentException("Stacking of same type not supported " + response.getClass());
    }
    pendingResponses.push(response);
  }

  @Nonnull
  public static <T extends IModalDialogResponder> T popResponder(@Nonnull final Class<T> klass, @Nonnull final String description) {
    final IModalDialogResponder popped;
    try {
      // The stack is LIFO, so the most recently pushed responder is answered first. An empty stack
      // becomes an IllegalStateException naming what was expected.
      popped = pendingResponses.pop();
    } catch (final EmptyStackException e) {
      throw new IllegalStateException("No pending " + description, e);
    }
    // A responder of the wrong type is already popped when the cast fails, so it is gone from the
    // stack.
    return cast(klass, popped, description);
  }

  @Nonnull
  public static <T extends IModalDialogResponder> T peekResponder(@Nonnull final Class<T> klass, @Nonnull final String description) {
    final IModalDialogResponder peeked;
    try {
      // This works like popResponder but leaves the responder on the stack.
      peeked = pendingResponses.peek();
    } catch (final EmptyStackException e) {
      throw new IllegalStateException("No pending " + description, e);
    }
    return cast(klass, peeked, description);
  }

  @Nonnull
  static IModalDialogResponder[] getPendingResponder() {
    // This returns a new array ordered from bottom to top, so changing it does not affect the
    // stack.
    return pendingResponses.toArray(new IModalDialogResponder[0]);
  }

  public static boolean hasResponder(@Nonnull final Class<? extends IModalDialogResponder> klass) {
    // Only the top responder is tested, as klass or a subclass of it. An empty stack gives false.
    if (pendingResponses.empty()) {
      return false;
    }

    final IModalDialogResponder peek = pendingResponses.peek();
    return klass.isAssignableFrom(peek.getClass());
  }

  @Nonnull
  private static <T> T cast(@Nonnull final Class<T> klass, @Nonnull final Object object, final String description) {
    try {
      return klass.cast(object);
    } catch (final ClassCastException e) {
      throw new IllegalStateException("No pending " + description + "; found " + object.getClass().getSimpleName() + " instead", e);
    }
  }
}
