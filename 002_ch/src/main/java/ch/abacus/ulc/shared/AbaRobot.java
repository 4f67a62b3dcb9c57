/*
 * Gives a shared Robot instance for sending synthetic keystrokes, with plain keys typed one at a
 * time and optionally wrapped in Shift, Control or Alt presses. runDelayed waits on a global
 * periodic executor and then passes work to the Swing event thread.
 */
package ch.abacus.ulc.shared;

import ch.abacus.java.ThreadUtil;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.java.concurrent.Task;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;

public class AbaRobot extends Robot {
	/**
	 * Null when the Robot constructor throws AWTException, so callers must check it before use.
	 */
	public static final AbaRobot INSTANCE = create();

	private static AbaRobot create() {
		try {
			return new AbaRobot();
		} catch (AWTException e) {
			return null;
		}
	}

	private AbaRobot() throws AWTException {
	}

	public void keyType(int... keyCodes) {
		for (int keyCode : keyCodes) {
			// Each code is pressed and released with 20 ms pauses before, between and after, so
			// three codes take about 180 ms.
			ThreadUtil.sleep(20);
			keyPress(keyCode);
			ThreadUtil.sleep(20);
			keyRelease(keyCode);
			ThreadUtil.sleep(20);
		}
	}

	public void shiftKeyType(int... keyCodes) {
		keyPress(KeyEvent.VK_SHIFT);
		keyType(keyCodes);
		keyRelease(KeyEvent.VK_SHIFT);
	}

	public void ctrlKeyType(int... keyCodes) {
		keyPress(KeyEvent.VK_CONTROL);
		keyType(keyCodes);
		keyRelease(KeyEvent.VK_CONTROL);
	}

	public void ctrlShiftKeyType(int... keyCodes) {
		// Modifiers are released in reverse order, so Shift goes up while Control is still held.
		keyPress(KeyEvent.VK_CONTROL);
		keyPress(KeyEvent.VK_SHIFT);
		keyType(keyCodes);
		keyRelease(KeyEvent.VK_SHIFT);
		keyRelease(KeyEvent.VK_CONTROL);
	}

	public void altF4Key() {
		keyPress(KeyEvent.VK_ALT);
		keyType(KeyEvent.VK_F4);
		keyRelease(KeyEvent.VK_ALT);
	}

	public void setNumLockState(boolean state) {
		Toolkit.getDefaultToolkit().setLockingKeyState(KeyEvent.VK_NUM_LOCK, state);
	}

	/**
	 * Runs Runnable on EDT after given time.
	 */
	public static void runDelayed(long delayMs, @Nonnull final Runnable runnable) {
		PeriodicTaskExecutor.global().onceAfter(delayMs, new Task() {
			@Override
			public void run() throws Exception {
				// The executor thread only queues the runnable; the event dispatch thread runs it.
				SwingUtilities.invokeLater(runnable);
			}
		});
	}
}
