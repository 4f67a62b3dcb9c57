package ch.abacus.ulc.client.dc2.ide.snap;

import ch.abacus.java.New;
import ch.abacus.ulc.client.dc2.GlassPane;
import ch.abacus.ulc.client.dc2.IDesignContainer;

import com.ulcjava.base.client.Registry;
import com.ulcjava.base.client.UIComponent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * Collects visible components of the design container and draws XOR snap lines on the glass pane
 * during a drag. The offsets found last are applied to the drop point.
 */
public final class SnapManager
{
	private static final Logger						LOG							= Logger.getLogger(SnapManager.class.getName());

	private final UIComponent						m_selectedComponent;
	private final GlassPane							m_glassPane;
	private final Point								m_startLocationOnScreen;
	private final IDesignContainer					m_mainContainer;
	private final List<SnappableComponent>			m_components				= New.arrayList();

	/**
	 * Distance in pixels within which components snap
	 */
	private final int								m_threshhold				= 10;

	/**
	 * -1 means no line is currently drawn for that edge. drawSnapLines depends on this to know
	 * which XOR lines to erase.
	 */
	private int										m_lastLeft					= -1;
	private int										m_lastRight					= -1;
	private int										m_lastTop					= -1;
	private int										m_lastBottom				= -1;

	/**
	 * Signed distance from the dragged edge to the chosen snap edge (edge minus position).
	 * getAdjustedEndPoint adds it to the drop point.
	 */
	private int										m_closestLeft;
	private int										m_closestTop;
	private int										m_closestRight;
	private int										m_closestBottom;

