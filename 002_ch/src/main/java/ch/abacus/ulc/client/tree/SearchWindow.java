/*
 * An always-on-top window, owned by the tree's window, that holds a given component and places
 * itself beside the tree on screen. It hides when the owning window is deactivated and moves back
 * into place when that window moves. Bounds are computed on the first setVisible(true) after a
 * hide; later show calls keep the current bounds. dispose detaches both listeners from the tree's
 * current window.
 */
package ch.abacus.ulc.client.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

class SearchWindow extends Window {
	private final JTree mOwner;
	private final WindowAdapter mWindowAdapter;
	private final ComponentAdapter mComponentAdapter;
	/**
	 * Set once a show has positioned the window; cleared on hide so the next show positions it
	 * again.
	 */
	private boolean mSuppressRepositioning;
	
	
	public SearchWindow(JTree owner, Component windowComponent) {
		// If the tree has no window yet, the window gets a null owner and no listeners are
		// attached.
		super(SwingUtilities.getWindowAncestor(owner));
		this.mOwner = owner;
		setAlwaysOnTop(true);
		add(windowComponent, BorderLayout.CENTER);
		mWindowAdapter = new WindowAdapter() {

			@Override
			public void windowDeactivated(WindowEvent e) {
				setVisible(false);
			}
		};
		mComponentAdapter = new ComponentAdapter() {

                @Override
                public void componentMoved(ComponentEvent e) {
					resetPosition();
                }
		};
		final Window window = SwingUtilities.getWindowAncestor(owner);
		if (window != null) {
			window.addWindowListener(mWindowAdapter);
			window.addComponentListener(mComponentAdapter);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			if(!mSuppressRepositioning) {
				resetPosition();
				this.mSuppressRepositioning = true;
			}
		} else {
			mSuppressRepositioning = false;
		}
		super.setVisible(visible);
	}
    /**
     * Takes the first candidate that fits fully on the tree's screen: above the tree, above its
     * parent, left of it, right of it; if none fits, the top right of the screen. With no parent,
     * the above-tree bounds are used even when off screen. The tree must be showing for
     * getLocationOnScreen. Example: tree at (100,50) and 300 wide, window 200x80, screen 1920x1080
     * at the origin. Above gives y -30, which is off screen; a parent at (90,40) gives y -40; left
     * gives x -100; right gives (400,50), which fits.
     */
    public void resetPosition() {
        final Point componentPos = mOwner.getLocationOnScreen();

        final Dimension windowSize = getPreferredSize();

        final Rectangle screenBounds = mOwner.getGraphicsConfiguration().getBounds();

        // try above component
        Rectangle estimatedWindowBounds = new Rectangle(componentPos.x, componentPos.y - windowSize.height, windowSize.width, windowSize.height);
        if (!screenBounds.contains(estimatedWindowBounds)) {

            // try above parent
            if (mOwner.getParent() != null) {
                final Point parentCompPos = mOwner.getParent().getLocationOnScreen();
                estimatedWindowBounds = new Rectangle(parentCompPos.x, parentCompPos.y - windowSize.height, windowSize.width, windowSize.height);
                if (!screenBounds.contains(estimatedWindowBounds)) {

                    // try left of component
                    estimatedWindowBounds = new Rectangle(componentPos.x - windowSize.width, componentPos.y, windowSize.width, windowSize.height);
                    if (!screenBounds.contains(estimatedWindowBounds)) {

                        // try right of component
                        final Dimension componentSize = mOwner.getSize();
                        estimatedWindowBounds = new Rectangle(componentPos.x + componentSize.width, componentPos.y, windowSize.width, windowSize.height);
                        if (!screenBounds.contains(estimatedWindowBounds)) {

                            // anchor at right screen edge
                            estimatedWindowBounds = new Rectangle(screenBounds.x + screenBounds.width - windowSize.width, screenBounds.y, windowSize.width,
                                    windowSize.height);
                        }
                    }
                }
            }
        }
        setBounds(estimatedWindowBounds);
    }

	@Override
	public void dispose() {
		super.dispose();
		final Window window = SwingUtilities.getWindowAncestor(mOwner);
		if (window != null) {
			window.removeWindowListener(mWindowAdapter);
			window.removeComponentListener(mComponentAdapter);
		}
	}
}
