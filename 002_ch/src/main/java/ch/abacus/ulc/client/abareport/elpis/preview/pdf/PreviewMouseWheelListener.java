/*
 * Turns mouse wheel events into momentum scrolling of a scroll pane's vertical or horizontal bar.
 * Each wheel event adds force, and a Swing timer firing every 20 ms runs update(). update() decays
 * the force, adds it to velocity, applies friction, and moves the bar by velocity times the
 * elapsed time until the step rounds to zero. When the bar hits an end, nanoTime deadlines hold
 * back further wheel events in that direction before wrap() is tried. wrap() returns false unless
 * it is overridden.
 */
package ch.abacus.ulc.client.abareport.elpis.preview.pdf;

import ch.abacus.ulc.client.abareport.elpis.layout.ViewUtil;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

class PreviewMouseWheelListener implements MouseWheelListener {

	private static final int MILLIS_PER_FRAME = 20;

	/**
	 * After an end is reached, wheel events toward that end are ignored for 500 ms before a page
	 * wrap is attempted.
	 */
	private static final long WRAP_PAGE_DELAY = TimeUnit.MILLISECONDS.toNanos(500);
	/**
	 * After a successful wrap, events in the same direction are ignored for 300 ms.
	 */
	private static final long AFTER_WRAP_CONTINUE_DELAY = TimeUnit.MILLISECONDS.toNanos(300);

	/**
	 * Force added per unit of precise wheel rotation, before the boost for rapid events in
	 * mouseWheelMoved.
	 */
	private static final double FORCE_ADDITION_STEP = 0.0004;
	private static final double MAX_FORCE = 0.06;

	private static final double FORCE_REDUCTION_FACTOR = 0.8;
	private static final double PSEUDO_FRICTION = 0.85;

	/**
	 * Below this absolute velocity, update() treats the step as zero and stops the timer.
	 */
	private static final double SPEED_THRESHOLD = 0.001;

	private final JScrollPane scrollPane;

	private final ElapsedMillis elapsedUpdate;

	private final ElapsedMillis elapsedScroll;

	private double velocity = 0.0;

	private double force = 0.0;

	private int orientation = SwingConstants.VERTICAL;

	/**
	 * nanoTime deadlines per direction, with 0 meaning no end reached. wrapped holds the direction
	 * of the last successful wrap (1 or -1, else 0), so each arrival at an end wraps at most once.
	 */
	private long minReachedWrapTime;
	private long maxReachedWrapTime;
	private int wrapped;

	private final Timer updateTime;

	public PreviewMouseWheelListener(@Nonnull JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
		this.elapsedUpdate = new ElapsedMillis();
		this.elapsedScroll = new ElapsedMillis();
		this.updateTime = new Timer(MILLIS_PER_FRAME, e -> update());
	}

	@Nullable
	protected JScrollBar getScrollBar() {
		if (orientation == SwingConstants.VERTICAL) {
			return scrollPane.getVerticalScrollBar();
		} else if (orientation == SwingConstants.HORIZONTAL) {
			return scrollPane.getHorizontalScrollBar();
		}
		return null;
	}

	private void update() {
		// Example with 20 ms elapsed and force 0.01: exponent 1.25, force becomes 0.01·0.8^1.25 ≈
		// 0.00757, velocity gains 0.151, friction 0.85^1.25 ≈ 0.816 leaves 0.1235, and the offset
		// is round(2.47) = 2 px.
		final double elapsedMillis = elapsedUpdate.elapsed();
		final double exponent = elapsedMillis / 16.0; // more or less encodes the 60Hz frame time unit within the slide factor

		// reduce applied force:
		force *= Math.pow(FORCE_REDUCTION_FACTOR, exponent);

		velocity += force * elapsedMillis; // add force

		// compute pseudo friction:
		velocity *= Math.pow(PSEUDO_FRICTION, exponent);

		// stop update timer if no move is possible
		int offset = 0;

		// Sub-threshold velocity leaves offset 0, which stops the timer below.
		if(Math.abs(velocity) >= SPEED_THRESHOLD) {
			offset = (int) Math.round(velocity * elapsedMillis);
		}

		// values in the scrollbar are 'interpolated' within update() between the mouse-wheel-events
		if(offset != 0) {
			update(offset);
		} else {
			stop();
		}
	}

	private boolean isAtMin() {
		final JScrollBar scrollBar = getScrollBar();
		return scrollBar != null && scrollBar.getValue() <= scrollBar.getMinimum();
	}

	private boolean isAtMax() {
		final JScrollBar scrollBar = getScrollBar();
		// The maximum minus the extent is the largest value the bar can reach.
		return scrollBar != null && scrollBar.getValue() >= scrollBar.getMaximum() - scrollBar.getModel().getExtent();
	}

