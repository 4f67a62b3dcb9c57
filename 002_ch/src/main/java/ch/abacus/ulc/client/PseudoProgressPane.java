/*
 * Overlay for a long-running operation that first shows a wait cursor and later paints a
 * translucent rounded panel with a rotating blue quarter arc and a message. startProgressTimer
 * starts a Swing timer that polls every 50 ms and sets the cursor at 500 ms, or at once when the
 * constructor asked for that. At 2000 ms it switches painting on, then repaints only the circle
 * area on each tick. paintComponent advances the arc on every paint and records where the circle
 * sits, which the timer uses for those partial repaints. The timer also stops itself once no UI
 * session is active.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.MutableBoolean;
import ch.abacus.java.StringUtil;
import ch.abacus.java.nls.ClientNls;
import ch.abacus.ulc.shared.UAScalingFactor;

import com.ulcjava.base.client.UISession;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Arc2D;

import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.Timer;

public class PseudoProgressPane extends JComponent
{

private final UAScalingFactor mScalingFactor = UIALookAndFeelHelper.getScalingFactor();

private static final int POLLING_INTERVAL = 50;
private final double  CIRCLE_DIMENSION = this.mScalingFactor.scale(50);

private static final Color COLOR_LIGHT_GREY = new Color(232, 232, 232);
private static final Color COLOR_BLUE = new Color(102, 178, 255);

/** after which passed millis the cursor shall be shown, the progress will be painted after 2 seconds */
private static final int CURSOR_DELAY = 500;
private static final int PROGRESS_DELAY = 2000;
private final boolean mShowWaitCursorImmediately;

private String mMessage;
/**
 * Null when no timer runs; startProgressTimer uses it to ignore a second start.
 */
private volatile Timer mTimer;
private volatile boolean mFirstPainting = true;
private volatile boolean mPaintProgress;

// the circle, which shows the pseudo progress
private volatile double mStartAngle; // start angle of the rotating quarter circle
/**
 * Top-left corner of the circle, written by paintComponent and read by the timer to size its
 * partial repaints.
 */
private volatile double mCircleXPosition;
private volatile double mCircleYPosition;

public PseudoProgressPane(boolean showWaitCursorImmediately, @Nullable String message)
{
 setBackground(Color.WHITE);
 mShowWaitCursorImmediately = showWaitCursorImmediately;
 // A null or empty message falls back to the translated default text.
 if (StringUtil.isEmpty(message))
 {
  mMessage = ClientNls.getTranslatedText("PSEUDO_PROGRESS_TEXT");
 }
 else
 {
  mMessage = message;
 }
}

void startProgressTimer()
{
 startProgressTimer(false);
}

public void startProgressTimer(boolean immediatelyPaintProgress)
{
 // The cursor is set on every call, even when the timer is already running.
 if (mShowWaitCursorImmediately)
 {
  setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
 }
 if (mTimer != null) { return; }

 if (immediatelyPaintProgress)
 {
  mPaintProgress = true;
  repaint();
 }
 // Start time and cursor flag belong to this timer, so both delays count from this call.
 final long start = System.currentTimeMillis();
 final MutableBoolean cursorSet = new MutableBoolean(false);
 mTimer = new Timer(POLLING_INTERVAL, new ActionListener()
 {

  @Override
  public void actionPerformed(ActionEvent e)
  {
   // The timer is stopped here, but the rest of this tick still runs.
   if (UISession.getActiveSessions().isEmpty())
   {
    // no active session anymore, so the timer must not keep running
    stopProgressTimer();
   }

   final long timeSinceStart = System.currentTimeMillis() - start;
   if (!mShowWaitCursorImmediately && timeSinceStart >= CURSOR_DELAY && !cursorSet.get())
   {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    cursorSet.set(true);
   }
   if (timeSinceStart >= PROGRESS_DELAY)
   {
    mPaintProgress = true;
    if (mFirstPainting)
    {
     mFirstPainting = false;
     repaint();
    }
    else
    {
     // repaint only the circle
     final int eight = PseudoProgressPane.this.mScalingFactor.scale(8);
     final int four = PseudoProgressPane.this.mScalingFactor.scale(4);
     // At scale 1, with the circle at (120, 75), this repaints from x 116 and y 71 with width and
     // height 58, which covers the 8-pixel stroke reaching 4 pixels past the arc bounds.
     repaint((int) mCircleXPosition - four, (int) mCircleYPosition - four, (int) CIRCLE_DIMENSION + eight, (int) CIRCLE_DIMENSION + eight);
    }
   }
  }
 });
 mTimer.setInitialDelay(0);
 mTimer.start();
}

