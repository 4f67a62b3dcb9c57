package ch.abacus.ulc.client.abamenu.layout;

import ch.abacus.ulc.client.UIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/**
 * Lays out a top bar, a left column, the centre and a right column split into top and bottom, with
 * three splitters whose stored positions drive all bounds.
 */
public class AbaMenuLayout implements LayoutManager2 {

	/** Width of splitters */
	private final int m_SplitWidth;

	/* Separate widget components */
	private Component m_topWindow;
	private Component m_leftWindow;
	private Component m_centerWindow;
	private Component m_topRightWindow;
	private Component m_bottomRightWindow;

	// the 3 splitters
	private UIAbaMenuPaneSplitter.BasicAbaMenuPaneSplitter m_split_1; // left / center
	private UIAbaMenuPaneSplitter.BasicAbaMenuPaneSplitter m_split_2; // center / right
	private UIAbaMenuPaneSplitter.BasicAbaMenuPaneSplitter m_split_3; // right top / right bottom

    private final UIAbaMenuLayoutPane m_pane;

	/**
	 * Size at the previous layout; 0x0 marks the first layout.
	 */
	private Dimension m_oldPaneSize;


	/**
	 * Constructor.
	 * @param uiAbaMenuLayoutPane The Abamenu pane which contains all components to be layed out
	 */
	public AbaMenuLayout(UIAbaMenuLayoutPane uiAbaMenuLayoutPane) {
		m_pane = uiAbaMenuLayoutPane;
		m_oldPaneSize = new Dimension(0,0);
		m_SplitWidth = UIUtilities.scale(3);
	}

