/*
 * A Swing timer fires every 100 ms, moves mStep on through the twelve spoke positions and
 * repaints, so the wheel turns once every 1.2 seconds. setVisible and setAnimated share the
 * control of that timer, so it runs only while the pane is both visible and animated. Painting
 * goes either straight to the Graphics that Swing hands in or, with the back buffer on, into an
 * ARGB image of the component's size that is then drawn in one piece. In both cases paintWheel
 * does the drawing from mStep, mText and the current size.
 */
package ch.abacus.ulc.client;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A busy indicator shown as the glass pane of a frame: the frame's content is dimmed, a wheel of
 * spokes turns in the middle (while animated) and a text is shown below it. As glass pane it takes
 * the mouse events, so the frame cannot be used while it is shown.
 */
public class Gluecksrad extends JComponent {
  private static final long serialVersionUID = 1L;
  private static final int SPOKES = 12;

  private final boolean mUseBackBuffer;
  private final Timer mTimer;
  private String mText;
  /**
   * Always between 0 and 11; the spoke whose index equals mStep is drawn faintest, and the one
   * just before it is drawn darkest.
   */
  private int mStep;
  private boolean mAnimated;
  /**
   * Kept from frame to frame and replaced only when the component's size no longer matches it.
   */
  private BufferedImage mBackBuffer;

  public Gluecksrad(boolean useBackBuffer, boolean withAnimation) {
    mUseBackBuffer = useBackBuffer;
    mTimer = new Timer(100, e -> {
      mStep = (mStep + 1) % SPOKES;
      repaint();
    });
    setOpaque(false);
    // swallows the mouse while shown
    addMouseListener(new MouseAdapter() {
    });
    // hidden until the frame shows it as its glass pane
    super.setVisible(false);
    mAnimated = withAnimation;
  }

  public void setText(String text) {
    mText = text;
    repaint();
  }

  public String getText() {
    return mText;
  }

  public void setAnimated(boolean animated) {
    mAnimated = animated;
    // An invisible pane does not start the timer here; setVisible(true) starts it later because
    // mAnimated is already true.
    if (animated && isVisible()) {
      mTimer.start();
    } else if (!animated) {
      mTimer.stop();
    }
  }

  public boolean isAnimated() {
    return mAnimated;
  }

  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible && isAnimated()) {
      mTimer.start();
    } else {
      mTimer.stop();
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (mUseBackBuffer) {
      // A width or height of 0 leaves the buffer null, and painting then falls through to the
      // direct path at the end of the method.
      if (mBackBuffer == null || mBackBuffer.getWidth() != getWidth() || mBackBuffer.getHeight() != getHeight()) {
        mBackBuffer = getWidth() > 0 && getHeight() > 0
            ? new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB) : null;
      }
      if (mBackBuffer != null) {
        Graphics2D bg = mBackBuffer.createGraphics();
        // The reused image still holds the last frame, so it is first cleared to fully transparent
        // and then switched back to normal SrcOver drawing.
        bg.setComposite(AlphaComposite.Clear);
        bg.fillRect(0, 0, getWidth(), getHeight());
        bg.setComposite(AlphaComposite.SrcOver);
        paintWheel(bg);
        bg.dispose();
        g.drawImage(mBackBuffer, 0, 0, null);
        return;
      }
    }
    // paintWheel disposes the Graphics it is given, so it gets a copy rather than the one Swing
    // owns.
    paintWheel((Graphics2D) g.create());
  }

  private void paintWheel(Graphics2D g) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(new Color(255, 255, 255, 160));
    // White at alpha 160 of 255 over the whole pane lets the frame's content show through dimmed.
    g.fillRect(0, 0, getWidth(), getHeight());
    int cx = getWidth() / 2;
    int cy = getHeight() / 2;
    // The radius scales with the smaller side and is at least 8; for example, 600 x 400 gives an
    // outer radius of 33, an inner radius of 16 and a stroke of 6.6.
    int outer = Math.max(8, Math.min(getWidth(), getHeight()) / 12);
    int inner = outer / 2;
    for (int i = 0; i < SPOKES; i++) {
      double angle = 2 * Math.PI * i / SPOKES;
      // For example, with mStep 3, spoke 3 gets shade 0 (alpha 40) and spoke 2 gets shade 11
      // (alpha 40 + 215 = 255), so the dark end moves on by one spoke per tick.
      int shade = (i - mStep + SPOKES) % SPOKES;
      g.setColor(new Color(60, 60, 60, 40 + 215 * shade / (SPOKES - 1)));
      g.setStroke(new java.awt.BasicStroke(Math.max(2f, outer / 5f), java.awt.BasicStroke.CAP_ROUND,
          java.awt.BasicStroke.JOIN_ROUND));
      // Angle 0 points right of the centre, and because screen y grows downwards the spokes follow
      // clockwise.
      g.drawLine(cx + (int) (inner * Math.cos(angle)), cy + (int) (inner * Math.sin(angle)),
          cx + (int) (outer * Math.cos(angle)), cy + (int) (outer * Math.sin(angle)));
    }
    if (mText != null && !mText.isEmpty()) {
      g.setColor(Color.DARK_GRAY);
      g.setFont(getFont() != null ? getFont().deriveFont(Font.BOLD) : new Font(Font.DIALOG, Font.BOLD, 14));
      FontMetrics fm = g.getFontMetrics();
      // The text is centred horizontally, with its top 8 pixels below the wheel's outer radius.
      g.drawString(mText, cx - fm.stringWidth(mText) / 2, cy + outer + fm.getAscent() + 8);
    }
    g.dispose();
  }
}
