package ch.abacus.ulc.client.lnf;

import ch.abacus.ulc.client.UIALookAndFeelHelper;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * uia splitpane UI
 * 
 * The divider paints its own one touch buttons and a centered grip and
 * offers package accessors to attributes of the super class.
 */
public class UIABasicSplitPaneUI extends BasicSplitPaneUI {

	public static ComponentUI createUI(JComponent x) {
		return new UIABasicSplitPaneUI();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param c
	 */
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		splitPane = (JSplitPane) c;
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();
		// Div: Forward Traversal
		splitPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,null);
		// Div: Backward Traversal
		splitPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,null);
	}

    public BasicSplitPaneDivider createDefaultDivider() {
		// The default divider is replaced by one that paints its own arrows and grip.
		return new UIASplitPaneDivider(this);
    }

	public class UIASplitPaneDivider extends BasicSplitPaneDivider {
		/** Button used to layout the left component. */
		private JButton mLeftOneTouchButton;

		/** Button used to layout the right component. */
		private JButton mRightOneTouchButton;

		
		private Border m_Border;

		/**
		 * Creates an instance of UIASplitPaneDivider.
		 * 
		 * @param ui
		 *            BasicSplitPaneUI instance for the split pane
		 */
		public UIASplitPaneDivider(BasicSplitPaneUI ui) {
			super(ui);
			// An empty border, so the divider draws no frame. getBorder returns it.
			this.m_Border = BorderFactory.createEmptyBorder();
		}

		protected JButton createLeftOneTouchButton() {
			// Built only once. Later calls return the same button.
			if (mLeftOneTouchButton == null) {
				mLeftOneTouchButton = new JButton() {
					int[][] buffer = new int[][] { { 0, 0, 0, 2, 2, 0, 0, 0, 0 },
							{ 0, 0, 2, 1, 1, 1, 0, 0, 0 },
							{ 0, 2, 1, 1, 1, 1, 1, 0, 0},
							{ 2, 1, 1, 1, 1, 1, 1, 1, 0 },
							{ 0, 3, 3, 3, 3, 3, 3, 3, 3 } };

					/**
					 * Ignores the given border; the button is painted without one.
					 * 
					 * @param b
					 *            the border, ignored
					 */					
					public void setBorder(Border b) {
						
					}
					
					public void paint(Graphics g) {
						JSplitPane splitPane = getSplitPaneFromSuper();

						// Nothing is painted until the divider belongs to a split pane.
						if (splitPane != null) {
							int oneTouchSize = getOneTouchSizeFromSuper();
							int orientation = getOrientationFromSuper();
							
							// Fill in background of this JButton
							g.setColor(getBackground());
							// The button is made non-opaque below, so this fill only happens if
							// opacity is switched back on.
							if (isOpaque()) {
								g.fillRect(0, 0, getWidth(), getHeight());
							}
							
							// Draw the arrow as a filled triangle, highlighted on rollover
							if (orientation == JSplitPane.VERTICAL_SPLIT) {
								((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
								g.setColor(model.isRollover() ? splitterHighlightColor : splitterIndicatorColor);
								// Vertical split: the triangle (0,6) (5,1) (10,6) points up and is
								// 10 wide and 5 high. The coordinates are fixed and do not follow
								// the button size.
								g.fillPolygon(new int[]{ 0, 5, 10 }, new int[]{ 6, 1, 6 }, 3);
							} else {
								((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
								g.setColor(model.isRollover() ? splitterHighlightColor : splitterIndicatorColor);
								// Horizontal split: the same triangle turned to point left.
								g.fillPolygon(new int[]{ 6, 1, 6 }, new int[]{ 0, 5, 10 }, 3);
							}
						}
					}
				};

				// The arrow buttons never take keyboard focus, so clicking them leaves focus in
				// the panes.
				mLeftOneTouchButton.setFocusable(false);
				mLeftOneTouchButton.setRequestFocusEnabled(false);
				// The cursor is set explicitly, because otherwise the buttons inherit the
				// divider's resize cursor.
				mLeftOneTouchButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				mLeftOneTouchButton.setFocusPainted(false);
				mLeftOneTouchButton.setBorderPainted(false);
				mLeftOneTouchButton.setOpaque(false);
			}
			
			return mLeftOneTouchButton;
		}
		
		protected JButton createRightOneTouchButton() {
			if (mRightOneTouchButton == null) {
				mRightOneTouchButton = new JButton() {
					public void setBorder(Border border) {
						
					}
					
					public void paint(Graphics g) {
						JSplitPane splitPane = getSplitPaneFromSuper();

						if (splitPane != null) {
							int oneTouchSize = getOneTouchSizeFromSuper();
							int orientation = getOrientationFromSuper();

							int blockSize = Math.min(getDividerSize(), oneTouchSize);

							Color colors[] = new Color[4];

							colors[0] = getBackground();
							colors[1] = MetalLookAndFeel.getPrimaryControlDarkShadow();
							colors[2] = MetalLookAndFeel.getPrimaryControlInfo();
							colors[3] = MetalLookAndFeel.getPrimaryControlHighlight();
							
							// Fill in background of this JButton
							g.setColor(getBackground());
							if (isOpaque()) {
								g.fillRect(0, 0, getWidth(), getHeight());
							}

							if (getModel().isPressed()) {
								colors[1] = colors[2];
							}
							
							// Draw the arrow as a filled triangle, highlighted on rollover
							if (orientation == JSplitPane.VERTICAL_SPLIT) {
								((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
								g.setColor(model.isRollover() ? splitterHighlightColor : splitterIndicatorColor);
								// Vertical split: this triangle points down, the mirror of the
								// left button's.
								g.fillPolygon(new int[]{ 0, 5, 10 }, new int[]{ 1, 6, 1 }, 3);
							} else {
								((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
								g.setColor(model.isRollover() ? splitterHighlightColor : splitterIndicatorColor);
								// Horizontal split: points right.
								g.fillPolygon(new int[]{ 1, 6, 1 }, new int[]{ 0, 5, 10 }, 3);
							}

						}

					}
				};

				mRightOneTouchButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				mRightOneTouchButton.setFocusable(false);
				mRightOneTouchButton.setFocusPainted(false);
				mRightOneTouchButton.setBorderPainted(false);
				mRightOneTouchButton.setRequestFocusEnabled(false);
				mRightOneTouchButton.setOpaque(false);
			}
			
			return mRightOneTouchButton;
		}
		
		 /**
         * Returns the border of this component, an empty border.
         * 
         * @return the border object for this component
         */					
     	public Border getBorder() {
     	    return m_Border;
     	}
		
		/**
		 * Theme colors are read when the divider is constructed. A later theme change shows only
		 * on a new divider.
		 */
		private Color splitterIndicatorColor = UIALookAndFeelHelper.currentThemeProperties().getBorderColor();
		private Color splitterHighlightColor = UIALookAndFeelHelper.currentThemeProperties().getColorPrimary();

		/**
		 * Paints the divider with a small rounded grip in its center.
		 * 
		 * @param g
		 *            the Graphics object
		 */
		public void paint(Graphics g) {
			super.paint(g);

			g.setColor(splitterIndicatorColor);

			// Orientation comes from the enclosing UI, not from the divider field used by the
			// arrow buttons.
			int orientation = (UIABasicSplitPaneUI.this).getOrientation();

			int boxWidth =  20;
			int boxHeight = 2;

			int hight;
			int width;
			if (orientation == JSplitPane.VERTICAL_SPLIT) {
				hight = boxHeight;
				width = boxWidth;
			} else {
				hight = boxWidth;
				width = boxHeight;
			}
			
			// Grip for a vertical split on a 400x8 divider: 20x2 at x = 200 - 10 = 190, y = 4 - 1
			// = 3. A horizontal split turns it to 2x20.
			int x = (getWidth() / 2) - width / 2;
			int y = (getHeight() / 2) - hight / 2;
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Arc 3 rounds the ends of the grip.
			g.fillRoundRect(x, y, width, hight, 3, 3);

		}

		/*
		 * 
		 * methods accessing parent stuff
		 */

		int getOneTouchSizeFromSuper() {
			return 6;
		}

		int getOneTouchOffsetFromSuper() {
			return 2;
		}

		int getOrientationFromSuper() {
			return orientation;
		}

		JSplitPane getSplitPaneFromSuper() {
			return splitPane;
		}

		JButton getLeftButtonFromSuper() {
			return leftButton;
		}

		JButton getRightButtonFromSuper() {
			return rightButton;
		}
	}

}
