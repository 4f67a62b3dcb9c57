/*
 * Handles mouse input on a title panel: it selects the panel's pane object, shows that pane's
 * popup menu, and remembers a menu point. The popup check runs only in mouseReleased on Windows
 * and only in mousePressed on Mac; on other platforms neither handler checks for a popup. Popup
 * and press points get the title panel's x location added, while y stays as reported by the event.
 * The press stores the shifted point, but the following release overwrites it with the raw event
 * point.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.lib.print.ClientUtilities;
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

public class UIAVFireTitlePanelMouseListener extends MouseAdapter {

  private UIAVFireNewTitlePanel titlePanel;
  /**
   * Stays at the origin until the first press or release sets it.
   */
  private Point point = new Point(0, 0);

  public UIAVFireTitlePanelMouseListener (UIAVFireNewTitlePanel titlePanel){
    this.titlePanel = titlePanel;
  }

  public void mouseReleased(MouseEvent e){
    super.mouseReleased(e);
    boolean bTestPopup = false;
    if (ClientUtilities.isWindows()) {
      bTestPopup = showPopup(e);
    }
    // With no popup shown, a left-button release selects the pane object and consumes the event;
    // cursor and focus are set unless the event is itself a popup trigger.
    if (!bTestPopup) {
      Component target = titlePanel;
      UIAFireClientServerLinkage1 targetPane = titlePanel.getPane();
      if (e.getButton() == MouseEvent.BUTTON1) {
        targetPane.selectObject(true);
        e.consume();
      }
      if (!e.isPopupTrigger()) {
        target.setCursor(new Cursor(Cursor.HAND_CURSOR));
        target.requestFocus();
      }
    }
    // Runs even after a popup was shown, replacing the shifted point from mousePressed, so after a
    // full click getMenuPoint returns the point without the panel's x offset.
    setMenuPoint(e.getPoint());
  }
  
  public void mousePressed(MouseEvent e){
    super.mousePressed(e);
    boolean bTestPopup = false;
    if (ClientUtilities.isMac()) {
      bTestPopup = showPopup(e);
    }
    Point pt = e.getPoint();
    // Only x is offset: a press at (10, 5) on a panel located at x = 200 stores (210, 5).
    pt.x += titlePanel.getLocation().x;
    setMenuPoint(pt);
  }

  public void showPopupMenu(MouseEvent event) {
    // The pane object is selected before its popup is shown.
    titlePanel.getPane().selectObject(true);
    Point pt = event.getPoint();
    pt.x += titlePanel.getLocation().x;
    titlePanel.getPane().showPopup((Component) event.getSource(),pt, false);
  }
  
  public boolean showPopup(MouseEvent evt){
     if ( evt.isPopupTrigger() || 
    	   ( ClientUtilities.isMac() && (evt.getButton()==MouseEvent.BUTTON2||evt.isControlDown()))) {
    	 showPopupMenu(evt);
    	 return true;
     }
     else {
 			return false;
 	}
  }

  public void hidePopup(){
    titlePanel.getPane().hidePopup(titlePanel);
  }

  public void setMenuPoint(Point point) {
    // With a null titlePanel the stored point is left unchanged.
    if (titlePanel != null)
      this.point = point;
  }

  public Point getMenuPoint() {
    return point;
  }
  
  
  /**
   * Converts the point to screen coordinates, moves it left or up so the menu's preferred size
   * fits on screen, and converts it back. Example: screen width 1920, menu width 200, screen x
   * 1800 gives 1800 + 200 > 1920, so x becomes 1720.
   */
  private static Point adjustPopupLocationToFitScreen(Component popupOwner, int x, int y, JPopupMenu popupMenu) {
	    Point result = new Point(x, y);
	    Dimension s = Toolkit.getDefaultToolkit().getScreenSize(); // gets the
	                                                               // screen's
	                                                               // size.
	    Dimension pm = popupMenu.getPreferredSize(); // get the popup menu's
	                                                 // preferred size.

	    SwingUtilities.convertPointToScreen(result, popupOwner); // turns a
	                                                             // pixel from the
	                                                             // component's
	                                                             // coordinate system
	                                                             // into one in
	                                                             // the screen's
	                                                             // coordinate
	                                                             // system.

	    if (result.x + pm.width > s.width)
	    {
	        // reduce the horizontal location of the popup menu.
	        result.x = Math.max(0, s.width - pm.width);
	    }

	    // Math.max keeps the edge at 0 when the menu is taller than the screen.
	    if (result.y + pm.height > s.height)
	    {
	        // reduce the vertical location of the popup menu.
	        result.y = Math.max(0, s.height - pm.height);
	    }
	    SwingUtilities.convertPointFromScreen(result, popupOwner); // turns a
	                                                               // pixel from
	                                                               // the screen's
	                                                               // coordinate
	                                                               // system into
	                                                               // one in the
	                                                               // component's
	                                                               // coordinate
	                                                               // system.
	    return result;
	}

  public void mouseClicked(MouseEvent e) {
    super.mouseClicked(e);
  }

  public void mouseEntered(MouseEvent e) {
    super.mouseEntered(e);
  }

}
