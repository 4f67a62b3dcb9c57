/*
 * Paints trees without connecting lines and can fade out the expand and collapse icons. When the
 * client property autoHideExpandIcons is true, the icons fade once the tree has neither focus nor
 * mouse. The listeners record focus and mouse presence and the time of the last loss, then trigger
 * repaints over HIDE_TIME. paint computes an alpha from the elapsed time and stores it in
 * mExpandIconAlpha before super.paint, which calls paintExpandControl for rows.
 */
package ch.abacus.cloud;

import ch.abacus.java.IntUtil;
import ch.abacus.lib.awt.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CloudTreeUI extends BasicTreeUI {

	public static ComponentUI createUI(JComponent b) {
		return new CloudTreeUI();
	}

	@Override
	protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds,
			TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
		//  do not paint horizontal lines
	}

	@Override
	protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
		// do not paint vertical lines 
	}

	@Override
	protected TreeCellRenderer createDefaultCellRenderer() {
		return new CloudDefaultTreeCellRenderer();
	}

	/**
	 * Time of the last focus or mouse loss in milliseconds. It starts at 0, so before any event
	 * the elapsed time exceeds HIDE_TIME and the icons start hidden.
	 */
	private long mLastChangedTime;
	private boolean mHasFocus;
	private boolean mHasMouse;
	private boolean mAutoHideExpandIcons;
	/**
	 * 1 means opaque, a value between 0 and 1 means fading, and -1 means the icons are skipped.
	 */
	private float mExpandIconAlpha = 1;
	
	/**
	 * Length of the fade in milliseconds.
	 */
	private static final long HIDE_TIME = 1500;
	
	@Override
	protected void installListeners() {
		super.installListeners();
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				mHasMouse = true;
				SwingUtil.onEventSource(JTree.class, e, Component::repaint);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				mHasMouse = false;
				mLastChangedTime = System.currentTimeMillis();
				// Repeated repaints during the fade let each paint pick a lower alpha.
				SwingUtil.onEventSource(JTree.class, e, c -> SwingUtil.fireRepeatedRepaints(c, HIDE_TIME));
			}
		});
		tree.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				mHasFocus = true;
				mLastChangedTime = -1;
				SwingUtil.onEventSource(JTree.class, e, Component::repaint);
			}

			@Override
			public void focusLost(FocusEvent e) {
				mHasFocus = false;
				mLastChangedTime = System.currentTimeMillis();
				SwingUtil.onEventSource(JTree.class, e, c -> SwingUtil.fireRepeatedRepaints(c, HIDE_TIME));
			}
		});
		tree.addPropertyChangeListener("autoHideExpandIcons", evt -> mAutoHideExpandIcons = (Boolean)evt.getNewValue());
		// The listener only sees later changes, so a value already set before install is read
		// here.
		Object o = tree.getClientProperty("autoHideExpandIcons");
		if (o != null) {
			mAutoHideExpandIcons = (Boolean)o;
		}
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		float alpha;
		if (mHasFocus || mHasMouse) {
			alpha = 1;
		} else {
			// 600 ms after a loss, the remaining 900 of 1500 ms is passed as the part of
			// HIDE_TIME. The percentage result is divided by 100 for the composite.
			long delta = System.currentTimeMillis() - mLastChangedTime;
			if (delta < HIDE_TIME) {
				alpha = IntUtil.percentage(HIDE_TIME, HIDE_TIME - delta);
				alpha /= 100;
			} else {
				// A negative alpha makes paintExpandControl draw nothing.
				alpha = -1;
			}
		}
		mExpandIconAlpha = alpha;
		super.paint(g, c);
	}

	@Override
	protected void paintExpandControl(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
		if (mAutoHideExpandIcons) {
			if (mExpandIconAlpha >= 0) {
				Graphics2D g2 = (Graphics2D) g;
				// The previous composite is restored in finally, so the rest of the row and tree
				// does not paint translucent.
				Composite bak = g2.getComposite();
				try {
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mExpandIconAlpha));
					super.paintExpandControl(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
				} finally {
					g2.setComposite(bak);
				}
			}
		} else {
			super.paintExpandControl(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
		}
	}
}
