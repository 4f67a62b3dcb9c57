/*
 * Shows an attribute set as an HTML table in a pale yellow label inside a small owned window that
 * the user can drag with the mouse. A mouse press records the offset from the window's corner to
 * the pointer. Each drag then places the window so that this offset stays the same. If the window
 * would extend past the screen bounds, it is moved back inside them.
 */
package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.lib.awt.GeomUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;
import javax.swing.text.AttributeSet;

@SuppressWarnings({"serial"})
public class AttributesInfoWindow extends Window {

  private JLabel mInfoLabel = new JLabel();
  private Point mStartDelta;

  public AttributesInfoWindow(Window owner) {
    super(owner);
    mInfoLabel.setOpaque(true);
    mInfoLabel.setBackground(new Color(255, 254, 202));
    mInfoLabel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    add(mInfoLabel);

    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        Point window = getLocationOnScreen();
        Point mouse = e.getLocationOnScreen();
        // Grab offset: with the window at (100,100) and a press at (130,110), the offset is
        // (30,10). mouseDragged reads it, so a press must come before a drag.
        mStartDelta = new Point(mouse.x - window.x, mouse.y - window.y);
      }
    });
    addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseDragged(MouseEvent e) {
        Point screen = e.getLocationOnScreen();
        // Keeps the grab point under the cursor. With an offset of (30,10) and the pointer at
        // (300,200), the window moves to (270,190).
        Point newLocation = new Point(screen.x - mStartDelta.x, screen.y - mStartDelta.y);

        Toolkit t = Toolkit.getDefaultToolkit();
        Dimension tds = t.getScreenSize();

        // The screen rectangle starts at (0,0) and has the default toolkit's screen size. The
        // window is placed unchanged only if its whole rectangle fits inside it.
        Rectangle screenRect = new Rectangle(new Point(0, 0), tds);
        Rectangle newWindowRect = new Rectangle(newLocation, getSize());
        if (screenRect.contains(newWindowRect)) {
          setLocation(newLocation);
        } else {
          //fit newLocation into screen
          GeomUtil.moveInto(screenRect, newLocation, newWindowRect.getSize());
          setLocation(newLocation);
        }
      }
    });
  }

  /**
   * Shows the given attributes as an HTML table of names and values, or "No Attributes" if there are none.
   * @param attributes the attributes to show, may be null
   */
  public void setInfo(AttributeSet attributes) {
    StringBuilder sb = new StringBuilder("<html><body margin=\"0\">");
    if (attributes != null) {
      sb.append("<table margin=\"0\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
      // Each attribute becomes one row with three cells: the name, a non-breaking-space spacer,
      // and the value. Both name and value are appended in their string form.
      for (Enumeration e = attributes.getAttributeNames(); e.hasMoreElements();) {
        Object attributeName = e.nextElement(); 
        sb.append("<tr margin=\"0\"><td><font size=\"2\">")
            .append(attributeName)
            .append("</font></td><td>&nbsp;</td><td><font size=\"2\">")
            .append(attributes.getAttribute(attributeName))
            .append("</font></td></tr>");
      }
      sb.append("</table>");
    } else {
      sb.append("No Attributes");
    }
    sb.append("</body></html>");
    mInfoLabel.setText(sb.toString());
    // pack resizes the window to the label's new preferred size, so the window grows or shrinks
    // with the number of rows.
    pack();
  }
}
