package ch.abacus.ulc.client.uitest.function.capture;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.LaunchWithAbaSession;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SourceCodeEmitterToStringBuilder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SourceCodeWriter;

import com.ulcjava.base.client.UISession;

import standin.server.Scenario;
import standin.server.StandInServer;

class ScriptCapturingTest {

    static final String SCENARIO = "on startApplication\n"
            + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(300, 120), null]\n"
            + "  init setTitle \"Capture\"\n  init addChildComponent @12 \"Center\"\n"
            + "  init addChildComponent @13 \"South\"\n  init setSize 360 160\n  init setVisible true\n"
            + "create 12 ch.abacus.ulc.client.UIATextField\n"
            + "create 13 ch.abacus.ulc.client.UIAButton [\"Press me\"]\n";

    @Test
    void recordsAClickAndTypingAsStatements() throws Exception {
        System.setProperty("ch.abacus.functest.recording.on", "true");
        StandInServer server = new StandInServer(Scenario.parse(SCENARIO), null);
        server.start(0);
        UISession session = null;
        try {
            UISession.setExitOnLastSessionStop(false);
            AbaScriptCapturingProvider provider = new AbaScriptCapturingProvider();
            Body body = new Body();
            Launcher launcher = new Launcher();
            LaunchWithAbaSession.addTo(launcher);
            LaunchWithAbaServletClient.addTo(launcher, "http://127.0.0.1:" + server.getPort() + "/abacus");
            launcher.setParam(new LaunchWithAbaServletClient.ServletURLSuffix("ulc"));
            LaunchWithAbaScriptCapturing.addTo(launcher, provider, body, null, null);
            UISession s = launcher.newSession();
            session = s;
            SwingUtilities.invokeAndWait(s::start);
            JButton button = await(() -> find(JButton.class));
            JTextField field = await(() -> find(JTextField.class));
            // typed keys go to the focus owner: wait until the field is it
            for (int i = 0; i < 50 && !field.isFocusOwner(); i++) {
                SwingUtilities.invokeAndWait(field::requestFocus);
                Thread.sleep(100);
            }
            for (char ch : "abc".toCharArray()) {
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(field, KeyEvent.KEY_TYPED,
                        System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
            }
            for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED,
                    java.awt.event.MouseEvent.MOUSE_CLICKED }) {
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new java.awt.event.MouseEvent(button, id,
                        System.currentTimeMillis(), id == java.awt.event.MouseEvent.MOUSE_PRESSED
                                ? java.awt.event.InputEvent.BUTTON1_DOWN_MASK : 0, 5, 5, 1, false,
                        java.awt.event.MouseEvent.BUTTON1));
            }
            StringBuilder out = new StringBuilder();
            // the posted events and the capturers' statements are handled asynchronously: wait for them
            for (int i = 0; i < 100 && !(out.indexOf("Press_me") >= 0 && out.indexOf("typeNew(\"abc\")") >= 0); i++) {
                Thread.sleep(100);
                s.waitForIdle();
                out.setLength(0);
                SwingUtilities.invokeAndWait(() -> provider.writeTo(body,
                        new SourceCodeWriter(new SourceCodeEmitterToStringBuilder(out), provider.constantFormatter())));
            }
            assertTrue(out.toString().contains("Press_me"), out.toString());
            assertTrue(out.toString().contains("typeNew(\"abc\")"), out.toString());
        } finally {
            if (session != null && !session.isSessionStopped()) {
                session.sendStopApplicationAndWait();
            }
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
            server.stop();
            System.clearProperty("ch.abacus.functest.recording.on");
        }
    }

    static <T> T await(java.util.function.Supplier<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T t;
        while ((t = probe.get()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(t != null, "timed out");
        return t;
    }

    static <T> T find(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                T t = ch.abacus.ulc.client.uitest.function.capture.ScriptCapturingTest.findIn(w, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static <T> T findIn(java.awt.Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof java.awt.Container) {
            for (java.awt.Component k : ((java.awt.Container) c).getComponents()) {
                T t = findIn(k, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
