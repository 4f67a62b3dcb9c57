/*
 * Makes the divider of a split pane snap, so that the right panel is either closed at the maximum
 * divider location or opened to a preferred width. A listener on the divider location tells a user
 * drag from a resize by comparing the current pane width with the width recorded at the previous
 * event. Each snap records mLastDividerLocation and sends a "dividerChanged" event carrying the
 * divider location and both panel sizes. setToggleRightState uses that recorded location to open
 * or close the right panel.
 */
package ch.abacus.ulc.client.abamenu;

import ch.abacus.ulc.client.UIASplitPane;
import ch.abacus.ulc.client.UIUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

public class UIAAbamenuSplitPane extends UIASplitPane {
	/*
	 ******************************************************************************************************************************
	 * Members
	 ******************************************************************************************************************************
	 */
	private JSplitPane mSplitPane;
	/**
	 * Pane width seen at the previous divider event; if the width differs, the pane was resized
	 * and no snapping is done.
	 */
	private int mLastSplitPaneWidth;

	public static final int RIGHT_PANEL_WIDTH_SNAP_IN = 160;
    public static final int RIGHT_PANEL_WIDTH_PREFERRED = 300;

	/*
	 ******************************************************************************************************************************
	 * Methods
	 ******************************************************************************************************************************
	 */

	@Override
	protected Object createBasicObject(Object[] arguments) {
		mSplitPane = (JSplitPane) super.createBasicObject(arguments);
		mSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (!mResizing) {
					int splitPaneWidth = mSplitPane.getWidth();
					int loc = (Integer)evt.getNewValue();
					// Example with a scale of 1, a pane width of 1000 and a snap width of 160:
					// dragging left from 900 to 860 leaves a right panel of 140, so the panel
					// opens to its preferred width; dragging right to 850 leaves 150, which is at
					// most 160, so the panel closes.
					if ((splitPaneWidth > 0) && (splitPaneWidth == mLastSplitPaneWidth)) {
						boolean moveLeft = mLastDividerLocation > loc;
						int rightSize = splitPaneWidth - loc;
						int snapInWidth = UIUtilities.scale(UIAAbamenuSplitPane.RIGHT_PANEL_WIDTH_SNAP_IN);
						if (moveLeft && (rightSize < snapInWidth)) {
							setRightOpenPreferredWidthDividerLocation();
						} else if (!moveLeft && (rightSize <= snapInWidth)) {
							setRightClosedDividerLocation();
						}
					}
				}
				// The width is recorded in every case, including while mResizing is set, so the
				// next event compares against the current size.
				mLastSplitPaneWidth = mSplitPane.getWidth();
			}
		});
		return mSplitPane;
	}

	private void fireDividerChangedEvent() {
		// A missing component counts as height 0.
		int leftHeight = mSplitPane.getLeftComponent() == null ? 0 : mSplitPane.getLeftComponent().getHeight();
		int rightHeight = mSplitPane.getRightComponent() == null ? 0 : mSplitPane.getRightComponent().getHeight();
		int totalWidth = mSplitPane.getWidth();
		// Both widths come from the recorded location, while the first payload value is the live
		// divider location.
		int leftWidth = mLastDividerLocation;
		int rightWidth = totalWidth - mLastDividerLocation;
		fireEventULC("divider", "dividerChanged", new Object[] {mSplitPane.getDividerLocation(),
			leftWidth, leftHeight, rightWidth, rightHeight});
	}

	private void setRightOpenPreferredWidthDividerLocation() {
		// Example: a maximum location of 400 minus the preferred width of 300 gives 100; if the
		// minimum location is 150, the divider is clamped to 150.
		int location = getMaximumDividerLocation() - UIUtilities.scale(UIAAbamenuSplitPane.RIGHT_PANEL_WIDTH_PREFERRED);
		if (location < getMinimumDividerLocation()) {
			location = getMinimumDividerLocation();
		}
		setDividerLocation(location);
		mLastDividerLocation = location;
		fireDividerChangedEvent();
	}

	private void setRightClosedDividerLocation() {
		setDividerLocation(getMaximumDividerLocation());
		mLastDividerLocation = getMaximumDividerLocation();
		fireDividerChangedEvent();
	}

	public void setToggleRightState(boolean isAlreadyOpen) {
		// The right panel counts as closed only if the recorded location equals the maximum
		// location; in that case it is opened. Otherwise it is closed only when isAlreadyOpen is
		// true, and when it is false nothing changes.
		if (mLastDividerLocation == getMaximumDividerLocation()) {
			setRightOpenPreferredWidthDividerLocation();
		} else {
			if (isAlreadyOpen) {
				setRightClosedDividerLocation();
			}
		}
	}

	/**
	 * The argument is ignored; the call only resends the current divider geometry.
	 */
	public void setForceDividerChangedEvent(boolean dummy) {
		fireDividerChangedEvent();
	}
}
