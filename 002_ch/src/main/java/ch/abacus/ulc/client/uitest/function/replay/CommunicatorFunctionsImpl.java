/*
 * Static helpers that let a replayed UI-test script query and assert state through the current
 * UIAAbaMovieCommunicator: system properties, whether a mandant is enabled, the RBranch flag,
 * strong-referenced instance counts and pending server-side spooler jobs. Every value query runs a
 * void retrieve command, then a second command that reads the value, with
 * ScriptReplayingState.checkError() after each. Slow steps show an undecorated Swing hint dialog
 * that is built and disposed on the event dispatch thread through invokeAndWait, so callers must
 * run off the EDT. awaitSpoolerJobs polls until no spooler job remains or its limit passes, and
 * throws ScriptReplayException on timeout.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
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

final class CommunicatorFunctionsImpl {
    
    private static final Logger LOG = Logger.getLogger(CommunicatorFunctionsImpl.class.getName());
    
    /**
     * Not instantiable; every member is static.
     */
    private CommunicatorFunctionsImpl() {
        super();
    }
    
    /**
     * Fails fast on macOS with ScriptReplayException before any hint opens; elsewhere the
     * assertion runs inside a test command while the hint stays visible.
     */
    static void assertStrongReferencedInstanceCount(final String className, final int count) {
        if (OSUtil.isMac()) {
            throw new ScriptReplayException("assertStrongReferencedInstanceCount is not supported on macOS");
        }
        // className and count appear in bold because showHint places the message inside an HTML
        // label.
        final JDialog dlg = showHint("Assert Strong Referenced Instance Count...",
                "Class: <b>" + className + "</b>, Count: <b>" + count + "</b>");
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            
            @Override
            protected void proceed() throws Throwable {
                UIAAbaMovieCommunicator.getCurrentInstance().getB().assertStrongReferencedInstanceCount(className, count);
            }
        });
        closeHint(dlg);
        ScriptReplayingState.checkError();
    }
    
    /**
     * Two commands: retrieveSystemProperty runs first, then getSystemProperty(key) is read and
     * cast to String; checkError runs after each, so the read only happens after the retrieve step
     * has been checked.
     */
    static String getSystemProperty(final String key) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            
            @Override
            protected void proceed() throws Throwable {
                UIAAbaMovieCommunicator.getCurrentInstance().getB().retrieveSystemProperty(key);
            }
        });
        ScriptReplayingState.checkError();
        final String ret = (String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            
            @Override
            protected void proceed() throws Throwable {
                setResult(UIAAbaMovieCommunicator.getCurrentInstance().getB().getSystemProperty(key));
            }
        });
        ScriptReplayingState.checkError();
        return ret;
    }
    
    /**
     * Same retrieve-then-read sequence as getSystemProperty, but the read goes through
     * runBooleanCommand, so no cast is needed.
     */
    static boolean isMandantEnabled(final int mandant) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            
            @Override
            protected void proceed() throws Throwable {
                UIAAbaMovieCommunicator.getCurrentInstance().getB().retrieveMandantEnabled(mandant);
            }
        });
        ScriptReplayingState.checkError();
        final boolean ret = TestContext.getInstance().runBooleanCommand(new TestCommand() {
            
            @Override
            protected void proceed() throws Throwable {
                setResult(UIAAbaMovieCommunicator.getCurrentInstance().getB().isMandantEnabled(mandant));
            }
        });
        ScriptReplayingState.checkError();
        return ret;
    }
    
    /**
     * Same sequence; the read goes through runObjectCommand and its result is cast to Boolean and
     * unboxed.
     */
    static boolean isRBranch() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            
            @Override
            protected void proceed() throws Throwable {
                UIAAbaMovieCommunicator.getCurrentInstance().getB().retrieveRBranch();
            }
        });
        ScriptReplayingState.checkError();
        final boolean ret = (Boolean) TestContext.getInstance().runObjectCommand(new TestCommand() {
            
            @Override
            protected void proceed() throws Throwable {
                setResult(UIAAbaMovieCommunicator.getCurrentInstance().getB().isRBranch());
            }
        });
        ScriptReplayingState.checkError();
        return ret;
    }
    
    static void awaitSpoolerJobs() {
        awaitSpoolerJobs(30, TimeUnit.MINUTES);
    }
    
    /**
     * Logs the result of ReplayUtil.waitForAsync(null), shows a hint, sleeps a fixed 5 s, then
     * polls every 3 s. The clock starts after that sleep, so the 5 s does not count toward the
     * limit, and the limit is checked only after a poll still reports a job.
     */
    private static void awaitSpoolerJobs(final long timeout, @Nonnull final TimeUnit unit) {
        LOG.info("awaitSpoolerJobs with element " + ReplayUtil.waitForAsync(null));
        final JDialog hint = showHint("Await Server-side Spooler Jobs...", null);
        boolean timedOut = false;
        ThreadUtil.sleepSafe(5000L);
        final long timeoutNs = unit.toNanos(timeout);
        final long startTimeNs = System.nanoTime();
        // If the first poll finds no job, the body never runs and nothing is logged. With the
        // 30-minute default, a job still seen at 1,800,000,000,001 ns elapsed breaks the loop and
        // leads to the exception.
        for (int count = 1; hasSpoolerJob(); count++) {
            LOG.info("Waiting for spooler job(s), try #" + count);
            final long durationNs = System.nanoTime() - startTimeNs;
            if (durationNs > timeoutNs) {
                timedOut = true;
                break;
            }
            ThreadUtil.sleepSafe(3000L);
        }
        // The hint is disposed on both exits, whether no job remains or the limit has passed,
        // before any exception is thrown.
        closeHint(hint);
        if (timedOut) {
            throw new ScriptReplayException("awaitSpoolerJobs time out after " + timeout + unit);
        }
    }
    
    /**
     * Same retrieve-then-read sequence as the public queries, but routed through
     * AbaOperatorUtil.commandVoid and commandBoolean with a Runnable and a CommandBool.
     */
    private static boolean hasSpoolerJob() {
        AbaOperatorUtil.commandVoid(new Runnable() {
            
            @Override
            public void run() {
                UIAAbaMovieCommunicator.getCurrentInstance().getB().retrieveHasSpoolerJob();
            }
        });
        ScriptReplayingState.checkError();
        final boolean ret = AbaOperatorUtil.commandBoolean(new CommandBool() {
            
            @Override
            public boolean execute() {
                return UIAAbaMovieCommunicator.getCurrentInstance().getB().hasSpoolerJob();
            }
        });
        ScriptReplayingState.checkError();
        return ret;
    }
    
    /**
     * EventQueue.invokeAndWait throws an Error when called on the EDT, so the guard rejects that
     * case up front with IllegalStateException. The message and its <br> are added only when
     * StringUtil.isEmpty rejects the message.
     */
    private static JDialog showHint(@Nonnull final String _Title, @Nullable final String _Message) {
        if (EventQueue.isDispatchThread()) {
            throw new IllegalStateException("Do not call this method in EDT");
        }
        // Carries the dialog created on the EDT back to the caller; invokeAndWait returns only
        // after run completes, so get() sees the stored value.
        final AtomicReference<JDialog> ref = New.atomicReference();
        try {
            EventQueue.invokeAndWait(new Runnable() {
                
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder("<html>");
                    sb.append("<h1>").append(_Title).append("</h1>");
                    if (!StringUtil.isEmpty(_Message)) {
                        sb.append("<br>").append(_Message);
                    }
                    sb.append("</html>");
                    JLabel lbl = new JLabel(sb.toString(), SwingConstants.CENTER);
                    lbl.setBorder(BorderFactory.createEmptyBorder(40, 80, 40, 80));
                    // The JFrame cast selects the owner-frame constructor for the null owner; the
                    // second argument, the message, becomes the window title.
                    final JDialog dlg = new JDialog((JFrame) null, _Message);
                    dlg.getContentPane().add(lbl);
                    dlg.setSize(500, 200);
                    dlg.setLocationRelativeTo(null);
                    // setUndecorated must come before pack and setVisible, because they make the
                    // dialog displayable, and on a displayable dialog it throws
                    // IllegalComponentStateException.
                    dlg.setUndecorated(true);
                    dlg.pack();
                    dlg.setVisible(true);
                    ref.set(dlg);
                }
            });
        } catch (final InterruptedException | InvocationTargetException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
        return ref.get();
    }
    
    /**
     * Disposes the non-null dialog on the EDT and blocks until that is done, with the same EDT
     * guard as showHint.
     */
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
        } catch (final InterruptedException | InvocationTargetException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }
    
}
