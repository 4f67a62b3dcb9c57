package ch.abacus.lib.print;

import ch.abacus.java.HashCode;

import java.awt.Point;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents rectangles to be used to define bounds. This class works like the awt
 * rectangle except for the fact that the drawing area in java normally ends at (width - 1), (height -
 * 1). Changes to the nature of the rectangle coordinates require to change this class too.
 * 
 * @see java.awt.Rectangle
 */
public class Boundaries extends ULCSerializable<Boundaries>
{
    /**
     * Creates empty bounds.
     */
    public Boundaries()
    {
    }

    /**
     * @param source
     *            the original bounds to be copied into a new bounds object.
     */
    public Boundaries(Boundaries source)
    {
        // Copies the four values, so later changes to the source do not affect this instance.
        this.left = source.left;
        this.top = source.top;
        this.bottom = source.bottom;
        this.right = source.right;
    }

    /**
     * Initializes the rectangle with the given coordinates.
     * 
     * @param top the top border in pixel
     * @param left the left border in pixel
     * @param right the right border in pixel
     * @param bottom the bottom border in pixel
     */
    public Boundaries(int top, int left, int right, int bottom)
    {
        // The parameter order is top, left, right, bottom, unlike getArea, which uses left, top,
        // right, bottom.
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Initializes the rectangle with the given top-left and bottom-right corner point.
     * 
     * @param topleft the upper left corner
     * @param bottomright the lower right corner
     */
    public Boundaries(Point topleft, Point bottomright)
    {
        this.left = topleft.x;
        this.top = topleft.y;
        this.right = bottomright.x;
        this.bottom = bottomright.y;
    }

    /**
     * transform coordinates of bounds for a quarter turn by swapping right and bottom
     */
    public void rotate()
    {
        // Only right and bottom swap, and left and top stay as they are. For example, 0,0,100,50
        // becomes width 50 and height 100. Width and height swap exactly only when left equals
        // top.
        int oldRight = this.right;
        int oldBottom = this.bottom;
        this.right = oldBottom;
        this.bottom = oldRight;
    }

    /**
     * Test the equality of two bounds.
     * 
     * @param other the second bounds to be tested equal to this bounds.
     * @return true, if the bounds are of the same size and position, false otherwise.
     */
    public boolean isSame(Boundaries other)
    {
        return this.left == other.left &&
                        this.top == other.top &&
                        this.right == other.right &&
                        this.bottom == other.bottom;
    }

    /**
     * @see ch.abacus.lib.print.ULCSerializable#serialize()
     */
    @Override
    public String serialize()
    {
        JSONObject ob = new JSONObject();
        try
        {
            ob.put("left", this.left);
            ob.put("top", this.top);
            ob.put("right", this.right);
            ob.put("bottom", this.bottom);
        }
        catch (JSONException e)
        {
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't serialize Boundaries", e);
        }
        return ob.toString();
    }

    /**
     * @see ch.abacus.lib.print.ULCSerializable#deserialize(java.lang.String)
     */
    @Override
    public Boundaries deserialize(String serializedForm)
    {
        try
        {
            JSONObject ob = new JSONObject(serializedForm);
            // Missing keys become 0. If the string does not parse, all four fields keep their
            // previous values.
            this.left = safeInt(ob, "left", 0);
            this.top = safeInt(ob, "top", 0);
            this.right = safeInt(ob, "right", 0);
            this.bottom = safeInt(ob, "bottom", 0);
        }
        catch (JSONException e)
        {
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't deserialize Boundaries '" + serializedForm + "'", e);
        }
        return this;
    }

    /**
     * @return a point including the coordinates of top and left of these bounds
     */
    public Point getTopLeft()
    {
        return new Point(this.left, this.top);
    }

    /**
     * @return a point including the coordinates of right and bottom of these bounds
     */
    public Point getBottomRight()
    {
        return new Point(this.right, this.bottom);
    }

    /**
     * @return the horizontal distance in pixels
     */
    public int getHorizontalDistance()
    {
        // No +1 is added, matching the exclusive end described above. For example, left 0 and
        // right 100 give 100.
        return this.right - this.left;
    }

    /**
     * @return the vertical distance in pixels
     */
    public int getVerticalDistance()
    {
        return this.bottom - this.top;
    }

    /**
     * @return A point consisting out of the horizontal and vertical distances of this bounds.
     */
    public Point getDistance()
    {
        return new Point(this.getHorizontalDistance(), this.getVerticalDistance());
    }

    /**
     * Gives back an integer array in the order left, top, right, bottom.
     * 
     * @return an integer array in the order left, top, right, bottom
     */
    public int[] getArea()
    {
        return new int []{ this.left, this.top, this.right, this.bottom};
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other)
    {
        // Compares the same four fields as isSame, so both methods agree.
        if (other instanceof Boundaries)
        {
            Boundaries p = (Boundaries)other;
            return this.left == p.left &&
                            this.top == p.top &&
                            this.right == p.right &&
                            this.bottom == p.bottom;
        }
        return false;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Uses all four public fields, so changing a field after the object is placed in a
        // hash-based collection changes its hash.
        int rc = HashCode.hash(31, this.left);
        rc = HashCode.hash(rc, this.top);
        rc = HashCode.hash(rc, this.right);
        return HashCode.hash(rc, this.bottom);
    }

    /** The left boundary position. */
    public int left;

    /** The top boundary position. */
    public int top;

    /** The right boundary position. */
    public int right;

    /** The bottom boundary position. */
    public int bottom;
}
