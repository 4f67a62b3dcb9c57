/*
 * Warms up the embedded browser engine once in the background. On the EDT, load() has the native
 * libraries loaded; a daemon thread then creates an engine, clears its data directory, opens and
 * closes one browser and disposes the engine. A shared static latch opens when that work ends or
 * the native loading fails. await() lets EDT code run a task only after that point, blocking the
 * EDT for at most 500 ms before handing the wait to a background thread.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.ThreadUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.movie.AbaMovieAwtUtil;
import ch.abacus.ulc.client.AbacusLauncher;

import com.teamdev.jxbrowser.browser.Browser;
import com.ulcjava.base.client.UIProxy;

import java.awt.EventQueue;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

@Reviewed("CR-ATK-183")
public final class UIABrowserPreLoader extends UIProxy {

  /**
   * Set by load(); while false, await() runs its task at once without touching the latch.
   */
  private static boolean USED;
  /**
   * Opened by the native-loading failure path or by the finally in asyncLoad; a second countDown
   * on an open latch has no effect.
   */
  private static final CountDownLatch LOADED = new CountDownLatch(1);

  public void load(@Nonnull Locale language, @Nonnull String dataDirectoryId) {
    AbaMovieAwtUtil.checkEdt();
    // Set before loading starts, so any later await() waits on the latch instead of running
    // immediately.
    USED = true;
    NativesLoader.load(new NativesLoader.IListener() {
      @Override
      public void failed(@Nonnull Throwable error) {
        LOADED.countDown();
        AbacusLauncher.showErrorDialog(UIABrowserPreLoader.this.getSession(), error);
      }

      @Override
      public void afterNativesReady() {
        UIABrowserPreLoader.this.afterNativesReady(language, dataDirectoryId);
      }
    });
  }

  private void afterNativesReady(@Nonnull Locale language, @Nonnull String dataDirectoryId) {
    Thread thread = new Thread(() -> asyncLoad(language, dataDirectoryId), "UIABrowserPreLoader");
    // Daemon, so the warm-up never keeps the JVM running.
    thread.setDaemon(true);
    thread.start();
  }

  private void asyncLoad(@Nonnull Locale language, @Nonnull String dataDirectoryId) {
    try {
      asyncLoadImpl(language, dataDirectoryId);
    } catch (Throwable e) {
      EventQueue.invokeLater(() -> AbacusLauncher.showErrorDialog(getSession(), e));
      return;
    } finally {
      // Runs on success and on failure, so tasks passed to await() are still released when warm-up
      // throws.
      LOADED.countDown();
    }
  }

  private void asyncLoadImpl(@Nonnull Locale language, @Nonnull String dataDirectoryId) {
    BasicBrowserEngine engine = new BasicBrowserEngine(dataDirectoryId, false, false, language);
    try {
      engine.deleteDataDirectoryContent();
      Browser browser = engine.getImpl().newBrowser();
      // Nested finally blocks close the browser even if cache clearing throws, and dispose the
      // engine in every case.
      try {
        engine.clearHttpCacheIfNecessaryAsync();
      } finally {
        disposeBrowser(browser);
      }
    } finally {
      disposeEngine(engine);
    }
  }

  private void disposeBrowser(@Nonnull Browser browser) {
    // Errors are reported rather than rethrown, so disposeEngine still runs afterwards.
    try {
      browser.close();
    } catch (Throwable e) {
      EventQueue.invokeLater(() -> AbacusLauncher.showErrorDialog(getSession(), e));
    }
  }

  private void disposeEngine(@Nonnull BasicBrowserEngine engine) {
    try {
      engine.dispose();
    } catch (Throwable e) {
      EventQueue.invokeLater(() -> AbacusLauncher.showErrorDialog(getSession(), e));
    }
  }

  static void await(@Nonnull Runnable runAfter) {
    AbaMovieAwtUtil.checkEdt();
    if (!USED) {
      runAfter.run();
      return;
    }
    // If the latch opens within 500 ms, the task runs here; if it opens after about 3 s, the
    // thread below runs it instead.
    long maxWaitInEdtMillis = 500L;
    try {
      boolean loaded = LOADED.await(maxWaitInEdtMillis, TimeUnit.MILLISECONDS);
      if (loaded) {
        runAfter.run();
        return;
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ThreadUtil.InterruptedRuntimeException(e);
    }
    // not loaded in time: keep waiting outside the EDT and run afterwards on the EDT
    new Thread(() -> {
      try {
        long startNs = System.nanoTime();
        LOADED.await();
        // Adds the 500 ms already spent on the EDT: 2.6 s here plus 0.5 s gives 3.1 s, which
        // rounds down to 3 > 2 and is logged.
        long durationNs = System.nanoTime() - startNs + TimeUnit.MILLISECONDS.toNanos(maxWaitInEdtMillis);
        if (TimeUnit.NANOSECONDS.toSeconds(durationNs) > 2) {
          getLogger().info("Await PreLoader took very long: " + TimeUnit.NANOSECONDS.toSeconds(durationNs) + " seconds");
        }
        // Hands the task back to the EDT, matching the thread used on the fast path.
        EventQueue.invokeLater(runAfter);
      } catch (Throwable error) {
        getLogger().log(Level.SEVERE, "Unexpected error", error);
      }
    }, "UIABrowserPreLoader-Await").start();
  }

  @Nonnull
  private static Logger getLogger() {
    return Logger.getLogger(UIABrowserPreLoader.class.getName());
  }

}
