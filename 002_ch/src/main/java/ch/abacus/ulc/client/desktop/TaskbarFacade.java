/*
 * Shows taskbar progress and requests user attention for a frame by choosing one of three
 * backends. The backends are the java.awt.Taskbar features wrapped by TaskbarJava9Impl, the
 * Win7TaskBar calls on 64-bit Windows 7 or later, and the OSXApplicationUtil dock calls on macOS.
 * Each public method tries them in that order and uses only the first that applies. The Java
 * Taskbar path is skipped on macOS for progress, and everywhere when the system property
 * ch.abacus.forceDisableTaskbar is "true".
 */
package ch.abacus.ulc.client.desktop;

import ch.abacus.java.OSUtil;
import ch.abacus.lib.awt.OSXApplicationUtil;
import ch.abacus.lib.awt.TaskbarJava9Impl;
import ch.abacus.ulc.client.jna.win64.Win7TaskBar;

import java.awt.Color;
import java.awt.Taskbar;

import javax.annotation.Nonnull;
import javax.swing.JFrame;

public final class TaskbarFacade {

	private TaskbarFacade() {
	}

	public static void setTaskBarProgress(@Nonnull JFrame frame, boolean indeterminate, int value, boolean normal) {
		// The 0 to 100 range applies only to determinate progress; an indeterminate call skips
		// this check.
		if (!indeterminate && (value < 0 || value > 100)) {
			throw new IllegalArgumentException("Value must be >= 0 and <= 100, value is: " + value);
		}

		if (useTaskbarProgressJava9Support()) {
			if (indeterminate) {
				TaskbarJava9Impl.setWindowProgressState(frame, Taskbar.State.INDETERMINATE);
			} else {
				// The state is set before the value, and the normal flag picks between the NORMAL
				// and ERROR states.
				TaskbarJava9Impl.setWindowProgressState(frame, normal ? Taskbar.State.NORMAL : Taskbar.State.ERROR);
				TaskbarJava9Impl.setWindowProgressValue(frame, value);
			}
		} else if (isWin7TaskBarSupported()) {
			Win7TaskBar.setProgress(frame, indeterminate, value, normal);
		} else if (isMacDockIconSupported()){
			// The percentage becomes a fraction for the dock, e.g. 75 gives 0.75, and the normal
			// flag picks green or red.
			OSXApplicationUtil.setProgress(hasTaskbarSupport(), indeterminate, 0.01 * value, normal ? Color.green : Color.red);
		}
	}

	public static void pauseTaskBarProgress(@Nonnull JFrame frame) {
		if (useTaskbarProgressJava9Support()) {
			TaskbarJava9Impl.setWindowProgressState(frame, Taskbar.State.PAUSED);
		}
		else if (isWin7TaskBarSupported()) {// mac is not supported
			Win7TaskBar.pauseProgress(frame);
		}
	}

	public static void hideTaskBarProgress(@Nonnull JFrame frame) {
		if (useTaskbarProgressJava9Support()) {
			TaskbarJava9Impl.setWindowProgressState(frame, Taskbar.State.OFF);
		} else if (isWin7TaskBarSupported()) {
			Win7TaskBar.hideProgress(frame);
		} else if (isMacDockIconSupported()){
			OSXApplicationUtil.hideProgress(hasTaskbarSupport());
		}
	}

	public static void requestAttention(@Nonnull JFrame frame) {
		boolean flash = true;
		if (hasTaskbarSupport()) {
			if (TaskbarJava9Impl.isSupported(Taskbar.Feature.USER_ATTENTION_WINDOW)) {
				// flash stays true when the window request reports failure, so the legacy flash
				// below runs as a fallback.
				flash = !TaskbarJava9Impl.requestWindowUserAttention(frame);
			}
			else if (TaskbarJava9Impl.isSupported(Taskbar.Feature.USER_ATTENTION)){
				flash = !TaskbarJava9Impl.requestUserAttention(true, false);
			}
			if (OSUtil.isMac()) { // no legacy fallback on mac when the taskbar is available
				flash = false;
			}
		}
		if (flash) {
			if (isWin7TaskBarSupported()) {
				Win7TaskBar.flash(frame);
			} else if (OSUtil.isMac()) {
				OSXApplicationUtil.requestUserAttentionLegacy(false);
			}
		}
	}

	private static boolean hasTaskbarSupport() {
		// Only the exact string "true" disables the Java taskbar; an unset property or any other
		// value keeps it enabled.
		if ("true".equals(System.getProperty("ch.abacus.forceDisableTaskbar"))) {
			return false;
		}
		return true;
	}

	private static boolean useTaskbarProgressJava9Support() {
		if (OSUtil.isMac())
			return false;

		if (!hasTaskbarSupport())
			return false;

		// Both the window progress state and the window progress value features are required,
		// because setTaskBarProgress sets both.
		if (!TaskbarJava9Impl.isSupported(Taskbar.Feature.PROGRESS_STATE_WINDOW))
			return false;

		if (!TaskbarJava9Impl.isSupported(Taskbar.Feature.PROGRESS_VALUE_WINDOW))
			return false;

		return true;
	}

	private static boolean isWin7TaskBarSupported() {
		return OSUtil.isWin7OrGreater() && OSUtil.isX64();
	}

	private static boolean isMacDockIconSupported() {
		return OSUtil.isMac() && OSXApplicationUtil.hasDockIcon(hasTaskbarSupport());
	}
}
