/*
 * Holds one snap candidate component with its four edges, fixed when it is built. SnapManagerEx
 * passes edges relative to the parent.
 */
package ch.abacus.ulc.client.dc2.ide.snap;

import javax.swing.JComponent;

public final class SnappableComponent
{
    private final JComponent m_component;

    private final int      m_topEdge;

    private final int      m_bottomEdge;

    private final int      m_leftEdge;

    private final int      m_rightEdge;

    /**
     * The order is top, bottom, left, right, not the usual x-before-y order, so callers must pass
     * the y values first.
     */
    public SnappableComponent(final JComponent component, final int iTopEdge, final int iBottomEdge, final int iLeftEdge, final int iRightEdge)
    {
        this.m_component = component;
        this.m_topEdge = iTopEdge;
        this.m_bottomEdge = iBottomEdge;
        this.m_leftEdge = iLeftEdge;
        this.m_rightEdge = iRightEdge;
    }

    public JComponent getComponent()
    {
        return this.m_component;
    }

    public int getTopEdge()
    {
        return this.m_topEdge;
    }

    public int getBottomEdge()
    {
        return this.m_bottomEdge;
    }

    public int getLeftEdge()
    {
        return this.m_leftEdge;
    }

    public int getRightEdge()
    {
        return this.m_rightEdge;
    }
}
