package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JViewport;

/**
 * The visual representation of the viewport <i>(internal class)</i>;&nbsp;communication to the Fire designer interface happens via common
 * state changes.
 *
 */
public class UIAVFireJViewport extends JViewport
{
	/**
	 * Null after releaseEverything. Then setViewPosition goes straight to JViewport, and
	 * getViewPosition returns (0, 0).
	 */
	private UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane uiavScrollPane;

	/**
	 * The constructor.
	 *
	 * @param uiavScrollPane
	 *            the scrollpane within the viewport is displayed
	 */
	public UIAVFireJViewport(UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane uiavScrollPane)
	{
		this.uiavScrollPane = uiavScrollPane;
	}

	/** for designer: MUST CALL THIS FUNCTION ON SCROLL POSITION CHANGES - interpretates the new position of scrolling */
	@Override
	public void setViewPosition(Point p)
	{
		// The view is captured before p is rewritten, so it can be moved to the final position
		// afterwards.
		Component comp = null;
		if(uiavScrollPane != null)
		{
			comp = uiavScrollPane.getView();
			UIAFireDesigner fireDesigner = uiavScrollPane.getDesigner();
			if(fireDesigner != null && uiavScrollPane.getScrollPane() != null)
			{
				// The starting point is the Fire scroll origin stored for this scroll pane, not
				// the requested p.
				Point pt = fireDesigner.getFireScrollOrigin(uiavScrollPane.getScrollPane());
				// && binds tighter than ||, so this branch runs for a master that has a view
				// child, or for any pane keyed "preview".
				if(uiavScrollPane.getViewport().getComponentCount() != 0 &&  uiavScrollPane.isMaster() || uiavScrollPane.getScrollPane().getKey().equals("preview"))
				{
					pt.x = p.x;
					if(uiavScrollPane.isMaster())
					{
						getLayout();
						pt.y = p.y; //keep the y as it should be
					}

					// For a non-master, only x is taken from p, so the stored origin keeps its
					// previous y.
					fireDesigner.setFireScrollOrigin(uiavScrollPane.getScrollPane(), pt.x, pt.y);

					if(!uiavScrollPane.isMaster())
					{
						// After the origin is stored, a non-master still scrolls locally to the
						// requested y.
						pt.y = p.y; //keep the y as it should be
					}
					else
					{
						// Child 0 of a master viewport is expected to be the
						// UIAVFireDesignerPanel.
						UIAVFireDesignerPanel designerPanel = (UIAVFireDesignerPanel) getComponent(0);
						//for universal coordinates:
						designerPanel.checkCurrentPageWidth(pt.x, getSize().width);
					}
				}
				// When the branch above is skipped, the viewport moves to the stored Fire origin
				// rather than to the requested p.
				p = pt; //now update "p" according to Fire requirements
			}
		}
		super.setViewPosition(p);
		if(uiavScrollPane != null)
		{
			if(comp != null)
			{
				// The view is placed at the negated scroll position. E.g. a position of (120, 40)
				// puts the view at (-120, -40).
				comp.setLocation(-p.x, -p.y);
			}
			if(uiavScrollPane.isMaster())
			{
				UIAFireDesigner fireDesigner = uiavScrollPane.getDesigner();
				if(fireDesigner != null)
				{
					// Only the master passes its position on to the slave panes.
					fireDesigner.doSlaves(p.x, p.y);
				}
			}
		}
	}

	/** for designer: returns the scroll position according to the Fire scroll origin */
	@Override
	public Point getViewPosition()
	{
		if(uiavScrollPane == null)
		{
			return (new Point(0, 0));
		}

		Component comp = uiavScrollPane.getView();
		if(comp instanceof UIAVFireDesignerPanel)
		{
			((UIAVFireDesignerPanel) comp).setViewPositionQuery(true);
		}
		Point pt = super.getViewPosition();
		if(comp instanceof UIAVFireDesignerPanel)
		{
			UIAVFireDesignerPanel fireDesignerPanel = (UIAVFireDesignerPanel) comp;
			fireDesignerPanel.setViewPositionQuery(false);
			if(uiavScrollPane.getScrollPane() != null)
			{
				// get the Fire scroll point depending on the category of scrollpane
				// and return a copy of it as true scroll position to the caller
				pt = fireDesignerPanel.getFireDesigner().getFireScrollOrigin(uiavScrollPane.getScrollPane());
				// A copy is returned so that callers changing the point do not alter the stored
				// origin.
				pt = new Point(pt.x, pt.y);
			}
		}
		else if(uiavScrollPane.getScrollPane() != null)
		{
			// keep the y, but take the x from Fire
			Point oldPt = uiavScrollPane.getScrollPane().getFireScrollOrigin();
			pt.x = oldPt.x;
		}
		return pt;
	}

	/**
	 * finalizes the instance so we release all contained objects and references.
	 */
	public void releaseEverything()
	{
		uiavScrollPane = null;
	}

}
