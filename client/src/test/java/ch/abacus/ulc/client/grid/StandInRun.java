/*
 * Starts StandInServer on a scenario in this VM, then the real client start,
 * AbacusJnlpLauncher.main, pointed at that server; the constructor waits for the client session
 * that appears. Tests then use find to reach shown components, edt to touch them on the event
 * dispatch thread, and awaitLog to wait for protocol lines in the server log. close stops the
 * application, disposes every window and stops the server, so the next run starts with none.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.AbacusJnlpLauncher;
import com.ulcjava.base.client.UISession;
import standin.server.Scenario;
import standin.server.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Test helper: the server stand-in started in this VM with a scenario and a client session started against
 * it through the program's start (AbacusJnlpLauncher.main).
 */
public final class StandInRun implements AutoCloseable {
    public final StandInServer server;
    public final UISession session;

    private StandInRun(String scenario) throws Exception {
        server = new StandInServer(Scenario.parse(scenario), null).start(0);
        UISession.setExitOnLastSessionStop(false);
        // The session list is copied before main, so the session main creates can be told apart
        // from those already active.
        List<UISession> before = new ArrayList<>(UISession.getActiveSessions());
        AbacusJnlpLauncher.main(new String[] {"base-url=http://127.0.0.1:" + server.getPort(), "servlet-path=ulc",
                "AbaOwnVM=true", "client.fontPreLoader=false"});
        // Set again after main, so the value in force afterwards is false whatever the launcher
        // set while it ran.
        UISession.setExitOnLastSessionStop(false);
        UISession started = null;
        // Polls every 50 ms for up to 10 s; any active session not in the copy counts as the new
        // one.
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (UISession s : UISession.getActiveSessions()) {
                started = before.contains(s) ? started : s;
            }
        }
        // fail throws, so session is never assigned null.
        if (started == null) {
            fail("no session started");
        }
        session = started;
    }

    public static StandInRun start(String scenario) throws Exception {
        return new StandInRun(scenario);
    }

    /** Waits (at most 10 s) for a log line that contains all the fragments and returns it. */
    public String awaitLog(String... fragments) throws Exception {
        // A line matches only if it contains every fragment, so with no fragments the first line
        // is returned; each round scans a fresh copy of the log after the session is idle.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            session.waitForIdle();
            for (String line : new ArrayList<>(server.getLog())) {
                boolean all = true;
                for (String f : fragments) {
                    all &= line.contains(f);
                }
                if (all) {
                    return line;
                }
            }
            Thread.sleep(50);
        }
        fail("no log line with " + String.join(" ", fragments) + " in " + server.getLog());
        // Unreachable because fail throws; the return only satisfies the compiler.
        return null;
    }

    /** The first component of that type in the shown windows (waits at most 10 s for it). */
    public <T> T find(Class<T> type) throws Exception {
        // The search runs on the event dispatch thread every 50 ms, and collect walks each showing
        // window depth first, parent before children, so the first match in that order is
        // returned.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<Component> found = edt(() -> {
                List<Component> result = new ArrayList<>();
                for (Window w : Window.getWindows()) {
                    if (w.isShowing()) {
                        collect(w, type, result);
                    }
                }
                return result;
            });
            if (!found.isEmpty()) {
                return type.cast(found.get(0));
            }
            Thread.sleep(50);
        }
        fail("no " + type.getName() + " shown");
        return null;
    }

    /**
     * c itself is tested first, then each child in component order, recursively.
     */
    private static void collect(Component c, Class<?> type, List<Component> result) {
        if (type.isInstance(c)) {
            result.add(c);
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                collect(k, type, result);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T edt(Callable<T> task) throws Exception {
        // The one-element arrays carry the result and a checked exception out of the lambda, which
        // can capture only effectively final variables; the exception is rethrown on the caller's
        // thread. invokeAndWait blocks until the task has run and must not be called from the
        // event dispatch thread itself.
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        return (T) result[0];
    }

    @Override
    public void close() throws Exception {
        try {
            session.sendStopApplicationAndWait();
        } finally {
            edt(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
                return null;
            });
            server.stop();
        }
    }
}
