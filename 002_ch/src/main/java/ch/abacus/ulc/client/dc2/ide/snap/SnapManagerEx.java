/*
 * Shows dashed blue snap guides on a glass pane while a selected design component is dragged, and
 * shifts the drop point so the component lands on a nearby edge. The constructor walks the main
 * design container once and keeps each showing child of a design container as a candidate. Each
 * drawSnapLines call first erases the previous guides by drawing them again in XOR mode. It then
 * asks the four getBest*Edge methods for the closest candidate edge within ten pixels. Those calls
 * leave the chosen edges and their signed offsets in fields that getAdjustedEndPoint reads, so it
 * must run after drawSnapLines.
 */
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

import javax.swing.JComponent;

public final class SnapManagerEx
{
    private final UIComponent         m_selectedComponent;

    private final GlassPane           m_glassPane;

    private final Point               m_startLocationOnScreen;

    private final IDesignContainer    m_mainContainer;

    /**
     * Candidates are collected once in the constructor, so components added to the form later are
     * never snap targets for this manager.
     */
    private final List<SnappableComponent> m_components = New.arrayList();

    /**
     * Largest distance in pixels at which an edge still snaps; the getBest*Edge methods accept a
     * distance of exactly 10.
     */
    private final int                 m_threshhold = 10;

    /**
     * Edges of the guides currently on screen, in glass pane coordinates, with -1 meaning no guide
     * on that side; drawSnapLines needs them to erase its previous guides.
     */
    private int                     m_lastLeft = -1;

    private int                     m_lastRight = -1;

    private int                     m_lastTop = -1;

    private int                     m_lastBottom = -1;

    /**
     * Signed offset from the queried position to the nearest candidate edge, set by the last
     * getBest*Edge call. For example, querying 100 with an edge at 95 stores -5.
     */
    private int                     m_closestLeft = 0;

    private int                     m_closestTop = 0;

    private int                     m_closestRight = 0;

    private int                     m_closestBottom = 0;

