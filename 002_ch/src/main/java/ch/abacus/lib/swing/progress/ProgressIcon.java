/*
 * Paints a ring-shaped activity indicator as a Swing component. A 50 ms Swing timer keeps calling
 * repaint, and each paint moves a 90-degree arc of the current color around a background-colored
 * circle. In idle mode the timer is stopped and a full colored circle is drawn with a thinner
 * background-colored ring inside it. The color comes from an integer style through getColor. After
 * dispose the timer is stopped and released, painting draws nothing, and setIdle and setStyle
 * return without changing state.
 */
package ch.abacus.lib.swing.progress;

import ch.abacus.java.Disposable;
import ch.abacus.java.OSUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.geom.Arc2D;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Swing component which displays a progress icon.
 */
public final class ProgressIcon extends JComponent implements Disposable {

	/**
	 * Degrees subtracted from the arc's start angle on every paint, so the arc turns clockwise.
	 */
	private static final int TICK_SPACING = 5;

	/**
	 * Background color of the track, chosen per platform.
	 */
	private static final Color COLOR_BACKGROUND = OSUtil.isMac() ? SystemColor.controlLtHighlight
			: SystemColor.controlHighlight;
	private static final Color COLOR_NORMAL = new Color(3, 237, 0);
	private static final Color COLOR_WARNING = new Color(255, 180, 0);
	private static final Color COLOR_ERROR = new Color(255, 17, 0);

	private Timer timer;
	private boolean idle;
	private Color color = COLOR_NORMAL;
	/**
	 * Start angle of the moving arc in degrees; it runs 355, 350, … 5, 0 and then wraps back to
	 * 355, a 72-paint cycle (about 3.6 s at one paint per 50 ms).
	 */
	private int tick;
	private boolean disposed;

	public ProgressIcon() {
		// The disposed check stops a timer firing that is already queued from repainting a
		// disposed icon.
		timer = new Timer(50, (ev) -> {
			if (!disposed) {
				repaint();
			}
		});
		timer.start();
	}

	/**
	 * Set the progress icon to idle or active mode.
	 * <p>
	 * A progress icon with idle status is displayed as a full circle. When renewing
	 * a circle path is moved everytime.
	 * 
	 * @param idle
	 *            <code>true</code> to stop the animation
	 */
	public void setIdle(boolean idle) {
		// Returning on an unchanged value keeps repeated calls from restarting or re-stopping the
		// timer.
		if (disposed || this.idle == idle) {
			return;
		}
		this.idle = idle;
		if (idle) {
			timer.stop();
			// A tick of 0 makes the next paint restart the cycle at 355.
			tick = 0;
			repaint();
		} else {
			timer.start();
		}
	}

	/**
	 * Set color of the progress icon.
	 * 
	 * @param style
	 *            possible values are
	 *            <ul>
	 *            <li>0 = normal (default)
	 *            <li>1 = warning
	 *            <li>2 = error
	 *            </ul>
	 */
	public void setStyle(int style) {
		// getColor runs before the disposed check, so an unsupported style throws even after
		// dispose.
		Color color = getColor(style);
		if (disposed || this.color == color) {
			return;
		}
		this.color = color;

		// While animating, the timer repaints within 50 ms anyway, so only the idle icon needs an
		// explicit repaint.
		if (idle) {
			repaint();
		}
	}

	// ///////////////////////////////////////////////////////////////
	// Painting
	// ///////////////////////////////////////////////////////////////

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (disposed) {
			return;
		}

		Graphics2D g2 = setUpGraphics(g);

		// For a 24x24 component: size 24, border 6, diameter 18, offset 3; the stroke is centered
		// on the path, so the ring fills 0 to 24.
		final int size = Math.min(getWidth(), getHeight());
		final double borderWidth = (double) size / 4.0D;

		// Setup stroke
		g2.setStroke(createStroke(borderWidth));

		// Update tick
		if (tick > 0) {
			tick -= TICK_SPACING;
		} else if (tick == 0) {
			tick = 355;
		}

		double diameter = size - borderWidth;
		final double offX = (borderWidth / 2.0D);
		final double offY = (borderWidth / 2.0D);

		if (idle) {
			// Draw a full circle, inner ring in background color
			g2.setColor(color);
			g2.draw(new Arc2D.Double(offX, offY, diameter, diameter, 360.0D, 360.0D, Arc2D.OPEN));

			// For size 24: inner width 4.8, stroke 2.4, diameter 19.2, offset 2.4, which puts this
			// thin ring inside the colored ring.
			final double innerBorderWidth = (double) size / 5.0D;
			g2.setStroke(createStroke(innerBorderWidth / 2.0D));
			final double innerDiameter = size - innerBorderWidth;
			final double innerOffX = (innerBorderWidth / 2.0D);
			final double innerOffY = (innerBorderWidth / 2.0D);
			g2.setColor(COLOR_BACKGROUND);
			g2.draw(new Arc2D.Double(innerOffX, innerOffY, innerDiameter, innerDiameter, 360.0D, 360.0D, Arc2D.OPEN));
		} else {
			// Draw the background circle and a quarter arc starting at the current tick
			g2.setColor(COLOR_BACKGROUND);
			g2.draw(new Arc2D.Double(offX, offY, diameter, diameter, 360.0D, 360.0D, Arc2D.OPEN));
			g2.setColor(color);
			// The 90-degree extent is measured counterclockwise from tick.
			g2.draw(new Arc2D.Double(offX, offY, diameter, diameter, tick, 90.0D, Arc2D.OPEN));
		}
	}

	@Nonnull
	private static Stroke createStroke(double width) {
		// Round caps give the moving arc rounded ends.
		return (new BasicStroke((float) width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0F, null, 0.0F));
	}

	@Nonnull
	private static Graphics2D setUpGraphics(@Nonnull Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		return g2;
	}

	@Nonnull
	private static Color getColor(int style) {
		switch (style) {
		case 0:
			return COLOR_NORMAL;
		case 1:
			return COLOR_WARNING;
		case 2:
			return COLOR_ERROR;
		default:
			// Any style other than 0, 1 or 2 is rejected.
			throw new IllegalStateException("Not supported " + style);
		}
	}

	// ///////////////////////////////////////////////////////////////
	// Disposable
	// ///////////////////////////////////////////////////////////////

	@Override
	public void dispose() {
		disposed = true;

		timer.stop();
		timer = null;
	}
}
