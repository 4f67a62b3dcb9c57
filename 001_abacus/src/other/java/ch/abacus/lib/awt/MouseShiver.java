/*
 * Task, meant to run repeatedly, that nudges the mouse pointer once it has stayed still for over
 * ten seconds, but only while the active count is positive. Each run posts the check to the Swing
 * event thread, where the last position and its timestamp are read and updated.
 */
package ch.abacus.lib.awt;

import ch.abacus.java.concurrent.Task;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Nudges the mouse pointer when it has not moved for more than ten seconds while active.
 */
public class MouseShiver implements Task {

	private static final Logger	LOG						= Logger.getLogger(MouseShiver.class.getName());

	private Robot		mRobot;

	private Point		mLastMousePosition;

	private long		mLastChangedTime;

	/**
	 * A counter rather than a flag, so two setActive(true) calls need two setActive(false) calls
	 * before the task stops.
	 */
	private final AtomicInteger	mActive					= new AtomicInteger();

	/**
	 * Created once on first use; if construction fails it stays null and is tried again on the
	 * next call.
	 */
	private Robot getRobot() {
		if (mRobot == null) {
			try {
				mRobot = new Robot();
			} catch (final AWTException e) {
				LOG.log(Level.WARNING, "", e);
			}
		}
		return mRobot;
	}

	public void setActive(final boolean active) {
		if (active) {
			mActive.incrementAndGet();
		}
		else {
			mActive.decrementAndGet();
		}
	}

	public boolean isActive() {
		return mActive.get() > 0;
	}

	@Override
	public void run() throws Exception {
		if (isActive()) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// Checked again because deactivation can happen between posting and running.
					if (!isActive()) {
						return;
					}
					final Robot robot = getRobot();
					if (robot != null) {
						final Point currentPosition = MouseInfo.getPointerInfo().getLocation();
						if (mLastMousePosition == null) {
							mLastMousePosition = currentPosition;
							mLastChangedTime = System.currentTimeMillis();
						}
						else {
							if (mLastMousePosition.equals(currentPosition)) {
								// still same position
								if (System.currentTimeMillis() - mLastChangedTime > 10 * 1000L) {
									// move mouse
									robot.mouseMove(currentPosition.x + 1, currentPosition.y + 1);
									// From (100,100) the pointer ends at (99,99) while the stored
									// position stays (100,100), so the next run sees a change and
									// restarts the timer.
									robot.mouseMove(currentPosition.x - 1, currentPosition.y - 1);
									mLastMousePosition = currentPosition;
									// reset time
									mLastChangedTime = System.currentTimeMillis();
								}
							}
							else {
								mLastMousePosition = currentPosition;
								mLastChangedTime = System.currentTimeMillis();
							}
						}
					}
				}
			});
		}
	}
}
