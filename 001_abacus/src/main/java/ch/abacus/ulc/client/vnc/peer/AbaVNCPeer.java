/*
 * Installs, when the class is first loaded, a JVM-wide default uncaught-exception handler and a
 * handler on the shared Logging logger. Both pass throwables to showException, which defers to the
 * Swing event thread. There, doShowException writes the stack trace into a string, copies it to
 * the system clipboard and shows it in an error dialog. Concrete peers supply messaging, logging
 * and disconnect, and each holds the controller given at construction, to which configuration
 * errors are forwarded.
 */
package ch.abacus.ulc.client.vnc.peer;

import ch.abacus.ulc.client.vnc.AbaVNCController;
import ch.abacus.ulc.client.vnc.shared.Logging;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Base class of a peer. Each peer has an associated AbaVNCController.
 */
public abstract class AbaVNCPeer {
    /**
     * Set once by the constructor; setConfigurationError dereferences it, so a peer built with
     * null throws NullPointerException there.
     */
    private AbaVNCController controller;

    /**
     * Static, so one instance is shared by every peer. Its flush and close do nothing, so
     * disconnectHandler leaves it attached to the logger.
     */
    static final Handler handler = new Handler() {
        public void publish(LogRecord record) {
            // Only SEVERE and above pass; WARNING (900) is below SEVERE (1000) and is dropped, as
            // is any record that carries no throwable.
            if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
                if (record.getThrown() != null)
                    showException(record.getThrown());
            }
        }

        public void flush() {
        }

        public void close() throws SecurityException {
        }
    };

    static {
        // Replaces the default handler for every thread in the JVM, not just threads a peer
        // creates.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread _t, final Throwable _e) {
                /*
                 * Exceptions marked as unreported are not shown.
                 */
                if (_e instanceof UnreportedException)
                    return;
                _e.printStackTrace();
                AbaVNCPeer.showException(_e);
            }
        });
        // Done in the static block, so the handler is added once however many peers are created.
        Logging.LOG.addHandler(handler);
    }

    public AbaVNCPeer(AbaVNCController uiavAbaVNCController) {
        this.controller = uiavAbaVNCController;
    }

    private static void showException(final Throwable _e) {
        // The uncaught-exception handler runs on the failing thread, so building the dialog is
        // deferred to the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { AbaVNCPeer.doShowException(_e); }
        });
    }

    public abstract void showMessage(String message);
    public abstract void logInfoMessage(String message);
    public abstract void logWarningMessage(String message);
    public abstract void logSevereMessage(String message);

    private static void doShowException(Throwable _e) {
        final StringBuilder sb = new StringBuilder();
        // printStackTrace writes the whole trace, causes included, through this writer into sb.
        _e.printStackTrace(new PrintWriter(new Writer() {
            @Override
            public void write(char[] cbuf, int off, int len)
                    throws IOException {
                sb.append(cbuf, off, len);
            }

            @Override
            public void flush() throws IOException {
            }

            @Override
            public void close() throws IOException {
            }
        }));
        String msg = sb.toString();

        /*
         * Copy the stack trace to the clipboard.
         */
        try {
            // A failure here, for example when no system clipboard is reachable, is printed and
            // swallowed so the dialog is still shown.
            Toolkit.getDefaultToolkit().getSystemClipboard().
                    setContents(new StringSelection(msg), null);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // A null parent centres the modal dialog on the screen.
        JOptionPane.showMessageDialog(null,
                                      "(This message has been copied to the clipboard.)\n\n" + msg,
                                      "Abacus VNC Internal Error",
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Disconnect the peer normally
     */
    public abstract void disconnect();

    /**
     * Use hashCode() to be able to distinguish between multiple instances of
     * AbaVNCPeer.
     */
    @Override
    public String toString() {
        return "name " + hashCode();
    }

    /**
     * Obtain the controller to the AbaVNCPeer
     *
     * @return the controller
     */
    public AbaVNCController getController() {
        return controller;
    }

    /**
     * Flushes and closes the log handler
     */
    public void disconnectHandler() {
        handler.flush();
        handler.close();
    }

    public void uploadFile(String filename) {
    }

    /**
     * Forwards the code unchanged to the controller given at construction.
     */
    public void setConfigurationError(int err) {
        this.controller.setConfigurationError(err);
    }
}
