/*
 * Starts the scripted StandInServer on a free port and connects a UISession to it through a
 * ServletConnector, then starts the session on the event thread. The tests wait through waitFor
 * and waitForLog, which poll on the event thread, and use onEdt and find to reach Swing state.
 * close stops the application, then the server, then disposes every window.
 */
package ch.abacus.ulc.client.dc2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.launcher.DefaultSessionStateListener;
import com.ulcjava.container.servlet.client.ServletConnector;

import standin.server.Scenario;
import standin.server.StandInServer;

/**
 * Test support for the designer tests: the server stand-in with a scenario in this VM and a client
 * session started against it as the launcher does; closing it stops the application (sending the dirty data), the stand-in and the windows.
 */
public final class StandInRun implements AutoCloseable {
    public final StandInServer server;
    public final UISession session;

    public StandInRun(String scenario) throws Exception {
        server = new StandInServer(Scenario.parse(scenario), null).start(0);
        ServletConnector connector = new ServletConnector(null, new URL("http://127.0.0.1:" + server.getPort() + "/abacus/ulc"), 0, null, null, null);
        // Keeps the VM alive when the session stops, so close and later tests can still run.
        UISession.setExitOnLastSessionStop(false);
        session = new UISession(connector, new Properties());
        session.addSessionStateListener(new DefaultSessionStateListener());
        // The session is started on the event thread, and the constructor returns only after start
        // has returned.
        SwingUtilities.invokeAndWait(session::start);
    }

    /** Waits up to 10 s until the condition, checked on the event dispatch thread, holds. */
    public static void waitFor(BooleanSupplier condition, String failure) throws Exception {
        // Checks the condition on the event thread every 50 ms and fails after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            Thread.sleep(50);
        }
    }

    public void waitForLog(String part) throws Exception {
        waitFor(() -> log().contains(part), "the stand-in's log lacks " + part + ":\n" + log());
    }

    public String log() {
        return String.join("\n", server.getLog());
    }

    @SuppressWarnings("unchecked")
    public static <T> T onEdt(Callable<T> call) throws Exception {
        // The arrays carry the result and any exception out of the Runnable; the exception is
        // rethrown on the calling thread.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return (T) result[0];
    }

    /** The showing components of the type in all windows (call on the event dispatch thread). */
    public static <T> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            collect(w, type, found);
        }
        return found;
    }

    /**
     * Walks the whole component tree but keeps only instances that are showing, so hidden and
     * disposed components are skipped.
     */
    private static <T> void collect(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c) && c.isShowing()) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    @Override
    public void close() throws Exception {
        // finally stops the server and disposes the windows even when stopping the application
        // fails.
        try {
            session.sendStopApplicationAndWait();
        } finally {
            server.stop();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
