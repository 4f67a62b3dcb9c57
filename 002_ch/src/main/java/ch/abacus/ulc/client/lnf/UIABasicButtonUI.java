package ch.abacus.ulc.client.lnf;

import ch.abacus.lib.awt.SwingUtil;
import ch.abacus.ulc.client.UIAButton;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.shared.GradientType;
import ch.abacus.ulc.shared.ThemeID;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Fills the background first (plain color, gradient or rollover selection gradient), then lets
 * BasicButtonUI draw icon and text, then frames the button on rollover with the shared border.
 */
public class UIABasicButtonUI extends BasicButtonUI {

	private boolean m_GradientEnabled = false;
	private Color m_GradientStart = null;
	private Color m_GradientEnd = null;
	private GradientType m_GradientType;

	private boolean showRollover = true;

	public static UIABasicButtonUI createUI(JComponent c) {
		// Overwrite default focus traversal keys for better keyboard operation:
		// forward traversal additionally uses down and right (ENTER is removed),
		// backward traversal additionally uses up and left.
		KeyboardFocusManager k = KeyboardFocusManager.getCurrentKeyboardFocusManager();

		// The focus manager's default set is copied into a new set, so the defaults for other
		// components stay unchanged.
		HashSet<AWTKeyStroke> hs = new HashSet<AWTKeyStroke>(k.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));

