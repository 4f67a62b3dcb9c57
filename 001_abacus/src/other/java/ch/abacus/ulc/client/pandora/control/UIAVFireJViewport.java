/*
 * Routes view positions through the designer's stored scroll origin for each scroll pane. A master
 * pane, or the pane keyed "preview", takes the requested x and stores it; only the master also
 * stores the requested y and checks the page width. Any other pane falls back to the stored
 * origin. After moving, the view component is shifted to the negative offset, and a master pushes
 * the final position to its slaves.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JViewport;

public class UIAVFireJViewport extends JViewport {
	private UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane uiavScrollPane;

	public UIAVFireJViewport(UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane uiavScrollPane) {
		super();
		this.uiavScrollPane = uiavScrollPane;
	}

	public void setViewPosition(Point p) {
		Component comp = null;
		if (uiavScrollPane != null) {
			comp = uiavScrollPane.getView();
			UIAFireDesigner fireDesigner = uiavScrollPane.getDesigner();
			if (fireDesigner != null && uiavScrollPane.getScrollPane() != null) {
				Point pt = fireDesigner.getFireScrollOrigin(uiavScrollPane.getScrollPane());
				// When this test fails, p becomes the stored origin, so the requested position is
				// discarded.
				if ((uiavScrollPane.getViewport().getComponentCount() != 0 && uiavScrollPane.isMaster()) || (uiavScrollPane.getScrollPane().getKey().equals("preview")))
				{
					pt.x = p.x;
					if (uiavScrollPane.isMaster())
					{
						this.getLayout();
						pt.y = p.y;
					}
					// The origin is stored before the y override below. For a non-master preview
					// pane with a stored origin of (0, 40) and a request of (30, 90), (30, 40) is
					// stored while (30, 90) is shown.
					fireDesigner.setFireScrollOrigin(uiavScrollPane.getScrollPane(), pt.x, pt.y);
					if (!uiavScrollPane.isMaster()) {
						pt.y = p.y;
					} else {
						// The first child of this viewport is cast to the designer panel, and the
						// check receives the new x and the viewport width.
						UIAVFireDesignerPanel designerPanel = (UIAVFireDesignerPanel) this.getComponent(0);
						designerPanel.checkCurrentPageWidth(pt.x, this.getSize().width);
					}
				}
				p = pt;
			}
		}
		super.setViewPosition(p);
		if (uiavScrollPane != null) {
			if (comp != null) {
				// The view is moved explicitly to the negative scroll offset.
				comp.setLocation(-p.x, -p.y);
			}
			if (uiavScrollPane.isMaster()) {
				UIAFireDesigner fireDesigner = uiavScrollPane.getDesigner();
				if (fireDesigner != null) {
					fireDesigner.doSlaves(p.x, p.y);
				}
			}

		}
	}

	/**
	 * Returns (0, 0) without a scroll pane. For a designer panel view the stored origin wins; for
	 * any other view only x is taken from the scroll pane's origin and y stays the viewport's own.
	 */
	public Point getViewPosition() {
		if (uiavScrollPane == null)
			return new Point(0, 0);
		Component comp = uiavScrollPane.getView();
		if (comp instanceof UIAVFireDesignerPanel) {
			((UIAVFireDesignerPanel) comp).setViewPositionQuery(true);
		}
		Point pt = super.getViewPosition();
		if (comp instanceof UIAVFireDesignerPanel) {
			UIAVFireDesignerPanel fireDesignerPanel = (UIAVFireDesignerPanel) comp;
			fireDesignerPanel.setViewPositionQuery(false);
			if (uiavScrollPane.getScrollPane() != null) {
				pt = fireDesignerPanel.getFireDesigner().getFireScrollOrigin(uiavScrollPane.getScrollPane());
				// A fresh Point is returned, so callers that modify the result do not change the
				// point returned by getFireScrollOrigin.
				pt = new Point(pt.x, pt.y);
			}
		} else if (uiavScrollPane.getScrollPane() != null) {
			Point oldPt = uiavScrollPane.getScrollPane().getFireScrollOrigin();
			pt.x = oldPt.x;
		}

		return pt;
	}

	public void releaseEverything() {
		uiavScrollPane = null;
	}
}
