/*
 * Serves as the scrollable view of the designer. Once a scrollable area is set, every size, bounds
 * and preferred-size path pins its height to the stored scroll height, so the viewport scrolls
 * over that fixed extent. Each move passes the new y to the designer's auxiliary tool so the tool
 * scrolls vertically in step, and setBounds(int, int, int, int) also shifts the report titles by
 * x. Hit testing and page-width checks are delegated to child panels and the report view.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Scrollable;

public class UIAVFireDesignerPanel extends UIAVFireAnchoringLayoutPanel
		implements Scrollable {

	private UIAFireDesignerPanel designerPanel = null;
	private UIAVFireAuxiliaryTool auxiliaryTool;

	/**
	 * Last extent given to setScrollingParameters, and whether heights are currently pinned to
	 * yScrollable.
	 */
	int xScrollable = 0;
	int yScrollable = 0;
	boolean bScrollableAreaSet = false;

	/**
	 * Toggled by the viewport around its own reading of the view position.
	 */
	private boolean bViewPositionQuery = false;

	public UIAVFireDesignerPanel(UIAFireDesignerPanel uiPane, ULCAnchoringLayoutManager mgr) {
		super(uiPane, mgr);
		this.designerPanel = uiPane;
		setBorder(javax.swing.BorderFactory.createEmptyBorder());
	}

	@Override
	public UIAVFireDesignerPanel getFireDesignerPanelVisualObject() {
		return this;
	}

	@Override
	public UIAFireDesignerPanel getFireDesignerPane() {
		return designerPanel;
	}

	public void setSize(int cx, int cy) {
		if (bScrollableAreaSet) {
			// Only the height is replaced and the width is kept: with yScrollable 1200,
			// setSize(800, 300) yields 800 by 1200.
			cy = yScrollable;
		}
		super.setSize(cx, cy);
	}

	public void setSize(Dimension dim) {
		if (bScrollableAreaSet) {
			// The caller's Dimension is changed in place.
			dim.height = yScrollable;
		}
		super.setSize(dim);
	}

	public void setPreferredSize(Dimension dim) {
		if (bScrollableAreaSet) {
			// The height is forced to the scroll height, but the width is only raised to
			// xScrollable and never lowered: with xScrollable 900, a width of 600 becomes 900
			// while 1000 stays 1000.
			dim.height = yScrollable;

			if (xScrollable > dim.width)
				dim.width = xScrollable;
		}
		super.setPreferredSize(dim);
		// Revalidating lets the enclosing viewport pick up the new preferred size.
		revalidate();
	}

	public Dimension getPreferredSize() {
		Dimension prefSize = super.getPreferredSize();
		if (bScrollableAreaSet) {
			prefSize.height = yScrollable;
		}
		return prefSize;
	}

	public void setScrollingParameters(int cx, int cy,
			boolean bScrollableArea) {

		xScrollable = cx;
		yScrollable = cy;

		Dimension dimSize = getSize();
		// Only grows the panel. If the current size is 800 by 600, a request of 700 by 500 just
		// stores the values without resizing anything.
		if (xScrollable > dimSize.getWidth() || yScrollable > dimSize.getHeight()) {
			setSize(xScrollable, yScrollable);
			setPreferredSize(new Dimension(xScrollable, yScrollable));
			// A non-null parent is cast to the viewport type and its parent to the designer scroll
			// pane, whose preferred size is set to the same extent.
			UIAVFireJViewport viewport = (UIAVFireJViewport) getParent();
			if (viewport != null) {
				UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane scrpane = (UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane) viewport
						.getParent();
				scrpane.setPreferredSize(new Dimension(xScrollable, yScrollable));
			}
		}
		// The flag is assigned last and whether or not a resize happened, so it governs later size
		// and bounds calls.
		bScrollableAreaSet = bScrollableArea;
	}

	/**
	 * Releases the pane, then clears both references; afterwards getProject returns null.
	 */
	public void releaseEverything() {
		if (designerPanel != null) {
			designerPanel.releaseEverything();
		}
		designerPanel = null;
		uiPane = null;
	}

	/**
	 * At this level only the vertical span is tested, inclusive at both ends, and x is passed on
	 * unchanged. The first layout panel (snap panes excluded) or display object whose span
	 * contains y answers. Other matching children are skipped, and the panel itself is returned
	 * when nothing answers.
	 */
	public Object findVisualObjectAtDesignerPoint(int x, int y) {
		Component[] components = this.getComponents();
		for (Component component : components) {
			int uy = component.getLocation().y;
			if (y < uy)
				continue;
			if (y > uy + component.getSize().height)
				continue;
			if (component instanceof UIAVFireAnchoringLayoutPanel
					&& !(component instanceof UIAVFireSnapPane)) {
				return ((UIAVFireAnchoringLayoutPanel) component)
						.findVisualObjectAtDesignerPoint(x, y);
			} else if (component instanceof UIAVFireDisplayObject) {
				return ((UIAVFireDisplayObject) component)
						.findVisualObjectAtDesignerPoint(x, y);
			}
		}
		return this;
	}

	public Point getLocation(Point rv) {
		Point pt = super.getLocation(rv);
		return pt;
	}

	public Point getLocation() {
		Point pt = super.getLocation();
		return pt;
	}

	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
		// Keeps the auxiliary tool vertically aligned with the panel after every move.
		synchronizeCollapseExpandTool(y);
	}

	@Override
	public void setLocation(Point pt) {
		super.setLocation(pt);
		synchronizeCollapseExpandTool(pt.y);
	}

	public void setBounds(int x, int y, int width, int height) {
		if (bScrollableAreaSet) {
			// This overload pins the height and also repositions the titles by x; the Rectangle
			// overload below only pins and synchronizes.
			height = yScrollable;
		}
		super.setBounds(x, y, width, height);
		synchronizeCollapseExpandTool(y);
		repositionTitles(x);
	}

	public void repositionTitles(int x) {
		UIAVFireReportView reportViewVisualObject = getReportDisplayerVisualObject();
		if (reportViewVisualObject != null) {
			UIAFireReportView reportView = (UIAFireReportView) reportViewVisualObject.getPane();
			if (reportView != null) {
				reportView.repositionTitles(x);
			}
		}
	}

	/**
	 * The caller's Rectangle is changed in place.
	 */
	public void setBounds(Rectangle r) {
		if (bScrollableAreaSet) {
			r.height = yScrollable;
		}
		super.setBounds(r);
		synchronizeCollapseExpandTool(r.y);
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Scrolling uses fixed steps of 5 per unit and 20 per block, whatever the orientation or
		// direction.
		return 5;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 20;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Neither axis tracks the viewport, so the panel keeps its own size and the scroll pane
		// scrolls over it instead of stretching or shrinking it.
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public void setViewPositionQuery(boolean bFlag) {
		bViewPositionQuery = bFlag;
	}

	public void synchronizeCollapseExpandTool(int y) {
		UIAFireDesigner designer = getFireDesigner();
		if (designer != null) {
			UIAVFireDesigner designerVisualObject = designer
					.getBasicObject();
			// Nothing happens unless both the designer visual object and its auxiliary tool exist.
			if (designerVisualObject != null
					&& designerVisualObject.getAuxiliaryTool() != null) {
				designerVisualObject.getAuxiliaryTool().synchronizeVertical(y);
			}
		}
	}

	public int getAuxiliaryToolWidth() {
		UIAFireDesigner designer = getFireDesigner();
		if (designer != null) {
			UIAVFireDesigner designerVisualObject = designer
					.getBasicObject();
			if (designerVisualObject != null) {
				return designerVisualObject.getAuxiliaryToolWidth();
			}
		}
		// Gives 0 when there is no designer or no designer visual object.
		return 0;
	}

	@Override
	public UIAVFireReportView getReportDisplayerVisualObject() {
		// Direct children are searched first, and the superclass lookup is used only when none of
		// them is a report view.
		Component[] comps = getComponents();
		for (Component comp : comps) {
			if (comp instanceof UIAVFireReportView) {
				return (UIAVFireReportView) comp;
			}
		}
		return super.getReportDisplayerVisualObject();
	}

	public UIAFireProjectRegistryEntry getProject() {
		if (designerPanel != null)
			return designerPanel.getProject();
		return null;
	}

	public void checkCurrentPageWidth(int x, int width) {
		// Skipped entirely unless the data bank exists and is initialized, since both values are
		// converted from visual to universal units first.
		if (getClientDataBank() != null && getClientDataBank().isInitialized()) {
			x = getClientDataBank().convertHorizontalVisualToUniversal(x);
			width = getClientDataBank().convertHorizontalVisualToUniversal(width);
			UIAVFireReportView reportView = getReportDisplayerVisualObject();
			if (reportView != null) {
				UIAFireReportView reportViewObject = (UIAFireReportView) reportView.getPane();
				if (reportViewObject != null) {
					boolean bResized = reportViewObject.checkPageWidth(x, width);
					// The display is refreshed only when checkPageWidth reports that the page was
					// resized.
					if (bResized) {
						reportViewObject.updateDisplay();
					}
				}
			}
		}
	}
}
