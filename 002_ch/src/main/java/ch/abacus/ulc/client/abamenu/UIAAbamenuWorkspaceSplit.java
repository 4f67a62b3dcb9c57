/*
 * Sizes the areas of a vertically stacked workspace in which the outer split pane's top component
 * may itself be a split pane. A height change is turned into divider locations for both panes, so
 * that the inner top area gets the requested height and the area below keeps its size. When the
 * top component is not a split pane, only the outer divider is moved.
 */
package ch.abacus.ulc.client.abamenu;

import ch.abacus.ulc.client.UIASplitPane;
import ch.abacus.ulc.client.UIUtilities;

import com.ulcjava.base.client.UISplitPane;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class UIAAbamenuWorkspaceSplit extends UIASplitPane {
	/*
	 ******************************************************************************************************************************
	 * Members
	 ******************************************************************************************************************************
	 */
	private JSplitPane mPanel;

	/*
	 ******************************************************************************************************************************
	 * Methods
	 ******************************************************************************************************************************
	 */
	@Override
	protected Object createBasicObject(Object[] arguments) {
		mPanel = (JSplitPane) super.createBasicObject(arguments);
		return mPanel;
	}

	public void setBottomComponentHeight(int bottomComponentHeight) {
		Component topComponent = getBasicSplitPane().getLeftComponent();
		if (topComponent instanceof JSplitPane) {
			final JSplitPane basicTopSplitPane = (JSplitPane) topComponent;
			UISplitPane.BasicSplitPane basicBottomSplitPane = getBasicSplitPane();
			// Example with a scale of 1: a height of 200 and an inner divider at 150 put the outer
			// divider at 200 + 150 + 10 = 360.
			int bottomDividerLocation = bottomComponentHeight + basicTopSplitPane.getDividerLocation() + UIUtilities.scale(10);
			basicBottomSplitPane.setDividerLocation(bottomDividerLocation);
		}
	}

	public void setTopComponentHeight(final int topComponentHeight) {
		Component topComponent = getBasicSplitPane().getLeftComponent();
		if (topComponent instanceof JSplitPane) {
			final JSplitPane basicTopSplitPane = (JSplitPane) topComponent;
			UISplitPane.BasicSplitPane basicBottomSplitPane = getBasicSplitPane();
			// Example: with the inner divider at 150 and the outer one at 400, a height of 200
			// gives a difference of 50, so the outer divider moves to 450.
			int difference = topComponentHeight - basicTopSplitPane.getDividerLocation();
			int bottomSplitterLocation = basicBottomSplitPane.getDividerLocation() + difference;
			// When the new height is below the outer divider, both dividers can be set at once.
			// When it is not, the outer divider moves first, and the inner divider is set later on
			// the event thread, after the outer pane has handled its change.
			if (topComponentHeight < basicBottomSplitPane.getDividerLocation()) {
				basicTopSplitPane.setDividerLocation(topComponentHeight);
				basicBottomSplitPane.setDividerLocation(bottomSplitterLocation);
			} else {
				basicBottomSplitPane.setDividerLocation(bottomSplitterLocation);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						basicTopSplitPane.setDividerLocation(topComponentHeight);
					}
				});
			}
		} else {
			// Without an inner split pane, the outer divider alone sets the top height.
			getBasicSplitPane().setDividerLocation(topComponentHeight);
		}
	}

}
