/*
 * Static helpers that drive the ABA-Movie communicator during script replay: they assert
 * strong-referenced instance counts, read system properties, test whether a mandant is enabled and
 * wait for server-side spooler jobs. Each query runs as two commands against the communicator
 * proxy. A retrieve call asks it to fetch the value, and a second command then reads the fetched
 * value back, with the replay session error checked after each step. Slow operations show an
 * undecorated hint dialog that is built and disposed through invokeAndWait, so those helpers
 * refuse to run on the event dispatch thread.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.ulc.client.UIAAbaMovieCommunicator;
import ch.abacus.ulc.client.uitest.function.replay.impl.AbaOperatorUtil;
import ch.abacus.ulc.client.uitest.function.replay.impl.CommandBool;
import ch.abacus.ulc.client.uitest.function.replay.impl.ReplayUtil;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * localized known functions of abaMovieCommunicator
 */
final class CommunicatorFunctionsImpl {
  private static final Logger LOG = Logger.getLogger(CommunicatorFunctionsImpl.class.getName());

  private CommunicatorFunctionsImpl() {
    // do nothing
  }

  /**
   * assert count of instances of given class
   * 
   * @param className
   * @param count
   */
  static void assertStrongReferencedInstanceCount(final String className, final int count) {

    // display hint
    final JDialog dlg = showHint("Assert Strong Referenced Instance Count...", "Class: <b>" + className + "</b>, " + "Count: <b>" + count + "</b>");

    // The assertion itself runs on the communicator proxy inside a test-framework command.
    TestContext.getInstance().runVoidCommand(new TestCommand() {
      @Override
      protected void proceed() throws Throwable {
        final UIAAbaMovieCommunicator proxy = (UIAAbaMovieCommunicator) UIAAbaMovieCommunicator.getCurrentInstance().getB();
        proxy.assertStrongReferencedInstanceCount(className, count);
      }
    });

    // close hint
    closeHint(dlg);
    // The session error is checked only after the hint is closed, so the dialog is already gone
    // when a replay failure is thrown.
    ScriptReplayingState.checkError();
  }

  static String getSystemProperty(final String key) {
    // The first command only asks the communicator to fetch the property. The value is read by the
    // second command, once no session error has been signalled.
    TestContext.getInstance().runVoidCommand(new TestCommand() {
      @Override
      protected void proceed() throws Throwable {
        final UIAAbaMovieCommunicator proxy = (UIAAbaMovieCommunicator) UIAAbaMovieCommunicator.getCurrentInstance().getB();
        proxy.retrieveSystemProperty(key);
      }
    });

    ScriptReplayingState.checkError();

    // runObjectCommand returns whatever proceed passed to setResult, here the fetched property
    // value.
    String ret = (String) TestContext.getInstance().runObjectCommand(new TestCommand() {
      @Override
      protected void proceed() throws Throwable {
        final UIAAbaMovieCommunicator proxy = (UIAAbaMovieCommunicator) UIAAbaMovieCommunicator.getCurrentInstance().getB();
        setResult(proxy.getSystemProperty(key));
      }
    });

    ScriptReplayingState.checkError();
    return ret;
  }

  /**
   * Returns {@code true} if the given mandant is enabled for login.
   *
   * @param mandant the number of the mandant that should be checked
   */
  static boolean isMandantEnabled(final int mandant) {
    // This uses the same retrieve-then-read pattern as getSystemProperty, with the boolean read
    // back through runBooleanCommand.
    TestContext.getInstance().runVoidCommand(new TestCommand() {
      @Override
      protected void proceed() throws Throwable {
        final UIAAbaMovieCommunicator proxy = (UIAAbaMovieCommunicator) UIAAbaMovieCommunicator.getCurrentInstance().getB();
        proxy.retrieveMandantEnabled(mandant);
      }
    });

    ScriptReplayingState.checkError();

    boolean ret = TestContext.getInstance().runBooleanCommand(new TestCommand() {
      @Override
      protected void proceed() throws Throwable {
        final UIAAbaMovieCommunicator proxy = (UIAAbaMovieCommunicator) UIAAbaMovieCommunicator.getCurrentInstance().getB();
        setResult(proxy.isMandantEnabled(mandant));
      }
    });

    ScriptReplayingState.checkError();
    return ret;
  }

  /**
   * await the finishing of spooler jobs after these jobs were initiated at server side
   */
  static void awaitSpoolerJobs() {
    awaitSpoolerJobs(30, TimeUnit.MINUTES);
  }