	/**
	 * How the horizontal and vertical snap lines look like
	 */
	public static final BasicStroke					basicStroke					= new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 2.0f }, 0.0f);

	/**
	 * True when there is no selected component, so bottom and right edges are never computed or
	 * drawn.
	 */
	private boolean									m_topLeftOnly;

	/**
	 * Creates a snap manager for moving the selected component
	 *
	 * @param selectedComponent
	 * @param glassPane
	 * @param startLocationOnScreen
	 * @param mainContainer
	 */
	public SnapManager(UIComponent selectedComponent, GlassPane glassPane, Point startLocationOnScreen, IDesignContainer mainContainer)
	{
		m_selectedComponent = selectedComponent;
		m_glassPane = glassPane;
		m_startLocationOnScreen = startLocationOnScreen;
		m_mainContainer = mainContainer;

		// The candidate set is fixed here. Positions are read again from the screen on every
		// query.
		storeComponentSnaps(getSnapCandidates(mainContainer));
	}

	/**
	 * Creates a snap manager that only snaps top and left edges, without a selected component
	 *
	 * @param glassPane
	 * @param mainContainer
	 */
	public SnapManager(GlassPane glassPane, IDesignContainer mainContainer)
	{
		m_glassPane = glassPane;
		m_mainContainer = mainContainer;
		m_selectedComponent = null;
		m_startLocationOnScreen = null;
		m_topLeftOnly = true;

		storeComponentSnaps(getSnapCandidates(mainContainer));
	}

	/**
	 * Stores a list of snappable components
	 * 
	 * @param snapCandidates
	 */
	private void storeComponentSnaps(List<JComponent> snapCandidates)
	{
		for (JComponent component : snapCandidates)
		{
			// Edges are passed as top, bottom, left, right in the parent's coordinates. The
			// getBest* methods use live screen positions instead.
			SnappableComponent snappableComponent = new SnappableComponent(component, component.getY(), component.getY() + component.getHeight(), component.getX(), component.getX()
					+ component.getWidth());
			add(snappableComponent);
		}
	}

	/**
	 * Converts a rectangle in screen coordinates into glass pane coordinates
	 * 
	 * @param rect
	 * @return
	 */
	private Rectangle getGlassPaneCoords(Rectangle rect, GlassPane glassPane)
	{
		Point ptGlassPane = glassPane.getLocationOnScreen();
		Point ptComponent = rect.getLocation();
		return new Rectangle(ptComponent.x - ptGlassPane.x, ptComponent.y - ptGlassPane.y, rect.width, rect.height);
	}

	/**
	 * Converts screen coordinates into glass pane coordinates
	 * 
	 * @param ptOnScreen
	 * @return
	 */
	private Point getGlassPaneCoords(Point ptOnScreen, GlassPane glassPane)
	{
		Point ptGlassPane = glassPane.getLocationOnScreen();
		return new Point(ptOnScreen.x - ptGlassPane.x, ptOnScreen.y - ptGlassPane.y);
	}

	/**
	 * Gets components that are available as snap candidates
	 * 
	 * @param iDesignContainer
	 * @return
	 */
	private List<JComponent> getSnapCandidates(IDesignContainer iDesignContainer)
	{
		// The container must be a UIComponent whose basic component is a JComponent, or the casts
		// throw.
		JComponent mainComponent = (JComponent) ((UIComponent) iDesignContainer).getBasicComponent();
		List<JComponent> candidates = New.arrayList();
		addSnapCandidates(mainComponent, candidates);
		return candidates;
	}

	/**
	 * Recursively add snap candidates to list
	 * 
	 * @param container
	 * @param candidateList
	 */
	private void addSnapCandidates(JComponent container, List<JComponent> candidateList)
	{
		Registry registry = ((UIComponent) m_mainContainer).getSession().getRegistry();
		Component[] components = container.getComponents();
		for (Component component : components)
		{
			if (component instanceof JComponent)
			{
				// The dragged component and its whole subtree are skipped, so it cannot snap to
				// itself or its children.
				if ((m_selectedComponent == null) || (m_selectedComponent.getBasicComponent() != component))
				{
					Container parent = component.getParent();
					UIComponent uiParent = (UIComponent) registry.findByBasicObject(parent);
					// Only showing children of design containers become candidates. A hidden one's
					// subtree is skipped by the continue. Children of other containers are still
					// searched below.
					if ((uiParent != null) && uiParent instanceof IDesignContainer)
					{
						if (!component.isShowing())
						{
							continue;
						}
						candidateList.add((JComponent) component);
					}
					if (((JComponent) component).getComponents().length > 0)
					{
						addSnapCandidates((JComponent) component, candidateList);
					}
				}
			}
		}
	}

	/**
	 * Adds a component to the list of snappable components
	 * 
	 * @param component Snappable component to add
	 */
	public void add(SnappableComponent component)
	{
		m_components.add(component);
	}

	/**
	 * Compares provided left position to list of snappable components, returns best left position to snap to (or null)
	 * 
	 * @param iPos The x-position to compare against
	 * @return Integer or null
	 */
	public Integer getBestLeftEdge(int iPos)
	{
		// 9999 acts as the "no edge yet" start value. With no candidates, the threshold test
		// returns null.
		int iEdgeDelta = 0;
		int iBestEdgeDelta = 9999;
		int iBestEdge = 9999;

		for (SnappableComponent m_component : m_components)
		{
			Point ptLocation = getGlassPaneCoords(m_component.getComponent().getLocationOnScreen(), m_glassPane);
			int iEdge = ptLocation.x;
			// An exact match returns at once, possibly for the first component at that position,
			// and sets the offset to 0.
			if (iEdge == iPos)
			{
				m_closestLeft = 0;
				return iPos; // Best case. No snap needed (and no snap available - could be a snap to itself)
			}
			iEdgeDelta = Math.abs(iEdge - iPos);
			if (iEdgeDelta < iBestEdgeDelta)
			{
				// Position 100 against edge 94 gives delta 6 and offset -6. That is within 10, so
				// 94 is returned. Ties keep the earlier component.
				m_closestLeft = iEdge - iPos;
				iBestEdgeDelta = iEdgeDelta;
				iBestEdge = iEdge;
			}
		}
		// The threshold is inclusive: a delta of exactly 10 still snaps.
		if (iBestEdgeDelta > m_threshhold)
		{
			return null;
		}
		return iBestEdge;
	}

	/**
	 * Compares provided top position to list of snappable components, returns best top position to snap to (or null)
	 * 
	 * @param iPos The y-coordinate to compare against
	 * @return Integer or null
	 */
	public Integer getBestTopEdge(int iPos)
	{
		// Same search as getBestLeftEdge, using the candidates' top edges.
		int iEdgeDelta = 0;
		int iBestEdgeDelta = 9999;
		int iBestEdge = 9999;

		for (SnappableComponent m_component : m_components)
		{
			Point ptLocation = getGlassPaneCoords(m_component.getComponent().getLocationOnScreen(), m_glassPane);
			int iEdge = ptLocation.y;
			if (iEdge == iPos)
			{
				m_closestTop = 0;
				return iPos; // Best case. No snap needed (and no snap available - could be a snap to itself)
			}
			iEdgeDelta = Math.abs(iEdge - iPos);
			if (iEdgeDelta < iBestEdgeDelta)
			{
				m_closestTop = iEdge - iPos;
				iBestEdgeDelta = iEdgeDelta;
				iBestEdge = iEdge;
			}
		}
		if (iBestEdgeDelta > m_threshhold)
		{
			return null;
		}
		return iBestEdge;
	}

	/**
	 * Compares provided bottom position to list of snappable components, returns best bottom position to snap to (or null)
	 * 
	 * @param iPos The y-position to compare against
	 * @return Integer or null
	 */
	public Integer getBestBottomEdge(int iPos)
	{
		int iEdgeDelta = 0;
		int iBestEdgeDelta = 9999;
		int iBestEdge = 9999;

		// Compares against the candidates' bottom edges, converted to glass pane coordinates.
		for (SnappableComponent m_component : m_components)
		{
			JComponent jComponent = m_component.getComponent();
			Rectangle rect = new Rectangle(jComponent.getLocationOnScreen(), jComponent.getSize());
			Rectangle rcBounds = getGlassPaneCoords(rect, m_glassPane);
			int iEdge = rcBounds.y + rcBounds.height;
			if (iEdge == iPos)
			{
				m_closestBottom = 0;
				return iPos; // Best case. No snap needed (and no snap available - could be a snap to itself)
			}
			iEdgeDelta = Math.abs(iEdge - iPos);
			if (iEdgeDelta < iBestEdgeDelta)
			{
				m_closestBottom = iEdge - iPos;
				iBestEdgeDelta = iEdgeDelta;
				iBestEdge = iEdge;
			}
		}
		if (iBestEdgeDelta > m_threshhold)
		{
			return null;
		}
		return iBestEdge;
	}

	/**
	 * Compares provided right position to list of snappable components, returns best right position to snap to (or null)
	 * 
	 * @param iPos The x-position to compare against
	 * @return Integer or null
	 */
	public Integer getBestRightEdge(int iPos)
	{
		int iEdgeDelta = 0;
		int iBestEdgeDelta = 9999;
		int iBestEdge = 9999;

		for (SnappableComponent m_component : m_components)
		{
			JComponent jComponent = m_component.getComponent();
			Rectangle rect = new Rectangle(jComponent.getLocationOnScreen(), jComponent.getSize());
			Rectangle rcBounds = getGlassPaneCoords(rect, m_glassPane);
			int iEdge = rcBounds.x + rcBounds.width;
			if (iEdge == iPos)
			{
				m_closestRight = 0;
				return iPos; // Best case. No snap needed (and no snap available - could be a snap to itself)
			}
			iEdgeDelta = Math.abs(iEdge - iPos);
			if (iEdgeDelta < iBestEdgeDelta)
			{
				m_closestRight = iEdge - iPos;
				iBestEdgeDelta = iEdgeDelta;
				iBestEdge = iEdge;
			}
		}
		if (iBestEdgeDelta > m_threshhold)
		{
			return null;
		}
		return iBestEdge;
	}

	/**
	 * Checks to see if a component edge is within a certain threshhold of the mouse position
	 * 
	 * @param iMousePos
	 * @param iComponentEdge
	 * @return
	 */
	private boolean isInThreshhold(int iMousePos, int iComponentEdge)
	{
		return (iComponentEdge > iMousePos - m_threshhold) && (iComponentEdge < iMousePos + m_threshhold);
	}

	/**
	 * Erases the previous snap lines (XOR) and draws the snap lines for the given screen location
	 * 
	 * @param ptLocationOnScreen
	 */
	public void drawSnapLines(Point ptLocationOnScreen)
	{
		// XOR drawing of the same line a second time restores the pixels. These calls erase the
		// previous lines and must use exactly the coordinates drawn last time.
		if (m_lastLeft != -1)
		{
			drawSnapLineVertical(m_lastLeft);
		}
		if (m_lastTop != -1)
		{
			drawSnapLineHorizontal(m_lastTop);
		}
		if (!m_topLeftOnly)
		{
			if (m_lastBottom != -1)
			{
				drawSnapLineHorizontal(m_lastBottom);
			}
			if (m_lastRight != -1)
			{
				drawSnapLineVertical(m_lastRight);
			}
		}

		// Reset before recomputing, so an edge that no longer snaps is not erased again on the
		// next call.
		m_lastBottom = -1;
		m_lastTop = -1;
		m_lastRight = -1;
		m_lastLeft = -1;

		Point pt = getGlassPaneCoords(ptLocationOnScreen, m_glassPane);
		Integer leftEdge = getBestLeftEdge(pt.x);
		Integer topEdge = getBestTopEdge(pt.y);
		Integer bottomEdge = null;
		Integer rightEdge = null;
		if (!m_topLeftOnly)
		{
			// The passed point is taken as the dragged component's top-left corner. Its size gives
			// the bottom and right positions.
			bottomEdge = getBestBottomEdge(pt.y + m_selectedComponent.getBasicComponent().getHeight());
			rightEdge = getBestRightEdge(pt.x + m_selectedComponent.getBasicComponent().getWidth());
		}
		if (leftEdge != null)
		{
			m_lastLeft = leftEdge;
			drawSnapLineVertical(leftEdge);
		}
		if (topEdge != null)
		{
			m_lastTop = topEdge;
			drawSnapLineHorizontal(topEdge);
		}
		if (!m_topLeftOnly)
		{
			if (bottomEdge != null)
			{
				m_lastBottom = bottomEdge;
				drawSnapLineHorizontal(bottomEdge);
			}
			if (rightEdge != null)
			{
				m_lastRight = rightEdge;
				drawSnapLineVertical(rightEdge);
			}
		}
	}

	/**
	 * Draws a vertical snap line in XOR mode on the glass pane
	 * 
	 * @param iLeft
	 */
	private void drawSnapLineVertical(int iLeft)
	{
		// Draws directly on the glass pane outside the paint cycle. XOR with white makes each line
		// its own eraser.
		Graphics2D graphics = (Graphics2D) (m_glassPane.getGraphics());
		graphics.setStroke(basicStroke);
		graphics.setXORMode(Color.WHITE);
		graphics.setColor(Color.BLUE);
		Component basicComponent = ((UIComponent) m_mainContainer).getBasicComponent();
		// The line spans the main container's vertical extent, taken from its bounds within its
		// parent.
		int top = basicComponent.getY();
		int height = basicComponent.getHeight();
		try
		{
			graphics.drawLine(iLeft, top, iLeft, top + height);
		}
		catch (Throwable e)
		{
			LOG.log(Level.WARNING, "Exception drawing line: " + e.getMessage());
		}
	}

	/**
	 * Draws a horizontal snap line in XOR mode on the glass pane
	 * 
	 * @param iTop
	 */
	private void drawSnapLineHorizontal(int iTop)
	{
		Graphics2D graphics = (Graphics2D) (m_glassPane.getGraphics());
		graphics.setStroke(basicStroke);
		graphics.setXORMode(Color.WHITE);
		graphics.setColor(Color.BLUE);
		Component basicComponent = ((UIComponent) m_mainContainer).getBasicComponent();
		int left = basicComponent.getX();
		int width = basicComponent.getWidth();
		try
		{
			graphics.drawLine(left, iTop, left + width, iTop);
		}
		catch (Throwable e)
		{
			LOG.log(Level.WARNING, "Exception drawing line: " + e.getMessage());
		}
	}

	/**
	 * Gets an adjusted end point from the specified end drag point
	 * 
	 * @param endDragPoint
	 * @return
	 */
	public Point getAdjustedEndPoint(Point endDragPoint)
	{
		// no snap valus
		if ((m_lastLeft == -1) && (m_lastTop == -1) && (m_lastRight == -1) && (m_lastBottom == -1))
		{
			return endDragPoint;
		}

		// Offsets come from the last drawSnapLines call, which must have run for the final
		// position. When both edges on an axis snapped, the smaller offset wins and ties go to
		// left. For example, closestLeft -3 and closestRight 4 shift x by -3.
		int x;
		// x snap
		if ((m_lastLeft == -1) && (m_lastRight == -1))
		{
			x = endDragPoint.x;
		}
		else if ((m_lastLeft != -1) && (m_lastRight == -1))
		{
			x = endDragPoint.x + m_closestLeft;
		}
		else if ((m_lastLeft == -1) && (m_lastRight != -1))
		{
			x = endDragPoint.x + m_closestRight;
		}
		else /* last left !=-1 && lastright != -1 */
		{
			// choose the one that are closest to the x pos of the draged point
			if (Math.abs(m_closestLeft) <= Math.abs(m_closestRight))
				x = endDragPoint.x + m_closestLeft;
			else
				x = endDragPoint.x + m_closestRight;
		}

		int y;
		// y snap
		if ((m_lastTop == -1) && (m_lastBottom == -1))
		{
			y = endDragPoint.y;
		}
		else if ((m_lastTop != -1) && (m_lastBottom == -1))
		{
			y = endDragPoint.y + m_closestTop;
		}
		else if ((m_lastTop == -1) && (m_lastBottom != -1))
		{
			y = endDragPoint.y + m_closestBottom;
		}
		else /* last top != -1 && last bottom != -1 */
		{
			// Ties go to the top edge.
			if (Math.abs(m_closestTop) <= Math.abs(m_closestBottom))
				y = endDragPoint.y + m_closestTop;
			else
				y = endDragPoint.y + m_closestBottom;
		}

		return new Point(x, y);
	}

}
