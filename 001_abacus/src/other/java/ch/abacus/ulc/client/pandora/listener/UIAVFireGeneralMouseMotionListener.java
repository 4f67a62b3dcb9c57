package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAVFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.panel.UIAVFireContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLayeredPane;

/**	
 * A mousemovelistener for the ULC-Designer, showing the mouse track in the margin control.
*/
public class UIAVFireGeneralMouseMotionListener extends MouseMotionAdapter {
	
	/**
	 * Keeps no state. The pane is taken from each event's component.
	 */
	public UIAVFireGeneralMouseMotionListener(UIAFireClientServerLinkage1 uiComp, Component objComponent)
	{
	}

    /**
	 * getParentSection for the panel object
	 * @param panel the panel to start from
	 * @return the panel itself if it is a section, else the next section up the parent chain or null
	 */
	UIAVFireSectionPanel getParentSection(UIAVFireDisplayObject panel) {
		Container parent = null;
		
		if (panel instanceof UIAVFireSectionPanel)
			return (UIAVFireSectionPanel) panel;
		
		parent = panel.getParent();
		// The walk stops at the first section or at the top. The panel must not be null.
		while (parent!=null && !(parent instanceof UIAVFireSectionPanel)) {
			parent = parent.getParent();
		}
		
		return (UIAVFireSectionPanel) parent;
	}
	
	/**
	 * moveMouseOp showing track for mouse operation
	 * @param e the mouse event
	 * @param bDragging whether a drag is in progress
	 */
	void moveMouseOp(MouseEvent e, boolean bDragging) {
		// Converts the pointer position into universal coordinates, relative to the left margin
		// and the section top, and shows it as a track in the margin control.
		UIAVFireDisplayObject savedDisplayObject;
		Point pt = e.getPoint(); 
		int x;
		int t;
		int l;

		x = 0;
		t = 0;
		l = 0;
		
		// The event component must be a JLayeredPane, or this cast throws. Only display objects
		// are tracked.
		JLayeredPane savePanel = (JLayeredPane) e.getComponent();
		if (savePanel instanceof UIAVFireDisplayObject) {
			UIAVFireDisplayObject thePanel = (UIAVFireDisplayObject) savePanel; 

			savedDisplayObject = thePanel;

			if (thePanel instanceof UIAVFireFieldPanel || 
				thePanel instanceof UIAVFireLinePanel ||
				thePanel instanceof UIAVFireSectionPanel ||	
				thePanel instanceof UIAVFireContainerPanel) {
				// if we are inside a section grab its translation
				UIAVFireSectionPanel theSection = getParentSection(thePanel);
				if (theSection!=null) {
					// Subtracted later, so the vertical track is measured from the top of the
					// section.
					t = theSection.getLocation().y;
				} 
			}

			// left margin is not included in coordinates controlled by mouse
			l = savedDisplayObject.getPane().getClientDataBank().getLeftMargin();

			// Sections are left out here, so their x offset stays 0.
			if (thePanel instanceof UIAVFireFieldPanel || 
				thePanel instanceof UIAVFireLinePanel ||
				thePanel instanceof UIAVFireContainerPanel) {
				// sum up the locations of the panel and its parents up to the section
				while (thePanel!=null && !(thePanel instanceof UIAVFireSectionPanel )) {
					// Example: a field at x 30 inside a container at x 20, with the pointer at x
					// 5, gives a visual x of 55.
					x = x + thePanel.getLocation().x;
					pt.y = pt.y + thePanel.getLocation().y;

				    // stop below the report view / designer level
					if (thePanel.getParent() instanceof UIAVFireReportView ||
						thePanel.getParent() instanceof UIAVFireDesignerPanel ||
						thePanel.getParent() instanceof UIAVFireDesigner)
						break;

				    // Every parent below the section or the designer level must be a display
				    // object, or this cast throws.
				    thePanel = (UIAVFireDisplayObject) thePanel.getParent(); //own parent
				}
			}
			else
			if (thePanel instanceof UIAVFireNewTitlePanel ) {
				// Title panels add only their own x, and their y is not adjusted.
				x = thePanel.getLocation().x;
			}

			// No track is shown until the data bank is initialized.
			if (savedDisplayObject.getPane().getClientDataBank().isInitialized()) {
				// The margin is subtracted after conversion, so it is in universal units. Example:
				// 1200 converted minus a margin of 200 gives 1000.
				pt.x = savedDisplayObject.getPane().getClientDataBank().convertHorizontalVisualToUniversal(x + pt.x) - l;
				pt.y = savedDisplayObject.getPane().getClientDataBank().convertVerticalVisualToUniversal(pt.y - t);
    			savedDisplayObject.getPane().getDesigner().getMarginControl().showTrack(pt);
			}
		}
	}
	// MouseMotionListener
	@Override
	public void mouseMoved(MouseEvent e) {
		boolean bDragging = false;
		// Plain moves are never drags.
		moveMouseOp(e, bDragging);
	}
}
