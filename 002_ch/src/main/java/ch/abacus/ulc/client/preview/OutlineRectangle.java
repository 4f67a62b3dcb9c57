/*
 * Tracks a selection rectangle given by two corner points in page coordinates, together with the
 * page it starts on. setTopLeftCorner fixes the first corner and, on the first call, also the
 * second, so the rectangle starts empty and visible; setBottomRightCorner then moves the second
 * corner. Outside single-page mode both setters convert a point beyond the current page's media
 * box into coordinates on the following page. getRectangle normalises the corners, and
 * removeRectangle discards them without changing visibility.
 */
package ch.abacus.ulc.client.preview;

import java.awt.Rectangle;

/**
 * Represents a Rectangle whose points are based on their page
 */
public class OutlineRectangle
{
    private Viewer viewer;

    private boolean isVisible = false;
    private boolean hasRectangle = false;

    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private int page;

    /**
     * The panel must actually be a Viewer, since display mode and page data are read through that
     * type.
     */
    public OutlineRectangle(JPedalPanel viewer)
    {
        this.viewer = (Viewer) viewer;
    }

    public void setVisible(boolean state)
    {
        isVisible = state;
    }

    public int getX1()
    {
        return x1;
    }

    public int getX2()
    {
        return x2;
    }

    public int getY1()
    {
        return y1;
    }

    public int getY2()
    {
        return y2;
    }

    /**
     * Returns the rectangle spanned by both corners
     *
     * @return the rectangle, or null if no rectangle is set
     */
    public Rectangle getRectangle()
    {
        int x;
        int y;
        int w;
        int h;
        // Corners may come in either order: x1 = 50 and x2 = 10 give x = 10 and width 40.
        if (hasRectangle) // return OutlineRectangle (even if not visible)
        {
            if (x1 < x2)
            {
                x = x1;
                w = x2 - x1;
            }
            else
            {
                x = x2;
                w = x1 - x2;
            }

            if (y1 < y2)
            {
                y = y1;
                h = y2 - y1;
            }
            else
            {
                y = y2;
                h = y1 - y2;
            }


            return new Rectangle(x, y, w, h);
        }

        return null;
    }

    public boolean isVisible()
    {
        return isVisible;
    }

    public void removeRectangle()
    {
        hasRectangle = false;
    }

    public int getPage()
    {
        return page;
    }

    public void setTopLeftCorner(int cx, int cy)
    {
        switch (viewer.pageDisplayMode)
        {
            case Single:
                page = viewer.getPage();
                break;
            case DoubleHorizontal:
                int mediaWidth = viewer.getPageData().getMediaBoxWidth(viewer.getPage());
                // Example: with a media box 600 wide on the current page, cx = 750 lies on the
                // next page, so page becomes current + 1 and cx becomes 150.
                int pageOffset = cx > mediaWidth ? 1 : 0;

                page = viewer.getPage() + pageOffset;
                if (pageOffset > 0)
                {
                    cx -= mediaWidth;
                }
                break;
            default:
                // Any other mode applies the same shift along y using the current page's media
                // height.
                int mediaHeight = viewer.getPageData().getMediaBoxHeight(viewer.getPage());
                pageOffset = cy > mediaHeight ? 1 : 0;

                page = viewer.getPage() + pageOffset;
                if (pageOffset > 0)
                {
                    cy -= mediaHeight;
                }
                break;
        }


        x1 = cx;
        y1 = cy;
        // Only the first corner after removeRectangle also sets the second, so a new selection
        // starts as a zero-size rectangle.
        if (!hasRectangle)
        {
            hasRectangle = true;
            isVisible = true;
            x2 = cx;
            y2 = cy;
        }
    }

    /**
     * Adds the given height to both y values and counts the page up, keeping the rectangle's
     * shape.
     */
    public void adaptY(int height)
    {
        y1 += height;
        y2 += height;
        page++;
    }

    /**
     * Converts the point like setTopLeftCorner but never changes page, so the rectangle keeps the
     * page of its first corner.
     */
    public void setBottomRightCorner(int cx, int cy)
    {
        switch (viewer.pageDisplayMode)
        {
            case Single:
                break;
            case DoubleHorizontal:
                int mediaWidth = viewer.getPageData().getMediaBoxWidth(viewer.getPage());
                int pageOffset = cx > mediaWidth ? 1 : 0;

                if (pageOffset > 0)
                {
                    cx -= mediaWidth;
                }
                break;
            default:
                int mediaHeight = viewer.getPageData().getMediaBoxHeight(viewer.getPage());
                pageOffset = cy > mediaHeight ? 1 : 0;
                if (pageOffset > 0)
                {
                    cy -= mediaHeight;
                }
                break;
        }
        x2 = cx;
        y2 = cy;
        isVisible = true;
    }
}
