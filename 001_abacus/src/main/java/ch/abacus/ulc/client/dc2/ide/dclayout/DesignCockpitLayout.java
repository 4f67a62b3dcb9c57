package ch.abacus.ulc.client.dc2.ide.dclayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/*
* This class is a simplified LayoutManager that manages six components plus five type-specific splitters.
* The components to manage are added by constant region names: Output, Properties etc.
* The splitters are type specific and can be accessed using getters. Because of the fixed structure of
* three left/right/center columns and two bottom/top rows, regions won't span more than one splitter.
*/
public class DesignCockpitLayout implements LayoutManager2 {

	/**
	 * Thickness in pixels of every splitter. Each region starts SPLIT_WIDTH past the splitter
	 * before it, and its size leaves that gap out.
	 */
	private static final int SPLIT_WIDTH = 8;

	private Component m_objectHierarchy; // For every region that needs to be managed
	private Component m_componentPalette;
	private Component m_viewDisplayer;
	private Component m_outputWindow;
	private Component m_propertyTable;
	private Component m_helpWindow;

	// Splitters
	private UIDesignCockpitPaneSplitter.BasicDesignCockpitPaneSplitter m_split_1;
	private UIDesignCockpitPaneSplitter.BasicDesignCockpitPaneSplitter m_split_2;
	private UIDesignCockpitPaneSplitter.BasicDesignCockpitPaneSplitter m_split_3;
	private UIDesignCockpitPaneSplitter.BasicDesignCockpitPaneSplitter m_split_4;
	private UIDesignCockpitPaneSplitter.BasicDesignCockpitPaneSplitter m_split_5;

	private final UIDesignCockpitLayoutPane m_uiDesignCockpitLayoutPane;
	private Dimension m_oldPaneSize;

