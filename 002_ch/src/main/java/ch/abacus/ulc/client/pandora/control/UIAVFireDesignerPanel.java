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

/**
 * The visual representation of a designer panel, i.e. the visible panel within a scrollpane which moves.&nbsp;The designer panel holds
 * reports, frames, panels, and fire report view objects.
 * */
public class UIAVFireDesignerPanel extends UIAVFireAnchoringLayoutPanel implements Scrollable
{

	private UIAFireDesignerPanel designerPanel;
	private UIAVFireAuxiliaryTool auxiliaryTool;
	/**
	 * xScrollable and yScrollable hold the last scrollable area. While bScrollableAreaSet is true,
	 * every size, bounds and preferred-size call below forces the height to yScrollable.
	 */
	int xScrollable = 0;
	int yScrollable = 0;
	boolean bScrollableAreaSet = false;
	private boolean bViewPositionQuery = false;

	public UIAVFireDesignerPanel(UIAFireDesignerPanel uiPane, ULCAnchoringLayoutManager mgr)
	{
		super(uiPane, mgr);
		designerPanel = uiPane;
		setBorder(BorderFactory.createEmptyBorder());
	}

	@Override
	public UIAVFireDesignerPanel getFireDesignerPanelVisualObject()
	{
		return this;
	}

	/** returns the fire designer object */
	@Override
 	public UIAFireDesignerPanel getFireDesignerPane()
	{
		return designerPanel;
	}

 	/** sets the size of the designer panel. */
	@Override
	public void setSize(int cx, int cy)
	{
		// While the scrollable area is set, the requested height is replaced by yScrollable, so
		// layout passes cannot change the panel's height. The width passes through unchanged.
		if(bScrollableAreaSet)
		{
			cy = yScrollable;
		}
		super.setSize(cx, cy);
	}

	/**
	 * sets the size of the designer panel.
	 *
	 * @param dim
	 *            the size dimension
	 */
	@Override
	public void setSize(Dimension dim)
	{
		if(bScrollableAreaSet)
		{
			// The caller's Dimension is changed in place, so after this call it holds the forced
			// height.
			dim.height = yScrollable;
		}
		super.setSize(dim);
	}

	/** sets the preferred size */
	@Override
	public void setPreferredSize(Dimension dim)
	{
		if(bScrollableAreaSet)
		{
			// The height is forced to yScrollable, and the width can only grow to xScrollable.
			// E.g. xScrollable 800 and yScrollable 1000 turn a request of 600x300 into 800x1000,
			// while a request 900 wide keeps 900.
			dim.height = yScrollable;
			if(xScrollable > dim.width)
			{
				dim.width = xScrollable;
			}
		}
		super.setPreferredSize(dim);
		// Revalidate so the enclosing viewport and scroll pane pick up the new preferred size.
		revalidate();
	}

	/** returns the preferred size of the designer panel */
	@Override
	public Dimension getPreferredSize()
	{
		Dimension prefSize = super.getPreferredSize();
		if(bScrollableAreaSet)
		{
			// Only the height is overridden; the width stays whatever the superclass computed.
			prefSize.height = yScrollable;
		}
		return prefSize;
	}

	/**
	 * sets the scrollable area of the designer panel and enlarges the panel if needed.
	 *
	 * @param cx
	 *            scrollable width
	 * @param cy
	 *            scrollable height
	 * @param bScrollable
	 *            if true, the scrollable area is applied to later size changes
	 */
	public void setScrollingParameters(int cx, int cy, boolean bScrollable)
	{
		// The panel is only ever enlarged here. If both values fit within the current size,
		// nothing is resized and only the stored values and the flag change.
		xScrollable = cx;
		yScrollable = cy;
		Dimension dimSize = getSize();
		if(xScrollable > dimSize.width || yScrollable > dimSize.height)
		{
			// The flag is assigned only after resizing. Since yScrollable already holds the new
			// height, these calls give the same height whether or not the flag was set before.
			setSize(xScrollable, yScrollable);
			setPreferredSize(new Dimension(xScrollable, yScrollable));
			// A null parent is allowed (the panel is not yet in a viewport). Otherwise the parent
			// must be a UIAVFireJViewport inside a UIAVFireDesignerScrollPane, or the casts throw.
			UIAVFireJViewport viewport = (UIAVFireJViewport) getParent();
			if(viewport != null)
			{
				UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane scrpane =
					(UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane) viewport.getParent();
				scrpane.setPreferredSize(new Dimension(xScrollable, yScrollable));
			}
		}
		bScrollableAreaSet = bScrollable;
	}

