/*
 * Draws a small ring-shaped progress indicator. While it is busy, a Swing Timer repaints it every
 * 50 ms, and each paint moves a 90-degree coloured arc around a background ring. When it is idle,
 * the timer stops and it draws a full coloured ring with a thinner background-coloured ring on
 * top. setStyle picks the colour from a style index, and dispose stops the timer, after which
 * painting and the setters do nothing.
 */
package ch.abacus.ulc.client.progress;

import ch.abacus.java.Disposable;
import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.progress.ProgressIconStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Arc2D;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.Timer;

public final class ProgressIcon extends JComponent implements Disposable
{
	/**
	 * Degrees the arc's start angle moves back on each paint, not on each timer firing, so extra
	 * repaints also speed up the spin.
	 */
	private static final int TICK_SPACING = 5;

	/**
	 * Ring background colour; on a Mac the lighter system highlight is used.
	 */
	private static final Color COLOR_BACKGROUND = OSUtil.isMac() ?  SystemColor.controlLtHighlight  : SystemColor.controlHighlight;
	private static final Color COLOR_NORMAL = new Color(3, 237, 0);
	private static final Color COLOR_WARNING = new Color(255, 180, 0);
	private static final Color COLOR_ERROR = new Color(255, 17, 0);

	private Timer timer;
	/**
	 * Once disposed is set it is never cleared.
	 */
	private boolean idle, disposed;
	private Color color = COLOR_NORMAL;
	/**
	 * Start angle of the moving arc in degrees; paintComponent keeps it between 0 and 350.
	 */
	private int tick;

	public ProgressIcon()
	{
		setPreferredSize(UIUtilities.scale(16, 16));
		// The timer only requests repaints; the animation step itself happens in paintComponent.
		timer = new Timer(50, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (!disposed)
					repaint();
			}
		});
		timer.start();
	}

	public void setIdle(boolean idle)
	{
		// Returning on an unchanged value keeps repeated calls from restarting or stopping the
		// timer again.
		if (disposed || this.idle == idle)
			return;

		this.idle = idle;
		if (idle)
		{
			timer.stop();
			tick = 0;
			repaint();
		}
		else
			timer.start();
	}

	public void setStyle(int style)
	{
		// style is an index into ProgressIconStyle.values(); an index out of range throws before
		// the disposed check is reached.
		Color color = getColor(ProgressIconStyle.values()[style]);
		if (disposed || this.color == color)
			return;
		this.color = color;
		// While busy the timer repaints anyway, so only the idle ring needs an explicit repaint.
		if(idle)
			repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		if(disposed)
			return;

		Graphics2D g2 = setUpGraphics(g);
		// The smaller side keeps the ring square; for 16x16 the stroke is 4, the diameter 12 and
		// the offset 2, so the centred stroke stays inside the bounds.
		int width = Math.min(getWidth(), getHeight());
		double borderWidth = width / 4.0;
		g2.setStroke(createStroke(borderWidth));

		// Cycles 0, 350, 345, … 5, 0, 350: zero is mapped to 350 rather than going negative.
		if (tick > 0)
			tick -= TICK_SPACING;
		else if (tick == 0)
			tick = 360 - (2 * TICK_SPACING);

		final double diameter = width - borderWidth;
		double offX = borderWidth / 2.0, offY = borderWidth / 2.0;
		if (idle)
		{
			g2.setColor(color);
			g2.draw(new Arc2D.Double(offX, offY, diameter, diameter, 360, 360, Arc2D.OPEN));

			// For width 16 the inner border is 3.2, the stroke 1.6 and the diameter 12.8; painted
			// over the outer ring, it leaves only a thin coloured edge visible.
			final double innerBorderWidth = width / 5.0;
			g2.setStroke(createStroke(innerBorderWidth / 2.0));

			final double innerDiameter = width - innerBorderWidth;
			double innerOffX = innerBorderWidth / 2.0, innerOffY = innerBorderWidth / 2.0;
			g2.setColor(COLOR_BACKGROUND);
			g2.draw(new Arc2D.Double(innerOffX, innerOffY, innerDiameter, innerDiameter, 360, 360, Arc2D.OPEN));
		}
		else
		{
			g2.setColor(COLOR_BACKGROUND);
			g2.draw(new Arc2D.Double(offX, offY, diameter, diameter, 360, 360, Arc2D.OPEN));
			g2.setColor(color);
			// Arc2D angles run counter-clockwise, so the shrinking start angle turns the 90-degree
			// arc clockwise.
			g2.draw(new Arc2D.Double(offX, offY, diameter, diameter, tick, 90, Arc2D.OPEN));
		}
	}

	@Nonnull
	private static Stroke createStroke(double width)
	{
		// Round caps give the moving arc rounded ends.
		return new BasicStroke((float)width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, null, 0.0f);
	}

	@Nonnull
	private static Graphics2D setUpGraphics(@Nonnull Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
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
	private static Color getColor(@Nonnull ProgressIconStyle style)
	{
		switch (style)
		{
			case Normal: return COLOR_NORMAL;
			case Warning: return COLOR_WARNING;
			case Error: return COLOR_ERROR;
		}
		throw new IllegalStateException("Not supported " + style);
	}

	@Override
	public void dispose()
	{
		// The flag is set first, and setIdle checks it before using the timer, so clearing the
		// field does not break later calls.
		disposed = true;
		timer.stop();
		timer = null;
	}
}
