/*
 * Builds the Swing panel behind a border-layout pane, choosing a plain or a Scrollable variant
 * from two scrolling flags passed at creation. The panel reads gradient settings from the outer
 * pane through IGradientAware when painting, draws an optional icon image at its top right corner
 * and reports a settable accessible role. The Scrollable variant tells an enclosing scroll pane to
 * fit it to the viewport in each direction whose scrolling is disabled.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.client.util.IGradientAware;
import ch.abacus.ulc.shared.GradientType;

import com.ulcjava.base.client.UIBorderLayoutPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class UIABorderLayoutPane extends UIBorderLayoutPane {
	private boolean m_GradientEnabled = false;
	private Color m_GradientStart = null;
	private Color m_GradientEnd = null;
	private GradientType m_GradientType;
	private boolean mHorizontalScrollingEnabled = true, mVerticalScrollingEnabled = true;
	private IconID mIconID;
	private Image m_Image;

	protected Object createBasicObject(Object[] arguments) {
		// arguments[0] is the horizontal and arguments[1] the vertical flag; with both true or no
		// arguments the plain panel is used. Example: true and false yield a Scrollable panel that
		// tracks viewport height.
		if (arguments != null && arguments.length > 0) {
			mHorizontalScrollingEnabled = (Boolean) arguments[0];
			mVerticalScrollingEnabled = (Boolean) arguments[1];
			if (!mHorizontalScrollingEnabled || !mVerticalScrollingEnabled) {
				return new ScrollableBorderLayoutPane();
			}
		}
		return new BasicBorderLayoutPane();
	}

	public class BasicBorderLayoutPane extends UIBorderLayoutPane.BasicBorderLayoutPane implements IGradientAware {
		AccessibleRole accessibleRole = AccessibleRole.PANEL;

		public BasicBorderLayoutPane() {
			super(UIABorderLayoutPane.this);
		}

		public void setAccessibleContextWith(final AccessibleRole role) {
			accessibleRole = role;
		}

		public AccessibleContext getAccessibleContext() {
			// The role is read on each getAccessibleRole call, so setAccessibleContextWith takes
			// effect even after the context exists.
			if (accessibleContext == null) { // make sure a context exists
				accessibleContext = new JPanel.AccessibleJPanel() {
					public AccessibleRole getAccessibleRole() {
						return accessibleRole;
					};
				};
			}
			return accessibleContext;
		}

		protected void paintComponent(Graphics g) {
			GradientPainter.applyGradient(this, g);
			super.paintComponent(g);
			if (m_Image != null) {
				// Right-aligned: on a panel 300 pixels wide a 16 pixel image starts at x 284.
				g.drawImage(m_Image, getWidth() - m_Image.getWidth(null), 0, null);
			}
		}
		
		
		
		@Override
		public boolean isGradientEnabled() {
			return m_GradientEnabled;
		}
		
		@Override
		public Color getGradientStart() {
			return m_GradientStart;
		}
		
		@Override
		public Color getGradientEnd() {
			return m_GradientEnd;
		}
		
		@Override
		public GradientType getGradientType() {
			return m_GradientType;
		}
	}

	public void setGradientEnabled(boolean _Enabled) {
		m_GradientEnabled = _Enabled;
	}

	public void setGradientStart(Color start) {
		m_GradientStart = start;
	}

	public void setGradientEnd(Color end) {
		m_GradientEnd = end;
	}

	public void setGradientType(final String _gradientType) {
		m_GradientType = GradientType.valueOf(_gradientType);
	}

	public IconID getIconID() {
		return mIconID;
	}

	public void setIconID(final IconID _mIconID) {
		this.mIconID = _mIconID;
		// A null id leaves any previously loaded image in place; the icon from UIUtilities must be
		// an ImageIcon for this cast.
		if (mIconID != null) {
			m_Image = ((ImageIcon) UIUtilities.getIconByID(mIconID)).getImage();
		}

	}

	public class ScrollableBorderLayoutPane extends BasicBorderLayoutPane implements Scrollable {
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			switch (orientation) {
			case SwingConstants.HORIZONTAL:
				// Scrolls by a tenth of the visible extent, e.g. 50 pixels for a 500 pixel wide
				// view.
				return visibleRect.width / 10;
			case SwingConstants.VERTICAL:
				return visibleRect.height / 10;
			default:
				throw new IllegalArgumentException("Invalid orientation: " + orientation);
			}
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			switch (orientation) {
			case SwingConstants.HORIZONTAL:
				// One block scrolls by a full visible width or height.
				return visibleRect.width;
			case SwingConstants.VERTICAL:
				return visibleRect.height;
			default:
				throw new IllegalArgumentException("Invalid orientation: " + orientation);
			}
		}

		public boolean getScrollableTracksViewportWidth() {
			// Returning true makes the scroll pane size the panel to the viewport width, so no
			// horizontal scrolling happens.
			return !mHorizontalScrollingEnabled;
		}

		public boolean getScrollableTracksViewportHeight() {
			return !mVerticalScrollingEnabled;
		}
	}

}
