/*
 * Displays one borderless startup window: an icon above either a progress bar or, in login-waiter
 * mode, an animated red gradient band with a label and Cancel button laid over it. The static
 * showSplashScreen and hideSplashScreen methods share INSTANCE under the class lock, so a second
 * show call returns the window that is already open. Callers move the display forward through
 * incrementProgress, which always makes its changes later on the event dispatch thread. In
 * login-waiter mode a 40 ms Swing timer calls incrementProgress so that mPositionPercents bounces
 * between 0 and 100, and setVisible starts or stops that timer along with the window.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconsOther;
import ch.abacus.java.IntUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shown, while the application is starting up
 *
 */
public class SplashScreen extends JWindow {
  
  /**
   * Used twice: as the pixel height added below the icon when sizing the window, and as the
   * percentage the gradient moves on each login-waiter tick.
   */
  private static final int STEPPING = 5;

  public static enum Type {
    Progress, LoginWaiter
  }

  private JProgressBar m_ProgressBar;
  private JLabel m_ImageLabel;

  private static SplashScreen INSTANCE = null;

  /**
   * Centre of the gradient band as a percentage of the panel width, kept within 0..100 by
   * incrementProgress.
   */
  private int mPositionPercents;
  private JPanel mGradientPanel;
  /**
   * True while the band moves toward the left; incrementProgress flips it at 0 and at 100.
   */
  private boolean mToLeftState;
  
  private final Type mType;
  /**
   * Created only in login-waiter mode; it stays null for Progress, so setVisible leaves it alone.
   */
  private Timer mTimer;

  /**
   * Construct a Splash Screen.
   *
   * @param _MaxCount the maximum for the progress bar
   */
  private SplashScreen(int _MaxCount, Type type) {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    this.mType = type;
    
    JLayeredPane layeredPane = new JLayeredPane();
    layeredPane.setBorder(null);
    
    // With a 300x100 icon the window becomes 300x105, leaving 5 pixels below the image; without an
    // icon it is a fixed 200x105.
    Icon icon = UIUtilities.getIconByID(IconsOther.SPLASH);
    if (icon != null) {
      setSize(icon.getIconWidth(), icon.getIconHeight() + STEPPING);
    } else {
      setSize(200, 105);
    }
    m_ImageLabel = new JLabel(icon);

    m_ProgressBar = new JProgressBar(0, _MaxCount);
    m_ProgressBar.setBorder(null);
    
    JPanel contentPane = new JPanel(new BorderLayout(0, 0));
    contentPane.setBorder(null);
    contentPane.add(m_ImageLabel, BorderLayout.NORTH);  //$NON-NLS-1$
    // JLayeredPane has no layout manager, so its preferred size and the explicit child bounds
    // below are what give the window its extent.
    layeredPane.setPreferredSize(getSize());
    
    switch (mType) {
    case Progress:
      contentPane.add(m_ProgressBar, BorderLayout.CENTER); //$NON-NLS-1$
      break;
    case LoginWaiter:
      initLoginWaiter(layeredPane, contentPane);
      break;
    }
    contentPane.setBounds(0, 0, getWidth(), getHeight());
    // The content sits in layer 1 so the login waiter's controls in layer 2 paint on top of it.
    layeredPane.add(contentPane, new Integer(1));
    
    // Centring must run after setSize, because getCenteredCoordinates reads the current size.
    setLocation(getCenteredCoordinates());
    getContentPane().add(layeredPane);
  }

  /**
   * Builds the animated band for the content layer and a transparent control overlay for layer 2,
   * and starts the timer that drives the animation.
   */
  private void initLoginWaiter(JLayeredPane layeredPane, JPanel contentPane) {
    final Color start = Color.white;
    final Color end = new Color(221, 45, 48);
    final int widthPercent = 30;
    
    mGradientPanel = new JPanel() {
      @Override
      public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        int height = getHeight();
        int width = getWidth();
        // Example with width 300 at 50 percent: gradWidth 90, half 45, gradPos 150; white fills
        // 0..105, white fades to red over 105..150, red fades back to white over 150..195, and
        // white fills the rest.
        int gradWidth = IntUtil.mulDiv(width, widthPercent, 100);
        int gradWidthHalf = gradWidth / 2;
        int gradPos = IntUtil.mulDiv(width, mPositionPercents, 100);
        g2d.setPaint(start);
        g2d.fill(new Rectangle(0, 0, gradPos - gradWidthHalf, height));
        g2d.fill(new Rectangle(gradPos + gradWidthHalf, 0, width, height));
        g2d.setPaint(new GradientPaint(gradPos - gradWidthHalf, 0, start, gradPos, 0,
            end));
        g2d.fill(new Rectangle(gradPos - gradWidthHalf, 0, gradWidthHalf, height));
        g2d.setPaint(new GradientPaint(gradPos, 0, end, gradPos + gradWidthHalf, 0,
            start));
        g2d.fill(new Rectangle(gradPos, 0, gradWidthHalf, height));
        // Reset the paint
        g2d.setPaint(null);
      }
    };

