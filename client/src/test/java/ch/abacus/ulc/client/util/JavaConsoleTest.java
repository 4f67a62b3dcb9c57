/*
 * Checks that text printed to System.out after the console is shown appears in its TextScreen. The
 * test shows the console, waits until it reports showing, finds the screen on the event thread and
 * polls its text; finally it puts back the saved streams and disposes the console.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.lib.swing.util.TextScreen;
import org.junit.jupiter.api.Test;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Java console shows what the program prints. */
class JavaConsoleTest {

	@Test
	void consoleShowsSystemOut() throws Exception {
		// The console may replace System.out and System.err, so both are saved here and put back
		// in finally.
		PrintStream out = System.out;
		PrintStream err = System.err;
		try {
			JavaConsole.init();
			JavaConsole.showConsole();
			await(JavaConsole::isShowingConsole);
			TextScreen screen = edt(() -> find(JavaConsole.getInstance()));
			System.out.println("Printed by the program 4711");
			await(() -> edt(screen::getText).contains("Printed by the program 4711\n"));
		} finally {
			System.setOut(out);
			System.setErr(err);
			JavaConsole.hideConsole(); // also stores the console as hidden again
			SwingUtilities.invokeAndWait(JavaConsole::disposeConsole);
		}
	}

	/**
	 * Depth-first search of the component tree that returns the first TextScreen found, or null if
	 * there is none.
	 */
	private static TextScreen find(Component c) {
		if (c instanceof TextScreen t) return t;
		if (c instanceof Container ct) {
			for (Component child : ct.getComponents()) {
				TextScreen t = find(child);
				if (t != null) return t;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T edt(Callable<T> call) throws Exception {
		// Runs the call on the event thread and hands its result out through a one-element array;
		// a failure there becomes an AssertionError.
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		return (T) result[0];
	}

	private static void await(Callable<Boolean> cond) throws Exception {
		// Polls every 20 ms and fails with "timed out" after 10 s.
		for (long end = System.currentTimeMillis() + 10_000; !cond.call(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}
}