	/**
	 * The 0x0 old size marks that no layout has run yet. Splitter placement treats that as the
	 * first pass and skips the resize rule.
	 */
	public DesignCockpitLayout (UIDesignCockpitLayoutPane uiDesignCockpitLayoutPane) {
		m_uiDesignCockpitLayoutPane = uiDesignCockpitLayoutPane;
		m_oldPaneSize=new Dimension(0,0);
	}

	
	/**
	 * Constraints must match one of the eleven names exactly. Any other value, or null, is ignored
	 * and that component is never laid out. Adding again under the same name replaces the earlier
	 * component. A Split_n entry that is not a BasicDesignCockpitPaneSplitter throws a
	 * ClassCastException.
	 */
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
                if ("Objects".equals(constraints)) {
                        m_objectHierarchy = comp;
                } else if ("Classes".equals(constraints)) {
                        m_componentPalette = comp;
                } else if ("Views".equals(constraints)) {
                        m_viewDisplayer = comp;
                } else if ("Output".equals(constraints)) {
                        m_outputWindow = comp;
                } else if ("Properties".equals(constraints)) {
                        m_propertyTable = comp;
                } else if ("Help".equals(constraints)) {
                        m_helpWindow = comp;
                } else if ("Split_1".equals(constraints)) {
                        m_split_1 = (UIDesignCockpitPaneSplitter.BasicDesignCockpitPaneSplitter)comp;
                } else if ("Split_2".equals(constraints)) {
                        m_split_2 = (UIDesignCockpitPaneSplitter.BasicDesignCockpitPaneSplitter)comp;
                } else if ("Split_3".equals(constraints)) {
                        m_split_3 = (UIDesignCockpitPaneSplitter.BasicDesignCockpitPaneSplitter)comp;
                } else if ("Split_4".equals(constraints)) {
                        m_split_4 = (UIDesignCockpitPaneSplitter.BasicDesignCockpitPaneSplitter)comp;
                } else if ("Split_5".equals(constraints)) {
                        m_split_5 = (UIDesignCockpitPaneSplitter.BasicDesignCockpitPaneSplitter)comp;
                }
        }
	
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return null;
	}


	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	@Override
	public void invalidateLayout(Container target) {
	}

	///////////// LayoutManager (1)

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// ignore
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		// ignore
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return null;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return null;
	}

	@Override
	public void layoutContainer(Container parent) {
		// Splitters are placed before the regions because every region is sized from splitter
		// locations. The size is stored only at the end, so placement still compares against the
		// previous pass.
		Dimension parentSize = parent.getSize();
		doDefaultLayoutOfSplitters(parentSize,m_oldPaneSize);
		doLayoutOfComponentsWithinSplitters(parentSize,m_oldPaneSize);
		m_oldPaneSize=parentSize;
	}
	
	/**
	 * All six regions and five splitters must have been added before the first layout, or this
	 * throws a NullPointerException.
	 */
	private void doLayoutOfComponentsWithinSplitters(Dimension parentSize, Dimension m_oldPaneSize) {

		int iParentWidth = parentSize.width;
		int iParentHeight = parentSize.height;

		// Manage all managable regions
		m_objectHierarchy.setSize(m_split_2.getX(), m_split_1.getY());
		m_objectHierarchy.setLocation(0, 0);
		// Lower regions take their height from the region above, so each pair must stay in this
		// order. Example: height 800 and split_1 at 400 make the palette start at y 408 and be 800
		// - 400 - 8 = 392 high.
		m_componentPalette.setSize(m_split_2.getX(), iParentHeight - m_objectHierarchy.getHeight() - SPLIT_WIDTH);
		m_componentPalette.setLocation(0, m_split_1.getLocation().y + SPLIT_WIDTH);
		// Example: split_2 at 200 and split_4 at 600 give the middle column x 208 and width 600 -
		// 200 - 8 = 392.
		m_viewDisplayer.setSize(m_split_4.getLocation().x - m_split_2.getLocation().x - SPLIT_WIDTH, m_split_3.getLocation().y);
		m_viewDisplayer.setLocation(m_split_2.getLocation().x + SPLIT_WIDTH, 0);
		m_outputWindow.setSize(m_viewDisplayer.getWidth(), iParentHeight - m_viewDisplayer.getHeight() - SPLIT_WIDTH);
		m_outputWindow.setLocation(m_viewDisplayer.getLocation().x, m_split_3.getLocation().y + SPLIT_WIDTH);
		m_propertyTable.setSize(iParentWidth - m_split_4.getLocation().x - SPLIT_WIDTH, m_split_5.getLocation().y);
		m_propertyTable.setLocation(m_split_4.getLocation().x + SPLIT_WIDTH, 0);
		m_helpWindow.setSize(iParentWidth - m_split_4.getLocation().x - SPLIT_WIDTH, iParentHeight - m_propertyTable.getHeight() - SPLIT_WIDTH);
		m_helpWindow.setLocation(m_propertyTable.getLocation().x, m_split_5.getLocation().y + SPLIT_WIDTH);
	}
	
	/**
	 * Splitters 2 and 4 go first because the widths and x offsets of 1, 3 and 5 are read from
	 * their positions. Split 2 precedes 4 so that split 4's minimum is measured from split 2's new
	 * position.
	 */
	private void doDefaultLayoutOfSplitters(Dimension parentSize, Dimension oldPaneSize) {
		int iParentWidth = parentSize.width;
		int iParentHeight = parentSize.height;

		placeSplit2(iParentWidth,iParentHeight,oldPaneSize);
		placeSplit4(iParentWidth,iParentHeight,oldPaneSize);

		placeSplit1(iParentWidth,iParentHeight, oldPaneSize);
		placeSplit3(iParentWidth, iParentHeight, oldPaneSize);
		placeSplit5( iParentWidth, iParentHeight, oldPaneSize);
	}

	private void placeSplit1( int iParentWidth, int iParentHeight, Dimension oldPaneSize) {

		// This stays true while no earlier layout has seen a size other than 0x0.
		boolean bFirstTime = oldPaneSize.height==0 && oldPaneSize.width==0;

		int iCurrentPosition = m_split_1.getPosition();
		// A position of 0 means not placed yet. The branches are exclusive, so an initial or
		// clamped position is not also moved by the resize rule.
		if (iCurrentPosition == 0) { // initial position
			m_split_1.setPosition(iParentHeight / 2);
		}
		// Constrain position to minimum and maximum size
		else if (iCurrentPosition < 99) { // minimum value
			m_split_1.setPosition(100);
		} else if (iParentHeight - iCurrentPosition < 99) { // maximum value
			m_split_1.setPosition(iParentHeight - 100);
		}
		else if (!bFirstTime){ //resize event:
			int iDelta=oldPaneSize.height-iCurrentPosition;
			m_split_1.setPosition(iParentHeight - iDelta);
		}
		// Now manage dependend otherwise unmanagable splitter
		//
		// only managable by component's parent:
		m_split_1.setSize(m_split_2.getPosition(), SPLIT_WIDTH);
		// Split 1 spans only the left column, from x 0 to split_2's position.
		m_split_1.setLocation( 0, m_split_1.getPosition());  // Set location AFTER size was set above
	}

	/**
	 * Split 2 has no resize rule, so it keeps its distance from the left edge. Its upper limit is
	 * 100 left of split_4's position from the previous pass.
	 */
	private void placeSplit2( int iParentWidth, int iParentHeight,Dimension oldPaneSize) {
		
		// New position on basis of last state (which comes from split moves)

		int iCurrentPosition = m_split_2.getPosition();
		int iMaxRight = m_split_4.getPosition();

		if (iCurrentPosition == 0) { // initial position
			// Example: width 1000 puts split 2 at 250.
			m_split_2.setPosition(iParentWidth / 4);
		}
		// Constrain position to minimum and maximum size
		else if (iCurrentPosition < 99) { // minimum value
			m_split_2.setPosition(100);
		} else if (iMaxRight - iCurrentPosition < 99) { // maximum value
			m_split_2.setPosition(iMaxRight - 100);
		}
		m_split_2.setSize(SPLIT_WIDTH, iParentHeight);
		m_split_2.setLocation( m_split_2.getPosition(), 0);
	}

	private void placeSplit3( int iParentWidth, int iParentHeight, Dimension oldPaneSize) {

		boolean bFirstTime = oldPaneSize.height==0 && oldPaneSize.width==0;

		int iCurrentPosition = m_split_3.getPosition();
		if (iCurrentPosition == 0) { // initial position
			// Example: height 800 puts split 3 at 600.
			m_split_3.setPosition(iParentHeight - (iParentHeight / 4));
		}
		// Constrain position to minimum and maximum size
		else if (iCurrentPosition < 99) { // minimum value
			m_split_3.setPosition(100);
		} else if (iParentHeight - iCurrentPosition < 99) { // maximum value
			m_split_3.setPosition(iParentHeight - 100);
		}
		else if (!bFirstTime){ //resize event:
			int iDelta=oldPaneSize.height-iCurrentPosition;
			m_split_3.setPosition(iParentHeight - iDelta);
		}
		
		// Now manage dependend otherwise unmanagable splitter
		//
		// only managable by component's parent:
		m_split_3.setSize(m_split_4.getPosition() - m_split_2.getPosition() - SPLIT_WIDTH, SPLIT_WIDTH);
		m_split_3.setLocation( m_split_2.getPosition() + SPLIT_WIDTH, m_split_3.getPosition()); // Set
																						// location
																						// AFTER
																						// size
																						// was
																						// set
																						// above
	}

	private void placeSplit4( int iParentWidth, int iParentHeight, Dimension oldPaneSize) {

		boolean bFirstTime = oldPaneSize.height==0 && oldPaneSize.width==0;

		// New position on basis of last state (which comes from split moves)

		int iCurrentPosition = m_split_4.getPosition();
		// The lower limit keeps the middle column about 100 wide past split_2. The upper limit
		// keeps the right column about 100 wide.
		int iMinLeft = m_split_2.getPosition();

		if (iCurrentPosition == 0) { // initial position
			m_split_4.setPosition(iParentWidth - (iParentWidth / 4));
		}
		// Constrain position to minimum and maximum size
		else if (iCurrentPosition - iMinLeft < 99) { // enforce minimal width
														// of middle part
			m_split_4.setPosition(iMinLeft + 100);
		} else if (iParentWidth - iCurrentPosition < 99) { // enforce minimal
															// width of right
															// part
			m_split_4.setPosition(iParentWidth - 100);
		}
		else if (!bFirstTime){ //resize event:
			// The splitter keeps its distance from the right edge. Example: width 1000 with
			// position 750 becomes 950 at width 1200.
			int iDelta=oldPaneSize.width-iCurrentPosition;
			m_split_4.setPosition(iParentWidth - iDelta);
		}
		
		// Layout only managable by component's parent:
		m_split_4.setSize(SPLIT_WIDTH, iParentHeight);
		m_split_4.setLocation( m_split_4.getPosition(), 0);
	}

	private void placeSplit5( int iParentWidth, int iParentHeight, Dimension oldPaneSize) {
	
		boolean bFirstTime = oldPaneSize.height==0 && oldPaneSize.width==0;
		int iCurrentPosition = m_split_5.getPosition();

		if (iCurrentPosition == 0) { // initial position
			m_split_5.setPosition(iParentHeight - (iParentHeight / 4));
		}
		// Constrain position to minimum and maximum size
		else if (iCurrentPosition < 99) { // minimum value
			m_split_5.setPosition(100);
		} else if (iParentHeight - iCurrentPosition < 99) { // maximum value
			m_split_5.setPosition(iParentHeight - 100);
		}
		else if (!bFirstTime){ //resize event:
			int iDelta=oldPaneSize.height-iCurrentPosition;
			m_split_5.setPosition(iParentHeight - iDelta);
		}
		
		// Now manage dependent otherwise unmanageable splitter
		// only managable by component's parent:
		m_split_5.setSize(iParentWidth - m_split_4.getPosition() - SPLIT_WIDTH, SPLIT_WIDTH);
		// Split 5 spans only the right column, from split_4 plus the gap to the right edge.
		m_split_5.setLocation( m_split_4.getPosition() + SPLIT_WIDTH, m_split_5.getPosition()); // Set location AFTER size was set above
	}
	
	
	/**
	 * Returned as a plain Component. It is null until the matching Split_n has been added.
	 */
	public Component getSplit1(){
		return m_split_1;
	}
	
	public Component getSplit2(){
		return m_split_2;
	}
	
	public Component getSplit3(){
		return m_split_3;
	}
	
	public Component getSplit4(){
		return m_split_4;
	}
	
	public Component getSplit5(){
		return m_split_5;
	}
	
}