public void stopProgressTimer()
{
 if (mTimer != null)
 {
  mTimer.stop();
  mTimer = null;
 }
}

protected void paintComponent(Graphics g)
{
 super.paintComponent(g);

 if (!mPaintProgress) { return; }

 Graphics2D g2 = (Graphics2D) g;
 g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
 g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
 g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
 g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
 g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
 g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
 g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
 g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

 // draw the white rectangle
 Rectangle windowRect = getBounds();
 int panelWidth = this.mScalingFactor.scale(300);
 int panelHeight = this.mScalingFactor.scale(100);
 // The 300 by 100 panel, before scaling, is centred on the component's bounds.
 int panelStartX = (int) windowRect.getCenterX() - panelWidth / 2;
 int panelStartY = (int) windowRect.getCenterY() - panelHeight / 2;
 Rectangle paintRect = new Rectangle(panelStartX, panelStartY, panelWidth, panelHeight);

 // Panel, border, arc and text are drawn at 90% opacity; the original composite is restored at the
 // end.
 AlphaComposite alpha = AlphaComposite.SrcOver.derive(0.9f);
 Composite composite = g2.getComposite();
 g2.setComposite(alpha);

 g2.setColor(Color.white);
 int cornerAngle = this.mScalingFactor.scale(20);
 g2.fillRoundRect(paintRect.x, paintRect.y, paintRect.width, paintRect.height, cornerAngle, cornerAngle);

 g2.setColor(COLOR_LIGHT_GREY);
 g2.drawRoundRect(paintRect.x, paintRect.y, paintRect.width, paintRect.height, cornerAngle, cornerAngle);

 // draw the circle (quarter circle in blue and an uncut in lightGrey)
 g2.setStroke(new BasicStroke(this.mScalingFactor.scale(8)));
 final int step = 5;
 // Each paint lowers the start angle by 5 degrees and wraps 0 to 355, so from the initial 0 the
 // angle runs 355, 350, …, 5, 0, 355. Because 5 divides 360 it never goes negative. At one paint
 // per 50 ms tick, a full turn takes 72 paints, or 3.6 seconds.
 if (mStartAngle > 0)
 {
  mStartAngle -= step;
 }
 else if (mStartAngle == 0)
 {
  mStartAngle = 360 - step;
 }
 else
 {
  throw new IllegalStateException("Circle quarter start may not be minus");
 }

 int leftPadding = this.mScalingFactor.scale(20);
 mCircleXPosition = panelStartX + leftPadding;
 // Vertically centred in the panel: at scale 1 the 50-pixel circle sits 25 pixels below the panel
 // top.
 mCircleYPosition = panelStartY + (panelHeight - this.CIRCLE_DIMENSION) / 2D;
 Arc2D.Double quarterCircle = new Arc2D.Double(mCircleXPosition, mCircleYPosition, CIRCLE_DIMENSION, CIRCLE_DIMENSION, mStartAngle, 90, Arc2D.OPEN);
 Arc2D.Double fullCircle = new Arc2D.Double(mCircleXPosition, mCircleYPosition, CIRCLE_DIMENSION, CIRCLE_DIMENSION, 360, 360, Arc2D.OPEN);

 g2.setColor(COLOR_LIGHT_GREY);
 g2.draw(fullCircle);
 g2.setColor(COLOR_BLUE);
 g2.draw(quarterCircle);

 // write text beside the circle
 if (mMessage != null)
 {
  g2.setColor(Color.lightGray);
  float fontSize = this.mScalingFactor.scale(18);
  g2.setFont(getFont().deriveFont(Font.BOLD, fontSize));
  int textPadding = this.mScalingFactor.scale(30);
  int rightPadding = this.mScalingFactor.scale(30);
  // At scale 1 the text may use 300 - 20 - 50 - 30 - 30 = 170 pixels.
  int maxMessageLength = panelWidth - leftPadding - (int) CIRCLE_DIMENSION - textPadding - rightPadding;
  int stringWidth = g2.getFontMetrics().stringWidth(mMessage);
  if (stringWidth > maxMessageLength)
  {
   String message = "";
   int index = 1;
   // The prefix grows one character at a time until the prefix plus ellipsis reaches the limit, so
   // the result can be slightly wider than the limit. It is stored back in mMessage, so later
   // paints skip this loop.
   while (g2.getFontMetrics().stringWidth(message) < maxMessageLength)
   {
    message = mMessage.substring(0, index) + "...";
    index++;
   }
   mMessage = message;
  }
  g2.drawString(mMessage, (int) mCircleXPosition + (int) CIRCLE_DIMENSION + textPadding, panelStartY + panelHeight / 2 + fontSize / 2);
 }

 // restore the composite
 g2.setComposite(composite);
}
}
