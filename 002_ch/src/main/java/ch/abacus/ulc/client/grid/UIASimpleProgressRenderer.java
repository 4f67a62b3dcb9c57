/*
 * Draws a small busy indicator. Once started, a Swing Timer marks the panel as busy and requests a
 * repaint every 20 ms. Each paint lays a 90% white wash over the panel, then draws a grey ring
 * with a blue quarter arc that moves 5 degrees per paint. The outer pane only creates the view;
 * startProgressTimer and stopProgressTimer on the view switch the animation on and off, sharing
 * the paint flags and ring position with paintComponent.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.UIABorderLayoutPane;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Arc2D;

import javax.swing.Timer;

@SuppressWarnings("serial")
public class UIASimpleProgressRenderer extends UIABorderLayoutPane {

  private final UAScalingFactor mScalingFactor = UIALookAndFeelHelper.getScalingFactor();
  /**
   * Ring diameter after scaling, used for the arcs, the stroke width and the timer's repaint area.
   */
  private int CIRCLE_DIMENSION = mScalingFactor.scale(14);

  private static final Color COLOR_LIGHT_GREY = new Color(232, 232, 232);
  private static final Color COLOR_BLUE = new Color(102,178,255);

  private static final int POLLING_INTERVAL = 20;

  @Override
  protected Object createBasicObject(Object[] arguments) {
    BasicSimpleProgressRenderer basicSimpleProgressRenderer = new BasicSimpleProgressRenderer();
    Dimension size = new Dimension(20, 20);
    basicSimpleProgressRenderer.setPreferredSize(size);
    basicSimpleProgressRenderer.setMinimumSize(size);
    basicSimpleProgressRenderer.setMaximumSize(size);

    return basicSimpleProgressRenderer;
  }

  /**
   * The view panel of the simple progress renderer.
   */
  protected class BasicSimpleProgressRenderer extends BasicBorderLayoutPane {
    private final UAScalingFactor mScalingFactor = UIALookAndFeelHelper.getScalingFactor();

    private volatile Timer mTimer;
    private volatile boolean mFirstPainting = true;
    private volatile boolean mPaintProgress;
    private volatile double mStartAngle;
    private volatile double mCircleXPosition;
    private volatile double mCircleYPosition;

    public BasicSimpleProgressRenderer() {
      super();
      setBackground(Color.RED);
      setOpaque(true);
    }

    public void startProgressTimer() {
      // Calling start again while running keeps the existing timer.
      if (mTimer != null) {
        return;
      }
      mTimer = new Timer(POLLING_INTERVAL, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          mPaintProgress = true;
          // The first tick repaints the whole panel so the wash covers it; later ticks repaint
          // only the ring, padded by a scaled 4 pixels per side for the stroke. At scale 1 that is
          // from -1 to 21 on both axes.
          if (mFirstPainting) {
            mFirstPainting = false;
            repaint();
          } else {
            int eight = mScalingFactor.scale(8);
            int four = mScalingFactor.scale(4);
            repaint((int) mCircleXPosition - four, (int) mCircleYPosition - four, CIRCLE_DIMENSION + eight, CIRCLE_DIMENSION + eight);
          }
        }
      });
      // Zero initial delay makes the overlay appear at once.
      mTimer.setInitialDelay(0);
      mTimer.start();

    }

    public void stopProgressTimer() {
      if (mTimer != null) {
        mTimer.stop();
        // Clears the overlay and ring so the panel returns to its normal look after stopping.
        mPaintProgress = false;
        mFirstPainting = true;
        // Dropping the timer lets a later start build a new one, and the reset mFirstPainting
        // makes it repaint the whole panel again.
        mTimer = null;
        repaint();
      }
    }

    @Override
    protected void paintComponent(final Graphics g) {
      super.paintComponent(g);
      if (!mPaintProgress) { // nothing to paint before the progress timer has fired
        return;
      }

      final Graphics2D g2 = (Graphics2D) g;
      g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
      g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
      g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

      getBounds();
      final int panelWidth = getWidth();
      final int panelHeight = getHeight();
      final int panelStartX = 0;
      final int panelStartY = 0;

      final Rectangle panelRect = new Rectangle(panelStartX, panelStartY, panelWidth, panelHeight);

      // The current composite is kept and restored at the end; the alpha applies to the wash and
      // both ring draws.
      final AlphaComposite alpha = AlphaComposite.SrcOver.derive(0.90f);
      final Composite composite = g2.getComposite();

      // Paint the whole panel transparent white
      g2.setComposite(alpha);
      g2.setColor(Color.white);
      g2.fillRect(0, 0, panelWidth, panelHeight);

      // Paint the doughnuts
      final float strokeWidth = CIRCLE_DIMENSION / 3f;
      g2.setStroke(new BasicStroke(strokeWidth));

      final int step = 5;
      // The angle advances per paint, not per timer tick: 0 becomes 355, then 350, down to 0 and
      // back to 355, so 72 paints make one turn. Starting at 0 with a step that divides 360, it
      // stays within 0..355.
      if (mStartAngle > 0) {
        mStartAngle = mStartAngle - step;
      } else if (mStartAngle == 0) {
        mStartAngle = 360 - step;
      } else {
        throw new IllegalStateException("Circle quarter start may not be minus");
      }

      int leftPadding = 0;

      // Create the rotating ring position
      mCircleXPosition = ((panelWidth - leftPadding) - CIRCLE_DIMENSION) / 2;
      // Integer division centres the ring: a 20-pixel panel with a 14-pixel ring gives 3 on both
      // axes. The timer reads these fields for its repaint area.
      mCircleYPosition = (panelHeight - CIRCLE_DIMENSION) / 2;

      // Create the rotating ring
      final Arc2D.Double quarterCircle =
        new Arc2D.Double(mCircleXPosition, mCircleYPosition, CIRCLE_DIMENSION, CIRCLE_DIMENSION, mStartAngle, 90, Arc2D.OPEN);
      final Arc2D.Double fullCircle =
        new Arc2D.Double(mCircleXPosition , mCircleYPosition , CIRCLE_DIMENSION , CIRCLE_DIMENSION , 360, 360, Arc2D.OPEN);
      final Arc2D.Double fullInnerCircle =
        new Arc2D.Double(mCircleXPosition + 5, mCircleYPosition + 5, CIRCLE_DIMENSION - 10, CIRCLE_DIMENSION - 10, 360, 360, Arc2D.PIE);

      // First paint inactive circle ring
      // Inactive ring always paints color gray
      g2.setColor(COLOR_LIGHT_GREY);
      // The grey ring goes first so the blue arc lies on top of it.
      g2.draw(fullCircle);

      // Paint the rotating quarter ring on top
      g2.setColor(COLOR_BLUE);
      g2.draw(quarterCircle);

      // Restores the composite so later painting with this Graphics is not at 90% opacity.
      g2.setComposite(composite);

    }
  }
}
