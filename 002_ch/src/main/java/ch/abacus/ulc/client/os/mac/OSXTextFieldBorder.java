/*
 * Paints a plain border normally, and a larger border that spills past the component by a fixed
 * offset while a component outside a table is focused and enabled. The offset is derived once from
 * the two borders' insets and then cached. A client property marks components that last painted
 * the larger border, so on focus loss the enlarged area is repainted through an ancestor to erase
 * what lay outside the component.
 */
package ch.abacus.ulc.client.os.mac;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class OSXTextFieldBorder implements Border{
	private static final String FOCUS_BORDER_FLAG = "focusBorder_flag";
	private Border simpleBorder;
	private Border originalBorder;
	
	private Integer deltaX;
	private Integer deltaY;
	
	public OSXTextFieldBorder(Border simple, Border original) {
		simpleBorder = simple;
		originalBorder = original;
		if (original == null) {
			originalBorder = simple;
		}
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Example: original insets left 5, top 6 and simple insets left 2, top 2 give deltaX 2 and
		// deltaY 2.
		if (deltaX == null) {
			Insets simpleInsets = simpleBorder.getBorderInsets(c);
			Insets originalInsets = originalBorder.getBorderInsets(c);
			deltaX = originalInsets.left-simpleInsets.left-1;
			deltaY = originalInsets.top-simpleInsets.top-2;
		}
		if (c instanceof JComponent && notInTable(c)) {
			JComponent jc = (JComponent)c;
			if (jc.hasFocus() && jc.isEnabled()) {
				jc.putClientProperty(FOCUS_BORDER_FLAG, Boolean.TRUE);
				Shape clip = g.getClip();
				Rectangle clipBounds = g.getClipBounds();
				// Widening the clip and shifting the origin lets the larger border draw outside
				// the component; both are restored so later painting with g is unaffected.
				g.setClip(clipBounds.x-deltaX, clipBounds.y-deltaY, clipBounds.width+2*deltaX, clipBounds.height+2*deltaY);
				g.translate(-deltaX, -deltaY);
				originalBorder.paintBorder(c, g, x, y, width+deltaX*2, height+deltaY*2);
				g.translate(deltaX, deltaY);
				g.setClip(clip);
				return;
			} else {
				Object obj = jc.getClientProperty(FOCUS_BORDER_FLAG);
				if (obj != null && ((Boolean)obj).booleanValue()) {
					jc.putClientProperty(FOCUS_BORDER_FLAG, null);
					// The ring lies outside this component, so only an ancestor repaint can erase
					// it; that repaint finds the flag cleared and draws the simple border.
					repaintParent(c, deltaX, deltaY, width+2*deltaX, height+2*deltaY);
					return;					
				}
			}
		}
		simpleBorder.paintBorder(c, g, x, y, width, height);
	}

	private boolean notInTable(Component c) {
		// Requires a grandparent that is not a JTable; components without a parent or grandparent
		// always get the simple border.
		return c.getParent() != null && c.getParent().getParent() != null && !(c.getParent().getParent() instanceof JTable);
	}
	
	private void repaintParent(Component c, int deltaX, int deltaY, int width, int height) {
		repaintParent(c.getParent(), c.getBounds(), c, deltaX, deltaY, width, height);
	}

	private void repaintParent(Container parent, Rectangle bounds, Component c, int deltaX, int deltaY, int width, int height) {
		if (parent != null) {
			// Climbs the ancestors, carrying the component's offset into each one's coordinates,
			// until the offset leaves room above and left and the recorded size exceeds the
			// enlarged area. Example: deltas 3 and 2 around a 100x20 field give 106x24; at offset
			// (10,10) the rectangle (5,6,110,28) is repainted.
			if (bounds.x > deltaX && bounds.y > deltaY && bounds.width > width && bounds.height > height) { 
				parent.repaint(bounds.x-deltaX-2, bounds.y-deltaY-2, width+4, height+4); 
			} else {
				Rectangle bounds2 = parent.getBounds();
				Rectangle b = new Rectangle(bounds);
				b.x += bounds2.x;
				b.y += bounds2.y;
				b.width = bounds2.width;
				b.height = bounds2.height;
				repaintParent(parent.getParent(), b, c, deltaX, deltaY, width, height);
			}
		} else {
			Window window = SwingUtilities.getWindowAncestor(c);
			if (window != null) {
				Point location = SwingUtilities.convertPoint(c, -deltaX, -deltaY, window);
				window.repaint(location.x, location.y, width, height);
			}
		}
	}

	public Insets getBorderInsets(Component c) {
		Insets borderInsets = simpleBorder.getBorderInsets(c);
		// Insets exclude the larger border, so layout never reserves room for it; text fields add
		// their margin.
		if (c instanceof JTextField) {
			Insets margin = ((JTextField)c).getMargin();
			return new Insets(margin.top+borderInsets.top, margin.left+borderInsets.left, margin.bottom+borderInsets.bottom, margin.right+borderInsets.right);
		}
		return borderInsets;
	}

	public boolean isBorderOpaque() {
		return simpleBorder.isBorderOpaque();
	}

}
