/*
 * Runs a small side-scrolling game in a borderless, always-on-top frame. The ground and a
 * background strip scroll left, and tub pairs drift in from the right edge. Each space press
 * pushes the fog sprite upward, and gravity then pulls it back down. A Swing timer calls
 * nextFrame, which measures the real milliseconds elapsed, advances all state through update and
 * then repaints, so game speed follows wall-clock time rather than timer frequency. Key presses
 * and timer ticks both run on the Swing event thread and share the started, ended and animation
 * counters. Closing the frame stops the timer through the window listener set up in showDialog.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

class FogPanel extends JPanel implements KeyListener {

  private static final int ZONE_HEIGHT = 520;
  private static final int GROUND_HEIGHT = 70;

  private static final int CANVAS_WIDTH = 400;
  private static final int CANVAS_HEIGHT = ZONE_HEIGHT + GROUND_HEIGHT;

  private static final Color BG_COLOR = new Color(113, 197, 207);
  private static final int BG_HEIGHT = 120;
  private static final int BG2_WIDTH = 134;
  private static final int BG2_HEIGHT = 56;

  private static final Color FG_COLOR = new Color(0xDE, 0xD9, 0x95);
  private static final int FG_TILE = 16;

  private static final int TUB_WIDTH = 68;
  private static final int TUB_HEIGHT = 350;

  private static final int FOG_X = 80;
  private static final int FOG_WIDTH = 48;
  private static final int FOG_HEIGHT = 36;

  private static final Color FONT_COLOR = new Color(73, 57, 74);
  private static final Color FONT_SHADOW = new Color(207, 196, 208);

  /**
   * Horizontal scroll in pixels per elapsed millisecond; the background strip in update moves at
   * half this rate.
   */
  private static final double FRAME_DELTA = .14; // per millisecond
  /**
   * Counted in milliseconds by moveZone, not pixels: at 0.14 px/ms a new tub pair enters about
   * every 1428 * 0.14 ≈ 200 pixels of scroll.
   */
  private static final int TUB_DISTANCE = 1428;

  private static final int END_ANIM_DURATION_MILLIS = 900;
  private static final int BLINK_ANIM_DURATION_MILLIS = 1500;

  /**
   * Places the background strip off the right of the 400-wide canvas whenever it has scrolled past
   * -134.
   */
  private static final int START_BG2_X = 800;

  /**
   * Indices into images; the three slots from IMG_IDX_FOG to IMG_IDX_FOG + 2 are the sprite frames
   * Fog.render cycles through.
   */
  private static final int IMG_IDX_BG = 0;
  private static final int IMG_IDX_BG2 = 1;
  private static final int IMG_IDX_FG = 2;
  private static final int IMG_IDX_TUB = 3;
  private static final int IMG_IDX_FOG = 4;

  // game state
  private long millis;
  private final Timer timer;

  private int nextTub;
  private double fgX;
  private double bg2X;
  private final Fog fog;
  private final List<Tub> tubs;
  private final Image[] images;
  private int score;
  private int best;
  private boolean ended;
  private boolean started;
  /**
   * endAnimValue counts down the white fade after a crash, and space cannot restart while it is
   * positive; blinkAnimValue counts down one prompt blink cycle.
   */
  private int endAnimValue;
  private int blinkAnimValue;

  // texts
  private final String textHello = new String((new char[] { 'H', 'e', 'l', 'l', 'o', ' ', 'F', 'o', 'g', 'g', 'y' }));
  private final String textEnd = new String((new char[] { 'G', 'a', 'm', 'e', ' ', 'O', 'v', 'e', 'r' }));
  private final String textSpace = new String((new char[] { '[', 'S', 'P', 'A', 'C', 'E', ']' }));
  private final String textBest = new String((new char[] { 'B', 'e', 's', 't', ' ' }));

  private final Font infoFont = new Font("SansSerif", Font.BOLD, 20);
  private final Font scoreFont = new Font("SansSerif", Font.BOLD, 40);

  public FogPanel() throws Exception {
    millis = System.currentTimeMillis();
    timer = new Timer(10, e -> nextFrame());
    timer.setRepeats(true);
    timer.start();
    fog = new Fog();
    tubs = new CopyOnWriteArrayList<>();

    images = new Image[7];
    // The images are read in a fixed order from one resource stream, each with a hard-coded byte
    // length, so the order and lengths must match the resource exactly; a missing resource throws
    // from requireNonNull, and showDialog then shows nothing.
    try (InputStream is = Objects.requireNonNull(FogPanel.class.getResourceAsStream(new String((new char[] { '0', '.', 'b', 'i', 'n' }))))) {
      images[IMG_IDX_BG] = readBin(is, 12591);
      images[IMG_IDX_BG2] = readBin(is, 2339);
      images[IMG_IDX_FG] = readBin(is, 600);
      images[IMG_IDX_TUB] = readBin(is, 9598);
      images[IMG_IDX_FOG] = readBin(is, 2019);
      images[IMG_IDX_FOG + 1] = readBin(is, 2019);
      images[IMG_IDX_FOG + 2] = readBin(is, 2042);
    }

    reset();
  }

  /**
   * Reads cnt bytes as the rest of one image and puts the four fixed leading bytes in front of
   * them before decoding; a short read is only checked when assertions are enabled.
   */
  private static Image readBin(InputStream is, int cnt) throws IOException {
    byte[] bytes = new byte[cnt + 4];
    bytes[0] = -119; // PNG
    bytes[1] = 80; // PNG
    bytes[2] = 78; // PNG
    bytes[3] = 71; // PNG
    int read = is.readNBytes(bytes, 4, cnt);
    assert read == cnt;
    return ImageIO.read(new ByteArrayInputStream(bytes));
  }

  @Override
  public void keyTyped(final KeyEvent e) {
  }

  /**
   * Only space is handled. After a crash it restarts once the fade is over. Otherwise the first
   * press starts the run and sets blinkAnimValue to 0, which update never counts down, so the
   * prompt stays hidden during play. Every press makes the fog fly.
   */
  @Override
  public void keyPressed(final KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_SPACE) {
      if (ended) {
        if (endAnimValue <= 0) {
          reset();
        }
      } else {
        if (!started) {
          started = true;
          blinkAnimValue = 0;
        }
        fog.fly();
      }
    }
  }

  @Override
  public void keyReleased(final KeyEvent e) {
  }

  /**
   * Skips a tick that falls in the same millisecond as the previous one, so update never receives
   * a zero delta.
   */
  private void nextFrame() {
    final long m = System.currentTimeMillis();
    if (m == millis) {
      return;
    }
    final long elapsedMillis = m - millis;
    millis = m;
    update(elapsedMillis);
    repaint();
  }

  /**
   * Returns to the waiting screen with no tubs and a full TUB_DISTANCE delay before the first tub;
   * blinkAnimValue at its full period restarts the prompt blinking, while best survives.
   */
  private void reset() {
    started = false;
    ended = false;
    endAnimValue = 0;

    blinkAnimValue = BLINK_ANIM_DURATION_MILLIS;

    score = 0;

    nextTub = TUB_DISTANCE;
    fgX = 0;
    bg2X = START_BG2_X;
    fog.reset();
    tubs.clear();
  }

  /**
   * Freezes the run, keeps the highest score in best and starts the 900 ms fade.
   */
  private void end() {
    ended = true;
    if (score > best) {
      best = score;
    }
    endAnimValue = END_ANIM_DURATION_MILLIS;
    blinkAnimValue = BLINK_ANIM_DURATION_MILLIS;
  }

  /**
   * While the fade runs only endAnimValue counts down; afterwards blinkAnimValue cycles from 1500
   * to 0 and wraps. Scrolling and sprite animation stop once ended, but fog.update still runs, so
   * the sprite drops to its ground clamp. Tubs move and collisions are checked only while started
   * and not ended.
   */
  private void update(final long elapsedMillis) {
    if (endAnimValue > 0) {
      endAnimValue -= elapsedMillis;
    } else {
      if (blinkAnimValue > 0) {
        blinkAnimValue -= elapsedMillis;
        if (blinkAnimValue <= 0) {
          blinkAnimValue = BLINK_ANIM_DURATION_MILLIS;
        }
      }
    }
    if (!ended) {
      // The remainder keeps fgX in (-16, 0], so the ground image never shifts more than one tile;
      // e.g. -15.5 minus 1.4 gives -16.9 % 16 = -0.9.
      fgX = (fgX - FRAME_DELTA * elapsedMillis) % FG_TILE;
      bg2X -= (FRAME_DELTA * elapsedMillis) / 2;
      if (bg2X < -BG2_WIDTH) {
        bg2X = START_BG2_X;
      }
      fog.anim(elapsedMillis);
    }
    if (!started) {
      return;
    }
    fog.update(elapsedMillis);
    if (ended) {
      return;
    }
    moveZone(elapsedMillis);
    checkCollision();
  }

  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    final Graphics2D graphics2D = (Graphics2D) g;
    graphics2D.setColor(BG_COLOR);
    graphics2D.fillRect(0, 0, CANVAS_WIDTH, ZONE_HEIGHT);
    graphics2D.drawImage(images[IMG_IDX_BG], 0, CANVAS_WIDTH, null);

    graphics2D.drawImage(images[IMG_IDX_BG2], (int) bg2X, ZONE_HEIGHT - BG2_HEIGHT, null);
    for (final Tub tub : tubs) {
      tub.render(graphics2D);
    }
    fog.render(graphics2D);

    graphics2D.setColor(FG_COLOR);
    graphics2D.fillRect(0, ZONE_HEIGHT, CANVAS_WIDTH, GROUND_HEIGHT);
    graphics2D.drawImage(images[IMG_IDX_FG], (int) fgX, ZONE_HEIGHT, null);

    if (!started) {
      graphics2D.setFont(infoFont);
      printCenter(graphics2D, 220, textHello);
    } else if (ended) {
      graphics2D.setFont(infoFont);
      printCenter(graphics2D, 220, textEnd);
    }
    // The prompt shows during the first two thirds of each cycle, while blinkAnimValue is above
    // 500, and never during the fade.
    if ((endAnimValue <= 0) && (blinkAnimValue > BLINK_ANIM_DURATION_MILLIS / 3)) {
      graphics2D.setFont(infoFont);
      printCenter(graphics2D, 250, textSpace);
    }

    if (!started && (best > 0)) {
      printCenter(graphics2D, 300, textBest + best);
    }

    if (started) {
      graphics2D.setFont(scoreFont);
      printCenter(graphics2D, 50, Integer.toString(score));
    }

    // Alpha runs from 1 down to 0 as the fade ends; 450 ms left gives 450 / 900 = 0.5.
    if (endAnimValue > 0) {
      graphics2D.setColor(new Color(1F, 1F, 1F, endAnimValue / (float) END_ANIM_DURATION_MILLIS));
      graphics2D.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
    }

    graphics2D.setColor(Color.black);
    graphics2D.drawRect(0, 0, CANVAS_WIDTH - 1, CANVAS_HEIGHT - 1);

  }

  /**
   * Centers the text horizontally on the canvas and draws a shadow copy offset by (2, 1) beneath
   * it.
   */
  private void printCenter(final Graphics2D graphics2D, final int y, final String text) {
    final int i = graphics2D.getFontMetrics().stringWidth(text);
    final int x = (CANVAS_WIDTH - i) / 2;
    graphics2D.setColor(FONT_SHADOW);
    graphics2D.drawString(text, x + 2, y + 1);
    graphics2D.setColor(FONT_COLOR);
    graphics2D.drawString(text, x, y);
  }

  /**
   * nextTub counts down in milliseconds. When it drops below zero, a tub pair is placed at the
   * right edge, reusing the first pair that is fully off the left side (x + 68 < 0) before a new
   * one is allocated, so the list stays small.
   */
  private void moveZone(final long elapsedMillis) {
    nextTub -= elapsedMillis;
    if (nextTub < 0) {
      nextTub = TUB_DISTANCE;
      boolean reused = false;
      for (final Tub tub : tubs) {
        if (tub.x + TUB_WIDTH < 0) {
          tub.reset();
          reused = true;
          break;
        }
      }
      if (!reused) {
        tubs.add(new Tub());
      }
    }
    for (final Tub tub : tubs) {
      tub.x -= FRAME_DELTA * elapsedMillis;
    }
  }

  /**
   * A tub scores once, the first time its left edge reaches FOG_X without a collision. The
   * sprite's bottom passing the zone edge (y + 36 > 520) also ends the run.
   */
  private void checkCollision() {
    for (final Tub tub : tubs) {
      if (tub.collision(FOG_X, (int) fog.y, FOG_WIDTH, FOG_HEIGHT)) {
        end();
      } else if (!tub.scored && (tub.x <= FOG_X)) {
        tub.scored = true;
        score++;
      }
    }
    if (fog.y + FOG_HEIGHT > ZONE_HEIGHT) {
      end();
    }
  }

  private void dispose() {

    timer.stop();
  }

  /**
   * Holds the player sprite's top edge y at the fixed column FOG_X, its vertical motion and its
   * frame animation.
   */
  private class Fog {

    private double y;
    private int animOffset;
    private int animValue;

    private long milli;
    private double velocity;
    private double gravity;

    private static final long ANIM_FRAME_MILLIS = 180L;

    public Fog() {
      reset();
    }

    public void reset() {
      y = 150;
      animOffset = 0;
      animValue = 0;
      fly();
    }

    public void anim(final long elapsedMillis) {
      animValue += elapsedMillis;
      if (animValue >= ANIM_FRAME_MILLIS) {
        animValue = 0;
        animOffset++;
      }
    }

    /**
     * Replaces the motion with an upward velocity of -3.5 px per step and restarts the gravity
     * ramp; clearing milli drops any leftover partial step.
     */
    public void fly() {
      milli = 0;
      velocity = -3.5d;
      gravity = 0.06d;
    }

    /**
     * Integrates in fixed 10 ms steps and carries the remainder in milli. Each step, gravity grows
     * by 6% up to 0.1, velocity gains gravity while below 20, and y is clamped at 499. The first
     * step after fly gives gravity 0.0636 and velocity -3.4364.
     */
    public void update(final long elapsedMillis) {
      milli += elapsedMillis;
      while (milli >= 10L) {
        milli -= 10L;
        gravity *= 1.06d;
        if (gravity > 0.1d) {
          gravity = 0.1d;
        }
        if (velocity < 20d) {
          velocity += gravity;
        }
        y += velocity;

        if (y > 499d) {
          y = 499d;
        }

      }
    }

    public void render(final Graphics2D graphics2D) {
      // The expression reduces to velocity / 7 * π/2. Velocity -3.5 gives -π/4, and the division
      // by 3 cuts that to a gentler -π/12. The downward tilt is capped at π/2 from velocity 7
      // upward.
      double r = ((velocity + 7d) / 7d - 1d) * (Math.PI / 2d);
      if (r < 0) {
        r /= 3;
      } else if (r > Math.PI / 2d) {
        r = Math.PI / 2d;
      }
      final AffineTransform transform = new AffineTransform();
      transform.translate(FOG_X, y);
      transform.rotate(r, FOG_WIDTH / 2, FOG_HEIGHT / 2);
      // Cycles the frames as 0, 1, 2, 1 from animOffset modulo 4.
      int offset = animOffset % 4;
      if (offset == 3) {
        offset = 1;
      }
      graphics2D.drawImage(images[IMG_IDX_FOG + offset], transform, null);
    }
  }

  /**
   * One pair of tubs at left edge x, with a 125 px gap between the upper tub's end y1 and the
   * lower tub's start y2.
   */
  private class Tub {
    public double x;
    private int y1;
    private int y2;
    boolean scored;
    private static final int COLLISION_X_MARGIN = 8;
    private static final int COLLISION_Y_MARGIN = 5;

    private static final int MIN_TUB = 50;
    private static final int DISTANCE = 125;

    public Tub() {
      reset();
    }

    public void reset() {
      scored = false;
      x = CANVAS_WIDTH;
      // Random range is 520 - 100 - 125 = 295, so y1 is 50..344 and y2 is 175..469, leaving at
      // least 50 px of tub on each side of the gap.
      y1 = (int) (Math.random() * (ZONE_HEIGHT - 2 * MIN_TUB - DISTANCE)) + MIN_TUB;
      y2 = y1 + DISTANCE;
    }

    /**
     * Hits when the object, narrowed by 8 px on each side, overlaps the tub horizontally, and its
     * top or bottom, with 5 px tolerance, leaves the gap.
     */
    public boolean collision(final int oX, final int oY, final int oWidth, final int oHeight) {
      return ((oX + oWidth - COLLISION_X_MARGIN) > x)
          && ((oX + COLLISION_X_MARGIN) < (x + TUB_WIDTH))
          && ((oY + COLLISION_Y_MARGIN < y1)
              || (oY + oHeight - COLLISION_Y_MARGIN > y2));
    }

    public void render(final Graphics2D graphics2D) {
      graphics2D.drawImage(images[IMG_IDX_TUB], (int) x, y1, TUB_WIDTH, -TUB_HEIGHT, null);
      graphics2D.drawImage(images[IMG_IDX_TUB], (int) x, y2, null);
    }
  }

  /**
   * Shows the game centered on c in an undecorated utility frame that is disposed on Escape or
   * when it loses focus; closing stops the panel's timer. Key listeners are attached to the frame.
   * If the panel cannot be built, nothing is shown.
   */
  public static void showDialog(Component c) {
    FogPanel fogPanel;
    try {
      fogPanel = new FogPanel();
    } catch (Exception ignore) {
      return;
    }
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.setAlwaysOnTop(true);
    frame.setUndecorated(true);
    frame.setType(Window.Type.UTILITY);
    frame.add(fogPanel);
    frame.addKeyListener(fogPanel);
    frame.setResizable(false);
    frame.setSize(CANVAS_WIDTH, CANVAS_HEIGHT);
    frame.setLocationRelativeTo(c);
    frame.setVisible(true);
    frame.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          frame.dispose();
        }
      }
    });
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowDeactivated(WindowEvent e) {
        frame.dispose();
      }

      @Override
      public void windowClosed(WindowEvent e) {
        fogPanel.dispose();
      }
    });
  }
}