  /**
   * await the finishing of spooler jobs in server side of the running ABA-Movie
   * 
   * @param _timeout
   * @param _unit
   */
  private static void awaitSpoolerJobs(final long _timeout, @Nonnull final TimeUnit _unit) {
    // ReplayUtil.waitForAsync(null) is evaluated here before the hint appears, and its result is
    // only logged.
    LOG.info("awaitSpoolerJobs with element " + ReplayUtil.waitForAsync(null));

    final JDialog _hint = showHint("Await Server-side Spooler Jobs...", null);

    // A fixed 5-second pause comes before the first poll. It does not count against the timeout,
    // because the start time is taken after it.
    ThreadUtil.sleepSafe(TimeUnit.SECONDS.toMillis(5));

    // With the default of 30 minutes, this is 1,800,000,000,000 ns, compared against elapsed
    // System.nanoTime.
    final long timeoutNs = _unit.toNanos(_timeout);
    final long startTimeNs = System.nanoTime();

    int count = 0;
    boolean timedOut = false;

    // The loop polls every 3 seconds while a job is reported. The timeout is tested only while a
    // job is still pending, so a queue that empties on a late poll ends normally.
    while (hasSpoolerJob()) {
      count++;
      LOG.info("Waiting for spooler job(s), try #" + count);

      final long durationNs = System.nanoTime() - startTimeNs;
      if (durationNs > timeoutNs) {
        timedOut = true;
        break;
      }

      ThreadUtil.sleepSafe(TimeUnit.SECONDS.toMillis(3));
    }

    closeHint(_hint);

    if (timedOut) {
      // The value and the unit are joined with no space, for example "time out after 30MINUTES".
      throw new ScriptReplayException("awaitSpoolerJobs time out after " + _timeout + _unit);
    }
  }

  private static boolean hasSpoolerJob() {
    // This is the same two-step pattern through AbaOperatorUtil: request the retrieval, check for
    // errors, then read the flag.
    AbaOperatorUtil.commandVoid(new Runnable() {
      @Override
      public void run() {
        final UIAAbaMovieCommunicator proxy = (UIAAbaMovieCommunicator) UIAAbaMovieCommunicator.getCurrentInstance().getB();
        proxy.retrieveHasSpoolerJob();
      }
    });
    ScriptReplayingState.checkError();

    final boolean ret = AbaOperatorUtil.commandBoolean(new CommandBool() {
      @Override
      public boolean execute() {
        final UIAAbaMovieCommunicator proxy = (UIAAbaMovieCommunicator) UIAAbaMovieCommunicator.getCurrentInstance().getB();
        return proxy.hasSpoolerJob();
      }
    });
    ScriptReplayingState.checkError();
    return ret;
  }

  private static JDialog showHint(@Nonnull final String _Title, @Nullable final String _Message) {
    // invokeAndWait cannot be called from the EDT itself, so calls from there are rejected up
    // front.
    if (EventQueue.isDispatchThread()) {
      throw new IllegalStateException("Do not call this method in EDT");
    }

    // This carries the dialog created on the EDT back to the calling thread.
    final AtomicReference<JDialog> ref = New.atomicReference();
    try {
      EventQueue.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // The title becomes an h1, and the message follows a line break only when it is
          // non-empty. A null message therefore gives "<html><h1>title</h1></html>".
          final StringBuilder sb = new StringBuilder("<html>");
          sb.append("<h1>").append(_Title).append("</h1>");
          if (!StringUtil.isEmpty(_Message)) {
            sb.append("<br>").append(_Message);
          }
          sb.append("</html>");

          final JLabel lbl = new JLabel(sb.toString(), SwingConstants.CENTER);
          lbl.setBorder(BorderFactory.createEmptyBorder(40, 80, 40, 80));

          final JDialog dlg = new JDialog((JFrame) null, _Message);
          dlg.getContentPane().add(lbl);
          dlg.setSize(500, 200);
          dlg.setLocationRelativeTo(null);
          dlg.setUndecorated(true);
          // pack() resizes the dialog to the label's preferred size, overriding the 500 by 200 set
          // above.
          dlg.pack();
          dlg.setVisible(true);
          ref.set(dlg);
        }
      });
    } catch (InterruptedException | InvocationTargetException e) {
      // An interruption, or an exception thrown inside the runnable, is rethrown unchecked.
      throw ExceptionUtil.toUnchecked(e);
    }

    return ref.get();
  }

  private static void closeHint(@Nonnull final JDialog _Dialog) {
    if (EventQueue.isDispatchThread()) {
      throw new IllegalStateException("Do not call this method in EDT");
    }

    try {
      EventQueue.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          _Dialog.dispose();
        }
      });
    } catch (InterruptedException | InvocationTargetException e) {
      throw ExceptionUtil.toUnchecked(e);
    }
  }
}
