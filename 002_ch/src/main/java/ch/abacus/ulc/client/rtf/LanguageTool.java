/*
 * Runs proofreading checks for text-pane elements on one background worker thread and hands the
 * results back to the event dispatch thread. A lazily created singleton is obtained and shut down
 * from the EDT. Each checkText call first queues, when needed, the opening of a session and the
 * start of a keep-alive task, then queues one Check per element. Every queued job runs under
 * exclusiveLock and is skipped once an error has been recorded or shutdown has begun. The
 * keep-alive task pings a quiet session and closes one idle for 30 minutes; a later check then
 * opens a new session.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.LogLevel;
import ch.abacus.java.Throwing;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.java.concurrent.CancelableTask;
import ch.abacus.java.concurrent.DefaultThreadFactory;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.java.concurrent.Task;

import com.pilot.jword.ProofReaderElement;
import com.pilot.jword.ProofReaderEvent;
import com.pilot.jword.ProofReaderResult;
import com.pilot.jword.SpellWord;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/** As single threaded as the EDT */
@Reviewed("CR-ATK-183")
public final class LanguageTool {

  private static final Logger LOG = Logger.getLogger(LanguageTool.class.getName());

  /**
   * Debug messages go to INFO when the system property ch.abacus.languagetool.verbose is "true",
   * and to FINEST otherwise.
   */
  private static final Level DEBUG_LEVEL =
      "true".equals(System.getProperty("ch.abacus.languagetool.verbose"))
          ? LogLevel.INFO
          : Level.FINEST;

  /**
   * Used both as the wait for closing a session and as the wait for the executor to terminate. It
   * is volatile because worker jobs read it.
   */
  @TestOnly
  static volatile int SHUTDOWN_TIMEOUT_SECONDS = 5;

  private static final long AUTO_SHUTDOWN_AFTER_IDLE_MINUTES = 30;

  /**
   * The singleton, created by get and cleared by shutdown, both of which expect the EDT; the field
   * has no other synchronization.
   */
  private static LanguageTool instance;

  @Nonnull
  private final String jarPath;

  @Nonnull
  private final String jarVersion;

  @Nonnull
  private final Lock exclusiveLock;

  @Nonnull
  private final ExecutorService executorService;

  /**
   * The current session, which is null until opening finishes and again after an auto shutdown or
   * shutdown. It is written on the worker and read from the EDT and the keep-alive timer, hence
   * volatile.
   */
  private volatile LanguageToolSession session;

  /**
   * Set on the EDT when the open job is queued and cleared by that job, so repeated checks don't
   * queue a second open while one is pending.
   */
  private volatile boolean sessionInitRunning;

  private volatile CancelableTask keepAlive;

  private volatile boolean keepAliveInitRunning;

  /**
   * Set by any failing job. From then on every job with skipOnError is dropped, checks included.
   */
  private volatile boolean error;

  private volatile boolean shutdown;

  /**
   * Numbers the checks for log messages only, and is touched only from checkText.
   */
  private long checkCount;

  private LanguageTool(@Nonnull String jarPath, @Nonnull String jarVersion) {
    this.jarPath = jarPath;
    this.jarVersion = jarVersion;
    this.exclusiveLock = new ReentrantLock();
    // A single worker thread, so jobs run in submission order; exclusiveLock also serializes them.
    this.executorService =
        Executors.newSingleThreadExecutor(new DefaultThreadFactory("LanguageTool", true));
  }

  private void initIfNecessary() {
    if (shutdown) {
      return;
    }

    // These init jobs are queued before the checks that checkText submits next. On the single
    // worker, the session therefore exists, if opening succeeded, by the time those checks run.
    if (session == null && !sessionInitRunning) {
      sessionInitRunning = true;
      runAsync("Open session", new Throwing() {
        @Override
        public void run() throws Exception {
          try {
            LanguageTool.this.session =
                LanguageToolSession.create(LanguageTool.this.jarPath, LanguageTool.this.jarVersion);
          }
          finally {
            sessionInitRunning = false;
          }
        }
      });
    }

    if (keepAlive == null && !keepAliveInitRunning) {
      keepAliveInitRunning = true;
      runAsync("Start keep alive", new Throwing() {
        @Override
        public void run() throws Exception {
          try {
            initKeepAlive();
          }
          finally {
            keepAliveInitRunning = false;
          }
        }
      });
    }

  }

