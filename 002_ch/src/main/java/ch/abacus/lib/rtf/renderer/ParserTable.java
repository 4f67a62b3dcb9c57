/*
 * Lays out and draws a table of rows whose cells are ParserTableCell objects. render scales the
 * cell edges to fit, renders each cell, sets each row's y and height to its tallest cell, and then
 * gives every cell its row's height. draw walks the rows top to bottom and passes the shrinking
 * height budget to each cell. getSplitPos picks a page break at a row top or at a point all of a
 * row's cells accept.
 */
package ch.abacus.lib.rtf.renderer;

import java.util.ArrayList;

class ParserTable extends ParserRenderObj {
    /**
     * A split closer than this to a row's top or bottom moves up to the row top.
     */
    static final int MIN_NEXT_ROW_DISTANCE = 10000;

    /*************************************************************************
    *   Members
    *************************************************************************/
    public ArrayList<SParserTableRow> m_lstRows = new ArrayList<SParserTableRow>();
    /**
     * The largest line gap seen in the last render, returned as the post-block space.
     */
    public int m_iBlockSpaceY = 0;

    /*************************************************************************
    *   Methods
    *************************************************************************/
    public ParserTable() {
        }

    @Override public int render( ParserOutputRenderer renderer, int iWidth ) {
        // Sizes are rebuilt from zero on each call. An empty table keeps 0 by 0.
        m_h = 0; m_w = 0;
        if ( m_lstRows.isEmpty() )
            return 0;

        // Seeds the gap at 500, so the block space is never below 500.
        renderer.m_iCurrentLineGap = 500;

        for (SParserTableRow rRow : m_lstRows ) {
            /* stretch cells to use all highlight area width */
            if ( !rRow.m_lstCells.isEmpty() ) {
                float fFactor = 0;
                // With width unit 3 and a width above 1000, the factor maps the current span (last
                // cell edge minus m_iLeft) onto m_iWidth. For example, m_iWidth 20000, left 0 and
                // last edge 10000 give a factor of 2.
                if ( rRow.m_iWidth > 1000 && rRow.m_iWidthUnit == 3 ) {
                    fFactor = rRow.m_iWidth
                        / (float)(rRow.m_lstCells.get(rRow.m_lstCells.size()-1).m_prop.iCellX
                        - rRow.m_iLeft);
                    }

                int iW = iWidth - rRow.m_iLeft;
                // If the last cell edge is past the available width, a shrink factor is taken, and
                // the smaller of the two factors wins. For example, width 8000, left 0 and edge
                // 10000 give 0.8.
                if ( iW < rRow.m_lstCells.get(rRow.m_lstCells.size()-1).m_prop.iCellX ) {
                    float f = iW/(float)(rRow.m_lstCells.get(rRow.m_lstCells.size()-1).m_prop.iCellX
                        - rRow.m_iLeft);
                    if ( fFactor == 0 ||  f < fFactor )
                        fFactor = f;
                    }

                // Rewrites iCellX in place, scaling relative to m_iLeft.
                if ( fFactor != 0 )
                    for (ParserTableCell cell : rRow.m_lstCells  )
                        cell.m_prop.iCellX = (int)( fFactor * (cell.m_prop.iCellX - rRow.m_iLeft ))
                                + rRow.m_iLeft;
                }

            int iStartX = rRow.m_iLeft;
            rRow.m_iRowY = m_h;
            rRow.m_iRowH = rRow.m_iAtLeastHeight;

            for (ParserTableCell rCell : rRow.m_lstCells )
                {
                // Each cell's width runs from the previous cell's right edge (the row left for the
                // first cell) to its own iCellX.
                int iW = rCell.m_prop.iCellX - iStartX;
                // A cell's returned line gap can raise the renderer's shared gap for the rest of
                // the table.
                int iLineGap = rCell.render( renderer, iW );
                if ( iLineGap > renderer.m_iCurrentLineGap )
                    renderer.m_iCurrentLineGap = iLineGap;

                // The row height is the largest of the row's at-least height and its cells'
                // heights.
                rRow.m_iRowH = rRow.m_iRowH > rCell.m_h ? rRow.m_iRowH : rCell.m_h;
                iStartX += iW;
                m_w = m_w > rCell.m_prop.iCellX ? m_w : rCell.m_prop.iCellX;
                }
            m_h += rRow.m_iRowH;
            }

        // Taken after all rows, so it holds the maximum gap over the whole table.
        m_iBlockSpaceY = renderer.m_iCurrentLineGap;

        /* update individual line heights so that cells all have same height */
        for (SParserTableRow rRow : m_lstRows  )
            for (ParserTableCell rCell : rRow.m_lstCells  )
                rCell.m_h = rRow.m_iRowH;

        return 0;
        }

    @Override public void draw(ParserOutputRenderer renderer, int x, int y, int iMaxHeight, IParserDrawOutput out) {
        if ( m_lstRows.isEmpty() )
            return;
            
        int xCell = x;
        int yCell = y;

        for (SParserTableRow rRow : m_lstRows  ) {
            // A height budget of 0 means it is used up. A negative budget is unlimited and is
            // never reduced.
            if ( iMaxHeight == 0 ) break;

            int iLastFieldEndX = rRow.m_iLeft;
            for (ParserTableCell cell : rRow.m_lstCells  ) {
                // Cells are placed side by side from the row's left offset.
                xCell = x + iLastFieldEndX;
                iLastFieldEndX = cell.m_prop.iCellX;
                cell.draw(renderer, xCell, yCell, iMaxHeight, out);
                }

            yCell += rRow.m_iRowH;
            // Each row uses up its height from the budget, which floors at 0 and so stops the next
            // row.
            if ( iMaxHeight > 0 ) iMaxHeight = Math.max( 0, iMaxHeight - rRow.m_iRowH );
            }
        }

    @Override public int getSplitPos(int iRequestedSplitY) {
        // Finds the first row whose bottom lies below the requested y.
        for (SParserTableRow rRow : m_lstRows  ) {
            int iT = rRow.m_iRowY;
            int iB = iT + rRow.m_iRowH;
            if ( iB > iRequestedSplitY ) {
                 if ( iRequestedSplitY - iT < MIN_NEXT_ROW_DISTANCE
                      || iB - iRequestedSplitY < MIN_NEXT_ROW_DISTANCE )
                     return iT;

                 /* repeat until all cells agree on the same split position */
                 int iNewRowSplit = iRequestedSplitY - iT;
                 int iRowSplit;
                 // A fixed-point loop in row-relative units. Each cell may lower the split, and
                 // the loop repeats until a full pass leaves it unchanged. For example, 3000 might
                 // go to 2800 at cell A and 2600 at cell B, then stay 2600 on the next pass.
                 do {
                     iRowSplit = iNewRowSplit;
                     for (ParserTableCell cell : rRow.m_lstCells  ) {
                         iNewRowSplit = cell.getSplitPos( iNewRowSplit);
                         // A cell that cannot split pushes the break to the top of the row.
                         if ( iNewRowSplit == 0 )
                                 return iT;
                         }
                    }
                 while ( iNewRowSplit != iRowSplit );
                 return iT + iRowSplit;
                 }
            }

        // If the request lies past every row, it is returned unchanged.
        return iRequestedSplitY;
        }

    @Override public int getPreBlockSpace() {
        return 0;
        }

    @Override public int getPostBlockSpace() {
        // The largest line gap from render is the space after the table.
        return m_iBlockSpaceY;
        }

    @Override public boolean blockSpaceBefore() {
        return false;
        }

    @Override public boolean isEmptyPar() {
        return false;
        }

};
