/*
 * Abstract base for laid-out blocks such as tables and table cells. render lays the object out for
 * a given width and stores its size in m_w and m_h, draw paints it at a position clipped to a
 * maximum height, and getSplitPos picks a vertical break point. Callers must run render first,
 * because draw and getSplitPos read the sizes it stores.
 */
package ch.abacus.lib.rtf.renderer;

abstract class ParserRenderObj {
    /*************************************************************************
    *   Members
    *************************************************************************/
    public int m_w;
    /**
     * Set by render; getVisiblePart clips against m_h.
     */
    public int m_h;

    /*************************************************************************
    *   Methods
    *************************************************************************/
    public abstract int render( ParserOutputRenderer renderer, int iWidth );
    public abstract void draw(ParserOutputRenderer renderer, int x, int y, int iMaxHeight, IParserDrawOutput out);
    /**
     * ParserTable treats a result of 0 from a cell as meaning there is no usable split inside that
     * row.
     */
    public abstract int getSplitPos(int iRequestedSplitY);
    public abstract int getPreBlockSpace();
    public abstract int getPostBlockSpace();
    public abstract boolean blockSpaceBefore();
    public abstract boolean isEmptyPar();

    /* returns the part of this object that lies inside the drawing area, or null if none */
    public SVisiblePart getVisiblePart( int x, int y, int iMaxHeight) {
        SVisiblePart vp = new SVisiblePart();
        vp.m_iVisibleY = y;
        vp.m_iOffsetY = 0;
        // An object that starts above the drawing area is clipped at the top. For y=-300 and
        // m_h=1000, this gives offset 300, visible y 0 and visible height 700.
        if ( vp.m_iVisibleY < 0 ) {
            vp.m_iOffsetY = -vp.m_iVisibleY;
            vp.m_iVisibleY = 0;
        }
        vp.m_iVisibleH = m_h - vp.m_iOffsetY;
        // A negative iMaxHeight means no limit. Otherwise, an iMaxHeight of 500 cuts the 700 above
        // down to 500.
        if ( iMaxHeight >= 0 && vp.m_iVisibleH > iMaxHeight )
            vp.m_iVisibleH = iMaxHeight;
        // The visible height goes negative only when the clipped offset is larger than m_h, that
        // is, when the whole object lies above the area. A zero height still returns a part.
        return vp.m_iVisibleH >= 0 ? vp : null;
        }
};
