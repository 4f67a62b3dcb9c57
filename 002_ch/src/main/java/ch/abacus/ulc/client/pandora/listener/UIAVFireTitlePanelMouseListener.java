/*
 * Handles mouse input on a title panel. A left release selects the pane's object and gives the
 * panel a hand cursor and focus, while popups open through the pane on Mac presses or Windows
 * releases. The listener keeps a menu point: a press stores it shifted by the panel's x location,
 * a release stores it unshifted. A private helper computes a popup position clamped to the screen.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Title mouse listener.
 * 
 */
public class UIAVFireTitlePanelMouseListener extends MouseAdapter
{

  private UIAVFireNewTitlePanel titlePanel;
  /**
   * Starts at the origin and is replaced only while a title panel is attached.
   */
  private Point point = new Point(0, 0);

  /**
	 * Construct needed instance.
	 * 
	 * @param titlePanel
	 *            attached title panel.
	 */
  public UIAVFireTitlePanelMouseListener(UIAVFireNewTitlePanel titlePanel)
  {
    this.titlePanel = titlePanel;
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    super.mouseReleased(e);

    boolean bTestPopup = false;

    if (OSUtil.isWindows()) {
      bTestPopup = this.showPopup(e);
    }

    if (bTestPopup == false) {
      Component target = titlePanel;
      UIAFireClientServerLinkage1 targetPane = titlePanel.getPane();

      // A left release selects and consumes; other buttons fall through to the cursor step.
      if (e.getButton() == e.BUTTON1) {
        targetPane.selectObject(true);
        e.consume();
      }

      if (e.isPopupTrigger() == false) {
        target.setCursor(new Cursor(Cursor.HAND_CURSOR));
        target.requestFocus();
      }
    }

    // Overwrites the shifted point from the press with the raw release point, even when a popup
    // was shown.
    setMenuPoint(e.getPoint());
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
    super.mousePressed(e);

    boolean bTestPopup = false;

    if (OSUtil.isMac()) {
      bTestPopup = this.showPopup(e);
    }

    Point pt = e.getPoint();
    // Shifts x into the parent's coordinates: a press at (5, 3) on a panel at x 40 stores (45, 3),
    // and y is not shifted.
    pt.x += titlePanel.getLocation().x;
    setMenuPoint(pt);
  }

  /**
	 * Title popup menu operation.
	 */
  public void showPopupMenu(MouseEvent event)
  {
    // The object is selected before the menu appears, and the menu point uses the same x shift as
    // a press.
    titlePanel.getPane().selectObject(true);
    Point pt = event.getPoint();
    pt.x += titlePanel.getLocation().x;

    titlePanel.getPane().showPopup((Component) event.getSource(), pt, false);
  }

  /**
	 * Final popup menu processing.
	 */
  public boolean showPopup(MouseEvent evt)
  {
    // Unlike the ruler, a Windows right button alone does not count here; on Mac, button 2 or
    // control does.
    if ((evt.isPopupTrigger() == true) || (OSUtil.isMac() && (evt.getButton() == evt.BUTTON2 || evt.isControlDown()))) {
      showPopupMenu(evt);

      return true;
    }
    else {
      return false;
    }
  }

  /**
	 * Hides popup request for business object owning title panel.
	 */
  public void hidePopup()
  {
    titlePanel.getPane().hidePopup(titlePanel);
  }

  /**
	 * Sets desired menu point.
	 * 
	 * @param point
	 *            menu point.
	 */
  public void setMenuPoint(Point point)
  {
    // With no title panel, the stored point stays as it was.
    if (titlePanel != null) {
      this.point = point;
    }
  }

  /**
	 * Retrieves stored menu point.
	 */
  public Point getMenuPoint()
  {
    return this.point;
  }

  private static Point adjustPopupLocationToFitScreen(Component popupOwner, int x, int y, final JPopupMenu popupMenu)
  {
    Point result = new Point(x, y);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension preferredPopupSize = popupMenu.getPreferredSize();

    // Bounds are checked in screen space, then converted back to the owner's coordinates. Example:
    // screen width 1920, popup width 200 and screen x 1800 give 2000 > 1920, so x becomes 1720; a
    // popup wider than the screen is pinned at 0.
    SwingUtilities.convertPointToScreen(result, popupOwner);

    if (result.x + preferredPopupSize.width > screenSize.width) {
      // Calculate the new location of the popup menu
      result.x = Math.max(0, screenSize.width - preferredPopupSize.width);
    }

    if (result.y + preferredPopupSize.height > screenSize.height) {
      // Calculate the new location of the popup menu
      result.y = Math.max(0, screenSize.height - preferredPopupSize.height);
    }

    SwingUtilities.convertPointFromScreen(result, popupOwner);

    return result;
  }

  @Override
  public void mouseClicked(java.awt.event.MouseEvent e)
  {
    super.mouseClicked(e);
  };

  @Override
  public void mouseEntered(java.awt.event.MouseEvent e)
  {
    super.mouseEntered(e);
  };
}