		// Removing ENTER does nothing when it is not among the defaults.
		hs.remove(AWTKeyStroke.getAWTKeyStroke("pressed ENTER"));
		hs.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
		hs.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0));
		c.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, hs);

		hs = new HashSet<AWTKeyStroke>(k.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		hs.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
		hs.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0));
		c.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, hs);
		((JButton) c).setRolloverEnabled(true);
		return new UIABasicButtonUI();
	}

	/**
	 * Default Border for normal Button
	 */
	public static class ButtonBorder extends AbstractBorder implements UIResource {

		/**
		 * Scaled once, when the border instance is created.
		 */
		protected Insets borderInsets = UIUtilities.scale(new Insets(3, 3, 3, 3));

		/**
		 * Paint Button border
		 */
		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {

			AbstractButton button = (AbstractButton) c;
			ButtonModel model = button.getModel();

			if (model.isEnabled()) {
				if (model.isRollover()) {
					g.setColor(SystemColor.textHighlight);
				} else {
					g.setColor(SystemColor.controlShadow);
				}
			} else {
				g.setColor(SystemColor.textInactiveText);
			}

			// Translate to the border origin; one is subtracted from w and h
			// so that the rectangle fits inside the component
			g.translate(x, y);
			g.drawRect(0, 0, w - 1, h - 1);
			// The default button gets a second rectangle one pixel inside the first, which makes a
			// two-pixel frame.
			if (button instanceof JButton && ((JButton) button).isDefaultButton()) {
				// For an 80x24 button the outer rectangle covers x 0..79 and this one drawRect(1,
				// 1, 77, 21) covers x 1..78.
				g.drawRect(1, 1, w - 3, h - 3);
			}
			// Undo the translation so later painting with the same Graphics is not offset.
			g.translate(-x, -y);
		}

		public void setBorderInsets(Insets insets) {
			borderInsets = insets;
		}

		/**
		 * Returns this Border's current Insets.
		 * 
		 * @param c
		 * @return the border insets
		 */
		public Insets getBorderInsets(Component c) {
			return this.borderInsets;
		}

		/**
		 * Returns the same shared Insets object and does not fill newInsets, so a change to the
		 * result changes this border.
		 */
		public Insets getBorderInsets(Component c, Insets newInsets) {
			return this.borderInsets;
		}
	}

	private static Border mButtonBorder = null;

	/**
	 * Get the shared default button border.
	 * 
	 * @return standard button border
	 */
	public static Border getButtonBorder() {
		// Created lazily and shared. paint compares borders by identity against this one instance.
		if (mButtonBorder == null)
			mButtonBorder = new BorderUIResource.CompoundBorderUIResource(new ButtonBorder(), new BasicBorders.MarginBorder());
		return mButtonBorder;
	}

	/**
	 * Overrides BasicButtonUI#paintIcon to place the icon at the right edge,
	 * vertically centered, for tape buttons in the Cloud theme.
	 * 
	 * @param g
	 *            The specified Graphics window
	 * @param c
	 *            The button to paint Icon
	 * @param iconRect
	 *            The bounding rectangle to paint the Icon
	 * @see javax.swing.plaf.basic.BasicButtonUI#paintIcon
	 */
	@Override
	protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
		if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud && c instanceof UIAButton.UiaJButton && ((UIAButton.UiaJButton) c).isTapeButton()) {
			// For a 120x30 button, a 16x16 icon and a scale(10) of 10, the icon goes to x = 120 -
			// 16 - 10 = 94 and y = 15 - 8 = 7.
			iconRect = new Rectangle(c.getWidth() - (int) iconRect.getWidth() - Utilities.scale(10), c.getHeight() / 2 - (int) (iconRect.getHeight() / 2), (int) iconRect.getWidth(),
					(int) iconRect.getHeight());
		}
		super.paintIcon(g, c, iconRect);
	}

	public void setShowRollover(boolean showRollover) {
		this.showRollover = showRollover;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// Tape buttons exist only in the Cloud theme. They get the fill but no rollover frame.
		boolean isTape = false;
		AbstractButton button = (AbstractButton) c;
		if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud && c instanceof UIAButton.UiaJButton) {
			isTape = ((UIAButton.UiaJButton) c).isTapeButton();
		}
		Dimension size = button.getSize();
		Rectangle r = new Rectangle(new Point(0, 0), size);
		ButtonModel model = button.getModel();
		Color fillColor = button.getBackground();
		// Rollover or painted focus selects the highlight color, and pressing switches it to the
		// control color.
		if (model.isRollover() || (button.isFocusPainted() && button.hasFocus())) {
			if (model.isPressed()) {
				fillColor = SystemColor.control;
			} else {
				fillColor = SystemColor.textHighlight;
			}
		}

		// Rollover always uses the selection gradient, even when the content area is not filled or
		// a custom gradient is set.
		if (model.isRollover()) {
			g.setColor(fillColor);
			GradientPainter.fillWithSelectionGradient(c, g, true, false, false);
		} else if (button.isContentAreaFilled() || this.m_GradientEnabled) {
			if (m_GradientEnabled) {
				GradientPainter.fillWithGradient(button, g, m_GradientStart, m_GradientEnd, m_GradientType);
			} else {
				g.setColor(fillColor);
				g.fillRect(r.x, r.y, r.width, r.height);
			}
		}
		// Icon and text are drawn over the fill, so the fill must come first.
		super.paint(g, c);
		if(isTape) return;
		if (showRollover) {
			if (model.isRollover()) {
				// Paint only for text buttons and not swing layout
				if (c.getBorder() != getButtonBorder()) {
					// A missing border, or a compound border with no outer part, gets no rollover
					// frame.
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

	@Override
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		// textRect.y is the top of the text, so the ascent is added to get the baseline. With y 5
		// and ascent 12, the baseline is 17.
		FontMetrics fm = SwingUtil.getFontMetrics(c, c.getFont());
		int mnemonicIndex = b.getDisplayedMnemonicIndex();

		/*
		 * Draw the Text
		 */
		if (model.isEnabled()) {
			/*
			 * paint the text normally
			 */
			g.setColor(b.getForeground());
		} else {
			/*
			 * paint the text disabled
			 */
			g.setColor(UIManager.getColor("Label.disabledForeground"));
		}
		SwingUtil.drawStringUnderlineCharAt(c, g, text, mnemonicIndex, textRect.x, textRect.y + fm.getAscent());
	}

	/**
	 * Sets the Button Gradient
	 * 
	 * @param _Enabled
	 * @param _Type
	 * @param _Start
	 * @param _End
	 */
	public void setGradientEnabled(boolean _Enabled, GradientType _Type, Color _Start, Color _End) {
		// Read only in paint, so the change shows on the next repaint. Rollover still paints the
		// selection gradient instead.
		m_GradientEnabled = _Enabled;
		m_GradientStart = _Start;
		m_GradientEnd = _End;
		m_GradientType = _Type;
	}

}
