package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;
import com.ulcjava.container.servlet.client.CookieRequestPropertyStore;
import com.ulcjava.container.servlet.client.ServletConnector;

import standin.server.Scenario;
import standin.server.StandInServer;

/** Test helper: the server stand-in with a scenario and a client session started as the launcher does. */
final class FormsSession implements AutoCloseable {
    final StandInServer server;
    final UISession session;

    FormsSession(String scenario) throws Exception {
        server = new StandInServer(Scenario.parse(scenario), null);
        server.start(0);
        UISession.setExitOnLastSessionStop(false);
        // Port 0 is passed to start, and the port actually bound is read back from getPort to
        // build the URL.
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/abacus/ulc");
        ServletConnector connector = new ServletConnector(new CookieRequestPropertyStore(url), url, 0, null, null,
                "ch.abacus.ulc.client.serialization.AbaClientCoderRegistryProvider");
        Properties p = new Properties();
        p.setProperty(AbacusDefaultSessionStateListener.HANDLER_PROP,
                AbacusDefaultSessionStateListener.HANDLER_VALUE_NODIALOG);
        session = new UIASession(connector, p);
        session.addSessionStateListener(new AbacusDefaultSessionStateListener());
        // The session starts on the event dispatch thread while this thread blocks; the awaited
        // log line then shows that the start request reached the server.
        SwingUtilities.invokeAndWait(session::start);
        awaitLog("startApplication");
        idle();
    }

    /**
     * Each round first drains the Swing event queue with an empty task, then waits for the session
     * to go idle. Repeating three times lets work queued by one round's replies finish in the next
     * round.
     */
    void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            edt(() -> null);
            session.waitForIdle();
        }
    }

    @SuppressWarnings("unchecked")
    <T> T proxy(int oid) {
        // The cast is unchecked, so a wrong type shows up only as a ClassCastException where the
        // caller assigns the result.
        return (T) session.getRegistry().find(oid);
    }

    Component basic(int oid) {
        return ((UIComponent) proxy(oid)).getBasicComponent();
    }

    @SuppressWarnings("unchecked")
    static <T> T edt(Callable<T> c) throws Exception {
        // One-element arrays carry the result and the exception out of the lambda, whose captured
        // locals must be effectively final.
        Object[] r = new Object[1];
        Exception[] x = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception e) {
                // RuntimeExceptions are caught here too and rethrown on the calling thread below,
                // instead of being wrapped by invokeAndWait.
                x[0] = e;
            }
        });
        if (x[0] != null) {
            throw x[0];
        }
        return (T) r[0];
    }

    /** The first component of the type under root (depth first). */
    static <T> T find(Component root, Class<T> type) {
        // The root is tested before its children, and the first match in depth-first order wins;
        // null when nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                T t = find(c, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Key typed events dispatched to the component, as the focus manager hands them on. */
    static void type(Component c, String text) throws Exception {
        edt(() -> {
            for (char ch : text.toCharArray()) {
                // Typed events must carry VK_UNDEFINED as key code. Dispatching straight to the
                // component skips focus handling, so the component need not hold focus.
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_UNDEFINED, ch));
            }
            return null;
        });
    }

    List<String> log() {
        // A copy, so callers can stream over it while the server keeps appending.
        return new ArrayList<>(server.getLog());
    }

    void awaitLog(String part) throws Exception {
        await(() -> log().stream().anyMatch(l -> l.contains(part)), "no log line with " + part);
    }

    void await(BooleanSupplier ok, String failure) throws Exception {
        // Polls every 50 ms for up to 8 seconds. A condition that is already true returns at once,
        // and on timeout the failure message carries the whole server log.
        long end = System.currentTimeMillis() + 8000;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail(failure + "; log:\n" + String.join("\n", log()));
            }
            Thread.sleep(50);
        }
    }

    @Override
    public void close() throws Exception {
        try {
            // A stop is sent only to a session that is still running.
            if (!session.isSessionStopped()) {
                session.sendStopApplicationAndWait();
            }
        } finally {
            // Runs even when stopping fails, so no window or server outlives the test.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
            server.stop();
        }
    }
}