	protected void update(int offset) {
		final JScrollBar scrollBar = getScrollBar();
		if(scrollBar != null) {
			// The bar's model clamps the value to its range, so the end checks below detect
			// overshoot.
			int newValue = scrollBar.getValue() + offset;
			scrollBar.setValue(newValue);
			// Reaching an end stops the momentum and arms only that direction's deadline. Clearing
			// the other deadline lets a reversed wheel scroll normally at once.
			if(offset < 0 && isAtMin()) {
				minReachedWrapTime = System.nanoTime() + WRAP_PAGE_DELAY;
				maxReachedWrapTime = 0;
				stop();
			} else if(offset > 0 && isAtMax()) {
				minReachedWrapTime = 0;
				maxReachedWrapTime = System.nanoTime() + WRAP_PAGE_DELAY;
				stop();
			}
		}
	}

	protected int getOrientation() {
		return orientation;
	}

	private void stop() {
		velocity = 0.0;
		force = 0.0;
		updateTime.stop();
	}

	// return true when moved to (virtually other) page
	protected boolean wrap(int direction, boolean adjustScrollbar) {
		return false;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		JScrollBar toScroll = scrollPane.getVerticalScrollBar();

		int newOrientation = SwingConstants.VERTICAL;
		// A hidden vertical bar or Shift selects the horizontal bar, which is dropped if it is not
		// visible either.
		if(toScroll == null || !toScroll.isVisible() || e.isShiftDown()) {
			toScroll = scrollPane.getHorizontalScrollBar();
			if(!toScroll.isVisible()) {
				toScroll = null;
			}
			newOrientation = SwingConstants.HORIZONTAL;
		}

		// With Ctrl held or no visible bar, momentum is cleared and the wheel pages directly.
		if(toScroll == null || ViewUtil.isCtrlDown(e)) {
			force = 0;
			velocity = 0;

			if(e.getWheelRotation() > 0) {
				wrap(1, false);
			} else if(e.getWheelRotation() < 0) {
				wrap(-1, false);
			}

			return;
		}

		// previous wrap...
		if(e.getWheelRotation() > 0) {
			// Before the deadline, the event is swallowed. After it, one wrap is tried. If that
			// wrap succeeds, the next 300 ms are swallowed too. Otherwise the state resets and
			// normal scrolling resumes.
			if(maxReachedWrapTime > 0) {
				long nanoTime = System.nanoTime();
				if(nanoTime < maxReachedWrapTime) {
					return;
				} else {
					if(wrapped != 1 && wrap(1, true)) {
						wrapped = 1;
						minReachedWrapTime = nanoTime;
						maxReachedWrapTime = nanoTime + AFTER_WRAP_CONTINUE_DELAY;
						return;
					} else {
						wrapped = 0;
						minReachedWrapTime = 0;
						maxReachedWrapTime = 0;
					}
				}
			}
		} else if(e.getWheelRotation() < 0) {
			if(minReachedWrapTime > 0) {
				long nanoTime = System.nanoTime();
				if(nanoTime < minReachedWrapTime) {
					return;
				} else {
					if(wrapped != -1 && wrap(-1, true)) {
						wrapped = -1;
						minReachedWrapTime = nanoTime + AFTER_WRAP_CONTINUE_DELAY;
						maxReachedWrapTime = nanoTime;
						return;
					} else {
						wrapped = 0;
						minReachedWrapTime = 0;
						maxReachedWrapTime = 0;
					}
				}
			}
		} else {
			// An event whose integer rotation is 0 is ignored entirely.
			return;
		}

		// ... no previous wrap
		if(updateTime.isRunning() && orientation != newOrientation) {
			force = 0;
			velocity = 0;
			return;
		} else {
			orientation = newOrientation;
		}

		// Time since the previous wheel event, capped at 40 ms.
		double elapsedMillis = elapsedScroll.elapsed();
		double wheelDelta = e.getPreciseWheelRotation();

		// scrolling in the opposite direction stops the current movement
		boolean sameDirection = velocity * wheelDelta >= 0.;

		if(sameDirection) {
			// add force:
			final double currentStep = wheelDelta * FORCE_ADDITION_STEP;
			// Quick events add more force. A rotation of 1 at the 40 ms cap adds 0.0004 +
			// 0.0004/0.028 ≈ 0.0147, while at 10 ms it adds ≈ 0.0575, which the cap below limits
			// to 0.06.
			force += currentStep + currentStep / (elapsedMillis * 7.0e-4);

			final double f = Math.abs(force);
			if(f > MAX_FORCE) {
				// Scales the magnitude down to MAX_FORCE while keeping the sign.
				force *= MAX_FORCE / f;
			}
			if(!updateTime.isRunning()) {
				updateTime.start();
			}
		} else {
			force = 0;
			velocity = 0;
		}
	}

	/**
	 * Milliseconds since construction or the previous call, capped at two frames (40 ms) so a long
	 * pause cannot produce a large jump in force or position.
	 */
	private static class ElapsedMillis {

		private long last;

		public ElapsedMillis() {
			this.last = System.nanoTime();
		}

		public double elapsed() {
			final long nanoTime = System.nanoTime();
			final double millis = (nanoTime - last) * 1.0e-6;
			last = nanoTime;

			// limit the elapsed time to 2 frames:
			return Math.min(millis, 2.0 * MILLIS_PER_FRAME);
		}
	}

}