	/** {@inheritDoc} */
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// Constraints must be non-null here. Split1 to Split3 must be BasicAbaMenuPaneSplitter
		// instances, and unknown names are ignored.
		if (constraints.equals("Comp1")) {
            m_topWindow = comp;
        }
        else if (constraints.equals("Comp2")) {
            m_leftWindow = comp;
        }
        else if (constraints.equals("Comp3")) {
            m_centerWindow = comp;
        }
        else if (constraints.equals("Comp4")) {
            m_topRightWindow = comp;
        }
        else if (constraints.equals("Comp5")) {
            m_bottomRightWindow = comp;
        }
        else if ("Split1".equals(constraints)) {
            m_split_1 = (UIAbaMenuPaneSplitter.BasicAbaMenuPaneSplitter) comp;
        }
        else if ("Split2".equals(constraints)) {
            m_split_2 = (UIAbaMenuPaneSplitter.BasicAbaMenuPaneSplitter) comp;
        }
        else if ("Split3".equals(constraints)) {
            m_split_3 = (UIAbaMenuPaneSplitter.BasicAbaMenuPaneSplitter) comp;
        }
	}

	/** {@inheritDoc} */
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.0f;
	}

	/** {@inheritDoc} */
	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.0f;
	}

	/** {@inheritDoc} */
	@Override
	public void invalidateLayout(Container target) {
	}

	/** {@inheritDoc} */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	/** {@inheritDoc} */
	@Override
	public void removeLayoutComponent(Component comp) {
	}

	/** {@inheritDoc} */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// No size hints are computed; all placement happens in layoutContainer.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return null;
	}

	/**
	 * Lays out the container in the specified panel.
	 * @param parent The component which needs to be laid out.
	 */
	@Override
	public void layoutContainer(Container parent) {

		// All five windows and three splitters must have been added before the first layout, or
		// this throws.
		Dimension parentSize = parent.getSize();

		// check, whether left or right column have to be made visible or hidden
		boolean bIsVisibleLeftWindow = m_pane.isVisibleLeftColumn();
		// Visibility is only touched when the pane's flag differs from the left window, and its
		// splitter follows it.
		if(bIsVisibleLeftWindow != m_leftWindow.isVisible()) {
			m_leftWindow.setVisible(bIsVisibleLeftWindow);
			m_split_1.setVisible(bIsVisibleLeftWindow);
		}

		boolean bIsVisibleRightWindows = m_pane.isVisibleRightColumn();
		// The top right window stands for the whole right column.
		if(bIsVisibleRightWindows != m_topRightWindow.isVisible()) {
			m_topRightWindow.setVisible(bIsVisibleRightWindows);
			m_bottomRightWindow.setVisible(bIsVisibleRightWindows);
			m_split_2.setVisible(bIsVisibleRightWindows);
			m_split_3.setVisible(bIsVisibleRightWindows);
		}

		// Splitters are placed first because the window bounds below are read from their
		// positions.
		doDefaultLayoutOfSplitters(parentSize, m_oldPaneSize);

		doLayoutOfComponentsWithinSplitters(parentSize);

		// Kept for the next layout, where the right splitters keep their distance from the right
		// and bottom edges.
		m_oldPaneSize = parentSize;
	}


	/**
	 * Lays out all subcomponents.
	 * @param parentSize The size of the layout pane
	 */
	private void doLayoutOfComponentsWithinSplitters(Dimension parentSize) {
		int iParentWidth = parentSize.width;
		int iParentHeight = parentSize.height;

		int iSearchHeight = m_topWindow.getPreferredSize().height;

        // The top bar stops at the right splitter, so the right column reaches the top edge.
        int iTopWindowWidth = (m_split_2.isVisible() ? m_split_2.getX() : iParentWidth);

		// position components within the UIAbaMenuPaneSplitter left
		m_topWindow.setSize(iTopWindowWidth, iSearchHeight);
		m_topWindow.setLocation(0, 0);

		m_leftWindow.setSize(m_split_1.getX(), iParentHeight - iSearchHeight );
		m_leftWindow.setLocation(0, m_topWindow.getHeight());

		// position components within the UIAbaMenuPaneSplitter right
        int iCenterWindowWidth = iParentWidth;
        int iCenterWindowHeight = iParentHeight - iSearchHeight;

		if (m_pane.isVisibleLeftColumn()) {
			// Example: width 1200, split 1 at 300, split 2 at 900 and splitter width 3 give a
			// centre at x 303 that is 597 wide.
			iCenterWindowWidth -= m_split_1.getLocation().x + m_SplitWidth;
			m_centerWindow.setLocation(m_split_1.getLocation().x + m_SplitWidth, iSearchHeight);
		} else {
			m_centerWindow.setLocation(0, iSearchHeight);
		}

		if (m_pane.isVisibleRightColumn()) {
			iCenterWindowWidth -= iParentWidth - m_split_2.getLocation().x;
		}

		m_centerWindow.setSize(iCenterWindowWidth, iCenterWindowHeight);


		// The right windows are sized even while hidden; the top one's height equals split 3's
		// position.
		m_topRightWindow.setSize(iParentWidth - m_split_2.getLocation().x - m_SplitWidth, m_split_3.getPosition());
		m_topRightWindow.setLocation(m_split_2.getLocation().x + m_SplitWidth, 0);

		m_bottomRightWindow.setSize(m_topRightWindow.getWidth(), iParentHeight - m_topRightWindow.getHeight() - m_SplitWidth);
		m_bottomRightWindow.setLocation(m_split_2.getLocation().x + m_SplitWidth,
				m_split_3.getPosition() + m_SplitWidth);
	}

	/**
	 * Place splitters based on the old (=previous) size and position.
	 * @param oldPaneSize The size of the layout panel for which the splitters must be recalculated
	 * @param newSize The current size of the layout panel
	 */
	private void doDefaultLayoutOfSplitters(Dimension newSize, Dimension oldPaneSize) {
		int iParentWidth = newSize.width;
		int iParentHeight = newSize.height;

		// layout 1. horizontal splitter (from left)
		placeSplit1(iParentWidth, iParentHeight);

		// layout 2. horizontal splitter (from left) which is the higher value (should be on the right)
		placeSplit2(iParentWidth, iParentHeight, oldPaneSize);

		// layout 3. vertical splitter (the splitter on the right)
		placeSplit3(iParentWidth, iParentHeight, oldPaneSize);
	}

	/**
	 * Whether horizontal splitter (from left) is closest to the left, then it is opened by 1/4 of the total window width
	 * @param iParentWidth The width of the layout pane
	 * @param iParentHeight The height of the layout pane
	 */
	private void placeSplit1(int iParentWidth, int iParentHeight) {
		// Position 0 means unset. Negative positions move to the splitter's width, and positions
		// beyond the pane move inside it.
		int iCurrentPosition = m_split_1.getPosition();
		if (iCurrentPosition == 0) {
                // Width 1200 gives 300.
                iCurrentPosition = iParentWidth / 4;
                m_split_1.setPosition(iCurrentPosition);
            } else if (iCurrentPosition < 0) {
                iCurrentPosition = m_split_1.getWidth();
                m_split_1.setPosition(iCurrentPosition);
            } else if (iCurrentPosition > iParentWidth) {
                iCurrentPosition = iParentWidth - m_split_1.getWidth();
                m_split_1.setPosition(iCurrentPosition);
            }

		m_split_1.setSize(m_SplitWidth, iParentHeight);
		m_split_1.setLocation(m_split_1.getPosition(), 0);

	}

	/**
	 * Whether horizontal splitter (from left) which is in the middle should be placed correspondingly to the previous configuration
	 * and placed by this class correspondingly to current configuration.
	 * @param iParentWidth The width of the layout pane
	 * @param iParentHeight The height of the layout pane
	 * @param oldSize The size of the layout pane which was there before the user changed e.g. the size of the window of AbaMenu
	 */
	private void placeSplit2(int iParentWidth, int iParentHeight, Dimension oldSize) {
		boolean bFirstTime = oldSize.height == 0 && oldSize.width == 0;
		int iCurrentPosition = m_split_2.getPosition();
		int iMinLeft = m_split_1.getPosition();

		// The right column is at least 100 px wide and no narrower than either right window's
		// minimum.
		int iMinWidth = Math.max(m_topRightWindow.getMinimumSize().width, 100);
		iMinWidth = Math.max(iMinWidth, m_bottomRightWindow.getMinimumSize().width);

		if (iCurrentPosition == 0) {
            // Width 1200 gives 900.
            iCurrentPosition = iParentWidth - iParentWidth / 4;
            m_split_2.setPosition(iCurrentPosition);
        } else if ((iCurrentPosition - iMinLeft) < 99) {
            // A splitter closer than 99 px to split 1 is pushed 100 px right of it.
            iCurrentPosition = iMinLeft + 100;
            m_split_2.setPosition(iCurrentPosition);
        } else if ((iParentWidth - iCurrentPosition) < iMinWidth - 1) {
            iCurrentPosition = iParentWidth - iMinWidth;
            m_split_2.setPosition(iCurrentPosition);
        } else if (!bFirstTime) {
            // Keeps the distance from the right edge: old width 1200 with position 900 gives 700
            // at width 1000. This runs only when the clamps above did not.
            int iDelta = oldSize.width - iCurrentPosition;
            iCurrentPosition = Math.max(iParentWidth - iDelta, iMinLeft + 100);
            m_split_2.setPosition(iCurrentPosition);
        }

		m_split_2.setSize(m_SplitWidth, iParentHeight);
		m_split_2.setLocation(m_split_2.getPosition(), 0);
	}

	/**
	 * Whether vertical splitter (the splitter on the right) which is in the middle should be placed
	 * correspondingly to the previous configuration and placed by this class correspondingly to
	 * current configuration.
	 * @param iParentWidth The width of the layout pane
	 * @param iParentHeight The height of the layout pane
	 * @param oldSize The size of the layout pane which was there before the user changed e.g. the size of the window of AbaMenu
	 */
	private void placeSplit3(int iParentWidth, int iParentHeight, Dimension oldSize) {
		boolean bFirstTime = oldSize.height == 0 && oldSize.width == 0;
		int iCurrentPosition = m_split_3.getPosition();
		if (iCurrentPosition == 0) {
            // Height 800 gives 400.
            iCurrentPosition = iParentHeight / 2;
            m_split_3.setPosition(iCurrentPosition);
        } else if (iCurrentPosition < 99) {
            // Split 3 keeps about 100 px from both the top and the bottom edge.
            iCurrentPosition = 100;
            m_split_3.setPosition(iCurrentPosition);
        } else if ((iParentHeight - iCurrentPosition) < 99) {
            iCurrentPosition = iParentHeight - 100;
            m_split_3.setPosition(iCurrentPosition);
        } else if (!bFirstTime) {
            int iDelta = oldSize.height - iCurrentPosition;
            // Keeps the distance from the bottom edge: old height 800 with position 500 gives 400
            // at height 700.
            iCurrentPosition = Math.max(iParentHeight - iDelta, 100);
            m_split_3.setPosition(iCurrentPosition);
        }

		// Spans the right column only, starting one splitter width right of split 2.
		m_split_3.setSize(iParentWidth - m_split_2.getPosition(), m_SplitWidth);
		m_split_3.setLocation(m_split_2.getPosition() + m_SplitWidth, m_split_3.getPosition());
	}

}
