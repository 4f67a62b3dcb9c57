/*
 * Shows the HTML editor's menu bar and its main, format and styles toolbars in a floating,
 * always-on-top window that never takes focus, under a small title strip that can be dragged and
 * closed. The window is placed next to the editor by resetPosition, using an offset that dragging
 * records through updateDelta or that callers set with setRelative. A listener on the editor's
 * parent window hides the tool window when that window is deactivated, and shows it again on
 * activation if the editor has focus. The mSuppressRepositioning flag makes only the first show
 * after a close button press recompute the position.
 */
package ch.abacus.ulc.client.html;

import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.shared.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class AbaHTMLEditorToolWindow extends JWindow
{
  private final AbaHTMLEditor mOwner;
  private final WindowAdapter mWindowAdapter;
  /**
   * Offset from the mouse pointer to the window's top-left corner while a drag is in progress;
   * null otherwise, so motion events outside a drag are ignored.
   */
  private Point mDragDelta;
  /**
   * True once the window has been positioned for the current showing; the close button clears it
   * so the next show repositions.
   */
  private boolean mSuppressRepositioning;
  /**
   * Stored placement offsets: x from the editor's left edge, y from the editor's top edge to the
   * window's bottom edge.
   */
  private int mDeltaXPos;
  private int mDeltaYPos;
  private JPanel mMainPanel;

  /**
   * Repacks the window on every validate so it resizes to its content; the packing flag stops the
   * validate that pack itself triggers from recursing.
   */
  protected javax.swing.JRootPane createRootPane()
    {
      JRootPane rootPane = new JRootPane()
      {
        private boolean packing = false;

        @Override
        public void validate()
          {
            super.validate();
            if (this.packing == false)
              {
                this.packing = true;
                AbaHTMLEditorToolWindow.this.pack();
                this.packing = false;
              }
          }
      };
      rootPane.setOpaque(true);
      return rootPane;
    }

  /**
   * Returns null when the component is not inside any window.
   */
  public static GraphicsConfiguration getWindowAncestorGraphicsConfiguration(Component component)
    {
      Window window = SwingUtilities.getWindowAncestor(component);
      return (window != null) ? window.getGraphicsConfiguration() : null;
    }

  private MouseListener createDragMouseListener()
    {
      return new MouseListener()
      {
        public void mouseClicked(MouseEvent e)
          {
            if (e.getClickCount() == 2) // double click -> reset position
              {
                resetPosition();
              }
          }

        // Example: window at (100,50) and press at (130,60) gives delta (-30,-10); dragging to
        // (200,80) then moves the window to (170,70).
        public void mousePressed(MouseEvent e)
          {
            Point pm = Utilities.getLocationOnScreen(e);
            Point pw = getLocationOnScreen();
            mDragDelta = new Point(pw.x - pm.x, pw.y - pm.y);
          }

        public void mouseReleased(MouseEvent e)
          {
            mDragDelta = null;
          }

        public void mouseEntered(MouseEvent e)
          {
          }

        public void mouseExited(MouseEvent e)
          {
          }
      };
    }

  private MouseMotionListener createDragMouseMotionListener()
    {
      return new MouseMotionListener()
      {
        public void mouseDragged(MouseEvent e)
          {
            if (mDragDelta != null)
              {
                Point pm = Utilities.getLocationOnScreen(e);
                pm.translate(mDragDelta.x, mDragDelta.y);
                setLocation(pm);
                // Records the new offset so later repositioning keeps the place the user dragged
                // to.
                updateDelta();
              }
          }

        public void mouseMoved(MouseEvent e)
          {
          }
      };
    }

  public AbaHTMLEditorToolWindow(AbaHTMLEditor owner)
    {
      super(SwingUtilities.getWindowAncestor(owner));
      mOwner = owner;

      // Not focusable, so clicking a toolbar button leaves the keyboard focus in the editor.
      setFocusableWindowState(false);
      setAlwaysOnTop(true);

      mMainPanel = new JPanel();
      mMainPanel.setLayout(new VerticalFlowLayout());
      mMainPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

      final MouseListener dragMouseListener = createDragMouseListener();
      final MouseMotionListener dragMouseMotionListener = createDragMouseMotionListener();

      JPanel titlePanel = new JPanel();
      titlePanel.setOpaque(false);
      titlePanel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
      titlePanel.addMouseListener(dragMouseListener);
      titlePanel.addMouseMotionListener(dragMouseMotionListener);
      titlePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
      JButton btnHideToolWindow = new JButton(UIUtilities.getIconByID(IconsOther.CLOSE));
      btnHideToolWindow.setFocusable(false);
      btnHideToolWindow.setPreferredSize(new Dimension(10, 10));
      btnHideToolWindow.setBorder(BorderFactory.createEmptyBorder());
      btnHideToolWindow.setOpaque(false);
      btnHideToolWindow.setCursor(Cursor.getDefaultCursor());
      btnHideToolWindow.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
          {
            AbaHTMLEditorToolWindow.this.setVisible(false);
            // Cleared after hiding so the next setVisible(true) recomputes the position.
            mSuppressRepositioning = false;
          }
      });
      titlePanel.add(btnHideToolWindow);

      mMainPanel.addMouseListener(dragMouseListener);
      mMainPanel.addMouseMotionListener(dragMouseMotionListener);

      mMainPanel.add(titlePanel);
      // Adding these components here moves them out of any container they were in, since a Swing
      // component has only one parent.
      mMainPanel.add(owner.getMenuBar());
      mMainPanel.add(initToolBar(owner.getToolBarMain(true)));
      mMainPanel.add(initToolBar(owner.getToolBarFormat(true)));
      mMainPanel.add(initToolBar(owner.getToolBarStyles(true)));

      add(mMainPanel, BorderLayout.CENTER);
      pack();

      // Hands focus back to whichever editor pane is visible, the text pane first.
      if (owner.getTextPane().isShowing())
        {
          owner.getTextPane().requestFocus();
        }
      else if (owner.getSourcePane().isShowing())
        {
          owner.getSourcePane().requestFocus();
        }

      mWindowAdapter = new WindowAdapter()
      {
        public void windowGainedFocus(WindowEvent e)
          {
          }

        public void windowLostFocus(WindowEvent e)
          {
          }

        public void windowActivated(WindowEvent e)
          {
            // Shown again only when the editor itself has focus; deactivation always hides.
            if (mOwner.hasFocus())
              {
                setVisible(true);
              }
          }

        public void windowDeactivated(WindowEvent e)
          {
            setVisible(false);
          }
      };
      final Window pw = SwingUtilities.getWindowAncestor(owner);
      if (pw != null)
        {
          pw.addWindowListener(mWindowAdapter);
        }
    }

  public JPanel getMainPanel()
    {
      return mMainPanel;
    }

  private JToolBar initToolBar(JToolBar toolBar)
    {
      if (toolBar != null)
        {
          toolBar.setBackground(getBackground());
        }
      return toolBar;
    }

  @Override
  public void setVisible(boolean visible)
    {
      // Later shows while the flag is set, such as after a parent window reactivation, keep the
      // current location.
      if (visible && !mSuppressRepositioning)
        {
          resetPosition();
          mSuppressRepositioning = true;
        }
      super.setVisible(visible);
    }

  /**
   * Tries five placements in order and keeps the first that lies fully inside the editor's screen;
   * the fifth, the screen's top-right corner, is not checked. Example: editor at (200,300), window
   * 150x40, offsets 0 give try 1 at (200,260).
   */
  public void resetPosition()
    {
      Point componentPos = mOwner.getLocationOnScreen();
      Dimension windowSize = getSize();
      Rectangle screenBounds = mOwner.getGraphicsConfiguration().getBounds();

      // Try 1: above, shifted by the stored delta
      Rectangle estimatedWindowBounds = new Rectangle(componentPos.x + mDeltaXPos, componentPos.y - windowSize.height + mDeltaYPos,
              windowSize.width, windowSize.height);
      if (!screenBounds.contains(estimatedWindowBounds))
        {
          // Try 2: above
          estimatedWindowBounds = new Rectangle(componentPos.x, componentPos.y - windowSize.height, windowSize.width, windowSize.height);
          if (!screenBounds.contains(estimatedWindowBounds))
            {
              // Try 3: left
              estimatedWindowBounds = new Rectangle(componentPos.x - windowSize.width, componentPos.y, windowSize.width, windowSize.height);
              if (!screenBounds.contains(estimatedWindowBounds))
                {
                  // Try 4: right
                  Dimension componentSize = mOwner.getSize();
                  estimatedWindowBounds = new Rectangle(componentPos.x + componentSize.width, componentPos.y, windowSize.width,
                          windowSize.height);
                  if (!screenBounds.contains(estimatedWindowBounds))
                    {
                      // Try 5: top right corner of the screen
                      estimatedWindowBounds = new Rectangle(screenBounds.x + screenBounds.width - windowSize.width, screenBounds.y,
                              windowSize.width, windowSize.height);
                    }
                }
            }
        }
      setBounds(estimatedWindowBounds);
    }

  @Override
  public void dispose()
    {
      // Removing the listener afterwards stops later activations of the parent window from showing
      // this disposed window.
      super.dispose();
      final Window pw = SwingUtilities.getWindowAncestor(mOwner);
      if (pw != null)
        {
          pw.removeWindowListener(mWindowAdapter);
        }
    }

  /**
   * A null argument counts as 0; the window moves at once only if it is showing.
   */
  public void setRelative(Integer x, Integer y)
    {
      mDeltaXPos = (x != null) ? x : 0;
      mDeltaYPos = (y != null) ? y : 0;
      if (isShowing())
        {
          resetPosition();
        }
    }

  public int getDeltaXPos()
    {
      return mDeltaXPos;
    }

  public int getDeltaYPos()
    {
      return mDeltaYPos;
    }

  /**
   * Inverse of try 1 in resetPosition: editor at (200,300), window at (250,100) with height 40
   * gives offsets (50,-160), and 300 - 40 - 160 gives back y 100.
   */
  public void updateDelta()
    {
      Point componentPos = mOwner.getLocationOnScreen();
      Point currentLocation = getLocation();
      Dimension windowSize = getSize();
      mDeltaXPos = currentLocation.x - componentPos.x;
      mDeltaYPos = currentLocation.y + windowSize.height - componentPos.y;
      // If owned
      if (mOwner.getOwner() != null)
        {
          // The editor's owner is told so it can refresh its stored floating-toolbar offsets.
          mOwner.getOwner().updateFloatingToolbarDeltas();
        }
    }

}
