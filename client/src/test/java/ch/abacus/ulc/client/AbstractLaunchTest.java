/*
 * Base class for tests that run the real client launcher against a server running in the same VM.
 * startServer picks a free port, puts it into the scenario and starts the server. launch then
 * calls AbacusJnlpLauncher.main with connection arguments that point at it. Subclasses wait for
 * effects with await, awaitLog, awaitLabel and find, and drive the UI with click. After each test,
 * stopAll ends every session, disposes every window and stops the server, so the next test starts
 * clean.
 */
package ch.abacus.ulc.client;

import ch.abacus.cloud.CloudLookAndFeel;
import com.ulcjava.base.client.UISession;
import org.junit.jupiter.api.AfterEach;
import standin.server.Scenario;
import standin.server.StandInServer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the server stand-in in-process with a scenario and the client as the launcher does
 * (AbacusJnlpLauncher.main against it); stops every session, window and server afterwards.
 */
abstract class AbstractLaunchTest {

	/** The frame, label, text field and button of the default scenario. */
	static final String FRAME = "on startApplication\n"
			+ "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(300, 120), null]\n"
			+ "  init setTitle \"Server stand-in\"\n  init setValidationEventsEnabled false\n"
			+ "  init addChildComponent @11 \"North\"\n  init addChildComponent @12 \"Center\"\n"
			+ "  init addChildComponent @13 \"South\"\n  init setSize 360 160\n  init setVisible true\n"
			+ "create 11 ch.abacus.ulc.client.UIALabel\n  init setText \"Started by the server stand-in.\"\n"
			+ "create 12 ch.abacus.ulc.client.UIATextField\n"
			+ "create 13 ch.abacus.ulc.client.UIAButton [\"Press me\"]\n";

	/**
	 * Set by startServer and read by awaitLog and subclasses. It stays null if a test never starts
	 * a server, and stopAll checks for that.
	 */
	StandInServer server;

	/** Starts the stand-in (on a free port, whose number replaces ${port} in the scenario). */
	int startServer(String scenario) throws Exception {
		int port;
		// Port 0 lets the operating system choose a free port. The socket is closed right away so
		// the server can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = new StandInServer(Scenario.parse(scenario.replace("${port}", String.valueOf(port))), null).start(port);
		return port;
	}

	/** Starts the stand-in and a client session through the launcher's main, in this VM. */
	void launch(String scenario, String... args) throws Exception {
		int port = startServer(scenario);
		// Keeps stopping the last session from ending the test VM.
		UISession.setExitOnLastSessionStop(false);
		// main sets the system look, as a VM's start does once before the program installs its own (which a later
		// session of that VM keeps): a later launch in this VM starts with the program's look
		if (UIManager.getLookAndFeel() instanceof CloudLookAndFeel) {
			System.setProperty("swing.systemlaf", CloudLookAndFeel.class.getName());
		}
		// The connection arguments come first and the test's own arguments after them.
		String[] all = Stream.concat(Stream.of("base-url=http://127.0.0.1:" + port, "servlet-path=ulc", "AbaOwnVM=true",
				"client.fontPreLoader=false"), Arrays.stream(args)).toArray(String[]::new);
		AbacusJnlpLauncher.main(all);
		// Set again after main, because sessions can set the flag back (see stopAll).
		UISession.setExitOnLastSessionStop(false);
	}

	@AfterEach
	void stopAll() throws Exception {
		// a session restarted while stopping sets the exit flag again: stop until none is left
		for (int round = 0; round < 3 && !UISession.getActiveSessions().isEmpty(); round++) {
			for (UISession session : new ArrayList<>(UISession.getActiveSessions())) {
				UISession.setExitOnLastSessionStop(false);
				// Each stop runs on its own daemon thread, and the loop waits at most 5 s for it.
				// A stop that hangs therefore neither blocks the test for long nor keeps the VM
				// alive.
				Thread t = new Thread(session::sendStopApplicationAndWait);
				t.setDaemon(true);
				t.start();
				t.join(5000);
			}
			// The pause gives sessions restarted during stopping time to appear before the next
			// round checks.
			Thread.sleep(300);
		}
		UISession.setExitOnLastSessionStop(false);
		// Disposes every window, showing or not, on the event thread.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Polls every 50 ms for up to 15 s. A result counts if it is non-null and not Boolean.FALSE,
	 * so a probe can return either the object it found or a boolean. On time-out, fail throws, so
	 * no value is returned then.
	 */
	static <T> T await(String what, Supplier<T> probe) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			T value = probe.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		return fail("timed out waiting for " + what);
	}

	void awaitLog(String part) throws InterruptedException {
		// The description is built once, with the log as it is when waiting starts, and is used in
		// the failure message.
		await("'" + part + "' in " + server.getLog(), () -> server.getLog().stream().anyMatch(l -> l.contains(part)));
	}

	/** The first showing component of that type (and, if given, text) in any window. */
	static <C extends JComponent> C find(Class<C> type, String text) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				C c = find(w, type, text);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	private static <C extends JComponent> C find(Container parent, Class<C> type, String text) {
		for (Component c : parent.getComponents()) {
			// A matching component is returned before its children are searched. With text null,
			// any component of the type matches.
			if (type.isInstance(c) && (text == null || text.equals(textOf(c)))) {
				return type.cast(c);
			}
			// Searches depth-first into containers and returns the first match found at any depth.
			if (c instanceof Container) {
				C found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String textOf(Component c) {
		// Only labels, buttons and text components have a text. Other components give null and
		// never match a given text.
		return c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText()
				: c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
	}

	static JLabel awaitLabel(String text) throws InterruptedException {
		return await("label '" + text + "'", () -> find(JLabel.class, text));
	}

	static void click(String button) throws Exception {
		// Waits up to 15 s for a showing button with exactly this text.
		AbstractButton b = await("button '" + button + "'", () -> find(AbstractButton.class, button));
		// a real mouse click (the program's event queue and button react to the mouse, not to doClick)
		java.awt.Point[] at = new java.awt.Point[1];
		SwingUtilities.invokeAndWait(() -> {
			// The screen position is read on the event thread, and the pointer aims at the
			// button's centre.
			at[0] = b.getLocationOnScreen();
			at[0].translate(b.getWidth() / 2, b.getHeight() / 2);
		});
		java.awt.Robot robot = new java.awt.Robot();
		// 60 ms between Robot events, so the UI sees the move, the press and the release as
		// separate events.
		robot.setAutoDelay(60);
		robot.mouseMove(at[0].x, at[0].y);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
	}

	static List<Window> showingWindows() {
		List<Window> result = new ArrayList<>();
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				result.add(w);
			}
		}
		return result;
	}
}