	/**
	 * finalizes the instance so we release all contained objects and references.
	 */
	public void releaseEverything()
	{
		if(designerPanel != null)
		{
			// After the first call designerPanel is null, so a repeated call does not release the
			// pane again.
			designerPanel.releaseEverything();
		}
		designerPanel = null;
		uiPane = null;
	}

	/**
	 * finds the visual object in the designer at the given position.
	 *
	 * @param x
	 *            the x-coordinate
	 * @param y
	 *            the y-coordinate
	 * @return the visual object at the given position
	 */
	@Override
	public Object findVisualObjectAtDesignerPoint(int x, int y)
	{
		// Children are scanned in getComponents order, and the first one whose vertical span
		// contains y gets the search. The span is inclusive at both ends, so a y on a shared
		// border goes to the earlier child. x is not tested here; it is passed on to the child.
		Component[] components = getComponents();
		for(Component component: components)
		{
			// check top and bottom to trap the find at the correct position
			if((y >= component.getLocation().y) && (y <= (component.getLocation().y + component.getSize().height)))
			{
				// Snap panes are anchoring panels as well, but they are excluded so they never
				// capture the search.
				if(component instanceof UIAVFireAnchoringLayoutPanel && !(component instanceof UIAVFireSnapPane))
				{
					return ((UIAVFireAnchoringLayoutPanel) component).findVisualObjectAtDesignerPoint(x, y);
				}
				if(component instanceof UIAVFireDisplayObject)
				{
					return ((UIAVFireDisplayObject) component).findVisualObjectAtDesignerPoint(x, y);
				}
			}
		}
		// Reached when no anchoring panel or display object spans y.
		return this; // otherwise we are at the "top"
	}

	/**
	 * returns the location of the chosen object.
	 *
	 * @param rv
	 *            the returnable point
	 * @return the location
	 */
	@Override
	public Point getLocation(Point rv)
	{
		Point pt = super.getLocation(rv);
		return pt;
	}

	/** returns the location point */
	@Override
	public Point getLocation()
	{
		Point pt = super.getLocation();
		return pt;
	}

	/** sets the location of the object */
	@Override
	public void setLocation(int x, int y)
	{
		super.setLocation(x, y);
		// Every move also moves the collapse/expand tool to the same y, so it stays aligned with
		// the panel headers.
		synchronizeCollapseExpandTool(y);
	}

	/** sets the location of the object */
	@Override
	public void setLocation(Point pt)
	{
		super.setLocation(pt);
		synchronizeCollapseExpandTool(pt.y);
	}

