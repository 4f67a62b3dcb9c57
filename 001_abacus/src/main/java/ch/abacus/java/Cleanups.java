/*
 * Keeps lists of deferred cleanup actions and runs them in order, either on demand or from one JVM
 * shutdown hook. The hook drains the two shared registries, onShutdown and then afterShutdown, and
 * the second runs even if the first fails. Class initialisation takes the LogManager cleaner hook
 * out of the shutdown sequence and starts it itself once both registries are done, so messages
 * logged during cleanup can still be written. Once the hook has set mCleanupStarted, new actions
 * are dropped. Used as a Closeable, an instance runs its actions in close and rethrows the first
 * failure unchecked.
 */
package ch.abacus.java;

import java.io.Closeable;
import java.io.File;
import java.util.Collection;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Cleanups implements Closeable {
  private static final Logger LOGGER = Logger.getLogger( Cleanups.class.getName() );

  /**
   * Shared registry drained first by the shutdown hook.
   */
  private static final Cleanups sOnShutdown = new Cleanups();

  /**
   * Drained in a finally after sOnShutdown, so it runs even when the first pass throws.
   */
  private static final Cleanups sAfterShutdown = new Cleanups();

  /**
   * Set by the hook before either registry runs; volatile so that addThrowing on other threads
   * sees the change.
   */
  private static volatile boolean mCleanupStarted;

  public static boolean isCleanupStarted() {
    return mCleanupStarted;
  }

  public static Cleanups onShutdown() {
    return sOnShutdown;
  }

  public static Cleanups afterShutdown() {
    return sAfterShutdown;
  }

  static {
    LOGGER.fine( "Removing LogManager shutdown hook" );
    // The cleaner is looked up by class name and removed so it cannot reset logging while cleanups
    // run; it is started by hand in the finally below.
    final Thread logManagerShutdownHook = ThreadUtil.removeShutdownHookByClassName( "java.util.logging.LogManager$Cleaner" );

    if ( logManagerShutdownHook == null ) {
      LOGGER.severe( "Could not remove log manager shutdown hook. Cleanups messages may be lost." );
    }

    Runtime.getRuntime().addShutdownHook( new Thread( Cleanups.class.getName() + "-Thread" ) {
      @Override
      public void run() {
        try {
          LOGGER.fine( "cleanup start" );

          mCleanupStarted = true;

          try {
            sOnShutdown.cleanupQuietly();
          }
          finally {
            sAfterShutdown.cleanupQuietly();
          }

          LOGGER.fine( "cleanup done" );
        }
        finally {
          if ( logManagerShutdownHook != null ) {
            // Runs only after both registries, whether they finished or threw, so output logged
            // during cleanup is still handled.
            logManagerShutdownHook.start();
            try {
              int count = 1;
              while ( true ) {
                // Waits in 30-second slices with no overall limit, logging the cleaner's stack
                // trace with a running count (#1, #2, ...) each time it is still alive.
                logManagerShutdownHook.join( 30000 ); // wait for 30 seconds
                if ( !logManagerShutdownHook.isAlive() ) {
                  break;
                }
                else {
                  LOGGER.warning( "#" + ( count++ ) + "\n" + ExceptionUtil.stackTrace( logManagerShutdownHook.getStackTrace() ) );
                }
              }
            }
            catch ( final InterruptedException e ) {
              LOGGER.warning( "shutdown interrupted" );
            }
          }
        }
      }
    } );
  }

  /**
   * Actions in registration order, guarded by mLock and cleared after each cleanup pass.
   */
  private final Collection<Throwing> mPending = New.arrayList();

  private final ReentrantLock mLock = new ReentrantLock();

  // pending.add( Throwing )
  // -------------------------------------------------------------------------
  public final void addThrowing( final Throwing t ) {
    if ( t == null ) {
      return;
    }

    // Actions registered after the hook has begun would never run, so they are logged with the
    // caller's location and discarded.
    if ( isCleanupStarted() ) {
      LOGGER.warning( "Cleanup already started. '" + t.getClass().getName() + "' will not be processed. @ " +
        ExceptionUtil.getFirstStackTraceElementOutsideThis() );
      return;
    }

    mLock.lock();
    try {
      mPending.add( t );
    }
    finally {
      mLock.unlock();
    }
  }

  // pending.add( Runnable )
  // -------------------------------------------------------------------------
  public final void add( final Runnable r ) {
    addThrowing( r::run );
  }

  // pending.add( Closeable )
  // -------------------------------------------------------------------------
  public final <T extends Closeable> T close( final T c ) {
    // Returns its argument so a resource can be registered where it is created; the close call
    // itself is deferred until cleanup.
    addThrowing( c::close );
    return c;
  }

  // pending.add( File )
  // -------------------------------------------------------------------------
  public final <T extends File> T delete( final T f ) {
    // A null file registers nothing and is returned as null.
    if ( f == null ) {
      return null;
    }

    addThrowing( () -> {
      // The file is examined when the action runs, not when it is registered; a file that cannot
      // be deleted is only logged at debug level and does not fail the cleanup.
      if ( f.isDirectory() ) {
        FileUtil.deleteRecursive( f );
      }
      else {
        if ( f.exists() && !f.delete() ) {
          LOGGER.log( LogLevel.DEBUG_INFO, "Could not cleanup: " + f.getPath() );
        }
      }
    } );

    return f;
  }

  // cleanup
  // -------------------------------------------------------------------------
  public final void cleanup() throws Exception {
    // Every action runs even after one fails; only the first exception is kept and rethrown after
    // the list is cleared and the lock released, and later ones are discarded.
    Exception thrown = null;
    mLock.lock();
    try {
      for ( final Throwing c : mPending ) {
        try {
          c.run();
        }
        catch ( final Exception e ) {
          if ( null == thrown ) {
            thrown = e;
          }
        }
      }
      mPending.clear();
    }
    finally {
      mLock.unlock();
    }

    if ( null != thrown ) {
      throw thrown;
    }
  }

  /**
   * Unlike cleanup, this catches Throwable, including Errors, logs each one as a warning and never
   * throws.
   */
  public void cleanupQuietly() {
    mLock.lock();
    try {
      for ( final Throwing c : mPending ) {
        try {
          c.run();
        }
        catch ( final Throwable t ) {
          LOGGER.log( Level.WARNING, "Exception thrown during cleanup.", t );
        }
      }
      mPending.clear();
    }
    finally {
      mLock.unlock();
    }
  }

  // Closeable
  // -------------------------------------------------------------------------
  @Override
  public void close() {
    // Checked exceptions from cleanup are converted to unchecked ones, so this close declares no
    // exception.
    try {
      cleanup();
    }
    catch ( final Exception e ) {
      throw ExceptionUtil.toUnchecked( e );
    }
  }
}
