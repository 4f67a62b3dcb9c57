package ch.abacus.cloud;

import ch.abacus.lib.awt.ColorPalette;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class CloudScrollBarUI extends BasicScrollBarUI {

	/**
	 * Thumb state read by paintThumb. 0 draws thumbColor, while 1 (pointer over the thumb) and 2
	 * (pressed) both draw the palette highlight. Any other value keeps whatever color the Graphics
	 * already had.
	 */
	private int mMouseAction = 0;

	public CloudScrollBarUI() {
	}

	/**
	 * Creates a UI delegate for the scrollbar component.
	 *
	 * @param c the scrollbar component for which we are making a delegate
	 * @return a default instance
	 */
	public static ComponentUI createUI(JComponent c) {
		return new CloudScrollBarUI();
	}

	@Override
	protected TrackListener createTrackListener() {
		// The listener extends TrackListener and calls super in each handler, so the base class
		// keeps its drag and track-click behavior.
		return new ThumbMouseListener();
	}

	@Override
	protected void configureScrollBarColors() {
		// Super sets the defaults first, then the palette values replace the track and thumb
		// colors; state 0 in paintThumb uses the latter.
		super.configureScrollBarColors();

		ColorPalette cp = CloudUtilities.getColorPalette();
		trackColor = cp.getScrollbarTrack();
		thumbColor = cp.getScrollbarThumb();
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		// A disabled bar or an empty thumb shows only the track.
		if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
			return;
		}

		int w = thumbBounds.width;
		int h = thumbBounds.height;

		// Translating lets the fill and outline use zero-based coordinates; the opposite translate
		// at the end restores the origin for later painting.
		g.translate(thumbBounds.x, thumbBounds.y);

		switch (mMouseAction) {
		case 0:
			g.setColor(thumbColor);
			break;
		case 1:
			g.setColor(CloudUtilities.getColorPalette().getScrollbarThumbHighlight());
			break;
		case 2:
			g.setColor(CloudUtilities.getColorPalette().getScrollbarThumbHighlight());
			break;
		}

		// The outline reaches one pixel further than the fill. For a 10 by 40 thumb,
		// drawRect(0,0,9,39) covers columns 0 to 9 and rows 0 to 39, the full bounds.
		g.fillRect(0, 0, w - 1, h - 1);

		g.setColor(CloudUtilities.getColorPalette().getScrollbarThumbBorder());
		g.drawRect(0, 0, w - 1, h - 1);

		g.translate(-thumbBounds.x, -thumbBounds.y);
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		ColorPalette cp = CloudUtilities.getColorPalette();
		// Both arrow buttons get identical palette colors; only the orientation differs.
		return new CloudArrowButton(orientation, cp.getScrollbarThumb(), cp.getBorder(), cp.getBorder(), cp.getBorder());
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		ColorPalette cp = CloudUtilities.getColorPalette();
		return new CloudArrowButton(orientation, cp.getScrollbarThumb(), cp.getBorder(), cp.getBorder(), cp.getBorder());
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		g.setColor(CloudUtilities.getColorPalette().getScrollbarTrack());
		g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
		// After the fill, the base class's highlight for a held click on the track above or below
		// the thumb is drawn on top.
		if (trackHighlight == DECREASE_HIGHLIGHT) {
			paintDecreaseHighlight(g);
		} else if (trackHighlight == INCREASE_HIGHLIGHT) {
			paintIncreaseHighlight(g);
		}
	}

	private class ThumbMouseListener extends TrackListener {
		private ThumbMouseMotionAdapter mThumbMouseMotionAdapter;

		@Override
		public void mouseEntered(MouseEvent e) {
			if (!isPopupActive((JComponent) e.getSource())) {
				installMouseMotionListener((JComponent) e.getSource());
			}
			super.mouseEntered(e);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			if (!isPopupActive((JComponent) e.getSource())) {
				removeMouseMotionListener((JComponent) e.getSource());
			}
			super.mouseExited(e);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (!isPopupActive((JComponent) e.getSource())) {
				CloudScrollBarUI.this.mMouseAction = 2;
				JComponent comp = (JComponent) e.getSource();
				CloudScrollBarUI.this.paintThumb(comp.getGraphics(), comp, thumbRect);
			}
			super.mousePressed(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// Super runs first so the base class ends any drag and updates thumbRect before the
			// hover state is chosen from the release point.
			super.mouseReleased(e);
			if (!isPopupActive((JComponent) e.getSource())) {
				if (thumbRect.contains(e.getPoint())) {
					CloudScrollBarUI.this.mMouseAction = 1;
				} else {
					CloudScrollBarUI.this.mMouseAction = 0;
				}
			}
			// The thumb is repainted even while a popup is open, using whichever state was kept.
			JComponent comp = (JComponent) e.getSource();
			CloudScrollBarUI.this.paintThumb(comp.getGraphics(), comp, thumbRect);
		}

		private void installMouseMotionListener(JComponent comp) {
			// The adapter is created once and reused; each entry adds it to the component again.
			if (mThumbMouseMotionAdapter == null) {
				mThumbMouseMotionAdapter = new ThumbMouseMotionAdapter();
			}
			comp.addMouseMotionListener(mThumbMouseMotionAdapter);
		}

		private void removeMouseMotionListener(JComponent comp) {
			if (mThumbMouseMotionAdapter != null) {
				// The thumb is reset and redrawn before the adapter is detached, so it does not
				// stay highlighted after the pointer leaves.
				CloudScrollBarUI.this.mMouseAction = 0;
				CloudScrollBarUI.this.paintThumb(comp.getGraphics(), comp, thumbRect);
				comp.removeMouseMotionListener(mThumbMouseMotionAdapter);
			}
		}

		private class ThumbMouseMotionAdapter extends MouseMotionAdapter {
			@Override
			public void mouseMoved(MouseEvent e) {
				if (thumbRect.contains(e.getPoint())) {
					CloudScrollBarUI.this.mMouseAction = 1;
				} else {
					CloudScrollBarUI.this.mMouseAction = 0;
				}
				JComponent comp = (JComponent) e.getSource();
				CloudScrollBarUI.this.paintThumb(comp.getGraphics(), comp, thumbRect);
			}
		}
	}

	/**
	 * Walks root pane, then its JLayeredPane children, then their JComponent children, then their
	 * children, looking for a JPopupMenu. It returns false when the component has no root pane.
	 */
	private boolean isPopupActive(JComponent source) {
		boolean hasAPopUp = false;
		if (source.getRootPane() == null) {
			return hasAPopUp;
		}

		Component[] rootComps = source.getRootPane().getComponents();

		for (Component rootCoomp : rootComps) {
			if (rootCoomp instanceof JLayeredPane) {
				Component[] layerdComps = ((JLayeredPane) rootCoomp).getComponents();

				for (Component layeredComp : layerdComps) {
					if (layeredComp instanceof JComponent) {
						Component[] targetComps = ((JComponent) layeredComp).getComponents();

						for (Component c : targetComps) {
							// The break leaves only the innermost loop; the outer loops go on, but
							// the result stays true.
							if (c instanceof JPopupMenu) {
								hasAPopUp = true;
								break;
							}
						}
					}
				}
			}
		}

		return hasAPopUp;
	}

}
