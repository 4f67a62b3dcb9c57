/*
 * Holds one table cell: its padding, its properties (right edge, borders, background, vertical
 * alignment) and the render objects of its content. render lays the content out inside the padding
 * and sizes the cell. draw paints the background, the aligned content and the borders, clipped
 * through getVisiblePart. ParserTable sets m_h to the row height after render, and draw aligns
 * against that value.
 */
package ch.abacus.lib.rtf.renderer;

import java.util.ArrayList;

class ParserTableCell extends ParserRenderObj {
    /**
     * Left and right padding default to 1000 units and top and bottom to 0.
     */
    public int m_iPaddingL = 1000;
    public int m_iPaddingR = 1000;
    public int m_iPaddingT = 0;
    public int m_iPaddingB = 0;

    public STableCellProp m_prop = new STableCellProp();
    public ArrayList<ParserRenderObj> m_listItems = new ArrayList<ParserRenderObj>();
    /**
     * The content height from the last render, without padding or borders.
     */
    public int m_iTextH = 0;
    public int m_iLineGap = 0;

    public ParserTableCell() {
        }

    @Override public int render( ParserOutputRenderer renderer, int iWidth )
        {
        // m_w is the full cell width, and the content gets that width minus the side padding. For
        // example, 5000 leaves 3000.
        m_w = iWidth;
        iWidth -= m_iPaddingL + m_iPaddingR;

        Integer iLineGap = 0;
        m_iTextH = ParserOutputRenderer.renderObjList( renderer, m_listItems, iWidth, iLineGap, true );
        m_iLineGap = iLineGap;
        // The height is the content plus padding, top and bottom borders and line gap, but at
        // least the renderer's current line height.
        m_h = LineRenderer.max(m_iTextH
                         + m_iPaddingT + m_iPaddingB + m_prop.brdrs.iBorderT + m_prop.brdrs.iBorderB + m_iLineGap,
                        renderer.m_iCurrentLineHeight);
        return iLineGap;
        }

    @Override public void draw(ParserOutputRenderer renderer, int x, int y, int iMaxHeight, IParserDrawOutput out) {
        SVisiblePart vp = getVisiblePart(x, y, iMaxHeight );
        // Nothing is drawn when the cell lies entirely above the area.
        if ( vp == null ) return;

        // A negative colour index means no background. The fill covers only the visible part.
        if( m_prop.iBkgColorIndex >= 0 )
            out.rect( x, vp.m_iVisibleY, m_w, vp.m_iVisibleH,
                    0, null, renderer.getColor(m_prop.iBkgColorIndex));

        int xCell = x;
        int yCell = y;

        xCell += m_iPaddingL;
        yCell += m_iPaddingT + m_prop.brdrs.iBorderT + m_iLineGap/2;
        // The content budget excludes padding, borders and gap, so the content stays inside the
        // cell frame.
        iMaxHeight -= m_iPaddingT + m_iPaddingB + m_prop.brdrs.iBorderT + m_prop.brdrs.iBorderB + m_iLineGap;

        /* vertical alignment: 0 = top, 1 = center, 2 = bottom */
        if ( m_prop.m_eVertAlignment != STableCellProp.vtop ) {
            // Uses the row height set by ParserTable. For example, m_h 4000, text 2000 and zero
            // padding give an offset of 2000: center adds 1000 and bottom adds 2000.
            int iOffsetY = m_h - m_iTextH - m_iPaddingT - m_iPaddingB;
            if ( iOffsetY > 0 )
                switch ( m_prop.m_eVertAlignment ) {
                    case STableCellProp.vcenter:
                        yCell += iOffsetY / 2;
                        break;
                    case STableCellProp.vbottom:
                        yCell += iOffsetY;
                        break;
                    }
            }

        ParserOutputRenderer.drawObjList(renderer, m_listItems, xCell, yCell, iMaxHeight, out);

        // The side borders span only the visible part.
        if ( m_prop.brdrs.iBorderL > 0 )
            out.line(x, vp.m_iVisibleY, x, vp.m_iVisibleY + vp.m_iVisibleH, m_prop.brdrs.iBorderL,
                renderer.getColor(m_prop.brdrs.iBorderColorIndexL));
        // The top border is drawn only if the top edge is not above the area.
        if ( m_prop.brdrs.iBorderT > 0 && y >= 0 )
            out.line( x, y, x + m_w, y, m_prop.brdrs.iBorderT,
                    renderer.getColor(m_prop.brdrs.iBorderColorIndexT));
        if ( m_prop.brdrs.iBorderR > 0 )
            out.line(x + m_w, vp.m_iVisibleY, x + m_w, vp.m_iVisibleY + vp.m_iVisibleH,
                    m_prop.brdrs.iBorderR, renderer.getColor(m_prop.brdrs.iBorderColorIndexR));
        // The bottom border is drawn only if the bottom is not clipped, that is, when the visible
        // height plus the top offset equals m_h.
        if ( m_prop.brdrs.iBorderB > 0 && m_h == vp.m_iVisibleH + vp.m_iOffsetY )
            out.line(x, y + m_h, x + m_w, y + m_h,
                    m_prop.brdrs.iBorderB, renderer.getColor(m_prop.brdrs.iBorderColorIndexB));
        }

    @Override public int getSplitPos( int iRequestedSplitY ) {
        // Split positions are searched in the content, with the top padding passed along.
        return ParserOutputRenderer.getSplitPosObjList( m_listItems, iRequestedSplitY, m_iPaddingT );
        }

    @Override public int getPreBlockSpace() {
        return 0;
        }

    @Override public int getPostBlockSpace() {
        return 0;
        }

    @Override public boolean blockSpaceBefore() {
        return false;
        }

    @Override public boolean isEmptyPar() {
        return false;
        }

};