    /**
     * Width 1 with a dash array of {2}, so lines alternate 2 pixels drawn and 2 pixels skipped.
     */
    public static final BasicStroke basicStroke  = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[] { 2f }, 0);

    public SnapManagerEx(final UIComponent selectedComponent, final GlassPane glassPane, final Point locationOnScreen, final IDesignContainer mainContainer)
    {
        this.m_selectedComponent = selectedComponent;
        this.m_glassPane = glassPane;
        this.m_startLocationOnScreen = locationOnScreen;
        this.m_mainContainer = mainContainer;
        // Candidate collection needs m_selectedComponent already assigned, because the walk skips
        // it and reads the registry from its session.
        this.storeComponentSnaps(this.getSnapCandidates(this.m_mainContainer));
    }

    private void storeComponentSnaps(final List<JComponent> snapCandidates)
    {
        for (final JComponent component : snapCandidates)
        {
            // Edges are stored relative to the parent, but the getBest*Edge methods recompute
            // edges from the live screen location on every query.
            final SnappableComponent snappableComponent = new SnappableComponent(component, component.getY(), component.getY() + component.getHeight(), component.getX(), component.getX() + component.getWidth());
            this.add(snappableComponent);
        }
    }

    /**
     * Subtracts the glass pane's screen origin. With the pane at (200,150), a rectangle at
     * (260,170) becomes (60,20) with its size kept. AWT throws IllegalComponentStateException if
     * the glass pane is not showing.
     */
    private Rectangle getGlassPaneCoords(final Rectangle rect, final GlassPane glassPane)
    {
        final Point ptGlassPane = glassPane.getLocationOnScreen();
        final Point ptComponent = rect.getLocation();
        return new Rectangle(ptComponent.x - ptGlassPane.x, ptComponent.y - ptGlassPane.y, rect.width, rect.height);
    }

    private Point getGlassPaneCoords(final Point ptOnScreen, final GlassPane glassPane)
    {
        final Point ptGlassPane = glassPane.getLocationOnScreen();
        return new Point(ptOnScreen.x - ptGlassPane.x, ptOnScreen.y - ptGlassPane.y);
    }

    private List<JComponent> getSnapCandidates(final IDesignContainer iDesignContainer)
    {
        // The design container must also be a UIComponent whose basic component is a JComponent,
        // otherwise the casts throw ClassCastException.
        final JComponent mainComponent = (JComponent) ((UIComponent) iDesignContainer).getBasicComponent();

        final List<JComponent> candidates = New.arrayList();

        this.addSnapCandidates(mainComponent, candidates);
        return candidates;
    }

    /**
     * Recursive depth-first walk. The selected component is skipped together with its whole
     * subtree, so it can never snap to itself or its children.
     */
    private void addSnapCandidates(final JComponent container, final List<JComponent> candidateList)
    {
        final Registry registry = this.m_selectedComponent.getSession().getRegistry();

        final Component[] components = container.getComponents();
        for (Component component : components)
        {
            if (!(component instanceof JComponent) || this.m_selectedComponent.getBasicComponent() == component)
            {
                continue;
            }
            // The parent is always the container being walked; a child counts only when the
            // registry maps that container to a design container.
            final Container parent = component.getParent();
            final UIComponent uiParent = (UIComponent) registry.findByBasicObject(parent);
            if (uiParent != null && uiParent instanceof IDesignContainer)
            {
                // A hidden child is skipped before the recursion below, so nothing inside it is
                // visited either.
                if (!component.isShowing())
                {
                    continue;
                }
                candidateList.add((JComponent) component);
            }
            // Children of containers that are not design containers are still searched, so nested
            // design containers deeper down are found.
            if (((JComponent) component).getComponents().length > 0)
            {
                this.addSnapCandidates((JComponent) component, candidateList);
            }
        }
    }

    public void add(final SnappableComponent component)
    {
        this.m_components.add(component);
    }

    /**
     * Scans the candidates for the left edge nearest iPos and returns at once on an exact match.
     * On ties the earlier candidate wins, because the comparison is strict. The 9999 starting
     * values make an empty list return null. For edges 95 and 108 at iPos 100, it returns 95 and
     * leaves m_closestLeft at -5.
     */
    public Integer getBestLeftEdge(final int iPos)
    {
        int iEdgeDelta = 0;
        int iBestEdgeDelta = 9999;
        int iBestEdge = 9999;
        for (SnappableComponent m_component : this.m_components)
        {
            final Point   ptLocation = this.getGlassPaneCoords(m_component.getComponent().getLocationOnScreen(), this.m_glassPane);
            final int iEdge = ptLocation.x;
            if (iEdge == iPos)
            {
                this.m_closestLeft = 0;
                return iPos;
            }
            iEdgeDelta = Math.abs(iEdge - iPos);
            if (iEdgeDelta < iBestEdgeDelta)
            {
                this.m_closestLeft = iEdge - iPos;
                iBestEdgeDelta = iEdgeDelta;
                iBestEdge = iEdge;
            }
        }
        if (iBestEdgeDelta > this.m_threshhold)
        {
            return null;
        }
        return iBestEdge;
    }

    /**
     * Same search as getBestLeftEdge, using the candidates' top y and writing m_closestTop.
     */
    public Integer getBestTopEdge(final int iPos)
    {
        int iEdgeDelta = 0;
        int iBestEdgeDelta = 9999;
        int iBestEdge = 9999;
        for (SnappableComponent m_component : this.m_components)
        {
            final Point   ptLocation = this.getGlassPaneCoords(m_component.getComponent().getLocationOnScreen(), this.m_glassPane);
            final int iEdge = ptLocation.y;
            if (iEdge == iPos)
            {
                this.m_closestTop = 0;
                return iPos;
            }
            iEdgeDelta = Math.abs(iEdge - iPos);
            if (iEdgeDelta < iBestEdgeDelta)
            {
                this.m_closestTop = iEdge - iPos;
                iBestEdgeDelta = iEdgeDelta;
                iBestEdge = iEdge;
            }
        }
        if (iBestEdgeDelta > this.m_threshhold)
        {
            return null;
        }
        return iBestEdge;
    }

    /**
     * The bottom edge is y plus height in glass pane coordinates, so a candidate at y 40 with
     * height 25 offers edge 65.
     */
    public Integer getBestBottomEdge(final int iPos)
    {
        int iEdgeDelta = 0;
        int iBestEdgeDelta = 9999;
        int iBestEdge = 9999;
        for (SnappableComponent m_component : this.m_components)
        {
            final JComponent   jComponent = m_component.getComponent();
            final Rectangle rect = new Rectangle(jComponent.getLocationOnScreen(), jComponent.getSize());
            final Rectangle rcBounds = this.getGlassPaneCoords(rect, this.m_glassPane);
            final int iEdge = rcBounds.y + rcBounds.height;
            if (iEdge == iPos)
            {
                this.m_closestBottom = 0;
                return iPos;
            }
            iEdgeDelta = Math.abs(iEdge - iPos);
            if (iEdgeDelta < iBestEdgeDelta)
            {
                this.m_closestBottom = iEdge - iPos;
                iBestEdgeDelta = iEdgeDelta;
                iBestEdge = iEdge;
            }
        }
        if (iBestEdgeDelta > this.m_threshhold)
        {
            return null;
        }
        return iBestEdge;
    }

    /**
     * The right edge is x plus width, so a candidate at x 30 with width 50 offers edge 80; the
     * offset goes to m_closestRight.
     */
    public Integer getBestRightEdge(final int iPos)
    {
        int iEdgeDelta = 0;
        int iBestEdgeDelta = 9999;
        int iBestEdge = 9999;
        for (SnappableComponent m_component : this.m_components)
        {
            final JComponent jComponent = m_component.getComponent();
            final Rectangle rect = new Rectangle(jComponent.getLocationOnScreen(), jComponent.getSize());
            final Rectangle rcBounds = this.getGlassPaneCoords(rect, this.m_glassPane);
            final int iEdge = rcBounds.x + rcBounds.width;
            if (iEdge == iPos)
            {
                this.m_closestRight = 0;
                return iPos;
            }
            iEdgeDelta = Math.abs(iEdge - iPos);
            if (iEdgeDelta < iBestEdgeDelta)
            {
                this.m_closestRight = iEdge - iPos;
                iBestEdgeDelta = iEdgeDelta;
                iBestEdge = iEdge;
            }
        }
        if (iBestEdgeDelta > this.m_threshhold)
        {
            return null;
        }
        return iBestEdge;
    }

    /**
     * True only when the edge lies strictly within 10 pixels of the mouse position: for 50 it
     * accepts 41 through 59. A distance of exactly 10 is rejected here but accepted by the
     * getBest*Edge methods.
     */
    private boolean isInThreshhold(final int iMousePos, final int iComponentEdge)
    {
        return iComponentEdge > iMousePos - this.m_threshhold && iComponentEdge < iMousePos + this.m_threshhold;
    }

    /**
     * XOR drawing is its own inverse, so drawing the remembered guides again restores the pixels
     * beneath them. This step has to run before the fields are reset to -1.
     */
    public void drawSnapLines(final Point   ptLocationOnScreen)
    {
        if (this.m_lastLeft!=-1)
        {
            this.drawSnapLineVertical(this.m_lastLeft);
        }
        if (this.m_lastTop!=-1)
        {
            this.drawSnapLineHorizontal(this.m_lastTop);
        }
        if (this.m_lastBottom!=-1)
        {
            this.drawSnapLineHorizontal(this.m_lastBottom);
        }
        if (this.m_lastRight!=-1)
        {
            this.drawSnapLineVertical(this.m_lastRight);
        }

        this.m_lastBottom = -1;
        this.m_lastTop = -1;
        this.m_lastRight = -1;
        this.m_lastLeft = -1;

        // The selected component's size turns its drag location into all four of its edges. At
        // (60,20) with size 100x30, the queries are left 60, top 20, bottom 50 and right 160.
        final Point   pt = this.getGlassPaneCoords(ptLocationOnScreen, this.m_glassPane);
        final Integer leftEdge = this.getBestLeftEdge(pt.x);
        final Integer topEdge = this.getBestTopEdge(pt.y);
        final Integer bottomEdge = this.getBestBottomEdge(pt.y + this.m_selectedComponent.getBasicComponent().getHeight());
        final Integer rightEdge = this.getBestRightEdge(pt.x + this.m_selectedComponent.getBasicComponent().getWidth());

        // Only guides that were found are remembered, so the next call erases exactly what this
        // one drew.
        if (leftEdge != null)
        {
            this.m_lastLeft = leftEdge;
            this.drawSnapLineVertical(leftEdge);
        }
        if (topEdge != null)
        {
            this.m_lastTop = topEdge;
            this.drawSnapLineHorizontal(topEdge);
        }
        if (bottomEdge != null)
        {
            this.m_lastBottom = bottomEdge;
            this.drawSnapLineHorizontal(bottomEdge);
        }
        if (rightEdge != null)
        {
            this.m_lastRight = rightEdge;
            this.drawSnapLineVertical(rightEdge);
        }

    }

    /**
     * The line spans the full height of the main container's component, in glass pane coordinates.
     */
    private void drawSnapLineVertical(final int iLeft)
    {
        final Graphics2D graphics =(Graphics2D) this.m_glassPane.getGraphics();
        graphics.setStroke(basicStroke);
        graphics.setXORMode(Color.WHITE);
        graphics.setColor(Color.BLUE);
        graphics.drawLine(iLeft, 0, iLeft, ((UIComponent) this.m_mainContainer).getBasicComponent().getHeight());
    }

    /**
     * The line spans the full width of the main container's component.
     */
    private void drawSnapLineHorizontal(final int iTop)
    {
        final Graphics2D graphics =(Graphics2D) this.m_glassPane.getGraphics();
        graphics.setStroke(basicStroke);
        graphics.setXORMode(Color.WHITE);
        graphics.setColor(Color.BLUE);
        graphics.drawLine(0, iTop, ((UIComponent) this.m_mainContainer).getBasicComponent().getWidth(), iTop);
    }

    /**
     * Uses the snaps and offsets left by the last drawSnapLines call and returns the argument
     * itself when nothing snapped. On each axis one snapped side shifts the point by its offset.
     * When both sides snapped, the smaller shift wins, with left or top winning ties. With
     * m_closestLeft -3 and m_closestRight 4, x moves by -3. The offsets are differences, so the
     * point only needs the same scale as the glass pane, not the same origin.
     */
    public Point getAdjustedEndPoint(final Point endDragPoint)
    {
        final int x;
        final int y;
        if (this.m_lastLeft==-1 && this.m_lastTop==-1 && this.m_lastRight==-1 && this.m_lastBottom==-1)
        {
            return endDragPoint;
        }
        if (this.m_lastLeft==-1 && this.m_lastRight==-1)
        {
            x = endDragPoint.x;
        }
        else if (this.m_lastLeft!=-1 && this.m_lastRight==-1)
        {
            x = endDragPoint.x+this.m_closestLeft;
        }
        else if (this.m_lastLeft==-1 && this.m_lastRight!=-1)
        {
            x = endDragPoint.x+this.m_closestRight;
        }
        else
        {
            if (Math.abs(this.m_closestLeft) <= Math.abs(this.m_closestRight))
            {
                x = endDragPoint.x+this.m_closestLeft;
            }
            else
            {
                x = endDragPoint.x+this.m_closestRight;
            }
        }
        if (this.m_lastTop==-1 && this.m_lastBottom==-1)
        {
            y = endDragPoint.y;
        }
        else if (this.m_lastTop!=-1 && this.m_lastBottom==-1)
        {
            y = endDragPoint.y+this.m_closestTop;
        }
        else if (this.m_lastTop==-1 && this.m_lastBottom!=-1)
        {
            y = endDragPoint.y+this.m_closestBottom;
        }
        else
        {
            if (Math.abs(this.m_closestTop) <= Math.abs(this.m_closestBottom))
            {
                y = endDragPoint.y+this.m_closestTop;
            }
            else
            {
                y = endDragPoint.y+this.m_closestBottom;
            }
        }
        return new Point(x,y);
    }
}