    contentPane.add(mGradientPanel, BorderLayout.CENTER);
    // At 40 ms per tick and 5 percent per step, one sweep from edge to edge takes 20 ticks, about
    // 0.8 seconds.
    mTimer = new Timer(40, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        incrementProgress(1);
      }
    });
    mTimer.start();
    
    JPanel pnlControl = new JPanel();
    pnlControl.setOpaque(false);
    pnlControl.setLayout(new BorderLayout());
    JPanel pnl = new JPanel();
    pnl.setOpaque(false);
    pnl.setLayout(new FlowLayout());
    JLabel lbl = new JLabel("Waiting for browser login...");
    lbl.setOpaque(false);
    JButton btn = new JButton("Cancel");
    btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    btn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        hideSplashScreen();
      }
    });
    pnl.add(lbl);
    pnl.add(Box.createHorizontalStrut(15));
    pnl.add(btn);

    pnlControl.add(pnl, BorderLayout.CENTER);
    // The west strut of one third of the width and the north strut of two thirds of the height
    // push the label and button into the lower right of the window.
    pnlControl.add(Box.createHorizontalStrut(getWidth()/3), BorderLayout.WEST);
    pnlControl.add(Box.createHorizontalStrut(15), BorderLayout.EAST);
    pnlControl.add(Box.createVerticalStrut(getHeight()*2/3), BorderLayout.NORTH);
    pnlControl.setBounds(0, 0, getWidth(), getHeight());
    layeredPane.add(pnlControl, new Integer(2));
  }
  
  /**
   * Ties the login-waiter timer to visibility, so a hidden splash screen stops queuing repaints.
   */
  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (mTimer != null) {
      if (visible) {
        mTimer.start();
      } else {
        mTimer.stop();
      }
    }
  }

  /**
   * Uses only the size of the default screen device, not its origin. Example: screen 1920x1080 and
   * window 300x105 give x 810 and y 487, since 487.5 is truncated.
   */
  private Point getCenteredCoordinates() {
    GraphicsConfiguration configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

    Dimension screenSize = configuration.getBounds().getSize();
    double centerX = screenSize.getWidth() / 2;
    double centerY = screenSize.getHeight() / 2;
    double positionX = centerX - getSize().getWidth() / 2;
    double positionY = centerY - getSize().getHeight() / 2;

    return new Point((int) positionX, (int) positionY);
  }

  /**
   * Increment the actual progress.
   *
   * @param _Increment how much the progress shall be incremented
   */
  public synchronized void incrementProgress(final int _Increment) {
    // communication on EDT!!!
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // The switch runs inside invokeLater, so progress-bar and gradient state are only touched
        // on the event dispatch thread, whichever thread called.
        switch (mType) {
        case Progress:
          int val = m_ProgressBar.getValue() + _Increment;
          // Clamps at the maximum: with maximum 20, value 19 and increment 3, the bar is set to
          // 20.
          if (val >= m_ProgressBar.getMaximum()) {
            m_ProgressBar.setValue(m_ProgressBar.getMaximum());
            return;
          }
          m_ProgressBar.setValue(m_ProgressBar.getValue() + _Increment);
          break;
        case LoginWaiter:
          // Login-waiter mode ignores _Increment and always moves by STEPPING. Example: moving
          // right from 95 reaches 100, which switches the direction to left.
          if (mToLeftState) {
             mPositionPercents -= STEPPING;
             if (mPositionPercents <= 0) {
               mToLeftState = false;
               mPositionPercents = 0;
             }
           } else {
             mPositionPercents += STEPPING;
             if (mPositionPercents >= 100) {
               mToLeftState = true;
               mPositionPercents = 100;
             }
           }
           mGradientPanel.repaint();
          break;
        }
      }
    });
  }
  
  /**
   * Show the splash screen.
   *
   * @param _MaxCount how many steps the progress bar will have
   * @return the splash screen, an already existing one if present
   */
  public static synchronized SplashScreen showSplashScreen(int _MaxCount, Type type) {
    // An existing window is returned unchanged, even if it was built with another maximum or type.
    if (INSTANCE != null) {
      return INSTANCE;
    }
    INSTANCE = new SplashScreen(_MaxCount, type);
    INSTANCE.setVisible(true);
    
    return INSTANCE;
  }

  /**
   * get rid of the splash screen.
   */
  public static synchronized void hideSplashScreen() {
    // Only a visible instance is cleared; after disposal INSTANCE is reset so the next
    // showSplashScreen builds a new window.
    if (INSTANCE != null && INSTANCE.isVisible()) {
      INSTANCE.setVisible(false);
      INSTANCE.dispose();
      INSTANCE = null;
    }
  }

  /**
   * Shows the login-waiter variant on its own, with a progress maximum of 20.
   */
  public static void main(String[] args) {
    showSplashScreen(20, Type.LoginWaiter);
  }
}