	/** sets the boundaries and moves the object */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		if(bScrollableAreaSet)
		{
			// Same height clamp as in setSize.
			height = yScrollable;
		}
		super.setBounds(x, y, width, height);
		synchronizeCollapseExpandTool(y);
		// Only this overload moves the report view titles; setBounds(Rectangle) does not.
		repositionTitles(x); // if fire repoert view - title text blocks will be moved to match the horizontal scrolling
	}

	/**
	 * called when the designer panel changed the location
	 *
	 * @param x
	 *            the new x-coordinate
	 */
	public void repositionTitles(int x)
	{
		UIAVFireReportView reportViewVisualObject = this.getReportDisplayerVisualObject();
		if(reportViewVisualObject != null)
		{
			UIAFireReportView reportView = (UIAFireReportView)reportViewVisualObject.getPane();
			if(reportView != null)
			{
				reportView.repositionTitles(x);
			}
		}
	}

	/** sets the boundaries and moves the object */
	@Override
	public void setBounds(Rectangle r)
	{
		if(bScrollableAreaSet)
		{
			r.height = yScrollable;
		}
		super.setBounds(r);
		synchronizeCollapseExpandTool(r.y);
	}

	/** returns the size of the viewport */
	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		// Since this delegates to getPreferredSize, the viewport size also carries the forced
		// yScrollable height.
		return (getPreferredSize());
	}

	/**
	 * returns the unit scroll increment
	 *
	 * @return the unit increment
	 */
	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		// A fixed 5 pixels per unit step in both orientations, whatever the visible rectangle.
		return (5);
	}

	/**
	 * returns the block scroll increment
	 *
	 * @return the block increment
	 */
	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return (20);
	}

	/** returns false - the width does not track the viewport */
	@Override
	public boolean getScrollableTracksViewportWidth()
	{
		// With false, the panel keeps its own width, and a wider panel scrolls horizontally
		// instead of being squeezed.
		return (false);
	}

	/** returns false - the height does not track the viewport */
	@Override
	public boolean getScrollableTracksViewportHeight()
	{
		return (false);
	}

	/** sets the view position query flag */
	public void setViewPositionQuery(boolean bFlag)
	{
		// UIAVFireJViewport.getViewPosition sets this flag around its JViewport.getViewPosition
		// call and clears it afterwards.
		bViewPositionQuery = bFlag;
	}

	/** synchronizes the auxiliary tool for collapsing and expandinf the panel headers */
	public void synchronizeCollapseExpandTool(int y)
	{
		// Each link in the chain may be null; any missing link makes this call a no-op.
		UIAFireDesigner designer = this.getFireDesigner();
		if(designer != null)
		{
			UIAVFireDesigner designerVisualObject = designer.getBasicObject();
			if(designerVisualObject != null)
			{
				if(designerVisualObject.getAuxiliaryTool() != null)
				{
					designerVisualObject.getAuxiliaryTool().synchronizeVertical(y);
				}
			}
		}
	}

	/** returns the width of the collapse/expand tool */
	public int getAuxiliaryToolWidth()
	{
		UIAFireDesigner designer = this.getFireDesigner();
		if(designer != null)
		{
			UIAVFireDesigner designerVisualObject = designer.getBasicObject();
			if(designerVisualObject != null)
			{
				return (designerVisualObject.getAuxiliaryToolWidth());
			}
		}
		return (0);
	}

	/**
	 * returns the visual representation of the reportdisplayer object.
	 *
	 * @return the report displayer object
	 */
	@Override
	public UIAVFireReportView getReportDisplayerVisualObject()
	{
		// The first direct child that is a report view wins. If there is none, the superclass
		// lookup decides.
		Component[] comps = getComponents();
		for(Component comp: comps)
		{
			if(comp instanceof UIAVFireReportView)
			{
				return ((UIAVFireReportView)comp);
			}
		}
		return (super.getReportDisplayerVisualObject());
	}

	/**
	 * returnes the registry entry for the current project
	 *
	 * @return the registry entry
	 */
	public UIAFireProjectRegistryEntry getProject()
	{
		if(designerPanel != null)
		{
			return designerPanel.getProject();
		}
		// Also null after releaseEverything.
		return null;
	}

	/**
	 * checks the page width and maximum page width
	 *
	 * @param x
	 *            the absolute x position (don't forget to include the percentage of viewport width!)
	 * @param width
	 *            the viewport width
	 */
	public void checkCurrentPageWidth(int x, int width)
	{
		if(this.getClientDataBank() != null)
		{
			if(this.getClientDataBank().isInitialized())
			{
				// Position and width are both converted from visual to universal units before the
				// page width check. Nothing happens until the data bank is initialized.
				x = this.getClientDataBank().convertHorizontalVisualToUniversal(x);
				width = this.getClientDataBank().convertHorizontalVisualToUniversal(width);
				UIAVFireReportView reportView = getReportDisplayerVisualObject();
				if(reportView != null)
				{
					UIAFireReportView reportViewObject = (UIAFireReportView)reportView.getPane();
					if(reportViewObject != null)
					{
						boolean bResized = reportViewObject.checkPageWidth(x, width);
						if(bResized)
						{
							// The display is redrawn only when checkPageWidth reports a resize.
							reportViewObject.updateDisplay();
						}
					}
				}
			}
		}
	}
}
