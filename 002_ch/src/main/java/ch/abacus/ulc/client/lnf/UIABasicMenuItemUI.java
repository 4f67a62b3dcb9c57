/*
 * Paints menu items as buttons. A fill colour is picked from rollover, focus and pressed state,
 * and the background gets a selection gradient on rollover or a flat fill when content-area
 * filling is on. The inherited paint then draws icon and text, and hovered items get the shared
 * button border drawn on top.
 */
package ch.abacus.ulc.client.lnf;

import ch.abacus.ulc.client.util.GradientPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * UIA version of BasicMenuItemUI, based on BasicButtonUI
 */
public class UIABasicMenuItemUI extends BasicButtonUI {

	public static UIABasicMenuItemUI createUI(JComponent c) {
		return new UIABasicMenuItemUI();
	}

	/**
	 * Created lazily by getButtonBorder and reused afterwards. It is a different object from the
	 * one UIABasicButtonUI keeps, so the identity check in paint only matches borders obtained
	 * from this class.
	 */
	private static Border mButtonBorder = null;
	
	public static Border getButtonBorder() {
		if (mButtonBorder == null)
			mButtonBorder = new BorderUIResource.CompoundBorderUIResource(new UIABasicButtonUI.ButtonBorder(), new BasicBorders.MarginBorder());
		return mButtonBorder;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton button = (AbstractButton) c;
		Dimension size = button.getSize();
		Rectangle r = new Rectangle(new Point(0, 0), size);
		ButtonModel model = button.getModel();
		Color fillColor = button.getBackground();
		// Rollover or a painted focus replaces the item's background colour: a pressed item uses
		// the control colour, any other the highlight colour.
		if (model.isRollover() || (button.isFocusPainted() && button.hasFocus())) {
			if (model.isPressed()) {
				fillColor = SystemColor.control;
			} else {
				fillColor = SystemColor.textHighlight;
			}
		}

		// On rollover the selection gradient is drawn even when content-area filling is off;
		// otherwise a flat fill happens only if the item asks for it.
		if (model.isRollover()) {
			g.setColor(fillColor);
			GradientPainter.fillWithSelectionGradient(c, g, true, false, false);
		} else if (button.isContentAreaFilled()) {
			g.setColor(fillColor);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		// Runs after the background fill so that icon and text are drawn over it.
		super.paint(g, c);
		if (model.isRollover()) {
			// Paint only for text buttons and not swing layout
			if (c.getBorder() != getButtonBorder()) {
				Border border = c.getBorder();
				if (border instanceof CompoundBorder) {
					border = ((CompoundBorder) border).getOutsideBorder();
				}
				if (border == null) {
					return;
				}
				getButtonBorder().paintBorder(c, g, 0, 0, r.width, r.height);
			}
		}
	}

}