  private void initKeepAlive() {
    logDebug("Init keep alive");
    // The timer thread only decides what to do. The close or ping itself is queued on the worker,
    // which re-reads the session and skips the job if the session changed meanwhile.
    keepAlive = PeriodicTaskExecutor.global().repeatWithPause(20000L, new Task() {
      @Override
      public void run() throws Exception {
        if (shutdown) {
          logDebug("Skip keep alive because shutdown");
          return;
        }

        final LanguageToolSession currentSession = session;
        if (currentSession == null) {
          logDebug("Skip keep alive because no session");
          return;
        }
        // A session with no check for 30 minutes is closed. Otherwise, a session with no response
        // for 20 seconds is pinged. Both conditions are tested again on the worker, because time
        // passes before the job runs.
        if (currentSession.isLastCheckTimeout(
            AUTO_SHUTDOWN_AFTER_IDLE_MINUTES,
            TimeUnit.MINUTES)) {

          runAsync("Auto shutdown", new Throwing() {
            @Override
            public void run() throws Exception {
              final LanguageToolSession session = LanguageTool.this.session;
              if (currentSession != session) {
                logDebug("Skip auto shutdown because session changed");
                return;
              }
              if (session.isLastCheckTimeout(
                  AUTO_SHUTDOWN_AFTER_IDLE_MINUTES,
                  TimeUnit.MINUTES)) {

                // The field is cleared before closing, so later Check jobs find no session and
                // report empty results, and the next checkText opens a new session.
                LanguageTool.this.session = null;
                logDebug("Auto shutdown session #" + session.getSessionNr());

                session.close("Auto Shutdown", SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
              }
              else {
                logDebug("Skip auto shutdown session #" + session.getSessionNr() + " because check not timed out");
              }
            }
          });
        }
        else if (currentSession.isLastResponseTimeout(20, TimeUnit.SECONDS)) {
          runAsync("Ping", new Throwing() {
            @Override
            public void run() throws Exception {
              final LanguageToolSession session = LanguageTool.this.session;
              if (currentSession != session) {
                logDebug("Skip ping because session changed");
                return;
              }
              if (session.isLastResponseTimeout(20, TimeUnit.SECONDS)) {
                logDebug("Ping session #" + session.getSessionNr());
                session.ping();
              }
              else {
                logDebug("Skip ping session #" + session.getSessionNr() + " because response not timed out");
              }
            }
          });
        }
      }
    });
  }

  /** Must be called by EDT */
  void checkText(@Nonnull String language, @Nonnull final ProofReaderEvent event) {
    checkEDT();
    initIfNecessary();
    // Post-increment, so the first check is #0.
    final long checkNr = checkCount++;
    final List<ProofReaderElement> elements = event.getElements();
    logDebug("Begin check #" + checkNr + " for " + elements.size() + " elements");
    for (int i = 0; i < elements.size(); i++) {
      final ProofReaderElement element = elements.get(i);
      final int elementNr = i + 1;
      // One job per element, so each element's result is delivered separately as soon as it
      // completes.
      runAsync("Check #" + checkNr + " element #" + elementNr, new Check(language, event, element, checkNr, elementNr));
      logDebug("Scheduled check #" + checkNr + " element #" + elementNr);
    }
  }

  private void runAsync(@Nonnull String name, @Nonnull Throwing throwing) {
    runAsync(name, true, true, throwing);
  }

  private void runAsync(@Nonnull final String name, final boolean skipOnError, final boolean skipOnShutdown,
      @Nonnull final Throwing throwing) {
    logDebug("Schedule '" + name + "'");
    executorService.submit(new Runnable() {
      @Override
      public void run() {
        exclusiveLock.lock();
        try {
          // The flags are read inside the lock, so a job queued before shutdown is still dropped
          // if shutdown began in the meantime.
          if (skipOnError && error) {
            logDebug("Skip '" + name + "' because error");
            return;
          }
          if (skipOnShutdown && shutdown) {
            logDebug("Skip '" + name + "' because shutdown");
            return;
          }
          throwing.run();
        } catch (Throwable e) {
          LOG.log(Level.SEVERE, "Unexpected error while async operation.", e);
          error = true;
        } finally {
          exclusiveLock.unlock();
        }
      }
    });
  }

  private boolean shutdownImpl() throws InterruptedException {
    logDebug("Begin shutdown");
    // A second call returns true without waiting again.
    if (shutdown) {
      logDebug("Skip shutdown because already shutdown");
      return true;
    }
    shutdown = true;

    final CancelableTask localKeepAlive = keepAlive;
    if (localKeepAlive != null) {
      localKeepAlive.cancelTask();
    }

    final LanguageToolSession session = this.session;
    if (session != null) {
      // Queued with both skip flags off: shutdown is already true, and an earlier error must not
      // keep the session open. The job re-reads the field because an auto shutdown may already
      // have cleared it.
      runAsync("Schedule close session #" + session.getSessionNr(), false, false, new Throwing() {
        @Override
        public void run() throws Exception {
          final LanguageToolSession session = LanguageTool.this.session;
          LanguageTool.this.session = null;
          if (session != null) {
            session.close("Shutdown", SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
          }
        }
      });
    }

    // No new jobs are accepted after this, and queued jobs that skip on shutdown are dropped when
    // they run. The method returns false if the worker is still busy after
    // SHUTDOWN_TIMEOUT_SECONDS.
    executorService.shutdown();
    if (executorService.awaitTermination(SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
      LOG.info("ExecutorService termination was graceful.");
      return true;
    }
    else {
      LOG.warning(String.format(
	      "Could not terminate ExecutorService within %s seconds.", SHUTDOWN_TIMEOUT_SECONDS));
      return false;
    }
  }

  @Nonnull
  static LanguageTool get(@Nonnull String jarPath, @Nonnull String jarVersion) {
    checkEDT();
    if (instance == null) {
      instance = new LanguageTool(jarPath, jarVersion);
    }
    return instance;
  }

  public static boolean shutdown() {
    checkEDT();
    if (instance == null) {
      return true;
    }
    try {
      return instance.shutdownImpl();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw ExceptionUtil.toUnchecked(e);
    } finally {
      // The instance is dropped even when the wait was interrupted, so the next get creates a new
      // instance with a fresh executor.
      instance = null;
    }
  }

  private static void logDebug(@Nonnull String message) {
    LOG.log(DEBUG_LEVEL, message);
  }

  private static void checkEDT() {
    // Only logs the misuse; the call still goes ahead.
    if (!EventQueue.isDispatchThread()) {
      LOG.severe("Call this method only from EDT");
    }
  }

  private class Check implements Throwing {

    @Nonnull
    private final String language;

    @Nonnull
    private final ProofReaderEvent event;

    @Nonnull
    private final ProofReaderElement element;

    private final long checkNr;

    private final int elementNr;

    private Check(@Nonnull String language, @Nonnull ProofReaderEvent event, @Nonnull ProofReaderElement element,
        long checkNr, int elementNr) {
      this.language = language;
      this.event = event;
      this.element = element;
      this.checkNr = checkNr;
      this.elementNr = elementNr;
    }

    @Override
    public void run() throws Exception {
      final LanguageToolSession session = LanguageTool.this.session;
      if (session == null) {
        logDebug("Skip check #" + checkNr + " element #" + elementNr);
        // Without a session the element is still reported, with an empty error list, so the pane
        // gets a result for it.
        checked(Collections.<SpellWord> emptyList());
        return;
      }
      logDebug("Send check #" + checkNr + " element #" + elementNr
	       + " session #" + session.getSessionNr());
      final List<SpellWord> errors = session.sendCheck(language, element.getText());
      logDebug("Received check #" + checkNr + " element #" + elementNr
	       + " session #" + session.getSessionNr() + " errors: " + errors.size());
      checked(errors);
    }

    private void checked(@Nonnull final List<SpellWord> errors) {
      // Results are handed back on the EDT as a one-element list per element.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          event.checked(Collections.singletonList(new ProofReaderResult(element, errors)));
        }
      });
    }

  }

}
